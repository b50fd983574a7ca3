/*
 * Plays one live internet radio station inside a fragment and drives that station's whole screen.
 * onCreateView wires the controls, builds an ExoPlayer that starts buffering while muted, hooks up
 * stream-title metadata, a call-state listener and a Room lookup of the favorite flag. The player
 * callbacks onTracksChanged and onPlayerError then switch the screen between playing, paused and
 * retrying. Play and pause only move the player volume between 0 and 1, so the stream keeps
 * downloading while paused, and the shared isPaused flag tells the track callback whether to
 * unmute. The station list, favorites and equalizer panels replace the player view, a shared Timer
 * brings it back after two minutes, and onDestroy releases the player, phone listener, database
 * and ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_1;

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
 * Serves as the event listener of its own player and as the activity's back-press handler; the two
 * callbacks that react to the player are onTracksChanged and onPlayerError.
 */
public class Radio_city_Fragment extends Fragment implements Player.EventListener, IOnBackPressed{


    /**
     * Created in onCreateView and set to null once the forward, backward or refresh handlers or
     * onDestroy have stopped and released it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the same source again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    RelativeLayout progressbar,contoler,PlayLayout,radio_list_icon,fav_btn_layout,EqRelative,Eq_Btn,refresh,favorite_list_icn,fv_fvlsticn_rdolsticn;
    Button play,eq_back_arrow;
    TextView Ready_to_Play;
    /**
     * Time in milliseconds of the last back press. It is zero until the first press, so that press
     * always takes the toast branch, because 0 + 3000 is far below the current time.
     */
    private long BackPressedTime;
    ImageView icon,fav_btn,waveSwitch;
    WaveView waveView;
    /**
     * Both flags start false, so the first tap on the wave switch shows the wave and the first tap
     * on the equalizer button opens the equalizer.
     */
    private Boolean iswave_switch=false,isEqDailog=false;

    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;
    Fragment nextFragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station in the favorites table, used both for the isFavorite lookup and as the
     * id of the row that is added or deleted.
     */
    int id = 2;
    ProgressBar progressbar1;
    /**
     * Loaded into the icon by Picasso and also stored in the favorite row, together with
     * RADIO_NAME.
     */
    String RADIO_IMAGE="https://4.bp.blogspot.com/-tEjvNcBTPAo/XGxEH5WdwPI/AAAAAAAAJ0Q/JKv2lArZ9t0i5xZcsL-PF5gFGgnST25-ACLcBGAs/s1600/fu.png";
    String RADIO_NAME="Radio city";



    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, and each of them cancels the previous
     * task before scheduling a new one. ContolerView, onDestroy and the exit dialog cancel it.
     */
    Timer timer;
    /**
     * Builds the player screen and starts the stream. The order matters: views are looked up
     * first, then listeners are attached, then the player is prepared muted, and the favorite
     * state is read last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);

        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play=view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged enables it, so a tap cannot unmute a stream
        // that has no tracks yet.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);
        waveView=view.findViewById(R.id.wave);
        arcSeekBar=view.findViewById(R.id.arcseek);

        Eq_Btn=view.findViewById(R.id.eq_btn);

        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);

       audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc's range is the music stream's own volume index range, so a progress value is
        // used directly as a volume index. With a maximum of 15, for example, progress 15 is full
        // volume and 0 is silent.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);


       arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flag 0 changes the volume without showing the system volume panel and without
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
            }
        });




        // Puts a new favorites list fragment into the activity's Favorite_List container, then
        // Favorites() swaps the visible panels so that list shows.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.Favorite_List, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                transaction.commit();
                Favorites();
            }
        });




        // Starts the equalizer container with a blank fragment, which matches isEqDailog starting
        // as false.
        Radio_BlankFragment blankFragment=new Radio_BlankFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        transaction.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap swaps the blank fragment back in but does not call ContolerView, so
                // the equalizer panel stays open and empty until the back arrow, the controller or
                // the timer closes it.
                if(isEqDailog){
                    isEqDailog=false;
                    Radio_BlankFragment blankFragment=new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    transaction.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                }else {
                    isEqDailog=true;
                    // The equalizer is built again on each opening and is bound to the audio
                    // session of the current player. This dereferences player, which is only null
                    // after a navigation handler or onDestroy has run.
                    equalizerFragment=Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();


                    fragmentManager = getActivity().getSupportFragmentManager();
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    transaction.commit();
                    EqualizerVisible();
                }

            }
        });



        // Returns to the player view and cancels the pending timer that would otherwise restore
        // the view later.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });



        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               MoreRadios();
            }
        });



        // Resets the activity-level panels that a previous station may have left showing: the
        // station list and favorites are hidden, and the empty play area is shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);



        waveSwitch=view.findViewById(R.id.wave_Switch);
        // Only toggles the visibility of the wave. The wave animation itself is started and paused
        // by the play, track, error and call handlers.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iswave_switch){
                    iswave_switch=false;
                   waveView.setVisibility(View.INVISIBLE);
                }else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 is the paused state. playWhenReady stays true, so a tap only mutes or
                // unmutes the stream, which keeps buffering. Right after onTracksChanged the
                // volume is 1, so the first tap mutes.
                if(player.getVolume()==0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while the stream is audible, so stream titles
                    // stop updating while it is muted.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                }
                else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
            }
        });

        // These buttons belong to the activity, so setting the listener here replaces whatever
        // listener they had before. The player is released before the transaction so its stream
        // stops before the next station builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward leads to Radio_Caravan_Fragment, entering right to left. Backward leads
                // to Big_FM_Hindi_Fragment with the mirrored animation.
                nextFragment=new Radio_Caravan_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                transaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                transaction.commit();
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
                nextFragment=new Big_FM_Hindi_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                transaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                transaction.commit();
            }
        });


        // Refresh replaces this fragment with a new instance of the same class, which builds a new
        // player in its own onCreateView. A fragment commit runs asynchronously, so the release
        // below still happens before that new player starts.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment = new Radio_city_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                transaction.commit();
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

            }
        });

        // Tapping the controller strip returns from any panel to the player view.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });

        // Ad initialization completes asynchronously. Only its callback requests a native ad, and
        // the ad is kept in mNativeAd for the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });




        // Standard player setup: default renderers, an adaptive track selector driven by a
        // bandwidth meter, and default buffering.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(factory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // Every HTTP request for the stream goes out through this factory with the given user
        // agent string.
        DefaultDataSourceFactory dsf = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory factory2 = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // A progressive extractor source for the live stream. Events are posted through the
        // main-thread handler, and no extra event listener is passed.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://prclive4.listenon.in/Hindi"), dsf, factory2, mainHandler, null);
        // The player is prepared and told to play when ready but held at volume 0, so buffering
        // starts at once yet nothing is heard until onTracksChanged raises the volume.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);



        // Stream title from the station's metadata


        Uri uri = Uri.parse("https://prclive4.listenon.in/Hindi");

        // Header updates are ignored; only the stream title is used.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Replaces the station name set by the play handler or onTracksChanged whenever
                // the stream reports a new title. The title is written twice, separated by a long
                // run of spaces.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

        };

        // The metadata manager is a single shared instance, so each station fragment points it at
        // its own address. Polling only begins with start() in the play handler or
        // onTracksChanged.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the offline message straight away. The spinner stays visible because no tracks
        // will arrive until the network returns.
        if(!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }




        // Only a ringing call acts: it mutes exactly as a pause tap does. No other state restores
        // the sound, so after the call the stream stays paused until the user taps play.
        phoneStateListener = new PhoneStateListener() {
            @Override public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registration needs the telephony service to be present. onDestroy removes it again with
        // LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn=view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because the favorite lookup, insert and delete all run
        // directly in UI callbacks.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // The favorite state is read once here, and the click handler below keeps the icon in step
        // after that.
        boolean myfav=favoriteDatabase.favoriteDao().isFavorite(id)==1;
        if (myfav){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the row from this station's id, image and name. The same row is inserted
                // when isFavorite is not 1 and passed to delete when it is 1, so each tap toggles
                // both the stored state and the icon.
                FavoriteList favoriteList=new FavoriteList();
                String RADIO_IMAGE1=RADIO_IMAGE;
                String RADIO_NAME1=RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(RADIO_IMAGE1);
                favoriteList.setName(RADIO_NAME1);
                if (favoriteDatabase.favoriteDao().isFavorite(id)!=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();

                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });




        return view;

    }




    /**
     * Returns true only when there is an active network that is connected or connecting, and either
     * it is Ethernet or a VPN, or Wi-Fi or mobile is connected or connecting. It returns false when
     * the ConnectivityManager is null or no network is active.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_connection=null;
        if (cm != null) {
            active_connection = cm.getActiveNetworkInfo();
        }
        if ((active_connection != null) && active_connection.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active Wi-Fi connection returns true. An active network of another
            // type, while neither Wi-Fi nor mobile is connected or connecting, returns false.
            if (((mobile != null) && mobile.isConnectedOrConnecting()) || ((wifi != null) && wifi.isConnectedOrConnecting())
                    || active_connection.getType() == ConnectivityManager.TYPE_ETHERNET || active_connection.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }
        return false;
    }





    /**
     * Left empty; only onTracksChanged and onPlayerError change the screen.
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

    /**
     * This is the signal that the stream is ready. It enables play, shows the equalizer button and
     * unmutes. It runs again after every successful re-prepare, and each time it resets the screen
     * to playing with volume 1 unless the user or a ringing call paused it.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // An empty track array carries no stream, so the controls are left in their loading or
        // error state.
        if (trackGroupArray.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics again each time tracks arrive.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Apart from the play tap, this is the only place that raises the volume to 1, which is
        // why a stream that was started muted becomes audible only after its tracks are known.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Every playback error re-prepares the same source at once, so the player keeps retrying.
        // A later onTracksChanged restores the playing state unless paused. The spinner stays up on an Internet
        // failure and is hidden when the network is up but the station is not.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // While the source is being prepared again, play shows the blocked icon and is disabled
        // and the equalizer button is hidden. This stops a tap from unmuting, or from opening an
        // equalizer, while no tracks exist.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
       Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        if(!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else {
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
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onSeekProcessed() {

    }


    /**
     * Volume not being 0 means the stream is not paused, so the wave resumes only for an audible
     * stream. If playWhenReady is false, the source is prepared again instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }

    }
    /**
     * Tears down in order: the player, the pending timer, the call listener, metadata polling, the
     * favorites database and the cached ad. Each of these was started in onCreateView or by a
     * panel method.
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
        if(timer != null){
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
     * Two presses within 3000 ms open the exit dialog, and any other press shows a toast and opens
     * the station list. For example, with presses at 10000 and 12500, the sum 10000 + 3000 = 13000
     * exceeds 12500, so the dialog opens; a press at 13500 instead would show the toast again.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first back press always runs MoreRadios, which creates the timer, so the timer
            // exists by the time this branch can run. Cancelling it keeps the station list from
            // closing behind the dialog.
            timer.cancel();
          AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
          View rootview=getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            Button exit_pos_btm=rootview.findViewById(R.id.id_exit_pos_btm);
            Button exit_neg_btm=rootview.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review=rootview.findViewById(R.id.bt_review);
            TextView exit_title=rootview.findViewById(R.id.id_exit_title);
            TextView exit_massage=rootview.findViewById(R.id.id_exit_message);
            TemplateView my_template=rootview.findViewById(R.id.my_template);
            // Whatever this label reads in the layout, it is set to Stop here, and its handler
            // finishes the activity.
            bt_review.setText("Stop");
            // The ad template is hidden unless an ad has loaded. Every dialog button destroys the
            // ad, so a later dialog shows none.
            my_template.setVisibility(View.GONE);


            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                my_template.setStyles(styles);
                my_template.setVisibility(View.VISIBLE);
                my_template.setNativeAd(mNativeAd);
            }




            exit_title.setText(R.string.app_name);
            exit_massage.setText(R.string.Background_play_massage);
            builder.setView(rootview);
                final AlertDialog alertDialog=builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sends the user to the home screen without stopping the player, so the
                        // stream keeps playing in the background. ContolerView restores the player
                        // view for the next return.
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        ContolerView();
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                            mNativeAd = null;
                        }
                        alertDialog.cancel();


                    }
                });
                // Only closes the dialog, and destroys the ad on the way.
                exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                            mNativeAd = null;
                        }
                        alertDialog.cancel();
                    }
                });

                bt_review.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                            mNativeAd = null;
                        }
                        // Finishing the activity leads to this fragment's onDestroy, which stops
                        // and releases the player.
                        getActivity().finish();
                        alertDialog.cancel();
                    }
                });




            }else
            {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();

        }

            // The timestamp is updated on every press, including the one that opens the dialog, so
            // a third quick press would open another dialog.
            BackPressedTime = System.currentTimeMillis();

        // Returns false on both paths.
        return false;

    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // An ad that arrives after the activity has gone is destroyed at once
                        // instead of being cached.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        else {
                            // Destroys any ad already cached before replacing it, so only one ad
                            // is held at a time.
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;
                        }

                    }
                });

        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            // Failures are ignored, so mNativeAd stays null and the exit dialog
                            // keeps its ad template hidden.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Set by the ad loader and shown in the exit dialog. Destroyed and nulled by every dialog
     * button and by onDestroy; only the ads initialization in onCreateView requests a new one.
     */
    NativeAd mNativeAd;





    // Shows the radio list; the player view comes back after two minutes
    private void MoreRadios(){
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
         contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

         // Each call cancels the previous Timer before creating a new one.
         if(timer != null){
             timer.cancel();
         }
         timer = new Timer();

        // The task runs on the timer's own thread, so the view changes are posted to the UI
        // thread. The isVisible check skips the restore when this fragment is no longer shown.
        // 120000 ms is the two minutes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            // The wave view is left hidden after the restore; the wave switch
                            // shows it again.
                            contoler.setVisibility(View.GONE);


                        }
                    });
            }
        }, 120000);
    }

    /**
     * Same pattern as MoreRadios, but it opens the favorites panel. It does not touch the
     * equalizer panel.
     */
    private  void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
         contoler.setVisibility(View.VISIBLE);

         if(timer != null){
             timer.cancel();
         }
         timer = new Timer();

        // Same two-minute restore as MoreRadios, posted to the UI thread and skipped when the
        // fragment is not visible.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible())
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
        }, 120000);

    }

    /**
     * Opens the equalizer panel with the same two-minute restore. The restore also hides the panel
     * but leaves isEqDailog true, so the equalizer fragment stays in its container and the next
     * button tap removes it.
     */
    private  void EqualizerVisible(){
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
         contoler.setVisibility(View.VISIBLE);

         if(timer != null){
             timer.cancel();
         }
         timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if(isVisible())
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
        }, 120000);
    }
    /**
     * Shows the player view and cancels the timer without clearing the field. The next panel call
     * cancels that already-cancelled timer again, which has no effect, and then creates a new one.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if(timer != null){
            timer.cancel();
        }

    }

}
