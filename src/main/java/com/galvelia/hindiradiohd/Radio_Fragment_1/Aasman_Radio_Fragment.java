/*
 * Plays one internet radio station in a fragment and drives its player screen. onCreateView builds
 * an ExoPlayer that buffers the stream muted, and onTracksChanged unmutes it once tracks arrive.
 * The play button mutes and unmutes instead of pausing, and the volume is shared as the paused
 * state with the isPaused flag, the call listener and onResume. A metadata manager singleton
 * pushes stream titles into the status text. Overlay panels (station list, favorites, equalizer)
 * replace the player layout and share one Timer that restores it after two minutes. A double back
 * press opens an exit dialog that can show a preloaded native ad.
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

/**
 * Registered with player.addListener(this), so this fragment receives the player's tracks and
 * error callbacks. It also implements IOnBackPressed, whose onBackPressed here always returns
 * false.
 */
@SuppressLint("SetTextI18n")
public class Aasman_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Starts false, so the first wave-switch tap shows the wave view. The panel helpers hide the
     * view with GONE without resetting this flag.
     */
    private Boolean iswave_switch = false;
    /**
     * True while the equalizer fragment, rather than the blank fragment, sits in the
     * EqualizerFragment container. Only Eq_Btn flips it, so closing the panel with the back arrow
     * or the timer leaves it true.
     */
    private Boolean isEqDailog = false;
    RelativeLayout contoler,PlayLayout,progressbar,refresh,favorite_list_icn;
    RelativeLayout Eq_Btn,EqRelative;
    Button eq_back_arrow;
    /**
     * Created in onCreateView and set to null by the forward, backward and refresh handlers and by
     * onDestroy. The event callbacks, onResume and the play and equalizer handlers use it without
     * a null check.
     */
    private SimpleExoPlayer player;
    WaveView waveView;
    ImageView icon;
    /**
     * Kept so onPlayerError and onResume can prepare the same source again without rebuilding it.
     */
    private MediaSource mediaSource;
    ImageView waveSwitch;
    /**
     * Holds at most one pending two-minute restore of the player layout. Each panel helper cancels
     * it and replaces it, and ContolerView and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Key for this station's row in the favorites database. It is passed to isFavorite and set on
     * the FavoriteList row that is added or deleted.
     */
    int id=30;
    /**
     * The image is loaded into the icon and stored in the favorite row. The name is used as the
     * activity title, as the status text when audible, and in the favorite row.
     */
    String RADIO_IMAGE= "https://1.bp.blogspot.com/-PkTlNAY_Z_4/XHQUakr6jJI/AAAAAAAAJ8w/7VUD4xdTYUc8iBqut7QzRwux7eFO_0VSQCLcBGAs/s1600/l.png",RADIO_NAME = "Aasman Radio";
    Fragment fr;
    Button play;
    TextView Ready_to_Play;
    ProgressBar progressbar1;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    Equalizer_Fragment equalizerFragment;
    /**
     * Shared by every click handler, and each handler begins a fresh transaction before
     * committing.
     */
    FragmentManager fm; FragmentTransaction ft;
    /**
     * Wall-clock millis of the last back press. It starts at 0, so the first press can never fall
     * inside the 3000 ms window.
     */
    private long BackPressedTime;
    RelativeLayout fv_fvlsticn_rdolsticn,radio_list_icon;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    /**
     * Registered for call-state changes at the end of view creation and unregistered in onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler=view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        // Disabled until onTracksChanged reports tracks, and disabled again by onPlayerError while
        // the stream is retried.
        play=view.findViewById(R.id.play);play.setEnabled(false);
        progressbar=view.findViewById(R.id.progress);
        Ready_to_Play=view.findViewById(R.id.Ready_to_Play);
        refresh=view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);
        waveView=view.findViewById(R.id.wave);
        arcSeekBar=view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow =view.findViewById(R.id.eq_back_arrow);

        audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the music stream's range. For example, with a max of 15 and a
        // current level of 7, the arc starts a little under half full.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        progressbar1=view.findViewById(R.id.progress1);
        Animation animationProgress = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        // The spinner animation runs independently of the player. The progress layout's visibility
        // is what shows or hides it.
        progressbar1.startAnimation(animationProgress);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Writes the arc position straight to the music stream. Flags 0 means no system
                // volume panel appears.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container and then shows that overlay through
                // Favorites, which also arms the restore timer.
                fr = new Favorite_List_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Seeds the equalizer container with an empty fragment, matching isEqDailog starting
        // false. The first Eq_Btn tap therefore opens the real equalizer.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm=getActivity().getSupportFragmentManager();
        ft=fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEqDailog){
                    isEqDailog = false;

                    // Closing swaps the blank fragment back in, which removes the equalizer
                    // fragment bound to the player's audio session.
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }else{
                    isEqDailog = true;
                    // The equalizer binds to the player's current audio session id, so the player
                    // must exist. Eq_Btn only becomes visible after onTracksChanged.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel over the player layout and arms the two-minute
                    // restore.
                    EqualizerVisible();
                }
            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player layout at once and cancels any pending restore. isEqDailog
                // is left unchanged.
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
        // These views belong to the activity layout, not this fragment's view. They are reset so a
        // station opened from a panel starts with the player area showing.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch=view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the wave view's visibility; the wave animation state is driven by
                // the play, call and error handlers.
                if (iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);

                }
                else{
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

                // A volume of 0 is the paused state, because the player keeps playWhenReady true
                // and keeps streaming while muted. Metadata polling and the wave animation follow
                // audibility, starting on unmute and stopping on mute.
                if(player.getVolume()==0){
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else{
                    // Muting here rather than pausing lets the next tap restore sound without
                    // re-preparing the stream.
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

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the swap so its audio stops at once. This
                // fragment's onDestroy then finds it null and skips the release.
                if(player!=null){
                    player.stop();
                    player.release();
                    player=null;
                }
                // The forward button is an activity view. Each station fragment re-registers its
                // own listener in onCreateView, so the newest fragment owns it.
                fr = new ANBU_FM_Hindi_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(player!=null){
                    player.stop();
                    player.release();
                    player=null;
                }

                // The backward path mirrors the forward one, with the opposite slide animation and
                // the neighbouring station fragment.
                fr = new Meethi_Mirchi_FM_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh replaces this fragment with a new instance, which builds a new player
                // and media source from scratch. The commit is queued, so the old player is
                // released in this same click before the new fragment's view is created.
                fr=new Aasman_Radio_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if(player!=null){
                    player.stop();
                    player.release();
                    player=null;
                }
            }
        });

        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        // The ad loads only after the ads SDK finishes initializing, and this is the only place
        // loadNativeAd is called.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        //....................................................ExoPlayer...start...................................................//
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection uses the bandwidth meter's estimates to pick among tracks when
        // a stream offers several.
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory,trackSelector,loadControl);
        // Routes track and error events to this fragment's callbacks, which drive the whole ready
        // and retry cycle.
        player.addListener(this);

        // The second argument is the user agent sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // A progressive extractor source for the single stream URL, with no event listener
        // attached.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://stream.crooner.fr/aasman"),dataSourceFactory,extractorsFactory, mainHandler, null);
        // Preparing is asynchronous. Playback starts muted, so audio becomes audible only when
        // onTracksChanged sets the volume to 1, or when the user taps play.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        //.................................................ExoPlayer...end...................................................
        //....................StreamTitleStart.........................
        Uri uri = Uri.parse("http://stream.crooner.fr/aasman");
        OnNewMetadataListener streamTitleListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new title replaces the status text, written twice with a run of spaces
                // between the copies.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
        };
        // Only configures the shared manager here. Polling is started and stopped by the unmute
        // and mute paths, and stopped finally in onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(uri)
                .setOnNewMetadataListener(streamTitleListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Without a network the red message shows right away. The player still tries the stream,
        // and its error lands in onPlayerError.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
//....................StreamTitleLinitenerEnd.......................
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled: it applies the same mute state as a pause tap. Nothing
                // unmutes when the call ends, so the user taps play to resume.
                if (state==TelephonyManager.CALL_STATE_RINGING){
                    if (player!=null){
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The service lookup can return null, in which case calls never mute the stream.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr!=null){
            mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
        //........................................Favorite.................................................

        fav_btn=view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so the favorite checks, inserts and deletes below run
        // synchronously on the UI thread. The database is closed in onDestroy.
        favoriteDatabase=Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // An isFavorite result of 1 means the station is saved and shows the filled icon; any
        // other value shows the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String image,name;
                // The same row, built from the station id, image and name, is used for both the
                // insert and the delete.
                FavoriteList favoriteList=new FavoriteList();
                image=RADIO_IMAGE;
                name=RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database is queried again on each tap rather than tracked in a field, so the
                // toggle follows the stored state.
                if (favoriteDatabase.favoriteDao().isFavorite(id)!=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }else{
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);

                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }
    //................checkInternet............................
    public boolean isConnected(Context context){
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays null when the connectivity service is missing, which makes the method return
        // false.
        NetworkInfo networkInfo = null;
        if (manager!=null){
            networkInfo = manager.getActiveNetworkInfo();
        }
        if (networkInfo!=null&&networkInfo.isConnectedOrConnecting()){
            android.net.NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (mobile!=null&&mobile.isConnectedOrConnecting())||
                    (wifi!=null&&wifi.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
        }
        else return false;
    }
    //...................ConnectoinEnd..........................

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    /**
     * This is the "stream is ready" signal. It hides the spinner, enables play, shows the
     * equalizer button, unmutes and starts metadata polling. It can fire again with tracks after a
     * retry in onPlayerError, which unmutes unless the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Empty track callbacks are ignored, so the spinner and blocked button left by
        // onPlayerError stay until real tracks arrive.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics each time tracks arrive, before
        // animation starts.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Measured from the activity's default display, so the fragment must be attached when
        // tracks arrive.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes unless paused by a tap or a call, so the first ready event normally starts
        // audible playback.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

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
     * Retries the same media source straight away. Until onTracksChanged reports tracks, play stays
     * disabled and the equalizer button hidden, so nothing can touch the player's audio session
     * meanwhile.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Each error re-prepares right away with no delay or retry limit. The screen then shows
        // one of two messages depending on connectivity.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(animation);
        // With no network the spinner shown above stays visible. With a network the station is
        // treated as offline and the spinner is hidden again.
        if(!isConnected(getActivity())){    //no Internet
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else{ //network is connected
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
    public void onSeekProcessed() {

    }

    @Override
    public void onResume() {
        // Expects the player built in onCreateView.
        super.onResume();
        // A true playWhenReady means the player was set up normally. The wave restarts only when
        // audible, so a muted, paused stream stays still. Otherwise the stream is prepared again.
        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else{
            player.prepare(mediaSource);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released first, then each listener and resource from onCreateView is torn
        // down: the restore timer, the call listener, metadata polling, the database and any
        // loaded ad.
        if(player!=null){
            player.stop();
            player.release();
            player=null;
        }
        waveView.speechPaused();
        if(timer!=null){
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
        String strtext;
        // Two presses within 3000 ms open the dialog. Example: a press at 10000 ms shows the
        // toast; one at 12000 ms passes because 13000 > 12000; one at 16000 ms after that fails,
        // since 15000 > 16000 is false.
        if(BackPressedTime+3000>System.currentTimeMillis()){
            // Any press in the window follows a press that went through MoreRadios or this branch,
            // so timer is already set. Cancelling it keeps the list panel from being swapped back
            // behind the dialog.
            timer.cancel();
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            View view1=getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            final Button pos=view1.findViewById(R.id.id_exit_pos_btm);
            final Button neg=view1.findViewById(R.id.id_exit_neg_btm);
            final TextView rate=view1.findViewById(R.id.bt_review);
            final TextView title=view1.findViewById(R.id.id_exit_title);
            final TextView msg=view1.findViewById(R.id.id_exit_message);
            final TemplateView mTemplate = view1.findViewById(R.id.my_template);
            // The review view is relabelled as a stop button; its handler finishes the activity.
            strtext="Stop";
            rate.setText(strtext);
            // The ad template stays hidden unless a native ad has loaded by the time the dialog
            // opens.
            mTemplate.setVisibility(View.GONE);
            if (mNativeAd!=null){
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                mTemplate.setStyles(styles);
                mTemplate.setVisibility(View.VISIBLE);
                mTemplate.setNativeAd(mNativeAd);
            }
            String ss = getString(R.string.app_name);
            title.setText(ss);

            strtext=getString(R.string.Background_play_massage);
            msg.setText(strtext);
            builder.setView(view1);
            final AlertDialog dialog=builder.create();
            // Only the three buttons close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without stopping the player, so the
                    // station keeps playing in the background.
                    Intent intent=new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    // Each button destroys the ad after one showing. Because the ad is loaded only
                    // once per fragment, later dialogs show no ad.
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd=null;
                    }
                    dialog.cancel();
                }
            });
            neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd=null;
                    }
                    dialog.cancel();
                }
            });
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd=null;
                    }
                    // Finishing the activity leads to this fragment's onDestroy, which releases
                    // the player.
                    getActivity().finish();
                    dialog.cancel();
                }
            });

        }
        else{
            // The first press of a pair shows a hint and opens the station list panel, which arms
            // the restore timer.
            strtext = "Tap again to background play";
            Toast.makeText(getActivity(),strtext,Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on every press, so the 3000 ms window always counts from the most recent press.
        BackPressedTime=System.currentTimeMillis();

        return false;
    }//..................BackPressOnFargment.................................
    //...........................BackdialogNativeAd..................................................................

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.

                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // A newly loaded ad replaces any earlier one, which is destroyed first so only one
                // is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });
        // Load failures are ignored, so mNativeAd stays null and the exit dialog hides its
        // template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();


        adLoader.loadAd(new AdRequest.Builder().build());



    }
    /**
     * Set only by the loader callback, and cleared by the exit dialog buttons and onDestroy.
     */
    NativeAd mNativeAd;

    //...........................BackdialogNativeAdEnd......................................................................

    //....Dailog/AutoHide View.........................................

    private void MoreRadios(){
        // Shows the station list over the player area and hides the player, the wave view and the
        // equalizer panel.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Each call cancels and replaces the timer field, so only one restore is pending at a
        // time. 120000 ms is two minutes of the panel being shown.
        if (timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread. The fragment is checked for
                // visibility there, and the view changes are posted to the UI thread.
                if (isVisible()){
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
        },120000);
    }
    /**
     * Works like MoreRadios but shows the favorites overlay, with the same two-minute timer and
     * restore.
     */
    private void Favorites (){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);


        // The previous restore is cancelled so a newer panel isn't closed early by an older timer.
        if (timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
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
        },120000);
    }
    /**
     * Shows the equalizer panel. The restore hides only the panel, leaving the equalizer fragment
     * and isEqDailog as they are, so the next Eq_Btn tap removes the fragment.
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

        if (timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            // EqRelative is hidden only in this restore, because the other panels
                            // already hide it when they open.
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
        },120000);
    }
    /**
     * Restores the player layout immediately and cancels the pending restore, so nothing changes
     * the views two minutes later.
     */
    private void ContolerView (){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        if (timer!=null){
            timer.cancel();
        }
    }

    //............................End........................
}
