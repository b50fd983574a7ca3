/*
 * Plays one internet radio station through an ExoPlayer and runs the shared player screen around
 * it. onCreateView builds the player and starts it muted with playWhenReady on. onTracksChanged
 * then unmutes it and enables the controls, and onPlayerError prepares the same source again.
 * Pause and play only switch the volume between 0 and 1, and isPaused remembers the user's choice.
 * Tapping an icon opens a panel (more radios, favorites or equalizer), and a two-minute Timer
 * switches back to the player view. A Room database keeps this station's favorite flag, and a
 * quick second back press opens an exit dialog that can show a native ad.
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

import static java.util.concurrent.TimeUnit.MINUTES;

public class Hot_Now_Bollywood_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * fr, fm and ft are scratch references that each click handler reassigns for its own fragment
     * transaction.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;

    ImageView icon, waveSwitch;
    Button play;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    RelativeLayout fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon, contoler, PlayLayout, refresh, fav_btn_layout;
    TextView Ready_to_Play;
    RelativeLayout progressbar;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout Eq_Btn, EqRelative;
    Button eq_back_arrow;
    ProgressBar progressbar1;
    Timer timer;
    AudioManager audioManager;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;

    /**
     * iswave_switch records whether the wave switch last showed the wave view. isEqDailog records
     * whether the equalizer container holds the equalizer rather than the blank fragment.
     */
    private Boolean iswave_switch = false, isEqDailog = false;

    private SimpleExoPlayer player;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the player again with the very
     * same source.
     */
    private MediaSource mediaSource;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press can never
     * fall inside the 3000 ms window.
     */
    private long BackPressedTime;

    /**
     * The latest loaded native ad for the exit dialog. It is null when none has loaded, or after a
     * dialog button destroyed it.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;


    /**
     * Key of this station's row in the favorites database. The heart tap writes this id together
     * with RADIO_NAME and RADIO_IMAGE, and isFavorite(id) returning 1 means the row exists.
     */
    int id = 106;
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-KxFQicWUQgc/XZHhtW6E18I/AAAAAAAAK20/pAEuD0R7WOQn3VWWfOMBvzEXiMZcUnw3QCLcBGAsYHQ/s1600/fgt.png";
    String RADIO_NAME = "Hot Now Bollywood";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees at least one track group, so the mute
        // toggle cannot run before the stream has produced tracks.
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
        // The arc uses the device's music stream range, so arc progress is the volume index
        // itself. With a maximum of 15, dragging to 7 sets index 7, and the arc starts at the
        // current index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // The spinner inside the progress overlay keeps rotating. onTracksChanged and
        // onPlayerError only switch the overlay's visibility.
        progressbar1.startAnimation(animation2);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // A flags value of 0 changes the volume without showing the system volume panel or
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container. Favorites() then shows that panel
                // and starts the timer that returns to the player after two minutes.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });

        // Fills the equalizer container with a blank fragment at start, which matches isEqDailog
        // being false, so the first equalizer tap builds an equalizer.
        final Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches between the blank fragment and the equalizer. A new
                // Equalizer_Fragment is built every time it is shown, so no earlier equalizer
                // instance is reused.
                if (isEqDailog) {
                    isEqDailog = false;

                    final Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id. The player is
                    // created further down in onCreateView, which runs before any click handler
                    // can.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Hides the player and list panels and schedules the two-minute return to the
                    // player view.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves the equalizer panel and cancels the pending return. The equalizer
                // fragment stays in its container, so isEqDailog stays true and the next tap
                // removes it.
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

        //Empty Fragmanet View for Visibilities

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        // Starts in the player view: both list panels are hidden, and the player placeholder and
        // the icon bar are shown.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only changes visibility. The wave animation itself is started and paused through
                // speechStarted and speechPaused elsewhere.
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

                // Volume 0 is this screen's paused state. The player keeps playing the stream
                // while muted, so a tap only restores volume 1 and restarts the icon, wave and
                // title updates.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Titles are fetched only while the stream is audible. The metadata singleton
                    // starts here and stops on a pause tap, on a ringing call and in onDestroy.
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

        // The forward and backward buttons belong to the activity layout, so each station fragment
        // sets its own listener on them and replaces the one set before.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // This stream is stopped and released before the next station's fragment
                    // builds its own player.
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new bollywood_dil_se_Fragment();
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
                // Backward opens the Bolly_92_3_FM station with the opposite slide animation.
                fr = new Bolly_92_3_FM_Fragment();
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

                // Replaces this fragment with a new instance of itself, which rebuilds the player,
                // the source and every listener. This instance's player is released right after
                // the commit.
                fr = new Hot_Now_Bollywood_Fragment();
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
                // Tapping the controller strip returns to the player view, the same way the
                // equalizer back arrow does.
                ContolerView();
            }
        });


        // loadNativeAd is called only from this callback, so each fragment view requests an ad
        // once.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Load a native ad for the exit dialog.
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // The player starts with playWhenReady true and volume 0, so the stream buffers silently.
        // onTracksChanged raises the volume once tracks appear, unless the user already paused.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The string given here is the user agent for the audio HTTP requests. The metadata
        // manager below is given its own user agent.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A Handler created here is tied to the main thread, on which onCreateView runs. No event
        // listener is passed with it.
        Handler mainHandler = new Handler();


        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:7222/;stream.mp3"), dataSourceFactory, extractorsFactory, mainHandler, null);

        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The same stream address is parsed again for the metadata singleton configured below.
        Uri shoutcastUrl = Uri.parse("http://203.0.113.10:7222/;stream.mp3");


// Sets listener for new metadata
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Each new stream title replaces the label's text, with the title written twice
                // and a run of spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };

        // The manager is a process-wide singleton, so this configuration replaces whatever an
        // earlier station fragment set on it.
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
        audiostreamMetadataManager.setUri(shoutcastUrl)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // With no connection, the label at once shows a red failure notice. The player still tries
        // to load, and onPlayerError shows the same notice if it fails.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call is handled, and it mutes exactly like a pause tap. Nothing
                // unmutes when the call ends, so the user has to tap play again.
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
        // The listener stays registered until onDestroy unregisters it with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);

        // The builder explicitly allows queries on the main thread, which is where the favorite
        // checks run. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // Sets the heart icon from the stored state when the view is built.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource((R.drawable.favorite_ic));
        } else {
            fav_btn.setImageResource((R.drawable.favorite_border_ic));
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new FavoriteList with this station's id, image and name on every tap.
                // The same object is passed to both addData and delete.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // 0 mean check false
                // 1 mean check true

                // this method check id is Fev or not
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource((R.drawable.favorite_ic));
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource((R.drawable.favorite_border_ic));
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    /**
     * True only when the active network is connected or connecting and either it is Ethernet or a
     * VPN, or the Wi-Fi or mobile network is too.
     */
    public boolean isConnected(Context context) {
        // A null ConnectivityManager leaves activeNetwork null, and the method returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Example: an active, connected mobile network returns true. An active network of
            // another type, such as Bluetooth, with neither Wi-Fi nor mobile up returns false.
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;

        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * The same media source is prepared again, so the player retries after any error. The UI stays
     * blocked until onTracksChanged reports tracks again. The message tells a missing connection
     * apart from a station that does not answer, and the spinner stays only in the no-connection
     * case.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);

        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        // The equalizer button stays hidden until onTracksChanged shows it again.
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        // The zoomout animation replaces the rotate or blink animation as the icon's failure look.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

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
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the controls in their current state, so a blocked screen
        // stays blocked.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizes the wave view from the display metrics each time tracks arrive.
        waveView.initialize(metrics);

        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        // Example: on a fresh start isPaused is false. This path then rotates the icon, shows the
        // pause icon, raises the volume to 1 and starts title polling.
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // In the shown code playWhenReady is only ever set to true, so this branch is the usual
        // one. The wave restarts only when the stream is not muted.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // Otherwise the saved source is prepared again to restart loading.
            player.prepare(mediaSource);
        }
    }


    @Override
    public void onDestroy() {
        // Releases the player, cancels the timer, unregisters the call listener, stops title
        // polling, closes the database and destroys the ad.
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

    @Override
    public boolean onBackPressed() {
        // Example: a press at 10000 ms stores 10000. A press at 12000 ms passes the check, since
        // 13000 > 12000, and opens the dialog. A press at 14000 ms only shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the pending panel return, so the screen does not switch behind the open
            // dialog.
            timer.cancel();
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            View dialogv = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button positiveBtm = dialogv.findViewById(R.id.id_exit_pos_btm);
            final Button negativeBtm = dialogv.findViewById(R.id.id_exit_neg_btm);
            TextView ratings_button = dialogv.findViewById(R.id.bt_review);
            TextView title = dialogv.findViewById(R.id.id_exit_title);
            TextView massage = dialogv.findViewById(R.id.id_exit_message);
            TemplateView templateView = dialogv.findViewById(R.id.my_template);


            // The third button is labelled Stop. It finishes the activity, and destroying the
            // activity runs this fragment's onDestroy, which stops the player.
            ratings_button.setText("Stop");


            // Ad template is shown only when a native ad has been loaded
            templateView.setVisibility(View.GONE);

            // The template stays hidden unless an ad is held, so a failed or destroyed ad shows
            // only the message.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            massage.setText(R.string.Background_play_massage);
            dialog.setView(dialogv);
            final AlertDialog alertDialog = dialog.create();
            // A touch outside does not dismiss the dialog, so one of its three buttons has to be
            // pressed.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            positiveBtm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity. This
                    // fragment does not stop its player in onPause or onStop, so the stream keeps
                    // playing.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            negativeBtm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every button destroys the ad, and loadNativeAd is not called again, so later
                    // dialogs keep the template hidden.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            ratings_button.setOnClickListener(new View.OnClickListener() {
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
            // A single press keeps the app open: it shows the hint and opens the more-radios
            // panel.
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
        // The ad unit id comes from the string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // A newer ad replaces the held one, and the old one is destroyed first so
                        // that only one is kept.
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
     * Shows the activity's more-radios panel in place of the player and starts the two-minute
     * timer that brings the player back.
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

        // Cancelling first leaves only one return pending. A cancelled java.util.Timer cannot
        // schedule again, so a new Timer is created.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread. It does nothing if the fragment is no
                // longer visible, and it posts the view changes to the UI thread.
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
        }, MINUTES.toMillis(2));
    }

    /**
     * Works like MoreRadios but shows the favorites panel. Neither it nor its return task changes
     * EqRelative.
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
        }, MINUTES.toMillis(2));
    }

    /**
     * Shows the equalizer panel. Unlike the other two panel methods, its return task also hides
     * EqRelative.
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
        }, MINUTES.toMillis(2));
    }

    /**
     * Switches back to the player view at once and cancels any pending return. timer still refers
     * to the cancelled Timer until a panel method creates a new one.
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
