/*
 * Plays one internet radio stream inside a host activity, using ExoPlayer for audio, a stream
 * metadata reader for the current title, a Room database for a favourite flag and an AdMob native
 * ad for the exit dialog. onCreateView builds the player, which starts loading at once but muted;
 * onTracksChanged unmutes it once the stream delivers tracks, and onPlayerError re-prepares the
 * same source to retry. Play, pause and incoming calls only change the player volume, so the
 * stream keeps downloading while silent. The panel helpers swap which activity and fragment views
 * are visible and share one Timer that returns to the player panel after two minutes, while
 * onDestroy releases the player, call listener, database and ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_3;

import android.annotation.SuppressLint;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_Networks_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host activity calls onBackPressed through IOnBackPressed, and player events reach this class
 * because onCreateView registers it with player.addListener(this).
 */
public class Radiocity_ISHQ_Fragment extends Fragment implements IOnBackPressed, Player.EventListener {

    /**
     * Layout containers whose visibility the panel helpers switch between the player, equalizer,
     * favourites and more-radios views.
     */
    RelativeLayout contoler, Eq_Btn, PlayLayout, EqRelative, favorite_list_icn, fv_fvlsticn_rdolsticn,radio_list_icon,refresh,progressbar;
    AudioManager audioManager;
    TextView Ready_to_Play;
    FragmentManager fm;
    ArcSeekBar arcSeekBar;
    FragmentTransaction ft;
    Button play,eq_back_arrow;
    WaveView waveView;
    /**
     * Wall-clock time in milliseconds of the last back press, 0 until the first press, used to
     * detect a second press within 3 seconds.
     */
    private long BackPressedTime;
    /**
     * isEqDailog is true while the equalizer fragment occupies the EqualizerFragment container;
     * iswave_switch tracks the wave toggle and starts false.
     */
    private Boolean isEqDailog = false, iswave_switch = false;
    ImageView waveSwitch, icon,fav_btn;
    Fragment fr;
    RelativeLayout fav_btn_layout;
    /**
     * Created in onCreateView and set to null whenever it is released by forward, backward,
     * refresh or onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can call prepare again on the same stream without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * Latest loaded native ad, shown in the exit dialog; a newly loaded ad destroys and replaces
     * the previous one.
     */
    NativeAd mNativeAd;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible; each cancels the prior timer before
     * scheduling its own, and ContolerView cancels it.
     */
    Timer timer;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    Equalizer_Fragment equalizerFragment;
    ProgressBar progressbar1;
    /**
     * Key of this station's row in the favourites table, used both to query and to write the row.
     */
    int id = 140;
    /**
     * Loaded into the station icon and also stored in the favourites row together with RADIO_NAME.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-UZ1lYf1Grls/XZHh8RVP_yI/AAAAAAAAK54/N-gcbjs0VfsOIC2tU6MJsW2OuuJn6xavQCLcBGAsYHQ/s1600/ty.png";
    String RADIO_NAME = "Radiocity ISHQ";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
        contoler = rootView.findViewById(R.id.controler);
        PlayLayout = rootView.findViewById(R.id.PlayLayout);
        play = rootView.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged confirms the stream has tracks, so the volume
        // toggle cannot run before playback exists.
        play.setEnabled(false);
        progressbar = rootView.findViewById(R.id.progress);
        Ready_to_Play = rootView.findViewById(R.id.Ready_to_Play);
        refresh = rootView.findViewById(R.id.refresh);
        icon = rootView.findViewById(R.id.icon);
        waveView = rootView.findViewById(R.id.wave);
        arcSeekBar = rootView.findViewById(R.id.arcseek);
        Eq_Btn = rootView.findViewById(R.id.eq_btn);
        EqRelative = rootView.findViewById(R.id.EqRelative);
        eq_back_arrow = rootView.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootView.findViewById(R.id.progress1);

        //volume control through the ArcSeekBar
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range matches the music stream's own volume steps; with a maximum of 15 and a
        // current volume of 7, the arc shows 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // The rotating progress animation runs from creation; nothing in this class stops it.
        progressbar1.startAnimation(anim);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each arc position maps directly to a volume step, and flags of 0 change the
                // music stream volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        //RelativeLayout favorite_list_icn to go to Favorite_List Fragment
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favourites list into its container, then Favorites() makes that
                // container visible and starts the two-minute return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });


        //To pass a blank fragment
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        // A blank fragment fills the equalizer container at start, matching isEqDailog being false
        // so the first tap on the equalizer button opens it.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        //RelativeLayout eq_Btn button click to show and hide equilizer dialog
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag decides the toggle direction: true closes the equalizer by swapping in
                // a blank fragment, false opens it.
                if (isEqDailog) {
                    isEqDailog = false;
                    //To pass a blank fragment
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {

                    //Implement Equalizer
                    isEqDailog = true;
                    // The equalizer is bound to this player's audio session id, so it shapes only
                    // this stream's output and needs the player to exist when tapped.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and schedules the automatic return to the player
                    // view after two minutes.
                    EqualizerVisible();
                }

            }
        });

        //Equalizer_fragment back arrow button
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns straight to the player panel and cancels any pending return timer.
                ContolerView();
            }
        });

        //RelativeLayout radio_list_icon to show the more radios list
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the more-radios panel with its two-minute return timer.
                MoreRadios();
            }
        });

        getActivity().setTitle(RADIO_NAME);

        // Hides the more-radios and favourites containers another station fragment may have left
        // open, so the player panel is shown first.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = rootView.findViewById(R.id.wave_Switch);


        //This is to show and hide wave in fragment
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between invisible and visible; the first tap shows the wave because the
                // flag starts false.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });


        //this to play and pause the radio
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 is the paused state: play and pause only mute or unmute, so the stream
                // keeps buffering and resumes without reconnecting.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title polling restarts only while audible and is stopped again on pause.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Pausing mutes rather than stopping the player, and isPaused records it so a
                    // later onTracksChanged keeps the stream muted.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);
                }
            }
        });

        //forward
        (getActivity().findViewById(R.id.forward)).setOnClickListener(new View.OnClickListener() {
            // The forward and backward buttons belong to the activity, so each station fragment
            // overwrites their listeners when its view is created.
            @Override
            public void onClick(View view) {
                //to stop player
                if (player != null) {
                    // The player is released before the next station replaces the container, so
                    // two streams never play at once.
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Desi_Networks_Fragment();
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
                //to stop player
                if (player != null) {
                    // Same release as forward, before the previous station's fragment is shown.
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Udit_Narayan_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        //refresh Last radio
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh replaces this fragment with a fresh instance that builds its own player,
                // then releases the current one.
                fr = new Radiocity_ISHQ_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                //to stop last player
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        // Tapping the controller strip returns to the player panel immediately.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });
        //native Adds
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        //Ready to play
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Builds a player with an adaptive track selector driven by a bandwidth meter and default
        // renderers and loading.
        AdaptiveTrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getActivity().getApplicationContext()), new DefaultTrackSelector(adaptiveTrackSelection), new DefaultLoadControl());
        player.addListener(this);
        // The string is the user agent sent with the stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The extractor source reads the progressive stream; the event handler is given with a
        // null listener, so no source events are reported.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://prclive4.listenon.in/Ishq"),
                dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);

        // Play-when-ready starts loading at once, but volume 0 keeps it silent until
        // onTracksChanged unmutes it.
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        // Same address as the audio source, read separately for stream title metadata.
        Uri mStreamUrl = Uri.parse("https://prclive4.listenon.in/Ishq");
        OnNewMetadataListener mMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(@NonNull String uri, @NonNull String streamTitle) {
                // The new title is written twice with a wide gap of spaces between the copies.
                Ready_to_Play.setText(streamTitle+"                                                                         "+ streamTitle);

            }

            @Override
            public void onNewHeaders(@NonNull String aKey, @NonNull List<String> aElements, @NonNull List<String> aHeaders, @NonNull List<String> aHeader, @NonNull List<String> aHeaderTrimmed, @NonNull List<String> aTokens) {

            }
        };

        // Configures the shared metadata manager; polling begins only when start() is called from
        // onTracksChanged or a play tap.
        AudiostreamMetadataManager.getInstance()
                .setUri(mStreamUrl)
                .setOnNewMetadataListener(mMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Without a connection the status line turns red at once instead of waiting for a player
        // error.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // For Call interruption...........................
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call mutes the radio; other call states do nothing, so it stays
                // muted after the call until play is tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Registered here and unregistered with LISTEN_NONE in onDestroy.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //to add to favorites Implementation
        fav_btn = rootView.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so the favourite lookups below run synchronously on the
        // UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this station's id is stored as a favourite, which selects the filled
        // heart icon.
        int isfav = favoriteDatabase.favoriteDao().isFavorite(id);

        if (isfav == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        //to add to favorites Implementation
        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is built the same way for add and delete, keyed by id.
                FavoriteList favlist = new FavoriteList();
                String image = RADIO_IMAGE;
                String radioname = RADIO_NAME;

                favlist.setId(id);
                favlist.setImage(image);
                favlist.setName(radioname);

                // The flag is read again at tap time, so the toggle follows the database rather
                // than the icon.
                int isfav = favoriteDatabase.favoriteDao().isFavorite(id);
                if (isfav != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favlist);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favlist);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return rootView;
    }


    //this isConnected method for internet connection
    public boolean isConnected(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (null != activeNetwork) {

            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                {
                    // With an active Ethernet network and Wi-Fi and mobile both down, the last two
                    // checks still return true.
                    return null != mobileNetwork && mobileNetwork.isConnectedOrConnecting() || null != wifiNetwork && wifiNetwork.isConnectedOrConnecting()
                            || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
                }
            }
        }
        return false;
    }

    //On play station...
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list means nothing playable yet, so the loading UI stays as it is.
        if (trackGroups.length == 0) {
            return;
        }
        // Tracks mean the stream is live: the spinner hides and play and equalizer become usable.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The wave view needs the display metrics before speechStarted can animate it.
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
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(anim);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what makes the first connection audible; it is skipped above while
        // isPaused is true.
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

    //On error Station....
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-preparing the same source retries the stream; a later success arrives through
        // onTracksChanged, which restores the controls.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);
        // The connection check chooses the message: no network gives the internet failure text,
        // otherwise the station is reported offline and the spinner hides.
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
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    //Which is help to back in stop state
    @Override
    public void onResume() {
        super.onResume();
        // If play-when-ready is still set the stream is kept running and the wave restarts only
        // when audible; otherwise the source is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        } else player.prepare(mediaSource);
    }

    //Releases the player and cancels the pending timer
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the player, then removes the call listener, metadata polling,
        // database and ad owned by this fragment.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null)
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

    //On back pressed in tab layouts
    @Override
    public boolean onBackPressed() {
        // With a press at 10000 ms, a second one at 12000 gives 13000 > 12000 and opens the
        // dialog; one at 14000 gives 13000 > 14000, false, and shows the toast.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The very first press always takes the else branch, whose MoreRadios call creates the
            // timer, so it exists when this branch runs.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button exitpositive = view.findViewById(R.id.id_exit_pos_btm);
            final Button exitnegative = view.findViewById(R.id.id_exit_neg_btm);
            final TextView stop = view.findViewById(R.id.bt_review);
            final TextView exittitle = view.findViewById(R.id.id_exit_title);
            final TextView exitmessage = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);

            stop.setText("Stop");
            // The ad template stays hidden unless a native ad has already loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            exittitle.setText(R.string.app_name);
            exitmessage.setText(R.string.Background_play_massage);


            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Touches outside cannot dismiss the dialog; only its three buttons close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            exitpositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Going to the home screen leaves this activity and its player alive, so the
                    // radio continues in the background.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            exitnegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Stop finishes the activity, which leads to onDestroy releasing the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            // A single press does not leave; it opens the more-radios panel and asks for a second
            // press.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated after both branches, so the 3-second window is measured from the latest press.
        BackPressedTime = System.currentTimeMillis();
        // Returns false in both branches.
        return false;
    }

    //Admob native ad loading
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources, so the fragment must be attached for
        // getString.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad arriving after the activity is gone is destroyed at once instead
                        // of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                        } else {
                            // Any earlier ad is destroyed before the field is replaced, so only
                            // one native ad is held.
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;

                        }
                    }
                });

        // Load failures are ignored, leaving mNativeAd null so the exit dialog hides its template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the more-radios container and hides the player panel, wave, equalizer and favourites
     * views.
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
        // The Timer runs on its own thread, so the view changes are posted back with
        // runOnUiThread. The previous timer is cancelled before the field is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // After 120000 ms, two minutes, the task restores the player panel if the fragment is
        // still visible.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread, so visibility is checked there and the view
                // changes are posted with runOnUiThread.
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
     * Same swap as MoreRadios but for the favourites container, with the same two-minute return.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        // The previous timer is cancelled so only the newest panel's return task remains pending.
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
     * Shows the equalizer panel over the player view, with the same two-minute return that also
     * hides the equalizer again.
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
                            // The equalizer panel is hidden on return, but the equalizer fragment
                            // and isEqDailog stay as they are.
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
     * Restores the player panel at once and cancels the pending return timer so it does not fire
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
