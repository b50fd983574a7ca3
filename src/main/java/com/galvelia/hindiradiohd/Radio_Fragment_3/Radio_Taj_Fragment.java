/*
 * Plays one internet radio station with ExoPlayer. The player is prepared muted when the view is
 * created, and it is unmuted once onTracksChanged reports decoded tracks. After that the play
 * button pauses and resumes by switching the volume between 0 and 1, so the stream keeps loading
 * while it looks paused. The fields player, mediaSource, isPaused, timer and mNativeAd are shared
 * by the click handlers, the player callbacks and the lifecycle methods. Panel changes for the
 * station list, favorites and equalizer start a two-minute Timer that brings the player panel
 * back. Favorites are read and toggled in a Room database, and a double back press within three
 * seconds opens an exit dialog.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with the player through addListener(this), so ExoPlayer delivers its tracks and error
 * events to the callbacks below. The activity reaches onBackPressed through the IOnBackPressed
 * interface.
 */
public class Radio_Taj_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Holds the one pending restore Timer. MoreRadios, Favorites and EqualizerVisible each cancel
     * the current Timer and schedule a new one. ContolerView and onDestroy only cancel it.
     */
    Timer timer;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout contoler;
    RelativeLayout PlayLayout;
    RelativeLayout favorite_list_icn;
    RelativeLayout fav_btn_layout;
    /**
     * fm, ft and fr are working fields that every click handler reuses. Each handler overwrites
     * them for its own transaction, so they keep no state between taps.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    RelativeLayout radio_list_icon;
    ImageView waveSwitch;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    Button eq_back_arrow;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container. It starts false to
     * match the blank fragment placed there in onCreateView.
     */
    private Boolean isEqDailog = false;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * Row key for this station in the favorites database. It is used by both isFavorite and the
     * FavoriteList built on each favorite tap.
     */
    int id = 133;
    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press always
     * fails the three-second test in onBackPressed.
     */
    private long BackPressedTime;
    WaveView waveView;
    ImageView icon;
    TextView Ready_to_Play;
    ImageView fav_btn;
    RelativeLayout refresh;
    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so that onPlayerError and onResume can prepare the player again with the
     * same source.
     */
    private MediaSource mediaSource;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    ProgressBar progressbar1;
    /**
     * Starts false, so the first tap on waveSwitch makes the wave view visible and the next tap
     * hides it.
     */
    private Boolean iswave_switch = false;
    RelativeLayout progressbar;
    /**
     * The last native ad that finished loading. It is destroyed when a newer ad replaces it, when
     * any exit-dialog button is pressed, and in onDestroy.
     */
    NativeAd mNativeAd;
    Equalizer_Fragment equalizerFragment;
    /**
     * RADIO_IMAGE and RADIO_NAME feed the icon, the activity title, the status text and the
     * favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-CJ17UUOlxss/XZHhr-QY27I/AAAAAAAAK2c/pTPgYhgbSCAIWl5JhdfXZ-uIR3_UEfaBQCLcBGAsYHQ/s1600/ee.png";
    String RADIO_NAME = "Radio Taj";
    Button play;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports tracks, so a tap cannot unmute a
        // stream that is not decoding yet.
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
        // The arc uses the music stream's own volume range. For example, with a maximum of 15 and
        // a current volume of 7, it shows 7 of 15 steps.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotate);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each arc step maps straight to a volume index. Flags 0 means no system volume
                // panel appears while dragging.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        // Puts a Favorite_List_Fragment in the Favorite_List container, then Favorites() shows
        // that panel and starts the restore timer.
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
        // Fills the equalizer container with a blank fragment at each view creation, so it starts
        // empty, in step with isEqDailog being false.
        Fragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the equalizer and the second tap swaps in a blank fragment
                // again. Each tap builds a fresh Equalizer_Fragment.
                if (isEqDailog) {
                    isEqDailog = false;

                    Radio_BlankFragment emptyFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, emptyFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    isEqDailog = true;
                    // The equalizer is tied to this player's audio session id, so the player must
                    // still exist when the button is tapped.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute restore timer. The
                    // restore hides the panel but leaves the fragment and isEqDailog as they are.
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

        getActivity().setTitle(RADIO_NAME);

        // Starting layout: the player panel and its icon row are shown, and the activity's station
        // list and favorites panels are hidden.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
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
            public void onClick(View v) {
                // A volume of 0 serves as the paused state. The player keeps play-when-ready set
                // and keeps loading, so resuming only needs the volume back at 1.0.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while sound is on. Pausing stops it, and this
                    // branch starts it again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotate);
                }
            }
        });
        // The forward and backward buttons belong to the activity. Each time this fragment creates
        // its view it replaces their listeners with ones that lead to its neighbouring stations.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Releases this player before the next station's fragment is committed, so the
                // next fragment builds its own player and the two streams do not play at once.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Retro_Bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward uses the right-to-left enter animation, and backward below uses the
                // opposite pair.
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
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
                fr = new _60s_forever_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Refresh replaces the container with a new instance of this same station, which rebuilds
        // the player, the metadata setup and all view state from scratch.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Radio_Taj_Fragment();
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
                ContolerView();
            }
        });
        // The native ad is requested only after the ads SDK reports that initialization is
        // complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // Builds an ExoPlayer 2 instance from default renderers, an adaptive track selector driven
        // by a bandwidth meter, and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // HTTP data source that sends the given user-agent string and is wrapped by the
        // application-context data source factory.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // An extractor-based source for a progressive HTTP audio stream. The handler is the main
        // thread's and no source event listener is passed.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://s1.voscast.com:9484/;stream.mp3"), dataSourceFactory, extractorsFactory, mainHandler, null);
        // Prepares the player and sets play-when-ready while muted, so the stream already plays
        // silently by the time onTracksChanged raises the volume.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0.0F);


        // The metadata reader is pointed at the same stream URL as the player, but it opens its
        // own connection.
        Uri uri = Uri.parse("http://s1.voscast.com:9484/;stream.mp3");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new stream title replaces the station name that onTracksChanged or the play
                // tap set in the status text.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            // Header metadata is received but not used.
            @Override
            public void onNewHeaders(String url, List<String> icyGenres, List<String> icyUrls, List<String> icyDescriptions, List<String> tranferEncoding, List<String> icyPubs) {

            }
        };
        // The metadata reader is only configured here. It is started when sound is unmuted, in
        // onTracksChanged or on play, and pausing stops it.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Without a network this only shows the failure text. The player is still prepared above,
        // and its resulting error reaches onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        // A ringing call mutes the stream the same way a pause tap does. Other call states change
        // nothing, so after the call the user taps play to hear the stream again.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0.0F);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotate);
                    }
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is removed with LISTEN_NONE in onDestroy.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets isFavorite, addData and delete run synchronously on the UI
        // thread inside these handlers. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").
                allowMainThreadQueries().
                build();

        // isFavorite returning 1 means this id is stored. Any other value shows the outlined icon.
        if(favoriteDatabase.favoriteDao().isFavorite(id) == 1)
        {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else
        {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the row from the station constants on every tap, so the row that is added
                // and the row that is deleted carry the same id, image and name.
                String _image = RADIO_IMAGE;
                String _name = RADIO_NAME;

                FavoriteList favoriteList = new FavoriteList();

                favoriteList.setId(id);
                favoriteList.setImage(_image);
                favoriteList.setName(_name);

                // Decides from the database rather than the icon, so the button stays correct even
                // if the icon and the stored state differ.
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
     * Returns true only if there is an active network that is connected or connecting, and either
     * it is Ethernet or a VPN, or the Wi-Fi or mobile network itself is connected or connecting. If
     * cm is null, netInfo stays null and the result is false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    /**
     * Player callbacks this fragment does not use are left empty.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the first sign that the stream decodes, so play is enabled and the equalizer button
     * is shown only from here. It also unmutes unless paused, so a paused state survives tracks
     * arriving again, for example after a successful retry in onPlayerError.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A report with no track groups leaves the UI as it is, for example still blocked by
        // onPlayerError while a retry is loading.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics each time tracks arrive.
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
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what first makes the stream audible after onCreateView prepared it
        // muted.
        player.setVolume(1.0f);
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
     * Re-prepares the same media source, so each error starts another attempt. The UI stays
     * blocked until onTracksChanged reports tracks again. Only isConnected tells a network failure
     * apart from an offline station.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The retry starts right away with no delay or attempt limit. If it fails too, this
        // callback runs again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotate1 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate1);

        // With no network the progress spinner stays visible. In the offline-station branch it is
        // hidden.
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
        // play-when-ready is set in onCreateView and never cleared in the shown code, so this
        // branch usually runs. It restarts the wave only when the stream is audible, which leaves
        // a paused stream's wave still.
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
        // Releases resources in turn: the player, the wave animation, any pending restore timer,
        // the call listener, the metadata reader, the database, and the loaded ad.
        super.onDestroy();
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
        // Two presses at 10000 ms and 11500 ms give 10000 + 3000 > 11500, so the dialog opens. A
        // press at 14000 ms after one at 10000 ms takes the else branch.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view_exit = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button positiveButton = view_exit.findViewById(R.id.id_exit_pos_btm);
            final Button negativeButton = view_exit.findViewById(R.id.id_exit_neg_btm);
            final TextView stopButton = view_exit.findViewById(R.id.bt_review);
            TextView title = view_exit.findViewById(R.id.id_exit_title);
            TextView message = view_exit.findViewById(R.id.id_exit_message);

            final TemplateView template = view_exit.findViewById(R.id.my_template);
            stopButton.setText("Stop");
            // The ad area stays hidden unless an ad has finished loading by the time the dialog is
            // built.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(mNativeAd);

            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(view_exit);
            final AlertDialog alertDialog = builder.create();
            // Taps outside the dialog do not dismiss it, so it closes through its buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    // The home intent moves the app behind the launcher without finishing the
                    // activity; only the Stop button calls finish().
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Restores the player panel and cancels the restore timer, so the player view
                    // is showing when the app comes back to the front.
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog. Like the other two buttons, it destroys the
                    // shown ad, so the next dialog has no ad unless another load runs.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity ends up in onDestroy, which stops and releases the
                    // player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            // A single press only shows the station list, with its two-minute restore, and prompts
            // for a second press.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Set after both branches, so the three-second window is always measured from the most
        // recent press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id is read from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed right away
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before the field is overwritten, so at most
                        // one loaded ad is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        // Load failures are ignored, and mNativeAd keeps whatever it held before, which may be
        // null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Swaps the player view for the station list. A Timer brings the player view back after 120000
     * ms (two minutes) if the fragment is still visible. Each call cancels the previous Timer
     * before assigning a new one to the field.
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
                // The Timer runs on its own thread. isVisible is checked when the timer fires, and
                // the view changes are posted to the UI thread through runOnUiThread.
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
     * Shows the favorites panel in place of the player view, with the same two-minute restore as
     * MoreRadios. Unlike MoreRadios, it leaves the equalizer panel's visibility untouched.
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
                // Restores the player panel only if the fragment is still visible when the two
                // minutes end. Otherwise the favorites panel stays until the user leaves it.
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
     * Shows the equalizer panel in place of the player view. Its restore task also hides
     * EqRelative, unlike the restore tasks in MoreRadios and Favorites.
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
                // The restore only changes visibility, so the Equalizer_Fragment stays in its
                // container and isEqDailog stays true. The next Eq_Btn tap therefore swaps in the
                // blank fragment.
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
     * Returns to the player view at once and cancels any pending restore without scheduling a new
     * one. It hides the equalizer panel but keeps the equalizer fragment attached.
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
