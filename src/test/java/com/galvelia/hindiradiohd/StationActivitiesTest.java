/*
 * Drives Hindi_Radio's pager of station grids and checks what each tap starts. Each started intent
 * is replayed through Robolectric's ActivityController. The activity must show, in R.id.container,
 * a fragment named after the activity plus "_Fragment", and a title that loosely matches the
 * tapped cell. The helper grid switches the pager and drains the main looper, then reaches the
 * page's RecyclerView through the adapter's fragment. Each station screen is paused, stopped and
 * destroyed before the next one is built.
 */
package com.galvelia.hindiradiohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Mirchi;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fragment;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tests the station activities the grids open: a tap on a grid cell of Hindi_Radio opens the
 * station screen whose container holds that cell's station. The screen is tall enough for every
 * cell of the longest grid to have its own holder, so no tap falls in another cell's 3 s guard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StationActivitiesTest {

	/**
	 * Every case builds screens that load images through Picasso, so its provider is registered
	 * before each one.
	 */
	@Before
	public void picasso() {
		Robolectric.setupContentProvider(PicassoProvider.class, "com.galvelia.hindiradiohd.com.squareup.picasso");
	}

	@Test
	public void regularOnePositionZeroOpensRadioMirchiShowingItsFragment() {
		Hindi_Radio main = Robolectric.buildActivity(Hindi_Radio.class).setup().get();
		RecyclerView grid = grid(main, 0);
		// The holder at position 0 exists because grid drained the looper after selecting the
		// page.
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();

		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Radio_Mirchi.class.getName(), started.getComponent().getClassName());
		ActivityController<Radio_Mirchi> controller = Robolectric.buildActivity(Radio_Mirchi.class, started).setup();
		Radio_Mirchi station = controller.get();
		assertTrue(station.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Radio_Mirchi_Fragment);
		assertEquals("Radio Mirchi", station.getTitle().toString());
		controller.pause().stop().destroy();
	}

	@Test
	public void notificationAfterTenSecondsOpensTheStationItself() throws Exception {
		ActivityController<Radio_Mirchi> controller = Robolectric.buildActivity(Radio_Mirchi.class).setup();
		NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		// Polls for up to 15 s in 100 ms sleeps and stops as soon as a notification with id 100 is
		// listed.
		for (long end = System.nanoTime() + 15_000_000_000L; notification == null && System.nanoTime() < end; Thread.sleep(100)) {
			notification = shadowOf(manager).getNotification(100);
		}
		assertNotNull(notification);
		// Tapping the notification must reopen the same station activity.
		assertEquals(Radio_Mirchi.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(2, notification.actions.length);
		// Of the two actions, the second is checked as the exit action: it targets the station
		// activity and carries the exit action string.
		Intent exit = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
		assertEquals(Radio_Mirchi.class.getName(), exit.getComponent().getClassName());
		assertEquals("come.tinbytes.simplenotificationapp.EXIT", exit.getAction());
		controller.pause().stop().destroy();
	}

	@Test
	public void everyGridCellOpensTheActivityOfItsOwnStation() throws Exception {
		Hindi_Radio main = Robolectric.buildActivity(Hindi_Radio.class).setup().get();
		// Item counts of the four pager pages, in page order; 43 + 43 + 11 + 48 gives 145 cells in
		// all.
		int[] counts = {43, 43, 11, 48};
		Set<String> opened = new HashSet<>();
		for (int page = 0; page < counts.length; page++) {
			RecyclerView grid = grid(main, page);
			assertEquals(counts[page], grid.getAdapter().getItemCount());
			for (int position = 0; position < counts[page]; position++) {
				// The tall screen in @Config gives every position a bound holder; a position that
				// is not laid out would make this return null.
				RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(position);
				String cellName = ((TextView) cell.itemView.findViewById(R.id.textView)).getText().toString();
				cell.itemView.performClick();
				// getNextStartedActivity removes the intent from the queue, so each tap's intent
				// is consumed before the next cell is clicked.
				Intent started = shadowOf(main).getNextStartedActivity();
				String where = "page " + page + " position " + position + " (" + cellName + ")";
				assertNotNull(where, started);

				// The started class is loaded by name so one loop can build any station activity.
				Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started).setup();
				FragmentActivity station = (FragmentActivity) controller.get();
				Fragment shown = station.getSupportFragmentManager().findFragmentById(R.id.container);
				// Naming rule kept by every station: activity X shows a fragment whose simple name
				// is X_Fragment.
				assertEquals(where, type.getSimpleName() + "_Fragment", shown.getClass().getSimpleName());
				String title = letters(station.getTitle().toString());
				String cellLetters = letters(cellName);
				// Titles and labels may differ in case, spacing or punctuation, so the check
				// passes when either stripped form contains the other; for example "A-1 Radio" and
				// "A1 radio" both become "a1radio".
				assertTrue(where + " shows " + station.getTitle(), title.contains(cellLetters) || cellLetters.contains(title));
				controller.pause().stop().destroy();
				opened.add(type.getName());
			}
		}
		// 145 distinct classes for 145 cells means no two cells open the same station activity.
		assertEquals(145, opened.size());
	}

	/**
	 * Selects the page without animation and drains the main looper so the page's fragment has a
	 * view. The RecyclerView is then read from the fragment the adapter returns for that page.
	 */
	private static RecyclerView grid(Hindi_Radio main, int page) {
		ViewPager pager = main.findViewById(R.id.containerViewPager);
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv);
	}

	private static String letters(String name) {
		// Lower-cases with the root locale so the result does not depend on the default locale,
		// then drops every character outside a-z and 0-9.
		return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
	}
}
