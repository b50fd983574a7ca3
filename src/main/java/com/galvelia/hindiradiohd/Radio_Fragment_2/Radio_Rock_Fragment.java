/*
 * Plays one internet radio station in a fragment, with ExoPlayer streaming continuously and
 * play/pause done by switching the player volume between 0 and 1. onCreateView wires the views,
 * starts the stream muted and registers this fragment as the player listener. The first non-empty
 * onTracksChanged acts as the ready signal that unmutes, and onPlayerError re-prepares the same
 * media source and shows a blocked state. A separate metadata manager feeds the stream title into
 * the status text, and a Room database toggles this station's favorite row. The more radios,
 * favorites and equalizer panels are swapped in by visibility, and they share one Timer field that
 * returns to the player view after two minutes.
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
import android.view.Display;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Shreya_Ghosal_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Player.EventListener so the player built in onCreateView reports tracks and errors
 * back here, and IOnBackPressed so onBackPressed can handle the back key with its double-press
 * exit dialog.
 */
public class Radio_Rock_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout radio_list_icon;
    RelativeLayout contoler;
    RelativeLayout PlayLayout;
    Button play;
    RelativeLayout progressbar;
    TextView Ready_to_Play;
    RelativeLayout refresh;
    ImageView icon;
    WaveView waveView;
    ImageView waveSwitch;
    ProgressBar progressbar1;
    /**
     * Starts false with the wave hidden; each tap on waveSwitch flips it together with the wave
     * view's visibility.
     */
    private Boolean iswave_switch = false;
    /**
     * Holds the one pending return-to-player task. MoreRadios, Favorites and EqualizerVisible
     * replace it, and ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;

    /**
     * Kept so that onPlayerError and onResume can call prepare again on the same stream source.
     */
    private MediaSource mediaSource;
    /**
     * Created in onCreateView and set to null whenever it is released by forward, backward,
     * refresh or onDestroy.
     */
    private SimpleExoPlayer player;

    ImageView fav_btn;
    RelativeLayout fav_btn_layout, Eq_Btn, EqRelative, favorite_list_icn;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Time in milliseconds of the previous back press, starting at 0; onBackPressed compares
     * against it to detect a second press within 3000 ms.
     */
    private long BackPressedTime;

    Equalizer_Fragment equalizerFragment;
    /**
     * True while an equalizer fragment occupies the EqualizerFragment container and false while
     * the blank fragment does; each Eq_Btn tap flips it and swaps the fragment.
     */
    private Boolean isEqDailog = false;
    Button eq_back_arrow;
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station's row in the favorites table; isFavorite, addData and delete all look it
     * up by this value.
     */
    int id = 45;
    /**
     * Loaded into the icon view and stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-_er0I6UxV3g/XHY5cllYRAI/AAAAAAAAJ-8/XSjWkKvutnoGC2gUrAE4O3zInxUC6dUXgCLcBGAs/s1600/dfy.png";
    String RADIO_NAME = "Radio Rock";
    /**
     * At most one loaded native ad is held here. A newer load destroys the previous one, and the
     * exit dialog shows it while it is non-null.
     */
    NativeAd mNativeAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees at least one track group, and
        // onPlayerError disables it again.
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
        // The arc spans 0 to the music stream's maximum volume index and starts at the current
        // index, so its progress maps one to one onto volume steps.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotate);
        // Picasso fetches the station image asynchronously into the icon view.
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each progress value is written directly as the music stream volume index, with
                // flags 0, so no system volume panel appears.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts a fresh favorites list in the Favorite_List container, then Favorites shows
                // that panel and starts the two-minute return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // A blank fragment fills the equalizer container at startup, which matches isEqDailog
        // starting false.
        final Radio_BlankFragment blnkfragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blnkfragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing path: the equalizer is replaced by a new blank fragment, and the panel
                // itself stays visible until ContolerView or the timer hides it.
                if (isEqDailog) {
                    isEqDailog = false;

                    Radio_BlankFragment blnkfragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blnkfragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();


                } else {
                    isEqDailog = true;


                    // A new equalizer is built on every open and bound to the current player's
                    // audio session, so player must still exist when this tap happens.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();


                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the return timer, which hides the panel
                    // after two minutes but leaves isEqDailog true.
                    EqualizerVisible();

                }

            }
        });


        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns to the player view and cancels any pending return timer.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // The activity-level panels are reset so the player view shows and the more radios and
        // favorites panels are hidden.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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


                // Playback keeps running; play/pause only toggles the volume
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // Metadata polling runs only while audible; each mute path below and onDestroy
                    // stop it again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate);

                    play.setBackgroundResource(R.drawable.pause_ic);


                } else {
                    // Pause mutes instead of stopping, so the stream keeps buffering and unpausing
                    // is immediate.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation zoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(zoomOut);
                }


            }
        });
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is stopped and released before the next station replaces this
                // fragment in container, so its stream ends with it; once player is null,
                // onDestroy skips the release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }


                fr = new Shreya_Ghosal_Fragment();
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
                // Same release as forward, then the previous station's fragment slides in from the
                // other side.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Mix_Tadka_Fragment();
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
                // Reloads the station by replacing this fragment with a new instance of itself,
                // which builds its own player in onCreateView, then releases the current player.
                fr = new Radio_Rock_Fragment();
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
            public void onClick(View view) {


                // Tapping the controller bar from any panel returns to the player view.
                ContolerView();
            }
        });

        // Ad loading waits for MobileAds to report initialization. The callback can arrive after
        // the user has moved on, and loadNativeAd checks for that.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {

                loadNativeAd();

            }
        });
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);

        // Player built with the default renderers, adaptive track selection driven by a bandwidth
        // meter, and the default load control.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory,
                new DefaultTrackSelector(trackSelectionFactory),
                new DefaultLoadControl());
        // This registration is what routes onTracksChanged and onPlayerError to this fragment.
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The stream is read through a plain extractor source; the same URI is handed to the
        // metadata manager below.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://radiopaki.funnypaki.com:8886/;"),
                dataSourceFactory, extractorsFactory, handler, null);
        // With playWhenReady true the stream starts buffering and playing at once, but volume 0
        // keeps it silent until onTracksChanged unmutes it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);


        // Metadata is fetched from the same URI on a separate connection, which identifies itself
        // with the Windows Media Player user agent.
        Uri bcUri = Uri.parse("http://radiopaki.funnypaki.com:8886/;");
        OnNewMetadataListener metaListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String url, List<String> icyMetaInt, List<String> icyHeaders, List<String> icyPub, List<String> icySkipAds, List<String> icyBr) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // The stream title replaces the station name, written twice with a long run of
                // spaces between the two copies.
                Ready_to_Play.setText(streamTitle + "                                                                         "  + streamTitle);

            }
        };

        AudiostreamMetadataManager.getInstance()
                .setUri(bcUri)
                .setOnNewMetadataListener(metaListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // A missing connection only changes the status text here. The player above is already
        // preparing, and its failure arrives in onPlayerError.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call is handled, with the same muting as a pause tap. Nothing
                // unmutes when the call ends, so playback resumes only on a play tap.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation zoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(zoomOut);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager)
                getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Listens for call state only; onDestroy unregisters the same listener with
            // LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = view.findViewById(R.id.fav_btn);
        // The favorite lookups run synchronously on click and during view creation, which needs
        // allowMainThreadQueries; onDestroy closes this database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // isFavorite returns 1 when a row with this id exists, and the heart icon is chosen from
        // that at startup.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The row is rebuilt on each tap from id, image and name. When absent it is added;
                // otherwise a row with the same id is passed to delete.
                final FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String myNAME = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(myNAME);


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

    /**
     * True only when there is an active network and either it is Ethernet or a VPN, or the Wi-Fi
     * or mobile network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Stays null when the connectivity service is unavailable, which makes the method return
        // false.
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // For example, an active Ethernet network with both Wi-Fi and mobile down still
            // returns true through the type checks, while an active network of any other type with
            // Wi-Fi and mobile down returns false.
            return ((mMobile != null && mMobile.isConnectedOrConnecting()) ||
                    (mWifi != null && mWifi.isConnectedOrConnecting()))
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;

        }
        return false;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * The stream has produced tracks, and this is treated as ready. It hides the spinner, enables
     * the controls, sizes the wave view to the display and unmutes unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array is ignored, so only a change that brings at least one track group counts
        // as ready.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        // The wave view is sized to the current display every time tracks arrive.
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
        // Ready and not paused: the player is unmuted at volume 1, and the wave, the rotation and
        // metadata polling start, which is the same state a play tap produces.
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1f);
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

    /**
     * Switches the screen to its blocked state and retries immediately. The message depends on
     * whether a Wi-Fi, mobile, Ethernet or VPN network is present.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-preparing the same source first means that a stream which recovers delivers tracks to
        // onTracksChanged, and that restores the controls.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        // The equalizer button hides until tracks return, because opening it needs a working
        // player session.
        Eq_Btn.setVisibility(View.INVISIBLE);


        waveView.speechPaused();
        Animation zoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(zoomOut);

        // With no Wi-Fi, mobile, Ethernet or VPN connection the spinner stays visible. With one,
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
    public void onResume() {
        super.onResume();

        // If playWhenReady is still set, the stream kept running, possibly muted, and the wave
        // restarts only when the volume is nonzero. Otherwise the media source is prepared again.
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
    public void onSeekProcessed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release happens here only if forward, backward or refresh has not already released the
        // player and set it to null.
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
            // Unregisters the call listener added in onCreateView, so a ringing call no longer
            // reaches this fragment.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the metadata connection whether or not it is running.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // The ad is destroyed and cleared so a held ad does not outlive the fragment.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Example: BackPressedTime starts at 0, so a first press at time T shows the toast and
        // more radios and stores T. A second press before T + 3000 ms opens the exit dialog. The
        // method returns false on both paths.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the return timer started by the first press's MoreRadios, so it does not
            // switch views behind the dialog.
            timer.cancel();

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button btm_pos = view.findViewById(R.id.id_exit_pos_btm);
            final Button btm_neg = view.findViewById(R.id.id_exit_neg_btm);
            final TextView review = view.findViewById(R.id.bt_review);
            final TextView title = view.findViewById(R.id.id_exit_title);
            final TextView massage = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);
            // This text view is relabelled, and tapping it finishes the activity.
            review.setText("Stop");
            template.setVisibility(View.GONE);
            // The ad template becomes visible only when an ad is held; otherwise it stays gone.
            if (mNativeAd != null) {


                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);


            }
            title.setText(R.string.app_name);
            massage.setText(R.string.Background_play_massage);


            builder.setView(view);

            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not dismiss it, so one of the three buttons has to
            // close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            btm_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing. The player view is restored for the return.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    // The ad is destroyed by every button, and loadNativeAd runs only from the
                    // initialization callback, so later dialogs from this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    alertDialog.cancel();

                }
            });


            btm_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closes the dialog and stays on the station.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();


                }
            });

            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishes the activity, and its fragments are torn down with it, which
                    // reaches this fragment's onDestroy cleanup.
                    getActivity().finish();
                    alertDialog.cancel();


                }
            });


        } else {

            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();


        }
        // Updated on both paths, so three quick presses open the dialog on the second and again on
        // the third.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from the string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // Keep the ad for the exit dialog unless the activity is gone
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }

                // The previously held ad is destroyed before the new one takes its place, so only
                // one is kept.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }
        });
        // Load failures are ignored, and mNativeAd keeps whatever it held before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Hides the player view and shows the activity's more radios panel together with the
     * controller bar, then schedules the return.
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
        // Each call cancels the previous Timer and puts a new one in this field. ContolerView and
        // onDestroy cancel whichever Timer the field holds at that moment.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Return to the player view after two minutes
        timer.schedule(new TimerTask() {
            public void run() {
                // java.util.Timer runs the task on its own background thread, so the view changes
                // are posted to the UI thread, and only while the fragment is still visible.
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
        }, 2 * 60 * 1000);

    }


    /**
     * Shows the favorites panel in place of the player view and schedules the same two-minute
     * return as MoreRadios. Unlike MoreRadios it leaves EqRelative untouched.
     */
    private void Favorites() {

        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        // Replacing the timer cancels any earlier pending return, so only the latest panel's
        // return fires.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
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
        }, 2 * 60 * 1000);

    }

    /**
     * Shows the equalizer panel and schedules a two-minute return whose task also hides
     * EqRelative. isEqDailog stays true afterward, so the next Eq_Btn tap removes the equalizer.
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
            public void run() {
                // Like the other return tasks, this one does nothing if the fragment is no longer
                // visible when the two minutes end.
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
        }, 2 * 60 * 1000);

    }

    /**
     * Restores the player view from any panel and cancels the pending timer without scheduling a
     * new one. isEqDailog is left unchanged, so after the equalizer panel closes this way, the
     * next Eq_Btn tap swaps in the blank fragment instead of reopening the equalizer.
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
