package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.my.city.app.common.CommonFragment;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Each dashboard type (1-5; the union city has show_weather_info "no") has its own home fragment, tile layout, tile click code and weather code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreensTest {

	@Parameters(name = "{index} {1}")
	public static Collection<Object[]> cities() {
		return Arrays.asList(new Object[][] {
				{ StartRun.RIVERTON, HomeFragment.class, w("Riverton", "68°"), true, new String[] { "News", "Places", "Businesses" } },
				{ "ada4a50996ad0d734e6701d6fac0f0f1", HomeVerticalFragment.class, w("Lakeside", "54°", "Today"), true, new String[] { "Lake News", "Beaches", "Town Hall" } },
				{ "29e9583e4a0a50657d4e076b6bbe0584", HomeHorizontalFragment.class, w("Hillcrest", "41°"), true, new String[] { "City News", "Businesses" } },
				{ "cc94c62bc72f8fa2d582952f62ee7887", HomeFourFragment.class, w("Bayport", "63°"), true, new String[] { "Harbor News", "Waterfront", "Seafood" } },
				{ "b298cd0fbdfaeebd2b0f9cdd127bf3cf", HomeFiveFragment.class, w(), true, new String[] { "Town News", "Events" } },
				{ StartRun.UNION, HomeFragment.class, w("Union Local 25"), false, new String[] { "Union News" } } });
	}

	private static String[] w(String... texts) {
		return texts;
	}

	private final String city;
	private final Class<?> home;
	private final String[] weather;
	private final boolean weatherShown;
	private final String[] tiles;

	public HomeScreensTest(String city, Class<?> home, String[] weather, boolean weatherShown, String[] tiles) {
		this.city = city;
		this.home = home;
		this.weather = weather;
		this.weatherShown = weatherShown;
		this.tiles = tiles;
	}

	@Test
	public void homeShowsTheTilesAndWeatherAndTheFirstTileOpensItsSection() throws Exception {
		MainActivity main = StartRun.home(city);
		assertEquals(home, StartRun.screen(main).getClass());
		List<String> shown = StartRun.texts(StartRun.screen(main).getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(tiles)));
		for (String w : weather) assertEquals(shown.toString(), weatherShown, shown.contains(w));

		StartRun.tap(StartRun.find(StartRun.screen(main).getView(), tiles[0]));
		// a section opens on its category list (more than 3 categories) or straight on its pages
		assertTrue(AppRun.until(() -> StartRun.screen(main) instanceof CategoryViewerFragment || StartRun.screen(main) instanceof CommonFragment));
		assertEquals(tiles[0], ((TextView) main.findViewById(R.id.actionbar_tv_title)).getText().toString());
	}
}
