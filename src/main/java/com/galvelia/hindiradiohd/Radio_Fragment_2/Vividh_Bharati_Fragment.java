/*
 * Plays one live HLS radio stream through ExoPlayer and builds the station screen around it, with
 * a volume arc, a wave visualiser, an equalizer panel, a favorites toggle and buttons for the
 * neighbouring stations. onCreateView binds the views, builds the player and starts it with
 * playWhenReady but at volume 0. onTracksChanged unmutes it once tracks arrive, and onPlayerError
 * re-prepares the same source. Pause and play only switch the volume between 0 and 1, with
 * isPaused recording a user or call pause. MoreRadios, Favorites and EqualizerVisible swap
 * overlays in the host activity and share one timer that returns to the player view after two
 * minutes. onDestroy releases the player, the call listener, the metadata reader, the database and
 * the ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_2;

import android.annotation.SuppressLint;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Gold_Delhi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Rainbow_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player.EventListener routes ExoPlayer callbacks to the overrides below, and IOnBackPressed
 * routes back presses to onBackPressed.
 */
public class Vividh_Bharati_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    TextView Ready_to_Play;
    ProgressBar progressbar1;
    /**
     * Built in onCreateView and set to null after each release by the forward, backward and
     * refresh buttons and by onDestroy.
     */
    private SimpleExoPlayer player;
    RelativeLayout progressbar;
    Button play;
    RelativeLayout PlayLayout;
    RelativeLayout contoler;
    RelativeLayout radio_list_icon;
    RelativeLayout refresh;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    Button eq_back_arrow;
    /**
     * Every transaction in this class overwrites fm and ft, so they only ever hold the most recent
     * manager and transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    ImageView icon;
    WaveView waveView;
    RelativeLayout fav_btn_layout;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout favorite_list_icn;
    /**
     * Reused for each fragment that replaces a container: the favorites list, the next or previous
     * station, or a fresh copy of this one.
     */
    Fragment fr;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press always fails
     * the 3000 ms test in onBackPressed.
     */
    private long BackPressedTime;
    /**
     * Holds the return-to-player timer. Scheduling a new one cancels the previous one first.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /**
     * iswave_switch follows waveView visibility for the wave toggle, and isEqDailog records
     * whether the EqualizerFragment container holds an equalizer rather than a blank fragment.
     */
    private
    Boolean
            iswave_switch = false,
            isEqDailog = false;
    ImageView waveSwitch;
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    Equalizer_Fragment equalizerFragment;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the same source again.
     */
    private MediaSource mediaSource;
    /**
     * The most recently loaded native ad, shown in the exit dialog; it is destroyed by any dialog
     * button, by a newer ad and by onDestroy.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station's row in the favorites table, used by isFavorite, addData and delete.
     */
    int id = 87;
    /**
     * RADIO_IMAGE is loaded into icon and stored in the favorite row, and RADIO_NAME becomes the
     * activity title, the status text and the stored favorite name.
     */
    String
            RADIO_IMAGE="https://3.bp.blogspot.com/-26KO6U1BQD8/XHV32Hxs-wI/AAAAAAAAJ9k/dSDZiereo-8SeDXUJLfB_jsN1XqpbVlkACLcBGAs/s1600/dfj.png",
            RADIO_NAME="Vividh Bharati";

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain every id looked up below; play stays disabled until
        // onTracksChanged reports tracks.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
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

        //for audio
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc's range matches the music stream's volume steps. If the maximum is 15 and the
        // current level is 7, the arc shows 7 of 15 at start.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(currentVolume);

        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(blinkAnimation);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        // Each arc move sets the music stream volume directly; flag 0 means the system volume
        // panel is not shown.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

        });

        // Puts a new favorites list into the Favorite_List container, then Favorites() shows that
        // overlay and starts the return timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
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

        // Each new view resets the equalizer container to a blank fragment, which matches
        // isEqDailog starting false.
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // A second tap swaps the blank fragment back in and clears the flag, which hides
                // the equalizer.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment fragment1 = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment1);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
                else
                {
                    isEqDailog =true;
                    // The equalizer is bound to the current player's audio session, so its
                    // settings act on this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Makes the panel visible and starts the two-minute return timer.
                    EqualizerVisible();
                }

            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only switches back to the player view. isEqDailog stays true, so the next tap on
                // Eq_Btn removes the equalizer instead of opening it.
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

        //for Action Bar
        getActivity().setTitle(RADIO_NAME);

        // Starting state: both list overlays hidden and the player area shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //for wave visualiser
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

        // Pause is muting: the stream keeps loading and playing at volume 0, and volume 0 is what
        // marks the paused state. Unpausing also restarts metadata polling, the wave and the icon
        // rotation.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(blinkAnimation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Pausing also stops metadata polling and changes the icon to the blink
                    // animation.
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(blinkAnimation);
                }
            }
        });
        //next radio
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This player is released before the next station's fragment replaces this one in
                // the container.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new FM_Gold_Delhi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward goes to FM_Gold_Delhi_Fragment with a right-to-left animation, and
                // backward goes to FM_Rainbow_Fragment with a left-to-right one.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        //previous radio
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new FM_Rainbow_Fragment();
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
            public void onClick(View view) {

                // Refresh replaces this fragment with a fresh copy of itself, which rebuilds the
                // player and views. commit() only schedules the transaction, so the release below
                // runs before the replacement takes place.
                fr = new Vividh_Bharati_Fragment();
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
        // Tapping contoler while an overlay is open returns to the player view at once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        // Ads initialise asynchronously, and the native ad is requested only when initialisation
        // completes.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Tracks are chosen adaptively from the bandwidth meter's estimate, with the default load
        // control for buffering.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);

        // This user agent string is sent with stream requests through the data source factory.
        String userAgent = "ExoplayerDemo";
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), userAgent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        //creating a media source
        mediaSource = new HlsMediaSource(Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio001/playlist.m3u8"), dataSourceFactory, null, null);
        // Playback starts as soon as the player is ready but stays silent at volume 0 until
        // onTracksChanged raises it, unless a pause already set isPaused.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);
        //request stream metadata
        Uri uri = Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio001/playlist.m3u8");
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String raw_metadata, List<String> cn, List<String> d, List<String> g, List<String> br, List<String> w) {


            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new stream title replaces the status text, written twice with a long run of
                // spaces between the two copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        // The metadata manager is a shared instance. It is started on play and on ready tracks,
        // and stopped on pause, on a ringing call and in onDestroy.
        AudiostreamMetadataManager.getInstance().
                setUri(uri).
                setOnNewMetadataListener(listener).
                setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // With no connection at creation, the red failure text shows at once, but the player is
        // still prepared.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // A ringing call pauses playback the same way a pause tap does. No other call state
        // unmutes it, so the stream stays silent after the call until play is tapped, and isPaused
        // also stops onTracksChanged from unmuting.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(blinkAnimation);

                    }

                }
                super.onCallStateChanged(state, phoneNumber);
            }
        };
        //for phone interrupt
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Registered here and removed in onDestroy with LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        }

        fav_btn = view.findViewById(R.id.fav_btn);

        // Main-thread queries are allowed because the favorite lookups and writes below run on the
        // UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        int check = favoriteDatabase.favoriteDao().isFavorite(id);
        // A result of 1 means a row with this id exists; any other value shows the empty heart.
        if (check == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is built from the id, image and name; delete is given this freshly built
                // row, which carries the same id.
                FavoriteList favoriteList = new FavoriteList();


                String img = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(img);
                favoriteList.setName(name);

                // The table is queried again on each tap, so the toggle follows the stored state
                // instead of a cached flag.
                int check = favoriteDatabase.favoriteDao().isFavorite(id);


                if (check != 1) {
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
     * either it is Ethernet or a VPN, or a Wi-Fi or mobile network is also connected or connecting.
     * A null ConnectivityManager or no active network gives false.
     */
    public boolean isConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // An active network of any other type except Ethernet or VPN still returns false.
                if ((mMobile != null && mMobile.isConnectedOrConnecting())
                        || (mWifi != null && mWifi.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is treated as the "stream is ready" signal. It hides the spinner, enables play, shows
     * the equalizer button and unmutes. It runs on every track change, so each call with tracks
     * sets volume back to 1 and the pause icon unless the user or a call paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Calls with no track groups change nothing, so the spinner and the disabled play button
        // from an error stay as they are.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics each time tracks arrive.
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
        // Not paused: rotate the icon, show pause, unmute, restart the wave and metadata, and set
        // selected on the status text.
        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(blinkAnimation);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1.0f);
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
    public void onPlayerError(ExoPlaybackException error) {

        // Errors re-prepare the same media source right away, so the player keeps retrying. Play
        // stays disabled and the spinner shown until the next onTracksChanged with tracks.
        player.prepare(mediaSource);
        // The spinner shows first and is hidden again when the device is online. Offline, the
        // spinner stays with the red Internet_Failure text; online, Station_Offline shows without
        // the spinner.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(blinkAnimation);
        if (!Vividh_Bharati_Fragment.this.isConnected(getActivity())) {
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
     * Playback state is not used here; readiness comes from onTracksChanged and failure from
     * onPlayerError.
     */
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * If playWhenReady is still set, the wave restarts only when the volume is not 0, so a paused
     * stream stays visually paused. Otherwise the saved source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * Teardown order: release the player, stop the wave, cancel any return timer, unregister the
     * call listener, stop metadata, close the database, then destroy any ad.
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
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Back works as a double press within 3000 ms. Press at t=10000: the toast shows, MoreRadios
     * opens and 10000 is stored. Press at 12000: 13000 > 12000, so the exit dialog opens. A later
     * press at 16000 (12000+3000 < 16000) opens the list again.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // A press that reaches here follows a press that went through MoreRadios, which
            // created timer. Cancelling it keeps the list from switching back while the dialog is
            // open.
            timer.cancel();
            int layout_id = R.layout.exit_dialog_box;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(layout_id, null);
            // FindView
            Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            TemplateView templateView = view.findViewById(R.id.my_template);
            bt_review.setText("Stop");
            // The ad slot stays hidden unless an ad has loaded.
            templateView.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(mNativeAd);
            }

            // Set Title
            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Button Pos Click
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the user to the home screen without stopping the player, so audio
                    // keeps playing in the background, and resets the screen to the player view.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });
            // Button Neg Click
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every button destroys the ad, and loadNativeAd runs only from the ads
                    // initialisation callback in onCreateView, so later dialogs from this fragment
                    // show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // Button Stop Click
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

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

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd NativeAd2) {

                // An ad that arrives after the activity is gone is destroyed at once and not kept.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    NativeAd2.destroy();
                    return;
                }
                // A newer ad replaces the old one, and the old one is destroyed first so only one
                // is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = NativeAd2;

            }

        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, and mNativeAd keeps whatever it held before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the station list over the player and leaves contoler visible as the way back. It
     * reschedules the shared timer to return after 120000 ms, which is two minutes.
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

                // TimerTask runs on a background thread, so the view changes are posted to the UI
                // thread, and only while the fragment is visible.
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
     * Same pattern as MoreRadios for the favorites overlay, except that EqRelative is neither
     * hidden here nor by this timer.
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
     * Same pattern for the equalizer panel, and its timer also hides EqRelative when it returns to
     * the player.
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
     * Restores the player view and cancels the pending return timer.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // Cancelling drops any pending return. The field is not cleared, and cancelling an already
        // cancelled Timer again has no effect.
        if (timer != null) {
            timer.cancel();
        }
    }
}
