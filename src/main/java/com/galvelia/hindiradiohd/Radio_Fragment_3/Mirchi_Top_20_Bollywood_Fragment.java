/*
 * Streams one internet radio station inside a fragment. The player starts buffering at once but
 * stays muted until onTracksChanged unmutes it and enables play. Play and pause only switch the
 * volume between 0 and 1, so the connection stays open; isPaused records the user's choice across
 * error recoveries. A player error prepares the same mediaSource again and puts the UI back into
 * its loading state. Opening the more-radios, favorites or equalizer panel hides the player and
 * starts a timer that restores it after 120000 ms, and ContolerView restores it at once. onDestroy
 * releases the player, phone listener, metadata manager, database and ad.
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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

public class Mirchi_Top_20_Bollywood_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Built in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy.
     */
    private SimpleExoPlayer player;
    Button play;
    ProgressBar progressbar1;
    RelativeLayout progressbar, radio_list_icon, contoler, EqRelative, Eq_Btn, favorite_list_icn, refresh, fv_fvlsticn_rdolsticn;
    TextView Ready_to_Play;
    /**
     * Kept so onPlayerError and onResume can prepare the same source again without rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * ft, fm and fr are scratch fields reused by every fragment transaction below; each handler
     * assigns them again before use.
     */
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;
    Equalizer_Fragment equalizerFragment;
    /**
     * True while the equalizer fragment fills the EqualizerFragment container, false while the
     * blank fragment does; onCreateView starts with the blank one to match false.
     */
    private Boolean isEqDailog = false;
    WaveView waveView;
    /**
     * Starts false, so the first wave-switch tap makes the wave view visible.
     */
    private Boolean iswave_switch = false;
    ImageView waveSwitch, icon;
    /**
     * Key under which this station is looked up, added and deleted in the favorites database.
     */
    int id = 121;
    /**
     * Loaded into the station icon by Picasso and stored with the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-0LfKKGmgdvM/Xvd4BvPfmtI/AAAAAAAALrg/yPqx9F_85WQarQt_HLxb7z5Zukn89RJqgCLcBGAsYHQ/s1600/r.png";
    /**
     * Used as the activity title, as the text shown while playing, and as the favorite entry's
     * name.
     */
    String RADIO_NAME = "Mirchi Top 20 Bollywood";
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Button eq_back_arrow;
    RelativeLayout PlayLayout;
    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press always
     * takes the toast branch in onBackPressed.
     */
    private long BackPressedTime;
    /**
     * One Timer shared by MoreRadios, Favorites and EqualizerVisible; each cancels the previous
     * one first, so only the latest restore is pending.
     */
    Timer timer;
    FavoriteDatabase favoriteDatabase;
    /**
     * Registered for call-state changes in onCreateView and unregistered in onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    /**
     * The latest loaded native ad, shown in the exit dialog. It is destroyed when replaced, when
     * any dialog button is pressed, and in onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * Binds the views and click handlers, puts a blank fragment in the equalizer slot, then builds
     * the player muted with playWhenReady set. It also configures the metadata manager without
     * starting it, registers the call listener and sets the favorite icon from the database. The
     * play button stays disabled until onTracksChanged sees real tracks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View inflatedView = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = inflatedView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = inflatedView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = inflatedView.findViewById(R.id.radio_list_icon);
        contoler = inflatedView.findViewById(R.id.controler);
        PlayLayout = inflatedView.findViewById(R.id.PlayLayout);
        play = inflatedView.findViewById(R.id.play);
        // Enabled only in onTracksChanged, so the play handler cannot run before audio tracks
        // exist.
        play.setEnabled(false);
        progressbar = inflatedView.findViewById(R.id.progress);
        Ready_to_Play = inflatedView.findViewById(R.id.Ready_to_Play);
        refresh = inflatedView.findViewById(R.id.refresh);
        icon = inflatedView.findViewById(R.id.icon);
        waveView = inflatedView.findViewById(R.id.wave);
        arcSeekBar = inflatedView.findViewById(R.id.arcseek);
        Eq_Btn = inflatedView.findViewById(R.id.eq_btn);
        EqRelative = inflatedView.findViewById(R.id.EqRelative);

        // Equalizer Back Arrow
        eq_back_arrow = inflatedView.findViewById(R.id.eq_back_arrow);
        progressbar1 = inflatedView.findViewById(R.id.progress1);

        //Volume Based on Device  audio manager
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The seek bar range equals the device's music-stream maximum, so progress maps one-to-one
        // to volume steps; with a maximum of 15, a progress of 7 sets volume index 7.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(max);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        //progress rotation
        Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(aniRotate);
        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        //Favorite Button Clicked
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list goes into its own container; Favorites() then swaps the
                // visible panels and starts the restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });

        //Empty Equalizer Frame
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        //Equalizer Button Clicked
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap swaps the equalizer back to the blank fragment; it does not hide
                // EqRelative.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    isEqDailog = true;
                    // The equalizer is bound to this player's audio session id, so its effects act
                    // on this stream's output.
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
        //Equalizer Back Arrow
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        //More Radio Button Clicked
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

        // Resets the shared activity layout so the player shows and both list containers are
        // hidden each time a station fragment is created.
        getActivity().setTitle(RADIO_NAME);
        // Show the player, hide the lists
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = inflatedView.findViewById(R.id.wave_Switch);
        //Wave Button Onclick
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

        //Play Button Onclick
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume 0 is the paused state, because the player keeps running muted. Any other
                // volume mutes on tap, and the metadata manager is started or stopped together
                // with the sound.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    //wave start
                    waveView.speechStarted();
                    Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(aniRotate);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    // wave Stop
                    waveView.speechPaused();
                    Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(aniRotate);
                }

            }
        });


        // Plus Button Onclick
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old stream is stopped and released before the next station's fragment, which
                // builds its own player, replaces this one.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Arijit_Singh_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //Minus Button Onclick
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same release as the forward handler, followed by the previous station with the
                // opposite slide animations.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new _2B_Radio_Retro_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //Refresh On click
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with a fresh instance of itself, which builds a new
                // player and connection; this instance's player is released afterwards.
                fr = new Mirchi_Top_20_Bollywood_Fragment();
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
        //Conntroler
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        //Native Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        //Media Player Start here
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The bandwidth meter feeds adaptive track selection; the default load control sets the
        // buffering.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrack = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrack);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The second argument is the user-agent string sent with the stream's HTTP requests.
        DataSource.Factory datasource = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractor = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive extractor source for the continuous audio stream; the null listener means
        // no media-source events are reported here.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://drive.uber.radio/uber/bollywoodnow/icecast.audio"), datasource, extractor, handler, null);
        // With playWhenReady true and volume 0, decoding starts as soon as data arrives but stays
        // silent until onTracksChanged sets the volume to 1 unless isPaused.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata manager opens its own connection to the same stream to read title updates.
        Uri audioStreamUrl = Uri.parse("https://drive.uber.radio/uber/bollywoodnow/icecast.audio");

        OnNewMetadataListener onNewMetadataListener =
                new OnNewMetadataListener() {

                    @Override
                    public void onNewStreamTitle(String uri, String streamTitle) {
                        // The title is written twice, split by a long run of spaces, on the same
                        // text view that shows the station name.
                        Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
                    }

                    @Override
                    public void onNewHeaders(String streamUrl,
                                             List<String> metaInt,
                                             List<String> icyAudioInfo,
                                             List<String> icyBr,
                                             List<String> icyGenre,
                                             List<String> icyName) {

                    }
                };

        // Only configured here; start() is called in onTracksChanged and in the play handler, and
        // stop() on pause, ringing and onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(audioStreamUrl)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //Internet Check
        if (!isConnected(getActivity())) {
            // Only a message is set; the player is still prepared, and a failed connection goes
            // through onPlayerError.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        //Interpution
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes exactly like a pause tap and sets isPaused. Nothing unmutes
                // at call end, so play must be tapped again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);

                        // wave Stop
                        waveView.speechPaused();

                        Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(aniRotate);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Call-state events only; onDestroy unregisters with LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Favorite Code

        fav_btn = inflatedView.findViewById(R.id.fav_btn);

        //  favorites database instance
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();

        //button icon change

        int isbookmarked = favoriteDatabase.favoriteDao().isFavorite(id);

        // Only a result of exactly 1 counts as favorited; any other value shows the outline icon.
        if (isbookmarked == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }


        fav_btn_layout = inflatedView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entry is rebuilt from the constant id, image and name on every tap, so add
                // and delete always refer to the same station.
                FavoriteList favoriteList = new FavoriteList();
                String Image = RADIO_IMAGE;
                String Name = RADIO_NAME;
                int resourceID = id;
                favoriteList.setId(resourceID);
                favoriteList.setImage(Image);
                favoriteList.setName(Name);

                //Toggle the favorite state
                int isFav = favoriteDatabase.favoriteDao().isFavorite(id);
                // The database is queried again instead of trusting the icon, so the toggle
                // follows the stored state.
                if (isFav != 1) {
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


        return inflatedView;
    }

    // internet Check
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;

        if (cm != null) {

            activeNetwork = cm.getActiveNetworkInfo();

        }

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        } else
            return false;
    }

    //Player Listener
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {


    }

    /**
     * Tracks appearing is the signal that the stream is really delivering audio. Only here is play
     * enabled and the player unmuted for the first time, and the same happens again after each
     * recovery from an error unless the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the loading spinner, disabled play button and hidden
        // equalizer button as they are.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics every time tracks arrive,
        // including after each error recovery.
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
        // Unpaused path: start the rotation, show pause, unmute, and start the wave and title
        // polling together.
        Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(aniRotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        //wave start
        waveView.speechStarted();
        //Metadtaa Start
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

        // Preparing the same source again starts a new connection straight away. The UI is then
        // put back into its loading state until onTracksChanged reports tracks again.
        player.prepare(mediaSource);
        // The spinner shown here stays only while there is no connection; the station-offline
        // branch below hides it again.
        progressbar.setVisibility(View.VISIBLE);
        // Play is blocked and the equalizer button hidden until onTracksChanged enables them
        // again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        //Wave Stop Error
        waveView.speechPaused();

        // Image Rotation Stop

        Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        // The zoom-out animation replaces the rotating or blinking icon animation.
        icon.startAnimation(aniRotate);
        // isConnected picks the message: no network gives the internet-failure text, otherwise the
        // station is reported offline, both in red.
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

    //Players Life COcle Method
    @Override
    public void onResume() {
        super.onResume();

        // onCreateView sets playWhenReady to true and no method here sets it false, so the first
        // branch runs after creation. The wave restarts only when the volume is not 0, so a paused
        // stream stays visually paused.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // With playWhenReady false, the same source is prepared again instead.
            player.prepare(mediaSource);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is released first so the stream stops even if the cleanup below fails
        // partway.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();

        // Cancelling the timer drops any pending 120000 ms restore so it cannot touch views after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops title polling, which otherwise keeps its own connection to the stream.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            // Releases the native ad if no exit-dialog button already did.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }


    //Exit Dialog
    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. For example, a press at 10000 ms
        // records 10000, so a press at 11500 opens the dialog because 13000 > 11500, while a press
        // at 14000 shows the toast again. The time is recorded after either branch, and the method
        // always returns false.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // Cancels the restore timer started by the first press's MoreRadios call, so the
            // panels don't change behind the dialog.
            timer.cancel();

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button d_exit_pos = dialogView.findViewById(R.id.id_exit_pos_btm);
            Button d_exit_neu = dialogView.findViewById(R.id.id_exit_neg_btm);
            TextView d_rate = dialogView.findViewById(R.id.bt_review);
            TextView d_title = dialogView.findViewById(R.id.id_exit_title);
            TextView d_message = dialogView.findViewById(R.id.id_exit_message);
            TemplateView my_template = dialogView.findViewById(R.id.my_template);

            // The review text view is relabelled as a stop action; its handler below finishes the
            // activity.
            d_rate.setText("Stop");

            // The ad area stays hidden unless an ad has loaded.
            my_template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                my_template.setStyles(styles);
                my_template.setVisibility(View.VISIBLE);
                my_template.setNativeAd(mNativeAd);
            }


            d_title.setText(R.string.app_name);
            d_message.setText(R.string.Background_play_massage);
            dialog.setView(dialogView);

            final AlertDialog mdialog = dialog.create();
            // Touching outside cannot dismiss the dialog, so one of its three buttons must be
            // used.
            mdialog.setCanceledOnTouchOutside(false);
            mdialog.show();

            d_exit_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Goes to the home screen without finishing the activity, so this fragment and
                    // its player keep running. ContolerView puts the player layout back for when
                    // the user returns.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();

                    // Each button destroys the ad; in this class loadNativeAd runs only from the
                    // initialization callback in onCreateView, so later dialogs show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    mdialog.cancel();
                }
            });

            d_exit_neu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    mdialog.cancel();
                }
            });

            d_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to this fragment's onDestroy cleanup.
                    getActivity().finish();
                    mdialog.cancel();
                }
            });

        } else {
            // First press in a window: show the hint and open the more-radios panel, which also
            // starts its restore timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }


        BackPressedTime = System.currentTimeMillis();
        return false;

    }


    //Native Ads Load
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                        // If the activity is gone or destroyed by the time the ad arrives, the new
                        // ad is destroyed at once instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the old one, and the old one is destroyed first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;
                    }
                });

        // Load failures are ignored, so mNativeAd keeps its previous value, null if none has
        // loaded.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    // Controler Handler
    private void MoreRadios() {
        // Shows the more-radios container and hides the player parts; the controller view becomes
        // visible so a tap on it calls ContolerView.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // A cancelled java.util.Timer cannot schedule again, so a new Timer is made after the old
        // one is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // After 120000 ms (two minutes) the player layout comes back, but only if the fragment is
        // still visible then.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
                    // Timer tasks run on the timer's own thread, so view changes are posted to the
                    // UI thread.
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
        }, 120000);

    }

    // Controler Handler
    private void Favorites() {

        // Same pattern as MoreRadios with the favorites container shown instead; EqRelative is
        // left as it was.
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
        }, 120000);
    }

    //Equalizer
    private void EqualizerVisible() {
        // Shows the equalizer panel and hides the player. isEqDailog and the equalizer fragment
        // are not reset here, and the timed restore only hides EqRelative.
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
        // Restores the player after 120000 ms if the fragment is still visible, hiding the
        // equalizer panel too.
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
        }, 120000);
    }

    //Controler Handler
    private void ContolerView() {
        // Restores the player layout at once and cancels any pending timed restore. No new timer
        // is scheduled, so the layout stays until another panel is opened.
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
