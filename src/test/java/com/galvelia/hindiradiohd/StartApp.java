/*
 * Each step builds an activity from an intent with open, which also lays it out, and later steps
 * read views found by type with find or by id. The grid on the main screen's current page is
 * listed through names, and the screen is drawn to a PNG with save. The optional station search
 * walks every page and position through grid and layout, and the first case-insensitive match ends
 * the run.
 */
package com.galvelia.hindiradiohd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app in its host (Robolectric) as Android would start it.
 * It launches the manifest's LAUNCHER activity, follows the activity that it starts, prints what the
 * main screen shows and saves target/main_screen.png. With -Dstation="NAME" it taps that station's
 * cell, opens the station screen and prints it (target/station_screen.png).
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(PicassoProvider.class, "com.galvelia.hindiradiohd.com.squareup.picasso");
		// The launch intent for the package, which names its LAUNCHER activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galvelia.hindiradiohd");
		Activity launcher = open(launch);
		// Follows only one hop: the activity the launcher started becomes the main screen.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		Activity main = open(next);
		System.out.println("Started " + launcher.getClass().getSimpleName() + " -> " + main.getClass().getSimpleName());

		// Found by type as the first depth-first match, so no view ids are needed.
		TabLayout tabs = find(main.getWindow().getDecorView(), TabLayout.class);
		ViewPager pager = find(main.getWindow().getDecorView(), ViewPager.class);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// The separator goes only between titles, not before the first.
			titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
		}
		System.out.println("Tabs: " + titles);
		System.out.println("Stations on tab \"" + tabs.getTabAt(pager.getCurrentItem()).getText() + "\":");
		// Prints only the cells laid out on the current page, not those scrolled off.
		for (String name : names(grid(pager, pager.getCurrentItem()))) {
			System.out.println("  " + name);
		}
		save(main, "main_screen.png");

		String station = System.getProperty("station");
		// Without a station name the run stops after the main screenshot.
		if (station == null || station.isEmpty()) {
			return;
		}
		// Searches tab by tab and position by position; the first case-insensitive match is tapped
		// and ends the run.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			RecyclerView rv = grid(pager, page);
			for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
				// Scrolls and lays out so that the holder for pos exists before it is read.
				rv.scrollToPosition(pos);
				layout(main);
				RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
				TextView name = holder.itemView.findViewById(R.id.textView);
				if (station.equalsIgnoreCase(name.getText().toString())) {
					System.out.println("Tapping \"" + name.getText() + "\" on tab \"" + tabs.getTabAt(page).getText() + "\"");
					holder.itemView.performClick();
					Activity screen = open(shadowOf(main).getNextStartedActivity());
					// Advances the looper's clock by two seconds, running delayed tasks due in
					// that time, before the title and status are read.
					shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
					System.out.println("Station screen: " + screen.getClass().getSimpleName());
					System.out.println("  title:  " + screen.getTitle());
					TextView status = screen.findViewById(R.id.Ready_to_Play);
					System.out.println("  status: " + status.getText());
					save(screen, "station_screen.png");
					return;
				}
			}
		}
		// Reached only when no cell on any page matched.
		System.out.println("No station named \"" + station + "\"");
	}

	/**
	 * Loads the class named by the intent's component and builds it with that intent, so the
	 * activity sees the intent's extras.
	 */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		layout(activity);
		return activity;
	}

	private static void layout(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	private static RecyclerView grid(ViewPager pager, int page) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv);
	}

	private static java.util.List<String> names(RecyclerView rv) {
		java.util.List<String> names = new java.util.ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			names.add(((TextView) rv.getChildAt(i).findViewById(R.id.textView)).getText().toString());
		}
		return names;
	}

	/**
	 * Pre-order depth-first search that returns the first view of that type, or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void save(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap is sized to the laid-out decor view; createBitmap throws if either size is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target", file);
		// Creates target relative to the working directory; PNG ignores the quality value 100.
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getPath());
	}
}
