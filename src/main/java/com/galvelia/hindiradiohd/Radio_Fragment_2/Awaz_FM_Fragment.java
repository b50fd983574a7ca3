/*
 * One radio station's player screen. onCreateView wires the views, then builds an ExoPlayer that
 * prepares the MP3 stream at once and plays it at volume 0. onTracksChanged unmutes the stream and
 * enables the controls once audio is available. onPlayerError re-prepares the stream and shows a
 * no-internet or station-offline message. The play button only toggles the player volume, and the
 * metadata reader is started and stopped alongside it. The more-radios, favorites and equalizer
 * panels hide the player layout, and a shared Timer brings it back after two minutes unless
 * ContolerView restores it first; onDestroy releases the player, listener, database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Oye_India_FM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own ExoPlayer listener, where only onTracksChanged and onPlayerError do any work,
 * and as the activity's back-press handler.
 */
public class Awaz_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Key of this station in the favorites table. isFavorite counts rows with it, and the favorite
     * toggle writes or deletes an entry built with it.
     */
    int id = 24;
    /**
     * Loaded into icon by Picasso and stored as the image of the favorites entry.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-AvrOXByiwLU/XHLgLXoUgNI/AAAAAAAAJ74/zar16LfMCTcGDXG3cVoiePmUbDADnAvXwCLcBGAs/s1600/fop.png";
    /**
     * Used as the activity title, as the ticker text when no stream title has arrived, and as the
     * favorite entry's name.
     */
    String RADIO_NAME = "Awaz FM";
    /**
     * fm, ft and fr are overwritten by every handler that runs a transaction. They carry nothing
     * from one transaction to the next.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    /**
     * One timer shared by MoreRadios, Favorites and EqualizerVisible. Each cancels the previous
     * one before scheduling, so at most one pending two-minute restore exists. A cancelled
     * java.util.Timer cannot schedule again, which is why each caller creates a new one.
     */
    Timer timer;
    /**
     * Registered for call-state changes in onCreateView and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout refresh, contoler, PlayLayout, favorite_list_icn, radio_list_icon,fav_btn_layout,fv_fvlsticn_rdolsticn;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always lands
     * in the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    ImageView fav_btn,waveSwitch;
    Button play,eq_back_arrow;
    RelativeLayout progressbar;
    ProgressBar progressbar1;
    TextView Ready_to_Play;
    ImageView icon;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase;
    /**
     * True while the equalizer fragment occupies the EqualizerFragment container and false while
     * the blank fragment does. Eq_Btn flips it.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false, so the first tap on waveSwitch makes the wave visible. Only visibility is tied
     * to it, not the wave's animation.
     */
    private Boolean iswave_switch=false;
    /**
     * Latest loaded native ad, shown in the exit dialog. It is destroyed when replaced, when any
     * dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Created in onCreateView. It is set to null after release when leaving via forward, backward
     * or refresh, and in onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can re-prepare the same stream without rebuilding it.
     */
    private MediaSource mediaSource;

    public Awaz_FM_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged, so a tap cannot toggle the volume before the
        // stream has produced tracks.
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
        // The arc covers 0 to the music stream's maximum and starts at the current level. For
        // example, a maximum of 15 and a current level of 7 place the arc at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progress_rotate);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Sets the device music volume, which is separate from the player volume used for
                // play and pause. Flag 0 suppresses the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its container, then Favorites() switches the
                // visible panel and starts the auto-return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });

        // Begins with the blank fragment in the equalizer container, matching isEqDailog being
        // false.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The closing branch swaps the blank fragment back in but leaves the panel
                // visibility as it is.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // A new equalizer is built on every open and bound to the player's current
                    // audio session, so player must be non-null here.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute auto-return.
                    EqualizerVisible();
                }
            }
        });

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

        // Activity-level containers: the more-radios and favorites containers are hidden, and the
        // empty play placeholder is shown alongside this screen.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch= v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only visibility changes here; speechStarted and speechPaused elsewhere decide
                // whether the wave animates.
                if (iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and pause toggle the volume between 0 and 1 while the stream keeps loading.
                // Resuming therefore plays the live position straight away without re-preparing.
                // The volume is the button's play/pause state; any value other than 0 counts as
                // playing.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader is started on play and stopped on pause, so the ticker
                    // is fed by stream titles only while the stream is audible.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView. speechStarted();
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



        // The player is released before switching stations, so this stream stops before the next
        // station's fragment builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward leads to Oye_India_FM_Fragment with a right-to-left slide; backward
                // leads to Radio_SBS_FM_Fragment with the mirrored slide.
                fr = new Oye_India_FM_Fragment();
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
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_SBS_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Replaces this screen with a fresh instance that builds a new player and stream. Because
        // commit is asynchronous, the old player is released here before the new fragment's view
        // is created.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Awaz_FM_Fragment();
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


        // Tapping the controller bar returns to the player view at once and cancels the
        // auto-return timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });


        // The native ad is requested only after the ads SDK reports initialization, which can
        // arrive after this fragment is gone; loadNativeAd guards that case.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Default renderers, adaptive track selection driven by a bandwidth meter, and default
        // buffering limits.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackselectionfactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackselectionfactory), new DefaultLoadControl());
        player.addListener(this);
        // The string passed here is the user agent the data source sends with stream requests.
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The handler and null listener mean the source reports no load events to this class;
        // errors reach onPlayerError through the player listener.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://icecast.commedia.org.uk:8000/awaz.mp3"), factory, extractorsFactory, handler, null);
        // Prepares with playWhenReady true but volume 0, so the stream buffers and plays silently
        // until onTracksChanged sets volume 1.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

	
	
        // The metadata manager reads stream titles separately from ExoPlayer, so it is given the
        // same URI.
        Uri uri = Uri.parse("http://icecast.commedia.org.uk:8000/awaz.mp3");
        OnNewMetadataListener myListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String name, List<String> genre, List<String> metaint, List<String> private1, List<String> pub, List<String> url) {

            }
        };
        // The manager is a singleton configured here but not started. It is started by
        // onTracksChanged or a play tap, and stopped by pause, ringing and onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(myListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Early notice before any playback attempt; onPlayerError rewrites this message when the
        // stream itself fails.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing mutes playback. Answering or ending the call leaves it muted, and
                // the user must tap play to resume.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // The null check covers calls arriving after a station switch has released the
                    // player but before this listener is unregistered.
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
        // No call-state muting is set up when the telephony service is unavailable.
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Database
        fav_btn = v.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, delete and addData are all called
        // from UI click handlers and onCreateView.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // A count of 1 marks the station as a favorite; any other count shows the empty heart.
        int count = favoriteDatabase.favoriteDao().isFavorite(id);
        if (count == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database is queried again on every tap instead of relying on the icon, so
                // the toggle follows the stored state even if it changed elsewhere.
                int count = favoriteDatabase.favoriteDao().isFavorite(id);
                if (count == 1) {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return v;
    }


    /**
     * Returns true only when there is an active connected or connecting network and either it is
     * Ethernet or a VPN, or the Wi-Fi or the mobile network is connected or connecting. A missing
     * connectivity service gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays null when the connectivity service is missing, which falls through to false.
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // && binds tighter than ||, so the test reads as mobile connected, or Wi-Fi connected,
            // or the active network is Ethernet, or the active network is a VPN.
            if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else
                return false;
        }
        return false;
    }


    /**
     * Fires once the stream's tracks are known, which is the first point where audio can play. It
     * enables the play button (disabled in onCreateView), shows the equalizer button, unmutes and
     * only then starts the metadata reader. It runs again whenever the track set changes, and each
     * time the set has tracks it resets the screen to the playing state unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track set, such as one seen while the stream is being re-prepared, leaves the
        // current loading or error screen untouched.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized to the display metrics each time tracks arrive.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        waveView.initialize(dm);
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
        // Re-preparing right away makes every error start a new attempt. The play button stays
        // blocked until the next non-empty onTracksChanged re-enables it.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // With no network, the spinner stays visible under the Internet_Failure message. With a
        // network, the failure is blamed on the station and the spinner is hidden.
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
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the player was still set to play, only the wave animation is restarted, and only when
        // the stream is audible. Otherwise the stream is prepared again.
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

        // The player may already be null when a station switch or refresh released it earlier.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancelling stops a pending two-minute restore from touching views after the fragment is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the shared metadata singleton so it no longer delivers titles to this fragment's
        // listener.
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
        // A second press within 3000 ms opens the exit dialog. For example, presses at 10000 and
        // 12000 ms open it, since 13000 is greater than 12000, while a press at 14000 ms shows the
        // toast again. The first press's MoreRadios call creates timer, so it is non-null here in
        // that flow.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater2 = getLayoutInflater();
            View dialogView2 = inflater2.inflate(R.layout.exit_dialog_box, null);
            Button exit_pos_btm = dialogView2.findViewById(R.id.id_exit_pos_btm);
            Button exit_neg_btm = dialogView2.findViewById(R.id.id_exit_neg_btm);
            TextView review = dialogView2.findViewById(R.id.bt_review);
            TextView myMSG = dialogView2.findViewById(R.id.id_exit_title);
            TextView dec = dialogView2.findViewById(R.id.id_exit_message);
            TemplateView template = dialogView2.findViewById(R.id.my_template);

            // This button is relabelled and finishes the activity, which destroys this fragment
            // and releases the player.
            review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            myMSG.setText(R.string.app_name);
            dec.setText(R.string.Background_play_massage);
            alertDialog1.setView(dialogView2);
            final AlertDialog alertDialog = alertDialog1.create();
            // Outside taps cannot dismiss the dialog; one of its three buttons must be used.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Opens the home screen without finishing the activity and resets this screen
                    // to the controller view.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            review.setOnClickListener(new View.OnClickListener() {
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
        // Updated in both branches, so the 3000 ms window always counts from the most recent
        // press.
        BackPressedTime = System.currentTimeMillis();
        // Always returns false.
        return false;
    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));


        // A newly loaded ad replaces and destroys the previous one, so only one ad is held.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed rather than stored.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }
        });

        // Failures are ignored. mNativeAd keeps its previous value, and the exit dialog omits the
        // template when it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Switches to the more-radios panel and schedules a return to the player after two minutes.
     */
    private void MoreRadios() {
        //view Management
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // The earlier timer is cancelled first so that only this restore remains pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // 120000 ms is two minutes. The task runs on the timer's own thread, so view changes are
        // posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips the restore when the fragment is no longer visible.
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
     * Same pattern as MoreRadios, but for the favorites list container.
     */
    private void Favorites() {
        //view Management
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
     * Same pattern, with the equalizer panel shown. The restore hides EqRelative but leaves the
     * equalizer fragment in place and isEqDailog true, so the next Eq_Btn tap swaps in the blank
     * fragment.
     */
    private void EqualizerVisible() {
       //view Management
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
     * Restores the player view immediately and cancels any pending restore without scheduling
     * another. The next panel opened creates a new timer.
     */
    private void ContolerView() {
        //view Management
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
