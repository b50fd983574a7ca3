/*
 * Robolectric tests that open the AIR_News station screen and check its sleep-timer panel, its
 * ongoing notification, the two services it starts and its ad and exit-dialog views. Each test
 * opens the station through openStation, which keeps the controller in station so closeStation can
 * tear it down after the test. Timer checks move the paused main looper's clock with idle.
 * Notification checks wait in real time with awaitNotification, because the notification comes
 * from a java.util.Timer thread rather than the looper. installPicasso must run before any station
 * opens, since the station fragment loads its icon through Picasso.
 */
package com.galvelia.hindiradiohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Sleep timer, ongoing notification, the two services and the ads, from a station screen. */
@RunWith(RobolectricTestRunner.class)
public class TimerNotificationTest {
	/**
	 * Id under which the station posts its notification; every notification lookup and
	 * cancellation check uses it.
	 */
	private static final int NOTIFY_ID = 100;
	/**
	 * Set by openStation; tests that destroy the station themselves reset it to null so
	 * closeStation does not close it a second time.
	 */
	private ActivityController<AIR_News> station;

	@Before
	public void installPicasso() {
		// The station fragment shows its icon through Picasso, whose provider Robolectric does not install.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.galvelia.hindiradiohd.com.squareup.picasso");
	}

	@After
	public void closeStation() {
		// Destroying the station also cancels its pending 10-second notification task.
		if (station != null) {
			station.close();
		}
	}

	private AIR_News openStation() {
		// setup() runs create, start and resume, so the options menu and all views exist before
		// the test touches them.
		station = Robolectric.buildActivity(AIR_News.class).setup();
		return station.get();
	}

	/**
	 * Runs every main-looper task due within millis of simulated time; idle(0) runs only work
	 * already posted, such as what a click queued.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(AIR_News activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Waits, on the wall clock, for the station's java.util.Timer to post notification 100. */
	private static Notification awaitNotification() throws InterruptedException {
		// The 20 s deadline leaves margin over the station's 10 s delay; on timeout the method
		// returns null, so the caller's assertNotNull fails instead of the test hanging.
		long deadline = System.currentTimeMillis() + 20000;
		Notification notification = null;
		while (notification == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
			notification = shadowOf(notificationManager()).getNotification(NOTIFY_ID);
		}
		return notification;
	}

	private static AIR_News showTimer(AIR_News activity) {
		// clickMenuItem returns true only if the menu item was handled, and the panel must be
		// visible before its fields are used.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.timer));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.timerLayout).getVisibility());
		return activity;
	}

	@Test
	public void timerCountsDownTheEnteredSecondsAndThenClosesTheApp() {
		AIR_News activity = showTimer(openStation());
		View countdown = activity.findViewById(R.id.countdowm);
		assertNotEquals(View.VISIBLE, countdown.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editTime).getVisibility());

		((EditText) activity.findViewById(R.id.sndInput)).setText("2");
		activity.findViewById(R.id.set).performClick();
		idle(0);

		// The empty minutes field takes the default.
		assertEquals("00", text(activity, R.id.mntInput));
		assertEquals("Cancel", text(activity, R.id.set));
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertFalse(activity.findViewById(R.id.mntInput).isEnabled());
		assertEquals("00", text(activity, R.id.mntTimerView));
		assertEquals("02", text(activity, R.id.sndTimerView));

		// Two seconds were entered, so one simulated second later the display shows 02 - 1 = 01.
		idle(1000);
		assertEquals("01", text(activity, R.id.sndTimerView));
		assertFalse(activity.isFinishing());

		// Simulated time is now 2200 ms, past the 2000 ms deadline by 200 ms, so the finish toast
		// has shown and the activity is closing.
		idle(1200);
		assertEquals("Hindi Radio Countdown Time Finished", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyOrOver999MinutesIsRefusedAndTheNextSetStarts() {
		AIR_News activity = showTimer(openStation());
		View set = activity.findViewById(R.id.set);

		// Both fields are still empty, which is the first refused case.
		set.performClick();
		idle(0);

		assertEquals("Please enter some value", ShadowToast.getTextOfLatestToast());
		assertEquals("Set", text(activity, R.id.set));
		assertEquals(View.GONE, activity.findViewById(R.id.countdowm).getVisibility());
		assertTrue(activity.findViewById(R.id.sndInput).isEnabled());
		// Five idle seconds prove the refusal started no countdown that ticks or finishes the
		// activity.
		idle(5000);
		assertEquals("00", text(activity, R.id.sndTimerView));
		assertFalse(activity.isFinishing());

		// One tap on Set after the refusal starts the countdown.
		((EditText) activity.findViewById(R.id.mntInput)).setText("2");
		set.performClick();
		// Two minutes is 120 s; one second later 119 s shows as 01:59.
		idle(1000);
		assertEquals("Cancel", text(activity, R.id.set));
		assertEquals("01", text(activity, R.id.mntTimerView));
		assertEquals("59", text(activity, R.id.sndTimerView));
		// The second tap cancels this countdown so the over-999 case starts from a reset form.
		set.performClick();
		idle(1000);

		// Over 999 minutes is refused and the form reset; again one tap on Set then starts.
		((EditText) activity.findViewById(R.id.mntInput)).setText("1000");
		set.performClick();
		idle(0);
		assertEquals("Set", text(activity, R.id.set));
		assertEquals(View.GONE, activity.findViewById(R.id.countdowm).getVisibility());
		((EditText) activity.findViewById(R.id.mntInput)).setText("0");
		((EditText) activity.findViewById(R.id.sndInput)).setText("30");
		set.performClick();
		// 0 min 30 s minus one elapsed second gives 29.
		idle(1000);
		assertEquals("Cancel", text(activity, R.id.set));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.countdowm).getVisibility());
		assertEquals("29", text(activity, R.id.sndTimerView));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void secondTapCancelsTheCountdownAndResetsTheForm() {
		AIR_News activity = showTimer(openStation());
		((EditText) activity.findViewById(R.id.mntInput)).setText("1");
		activity.findViewById(R.id.set).performClick();
		// One minute is 60 s; after one second the display reads 00:59.
		idle(1000);
		assertEquals("00", text(activity, R.id.mntTimerView));
		assertEquals("59", text(activity, R.id.sndTimerView));

		activity.findViewById(R.id.set).performClick();
		idle(0);
		assertEquals("Set", text(activity, R.id.set));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.countdowm).getVisibility());
		assertTrue(activity.findViewById(R.id.mntInput).isEnabled());
		assertEquals("00", text(activity, R.id.sndInput));
		assertEquals("00", text(activity, R.id.sndTimerView));

		// Neither the cancelled countdown nor the one the cancel path starts may tick or close the app.
		idle(70000);
		assertEquals("00", text(activity, R.id.mntTimerView));
		assertEquals("00", text(activity, R.id.sndTimerView));
		assertFalse(activity.isFinishing());

		// Cancelled and started again at once, only the new countdown runs: the old one may not
		// close the app at its earlier deadline.
		((EditText) activity.findViewById(R.id.mntInput)).setText("0");
		((EditText) activity.findViewById(R.id.sndInput)).setText("2");
		activity.findViewById(R.id.set).performClick();
		idle(0);
		activity.findViewById(R.id.set).performClick();
		((EditText) activity.findViewById(R.id.sndInput)).setText("5");
		activity.findViewById(R.id.set).performClick();
		// The old 2 s countdown's deadline passes inside these 3 s, but the new 5 s one does not,
		// so the activity may not be finishing yet.
		idle(3000);
		assertEquals("Cancel", text(activity, R.id.set));
		assertFalse(activity.isFinishing());

		// The menu's timer item hides the panel again.
		shadowOf(activity).clickMenuItem(R.id.timer);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.timerLayout).getVisibility());
	}

	@Test
	public void notificationWithLiveAndExitIsPostedAfterTenSecondsAndWelcomeClearsIt() throws Exception {
		// Taken before the station opens, so the elapsed-time check below measures from before
		// creation and cannot pass early.
		long opened = System.currentTimeMillis();
		openStation();
		assertNull(shadowOf(notificationManager()).getNotification(NOTIFY_ID));

		Notification notification = awaitNotification();
		assertNotNull(notification);
		assertTrue(System.currentTimeMillis() - opened >= 10000);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(2, notification.actions.length);
		assertEquals("Live", notification.actions[0].title.toString());
		assertEquals("Exit", notification.actions[1].title.toString());
		// getSavedIntent recovers the Intent wrapped inside the Exit action's PendingIntent.
		Intent exit = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
		assertEquals(AIR_News.class.getName(), exit.getComponent().getClassName());
		assertEquals("come.tinbytes.simplenotificationapp.EXIT", exit.getAction());

		// Opening the Welcome screen alone must remove notification 100.
		Robolectric.buildActivity(Welcome.class).setup();
		assertNull(shadowOf(notificationManager()).getNotification(NOTIFY_ID));
	}

	@Test
	public void leavingTheStationClearsTheNotification() throws Exception {
		openStation();
		assertNotNull(awaitNotification());

		// Destroyed here rather than in closeStation so the notification can be checked after
		// destruction.
		station.pause().stop().destroy();
		station = null;
		assertNull(shadowOf(notificationManager()).getNotification(NOTIFY_ID));
	}

	@Test
	public void killNotificationServiceClearsTheNotificationWhenTheTaskIsRemoved() throws Exception {
		openStation();
		// startedService hands the service the same Intent the station started it with.
		Intent started = startedService(KillNotificationService.class);
		ServiceController<KillNotificationService> service =
				Robolectric.buildService(KillNotificationService.class, started).create().startCommand(0, 1);
		assertNotNull(awaitNotification());

		// Called directly to act as the app's task being swiped away.
		service.get().onTaskRemoved(started);

		assertNull(shadowOf(notificationManager()).getNotification(NOTIFY_ID));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void backgroundServiceHoldsAPartialWakeLockUntilTheStationStopsIt() {
		openStation();
		Intent started = startedService(BackgroundService.class);
		ServiceController<BackgroundService> service =
				Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
		// The service has just been created, so the latest wake lock is the one it took.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// WakeLock offers no getter for its flags, so the field is read by reflection.
		assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(wakeLock, "mFlags"));

		station.pause().stop().destroy();
		station = null;
		// Destroying the station records a stop request for BackgroundService; service.destroy()
		// then runs the service's teardown, after which the lock must no longer be held.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(BackgroundService.class.getName(), stopped.getComponent().getClassName());
		service.destroy();
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void adsGoThroughTheStandInAndTheExitDialogOpensWithItsTemplateHidden() {
		AIR_News activity = openStation();
		// The stand-in's failed loads arrive on the main looper; no banner opens, so nothing is counted.
		idle(1000);
		// Reads 0 both when the counter was never written and when it was written as 0, so either
		// way no banner was counted.
		assertEquals(0, activity.getSharedPreferences("Counter", Context.MODE_PRIVATE).getInt("count", 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.Exit));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// No native ad is ever loaded, so the dialog's ad template stays hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.my_template).getVisibility());
		assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.id_exit_message)).getText().toString());

		// The negative button must dismiss the dialog without closing the activity.
		dialog.findViewById(R.id.id_exit_neg_btm).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Drains the started-service queue until it finds serviceClass, dropping any other intents it
	 * passes; an intent once taken is gone, so a second call for the same class fails unless the
	 * service was started again.
	 */
	private static Intent startedService(Class<?> serviceClass) {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = application.getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(serviceClass.getName())) {
				return intent;
			}
		}
		throw new AssertionError(serviceClass.getSimpleName() + " was not started");
	}
}
