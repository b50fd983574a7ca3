/*
 * Plays one internet radio stream inside a fragment, where "play" and "pause" only toggle the
 * player volume between 1 and 0 while the stream keeps buffering. onCreateView finds the views,
 * wires every click handler, and builds an ExoPlayer that starts playing muted. It also registers
 * a stream-title listener and a phone-call listener. onTracksChanged then reveals the controls and
 * unmutes, and onPlayerError re-prepares the same media source and shows a no-internet or offline
 * message; the shared isPaused flag carries the user's choice across these retries. Helper methods
 * swap the player layout for the station list, the favorites list or the equalizer panel, each
 * arming one shared Timer that switches back after 120000 ms, and onDestroy releases the player,
 * listeners, database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Calm_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 */
public class Sangeet_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    ProgressBar progressbar1;
    RelativeLayout progressbar,Eq_Btn,contoler,EqRelative,PlayLayout,refresh,radio_list_icon,favorite_list_icn,fv_fvlsticn_rdolsticn,fav_btn_layout;
    private SimpleExoPlayer player;
    /**
     * isEqDailog records whether the equalizer fragment, rather than a Radio_BlankFragment, fills
     * the equalizer container, and Eq_Btn flips it. iswave_switch starts false and is flipped by
     * waveSwitch to hide or show the wave view.
     */
    private Boolean isEqDailog=false , iswave_switch=false;
    WaveView waveView;
    ImageView waveSwitch , icon , fav_btn;
    /**
     * One timer is shared by MoreRadios, Favorites and EqualizerVisible, and each cancels the
     * previous one before scheduling, so at most one return-to-player task is pending.
     * ContolerView and onDestroy cancel it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    Equalizer_Fragment equalizerFragment;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always takes
     * the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    Button play , eq_back_arrow;
    TextView Ready_to_Play;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * Holds the latest loaded native ad. loadNativeAd destroys any ad it replaces, the exit dialog
     * shows it, and every dialog button and onDestroy destroy it and set it to null.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the same stream again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * Built with main-thread queries allowed, so the favorite lookups and writes below run
     * synchronously on the UI thread.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station's row in the favorites table, used for the lookup, insert and delete.
     */
    int id = 16;
    /**
     * Loaded into the icon by Picasso and stored in the favorites row together with RADIO_NAME.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-qVipDa8YQKg/XHGMDakvJ3I/AAAAAAAAJ6c/jburaPhFS-QUBn4UuYRX1Zp4L5w08e0kgCLcBGAs/s1600/fs.png";
    /**
     * Used as the activity title, as the text of Ready_to_Play whenever playback starts, and as
     * the favorite's name.
     */
    String RADIO_NAME = "Sangeet FM";


    public Sangeet_FM_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees real tracks, so the volume toggle cannot
        // run while the stream is still loading.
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


        // The arc's range mirrors the music stream: on a device with a maximum index of 15 and a
        // current index of 7, the arc gets max 15 and progress 7.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animFirst = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animFirst);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {

                // Writes the arc position directly as the music volume index; flags 0 means the
                // system volume panel is not shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i, 0);

            }
        });


        // Replaces the favorites container with a fresh Favorite_List_Fragment and then shows it
        // through Favorites, which also arms the two-minute return timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the platform fragment manager's back stack, which is separate from the
                // support manager that commits these transactions.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();


            }
        });

        // At startup the equalizer container gets a blank fragment, which matches isEqDailog being
        // false.
        Radio_BlankFragment Radio_BlankFragmentr = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, Radio_BlankFragmentr);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap shows the equalizer and a second tap swaps the blank fragment back
                // in, with a toast saying so.
                if (isEqDailog) {

                    isEqDailog = false;

                    Radio_BlankFragment Radio_BlankFragmentr = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, Radio_BlankFragmentr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {

                    isEqDailog = true;

                    // The equalizer is bound to the player's audio session id when tapped. The
                    // player is created further down in onCreateView, before any tap can arrive.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel over the player layout and arms the timer that
                    // hides it again.
                    EqualizerVisible();

                }


            }
        });


        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();

            }
        });

// Home
        getActivity().setTitle(RADIO_NAME);
        // Home state: the activity-level station list and favorites containers are hidden, and the
        // placeholder and icon row are shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the wave view between INVISIBLE and VISIBLE, so it keeps its space in
                // the layout while hidden.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

//Play Button


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button


                if (player.getVolume() == 0) {

                    // do something if player not playing
                    player.setVolume(1.0f);
                    // Clearing isPaused lets a later error retry come back unmuted in
                    // onTracksChanged.
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.parseColor("#FFFFFF"));
                    Ready_to_Play.setText(RADIO_NAME);
                    // Stream-title polling runs only while the stream is audible and is stopped
                    // again on mute.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animRotate);
                    play.setBackgroundResource(R.drawable.pause_ic);


                } else {
                    // do something if player playing
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animFirst = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animFirst);


                }

            }


        });


        // The forward and backward buttons belong to the activity layout, so each newly created
        // station fragment registers its own listener on them. The player is released before the
        // container is replaced with the next station, sliding right to left.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets player to null after release, so the null checks in the call listener and
                // onDestroy skip it.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }


                fr = new Radio_Namkin_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });

        // Same as forward, but it opens the previous station with the opposite slide animation.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Calm_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });


        // Reloads by replacing the container with a new instance of this class, which builds a new
        // player and listeners, and releases the current player.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                fr = new Sangeet_FM_Fragment();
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


        // Tapping the controller area returns to the player layout and cancels the pending timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContolerView();
            }


        });

// Ads Loading
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // Ads are requested only after the SDK reports initialization, and loadNativeAd checks
            // that the fragment is still attached.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();

            }
        });


//Player Initialize


        DefaultRenderersFactory renderersFactory
                = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory trackSelectionFactory
                = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector
                = new DefaultTrackSelector(trackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        // This ExoPlayer setup uses a default bandwidth meter, an adaptive track selector and a
        // default load control.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector,loadControl);

        // This fragment receives the player events, and onTracksChanged and onPlayerError drive
        // the UI from them.
        player.addListener(this);

// Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory
                = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler handler = new Handler();

// This is the MediaSource representing the media to be played.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://stream.zenolive.com/yb2cah8rs74tv"),dataSourceFactory,extractorsFactory,handler,null);


// Prepare the player with the source.
        player.prepare(mediaSource);

        // The stream starts playing at volume 0, so it buffers silently until onTracksChanged
        // unmutes it; muting instead of pausing keeps the live stream running.
        player.setPlayWhenReady(true);
        player.setVolume(0f);


        // The same stream address is given to the metadata manager, which reads stream titles on
        // its own connection, separate from ExoPlayer.
        Uri uri = Uri.parse("http://stream.zenolive.com/yb2cah8rs74tv");

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override

            public void onNewHeaders(String headers, List<String> icyHeader, List<String> icyBr, List<String> icyNotice1, List<String> icyNotice2, List<String> icyUrl) {
                //Update headers, if you are dealing with Icy headers
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {


                // Each new title replaces the station name that the play handler and
                // onTracksChanged wrote.
                Ready_to_Play.setText(streamTitle+
                        "                                                                         " + streamTitle);


                //Update the various textViews
            }

        };

        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // When offline at startup, a red message is shown while the player still tries to prepare;
        // onPlayerError will rewrite the text later.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // A ringing call mutes the stream exactly as a pause tap does and sets isPaused, so a
        // retry stays muted. Nothing here unmutes it when the call ends; the user taps play again.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    // The listener stays registered until onDestroy, but forward, backward and
                    // refresh may already have released the player and set it to null.
                    if (player != null) {

                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animFirst = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animFirst);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
        // The listener is registered for call state only and is removed with LISTEN_NONE in
        // onDestroy.
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        fav_btn = view.findViewById(R.id.fav_btn);
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 shows the filled heart; any other value shows the outline.
        int isFav = favoriteDatabase.favoriteDao().isFavorite(id);
        if (isFav == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        // Builds the row from id, image and name, then queries the database again instead of
        // trusting the icon, so the toggle follows what is actually stored.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                FavoriteList favoriteList = new FavoriteList();
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                int isFav = favoriteDatabase.favoriteDao().isFavorite(id);
                if (isFav == 1) {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // Deletes using an entity built with this station's id, then shows a toast.
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }


            }
        });


        return view;
    }

    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or mobile network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        // If there is no ConnectivityManager, activeNetwork stays null and the method returns
        // false.
        if (cm != null) activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Wi-Fi and mobile are each checked on their own, and either one connected or
            // connecting is enough. For example, an active Bluetooth tether with Wi-Fi and mobile
            // both down is neither Ethernet nor VPN, so the result is false.
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() ||
                    wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Taken as the sign that the stream is ready: it hides the spinner, enables the controls and
     * unmutes. It runs on every track change that has tracks, including after onPlayerError
     * re-prepares, so a recovered stream comes back unmuted unless it was paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the loading state set by onPlayerError in place.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is initialized from the current display metrics each time tracks arrive.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        waveView.initialize(displayMetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.parseColor("#FFFFFF"));
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        //Play
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animRotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what turns the silent startup or retry into audible playback.
        player.setVolume(1.0f);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.parseColor("#FFFFFF"));
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Title polling starts only on this audible path, matching the play handler.
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }


    /**
     * Errors are handled by preparing the same source again at once, so while the station stays
     * down each failed attempt leads to another one. Meanwhile play is blocked, the equalizer
     * button is hidden and the icon zooms out.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {


//player error tracking and reload

        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animFirst = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animFirst);


        // With no network the spinner stays visible during retries. With a network but a failing
        // stream, the message is set to offline and the spinner is hidden.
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
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // playWhenReady is set at startup and never set to false in this class, so this branch
        // only restarts the wave animation, unless muted. The stream was only muted, never paused.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);


        } else {

            // Prepares the saved source again whenever playWhenReady has become false.
            player.prepare(mediaSource);
        }
    }

    /**
     * Tears down in order: releases the player if navigation has not already done so, stops the
     * wave, cancels any pending timer task, unregisters the call listener, stops title polling,
     * closes the database and destroys the held ad.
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
        if( timer != null)
            timer.cancel();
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

    /**
     * Back uses two taps. A press more than 3000 ms after the previous one shows a toast and opens
     * the station list. A press within 3000 ms opens the exit dialog. For example, a press at
     * 10000 ms followed by one at 12500 ms opens the dialog, since 12500 is less than 13000.
     */
    @Override
    public boolean onBackPressed() {


        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is non-null here, because the first press always takes the else branch and
            // MoreRadios creates the timer there.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getLayoutInflater();
            View openExitDialog = inflater.inflate(R.layout.exit_dialog_box, null);
            Button dialogBntYes = openExitDialog.findViewById(R.id.id_exit_pos_btm);
            Button dialogBntNo = openExitDialog.findViewById(R.id.id_exit_neg_btm);
            TextView dialogBntReview = openExitDialog.findViewById(R.id.bt_review);
            TextView dialogTxtTitle = openExitDialog.findViewById(R.id.id_exit_title);
            TextView dialogTxtMessage = openExitDialog.findViewById(R.id.id_exit_message);
            TemplateView template = openExitDialog.findViewById(R.id.my_template);
            // The extra text button is relabeled and finishes the activity, while the yes button
            // only sends the user to the home screen; nothing here stops the player.
            dialogBntReview.setText("Stop");
            // The ad template is hidden unless an ad has already been loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            dialogTxtTitle.setText(R.string.app_name);
            dialogTxtMessage.setText(R.string.Background_play_massage);

            builder.setView(openExitDialog);
            final AlertDialog alertDialog = builder.create();
            // Outside touches do not close the dialog, so it is meant to be closed through its
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            dialogBntYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // Once destroyed, no ad appears in later dialogs, because loadNativeAd runs
                    // only from the initialization callback in onCreateView.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();

                }
            });
            dialogBntNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            dialogBntReview.setOnClickListener(new View.OnClickListener() {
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
        BackPressedTime = System.currentTimeMillis();
        return false;
    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys the previous ad before keeping the new one, so only one ad is
                        // held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    // A failed load is ignored; mNativeAd keeps its old value, and
                                    // the dialog hides the template when it is null.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Shows the activity's station list in place of the player layout and schedules a return to
     * the player after 120000 ms, two minutes.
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
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the timer's background thread, so the view changes are posted
                // to the UI thread, and only while the fragment is still visible.
                if (isVisible()) {

                    getActivity().runOnUiThread(new Runnable() {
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
     * Same pattern as MoreRadios, but it shows the favorites container, with the same two-minute
     * return.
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
     * Same pattern again, for the equalizer panel; the timed return also hides EqRelative.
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
     * Returns to the player layout at once and cancels the pending timer, so no later task
     * switches the layout again.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility((View.VISIBLE));
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null)
            timer.cancel();

    }


}
