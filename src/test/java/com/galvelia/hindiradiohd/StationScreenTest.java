/*
 * Exercises one station screen under Robolectric, using AIR_News as the grid opens it. open runs
 * the full lifecycle, drains the main looper and records the controller so closeScreens can tear
 * the screen down after the case. Every MediaPlayer the screen creates is captured, in creation
 * order, by the shadow's create listener, so players.get(0) is the first stream. onAir registers
 * the stream with ShadowMediaPlayer so it can prepare; cases that skip this see the station go
 * offline. Two shadow classes give the equalizer case a device-like effect, and a socket on the
 * configured proxy port serves a stream title for the metadata case.
 */
package com.galvelia.hindiradiohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dnkilic.waveform.WaveView;
import com.galvelia.hindiradiohd.Equalizer.Equalizer_Fragment;
import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Activity_3.Bolly_92_3_FM;
import com.galvelia.hindiradiohd.Radio_Activity_3.Diverse_FM;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radio_XL;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Jaipur_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_News_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharathi_Bhopal_Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;
import com.vodyasov.amr.AudiostreamMetadataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Tests the station screen, each case from a station activity opened as the grid opens
 * it (AIR_News, whose fragment plays an HLS stream): play, errors, refresh, stream title, ringing
 * call, next/previous, leaving before the ads SDK reports, volume arc, equalizer, wave, Back, the
 * menu and the banner cap.
 */
@RunWith(RobolectricTestRunner.class)
public class StationScreenTest {

	/**
	 * The stream the AIR_News fragment plays. onAir registers it with the media shadow, and
	 * serveIcyTitle answers only requests for it.
	 */
	private static final String AIR_NEWS_STREAM = "http://air.pc.cdn.bitgravity.com/air/live/pbaudio002/playlist.m3u8";

	/**
	 * Filled by the create listener set in setUp; indexes follow the order in which the screen
	 * created its players.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Controllers of the screens opened through open, torn down in closeScreens.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(PicassoProvider.class, "com.galvelia.hindiradiohd.com.squareup.picasso");
		// The listener is set before each case so it appends to this test instance's list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> controller : opened) {
			// Every screen still open is paused, stopped and destroyed, so no screen from one case
			// keeps running into the next.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void registeredStreamPlaysAndPlayTogglesMute() {
		onAir(AIR_NEWS_STREAM);
		// After open, the fragment has prepared and started the registered stream without any tap.
		AIR_News screen = open(AIR_News.class);
		Button play = screen.findViewById(R.id.play);
		TextView status = screen.findViewById(R.id.Ready_to_Play);

		assertTrue(play.isEnabled());
		// getCreatedFromResId tells which drawable built the background; pause_ic means the stream
		// is audible.
		assertEquals(R.drawable.pause_ic, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals("AIR News", status.getText().toString());
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals("AIR News", screen.getTitle().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eq_btn).getVisibility());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertEquals(1f, shadowOf(players.get(0)).getLeftVolume(), 0f);

		// Play mutes by setting the player's volume to 0 rather than pausing it, and shows
		// play_ic; a second tap restores volume 1 and pause_ic.
		play.performClick();
		assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0f);
		assertEquals(R.drawable.play_ic, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertEquals(1f, shadowOf(players.get(0)).getLeftVolume(), 0f);
		assertEquals(R.drawable.pause_ic, shadowOf(play.getBackground()).getCreatedFromResId());
	}

	@Test
	public void failedStreamShowsStationOfflineAndNoNetworkShowsInternetFailureButEthernetCountsAsNetwork() {
		AIR_News online = open(AIR_News.class);
		// With no media info registered, preparation fails; 1.5 s of looper time lets the error
		// reach the screen, which then disables play and shows the block icon.
		idle(Duration.ofMillis(1500));
		Button play = online.findViewById(R.id.play);
		assertEquals("Station Offline", ((TextView) online.findViewById(R.id.Ready_to_Play)).getText().toString());
		assertFalse(play.isEnabled());
		assertEquals(R.drawable.block_button_ic, shadowOf(play.getBackground()).getCreatedFromResId());

		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the fragment shows Internet Failure at once, and the text is
		// unchanged after the same 1.5 s.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AIR_News offline = open(AIR_News.class);
		TextView status = offline.findViewById(R.id.Ready_to_Play);
		assertEquals("Internet Failure", status.getText().toString());
		idle(Duration.ofMillis(1500));
		assertEquals("Internet Failure", status.getText().toString());

		// The active network is Ethernet while the mobile network is disconnected. The screen must
		// still count this as online and reach Station Offline through the failed stream, not
		// Internet Failure.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		AIR_News ethernet = open(AIR_News.class);
		idle(Duration.ofMillis(1500));
		assertEquals("Station Offline", ((TextView) ethernet.findViewById(R.id.Ready_to_Play)).getText().toString());
	}

	@Test
	public void refreshRebuildsTheStation() {
		onAir(AIR_NEWS_STREAM);
		AIR_News screen = open(AIR_News.class);
		// Refresh must put a new instance of AIR_News_Fragment into container.
		Fragment before = station(screen);

		screen.findViewById(R.id.refresh).performClick();
		idle();

		Fragment after = station(screen);
		assertTrue(after instanceof AIR_News_Fragment);
		assertNotSame(before, after);
		// The first player has been released (END), and a second player for the rebuilt fragment
		// has started.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
	}

	@Test
	public void refreshReloadsTheSameStationOnBolly92DiverseAndRadioXL() {
		// For these three activities, refresh must put a new fragment of the same class into
		// container.
		for (Class<? extends AppCompatActivity> type : Arrays.asList(Bolly_92_3_FM.class, Diverse_FM.class, Radio_XL.class)) {
			AppCompatActivity screen = open(type);
			Fragment before = station(screen);
			screen.findViewById(R.id.refresh).performClick();
			idle();
			assertSame(type.getSimpleName(), before.getClass(), station(screen).getClass());
			assertNotSame(before, station(screen));
		}
	}

	@Test
	public void streamTitleServedThroughTheProxyShows() throws Exception {
		onAir(AIR_NEWS_STREAM);
		List<String> requests = new ArrayList<>();
		// Binds the host and port the test JVM sends HTTP through, so the stream request reaches
		// serveIcyTitle instead of the network; try-with-resources closes the socket, which also
		// ends the server loop.
		try (ServerSocket proxy = proxy()) {
			Thread server = new Thread(() -> serveIcyTitle(proxy, "Song A", requests));
			server.start();
			AIR_News screen = open(AIR_News.class);
			TextView status = screen.findViewById(R.id.Ready_to_Play);
			// The title comes over a real socket outside the Robolectric clock, so the case polls
			// for up to 10 s of real time, idling the looper every 50 ms.
			long end = System.nanoTime() + 10_000_000_000L;
			while (!status.getText().toString().contains("Song A") && System.nanoTime() < end) {
				Thread.sleep(50);
				idle();
			}
			// The status must show the title twice, separated by one or more spaces.
			assertTrue(status.getText().toString(), status.getText().toString().matches("Song A +Song A"));
		}
		// The list is filled by the server thread, so it is read under the same lock the server
		// uses.
		synchronized (requests) {
			// The stream must have been fetched through the proxy, with the absolute-URI request
			// line a proxy receives.
			assertTrue(requests.toString(), requests.contains("GET " + AIR_NEWS_STREAM + " HTTP/1.1"));
		}
	}

	@Test
	public void ringingCallMutesAndAStreamRetriedDuringItStaysMuted() {
		onAir(AIR_NEWS_STREAM);
		AIR_News screen = open(AIR_News.class);
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);

		// A ringing call mutes the player and shows play_ic, as a tap on play would.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();

		assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0f);
		Button play = screen.findViewById(R.id.play);
		assertEquals(R.drawable.play_ic, shadowOf(play.getBackground()).getCreatedFromResId());

		// A player error during the call makes the fragment retry; the retried stream must stay
		// muted, with play enabled and the station name shown.
		shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		idle();
		assertTrue(play.isEnabled());
		assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0f);
		assertEquals(R.drawable.play_ic, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals("AIR News", ((TextView) screen.findViewById(R.id.Ready_to_Play)).getText().toString());
	}

	@Test
	public void pauseAndARingingCallStopTheTitleReaderAndAReturnWhilePausedLeavesTheWaveStill() throws Exception {
		onAir(AIR_NEWS_STREAM);
		AIR_News screen = open(AIR_News.class);
		// The metadata manager's current reader and the wave's speaking flag are read by
		// reflection.
		Field reading = AudiostreamMetadataManager.class.getDeclaredField("current");
		reading.setAccessible(true);
		Field speaking = WaveView.class.getDeclaredField("speaking");
		speaking.setAccessible(true);
		WaveView wave = screen.findViewById(R.id.wave);
		Button play = screen.findViewById(R.id.play);
		assertNotNull(reading.get(AudiostreamMetadataManager.getInstance()));

		play.performClick();
		// Muting through play clears the manager's current reader; unmuting sets one again and
		// restarts the wave.
		assertNull(reading.get(AudiostreamMetadataManager.getInstance()));
		// Pausing and resuming the screen while it is muted must leave the wave stopped.
		opened.get(opened.size() - 1).pause().resume();
		assertFalse((Boolean) speaking.get(wave));

		play.performClick();
		assertNotNull(reading.get(AudiostreamMetadataManager.getInstance()));
		assertTrue((Boolean) speaking.get(wave));
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		// A ringing call also clears the title reader.
		assertNull(reading.get(AudiostreamMetadataManager.getInstance()));
	}

	@Test
	public void forwardAndBackwardSwapInTheNeighbouringStations() {
		AIR_News forward = open(AIR_News.class);
		// forward swaps in the next station's fragment and ends the first player; backward, from a
		// fresh screen, swaps in the previous station.
		forward.findViewById(R.id.forward).performClick();
		idle();
		assertTrue(station(forward) instanceof AIR_Jaipur_Fragment);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

		AIR_News backward = open(AIR_News.class);
		backward.findViewById(R.id.backward).performClick();
		idle();
		assertTrue(station(backward) instanceof Vividh_Bharathi_Bhopal_Fragment);
	}

	@Test
	public void aStationLeftBeforeTheAdsSdkReportsInitializationAsksForNoAd() {
		// Omits setup's postCreate and visible steps, and tears the screen down before idle runs
		// any posted callback. The final idle then delivers pending callbacks, such as the ads
		// SDK's initialization report, to a fragment with no activity; the case passes if none of
		// them throws.
		ActivityController<AIR_News> controller = Robolectric.buildActivity(AIR_News.class).create().start().resume();
		Fragment left = station(controller.get());
		controller.pause().stop().destroy();
		assertNull(left.getActivity());

		idle();
	}

	@Test
	public void volumeArcSetsTheMusicStream() {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Music volume starts at 0, so any later value can only come from the arc.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		AIR_News screen = open(AIR_News.class);
		View arc = screen.findViewById(R.id.arcseek);
		// The arc must already be laid out, because the touch coordinates are derived from its
		// size.
		assertTrue(arc.getWidth() > 0);

		// Straight above the centre is the middle of the arc.
		long now = SystemClock.uptimeMillis();
		// A down event at half the width and a quarter of the height lands above the centre, at
		// the arc's midpoint.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f, arc.getHeight() / 4f, 0);
		arc.dispatchTouchEvent(down);

		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The midpoint maps to half the maximum, rounded; with a maximum of 15 that is
		// Math.round(7.5) = 8.
		assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * Robolectric's AudioEffect shadow has no native_setup of API 31+, so effects made there are
	 * neither listed nor told their session; this one passes the call on to the older shadow method.
	 */
	@Implements(AudioEffect.class)
	public static class DeviceAudioEffect extends ShadowAudioEffect {
		@Implementation
		protected int native_setup(Object effect, String type, String uuid, int priority, int audioSession,
				int deviceType, String deviceAddress, int[] id, Object[] desc, Parcel attributionSource, boolean probe) {
			// Drops the device type, device address and attribution arguments and forwards the
			// rest to the older signature, with null as its last argument.
			return super.native_setup(effect, type, uuid, priority, audioSession, id, desc, null);
		}
	}

	/**
	 * Robolectric's equalizer knows only its band and preset counts; a device also reports the level
	 * range, each band's centre frequency and (flat) level.
	 */
	@Implements(Equalizer.class)
	public static class DeviceEqualizer extends DeviceAudioEffect {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// The key is read in native order from a duplicate, so the caller's buffer keeps its
			// own position and order.
			ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
			switch (key.getInt(0)) {
				case Equalizer.PARAM_NUM_BANDS:
					// Five bands and no presets; the level range is two shorts, -1500 and 1500,
					// and every band level is 0.
					return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 5));
				case Equalizer.PARAM_GET_NUM_OF_PRESETS:
					return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 0));
				case Equalizer.PARAM_LEVEL_RANGE:
					return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(0, (short) -1500).putShort(2, (short) 1500));
				case Equalizer.PARAM_BAND_LEVEL:
					return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 0));
				case Equalizer.PARAM_CENTER_FREQ:
					// The band index is the int after the key; band n centres at 60000 shifted
					// left by 2n, i.e. 60000 times 4^n, so band 0 gives 60000 and band 2 gives
					// 960000.
					return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, 60_000 << (2 * key.getInt(4))));
				default:
					// Any other parameter gets the shadow's default answer.
					return super.getDefaultParameter(parameter);
			}
		}
	}

	@Test
	@Config(shadows = {DeviceAudioEffect.class, DeviceEqualizer.class})
	public void equalizerButtonShowsBandsBoundToThePlayerAndSecondTapHidesThem() {
		onAir(AIR_NEWS_STREAM);
		AIR_News screen = open(AIR_News.class);

		// The first tap shows Equalizer_Fragment in its own container and makes EqRelative
		// visible.
		screen.findViewById(R.id.eq_btn).performClick();
		idle();

		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.EqualizerFragment) instanceof Equalizer_Fragment);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.EqRelative).getVisibility());
		Equalizer equalizer = equalizer();
		assertNotNull(equalizer);
		// The equalizer must be bound to the audio session of the playing player.
		assertEquals(players.get(0).getAudioSessionId(), ((ShadowAudioEffect) Shadow.extract(equalizer)).getAudioSession());
		assertTrue(equalizer.getEnabled());
		List<SeekBar> bands = new ArrayList<>();
		collect(screen.findViewById(R.id.EqualizerFragment), SeekBar.class, bands);
		assertEquals(equalizer.getNumberOfBands(), bands.size());
		// Moving the last band's SeekBar to its maximum must set that band to the top of the level
		// range, 1500 with the device shadow.
		SeekBar last = bands.get(bands.size() - 1);
		last.setProgress(last.getMax());
		assertEquals(equalizer.getBandLevelRange()[1], equalizer.getBandLevel((short) (bands.size() - 1)));

		screen.findViewById(R.id.eq_btn).performClick();
		idle();

		// A second tap swaps in Radio_BlankFragment and releases the equalizer, so it is no longer
		// listed, and a toast is shown.
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.EqualizerFragment) instanceof Radio_BlankFragment);
		assertNull(equalizer());
		assertEquals("Stoped , Tap again to show Equalizer window", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void waveSwitchTogglesTheWave() {
		AIR_News screen = open(AIR_News.class);
		View wave = screen.findViewById(R.id.wave);
		// The wave starts hidden, and each click on the switch toggles its visibility.
		assertEquals(View.INVISIBLE, wave.getVisibility());

		screen.findViewById(R.id.wave_Switch).performClick();
		assertEquals(View.VISIBLE, wave.getVisibility());
		screen.findViewById(R.id.wave_Switch).performClick();
		assertEquals(View.INVISIBLE, wave.getVisibility());
	}

	@Test
	public void backShowsMoreRadiosThenWithinThreeSecondsTheBackgroundPlayDialog() throws InterruptedException {
		AIR_News screen = open(AIR_News.class);
		assertEquals(View.GONE, screen.findViewById(R.id.More_radios).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.Favorite_List_Fragment).getVisibility());

		// The first Back shows the more-radios list, hides the play layout and asks by toast for a
		// second press.
		screen.onBackPressed();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.More_radios).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.PlayLayout).getVisibility());
		assertEquals("Tap again to background play", ShadowToast.getTextOfLatestToast());

		// A press more than 3 s later counts as a first press again (the fragment reads the wall clock).
		Thread.sleep(3100);
		screen.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// This press comes within 3 s of the previous one, so it opens the background-play dialog.
		screen.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app().getString(R.string.Background_play_massage),
				((TextView) dialog.findViewById(R.id.id_exit_message)).getText().toString());

		// The positive button sends a MAIN/HOME intent, closes the dialog and restores the play
		// layout.
		dialog.findViewById(R.id.id_exit_pos_btm).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.PlayLayout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.More_radios).getVisibility());
	}

	@Test
	public void menuSharesRatesGoesHomeAndOpensTheExitDialog() {
		AIR_News screen = open(AIR_News.class);
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(screen, screen.findViewById(R.id.container)).getMenu();
		screen.onCreateOptionsMenu(menu);
		for (int id : new int[] {R.id.timer, R.id.shareicon, R.id.exiticon, R.id.Exit, R.id.share, R.id.Rate,
				R.id.Background_Play, R.id.My_Favorite}) {
			assertNotNull(menu.findItem(id).getTitle());
		}

		screen.onOptionsItemSelected(menu.findItem(R.id.share));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// share starts a chooser that wraps an ACTION_SEND intent carrying the share URL.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app().getString(R.string.shareURL), share.getStringExtra(Intent.EXTRA_TEXT));

		screen.onOptionsItemSelected(menu.findItem(R.id.Rate));
		Intent rate = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(app().getString(R.string.RateURL), rate.getDataString());

		screen.onOptionsItemSelected(menu.findItem(R.id.Background_Play));
		// Background_Play sends the user to the home screen, as the dialog's positive button does.
		assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		screen.onOptionsItemSelected(menu.findItem(R.id.Exit));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app().getString(R.string.Exit_massage),
				((TextView) dialog.findViewById(R.id.id_exit_message)).getText().toString());
		// The negative button closes the exit dialog.
		dialog.findViewById(R.id.id_exit_neg_btm).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bannerLoadsBelowThreeOpensAndAnOpenAfterADayCountsFromOne() throws Exception {
		SharedPreferences counter = app().getSharedPreferences("Counter", Context.MODE_PRIVATE);
		// A count of 3 with an expiry a minute ahead has reached the cap, so no AdView is made.
		counter.edit().putInt("count", 3).putLong("Expireddate", System.currentTimeMillis() + 60_000).commit();
		assertNull(open(AIR_News.class).mAdView);

		// A count of 2 with an expiry a minute past. The ad listener is fetched by reflection and
		// onAdOpened is called; the count must then be 1, counting afresh after the expiry, and
		// the banner must stay visible.
		counter.edit().putInt("count", 2).putLong("Expireddate", System.currentTimeMillis() - 60_000).commit();
		AIR_News screen = open(AIR_News.class);
		Field listener = AdView.class.getDeclaredField("adListener");
		listener.setAccessible(true);
		((AdListener) listener.get(screen.mAdView)).onAdOpened();

		assertEquals(1, counter.getInt("count", 0));
		assertEquals(View.VISIBLE, screen.mAdView.getVisibility());
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void onAir(String stream) {
		// Registers the stream with a duration of 3,600,000 ms (one hour) and a preparation delay
		// of 0, so the shadow player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}

	private <T extends AppCompatActivity> T open(Class<T> type) {
		// setup runs create, start, postCreate, resume and visible, so the views are laid out when
		// the test reads them.
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		opened.add(controller);
		// Drains the work the screen posted while starting, before the case inspects it.
		idle();
		return controller.get();
	}

	private static Fragment station(AppCompatActivity screen) {
		// The station fragment always lives in R.id.container.
		return screen.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	private static Equalizer equalizer() {
		// Returns the first Equalizer among the effects the shadow lists, or null when none is
		// listed.
		for (AudioEffect effect : ShadowAudioEffect.getAudioEffects()) {
			if (effect instanceof Equalizer) {
				return (Equalizer) effect;
			}
		}
		return null;
	}

	/**
	 * Depth-first walk, root included, that adds every view of the given type in child order.
	 */
	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** Listens where the test run sends every HTTP request (the proxy settings from the pom). */
	private static ServerSocket proxy() throws Exception {
		// Host and port come from the http.proxyHost and http.proxyPort system properties; a
		// missing port makes parseInt throw.
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		// Retries binding every 200 ms for up to 30 s of real time, then rethrows the last
		// BindException.
		long end = System.nanoTime() + 30_000_000_000L;
		while (true) {
			ServerSocket socket = new ServerSocket();
			// Address reuse lets the bind succeed while an earlier connection on the port is still
			// closing.
			socket.setReuseAddress(true);
			try {
				socket.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("http.proxyHost")), port));
				return socket;
			} catch (BindException busy) {
				// Another test run on this machine holds the port for a moment.
				socket.close();
				if (System.nanoTime() > end) {
					throw busy;
				}
				Thread.sleep(200);
			}
		}
	}

	/**
	 * Answers each request for the stream with icy headers, one 16-byte block of audio and a
	 * metadata block carrying the title; other requests (the station image) are closed unanswered.
	 */
	private static void serveIcyTitle(ServerSocket proxy, String title, List<String> requests) {
		// Serves one client at a time until the test closes the socket, which makes accept throw
		// and ends the loop.
		while (!proxy.isClosed()) {
			try (Socket client = proxy.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
				String request = in.readLine();
				boolean icy = false;
				// Reads headers up to the blank line, noting whether the client asked for icy
				// metadata.
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
					icy |= header.equalsIgnoreCase("Icy-MetaData: 1");
				}
				synchronized (requests) {
					requests.add(request);
				}
				// A request that is not a GET for the stream with Icy-MetaData: 1 gets no reply;
				// the socket closes when the try block ends.
				if (request == null || !request.startsWith("GET " + AIR_NEWS_STREAM + " ") || !icy) {
					continue;
				}
				byte[] meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
				// The length is given in 16-byte units, rounded up. "StreamTitle='Song A';" is 21
				// bytes, so blocks = (21 + 15) / 16 = 2, and 32 zero-padded bytes are sent.
				int blocks = (meta.length + 15) / 16;
				OutputStream out = client.getOutputStream();
				// icy-metaint 16 tells the reader that a metadata block follows every 16 audio
				// bytes, so one 16-byte block of silence precedes the length byte.
				out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 16\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.write(new byte[16]);
				// write(int) sends only the low byte, which holds the block count.
				out.write(blocks);
				byte[] padded = new byte[blocks * 16];
				System.arraycopy(meta, 0, padded, 0, meta.length);
				out.write(padded);
				out.flush();
			} catch (IOException closed) {
				// The test closed the socket, or a client hung up.
			}
		}
	}
}
