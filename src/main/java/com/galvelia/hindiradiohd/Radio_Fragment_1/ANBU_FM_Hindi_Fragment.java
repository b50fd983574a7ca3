/*
 * Streams one internet radio station in a fragment that mutes the player instead of pausing it.
 * onCreateView builds and prepares an ExoPlayer with playWhenReady set and volume zero.
 * onTracksChanged then unmutes the player and enables the controls once tracks arrive, and
 * onPlayerError re-prepares the same media source to retry. The play button, a ringing call and
 * onTracksChanged each switch between volume 0 and 1, keeping the isPaused flag, icon animation,
 * wave view and stream-title polling in step. A single timer field brings the player view back two
 * minutes after the radio list, favorites or equalizer panel opens. Favorites live in a Room
 * database keyed by the station id, and a native ad loaded after ads SDK initialization fills the
 * exit dialog opened by two back presses within three seconds.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_1;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ANBU_FM_Hindi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {


    /**
     * Enabled only once tracks arrive; its background switches between play, pause and block icons
     * to mirror the player state.
     */
    Button play;
    ProgressBar progressbar1;
    Button eq_back_arrow;
    RelativeLayout EqRelative;
    ImageView icon;

    AudioManager audioManager;
    WaveView waveView;

    /**
     * Loading overlay, hidden in onTracksChanged and shown again while onPlayerError retries the
     * stream.
     */
    RelativeLayout progressbar;

    /**
     * Toggled by the equalizer button; true while the equalizer fragment, rather than the blank
     * one, sits in the EqualizerFragment container.
     */
    private Boolean isEqDailog = false;


    TextView Ready_to_Play;
    RelativeLayout refresh;


    /**
     * Kept in a field so onPlayerError and onResume can re-prepare the player with the same
     * stream.
     */
    private MediaSource mediaSource;

    /**
     * These three are reused by every transaction in this class, and each handler overwrites them
     * before committing.
     */
    Fragment nextFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    /**
     * Set to null once released by the forward, backward and refresh handlers or by onDestroy;
     * those places and the call-state listener check it for null first.
     */
    private SimpleExoPlayer player;


    /**
     * Starts false, so the first tap on waveSwitch shows the wave view and the next one hides it.
     */
    private Boolean iswave_switch = false;
    ImageView waveSwitch;


    ArcSeekBar arcSeekBar;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout PlayLayout, contoler;
    RelativeLayout radio_list_icon;
    /**
     * One timer shared by MoreRadios, Favorites and EqualizerVisible, each of which cancels the
     * old one before replacing it; ContolerView and onDestroy cancel it.
     */
    Timer timer;
    RelativeLayout Eq_Btn;
    RelativeLayout favorite_list_icn;


    /**
     * Opened in onCreateView with main-thread queries allowed, so the favorite checks in this
     * class run synchronously on the UI thread; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;

    /**
     * Registered for call-state changes in onCreateView and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    PhoneStateListener phoneState;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    // unique id of anbu fm hindi is 31
    int id = 31;

    /**
     * Loaded into the station icon by Picasso and also stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-EQHgcaFnriU/YL0HryQOkxI/AAAAAAAAMGA/KqEcYnNkO0QZr80rmT2l5E0j-4QICZl1QCLcBGAsYHQ/s610/sr.png";
    /**
     * Used as the activity title, the default marquee text and the name stored with the favorite
     * entry.
     */
    String RADIO_NAME = "ANBU FM Hindi";

    /**
     * Built anew each time the equalizer opens, so it always takes the player's current audio
     * session id.
     */
    Equalizer_Fragment equalizerFragment;

    /**
     * Builds the whole screen in one pass: it binds views, wires every handler, creates and
     * prepares the muted player, registers the metadata and call listeners, and reads the favorite
     * state. The other methods rely on fields that are assigned only here, such as player,
     * mediaSource and the bound views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks, so a tap cannot flip the volume before
        // the stream is ready.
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
        // The arc uses the device's own music stream range. For example, a maximum of 15 gives arc
        // positions 0 to 15, mapped one to one onto volume steps, starting at the current level.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        // Arcseekbar   Setting max limit
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(currentVolume);


        Animation progress_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progress_anim);


        Picasso.get().load(RADIO_IMAGE).into(icon);

        // Manage Change The Volume level by Seekbar
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {

                // Flags of 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Puts a new favorites list fragment in its container; Favorites() below then
                // makes that container visible and starts the two-minute return timer.
                nextFragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

                Favorites();


            }
        });


        // equalizer fragment
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        // Starting with the blank fragment leaves the equalizer container empty until the first
        // tap, which matches isEqDailog starting false.
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();



        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag decides which fragment goes into the container, so taps alternate
                // between closing and opening the equalizer.
                if (isEqDailog) {
                    isEqDailog = false;
                    // Activate Blank Fragment
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    isEqDailog = true;
                    // Activate Equalizer Fragment
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    // The equalizer is bound to the player's audio session, so it needs a live
                    // player; the button that reaches this branch becomes visible only in
                    // onTracksChanged.
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();

                    // Hides the player layout behind the equalizer panel and arms the timer that
                    // brings the player view back after two minutes.
                    EqualizerVisible();
                }


            }
        });


        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the player view at once and cancels any pending return timer.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MoreRadios();

            }
        });


        // Resets the activity's shared containers so that a station entered from the list or
        // favorites panel starts on its player view.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);


        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch) {
                    iswave_switch = false;
                    // INVISIBLE rather than GONE, so the wave view keeps its space in the layout.
                    waveView.setVisibility(View.INVISIBLE);

                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);


                }

            }
        });


        // Pausing is done through volume, not play state: the player keeps buffering with
        // playWhenReady true. A tap flips the volume between 0 and 1 and updates isPaused, title
        // polling, the wave animation and the icon together.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Volume 0 means muted, for example before tracks arrive, after a pause tap or
                // after a ringing call, so this branch resumes sound.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;

                    Ready_to_Play.setSelected(true); // Selected state lets the text view marquee
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();                       // Animate music waveform
                    Animation rotate_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate_anim);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();

                    Animation rotate_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotate_anim);

                }
            }
        });
        // The current player is released before the next station's fragment replaces this one, so
        // this stream stops before the next fragment builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                nextFragment = new Hum_safar_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // Animations are set before replace so they apply to this transaction.
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();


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


                nextFragment = new Aasman_Radio_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });

        // Replaces this fragment with a new instance of itself, which rebuilds the player and
        // views from scratch.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextFragment = new ANBU_FM_Hindi_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

                // commit only schedules the transaction, so this release runs before the new
                // instance creates its own player.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });


        // The controller bar is visible only while a panel covers the player, and a tap on it
        // returns to the player view.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContolerView();

            }
        });


        // Initialize the Mobile Ads SDK
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The ad is requested only after SDK initialization completes, which can come
                // after this fragment is gone, hence the activity check inside loadNativeAd.
                loadNativeAd();
            }
        });


        // Create a default RenderersFactory
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        // Measures bandwidth for adaptive track selection
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // Create a default TrackSelectionFactory
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // Create Default a track Selector
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);


        //  Create the default load control
        DefaultLoadControl loadControl = new DefaultLoadControl();


        // Combines the renderers factory, the bandwidth-driven track selector and the load control
        // created above into one player.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);


        // Registering this fragment as the listener is what routes onTracksChanged and
        // onPlayerError here.
        player.addListener(this);


        // Produces DataSource instances
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");


        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Created on the main thread, so media source events would arrive there, but the event
        // listener argument below is null.
        Handler mainHandler = new Handler();

        // This is the MediaSource representing the media to be played
        mediaSource = new ExtractorMediaSource(Uri.parse("http://stream.zeno.fm/dfeeuq493v8uv"), dataSourceFactory, extractorsFactory, mainHandler, null);

        // Prepare the player with the source
        player.prepare(mediaSource);
        // Playback begins as soon as data is ready but at volume zero; onTracksChanged unmutes, so
        // nothing is heard until tracks are known.
        player.setPlayWhenReady(true);
        player.setVolume(0f);


        // Same stream address as the media source, given separately to the metadata reader.
        Uri uri = Uri.parse("http://stream.zeno.fm/dfeeuq493v8uv");


        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> icyHeaders, List<String> icyType, List<String> icyGenre, List<String> icyUserAgent, List<String> icyUrl) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {


                // The title is written twice with a wide gap so the marquee scrolls from one copy
                // straight into the next.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }
        };

        // Only configured here; polling starts when sound is turned on in the play handler or in
        // onTracksChanged.
        AudiostreamMetadataManager.getInstance()                                                       //Ready to play Textview in the music track
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only changes the status text; the player is still prepared, and onPlayerError keeps
        // retrying.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // If a phone call rings during streaming the stream will be muted
        phoneState = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled, and nothing here unmutes when the call ends, so the
                // stream stays muted until the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {


                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();

                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation rotate_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotate_anim);

                    }

                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneState, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // Favorites


        fav_btn = view.findViewById(R.id.fav_btn);

        // The database is named myfavdb; allowMainThreadQueries lets isFavorite, addData and
        // delete run directly in these UI callbacks.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();


        // A result of 1 means this station id is stored; any other value shows the outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1)

        {

            fav_btn.setImageResource(R.drawable.favorite_ic);

        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The entry is built from the same id, image and name whether it is being added or
                // passed to delete.
                FavoriteList favoriteList = new FavoriteList();


                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database, not the icon, decides between adding and removing, so a stale icon
                // cannot make the toggle go the wrong way.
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


        return view;
    }

    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always takes
     * the toast branch.
     */
    private long BackPressedTime;


    /**
     * Returns true only when an active network is connected or connecting and either it is Ethernet
     * or a VPN, or the Wi-Fi or the mobile network also is.
     */
    public boolean isConnected(Context context) {

        /*
         * This method is to check the internet in your phone
         * It is True  if device has an internet and
         * False if your device does not have an internet
         */

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays null if the connectivity service is unavailable, which makes the method return
        // false.
        NetworkInfo activeNetwork = null;
        if (manager != null) {
            activeNetwork = manager.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active VPN network counts even when neither Wi-Fi nor mobile reports
            // connected, while an active Bluetooth network with neither connected returns false.
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }

        }
        return false;

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    /**
     * The player calls this when its tracks change; an empty group array returns at once and
     * leaves the controls as they are.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (trackGroups.length == 0) {
            return;
        }


        // Tracks arriving means the stream is live, so loading ends and the play and equalizer
        // buttons become usable.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);

        Eq_Btn.setVisibility(View.VISIBLE);      // This is Equalizer Button, Beacuse if its not be in a play state Equalizer Button is not displayed.


        DisplayMetrics displayMetrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The wave view is sized from the display metrics each time tracks change.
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
        // Not paused, so the screen switches to the playing state and sound is turned on.
        Animation rotate_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate_anim);
        play.setBackgroundResource(R.drawable.pause_ic);

        // This runs on every track change that has tracks, including after a re-prepare from
        // onPlayerError, so it unmutes unless the user had muted.
        player.setVolume(1f);


        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();

        // Title polling starts only here and in the play handler, that is, only while the stream
        // is audible.
        AudiostreamMetadataManager.getInstance().start();


    }

    @Override
    public void onLoadingChanged(boolean isLoading) {


    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackstate) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Any playback error re-prepares the same source to retry and blocks the controls until
     * onTracksChanged fires again with tracks.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Re-preparing comes first, so the retry is already under way while the UI switches to the
        // blocked state.
        player.prepare(mediaSource);

        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);                  // Play button is not clickable while the player is in error state
        Eq_Btn.setVisibility(View.INVISIBLE);       // This is Equalizer Button


        waveView.speechPaused();

        Animation rotate_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate_anim);


        // With no connection the spinner stays visible; with a connection the station is shown as
        // offline and the spinner hides, though the retry still continues.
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
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * If playWhenReady is still true, only the wave animation resumes, and only when the volume is
     * audible; otherwise the source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }

    }


    /**
     * Releases what onCreateView acquired: the player, title polling, the call listener, the
     * timer, the database and the native ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();

        // The metadata manager is a shared instance, so this stops polling for this stream as
        // well.
        AudiostreamMetadataManager.getInstance().stop();

        if (phoneState != null) {
            TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneState, PhoneStateListener.LISTEN_NONE);
            }
        }

        if (timer != null) {
            timer.cancel();
        }
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }


    }


    /**
     * Two presses within 3000 ms open the exit dialog; a single press shows a hint and opens the
     * radio list panel. Both paths return false.
     */
    @Override
    public boolean onBackPressed() {


        // For example, a press at 10000 ms stores 10000; a second press at 12500 gives 13000 >
        // 12500 and opens the dialog, while one at 13500 does not.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {


            // Cancels the return timer that the first press started through MoreRadios.
            timer.cancel();
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());                            // exit alert dialog box
            View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);


            Button id_exit_pos_btm = mView.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btn = mView.findViewById(R.id.id_exit_neg_btm);
            TextView id_exit_neutral_btn = mView.findViewById(R.id.bt_review);
            TextView id_exit_title = mView.findViewById(R.id.id_exit_title);
            TextView id_exit_message = mView.findViewById(R.id.id_exit_message);


            TemplateView template = mView.findViewById(R.id.my_template);

            // The review text view is relabelled as Stop, and tapping it finishes the activity.
            id_exit_neutral_btn.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {

                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);


            }
            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            alert.setView(mView);
            final AlertDialog alertDialog = alert.create();
            // Taps outside do not dismiss the dialog, so it closes through one of its three
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the app to the home screen with the stream still playing, and restores
                    // the player view for when the user returns.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);

                    ContolerView();

                    // Every button destroys the ad, and a new one is requested only when
                    // onCreateView runs again, so later dialogs in this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            // Closes the dialog and stays on this station.
            id_exit_neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Finishes the activity, which ends playback through onDestroy.
            id_exit_neutral_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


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
        // Recorded after either branch, so the three-second window is measured from the latest
        // press; another quick press after the dialog opens shows it again.
        BackPressedTime = System.currentTimeMillis();


        return false;


    }

    /**
     * Holds at most one loaded ad: a new one destroys the old before replacing it, and each exit
     * path destroys it.
     */
    NativeAd mNativeAd;

    // Load AdMob Native Ad

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // Destroys the previous ad before storing the new one, so only one is
                        // held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;


                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Ignored; the exit dialog is shown without an ad
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Shows the activity's radio list container, hides the player, favorites and equalizer views,
     * shows the controller bar, and arms a 120000 ms timer to restore the player view.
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

        // Each call cancels the timer held in the field before replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // Return to the player view after two minutes
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The task runs on the timer's background thread, so it checks that the fragment
                // is still visible and posts the view changes to the UI thread.
                if (isVisible()) {
                    Activity activity = getActivity();

                    activity.runOnUiThread(new Runnable() {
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
     * Same pattern as MoreRadios but for the favorites container; it leaves EqRelative as it is.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);


        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);

        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);


        // Each call cancels the timer held in the field before replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Same visibility check and UI-thread hand-off as in MoreRadios.
                if (isVisible()) {
                    Activity activity = getActivity();

                    activity.runOnUiThread(new Runnable() {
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
     * Shows the equalizer panel in place of the player with the same two-minute return timer.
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


        // Each call cancels the timer held in the field before replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (isVisible()) {
                    Activity activity = getActivity();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            // Only this return timer hides the equalizer panel. The equalizer
                            // fragment stays in its container and isEqDailog stays true, so the
                            // next tap on the button closes it.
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
     * Restores the player view at once and cancels the pending timer without starting a new one;
     * the next panel method replaces the cancelled timer.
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
