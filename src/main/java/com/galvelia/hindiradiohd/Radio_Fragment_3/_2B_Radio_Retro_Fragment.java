/*
 * Plays one internet radio stream in a fragment and wraps it with volume, equalizer, wave,
 * favorite, ad and navigation controls. onCreateView builds the views and listeners, then creates
 * an ExoPlayer that starts playing muted. onTracksChanged unmutes it once the stream's tracks
 * arrive. Pause, a ringing call and errors all mute or retry through the same player field, while
 * the metadata manager singleton is started and stopped alongside it. MoreRadios, Favorites and
 * EqualizerVisible each show a panel and share one Timer that restores the player view after two
 * minutes. ContolerView restores that view at once. onDestroy releases the player, timer, call
 * listener, database and ad.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single-station screen. It plays one stream with ExoPlayer, shows the title from stream
 * metadata, and toggles favorite, equalizer and wave. It receives player callbacks as
 * Player.EventListener and handles back presses through IOnBackPressed.
 */
public class _2B_Radio_Retro_Fragment extends Fragment implements Player.EventListener , IOnBackPressed {
    /**
     * Time in milliseconds of the last back press. It starts at 0, so 0 + 3000 is far below the
     * current clock and the first press always takes the toast branch in onBackPressed.
     */
    private long BackPressedTime;
    RelativeLayout fav_btn_layout,contoler,PlayLayout,progressbar,refresh,Eq_Btn,EqRelative,radio_list_icon,
            favorite_list_icn,fv_fvlsticn_rdolsticn;
    ImageView icon,fav_btn,waveSwitch;
    WaveView waveView;
    Fragment nextFragment;
    FragmentTransaction fragmentTransaction;
    Button play,eq_back_arrow;
    ProgressBar progressbar1;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    TextView Ready_to_Play;
    /**
     * isEqDailog is true while the equalizer container holds an Equalizer_Fragment rather than a
     * blank one. iswave_switch is true once a tap has made the wave visible, so the next tap hides
     * it.
     */
    private Boolean isEqDailog = false,iswave_switch = false;
    Equalizer_Fragment equalizerFragment;
    FragmentManager fragmentManager;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station's row in the favorites database, used both to look the row up and to
     * build the row that is added or deleted.
     */
    int id = 120;
    NativeAd mNativeAd;
    /**
     * Image and name are used for the logo, the action bar title, the idle title text and the
     * favorites row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-TNucNBn07f0/XZHhnqNDMHI/AAAAAAAAK1k/Xo9FAZ8tXJwbgNg05Fo0DzniqgVDjMxjQCLcBGAsYHQ/s1600/cgg.png";
    String RADIO_NAME = "2B Radio Retro";

    public _2B_Radio_Retro_Fragment() {
        //  This constructor is empty
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports real tracks, so the toggle below
        // cannot act on a stream that has not loaded.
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
        // The arc's range is the music stream's own volume steps, so progress maps one to one onto
        // volume. With a maximum of 15 and a current level of 7, the arc opens at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progress_rotate);
        //Setup  Radio image
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {  // Set stream volume from the seek bar
            @Override
            public void invoke(int i) {
                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        //START OnClick Favorite Page Listener.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The favorites list is placed in its own container and then shown by Favorites(),
            // which also hides the player and starts the two-minute return timer.
            nextFragment = new Favorite_List_Fragment();
            //   FragmentTransaction because it should be used to add,remove or replace  fragments dynamically at runtime
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, nextFragment);
            //pop the back stack
            getActivity().getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            Favorites();
        }
        });
        //END OnClick Favorite Page Listener.
        //START OnClick Equlizer Listener.
        //Put an empty fragment into the equalizer container at start
        Radio_BlankFragment blankFragment= new Radio_BlankFragment();
        // The equalizer container gets a blank fragment at start, so the toggle below always swaps
        // one fragment for another.
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
        //pop the back stack
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap while the equalizer is shown swaps the blank fragment back in and leaves
                // the panel layout to the back arrow or controller tap.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
                    //pop the back stack
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
                else {
                    isEqDailog = true;
                    // The equalizer is bound to this player's audio session, so it only shapes
                    // this stream. Eq_Btn becomes visible only in onTracksChanged, after the
                    // player exists.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    //pop the back stack
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    EqualizerVisible();
                }
            }
        });
        //END OnClick Equlizer Listener.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });
        //change the title of action bar to radio name
        getActivity().setTitle(RADIO_NAME);
        // These panels belong to the activity, so entering a station resets them to the player
        // view no matter which panel was open before.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        //Start On click listiner on WaveView.
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iswave_switch starts false, so the first tap makes the wave visible and the
                // second hides it again.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                    }
            }
        });
        //End On click listiner on WaveView.
        //Toggle mute and unmute by volume level
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause is done by volume alone: volume 0 means paused and any other value means
                // playing. The player keeps streaming while muted, so resuming is immediate, and
                // the metadata manager is started or stopped to match.
                if (player.getVolume() == 0) {
                        player.setVolume(1);
                        isPaused = false;
                        Ready_to_Play.setSelected(true);
                        Ready_to_Play.setTextColor(Color.WHITE);
                        Ready_to_Play.setText(RADIO_NAME);
                        AudiostreamMetadataManager.getInstance().start();
                        waveView.speechStarted();
                        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                        icon.startAnimation(rotate);
                        play.setBackgroundResource(R.drawable.pause_ic);
                    }
                else {
                    // This branch mirrors the ringing-call handler: mute, set isPaused, stop title
                    // polling, swap the icon and blink the logo.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotate);
                }
            }
            });
        //Player controls
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is stopped and released before the replacement, so the outgoing
                // stream does not keep playing under the next station. onDestroy later finds
                // player null and skips this step.
                if (player != null){
                    player.stop();
                    player.release();
                    player= null;
                }
                nextFragment = new Mirchi_Top_20_Bollywood_Fragment();
                //   FragmentTransaction because it should be used to add,remove or replace  fragments dynamically at runtime
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // Enter and exit animations must be set before replace to apply to it, and they
                // slide the stations in opposite directions for forward and backward.
                fragmentTransaction.setCustomAnimations( R.anim.righttoleft,R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, nextFragment);
                //pop the back stack
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null){
                    player.stop();
                    player.release();
                    player= null;
                }
                nextFragment = new _2b_Radio_Love_Fragment();
                //   FragmentTransaction because it should be used to add,remove or replace  fragments dynamically at runtime
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations( R.anim.lefttoright,R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, nextFragment);
                //pop the back stack
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                }
        });
        //REFRESH PLAYBACK OR RELOAD THE PLAYER
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh replaces this fragment with a fresh instance of the same class, which
                // builds its own player in onCreateView. The old player is released right after
                // the commit is queued.
                nextFragment = new _2B_Radio_Retro_Fragment();
            //   FragmentTransaction because it should be used to add,remove or replace  fragments dynamically at runtime
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, nextFragment);
            //pop the back stack
            getActivity().getFragmentManager().popBackStack();
            fragmentTransaction.commit();
                if (player != null){
                    player.stop();
                    player.release();
                    player= null;
                }

            }
        });
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        //START LOADING ADMOB NATIVE
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();

            }
        });
        //END LOADING ADMOB NATIVE

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Create a default bandwidth bandwidthMeter
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Create a track selector factory
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // initialize player
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        // listen to player events
        player.addListener(this);
        // The string passed here is the user agent that the data source sends with stream
        // requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        // Extractor to extract the media
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        //Handler
        Handler handler = new Handler();
        // Media Source
        mediaSource = new ExtractorMediaSource(Uri.parse("http://radio2bindia.out.airtime.pro:8000/radio2bindia_b"), dataSourceFactory, extractorsFactory, handler, null);
        // prepare the player with the source.
        player.prepare(mediaSource);
        // Playback starts as soon as the source is buffered, but at volume 0, so nothing is heard
        // until onTracksChanged unmutes it. This keeps the buffering phase silent and lets the
        // spinner cover it.
        player.setPlayWhenReady(true);
        player.setVolume(0);
        //Setup Song Name Code//
        //PreInitialization
        Uri mStreamUri = Uri.parse("http://radio2bindia.out.airtime.pro:8000/radio2bindia_b"); //radio stream url
        // Only the stream title callback is used, and the header callback is left empty.
        OnNewMetadataListener mMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String mStreamUri, List<String> icyNames, List<String> icyDescriptions, List<String> icyGenres, List<String> icyUrls, List<String> headers) {
            } //some callback of metadata headers

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Only the stream title is shown, twice, separated by a run of spaces. The uri
                // argument is ignored.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            } //some callback of song/artist title

        };

        // The manager is only configured here. Title polling begins in onTracksChanged or on a
        // play tap and ends on pause, ringing or onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(mStreamUri)
                // You will get this callback when headers of an audiostream are parsed.
                // If this uri does not contains any metadata this callback won't be called.
                .setOnNewMetadataListener(mMetadataListener)
                // To determine your application.
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        //END Song Setup PreInitialization Code
        //CHECK INTERNET AT START OF THE REQUEST
      if (! isConnected(getActivity())){
          // Without a network the player is still built and prepared below. This red text is what
          // the user sees until onPlayerError or onTracksChanged replaces it.
          Ready_to_Play.setText(getString(R.string.Internet_Failure));
          Ready_to_Play.setTextColor(Color.RED);
          Ready_to_Play.setVisibility(View.VISIBLE);
                  }
        //PhoneCallListener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call is acted on, and it mutes exactly like a pause tap. Nothing
                // unmutes when the call ends: isPaused stays true until the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotate);
                    }
                }
                // The super call runs for every state, including the ones ignored above.
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // The listener is registered for call state only and is unregistered in onDestroy with
            // LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        //END PhoneCallListener
        //ADD to favorite Setup
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete all run directly
        // in onCreateView and in the click handler below.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // isFavorite returns 1 when the row with this id exists, and the filled or outlined heart
        // is picked from that.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh row is built on each tap from the fixed id, image and name. The same
                // object is either inserted or passed to delete, depending on the current lookup.
                FavoriteList favoriteList = new FavoriteList();
                String RadiooImage = RADIO_IMAGE;
                String RadioName = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(RadiooImage);
                favoriteList.setName(RadioName);
                // The database is read again on each tap rather than cached, so the toggle follows
                // what is stored even if another screen changed it.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }
    //CHECK INTERNET CONNECTION
    public boolean isConnected(Context context) {
        // The manager may be null, in which case networkInfo stays null and the method returns
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // With an active, connected network, true needs mobile or Wi-Fi to be connecting, or the
        // active type to be Ethernet or VPN. For example, active Wi-Fi connected gives true, and
        // no active network gives false before any type is checked.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
        } else {
            return false;
        }
    }
    /**
     * These player callbacks are required by Player.EventListener and do nothing here. Only
     * onTracksChanged and onPlayerError drive the UI.
     */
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
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }
    /**
     * This callback is the "stream is ready" signal. It enables play, shows the equalizer button,
     * unmutes and starts title metadata. If it fires again with tracks it sets volume back to 1
     * unless the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track set brings no stream to show, so the method exits and leaves the spinner
        // and the disabled play button as they are.
        if (trackGroups.length == 0) {
            return;
        }
        // Real tracks mean the stream is ready: the spinner goes, play is enabled and the
        // equalizer button appears.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        //Setup viewWave for speech
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The wave is sized from the current display metrics before any speechStarted call uses
        // it.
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
        // Not paused: spin the logo, show the pause icon, unmute and start wave and title polling,
        // the same steps as a play tap.
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Polling starts only after unmute, so titles arrive only while audio is audible.
        AudiostreamMetadataManager.getInstance().start();
    }
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again at once as a retry. If it succeeds, onTracksChanged
        // fires and restores the UI, honouring isPaused.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate);
        // The message depends on connectivity at the moment of the error: no network shows the
        // internet text with the spinner still visible, otherwise the station is reported offline
        // and the spinner is hidden.
        if (! isConnected(getActivity())){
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
    public void onResume() {
        super.onResume();
        // playWhenReady stays true from onCreateView, so this branch is the usual one. The wave
        // restarts only when the volume shows the stream is not muted.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
           player.setPlayWhenReady(true);
           }
        else {
            // If playback was not set to play when ready, the source is prepared again rather than
            // resumed.
            player.prepare(mediaSource);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the forward, backward or refresh handlers already
        // released the player.
        if (player != null){
            player.stop();
            player.release();
            player= null;
        }
        waveView.speechPaused();
        // Cancelling the timer stops a pending panel restore from running after the fragment is
        // gone.
        if (timer != null){
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // Unregistering stops ringing calls from reaching this fragment's views after
            // destruction.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is a shared singleton, so it is stopped here to end polling for
        // this stream.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // Any ad held for the exit dialog is destroyed and cleared so it is not kept past this
        // fragment.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
    //BACKPRESS STATE START
    Timer timer;
    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog. For example, presses at 10000 and
        // 12000 ms: 10000 + 3000 = 13000 > 12000, so the dialog opens. A press at 14000 would
        // instead repeat the toast.
        if (BackPressedTime + 3000 > System.currentTimeMillis()){
            // timer is never null here, because the first press always goes through MoreRadios,
            // which creates it. The panel-restore task is cancelled while the dialog is up.
            timer.cancel();
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            View view1=getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            final Button exitYes_button=view1.findViewById(R.id.id_exit_pos_btm);
            final Button exitNo_button=view1.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = view1.findViewById(R.id.bt_review);
            final TextView exit_title = view1.findViewById(R.id.id_exit_title);
            final TextView exit_message = view1.findViewById(R.id.id_exit_message);
            final TemplateView template = view1.findViewById(R.id.my_template);
            // The third button, bt_review, is relabeled as the stop action: its handler finishes
            // the activity.
            bt_review.setText("Stop");
            template.setVisibility(View.GONE);
            // The ad template is shown only when an ad has finished loading, and stays hidden
            // otherwise.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            exit_title.setText(R.string.app_name);
            exit_message.setText(R.string.Background_play_massage);
            builder.setView(view1);
            final AlertDialog alertDialog = builder.create();
            // Touches outside cannot dismiss the dialog, so it closes only through one of its
            // three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            exitYes_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Going to the home screen leaves the activity, and this fragment's player,
                    // running, which gives background play. ContolerView first resets the panels
                    // for when the user returns.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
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
            exitNo_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to this fragment's onDestroy, which releases
                    // the player and ends playback.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        }
        else {
            // The first press of a pair shows the toast and opens the station list, which also
            // starts the two-minute return timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded on every press, so each press opens a new 3-second window for the
        // next one.
        BackPressedTime = System.currentTimeMillis();
        // Both branches return false.
        return false;
    }
    //BACKPRESS STATE END
    //Load native ads for admob
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only one ad is kept: an older ad is destroyed before the new one
                        // replaces it.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            // A failed load is ignored. mNativeAd stays as it was, and the exit
                            // dialog then shows no ad when it is null.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {

                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        // The request is sent once per initialization callback, and the result only arrives
        // through the listeners above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //END Admob adstup

    private void MoreRadios(){
        // Shows the station list and hides the player, wave, equalizer and favorites, keeping the
        // controller visible as a way back to the player.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        //TimerTask
        int time_out = 120000;
        // Only one timer is kept: any earlier pending restore is cancelled, so the two minutes
        // always count from the latest panel opened.
        if (timer != null) {
            timer.cancel();
        }
        // A new Timer is needed because a cancelled Timer cannot be scheduled again.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the view changes are posted to the
                // UI thread, and only while the fragment is visible.
                if(isVisible())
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
        };
        // 120000 ms is two minutes of the panel being open before the player view comes back.
        timer.schedule(timerTask,time_out);

    }
    /**
     * Same steps as MoreRadios but with the favorites panel: hide the player, show the controller
     * and arm the shared two-minute restore.
     */
    private void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        //TimerTask
        int time_out = 120000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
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
        };
        timer.schedule(timerTask,time_out);

    }
    /**
     * Same steps as MoreRadios but with the equalizer panel. The restore also hides EqRelative,
     * which the other two restores do not touch.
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

        //TimerTask
        int time_out = 120000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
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
        };
        timer.schedule(timerTask,time_out);

    }
    /**
     * Restores the player view at once, hiding every panel and the controller. The eq back arrow,
     * the controller tap and the exit dialog's home button all use it.
     */
    private void ContolerView() {

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // Cancelling here stops a pending restore from running after the view is already back; a
        // later panel opening creates a fresh timer.
        if (timer != null){
            timer.cancel();

        }
    }
}
