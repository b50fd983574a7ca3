/*
 * Plays one internet radio station in a fragment, with a volume arc, a wave visualizer, an
 * equalizer panel, a favorites toggle and buttons to switch to neighbouring stations. onCreateView
 * builds the views, wires every listener and prepares an ExoPlayer that starts playing but muted.
 * onTracksChanged then unmutes it unless isPaused is set, and onPlayerError prepares the same
 * mediaSource again and shows either a no-internet or a station-offline message. Play and pause
 * only toggle the player volume between 0 and 1, and the stream-title reader is started and
 * stopped with it. The panel methods swap which activity containers are visible and schedule a
 * two-minute Timer that brings the player layout back; onDestroy releases the player, call
 * listener, title reader, database and ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_3;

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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Brisvaani_AM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Cricket_Hindi_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with addListener(this), so the Player.EventListener callbacks below receive
 * only this fragment's own player events. Its onBackPressed returns false on every path.
 */
public class Ambur_radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout favorite_list_icn, radio_list_icon;
    RelativeLayout PlayLayout;
    RelativeLayout contoler, progressbar;
    ProgressBar progressbar1;
    /**
     * Holds at most one pending restore task. Each panel method cancels the previous Timer before
     * creating a new one, and the field stays null until a panel is first shown.
     */
    Timer timer;
    RelativeLayout refresh;
    /**
     * Set to null after release by the forward, backward and refresh buttons and by onDestroy. The
     * null checks in those handlers and in the call listener depend on this.
     */
    private SimpleExoPlayer player;
    /**
     * Kept after creation so that onPlayerError and onResume can prepare the player again with the
     * same source.
     */
    private MediaSource mediaSource;
    Button play;
    Button eq_back_arrow;
    WaveView waveView;
    ImageView icon;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;

    /**
     * True while the equalizer fragment, rather than the blank fragment, fills the
     * EqualizerFragment container. Eq_Btn reads this flag to decide which fragment to swap in.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false, so the first tap on the wave switch makes the wave view visible.
     */
    private Boolean iswave_switch = false;

    Equalizer_Fragment equalizerFragment;

    NativeAd mNativeAd;
    PhoneStateListener listener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    FragmentManager fm;
    Fragment fr;
    FragmentTransaction ft;

    FavoriteDatabase favoriteDatabase;
    RelativeLayout fav_btn_layout;
    ImageView fav_btn;
    /**
     * Key of this station's row in the favorites database. The same value is used for the lookup,
     * the insert and the delete.
     */
    int id = 64;

    ImageView waveSwitch;

    TextView Ready_to_Play;
    RelativeLayout EqRelative;

    RelativeLayout Eq_Btn;
    /**
     * Loaded into the icon by Picasso and stored as the image of the favorites row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-Ou9MryLVV7I/XZHhrKAKj8I/AAAAAAAAK2Q/3qgV2ZhqZKwzHDjRhc_1xkK4yFMjCbXNwCLcBGAsYHQ/s1600/dy.png";
    /**
     * Shown as the activity title, as the label text while playing, and stored as the favorites
     * row name.
     */
    String RADIO_NAME = "Ambur radio";


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootview = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = rootview.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootview.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootview.findViewById(R.id.radio_list_icon);
        contoler = rootview.findViewById(R.id.controler);
        PlayLayout = rootview.findViewById(R.id.PlayLayout);
        play = rootview.findViewById(R.id.play);
        // The button stays disabled until onTracksChanged first reports tracks, and onPlayerError
        // disables it again, so taps only reach the player once a stream has loaded.
        play.setEnabled(false);
        progressbar = rootview.findViewById(R.id.progress);
        Ready_to_Play = rootview.findViewById(R.id.Ready_to_Play);
        refresh = rootview.findViewById(R.id.refresh);
        icon = rootview.findViewById(R.id.icon);
        waveView = rootview.findViewById(R.id.wave);
        arcSeekBar = rootview.findViewById(R.id.arcseek);
        Eq_Btn = rootview.findViewById(R.id.eq_btn);
        EqRelative = rootview.findViewById(R.id.EqRelative);
        eq_back_arrow = rootview.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootview.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range equals the music stream's maximum volume, so each arc step is one system
        // volume step; with a maximum of 15 the arc runs 0 to 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int value) {
                // Passing flags 0 changes the music volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // After the list fragment is committed, this shows its container, hides the player
                // and schedules the automatic return.
                Favorites();
            }
        });

        // Placing the blank fragment first makes the equalizer container match the starting value
        // of isEqDailog, which is false.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isEqDailog) {

                    isEqDailog = false;

                    // Closing the equalizer swaps in an empty fragment instead of removing the
                    // container's content.
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();

                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {

                    isEqDailog = true;

                    // The equalizer is bound to the player's current audio session, so its bands
                    // act on this stream's output; it reads player, which is set for as long as
                    // this view exists.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();

                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // This also starts the two-minute timer that hides the equalizer panel again.
                    EqualizerVisible();
                }

            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player layout and cancels the timer, but the equalizer fragment
                // and isEqDailog are left as they are.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // These activity-level containers may have been left changed by another screen, so they
        // are reset to the player view on every creation.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = rootview.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

                // Volume 0 is the paused state: the player keeps buffering the whole time and only
                // its output is muted. Resuming therefore restores volume 1 and restarts the title
                // reader, wave and rotation.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // Pausing mutes the stream and stops the title reader, so the label stops
                    // receiving new song titles.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);

                }
            }
        });

        // The forward and backward buttons belong to the activity, so setting a listener here
        // replaces any listener set on them before.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stream is released before the next station's fragment replaces this one, so
                // its audio stops with the switch.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Cricket_Hindi_Fragment();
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
                fr = new Brisvaani_AM_Fragment();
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
                // Refresh swaps in a fresh instance of this fragment, which builds a new player
                // and reconnects; the old player is released just below.
                fr = new Ambur_radio_Fragment();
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


        // The native ad is requested only once ads initialization reports completion; the exit
        // dialog shows it if it has loaded by then.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();

            }
        });


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // A default track selector with adaptive selection and default load control; the player's
        // events come back to this fragment through addListener(this).
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        DefaultDataSourceFactory datasourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // The event listener argument is null, so media-source events go unreported and load
        // failures reach the fragment only through onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://s33.myradiostream.com:8388/;"), datasourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Starting with playWhenReady true but volume 0 lets buffering and playback begin
        // silently. onTracksChanged unmutes once tracks exist, and until then the play button
        // reads volume 0 as paused.
        player.setPlayWhenReady(true);
        player.setVolume(0);


        // The stream-title reader opens its own connection to the same stream address to read
        // titles.
        Uri uri = Uri.parse("http://s33.myradiostream.com:8388/;");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // The title is written twice with a wide gap between, so the scrolling label shows
                // another copy after the gap.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String _newIcyName, List<String> _icyHeaders, List<String> _icyGenre, List<String> _icyUrl, List<String> _icyPubSt, List<String> _icyNoticeS) {

            }
        };

        // The reader is only configured here; it starts when playback becomes audible in
        // onTracksChanged or on a play tap.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)        //URI data stream
                .setOnNewMetadataListener(onNewMetadataListener)    //Callback listener
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only the label changes here; the player is still prepared, and a failed load then
        // reaches onPlayerError.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }


        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call is handled exactly like a pause tap. isPaused stays set, so
                // playback does not resume after the call until the user taps play, and the null
                // check covers a player already released by navigation.
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager manager;
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // The listener is unregistered with LISTEN_NONE in onDestroy.
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = rootview.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the favorites lookup, insert and delete below run
        // synchronously on the UI thread. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 is taken to mean this station's row exists; any other value shows the
        // empty heart.
        int exist_items = favoriteDatabase.favoriteDao().isFavorite(id);
        if (exist_items == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = rootview.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A complete row is built on every tap, and the delete path is passed this same
                // freshly built object.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                int fav_btn_id = id;
                favoriteList.setId(fav_btn_id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                // The database is queried again instead of reading the icon, so the toggle follows
                // what is actually stored.
                int exist_items = favoriteDatabase.favoriteDao().isFavorite(id);
                if (exist_items != 1) {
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


        return rootview;
    }

    /**
     * Left empty, as are the loading, state, repeat, shuffle, position, parameter and seek
     * callbacks below; only track changes and errors drive this screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Runs each time the track set changes, including after a successful retry from onPlayerError.
     * Every run with tracks resets the title and, unless paused, unmutes.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array carries no playable stream, so the loading spinner and the disabled
        // play button stay as they are.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // Display metrics are read again on every call and handed to the wave view before it
        // starts animating.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what turns the silent startup playback into audible sound.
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

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The saved source is prepared again at once, with no delay or limit. Each failure starts
        // another attempt, and a success arrives as onTracksChanged.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // With no usable network the spinner stays visible and the label reads Internet_Failure;
        // otherwise the spinner is hidden and the label reads Station_Offline.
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
        // On the first resume right after onCreateView, playWhenReady is true and the volume is 0,
        // so the wave is not started and only setPlayWhenReady(true) runs.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // Otherwise the saved source is prepared again without changing playWhenReady.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing the player first stops the audio before the listeners and the database it
        // served are torn down.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancelling the timer keeps a pending restore task from touching views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && listener != null) {
            // LISTEN_NONE unregisters the call listener added in onCreateView.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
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

    /**
     * True only when an active network exists, is connected or connecting, and either it is
     * Ethernet or a VPN, or Wi-Fi or mobile data is connected or connecting.
     */
    public boolean isConnected(Context context) {
        NetworkInfo info;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        } else {
            info = null;
        }

        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // && binds tighter than ||, so each network is tested for null before its state is
                // read. For example, a connected Wi-Fi network returns true, while an active
                // network of another type with Wi-Fi and mobile both down returns false unless its
                // type is Ethernet or VPN.
                return mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() || wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Starts at 0, so the first back press always falls outside the three-second window.
     */
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {
        // A second press within three seconds of the previous one opens the exit dialog. For
        // example, a press at 2 seconds after the first gives 2000 < 3000 and shows the dialog,
        // while a press at 4 seconds shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The previous press went through MoreRadios, which scheduled a restore task;
            // cancelling it keeps the layout from changing behind the dialog.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.exit_dialog_box, null);
            Button pos = view.findViewById(R.id.id_exit_pos_btm);
            Button neg = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_reviews = view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            TextView message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);

            // This button is relabelled Stop and finishes the activity.
            bt_reviews.setText("Stop");
            // The ad template stays hidden unless a native ad has been loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the home screen without touching the player, so the stream
                    // keeps playing in the background, and restores the player layout for when the
                    // user returns.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    // Each dialog action destroys the ad and sets the field to null, so a later
                    // dialog hides the template unless a new ad has loaded.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });


            bt_reviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to onDestroy, which releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded on both branches, so each press opens a new three-second window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder;
        builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        // Only the most recent ad is kept: a new ad replaces and destroys the previous one, and it
        // is destroyed at once if the activity is gone.
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                            }
                        })
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .build())
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list and hides the player. If the fragment is still visible two
     * minutes later, the timer puts the player layout back.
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
                // Timer tasks run on a background thread, so the view changes are posted to the UI
                // thread, and only while the fragment is visible.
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

        }, 120 * 1000);

    }


    /**
     * The same pattern as MoreRadios, but for the favorites container, with the same two-minute
     * automatic return.
     */
    private void Favorites() {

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

        }, 120 * 1000);


    }


    /**
     * Shows the equalizer panel and, like the other panels, hides it again after two minutes if
     * the fragment is still visible.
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
                            // Unlike the other restore tasks, this one also hides the equalizer
                            // panel, since only this path shows it.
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

        }, 120 * 1000);


    }

    /**
     * Returns to the player layout at once and cancels any pending restore task. It leaves the
     * equalizer fragment and isEqDailog unchanged.
     */
    private void ContolerView() {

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
