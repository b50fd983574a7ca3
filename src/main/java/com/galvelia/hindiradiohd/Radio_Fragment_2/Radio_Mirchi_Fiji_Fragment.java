/*
 * Plays one internet radio station through ExoPlayer and runs the player screen around it.
 * onCreateView wires the views, opens the favorites database, registers a call listener and builds
 * a player that starts buffering and playing at volume zero. onTracksChanged then shows the
 * controls and unmutes unless isPaused is set, and onPlayerError prepares the same mediaSource
 * again. Pausing only mutes the player and stops the shared metadata reader, so the stream keeps
 * running underneath. The more-radios, favorites and equalizer overlays hide the play layout and
 * share one Timer that brings it back after 120 seconds, while ContolerView brings it back at
 * once; a second back press within three seconds opens an exit dialog that can show the native ad
 * loaded after ads initialization.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Yarana_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Radio_Mirchi_Fiji_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {
    /**
     * The only player instance: onCreateView is the one place that creates it, and each path that
     * releases it also sets it to null.
     */
    private SimpleExoPlayer player;
    Button play,eq_back_arrow;
    ProgressBar progressbar1;
    RelativeLayout progressbar,refresh,Eq_Btn,EqRelative,contoler;
    TextView Ready_to_Play;
    RelativeLayout favorite_list_icn, fav_btn_layout,fv_fvlsticn_rdolsticn,radio_list_icon,PlayLayout;
    /**
     * Every fragment swap in this class uses these two fields and overwrites them, so they hold
     * only the latest manager and transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    ImageView icon,fav_btn,waveSwitch;
    /**
     * Holds at most one pending 120-second restore of the play layout. MoreRadios, Favorites and
     * EqualizerVisible replace it; ContolerView, the exit-dialog path of onBackPressed and
     * onDestroy cancel it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * iswave_switch flips on each wave switch tap and decides whether the next tap shows or hides
     * waveView. isEqDailog records whether the equalizer container holds the equalizer rather than
     * the blank fragment, and it starts false to match the blank fragment committed in
     * onCreateView.
     */
    private Boolean iswave_switch=false,isEqDailog=false;
    /**
     * Milliseconds of the last back press; because it starts at 0, the first press always falls
     * outside the three-second window.
     */
    private long BackPressedTime;
    /**
     * The single native ad held for the exit dialog. A newly loaded ad destroys the old one, and
     * every dialog button and onDestroy destroy it and clear the field.
     */
    NativeAd mNativeAd;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;

    Fragment fr;
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept so that onPlayerError and onResume can prepare the player again with the same stream.
     */
    private MediaSource mediaSource;

    /**
     * Key of this station in the favorites database, used both for the isFavorite lookup and for
     * the row added or deleted.
     */
    int id = 142;  // RADIO ID
    String RADIO_IMAGE= "https://2.bp.blogspot.com/-p_SHQiX0oqs/XIFKe5pqbNI/AAAAAAAAKBE/ET2O1_4eM0kuIUCK5Rghu90kl8qk6lfwQCLcBGAs/s1600/dj.png"; // RADIO IMAGE URL
    /**
     * RADIO_IMAGE and RADIO_NAME feed the spinning icon, the activity title, the label shown while
     * playing and the favorite row.
     */
    String RADIO_NAME = "Radio Mirchi Fiji";  // RADIO NAME

    /**
     * Builds the whole screen in one pass: views and listeners first, then the player and metadata
     * reader, then the call listener and favorite state. The click listeners that use player can
     * only fire after this method has returned, and by then the player has been created further
     * down.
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
        // Stays disabled until onTracksChanged finds tracks, and onPlayerError disables it again,
        // so play taps only reach a stream that has loaded.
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
        // The arc uses the music stream's own range, so each arc step is one volume index; with a
        // maximum of 15 and a current volume of 7, the arc starts at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flag 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i,0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Favorites shows the panel just filled and starts its 120-second restore timer.
                Favorites();
            }
        });

        // Puts an empty fragment in the equalizer container at start, so the container matches
        // isEqDailog being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap alternates: when the equalizer is shown it is swapped for a blank
                // fragment, otherwise a new Equalizer_Fragment is built and committed.
                // onTracksChanged shows Eq_Btn and onPlayerError hides it.
                if(isEqDailog){
                    isEqDailog=false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }else{
                    isEqDailog=true;
                    // Binding to the player's audio session is what lets the equalizer act on this
                    // stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Hides the play layout and the other panels until the back arrow, the
                    // controller strip or the 120-second timer restores them.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the equalizer panel at once; the equalizer fragment itself stays in its
                // container and isEqDailog stays true.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Sets the default screen: the station title in the activity, the activity's list panels
        // hidden and the play area shown. ContolerView and the timers return the screen to this
        // same state.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }else{
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 is this class's paused state. The player keeps playWhenReady true and
                // goes on streaming, so a play tap resumes the live stream at once at volume 1;
                // onResume uses the same volume test to decide whether to restart the wave.
                if(player.getVolume() == 0){
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    // The rotating icon marks playback and the blinking one marks a pause,
                    // matching onTracksChanged and the call listener.
                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else {
                    // Pausing matches the call listener below: mute, set isPaused so a later retry
                    // stays muted, stop the metadata reader and switch to the play drawable.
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

        // Forward and backward are activity views, so each station fragment sets its own listener
        // when created. The player is released before the swap so its stream does not keep playing
        // behind the next station; forward goes to Radio_Sangam_Fragment with a right-to-left
        // animation.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player != null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Sangam_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Backward does the same toward Radio_Yarana_Fragment, with the opposite animation pair.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player != null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Yarana_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Reloads the station by replacing this fragment with a new instance, which builds its own
        // player and stream in its onCreateView; this instance's player is then released and
        // cleared.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Radio_Mirchi_Fiji_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if(player != null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        // The controller strip appears during an overlay; tapping it restores the play layout at
        // once and cancels the pending timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        // The native ad is requested only once the ads SDK reports initialization, and only the
        // exit dialog uses it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter    = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory    = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // The renderers, adaptive track selector and default load control make up the player, and
        // this class listens to it for errors and track changes.
        player  = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);

        // "ExoplayerDemo" is the user agent sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory      = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory      = new DefaultExtractorsFactory();
        // Created on the main thread inside onCreateView, so media source events are posted there;
        // no event listener is attached.
        Handler mainHandler                             = new Handler();
        // The same URL is used for the metadata reader below. Change both together.
        mediaSource                                     = new ExtractorMediaSource(Uri.parse("http://peridot.streamguys.com:7150/Mirchi"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Playback starts right away but muted. Audio is not heard until onTracksChanged raises
        // the volume, and stays silent if isPaused has been set by then.
        player.setPlayWhenReady(true);
        player.setVolume(0);
        Uri uri = Uri.parse("http://peridot.streamguys.com:7150/Mirchi");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new stream title replaces the label text, written twice with a run of
                // spaces between the copies; headers from the stream are ignored.
                Ready_to_Play.setText(streamTitle +"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String groupId,
                                     List<String> genre,
                                     List<String> description,
                                     List<String> url,
                                     List<String> type,
                                     List<String> bitrate) {

            }
        };

        // Configures the shared metadata reader for the same stream but does not start it.
        // onTracksChanged or a play tap starts it, and a pause, a ringing call or onDestroy stops
        // it.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows an early offline notice in red; if the stream then fails, onPlayerError rewrites
        // the label.
        if(!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call gets a response: the stream is muted exactly as by a pause
                // tap. Answering or ending the call does nothing, so playback stays paused until
                // the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING)
                {
                    if (player != null)
                    {
                        player.setVolume(0);
                        // Setting isPaused keeps a later retry in onTracksChanged from unmuting
                        // during or after the call.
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

        TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Skips the call listener when no telephony service is returned; onDestroy removes the
        // listener with LISTEN_NONE.
        if(telephonyManager != null)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn =  view.findViewById(R.id.fav_btn);
        // Queries run on the main thread because the favorite lookup below and the add and delete
        // calls run inline in onCreateView and in the click handler; onDestroy closes the
        // database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means the station is stored: the filled icon shows that state, and the
        // border icon shows that it is not stored.
        if(favoriteDatabase.favoriteDao().isFavorite(id)== 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same row, with this station's id, image and name, is built for both adding
                // and deleting.
                FavoriteList favoriteList = new FavoriteList();
                String iconitem = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(iconitem);
                favoriteList.setName(name);
                // The choice comes from the database, not from the icon, so each tap also brings
                // the icon back in step.
                if(favoriteDatabase.favoriteDao().isFavorite(id) != 1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
                else{
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
    /**
     * This returns true only when an active network is up and either it is Ethernet or a VPN, or
     * the Wi-Fi or mobile network is connected or connecting. A missing ConnectivityManager gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A connected network of another type, such as Bluetooth, gives false unless Wi-Fi or
            // mobile is also connected or connecting; an active Ethernet or VPN network gives true
            // on its own.
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only errors and track changes drive this screen; the timeline, loading, playback-state,
     * repeat, shuffle, discontinuity, parameter and seek callbacks are left empty.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState){
    }
    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Retries at once by preparing the same mediaSource. playWhenReady and the volume are
     * untouched, so a successful retry comes back through onTracksChanged, which unmutes only if
     * isPaused is false; until then play is disabled, Eq_Btn is hidden and the wave is paused.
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
        // When offline, the spinner stays visible beside the red notice; when the network is up
        // but the stream still fails, the station is shown as offline and the spinner is hidden.
        if(!isConnected(getActivity())) {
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

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list leaves the spinner and the disabled controls in place.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics each time tracks arrive.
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
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Raising the volume here is what makes the muted stream from onCreateView audible.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // The metadata reader starts only after tracks exist, so stream titles belong to a stream
        // that has actually loaded.
        AudiostreamMetadataManager.getInstance().start();
    }

    /**
     * Runs after onCreateView, so player exists on first show. Nothing in this class sets
     * playWhenReady to false, so the first branch is the usual one, and the wave is restarted only
     * when the volume shows the stream is not paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(player.getPlayWhenReady())
        {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else
        {
            // Otherwise the player is prepared again with the same source.
            player.prepare(mediaSource);
        }
    }

    /**
     * Tears down everything onCreateView started: the player, the wave, the restore timer, the
     * call listener, the metadata reader, the database and any held ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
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
     * Two presses within 3000 ms open the exit dialog, while a single press shows a hint and the
     * more-radios panel. For example, a press at 10,000 ms stores that time; a press at 12,000 ms
     * passes because 13,000 > 12,000 and opens the dialog, while one at 14,000 ms only shows the
     * hint again. Always returns false.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()){
            // timer is set here: a press inside the window follows an earlier press that either
            // ran MoreRadios, which creates a Timer, or itself reached this point. Cancelling it
            // stops the 120-second restore scheduled by that earlier press.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.exit_dialog_box, null);
            final Button Bt_CheckYes = dialogView.findViewById(R.id.id_exit_pos_btm);
            final Button Bt_CheckNo = dialogView.findViewById(R.id.id_exit_neg_btm);
            final TextView Bt_Review = dialogView.findViewById(R.id.bt_review);
            final TextView Title = dialogView.findViewById(R.id.id_exit_title);
            final TextView massage = dialogView.findViewById(R.id.id_exit_message);
            TemplateView template = dialogView.findViewById(R.id.my_template);
            Bt_Review.setText("Stop");
            // The ad template stays hidden unless an ad is held, so a failed or destroyed ad
            // leaves the dialog without it.
            template.setVisibility(View.GONE);
            if (mNativeAd != null){
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            Title.setText(R.string.app_name);
            massage.setText(R.string.Background_play_massage);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Yes sends the app to the home screen while the player keeps running, and restores
            // the play layout for when the user comes back. Every button destroys the ad, and
            // loadNativeAd runs only from the ads initialization callback, so later dialogs in
            // this fragment show no ad.
            Bt_CheckYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (mNativeAd != null){  mNativeAd.destroy(); mNativeAd = null;}
                    alertDialog.cancel();
                }
            });
            Bt_CheckNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null){  mNativeAd.destroy(); mNativeAd = null;}
                    alertDialog.cancel();

                }
            });
            // The button labelled "Stop" finishes the activity, ending playback.
            Bt_Review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null){  mNativeAd.destroy(); mNativeAd = null;}
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        }
        else{
            Toast.makeText(getActivity(),"Tap again to background play",Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Stored after either branch, so a quick third press opens another dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * The ad unit id comes from resources; load failures are ignored, which leaves mNativeAd as it
     * was.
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
                        // An ad that arrives after the activity is gone is destroyed at once, and
                        // a newer ad destroys the one it replaces.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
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
     * Shows the activity's station list in place of the play layout and the icon row, with the
     * controller strip as the way back, then schedules the restore timer.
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

        // Each call cancels the previous Timer before putting a new one in the field, which
        // ContolerView and onDestroy cancel.
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so its view changes are posted to the UI
        // thread, and only while this fragment is still visible.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Radio_Mirchi_Fiji_Fragment.this.isVisible()){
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
     * Follows the MoreRadios pattern for the favorites panel; unlike MoreRadios, it leaves
     * EqRelative as it is.
     */
    private void Favorites(){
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
                if (Radio_Mirchi_Fiji_Fragment.this.isVisible()){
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
     * Follows the same pattern for the equalizer panel; its restore also hides EqRelative, while
     * the equalizer fragment stays in its container.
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
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Radio_Mirchi_Fiji_Fragment.this.isVisible()){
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
        },120000);
    }

    /**
     * Restores the play layout at once and cancels the pending restore. The Timer field stays set,
     * and a later cancel by an overlay call or onDestroy has no further effect.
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
