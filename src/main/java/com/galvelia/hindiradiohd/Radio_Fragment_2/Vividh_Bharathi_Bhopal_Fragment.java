/*
 * Plays one radio station: an ExoPlayer instance streams the audio, ICY metadata supplies the
 * scrolling title, and the screen offers volume, an equalizer bound to the player's audio session,
 * a favorite toggle and links to the neighboring stations. onCreateView prepares the stream and
 * starts it muted, onTracksChanged unmutes it once decodable tracks arrive, and pausing only
 * mutes, so the stream keeps loading the whole time. The play button, the incoming-call listener
 * and the error handler share the player's volume and isPaused as the paused state. The favorites,
 * more-radios and equalizer panels each replace the player layout and share one Timer that brings
 * the layout back after two minutes, while ContolerView brings it back at once. onDestroy releases
 * the player, the call listener, the metadata reader, the database and any loaded ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_News_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the player's event listener in onCreateView, and its onBackPressed from
 * IOnBackPressed always returns false.
 */
public class Vividh_Bharathi_Bhopal_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    FragmentManager fm;
    Fragment fr;

    FragmentTransaction ft;

    /**
     * Created in onCreateView and set to null once released by forward, backward, refresh or
     * onDestroy; the call listener checks for null before muting because it can still fire after
     * such a release.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the same stream again without building a new
     * source.
     */
    private MediaSource mediaSource;
    ImageView waveSwitch ;
    ImageView icon ;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    RelativeLayout progressbar,Eq_Btn ,favorite_list_icn,radio_list_icon,refresh  ;
    ProgressBar progressbar1;
    TextView Ready_to_Play ;
    Button play,eq_back_arrow;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, each of which cancels the old timer
     * before scheduling a new one, so at most one restore is pending; ContolerView and onDestroy
     * cancel it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    AudioManager audioManager;
    /**
     * Starts false, so the first tap on the wave switch makes the wave view visible and the next
     * hides it.
     */
    private Boolean iswave_switch=false;
    /**
     * True while the equalizer fragment fills the equalizer container; each tap of the equalizer
     * button flips it and swaps that fragment with a blank one.
     */
    private Boolean isEqDailog=false;


    /**
     * Wall-clock milliseconds of the previous back press. It starts at 0, so the first press
     * always takes the single-press branch.
     */
    private long BackPressedTime;


    RelativeLayout PlayLayout,contoler ,fv_fvlsticn_rdolsticn,EqRelative  ;
   
    
     /**
      * Built again on every equalizer open, so it always carries the audio session id of the
      * current player.
      */
     Equalizer_Fragment equalizerFragment;
    
    //native Ads
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    //favorite
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout ;


    /**
     * Both the Picasso logo load and the favorite record use this value, so the favorites list
     * shows the same image as this screen.
     */
    String RADIO_IMAGE = "https://images.example/radio/station_logo.png";
    String RADIO_NAME="Vividh Bharathi Bhopal";
    /**
     * Key of this station in the favorites table; the initial icon check and the toggle both use
     * it.
     */
    int id = 91 ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v=inflater.inflate(R.layout.radio_home_fragment,container,false );


        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);

        contoler=v.findViewById(R.id.controler) ;
        PlayLayout=v.findViewById(R.id.PlayLayout);
        play=v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks; onPlayerError disables it again
        // while the stream is retried.
        play.setEnabled(false);

        
        progressbar=v.findViewById(R.id.progress);
        Ready_to_Play=v.findViewById(R.id.Ready_to_Play);
        refresh=v.findViewById(R.id.refresh);
        icon=v.findViewById(R.id.icon);
        waveView=v.findViewById(R.id.wave);


        arcSeekBar = v.findViewById(R.id.arcseek);

        Eq_Btn = v.findViewById(R.id.eq_btn);
        EqRelative = v.findViewById(R.id.EqRelative);

        eq_back_arrow = v.findViewById(R.id.eq_back_arrow);
        progressbar1=v.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc covers the same steps as the music stream volume. On a device with 15 steps at
        // level 7 the arc shows 7 of 15, so arc progress maps one to one onto setStreamVolume
        // below.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Spinner on the loading indicator; onTracksChanged and onPlayerError hide the wrapping
        // progress layout, not this view.
        Animation myanim = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        progressbar1.startAnimation(myanim);

        Picasso.get().
                load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 mean the system volume panel is not shown; i is already in stream
                // steps because of the maximum set above.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads the favorites list into its container, then Favorites switches the visible
                // panels and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                // Pops the framework fragment manager's back stack, which is separate from the
                // support manager that commits this transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }

        });



        // Puts a blank fragment in the equalizer container so it starts empty, matching the
        // initial false of isEqDailog.
        Radio_BlankFragment Ep = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,Ep);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing path: swapping in a blank fragment removes the equalizer, and the toast
                // tells the user that a second tap opens it again.
                if (isEqDailog){
                    isEqDailog=false;
                    Radio_BlankFragment radioBlankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,radioBlankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                    
                }
                else{

                    isEqDailog=true;
                    // Binds the equalizer to this player's audio session, so its bands act only on
                    // this stream; player must still be live when the button is tapped.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel in place of the player layout and starts the timer
                    // that brings the layout back after two minutes.
                    EqualizerVisible();
                }

            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the player layout at once and cancels any pending restore.
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });


        // Each station fragment sets the activity title and hides the activity's more-radios and
        // favorites panels, so this screen starts with only the player showing.
        getActivity().setTitle(RADIO_NAME);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch= v.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles visibility; whether the wave animates is set separately by
                // speechStarted and speechPaused.
                if (iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Volume doubles as the play state. At 0 (paused, or not yet unmuted) a tap
                // unmutes, and at any other volume it mutes. The player keeps running while muted,
                // so resuming plays the live stream at once and does not pick up where it stopped.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata is read only while audio is audible; the mute branch below stops it
                    // again.
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();
                    // The rotating logo signals playback and the blinking logo signals pause,
                    // here, in the call listener and in onTracksChanged.
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(myanim);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();

                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(myanim);
                }
            }
        });



        //Radio Forward button
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The forward and backward buttons belong to the activity, so setting these
                // listeners replaces whatever the previous station set. The player is released
                // before the swap so this stream stops before the next station fragment builds its
                // own player.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new AIR_News_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();

                // Animations must be set before replace for the transaction to apply them; forward
                // slides right-to-left and backward the opposite way.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        //Radio backward button
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new AIR_Bhopal_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });


        //Radio refresh button
        refresh.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Refreshing swaps in a new instance of this same station, which runs all of the
                // setup again. commit only schedules the swap, so the release below still runs
                // before the new fragment creates its player.
                fr = new Vividh_Bharathi_Bhopal_Fragment();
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
            public void onClick(View view) {
                // Tapping the controller bar returns to the player layout.
                ContolerView();
            }
        });


        //Native Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Initialization completes asynchronously and may report after the user has left
                // this station, which is why loadNativeAd checks for an activity first.
                loadNativeAd();
            }
        });

        // ExoPlayer....
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        // Builds the player from default renderers, an adaptive track selector and the default
        // load control. The listener is added before prepare, so no track or error callback for
        // this stream is missed.
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory=new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory=new DefaultExtractorsFactory();
        Handler handler=new Handler();
        // Progressive source for a single stream; the handler carries source events, but the null
        // listener means none are reported here.
        mediaSource=new ExtractorMediaSource(Uri.parse("http://203.0.113.12:1234/stream.mp3"),dataSourceFactory,extractorsFactory,handler,null);
        // Prepared and set to play at once but at volume 0, so audio downloads and decodes
        // silently until onTracksChanged raises the volume to 1.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);


        //Load Metadata
        Uri uri = Uri.parse("http://203.0.113.12:1234/stream.mp3");
        // Receives ICY metadata for the same stream the player uses; only the stream title is
        // shown, and header data is discarded.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // The title is repeated with a run of spaces between the copies, so the scrolling
                // marquee, enabled by setSelected(true), shows it twice per pass.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String url, List<String> icyName, List<String> icyDescription,
                                     List<String> icyGenre, List<String> icyBitRate, List<String> httpCacheControl) {}
        };
        // The metadata manager is a shared singleton, so this call replaces the URI and listener
        // set by any previous station. It only reads once the play handler or onTracksChanged
        // calls start().
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);




        // Shows the offline message up front. The player is still prepared, and onPlayerError
        // checks the network again when the stream fails.
        if (!isConnected(getActivity()))
        {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes exactly like a pause tap, including isPaused, so later
                // tracks do not unmute. Nothing unmutes when the call ends, and the user must tap
                // play.
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null){
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();

                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(myanim);
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registered for call-state changes here and unregistered in onDestroy; a null manager
        // simply skips call handling.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        //Favorite Room

        fav_btn = v.findViewById(R.id.fav_btn);

        // Main-thread queries are allowed, so the favorite check and toggle below run
        // synchronously on the UI thread. onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder( getActivity().getApplicationContext()
                , FavoriteDatabase.class
                , "myfavdb")
                .allowMainThreadQueries()
                .build();

        // A result of 1 counts as favorited, and any other value shows the outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record carries this station's id, image and name. It is used to delete when
                // the station is already a favorite and to add otherwise; the icon changes before
                // the write and the toast reports the new state.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                int fav_id = id;
                favoriteList.setId(fav_id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                if (favoriteDatabase.favoriteDao().isFavorite(fav_id)==1){
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
                else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();

                }
            }
        });



        return v;
    }


    /**
     * True only when an active network is connected or connecting and either it is Ethernet or a
     * VPN, or the Wi-Fi or mobile network is as well.
     */
    public boolean isConnected(Context context)
    {
        // With no connectivity service or no active network the method falls through and returns
        // false.
        ConnectivityManager conn_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net_info=null;
        if (conn_manager != null)
            net_info = conn_manager.getActiveNetworkInfo();
        if (net_info != null && net_info.isConnectedOrConnecting())
        {
            // Per-type lookups decide the result. For example, with an active Ethernet link and
            // both Wi-Fi and mobile down, the type check on the active network still returns true.
            NetworkInfo wifiinfo =conn_manager.getNetworkInfo( ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo =conn_manager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isConnectedOrConnecting() || (wifiinfo != null && wifiinfo.isConnectedOrConnecting())
                    || net_info.getType() == ConnectivityManager.TYPE_ETHERNET || net_info.getType() == ConnectivityManager.TYPE_VPN)
                return true;
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A call with no track groups leaves the UI in its loading or blocked state.
        if (trackGroups.length == 0) {
            return;
        }




        // First signal that the stream can be decoded. It enables play, shows the equalizer button
        // and starts audible playback. Any later call with tracks also resets the title and,
        // unless paused, unmutes.
        progressbar.setVisibility(View.INVISIBLE);
        // The first call with tracks is the first sign that the stream decodes, so play and the
        // equalizer button become usable only from here.
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized to the current display on every call with tracks, not just the
        // first.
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
        // Playing path: unmute, show the station name in the marquee and start the metadata
        // reader, in step with the play handler's unmute branch.
        Animation myanim = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        icon.startAnimation(myanim);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        //Start Metadata show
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
        // Re-prepares the same source at once so the player retries. The UI stays in the blocked
        // state until onTracksChanged fires again with tracks.
        player.prepare(mediaSource);
        // Switches to the blocked state: busy indicator, disabled play button with the block icon,
        // hidden equalizer button, paused wave and zoom-out logo.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myanim = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(myanim);

        // Picks the message by network. With no network the internet-failure text shows and the
        // busy indicator stays visible; with a network the station-offline text shows and the
        // indicator is hidden again.
        if (!isConnected(getActivity()))
        {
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
    public void onResume() {
        super.onResume();
        // playWhenReady still true means the stream was left running. The wave restarts only when
        // the volume is not 0, so a paused or still-muted stream stays quiet.
        if (player.getPlayWhenReady())
        {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }

            player.setPlayWhenReady(true);
        }


        else
        {
            // Otherwise the kept source is prepared again; playWhenReady is left as it is.
            player.prepare(mediaSource);
        }


    }

    @Override
    public void onDestroy() {
        // Teardown: release the player, pause the wave, cancel any restore timer, stop call
        // updates to this fragment, then stop the shared metadata reader, close the database and
        // destroy any loaded ad.
        super.onDestroy();
        if(player!=null) {
            player.stop();
            player.release();
            player = null;

        }
        waveView.speechPaused();


        if (timer != null)
        {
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
        // Second press within 3000 ms opens the exit dialog. Example: presses at 10000 and 12000
        // give 13000 > 12000, so the dialog opens; a press at 14000 instead gives 13000 < 14000
        // and takes the single-press branch again.
        if(BackPressedTime + 3000>System.currentTimeMillis()){

            // Timer is set here because a press inside the window always follows an earlier press,
            // and that earlier press either went through MoreRadios, which creates the timer, or
            // through this branch.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View customLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button exitbtn = customLayout.findViewById(R.id.id_exit_pos_btm);
            final Button cancelbtn = customLayout.findViewById(R.id.id_exit_neg_btm);
            final TextView reviews = customLayout.findViewById(R.id.bt_review);
            final TextView title = customLayout.findViewById(R.id.id_exit_title);
            final TextView message = customLayout.findViewById(R.id.id_exit_message);

            final TemplateView template = customLayout.findViewById(R.id.my_template);



            //Native Ads
            reviews.setText("Stop");
            // The ad template stays hidden unless an ad has loaded. Each dialog button destroys
            // the ad, so later dialogs show none until the fragment loads another.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            builder.setView(customLayout);
            final AlertDialog alertDialog = builder.create();
            // Touching outside does not dismiss the dialog, so one of the three buttons must be
            // used.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            exitbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen without stopping the player, so the stream
                    // keeps playing in the background, and returns this screen to the player
                    // layout.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

             cancelbtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (mNativeAd != null) {
                         mNativeAd.destroy();
                         mNativeAd = null;
                     }
                     // Cancel only closes the dialog; playback and the layout stay as they were.
                     alertDialog.cancel();
                 }
             });

             reviews.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (mNativeAd != null) {
                         mNativeAd.destroy();
                         mNativeAd = null;
                     }
                     // The button labeled Stop finishes the activity, which ends playback through
                     // the normal teardown.
                     getActivity().finish();
                     alertDialog.cancel();

                 }
             });


        }
        else{
            Toast.makeText(getActivity(), "Tap again to background play",Toast.LENGTH_LONG).show();
            MoreRadios();
        }




        // Updated after both branches, so every press starts a new 3000 ms window.
        BackPressedTime=System.currentTimeMillis();
        return false;
    }

    //Native Ads
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the older one, and the older one is destroyed first
                        // so only one is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;


                    }
                });

        // A failed load keeps any earlier ad, and the dialog then shows that ad or none.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the more-radios panel in place of the player layout and starts a two-minute restore; a
     * single back press also lands here.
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

        if (timer != null)
        {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule again, so each call creates a new one.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread after 120000 ms, which is two minutes. isVisible
                // skips the restore once the fragment is gone, and the view changes are posted to
                // the UI thread because views may only change there.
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
     * Same flow as MoreRadios but shows the favorites panel instead. The equalizer panel is not
     * touched, and the restore brings back only the player layout.
     */
    private void Favorites(){

        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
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
     * Shows the equalizer panel over the player layout. Its restore also hides the equalizer panel
     * but leaves the equalizer fragment and isEqDailog as they are.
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

        if (timer != null)
        {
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
     * Returns to the player layout at once. No new timer is started, and any pending restore is
     * cancelled because the layout it would restore is already showing.
     */
    private void ContolerView(){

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
