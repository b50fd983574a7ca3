/*
 * Every test starts from a Hindi_Radio screen built from the intent that Welcome starts. open
 * selects a tab and returns the grid on the page the pager then shows. cell scrolls a position
 * into view and returns its holder's view. Both call layout, which drains the main looper and lays
 * the decor view out again so that cells exist. Started activities are read back from the shadow
 * rather than run, except Big_FM_Hindi in the panel test, whose controller closeStation tears
 * down.
 */
package com.galvelia.hindiradiohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioCollection_1;
import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioCollection_2;
import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioCollection_AIR;
import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioCollection_Bollywood;
import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_1;
import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_2;
import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_AIR;
import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_1.Big_FM_Hindi;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_News_Fragment;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tests the main screen's four grids (started from Welcome), a tap opening the station
 * that position names, the 3-second double-tap guard, and the More_Radios panel inside a station screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GridsTest {

	/**
	 * Expected tab titles in tab order, also used as the failure message that names the tab.
	 */
	private static final String[] TITLES = {"Regular-1", "Regular-2", "AIR", "Bollywood"};

	private Hindi_Radio main;
	/**
	 * Set only by the panel test, hence the null check in closeStation.
	 */
	private ActivityController<Big_FM_Hindi> station;

	@Before
	public void startFromWelcome() {
		Robolectric.setupContentProvider(PicassoProvider.class, "com.galvelia.hindiradiohd.com.squareup.picasso");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Builds the main screen from the exact intent Welcome started, so it receives whatever
		// that intent carries.
		main = Robolectric.buildActivity(Hindi_Radio.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
	}

	@After
	public void closeStation() {
		if (station != null) {
			// Pauses, stops and destroys the station screen built during the test.
			station.pause().stop().destroy();
		}
	}

	@Test
	public void fourTabsShowTheirCollectionsStationsWithPlaceholderIcons() {
		// Expected names for each tab, in tab order, read from the four collection classes.
		List<List<String>> expected = new ArrayList<>();
		expected.add(RadioCollection_1.getRadioIcon().stream().map(RadioIcon_1::getName).collect(Collectors.toList()));
		expected.add(RadioCollection_2.getRadioIcon().stream().map(RadioIcon_2::getName).collect(Collectors.toList()));
		expected.add(RadioCollection_AIR.getRadioIcon_AIR().stream().map(RadioIcon_AIR::getName).collect(Collectors.toList()));
		expected.add(RadioCollection_Bollywood.getRadioIcon_Bollywood().stream().map(RadioIcon_Bollywood::getName).collect(Collectors.toList()));
		// Fixed sizes, so a collection that grows or shrinks fails here even when its grid follows
		// it.
		int[] counts = {43, 43, 11, 48};

		assertTabTitles(main.findViewById(R.id.tabs));
		for (int tab = 0; tab < 4; tab++) {
			RecyclerView grid = open(main, main.getWindow().getDecorView(), tab);
			assertEquals(counts[tab], grid.getAdapter().getItemCount());
			List<String> shown = new ArrayList<>();
			// Each position is scrolled into view before it is read, because only laid-out
			// positions have view holders.
			for (int pos = 0; pos < counts[tab]; pos++) {
				View cell = cell(main, grid, pos);
				shown.add(((TextView) cell.findViewById(R.id.textView)).getText().toString());
				// Checks only that some drawable is set, not which one.
				assertNotNull(((ImageView) cell.findViewById(R.id.imageView)).getDrawable());
			}
			assertEquals(TITLES[tab], expected.get(tab), shown);
		}
		// Spot checks: the first station of tab 0, and index 10 of the AIR tab, which is its last
		// of 11 stations.
		assertEquals("Radio Mirchi", expected.get(0).get(0));
		assertEquals("Raagam", expected.get(2).get(10));
	}

	@Test
	public void tappingACellOpensTheStationThatPositionNames() {
		// Tab 0 position 1 opens Big_FM_Hindi; position 47 on the Bollywood tab is its last of 48.
		assertEquals(Big_FM_Hindi.class.getName(), tap(0, 1));
		assertEquals("com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Sangam", tap(1, 0));
		assertEquals("com.galvelia.hindiradiohd.Radio_Activity_1.AIR_Jaipur", tap(2, 8));
		assertEquals("com.galvelia.hindiradiohd.Radio_Activity_1.Dil_se_desi_radio", tap(3, 47));
	}

	@Test
	public void aSecondTapWithinThreeSecondsOpensNothing() throws InterruptedException {
		// The holders read the wall clock (System.currentTimeMillis), which Robolectric's clock does not move.
		View bigFm = cell(main, open(main, main.getWindow().getDecorView(), 0), 1);
		bigFm.performClick();
		assertEquals(Big_FM_Hindi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Clicked again at once, the guard lets nothing start.
		bigFm.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		// Waiting the full three seconds lets the third click through.
		Thread.sleep(3000);
		bigFm.performClick();
		assertEquals(Big_FM_Hindi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreRadiosPanelInAStationScreenSwapsTheTappedStationIn() {
		cell(main, open(main, main.getWindow().getDecorView(), 0), 1).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Builds the station from the intent the main screen started and keeps the controller for
		// closeStation.
		station = Robolectric.buildActivity(Big_FM_Hindi.class, opened).setup();
		Big_FM_Hindi screen = station.get();
		shadowOf(Looper.getMainLooper()).idle();

		// The list icon shows the More_radios panel, which carries the same four tabs.
		screen.findViewById(R.id.radio_list_icon).performClick();
		View panel = screen.findViewById(R.id.More_radios);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTabTitles(panel.findViewById(R.id.tabs));

		// Position 7 on the AIR tab: its fragment replaces the one in container, the panel hides,
		// backforward shows and no activity is started.
		cell(screen, open(screen, panel, 2), 7).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AIR_News_Fragment);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.backforward).getVisibility());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * Checks that there are exactly four tabs and that their texts match TITLES in order.
	 */
	private static void assertTabTitles(TabLayout tabs) {
		assertEquals(4, tabs.getTabCount());
		for (int tab = 0; tab < 4; tab++) {
			assertEquals(TITLES[tab], tabs.getTabAt(tab).getText().toString());
		}
	}

	/** Taps a cell of the main screen and returns the class of the activity it starts. */
	private String tap(int tab, int pos) {
		cell(main, open(main, main.getWindow().getDecorView(), tab), pos).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** Selects the tab under root as a user would and returns the grid on its page. */
	private static RecyclerView open(AppCompatActivity screen, View root, int tab) {
		TabLayout tabs = root.findViewById(R.id.tabs);
		ViewPager pager = root.findViewById(R.id.containerViewPager);
		tabs.getTabAt(tab).select();
		layout(screen);
		// Fails if the pager did not follow the tab; the grid comes from the fragment the adapter
		// returns for that index.
		assertEquals(tab, pager.getCurrentItem());
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv);
	}

	private static View cell(AppCompatActivity screen, RecyclerView grid, int pos) {
		// Scrolling and then laying out makes the holder for pos exist; without the layout,
		// findViewHolderForAdapterPosition may return null.
		grid.scrollToPosition(pos);
		layout(screen);
		return grid.findViewHolderForAdapterPosition(pos).itemView;
	}

	private static void layout(AppCompatActivity screen) {
		// Runs posted work first, then measures and lays out the decor view at its current size so
		// RecyclerView binds cells for any new scroll position or page.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}
}
