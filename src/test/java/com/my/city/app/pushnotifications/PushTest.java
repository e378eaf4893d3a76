/*
 * Drives the app's push path under Robolectric, with the test standing in for the push service.
 * push() builds the receive broadcast from key/value pairs and delivers it. It then checks that
 * the receiver started GcmIntentService, runs that service synchronously and returns what the
 * NotificationManager holds. The first test checks the posted notification's title, big text and
 * sound flag, then follows its content intent into NotificationActivity and searches the view tree
 * for both texts. The second test checks that a bad or missing message posts nothing and that the
 * latest wake lock is released.
 */
package com.my.city.app.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

/** The test plays the push service: it sends the GCM broadcast that GcmBroadcastReceiver listens for. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Broadcasts a GCM message and runs the service it starts; returns the notifications posted. */
	private List<Notification> push(String... extras) {
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		// Arguments are read in pairs: even index is the key, the next is its value, so
		// push("title", "Town notice") adds one extra; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) gcm.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(gcm);
		// The broadcast is only queued until the main looper runs, so the service check below
		// would find nothing without this idle.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService returns null when the receiver started nothing, which fails here
		// with a NullPointerException rather than an assertion.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// Services are not run on their own by Robolectric; handleIntent calls onHandleIntent on
		// the test thread, so notifications exist when it returns.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent().destroy();
		// Returns every notification posted since the test began, so two push() calls in one test
		// see a combined list.
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	/**
	 * Depth-first search that is true when any TextView has exactly this text; the instanceof
	 * check in the loop condition keeps leaf views from being cast.
	 */
	private static boolean shows(View root, String text) {
		if (root instanceof TextView) return text.equals(((TextView) root).getText().toString());
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void messageIsNotifiedAndOpensNotificationActivity() throws Exception {
		String text = "Leaf collection starts Monday. Rake leaves to the curb, not into the street.";
		List<Notification> posted = push("title", "Town notice", "message", text, "sound", "1");
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("Town notice", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// defaults is a bit mask, and the "sound" extra of "1" must turn on the DEFAULT_SOUND bit.
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		// setup() runs create, start and resume, so the layout is inflated and filled before the
		// search.
		NotificationActivity shown = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
		assertTrue(shows(shown.getWindow().getDecorView(), "Town notice"));
		assertTrue(shows(shown.getWindow().getDecorView(), text));
	}

	@Test
	public void nullOrMissingMessagePostsNothing() {
		// A message of the word null padded with spaces posts nothing, and neither does a push
		// with no message key; both calls check the same growing list.
		assertTrue(push("title", "Town notice", "message", " null ", "sound", "1").isEmpty());
		assertTrue(push("title", "Town notice").isEmpty());
		// Taken after both pushes, so it is the wake lock created by the last one.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertFalse("the receiver's wake lock is released", lock.isHeld());
	}
}
