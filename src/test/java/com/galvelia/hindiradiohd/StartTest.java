/*
 * Checks the start path under Robolectric. A notification with id 100 is posted, then the launcher
 * intent opens Welcome, which must cancel that notification and finish. The activity it starts
 * next, Hindi_Radio, must show a first grid of 43 cells whose first cell carries the first
 * station's name.
 */
package com.galvelia.hindiradiohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherClearsNotificationAndOpensMainScreenWithRegularOneGrid() {
		// The authority is the package name plus Picasso's provider suffix, so Picasso is ready
		// before any screen loads images.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.galvelia.hindiradiohd.com.squareup.picasso");
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 100 is the id Welcome is expected to cancel.
		manager.notify(100, new Notification());

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
		assertNull(shadowOf(manager).getNotification(100));
		assertTrue(welcome.isFinishing());

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Hindi_Radio.class.getName(), next.getComponent().getClassName());
		Hindi_Radio main = Robolectric.buildActivity(Hindi_Radio.class, next).setup().get();
		// Runs the main thread's posted work so the grid lays out its children before
		// getChildAt(0) is read.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = main.findViewById(R.id.rv);
		assertEquals(43, grid.getAdapter().getItemCount());
		TextView first = grid.getChildAt(0).findViewById(R.id.textView);
		assertEquals("Radio Mirchi", first.getText().toString());
	}
}
