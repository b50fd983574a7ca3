/*
 * Plays one fixed internet radio stream inside a fragment and drives the whole player screen
 * around it. onCreateView builds an ExoPlayer, prepares it with playWhenReady on but volume zero,
 * and onTracksChanged unmutes it once tracks arrive; from then on pause and play only switch the
 * volume between 0 and 1, so the stream keeps loading while paused. The play button, a
 * ringing-call listener, onTracksChanged and onPlayerError share the isPaused flag, the volume,
 * the wave view, the icon animation and the stream metadata polling. Overlay helpers hide the
 * player layout to show the radio list, favorites or equalizer, and schedule a Timer that restores
 * it after two minutes; ContolerView restores it at once and cancels that timer. A Room database
 * records whether this station's id is a favorite, a native ad loaded after ads SDK init appears
 * in the exit dialog, and onDestroy releases the player, call listener, metadata polling, database
 * and ad.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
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

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

/**
 * Registered as the player's event listener in onCreateView, so the ExoPlayer callbacks below run
 * for this fragment's own player.
 */
public class Radio_Pehchaan_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    android.media.AudioManager audioManager;
    ImageView icon;
    RelativeLayout fv_fvlsticn_rdolsticn;
    /**
     * Time in milliseconds of the previous back press; it starts at 0, so the first press can
     * never fall within the three-second window in onBackPressed.
     */
    private long BackPressedTime;
    private SimpleExoPlayer player;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;    //Exoplayer code
    /**
     * fr, fm and ft are scratch holders reused by every fragment transaction in this class; none
     * of them keeps meaning between clicks.
     */
    Fragment fr;
    FragmentManager fm;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout fav_btn_layout;
    FragmentTransaction ft;
    ArcSeekBar arcSeekBar;
    RelativeLayout PlayLayout;
    RelativeLayout progressbar, refresh, favorite_list_icn, radio_list_icon, contoler,EqRelative,Eq_Btn;
    Button play,eq_back_arrow;
    TextView Ready_to_Play;
    /**
     * Holds the restore timer of the most recent overlay; each overlay helper cancels the old one
     * before creating a new one, and ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    ProgressBar progressbar1;
    Equalizer_Fragment equalizerFragment;
    NativeAd mNativeAd;
    ImageView waveSwitch;
    WaveView waveView;
    /**
     * iswave_switch mirrors whether the wave view is shown; isEqDailog is true while the
     * EqualizerFragment container holds an Equalizer_Fragment and false while it holds the blank
     * fragment.
     */
    private Boolean iswave_switch = false,isEqDailog=false;
    /**
     * This station's key in the favorites table, used for the lookup at start and for every add
     * and delete.
     */
    int id = 128;
    /**
     * Loaded into the station icon by Picasso and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-8xaqTo_AZk8/XZHh1rCVAyI/AAAAAAAAK4c/8iArgLu7nVsu85CP6Kjh_v4Qh6RAq2hXgCLcBGAsYHQ/s1600/l.png";
    /**
     * Shown as the activity title, as the resting text of Ready_to_Play and as the favorite
     * entry's name.
     */
    String RADIO_NAME = "Radio Pehchaan";

    /**
     * Builds the view, wires every control, creates and prepares the player, registers the
     * metadata reader and the call listener, and opens the favorites database; the order matters
     * because the click handlers use player and favoriteDatabase, which exist only after this
     * method has run.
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
        // Play stays disabled until onTracksChanged reports tracks, since a tap before then would
        // only change the volume of a stream that is not yet playing.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        refresh = view.findViewById(R.id.refresh);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
        progressbar1=view.findViewById(R.id.progress1);

        audioManager = (android.media.AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The arc's range is the music stream's own volume steps, so a progress value maps one to
        // one onto a volume index; with a maximum of 15, the arc runs from 0 to 15.
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 set the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // The pop goes to the platform fragment manager, while the transaction itself runs
                // on the support manager.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Favorites then hides the player layout and schedules its two-minute restore.
                Favorites();
            }
        });
        //Default Equalizer
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        //EQUALIZER

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same button toggles: when an equalizer is showing, it is swapped back to a
                // blank fragment; otherwise a new equalizer is built and shown.
                if(isEqDailog){
                    isEqDailog=false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
                else
                {
                    isEqDailog=true;
                    equalizerFragment =  Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // The equalizer panel also gets the two-minute restore timer.
                    EqualizerVisible();
                }
            }
        });
        //EQ BACK ARROW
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

        // Entering this station hides the list and favorites panels and shows the player area.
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
                // Volume 0 is this screen's paused state; the player keeps playWhenReady on, so
                // unpausing is instant and needs no new buffering.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while audible and is stopped again on pause, on a
                    // ringing call and in onDestroy.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anim);
                    // The button shows pause while audio plays and play while muted.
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

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current stream is stopped and released before the next station's fragment
                // replaces this one, so only one player keeps playing; the later null check in
                // onDestroy depends on this null.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Vahon_fm_Fragment();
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
                // Backward mirrors forward with the opposite slide animations and the other
                // neighbouring station.
                fr = new India_Beat_Fragment();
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
                // Refresh replaces this fragment with a new instance of the same station, which
                // builds a fresh player; the old player is released right after the commit is
                // queued.
                fr = new Radio_Pehchaan_Fragment();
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

        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the controller bar restores the player layout at once instead of waiting
                // for the timer.
                ContolerView();
            }
        });

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The native ad is requested only after the ads SDK reports that it is
                // initialized.
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(
                renderersFactory,
                new DefaultTrackSelector(trackSelectionFactory),
                new DefaultLoadControl());

        // Listener callbacks from here on reach onTracksChanged and onPlayerError below.
        player.addListener(this);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                getActivity().getApplicationContext(),
                "ExoplayerDemo");

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        mediaSource =
                new ExtractorMediaSource(
                        Uri.parse("http://radiopehchaan.live-streams.nl:8027/live"),
                        dataSourceFactory,
                        extractorsFactory,
                        new Handler(),
                        null);

        // Preparing with playWhenReady on but volume 0 starts buffering silently; onTracksChanged
        // unmutes once tracks exist, unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata reader polls the same stream URL on its own, apart from the player.
        Uri uri = Uri.parse("http://radiopehchaan.live-streams.nl:8027/live");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new title replaces the station name with two copies of the title separated
                // by a long run of spaces.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String aSource, List<String> aName, List<String> aGenre, List<String> aUrl,
                                     List<String> aContentType, List<String> aBitRate) {

            }
        };
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Without a network, only the message changes; the player was already prepared above, and
        // its failure then reaches onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(VISIBLE);
        }

        // A ringing call mutes the stream exactly as a pause tap does and sets isPaused; nothing
        // here unmutes when the call ends, so the user taps play again.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // player can be null here because forward, backward and refresh release it
                    // while this listener stays registered until onDestroy.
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

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Without a telephony service, no listener is registered and calls do not pause
            // playback.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Favorite Add

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so this lookup and the add and delete in the click
        // handler below run synchronously on the UI thread.
        FavoriteDatabase db = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();
        favoriteDatabase = db;
        // isFavorite returns a count for this id; only a value of 1 is treated as stored, and it
        // picks the filled heart icon.
        int favCount = favoriteDatabase.favoriteDao().isFavorite(id);

        if (favCount == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh entry carrying this station's id, image and name is built on every tap
                // and used for either the insert or the delete.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String radioName = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(radioName);

                // Any count other than 1 counts as not stored, so the tap adds the entry; a count
                // of 1 removes it.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),
                            "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {

                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),
                            "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }

            }
        });

        return view;
    }

    /**
     * This returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or the mobile network is too. A missing connectivity service
     * gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the connectivity service is missing, activeNetwork stays null and control falls to
        // the final return false.
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null)
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // && binds tighter than ||, so this reads as mobile connected, or Wi-Fi connected,
                // or the active type is Ethernet, or it is VPN; for example, an active VPN gives
                // true even when the Wi-Fi lookup returns null.
                if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                    return true;
                else
                    return false;
            } else
                return false;
        return false;
    }

    /**
     * These empty callbacks satisfy Player.EventListener; of the listener callbacks, only
     * onTracksChanged and onPlayerError change this screen.
     */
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
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the first point where the stream is known to be playable. It enables play and the
     * equalizer button, sizes the wave view from the display metrics, unmutes and starts metadata
     * polling. If tracks arrive again, all of this runs again, including the unmute unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the screen in its loading state; nothing is enabled or
        // unmuted.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the display metrics each time tracks arrive, before
        // speechStarted below can animate it.
        waveView.initialize(displayMetrics);
        Ready_to_Play.setVisibility(VISIBLE);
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
        // This unmute is what makes the first sound; until here the player has been buffering at
        // volume 0.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Metadata polling starts only on the audible path, keeping it off while paused.
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    /**
     * The same media source is prepared again to retry. Play stays disabled and the equalizer
     * button hidden until the next onTracksChanged with tracks brings them back.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // IF ERROR OCCURS DURING PLAYING
        player.prepare(mediaSource);
        // The spinner is shown first and hidden again in the connected branch, so it stays visible
        // only while the network is down.
        progressbar.setVisibility(VISIBLE);
        // The blocked icon and the disabled button stop taps on a stream that is being prepared
        // again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(INVISIBLE);
        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);
        // With a network present, the failure is shown as the station being offline; without one,
        // as an internet failure.
        if (isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(INVISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // If playWhenReady is still on, the stream is still wanted: the wave restarts only when
        // the volume is not 0, that is, not paused; otherwise the saved source is prepared again.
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
        super.onDestroy();
        // The player may already be null after forward, backward or refresh released it.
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
        // The call listener is removed here, so ringing calls stop reaching this fragment once it
        // is destroyed.
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // The database opened in onCreateView is closed here; clicks after this point would
            // use a closed database.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            // The loaded ad is freed and cleared so the field holds no ad once the fragment is
            // gone.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * A first back press, or one more than three seconds after the last, shows a toast and the
     * radio list; a press within three seconds opens the exit dialog. Presses at 10000 and 12000
     * ms give 13000 > 12000, so the second one opens the dialog. Both branches return false.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is never null here, because any press reaching this branch follows an earlier
            // press within three seconds, and the first press of such a chain went through
            // MoreRadios, which created it.
            timer.cancel();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            View exitDilog = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button positive = exitDilog.findViewById(R.id.id_exit_pos_btm);
            Button negative = exitDilog.findViewById(R.id.id_exit_neg_btm);
            TextView review = exitDilog.findViewById(R.id.bt_review);
            TextView title = exitDilog.findViewById(R.id.id_exit_title);
            TextView message = exitDilog.findViewById(R.id.id_exit_message);
            TemplateView template = exitDilog.findViewById(R.id.my_template);
            // The third button is labelled Stop and finishes the activity.
            review.setText("Stop");
            // The ad template stays hidden unless an ad has finished loading.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            alertDialog.setView(exitDilog);
            AlertDialog dialog = alertDialog.create();
            // Taps outside the dialog do not close it, so the choice is made with its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positive sends the user to the home screen without touching the player, so
                    // the stream keeps playing in the background, and the player layout is
                    // restored for a later return.
                    Intent HomeIntent = new Intent(Intent.ACTION_MAIN);
                    HomeIntent.addCategory(Intent.CATEGORY_HOME);
                    HomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(HomeIntent);
                    ContolerView();
                    // Each button destroys the ad after it was shown, and no new ad is requested
                    // here, so a later dialog shows no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Stop finishes the activity, which leads to onDestroy releasing the player.
                    getActivity().finish();
                    dialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(),
                    "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Each press, in either branch, restarts the three-second window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // The ad arrives later; if the activity has gone by then, the ad is
                        // destroyed instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            ad.destroy();
                            return;
                        }
                        // A newer ad replaces and frees any earlier one, so the field holds at
                        // most one.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = ad;
                    }
                });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the station list in place of the player and schedules a restore after 2 * 60000 =
     * 120000 ms; this method also runs on a single back press.
     */
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
        PlayLayout.setVisibility(GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(GONE);
        fv_fvlsticn_rdolsticn.setVisibility(GONE);
        waveView.setVisibility(GONE);
        contoler.setVisibility(VISIBLE);
        EqRelative.setVisibility(GONE);

        // Canceling the old Timer first leaves only this overlay's restore pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // The timer runs on its own thread, so it checks that the fragment
                               // is visible and then moves the view changes onto the UI thread.
                               if (isVisible()) {
                                   getActivity().runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           PlayLayout.setVisibility(VISIBLE);
                                           getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
                                           getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
                                           getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                                           fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                                           contoler.setVisibility(View.GONE);
                                       }
                                   });
                               }
                           }
                       }
                , 2 * 60000);
    }

    /**
     * Same pattern as MoreRadios for the favorites panel: hide the player, show the panel, restore
     * after two minutes; unlike MoreRadios, it does not touch EqRelative.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(GONE);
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
                                           PlayLayout.setVisibility(VISIBLE);
                                           getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
                                           getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
                                           getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
                                           fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                                           contoler.setVisibility(GONE);
                                       }
                                   });
                               }
                           }
                       }
                , 2 * 60000);
    }
    /**
     * Shows the equalizer panel in place of the player with the same two-minute restore; the
     * restore hides the panel but leaves isEqDailog and the equalizer fragment as they are.
     */
    private void EqualizerVisible() {
        EqRelative.setVisibility(VISIBLE);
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
                                           PlayLayout.setVisibility(VISIBLE);
                                           EqRelative.setVisibility(GONE);
                                           getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
                                           getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
                                           getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
                                           fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                                           contoler.setVisibility(GONE);
                                       }
                                   });
                               }
                           }
                       }
                , 2 * 60000);
    }


    /**
     * Restores the player layout at once and cancels any pending restore; it hides the equalizer
     * panel but does not swap the equalizer fragment out or change isEqDailog.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
    }
}
