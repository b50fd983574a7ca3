/*
 * Plays one internet radio station in a fragment and keeps its screen in step with the stream.
 * onCreateView builds an ExoPlayer for the station URL and starts it muted. The
 * Player.EventListener callbacks drive the rest: onTracksChanged enables the controls and unmutes,
 * and onPlayerError prepares the same source again and shows a red status. Pause is only a mute,
 * so the stream keeps downloading. The play tap, a ringing call and the isPaused flag all share
 * that mute state. Opening the station list, favorites or equalizer hides the player layout, and a
 * shared two-minute Timer brings it back unless ContolerView does so first.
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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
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
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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
 * Registers itself as the player's listener in onCreateView and answers the host activity's back
 * presses through IOnBackPressed.
 */
public class Himal_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    WaveView waveView;
    /**
     * Built in onCreateView. The forward, backward and refresh taps and onDestroy stop, release
     * and null it, so later code must not assume it is still present.
     */
    private SimpleExoPlayer player;
    Button play;
    ImageView icon;
    TextView Ready_to_Play;
    RelativeLayout contoler, PlayLayout, progressbar, fv_fvlsticn_rdolsticn;
    RelativeLayout refresh;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * Holds the one pending two-minute restore of the player layout. MoreRadios, Favorites and
     * EqualizerVisible cancel the old Timer and create a new one each time, because a cancelled
     * Timer cannot schedule again.
     */
    Timer timer;
    /**
     * Time in milliseconds of the last back press, starting at 0. onBackPressed compares it with
     * the current time to tell a double press within three seconds.
     */
    private long BackPressedTime;
    /**
     * Kept so that onPlayerError and onResume can hand the same source back to prepare.
     */
    private MediaSource mediaSource;
    ProgressBar progressbar1;
    /**
     * Holds at most one loaded native ad, shown in the exit dialog. Every path that drops it calls
     * destroy first.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout radio_list_icon, favorite_list_icn;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    /**
     * True while the equalizer fragment, rather than the blank fragment, fills the
     * EqualizerFragment container.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false. The first tap of waveSwitch sets it and shows the wave, and the next tap hides
     * it again.
     */
    private Boolean iswave_switch = false;
    ImageView waveSwitch;

    RelativeLayout fav_btn_layout;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;

    /**
     * Primary key of this station in the favorites database, used both to look up the heart state
     * and to add or remove the entry.
     */
    int id = 126;
    /**
     * Loaded into the station icon by Picasso and stored with the favorite entry together with
     * RADIO_NAME.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-TfrE7491WYk/XZHhuZyMxVI/AAAAAAAAK3E/06_a9ARV6as-0YmRAvr_PqnaDUwMdtDGwCLcBGAsYHQ/s1600/ftu.png";
    String RADIO_NAME = "Himal Radio";


    /**
     * Wires every control and then builds and prepares the player, so audio can start before the
     * view is attached. The player is not ready for use until onTracksChanged runs. Connectivity,
     * call-state and favorite setup follow the player, and the inflated root is returned last.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = root.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = root.findViewById(R.id.favorite_list_icn);
        radio_list_icon = root.findViewById(R.id.radio_list_icon);
        contoler = root.findViewById(R.id.controler);
        PlayLayout = root.findViewById(R.id.PlayLayout);
        play = root.findViewById(R.id.play);
        // Stays disabled until onTracksChanged, so the play listener never touches a player whose
        // stream has not produced tracks.
        play.setEnabled(false);
        progressbar = root.findViewById(R.id.progress);
        Ready_to_Play = root.findViewById(R.id.Ready_to_Play);
        refresh = root.findViewById(R.id.refresh);
        icon = root.findViewById(R.id.icon);
        waveView = root.findViewById(R.id.wave);
        arcSeekBar = root.findViewById(R.id.arcseek);
        Eq_Btn = root.findViewById(R.id.eq_btn);
        EqRelative = root.findViewById(R.id.EqRelative);
        eq_back_arrow = root.findViewById(R.id.eq_back_arrow);
        progressbar1 = root.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range equals the music stream's volume steps. For example, with a maximum of
        // 15 the arc runs from 0 to 15, and its position is used directly as the volume index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume((AudioManager.STREAM_MUSIC)));
        Animation animationnn = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animationnn);

        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);


        // Flag 0 tells AudioManager to change the music volume without showing the system volume
        // panel.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        // Puts the favorites list fragment into its container and then calls Favorites to reveal
        // that container and start the two-minute restore timer.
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
        // Fills the equalizer container with a blank fragment at start, so the first Eq tap takes
        // the show branch.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the blank fragment and a new equalizer fragment. Each show
                // builds a fresh equalizer instead of reusing the previous one.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment fr = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's current audio session id. The Eq
                    // button only becomes visible in onTracksChanged, after the player exists.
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
        waveSwitch = root.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the wave's visibility. Its animation is started and paused
                // separately by the play state.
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
                // A volume of exactly 0 is the paused state. Unmuting restarts the title metadata,
                // the wave and the rotating icon. Muting stops them and shows the play icon, but
                // the player keeps streaming.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);

                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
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
        // The forward and backward views belong to the activity, so this listener replaces
        // whatever listener they had before. Each handler releases this player before swapping in
        // the neighbouring station with its slide animation.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new India_Beat_Fragment();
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
                fr = new Bolly_Beatz_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        // Commits a fresh instance of this fragment, which builds its own player in onCreateView,
        // and then releases the current player.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Himal_Radio_Fragment();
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
                ContolerView();
            }
        });
        // The native ad for the exit dialog is requested only after the ads SDK reports that
        // initialization has finished.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        RenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelection = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelection);
        LoadControl loadControl = new DefaultLoadControl();
        // Built from the default renderers, an adaptive track selector and the default load
        // control. Registering this fragment as listener is what routes track changes and errors
        // to the callbacks below.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // A progressive extractor source for the station's stream URL. The same URL is given to
        // the metadata manager separately.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://streaming.webhostnepal.com/8020/stream"), defaultDataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Playback starts as soon as the source is ready, but at volume 0, so nothing is audible
        // until onTracksChanged unmutes it.
        player.setPlayWhenReady(true);
        player.setVolume(0);
        Uri streamLink = Uri.parse("https://streaming.webhostnepal.com/8020/stream");
        // Only stream titles are used. Header callbacks are ignored, and the manager is started
        // and stopped together with the mute state.
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Shows the title twice, separated by a long run of spaces.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        AudiostreamMetadataManager
                .getInstance()
                .setUri(streamLink)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only changes the label to the failure text in red. The player has already been prepared
        // and keeps trying.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // A ringing call mutes exactly as a pause tap does and sets isPaused. Nothing unmutes when
        // the call ends, so the user has to tap play.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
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

        // Registered for call state here and unregistered with LISTEN_NONE in onDestroy.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }



        /******************************Favorite BTN*********************************************/
        fav_btn = root.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the lookups below and the add and delete calls run
        // synchronously on the UI thread. onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // isFavorite returning 1 means this station's id is stored, and any other value shows the
        // empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = root.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                // The heart icon and the stored row are switched together on each tap, based on a
                // fresh lookup, so a double tap adds the row and then removes it.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // Removal passes an entity rebuilt with the same id, name and image, not one
                    // read from the database.
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return root;
    }

    /**
     * Reports whether a Wi-Fi, mobile, Ethernet or VPN network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        // With no ConnectivityManager, activeNetwork stays null and the method returns false.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // Returns true only when the active network is connected or connecting and either it is
        // Ethernet or a VPN, or Wi-Fi or mobile is too. An active network of any other type, with
        // both of those down, returns false.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mActiveNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mActiveNetwork == null || !mActiveNetwork.isConnectedOrConnecting()) && (networkInfo == null || !networkInfo.isConnectedOrConnecting())
                    && activeNetwork.getType() != ConnectivityManager.TYPE_ETHERNET && activeNetwork.getType() != ConnectivityManager.TYPE_VPN) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * This is the signal that the stream has loaded. Until it fires, play stays disabled and the
     * equalizer button hidden. It puts the UI into the playing state and unmutes, so a stream that
     * recovers after onPlayerError resumes audibly on its own unless the user had paused.
     */
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track group array returns at once and leaves the progress bar, the disabled
        // play button and the hidden Eq button as they were.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave is sized again from the current display metrics each time tracks arrive.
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
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    public void onLoadingChanged(boolean isLoading) {
    }

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    public void onRepeatModeChanged(int repeatMode) {
    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Prepares the same source again right away, so a failing stream keeps retrying. Meanwhile
     * play is blocked, Eq is hidden and the wave paused, and onTracksChanged restores them when
     * tracks come back.
     */
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // Without a network the progress bar stays visible with the failure text. With a network
        // the station is reported offline and the progress bar is hidden.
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

    public void onPositionDiscontinuity(int reason) {
    }

    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    public void onSeekProcessed() {
    }

    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * onCreateView sets play-when-ready, so normally only the wave is restarted, and only when the
     * volume is not 0. If play-when-ready is found cleared, the same source is prepared again
     * instead.
     */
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
     * Releases the player, the timer, the call listener, the metadata manager, the database and
     * the ad. Each step checks for null where the field can be missing, since the player may
     * already have been released by a navigation tap.
     */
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
        // Unregisters the same listener object that was registered in onCreateView, so call
        // changes stop reaching this fragment.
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
     * A first press shows a toast and opens the station list through MoreRadios. A second press
     * within three seconds opens the exit dialog. It always returns false.
     */
    @Override
    public boolean onBackPressed() {
        // Worked example: BackPressedTime starts at 0, so a press at 10000 ms fails 0 + 3000 >
        // 10000 and goes to MoreRadios. A press at 12000 then passes 13000 > 12000 and shows the
        // dialog. A press at 14000 would show the toast again.
        if (this.BackPressedTime + 3000 > System.currentTimeMillis()) {
            // A press can only reach this branch after an earlier press ran MoreRadios, which
            // always assigns timer, so it is not null here.
            timer.cancel();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.exit_dialog_box, null);
            final Button ok_btn = view.findViewById(R.id.id_exit_pos_btm);
            final Button cancel_btn = view.findViewById(R.id.id_exit_neg_btm);
            TextView review_btn = view.findViewById(R.id.bt_review);
            TextView tv = view.findViewById(R.id.id_exit_title);
            TextView meg = view.findViewById(R.id.id_exit_message);
            TemplateView templateView = view.findViewById(R.id.my_template);
            review_btn.setText("Stop");
            templateView.setVisibility(View.GONE);
            // The ad template stays hidden unless an ad has been loaded, and the dialog works the
            // same either way.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setVisibility(View.VISIBLE);
                templateView.setStyles(styles);
                templateView.setNativeAd(mNativeAd);
            }
            tv.setText(R.string.app_name);
            meg.setText(R.string.Background_play_massage);
            builder.setView(view);
            final android.app.AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Sends the user to the home screen and leaves the player running. The layout is
            // restored and the ad destroyed before the dialog closes.
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // Labelled Stop, this button finishes the activity, which ends playback through the
            // fragment's destroy path.
            review_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // Recorded on every press, so three seconds are measured from the most recent press,
        // whichever branch it took.
        this.BackPressedTime = System.currentTimeMillis();
        // Returning false tells the host that this fragment did not consume the press.
        return false;
    }

    /**
     * Loads one native ad for the exit dialog. Each loaded ad replaces the one held in mNativeAd.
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
                        // The previous ad is destroyed before it is replaced, so only one ad is
                        // ever held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        // A failed load does nothing, so mNativeAd keeps whatever it held and the dialog hides the
        // template when it is null.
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
     * Shows the activity's station list and hides the player, wave and equalizer. It then
     * schedules a restore after 2 * 60 * 1000 = 120000 ms.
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
        // Cancelling the old timer first means several taps leave only the last restore pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on the Timer's background thread, so the view changes are posted to the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The restore is skipped when the fragment is no longer visible, for example after
                // another station has replaced it.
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
        }, 2 * 60 * 1000);

    }

    /**
     * Same flow as MoreRadios, but it reveals the favorites container instead and leaves
     * EqRelative untouched. The restore also comes after 120000 ms.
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
        }, 2 * 60 * 1000);

    }

    /**
     * Shows the equalizer panel and hides the rest. Its timer also hides EqRelative when it
     * restores the player, which the other two restores do not do.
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
        }, 2 * 60 * 1000);

    }

    /**
     * Restores the player layout at once and cancels any pending restore. It is called from the
     * controller bar, the equalizer back arrow and the exit dialog.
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
