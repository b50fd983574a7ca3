/*
 * Plays one internet radio stream with ExoPlayer and runs the station screen around it: volume
 * dial, play/pause, wave animation, equalizer, favorite toggle, overlay panels and an exit dialog.
 * onCreateView wires the views, prepares the stream with playWhenReady true but volume 0, and
 * hooks up metadata, call and ad listeners. The stream starts silent; onTracksChanged unmutes it
 * once tracks arrive, and play/pause only toggles volume between 0 and 1 while buffering goes on.
 * onPlayerError re-prepares the same media source, and onResume re-prepares it when playWhenReady
 * is false. The overlay helpers share one Timer that restores the player layout after two minutes.
 * onDestroy releases the player, listeners, database and ad.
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

/**
 * Registered as the player's event listener in onCreateView; onBackPressed comes from
 * IOnBackPressed and is the only path that opens the exit dialog.
 */
public class Desi_Maska_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {

    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy; the handlers that check for null rely on this.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can call prepare again on the same stream without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    Button play;
    ImageView icon;
    RelativeLayout progressbar,refresh,EqRelative;
    /**
     * Shared by every click handler that builds a fragment transaction; each handler reassigns all
     * three before committing.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    TextView Ready_to_Play;
    WaveView waveView;
    RelativeLayout contoler,PlayLayout,fav_btn_layout,Eq_Btn,favorite_list_icn,radio_list_icon,fv_fvlsticn_rdolsticn;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * iswave_switch flips on each wave-switch tap, and the first tap makes the wave view visible.
     * isEqDailog is true while an Equalizer_Fragment, not the blank fragment, fills the equalizer
     * container.
     */
    private Boolean iswave_switch=false,isEqDailog=false;
    ImageView waveSwitch;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;
    ProgressBar progressbar1;
    /**
     * Holds at most one pending restore task: MoreRadios, Favorites and EqualizerVisible cancel
     * the previous timer before scheduling, and ContolerView cancels it.
     */
    Timer timer;
    /**
     * Registered for call-state events in onCreateView and unregistered in onDestroy, so the same
     * instance must be kept for the unregister call.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView fav_btn;

    /**
     * The key used for every favorite lookup, insert and delete of this station.
     */
    int id=76;
    FavoriteDatabase favoriteDatabase;
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-ZA6vYmiXp9s/XZHh3is5oLI/AAAAAAAAK44/5yHVtipDVtoOTqG4RHJzFZzF3j-SCki0gCLcBGAsYHQ/s1600/ri.png";
    String RADIO_NAME= "Desi Maska";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.radio_home_fragment,container,false);
        fv_fvlsticn_rdolsticn=rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon=rootView.findViewById(R.id.radio_list_icon);
        contoler=rootView.findViewById(R.id.controler);
        PlayLayout=rootView.findViewById(R.id.PlayLayout);


        play=rootView.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees real tracks, so a tap cannot toggle
        // volume on a player that has nothing to play yet.
        play.setEnabled(false);
        progressbar=rootView.findViewById(R.id.progress);
        Ready_to_Play=rootView.findViewById(R.id.Ready_to_Play);
        refresh=rootView.findViewById(R.id.refresh);
        icon=rootView.findViewById(R.id.icon);
        waveView=rootView.findViewById(R.id.wave);
        arcSeekBar=rootView.findViewById(R.id.arcseek);
        Eq_Btn=rootView.findViewById(R.id.eq_btn);
        EqRelative=rootView.findViewById(R.id.EqRelative);
        eq_back_arrow=rootView.findViewById(R.id.eq_back_arrow);
        progressbar1=rootView.findViewById(R.id.progress1);





        audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The dial range matches the music stream's volume steps, so each dial position maps to
        // one AudioManager level with no scaling.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);


        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);


        //setRadioVolume
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);

            }
        });



        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loads a fresh favorites list fragment into its container before Favorites()
                // makes that container visible and hides the player layout.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


                Favorites();




            }
        });














        // Fills the equalizer container with a blank fragment at startup, matching isEqDailog
        // being false, so the first equalizer tap loads the real equalizer.
        Radio_BlankFragment radio_blankFragment=new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles between loading the equalizer and swapping it out for
                // the blank fragment. Removing it does not change panel visibility; only the back
                // arrow, the controller or the timer hides EqRelative.
                if (isEqDailog){
                    //eqBlankfragmrnt
                    isEqDailog = false;

                    Radio_BlankFragment radio_blankFragment=new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();


                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();



                }
                else {
                    isEqDailog = true;

                    // Bound to the player's audio session id so the equalizer affects this stream.
                    // This needs a live player; the button becomes visible in onTracksChanged and
                    // is hidden again on player errors.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    //LoadEqalizer
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    EqualizerVisible();
                }

            }
        });

        // Closes the equalizer panel at once and cancels its two-minute auto-close timer, but
        // leaves the equalizer fragment loaded.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();

            }
        });



        //MoreRadios
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoreRadios();


            }
        });







        // Sets the starting screen: both overlay containers hidden, the player placeholder and the
        // favorite/list icon row shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        //Favaorites
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);



        waveSwitch=rootView.findViewById(R.id.wave_Switch);

        // Only shows or hides the wave view; whether it animates is driven separately by
        // speechStarted and speechPaused.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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



        //when play pause
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume 0 is the paused state: the stream keeps playing muted, so unmuting
                // resumes at the live point without rebuffering. Metadata polling and the wave
                // animation are started and stopped together with it.
                if (player.getVolume()==0){
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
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



        // Attached to views of the hosting activity, so the listener refers to this fragment's
        // player. The player is released before the transaction so the old stream stops before the
        // next station's fragment builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the field to null makes the null check in onDestroy skip a second stop
                // and release when this fragment is replaced.
                if (player!=null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }



                fr = new Pro_Plus_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                //animationFragment
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Mirrors the forward handler with the opposite slide animations and the neighbouring
        // station fragment.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player!=null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_Central_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();

                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);

                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });



        //refresh
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds this station by replacing the container with a new instance of the same
                // fragment, which creates a new player and metadata setup in its own onCreateView.
                fr = new Desi_Maska_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();

                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                // Released after the commit is queued; the null check guards against the player
                // having already been released by another handler.
                if (player!=null) {
                    player.stop();

                    player.release();
                    player = null;
                }
            }
        });


        //controler view
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();


            }
        });





//Loading Ads



        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // Initialization completes asynchronously, so the ad request starts from this
            // callback; loadNativeAd checks for a detached fragment because of this delay.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Start loading ads here...
                loadNativeAd();
            }
        });





        //Exo Players
        Handler mainHandler = new Handler();
// Create the player
        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        // The bandwidth meter feeds the adaptive track selection factory, which picks among the
        // stream's tracks when there are several.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // Created once per view creation; forward, backward, refresh and onDestroy release it and
        // set the field to null.
        player =
                ExoPlayerFactory.newSimpleInstance(
                        rendererFactory, new DefaultTrackSelector(adaptiveTrackSelectionFactory), new DefaultLoadControl());


        // Without this registration onTracksChanged and onPlayerError would never run, the play
        // button would stay disabled and errors would not trigger a retry.
        player.addListener(this);



        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");


        // This is the MediaSource representing the media to be played.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The main-thread handler is the event handler for the media source, and no media source
        // event listener is given.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://ample.radiojar.com/q9rymqdbeyduv"), defaultDataSourceFactory, extractorsFactory, mainHandler, null);

        // Starts buffering and playback right away but silent: volume 0 here is raised to 1 in
        // onTracksChanged unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


        // The metadata manager reads stream titles from the same address through its own
        // connection, independent of the player.
        Uri uri=Uri.parse("http://ample.radiojar.com/q9rymqdbeyduv");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The uri is not used. The title is written twice, separated by a run of
                // spaces, into the selected text view.
                Ready_to_Play.setText(streamTitle + "                                                                         "+ streamTitle);
            }
        };



        // The manager is a process-wide singleton, so this configuration replaces whatever an
        // earlier station fragment set. Polling starts in onTracksChanged or on a play tap and
        // stops on pause, on a ringing call and in onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)//optional
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only sets the message; the player is still prepared, and a failed load arrives later
        // through onPlayerError, which checks connectivity again.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }



        //Listen Call Event
        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                // Only the ringing state is handled: the stream is muted exactly like a pause tap
                // and is not unmuted when the call ends, so the user must tap play again.
                if (state == TelephonyManager.CALL_STATE_RINGING)
                {
                    //Incoming call: Pause music
                    if (player!=null) {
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

        // Registration is skipped when the telephony service is missing; onDestroy repeats the
        // null check before unregistering.
        TelephonyManager telephony = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephony != null) {
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


//image view by defuel Grey //
        fav_btn=rootView.findViewById(R.id.fav_btn);
// db.......

        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries()
                .build();


// querryyyyyyyyyyyyyyy

        int checkFavourite=favoriteDatabase.favoriteDao().isFavorite(id);
        // The DAO result is compared with 1 to pick the filled or outlined heart. Queries run on
        // the main thread here and in the click handler, which the builder permits through
        // allowMainThreadQueries.
        if (checkFavourite == 1){

            fav_btn.setImageResource(R.drawable.favorite_ic);
        }

        else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }


        fav_btn_layout=rootView.findViewById(R.id.fav_btn_layout);
        // Builds a row from the fixed id, image and name, then re-queries the database so the
        // toggle follows the stored state rather than the current icon.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String image=RADIO_IMAGE;
                String name=RADIO_NAME;


                FavoriteList data_add = new FavoriteList();

                data_add.setId(id);
                data_add.setImage(image);
                data_add.setName(name);

                int checkFavourite=favoriteDatabase.favoriteDao().isFavorite(id);
                if (checkFavourite !=1){

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(data_add);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }

                else{
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // Deletes using a row built with the same id, image and name as the one added.
                    favoriteDatabase.favoriteDao().delete(data_add);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }



            }
        });
        return rootView;
    }

    /**
     * Used in onCreateView and onPlayerError to choose between the internet failure message and
     * the station offline message.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager
                .getActiveNetworkInfo() : null;

        // Returns true only when the active network is connected or connecting and either it is
        // Ethernet or a VPN, or the Wi-Fi or mobile network is too. Otherwise it returns false,
        // which callers show as the internet failure message.
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // Ethernet and VPN networks count as connected on their own; other active networks
            // also need the Wi-Fi or mobile network info to report connected or connecting.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
            NetworkInfo wifiNetwork = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) {
                return true;
            }

            NetworkInfo mobileNetwork = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobileNetwork != null
                    && mobileNetwork.isConnectedOrConnecting();

        }

        return false;
    }




//Exoplayer Events


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Only this callback and onPlayerError act on player events; the other listener methods are
     * left empty.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track set carries no stream, so the loading state stays and the play button
        // stays disabled until real tracks arrive.
        if (trackGroups.length == 0) {
            return;
        }

        // Runs each time tracks arrive, including after a successful retry from onPlayerError, so
        // it undoes everything onPlayerError set: hidden spinner, enabled play button and visible
        // equalizer button.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the current display metrics each time tracks arrive.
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


        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Metadata polling starts once tracks are available unless paused, and on each play tap.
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


        // Retries the same stream right away, and keeps doing so on each further error.
        // playWhenReady stays true, so a successful retry plays and onTracksChanged restores the
        // controls and volume.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);


        // Example: with no network the red internet failure text shows and the spinner stays
        // visible. With a network but a failing stream, the station offline text shows and the
        // spinner is hidden.
        if (!isConnected(getActivity())) {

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
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {



    }
    //On Resume or onDestroy //
    @Override
    public void onResume() {
        super.onResume();

        //waveView

        if (player.getPlayWhenReady()) {
            // The wave animation is resumed only when the stream is audible, so a muted stream
            // stays visually paused after returning to the screen.
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }

        else {
            // When playWhenReady is false the player is prepared again with the stored media
            // source; playWhenReady is not changed here.
            player.prepare(mediaSource);
        }
    }


    @Override
    public void onDestroy() {
        // Tears down everything this fragment started. The null check covers a player already
        // released by the forward, backward or refresh handlers.
        super.onDestroy();
        if (player !=null){

            player.stop();
            player.release();
            player=null;
        }
        waveView.speechPaused();

        if (timer !=null){
            timer.cancel();
        }
        // Unregisters with LISTEN_NONE using the same listener instance that was registered, so
        // call events stop reaching a destroyed fragment.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the shared metadata singleton so stream titles stop being delivered to this
        // fragment's text view.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }


    //Exit Dailog Box//

    private long BackPressedTime;

    /**
     * A first back press shows the station list and records the time; a second press within 3000
     * ms opens the exit dialog. Both branches return false.
     */
    @Override
    public boolean onBackPressed() {

        // BackPressedTime starts at 0, so the first press always takes the else branch. Example:
        // presses at t=10000 and t=12000 give 10000+3000 > 12000, which opens the dialog; a second
        // press at t=14000 would not.
        if (BackPressedTime+3000>System.currentTimeMillis()){

            // timer is non-null here: the first press always ran MoreRadios, which creates it, and
            // the field is never reset to null.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

//getting the view by Inflater//
            View PopupView=getLayoutInflater().inflate(R.layout.exit_dialog_box,null);

            Button positive=PopupView.findViewById(R.id.id_exit_pos_btm);
            Button negative=PopupView.findViewById(R.id.id_exit_neg_btm);
            TextView yes=PopupView.findViewById(R.id.bt_review);
            TextView ttl=PopupView.findViewById(R.id.id_exit_title);
            TextView message=PopupView.findViewById(R.id.id_exit_message);




            TemplateView native_ad_view4=PopupView.findViewById(R.id.my_template);



            yes.setText("Stop");
            native_ad_view4.setVisibility(View.GONE);
            // nativeAd

            if (mNativeAd != null) {
                // The ad template stays hidden unless an ad has loaded. After any dialog button
                // destroys the ad, later dialogs show none, because a new ad is requested only
                // from the initialization callback.
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                native_ad_view4.setStyles(styles);
                native_ad_view4.setVisibility(View.VISIBLE);
                native_ad_view4.setNativeAd(mNativeAd);
            }

            ttl.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);


            builder.setView(PopupView);


            final AlertDialog alertDialog = builder.create();
            // Touching outside does not close the dialog, so every path out goes through a button
            // handler that also destroys the ad.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();


            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without releasing the player, so the
                    // stream keeps playing in the background.
                    Intent intent=new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;

                    }
                    alertDialog.cancel();


                }
            });


            // Closes the dialog and drops the ad, leaving playback and the screen unchanged.
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;

                    }
                    alertDialog.cancel();

                }
            });


            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;

                    }

                    // The button labelled Stop finishes the activity; the player is released
                    // through this fragment's onDestroy.
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });





        }


        else{
            // Besides the hint, the first press opens the station list panel with its two-minute
            // auto-close timer.
            Toast.makeText(getActivity(), "Tap again to background play",Toast.LENGTH_LONG).show();
            MoreRadios();
        }

              // Recorded on both branches, so presses within 3000 ms of each other keep opening
              // the dialog.
              BackPressedTime=System.currentTimeMillis();

        return false;
    }

    /**
     * Holds the latest loaded ad for the exit dialog; it is destroyed and nulled by each dialog
     * button and by onDestroy.
     */
    NativeAd mNativeAd;
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }


        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Drop the ad if the activity is already gone.
                        if (getActivity() == null || getActivity().isDestroyed()){

                            nativeAd.destroy();
                            return;
                        }

                        // Destroys any earlier ad before keeping the new one, so at most one
                        // loaded ad is held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        // Load failures are ignored: mNativeAd stays as it was and the dialog simply hides the
        // template when it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the station list panel and hides the player layout, icon row, wave view and equalizer
     * panel, showing the controller strip as the way back.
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


        //Timer//
        if (timer !=null){
            timer.cancel();
        }
        // Example: 2*60*1000 = 120000 ms, so the panel closes by itself two minutes after it
        // opened unless ContolerView or another panel cancels this timer first.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the check skips the restore when the
                // fragment is no longer visible, and view changes are posted to the UI thread.
                if (isVisible())
                    getActivity().runOnUiThread(new Runnable(){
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
        }, 2*60*1000);
    }
    /**
     * Same pattern as MoreRadios for the favorites list container, including the two-minute
     * restore timer.
     */
    private void Favorites(){
        //Favaorites
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if (timer !=null){
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible())
                    getActivity().runOnUiThread(new Runnable(){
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
        }, 2*60*1000);
    }
    /**
     * Same pattern for the equalizer panel; the timer hides EqRelative again, but the equalizer
     * fragment stays loaded and isEqDailog stays true.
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



        if (timer !=null){
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible())
                    getActivity().runOnUiThread(new Runnable(){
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
        }, 2*60*1000);

    }
    /**
     * Restores the player layout right away; used by the controller strip, the equalizer back
     * arrow and the exit dialog's home button.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        // Cancels the pending restore task because the layout it would restore is already shown.
        if (timer !=null){
            timer.cancel();
        }
    }

}
