/*
 * Plays one fixed internet radio station inside a fragment: onCreateView builds an ExoPlayer on
 * the station's stream, starts it muted, and wires the play button, volume arc, equalizer,
 * favorites and station-switch controls. Pause and resume work by volume rather than by stopping
 * the player: volume 0 is paused, volume 1 is playing, and the isPaused flag records whether the
 * user or a call asked for the pause. ExoPlayer callbacks drive what is shown: onTracksChanged
 * unmutes once the stream has tracks, and onPlayerError re-prepares the same source and blocks the
 * controls. Panel helpers swap which activity and fragment views are visible, and three of them
 * arm a two-minute Timer that restores the player panel. onDestroy releases the player,
 * unregisters the call listener, stops the metadata reader, closes the database and destroys any
 * held ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_2;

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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hid_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hum_FM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player.EventListener delivers the player callbacks below to this fragment, and IOnBackPressed
 * supplies onBackPressed, which returns false in both of its branches.
 */
public class Tarana_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Set to null after each release, so the null checks before stop and release let each player
     * instance be released once.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again without rebuilding
     * the source.
     */
    private MediaSource mediaSource;
    /**
     * Holds at most one loaded native ad: loadNativeAd destroys the previous ad before storing a
     * new one, and the exit dialog buttons and onDestroy destroy it and clear the field.
     */
    NativeAd mNativeAd;
    RelativeLayout fv_fvlsticn_rdolsticn,favorite_list_icn, radio_list_icon,contoler, refresh,progressbar,PlayLayout , Eq_Btn,EqRelative , fav_btn_layout;
    /**
     * Status line that shows the station name, the current stream title, or a red no-network or
     * station-offline message.
     */
    TextView Ready_to_Play;
    ImageView icon,fav_btn;
    Button play , eq_back_arrow;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    /**
     * Each panel helper cancels any existing Timer before scheduling a new one, so at most one
     * auto-restore task is pending; ContolerView, the exit dialog and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreateView registered.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * fm, fr and ft are shared scratch fields; every fragment transaction in this class overwrites
     * them before use.
     */
    FragmentManager fm;
    Fragment fr;
    ProgressBar progressbar1;
    FragmentTransaction ft; ImageView waveSwitch;
    AudioManager audioManager;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press always fails
     * the 3000 ms test in onBackPressed and takes the single-press branch.
     */
    private long BackPressedTime;
    /**
     * isEqDailog says whether the equalizer fragment or the blank placeholder occupies the
     * equalizer container; iswave_switch drives the wave view toggle and starts false.
     */
    private Boolean isEqDailog = false, iswave_switch= false;
    /**
     * Built anew each time the equalizer is opened, bound to the player's audio session at that
     * moment.
     */
    Equalizer_Fragment equalizerFragment ;

    /**
     * Opened in onCreateView with main-thread queries allowed, so favorite lookups and writes run
     * synchronously inside click handlers; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station's row in the favorites table; the lookup, the insert and the delete in
     * the favorite button all use it.
     */
    int id = 49;
    /**
     * Logo address, loaded into the icon view and stored in the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-JKNCB6QwY0E/XHY5bpt6wXI/AAAAAAAAJ-4/OhJXGxmUpjoyTZ_yyXyQR_9N2aM_hDsBgCLcBGAs/s1600/cc.png";
    /**
     * Used as the activity title, restored in the status line whenever sound starts, and stored in
     * the favorite entry.
     */
    String RADIO_NAME = "Tarana Radio";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        // Play stays disabled until onTracksChanged sees tracks, so the first tap cannot toggle a
        // stream that has not loaded yet.
        play = view.findViewById(R.id.play);play.setEnabled(false);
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

        // Setup Audio Manager
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the device's music stream range, so each arc step is one volume
        // step; with a maximum of 15, for example, the arc runs from 0 to 15 and starts at the
        // current level.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation imageAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(imageAnim);

        // Picasso loads the logo in the background and sets it on the icon once it arrives.
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flag 0 sets the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container, then Favorites switches the panels
                // to show it and arms the two-minute restore.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });






        // Load blank placeholder into the equalizer container
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        // Filling the equalizer container with the blank fragment at start makes the screen match
        // isEqDailog being false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap: swapping the blank fragment back in takes the equalizer out of the
                // container, and the flag goes back to false.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;

                    // Load Main Equalizer
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    // The equalizer built just above acts on the player's current audio session; a
                    // new one is built each time the panel opens.
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and arms the timer that hides it again after two
                    // minutes.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player panel and cancels any pending auto-restore.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

        // Sets up the activity-level panels for the player layout: station list and favorites
        // hidden, the empty play area shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts false, so the first tap always makes the wave visible, whatever
                // visibility the layout gave it.
                if(iswave_switch){
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }else{
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A muted player stands for the paused state
                if (player.getVolume()==0) {
                    player.setVolume(1f);
                    // Clearing isPaused lets a later onTracksChanged, after a retry, unmute on its
                    // own again.
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader runs only while sound is on; the pause branch and the
                    // call listener stop it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myanim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Muting instead of pausing keeps the stream playing silently, so a later tap
                    // brings sound back without reconnecting.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(myanim);


                }


            }
        });

        // The forward and backward buttons belong to the activity's layout, so this fragment
        // replaces whatever click listener they held before.
        View next = getActivity().findViewById(R.id.forward);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ------------------------------- Find Other Channel ---------------------------///

                if (player != null) {
                    // Releasing before the swap stops the outgoing stream at once instead of at
                    // onDestroy; nulling the field makes onDestroy skip a second release.
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward opens Hum_FM_Fragment sliding right to left; the backward handler below
                // opens Hid_Radio_Fragment with the mirrored animation.
                fr = new Hum_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });

        View back = getActivity().findViewById(R.id.backward);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ------------------------------- Find Other Channel ---------------------------///

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Hid_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh replaces this fragment with a new instance of itself, which builds a new
                // player and UI. commit only schedules the swap, so the release below still acts
                // on this instance's player.
                fr = new Tarana_Radio_Fragment();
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
            public void onClick(View v) {
                // Returns to the player panel, the same as the equalizer back arrow.
                ContolerView();

            }
        });

        // Load Main Native Ad
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // create an instance of the track selection factory
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // create an instance of the ExoPlayer
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Registers this fragment for the player callbacks; onTracksChanged and onPlayerError are
        // the ones that act.
        player.addListener(this);

        // media souce
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        final Handler handler = new Handler();
        // A single progressive AAC stream; a null event listener means no media source events are
        // delivered here.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://peridot.streamguys.com:7150/Tarana.aac"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Playback starts at once but muted: sound waits until onTracksChanged confirms the stream
        // has tracks, and from then on the play button toggles the volume.
        player.setPlayWhenReady(true);
        player.setVolume(0);




        // The metadata reader gets the same stream address as the player.
        Uri uri = Uri.parse("http://peridot.streamguys.com:7150/Tarana.aac");

        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Shows the new stream title twice, separated by a long run of spaces, in the
                // status line.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);


            }

            @Override
            public void onNewHeaders(String uri, List<String> icyNoticeValues,
                                     List<String> icyNameValues, List<String> icyPubValues,
                                     List<String> icyGenreValues, List<String> icyUrlValues) {

            }
        };

        // Configures the shared singleton reader; sound starting starts it, and pause, a ringing
        // call or onDestroy stop it.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Shows the no-network message at once, while the player is still prepared; onPlayerError
        // rewrites the message on each failed attempt.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // A ringing call mutes the stream just like the pause tap and sets isPaused, so a later
        // onTracksChanged keeps it muted. Nothing here unmutes after the call; sound returns only
        // on a play tap.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myanim);
                }
                // This listener is unregistered in onDestroy.
                super.onCallStateChanged(state, phoneNumber);
            }
        };
        // Registration is skipped when the service is absent; onDestroy unregisters the same
        // listener with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // ------------------------------Favorite Code -----------------------------------------------------------------
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the lookup below and the click handler's queries run
        // directly on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();
        // isFavorite returning 1 marks this station as stored; any other value is treated as not a
        // favorite.
        final int fav_state = favoriteDatabase.favoriteDao().isFavorite(id);
        if (fav_state == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A complete entry with id, image and name is built on every tap and used either
                // to insert or to delete the row.
                FavoriteList fv = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                fv.setId(id);
                fv.setImage(image);
                fv.setName(name);

                // The state is read again instead of reusing fav_state from creation, so repeated
                // taps alternate even if the favorites list was changed elsewhere.
                final int fav_state = favoriteDatabase.favoriteDao().isFavorite(id);
                if (fav_state != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(fv);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(fv);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // ---------------------------------- End Favorite Code ------------------------------------------------

        return view;
    }

    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or a Wi-Fi or mobile network is too. A null ConnectivityManager gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // cm is non-null here, since activeNetwork can only be non-null when cm was.
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;

            }
        }
        return false;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Used as the "stream is ready" signal. It enables play, sizes the wave view to the screen,
     * unmutes and starts the metadata reader. It can fire again after a re-prepare, and each time
     * it has tracks it unmutes unless the user or a call had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group list carries no stream, so the controls stay as they are: disabled at
        // start, or blocked after onPlayerError.
        if (trackGroups.length == 0) {
            return;
        }
        // Hides the loading spinner and re-enables play, undoing what onPlayerError set during a
        // retry.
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
        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myanim);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is the only automatic start of sound; after it the play button toggles
        // between volume 1 and 0.
        player.setVolume(1f);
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
     * Re-prepares the same source at once, so each failure starts a new attempt while the controls
     * stay blocked. The next onTracksChanged with tracks re-enables them.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        player.prepare(mediaSource);
        // The spinner shows while retrying, but the network-up branch below hides it again, so
        // only the no-network case keeps it visible.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myanim);

        // The red message separates a lost network from a station that cannot be reached while a
        // network is up.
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

        // Play-when-ready is set only to true in this class, so the first branch is the usual one:
        // the wave restarts only when the stream is not muted. Otherwise the source is prepared
        // again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }

    }

    @Override
    public void onDestroy() {
        // Each resource is released once: the player and ad fields are nulled after release, and
        // the call listener is unregistered with LISTEN_NONE.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Stops the wave animation once the player is gone.
        waveView.speechPaused();
        // Cancelling the timer keeps a pending auto-restore from running after destruction; the
        // task also checks isVisible before touching views.
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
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
        // A second press within 3000 ms opens the exit dialog, and a single press shows the
        // station list with a hint. The timestamp updates in both branches: a press at 10000 ms
        // stores 10000, and a press at 11500 ms passes because 13000 > 11500.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Custom Dialog
            timer.cancel();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            Button pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            TextView review = view.findViewById(R.id.bt_review);

            TextView exit_title = view.findViewById(R.id.id_exit_title);
            TextView exit_massage = view.findViewById(R.id.id_exit_message);


            // Load Native Template
            TemplateView template = view.findViewById(R.id.my_template);
            // The bt_review view is relabelled as the stop action; its handler finishes the
            // activity.
            review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded, so the dialog also works
            // without one.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            exit_title.setText(R.string.app_name);
            exit_massage.setText(R.string.Background_play_massage);
            alertDialog.setView(view);
            final AlertDialog exit = alertDialog.create();
            // Touching outside does not close the dialog; only its three buttons do.
            exit.setCanceledOnTouchOutside(false);
            exit.show();

            pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing anything, so this
                    // fragment and its player stay alive in the background; the panels are then
                    // reset to the player view.
                    Intent home_intent = new Intent(Intent.ACTION_MAIN);
                    home_intent.addCategory(Intent.CATEGORY_HOME);
                    home_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home_intent);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    exit.cancel();
                }
            });

            // Closes the dialog and stays on the player, dropping the ad that was shown in it.
            neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    exit.cancel();
                }
            });

            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the activity destroys this fragment too, so onDestroy then
                    // releases the player and the other resources.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    exit.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from the string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed at once instead of
                // being stored.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // An older ad is destroyed before being replaced, so only one is held at a time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                // Assign native ad object to our NativeAd instance.
                mNativeAd = nativeAd;

            }
        });
        // Load failures are ignored: mNativeAd keeps its previous value, and the exit dialog hides
        // the template while it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list in place of the player panel and arms a 120000 ms
     * (two-minute) timer that puts the player panel back if the fragment is still visible then.
     * Called on a station list tap and on a single back press.
     */
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so view changes are posted to the UI
                // thread; isVisible is checked first so a hidden or detached fragment is left
                // alone.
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
        }, 120000);
    }

    /**
     * Same pattern as MoreRadios for the favorites list; its restore task hides both lists and
     * shows the player panel again.
     */
    private void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
        }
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
        }, 120000);
    }

    /**
     * Shows the equalizer panel over the player and arms the same two-minute restore, which also
     * hides EqRelative. The restore leaves isEqDailog untouched, so the equalizer fragment stays
     * loaded and the next tap on the button swaps it out.
     */
    private void EqualizerVisible(){
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
        }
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
        }, 120000);
    }

    /**
     * Returns straight to the player panel and cancels any pending restore, since the state it
     * would restore is already shown. The controller strip, the equalizer back arrow and the exit
     * dialog's home button call it.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
    }
}
