/*
 * Plays one internet radio stream in a fragment and drives its screen. onCreateView builds the
 * views and an ExoPlayer for a fixed HTTP stream, which starts playing at volume 0. The first
 * onTracksChanged with tracks turns the volume up and enables the play button. From then on, play
 * and pause only switch the volume between 0 and 1, so the stream keeps downloading. onPlayerError
 * prepares the same source again. The fragment also handles stream-title metadata, a favorite
 * toggle kept in a Room database, ringing-call muting, a native ad for the exit dialog, and side
 * panels that a shared Timer swaps back to the player view after two minutes.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rock_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Awaaz_FM_Hindi_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player callbacks arrive here through player.addListener(this), and the hosting activity can
 * route back presses to onBackPressed, which returns false in both of its branches.
 */
public class Shreya_Ghosal_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    RelativeLayout fv_fvlsticn_rdolsticn;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout Eq_Btn;
    RelativeLayout progressbar;
    RelativeLayout refresh;
    RelativeLayout contoler;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;
    ImageView icon;
    Button play;
    Button eq_back_arrow;
    TextView Ready_to_Play;
    /**
     * Flipped by each tap on the wave switch; true means the last tap made the wave view VISIBLE.
     */
    private Boolean iswave_switch = false;
    RelativeLayout EqRelative;
    /**
     * True while an Equalizer_Fragment fills the EqualizerFragment container; only the Eq button
     * handler changes it, and that handler puts a blank fragment back when it is true.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout PlayLayout;
    ImageView waveSwitch;
    WaveView waveView;
    ProgressBar progressbar1;
    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy; the callbacks below and onResume use it without a null check.
     */
    private SimpleExoPlayer player;
    /**
     * Kept after the first prepare so that onPlayerError and onResume can prepare the same source
     * again.
     */
    private MediaSource mediaSource;
    /**
     * At most one Timer is kept here: MoreRadios, Favorites and EqualizerVisible cancel the old
     * one before scheduling a new one, and ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Wall-clock milliseconds of the last back press; it starts at 0, so the first press always
     * takes the toast branch.
     */
    private long BackPressedTime;

    /**
     * The most recently loaded native ad. It is shown in the exit dialog and destroyed when any
     * dialog button is pressed or the fragment is destroyed.
     */
    NativeAd mNativeAd;

    //Favorite
    int id = 46;
    /**
     * Loaded into the station icon by Picasso and stored with the favorite record.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-F-p4xhpotxU/XG0395b0jMI/AAAAAAAAJ3E/ovgFUwTyQGUaRQ-CwtGaGKSasyAahmmfwCLcBGAs/s1600/shreya.png";
    /**
     * Used as the toolbar title, as the status text while playing, and as the favorite's name.
     */
    String RADIO_NAME = "Shreya Ghosal";
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept in a field so that onDestroy can unregister the same listener instance.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the screen and wires every control; the player is built near the end, so
        // handlers that touch player only run after it exists.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports tracks, because the play handler reads
        // player volume as its on/off state.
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

        //Audio Manager
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Matches the arc range to the music stream's volume steps, so each arc position is one
        // volume index; for example, a maximum of 15 gives arc positions 0 to 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        //animation
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        //image
        Picasso.get().load(RADIO_IMAGE).into(icon);

        //seekBar
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // The flags value of 0 changes the system music volume without showing the system
                // volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        //favorite_list_icn
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list fragment into the activity's Favorite_List container,
                // and then Favorites() shows that panel and hides the player.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        //Equalizer
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        //Eq
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the panel: a second tap swaps the equalizer back to a blank
                // fragment, and the first tap builds a new equalizer and shows its panel.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the current player's audio session id, so it only
                    // acts on this station's audio.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute timer that restores the
                    // player view.
                    EqualizerVisible();
                }
            }
        });

        //Eq_back_arrrow
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once to the player view and cancels any pending restore timer.
                ContolerView();
            }
        });

        //radio_list_icon
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        //Toolbar title
        getActivity().setTitle(RADIO_NAME);

        //Visibility
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        // Hides both activity-level list panels and shows the empty play area, so the player
        // layout is what appears on entry.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        // Wave
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only toggles visibility between INVISIBLE and VISIBLE; the wave animation itself
                // is started and paused by the playback code.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        //play or stop button
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 stands for paused. The player is never paused here, so the stream keeps
                // buffering, and tapping play at volume 0 makes it audible again without
                // reconnecting.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title metadata is fetched only while the stream is audible; the pause branch
                    // stops it again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Muting and setting isPaused together tells onTracksChanged not to unmute if
                    // the source is prepared again later.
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

        //forward
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases this player before another station replaces the fragment, so two
                // streams never play at once.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Awaaz_FM_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Enter and exit animations are set before replace so that the station slides in
                // from the right.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //backward
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Rock_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // The animations mirror the forward button, so the previous station slides in from
                // the left.
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // refresh btn
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshing replaces this fragment with a new instance of the same class; its
                // onCreateView builds a new player and reconnects, and the old player is then
                // released.
                fr = new Shreya_Ghosal_Fragment();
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

        //controler
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        //Native Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        //Player
        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(factory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(rendererFactory, trackSelector, loadControl);
        player.addListener(this);
        // The second argument is the user agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // A progressive extractor source for a single HTTP audio stream; mainHandler receives
        // source events, and no event listener is passed.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://node-11.zeno.fm/wzrzt5avmd0uv?rj-ttl=5&rj-tok=AAABeHM207AAbgQMOG-THry8Lw"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // playWhenReady true with volume 0 makes the stream start and play silently;
        // onTracksChanged turns the volume up once tracks arrive.
        player.setPlayWhenReady(true);
        player.setVolume(0); //off

        //Metadata
        String url = ("http://node-11.zeno.fm/wzrzt5avmd0uv?rj-ttl=5&rj-tok=AAABeHM207AAbgQMOG-THry8Lw");
        Uri uri = Uri.parse(url);
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Joins the title to itself with a long run of spaces between the copies, so the
                // scrolling status text shows one copy after the other.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            // Header callbacks are not used.
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2,
                                     List<String> list3, List<String> list4) {
            }
        };
        // Only configures the shared metadata manager; start() is called later by onTracksChanged
        // or the play button.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //Checking Connection
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        //Mute on incoming call
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the RINGING state is handled. When a call ends, the volume stays at 0 until
                // the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        // isPaused makes a later onTracksChanged keep the stream muted.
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
        // Call-state events reach the listener only while it is registered; onDestroy unregisters
        // it with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Favorite
        fav_btn = view.findViewById(R.id.fav_btn);

        //Favorite DB
        favoriteDatabase = Room
                .databaseBuilder(getActivity().getApplicationContext(),
                        FavoriteDatabase.class,
                        "myfavdb")
                .allowMainThreadQueries()
                .build();

        // The icon starts filled when isFavorite returns 1 for this station id.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a record with this station's fixed id, image and name; it is inserted on
                // add and passed to delete on remove.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database is queried again on each tap, so the toggle follows the stored
                // state and not the current icon.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    //Add
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    //Remove
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

//Internet
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        } else
            return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * The first track set is the signal that the stream is ready. Each call with tracks enables
     * play, shows the equalizer button, and resets the screen to playing at volume 1 unless paused.
     * This also happens after the source is prepared again in onPlayerError.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Empty track groups carry no audio to play, so the screen is left in its loading or error
        // state.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is initialized with the current display metrics each time tracks arrive.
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

        // Playing state: rotating icon, pause image, audible volume, scrolling station name, wave
        // animation and metadata polling.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1); //on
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

    /**
     * The same source is prepared again at once, so the player keeps retrying. Play stays disabled
     * until the next onTracksChanged with tracks.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Prepares again right away, so errors repeat for as long as the stream fails, with each
        // failure resetting this UI.
        player.prepare(mediaSource);
        // The spinner is shown here but hidden again in the online branch below, so it stays
        // visible only while the device is offline.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // The status text tells "no internet" apart from "station offline" using isConnected.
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

    //resume
    @Override
    public void onResume () {
        super.onResume();
        // With playWhenReady still true, the wave animation resumes only if the stream is audible,
        // which keeps the wave still while paused. Otherwise the source is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }
    }

    //destroy
    @Override
    public void onDestroy () {
        // Releases the player before clearing the other listeners, stops the wave and the restore
        // timer, and then frees the call listener, metadata reader, database and ad.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The wave animation is paused after the player is released, because the wave view is
        // driven only by calls from this class.
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // Unregisters the listener added in onCreateView, so ringing calls no longer reach
            // this fragment.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops metadata polling, which may still be running if the stream was audible.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // Closes the Room database opened in onCreateView.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            // The ad is destroyed and the field cleared, so that no destroyed ad is shown later.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    //Back Press
    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. For example, presses at 10000 and 12500
        // give 10000 + 3000 > 12500. A single press shows a toast and the station list.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the panel-restore timer so that it cannot change the layout behind the
            // dialog.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button mBtnOK = mView.findViewById(R.id.id_exit_pos_btm);
            Button mBtnCancel = mView.findViewById(R.id.id_exit_neg_btm);
            TextView review = mView.findViewById(R.id.bt_review);
            TextView title = mView.findViewById(R.id.id_exit_title);
            TextView massage = mView.findViewById(R.id.id_exit_message);
            TemplateView template = mView.findViewById(R.id.my_template);

            // The third button is labelled to stop playback; its handler finishes the activity.
            review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            massage.setText(R.string.Background_play_massage);
            builder.setView(mView);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not close it, so the user has to press one of its
            // three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the home screen in a new task without finishing this activity, then
                    // restores the player view for when the user returns.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    if (mNativeAd !=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // The ad is destroyed before the dialog closes, so a later dialog shows no ad
                    // until a new one loads.
                    alertDialog.cancel();
                }
            });

            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd !=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd !=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to this fragment's onDestroy, which stops and
                    // releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The press time is recorded after both branches, so the next press is measured from this
        // one.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

//Native Ads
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
                // Drop the ad if the activity is already destroyed
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Destroys any earlier ad before storing the new one, so only one ad is held at a
                // time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }

        });
        // A failed load is ignored; mNativeAd keeps its previous value, and the exit dialog then
        // shows without an ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station-list panel and hides the player and equalizer, then schedules a
     * restore of the player view in 120000 ms, which is two minutes.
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
        // Each call cancels the previous Timer before creating a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the view changes are posted to
                // the UI thread, and they are skipped when the fragment is no longer visible.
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
     * Works like MoreRadios for the favorites panel: it hides the player and restores the player
     * view after two minutes unless ContolerView or another panel cancels the timer first.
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
     * Shows the equalizer panel in place of the player and restores the player view after two
     * minutes. The restore hides only the panel; the equalizer fragment stays in its container,
     * and isEqDailog stays true.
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
     * Restores the player view at once and hides both list panels and the equalizer panel.
     * Cancelling the timer stops an earlier scheduled restore from running later.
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
