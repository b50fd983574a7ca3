/*
 * Plays one internet radio stream inside the shared player screen and switches between that screen
 * and its overlay panels. onCreateView wires the views and builds an ExoPlayer that starts muted
 * with playWhenReady set, with this fragment as its listener; onTracksChanged then unmutes and
 * enables the controls, and onPlayerError prepares the same source again. A volume of 0 stands for
 * "paused": the play button, the ringing-call listener and onTracksChanged all read or write the
 * volume together with isPaused. MoreRadios, Favorites and EqualizerVisible hide the player layout
 * and schedule the one shared Timer to bring it back after two minutes, while ContolerView brings
 * it back at once. Station switches, refresh and onDestroy release the player, and onDestroy also
 * releases the call listener, metadata manager, database and ad.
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
 * Player.EventListener callbacks drive the control state from the stream, and IOnBackPressed lets
 * the host hand back presses to onBackPressed, which always returns false.
 */
public class Sitara_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Created in onCreateView and set to null once released by the forward, backward or refresh
     * handlers or by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can prepare the same stream again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    WaveView waveView;
    ImageView icon;
    Button play;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    TextView Ready_to_Play;
    RelativeLayout contoler;
    RelativeLayout PlayLayout, EqRelative;
    RelativeLayout progressbar, Eq_Btn, refresh;
    ProgressBar progressbar1;
    ImageView waveSwitch;
    RelativeLayout fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon;
    Button eq_back_arrow;
    /**
     * iswave_switch starts false, so the first waveSwitch tap makes the wave visible. isEqDailog
     * is true while the equalizer, rather than the blank fragment, occupies the EqualizerFragment
     * container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    Fragment fr;
    FragmentTransaction ft;
    FragmentManager fm;
    /**
     * Time of the previous back press in milliseconds. It is 0 until the first press, so that
     * press can never fall inside the 3000 ms window.
     */
    private long BackPressedTime;
    /**
     * Only one restore timer exists at a time. Each overlay method cancels the old one before
     * storing a new one, and ContolerView cancels it without replacing it.
     */
    Timer timer;
    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    NativeAd mNativeAd;
    /**
     * Key of this station in the favorites database. It is checked by isFavorite and set on the
     * FavoriteList row that is added or deleted.
     */
    int id = 130;  //Change as your RADIO id
    /**
     * Shown as the activity title and as the idle text of Ready_to_Play, and stored as the
     * favorite's name.
     */
    String RADIO_NAME = "Sitara FM"; // Change as your RADIO Name
    /**
     * Loaded into the icon by Picasso and stored as the favorite's image.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-RvIM-UUJNT0/XZHhsw3BBrI/AAAAAAAAK2s/g5mVyoZGJaslSyGgPRgWI3pNOeVF7QdAQCLcBGAsYHQ/s1600/ffg.png";


    public Sitara_FM_Fragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks, and onPlayerError disables it
        // again.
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
        // The arc runs from 0 to the music stream's maximum volume index and starts at the current
        // index, so its progress is used directly as a volume index. For example, with a maximum
        // of 15 the arc spans 0..15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon); //Set your RADIO image

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 changes the music stream volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        // Puts Favorite_List_Fragment into the Favorite_List container, then Favorites() shows
        // that panel and starts the two-minute restore timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework FragmentManager obtained through getFragmentManager, not
                // the support manager that commits the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer container starts with a blank fragment, which matches isEqDailog starting
        // false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping switches between the two states. When the equalizer is showing, the
                // blank fragment replaces it and the panel layout is left as it is. Otherwise a
                // new equalizer is built and EqualizerVisible shows its panel.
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
                    // Passing the player's audio session id ties the equalizer's effects to this
                    // player's output, so a player must exist when the button is tapped.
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
            public void onClick(View view) {
                // Goes back to the player view at once, which also cancels the pending restore
                // timer.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Puts the activity's shared views into the player state: this station's title, both list
        // panels hidden and the empty player placeholder shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only changes visibility. Starting and pausing the wave animation is handled by
                // the play button and the player callbacks.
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
            public void onClick(View view) {
                // Pausing only mutes the player, so the stream keeps loading in the background and
                // unmuting resumes live audio without preparing again. Metadata polling is started
                // and stopped along with the sound.
                if (player.getVolume() == 0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata manager is a singleton that onCreateView points at this
                    // stream's uri, so start resumes title updates for this station.
                    AudiostreamMetadataManager.getInstance().start(); // Start receiving metadata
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

        // forward and backward belong to the activity, so each station fragment's onCreateView
        // replaces their click listeners with its own. The player is released before the fragment
        // swap so the outgoing station stops sounding.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    // Stop the player
                    player.stop();
                    // Release the player
                    player.release();
                    // Set the player object to null
                    player = null;
                }


                // The next station in this sequence.
                fr = new BW_classics_Fragment();//NEXT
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
                    // Stop the player
                    player.stop();
                    // Release the player
                    player.release();
                    // Set the player object to null
                    player = null;
                }


                // The previous station in this sequence.
                fr = new Vahon_fm_Fragment();//PREVIOUS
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
                // Refresh replaces this fragment with a new instance of itself, whose onCreateView
                // builds a fresh player. commit is asynchronous, so the old player is released
                // here before the new view exists.
                fr = new Sitara_FM_Fragment();//refresh
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if (player != null) {
                    // Stop the player
                    player.stop();
                    // Release the player
                    player.release();
                    // Set the player object to null
                    player = null;
                }
            }
        });

        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the controller bar shown over a panel returns to the player view.
                ContolerView();
            }
        });

        // The native ad is requested only after the ads SDK finishes initializing. It is held for
        // the exit dialog in onBackPressed.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // 1. Create a default TrackSelector
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The bandwidth meter feeds adaptive track selection, which chooses among tracks by
        // measured throughput.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create a default LoadControl
        LoadControl loadControl = new DefaultLoadControl();

        // 3. Create the player
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                "ExoplayerDemo");

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();


        Handler mainHandler = new Handler();

        String url = "http://server-25.stream-server.nl:8348/stream";
        Uri uri = Uri.parse(url);

        // A progressive extractor source for a plain HTTP audio stream. No event listener is
        // passed, so mainHandler carries no events.
        mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, mainHandler, null);
        // The player is prepared and set to play, but muted. Audio is first heard when
        // onTracksChanged raises the volume, so sound starts only once the stream has tracks.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The stream title replaces the station name. A later play tap or onTracksChanged
                // call writes RADIO_NAME back until the next title arrives.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String uri, List<String> streamTitleHeader, List<String> streamUrlHeader, List<String> bitrateHeader, List<String> descriptionHeader, List<String> mimeTypeHeader) {
            }
        };

        // The metadata manager is configured here but not started. start and stop are called by
        // play taps, onTracksChanged, the call listener and onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only shows the warning. The player is still prepared, and a failed load then goes
        // through onPlayerError, which retries.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state mutes, in the same way as a pause tap. Nothing unmutes
                // when the call ends, and isPaused stops onTracksChanged from unmuting, so the
                // user must tap play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music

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

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // The listener stays registered until onDestroy unregisters it with LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // Favorite Button Click
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls below run
        // synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();

        // isFavorite is treated as true only when it returns exactly 1. The heart icon shows the
        // stored state when the view opens.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new row with this station's id, image and name is built on each tap. The same
                // row is then either inserted or passed to delete.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database is checked on each tap instead of caching the state, so the icon
                // and toast always follow what is stored.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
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

    //To check Internet Connectivity
    public boolean isConnected(Context context) {
        // A null ConnectivityManager gives a null active network, and the method then returns
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        // Returns true only when there is an active connecting network and either it is Ethernet or
        // a VPN, or the Wi-Fi or mobile network is connecting.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // For example, an active Ethernet network with neither Wi-Fi nor mobile connected
            // still returns true through the type check.
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else
                return false;
        } else
            return false;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Used as the signal that the stream is playable. It enables play and the equalizer button,
     * unmutes and starts metadata. Every call with tracks unmutes, including any later one,
     * unless the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track group array leaves the controls and volume unchanged, so only a stream
        // that actually has tracks counts as ready.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

//        WaveView
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The wave view is sized from the current display metrics, and this runs again on each
        // call that has tracks.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        waveView.initialize(displaymetrics);

        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            // The paused look is the blinking icon plus the play drawable, the same as a pause tap
            // produces.
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what first makes the stream audible after onCreateView prepared it
        // muted.
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);

        Ready_to_Play.setText(RADIO_NAME);

        waveView.speechStarted();

        AudiostreamMetadataManager.getInstance().start(); // Start receiving metadata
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
     * The same mediaSource is prepared again at once, so every error retries the stream. The
     * controls stay disabled until onTracksChanged reports tracks for the retried stream.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Preparing comes before the UI updates, so the retry is already underway while the
        // failure is shown.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        // Until the retried stream reports tracks, the play button shows its blocked drawable and
        // cannot be tapped.
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // With no connection, the internet failure text is shown and the spinner stays visible.
        // With a connection, the failure is reported as station offline and the spinner is hidden.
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
    public void onResume() {
        super.onResume();
        // onCreateView set playWhenReady to true, so a resume normally takes this branch. The wave
        // restarts only when the stream is unmuted, which matches the play button's state.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            // Start the playback.
            player.setPlayWhenReady(true);
        } else {
            // prepare
            player.prepare(mediaSource);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's decoders and network connection. Setting the field to null
        // marks it as gone for the other null checks.
        if (player != null) {
            // Stop the player
            player.stop();
            // Release the player
            player.release();
            // Set the player object to null
            player = null;
        }
        waveView.speechPaused();  //WaveView

        // Cancelling stops a pending restore TimerTask from touching the views after the fragment
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        // LISTEN_NONE unregisters the ringing listener registered in onCreateView.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The shared metadata manager is stopped so it no longer polls this station's stream.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // This closes the Room instance opened in onCreateView.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            // The held native ad is destroyed and cleared so it is not kept after the fragment is
            // gone.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. For example, a first press at 10000 and
        // a second at 12000 give 10000 + 3000 > 12000. A first press, or one more than 3 s after
        // the last, shows a toast and the station list instead.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // Stops the pending two-minute restore scheduled by the first press's MoreRadios call,
            // so the list does not jump back while the dialog is open.
            timer.cancel();
            //Alert when back button hit
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            final TextView buttonSubmit = view.findViewById(R.id.bt_review);
            TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);

            buttonSubmit.setText("Stop");
            // The ad area stays hidden unless a native ad has finished loading.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Outside taps do not close the dialog, so it closes only through one of its three
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing in the background. The player view is restored for when
                    // the user returns.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);

                    ContolerView();
                    if (mNativeAd != null) {
                        // Each button destroys the ad after the dialog has used it. A later dialog
                        // shows no ad unless another one loads.
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, and onDestroy then releases
                    // the player and the other resources.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            MoreRadios();
        }
        // The press time is recorded on both paths, so a third quick press opens the dialog again.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // OnLoadedListener implementation.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before it is replaced, so only one native
                        // ad is held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });


        // A failed load is ignored, and mNativeAd keeps whatever it held before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void MoreRadios() {
        // Shows the station list panel and hides the player layout, the wave view and the
        // equalizer panel. The controller bar is shown so a tap on it can return to the player
        // view.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // After 1000 * 60 * 2 = 120000 ms (2 minutes) the player layout comes back. Each call
        // cancels the previous Timer before creating a new one in the field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the Timer's own thread. The views are touched only if the
                // fragment is still visible, and then only through runOnUiThread.
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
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
        }, 1000 * 60 * 2); // delay
    }

    private void Favorites() {
        // Works like MoreRadios but shows the favorites panel, and it leaves EqRelative's
        // visibility unchanged.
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
        }, 1000 * 60 * 2); // delay
    }

    private void EqualizerVisible() {
        // Shows the equalizer panel in place of the player layout. When the timer restores the
        // player view after 120000 ms, it also hides EqRelative, but isEqDailog stays true and the
        // equalizer fragment stays in its container.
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
        }, 1000 * 60 * 2); // delay
    }

    private void ContolerView() {
        // Restores the player view at once and cancels the pending timer without scheduling a new
        // one. Cancelling an already cancelled Timer has no effect.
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
