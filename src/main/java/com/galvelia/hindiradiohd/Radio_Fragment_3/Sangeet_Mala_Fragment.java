/*
 * Plays one internet radio stream in a screen that also controls volume, favorites, an equalizer
 * panel and an exit dialog. onCreateView builds an ExoPlayer that starts muted. onTracksChanged
 * unmutes it once tracks arrive, and onPlayerError prepares the same source again after a failure.
 * The play button and a ringing call only switch the volume between 0 and 1 and start or stop the
 * shared stream-title reader, so the stream never stops while the fragment lives. The panels for
 * more radios, favorites and the equalizer each hide the player view and start a 120 second timer
 * that restores it, while ContolerView restores it at once and cancels that timer.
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
 * Registered with the player through addListener(this), so every ExoPlayer callback below runs on
 * this fragment; onBackPressed is called from the hosting activity through IOnBackPressed.
 */
public class Sangeet_Mala_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Layout groups switched between the player view and the side panels; contoler is visible only
     * while a panel is open, and tapping it returns to the player through ContolerView.
     */
    RelativeLayout favorite_list_icn,fv_fvlsticn_rdolsticn,contoler,Eq_Btn,fav_btn_layout,progressbar,refresh,radio_list_icon,EqRelative,PlayLayout;
    private SimpleExoPlayer player;
    Button play,eq_back_arrow;
    ImageView fav_btn,icon,waveSwitch;
    TextView Ready_to_Play;
    WaveView waveView;
    /**
     * Wall-clock time in milliseconds of the previous back press; it starts at 0, so the first
     * press always takes the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    /**
     * fm, ft and fr are scratch fields that every click handler overwrites before committing its
     * own transaction; no state is carried between handlers through them.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ProgressBar progressbar1;
    AudioManager audioManager;
    /**
     * Most recent native ad from loadNativeAd, shown in the exit dialog; it is destroyed when a
     * newer ad replaces it, when any dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * One Timer per opened panel; each panel method cancels the previous one before creating a new
     * one, so at most one restore is pending.
     */
    Timer timer;
    Equalizer_Fragment equalizerFragment;
    ArcSeekBar arcSeekBar;

    /**
     * Kept as a field so onPlayerError and onResume can prepare the very same stream again without
     * rebuilding it.
     */
    private MediaSource mediaSource;

    /**
     * iswave_switch starts false, so the first tap on the wave switch shows the wave; isEqDailog
     * is true while the equalizer fragment, not the blank one, fills the equalizer container.
     */
    private Boolean iswave_switch= false,isEqDailog=false;
    /**
     * Key of this station in the favorites table; isFavorite, addData and the FavoriteList passed
     * to delete all use this same value.
     */
    int id=117;

    /**
     * The image is loaded into the station icon and stored with a favorite; the name becomes the
     * activity title and is the text restored to Ready_to_Play whenever playback starts or
     * resumes.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-yZjcBotpa4I/XZHh1N_mn2I/AAAAAAAAK4U/dwFKA1t-sGM47B8zabC0A2bRQa0JzJqYQCLcBGAsYHQ/s1600/hu.png",RADIO_NAME = "Sangeet Mala";


    /**
     * Inflates the layout, wires every listener, then builds the player, the metadata reader, the
     * call listener and the favorites database. Listeners that use the player are attached before
     * the player exists, which works because clicks are handled only after this method returns.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn= rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn= rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
        contoler=rootView.findViewById(R.id.controler);
        PlayLayout=rootView.findViewById(R.id.PlayLayout);
        play=rootView.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks, so the play toggle can never run on
        // a stream that has not loaded.
        play.setEnabled(false);
        progressbar=rootView.findViewById(R.id.progress);
        Ready_to_Play=rootView.findViewById(R.id.Ready_to_Play);
        refresh=rootView.findViewById(R.id.refresh);
        icon=rootView.findViewById(R.id.icon);
        waveView=rootView.findViewById(R.id.wave);
        arcSeekBar= rootView.findViewById(R.id.arcseek);
        Eq_Btn=rootView.findViewById(R.id.eq_btn);
        EqRelative = rootView.findViewById(R.id.EqRelative);
        eq_back_arrow= rootView.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootView.findViewById(R.id.progress1);
        audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range is the music stream's own maximum, so each arc step is one system volume
        // step; for a maximum of 15, progress 8 sets volume 8.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(mAnimation);

        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the music volume without showing the system volume panel or
                // playing a feedback sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the favorites list in its container, then Favorites() hides the player
                // view and starts the restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        ///////Dummy Fragment/////////
        Fragment radio_blankFragment= new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        ///////Dummy Fragment/////////

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the container between the blank fragment and a fresh equalizer,
                // so repeated taps alternate between hiding and showing it.
                if(isEqDailog)
                {
                    isEqDailog=false;

                    Fragment radio_blankFragment= new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
                else {
                    isEqDailog=true;
                    // The equalizer is bound to the player's audio session, so it affects only
                    // this stream and needs the player created further down in this method.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Besides showing the panel, this starts the 120 second timer whose restore
                    // hides the panel again but leaves isEqDailog true.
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
        // Resets the activity's shared panels each time this station's view is created, so a panel
        // left open by the previous station does not cover the player.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch=rootView.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iswave_switch)
                {
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Pause and play only change the volume; the player keeps running while muted, so resuming
        // needs no new prepare.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is the paused state, since this handler, the call listener and
                // onTracksChanged set only 0f or 1f.
                if(player.getVolume()==0)
                {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(mAnimation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else
                {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(mAnimation);
                }
            }
        });

        // The player is released before the next station replaces this one, so two streams never
        // play at once.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null)
                {
                    player.stop();
                    player.release();
                    player=null;
                }
                fr = new Bollywood_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (player != null)
                {
                    player.stop();
                    player.release();
                    player=null;
                }
                fr = new Bolly_bop_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Recreates this same station as a new fragment, which builds a new player; the old player
        // is released here so only the new one plays.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Sangeet_Mala_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container,fr);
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
                ContolerView();
            }
        });
        // Ads are requested only after the SDK reports that initialization has finished.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        final DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        // Create the player
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        com.google.android.exoplayer2.trackselection.TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();

        // The track selector and load control are the library defaults; only the renderers use the
        // application context.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);


        // Without this registration onTracksChanged would never unmute the stream and
        // onPlayerError would never retry.
        player.addListener(this);

// Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

// This is the MediaSource representing the media to be played.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
         // The stream is read through the default extractors; the null listener means load events
         // reach only the player's own callbacks.
         mediaSource = new ExtractorMediaSource(Uri.parse("http://sgm.kloud.xyz:8030/radio.mp3")
                , dataSourceFactory, extractorsFactory, handler, null);
        // Playback starts as soon as the stream is ready but at volume 0, so nothing is heard
        // until onTracksChanged has set up the controls and unmuted it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);
        // The title reader opens the same stream address as the player, separately from it.
        Uri streamUri = Uri.parse("http://sgm.kloud.xyz:8030/radio.mp3");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            // Invoked whenever "Ice-"/"icy-" stream metadata headers are received.
            @Override
            public void onNewHeaders(String tag, List<String> streamHeaders, List<String> messagesHeaders,
                                     List<String> metadataHeaders, List<String> tagsHeaders, List<String> errorsHeaders) {
            }

            // Invoked when values of the "icy title" and "icy url" metadata elements are set or changed.
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between, inside the
                // TextView that setSelected(true) lets scroll.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }



        };
        // The reader is a shared singleton configured here but started and stopped only by
        // onTracksChanged, the play toggle, the call listener and onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(streamUri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // This only shows a message; the player was still prepared, and its failure later reaches
        // onPlayerError, which repeats the connectivity check.
        if(!isConnected(getActivity()))
        {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // Only a ringing call is handled: it mutes the stream and shows the paused state, and no
        // later call state unmutes it, so the user has to tap play again.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    // The player may already have been released by a station switch while this
                    // listener is still registered.
                    if(player!=null){
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(mAnimation);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // Registered for call state here and removed in onDestroy with LISTEN_NONE, so the
        // listener lives exactly as long as this fragment.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn=rootView.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed so isFavorite, addData and delete can run directly
        // inside view setup and click handlers.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // isFavorite returns 1 when this station's id is stored; any other value shows the empty
        // heart.
        if(favoriteDatabase.favoriteDao().isFavorite(id)==1)
        {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else
        {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout=rootView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same object is built for both branches; it is inserted when the id is absent
                // and passed to delete when present.
                FavoriteList favoriteList = new FavoriteList();
                String Img = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(Img);
                favoriteList.setName(name);
                // Checks the database rather than the icon, so the toggle stays correct even if
                // the icon and the table disagree.
                if(favoriteDatabase.favoriteDao().isFavorite(id)!=1)
                {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or a Wi-Fi or mobile network is also connected or connecting.
     */
    public boolean isConnected(Context context) {
        // For example, an active Wi-Fi connection returns true through the Wi-Fi check, while an
        // active network of some other type, with Wi-Fi and mobile both down, returns false; a
        // missing connectivity service or no active network also returns false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnectedOrConnecting()) {
                    NetworkInfo wifi = connectivity
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobile = connectivity
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if ((mobile != null && mobile.isConnectedOrConnecting())
                            || (wifi != null && wifi.isConnectedOrConnecting())
                            || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Runs when the player finishes reading the stream's tracks, which is the signal that loading
     * succeeded, both on first load and after a retry from onPlayerError.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list means nothing is playable yet, so the loading state with its spinner
        // and disabled play button is kept.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current screen metrics, and it is initialized again each
        // time tracks arrive.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        waveView.initialize(displaymetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(mAnimation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is the first point at which the stream becomes audible after onCreateView muted it.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Starting the reader here means stream titles replace the station name only while audio
        // is playing.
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
     * Shows a blocked play button with a message that depends on connectivity, so a lost network
     * reads differently from an unreachable station.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Preparing the same source again retries the stream after any playback error. The play
        // button stays disabled until onTracksChanged reports tracks for the retried stream.
        player.prepare(mediaSource);
        // The spinner stays visible only when no network is found; the offline-station branch
        // hides it again.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        // Disabling play here also keeps the play toggle from changing the volume while the stream
        // reloads.
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(mAnimation);
        if(!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else
        {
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

    /**
     * If the player is still set to play, only the wave animation is restarted, and only when
     * audio is not muted; otherwise the stream is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else
            player.prepare(mediaSource);
    }

    /**
     * Releases everything this fragment started: player, timer, call listener, title reader,
     * database and ad. The player field becomes null, which is why the call listener checks it
     * before use.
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
        if(timer!=null)
        {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null && phoneStateListener != null)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
        if(favoriteDatabase != null)
        {
            favoriteDatabase.close();
        }
        if(mNativeAd != null)
        {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Back twice within 3000 ms opens the exit dialog, otherwise the more-radios panel opens. For
     * a press at 10000 ms then 12000 ms, 10000 + 3000 > 12000 opens the dialog; a press at 14000
     * ms instead shows the toast. It always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000> System.currentTimeMillis()) {
            // A dialog needs an earlier press within 3 seconds, and such a chain starts in the
            // else branch, whose MoreRadios call created the timer; cancelling it stops a pending
            // panel restore.
            timer.cancel();
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);

            final Button dia_Positive_Btn = mView.findViewById(R.id.id_exit_pos_btm);
            final Button dia_Negative_Btn = mView.findViewById(R.id.id_exit_neg_btm);
            final TextView dia_Rate_Btn = mView.findViewById(R.id.bt_review);
            final TextView dia_exit_title = mView.findViewById(R.id.id_exit_title);
            final TextView dia_exit_message = mView.findViewById(R.id.id_exit_message);
            final TemplateView template = mView.findViewById(R.id.my_template);
            // The third button is relabeled and, in its handler below, finishes the activity
            // instead of leaving it running.
            dia_Rate_Btn.setText("Stop");
            // The ad slot stays hidden unless an ad has already loaded; the dialog never waits for
            // one.
            template.setVisibility(View.GONE);
            if(mNativeAd != null)
            {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            dia_exit_title.setText(R.string.app_name);
            dia_exit_message.setText(R.string.Background_play_massage);
            mBuilder.setView(mView);
            final AlertDialog alertDialog = mBuilder.create();
            // Only the three buttons close the dialog, so each exit path also releases the ad.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // Sends the user to the home screen without finishing the activity, so the stream
            // keeps playing in the background; the player view is restored for when the user
            // returns.
            dia_Positive_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    ContolerView();
                    if(mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            dia_Negative_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            dia_Rate_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, whose onDestroy releases the
                    // player and stops the stream.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        }
        else{

            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded after both branches, so every press restarts the 3 second window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit comes from string resources, so it can change without touching this code.
        String AdUnitId=getString(R.string.native_ad_unit_id);

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),AdUnitId);

        // OnLoadedListener implementation.
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // if this callback occurs after the activity is destroyed, you must call
                    // destroy and return or you may get a memory leak.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (getActivity() == null || getActivity().isDestroyed() ) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before it is replaced, so the fragment
                        // holds at most one loaded ad.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        com.google.android.gms.ads.nativead.NativeAdOptions adOptions =
                new NativeAdOptions.Builder()
                        .build();
        // A failed load is ignored; mNativeAd keeps whatever ad it held before, or null, and the
        // dialog then shows no ad.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.build();
        // Each call requests one ad; it runs once per fragment, from the ads initialization
        // callback.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the more-radios panel in place of the player and schedules the player view to come
     * back after 120 seconds unless a panel method or ContolerView replaces or cancels the timer
     * first.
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

        int delay = 120000; // delay for 120 sec.

        // Cancelling first means opening another panel restarts the full 120 seconds instead of
        // stacking restores.
        if(timer!=null)
        {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            public void run()
            {
                // TimerTask runs on the timer's own thread, so the restore checks visibility there
                // and then changes views only through runOnUiThread; a fragment no longer visible
                // skips the restore.
                if(isVisible())
                {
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
        }, delay);

    }
    /**
     * Same flow as MoreRadios but for the favorites list panel, with its own 120 second restore.
     */
    private void Favorites() {

        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        int delay = 120000; // delay for 120 sec.

        if(timer!=null)
        {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            public void run()
            {
                if(isVisible())
                {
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
        }, delay);

    }
    /**
     * Shows the equalizer panel and schedules its hide after 120 seconds; the restore hides only
     * the panel, leaving the equalizer fragment attached and isEqDailog true, so the next Eq tap
     * removes it instead of opening it.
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

        int delay = 120000; // delay for 120 sec.

        if(timer!=null)
        {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            public void run()
            {
                if(isVisible())
                {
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
        }, delay);

    }
    /**
     * Returns to the player view at once, as the eq back arrow, the contoler bar and the dialog's
     * positive button do.
     */
    private void ContolerView() {

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        // The timer is only cancelled, not replaced, so no restore runs later; the next panel
        // method creates a new one.
        if(timer!=null)
        {
            timer.cancel();
        }

    }
}
