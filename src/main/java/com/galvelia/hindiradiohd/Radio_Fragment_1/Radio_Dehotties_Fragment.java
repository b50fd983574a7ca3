/*
 * Plays one internet radio stream inside a fragment and runs the station screen around it.
 * onCreateView builds the views, an ExoPlayer that starts preparing the stream muted, a reader for
 * stream titles, a call-state listener and a Room lookup of the favorite flag. onTracksChanged
 * later enables the controls and unmutes unless the user paused. Pause and resume only switch the
 * player's volume between 0 and 1, so the stream keeps loading while paused. The click handlers,
 * player callbacks and lifecycle methods share isPaused, the player and mediaSource, and the panel
 * methods share one Timer that restores the player view after two minutes.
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

import androidx.annotation.NonNull;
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
 * Registered as the player's event listener in onCreateView. Of the listener callbacks, only
 * onTracksChanged and onPlayerError do any work. The IOnBackPressed method returns false in every
 * case.
 */
public class Radio_Dehotties_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    Button play;
    ImageView icon, fav_btn, waveSwitch;
    /**
     * Toggled by the wave switch: true makes the wave view VISIBLE and false makes it INVISIBLE.
     * The panel methods hide the wave with GONE without changing this flag.
     */
    private Boolean iswave_switch = false;
    ProgressBar progressbar1;
    RelativeLayout radio_list_icon, favorite_list_icn, fv_fvlsticn_rdolsticn, refresh, PlayLayout, EqRelative;
    RelativeLayout progressbar, Eq_Btn, contoler, fav_btn_layout;
    WaveView waveView;
    TextView Ready_to_Play;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    private SimpleExoPlayer player;
    /**
     * Holds the one pending return-to-player task. Each panel method replaces it, and
     * ContolerView, a double back press and onDestroy cancel it.
     */
    Timer timer;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    NativeAd mNativeAd;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Time of the last back press in milliseconds since the epoch. It starts at 0, so the first
     * press always takes the toast branch.
     */
    private long BackPressedTime;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;
    /**
     * True while the equalizer fragment, rather than the blank fragment, sits in the
     * EqualizerFragment container. Each Eq button tap flips it.
     */
    private Boolean isEqDailog = false;
    /**
     * Key of this station's row in the favorites table. The lookup, the insert and the delete all
     * use it.
     */
    int id = 52;
    /**
     * Loaded into the icon by Picasso and stored in the favorite row along with RADIO_NAME.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-p7Y3SaKfeeE/XHY5bh7eo2I/AAAAAAAAJ-0/4D12s3gIIoAPG1KYcLNI_qmeKJnLmPEgwCLcBGAs/s1600/bh.png";
    /**
     * Used as the activity title and written back into the status text whenever playback starts or
     * resumes.
     */
    String RADIO_NAME = "Radio Dehotties";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view the later callbacks touch is looked up before the player is created further
        // down, so the player's listener finds them assigned when it fires.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);

        PlayLayout = view.findViewById(R.id.PlayLayout);

        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks, and onPlayerError disables it again.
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

        // Used only for the system music-stream volume shown on the arc.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc uses the device's music-stream range directly. For example, a device maximum of
        // 15 gives arc steps 0 to 15, starting at the current level.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);

        progressbar1.startAnimation(anim1);

        // Picasso loads the station image into the icon asynchronously; the rotate, blink and
        // zoomout animations later run on this same view.
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Sets the system music volume, not the player's own 0 or 1 volume used for pause.
                // The flags value 0 asks for no volume UI and no sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its own container, then switches the panels through
                // Favorites, which also starts the two-minute return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the platform fragment manager's back stack, not that of the support manager
                // used for the transaction. The same call follows every transaction in this class.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();
            }
        });

        // Starts with the blank fragment in the equalizer container so the screen matches
        // isEqDailog being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Second tap: swapping the blank fragment back in removes the equalizer but leaves
                // the visible panels unchanged.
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
                    // The equalizer is bound to this player's audio session id. Eq_Btn only
                    // becomes visible in onTracksChanged and is hidden again in onPlayerError.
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
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

        // A new instance hides the list panels and shows the player area, so it always opens on
        // the player view whatever the previous station left visible.
        getActivity().setTitle(RADIO_NAME);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);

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

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume 0 means paused or not yet unmuted, so the tap unmutes and restarts the
                // title reader, wave and rotation; any other volume mutes. playWhenReady stays
                // true either way, so the stream keeps downloading while paused.
                if (player.getVolume() == 0) {
                    player.setVolume(1.0f);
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
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);
                }
            }
        });

        // These arrow buttons belong to the activity, so each new station fragment replaces their
        // listeners with its own. The player is released before the transaction; forward leads to
        // Fun_Asia_Fragment with a right-to-left animation.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Fun_Asia_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Backward leads to Radio_Dil_Fragment with the mirrored animation pair.
                fr = new Radio_Dil_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloads the station by putting a fresh instance of this fragment in the
                // container. This instance's player is released here, so its onDestroy later finds
                // player null and skips that step.
                fr = new Radio_Dehotties_Fragment();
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

        // The controller button is made visible by each panel method and hidden by ContolerView,
        // which it calls to return to the player view.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // The ad request waits for the ads SDK to finish initializing; the loaded ad is kept for
        // the exit dialog in onBackPressed.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory(meter);
        // Adaptive track selection fed by a bandwidth meter, with the default renderers and load
        // control. This fragment is added as listener before prepare, so the first track change is
        // seen.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(selectionFactory), new DefaultLoadControl());
        player.addListener(this);

        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // Kept in the mediaSource field so onPlayerError and onResume can prepare the same source
        // again. The handler is passed with a null event listener, so no extractor events are
        // reported here.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:15054/stream/1/"), factory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Muted start: the stream loads and plays silently until onTracksChanged sets volume 1,
        // which it skips while isPaused is set.
        player.setVolume(0);

        // The title reader points at the same stream address as the player. It only delivers
        // titles between its start and stop calls, which follow the play state.
        Uri uri = Uri.parse("http://203.0.113.10:15054/stream/1/");

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // A new title replaces the station name until the next play tap or track change
                // writes the name back.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String uri, List<String> icyHeaders, List<String> icyType, List<String> icyGenre, List<String> icyUserAgent, List<String> icyUrl) {

            }
        };

        AudiostreamMetadataManager
                .getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only the status text reacts here. The player was already prepared above, so a missing
        // network shows up again through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call does what a pause tap does. No other call state undoes it, so
                // after the call the user has to tap play to resume.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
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
        // Listens for call-state changes only; onDestroy unregisters it with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);

        // Main-thread queries are enabled, so the isFavorite checks below and in the click handler
        // run synchronously on the UI thread. onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();

        // A result of 1 means this station's row exists; any other value is treated as not a
        // favorite.
        int check = favoriteDatabase.favoriteDao().isFavorite(id);

        if (check == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is rebuilt from id, image and name on each tap, and delete receives this
                // new object rather than one read from the table.
                FavoriteList favoriteList = new FavoriteList();

                String imageUrl = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(imageUrl);
                favoriteList.setName(name);

                // The flag is read again from the table rather than from the icon, so the toggle
                // follows the stored state. A result of 1 deletes the row and shows the border
                // icon; 0 inserts it and shows the filled icon.
                int Check = favoriteDatabase.favoriteDao().isFavorite(id);

                if (Check != 1) {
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

        return view;
    }

    /**
     * Returns true only when there is an active network that is connected or connecting, and
     * either it is Ethernet or a VPN, or the Wi-Fi or mobile network is connected or connecting as
     * well.
     */
    public boolean isConnected(Context context) {
        // Example: with Wi-Fi active and connected, both info and wifiInfo report connected, so
        // the result is true. With an active Bluetooth network, Wi-Fi and mobile down, and a type
        // that is neither Ethernet nor VPN, the result is false.
        NetworkInfo info = null;
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                // getNetworkInfo for a legacy type may return null when the device has no such
                // network, which is why both results are null-checked.
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }

    /**
     * Used as the "stream is ready" signal. It runs on every track change that has tracks, not
     * only the first. Each time, it enables controls and, unless paused, unmutes the player,
     * restarts the animations and starts the metadata reader.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list leaves the loading or error state on screen unchanged.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        // Enabling play here means the pause handler cannot run before the stream has delivered
        // tracks.
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics and initialized again on each track
        // change with tracks.
        DisplayMetrics screenDimension = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenDimension);
        waveView.initialize(screenDimension);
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
        // Unmuting here is what makes the station audible after the muted start in onCreateView.
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Tries again right away by preparing the same source once more. The error state stays on
        // screen until the next onTracksChanged with tracks, and each further failure repeats this.
        player.prepare(mediaSource);
        // The spinner, blocked play icon and hidden Eq button mark the retry state until
        // onTracksChanged reverses them.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);

        // With no network the spinner stays visible. With a network but a failed stream, the
        // station-offline branch hides it.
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
    public void onResume() {
        super.onResume();

        // onCreateView sets playWhenReady to true, so the first branch is the usual path, and the
        // wave restarts there only when the player is unmuted. If playWhenReady is false,
        // mediaSource is prepared again instead.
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
        // Releases in this order: the player, wave, timer, call listener, title reader, database
        // and ad. The player is already null here if forward, backward or refresh released it.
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
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // The ad may already be null if an exit dialog button destroyed it.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog; for example, presses at t and
        // t+2000 give t+3000 > t+2000. The press before it went through MoreRadios at some point,
        // so timer is set when this branch runs.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder dialog_box = new AlertDialog.Builder(getActivity());
            View mview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button exit_pos_btm = mview.findViewById(R.id.id_exit_pos_btm);
            final Button exit_neg_btm = mview.findViewById(R.id.id_exit_neg_btm);
            final TextView exit_re_btm = mview.findViewById(R.id.bt_review);
            final TextView exit_title = mview.findViewById(R.id.id_exit_title);
            final TextView exit_message = mview.findViewById(R.id.id_exit_message);
            final TemplateView exit_template = mview.findViewById(R.id.my_template);

            exit_re_btm.setText("Stop");

            // The ad template stays hidden unless an ad has loaded, so the dialog still works when
            // loading failed.
            exit_template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                exit_template.setStyles(styles);
                exit_template.setVisibility(View.VISIBLE);
                exit_template.setNativeAd(mNativeAd);
            }

            exit_title.setText(R.string.app_name);

            exit_message.setText(R.string.Background_play_massage);

            dialog_box.setView(mview);
            final AlertDialog alertDialog = dialog_box.create();
            // Touching outside does not dismiss the dialog; one of its three buttons must be used.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes to the home screen without finishing the activity, so the fragment and
                    // its player stay alive and the stream keeps playing in the background. The
                    // panels are also reset to the player view.
                    Intent Home = new Intent(Intent.ACTION_MAIN);
                    Home.addCategory(Intent.CATEGORY_HOME);
                    Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Home);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Closes the dialog and stays on this station.
            exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Labelled Stop above. It finishes the activity, and playback ends through onDestroy.
            exit_re_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            MoreRadios();
        }
        // Recorded after both branches, so a third press within 3000 ms of the second opens the
        // dialog again.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            // OnLoadedListener implementation.
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only the newest ad is kept; the previous one is destroyed before it is replaced.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        // A failed load is ignored. mNativeAd keeps its previous value, and the exit dialog hides
        // the template when it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the activity's station list and hides this fragment's player area. After 1000 × 120 =
     * 120000 ms, two minutes, it restores the player view if the fragment is still visible.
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

        // Each call cancels the previous Timer before creating a new one. Its task runs on the
        // timer's own thread, so view changes are posted to the UI thread.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // isVisible is checked on the timer thread before posting, so a fragment that was
                // hidden or replaced skips the restore.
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
        }, 1000 * 120);
    }


    /**
     * Switches the panels the same way as MoreRadios, but for the favorites list; the two-minute
     * restore works the same way and leaves EqRelative alone.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Cancelling first leaves one pending restore, so opening favorites after the station list
        // restarts the two-minute count.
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
        }, 1000 * 120);

    }

    /**
     * Shows the equalizer panel with the same two-minute restore, which also hides EqRelative. The
     * equalizer fragment itself stays in its container until the Eq button is tapped again.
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
        }, 1000 * 120);
    }

    /**
     * Returns straight to the player view and cancels any pending restore. The controller button,
     * the equalizer back arrow and the dialog's home button all call it, and cancelling an already
     * cancelled Timer is allowed.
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

    /**
     * Declared here but assigned in onCreateView; onPlayerError and onResume prepare it again.
     */
    private MediaSource mediaSource;

    /**
     * The remaining listener callbacks have empty bodies; playback state is followed only through
     * track changes and errors.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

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
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

}
