package com.my.city.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.my.city.app.database.DBHelper;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper while the app's HTTP calls and tasks finish, and follows started activities. */
public final class AppRun {

	private AppRun() {
	}

	/**
	 * Tests share one JVM: drops the state a new process of the app would not have (singletons bound to an
	 * earlier test's files, the open section, the fetched city list), saves the city ("" for none) and
	 * returns the preferences.
	 */
	public static AppPreference newProcess(String savedCity) {
		ReflectionHelpers.setStaticField(AppPreference.class, "pref", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "dbHelper", null);
		ReflectionHelpers.setStaticField(Preview_Class_Act.class, "cities", null);
		Constants.current_OpenCategory = 0;
		Utils.city_UDID = "";
		UILApplication.application.dbHelper = DBHelper.getInstance(UILApplication.application);
		AppPreference.getInstance(UILApplication.application).saveCityId(savedCity);
		return AppPreference.getInstance(UILApplication.application);
	}

	/** Lets the main looper run until the condition holds (or 20 s pass); returns the condition's last value. */
	public static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return condition.getAsBoolean();
	}

	/** Starts, as Android would, the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected a start of " + type.getName() + " but was " + intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
