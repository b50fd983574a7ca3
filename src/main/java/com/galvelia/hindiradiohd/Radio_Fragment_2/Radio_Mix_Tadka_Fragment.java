/*
 * Plays one internet radio stream with ExoPlayer and runs the station screen around it: play and
 * pause, the volume arc, the waveform, the equalizer, favorites and moves to neighbouring
 * stations. onCreateView prepares the stream muted with playWhenReady set. onTracksChanged then
 * enables the controls and unmutes unless isPaused is set, so a pause is a mute while the stream
 * keeps loading. onPlayerError re-prepares the same mediaSource and blocks the controls until
 * tracks arrive again. The list, favorites and equalizer overlays share one timer that restores
 * the play layout after two minutes, and onDestroy releases what onCreateView set up.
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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Of the player callbacks, only onTracksChanged and onPlayerError do any work; the rest are empty.
 * onBackPressed comes from IOnBackPressed and runs the two-step exit below.
 */
public class Radio_Mix_Tadka_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    WaveView waveView;
    Button eq_back_arrow;
    ProgressBar progressbar1;
    RelativeLayout PlayLayout,EqRelative,progressbar,contoler,radio_list_icon,Eq_Btn,fav_btn_layout,fv_fvlsticn_rdolsticn,favorite_list_icn,refresh;
    Button play;
    TextView Ready_to_Play;
    ImageView icon,waveSwitch,fav_btn;
    /**
     * Built in onCreateView and set to null once forward, backward, refresh or onDestroy releases
     * it. The play tap, the equalizer tap and onResume expect it to be set.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again without building a
     * new source.
     */
    private MediaSource mediaSource;
    Equalizer_Fragment equalizerFragment;
    /**
     * One timer shared by MoreRadios, Favorites and EqualizerVisible. Each cancels the previous
     * timer before scheduling, so at most one two-minute restore is pending; ContolerView and the
     * exit dialog also cancel it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * fm, ft and fr are reused by onCreateView and by every click handler. Each use begins a fresh
     * transaction, so these fields only hold the latest one.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    /**
     * Flipped by each wave switch tap: true makes waveView visible and false makes it invisible.
     */
    private Boolean iswave_switch = false;
    /**
     * True while the equalizer fragment, not the blank fragment, sits in the EqualizerFragment
     * slot.
     */
    private Boolean isEqDailog = false;
    ArcSeekBar arcSeekBar;
    /**
     * The native ad shown in the exit dialog. It is null until loadNativeAd succeeds, and again
     * after any dialog button or onDestroy destroys it.
     */
    NativeAd mNativeAd;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always takes
     * the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    /**
     * Key of this station's row in the favorites database. It is used both to read the heart state
     * and to build the row on a favorite tap.
     */
    int id = 44;
    /**
     * RADIO_IMAGE and RADIO_NAME feed the spinning icon, the title label and the favorite row.
     */
    String RADIO_IMAGE = "https://images.example/radio_mix_tadka.png";
    String RADIO_NAME = "Radio Mix Tadka";
    FavoriteDatabase favoriteDatabase;
    /**
     * Reads and sets the music stream volume for the arc seek bar.
     */
    AudioManager audioManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees tracks, because the tap handler reads and
        // changes the player's volume.
        play.setEnabled(false);
        progressbar = v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh = v.findViewById(R.id.refresh);
        icon = v.findViewById(R.id.icon);
        waveView = v.findViewById(R.id.wave);
        arcSeekBar = v.findViewById(R.id.arcseek);
        Eq_Btn = v.findViewById(R.id.eq_btn);
        EqRelative = v.findViewById(R.id.EqRelative);
        eq_back_arrow = v.findViewById(R.id.eq_back_arrow);
        progressbar1 = v.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        // The arc spans 0 to the music stream's maximum and starts at the current level, so one
        // arc step is one volume step. With a maximum of 15, dragging the arc to 7 sets the volume
        // to 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation rotateAnimations = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotateAnimations);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        //Vollume Arc ProgressChanged Listner (Vollume Bar)//
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flag 0 changes the music volume without showing the system volume panel.
                audioManager.setStreamVolume(audioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the favorites list in the Favorite_List container, then switches the
                // screen to that overlay, which starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // Blank fragment in the equalizer slot at start
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap swaps the slot's content: the blank fragment while the equalizer is
                // showing, otherwise a new equalizer bound to the player's audio session.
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
                    // The equalizer needs the player's audio session id, so this path relies on
                    // player being set. It then shows the equalizer overlay with its own restore
                    // timer.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId()).build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    EqualizerVisible();
                }
            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the equalizer overlay at once and cancels the restore
                // timer. The equalizer fragment stays in its slot and isEqDailog stays true.
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });
        // The title and the activity-level panels are reset on creation, so a newly shown station
        // starts on its play layout with the lists hidden.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only toggles visibility; the waveform's started or paused state follows
                // play, pause and track events.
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
            public void onClick(View v) {
                // A volume of zero stands for paused. A tap at zero volume unmutes, restarts
                // metadata and the waveform, and shows the pause icon; a tap at any other volume
                // mutes and stops them. The stream itself keeps playing in both states.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata manager is started and stopped together with the sound, so new
                    // stream titles arrive only while the station is unmuted.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotateAnimation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotateAnimation);
                }
            }
        });
        // forward and backward are activity views, so setting their listeners here replaces
        // whatever listener they had. The player is stopped and released before the next station
        // fragment replaces this one, so the old stream stops before the new fragment builds its
        // own.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Rock_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward slides right to left and backward slides left to right, each pairing an
                // entry animation with its matching exit.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Zindagi_Fragment();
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
                // Replaces this fragment with a fresh instance of the same station, whose
                // onCreateView builds a new player and source. commit only schedules the
                // transaction, so releasing the old player just after it still happens before the
                // new view is created.
                fr = new Radio_Mix_Tadka_Fragment();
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
        // Tapping the controller bar restores the play layout at once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        // Loads the exit dialog's ad once per fragment instance, after the ads SDK reports that
        // initialization is complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // The player uses adaptive track selection, the default load control and the default
        // renderers. addListener(this) sends track and error events to the callbacks below.
        DefaultRenderersFactory factory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSeleciontFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSeleciontFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(factory, trackSelector, loadControl);
        player.addListener(this);
        // The default data source sends the given user agent string with each HTTP request for the
        // stream.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // An extractor source reads the stream as a plain progressive HTTP stream. A handler is
        // passed with no event listener, so errors reach this fragment through the player
        // listener.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8905/stream?type=http&nocache=12916"), dataSourceFactory, extractorsFactory, handler, null);
        // The stream is prepared with playWhenReady true but volume 0. It buffers and plays
        // silently until onTracksChanged unmutes it, so the first play tap needs no prepare.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);
        //metadata Retriving Code
        Uri uri = Uri.parse("http://203.0.113.10:8905/stream?type=http&nocache=12916"); // audio stream link
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between the two copies. A
                // play tap or new tracks reset the label to RADIO_NAME until the next title
                // arrives.
                String text = streamTitle + "                                                                         " + streamTitle;
                Ready_to_Play.setText(text);
            }

            @Override
            public void onNewHeaders(String shout, List<String> icyMetaInt, List<String> icyName, List<String> icyUrl, List<String> icyPub,
                                     List<String> icyGenre) {
            }
        };
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Internet connection check
        if (!isConnected(getActivity())) {
            String ErrorStatus = getString(R.string.Internet_Failure);
            Ready_to_Play.setText(ErrorStatus);
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // Mute the player when a call rings
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: mute
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotateAnimation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Call-state listening is registered here and removed with LISTEN_NONE in onDestroy.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        //favbtn work
        fav_btn = v.findViewById(R.id.fav_btn);
        // Queries are allowed on the main thread, so each heart check and each add or delete below
        // is a synchronous database call on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();
        // isFavorite returns 1 when this station's id has a row; any other value shows the empty
        // heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row with this station's id, image and name is built on each tap.
                // isFavorite(id) decides between insert and delete, and the heart icon is switched
                // before the write.
                FavoriteList favoriteList = new FavoriteList();
                String IMAGE = RADIO_IMAGE;
                String NAME = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(IMAGE);
                favoriteList.setName(NAME);
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    /**
     * True only when the active network is connected or connecting and it is Ethernet, a VPN,
     * Wi-Fi or mobile data. No ConnectivityManager counts as offline.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.isConnectedOrConnecting()) {
                // Wi-Fi and mobile data are checked through their own NetworkInfo, not through the
                // active network's type. So either one connecting is enough, once some active
                // network is connected or connecting.
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    // connected to mobile data, wifi, ethernet or vpn
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the loading or error state as it is, and nothing is enabled.
        if (trackGroups.length == 0) {
            return;
        }
        // This is where a prepared stream becomes playable: it enables play and the equalizer
        // button, unmutes and starts metadata unless paused. It runs again after each successful
        // re-prepare from onPlayerError, which restores the UI that the error path blocked.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The waveform is initialized with the screen metrics on each tracks event, including
        // after a retry.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        waveView.initialize(dm);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        // When not paused, this reaches the same end state as a play tap from muted: the icon
        // spins, pause shows, the sound is on, the title is reset, and the waveform and metadata
        // restart.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotateAnimation);
        play.setBackgroundResource(R.drawable.pause_ic);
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

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Any playback error re-prepares the same source at once, so a station that keeps failing
        // keeps retrying. The UI stays blocked until onTracksChanged runs again with tracks.
        player.prepare(mediaSource); // Auto Retry
        // The spinner is shown, play is blocked and the equalizer button is hidden until tracks
        // return.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotateAnimation);
        // With no network, the spinner stays visible. With a network, the station is shown as
        // offline and the spinner is hidden. The re-prepare above keeps retrying in both cases.
        if (!isConnected(getActivity())) {
            String ErrorStatus = getString(R.string.Internet_Failure);
            Ready_to_Play.setText(ErrorStatus);
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            String offlineMessage = getString(R.string.Station_Offline);
            Ready_to_Play.setText(offlineMessage);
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
        // While playWhenReady is still set, the waveform restarts only if the player is not muted,
        // so a paused station stays visually paused. Otherwise the source is prepared again.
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
        super.onDestroy();
        // Each resource is checked before teardown, because forward, backward or refresh may
        // already have released the player and nulled it.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the listener, so a later ringing call no longer reaches this
            // fragment.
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
        // Two presses within 3000 ms open the exit dialog; otherwise a toast appears and the
        // station list is shown. After a press at 10,000 ms, a press at 12,500 ms gives 13,000 >
        // 12,500 and opens the dialog, while a press at 13,500 ms shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press always ran MoreRadios, which created timer, so timer is set here.
            // Cancelling it stops the pending two-minute restore from firing while the dialog is
            // up.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button yesBtn = view.findViewById(R.id.id_exit_pos_btm);
            Button noBtn = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView ext_title = view.findViewById(R.id.id_exit_title);
            TextView ext_msg = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            bt_review.setText("Stop");
            // The ad template stays hidden unless a native ad is loaded. Each button destroys the
            // ad, and loadNativeAd runs only from onCreateView's init callback, so a later dialog
            // in the same fragment shows no ad.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            ext_title.setText(R.string.app_name);
            ext_msg.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes sends the user to the home screen without releasing the player, so the
                    // stream keeps playing in the background. It also restores the play layout for
                    // when the user returns.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button relabelled Stop finishes the activity after destroying the ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is stored after either branch, so a third quick press opens the dialog again.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives for a gone activity is destroyed at once. Otherwise it
                // replaces, and destroys, any earlier ad, so only one ad is held.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });
        // A failed load leaves mNativeAd as it was, and the dialog then hides its template if it
        // is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void MoreRadios() {
        // Shows the station list over the play area, hides the play layout, waveform and equalizer
        // panel, and shows the controller bar.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // Cancelling first leaves only one pending restore. A cancelled Timer cannot schedule
        // again, so a new one is made on each call.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // After 120000 ms, which is two minutes, the play layout returns if the fragment is still
        // visible. The task runs on the timer's own thread, so its view changes are posted to the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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

    private void Favorites() {
        // Follows the same pattern as MoreRadios, with the favorites panel shown instead. It
        // leaves EqRelative as it is, and its restore does not touch EqRelative either.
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

    private void EqualizerVisible() {
        // Shows the equalizer panel. Unlike the other two restores, this restore also hides
        // EqRelative when the two minutes pass.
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

    private void ContolerView() {
        // Restores the play layout at once and cancels the pending restore so it cannot fire
        // later. The timer field is not cleared, and a later cancel on it does nothing.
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
