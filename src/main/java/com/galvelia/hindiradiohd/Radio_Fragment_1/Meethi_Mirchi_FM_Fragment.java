/*
 * Plays one internet radio station as an Android fragment. onCreateView wires every control,
 * builds an ExoPlayer for the station's stream and starts it muted, and the Player.EventListener
 * callbacks then move the screen between loading, playing and error states. Pausing never stops
 * the player: the play button, a ringing call and onTracksChanged only switch the volume between 0
 * and 1, and the shared isPaused flag records which of the two the user chose. Stream titles come
 * from a separate metadata reader that is started and stopped together with the volume. The
 * more-stations, favorites and equalizer panels hide the player layout and share one Timer that
 * brings it back after two minutes, while ContolerView brings it back at once. onDestroy releases
 * the player, call listener, metadata reader, favorites database and native ad, and switching
 * station releases the player first.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_1;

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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Vrishti_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Meethi_Mirchi_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press can never
     * fall inside the 3000 ms window checked in onBackPressed.
     */
    private long BackPressedTime;
    /**
     * Kept so the same source can be prepared again by onPlayerError and onResume without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * True while the equalizer container holds an Equalizer_Fragment and false while it holds the
     * blank fragment. The equalizer button uses it to choose which of the two to show next.
     */
    private Boolean isEqDailog = false;
    RelativeLayout fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon, contoler, PlayLayout, progressbar, fav_btn_layout;
    RelativeLayout refresh;
    TextView  Ready_to_Play;
    /**
     * Transaction state shared by every click handler. Each handler overwrites these fields before
     * it commits, so no value is meant to last between handlers.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout Eq_Btn, EqRelative;
    Button play, eq_back_arrow;
    WaveView waveView;
    /**
     * Tracks whether the user has shown the waveform with the switch, so the first tap makes it
     * visible.
     */
    private Boolean iswave_switch = false;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    ImageView icon, waveSwitch, fav_btn;
    Equalizer_Fragment equalizerFragment;
    private SimpleExoPlayer player;
    ProgressBar progressbar1;
    /**
     * Holds the single pending task that restores the player layout. Every panel method cancels
     * the old timer before it schedules a new one, so only the latest two-minute countdown can
     * fire.
     */
    Timer timer;
    /**
     * Holds at most one loaded native ad. The ad is destroyed when a newer one replaces it, when
     * any exit dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * Key of this station in the favorites table. The add and delete paths both build their row
     * with it.
     */
    int id =29 ;
    /**
     * Used both as the station icon loaded by Picasso and as the image stored with a favorite.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-wuqBCjDLrMk/Xvd4Bgnm5RI/AAAAAAAALrk/teUSFD2Cz6E_i6hTQJbm56y0sSImuYrzgCLcBGAsYHQ/s1600/e.png";
    String RADIO_NAME = "Meethi Mirchi FM";


    public Meethi_Mirchi_FM_Fragment() {
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // One shared layout serves this station screen. Every view lookup below depends on the ids
        // it contains.
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports that the stream has real tracks, so
        // the volume cannot be toggled before audio exists.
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
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc seek bar is given the same range as the music stream. For example, with a stream
        // maximum of 15 and a current volume of 7, the bar shows 7 of 15, and dragging it to 10
        // sets the stream volume to 10.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(currentVolume);
        Animation animation0;
        animation0 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // Spins a second progress indicator while the screen is loading.
        progressbar1.startAnimation(animation0);

        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Progress values are passed straight through as stream volume steps. A flag value
                // of 0 shows no system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        // Puts a Favorite_List_Fragment into its container and then calls Favorites, which
        // switches the screen over to that panel and starts the two-minute restore timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // The equalizer container starts with the blank fragment. This matches isEqDailog starting
        // false, so the first tap on the equalizer button shows the real equalizer.
        Fragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap swaps the equalizer container between the blank fragment and a fresh
                // Equalizer_Fragment. Closing the equalizer leaves the current panel layout
                // unchanged.
                if (isEqDailog) {
                    isEqDailog = false;
                    Fragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {

                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id, so its bands act
                    // only on this station's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId()).build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Also starts the two-minute timer, after which the player layout returns and
                    // the equalizer panel is hidden.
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


        // Sets the activity title to the station name and shows the player placeholder in the
        // activity's layout, with the more-stations and favorites containers hidden.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = v.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the waveform view with each tap. The flag and the visibility are changed
                // together so they stay in step.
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
                // A volume of 0 is what this screen treats as paused, because the player keeps
                // running underneath. Resuming restores volume 1, restarts the metadata reader and
                // the wave, and shows the rotating icon. Pausing reverses each of these steps.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }

            }
        });

        // The forward and backward buttons belong to the activity, so each station fragment sets
        // its own listener here and replaces the previous one. The player is stopped and released
        // before the next station fragment takes the container, so two streams never overlap.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Aasman_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Goes to the previous station in the same way, using the opposite slide animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Vrishti_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Replaces this fragment with a new instance of itself, which rebuilds the player and the
        // stream from scratch. The old player is released right after the commit.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Meethi_Mirchi_FM_Fragment();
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
        // Tapping the controller strip returns straight to the player layout and cancels any
        // pending restore timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // Mobile ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Builds the player from default renderers, an adaptive track selector driven by a
        // bandwidth meter, and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        // Registers this fragment for player events. onTracksChanged and onPlayerError drive the
        // visible state.
        player.addListener(this);
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The handler is created on the thread running onCreateView, the main thread, so media
        // source events are delivered there.
        Handler mainHandler = new Handler();
        mediaSource =
                new ExtractorMediaSource(
                        Uri.parse("https://drive.uber.radio/uber/bollywoodnow/icecast.audio")
                        , dataSourceFactory
                        ,
                        extractorsFactory
                        , mainHandler
                        , null);
        // Playback is requested at once but with volume 0. Sound only starts when onTracksChanged
        // unmutes it, or when the user taps play.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        //Meta Data
        Uri uri = Uri.parse("https://drive.uber.radio/uber/bollywoodnow/icecast.audio");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(final String uri, final String streamTitle) {
                // The track title is repeated with a wide gap so the marquee scroll shows a
                // continuous strip. The uri is ignored.
                Ready_to_Play.setText(streamTitle+ "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(final String genre, final List<String> icyNotice, final List<String> icyBr, final List<String> icyUrl, final List<String> icyPub, final List<String> icySC) {
            }
        };
        // Only configures the shared metadata manager. It is started by onTracksChanged or a play
        // tap, and stopped by a pause, a ringing call or onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Shows a red no-internet message at once when there is no usable network. The player is
        // still prepared and will report its own error.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        //Call
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only the ringing state is handled. An incoming call mutes the stream just as a
                // pause tap does, and after the call the user must tap play to hear it again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation;
                        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {

            // Registers for call-state changes. onDestroy unregisters the listener with
            // LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Favorite
        fav_btn = v.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls below run
        // synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
       Integer Val =  favoriteDatabase.favoriteDao().isFavorite(id) ;
       // A result of 1 means this station's id is already stored, so the filled heart icon is
       // shown. Any other value shows the outline icon.
       if (Val ==1)
       {
           fav_btn.setImageResource(R.drawable.favorite_ic);
       }
       else
       {
           fav_btn.setImageResource(R.drawable.favorite_border_ic);
       }
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is built from id, image and name on each tap. The current state is
                // queried again so that the tap toggles whatever the database holds at that
                // moment.
                FavoriteList list = new FavoriteList();
                String Ima = RADIO_IMAGE;
                String Nm = RADIO_NAME;
                list.setId(id);
                list.setImage(Ima);
                list.setName(Nm);
                Integer Val1 =  favoriteDatabase.favoriteDao().isFavorite(id) ;
                if (Val1 != 1)
                {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites" , Toast.LENGTH_SHORT).show();
                }
                else
                {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites" , Toast.LENGTH_SHORT).show();
                }
            }
        });


        return v;
    }



    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        // Returns false when there is no connectivity service or no active network.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connManager != null) {
            networkInfo = connManager.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array carries no audio, so the loading state stays as it is.
        if (trackGroups.length == 0) {
            return;
        }
        // Tracks have arrived, so the spinner is hidden and play and the equalizer button become
        // usable.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The waveform is sized to the screen's display metrics before it is started or paused.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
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
        // Normal start: unmute, show the rotating icon and pause button, set the scrolling station
        // title, and start the wave and metadata reader. Together these mirror the resume branch
        // of the play button.
        Animation animation;
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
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
        // The same media source is prepared again, so playback retries by itself. Meanwhile play
        // stays disabled and the spinner stays up until onTracksChanged fires again with tracks.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation;
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // With no network, the spinner stays visible while the retry waits. If the network is up,
        // the station is reported offline and the spinner is hidden.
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
        // If playback was still requested, only the wave animation is restarted, and only when the
        // stream is not muted. Otherwise the stored source is prepared again.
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
        // The player is released first and the field cleared, so the null checks in the
        // station-switch handlers skip it.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Stops the wave animation and cancels any pending restore timer.
        waveView.speechPaused();
        if (timer != null)
            timer.cancel();
        // Unregisters the call listener, stops the metadata reader, closes the favorites database
        // and destroys any held ad.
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
        // A second back press within 3000 ms of the previous one opens the exit dialog. For
        // example, with a first press at 10000 and a second at 12000, 10000 + 3000 = 13000 >
        // 12000, so the dialog appears. A press after a longer gap shows the toast and the
        // more-stations panel. The time is recorded after either branch.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Any pending panel-restore timer is cancelled before the dialog appears.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            @SuppressLint("InflateParams")
            final View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button id_exit_pos_btm = mView.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btm = mView.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = mView.findViewById(R.id.bt_review);
            final TextView id_exit_title = mView.findViewById(R.id.id_exit_title);
            final TextView id_exit_message = mView.findViewById(R.id.id_exit_message);
            final TemplateView template = mView.findViewById(R.id.my_template);
            // The loaded native ad is shown in the dialog's template only if one is available.
            // Otherwise the template stays gone.
            bt_review.setText("Stop");
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder.setView(mView);

            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the home screen and leaves the activity and its player running, so the
                    // stream keeps playing in the background. The player layout is restored before
                    // the dialog closes.
                    final Intent background = new Intent(Intent.ACTION_MAIN);
                    background.addCategory(Intent.CATEGORY_HOME);
                    background.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(background);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // Closes the dialog and destroys the ad, leaving playback as it was.
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // Finishes the activity, which ends this fragment and, through onDestroy, the player.
            bt_review.setOnClickListener(new View.OnClickListener() {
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
        BackPressedTime = System.currentTimeMillis();

        // Returns false on every path.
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
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being held.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // Only the newest ad is kept, and the previous one is destroyed so it is
                        // not held twice.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the more-stations panel in place of the player layout and starts the two-minute
     * restore countdown.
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
        // 2 * 60 * 1000 = 120000 ms. When that time has passed, the task restores the player
        // layout, but only if this fragment is still visible.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
                    // Timer tasks run on a background thread, so the view changes are posted to
                    // the UI thread.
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
     * Same pattern as MoreRadios but for the favorites container. Its restore task also hides the
     * favorites and more-stations containers.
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
     * Shows the equalizer panel and hides the player layout. The restore task also hides the
     * equalizer panel, but it leaves the equalizer fragment and isEqDailog as they are.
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
     * Returns to the player layout at once from any panel. It also cancels the pending restore
     * timer, because the layout is already showing.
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
