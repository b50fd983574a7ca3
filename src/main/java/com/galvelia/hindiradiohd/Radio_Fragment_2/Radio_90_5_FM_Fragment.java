/*
 * Plays one internet radio stream through ExoPlayer and drives the whole player screen around it:
 * volume arc, play/pause, wave view, favorite toggle, equalizer panel, station navigation and an
 * exit dialog that can show a native ad. onCreateView wires every view, then builds, prepares and
 * starts the player muted; onTracksChanged is where a ready stream gets unmuted, and onPlayerError
 * prepares the same source again and shows why it failed. A player volume of 0 is the shared pause
 * marker that the play button, the call listener, onResume and onTracksChanged read and write,
 * together with isPaused. MoreRadios, Favorites and EqualizerVisible swap the player layout for a
 * panel and schedule a two-minute Timer to swap it back; ContolerView swaps back at once, and
 * onDestroy releases the player, call listener, metadata manager, database and ad.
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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Mastana_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Radio_90_5_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Holds the single pending restore task; each panel method cancels the previous timer before
     * making a new one, so at most one restore is queued from them.
     */
    Timer timer;
    /**
     * Kept as a field so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Most recently loaded native ad, shown in the exit dialog; a newer ad destroys the older one,
     * and dialog buttons and onDestroy destroy it and null it.
     */
    NativeAd mNativeAd;
    WaveView waveView;
    ImageView fav_btn;
    ImageView icon;
    ImageView waveSwitch;
    Button play, eq_back_arrow;
    ProgressBar progressbar1;
    Fragment targetFragment;
    RelativeLayout Eq_Btn;
    RelativeLayout contoler, EqRelative;
    RelativeLayout progressbar;
    ArcSeekBar arcSeekBar;
    RelativeLayout PlayLayout;
    FragmentManager fragmentManager;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;
    RelativeLayout refresh;
    TextView Ready_to_Play;
    AudioManager audioManager;
    RelativeLayout fv_fvlsticn_rdolsticn;
    FragmentTransaction fragmentTransaction;
    FavoriteDatabase favoriteDatabase;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout fav_btn_layout;
    //Defining Variables
    private Boolean isEqDailog = false;
    /**
     * Created in onCreateView and set to null by every path that releases it (forward, backward,
     * refresh, onDestroy).
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same source.
     */
    private MediaSource mediaSource;
    /**
     * Starts false, so the first tap on the wave switch makes the wave view visible and the next
     * one hides it again.
     */
    private Boolean iswave_switch = false;
    /**
     * Time in milliseconds of the previous back press; it starts at 0, so the first press falls
     * outside the 3000 ms window and takes the toast branch.
     */
    private long BackPressedTime;
    /**
     * Key this station uses in the favorites table for isFavorite, addData and delete.
     */
    int id = 61;
    /**
     * Loaded into the icon by Picasso and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-Q3SzJBwQR_U/XZHh3ZZyccI/AAAAAAAAK40/iitrgYw6rSI_rvroAlqLFo01j1HJBXMVgCLcBGAsYHQ/s1600/r8.png";
    /**
     * Used as the activity title, the idle text of Ready_to_Play and the name of the favorite
     * entry.
     */
    String RADIO_NAME = "Radio 90.5 FM";

    /**
     * Builds the screen in order: views and listeners first, then the shared activity panels, the
     * ad SDK, the player and its metadata, the call listener and finally the favorite state from
     * the database.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged finds tracks, so a tap cannot unmute a stream
        // that has nothing to play yet.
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
        // The arc uses the music stream's own index range, so arc position and volume index are
        // the same number; with a maximum of 15 the arc runs 0 to 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        //progressbar
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 change the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list goes into the Favorite_List container, and Favorites() then
                // reveals its panel and starts the restore timer.
                targetFragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, targetFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                Favorites();
            }
        });
        // A blank fragment fills the equalizer container at start, matching isEqDailog being
        // false, so the first Eq_Btn tap goes to the show branch.
        Radio_BlankFragment radioBlankFragment = new Radio_BlankFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, radioBlankFragment);
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the blank fragment and a fresh equalizer; hiding only swaps the
                // fragment and leaves the panel layout to ContolerView or the restore timer.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment radioBlankFragment = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, radioBlankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is built with this player's audio session id, so its effects
                    // act on this stream's output.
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
        // Resets the activity's shared panels to the player state, because other station fragments
        // may have left a list panel showing.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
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
        //Setting the OnclickListener to the button
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play/pause toggles the mute rather than pausing the player. The stream keeps
                // downloading while "paused", and volume 0 is its pause marker, so any code
                // that mutes the player also sets the play icon to match.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Stream-title updates are started and stopped together with the mute, so the
                    // scrolling title only changes while the stream is audible.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myRotation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myRotation);
                }
            }
        });
        // Forward and backward both release this player before replacing the fragment, so the old
        // stream does not keep playing under the next station; onDestroy then finds player null.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The next station in the forward direction; the backward handler uses
                // Radio_Mastana_Fragment the same way with mirrored animations.
                targetFragment = new Easy_96_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, targetFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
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
                targetFragment = new Radio_Mastana_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, targetFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reconnects by replacing this fragment with a new instance that builds
                // its own player; the old player is released right after the commit is queued.
                targetFragment = new Radio_90_5_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, targetFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });
        // Tapping the controller bar returns from any panel to the player at once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        // Initializing the Mobile Ad SDK
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        //creates the dependencies required to initialize ExoPlayer.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Adaptive selection driven by a bandwidth meter, plus default load control, is the setup
        // ExoPlayerFactory needs for a plain player.
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();

        //Initializing ExoPlayer
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Registers this fragment so onTracksChanged and onPlayerError receive this player's
        // events.
        player.addListener(this);
        //Parsing the stream amd playing it
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The handler and the null listener are the event-reporting arguments of this constructor;
        // errors still reach onPlayerError through the player listener.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://ice42.securenetsystems.net/CR90?type=.mp3"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Playback starts right away but muted, so the player buffers silently and onTracksChanged
        // decides whether to unmute.
        player.setPlayWhenReady(true);
        //Muted until the tracks are ready, to skip the buffering sound
        player.setVolume(0);
        // Creating a URI object to read the metadata
        Uri uri = Uri.parse("http://ice42.securenetsystems.net/CR90?type=.mp3");
        //Creating an instance of OnNewMetadataListener to handle the new data
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Writes the stream title twice with a wide run of spaces between, replacing the
                // station name or status text the view held.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String radioName, List<String> genres, List<String> urls, List<String> bitrates, List<String> contentTypes, List<String> miscList) {
            }
        };
        //Getting a singleton class and configuring it with the uri and listener
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(listener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Shows the failure text at once when there is no network, without waiting for the player
        // to report an error.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        //handling the event of a call
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled; idle and off-hook leave the stream as it is,
                // so after a call the user resumes with the play button.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Pause the player if a call is received
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(myRotation);
                    }
                }
                // Passes the event on to the base listener after handling.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn = v.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed so the lookups here and in the favorite click handler
        // can run synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 marks this station as a favorite; any other value shows the empty icon.
        int rdStatus = favoriteDatabase.favoriteDao().isFavorite(id);
        if (rdStatus == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteList modal = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                modal.setId(id);
                modal.setImage(image);
                modal.setName(name);
                // The database is asked again on every tap instead of trusting the icon, so the
                // toggle follows the stored state; a station not yet stored is added and gets the
                // filled icon.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(modal);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // Delete is given a new entry carrying the same id, name and image.
                    favoriteDatabase.favoriteDao().delete(modal);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
    //Checking internet connection

    public boolean isConnected(Context context) {
        // Stays null when the connectivity service is missing, which makes the method return
        // false.
        NetworkInfo net = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            net = cm.getActiveNetworkInfo();
        }
        // A connection counts only if there is an active network and either it is Ethernet or a
        // VPN, or the mobile or the Wi-Fi network is connected or connecting.
        if (net != null && net.isConnectedOrConnecting()) {
            // The per-type lookups can return null on a device without that network type, hence
            // the null checks before each one is used.
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || net.getType() == ConnectivityManager.TYPE_ETHERNET || net.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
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

    // Handling the exceptions while getting the audio stream
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Preparing the saved source again retries the stream; when tracks return, onTracksChanged
        // enables play and shows the equalizer button again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button stop the play toggle while no stream is
        // available.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myRotation);
        // Tells a lost connection apart from an unreachable station; only the station-offline
        // branch hides the spinner, and with no network it stays visible while retrying.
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
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array carries nothing to play, so the method returns before enabling
        // controls or unmuting.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics each time tracks arrive.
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
        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myRotation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here ends the silent buffering period that onCreateView started with volume 0.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    /**
     * Runs on first show and on every return to the foreground; a player set to play when ready
     * keeps going and the wave restarts only if not muted, otherwise the source is prepared again.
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

    //cleaning up the resources
    @Override
    public void onDestroy() {
        // Releases in order: the player, the restore timer, the call listener, the metadata
        // reader, the database and the ad, each where it is present.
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

    //back button  click event with exit dialog box
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the restore task the first press scheduled through MoreRadios, so the panels
            // do not change under the dialog.
            timer.cancel();
            AlertDialog.Builder exitDialogBox = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.exit_dialog_box, null);
            Button exit = view.findViewById(R.id.id_exit_pos_btm);
            Button no_thanks = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView exit_title = view.findViewById(R.id.id_exit_title);
            TextView exit_massage = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);
            // This button is relabelled and its handler finishes the activity, so it stops
            // playback rather than opening a review.
            bt_review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                // Applying style values to NativeTemplateStyle
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            exit_title.setText(R.string.app_name);
            exit_massage.setText(R.string.Background_play_massage);
            exitDialogBox.setView(view);
            final AlertDialog dialog = exitDialogBox.create();
            // Outside taps do not close the dialog, so the user picks one of its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without stopping the player, so the stream
                    // keeps playing in the background; ContolerView first puts the player layout
                    // back.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    // Each button destroys the ad, and since no new ad is requested afterwards,
                    // later dialogs from this fragment show the template hidden.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            no_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity ends playback by tearing down this fragment and
                    // running onDestroy.
                    getActivity().finish();
                    dialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded after either branch, so each press opens a new 3000 ms window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    //Loading Google Native Ads
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // A native ad loader is used to load ads.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // OnNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newly loaded ad replaces the held one, which is destroyed first so
                        // only one ad is alive.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list panel in place of the player and schedules the player
     * layout to come back after 120000 ms, which is two minutes.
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
                // The task runs on the timer's background thread, so it skips the work when the
                // fragment is not visible and posts the view changes to the UI thread.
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
     * Same swap-and-restore pattern as MoreRadios, but for the favorites panel; the list fragment
     * itself was placed by the favorites icon handler.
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
     * Shows the equalizer panel with the same two-minute restore; the restore hides only the
     * panel, so the equalizer fragment stays in its container and isEqDailog stays true.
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
     * Immediate return to the player layout; cancelling the timer keeps a pending restore from
     * firing later, and no new timer is scheduled.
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
