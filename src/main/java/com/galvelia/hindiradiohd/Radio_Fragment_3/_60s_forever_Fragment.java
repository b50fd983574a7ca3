/*
 * Shows one radio station and plays its stream. onCreateView builds an ExoPlayer that starts
 * buffering at once but muted, and the mute state stands in for play and pause from then on.
 * onTracksChanged is where the stream becomes usable: it hides the spinner, enables play and
 * unmutes unless isPaused is set. onPlayerError re-prepares the same mediaSource and shows an
 * offline or no-internet message. Overlay panels hide the player layout and share one timer field
 * that brings it back after two minutes, a Room database records whether this station is a
 * favorite, and onDestroy releases the player, listeners, timer, database and ad.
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
 * Registered with the player in onCreateView, so all the player callbacks below run on this
 * fragment; IOnBackPressed lets the host route back presses to onBackPressed.
 */
public class _60s_forever_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    WaveView waveView;
    ProgressBar progressbar1;
    ImageView icon, fav_btn, waveSwitch;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * Created once per onCreateView and set to null when forward, backward, refresh or onDestroy
     * releases it; a released instance is never reused.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can re-prepare the same source without
     * building it again.
     */
    private MediaSource mediaSource;
    /**
     * Time in milliseconds of the previous back press; onBackPressed compares it against a 3000 ms
     * window and then overwrites it on every press.
     */
    private long BackPressedTime;
    Button play, eq_back_arrow;
    /**
     * Holds at most one pending layout restore, because each panel method cancels the old timer
     * before making a new one.
     */
    Timer timer;
    RelativeLayout progressbar, refresh, PlayLayout, contoler, Eq_Btn, radio_list_icon, favorite_list_icn, fav_btn_layout, fv_fvlsticn_rdolsticn, EqRelative;
    TextView Ready_to_Play;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    Equalizer_Fragment equalizerFragment;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container; Eq_Btn reads it to
     * decide whether to show or remove the equalizer.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false, so the first tap on waveSwitch makes the wave view visible.
     */
    private Boolean iswave_switch = false;
    // Favorite.
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept in a field so onDestroy can unregister the same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * This station's key in the favorites table; isFavorite, addData and delete are all called
     * with this value.
     */
    int id = 132;
    /**
     * Loaded into the icon by Picasso and also stored in the favorites row together with
     * RADIO_NAME.
     */
    String RADIO_IMAGE = "https://img.example/radio/60s_forever.png";
    String RADIO_NAME = "60s forever";

    /**
     * Binds the views, attaches every click handler, then builds and prepares the player,
     * configures metadata polling, registers the call listener and opens the favorites database.
     * The handlers only run after this method returns, by which time the player exists, so Eq_Btn
     * can read its audio session id.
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
        // before any track exists.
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

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        progressbar1 = view.findViewById(R.id.progress1);
        // The arc's range is set to the music stream's own range, so each arc step is one volume
        // index; with a maximum of 15 and a current volume of 7, the arc opens at 7 of 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(curVolume);

        final Animation myAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(myAnim1);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // A flags value of 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list in its container; Favorites() then makes that container
                // visible and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // A blank fragment fills the equalizer slot at start, which matches isEqDailog starting
        // false.
        Fragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the equalizer is shown swaps the blank fragment back in and shows a
                // toast; the panel visibility is left as it is.
                if (isEqDailog) {
                    isEqDailog = false;
                    Fragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    isEqDailog = true;
                    // A new equalizer is built on every opening and given the current player's
                    // audio session id, so it is tied to whichever player is live at tap time.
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
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain toggle of the wave view between invisible and visible; the animation
                // state is driven elsewhere by speechStarted and speechPaused.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }

            }
        });

        // The stream keeps running; play/pause only toggles the volume.
        play.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {


                // A volume of 0 is read as paused. Once onTracksChanged has unmuted the stream the
                // volume is 1, so the first tap takes the else branch, mutes it and sets isPaused.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling is started on unmute and stopped on mute.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    final Animation animationtwo = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animationtwo);
                    // The icon swap mirrors the new state: pause_ic while audible, play_ic while
                    // muted.
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // Muting leaves the player buffering, so a later unmute is heard at once
                    // without reconnecting.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    final Animation animationone = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animationone);
                }
            }
        });


        // The player is stopped and released before this fragment is replaced, so the old stream
        // is silent before the next station starts; onDestroy then finds player null and skips its
        // own release.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Taj_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // The same release-then-replace sequence as forward, but it moves to the previous station
        // with the opposite slide animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new BW_classics_Fragment();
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

                // Replaces this screen with a fresh instance of the same class, which builds a new
                // player and reconnects; this instance's player is released afterwards.
                fr = new _60s_forever_Fragment();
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
        // Tapping the controller strip brings the player layout back at once and cancels any
        // pending restore.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();
            }
        });


        // Ad SDK initialization completes asynchronously, and the native ad is only requested from
        // its completion callback, once per onCreateView.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // The renderers, a bandwidth-driven adaptive track selector and the default load control
        // are combined into the player.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(_60s_forever_Fragment.this);
        String useragent = "ExoplayerDemo";
        DefaultDataSourceFactory datafactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), useragent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // Source events go to no listener here, so load failures reach this fragment only through
        // onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:6222/;"), datafactory, extractorsFactory, handler, null);

        // Buffering starts immediately and playWhenReady is set, so playback can begin as soon as
        // data arrives; the volume set below keeps it silent until onTracksChanged decides.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        // Starts muted until the tracks arrive.
        player.setVolume(0);
        // The metadata manager is pointed at the same stream as the player. Polling is not started
        // here, only when the stream is unmuted in onTracksChanged or by a play tap.
        Uri uri = Uri.parse("http://203.0.113.10:6222/;");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The stream title is written twice, separated by a long run of spaces, so the
                // label holds two copies of it.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String uriString, List<String> headerKeys, List<String> headerValues, List<String> audioInfoKeys, List<String> audioInfoValues, List<String> adwData) {
            }
        };
        // Metadata requests are sent with the library's Windows Media Player user agent.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(metadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // This startup check only sets the message. The player has already been prepared and will
        // still report a failed connection through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes the stream the same way the pause button does. No call
                // state restores the volume afterwards.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {

                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        final Animation animationone = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animationone);
                    }

                }
                // The superclass call runs for every state, ringing or not.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The listener is registered only when a telephony service exists; without one, incoming
        // calls never mute the stream.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Favorite Database.

        fav_btn = view.findViewById(R.id.fav_btn);

        // allowMainThreadQueries lets the favorites lookups below run synchronously on the UI
        // thread inside click handlers.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of exactly 1 marks the station as stored; any other value shows the empty
        // heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh row carrying the same id, image and name is built on every tap, so
                // delete receives a new object, not the one that was added.
                FavoriteList favSongs = new FavoriteList();
                String radioImage = RADIO_IMAGE;
                String radioName = RADIO_NAME;
                favSongs.setId(id);
                favSongs.setImage(radioImage);
                favSongs.setName(radioName);
                // The branch is chosen by the database, not by the current icon, so a row added
                // from another screen is still detected and removed here.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favSongs);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {

                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favSongs);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }
            }
        });

        return view;
    }

    /**
     * True only when an active network exists and either it is Ethernet or a VPN, or Wi-Fi or
     * mobile is connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connManager != null ? connManager.getActiveNetworkInfo() : null;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetworkInfo.getType() == ConnectivityManager.TYPE_VPN)
                return true;
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array carries no playable track, so nothing changes and play stays disabled.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is set up again from the display metrics each time tracks arrive,
        // including after a retry.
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
            // Returning here skips the unmute and the start of metadata polling, so a muted stream
            // stays muted after a reconnect.
            return;
        }
        final Animation animationtwo = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animationtwo);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is the unmute that the muted start in onCreateView waits for.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Metadata polling starts together with the audio, matching the play tap.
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
     * Each failure immediately prepares the same source again, so an unreachable station keeps
     * retrying until tracks arrive. Play stays blocked until then. isPaused is not changed, so
     * onTracksChanged later restores the earlier mute choice.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        final Animation animationtwo = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animationtwo);

        // With no network the spinner stays visible while the retry runs. If the network is up,
        // the station is reported offline and the spinner is hidden.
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
     * On first display playWhenReady is already true from onCreateView, so the first branch runs,
     * and the wave restarts only when the stream is audible. The else branch prepares the stored
     * source again.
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
     * Teardown runs in this order: release the player, pause the wave, cancel the restore timer,
     * unregister the call listener, stop metadata polling, close the database, then destroy any
     * held ad.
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
        // The metadata manager is a shared singleton from getInstance, so this stops the polling
        // that this screen started.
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
        // A second press within 3000 ms of the previous one opens the dialog; otherwise a toast is
        // shown and the station list appears. Example: a press at 10 000 ms followed by one at 12
        // 500 ms gives 13 000 > 12 500, so the dialog opens; a press at 14 000 ms would show the
        // toast.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View v1 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button bt_exit = v1.findViewById(R.id.id_exit_pos_btm);
            Button bt_no = v1.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = v1.findViewById(R.id.bt_review);
            TextView title = v1.findViewById(R.id.id_exit_title);
            TextView message = v1.findViewById(R.id.id_exit_message);
            TemplateView mTemplate = v1.findViewById(R.id.my_template);
            // The third button is relabeled "Stop", and its handler finishes the activity.
            bt_review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            mTemplate.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                mTemplate.setStyles(styles);
                mTemplate.setVisibility(View.VISIBLE);
                mTemplate.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(v1);
            final AlertDialog exitDialog = builder.create();
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            // Sends the user to the home screen. This handler does not stop the player, then it
            // restores the player layout and drops the ad.
            bt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // Every dialog button destroys the ad it showed and clears the field. Because
                    // only one ad is requested per onCreateView, a later dialog shows no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    exitDialog.cancel();
                }
            });
            bt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    exitDialog.cancel();

                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity is what makes "Stop" end playback, through the
                    // fragment's onDestroy.
                    getActivity().finish();
                    exitDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated after both branches, so the window is measured from the most recent press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Requests one native ad and stores it in mNativeAd for the exit dialog.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone or destroyed is destroyed
                        // at once instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before it is replaced, so at most one ad is
                        // held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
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
     * Set by the ad loader, shown by the exit dialog, and destroyed by the dialog buttons or by
     * onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * Shows the station list and hides the player layout, then schedules its return after 120000
     * ms, which is two minutes.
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

        // Any earlier restore is cancelled first, so the timer field holds the only pending one,
        // which ContolerView and onBackPressed cancel.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread. It checks isVisible so a screen that
                // has been left is not touched, and it posts the view changes to the UI thread.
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
     * The same pattern as MoreRadios, but it reveals the favorites container; the equalizer panel
     * is not touched.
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
     * The restore below also hides EqRelative, but it leaves isEqDailog and the equalizer fragment
     * as they are, so the next Eq_Btn tap takes the removal branch.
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
     * Restores the player layout at once and cancels the pending restore. The field keeps the
     * cancelled Timer, and a repeated cancel on a Timer has no effect.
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
