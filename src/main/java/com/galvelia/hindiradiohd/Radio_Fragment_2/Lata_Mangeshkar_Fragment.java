/*
 * Plays one internet radio stream inside a fragment and runs the station's player screen around
 * it. onCreateView inflates the shared layout and wires the buttons. It also starts a stream that
 * buffers while muted and registers the call and metadata listeners. The player callbacks then
 * unmute on the first tracks, or show an error and retry. Play and pause only switch the volume
 * between 0 and 1, so the stream keeps running while paused, and isPaused stops automatic
 * unmuting. The more-radios, favorites and equalizer panels each replace the player layout and
 * schedule one shared Timer to restore it after two minutes.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_World_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hits_Bollywood_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets its own player's events through the Player.EventListener overrides below. The host asks it
 * about back presses through onBackPressed, which returns false on every path.
 */
public class Lata_Mangeshkar_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Built each time the equalizer opens, using the live player's audio session id, so its
     * effects attach to this stream.
     */
    Equalizer_Fragment equalizerFragment;
    AudioManager audioManager;
    /**
     * Reassigned from the activity's support fragment manager before every transaction in this
     * class, so no handler relies on an earlier value.
     */
    FragmentManager fm;
    /**
     * Created once in onCreateView and set to null once released by the forward, backward or
     * refresh button or by onDestroy.
     */
    ImageView icon; private SimpleExoPlayer player;
    ProgressBar progressbar1;
    TextView  Ready_to_Play;
    ArcSeekBar arcSeekBar;
    /**
     * True while the equalizer fragment, rather than the blank placeholder, fills the
     * EqualizerFragment container; the equalizer button flips it.
     */
    private boolean isEqDailog=false;
    WaveView waveView;
    ImageView fav_btn;
    /**
     * MoreRadios, Favorites, EqualizerVisible and ContolerView switch these panels as a set.
     * contoler is shown whenever the player layout is hidden and is the tap target that brings it
     * back.
     */
    RelativeLayout fav_btn_layout,EqRelative,favorite_list_icn,radio_list_icon,Eq_Btn,refresh,PlayLayout,progressbar,contoler;
    RelativeLayout fv_fvlsticn_rdolsticn;
    /**
     * Tracks whether the wave view is shown; it starts false, so the first tap on the wave switch
     * makes the wave visible.
     */
    private Boolean iswave_switch = false;
    Fragment fr;FragmentTransaction ft;Button play;
    /**
     * Kept so onPlayerError and onResume can prepare the same source again without rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * At most one restore timer is pending: each panel method cancels the previous Timer before
     * scheduling a new one, and ContolerView, onBackPressed and onDestroy also cancel it.
     */
    Timer timer;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    String RADIO_IMAGE = "https://4.bp.blogspot.com/-UO7F1Yold9Y/XG039HEFOJI/AAAAAAAAJ28/8-Uv-yPVLhogAuQ7vaSKwAXVfSx0je0-gCLcBGAs/s1600/latamangeshkar.png";
    /**
     * The image, name and id together form this station's favorites record; id is the key used to
     * look up, add and delete its row.
     */
    String RADIO_NAME = "Lata Mangeshkar";int id = 141;
    ImageView waveSwitch;
    /**
     * Time in milliseconds of the previous back press, 0 until the first one, used for the
     * three-second double-press window.
     */
    private long back_pressed;
    Button eq_back_arrow;
    FavoriteDatabase favoriteDatabase;
    /**
     * Latest loaded native ad, shown in the exit dialog. Each dialog button and onDestroy destroy
     * and clear it, so later dialogs hide the ad until another one loads.
     */
    NativeAd mNativeAd;



    /**
     * Empty public constructor; stations are created with new, including the refresh button's
     * fresh instance of this same class.
     */
    public Lata_Mangeshkar_Fragment() { }

    /**
     * Builds the whole station screen each time the view is created. It finds the views, binds the
     * volume to the arc bar and wires the panel and navigation buttons. It then creates and
     * prepares a muted player, configures metadata, checks connectivity, listens for calls and
     * reads the favorite state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        // Disabled until onTracksChanged runs, so the play toggle cannot change the volume before
        // the stream has delivered tracks.
        play = view.findViewById(R.id.play); play.setEnabled(false);
        //Custom loading bar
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
        //Volume control code
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc runs from 0 to the music stream's maximum index, so each arc step is one system
        // volume step; its start position mirrors the current volume.
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVol);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        //Setup Loading
        Animation rotate= AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        progressbar1.startAnimation(rotate);
        //Picasso for load image
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flag 0 sets the volume without showing the system volume UI or playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
            }
        });

        //openfavorite list

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Puts the favorites list into its container, then hides the player layout through
                // Favorites, which also starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        //START EQUALIZER FRAGMENT

        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap closes the equalizer: the blank fragment replaces it and the panels
                // are left as they are.
                if (isEqDailog){
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                }
                else{
                    isEqDailog = true;
                    // Opening needs the player, because the equalizer binds to its audio session
                    // id; the button only becomes visible once onTracksChanged has run.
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
            public void onClick(View view) {
                // The back arrow and the controller layout both return straight to the player
                // screen through ContolerView.
                ContolerView();
            }
        });

        //END EQUALIZER FRAGMENT

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        //Show the player layout
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //WAVE SWITCH
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        //Play Btn On && OFF
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The volume is the play state, with 0 meaning paused. Unmuting restarts metadata
                // polling, the wave and the rotating icon, and muting stops them, while the player
                // itself keeps streaming in both cases.
                if (player.getVolume() == 0.0f){
                    player.setVolume(1.0f);
                    isPaused = false;
                    // setSelected(true) is what lets a TextView marquee run when its layout asks
                    // for one.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotate= AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else{
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation blink_anim= AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(blink_anim);
                }
            }

        });

        //Forward Btn Button Click And Load Next RAdio
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forward and backward buttons live in the activity, so each station fragment
                // replaces their listener when it creates its view. The player is released before
                // the next station replaces the container, so the old stream stops before the new
                // one starts.
                if(player != null) {
                    player.stop();
                    player.release();
                    player= null;

                }
                fr = new Hits_Bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //Back Btn Button Click And Load Previous RAdio
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same release-then-replace order as forward, with the opposite slide animations,
                // moving to the previous station.
                if(player != null) {
                    player.stop();
                    player.release();
                    player= null;

                }
                fr = new Desi_World_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        //Refresh if Station is offline
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new instance of this same station, which repeats all of onCreateView
                // with a new player. The current player is released right after the replacement is
                // committed.
                fr = new Lata_Mangeshkar_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if(player != null) {
                    player.stop();
                    player.release();
                    player= null;
                }
            }
        });

        //ContolerView
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });




        //Admob initialize

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                // The native ad is requested only after the ads SDK reports it is initialized;
                // that callback can arrive late, which loadNativeAd checks for.
                loadNativeAd();
            }
        });

        //Radio streaming code start
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter() ;

        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter) ;


        // Built from the renderers factory, an adaptive track selector and the default load
        // control; this fragment registers itself as listener so the overrides below receive the
        // events.
        player =
                ExoPlayerFactory.newSimpleInstance(
                        renderersFactory,
                        new DefaultTrackSelector(trackSelectionFactory),
                        new DefaultLoadControl()) ;

        player.addListener(this);

        // The data source factory sends this user agent on stream requests; the metadata manager
        // gets its own user agent below.
        String userAgent = "ExoplayerDemo";
        DefaultDataSourceFactory defaultDataSourceFactory =
                new DefaultDataSourceFactory(getActivity().getApplicationContext(), userAgent) ;

        DefaultExtractorsFactory extractorsFactory=new DefaultExtractorsFactory() ;

        // A Handler made with no looper binds to the calling thread, here the main thread; the
        // source is given a null event listener, so no load events are reported here.
        Handler handler=new Handler() ;
        mediaSource=new
                ExtractorMediaSource(
                Uri.parse("https://stream.zeno.fm/87xam8pf7tzuv"),
                defaultDataSourceFactory,
                extractorsFactory,
                handler,
                null) ;
        // The player starts buffering with playWhenReady true but muted. Sound begins only when
        // onTracksChanged sets the volume to 1, unless the station was paused first.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);


        //START METADATA MANIGER
        final Uri uri = Uri.parse("https://stream.zeno.fm/87xam8pf7tzuv");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The new title is written twice with a long run of spaces between the copies, and
                // it replaces the station name on the label.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String source, List<String> streamHeadersName, List<String> streamHeadersDescription, List<String> streamHeadersGenre,
                                     List<String> streamHeadersIsPublic, List<String> streamHeadersBitrate) {
            }

        };

        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER); // (optional)
        //STOP METADATA MANAGAR

        //If users internet is not avalabal than this code work
        if (!isConnected(getActivity())){
            // Being offline at creation only sets the warning text; the player is still prepared,
            // and its error callback repeats the check.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        //PHONE CALL STATEWATCHER
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled: it mutes the station and marks it paused exactly as the
                // pause button does. Nothing resumes it when the call ends, so the user taps play
                // again.
                if (state == TelephonyManager.CALL_STATE_RINGING){
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation blink_anim= AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                        icon.startAnimation(blink_anim);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };
        // The listener stays registered until onDestroy removes it with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }

        //FavoriteButton
        fav_btn = view.findViewById(R.id.fav_btn);
        // Room database with main-thread queries allowed, so the favorite lookup and writes below
        // run synchronously on the UI thread; onDestroy closes it.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this station's id is stored and shows the filled heart; any other
        // value shows the empty one.
        int is_fav = favoriteDatabase.favoriteDao().isFavorite(id);
        if (is_fav==1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rebuilds the record from the station constants and reads the state from
                // the database, not from the icon, so the toggle follows what is stored.
                FavoriteList dml = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                dml.setId(id);
                dml.setImage(image);
                dml.setName(name);
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(dml);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
                else{
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(dml);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }



    /**
     * True only when the active network is connected or connecting and it is Ethernet, a VPN,
     * Wi-Fi or mobile. A missing ConnectivityManager returns false.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
        {
            // The active network must be connected or connecting first. After that, any connected
            // or connecting Wi-Fi or mobile network is enough, while Ethernet and VPN count only
            // when they are the active network. For example, an active Bluetooth network with
            // neither Wi-Fi nor mobile connected returns false.
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else
                return false;
        } else
            return false;
    }


    /**
     * Left empty: loading, parameter, state, repeat and shuffle changes need no reaction in this
     * screen.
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

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * On any playback error the same source is prepared again at once, and play stays disabled
     * with the equalizer hidden until tracks arrive. Connectivity picks the message: with no
     * network the loader stays visible, otherwise it is hidden and the station is shown as
     * offline. A later successful retry undoes this through onTracksChanged.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation zoomout= AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(zoomout);
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else{
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onPositionDiscontinuity(int reason) {}

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * The first usable sign that the stream works. It hides the loader, enables play and the
     * equalizer button, and unmutes unless paused. This is the only place besides the play
     * button that sets volume to 1.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Empty groups carry no playable track, so the screen keeps its loading or error state
        // until real tracks are reported.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics=new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the display metrics each time tracks arrive.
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
        Animation rotate= AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        icon.startAnimation(rotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }
    @Override
    public void onSeekProcessed() {
    }
    /**
     * On the first resume, playWhenReady is already true from onCreateView, so only the wave
     * restarts, and only if audible. A player that no longer wants to play is prepared again from
     * the saved source.
     */
    @Override
    public void onResume() {
        super.onResume();

        //                   IF RADIO DOES NOT PLAY THEN MEDIA PREPARE

        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }else {
            player.prepare(mediaSource);
        }
    }

    /**
     * Releases what onCreateView and loadNativeAd acquired: the player, restore timer, call
     * listener, metadata manager, database and ad. The null check on the player matters because
     * forward, backward or refresh may already have released it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player != null) {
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
    //ON BACK PRESSED
    @Override
    public boolean onBackPressed() {
        // A press within 3000 ms of the previous one opens the exit dialog. With presses at 10000
        // and 12000 ms, 10000 + 3000 = 13000 > 12000, so the second press opens it; a second press
        // at 14000 only shows the toast again. An earlier press in the window went through
        // MoreRadios, which created the timer cancelled here.
        if (back_pressed + 3000 > System.currentTimeMillis()){
            timer.cancel();
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            final Button pos_btn = mView.findViewById(R.id.id_exit_pos_btm);
            final Button neg_btn = mView.findViewById(R.id.id_exit_neg_btm);
            final TextView review_btn = mView.findViewById(R.id.bt_review);
            final TextView title_dialog = mView.findViewById(R.id.id_exit_title);
            final TextView msg_dialog = mView.findViewById(R.id.id_exit_message);
            final TemplateView template = mView.findViewById(R.id.my_template);
            review_btn.setText("Stop");
            // The ad template stays hidden unless an ad has loaded, so the dialog works without
            // one.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title_dialog.setText(R.string.app_name);
            msg_dialog.setText(R.string.Background_play_massage);
            mBuilder.setView(mView);
            final AlertDialog alertDialog = mBuilder.create();
            // Touches outside the dialog do not close it, so it normally ends through one of its
            // three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // player keeps streaming in the background. The player screen is restored for
                    // when they return.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // The button relabelled Stop finishes the activity, which ends playback through this
            // fragment's onDestroy.
            review_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Exit app
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();

                    alertDialog.cancel();
                }
            });


        }


        else{
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            MoreRadios();
        }
        // The time is recorded on every call, so the next press is measured against this one.
        back_pressed = System.currentTimeMillis();
        return false;
    }
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources; a single native ad is requested.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once.
                        // Otherwise it replaces, and destroys, any earlier ad, so only one is
                        // held.
                        if (getActivity() == null || getActivity().isDestroyed()){
                            nativeAd.destroy();
                        }else {
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;
                        }
                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored; mNativeAd stays as it was, and the exit dialog hides the
        // template while it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }
    //MoreRadios Timer
    private void MoreRadios(){
        // Shows the activity's more-radios list in place of the player screen and hides the wave
        // and equalizer panels, leaving contoler as the way back. The radio list button and a
        // single back press call it.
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
        // Timer runs its task on a background thread after 120000 ms, which is two minutes. The
        // task touches views only through runOnUiThread and only while the fragment is visible,
        // and it restores the player screen.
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
    private void Favorites(){
        // Same switch and two-minute restore as MoreRadios, but for the favorites container, and
        // without touching the equalizer panel.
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

    private void EqualizerVisible(){
        // Shows the equalizer panel in place of everything else. Its restore task hides that panel
        // again, but the equalizer fragment stays in its container and isEqDailog stays true.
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
    private void ContolerView(){
        // Restores the player screen at once: hides the equalizer and both lists, shows the player
        // layout and cancels any pending restore. It leaves the wave view alone, so a wave hidden
        // by a panel stays gone until the wave switch makes it visible again.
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
