/*
 * Plays one fixed internet radio stream and drives its player screen. onCreateView wires the views
 * and builds an ExoPlayer that starts buffering at once but muted. It also sets up stream
 * metadata, call-state listening and the favorite button, while onTracksChanged unmutes when
 * tracks arrive and onPlayerError prepares the same source again. Pause and play just toggle
 * player volume between 0 and 1, so the stream keeps loading while paused, and isPaused carries
 * that choice across retries. MoreRadios, Favorites and EqualizerVisible swap the player layout
 * for another panel and share one Timer that brings it back after two minutes, while ContolerView
 * restores it at once and onDestroy releases the player, listeners, database and ad.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives ExoPlayer events through Player.EventListener and back presses through IOnBackPressed;
 * most listener callbacks are empty, and the real work sits in onTracksChanged and onPlayerError.
 */
@SuppressWarnings("deprecation")
public class Radio_City_Hindi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Read in onCreateView for the music stream's range and level and written by the arc seek bar;
     * this is the device stream volume, separate from the player's own 0 or 1 volume used for
     * pausing.
     */
    AudioManager audioManager;
    ImageView icon;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    /**
     * Created in onCreateView and set to null once released by forward, backward, refresh or
     * onDestroy; the release sites and the call listener check for null first.
     */
    private SimpleExoPlayer player;
    RelativeLayout Eq_Btn , EqRelative;
    Button play , eq_back_arrow;
    TextView Ready_to_Play;
    /**
     * Loading overlay: made visible by onPlayerError and hidden once tracks arrive or the station
     * is judged offline.
     */
    RelativeLayout progressbar;
    ProgressBar progressbar1;
    RelativeLayout refresh, fav_btn_layout, favorite_list_icn, radio_list_icon, fv_fvlsticn_rdolsticn;
    ImageView waveSwitch, fav_btn;
    RelativeLayout PlayLayout, contoler ;
    /**
     * fm, ft and fr are reassigned by every fragment transaction in this class and are not read
     * back afterwards.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Equalizer_Fragment equalizerFragment;
    Fragment fr;
    /**
     * Kept so onPlayerError and onResume can prepare the player with the same stream again.
     */
    private MediaSource mediaSource;
    /**
     * True after the wave switch last made the wave view visible, false after it hid it; the
     * switch handler flips it on each tap.
     */
    private Boolean iswave_switch = false;
    /**
     * True while the equalizer fragment occupies the EqualizerFragment container, false while the
     * blank fragment does; Eq_Btn flips it.
     */
    private Boolean isEqDailog = false;
    /**
     * The single pending two-minute return to the player layout, shared by MoreRadios, Favorites
     * and EqualizerVisible and cancelled by ContolerView, onBackPressed and onDestroy.
     */
    Timer timer;
    /**
     * Held as a field so onDestroy can unregister the same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Time in ms of the previous back press; it starts at 0, so the first press falls outside the
     * 3000 ms window.
     */
    private long BackPressedTime;
    /**
     * Primary key of this station's row in the favorites table, used both for the isFavorite
     * lookup and for the row that is added or deleted.
     */
    int id = 71;
    /**
     * Opened in onCreateView with main-thread queries allowed, so the favorite lookup and writes
     * below run synchronously on the UI thread; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Logo loaded into icon by Picasso and stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-PHZoxB88rWo/XZ2lEazBxvI/AAAAAAAAK7c/h4DExMyZ14MUCPYAHuF_A6OKT46ckT2JACLcBGAsYHQ/s1600/yh.png";
    /**
     * Toolbar title, idle text of Ready_to_Play, and the name stored with the favorite row.
     */
    String RADIO_NAME = "Radio City Hindi";
    /**
     * Latest loaded native ad, shown in the exit dialog; destroyed and cleared when replaced, when
     * an exit dialog button is pressed, or in onDestroy.
     */
    NativeAd mNativeAd;


    /**
     * Sets up everything in one pass: view lookups and listeners, the fragment containers, ads,
     * the player and its source, stream metadata, call-state listening and the favorite button.
     * Playback begins muted, so nothing is audible until onTracksChanged unmutes it.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks; onPlayerError disables it again
        // while a retry is pending.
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
        // The seek bar spans 0 to the music stream's maximum index and starts at the current
        // level, so one step of the bar is one volume index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation2);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 changes the system music volume without showing the system volume UI or
                // playing a feedback sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        // Puts the favorites list fragment into its container and then calls Favorites, which
        // shows that panel and starts the two-minute return timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Fills the equalizer container with a blank fragment so the equalizer starts hidden,
        // matching isEqDailog false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the blank fragment and a new equalizer; showing it also switches
                // to the equalizer panel through EqualizerVisible, while hiding it leaves the
                // current layout and shows a toast.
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
                    // The equalizer attaches to player.getAudioSessionId(), so it acts on this
                    // player's output; player has to be non-null here, which holds until a station
                    // switch, refresh or onDestroy releases it.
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

        // The equalizer panel's back arrow returns to the player layout and cancels the pending
        // return timer.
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

        //set toolbar title
        getActivity().setTitle(RADIO_NAME);
        // Hides the other screens' panels and shows the player placeholder, the same arrangement
        // ContolerView restores.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the wave view's visibility changes here; speechStarted and speechPaused are
                // driven by playback state elsewhere.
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
                // Player volume is the play state: 0 means paused or not yet unmuted, so this
                // branch resumes by unmuting, clearing isPaused, restarting metadata polling and
                // the wave, and spinning the logo.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    // Selecting the text view lets it scroll when its layout uses marquee
                    // ellipsizing.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);

                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Pausing just mutes: playWhenReady stays true and the live stream keeps
                    // loading, so resuming continues from the current point of the still-running
                    // stream.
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

        //fastForwardeventlitionar

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases this player before Radio_Navtarang_Fragment replaces this one, so this
                // stream stops before the next station's fragment takes the container.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Navtarang_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Right-to-left slide on entry, the mirror of the left-to-right slide used by the
                // backward button.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //Rewindeventlitionar

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Backward goes to Fever_FM_Fragment after the same release of the current player.
                fr = new Fever_FM_Fragment();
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
                // Replaces this fragment with a fresh instance of itself, which builds a new
                // player and re-reads favorite state; the current player is released right after
                // the commit is scheduled.
                fr = new Radio_City_Hindi_Fragment();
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
        // The controller bar is visible while another panel covers the player; tapping it brings
        // the player layout back at once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        //admobe for native add event switch
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                // The native ad is requested only after the ads SDK reports initialization;
                // loadNativeAd returns early if the fragment has detached by then.
                loadNativeAd();
            }
        });

        // Create a default track selector and a load control.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());
        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        LoadControl loadControl = new DefaultLoadControl();

        // Create a SimpleExoPlayer, prepare it with the media source, and start playback.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Registers this fragment for the EventListener callbacks, so onTracksChanged and
        // onPlayerError drive the UI from here on.
        player.addListener(this);

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                        "ExoplayerDemo");

        // This is the MediaSource representing the media to be played.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Handler bound to the thread running onCreateView, passed to the source with a null event
        // listener, so no source events are reported to this class.
        Handler handler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8000/live"),
                dataSourceFactory, extractorsFactory, handler, null);
        // Prepare the player with the source.

        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // Metadata is read from the same stream address as playback, with a media player user
        // agent; polling starts and stops with the play state.
        Uri uri = Uri.parse("http://203.0.113.10:8000/live");
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> metaDataHeaders, List<String> icy, List<String> icy1, List<String> icy2, List<String> icy3) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Writes the title twice with a long run of spaces between, giving a scrolling
                // marquee a second copy of the text after a gap.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only an early offline hint; the text is replaced when tracks arrive or onPlayerError
        // runs.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // When a call starts ringing, this mutes exactly as a pause tap does and sets isPaused, so
        // tracks from a later retry stay muted. Other call states do nothing, so the stream stays
        // muted after the call until the user taps play.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // The null check covers calls arriving after the player was released by a station
                // switch or refresh.
                if (state == TelephonyManager.CALL_STATE_RINGING && (player != null)) {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager =
                (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Listening is skipped when the service is unavailable; onDestroy unregisters behind the
        // same null check.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = view.findViewById(R.id.fav_btn);

        // A new database handle is built on each creation of this fragment and closed in
        // onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,
                "myfavdb").allowMainThreadQueries().build();

        // A result of 1 shows the filled heart; any other value shows the outline, before any tap.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is rebuilt from this station's constants on each tap, and the lookup
                // before the write decides add or remove, so the icon follows the database rather
                // than the icon's current state.
                String RadioImage = RADIO_IMAGE;
                String RadioName = RADIO_NAME;
                FavoriteList list = new FavoriteList();
                list.setId(id);
                list.setImage(RadioImage);
                list.setName(RadioName);
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // Room deletes an entity by its primary key, so this row with id set matches
                    // the stored one.
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    /**
     * True only if the active network is connected or connecting and either it is Ethernet or a
     * VPN, or the wifi or mobile network also is. A null ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // On wifi, the active network and the wifi info are both connected or connecting, so
            // the result is true; an active network that is neither wifi, mobile, Ethernet nor
            // VPN, with wifi and mobile both down, gives false.
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listener callbacks this screen does not use are left empty.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Tracks arriving is the signal that the stream is playable. This enables the play button,
     * shows the equalizer button, unmutes and starts metadata polling. It runs again after every
     * re-prepare from onPlayerError, and each run with tracks resets the UI to playing with
     * volume 1 unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Calls with no track groups change nothing, leaving the loading state set by
        // onPlayerError in place.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is re-initialized from the current display metrics on each call that has
        // tracks.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what first makes the stream audible after onCreateView's muted start,
        // and again after each successful retry.
        player.setVolume(1);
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
        // Prepares the same source again, so any error becomes a retry. The play button stays
        // disabled and shows the blocked icon until the next onTracksChanged with tracks.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // No connection gives the internet failure text with the spinner still shown; with a
        // connection the station itself is treated as offline and the spinner is hidden.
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
     * onCreateView sets playWhenReady true and nothing in this class sets it false, so the first
     * branch is the usual one; there the wave restarts only when the volume shows the stream
     * unpaused. Otherwise the saved source is prepared again.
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
     * Releases what onCreateView and the panels set up: the player, the wave, the pending timer,
     * the call listener, metadata polling, the database and the ad. player is nulled so the call
     * listener and other null checks treat it as released.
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
     * Two back presses within 3000 ms open the exit dialog; a single press shows a toast and
     * switches to the station list through MoreRadios. For example, presses at 10000 and 11500 ms
     * give 10000 + 3000 = 13000, later than 11500, so the second opens the dialog, while a press
     * at 13500 after the one at 10000 falls back to the toast. The time is recorded after either
     * branch and false is returned in both.
     */
    @Override
    public boolean onBackPressed() { //this method is from interface
        int d = 3000;

        if (BackPressedTime + d > System.currentTimeMillis()) {
            // A press reaching this branch follows a recent press, and the chain of such presses
            // starts with one that went through MoreRadios, so timer has been assigned.
            timer.cancel();
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            @SuppressLint("InflateParams")
            View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button pos = dialogView.findViewById(R.id.id_exit_pos_btm);
            Button neg = dialogView.findViewById(R.id.id_exit_neg_btm);
            TextView stop = dialogView.findViewById(R.id.bt_review);
            TextView title = dialogView.findViewById(R.id.id_exit_title);
            TextView message = dialogView.findViewById(R.id.id_exit_message);
            TemplateView template = dialogView.findViewById(R.id.my_template);

            stop.setText("Stop");
            // The ad template starts hidden and is shown only when an ad has loaded; a failed or
            // pending load leaves the dialog without it.
            template.setVisibility(View.GONE);

            if(mNativeAd != null){
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            dialog.setView(dialogView);
            AlertDialog alertDialog = dialog.create();
            // Touches outside do not dismiss the dialog, so it closes through its buttons or the
            // back key, and each button destroys the ad first.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the home screen while the activity and its player stay
                    // alive, then restores the player layout so it shows on return.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if(mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // Dismisses only; loadNativeAd runs just from the ads initialization callback, so
            // after this a later exit dialog shows no ad.
            neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Finishing the activity destroys this fragment, whose onDestroy stops and releases
            // the player.
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mNativeAd!=null){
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
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // Requests one native ad with the unit id from string resources; a successful result
        // arrives in onNativeAdLoaded.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the held one and the old one is destroyed, so at
                        // most one ad is held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        // Load failures are ignored and mNativeAd keeps its value; a null ad makes the exit dialog
        // hide its template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the station list panel and the controller bar, hiding the player layout, the favorites
     * panel and the equalizer panel.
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

        // Returns to the player layout after 120000 ms (2 minutes) unless ContolerView cancels the
        // timer first. Each call cancels the previous timer before overwriting the field, so
        // ContolerView and onDestroy cancel the only pending one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so view changes are posted
                // to the UI thread, and the isVisible check skips them when the fragment is no
                // longer shown.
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
     * Same panel swap as MoreRadios but for the favorites list; it leaves EqRelative unchanged,
     * and its own two-minute timer replaces any pending one.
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
     * Shows the equalizer panel in place of the player; unlike the other two, its return after two
     * minutes also hides EqRelative. isEqDailog stays true, so the next Eq_Btn tap removes the
     * equalizer rather than showing it again.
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
     * Restores the player layout at once and cancels the pending return; Timer.cancel may be
     * called again on a timer that is already cancelled or finished, so repeated calls change
     * nothing more.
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
