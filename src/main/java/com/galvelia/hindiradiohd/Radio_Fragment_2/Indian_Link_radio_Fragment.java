/*
 * Plays a single internet radio station with ExoPlayer. The stream is prepared muted in
 * onCreateView and made audible in onTracksChanged once tracks arrive, and from then on the play
 * button switches volume between 1 and 0 rather than pausing the player. The play button, a
 * ringing call, onTracksChanged, onPlayerError and onResume all share the player field and the
 * isPaused flag. onPlayerError re-prepares the same MediaSource, so a stream that recovers reaches
 * onTracksChanged again. Stream titles come from the shared AudiostreamMetadataManager, which is
 * started and stopped together with unmuting and muting. Panel helpers swap which views are shown
 * and arm a two-minute Timer that brings the player panel back, and onDestroy releases the player,
 * call listener, metadata polling, database and native ad.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Indian_Link_radio_Fragment  extends Fragment  implements  com.google.android.exoplayer2.Player.EventListener , IOnBackPressed {

   /**
    * These layouts are the panels that MoreRadios, Favorites, EqualizerVisible and ContolerView
    * show and hide. contoler is visible only while another panel covers the player, and tapping it
    * returns to the player view.
    */
   RelativeLayout fv_fvlsticn_rdolsticn,favorite_list_icn,radio_list_icon,contoler,PlayLayout,Eq_Btn;
   Button play;
   RelativeLayout progressbar,refresh,fav_btn_layout;
   TextView Ready_to_Play;
   private SimpleExoPlayer player;
   private MediaSource mediaSource;
   /**
    * True while the equalizer fragment, rather than the blank placeholder, fills the
    * EqualizerFragment container. Each Eq_Btn tap flips it.
    */
   private Boolean isEqDailog=false;

    /**
     * Key for this station in the favorites table, passed to isFavorite, addData and delete.
     */
    int id = 66;
    /**
     * Starts false, so the first waveSwitch tap makes the wave visible and the next one hides it.
     */
    private Boolean iswave_switch=false;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    FragmentManager fm;
     Fragment fr;
     FragmentTransaction ft;
     Equalizer_Fragment equalizerFragment;
     AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    WaveView waveView;
    ImageView waveSwitch,icon,fav_btn;
    ProgressBar progressbar1;
    RelativeLayout EqRelative;
    Button eq_back_arrow;

    /**
     * Holds the one pending auto-return task. Each panel helper cancels the previous Timer before
     * creating a new one, so only the latest countdown stays armed.
     */
    Timer timer;
    /**
     * Time of the previous back press in milliseconds. A press within 3000 ms of it opens the exit
     * dialog.
     */
    private long BackPressedTime;

    /**
     * Native ad preloaded for the exit dialog. A replaced ad is destroyed in loadNativeAd, and
     * every dialog button and onDestroy destroy and clear it.
     */
    NativeAd mNativeAd;

    /**
     * Logo address, loaded into icon and also stored with the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-usRc65OKxQI/YAm1O_IOPvI/AAAAAAAAL6M/U1gPzCbFvOkqSOQ05n5oe_eKO6y2QpBxgCLcBGAsYHQ/s200/e.png";
    String RADIO_NAME = "Indian Link radio";


    /**
     * Builds the whole screen: binds views, wires every listener, creates and prepares the player
     * muted, configures metadata, registers the call listener and opens the favorites database.
     * The play and Eq_Btn handlers read player, which is created later in this method, but play
     * stays disabled until onTracksChanged enables it.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
        ----------View Started here----------
         */
            View view  = inflater.inflate(R.layout.radio_home_fragment, container, false);



        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);

        PlayLayout =view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees at least one track group. onPlayerError
        // disables it again.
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
        // The arc uses the music stream's own volume index range, so its value goes straight into
        // setStreamVolume. For example, with a maximum of 15 and a current volume of 7, the thumb
        // starts just under halfway.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation rotate  = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotate);

        Picasso.get().load(RADIO_IMAGE).into(icon);



        // Flag 0 changes the music volume without showing the system volume UI or playing a
        // feedback sound.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int value) {

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            }
        });

        // Loads Favorite_List_Fragment into its container, then shows that panel through
        // Favorites(), which also arms the two-minute return.
        favorite_list_icn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform FragmentManager's back stack, which is separate from the
                // support manager that runs the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });

        // Fills the equalizer container with a blank fragment at startup, matching isEqDailog
        // starting false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        /*
         ----------Start fragment function here----------
         */

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The second tap swaps the blank fragment back in to drop the equalizer. The first
                // tap builds an equalizer tied to the player's audio session.
                if(isEqDailog)
                {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                }
                else {
                    isEqDailog = true;
                    /*
                     ----------Start equalizer function here----------
                     */
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);

                    getActivity().getFragmentManager().popBackStack();

                    ft.commit();

                            // Shows the equalizer panel and starts its two-minute auto-return.
                            EqualizerVisible();



                }








            }
        });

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




        // Sets the initial layout: the player panel and its icon row are visible, and the station
        // list and favorites list are hidden.
        getActivity().setTitle(RADIO_NAME);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

         waveSwitch = view.findViewById(R.id.wave_Switch);

        /*
         ----------Start Wave function here----------
         */

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only visibility changes here. The wave animation itself is driven by
                // speechStarted and speechPaused elsewhere.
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


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Volume 0 is the paused state. playWhenReady stays true, so the stream keeps
                // playing silently and resuming needs only a volume change, with no new prepare.
                if(player.getVolume() == 0)
                {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // Metadata polling starts only once the stream is audible. Muting stops it, so
                    // titles do not update while paused.
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();
                    Animation rotate  = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);

                }
                else {
                    // Mirrors the ringing-call branch below: mute, set isPaused, stop metadata,
                    // show the play icon and blink the logo.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);

                    waveView.speechPaused();
                    Animation blinkAnim  = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(blinkAnim);



                }



            }
        });
        // Releases this station's player before swapping in the next station's fragment, which
        // creates its own. The new fragment goes into the shared container with a right-to-left
        // animation.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Null check because refresh, the other arrow or onDestroy may already have
                // released the player.
                if ( player!= null) {


                    player.stop();
                    player.release();
                    player = null;

                }

                fr = new Desi_music_mix_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Same release-then-replace sequence as forward, with the opposite animation and the
        // previous station.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ( player != null) {

                    player.stop();
                    player.release();
                    player = null;

                }
               fr = new Cricket_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });



        // Rebuilds the station by replacing this fragment with a new instance of itself. commit
        // only schedules the swap, so the player is still set when it is released below, and this
        // fragment's later onDestroy then finds it null.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Indian_Link_radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                if ( player != null) {

                    player.stop();
                    player.release();
                    player = null;
                }


            }
        });

        // Returns from any covering panel to the player view and cancels the pending auto-return.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContolerView();
            }
        });



        // Once the ads SDK reports initialization, a native ad is requested ahead of time so the
        // exit dialog can show it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();
            }
        });




        /*
         ----------Start Exoplayer function here----------
         */


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Adaptive track selection driven by a bandwidth meter, with the default buffering policy.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());

        player.addListener(this);




        // The second argument is the user-agent string sent on the stream's HTTP requests.
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The handler and the null listener are the event hooks of ExtractorMediaSource. With no
        // listener given, no media-source events are delivered.
        Handler mainHandler = new Handler();



        mediaSource = new ExtractorMediaSource(Uri.parse("https://indianlink.radioca.st/streams/128kbps"), factory, extractorsFactory, mainHandler, null);
        // Prepares and requests playback right away but at volume 0, so the stream buffers and
        // plays silently until onTracksChanged raises the volume to 1 (unless isPaused is set).
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

/*
    ----------Start Meta data parser here----------
     */

        Uri uri = Uri.parse("https://indianlink.radioca.st/streams/128kbps");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Writes the new title twice, separated by a wide run of spaces.
                Ready_to_Play.setText(streamTitle +  "                                                                         " + streamTitle);


            }

            @Override
            public void onNewHeaders(String source, List<String> keys, List<String> values, List<String> key3, List<String> values1, List<String> values2) {

            }
        };

        // getInstance returns one shared manager, so this URI, listener and user agent are the
        // configuration every caller of getInstance sees from here on.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        /*
         ----------Start Internet connection function here----------
         */

        if(!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        /*
     ----------Start Incoming Call function here----------
     */

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Incoming call: Pause music


                  if(player !=null) {
                      player.setVolume(0);
                      isPaused = true;
                      AudiostreamMetadataManager.getInstance().stop();
                      play.setBackgroundResource(R.drawable.play_ic);
                      waveView.speechPaused();
                      Animation blinkAnim  = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                      icon.startAnimation(blinkAnim);
                  }




                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // Registered here and unregistered with LISTEN_NONE in onDestroy.
        TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn  = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls below run directly
        // on the UI thread. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // A result of 1 shows the filled heart. Any other value shows the outline.
        if(favoriteDatabase.favoriteDao().isFavorite(id) == 1)
        {
            fav_btn.setImageResource(R.drawable.favorite_ic);

        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Each tap builds a new entry for this station and queries isFavorite again, so
                // the choice between add and delete follows what is stored, not the icon currently
                // shown.
                FavoriteList list = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                list.setId(id);
                list.setImage(image);
                list.setName(name);

                if(favoriteDatabase.favoriteDao().isFavorite(id) != 1)
                {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
                else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }


            }
        });



     return view;
    }


    /**
     * Returns true only when the active network is connected or connecting and is Ethernet, a VPN,
     * Wi-Fi or mobile. A null ConnectivityManager gives false.
     */
    public boolean isConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // A worked example: if the active network is Wi-Fi and still connecting, the result is
            // true. If the active network is a Bluetooth tether while the mobile and Wi-Fi entries
            // are both down, none of the four checks match and the result is false.
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                    || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }

            else
                return false;
        }

        else
            return false;
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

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
        // With an empty group list, play stays disabled and the spinner keeps showing.
        if (trackGroups.length == 0) {
            return;
        }

        // Tracks have arrived, so the loading spinner is hidden and the controls are enabled.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);

        Eq_Btn.setVisibility(View.VISIBLE);


        // The wave view is sized from the display metrics. This runs on every track change,
        // including after an error retry.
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


        // This is where the initial muted prepare becomes audible: the first time real tracks
        // exist and the user has not paused.
        Animation rotate  = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);
        play.setBackgroundResource(R.drawable.pause_ic);


        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);

        waveView.speechStarted();

        // Title polling starts only once the stream is audible, matching the play button.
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

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-prepares the same MediaSource so the player retries. playWhenReady is still true, so
        // a recovered stream reaches onTracksChanged again and is unmuted there unless isPaused is
        // set.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button stay until onTracksChanged restores them.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);

        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        Animation zoomout  = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(zoomout);

        // With no network, the red internet-failure text shows and the spinner keeps running. With
        // a network, the station is reported offline and the spinner is hidden.
        if(!isConnected(getActivity())) {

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
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * If playback is still requested, the wave restarts only when the stream is audible (volume
     * not 0). Otherwise the stream is prepared again. On the first resume after onCreateView,
     * playWhenReady is already true, so no second prepare happens.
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
        else {
            player.prepare(mediaSource);
        }
    }

    /*
     ----------Start app Destroyed function here----------
     */

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases each resource acquired in onCreateView. The player is checked for null because
        // navigation or refresh may already have released it.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();

        // Cancels any pending auto-return so it does not fire after this fragment is gone.
        if(timer !=null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops title polling on the shared manager, including when this fragment is left while
        // playing.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /*
     ----------Start Exit Button function here----------
     */

    @Override
    public boolean onBackPressed() {

        // A second press within 3000 ms of the previous one opens the exit dialog. A single press
        // shows a hint and switches to the station list. For example, with presses at 10000 and
        // 12500 ms, 10000 + 3000 > 12500, so the dialog opens.
        if (BackPressedTime + 3000 > System.currentTimeMillis())
        {

            // Drops the auto-return armed by the preceding single press's MoreRadios call, so the
            // list does not flip back while the dialog is up.
            timer.cancel();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View customDialog = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button btyes = customDialog.findViewById(R.id.id_exit_pos_btm);
            Button btno = customDialog.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = customDialog.findViewById(R.id.bt_review);
            TextView id_head = customDialog.findViewById(R.id.id_exit_title);
            TextView id_message_text = customDialog.findViewById(R.id.id_exit_message);
            TemplateView native_ads = customDialog.findViewById(R.id.my_template);
            bt_review.setText("Stop");
            // The ad slot stays hidden unless loadNativeAd has already delivered an ad.
            native_ads.setVisibility(View.GONE);

        if(mNativeAd != null) {

            NativeTemplateStyle templateStyle = new NativeTemplateStyle.Builder().build();

            native_ads.setStyles(templateStyle);
            native_ads.setVisibility(View.VISIBLE);
            native_ads.setNativeAd(mNativeAd);

        }
        id_head.setText(R.string.app_name);
            id_message_text.setText(R.string.Background_play_massage);


        builder.setView(customDialog);


        final AlertDialog alertDialog = builder.create();

        // Touching outside the dialog does not dismiss it, so it closes only through one of its
        // three buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();


        // Sends the user to the home screen while the player keeps running, and restores the
        // player panel for when they return.
        btyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory( Intent.CATEGORY_HOME );
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                ContolerView();
                if(mNativeAd != null)
                {
                    mNativeAd.destroy();
                    mNativeAd = null;

                }

                alertDialog.cancel();
            }
        });

        btno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mNativeAd != null)
                {
                    mNativeAd.destroy();
                    mNativeAd = null;

                }
                alertDialog.cancel();
            }
        });


        // This button is relabelled Stop and finishes the activity. The ad is destroyed first,
        // while the fragment still holds it.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(mNativeAd != null)
                {
                    mNativeAd.destroy();
                    mNativeAd = null;

                }

                getActivity().finish();
                alertDialog.cancel();
            }
        });

    }
    else
        {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
        MoreRadios();


        }

        // Recorded after both branches, so a third quick press within 3000 ms of the second opens
        // the dialog again.
        BackPressedTime = System.currentTimeMillis();

        return false;
}


    private void loadNativeAd(){
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources, and the request below uses default options.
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
                // Destroys any earlier ad before keeping the new one, so at most one native ad is
                // held at a time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }
        });
        // Failure to load is ignored, and the exit dialog then shows without an ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list over the player and hides the wave and equalizer panel. A
     * 120000 ms (two-minute) timer then restores the player panel if this fragment is still
     * visible.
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
        if (timer!=null) {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule again, so each helper creates a new one.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread. The isVisible check skips the
                // restore once the fragment is hidden or gone, and runOnUiThread moves the view
                // changes onto the UI thread.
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
     * Same pattern as MoreRadios, but it shows the favorites list instead. EqRelative is neither
     * hidden here nor restored when the timer fires.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer!=null) {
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
     * Shows the equalizer panel in place of the player, with the same two-minute return, which
     * also hides EqRelative again.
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
        if (timer!=null) {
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
     * Shows the player panel directly. Any pending auto-return is cancelled, since there is
     * nothing left for it to restore.
     */
    private  void ContolerView () {

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer!=null) {
            timer.cancel();
        }
    }

}
