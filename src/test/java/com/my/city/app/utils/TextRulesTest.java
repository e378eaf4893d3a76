/*
 * Pins text helpers from Functions and Utils that screens and server data depend on. It covers
 * whitespace stripping, colour parsing from hex or comma-separated RGB with shade modes, and email
 * and phone checks. It also covers date conversions between MM/dd/yyyy plus a 12-hour time,
 * display forms and the yyyy-MM-dd HH:mm:ss server form; Calendar values use the default time
 * zone.
 */
package com.my.city.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The text rules the screens and the server data rest on: names, colours, contact checks and dates. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

	@Test
	public void trimDropsAllWhitespaceSoMenuTypesMatch() {
		// Every whitespace character is removed, inside the string as well as at its ends, and
		// null gives "".
		assertEquals("MYREPORT", Functions.Trim(" MY \tREPORT\n"));
		assertEquals("", Functions.Trim(null));
	}

	@Test
	public void colourIsReadFromHexOrRgbWithLighterAndDarkerShades() {
		// 100, 150, 200 are 0x64, 0x96, 0xC8, so hex with or without '#' in either case matches
		// the RGB form.
		int color = Color.rgb(100, 150, 200);
		assertEquals(color, Functions.getParseColor("#6496C8", 0));
		assertEquals(color, Functions.getParseColor("6496c8", 0));
		assertEquals(color, Functions.getParseColor("100, 150, 200", 0));
		// The expected values match moving each channel 40% toward 255: 100 + 155 * 0.4 = 162, 150
		// + 105 * 0.4 = 192, 200 + 55 * 0.4 = 222.
		assertEquals(Color.rgb(162, 192, 222), Functions.getParseColor("100,150,200", 1));
		// The expected values equal 60% of each channel: 100 * 0.6 = 60, 150 * 0.6 = 90, 200 * 0.6
		// = 120.
		assertEquals(Color.rgb(60, 90, 120), Functions.getParseColor("100,150,200", 2));
		// -1 is the result for a colour name or for fewer than three components.
		assertEquals(-1, Functions.getParseColor("blueish", 0));
		assertEquals(-1, Functions.getParseColor("1,2", 0));
	}

	@Test
	public void contactDetailsAreChecked() {
		assertTrue(Functions.validateEmail("ann.lee@example.org"));
		assertFalse(Functions.validateEmail("ann.lee@"));
		// Ten digits with area code pass; seven digits or words fail.
		assertTrue(Functions.validatePhoneNumber("(631) 555-0100"));
		assertFalse(Functions.validatePhoneNumber("555-0100"));
		assertFalse(Functions.validatePhoneNumber("call me"));
	}

	@Test
	public void eventAndServerDatesAreReadAndWritten() {
		Calendar start = Calendar.getInstance();
		// "10:30 pm" must give hour 22; Calendar months are zero-based, hence the DECEMBER
		// constant.
		start.setTimeInMillis(Utils.getMilli("12/25/2026", "10:30 pm"));
		assertEquals(2026, start.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, start.get(Calendar.MONTH));
		assertEquals(22, start.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, start.get(Calendar.MINUTE));
		// Weekday, comma with no space, day, short month, year.
		assertEquals("Friday,25 Dec 2026", Utils.parseDate1("12/25/2026"));
		assertArrayEquals(new String[] { "Dec", "25", "2026" }, Utils.getFDate("12/25/2026"));
		assertEquals("25 Dec", Utils.getOpinion_Hformat("2026-12-25 08:00:00"));
		assertEquals("Dec 25, 2026", Functions.changeDateFormat("2026-12-25 08:00:00"));
		// Turns the millis back into the server form, in the same time zone as getMilli.
		assertEquals("2026-12-25 22:30:00", Utils.getMilli2OpinionFormat(start.getTimeInMillis()));
	}
}
