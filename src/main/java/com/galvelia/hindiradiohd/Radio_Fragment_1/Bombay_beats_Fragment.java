/*
 * Plays one internet radio stream with ExoPlayer and runs the station screen around it.
 * onCreateView wires the controls, builds and prepares the player muted, and sets up the shared
 * metadata reader. The player callback onTracksChanged then unmutes and enables the controls, and
 * onPlayerError re-prepares the stream and shows a no-internet or offline message. Pausing means
 * setting the volume to 0 on a player that keeps playing, and the play tap, the incoming-call
 * listener and onTracksChanged all read or set isPaused to agree on it. Side panels hide the
 * player layout and arm one Timer that restores it after two minutes, and favorites are kept in a
 * Room database under the station id.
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
import com.google.android.exoplayer2.LoadControl;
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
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

public class Bombay_beats_Fragment extends Fragment implements Player.EventListener,IOnBackPressed{
    ImageView icon,fav_btn,waveSwitch;
    /**
     * Set to null whenever it is released (station switch, refresh, onDestroy), which is why those
     * paths check it for null first.
     */
    private SimpleExoPlayer player;
    /**
     * Kept as a field so that onPlayerError and onResume can call prepare again on the same
     * stream.
     */
    private MediaSource mediaSource;
    WaveView waveView;
    TextView Ready_to_Play;
    Button play,eq_back_arrow;
    RelativeLayout  progressbar,fv_fvlsticn_rdolsticn,favorite_list_icn,radio_list_icon
            ,PlayLayout,refresh,contoler,EqRelative,Eq_Btn ,fav_btn_layout;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    /**
     * Holds the one pending two-minute return to the player view; each panel opener replaces it
     * and ContolerView cancels it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    FavoriteDatabase favoriteDatabase;
    Equalizer_Fragment equalizerFragment;
    /**
     * Time of the last back press in milliseconds; it is 0 until the first press, so a first press
     * never falls inside the 3-second window.
     */
    private long BackPressedTime;
    /**
     * iswave_switch follows the wave toggle; isEqDailog is true while the equalizer fragment, not
     * the blank one, fills the EqualizerFragment container.
     */
    private Boolean iswave_switch=false,isEqDailog=false;
    /////////////* Station data *///////////////
    int id = 40;
    /**
     * Artwork loaded into the icon and also stored with the favorite row.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-pp1Lf3zFa74/XHV34JMxhxI/AAAAAAAAJ94/4vbSwVOFC4stkzKHgza-We1M3e9yFzSHACLcBGAs/s1600/llpg.png";
    String RADIO_NAME ="Bombay beats";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment,container,false);

        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon= v.findViewById(R.id.radio_list_icon);
        contoler=v.findViewById(R.id.controler);
        PlayLayout=v.findViewById(R.id.PlayLayout);
        // Play stays disabled until onTracksChanged reports a readable stream, so the volume
        // toggle cannot run before then.
        play = v.findViewById(R.id.play);play.setEnabled(false);
        progressbar=v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh=v.findViewById(R.id.refresh);
        icon= v.findViewById(R.id.icon);
        waveView = v.findViewById(R.id.wave);
        arcSeekBar= v.findViewById(R.id.arcseek);
        Eq_Btn= v.findViewById(R.id.eq_btn);
        EqRelative= v.findViewById(R.id.EqRelative);
        eq_back_arrow=v.findViewById(R.id.eq_back_arrow);
        progressbar1=v.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The slider range matches the music stream's own steps, e.g. a device with 15 steps at
        // level 7 gives an arc from 0 to 15 starting at 7, so a slider value maps straight to a
        // volume index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        ///// Slider sets the device music volume ////
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the level without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }});

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its container, then Favorites() swaps the visible
                // panels and arms the auto-return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }});
        // The equalizer slot starts with a blank fragment, which matches isEqDailog starting
        // false, so the first Eq tap shows the equalizer.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between the blank fragment and a new equalizer fragment in the
                // same container.
                if(isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction(); ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog =true;
                    // The equalizer is bound to the player's audio session so its settings act on
                    // this stream; Eq_Btn is made visible in onTracksChanged and hidden again in
                    // onPlayerError.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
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
                // Returns to the player view and cancels any pending auto-return.
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }});
        getActivity().setTitle(RADIO_NAME); // name of radio station ///

        // Resets the activity-level panels so that this station's player layout is the one on
        // screen.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        ///////////*** Wave Switch on and off Oprations AND PLay Button ***//////////
        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch only shows or hides the wave; the wave animation is started and
                // paused by playback elsewhere.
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
            public void onClick(View view) {
                // Volume 0 is the paused state, because playWhenReady stays true and the stream
                // keeps loading while muted; the first tap after tracks arrive pauses, since
                // onTracksChanged has already unmuted.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader runs only while playback is audible and is stopped again
                    // on pause.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
            }
        });

        // The forward and backward buttons belong to the activity, so each station fragment
        // registers its own listeners over the previous ones; releasing first stops this stream
        // before the neighbouring station builds its player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player!=null){
                    player.stop();player.release();player=null;
                }

                fr = new Radio_Yarana_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }});
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player!=null){
                    player.stop();player.release();player=null;
                }

                fr = new Indi_Fun_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }});


        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh replaces this station with a fresh instance of itself; commit is
                // asynchronous, so the release below still runs before the new fragment's
                // onCreateView.
                fr = new Bombay_beats_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                if(player!=null){
                    player.stop();player.release();player=null;
                }

            }});
        // Tapping the controller strip brings the player view back and cancels the auto-return
        // timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }});

        // The native ad is requested only after the ads SDK reports initialization; it is shown
        // later in the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }

        });

        // Player assembly: renderers, an adaptive track selector fed by a bandwidth meter, and
        // default buffering.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());

        // Create a default TrackSelector.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

// Create a default LoadControl
        LoadControl loadControl = new DefaultLoadControl();

// Create the player
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The second argument is the user agent string that the data source sends with its
        // requests.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
// Create a default extractor factory.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The media source is built for the stream with no event listener; errors reach this class
        // through player.addListener instead.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://sc-bb.1.fm:7044/"), dataSourceFactory, extractorsFactory, handler, null);

// Prepare the player with the mediaSource and begin playback muted until tracks are available.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


        // The same stream address is given to the metadata reader, and its title callback writes
        // into Ready_to_Play.
        Uri uri = Uri.parse("http://sc-bb.1.fm:7044/");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between the two copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " +
                        streamTitle);
            }
            @Override
            public void onNewHeaders(String provider, List<String> audioInfo, List<String> genre,
                                     List<String> name, List<String> metadataOffset, List<String> br) {
            }};
        // The reader comes from getInstance, so it is configured here but only started by the play
        // tap or onTracksChanged, and it is stopped on pause and in onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // This early check only paints the message; the player is still prepared, and
        // onPlayerError repeats the same check if loading fails.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }



        ///////  Mute the radio during an incoming call ///////
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled: the stream is muted exactly as by a pause tap, and it
                // stays muted after the call because isPaused is left true until the user taps
                // play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // The listener stays registered until onDestroy switches it to LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        /* Favorites data adding and button changing */
        fav_btn = v.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls below run
        // synchronously on the UI thread inside the click handler.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries().build();

        // A result of 1 means the station is already saved, so the filled icon is shown.
        if(favoriteDatabase.favoriteDao().isFavorite(id) == 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout=v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* getting data to store */
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The decision reads the database rather than the icon, so the icon always follows
                // the stored state.
                if(favoriteDatabase.favoriteDao().isFavorite(id)!= 1){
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
        return v;
    }
    /**
     * Counts as connected only when an active network exists and either it is Ethernet or a VPN, or
     * the Wi-Fi or the mobile network is connected or connecting. A missing ConnectivityManager
     * gives false.
     */
    public boolean isConnected(Context context) {
        boolean connected;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // && binds tighter than ||, so this is true if mobile is up, or Wi-Fi is up, or the
            // active network is Ethernet or a VPN; e.g. no Wi-Fi info plus a connecting mobile
            // network gives true.
            connected = mobileInfo != null && mobileInfo.isConnectedOrConnecting() || wifiInfo != null && wifiInfo.isConnectedOrConnecting()
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
        } else
            connected = false;
        return connected;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }
    /**
     * The first sign that the stream is readable. It enables play and the equalizer, sizes the
     * wave view to the display, unmutes and starts the metadata reader. It can fire again after a
     * re-prepare and, once tracks are reported, repeats the same setup unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // An empty array carries no playable track yet, so the loading spinner and disabled play
        // button stay as they are.
        if (trackGroupArray.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized to the current display metrics each time tracks arrive.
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
        // Audible path: the same steps as a play tap, so the UI and volume agree with isPaused
        // being false.
        Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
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
    public void onPlayerError(ExoPlaybackException error) {
        // Each error re-prepares the same source while playWhenReady stays true, so a stream that
        // comes back ends in onTracksChanged, and each new failure lands here again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // Play is blocked and the equalizer hidden until onTracksChanged enables them again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.zoomout);
        icon.startAnimation(animation);
        // The message is chosen by the device network state: no network shows the internet failure
        // text, a working network shows the station offline text.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // With a working network the spinner is hidden under the offline message; with no
            // internet it stays visible from the line above.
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
        // playWhenReady is set true at creation and never false in this class, so this branch
        // normally runs and the wave restarts only when not muted; otherwise the stream is
        // prepared again.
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
     * Releases the player and cancels the timer, so the stream and the timed panel switch
     * stop with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The wave view is paused along with the stream, and the timer cancel stops a pending
        // auto-return from touching the views after this point.
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        // Unregisters the call listener that onCreateView registered, so a later ringing call no
        // longer reaches this fragment.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the metadata reader that the play tap or onTracksChanged started.
        AudiostreamMetadataManager.getInstance().stop();
        // The database is closed here, so no favorites query can run after onDestroy.
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // Frees the loaded native ad if the exit dialog did not already do so.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

    }
    /**
     * The latest loaded native ad, or null; loadNativeAd replaces it and the dialog buttons and
     * onDestroy destroy it.
     */
    NativeAd mNativeAd;
    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog; e.g. presses at 10000 and 12500
        // give 13000 > 12500 and open it, while a second press at 13500 shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
            final Button pos_button = dialogLayout.findViewById(R.id.id_exit_pos_btm);
            final Button neg_button = dialogLayout.findViewById(R.id.id_exit_neg_btm);
            final TextView review= dialogLayout.findViewById(R.id.bt_review);
            final TextView title= dialogLayout.findViewById(R.id.id_exit_title);
            final TextView message = dialogLayout.findViewById(R.id.id_exit_message);
            final TemplateView template= dialogLayout.findViewById(R.id.my_template);
            review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(dialogLayout);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not close it, so one of its three buttons has to be
            // used.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            pos_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the home screen as a new task, then puts the station screen back to
                    // the player view for when the user returns.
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
            neg_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // The button labelled Stop finishes the activity.
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        }else {
            // A first press shows a hint and opens the more-stations panel.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The timestamp is updated after both branches, so each press starts a new 3-second
        // window.
        BackPressedTime = System.currentTimeMillis();

        // Both branches return false.
        return false;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }
    /////// Admob Native Ad Starts////////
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
                // An ad that arrives after the activity is gone is destroyed at once instead of
                // being kept.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // A new ad replaces and destroys the previous one, so at most one is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }

        });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored, which leaves mNativeAd null and the dialog without an ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    ///////////////Navigations///////
    private void MoreRadios() {
        // Shows the more-stations panel in the activity and hides the player, wave and equalizer
        // views of this fragment.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // Every call cancels the previous Timer before making a new one, so ContolerView and
        // onDestroy always cancel the only pending timer.
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled java.util.Timer cannot schedule again, so a new one is created for each
        // call.
        timer = new Timer();
        /////Return to the player view after two minutes ///////
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it returns only when the fragment is
                // still visible and posts the view changes to the UI thread.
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
                        }});
                }
            }
        },120000);

    }
    private void Favorites() {
        // Same panel switch as MoreRadios but showing the favorites list; it replaces the timer
        // the same way, so only one auto-return is pending.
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
        /////Return to the player view after two minutes ///////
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
                        }});
                }
            }
        },120000);

    }
    /**
     * Shows the equalizer panel over the player area; its timed return also hides EqRelative,
     * which the other two panel timers leave alone.
     */
    private void EqualizerVisible() { EqRelative.setVisibility(View.VISIBLE);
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
        /////Return to the player view after two minutes ///////
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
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
                        }});
                }
            }
        },120000);


    }

    /**
     * Restores the player view and cancels the timer without making a new one, so no auto-return
     * is pending afterwards.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
    }
}
