/*
 * Plays one internet radio stream with ExoPlayer and drives the whole player screen around it:
 * volume arc, wave animation, rotating icon, scrolling track title, favorite toggle, equalizer
 * panel and links to neighbouring stations. Play and pause never stop the stream; the player keeps
 * playWhenReady true and the state is carried by its volume (0 means paused) together with
 * isPaused. onCreateView builds the player muted and prepares it, onTracksChanged reveals the
 * controls and unmutes unless paused, and onPlayerError prepares the same source again and shows a
 * failure message. The station list, favorites and equalizer panels share one Timer field that
 * restores the player layout after 120000 ms (two minutes), while ContolerView restores it at once
 * and cancels that timer. Back presses more than 3000 ms apart open the station list; a second
 * press inside that window opens an exit dialog that can show a loaded native ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Lyca_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the player's event listener, so stream and error callbacks arrive in the
 * methods below; the host activity calls onBackPressed through IOnBackPressed.
 */
public class Radio_Rhythm_Fragment extends Fragment
        implements Player.EventListener, IOnBackPressed {

    /**
     * Kept in a field so onPlayerError and onResume can prepare the same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * Created in onCreateView; the forward, backward, refresh and onDestroy paths stop and release
     * it and then set it to null.
     */
    private SimpleExoPlayer player;

    WaveView waveView;
    Button play;
    /**
     * progressbar is the buffering indicator hidden once tracks arrive; contoler is the strip
     * shown while a panel covers the player, and tapping it brings the player back.
     */
    RelativeLayout progressbar, contoler, PlayLayout,
            Eq_Btn,refresh;
    TextView Ready_to_Play;
    ProgressBar progressbar1;
    ArcSeekBar arcSeekBar;
    ImageView icon,waveSwitch;

    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;

    AudioManager audioManager;

    /**
     * One Timer shared by MoreRadios, Favorites and EqualizerVisible; each replaces the previous
     * one, so only the latest panel's two-minute restore can fire.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    //Declaring Equalizer_Fragment
    RelativeLayout EqRelative;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;

    //Add or Remove Fav List
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout,favorite_list_icn,radio_list_icon,fv_fvlsticn_rdolsticn;
    /**
     * isEqDailog is true while an Equalizer_Fragment sits in the EqualizerFragment container;
     * iswave_switch records the last state set by the wave toggle.
     */
    private Boolean isEqDailog=false,iswave_switch=false;

    //To back press twice time for closing app
    private long BackPressedTime;

    //set radio id and Image and Name
    int id = 57;
    /**
     * Loaded into the icon by Picasso and stored in the favorite record together with id and
     * RADIO_NAME.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-g_fePfEXSY8/XIFKfZI8BoI/AAAAAAAAKBM/RAGSZPErTSoKULZbQMq7XERq8lNQWr8FwCLcBGAs/s1600/j.png";
    /**
     * Shown as the activity title and as the marquee text until stream metadata replaces it.
     */
    String RADIO_NAME = "Radio Rhythm";

    //Declaring Native Ads
    NativeAd nativeAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);


        //Adding Favorite to favotites List RelativeLayout
        fv_fvlsticn_rdolsticn=v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=v.findViewById(R.id.favorite_list_icn);
        radio_list_icon=v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout=v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged enables it, so play cannot be toggled before the
        // stream has tracks.
        play.setEnabled(false);
        progressbar = v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh=v.findViewById(R.id.refresh);
        icon = v.findViewById(R.id.icon);
        waveView = v.findViewById(R.id.wave);
        arcSeekBar = v.findViewById(R.id.arcseek);

        Eq_Btn=v.findViewById(R.id.eq_btn);
        EqRelative=v.findViewById(R.id.EqRelative);
        eq_back_arrow=v.findViewById(R.id.eq_back_arrow);

        progressbar1 = v.findViewById(R.id.progress1);
        audioManager =(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc range equals the music stream's volume steps, so each arc position is one volume
        // step; with a maximum of 15 the arc runs 0 to 15 and starts at the current level.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        //Loading image from internet using PicassoLibrary
        Animation animation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.progress_rotate);
        // Starts the spinner rotation shown while the stream is still loading.
        progressbar1.startAnimation(animation);

        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);


        //Arcseek ArcBar onChage Listener
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        //favorite_list_icn onClick Listener and set favoritelistFragments
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list fragment into the Favorite_List container; Favorites()
                // then switches visibility and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the platform FragmentManager's back stack, which is separate from the
                // support manager that runs this transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Fills the equalizer container with a blank fragment at start, which is the same state
        // the equalizer button restores when toggled off.
        final Radio_BlankFragment blankFragment=new Radio_BlankFragment();
        fm=getActivity().getSupportFragmentManager();
        ft=fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        //Eq_Btn onClick Listener
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Toggle on isEqDailog: when shown, the equalizer is swapped for a blank fragment
               // and a toast is shown; when hidden, a new Equalizer_Fragment is built and the
               // panel is opened.
               if (isEqDailog){
                   isEqDailog=false;
                   Radio_BlankFragment blankFragment=new Radio_BlankFragment();
                   fm=getActivity().getSupportFragmentManager();
                   ft=fm.beginTransaction();
                   ft.replace(R.id.EqualizerFragment,blankFragment);
                   getActivity().getFragmentManager().popBackStack();
                   ft.commit();
                   Toast.makeText(getActivity(),"Stoped" +
                           " , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
               }else {
                   isEqDailog=true;
                   // Binds the equalizer to this player's audio session, so its effects apply to
                   // this stream; player is created later in this same onCreateView, before any
                   // tap can arrive.
                   equalizerFragment  =Equalizer_Fragment.newBuilder()
                           .setAccentColor(Color.parseColor("#1CCF1F"))
                           .setAudioSessionId(player.getAudioSessionId())
                           .build();
                   fm=getActivity().getSupportFragmentManager();
                   ft=fm.beginTransaction();
                   ft.replace(R.id.EqualizerFragment,equalizerFragment);
                   getActivity().getFragmentManager().popBackStack();
                   ft.commit();
                   // Shows the equalizer panel and starts its two-minute restore timer.
                   EqualizerVisible();
               }
            }
        });

        //Equaalizer Back_btn OnCclick
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; the equalizer fragment stays attached and isEqDailog stays
                // true, so the next equalizer tap removes it rather than opening a new one.
                ContolerView();
            }
        });

        //Radio_List_icn OnCclick
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

        getActivity().setTitle(RADIO_NAME);


        // Starting layout: station list and favorites containers hidden, player area and the icon
        // row with favorite, list and station-list buttons shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //Declaring Wave Switch
        waveSwitch=v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and the wave's visibility together; since the flag starts false,
                // the first tap shows the wave.
                if (iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });



        //Play/Pause Button Method Invoked
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current volume decides the action: 0.0f means paused, so this tap unmutes to
                // 1.0f, clears isPaused, resets the marquee to the station name and restarts
                // metadata, wave and rotation; any other volume mutes instead.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title polling runs only while audible; the pause branch and the call-state
                    // listener stop it again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils
                            .loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    // The button shows the next action, so pause_ic appears while audio plays and
                    // play_ic while muted.
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0.0f);
                    isPaused = true;
                    // Only the metadata polling stops here; the player keeps downloading the
                    // stream at volume 0.
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils
                            .loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
            }
        });


        //Forward Button Method Invoked
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the player before the next station replaces this fragment, so two
                // streams are never playing at once.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Lyca_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Right-to-left enter and left exit animations mark a move to the next station;
                // the backward handler uses the mirrored pair.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //Previous Button Method Invoked
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same release-then-replace sequence as forward, moving to the previous station
                // instead.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Spice_FM_UK_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });


        //OnClick auto refresh the radiofragment
        refresh.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Refresh replaces this fragment with a new instance of itself, which builds a
                // fresh player and media source.
                fr=new Radio_Rhythm_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // commit() only schedules the replacement, so this player is released at once; the
                // later onDestroy finds it null and skips a second release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });


        //Show Hide the Arc_Seek_Bar and Icon
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        //Initialize Native Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

  //Creating ExoPlayer Instances
        DefaultTrackSelector trackSelector;
        DefaultLoadControl loadControl;
        DefaultRenderersFactory renderersFactory = new
                DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new
                AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        // Builds the player from a renderers factory, an adaptive track selector driven by a
        // bandwidth meter, and the default buffering policy.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Routes player events to this fragment's onTracksChanged and onPlayerError.
        player.addListener(this);


        //Creating default DataSourceFactory for extracting audio or video stream
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        //Set Media soure url to ExoPlayer
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8180/stream3"), dataSourceFactory, extractorsFactory, new Handler(), null);

        // Preparing with playWhenReady true starts buffering at once; the volume is then set to 0
        // so nothing is heard until onTracksChanged unmutes it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        player.setVolume(0);
        // The metadata manager reads the same stream URL on its own connection to fetch track
        // titles.
        Uri uri = Uri.parse("http://203.0.113.10:8180/stream3");


        //Fetching MetaData from internet
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The track is repeated with wide padding so the marquee scrolls through
                // continuous text. The uri argument is never shown.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String metadata, List<String> loaded, List<String> icy, List<String> ogg, List<String> metaOgg, List<String> map) {
            }
        };
        AudiostreamMetadataManager manager = AudiostreamMetadataManager.getInstance();
        // Only configured here; polling starts from onTracksChanged or a play tap.
        manager.setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        //Checking for internet Connections available
        if (!(isConnected(getActivity()))) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }
        //PhoneStateListener class to know the phone state is idle or in use..
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // A ringing call mutes exactly like a pause tap; nothing unmutes when the call
                // ends, so the user has to tap play, and isPaused keeps later track changes muted.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = AnimationUtils
                                .loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }
                }
                // Calls the base implementation after muting, for every call state.
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Registered for call-state changes only; onDestroy unregisters it with LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // favirote Btn
        fav_btn=v.findViewById(R.id.fav_btn);
        //To initialize ROOM database
        favoriteDatabase =
                Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,
                        "myfavdb")
                        .allowMainThreadQueries()
                        .build();

        //Check the Radio in Favorite list or not
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic); //fill color
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic); //empty color
        }

        //Add to Favorite Button Layout ClickListener
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is rebuilt from id, image and name on each tap, and the same object
                // is used for insert or delete.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // Asks the database on every tap rather than keeping a flag, so the icon follows
                // what is stored even if the list fragment changed it.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {  //fill colour added
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {   //empty colour after deleted
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * mobile or Wi-Fi network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        // When the service lookup returns null, activeNetwork stays null and the method returns
        // false.
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            // getNetworkInfo returns null for a network type the device lacks, hence the null
            // checks before each isConnectedOrConnecting.
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Example: the active network is a VPN and neither mobile nor Wi-Fi reports connected,
            // so the type check alone makes the result true.
            if ((mobNetInfo != null && mobNetInfo.isConnectedOrConnecting()) ||
                    (wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Loading changes are not used; progress is driven by track and error callbacks.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Runs whenever the stream's tracks change, including after a successful retry from
     * onPlayerError. Every time it has tracks, it puts the whole UI back in the playing state and
     * unmutes the player, unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list leaves the current buffering or error display untouched.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is set up again from the screen's metrics each time tracks arrive.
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
        Animation animation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Volume 1 is the same unmuted level that a play tap sets, which keeps the volume-based
        // play/pause test in step.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Prepares the same source again at once; each later failure comes back here and prepares
        // again, and a success reaches onTracksChanged, which clears this error display.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button stop play taps while the stream is retrying.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // Without a network the progress bar stays visible; with a network the station is shown as
        // offline and the progress bar is hidden.
        if (!(isConnected(getActivity()))) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Playback states are not used; the UI follows onTracksChanged and onPlayerError.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // player keeps its prepared state across pauses because pausing only mutes it. When
        // playWhenReady is already true, the stream keeps running and only the wave animation
        // restarts, unless muted. Otherwise the same media source is prepared again.
        if (player.getPlayWhenReady()) {
            // Example: on the first resume after onCreateView, playWhenReady is true and volume is
            // still 0, so the wave stays stopped until tracks unmute the stream.
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // Runs only when playWhenReady is false.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        // Frees every resource this fragment started: player, wave animation, restore timer, call
        // listener, metadata polling, database and native ad.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        // Passing LISTEN_NONE stops the call-state callbacks registered in onCreateView.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Timeline changes are not used by a single live stream.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public boolean onBackPressed() {
        // BackPressedTime starts at 0, so the first press goes to the else branch; a second press
        // within 3000 ms opens the dialog, for example presses at 10000 and 12000 ms, since 12000
        // is less than 13000.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is non-null here because the earlier press in the window went through
            // MoreRadios, which creates it; cancelling it stops the pending two-minute restore.
            timer.cancel();
            final AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
            View view=getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            final Button postive_bt=view.findViewById(R.id.id_exit_pos_btm);
            final Button negative_bt=view.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review=view.findViewById(R.id.bt_review);
            final TextView title=view.findViewById(R.id.id_exit_title);
            final TextView message=view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            //Moving Stop Btn Visible
            bt_review.setText("Stop");
            //Initialising Ads
            template.setVisibility(View.GONE);
            if (nativeAd!=null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(nativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            alertDialog.setView(view);
            final AlertDialog alert=alertDialog.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            postive_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen while the stream keeps playing, then
                    // restores the player layout and releases the ad the dialog showed.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (nativeAd != null) {
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                    alert.cancel();
                }
            });

            negative_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog and releases the ad, leaving playback as it was.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                    alert.cancel();
                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                    // Finishing the activity ends this fragment too, and its onDestroy stops and
                    // releases the stream.
                    getActivity().finish();
                    alert.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on every press, so each press opens a new 3000 ms window for the next one.
        BackPressedTime = System.currentTimeMillis();
        // Returns false on both branches.
        return false;
    }


    //Native Ads loader for bigplayer
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new
                AdLoader.Builder(getActivity(),
                getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            // OnLoadedListener implementation.
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you
                // must call destroy and return or you may get a memory leak.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Destroys any ad already held before storing the new one, so at most one native
                // ad is kept.
                if (Radio_Rhythm_Fragment.this.nativeAd != null) {
                    Radio_Rhythm_Fragment.this.nativeAd.destroy();
                }
                Radio_Rhythm_Fragment.this.nativeAd = nativeAd;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        })
                .withNativeAdOptions(new
                        NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    //Moving Radios List And Player Fragments
    private void MoreRadios(){
            //Moving More Radio Fragment
            getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
            //Moving favorite_radios_relativeLayout Player
            PlayLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
            fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);
            contoler.setVisibility(View.VISIBLE);
            EqRelative.setVisibility(View.GONE);
            // Each call cancels the previous Timer, then makes a new one and stores it in the field.
            if (timer!=null){
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer thread, so it checks isVisible and posts the
                    // layout changes to the UI thread; a hidden or detached fragment is left as it
                    // is.
                    if (isVisible()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Moving favorite_radios_relativeLayout Player
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            //Moving More Radio Fragment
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

    //Moving Favorite List Player Fragment
    private void Favorites(){
        // Same pattern as MoreRadios but with the favorites list shown; the restore leaves
        // EqRelative untouched.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
       //Moving favorite_radios_relativeLayout Player
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer!=null){
            timer.cancel();
        }
        // Replaces any pending restore, so opening favorites after the station list resets the
        // countdown to 120000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Moving favorite_radios_relativeLayout Player
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            //Moving More Radio Fragment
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

    //Moving Equalizer Player Fragment
    private void EqualizerVisible() {
        // Opens the equalizer panel over the player; unlike the other two panels, its restore also
        // hides EqRelative.
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        //Moving favorite_radios_relativeLayout Player
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Moving favorite_radios_relativeLayout Player
                            PlayLayout.setVisibility(View.VISIBLE);
                            // Hides only the panel; the equalizer fragment stays in its container
                            // and isEqDailog is unchanged.
                            EqRelative.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            //Moving Equalizer_Fragment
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

 //Controller  Method
    private void ContolerView(){
        // Restores the player layout at once and cancels the pending restore; timer keeps its
        // cancelled instance, which the next panel replaces.
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // Cancelling a Timer more than once does nothing, so repeated calls here are harmless.
        if (timer!=null){
            timer.cancel();
        }
    }

    /**
     * The remaining listener callbacks are not used by this live stream player.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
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

}
