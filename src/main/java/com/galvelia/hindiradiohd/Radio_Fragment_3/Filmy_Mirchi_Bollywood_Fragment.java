/*
 * Plays one HLS radio stream inside a fragment. onCreateView builds an ExoPlayer that starts
 * loading with its volume at zero. Play and pause only toggle that volume, so the stream keeps
 * loading underneath. Player callbacks drive the screen: onTracksChanged enables the controls and
 * unmutes unless the user has paused, and onPlayerError prepares the same source again and shows a
 * no-internet or offline message. Opening a side panel (more radios, favorites or equalizer) hides
 * the player layout, and a shared Timer brings it back two minutes later. The fragment also keeps
 * a favorite flag in Room, mutes on incoming calls and holds one preloaded native ad for the exit
 * dialog, and onDestroy releases all of these.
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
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
 * Station screen that also listens to its own player through Player.EventListener and handles back
 * presses through IOnBackPressed.
 */
public class Filmy_Mirchi_Bollywood_Fragment extends Fragment implements  Player.EventListener, IOnBackPressed {

    /**
     * Disabled until onTracksChanged reports tracks. Its background switches between the play,
     * pause and block icons to show the current state.
     */
    Button play;
    ProgressBar progressbar1;
    /**
     * These layouts are shown and hidden together by MoreRadios, Favorites, EqualizerVisible,
     * ContolerView and the timer tasks. fv_fvlsticn_rdolsticn is the icon row that is visible only
     * on the player screen.
     */
    RelativeLayout favorite_list_icn, radio_list_icon, refresh, progressbar, Eq_Btn, fv_fvlsticn_rdolsticn, contoler, PlayLayout, EqRelative, fav_btn_layout;
    TextView Ready_to_Play;
    ImageView icon, waveSwitch, fav_btn;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    Fragment currentFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Created in onCreateView. It is set to null once it is released by the forward, backward or
     * refresh buttons or by onDestroy.
     */
    private SimpleExoPlayer player; // Exoplayer Object
    /**
     * Kept as a field so that onPlayerError and onResume can prepare the same source again.
     */
    private MediaSource mediaSource; // Exoplayer MediaSource Interface
    /**
     * Holds only the latest two-minute return schedule. Each panel method cancels the old Timer
     * before creating a new one, and ContolerView and onDestroy cancel it outright.
     */
    Timer timer;
    /**
     * iswave_switch tracks whether the wave view is visible. isEqDailog tracks whether the
     * equalizer fragment is attached. Both start false, because isEqDailog copies iswave_switch
     * when the object is built.
     */
    private Boolean iswave_switch = false, isEqDailog = iswave_switch;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;
    AudioManager audioManager;
    /**
     * At most one loaded ad at a time. loadNativeAd replaces it, the exit dialog shows it, and the
     * dialog buttons and onDestroy destroy it.
     */
    NativeAd mNativeAd;  // Pop Native Ads
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    //Favorite Intigration
    int id = 135;
    /**
     * Loaded into the icon and also stored, with RADIO_NAME and id, in the row that the favorite
     * button adds or deletes.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-n94VWZVcHhI/XveJGooGlYI/AAAAAAAALr8/MbTU3Zw2quQJdRRMba4FFNT21gusmrWgACLcBGAsYHQ/s1600/se.png";
    String RADIO_NAME = "Filmy Mirchi Bollywood";
    /**
     * Opened in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;

    /**
     * Binds the views and wires the buttons, then builds and starts the player. After that it
     * configures the metadata reader, registers the call listener and reads the favorite state.
     * Most handlers here use getActivity() directly, so they rely on the fragment still being
     * attached when they run.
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
        // The play handler calls player.getVolume(), so the button stays off until onTracksChanged
        // finds tracks.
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
        // The arc range equals the music stream's volume steps. For example, if the device reports
        // a maximum of 15, the arc runs from 0 to 15 and starts at the current index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Keeps the loading spinner rotating while the stream is being fetched.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // The arc position is used directly as the stream volume index. Flag 0 changes the
                // volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        //FAVORITES LIST FRAGMENT
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list goes into the activity's Favorite_List container. Favorites()
                // then hides the player layout and starts the return timer.
                currentFragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, currentFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                Favorites();

            }
        });

        // Fills the equalizer container with an empty fragment at start-up, so the container
        // matches isEqDailog being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment(); //Empty Fragment Trick to Reset
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True means an equalizer fragment is attached. This tap detaches it by swapping
                // in a blank fragment and leaves the player layout as it is.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The audio session id is read at tap time, so the equalizer applies to the
                    // player that exists when the button is pressed.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    // Shows the equalizer panel and starts the two-minute timer that brings the
                    // player layout back.
                    EqualizerVisible();
                }
            }
        });


        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player layout at once and cancels any pending return timer.
                ContolerView();
            }
        });

        //More Radio List
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the activity's station list in place of the player and schedules the
                // two-minute return.
                MoreRadios();
            }
        });


        // The activity title shows the current station's name.
        getActivity().setTitle(RADIO_NAME);

        // These containers belong to the activity, so each station screen resets them. The lists
        // are hidden and the empty play placeholder is shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the wave view. INVISIBLE keeps the wave's space in the layout, while the
                // panel methods use GONE.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        //Play/pause by muting or unmuting the stream
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Volume 0 means paused, or still in the muted start-up state. For example, at
                // volume 0 a tap sets it to 1, clears isPaused and restarts metadata, the wave and
                // the rotating icon. At volume 1 a tap mutes and sets isPaused.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Stream titles are fetched only while the stream is audible, and the else
                    // branch stops them again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // Muting pauses without stopping the player, so the stream keeps buffering and
                    // resumes instantly.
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


        // Releases this player before switching, so the outgoing stream stops before the next
        // station's fragment replaces this one in the container.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The next station slides in from the right.
                currentFragment = new Megazone_Bollywood_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, currentFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The previous station slides in from the left.
                currentFragment = new Retro_Bollywood_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, currentFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });


        //Refresh Button Refresh Button Refresh Button Refresh Button
        //Refresh Button Refresh Button Refresh Button Refresh Button
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the station by replacing this fragment with a new instance of the same
                // class, which builds its own player.
                currentFragment = new Filmy_Mirchi_Bollywood_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, currentFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                // commit only schedules the transaction, so this release runs before the new
                // instance creates its view.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        //Popup to view Contoler
        //Popup to view Contoler
        //Popup to view Contoler
        //Popup to view Contoler
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ContolerView();
            }
        });


        //LOAD NATIVE AD
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // The player uses the default renderers, an adaptive track selector driven by a bandwidth
        // meter, and the default load control.
        @SuppressWarnings("deprecation") DefaultRenderersFactory rendersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());  //Instance of RendersFactory
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();     // Estimates the available bandwidth
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);  //Factory for creating track selections
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(rendersFactory, defaultTrackSelector, defaultLoadControl);   //Creating a PlayerInstance
        // Registering the listener lets onTracksChanged and onPlayerError drive the buttons,
        // messages and animations.
        player.addListener(this);       //Receive player events in this fragment

        /*
         *
         * Creating MediaSource Instance
         * DefaultDataSoureFactory - For Creating DataSource instances
         * DefaultExtractorFactory - For Extracting media from container format
         * Handler...and Listener optional
         * */
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        @SuppressWarnings("deprecation") DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        String myurl = "https://filmymirchihdliv-lh.akamaihd.net/i/FilmyMirchiHDLive_1_1@336266/master.m3u8";
        // HLS source for the station playlist. The handler and event listener are null, so no
        // source events are reported.
        mediaSource = new HlsMediaSource(Uri.parse(myurl), dataSourceFactory, null,null);


        //MediaSource
        player.prepare(mediaSource);
        // The player starts at once but muted. onTracksChanged turns the volume up when tracks
        // arrive, unless isPaused was set first.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata reader polls the same stream URI as the player.
        Uri url = Uri.parse("https://filmymirchihdliv-lh.akamaihd.net/i/FilmyMirchiHDLive_1_1@336266/master.m3u8");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            // Writes the new title twice, separated by a long run of spaces, into the selected
            // label. This replaces the station name set when playback started.
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Information from stream
                Ready_to_Play.setText(streamTitle + "                                                                         "+ streamTitle);

            }

            @Override
            public void onNewHeaders(String url, List<String> k1, List<String> v1, List<String> k2, List<String> v2, List<String> k3) {
                // Stream headers, empty list s - if these headers are missing.

            }
        };

        // The metadata manager is a shared singleton. It is configured here, started on play or
        // unmute, and stopped on pause, ringing and onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(url)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Shows the no-internet text at once. onTracksChanged replaces it with the station name if
        // tracks still arrive.
        if (isConnected(getActivity()) == false) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        // A ringing call mutes the stream exactly like a pause tap. Nothing unmutes it when the
        // call ends. Because isPaused is now true, a later onTracksChanged also keeps the stream
        // muted.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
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
        //Register the listener wih the telephony manager
        //Listen for changes to the device call state.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Unregistered in onDestroy with LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);

        //Favorites Button
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // allowMainThreadQueries lets this lookup run synchronously on the UI thread. Only a
        // result of 1 counts as a favorite; anything else shows the empty heart.
        int favornot = favoriteDatabase.favoriteDao().isFavorite(id);
        if (favornot == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }


        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same id, image and name row is built for both adding and removing.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // check if exits or not
                if (favoriteDatabase.favoriteDao().isFavorite(id) !=1) {
                    // Not yet a favorite: the row is inserted and the icon is filled.
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }else {
                    // Already a favorite: the row built from the same id is passed to delete, and
                    // the icon goes back to the border.
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    //check the connection status

    public boolean isConnected(Context context) {

        // Returns true only when an active network exists and is connected or connecting, and the
        // condition below also holds.
        ConnectivityManager connec
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service is treated like having no active network, so the method
        // returns false.
        NetworkInfo activeNetwork = (connec != null) ? connec.getActiveNetworkInfo() : null;

        if (activeNetwork != null) { // connected to the internet

            if (activeNetwork.isConnectedOrConnecting()) {

                NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // The device counts as online only when the active network is connecting or
                // connected and either it is Ethernet or a VPN, or the Wi-Fi or mobile network is
                // too.
                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {

                    // The type check only runs once the active network is connected or connecting.
                    return true;

                }
            }
        }
        // Reached when there is no active network, when it is not connecting, or when neither
        // Wi-Fi nor mobile is up and the active network is neither Ethernet nor a VPN.
        return false;
    }


    //EXOPLAYER LISTENERS EXOPLAYER LISTENERS EXOPLAYER LISTENERS EXOPLAYER LISTENERS //
    //EXOPLAYER LISTENERS EXOPLAYER LISTENERS EXOPLAYER LISTENERS EXOPLAYER LISTENERS //


    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Left empty, along with its neighbours. Only onTracksChanged and onPlayerError change the UI.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    //Event Listner
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array means no stream has been found yet, so the loading spinner and the
        // disabled play button stay.
        if (trackGroups.length == 0) {
            return;
        }
        // Tracks mean the stream is readable. The spinner hides, play is enabled, and the
        // equalizer button appears because the audio session now exists.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the screen metrics each time tracks are reported.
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
        // Not paused: the stream is unmuted here. This is how the muted start-up turns into
        // audible playback without a tap.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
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
    public void onPlayerError(ExoPlaybackException error) {
        // The same media source is prepared again straight away, so a failed stream keeps
        // retrying. The play button stays disabled until onTracksChanged reports tracks again.
        player.prepare(mediaSource);
        // While the source is prepared again, the play button is blocked and the equalizer button
        // hidden. The next successful onTracksChanged undoes all of this.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // The message separates a missing connection from a reachable network where the stream
        // itself failed.
        if (isConnected(getActivity()) == false) {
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
    // EXOPLAYER LISTENERS END //
    // EXOPLAYER LISTENERS END //
    // EXOPLAYER LISTENERS END //



    //PLAY ONResume
    @Override
    public void onResume() {
        super.onResume();
        // A player that was left ready just continues, and the wave restarts only if the stream is
        // not muted. Otherwise the kept media source is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        }else {
            player.prepare(mediaSource);
        }

    }

    //Release Player and cancel Timer
    @Override
    public void onDestroy() {
        // Tears everything down: the player, the wave, the return timer, the call listener, the
        // metadata polling, the database and the ad. Each step is guarded where its field may be
        // null.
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
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the call listener, so it stops muting this released player.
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
     * Time of the previous back press in milliseconds. It starts at 0, so the first press always
     * takes the toast branch.
     */
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. For example, a press at 10000 stores
        // 10000, and a press at 12000 passes because 13000 > 12000. A press at 14000 would fail
        // the check and only show the toast.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Stops the two-minute return timer while the dialog is open.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button mButton_positive = mView.findViewById(R.id.id_exit_pos_btm);
            Button mButton_negative = mView.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = mView.findViewById(R.id.bt_review);
            TextView mTitle = mView.findViewById(R.id.id_exit_title);
            TextView mMessage = mView.findViewById(R.id.id_exit_message);
            // The ad area stays hidden unless an ad has already been loaded.
            TemplateView mNativeAdTemplate = mView.findViewById(R.id.my_template);
            bt_review.setText("Stop");
            mNativeAdTemplate.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle mStyles = new NativeTemplateStyle.Builder().build();
                mNativeAdTemplate.setStyles(mStyles);
                mNativeAdTemplate.setVisibility(View.VISIBLE);
                mNativeAdTemplate.setNativeAd(mNativeAd);
            }
            mTitle.setText(R.string.app_name);
            mMessage.setText(R.string.Background_play_massage);


            builder.setView(mView);
            // Touching outside does not close the dialog. Only its three buttons do.
            final AlertDialog dialog = builder.create();

            //dialog will not cancel : you must press close button
            dialog.setCanceledOnTouchOutside(false);

            //Display the dialog
            dialog.show();

            mButton_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The home intent moves the task to the background without finishing the
                    // activity. ContolerView then resets the layout for when the user returns.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });

            //Set negative button onclick listener
            mButton_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });

            //Set Stop button onCLickListener
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Stop finishes the activity, which in turn destroys this fragment through
                    // onDestroy.
                    getActivity().finish();
                    dialog.cancel();
                }
            });
        } else {
            // First press: shows the hint and opens the station list, which returns after two
            // minutes.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();

        }
        // Updated after both branches, so a press soon after the dialog opens can also open it
        // again.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Requests one native ad for the exit dialog.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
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
                // Keeps only the newest ad and destroys any earlier one.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        }).withAdListener(new AdListener() {
            // A failed load is ignored. mNativeAd keeps its previous value, and the dialog then
            // hides the ad area.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the activity's station list in place of the player screen. A new timer restores the
     * player screen after 120000 ms, which is two minutes.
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

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on the Timer's own thread. Work is skipped if the fragment is no longer
        // visible, and view changes are posted to the UI thread.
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

    /**
     * Same pattern as MoreRadios, but with the favorites container visible. The equalizer panel is
     * left in whatever state it was in.
     */
    private void Favorites() {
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
     * Shows the equalizer panel in place of the player and schedules the same two-minute return.
     * The return hides the panel but does not detach the equalizer fragment or clear isEqDailog.
     */
    private void EqualizerVisible (){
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
     * Returns straight to the player screen, hiding every panel. It cancels the pending timer so
     * the scheduled return does not run later.
     */
    private void ContolerView(){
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
