/*
 * Plays one fixed internet radio stream with ExoPlayer and runs the station screen around it:
 * volume arc, play/pause, wave animation, stream-title metadata, favorite toggle, equalizer panel
 * and links to neighbouring stations. onCreateView builds the player muted with playWhenReady set,
 * and the Player.EventListener callbacks then drive the screen: onTracksChanged unmutes and shows
 * the playing state, and onPlayerError re-prepares the same source and shows an offline or
 * no-internet message. Pausing mutes the player rather than stopping it, so isPaused and the
 * player volume together hold the play state shared by the play button, the call listener and
 * onResume. MoreRadios, Favorites and EqualizerVisible swap the player layout for another panel
 * and start a two-minute Timer that brings it back; ContolerView brings it back at once and
 * cancels that timer.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_2;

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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Gold_Delhi_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One station screen; the player it owns lives until a forward, backward or refresh tap, or
 * onDestroy, releases it and sets it to null.
 */
public class AIR_Cricket_Fragment extends Fragment implements Player.EventListener, IOnBackPressed 
{
    WaveView waveView;
    RelativeLayout contoler;
    ArcSeekBar arcSeekBar;
    FragmentManager fm;
    Fragment fr;
    FragmentTransaction ft;
    /**
     * Wall-clock millis of the last back press; starts at 0, so the first press always takes the
     * toast branch of onBackPressed.
     */
    private long BackPressedTime;
    /**
     * The single pending return-to-player timer; each panel method replaces it and ContolerView,
     * onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Kept as a field so onDestroy can unregister the same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout refresh;
    TextView Ready_to_Play;
    ImageView icon;
    RelativeLayout PlayLayout;
    ImageView waveSwitch;
    Button play;
    AudioManager audioManager;
    /**
     * Starts false, so the first tap on waveSwitch makes the wave visible.
     */
    private Boolean iswave_switch = false;
    /**
     * True while an Equalizer_Fragment, not the blank fragment, sits in the EqualizerFragment
     * container; Eq_Btn flips it on each tap.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    RelativeLayout progressbar;
    ProgressBar progressbar1;
    Button eq_back_arrow;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;
    RelativeLayout fv_fvlsticn_rdolsticn;
    /**
     * Latest loaded native ad for the exit dialog; it is destroyed when a newer ad replaces it,
     * when a dialog button is tapped, or in onDestroy.
     */
    NativeAd mNativeAd;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;


    /**
     * Null after release; code that may run after a release checks for null first.
     */
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    /**
     * Key of this station in the favorites table, used both for the isFavorite lookup and as the
     * FavoriteList id.
     */
    int id = 89;
    /**
     * Logo URL loaded into icon by Picasso and also stored with the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-JVHVwXTUx2M/XZHh3M2fqmI/AAAAAAAAK4w/Pn3EcScFlcQOzzWPHx_VMgAj50-PgDj1ACLcBGAsYHQ/s1600/r.png";
    String RADIO_NAME = "AIR Cricket";
    
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The shared station layout; every view field below is looked up from it, except forward,
        // backward and the panels, which belong to the activity.
        View view = inflater.inflate(R.layout.radio_home_fragment,container,false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);



        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports a stream, so a tap can never toggle a
        // player that has nothing to play.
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


        audioManager = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc uses the device's own STREAM_MUSIC range, so if the device reports a maximum of
        // 15 and a current level of 7, the arc shows 7 of 15 and moving it writes the system
        // volume directly.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation rotate = AnimationUtils.loadAnimation(this.getActivity(),R.anim.progress_rotate);
        progressbar1.startAnimation(rotate);
        Picasso.get().load(RADIO_IMAGE).into(icon);



        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 changes the system music volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
            }
        });


        // Loads the favorites list into its activity container and then switches the screen to it
        // with Favorites(), which also starts the auto-return timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the back stack of the platform FragmentManager, which is a different
                // manager from the support one that ft belongs to.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });


        // Starts with the blank fragment in the equalizer container, which matches isEqDailog
        // starting false.
        final Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();




        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap replaces the equalizer with the blank fragment; the panel itself
                // stays open until ContolerView or the timer closes it.
                if (isEqDailog)
                {

                    isEqDailog = false;
                    final Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                }else {

                    {
                        isEqDailog = true;
                        // The equalizer is bound to the player's audio session at tap time; player
                        // is assigned later in this method, before any tap can arrive.
                        equalizerFragment = Equalizer_Fragment.newBuilder()
                                .setAccentColor(Color.parseColor("#1CCF1F"))
                                .setAudioSessionId(player.getAudioSessionId())
                                .build();

                        fm = getActivity().getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.EqualizerFragment, equalizerFragment);
                        getActivity().getFragmentManager().popBackStack();
                        ft.commit();
                        // Shows the equalizer panel and starts its two-minute return timer.
                        EqualizerVisible();


                    }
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






        // Puts the activity into player mode: station name as title, the list panels hidden and
        // the player placeholder shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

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

                // Volume 0 means paused or not yet unmuted, so this tap resumes. The metadata
                // poller is started and stopped together with the sound, and the stream keeps
                // buffering while muted.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation rotate = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // Muting instead of stopping keeps the connection open, so resuming needs no
                    // rebuffering; isPaused tells onTracksChanged not to unmute on a retry.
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

        // Forward and backward are activity views, so setting the listener here replaces whatever
        // listener an earlier station left on them.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is released before the swap so the old stream stops playing; later
                // callbacks see null.
                if(player != null){
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward goes to AIR_Bhopal_Fragment with a right-to-left slide.
                fr = new AIR_Bhopal_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container , fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(player != null){
                    player.stop();
                    player.release();
                    player = null;
                }

                // Backward goes to FM_Gold_Delhi_Fragment with the opposite slide.
                fr = new FM_Gold_Delhi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);

                ft.replace(R.id.container , fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                // Refresh swaps in a new instance of this class, which builds a fresh player and
                // source in its own onCreateView; the current player is released right after the
                // commit is queued.
                fr = new AIR_Cricket_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container , fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                if(player != null){
                    player.stop();
                    player.release();
                    player = null;

                }



            }
        });

        // Tapping the controller strip returns to the player view at once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();


            }
        });

        // Initialization is asynchronous, and loadNativeAd runs only when it completes, possibly
        // after this fragment has gone.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // The adaptive selector uses measured bandwidth to choose among tracks when the stream
        // offers more than one.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Bandwidth Meter to measure and estimate bandwidth
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // track selection factory that will be used to create the player
        TrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player =
                ExoPlayerFactory.newSimpleInstance(
                        renderersFactory,
                        new DefaultTrackSelector(adaptiveTrackSelectionFactory),
                        new DefaultLoadControl());
        // Routes player events to this class's Player.EventListener methods below.
        player.addListener(this);
        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The handler is created on the calling thread for source events, but with a null listener
        // no source events are reported.
        final Handler mainHandler = new Handler();
        // This is the MediaSource representing the media to be played.
        mediaSource =
                new ExtractorMediaSource(
                        Uri.parse("http://stream.zenolive.com/u2wsxwqpv5quv"),
                        dataSourceFactory,
                        extractorsFactory,
                        mainHandler,
                        null);
        // Buffering starts at once, but the player is silent until onTracksChanged raises the
        // volume.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // starts muted; the volume is raised once tracks are available
        player.setVolume(0);

        //Listen for metadata
        final Uri streamUri = Uri.parse("http://stream.zenolive.com/u2wsxwqpv5quv");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener()
        {


            @Override
            public void onNewStreamTitle(String uri, String streamTitle)
            {

                // A new stream title replaces the station name until a play tap or onTracksChanged
                // sets RADIO_NAME again.
                Ready_to_Play.setText(streamTitle + "                                                                         " +streamTitle);



            }

            @Override
            public void onNewHeaders(String key, List<String> metadata, List<String> metadata1, List<String> metadata2, List<String> metadata3, List<String> metadata4)
            {

            }

        };

        // getInstance returns one shared manager, so each station fragment points it at its own
        // stream URI.
        AudiostreamMetadataManager.getInstance()
                .setUri(streamUri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Early warning before the player has reported anything; a later onTracksChanged
        // overwrites the text with the station name.
        if (!isConnected(getActivity())){

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }


        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String phoneNumber)
            {
                // A ringing call pauses exactly like the pause tap. Nothing resumes when the call
                // ends, and the user must tap play again.
                if (state == TelephonyManager.CALL_STATE_RINGING)
                {

                    // player is null after a forward, backward or refresh tap released it, while
                    // this listener can still fire until onDestroy unregisters it.
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                        icon.startAnimation(animation);

                    }


                }
                super.onCallStateChanged(state, phoneNumber);
            }
        };




        // Registers for call-state changes only; onDestroy removes it with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null)
        {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }



        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so the DAO calls below run synchronously on the UI
        // thread.
        favoriteDatabase =
                Room.databaseBuilder(getActivity().getApplicationContext(),
                        FavoriteDatabase.class,
                        "myfavdb")
                        .allowMainThreadQueries()
                        .build();


        // The code treats a result of 1 as saved and any other value as not saved.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1){

            fav_btn.setImageResource(R.drawable.favorite_ic);

        } else {

            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        }


        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                // A fresh entity with this station's id, logo and name is used both to add and to
                // delete.
                FavoriteList favoriteList = new FavoriteList();
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);



                // Toggle: if the station is not saved, it is saved and the filled icon is shown;
                // otherwise it is removed and the outline icon is shown.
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
     * Opened in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;

    /**
     * Returns false when there is no ConnectivityManager or no active network. When active, it
     * returns true only if it is Ethernet or a VPN, or the mobile or Wi-Fi network is connected or
     * connecting.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = null;
        if (manager != null)
            networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // The per-type lookups are checked only after the active network is connected or
            // connecting. For example, Wi-Fi that is still connecting gives true, and an active
            // Ethernet or VPN network gives true even with no mobile or Wi-Fi link.
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else return false;
        } else
            return false;
    }

    /**
     * This callback and the other empty ones below are required by Player.EventListener; only
     * onTracksChanged and onPlayerError change the screen.
     */
    @Override
    public void onLoadingChanged(boolean isLoading)
    {

    }





    /**
     * This is the "stream ready" signal. Every call with tracks unmutes and shows the playing
     * state unless the play button or a call paused it. It fires again after the re-prepare in
     * onPlayerError.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
    {
        // An empty array carries no stream, so the screen keeps its loading state and the play
        // button stays disabled.
        if (trackGroups.length == 0) {
            return;
        }
        // Leaves the loading state: spinner hidden, play and equalizer enabled.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized to the screen's display metrics each time tracks arrive.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        waveView.initialize(displaymetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            // Shows the paused look: blinking logo, play icon and station name, without touching
            // the volume.
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }

// The normal path after the first prepare: rotate the logo, show pause, unmute, start the wave and
// metadata polling.
Animation rotate = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        icon.startAnimation(rotate);
            play.setBackgroundResource(R.drawable.pause_ic);
            player.setVolume(1);
            Ready_to_Play.setSelected(true);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            waveView.speechStarted();
            AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onPlayerError(ExoPlaybackException error)
    {
        // The same source is prepared again at once with playWhenReady unchanged, so each failure
        // triggers a retry; success comes back through onTracksChanged.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button stop any tap until tracks return.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation zoomout = AnimationUtils.loadAnimation(this.getActivity(),R.anim.zoomout);
        icon.startAnimation(zoomout);
        // No network gives the internet-failure text and keeps the spinner showing; a network with
        // no working stream gives the offline text and hides the spinner.
        if (!isConnected(getActivity()))
        {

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
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
    {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {

    }





    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }



    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }


    @Override
    public void onResume() {
        super.onResume();

        // playWhenReady is set in onCreateView and nothing here clears it, so the usual path only
        // restarts the wave if the stream is not muted.
        if (player.getPlayWhenReady()){

            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }else {

            // With playWhenReady false, the player is prepared again with the same source.
            player.prepare(mediaSource);

        }




    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stopping and releasing frees the decoder and network connection; null marks the player
        // as gone for any late callback.
        if(player != null){
            player.stop();
            player.release();
            player = null;

        }

        // Every resource started in onCreateView is undone here: timer, call listener, shared
        // metadata poller, database and ad.
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();

        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The manager is a shared instance, so this stops polling no matter which station started
        // it.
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
    public boolean onBackPressed()
    {

        // Two presses within 3000 ms open the exit dialog. Presses at t=0 and t=2000 open it; a
        // second press at t=4000 shows the toast again.
        if(BackPressedTime + 3000 > System.currentTimeMillis())
        {
            // The first press went through MoreRadios, which created this timer; cancelling it
            // keeps the station list from being swapped back behind the dialog.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.exit_dialog_box, null);
            Button Exit = view.findViewById(R.id.id_exit_pos_btm);
            Button Cancel = view.findViewById(R.id.id_exit_neg_btm);
            TextView Review = view.findViewById(R.id.bt_review);
            TextView Title = view.findViewById(R.id.id_exit_title);
            TextView Massage = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            // This button is relabelled Stop and finishes the activity.
            Review.setText("Stop");
            // The ad slot stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }


            Title.setText(R.string.app_name);
            Massage.setText(R.string.Background_play_massage);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Only the three buttons close the dialog; outside touches are ignored.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();



            Exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    // Going to the home screen leaves the activity and this fragment alive, so the
                    // stream keeps playing in the background.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    // Resets the screen to the player layout for when the user comes back.
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();



                }
            });

            Cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {




                    // Each button destroys the shown ad, so a later dialog shows an ad only if
                    // another one has loaded.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });
            Review.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    // Finishing the activity ends playback through onDestroy.
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });

        }
        else
            {
                // The first press of a pair shows the station list and hints that a second press
                // brings up the exit dialog.
                Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
                MoreRadios();

            }

        // Recorded on every press, including the one that opened the dialog, so another quick
        // press opens a new dialog.
        BackPressedTime = System.currentTimeMillis();
        // Returning false lets the caller decide what else to do with the press.
        return false;

    }
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from the string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),
                getString(R.string.native_ad_unit_id));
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
                        // Only one ad is held; the older one is destroyed before it is replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        // Set an AdListener for AdMob ad events.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // A failed load leaves mNativeAd unchanged, so the dialog shows an older ad or none.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Hides the player layout and shows the activity's station list. The controller strip is shown
     * so a tap can come back at once; otherwise the timer comes back after two minutes.
     */
    private void MoreRadios()
    {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        EqRelative.setVisibility(View.GONE);

        // A cancelled Timer cannot schedule again, so each call cancels the old one and makes a
        // new one. It is kept in timer, and ContolerView and onDestroy cancel that one.
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();

        // return to the player view after two minutes
        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {

                // The task runs on the Timer's thread, so it checks the fragment is still visible
                // and posts the view changes to the UI thread.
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
     * Same swap as MoreRadios but shows the favorites list, with the same two-minute auto-return.
     */
    private void Favorites()
    {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // The old timer is cancelled first so only the latest panel's return is pending.
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {

                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {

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
     * Opens the equalizer panel; its auto-return also hides EqRelative, which the other two panel
     * timers leave alone.
     */
    private void EqualizerVisible()
    {
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);



        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {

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
     * Restores the player layout at once and cancels any pending return; the wave view's
     * visibility is left as it is.
     */
    private void ContolerView()
    {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        contoler.setVisibility(View.GONE);
        if (timer != null)
        {
            timer.cancel();

        }
    }

}
