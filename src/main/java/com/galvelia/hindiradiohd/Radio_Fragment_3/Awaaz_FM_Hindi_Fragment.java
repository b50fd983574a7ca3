/*
 * Plays one internet radio stream in a fragment and adds a volume arc tied to the music stream, an
 * equalizer panel, a favorite toggle, buttons to move to neighbouring stations and a native ad
 * shown in an exit dialog. onCreateView binds views and listeners, builds an ExoPlayer that starts
 * loading and playing at once but at volume 0, and configures the metadata reader that writes
 * stream titles into Ready_to_Play. onTracksChanged then enables the play button and unmutes
 * unless isPaused is set. Pausing and resuming only toggle the player volume between 0 and 1, and
 * the metadata reader is stopped and started along with it. The more-radios, favorites and
 * equalizer panels hide the player layout and arm a two-minute Timer that brings it back if the
 * fragment is still visible, while ContolerView brings it back at once and cancels that timer.
 * onPlayerError prepares the same source again, and onDestroy releases the player, the call
 * listener, the database and the ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_3;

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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hid_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Shreya_Ghosal_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ExoPlayer callbacks reach this class after player.addListener(this), and the host activity
 * routes back presses to onBackPressed, which returns false in both of its branches.
 */
public class Awaaz_FM_Hindi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Created in onCreateView, then stopped, released and set to null by the forward, backward and
     * refresh taps and by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * One Timer is shared by MoreRadios, Favorites and EqualizerVisible, and each of them cancels
     * the previous one before scheduling, so only the latest two-minute return is pending.
     */
    Timer timer;
    /**
     * contoler is the strip shown while an overlay panel is open; tapping it calls ContolerView,
     * which hides it again and shows PlayLayout and fv_fvlsticn_rdolsticn.
     */
    RelativeLayout refresh,radio_list_icon,favorite_list_icn,fv_fvlsticn_rdolsticn,PlayLayout
            ,contoler,progressbar,EqRelative,Eq_Btn,fav_btn_layout;
    /**
     * fr, fm and ft are overwritten by every handler that starts a fragment transaction and hold
     * nothing between clicks beyond the latest one.
     */
    Fragment fr;
    /**
     * iswave_switch mirrors the wave view's visibility. isEqDailog records whether Eq_Btn last put
     * an equalizer (true) or a blank fragment (false) into the EqualizerFragment container.
     */
    private Boolean iswave_switch = false,isEqDailog=false;
    WaveView waveView;
    ImageView waveSwitch,icon,fav_btn;
    ArcSeekBar arcSeekBar;
    /**
     * Used to map the arc seek bar onto the device's music stream volume, both for its range and
     * for each change.
     */
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow,play;
    TextView Ready_to_Play;
    FragmentTransaction ft;
    FragmentManager fm;
    /**
     * Holds the latest loaded ad for the exit dialog; onNativeAdLoaded destroys any ad it
     * replaces, and each dialog button and onDestroy destroy it and set it to null.
     */
    NativeAd mNativeAd;
    /**
     * Registered for call-state events in onCreateView and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Primary key of this station's row in the favorites table; the isFavorite lookups and the
     * FavoriteList saved or deleted all use this value.
     */
    int id = 47;
    FavoriteDatabase favoriteDatabase;
    ProgressBar progressbar1;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always takes
     * the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the player again with the same
     * source.
     */
    private MediaSource mediaSource;

    //RADIO DETAILS
    String RADIO_IMAGE ="https://1.bp.blogspot.com/-wGhJ9Wa0lX8/XZHho9F6r4I/AAAAAAAAK10/Pco3Kzm5C1QQV_DdAghkkemn-gueK4h4wCLcBGAsYHQ/s1600/df.png",
            RADIO_NAME="Awaaz FM Hindi";


    public Awaaz_FM_Hindi_Fragment() {
        // Required empty public constructor
    }

    /**
     * Views and listeners are bound first and the player is built near the end. The play button
     * stays disabled until tracks arrive, so taps that read player directly come only after it
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Re-enabled in onTracksChanged and disabled again in onPlayerError, so the volume toggle
        // cannot run while there is no audio.
        play.setEnabled(false);
        progressbar=view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
        progressbar1=view.findViewById(R.id.progress1);



        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range equals the device's music volume steps; for example, a maximum of 15 with
        // a current level of 7 puts the arc at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // This rotation on progressbar1 is started once here, and nothing in this class stops it.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each arc change writes the step straight to the music stream, and flags of 0
                // mean no system volume panel is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);

            }
        });


        // Puts a new Favorite_List_Fragment into its container, then shows that overlay through
        // Favorites(), which also arms the two-minute return to the player.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();

            }
        });

        // Each time the view is created the equalizer container gets a blank fragment, which
        // matches isEqDailog starting as false.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,radio_blankFragment );
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // True means the equalizer is currently in the container. This tap swaps it for a
                // blank fragment and clears the flag; otherwise a new equalizer is shown and the
                // flag is set.
                if(isEqDailog)
                {
                    isEqDailog=false;

                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,radio_blankFragment );
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();


                }else {


                    isEqDailog=true;

                    /*
                    * Build Equalizer
                    * */
                   equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment );
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();


                    // Hides the player layout, shows the equalizer panel and arms the two-minute
                    // return.
                    EqualizerVisible();




                }





            }
        });

        // Returns to the player view without changing isEqDailog, so the equalizer stays in its
        // container and the next Eq_Btn tap removes it with the toast instead of showing it.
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


        getActivity().setTitle(RADIO_NAME);


        // Starting layout: the more-radios and favorites overlays are hidden, and the player area
        // and the favorite and list icons are shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);


        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);


        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles only the wave view's visibility; its animation state is driven
                // separately by speechStarted and speechPaused.
                if (iswave_switch) {

                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    waveView.setVisibility(View.VISIBLE);
                    iswave_switch = true;

                }


            }
        });




        // Volume 0 is the paused state. The stream keeps playing silently under it, so a tap on
        // play unmutes live audio without preparing the player again.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Action for play button click

                if(player.getVolume() == 0) {

                    player.setVolume(1);
                    // Clearing isPaused lets later onTracksChanged calls, such as those after an
                    // error retry, unmute on their own again.
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata reading starts on the first unmute. The else branch stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anim);
                    play.setBackgroundResource(R.drawable.pause_ic);


                }else {

                    player.setVolume(0);
                    // Setting isPaused makes onTracksChanged keep the stream muted when tracks
                    // come back after an error retry.
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();

                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);
                }



            }
        });

        // The forward and backward buttons belong to the activity layout, so each station fragment
        // sets its own listener on them when its view is created.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released before the next station is shown, so this stream stops
                // before the new fragment starts its own.
                if (player != null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Moves forward to Hid_Radio_Fragment, sliding right to left.
                fr = new Hid_Radio_Fragment();

                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Moves backward to Shreya_Ghosal_Fragment with the mirrored slide animations.
                fr = new Shreya_Ghosal_Fragment();

                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });


        // Reloads this station by swapping in a new instance of the same fragment. commit() only
        // schedules the swap, so the release below runs before the new instance builds its own
        // player.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Awaaz_FM_Hindi_Fragment();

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



        /**
         * Native ads
         */
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {

                // Requests a native ad once the ads SDK reports it is initialized, once for each
                // time this view is created.
                loadNativeAd();
            }
        });








        // The player is built from the default renderers, an adaptive track selector fed by a
        // bandwidth meter, and the default buffering policy.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(factory);



        player = ExoPlayerFactory.newSimpleInstance(renderersFactory,trackSelector, new DefaultLoadControl());

        // The listener is registered before prepare so that onTracksChanged and onPlayerError for
        // the first load reach this fragment.
        player.addListener(this);

        // The second argument is the user agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive stream source; the handler and null listener mean no media-source events
        // are delivered here.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://uk1.listen2myradio.com:8022/;stream.mp3"), dataSourceFactory, extractorsFactory, handler, null);



        // Loading and playback start at once, and the zero volume set next keeps the stream silent
        // until onTracksChanged or a play tap raises it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // start muted
        player.setVolume(0);



        /**
         * META DATA FOR STATION TITLE
         */
        Uri uri = Uri.parse("http://uk1.listen2myradio.com:8022/;stream.mp3");

        // The title is written twice with a long run of spaces between the copies, so a scrolling
        // text view shows it again as the first copy moves out.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle );

            }

            // Stream headers such as bit rate, genre and name are ignored here.
            @Override
            public void onNewHeaders(
                    String url,
                    List<String> icyBr,
                    List<String> icyDescription,
                    List<String> icyGenre,
                    List<String> icyName,
                    List<String> icyNotice
            ) {

            }
        };

        // This only configures the metadata reader. Reading begins when start() is called on
        // unmute, and muting stops it.
        AudiostreamMetadataManager
                .getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);



        // With no connection at creation, the red Internet failure text shows at once while the
        // player still tries to prepare.
        if (!isConnected(getActivity()))
        {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        /*
         *PAUSE PLAYER WHEN RECEIVE INCOMING CALL
         */
        phoneStateListener = new PhoneStateListener() {
            // Only ringing is handled. Later states such as idle do not unmute, and isPaused stays
            // set until the user taps play.
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        // Mirrors the pause branch of the play button: volume 0, isPaused set,
                        // metadata stopped and the play icon and blink animation shown.
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();

                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(anim);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // If no telephony service exists, no call listener is registered and calls never pause
        // playback.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        /*
        * Favorite
        * */

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete all run directly
        // on the UI thread in this class. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // A count of 1 means this station's row exists, so the filled heart is shown; any other
        // count shows the outline.
        int count = favoriteDatabase.favoriteDao().isFavorite(id);

        if(count == 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout= view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String img_url,name;

                // Each tap builds a FavoriteList from this station's id, image and name. It is
                // stored as a new row when absent, or passed to delete when present.
                FavoriteList favoriteList = new FavoriteList();
                img_url = RADIO_IMAGE;
                name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(img_url);
                favoriteList.setName(name);

                // The count is read again on each tap, so the toggle follows the stored row rather
                // than the icon currently shown.
                int count = favoriteDatabase.favoriteDao().isFavorite(id);

                if(count == 1){
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * Returns true only when the active network is connected or connecting, and either it is
     * Ethernet or a VPN, or the mobile or Wi-Fi network is as well. A null ConnectivityManager
     * gives false.
     */
    public boolean isConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager, info stays null and the method returns false.
        if (cm != null) {
            info = cm.getActiveNetworkInfo();}
        if (info != null && info.isConnectedOrConnecting()) {
            // For example, an active Wi-Fi connection gives true. An active network of some other
            // type, with mobile and Wi-Fi both down and not Ethernet or VPN, gives false.
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * This and the other empty player callbacks do nothing; of the player events, only
     * onTracksChanged and onPlayerError act.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Tracks appear once the stream has yielded audio, so this is where playback counts as ready.
     * This method sets the volume to 1 when there are tracks, unless the user or a call paused
     * playback.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array carries no audio, so the spinner stays up and play stays disabled.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);

        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The wave view is set up with the display metrics each time non-empty tracks arrive,
        // including after an error retry.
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
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(anim);
        play.setBackgroundResource(R.drawable.pause_ic);

        // The only automatic unmute. It is reached only when isPaused is false, so playback
        // started here follows the user's last choice.
        player.setVolume(1);


                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    waveView.speechStarted();
                    // Metadata reading starts together with audible playback, matching the play
                    // button's unmute branch.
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

    /**
     * Preparing the same source again at once makes the player retry. Because playWhenReady is
     * still true, a successful retry leads to onTracksChanged, which enables play again.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);

        // If offline, the red Internet failure text shows and the spinner stays visible; if
        // online, the station is reported offline and the spinner is hidden.
        if (!isConnected(getActivity()))
        {   Ready_to_Play.setText(getString(R.string.Internet_Failure));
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

    /**
     * While playWhenReady is set, this resumes playback and restarts the wave only if the volume
     * is audible. Otherwise it prepares the source again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (player.getPlayWhenReady())
        {

            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }else {
            player.prepare(mediaSource);
        }



    }

    /**
     * Releases the player and cancels the pending timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();
        if (timer != null){
            timer.cancel();
        }
        // Unregistering stops call-state events from reaching this destroyed fragment's views.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the reader returned by getInstance, so titles for this station no longer arrive.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // The ad is destroyed here too, in case the fragment goes away while one is still held.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

    }

    @Override
    public boolean onBackPressed()
    {
        // For example, a press at 10000 ms stores 10000, and a press at 12000 ms satisfies 13000 >
        // 12000 and opens the dialog. A press at 14000 ms instead gives the toast again.
        if(BackPressedTime+3000> System.currentTimeMillis())
        {
            // The earlier press less than 3 s before went through MoreRadios, so its pending
            // return to the player is cancelled while the dialog is up.
            timer.cancel();
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);

            Button pos_btn = view.findViewById(R.id.id_exit_pos_btm);
            Button neg_btn = view.findViewById(R.id.id_exit_neg_btm);
            TextView reviw_btn =view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            TextView massage = view.findViewById(R.id.id_exit_message);
            TemplateView template =view.findViewById(R.id.my_template);

            // The third button is relabelled Stop; it finishes the activity.
            reviw_btn.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            massage.setText(R.string.Background_play_massage);


            dialog.setView(view);
            final AlertDialog alertDialog = dialog.create();
            // Touches outside the dialog do not dismiss it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing while the fragment lives.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);

                    // Restores the player panel hidden by the first back press, so it shows when
                    // the user returns.
                    ContolerView();

                    // Each dialog button destroys the ad.
                    if (mNativeAd != null) {

                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });

            neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {

                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    alertDialog.cancel();
                }
            });
            reviw_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (mNativeAd != null) {

                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    // Finishing the activity destroys this fragment, and onDestroy then releases
                    // the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        }

        else
            {
            // The first press, or one more than 3 s after the last, only warns and opens the
            // more-radios overlay.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();

        }
        // Updated after either branch, so a third press within 3 s of the dialog press opens
        // another dialog.
        BackPressedTime = System.currentTimeMillis();

        // Always false, in both branches.
        return false;
    }

    /**
     * Loads a native ad.
     */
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
                    public void onNativeAdLoaded(NativeAd nativeAd)
                    {

                        // The ad may arrive after the activity has gone. It is destroyed then,
                        // because nothing would show it.
                        if (getActivity() == null || getActivity().isDestroyed())
                        {
                            nativeAd.destroy();
                            return;
                        }

                        // A newer ad replaces and destroys the one held, so at most one ad stays
                        // alive.
                        if (mNativeAd != null)
                        {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    // Load failures are ignored, so mNativeAd stays null and the
                                    // exit dialog hides its template.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {

                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the more-radios overlay in place of the player and schedules a return to the player
     * after 120000 ms, which is two minutes.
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


        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only checks visibility here and
                // posts the view changes to the UI thread.
                if(isVisible())
                {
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
     * Same flow as MoreRadios, but it shows the favorites overlay. It does not touch EqRelative.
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


        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible())
                {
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
     * Shows the equalizer panel in place of the player; the two-minute return also hides
     * EqRelative.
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


        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if(isVisible())
                {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            // Only the panel is hidden. isEqDailog stays true, so the next Eq_Btn
                            // tap removes the equalizer fragment.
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
     * Brings the player view back at once from any overlay and leaves the equalizer fragment in
     * its container.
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

        // This cancels the pending return, since the player panel is already shown.
        if (timer != null)
        {
            timer.cancel();
        }


    }
}
