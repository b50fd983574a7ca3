/*
 * Robolectric tests of the favourite heart. Each test builds station activities, taps the heart
 * layout and reads which resource the heart image came from. It then opens the favourites panel,
 * through either the list icon or the My_Favorite menu item, and reads the names in its grid. open
 * and idle drain the main looper after each step that posts work, and favourites lays the grid out
 * at a fixed size so that names and cell can see its children.
 */
package com.galvelia.hindiradiohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Activity_1.Big_FM_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_1.Calm_Radio;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Big_FM_Hindi_Fragment;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Before
	public void setUp() {
		// Registers PicassoProvider under this authority so that Picasso can initialise inside the
		// test before any screen uses it.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.galvelia.hindiradiohd.com.squareup.picasso");
	}

	@Test
	public void heartStoresTwoStationsAndSecondTapRemovesOne() {
		AIR_News air = open(AIR_News.class);
		// A fresh start has nothing stored, so the first station shows the empty heart.
		assertEquals(R.drawable.favorite_border_ic, heart(air));
		tapHeart(air);
		assertEquals(R.drawable.favorite_ic, heart(air));

		Big_FM_Hindi big = open(Big_FM_Hindi.class);
		// Never stored, while another station is: its heart is empty.
		assertEquals(R.drawable.favorite_border_ic, heart(big));
		// The first tap stores Big FM Hindi and the second removes it again, while AIR News stays
		// stored.
		tapHeart(big);
		assertEquals(R.drawable.favorite_ic, heart(big));
		tapHeart(big);
		assertEquals(R.drawable.favorite_border_ic, heart(big));

		// Both hearts are read back from the database by fresh station screens.
		assertEquals(R.drawable.favorite_ic, heart(open(AIR_News.class)));
		assertEquals(R.drawable.favorite_border_ic, heart(open(Big_FM_Hindi.class)));
	}

	@Test
	public void heartListIconListsStoredStationsAndTapPlaysOne() {
		// Two stations are stored from their own screens; Calm_Radio is never tapped, so the list
		// should hold exactly those two.
		tapHeart(open(AIR_News.class));
		tapHeart(open(Big_FM_Hindi.class));

		Calm_Radio calm = open(Calm_Radio.class);
		calm.findViewById(R.id.favorite_list_icn).performClick();
		// Runs the work the click posted, so the panel and its list exist before they are read.
		idle();
		assertEquals(View.VISIBLE, calm.findViewById(R.id.Favorite_List_Fragment).getVisibility());
		RecyclerView list = favourites(calm);
		assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		// Compared as sets, so the order of the cells in the grid is not checked.
		assertEquals(new HashSet<>(Arrays.asList("AIR News", "Big FM Hindi")), new HashSet<>(names(list)));

		// Tapping a stored cell puts that station's fragment into this same Calm_Radio screen,
		// retitles the screen and hides backforward.
		cell(list, "Big FM Hindi").performClick();
		idle();
		assertTrue(calm.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Big_FM_Hindi_Fragment);
		assertEquals("Big FM Hindi", calm.getTitle().toString());
		assertEquals(View.INVISIBLE, calm.findViewById(R.id.backforward).getVisibility());
	}

	@Test
	public void menuMyFavoriteListsStoredStations() {
		tapHeart(open(Big_FM_Hindi.class));

		AIR_News air = open(AIR_News.class);
		// Opens the favourites panel through the options menu instead of the list icon.
		shadowOf(air).clickMenuItem(R.id.My_Favorite);
		idle();
		assertEquals(View.VISIBLE, air.findViewById(R.id.Favorite_List_Fragment).getVisibility());
		assertEquals(Collections.singletonList("Big FM Hindi"), names(favourites(air)));
	}

	private static <T extends Activity> T open(Class<T> station) {
		// setup runs create, start and resume, and the idle then runs anything those steps posted.
		T activity = Robolectric.buildActivity(station).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapHeart(Activity station) {
		station.findViewById(R.id.fav_btn_layout).performClick();
	}

	/**
	 * Returns the drawable resource the heart image was created from, so it can be compared with
	 * R.drawable ids.
	 */
	private static int heart(Activity station) {
		ImageView fav = station.findViewById(R.id.fav_btn);
		return shadowOf(fav.getDrawable()).getCreatedFromResId();
	}

	/** The grid the favourites panel shows, laid out so its cells exist. */
	private static RecyclerView favourites(FragmentActivity activity) {
		// Measures and lays out the grid at 1080 by 1920; without this the grid has no child views
		// and names returns an empty list.
		RecyclerView rv = activity.getSupportFragmentManager().findFragmentById(R.id.Favorite_List).getView().findViewById(R.id.rv);
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		return rv;
	}

	/**
	 * Collects the text of the laid-out child cells only, in child order.
	 */
	private static List<String> names(RecyclerView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
		}
		return names;
	}

	/**
	 * Returns the clickable list_item inside the first cell whose text equals name, or fails the
	 * test with an AssertionError that names it.
	 */
	private static View cell(RecyclerView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View cell = list.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.textView)).getText().toString())) {
				return cell.findViewById(R.id.list_item);
			}
		}
		throw new AssertionError("no cell " + name);
	}
}
