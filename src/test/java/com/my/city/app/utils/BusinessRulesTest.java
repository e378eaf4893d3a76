/*
 * Checks two Functions helpers that write into a TextView: today_Timing picks the hours string of
 * the current weekday from a Business, and getDistanceinMile handles a missing location.
 */
package com.my.city.app.utils;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.widget.TextView;

import com.my.city.app.beans.Business;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BusinessRulesTest {

	/**
	 * Parameters run Sunday first, matching the index order used below.
	 */
	private static Business week(String sun, String mon, String tue, String wed, String thu, String fri, String sat) {
		Business business = new Business();
		business.setBusiness_hours_sun(sun);
		business.setBusiness_hours_mon(mon);
		business.setBusiness_hours_tue(tue);
		business.setBusiness_hours_wed(wed);
		business.setBusiness_hours_thu(thu);
		business.setBusiness_hours_fri(fri);
		business.setBusiness_hours_sat(sat);
		return business;
	}

	@Test
	public void todaysHoursFollowTheWeekdayWithDashWhenUnlistedAndNoDistanceWithoutLocation() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		String[] hours = { "sun 8-2", "mon 6-9", "tue 6-9", "wed 6-9", "thu 6-9", "fri 6-11", "sat 7-11" };
		// getDayOfWeek numbers Monday 1 to Sunday 7; % 7 turns Sunday into 0 for the Sunday-first
		// array, so a Wednesday gives 3 and "wed 6-9".
		int today = LocalDate.now().getDayOfWeek().getValue() % 7;
		Functions.today_Timing(week(hours[0], hours[1], hours[2], hours[3], hours[4], hours[5], hours[6]), view);
		assertEquals(hours[today], view.getText().toString());

		// All days empty shows "--" instead of an empty string.
		Functions.today_Timing(week("", "", "", "", "", "", ""), view);
		assertEquals("--", view.getText().toString());

		// A Business with no hours set at all must leave whatever text the view already had.
		view.setText("By appointment");
		Functions.today_Timing(new Business(), view);
		assertEquals("By appointment", view.getText().toString());

		// With null as the second argument the view is cleared to empty text.
		Functions.getDistanceinMile(view, null, new Location(""));
		assertEquals("", view.getText().toString());
	}
}
