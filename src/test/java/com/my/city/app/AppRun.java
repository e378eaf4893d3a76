package com.my.city.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper while the app's HTTP calls and tasks finish, and follows started activities. */
public final class AppRun {

	private AppRun() {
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
