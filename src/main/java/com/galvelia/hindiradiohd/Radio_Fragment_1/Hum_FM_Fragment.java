/*
 * Plays one internet radio station through ExoPlayer and surrounds it with volume, equalizer,
 * favorites, station-list and exit-dialog controls. onCreateView builds the player, prepares the
 * stream muted, and leaves the play button disabled; the first onTracksChanged call with tracks
 * enables the controls and unmutes unless isPaused is set. Pause is volume 0, not a stopped
 * player, so the play button, the ringing-call listener, onTracksChanged and onResume all read or
 * write the volume and isPaused. Panel helpers swap which activity and fragment views are visible
 * and share one Timer that returns to the player view after two minutes. onDestroy releases the
 * player, call listener, title reader, favorites database and any loaded ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.room.Room;

import com.dnkilic.waveform.WaveView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.marcinmoskala.arcseekbar.ProgressListener;
import com.galvelia.hindiradiohd.Equalizer.Equalizer_Fragment;
import com.galvelia.hindiradiohd.Favorite.FavoriteDatabase;
import com.galvelia.hindiradiohd.Favorite.FavoriteList;
import com.galvelia.hindiradiohd.Favorite.Favorite_List_Fragment;
import com.galvelia.hindiradiohd.IOnBackPressed;
import com.galvelia.hindiradiohd.Native_Ads.NativeTemplateStyle;
import com.galvelia.hindiradiohd.Native_Ads.TemplateView;
import com.galvelia.hindiradiohd.R;
import com.galvelia.hindiradiohd.Radio_BlankFragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Tarana_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the player's callbacks because onCreateView registers this fragment with addListener,
 * and takes back presses through IOnBackPressed.
 */
public class Hum_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * contoler is an overlay shown while a side panel is open; tapping it runs ContolerView, which
     * returns to the player view.
     */
    RelativeLayout contoler, PlayLayout, progressbar, fv_fvlsticn_rdolsticn, fav_btn_layout, refresh, Eq_Btn, radio_list_icon, favorite_list_icn, EqRelative;
    Button play;
    /**
     * iswave_switch mirrors whether the wave view is shown; isEqDailog records whether the
     * equalizer container holds the equalizer rather than the blank fragment, so Eq_Btn toggles
     * between them.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy, each of which checks for null first.
     */
    private SimpleExoPlayer player;
    Fragment fr;
    /**
     * Holds the pending two-minute return to the player view; each panel helper cancels the
     * previous one before scheduling a new one.
     */
    Timer timer;
    FragmentManager fm;
    FragmentTransaction ft;
    TextView Ready_to_Play;
    WaveView waveView;
    ImageView icon, waveSwitch, fav_btn;
    ProgressBar progressbar1;
    ArcSeekBar arcSeekBar;
    /**
     * Time in milliseconds of the previous back press, compared in onBackPressed against a 3000 ms
     * window.
     */
    private long BackPressedTime;
    AudioManager audioManager;
    /**
     * Latest loaded native ad, shown in the exit dialog; it is destroyed when replaced, when any
     * dialog button is pressed, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Kept so onPlayerError and onResume can prepare the same stream again without rebuilding it.
     */
    private MediaSource mediaSource;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    /**
     * Key of this station in the favorites table; isFavorite returning 1 means a row with this id
     * exists.
     */
    int id = 50;
    /**
     * Loaded into the icon by Picasso and stored as the image of the favorites row.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-uzHwjmSyM0o/XHadiG92cFI/AAAAAAAAKAQ/F_xPl6oQqtAEd_sygmS1-GSSx_G61j8bACLcBGAs/s1600/hjo.png";
    /**
     * Used as the activity title, the favorites row name and the label text while no stream title
     * has arrived.
     */
    String RADIO_NAME = "Hum FM";
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept in a field so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks, and onPlayerError disables it
        // again, so the volume toggle is only reachable while the stream has tracks.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);


        progressbar1 = view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range matches the music stream's volume steps, so each arc position is a volume
        // index; with a maximum of 15, moving the arc to 7 sets volume 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animationRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animationRotate);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its activity container, then Favorites() makes that
                // panel visible and starts the auto-return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform fragment manager's back stack, which is separate from the
                // support manager that commits the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Fills the equalizer container with a blank fragment at start, matching isEqDailog being
        // false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second tap replaces the equalizer with the blank fragment but leaves panel
                // visibility as it is; the overlay or back arrow returns to the player view.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is tied to this player's audio session id so its effects apply
                    // to this stream; Eq_Btn becomes visible only in onTracksChanged, after the
                    // player exists.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts its two-minute auto-return.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // The views changed below live in the activity layout, so their state carries over between
        // station fragments.
        getActivity().setTitle(RADIO_NAME);
        // These views are looked up through getActivity(), outside this fragment's
        // layout. Their visibility is reset here to the player view.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE hides the wave while keeping its layout space, so the controls around
                // it do not move.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Volume 0 is the paused state: the player keeps playWhenReady true and keeps
                // consuming the stream, so unmuting resumes at once at the live position.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The title reader runs only while the stream is audible; the pause branch
                    // stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animationRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animationRotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animationBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animationBlink);
                }
            }
        });

        // The forward and backward buttons are in the activity layout and are rebound by each
        // station fragment that runs this method.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The player is released before the next station is created so this stream stops
                // and does not play alongside the new one.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward goes to Radio_Dil_Fragment with a right-to-left animation; backward
                // below goes to Tarana_Radio_Fragment with a left-to-right one.
                fr = new Radio_Dil_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Tarana_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Refresh replaces this fragment with a fresh instance of the same class, which builds a
        // new player; commit only schedules the transaction, so the old player is released here
        // before the new one starts.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Hum_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        // Ad loading waits for the ads SDK to finish initializing; loadNativeAd then checks
        // whether the fragment is still attached.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // 1. Create a default TrackSelector

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The bandwidth meter feeds the adaptive selection factory that the track selector uses to
        // choose tracks.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

//Create a player instance
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // Player is built from the renderers, track selector and load control above, and
        // addListener routes its events to the callbacks in this class.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The string passed here is the user agent sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive extractor source over the station URL, with a Handler and no event
        // listener for source events.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://ice10.securenetsystems.net/HUMFM?type=.mp3"), dataSourceFactory, extractorsFactory, handler, null);
        // Playback starts as soon as the source is ready but muted; onTracksChanged unmutes once
        // tracks arrive, so sound begins only when the stream is ready.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        //Meta_Data_Reader

        Uri uri = Uri.parse("http://ice10.securenetsystems.net/HUMFM?type=.mp3");
        // Header callbacks are ignored; only the stream title is shown.
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> icyNoticeHeaders, List<String> icyNameHeaders, List<String> icyGenreHeaders
                    , List<String> icyUrlHeaders, List<String> icyBitRateHeaders) {
            }
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is repeated after a wide gap so the selected, scrolling label shows a
                // continuous loop of the same text.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);


            }
        };

        // The reader is a shared singleton pointed at the same stream URL; the play toggles,
        // onTracksChanged, the ringing listener and onDestroy start and stop it.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Offline at start shows a red message at once; the player error that follows will show a
        // message again through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // An incoming ring mutes playback exactly like the pause button. Nothing unmutes it
                // when the call ends; the user presses play.
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animationBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animationBlink);
                }
                // The parent implementation still runs for every state, including states this
                // listener ignores.
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // Registers for call state changes only; onDestroy unregisters the same listener.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so the DAO calls in this fragment run synchronously on
        // the UI thread; onDestroy closes the database.
        favoriteDatabase =
                Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                        .allowMainThreadQueries().build();

        // The heart icon starts filled when a row for this station exists and outlined otherwise.
        int id_data = favoriteDatabase.favoriteDao().isFavorite(id);
        if (id_data == 1)
            fav_btn.setImageResource(R.drawable.favorite_ic);
        else
            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A row with the same id, image and name is built on each tap and used for both
                // add and delete.
                FavoriteList list = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                list.setId(id);
                list.setImage(image);
                list.setName(name);
                // The database is queried again on each tap, so the toggle follows the stored
                // state rather than the icon.
                int id_data = favoriteDatabase.favoriteDao().isFavorite(id);
                if (id_data != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }


    /**
     * Returns true only when there is an active network that is connected or connecting and either
     * it is Ethernet or a VPN, or the wifi or the mobile network is too. No active network or a
     * null ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Example: if the active network is mobile and connected,
            // mobileNetwork.isConnectedOrConnecting() is true and the result is true; if it is a
            // VPN, the type check alone gives true.
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) ||
                    (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Treated as the "stream ready" signal. It enables the play button that was disabled at
     * inflate, unmutes, and starts the title reader. Every call with tracks forces the playing
     * state, unless the button or a call had paused it.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list is ignored, so the loading spinner and disabled play button stay as
        // they are.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current screen metrics each time tracks arrive.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        waveView.initialize(displayMetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation animationRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animationRotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what makes the first sound heard after the muted prepare in
        // onCreateView.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Re-prepares the same source at once, so each failure starts another load attempt. If one
     * succeeds, onTracksChanged restores the playing UI unless paused. isConnected decides which
     * message is shown: no network, or station unreachable.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Preparing again first starts the next load attempt while the error UI below is shown.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and disabled button stay until a successful retry reaches
        // onTracksChanged.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animationZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animationZoomOut);
        // Without network the spinner set visible above stays visible; with network the station is
        // reported offline and the spinner is hidden.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // While playWhenReady is true the wave restarts only when the volume is not 0, so a paused
        // station stays visually paused; otherwise the stream is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        } else
            player.prepare(mediaSource);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Player is released only if no navigation handler has released it already.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null)
            timer.cancel();
        // LISTEN_NONE stops call-state events from reaching this fragment after it is destroyed.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the shared title reader so it no longer updates this fragment's label.
        AudiostreamMetadataManager.getInstance().stop();
        // The database is closed here because onCreateView opens a new one for each instance.
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog; otherwise a toast is shown and the
        // station list opens. Example: presses at 10000 and 12500 give 13000 > 12500, so the
        // dialog opens; a press at 13500 would show the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View layout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button Ok_Btn = layout.findViewById(R.id.id_exit_pos_btm);
            Button Cancel_Btn = layout.findViewById(R.id.id_exit_neg_btm);
            TextView Review_Btn = layout.findViewById(R.id.bt_review);
            TextView title = layout.findViewById(R.id.id_exit_title);
            TextView message = layout.findViewById(R.id.id_exit_message);
            TemplateView template = layout.findViewById(R.id.my_template);
            // The third button is labelled Stop and finishes the activity instead of only closing
            // the dialog.
            Review_Btn.setText("Stop");
            // The ad template stays hidden unless an ad has been loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);


            builder.setView(layout);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not close it, so one of its three buttons must be
            // used.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            Ok_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen; the activity is not finished, so this
                    // fragment and its player keep running.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    // Each button destroys the ad, and loadNativeAd runs only from the SDK init
                    // callback in onCreateView, so later dialogs in this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            Cancel_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            Review_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to onDestroy, which releases the player and the
                    // other resources.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded after either branch, so every press starts a new 3000 ms window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the old one, which is destroyed first so only one is
                        // held.
                        if (Hum_FM_Fragment.this.mNativeAd != null) {
                            Hum_FM_Fragment.this.mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder.withNativeAdOptions(adOptions);
        // A failed load does nothing, so mNativeAd stays null and the exit dialog hides the ad
        // template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the station list panel, hides the player, wave, equalizer and favorites views, and
     * shows the overlay that leads back.
     */
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        EqRelative.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null)
            timer.cancel();
        // A new Timer is created each time because a cancelled Timer cannot schedule further
        // tasks.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's background thread, so it checks the fragment is
                // still visible and then changes the views on the UI thread. After 2 * 60 * 1000 =
                // 120000 ms the player view returns.
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            contoler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);

    }

    /**
     * Same pattern as MoreRadios, but shows the favorites panel; it leaves EqRelative as it is.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            contoler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);

    }

    /**
     * Same pattern for the equalizer panel; its timed return also hides EqRelative.
     */
    private void EqualizerVisible() {
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            EqRelative.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            contoler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);

    }

    /**
     * Returns to the player view at once and cancels any pending timed return so it does not fire
     * later.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null)
            timer.cancel();
    }

}
