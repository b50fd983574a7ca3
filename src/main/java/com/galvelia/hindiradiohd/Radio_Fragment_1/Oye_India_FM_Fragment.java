/*
 * Plays one internet radio stream with ExoPlayer and runs the player screen around it: a volume
 * arc, play/pause, a wave animation, an equalizer panel, a favorites toggle and navigation to
 * neighbouring station fragments. onCreateView builds the player muted with playWhenReady set.
 * onTracksChanged is where the controls are enabled and the sound comes on, and onPlayerError
 * re-prepares the same source and shows a failure state. Pause works by muting rather than
 * stopping, and isPaused is shared by the play button, the call listener and onTracksChanged. The
 * side-panel methods hide the player view and arm a two-minute Timer that restores it,
 * ContolerView restores it at once, and onDestroy releases the player, listener, metadata manager,
 * database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Awaz_FM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Oye_India_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Picasso loads this into the station icon, and the favorites row stores the same string.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-dnHaBLWildE/XHadiDbF66I/AAAAAAAAKAI/MQWfV-cDgzU8FBdf2NRQvL0yZbEyIl2UACLcBGAs/s1600/MH.png";
    /**
     * Used as the activity title, as the playing label in Ready_to_Play and as the name stored
     * with the favorite.
     */
    String RADIO_NAME = "Oye India FM";
    RelativeLayout Eq_Btn,PlayLayout,EqRelative;
    /**
     * Holds at most one loaded native ad. loadNativeAd destroys any ad it replaces, and the exit
     * dialog's buttons and onDestroy destroy and null it; the dialog shows it only while it is
     * non-null.
     */
    NativeAd mNativeAd;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;
    /**
     * contoler is shown only while a side panel covers the player, and tapping it returns through
     * ContolerView.
     */
    RelativeLayout contoler,refresh,fv_fvlsticn_rdolsticn,favorite_list_icn,radio_list_icon;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * These three fields are reassigned by every navigation handler before use, so they carry
     * nothing from one click to the next.
     */
    FragmentTransaction fragmentTransaction;
    Fragment nextFragment;
    FragmentManager fragmentManager;
    /**
     * At most one restore timer is kept; each panel method cancels the previous one before
     * scheduling a new one.
     */
    Timer timer;
    /**
     * Time in milliseconds of the last back press. It stays 0 until the first press, so a first
     * press can never fall inside the 3000 ms window.
     */
    private long BackPressedTime;
    ProgressBar progressbar1;
    ImageView icon,waveSwitch,fav_btn;
    private Boolean iswave_switch=false;
    WaveView waveView;
    RelativeLayout progressbar;
    /**
     * Set to null whenever navigation, refresh or onDestroy releases it, which is why those paths
     * check for null first.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can re-prepare the same source without rebuilding it.
     */
    private MediaSource mediaSource;
    Button play;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container; only the Eq_Btn
     * handler changes it.
     */
    private Boolean isEqDailog = false;
    TextView Ready_to_Play;
    /**
     * Built with main-thread queries allowed, so every DAO call here runs synchronously on the UI
     * thread; onDestroy closes it.
     */
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout fav_btn_layout;

    /**
     * Primary value for this station's favorites row; a DAO isFavorite result of 1 is read as the
     * row being present.
     */
    int id = 25;

    /**
     * Inflates the player layout, wires every listener, builds and prepares the player, points the
     * metadata manager at the stream, registers the call listener and reads the favorite state.
     * The player is created after the click handlers, which works because play stays disabled
     * until tracks arrive.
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
        // Stays disabled until onTracksChanged enables it, so a tap cannot toggle the volume
        // before the stream has tracks; onPlayerError disables it again.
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
        audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is the music stream's own index range, so each arc position is one
        // volume step; if the maximum is 15, the arc runs 0 to 15 and starts at the current index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The rotating spinner runs for as long as the progress layout is visible.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // A flags value of 0 changes the volume without showing the system volume panel or
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
            }
        });

        // Puts a fresh favorites list fragment in the Favorite_List container, then Favorites()
        // shows that container and arms the restore timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                Favorites();
            }
        });



        // The equalizer container starts out holding a blank fragment, which matches isEqDailog
        // starting false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the equalizer is open, swapping in a blank fragment removes it. Otherwise a
                // new equalizer is built for the player's current audio session and
                // EqualizerVisible shows its panel.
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
                    // The equalizer works on the player's audio session id, so it must be built
                    // against the current player instance.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    EqualizerVisible();

                }
            }
        });

        // Hides the panel only; the equalizer fragment stays and isEqDailog stays true, so the
        // next Eq_Btn tap removes it.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Sets the activity-level views to the player state: the list containers are hidden and
        // the empty play placeholder is shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles between VISIBLE and INVISIBLE, so the wave keeps its layout space while
                // hidden; the flag starts false.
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

                // Volume 0.0 doubles as the paused state. The player keeps playing the stream
                // silently, and unpausing restores volume 1.0 instead of restarting playback.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling is started and stopped together with audible playback.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);

                }
            }
        });

        // forward and backward belong to the activity, so each station fragment installs its own
        // listener on them, replacing the previous one. The player is released before the swap so
        // the old stream stops.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Slides in the next station fragment from the right.
                nextFragment = new Chann_Pardes_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

            }
        });
        // Same as forward but toward Awaz_FM_Fragment, with a left-to-right slide.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                nextFragment = new Awaz_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();


            }
        });


        // Replaces this fragment with a fresh instance of the same class, which builds a new
        // player and retries the stream. The old player is released here, and onDestroy tolerates
        // the null it leaves.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nextFragment = new Oye_India_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, nextFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        // Tapping the controller strip restores the player view, like the equalizer back arrow.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        // Load the native ad once Mobile Ads is initialized
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Renderers, an adaptive track selector fed by a bandwidth meter, and the default load
        // control make up the player. Registering this fragment as listener is what routes track
        // and error events to the UI.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        // The second argument is the user-agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A handler built on the main thread is passed with a null event listener, so no source
        // events are delivered.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://radioindia.net/radio/non_stop_hindi_radio/icecast.audio"), dataSourceFactory, extractorsFactory, handler, null);
        // With playWhenReady true, playback begins as soon as enough is buffered, but the muted
        // volume set next keeps it silent until onTracksChanged.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Start muted; the volume is raised once the tracks are available
        player.setVolume(0.0f);


        // The metadata manager gets its own copy of the stream address; it is only configured here
        // and is started by the play button or onTracksChanged.
        Uri uri =  Uri.parse("https://radioindia.net/radio/non_stop_hindi_radio/icecast.audio");
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a wide gap so that, as the selected label
                // scrolls, one copy follows the other.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            // Header metadata is ignored; only stream titles update the label.
            @Override
            public void onNewHeaders(String streamUrl, List<String> icyNotice, List<String> icyName, List<String> icyGenre, List<String> icyUrl, List<String> icyBr) {
            }
        };
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Without a connection the failure text is shown at once, while the player stays prepared.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled, and the call ending does not unmute; the user
                // taps play again. Because isPaused is set, tracks arriving during the call keep
                // the stream muted.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {

                        player.setVolume(0.0f);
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
        // The listener is registered only when the telephony service exists; onDestroy removes it
        // with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // Opens the "myfavdb" Room database; its queries run on the main thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,
                "myfavdb").allowMainThreadQueries().build();

        // The heart icon reflects the stored state at creation time.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                // The same model with this station's id, image and name is built on every tap and
                // is either inserted or deleted.
                FavoriteList dataModal = new FavoriteList();
                dataModal.setId(id);
                dataModal.setImage(image);
                dataModal.setName(name);

                // The state is re-read from the database on each tap rather than inferred from the
                // icon, so the toggle follows the stored row.
                if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(dataModal);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(dataModal);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * Returns true only when an active network is connected or connecting and either it is Ethernet
     * or a VPN, or the Wi-Fi or the mobile network is. No connectivity service yields false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        // The active network must be connected or connecting before the per-type checks run.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi and mobile are checked by type even when the active network is another one.
            // For example, an active VPN with Wi-Fi connected passes through the Wi-Fi test, and
            // an active Ethernet network passes on its own type.
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else return false;
        } else {
            return false;
        }
    }

    /**
     * These empty callbacks only satisfy Player.EventListener; onTracksChanged and onPlayerError
     * are the only player events acted on here.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Used as the "stream is ready" signal. It enables controls, unmutes and starts the wave and
     * metadata. It can fire again with tracks after a re-prepare, which resets the UI to the
     * playing state unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // An empty track group array carries no stream, so the loading state is left untouched.
        if (trackGroupArray.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is initialized with the display metrics each time tracks arrive.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        waveView.initialize(dm);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        // The unmute below is the first audible output since onCreateView started the player at
        // volume 0.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // The metadata manager is started only along this unpaused path.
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
     * Re-prepares the same source right away, so retrying needs no user action. If it succeeds,
     * onTracksChanged re-enables the controls; the volume is left as it was.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon together with the disabled button stops play from toggling the volume
        // during the failure.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // A failure without connectivity shows Internet_Failure and leaves the spinner running.
        // With a connection, for example Wi-Fi up but the stream unreachable, it shows
        // Station_Offline and hides the spinner.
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


    /**
     * While playWhenReady is still true, it is re-applied and the wave restarts only if the stream
     * is audible, so a muted pause stays paused. Otherwise the saved source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player.getPlayWhenReady() == true) {
            // A non-zero volume means the user has not paused by muting.
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        } else {
            player.prepare(mediaSource);

        }
    }

    /**
     * Releases everything onCreateView acquired. The player check is needed because navigation or
     * refresh may already have released it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();
        // Cancelling the timer stops a pending panel restore from reaching this fragment's views.
        if (timer != null) {
            timer.cancel();
        }

        // Unregisters the call listener so ringing no longer reaches this fragment.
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

    /**
     * Back works in two stages, with BackPressedTime updated at the end of both branches. A press
     * at 10 000 ms toasts and opens the radio list; a press at 12 000 ms passes 10 000 + 3000 > 12
     * 000 and opens the exit dialog, while one at 14 000 ms would toast again.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the restore timer armed by the first press, so the list stays open behind
            // the dialog.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button positive = view.findViewById(R.id.id_exit_pos_btm);
            final Button negative = view.findViewById(R.id.id_exit_neg_btm);
            final TextView Review = view.findViewById(R.id.bt_review);
            final TextView Title = view.findViewById(R.id.id_exit_title);
            final TextView Message = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);
            // This extra button is labelled Stop and finishes the activity.
            Review.setText("Stop");
            // The ad template stays hidden unless an ad has been loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }

            Title.setText(R.string.app_name);
            Message.setText(R.string.Background_play_massage);
            builder.setView(view);

            final AlertDialog alertDialog = builder.create();
            // Touching outside does not close the dialog, so the user must pick one of its
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Starts the home screen so the app goes to the background while this fragment
                    // and its player keep running; ContolerView then restores the player view.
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

            // Closes the dialog only. Like the other buttons it destroys the ad, so the template
            // stays hidden until another ad is loaded.
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            Review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    // Finishing the activity leads to onDestroy, which stops and releases the
                    // player.
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });


        } else {

            // On the first press, the toast explains the second-press behaviour and MoreRadios
            // opens the station list.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        BackPressedTime = System.currentTimeMillis();

        // Returns false in every case.
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),
                getString(R.string.native_ad_unit_id)
        );
        builder.forNativeAd(nativeAd -> {
            // An ad delivered after the activity is gone is destroyed at once instead of being
            // kept.
            if (getActivity() == null || getActivity().isDestroyed()) {
                nativeAd.destroy();
                return;
            }
            // Destroys the previously held ad before replacing it, so only one ad is held.
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            mNativeAd = nativeAd;
        });


        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, and mNativeAd keeps whatever it held, so the exit dialog may
        // simply show no ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Shows the activity's station list and hides the player, and after 120000 ms (two minutes)
     * restores the player view.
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
        // Each Timer runs its task on its own background thread, which is why the view changes are
        // posted with runOnUiThread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The visibility check keeps a late task from touching views once this fragment is
                // hidden or gone.
                if (Oye_India_FM_Fragment.this.isVisible()) {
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
     * Same panel pattern as MoreRadios, but for the favorites container, with the same two-minute
     * restore.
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
                if (Oye_India_FM_Fragment.this.isVisible()) {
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
     * Same panel pattern for the equalizer panel; the restore task also hides EqRelative again.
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
                if (Oye_India_FM_Fragment.this.isVisible()) {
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
     * Restores the player view at once and cancels any pending restore. It does not change
     * isEqDailog, so the equalizer fragment stays loaded.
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
