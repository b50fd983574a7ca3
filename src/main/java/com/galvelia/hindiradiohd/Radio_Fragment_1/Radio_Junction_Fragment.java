/*
 * Plays one fixed internet radio stream with ExoPlayer and runs the station screen around it.
 * onCreateView builds the views, creates and prepares the player muted, and wires the buttons.
 * Play, pause and incoming calls only change the player's volume between 0 and 1, and isPaused
 * records that choice. The player callbacks turn loading into a "ready" or "failed" display:
 * onTracksChanged unmutes, and onPlayerError re-prepares the same media source. A shared Timer
 * returns the station-list, favorites and equalizer panels to the player layout after two minutes.
 * onDestroy releases the player, the call listener, the metadata manager, the favorites database
 * and the native ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sound_Asia_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own player's events and handles back presses through IOnBackPressed. The views,
 * the player, the timer and the native ad are all fields, so the click handlers, player callbacks
 * and timer tasks share one state.
 */
public class Radio_Junction_Fragment  extends Fragment  implements Player.EventListener , IOnBackPressed  {
    /**
     * Created in onCreateView, and set to null after stop and release by the neighbour and refresh
     * buttons and by onDestroy.
     */
    private SimpleExoPlayer player;
    WaveView waveView;
    Button play,eq_back_arrow;
    /**
     * Kept so that onPlayerError and onResume can prepare the same source again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    RelativeLayout progressbar, radio_list_icon, favorite_list_icn, PlayLayout,refresh, contoler, fv_fvlsticn_rdolsticn ,fav_btn_layout;
    TextView Ready_to_Play;
    ImageView icon, waveSwitch ,fav_btn;
    /**
     * Only drives the wave view toggle. The first tap makes the wave visible whatever the layout
     * set, because the flag starts false.
     */
    private Boolean iswave_switch = false;
    FragmentManager fm;
    /**
     * fm, fr and ft are shared scratch fields that each click handler overwrites before it commits
     * its own transaction.
     */
    Fragment fr;
    FragmentTransaction ft;
    RelativeLayout Eq_Btn , EqRelative;
    /**
     * True while the equalizer fragment fills the EqualizerFragment container, and false while the
     * blank fragment fills it.
     */
    private Boolean isEqDailog = false;
    /**
     * The single pending two-minute return to the player layout. MoreRadios, Favorites and
     * EqualizerVisible each cancel the old Timer and assign a new one. ContolerView and onDestroy
     * only cancel it.
     */
    Timer timer;
    Equalizer_Fragment equalizerFragment;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so 0 + 3000 is far below the
     * current time and the first press always takes the toast branch.
     */
    private long BackPressedTime;
    /**
     * Holds at most one loaded ad. A newer ad replaces it, and it is destroyed by every
     * exit-dialog button and by onDestroy.
     */
    NativeAd mNativeAd;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    /**
     * Key of this station's row in the favorites table. It is used for the lookup at startup and
     * for add and delete on each tap.
     */
    int id = 35;
    /**
     * Shown in the station icon through Picasso and stored as the favorite row's image.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-A61hOCDxmXY/X46dqkB3hYI/AAAAAAAAL1c/Vdtb65u18dI3QjUHJF1cs8vkvBec6rGsgCLcBGAsYHQ/s500/d.png";
    /**
     * Used as the activity title, as the ready text and as the favorite row's name. The leading
     * space is part of the value.
     */
    String RADIO_NAME = " Radio Junction";
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * Builds the whole station screen. It binds the views, puts a blank fragment into the
     * equalizer slot and starts ads initialization. It then creates the player muted, sets up
     * stream metadata, registers for call state and reads the favorite state. Until
     * onTracksChanged reports tracks, play stays disabled and the spinner stays visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.radio_home_fragment, container, false);
        // The same address feeds both the player's media source and the metadata manager, so both
        // read the same stream.
        final String AUDIO_URL = "http://stream.zeno.fm/ba5fvaxer2zuv";
        fv_fvlsticn_rdolsticn = root.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = root.findViewById(R.id.favorite_list_icn);
        radio_list_icon = root.findViewById(R.id.radio_list_icon);
        contoler = root.findViewById(R.id.controler);
        PlayLayout=root.findViewById(R.id.PlayLayout);
        play =  root.findViewById(R.id.play);
        // Enabled by onTracksChanged. Until then a tap cannot toggle volume on a stream that has
        // not produced tracks.
        play.setEnabled(false);
        progressbar =root.findViewById(R.id.progress);
        Ready_to_Play = root.findViewById(R.id.Ready_to_Play);
        refresh =root.findViewById(R.id.refresh);
        icon = root.findViewById(R.id.icon);
        waveView=root.findViewById(R.id.wave);
        arcSeekBar = root.findViewById(R.id.arcseek);
        Eq_Btn = root.findViewById(R.id.eq_btn);
        EqRelative = root.findViewById(R.id.EqRelative);
        eq_back_arrow=root.findViewById(R.id.eq_back_arrow);
        progressbar1 =root.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range maps one to one onto the STREAM_MUSIC volume index. With a maximum of 15
        // the arc runs from 0 to 15 and starts at the current index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation1);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the system music volume without showing the system volume
                // panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favorite list fragment goes into its own container. Favorites() then
                // switches the panels so that container becomes visible.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform FragmentManager, which is separate from the support
                // manager that runs the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // The equalizer slot starts empty, which matches isEqDailog starting false.
        final Radio_BlankFragment radio_blankFragement = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragement);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        this.Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second tap: the equalizer is swapped back out for a blank fragment and the flag
                // is cleared, so the next tap builds a fresh equalizer.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                    return;
                }
                isEqDailog = true;
                // The equalizer is bound to the player's audio session id so that it acts on this
                // player's output.
                equalizerFragment = Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F")).setAudioSessionId(player.getAudioSessionId()).build();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.EqualizerFragment, equalizerFragment);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Shows the equalizer panel and starts the two-minute return to the player layout.
                EqualizerVisible();
            }
        });
        // The back arrow goes straight to the player layout and cancels any pending return.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });
        getActivity().setTitle(RADIO_NAME);
        // Starting layout: the player panel is shown and the station-list and favorites panels are
        // hidden.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = root.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between INVISIBLE and VISIBLE, so the wave keeps its space in the layout
                // while hidden.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                    return;
                }
                iswave_switch = true;
                waveView.setVisibility(View.VISIBLE);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 is the paused state. The player keeps its playWhenReady, so a tap only
                // mutes or unmutes the live stream. For example, a tap at 1.0 sets 0.0 and
                // isPaused true, and the next tap sets 1.0 and isPaused false.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while the stream is audible, and the pause branch
                    // below stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation1);
                    play.setBackgroundResource(R.drawable.pause_ic);
                    return;
                }
                player.setVolume(0.0f);
                isPaused = true;
                AudiostreamMetadataManager.getInstance().stop();
                play.setBackgroundResource(R.drawable.play_ic);
                waveView.speechPaused();
                Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                icon.startAnimation(animation2);
            }
        });

        // The listener is set on a view owned by the activity, so it replaces any listener set on
        // that view before. The player is released first, so this station stops before the next
        // fragment takes the container.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Sound_Asia_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Enter and exit animations for moving forward. The backward button uses the
                // mirrored pair.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new _5_Rivers_Radio_Fragment();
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
                // Refresh replaces this fragment with a new instance that builds its own player.
                // commit only schedules the transaction, so the old player is released here before
                // the new one is created.
                fr = new Radio_Junction_Fragment();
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
            public void onClick(final View view) {
                ContolerView();
            }
        });
        // The native ad is requested only after the ads SDK reports that initialization is
        // complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // The player is built with default renderers, adaptive track selection over a bandwidth
        // meter, and the default load control.
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, new DefaultLoadControl());
        // Registering this fragment routes onTracksChanged and onPlayerError back into the screen
        // logic below.
        player.addListener(this);
        // The second argument is the user agent string sent with the stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory1 = new DefaultExtractorsFactory();
        Handler handler1 = new Handler();
        // A progressive extractor source for the single stream address. The handler is passed with
        // a null event listener, so no source events are reported.
        this.mediaSource = new ExtractorMediaSource(Uri.parse(AUDIO_URL), dataSourceFactory, extractorsFactory1, handler1, null);
        player.prepare(this.mediaSource);
        // Starts muted; sound is turned on once the tracks are ready
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);
        Uri uri = Uri.parse(AUDIO_URL);
        // The metadata manager is a shared singleton. It is configured here with the URI, listener
        // and user agent, but it is only started by an unmute.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> icyHeaders, List<String> icyType, List<String> icyGenre, List<String> icyUserAgent, List<String> icyUrl) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The stream title is written twice with a long run of spaces between the copies.
                // Header callbacks are ignored.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }
        }).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Checked once at startup. The message appears, but the spinner stays visible because the
        // player keeps loading.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // An incoming call mutes the player the same way the pause button does. Sound is
                // not restored when the call ends.
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation2);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // A null TelephonyManager skips registration, and onDestroy checks for null the same way
        // before unregistering.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn = root.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so the favorite lookup here and the add or delete on
        // each tap run on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means the station is already stored. Any other value shows the empty
        // heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = root.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh row with this station's id, image and name is built on each tap. The
                // database is read again before choosing add or delete, so the icon and toast
                // follow the stored state rather than the icon.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
                else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return root;
    }
    /**
     * True only when there is an active network and either it is Ethernet or a VPN, or the Wi-Fi
     * or mobile network itself is connected or connecting. A null ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {
        // A missing ConnectivityManager leaves activeNetwork null, so the method returns false
        // without touching cm again.
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // An active network alone is not enough. Either the Wi-Fi or mobile network must
            // itself be connected or connecting, or the active type must be Ethernet or VPN. An
            // active network of any other type with Wi-Fi and mobile both down returns false.
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                    || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        } else {
            return false;
        }
    }
    /**
     * Player.EventListener callbacks that this screen does not use are left empty.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Fires once the stream's tracks are known and is treated as "station ready". It enables play,
     * shows the equalizer button and unmutes. Every call with tracks sets volume to 1.0 and
     * restarts the metadata manager, unless the play button or a call had muted it.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // An empty group array carries no tracks, so the loading display is left unchanged.
        if (trackGroupArray.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is set up again from the current display metrics on every call that has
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
        // Not paused: the icon rotates, the pause icon shows and the volume goes to 1.0. Wave
        // animation and metadata polling resume with sound.
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation1);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }
    /**
     * Loading, state, repeat and shuffle changes are not used. onResume and onPlayerError do their
     * own handling instead.
     */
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
     * Re-prepares the same media source straight away, so a failed stream keeps retrying. Play
     * stays disabled until onTracksChanged gets tracks. The message is the connectivity one when
     * isConnected is false, otherwise the offline one.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source object is prepared again. Tracks arriving later re-enter
        // onTracksChanged, which unmutes unless isPaused is set.
        player.prepare(mediaSource);
        // The spinner is shown first. The offline branch hides it again, while the connectivity
        // branch returns with it still visible.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        // The zoom-out animation on the icon marks the failed state until tracks arrive.
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation1);
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
            return;
        }
        Ready_to_Play.setText(getString(R.string.Station_Offline));
        Ready_to_Play.setVisibility(View.VISIBLE);
        Ready_to_Play.setTextColor(Color.RED);
        progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Position, playback parameter and seek callbacks do not apply to this live stream and are
     * left empty.
     */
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
     * With playWhenReady set, the wave restarts only if the stream is audible. A muted, paused
     * stream keeps its wave paused. Without playWhenReady, the saved source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
            return;
        }
        player.prepare(mediaSource);
    }
    /**
     * Teardown releases the player before the views are touched. It then cancels the timer,
     * unregisters the call listener with LISTEN_NONE, stops metadata polling, closes the database
     * and destroys any held ad.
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
     * Two presses within 3000 ms open the exit dialog. For example, a first press at time 10000
     * with the stored time 0 shows the toast and the station list and stores 10000. A second press
     * at 12000 passes 13000 > 12000 and opens the dialog. The method always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (this.BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press ran MoreRadios, which assigned timer, so the list's two-minute
            // return is cancelled while the dialog is open.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view1 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button btnpos = view1.findViewById(R.id.id_exit_pos_btm);
            Button btnneg = view1.findViewById(R.id.id_exit_neg_btm);
            TextView Review = view1.findViewById(R.id.bt_review);
            TextView title = view1.findViewById(R.id.id_exit_title);
            TextView message = view1.findViewById(R.id.id_exit_message);
            TemplateView templateView = view1.findViewById(R.id.my_template);
            // The third button is labelled "Stop" and finishes the activity.
            Review.setText("Stop");
            // The ad template stays hidden unless an ad has been loaded.
            templateView.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(view1);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not dismiss it, so it closes only through its three
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            btnpos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Brings up the home screen without finishing the activity, so this fragment
                    // and its player are not torn down here. The layout is reset to the player
                    // view before the dialog closes.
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
            // Only dismisses the dialog. Once the ad is destroyed, mNativeAd stays null until
            // loadNativeAd runs again, and the only caller is the ads initialization callback in
            // onCreateView.
            btnneg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            Review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads on to this fragment's onDestroy teardown.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on every press, including the one that opened the dialog, so the 3000 ms window
        // always counts from the latest press.
        this.BackPressedTime = System.currentTimeMillis();
        return false;
    }
    /**
     * Requests one native ad for the unit id held in the string resources. The result is held in
     * mNativeAd for the exit dialog.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed at once and never
                // stored.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Any older ad is destroyed before the new one replaces it, so only one ad is held
                // at a time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // A failed load is ignored. mNativeAd keeps its earlier value, possibly null, and the
            // dialog then hides the template.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the station-list panel with the controller bar and hides the player, favorites,
     * equalizer and wave views. After two minutes it goes back to the player layout unless another
     * panel switch cancels the timer first.
     */
    private void MoreRadios()  {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // The previous Timer is cancelled before a new one replaces it. After 120000 ms (2 minutes)
        // the task returns to the player layout.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. The check skips the return when the
                // fragment is no longer visible, and the view changes are posted to the UI thread.
                if (isVisible())
                {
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
     * Same pattern as MoreRadios for the favorites panel. The EqRelative panel is not touched
     * here, and the same two-minute timer leads back to the player layout.
     */
    private void Favorites()  {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);;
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
                if (isVisible())
                {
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
     * Shows the equalizer panel over a hidden player layout. The timed return also hides the
     * equalizer panel, while the equalizer fragment itself stays in its container with isEqDailog
     * still true.
     */
    private void EqualizerVisible()  {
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
                if (isVisible())
                {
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
     * Restores the player layout at once and cancels any pending return without scheduling a new
     * one. It is called by the controller bar, the equalizer back arrow and the exit dialog's home
     * button.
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
