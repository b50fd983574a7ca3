/*
 * Plays one internet radio station inside a fragment and drives its screen. onCreateView binds the
 * views, builds an ExoPlayer that buffers the stream at volume 0, and wires the volume arc,
 * play/pause, equalizer, favorites, station-switch and panel buttons. After that, the player
 * callbacks carry the state: onTracksChanged enables play and unmutes, and onPlayerError prepares
 * the same stream again. Pausing only sets the volume to 0, so the play button, the incoming-call
 * listener and onTracksChanged all read that volume or the isPaused flag. The panel methods swap
 * which activity and fragment views are shown and share one Timer that brings the player layout
 * back after two minutes.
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

public class Radio_Central_Fragment extends Fragment implements Player.EventListener , IOnBackPressed {

    WaveView waveView;
    Button play;
    ArcSeekBar arcSeekBar;
    RelativeLayout refresh, EqRelative, Eq_Btn, PlayLayout, contoler,progressbar,
            radio_list_icon,favorite_list_icn,fv_fvlsticn_rdolsticn,fav_btn_layout;
    ProgressBar progressbar1;
    ImageView waveSwitch , icon,fav_btn;
    Button eq_back_arrow;
    /**
     * Single pending restore task shared by MoreRadios, Favorites and EqualizerVisible. Each of
     * them cancels the old Timer before making a new one, and ContolerView cancels it without
     * scheduling another.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press is never
     * inside the three-second window.
     */
    private long BackPressedTime;
    /**
     * Built in onCreateView, and set to null once it is released by a station switch, a refresh or
     * onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Status line that shows the station name, a stream title, or a red network or offline
     * message.
     */
    TextView Ready_to_Play;
    /**
     * iswave_switch records whether the toggle last showed the wave view. isEqDailog records
     * whether the equalizer fragment, rather than the blank one, fills the EqualizerFragment slot.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /**
     * These hold the last transaction, fragment and manager used. Every navigation reassigns them,
     * so they carry nothing from one click to the next.
     */
    FragmentTransaction ft;
    Fragment fr;
    FragmentManager fm;
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;
    /**
     * Kept so onPlayerError and onResume can prepare the same stream again.
     */
    private MediaSource mediaSource;
    /**
     * Holds at most one loaded ad. loadNativeAd destroys the old ad when a new one arrives, and
     * the exit dialog buttons and onDestroy destroy it and set this to null.
     */
    NativeAd mNativeAd;
    /**
     * Opened in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station's row in the favorites table. The same key is used to look the row up,
     * add it and delete it.
     */
    int id = 75;
    /**
     * Logo address. Picasso loads it into the icon, and it is stored with the favorite row.
     */
    String RADIO_IMAGE = "https://radio-images.example/s1600/station_logo.png";
    /**
     * Used as the activity title, as the status text once playing, and as the favorite row's name.
     */
    String RADIO_NAME = "Radio Central";


    /**
     * Views used by the listeners and player callbacks, such as play, icon and Ready_to_Play, are
     * all assigned here before the player is built and prepared further down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);

        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees tracks, so the first tap comes only after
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

        // The arc uses the music stream's own range, so progress maps one to one onto volume
        // steps. For example, with a maximum of 15, dragging to 7 sets step 7.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(currentVolume);

        Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(myAnimation);
        // Picasso loads the logo in the background and sets it on the icon when it arrives.
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {

                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });




        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The favorites list goes into the activity's Favorite_List container. Favorites()
                // then shows that container and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform fragment manager's back stack, which is separate from the
                // support manager that runs the transaction. The same call follows every
                // transaction in this class.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();
            }
        });

        // Fills the equalizer slot with a blank fragment at start, which matches isEqDailog being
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

                // Each tap flips the slot between the blank fragment and a newly built equalizer
                // fragment.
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

                    // The equalizer attaches to the player's audio session, so it needs player to
                    // be non-null when the tap happens.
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

        // The back arrow and the controller both return to the player layout through ContolerView,
        // which also cancels any pending restore.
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


        // The activity-level list panels start hidden and the empty player placeholder starts
        // shown, which is the same layout ContolerView restores.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Because iswave_switch starts false, the first tap shows the wave view.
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
                // Volume 0 means paused, so this tap resumes: it unmutes and restarts the
                // metadata, the wave and the icon rotation. Playback was never stopped, so sound
                // returns without preparing the stream again.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myAnimation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {

                    // Pausing only mutes. The player keeps playing and loading the stream, and
                    // only the metadata polling stops.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myAnimation);
                }

            }
        });




        // Forward and backward are activity views, so each station fragment sets its own listener
        // on them and replaces the previous one. The player is released before the next station's
        // fragment replaces this one, so its audio ends at the click, and onDestroy later skips it
        // because player is null.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Desi_Maska_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });


        // Same steps as forward, with the opposite slide animation and the other neighbouring
        // station.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_Bula_Masti_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });


        // Reloads this station by replacing it with a new instance of the same fragment, which
        // builds its own player. commit only schedules the transaction, so the release below runs
        // first.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Radio_Central_Fragment();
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

        // The native ad is requested only after the ads SDK finishes initializing. It is shown
        // later in the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // The player starts muted, with playWhenReady true. Buffering begins now, and
        // onTracksChanged unmutes once tracks arrive.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());
        player.addListener(this);

        // The string given here is the user agent sent with the stream requests.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mHandler = new Handler();
        // The handler and the null listener take no load events here. The same source is kept in
        // the field so it can be prepared again.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.8:8459/;"), dataSourceFactory, extractorsFactory, mHandler, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata manager reads stream titles from the same address the player uses and
        // reports them through the listener below.
        Uri uri = Uri.parse("http://203.0.113.8:8459/;");

        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(new OnNewMetadataListener() {
                    @Override
                    public void onNewStreamTitle(String uri, String streamTitle) {
                        // The title replaces the station name in the status text, written twice
                        // with a wide gap of spaces between the two copies.
                        Ready_to_Play.setText(streamTitle + "                                                                         "+streamTitle);
                    }

                    @Override
                    public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

                    }

                })

                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // With no network, the failure message shows at once. The player still tries, and
        // onPlayerError shows the same message if it fails.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only the ringing state acts, and it mutes exactly as a pause tap does. The
                // stream stays muted after the call ends until play is tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    //Incoming call: Pause music

                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(myAnimation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // This listener is removed again in onDestroy with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = view.findViewById(R.id.fav_btn);


        // Main-thread queries are allowed, so this lookup and the add and delete in the click
        // listener all run on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // isFavorite returning 1 means a row with this id is stored. Any other value shows the
        // outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row is built from this station's fixed id, logo and name. It is added when
                // not yet stored and deleted otherwise, so repeated taps alternate between adding
                // and removing.
                FavoriteList model = new FavoriteList();
                String image = RADIO_IMAGE;
                String radio_name = RADIO_NAME;
                model.setId(id);
                model.setImage(image);
                model.setName(radio_name);

                if (favoriteDatabase.favoriteDao().isFavorite(id)!=1){

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(model);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();

                }
                else {

                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(model);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or mobile network is connected or connecting. A null ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;

        // For example, on Wi-Fi the active network is connected and wifiInfo reports connected, so
        // the result is true. If the active network is of some other type while Wi-Fi and mobile
        // are both down, the result is false.
        if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
            // Each network type is checked apart from the active one, so a connected mobile
            // network makes the result true even when another type is active.
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || activeInfo.getType() == ConnectivityManager.TYPE_ETHERNET || activeInfo.getType() == ConnectivityManager.TYPE_VPN;
        }

        return false;

    }

    /**
     * The remaining Player.EventListener callbacks are left empty, because this fragment reacts
     * only to track changes and errors.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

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
     * Prepares the same source again at once, then shows the blocked state: spinner, disabled
     * play, hidden equalizer button and paused wave. The next onTracksChanged that has tracks
     * undoes this. The status text tells a lost network apart from a network that works while the
     * stream fails, and only the second case hides the spinner.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        player.prepare(mediaSource);

        progressbar.setVisibility(View.VISIBLE);

        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);

        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myAnimation);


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

    /**
     * Relies on player having been built in onCreateView, which the fragment lifecycle runs before
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // playWhenReady stays true in normal use, since pausing only mutes. So this branch just
        // restarts the wave animation unless muted, and the else branch prepares the source again.
        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }else
        player.prepare(mediaSource);
    }

    /**
     * Used as the stream-ready signal. It enables play, shows the station name and, unless paused,
     * unmutes and starts metadata. It does this on every track change that has tracks,
     * including after each retry from onPlayerError.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
    {
        // An empty track list carries nothing to play, so the ready state is left untouched.
        if (trackGroups.length == 0) {
            return;
        }


        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized again from the current display metrics each time tracks arrive.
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
        Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myAnimation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what first makes the stream audible, since onCreateView prepared it at
        // volume 0.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {


    }

    @Override
    public void onSeekProcessed() {

    }


    /**
     * Releases everything this fragment started: the player, the pending panel timer, the call
     * listener, the metadata reader, the favorites database and the held ad. The player and the ad
     * are set to null after release, so a second release is skipped.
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

    /**
     * Always returns false. A press within 3000 ms of the previous one opens the exit dialog, and
     * any other press shows a hint and opens the station list through MoreRadios. BackPressedTime
     * is updated after both branches, so presses at 0 s, 2 s and 4 s open the dialog on the second
     * and the third press.
     */
    @Override
    public boolean onBackPressed(){

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // The first press always takes the else branch, since BackPressedTime starts at 0, and
            // MoreRadios sets timer there. So timer is non-null here, and cancelling it drops the
            // pending restore.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View layout_dialog = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button positivebutton = layout_dialog.findViewById(R.id.id_exit_pos_btm);
            Button negativebutton = layout_dialog.findViewById(R.id.id_exit_neg_btm);
            TextView rate_btm = layout_dialog.findViewById(R.id.bt_review);
            TextView title = layout_dialog.findViewById(R.id.id_exit_title);
            TextView message = layout_dialog.findViewById(R.id.id_exit_message);
            final TemplateView templateView = layout_dialog.findViewById(R.id.my_template);
            rate_btm.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            templateView.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setVisibility(View.VISIBLE);
                templateView.setStyles(styles);
                templateView.setNativeAd(mNativeAd);
            }


            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            builder.setView(layout_dialog);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // Sends the user to the home screen while the fragment and its player stay alive, then
            // resets the panels with ContolerView.
            positivebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent HomeActivity = new Intent(Intent.ACTION_MAIN);
                    HomeActivity.addCategory(Intent.CATEGORY_HOME);
                    HomeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(HomeActivity);

                    ContolerView();

                    // The ad is destroyed on every way out of the dialog. Later dialogs then show
                    // no ad, because loadNativeAd runs only from the SDK initialization callback.
                    if (mNativeAd != null) {

                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();

                }
            });


            negativebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {

                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });


            // The button relabelled Stop finishes the activity, which ends this fragment and
            // releases its player through onDestroy.
            rate_btm.setOnClickListener(new View.OnClickListener() {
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


        return false ;
    }


    /**
     * Requests one native ad. Only the ad kept in mNativeAd is used, and only by the exit dialog.
     * A failed load leaves mNativeAd as it was.
     */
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
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces an older one, and the older one is destroyed first.
                        if (Radio_Central_Fragment.this.mNativeAd != null) {
                            Radio_Central_Fragment.this.mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }

                });

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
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
     * Shows the activity's station list and hides the player layout, the wave and the other
     * panels, leaving the controller as the way back. It then schedules the restore, which brings
     * the player layout back after 120000 ms (two minutes) if the fragment is still visible.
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

        // Cancelling the previous Timer first keeps at most one restore pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // The task runs on the Timer's background thread, so visibility is checked there
                // and the view changes are posted to the UI thread.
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
     * Same pattern as MoreRadios, but for the favorites list container. EqRelative is not touched
     * here.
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
        }, 120000);
    }

    /**
     * Same pattern for the equalizer panel. Its restore also hides EqRelative, while the equalizer
     * fragment stays in its slot and isEqDailog stays true.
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
     * Restores the player layout at once, hides the list and equalizer panels, and cancels any
     * pending restore so it cannot fire later. The equalizer fragment and isEqDailog are left as
     * they are.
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
