/*
 * Plays one internet radio stream and drives the player screen around it, including volume, pause,
 * equalizer, favorites, station switching and an exit dialog. onCreateView builds an ExoPlayer
 * that starts playing muted; onTracksChanged then unmutes it once track data arrives, and
 * onPlayerError prepares the same source again. Pausing only sets the volume to 0, so the player,
 * the tap handler, the call listener and onResume all treat volume 0 or isPaused as the paused
 * state. The stream-title manager is a shared singleton that is started and stopped alongside the
 * mute state. Overlay panels are shown by MoreRadios, Favorites and EqualizerVisible, and one
 * shared Timer returns to the player view after 120000 ms unless ContolerView or the back-press
 * dialog cancels it first.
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

import androidx.annotation.Nullable;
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

public class _90S_once_again_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Only the wave switch reads and writes this flag. It starts false, and each tap flips it and
     * sets the wave view to VISIBLE when true or INVISIBLE when false.
     */
    private Boolean iswave_switch = false;
    ImageView waveSwitch, fav_btn;
    FragmentManager fm;
    RelativeLayout fav_btn_layout;
    /**
     * progressbar is the loading layer. It is hidden by onTracksChanged and shown again by
     * onPlayerError. Eq_Btn is made visible only once tracks arrive, and it is hidden on a player
     * error.
     */
    RelativeLayout Eq_Btn, progressbar;
    FragmentTransaction ft;
    WaveView waveView;
    TextView Ready_to_Play;
    RelativeLayout contoler, radio_list_icon, favorite_list_icn, refresh;
    Equalizer_Fragment equalizerFragment;
    ProgressBar progressbar1;
    Button play, eq_back_arrow;
    Fragment fr;
    AudioManager audioManager;
    ImageView icon;
    RelativeLayout PlayLayout, EqRelative, fv_fvlsticn_rdolsticn;
    /**
     * Built in onCreateView. The forward, backward and refresh handlers and onDestroy stop it,
     * release it and set it to null.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the same source again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    ArcSeekBar arcSeekBar;
    /**
     * Holds at most one pending return to the player view. Each overlay method cancels the
     * previous Timer before creating a new one, and ContolerView, onDestroy and the exit dialog
     * path cancel it.
     */
    Timer timer;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container. The equalizer
     * button flips it each time it swaps that container's content.
     */
    private Boolean isEqDailog = false;
    /**
     * Newest loaded native ad, shown inside the exit dialog. It is destroyed when a newer ad
     * replaces it, when any dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Epoch milliseconds of the previous back press. It starts at 0, so on the first press 0 +
     * 3000 is far below the current time and the toast branch runs.
     */
    private long BackPressedTime;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;


    /**
     * Key of this station's row in the favorites table. The lookup, insert and delete in the
     * favorite handlers all use it.
     */
    int id = 109;
    /**
     * Loaded into the station icon through Picasso and saved as the image of the favorites row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-sb4IfCd1HRM/XZHh08QCfxI/AAAAAAAAK4Q/gbiZYyTcW-UbYTIZO82iQEyujDXiOKoPACLcBGAsYHQ/s1600/hi.png";
    /**
     * Used as the activity title, as the label text when playback starts, and as the name saved in
     * the favorites row.
     */
    String RADIO_NAME = "90's once again";

    /**
     * Binds the views, links the arc seek bar to the music stream volume, and installs every click
     * handler. It then builds and prepares the player muted, configures the stream-title manager,
     * registers a call-state listener and opens the favorites database. Nothing is audible until
     * onTracksChanged runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged confirms the stream has tracks, so a tap
        // cannot arrive before there is anything to unmute.
        play.setEnabled(false);
        progressbar = v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh = v.findViewById(R.id.refresh);
        icon = v.findViewById(R.id.icon);
        waveView = v.findViewById(R.id.wave);
        arcSeekBar = v.findViewById(R.id.arcseek);
        Eq_Btn = v.findViewById(R.id.eq_btn);
        EqRelative = v.findViewById(R.id.EqRelative);
        eq_back_arrow = v.findViewById(R.id.eq_back_arrow);
        progressbar1 = v.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the music stream's volume steps. For example, a device with 15
        // steps at level 7 shows the arc at 7 of 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The loading spinner animates from the start and stays visible until onTracksChanged
        // hides the progress layer.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);
        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        // Seek bar sets the music stream volume
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each arc position maps directly to a volume step. Flags 0 changes the volume
                // without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

//----------------------------------  Favorite list --------------------------------------------------------

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The favorites list fragment is put into the activity's Favorite_List container.
                // Favorites() then makes that container visible and starts the two-minute return
                // timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform fragment manager's back stack, not the support manager
                // that runs the transaction above.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

//----------------------------------  Equalizer --------------------------------------------------------

        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap takes the equalizer down by swapping the blank fragment back in.
                // The panel visibility is left as it is.
                if (isEqDailog) {
                    isEqDailog = false;

                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;

                    // The equalizer is tied to the player's audio session id, so its settings act
                    // on this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel in place of the player layout and schedules the
                    // automatic return after two minutes. isEqDailog stays true when that timer
                    // fires.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns to the player view at once and cancels the pending timer.
                ContolerView();
            }
        });
//----------------------------------  radio list --------------------------------------------------------

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoreRadios();
            }
        });


        // The activity-level panels are reset here, so a newly created station fragment always
        // opens on the player view with both list panels hidden.
        getActivity().setTitle(RADIO_NAME);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

//---------------------------------------------- On Off Wave --------------------------------------

        waveSwitch = v.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iswave_switch) {

                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {

                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

//---------------------------------------------- Play  Button  --------------------------------------

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume 0 is the paused state, so this branch resumes. Play and pause only change
                // the volume, which keeps the stream connected. The title manager, the wave
                // animation and the icon animation follow the same toggle.
                if (player.getVolume() == 0f) {

                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {

                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);
                }
            }
        });

//---------------------------------------------- Forward Button  --------------------------------------

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is released before the new station fragment is committed so this
                // stream stops. The field is nulled so that onDestroy skips it.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward moves to Dance_Masti_Fragment with a right-to-left slide.
                fr = new Dance_Masti_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

//---------------------------------------------- Backward Button  --------------------------------------

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Backward moves to Evergreen_Bollywood_Fragment with a left-to-right slide.
                fr = new Evergreen_Bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

//---------------------------------------------- Refresh Button  --------------------------------------

        //Refresh Button
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh swaps in a fresh instance of this same station, which builds its own
                // player. The commit only runs later on the main thread, so this instance's player
                // is released below before that new fragment is created.
                fr = new _90S_once_again_Fragment();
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

//---------------------------------------------- Controller click  --------------------------------------

        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the controller strip returns to the player view early, instead of
                // waiting for the timer.
                ContolerView();
            }
        });

//---------------------------------------------- Native Ads  --------------------------------------

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // The first native ad is requested only after the ads SDK reports that it is
            // initialised. This callback is the only call site of loadNativeAd.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();
            }
        });

//---------------------------------------------- Player  --------------------------------------

        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        TrackSelector trackSelector;
        // Adaptive selection relies on the bandwidth meter's estimates. The default load control
        // decides how much audio is buffered.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(adaptiveTrackSelection);

        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, loadControl);

        player.addListener(this);

        // The second argument is the user agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();

        // A progressive MP3 stream is read through the default extractors. No event listener is
        // attached to the source.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:7444/;stream.mp3"), dataSourceFactory, extractorsFactory, handler, null);

        // Preparing with playWhenReady true, while muted, starts buffering and playing silently.
        // onTracksChanged then lifts the volume to 1 unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        // The title manager reads the same stream address through its own connection, presenting
        // itself as Windows Media Player. It is configured here but only starts in onTracksChanged
        // or on a play tap.
        Uri uri = Uri.parse("http://203.0.113.10:7444/;stream.mp3");
        OnNewMetadataListener mListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new stream title replaces the label text and is written twice, separated by
                // a long run of spaces.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String streamName, List<String> headerName, List<String> streamGenre, List<String> streamURL, List<String> streamBitRate, List<String> contentType) {
            }
        };

        AudiostreamMetadataManager manager = AudiostreamMetadataManager.getInstance();
        manager
                .setUri(uri)
                .setOnNewMetadataListener(mListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // A missing connection is reported at once. The player is still prepared, and its failure
        // later goes through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

//---------------------------------------------- Call Stop Media  --------------------------------------


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // A ringing call mutes the stream exactly as a pause tap would. Nothing unmutes it
                // when the call ends, so the user has to tap play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Call comes

                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();

                        // button change
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(anim);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The listener is removed again in onDestroy by listening with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
//---------------------------------- Favorite button  ---------------------------------------------------------------


        fav_btn = v.findViewById(R.id.fav_btn);

        // allowMainThreadQueries lets the favorite lookups and writes below run synchronously
        // inside click handlers. onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();

        // A result of 1 is treated as the row being stored, and it picks the filled icon. Any
        // other value shows the outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {

            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {

            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new FavoriteList carrying this station's id, image and name is built on each
                // tap. The same object is used for both the delete and the insert.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The stored state is read from the database on each tap rather than cached, so
                // the icon and the table cannot drift apart.
                if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

//----------------------internet connection -----------------------------------

    public boolean isConnected(Context context) {
        // True only when the active network is up and either it is Ethernet or a VPN, or the Wi-Fi
        // or the mobile network is connected or connecting.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // These lookups by type run only after the active network has passed. For example, an
            // active Ethernet link with Wi-Fi and mobile both off still returns true through the
            // type check.
            NetworkInfo wifiinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (mobileinfo != null && mobileinfo.isConnectedOrConnecting()) || (wifiinfo != null && wifiinfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
        } else {
            return false;
        }
    }

//------------------- Method  ---------------------------------------------------------

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    /**
     * The first track information is taken as the sign that the stream is ready. The spinner
     * hides, play and the equalizer button become usable, and audio is unmuted. This runs again
     * whenever tracks arrive, for example after a successful retry from onPlayerError, and it
     * unmutes unless the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array is ignored, so the spinner stays up and play stays disabled.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // Get the device's screen density.
        final DisplayMetrics metrics = new DisplayMetrics();
        // The screen metrics are filled in from the activity's default display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The wave view is sized from the screen metrics each time tracks arrive.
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

        // Full volume is what ends the silent start begun in onCreateView.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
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

        // The same source is prepared again right away, so every error triggers another attempt. A
        // later success arrives through onTracksChanged, which restores the controls. While
        // retrying, play is blocked and the equalizer button is hidden.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);
        // With no connection the spinner stays visible beside the message. When the connection is
        // up, the station is reported offline and the spinner is hidden.
        if (!isConnected(getActivity())) {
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

        // Pausing only mutes, so playWhenReady stays true and normally only the wave animation is
        // restarted, unless muted. Otherwise the source is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        // Everything this fragment set up is torn down here: the player, timer, call listener,
        // title manager, database and ad. The player block is skipped when a station switch has
        // already released it.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null)
            timer.cancel();
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The title manager is a singleton obtained through getInstance, so this stop acts on the
        // shared instance.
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

        // A second press within 3000 ms opens the exit dialog. For example, a press at 10,000
        // followed by one at 12,000 gives 10,000 + 3,000 = 13,000, which is greater than 12,000.
        // The time is recorded after either branch, and the method returns false in both.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels any pending return to the player view that an overlay method had scheduled.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View exitdailog = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button posBtn = exitdailog.findViewById(R.id.id_exit_pos_btm);
            final Button negBtn = exitdailog.findViewById(R.id.id_exit_neg_btm);
            final TextView Review = exitdailog.findViewById(R.id.bt_review);
            final TextView mytitle = exitdailog.findViewById(R.id.id_exit_title);
            final TextView myMasage = exitdailog.findViewById(R.id.id_exit_message);
            final TemplateView template = exitdailog.findViewById(R.id.my_template);
            // The third button is relabelled Stop. Its handler below finishes the activity.
            Review.setText("Stop");
            // The ad area stays hidden unless a native ad has already loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);

                template.setNativeAd(mNativeAd);
            }

            mytitle.setText(R.string.app_name);
            myMasage.setText(R.string.Background_play_massage);

            builder.setView(exitdailog);

            final AlertDialog alertDialog = builder.create();
            // Taps outside the dialog do not close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            posBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The positive button opens the home screen. It restores the player view for
                    // when the user comes back, and it does not finish the activity.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);

                    ContolerView();

                    // Each dialog button destroys the ad. Because loadNativeAd is called only from
                    // the SDK init callback, later dialogs in this fragment instance show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            negBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            Review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity ends this fragment as well, and that runs onDestroy.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources. Load failures are ignored, which leaves
        // mNativeAd as it was.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {


                        // An ad that arrives after the activity is gone is destroyed immediately
                        // rather than kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // Only the newest ad is kept, and the previous one is destroyed before it
                        // is replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Hides the player and shows the activity's radio list with the controller strip. After 120000
     * ms, which is two minutes, it restores the player view if this fragment is still visible.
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
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the timer's background thread, so the visibility is checked
                // there and the view changes are posted to the UI thread.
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
     * Same pattern as MoreRadios, but it shows the favorites panel instead. EqRelative is not
     * touched, either on the way in or on the way back.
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

                // The return is skipped when the fragment is no longer visible at the two-minute
                // mark.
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
     * Shows the equalizer panel over the player. The timed return also hides EqRelative, but the
     * equalizer fragment stays installed and isEqDailog stays true.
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
     * Returns to the player view immediately. Cancelling the timer stops a later scheduled return
     * from running again.
     */
    private void ContolerView() {

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // clear timer
        if (timer != null)
            timer.cancel();
    }
}
