/*
 * Plays one internet radio stream on a station screen and manages that screen's panels, favorite
 * toggle and exit dialog. onCreateView builds an ExoPlayer for the stream and prepares it muted
 * with playWhenReady set. onTracksChanged then acts as the ready signal: it unmutes, enables the
 * controls and starts stream-title polling. The play button, a ringing call and onTracksChanged
 * share isPaused, and pausing only mutes the player while the stream keeps loading. The
 * MoreRadios, Favorites and EqualizerVisible helpers swap activity-level panels by visibility, and
 * each schedules a two-minute Timer that restores the play layout; ContolerView restores it at
 * once and cancels that timer. onDestroy releases the player, unregisters the call listener, stops
 * metadata, closes the database and destroys any held ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_city_Ghazal_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Player.EventListener so the player built in onCreateView reports track changes and
 * errors here, and IOnBackPressed so the hosting activity can hand back presses to onBackPressed.
 */
public class Radio_SBS_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Kept as a field so onPlayerError and onResume can re-prepare the same stream without
     * rebuilding the source.
     */
    private MediaSource mediaSource;
    /**
     * Created in onCreateView; the forward, backward and refresh handlers and onDestroy stop it,
     * release it and set this to null.
     */
    private SimpleExoPlayer player;
    WaveView waveView;
    ImageView waveSwitch;
    /**
     * Starts false, so the first tap on the wave switch makes the wave view visible and the next
     * hides it again.
     */
    private Boolean iswave_switch = false;
    ImageView icon;
    TextView Ready_to_Play;
    Button play;
    RelativeLayout favorite_list_icn, radio_list_icon, contoler, PlayLayout, EqRelative;
    RelativeLayout refresh;
    RelativeLayout progressbar;
    ProgressBar progressbar1;
    FragmentManager fragmentManager;
    Fragment currentFragment;
    FragmentTransaction fragmentTransaction;
    NativeAd mNativeAd;
    /**
     * Holds the one pending auto-return task; each panel helper cancels it and stores a new one,
     * while ContolerView, onDestroy and the second back press only cancel it.
     */
    Timer timer;
    /**
     * Kept as a field so onDestroy can unregister the same listener instance that onCreateView
     * registered.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout fv_fvlsticn_rdolsticn, Eq_Btn;
    Button eq_back_arrow;

    /**
     * System time in milliseconds of the last back press; starts at 0, so the first press always
     * falls outside the 3000 ms window.
     */
    private long BackPressedTime;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * Built on each equalizer opening and bound to the player's current audio session.
     */
    Equalizer_Fragment equalizerFragment;

    int id = 23; //  This is a Id number of this Fragment/Radio/Station.
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-onW9im8T1q8/XHLgJPuzSpI/AAAAAAAAJ7g/1gr6lAX7S6oYet8u1e6wk8ZZtA-R_JIsACLcBGAs/s1600/KP.png"; // Image url of this Radio/Station.
    String RADIO_NAME = "Radio SBS FM"; // this is a Name of Fragment or Radio/Station
    /**
     * Opened in onCreateView and closed in onDestroy; the favorite icon and the toggle read it
     * synchronously.
     */
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container, false while the
     * blank placeholder does; the equalizer button flips it.
     */
    private Boolean isEqDailog = false;



    /**
     * Wires every control first and only then builds the player, which works because the click
     * listeners read the player only when tapped. It also registers the metadata and call
     * listeners and sets the favorite icon from the database before returning the inflated view.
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
        // Play stays disabled until onTracksChanged confirms the stream has tracks.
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


        // The arc seek bar mirrors the music stream's volume steps, so its range is 0 to the
        // device maximum (for example 0 to 15) and it starts at the current level.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(currentVolume);


        Animation progressAnimation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progressAnimation);

        //This is a loading Radio Icon By using following Fragment lines.
        Picasso.get().load(RADIO_IMAGE).into(icon);


        // Sets the system music volume directly with flags 0, so no system volume panel appears
        // while dragging.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });

        // Opens the favorites list inside the activity's Favorite_List container, then switches
        // the panels with Favorites(), which also starts the two-minute auto-return.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, currentFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                Favorites();
            }
        });


        // Places a blank fragment in the equalizer container on creation, so the container starts
        // empty and matches isEqDailog being false.
        Fragment equalizerFragments = new Radio_BlankFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragments);
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap swaps the blank fragment back in, which removes the equalizer, and
                // tells the user how to reopen it.
                if (isEqDailog){
                    isEqDailog = false;
                    Fragment equalizerFragments = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragments);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog = true;
                    // Binds the equalizer to the player's audio session id, so its bands act on
                    // this stream; this reads the live player, which exists between onCreateView
                    // and a release.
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

        // Shows the station name as the activity title and resets the activity-level panels so
        // only the play placeholder is visible.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswave_switch == true) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Play and pause only toggle the volume between 0 and 1 and never pause the player, so the
        // stream keeps buffering; a volume of exactly 0 means muted. For example, after
        // onTracksChanged sets 1.0, a tap mutes it and sets isPaused, and the next tap unmutes it
        // and clears isPaused.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (player.getVolume() == 0.0f) {

                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title polling runs only while the stream is audible; the pause branch stops
                    // it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);

                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {

                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);


                }
            }
        });

        // The forward and backward buttons belong to the activity, so each station fragment
        // overwrites these listeners. The player is released before the swap so that two stations
        // never play at once.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                currentFragment = new Awaz_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, currentFragment);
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

                currentFragment = new Radio_city_Ghazal_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, currentFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();


            }
        });

        // Replaces this fragment with a fresh instance of the same station, which rebuilds the
        // player from scratch. The commit is applied later, so the old player is released here
        // before the new one starts.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFragment = new Radio_SBS_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, currentFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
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

        // The native ad is requested only after the ads SDK reports initialization; the ad is
        // shown later in the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // The player is prepared with playWhenReady true but volume 0, so it buffers and plays
        // silently until onTracksChanged unmutes it, unless isPaused is set.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // The metadata manager below polls this same stream address for titles.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://443.sslradio.com/14/radiosbs"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);

        Uri uri = Uri.parse("https://443.sslradio.com/14/radiosbs");

        // Each new title is written twice with a long run of spaces between, so the selected,
        // scrolling label shows it repeatedly.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String pStreamUrl, List<String> pGenre, List<String> pMetrInt, List<String> pName, List<String> pNotice, List<String> pUrl) {

            }
        };

        // Configures the shared metadata singleton but does not start it; onTracksChanged or a
        // play tap starts it.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the offline message at once, before the player reports its error.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // A ringing call mutes the stream just as a pause tap does, so a later play tap or resumed
        // tracks keep it muted; other call states change nothing and the stream does not unmute
        // when the call ends.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // Some devices have no telephony service, in which case call muting is simply not
        // registered.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = view.findViewById(R.id.fav_btn);

        // Main-thread queries are allowed so the isFavorite, addData and delete calls in this
        // fragment run synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();


        // A result of 1 means this station's id is stored; any other value shows the empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }


        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        // Builds an entity from this station's id, image and name on every tap, and then adds or
        // deletes it depending on the current isFavorite result, so repeated taps alternate
        // between the two.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FavoriteList favorite = new FavoriteList();
                String radioimg = RADIO_IMAGE;
                String radioname = RADIO_NAME;
                favorite.setId(id);
                favorite.setImage(radioimg);
                favorite.setName(radioname);

                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favorite);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favorite);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }
            }
        });


        return view;
    }


    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is too. A missing ConnectivityManager or
     * no active network gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {

                // For example, an active Wi-Fi connection passes the Wi-Fi check and gives true,
                // while an active network that is neither Ethernet nor VPN, with Wi-Fi and mobile
                // both down, gives false.
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                    return true;
                else return false;
            } else return false;
        } else return false;

    }


    /**
     * Left empty, like the other listener callbacks below; only onTracksChanged and onPlayerError
     * drive this screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Used as the "stream is ready" signal. It enables play and the equalizer, unmutes, and starts
     * metadata polling. Every later track change with tracks does so too, unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track set, such as the one reported while a source is re-prepared, is ignored,
        // so the blocked state set by onPlayerError stays in place.
        if (trackGroups.length == 0) {
            return;
        }
        // These steps run even when paused, so a recovered stream always re-enables play and the
        // equalizer button.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        //show frequency
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Re-initializes the wave view with the screen metrics on every non-empty track change.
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


        // From here on the not-paused path unmutes the player and starts the visuals and title
        // polling, like the play branch of the play button.
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);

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
        // Re-prepares the same media source at once, so the player keeps retrying. The UI stays
        // blocked until the next onTracksChanged with tracks re-enables play.
        player.prepare(mediaSource);
        // Blocks play and the equalizer until tracks return, and shows the spinner while retrying.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // The message depends on connectivity. With no network, the text reads as an internet
        // failure and the spinner stays visible. With a network, the station is reported offline
        // and the spinner is hidden, although the retry still runs.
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
     * When playWhenReady is still set, this reasserts it and restarts the wave only if the stream
     * is audible, so a muted stream stays visually paused. Otherwise it re-prepares the kept media
     * source.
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
     * Releases in order the player, wave animation, pending timer, call listener, metadata
     * polling, database and held ad; each step checks for null where the field may be unset.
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
     * The first press shows a toast and the more-radios panel; a second press within 3000 ms opens
     * the exit dialog. For example, presses at t and t+2000 ms open the dialog, while presses at t
     * and t+4000 ms both show the toast. The method always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the two-minute auto-return that MoreRadios scheduled on the first press, so
            // it does not fire behind the dialog.
            timer.cancel();

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View exitview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button btnPos = exitview.findViewById(R.id.id_exit_pos_btm);
            final Button btnNeg = exitview.findViewById(R.id.id_exit_neg_btm);
            TextView Review = exitview.findViewById(R.id.bt_review);
            TextView exittitle = exitview.findViewById(R.id.id_exit_title);
            TextView exitmassage = exitview.findViewById(R.id.id_exit_message);

            TemplateView template = exitview.findViewById(R.id.my_template);
            Review.setText("Stop");
            // The ad template stays hidden unless an ad has already loaded into mNativeAd.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            exittitle.setText(R.string.app_name);
            exitmassage.setText(R.string.Background_play_massage);

            builder.setView(exitview);

            final AlertDialog alertDialog;
            alertDialog = builder.create();
            // The dialog can be closed only through its buttons, and each button destroys the
            // shown ad before closing it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // The positive button sends the user to the home screen without finishing the
            // activity, so the stream keeps playing in the background, and it resets this screen
            // to the play layout.
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent startmain = new Intent(Intent.ACTION_MAIN);
                    startmain.addCategory(Intent.CATEGORY_HOME);
                    startmain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startmain);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    alertDialog.cancel();
                }
            });

            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    alertDialog.cancel();
                }
            });
            // This button, labelled Stop, finishes the activity instead of leaving it running.
            Review.setOnClickListener(new View.OnClickListener() {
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
        // Stored after both branches, so a third press within 3000 ms of the second also opens the
        // dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // Requests a single native ad for the unit id from resources; failures are ignored and
        // leave mNativeAd unchanged.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any earlier ad before storing the new one, so only one native
                        // ad is held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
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
     * Shows the activity's more-radios panel in place of the play layout and wave, and shows the
     * controller strip so the user can return.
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

        // Each call cancels the previous Timer, then creates a new one and stores it in the field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the Timer's own thread after 120000 ms, which is two minutes. If the
        // fragment is still visible, it restores the play layout through runOnUiThread, because
        // views may be changed only on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
     * Like MoreRadios but shows the favorites panel, with the same two-minute return to the play
     * layout.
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
     * Shows the equalizer panel in place of the play layout. Its two-minute restore hides the
     * panel but leaves isEqDailog true, so the next equalizer tap removes the equalizer fragment
     * instead of opening a new one.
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
     * Returns at once to the play layout and hides every side panel and the controller strip. It
     * cancels the pending timer without scheduling a new one, so nothing fires later.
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
