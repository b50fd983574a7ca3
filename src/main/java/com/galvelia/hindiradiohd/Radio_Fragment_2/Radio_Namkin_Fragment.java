/*
 * Runs one radio station's screen. It builds an ExoPlayer for a fixed stream and keeps it playing
 * from the start, so pausing only mutes: the play button and an incoming call switch the volume
 * between 0 and 1. Readiness and failure arrive through the player listener callbacks, which
 * enable or disable the controls, set the status text and restart the stream after an error. A
 * shared Timer field drives the side panels (more radios, favorites, equalizer): opening one
 * cancels any pending timer and schedules a return to the player view after two minutes. Favorite
 * state lives in a Room database under a fixed station id, and a native ad loaded once the ads SDK
 * starts is kept for the exit dialog opened by a quick second back press.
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
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment registers itself as its own player's listener in onCreateView. Of those callbacks,
 * only onTracksChanged and onPlayerError do any work.
 */
public class Radio_Namkin_Fragment extends Fragment implements Player.EventListener, IOnBackPressed{
    private SimpleExoPlayer player;
    /**
     * Scratch references shared by every fragment transaction in this class; each handler
     * overwrites them before it uses them.
     */
    Fragment fr;
    Equalizer_Fragment equalizerFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Holds the single pending panel-restore task. Every panel opener cancels the old one before
     * scheduling a new one, so at most one restore waits at a time.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    Button play;
    RelativeLayout progressbar;
    TextView Ready_to_Play;
    RelativeLayout refresh;
    AudioManager audioManager;
    ImageView icon;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    RelativeLayout Eq_Btn;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    RelativeLayout EqRelative;
    Button eq_back_arrow;
    RelativeLayout PlayLayout;
    RelativeLayout radio_list_icon;
    RelativeLayout fv_fvlsticn_rdolsticn;
    ProgressBar progressbar1;
    RelativeLayout favorite_list_icn;
    RelativeLayout contoler;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same source without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * True while the equalizer fragment fills the EqualizerFragment container; each tap on the
     * equalizer button flips it.
     */
    private Boolean isEqDailog = false;
    /**
     * Time in milliseconds of the previous back press, or 0 before the first one. onBackPressed
     * compares against it to detect a second press within three seconds.
     */
    private long BackPressedTime;
    ImageView waveSwitch;
    /**
     * Latest loaded native ad, or null. loadNativeAd destroys an older one when a new one arrives,
     * and the exit dialog shows it when present.
     */
    NativeAd mNativeAd;
    /**
     * Starts false whatever the layout gives the wave view, so the first tap on the switch always
     * makes the wave visible.
     */
    private Boolean iswave_switch = false;
    /**
     * Key of this station's row in the favorites table. The code treats an isFavorite result of 1
     * as already marked.
     */
    int id = 17;
    /**
     * Station artwork, used both for the round icon and as the image stored with a favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-anb9gFCUtWg/XHaFvU6rHrI/AAAAAAAAJ_4/d_reMSVEB_kRtpFWwTQELAxCAJPCjODQgCLcBGAs/s1600/ghk.png";
    /**
     * Used as the activity title, as the status text whenever playback becomes audible, and as the
     * stored favorite's name.
     */
    String RADIO_NAME = "Radio Namkin";

    /**
     * Wires every control first, then builds and prepares the player. Player callbacks are
     * delivered on the main thread, so none can run before this method returns and every view
     * field is set. The player starts muted, and play stays disabled until onTracksChanged reports
     * real tracks.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.radio_home_fragment,container,false );
        fv_fvlsticn_rdolsticn = view.findViewById( R.id.fv_fvlsticn_rdolsticn );
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);


        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play taps read the player's volume, so the button stays off until a stream is ready.
        // onPlayerError turns it off again while the source is re-prepared.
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
        progressbar1= view.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Maps the arc one step per volume step of the music stream. For example, a device with 15
        // steps gets an arc from 0 to 15 that starts at the current level.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation progress =  AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progress);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
            }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container, then Favorites() reveals that
                // container and schedules the two-minute return to the player.
                fr = new Favorite_List_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Fills the equalizer container with a blank fragment at start, matching isEqDailog being
        // false.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm=getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEqDailog){
                    isEqDailog = false;
                    // Turning the equalizer off swaps the blank fragment back in, which removes
                    // the equalizer fragment from the container.
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm=getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog = true;
                    // A fresh equalizer is built on each opening and tied to the current player's
                    // audio session id, so it acts on this stream's output.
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

        // Resets the activity-level views to the player layout, since a panel or another station
        // screen may have left them hidden or shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

       waveSwitch = view.findViewById(R.id.wave_Switch);
       waveSwitch.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Toggles only the wave view's visibility; the wave animation itself is driven by
               // the play, pause and error paths.
               if(iswave_switch){
                   iswave_switch = false;
                   waveView.setVisibility(View.INVISIBLE);

               }else {
                   iswave_switch = true;
                   waveView.setVisibility(View.VISIBLE);
               }
           }
       });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume 0 is this screen's paused state, because the player keeps streaming with
                // playWhenReady true. A tap while muted resumes; any other tap mutes. Metadata
                // reading, the wave animation and the icon animation follow the same switch.
                if (player.getVolume() == 0){
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotate =  AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation rotate =  AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotate);

                }
            }
        });

        // The forward and backward buttons live in the activity, so each station fragment that is
        // created rebinds them to its own neighbours. This handler releases the player first, so
        // its stream stops before the next station's starts.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null){
                    player.stop();
                    player.release();
                    player= null;
                }
                // The next station slides in from the right; the backward handler below uses the
                // mirror-image animations.
                fr = new Radio_Rasonic_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null){
                    player.stop();
                    player.release();
                    player= null;
                }
                fr = new Sangeet_FM_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading replaces this fragment with a fresh instance that builds a new player.
                // Releasing the old player after commit still comes first, because commit only
                // schedules the replace to run later.
                fr = new Radio_Namkin_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if (player != null){
                    player.stop();
                    player.release();
                    player= null;
                }
            }
        });

        // Tapping the controller strip returns to the player view at once, without waiting for the
        // panel timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();

            }
        });

        //ADS
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        //use a factory to create MediaSource
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTaTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        RenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        LoadControl loadControl = new DefaultLoadControl();
        // Default renderers and load control with an adaptive track selector. The listener is
        // added right after creation so the first tracks or error reach onTracksChanged and
        // onPlayerError.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTaTrackSelectionFactory), loadControl);
        player.addListener(this);
        // The second argument is the user agent sent with the stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // The stream is treated as a progressive source read by the default extractors; passing a
        // null listener means no source events are reported.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://node-22.zeno.fm/yg1qhsbaqv5tv?rj-ttl=5&rj-tok=AAABezTJ-JMAmpbXyCDkxv0XsQ"),
                dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Playing while muted lets buffering start at once in silence. onTracksChanged unmutes
        // once tracks exist, unless the user has paused in the meantime.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        //MetaData
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(@NonNull String input,
                                     @Nullable List<String> new_bitrate,
                                     @Nullable List<String> new_name,
                                     @Nullable List<String> new_public,
                                     @Nullable List<String> new_website,
                                     @Nullable List<String> new_description) {

            }

            @Override
            public void onNewStreamTitle(@NonNull String uri, @Nullable String streamTitle) {
                // Shows the new title twice with a wide gap between the copies. A null title is
                // concatenated as the text "null".
                Ready_to_Play.setText(streamTitle +"                                                                         "+ streamTitle);

            }
        };
        Uri uri = Uri.parse("http://node-22.zeno.fm/yg1qhsbaqv5tv?rj-ttl=5&rj-tok=AAABezTJ-JMAmpbXyCDkxv0XsQ");
        // The metadata reader is a shared singleton that is only configured here. It is started
        // and stopped in step with unmuting and muting.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Without a connection at creation, only the status text changes; the player is still
        // prepared below.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // mute the radio when a call comes in
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled. The stream is muted exactly as a pause tap
                // does, and nothing unmutes it when the call ends, so the user must tap play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation rotate =  AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotate);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The registration is undone in onDestroy with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        //fav
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets isFavorite, addData and delete run synchronously on the UI
        // thread inside these handlers.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries().build();

        // The heart icon reflects the stored state on every creation, including after a refresh.
        int x = favoriteDatabase.favoriteDao().isFavorite(id);
        if (x == 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is built from the fixed id, image and name before the check, so the same
                // object serves for either the insert or the delete.
                FavoriteList favoriteList= new FavoriteList();
                String image_url = RADIO_IMAGE;
                String radio_name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image_url);
                favoriteList.setName(radio_name);
                // State is read again on each tap rather than cached, so the toggle follows the
                // database even if the favorites list changed it.
                int x = favoriteDatabase.favoriteDao().isFavorite(id);
                if (x != 1 ){
                    //add to favorite list

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();



                }else {
                    //remove from favorite list
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();

                }
            }
        });

        return view;
    }

    //internet connection
    public boolean isConnected(Context context) {
        // Returns true only when the active network is connected or connecting and, in addition,
        // mobile or wifi reports connected or connecting, or the active network is ethernet or
        // VPN. A null ConnectivityManager or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.isConnectedOrConnecting()) {
                // connected through wifi, mobile data, ethernet or vpn
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Because && binds tighter than ||, this reads as four alternatives: mobile up,
                // wifi up, ethernet, or VPN. For example, an active VPN with wifi down still
                // passes through the last test.
                if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                    return true;
                else return false;
            } else
                return false;
        }
        return false;
    }

    /**
     * The remaining listener callbacks are empty; readiness and failure are taken from track
     * changes and errors instead.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    /**
     * Treated as the signal that the stream is ready. It fires after each successful prepare,
     * including the retry started in onPlayerError. Each time, it re-enables the controls
     * and, unless paused, unmutes and starts the metadata reader.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track group array carries no stream, so it is ignored and the controls keep
        // their current state.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized again from the current display metrics on each ready signal.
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

        // The unpaused path matches the resume branch of the play button and also restores the
        // pause icon.
        Animation rotate =  AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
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
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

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
    public void onPlayerError(ExoPlaybackException error) {
        // Each error re-prepares the same source at once, with no delay or count. If the retry
        // yields tracks, onTracksChanged re-enables the controls.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // Controls stay locked until that happens: play shows the blocked icon and is disabled,
        // and the equalizer button is hidden.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotate =  AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate);
        // The message separates a missing connection from a station that fails while the device is
        // online. Only the online case hides the progress spinner again.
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
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

    @Override
    public void onResume(){
        super.onResume();

        // Muting never changes playWhenReady, so in normal use this branch only restarts the wave
        // animation, and only when audio is audible. If playWhenReady is false, the source is
        // prepared again instead.
        if (player.getPlayWhenReady()){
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
        // Tears down everything the screen started: player, timer, call listener, metadata reader,
        // database and ad. The player field is set to null so the handlers that check it skip
        // their work.
        if (player != null){
            player.stop();
            player.release();
            player= null;
        }
        waveView.speechPaused();
        if (timer!= null){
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
     * Two presses within 3000 ms open the exit dialog; otherwise the press shows a hint and opens
     * the more-radios panel. Example: with presses at 10000 and 11500 ms, the second sees 10000 +
     * 3000 > 11500 and opens the dialog, while a second press at 14000 would not. The time is
     * recorded after either branch, and false is always returned.
     */
    @Override
    public boolean onBackPressed() {
        // popup dialog box
        if (BackPressedTime + 3000 > System.currentTimeMillis()){
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View myview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button btn_pos = myview.findViewById(R.id.id_exit_pos_btm);
            Button btn_neg = myview.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = myview.findViewById(R.id.bt_review);
            TextView idExitView = myview.findViewById(R.id.id_exit_title);
            TextView idExitMessage = myview.findViewById(R.id.id_exit_message);
            TemplateView template = myview.findViewById(R.id.my_template);

            bt_review.setText("Stop");
            // The ad area stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null){
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            idExitView.setText(R.string.app_name);
            idExitMessage.setText(R.string.Background_play_massage);
            builder.setView(myview);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false); // prevent to touch the edge outside the custom dialog box.
            alertDialog.show();

                btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen without releasing the player, so the
                    // stream keeps playing in the background. The player view is restored for when
                    // they come back.
                    Intent in= new Intent(Intent.ACTION_MAIN);
                    in.addCategory(Intent.CATEGORY_HOME);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    ContolerView();
                    // Each dialog button destroys the shown ad, so a later dialog has no ad unless
                    // another one has loaded since.
                    if (mNativeAd != null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            btn_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Stop finishes the activity, which destroys this fragment, and onDestroy then
                    // releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        }else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();

        return false;
    }

    //ADS code
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // Requests one native ad. Load failures are ignored, which leaves mNativeAd as it was, so
        // the exit dialog just keeps its ad area hidden.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only the newest ad is kept; the older one is destroyed before it is
                        // replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    //MoreRadios
    private void MoreRadios(){
        // Shows the more-radios panel in place of the player layout and wave, leaving the
        // controller strip visible as the way back.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        if (timer != null){
            timer.cancel();
        }
        // After 120000 ms (two minutes), the player layout comes back on its own, unless
        // ContolerView or another panel cancelled this timer first.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the task skips the restore when the
                // fragment is no longer visible and posts the view changes to the UI thread.
                if(!isVisible())
                    return;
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
        },120000);
    }

    private void Favorites(){
        // Same pattern as MoreRadios, but for the favorites container, including the two-minute
        // automatic return to the player.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!isVisible())
                    return;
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
        },120000);
    }

    private void EqualizerVisible(){
        // Shows the equalizer area in place of the player. Unlike the other two restore tasks,
        // this one also hides EqRelative again when it fires.
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!isVisible())
                    return;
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
        },120000);
    }

    private void ContolerView(){
        // Returns at once to the player layout from any panel and cancels the pending restore so
        // it cannot fire later. The controller strip, the equalizer back arrow and the exit
        // dialog's home button use it.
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
