/*
 * Plays one live internet radio stream and drives the station screen around it. onCreateView wires
 * the views and builds an ExoPlayer that prepares the stream with play-when-ready on but volume 0.
 * It also configures the shared stream-title metadata manager. Once the stream has tracks,
 * onTracksChanged shows the controls and unmutes, unless isPaused is set. Play and pause switch
 * the volume between 0 and 1 instead of stopping the player, and a ringing call does the same as
 * pause. The panel methods swap which layouts are visible and share one timer that brings the play
 * screen back after two minutes, and onDestroy releases the player, call listener, metadata
 * manager, database and ad.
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

public class Radio_RC_Caprice_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Scratch fields reused by every handler that swaps a fragment; each handler overwrites all
     * three before it commits, so none of them holds lasting state.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout fv_fvlsticn_rdolsticn;
    TextView Ready_to_Play;
    WaveView waveView;
    ImageView waveSwitch;
    /**
     * Tracks whether the wave button last made waveView visible; starts false. The panel methods
     * hide waveView without touching this flag.
     */
    private Boolean iswave_switch = false;
    RelativeLayout contoler, PlayLayout, refresh, Eq_Btn, EqRelative, favorite_list_icn, radio_list_icon;
    RelativeLayout progressbar;
    Button eq_back_arrow;
    /**
     * Time in milliseconds of the last back press; onBackPressed compares it against a 3000 ms
     * window.
     */
    private long BackPressedTime;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, each of which cancels the previous
     * timer before scheduling a new one; ContolerView and onDestroy cancel it too.
     */
    Timer timer;
    ProgressBar progressbar1;
    /**
     * Kept so onPlayerError and onResume can prepare the same stream again.
     */
    private MediaSource mediaSource;
    /**
     * Set to null after release in the station-change, refresh and onDestroy paths.
     */
    private SimpleExoPlayer player;
    Equalizer_Fragment equalizerFragment;
    /**
     * True while the EqualizerFragment container holds the equalizer rather than the blank
     * fragment; each Eq button tap flips it.
     */
    private Boolean isEqDailog = false;
    ImageView icon;
    Button play;
    //for favoriteList
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout fav_btn_layout;
    /**
     * Key of this station's row in the favorites table, used for the lookup, the insert and the
     * delete.
     */
    int id = 80;
    /**
     * Image and name are shown on screen and also stored in the favorite row built by the heart
     * button.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-CzJRSdHHFMk/XZ3Wo1P0dvI/AAAAAAAAK8E/kQhMzBXx_dQyLdr2ZBkDhcejSK2Vc-4vwCLcBGAsYHQ/s1600/dyr.png";
    String RADIO_NAME = "Radio RC Caprice";
    //for seekbar
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    //for Native_Ads
    NativeAd mNativeAd;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged finds tracks; onPlayerError disables it again.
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
        // Sizing the arc to the music stream's own maximum makes each arc position one volume
        // step; if the device reports 15, position 7 sets volume 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        //Create a instance of the Animation class and Specify the Animation Resource file
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        //Finally, associate the Animation Object with an View
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        // Flags 0 means the system shows no volume panel and plays no sound while the arc is
        // dragged.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // set the music volume to the current seekbar position
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        // Puts the favorites list into its container, then Favorites() shows that panel and starts
        // the two-minute restore timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitTransaction")
            @Override
            public void onClick(View v) {

                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();
            }
        });


        // Starts the equalizer container with the blank fragment, so nothing is shown there until
        // the Eq button is first tapped; the same blank swap closes the equalizer later.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitTransaction")
            @Override
            public void onClick(View view) {
                // A second tap swaps the blank fragment back in. A first tap builds an equalizer
                // bound to the player's audio session id, so its effects apply to this player's
                // output.
                if (isEqDailog){
                    isEqDailog = false;
                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog = true;
                // The session id is read once when the equalizer is built, so the equalizer stays
                // bound to the player that existed at that moment.
                equalizerFragment =
                        Equalizer_Fragment
                                .newBuilder()
                                .setAccentColor(Color.parseColor("#1CCF1F"))
                                .setAudioSessionId(player.getAudioSessionId())
                                .build();

                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.EqualizerFragment,equalizerFragment);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Shows the equalizer panel and starts the two-minute restore timer.
                EqualizerVisible();
                }
            }
        });

        // Returns straight to the play screen. isEqDailog is left unchanged, so the equalizer
        // fragment stays loaded and the next Eq tap closes it.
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

        // Resets the activity-level panels to the play screen each time this view is built, so
        // switching or refreshing a station always lands on the play layout.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //Animation
        waveSwitch = view.findViewById(R.id.wave_Switch);
        // Only visibility changes here; the wave animation itself is started and paused by the
        // play state.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        //Play
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is the paused state. The player keeps running silently, so unmuting
                // resumes at once without preparing the stream again.
                if(player.getVolume()==0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata updates start when sound does. Pausing stops them.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else  {
                    // The same steps as the ringing-call handler, so both ways of pausing leave an
                    // identical screen.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
            }
        });

        //Change radio
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is released before the swap, so the old stream stops before the next
                // station builds its own player.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward moves to Radio_Umang_Fragment, entering right to left; backward moves to
                // Club_Mirchi_hindi_Fragment, entering left to right.
                fr = new Radio_Umang_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }

        });

        //Change radio
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Club_Mirchi_hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Reset This Radio
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh instance of this fragment rebuilds the player and reconnects. commit()
                // only schedules the swap, so the old player is released below before the new view
                // is built.
                fr = new Radio_RC_Caprice_Fragment();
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

        // Tapping the controller area returns to the play screen and cancels the restore timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        // Native_Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        //A ExoPlayer Implementation
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector,loadControl);
        player.addListener(this);

        // The second argument is the user-agent string sent with the stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Uri of the Server URL Live Radio
        mediaSource = new ExtractorMediaSource(Uri.parse("http://79.120.39.202:9089/;"), dataSourceFactory, extractorsFactory, new Handler(), null);
        // Preparing with play-when-ready on and volume 0 lets the stream connect and buffer
        // silently; it only becomes audible when onTracksChanged unmutes it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        Uri streamURI = Uri.parse("http://79.120.39.202:9089/;");
        // The title is written twice with a long run of spaces between, so a scrolling label shows
        // a gap before the title comes round again.
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(@NonNull String uri, @NonNull String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(@NonNull String streamUrl, @NonNull List<String> generalHeaders, @NonNull List<String> requestHeaders, @NonNull List<String> responseHeaders, @NonNull List<String> entityHeaders, @NonNull List<String> extraHeaders) {
            }
        };

        // The metadata manager is a shared single instance that is only configured here. It is
        // started when sound begins (play tap or onTracksChanged) and stopped on pause, on a
        // ringing call and in onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(streamURI)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Without a network the red message shows at once. The player still tries to connect, and
        // onPlayerError keeps it retrying.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // Handle incoming phone calls
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Register for phone call listener
        TelephonyManager tmgr = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tmgr != null) {
            tmgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //for favoriteList
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries let the favorite checks below run synchronously on the UI thread;
        // the database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means a row exists for this id; any other value is treated as not a
        // favorite.
        int i = favoriteDatabase.favoriteDao().isFavorite(id);
        if (i==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state is read from the database at each tap instead of from a cached
                // flag, so the icon always follows the stored row. Insert and delete both use the
                // same id, image and name.
                FavoriteList list = new FavoriteList();

                String image = RADIO_IMAGE;
                String  name = RADIO_NAME;
                list.setId(id);
                list.setImage(image);
                list.setName(name);

                int i = favoriteDatabase.favoriteDao().isFavorite(id);
                if (i!=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * A null ConnectivityManager or no active network returns false. For example, an active
     * network connected only through Wi-Fi passes the Wi-Fi check and returns true.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivitymanager!= null? connectivitymanager.getActiveNetworkInfo() : null;
        // Needs an active Ethernet or VPN network, or an active network plus a connected mobile or
        // Wi-Fi network.
        if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
            NetworkInfo mobilNetworkInfo = connectivitymanager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = connectivitymanager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (mobilNetworkInfo != null && mobilNetworkInfo
                    .isConnectedOrConnecting())
                    || (wifiNetworkInfo != null && wifiNetworkInfo
                    .isConnectedOrConnecting())
                    || networkinfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkinfo.getType() == ConnectivityManager.TYPE_VPN;
        } else {
            return false;
        }
    }

    /**
     * Player callbacks this screen doesn't use are left empty.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {}

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (trackGroups.length == 0) {
            return;
        }
        // Runs whenever the track set changes, first when the stream becomes playable. Every call
        // with tracks resets the screen to the playing state and unmutes, unless the user had
        // paused.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the screen metrics each time tracks arrive, including after
        // every retry.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        waveView.initialize(metrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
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
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { }

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    /**
     * Each error prepares the same source again immediately, so the player keeps retrying while
     * this fragment lives, and a successful retry brings onTracksChanged back. Meanwhile play
     * shows a blocked icon and the equalizer button is hidden.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(animation);
        // With no network the spinner stays visible under the red message; if the network is up,
        // the station counts as offline and the spinner is hidden.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }

    @Override
    public void onSeekProcessed() {}

    /**
     * play-when-ready is set true at creation, so the first branch is the usual one. It restarts
     * the wave only when the player is not muted, so a paused station comes back still paused.
     */
    @Override public void onResume() {
        super.onResume();

        if(player.getPlayWhenReady()) {
            // Might be idle (plays after prepare()),
            // buffering (plays when data available)
            // or ready (plays now)
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }
    }

    /**
     * The player is released first, then the timer, call listener, metadata manager, database and
     * ad, so nothing set up in onCreateView keeps running after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Stops Wave animations
        waveView.speechPaused();

        // stop layout hidden after 2 min
        if (timer != null){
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
     * A first press, or one more than 3000 ms after the last, shows a toast and opens the station
     * list. A press within the window opens the exit dialog: a press at t=10000 then one at
     * t=12500 gives 13000 > 12500. It returns false in both cases.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the restore timer started by the first press, so the panels don't change
            // behind the dialog.
            timer.cancel();

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btn = dialogView.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btn = dialogView.findViewById(R.id.id_exit_neg_btm);
            final TextView id_bt_review = dialogView.findViewById(R.id.bt_review);
            TextView id_exit_title = dialogView.findViewById(R.id.id_exit_title);
            TextView id_exit_message = dialogView.findViewById(R.id.id_exit_message);
            final TemplateView template = dialogView.findViewById(R.id.my_template);

            // The review button is relabeled and reused as a stop button that finishes the
            // activity.
            id_bt_review.setText("Stop");
            template.setVisibility(View.GONE);

            // The ad template shows only when an ad is loaded; otherwise it stays hidden.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            alertDialog.setView(dialogView);

            final AlertDialog alert1 = alertDialog.create();
            alert1.setCanceledOnTouchOutside(false);
            alert1.show();


            // Sends the user to the home screen without stopping the player, so the stream keeps
            // playing in the background, and returns this screen to the play layout.
            id_exit_pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
                    startHomescreen.addCategory(Intent.CATEGORY_HOME);
                    startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startHomescreen);
                    ContolerView();
                    // loadNativeAd runs only from the SDK init callback, so once this ad is
                    // destroyed, later dialogs from this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alert1.cancel();

                }
            });

            // Closes the dialog and stays on the station, discarding the ad.
            id_exit_neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alert1.cancel();
                }
            });

            // Finishing the activity destroys this fragment too, and onDestroy then stops and
            // releases the player.
            id_bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    getActivity().finish();
                    alert1.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded after either branch, so every press within 3000 ms of the one before it opens
        // another dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Fetches one native ad for the exit dialog into mNativeAd.
     */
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
                    public void onNativeAdLoaded(NativeAd ad) {
                        // An ad that arrives after the activity is gone is destroyed at once.
                        // Otherwise it replaces and destroys any earlier ad, so only one is held
                        // at a time.
                        if(getActivity() == null || getActivity().isDestroyed()) {
                            ad.destroy();
                        }
                        else {
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = ad;
                        }
                    }

                }).withAdListener(new AdListener() {
            // A failed load is ignored, so mNativeAd keeps its previous value and the dialog
            // simply shows no ad.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build());


        AdLoader adLoader =  builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the station list in place of the play layout and starts the two-minute timer that
     * brings the play layout back.
     */
    private void MoreRadios(){
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        //start Timer to hided layout After 2min
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on the timer's own thread, so the view changes are posted to the UI
        // thread. The isVisible check skips the restore when the fragment is no longer shown.
        // 120000 ms is two minutes.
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

    /**
     * Same pattern as MoreRadios for the favorites panel. It leaves the equalizer panel's
     * visibility as it was, and its restore does not touch it either.
     */
    private void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        //start Timer to hided layout After 2min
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
     * Shows the equalizer panel; unlike the other two restores, this one also hides that panel.
     * The equalizer fragment stays in its container and isEqDailog stays true.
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

        //start Timer to hided layout After 2min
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
     * Returns to the play layout at once and cancels any pending restore, since there is nothing
     * left to restore.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        if (timer != null){
            timer.cancel();
        }

    }

}
