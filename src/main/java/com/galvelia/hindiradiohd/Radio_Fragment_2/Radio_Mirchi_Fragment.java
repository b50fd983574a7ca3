/*
 * Runs the player screen for one radio station. onCreateView binds the views and builds an
 * ExoPlayer for a fixed stream URL. It starts the stream muted and registers listeners for ads,
 * phone calls and stream titles. Pausing sets the volume to 0 and does not stop the stream:
 * onTracksChanged unmutes once audio tracks arrive unless isPaused is set, and onPlayerError
 * prepares the same mediaSource again so the stream retries. The more-radios, favorites and
 * equalizer panels share the activity's containers; each show method hides the play layout and
 * arms the shared Timer to bring it back after two minutes, while ContolerView brings it back at
 * once. Forward, backward and refresh release the player before replacing this fragment, and
 * onDestroy releases the player, phone listener, metadata polling, database and native ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Big_FM_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.RHI_Hindi_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static android.view.View.VISIBLE;

/**
 * The fragment is its own ExoPlayer event listener, so the player callbacks below act on the
 * player field, and onBackPressed is its IOnBackPressed hook.
 */
public class Radio_Mirchi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Created in onCreateView and set to null wherever it is released: the forward, backward and
     * refresh handlers and onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept as a field so onPlayerError and onResume can call prepare again with the same stream
     * source.
     */
    private MediaSource mediaSource;

    ProgressBar progressbar1;
    WaveView waveView;
    ImageView icon, fav_btn, waveSwitch;
    Button play, eq_back_arrow;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    TextView Ready_to_Play;
    //Timer refresh play Layout
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Wall-clock time of the previous back press in milliseconds; it starts at 0, so the first
     * press always falls outside the 3000 ms window.
     */
    private long BackPressedTime;
    RelativeLayout progressbar, PlayLayout, Eq_Btn, EqRelative, fv_fvlsticn_rdolsticn;
    RelativeLayout fav_btn_layout, favorite_list_icn, radio_list_icon, refresh, contoler;
    //Favorite Database
    FavoriteDatabase favoriteDatabase;
    /**
     * Holds the latest loaded native ad for the exit dialog. It is destroyed and cleared when a
     * newer ad replaces it, when any dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    // Switch On
    private Boolean iswave_switch = false, isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    // Station ID
    int id = 0;
    /**
     * Picasso loads this image into icon, and it is also stored in the favorite record when the
     * station is added.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-QE7dicIfnsE/XGrwZh6fk9I/AAAAAAAAJz4/PONgImON29sxYYeuN6kg407xOqLbtO_OQCLcBGAs/s1600/m.png";
    /**
     * Used as the activity title, as the ticker text until a stream title arrives, and as the name
     * stored in the favorite record.
     */
    String RADIO_NAME = "Radio Mirchi";

    /**
     * Everything is set up in one pass: views and click handlers first, then the player is built
     * and prepared, then metadata, phone and favorite setup. Because play starts disabled, no play
     * tap can reach the player before onTracksChanged enables the button.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.radio_home_fragment, container, false);

        // Fragment_Section
        fv_fvlsticn_rdolsticn = root.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = root.findViewById(R.id.favorite_list_icn);
        radio_list_icon = root.findViewById(R.id.radio_list_icon);
        contoler = root.findViewById(R.id.controler);
        PlayLayout = root.findViewById(R.id.PlayLayout);
        //Play_and_Progress_Bar
        play = root.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees audio tracks; onPlayerError disables it again
        // while the retry runs.
        play.setEnabled(false);
        progressbar = root.findViewById(R.id.progress);
        Ready_to_Play = root.findViewById(R.id.Ready_to_Play);
        refresh = root.findViewById(R.id.refresh);
        //Wave_Icon
        icon = root.findViewById(R.id.icon);
        waveView = root.findViewById(R.id.wave);
        arcSeekBar = root.findViewById(R.id.arcseek);
        //Equalizer_Section
        Eq_Btn = root.findViewById(R.id.eq_btn);
        EqRelative = root.findViewById(R.id.EqRelative);
        eq_back_arrow = root.findViewById(R.id.eq_back_arrow);
        progressbar1 = root.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc runs over the music stream's volume steps, from 0 to the device maximum, and
        // starts at the current level. For example, on a device with 15 steps at level 7 the arc
        // shows 7 of 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(currentVolume);
        Animation progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progress_rotate);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void invoke(int value) {
                // Flags 0 changes the system music volume without showing the system volume UI.
                // This is separate from player.setVolume, which the play button uses only for
                // muting.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            }
        });

        //Favorite_List_Button
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorite list into the activity's Favorite_List container; Favorites()
                // then shows that container and hides the play layout. popBackStack here is called
                // on the framework fragment manager, not on the support manager that commits the
                // transaction.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });
        //Equalizer_Display_Hide
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps between the blank fragment and the equalizer. Only the opening branch
                // calls EqualizerVisible; the closing branch swaps the fragment and leaves the
                // panel visibility as it is.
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
                    // The equalizer is built with the player's audio session id, so its bands act
                    // on this stream's audio output.
                    equalizerFragment = Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F")).setAudioSessionId(player.getAudioSessionId()).build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    EqualizerVisible();
                }
            }
        });

        // Returns to the play view without swapping out the equalizer fragment, so isEqDailog
        // stays true and the next tap on Eq_Btn closes it.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        //Radio_List_Button
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        //Radio_Name
        getActivity().setTitle(RADIO_NAME);
        // The screen starts in the play view: the activity's more-radios and favorite containers
        // are hidden, and its empty play placeholder and this fragment's icon row are shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
        //Wave and Play_Button
        waveSwitch = root.findViewById(R.id.wave_Switch);
        // Toggles only the visibility of the wave view. Its animation state is driven separately
        // by play, pause, track and error handling through speechStarted and speechPaused.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is the paused state. The first tap after tracks load mutes, because
                // onTracksChanged already set volume 1 unless paused.
                if (player.getVolume() == 0f) {
                    // Unmuting is the whole resume step: the player never stopped buffering or
                    // playing, so sound comes back without another prepare.
                    player.setVolume(1f);
                    isPaused = false;
                    // setSelected(true) is what lets a marquee-ellipsized TextView scroll, so the
                    // ticker moves only while the stream is audible.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title polling restarts together with the sound, and the listener set up
                    // below writes each new title into Ready_to_Play.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animRotate);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // Only mutes. Buffering and network use go on, but the metadata manager is
                    // stopped here.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animBlink);
                }
            }
        });

        //Forward_Backward_Button
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops and releases this stream before the next station's fragment replaces this
                // one. The field is set to null so onDestroy skips the release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Big_FM_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Custom animations apply only to operations added after them, so they must come
                // before replace; entry from the right pairs with the left exit.
                ft.setCustomAnimations(R.anim.righttoleft,  // enter
                        R.anim.left_exit);  // exit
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
                // Same steps as forward, but with the opposite slide and the station on the other
                // side.
                fr = new RHI_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,  // enter
                        R.anim.right_exit);  // exit
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        //Refresh
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this fragment with a fresh instance of itself, which builds a new
                // player and reconnects. commit only schedules the replacement, so this instance
                // can still release its own player right after it.
                fr = new Radio_Mirchi_Fragment();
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
                // Tapping the controller bar returns to the play view at once and cancels any
                // pending timed restore.
                ContolerView();
            }
        });
        // The native ad for the exit dialog is requested only after the ads SDK reports that it
        // has finished initializing.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // Builds an ExoPlayer 2 SimpleExoPlayer with default renderers, a track selector whose
        // adaptive selection uses the bandwidth meter's estimate, and default buffering limits.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
        // Added before prepare, so the callbacks from the first preparation reach onTracksChanged
        // and onPlayerError here.
        player.addListener(this);


        // The second argument is the HTTP user agent that the data sources send to the stream
        // server.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // Created on the main thread, where onCreateView runs. ExtractorMediaSource would post its
        // events to this handler, but the listener passed is null, so none are delivered.
        Handler mainHandler = new Handler();
        // Progressive HTTP source: the default extractors work out the container format from the
        // stream's own bytes.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://peridot.streamguys.com:7150/Mirchi"), dataSourceFactory, extractorsFactory, mainHandler, null);
        // prepare starts buffering and playWhenReady lets playback begin as soon as data is ready.
        // Volume 0 keeps it silent until onTracksChanged or a play tap unmutes it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        // The metadata manager opens its own connection to the same URL to read stream titles. It
        // is started only when the stream is unmuted and stopped on each mute.
        Uri uri = Uri.parse("http://peridot.streamguys.com:7150/Mirchi");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String url, List<String> icy, List<String> ice, List<String> server, List<String> ogg, List<String> headers) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between the copies, so the
                // scrolling ticker shows one copy after the other with a gap.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

        };
        // URL, listener and user agent are set once here; later code only calls start and stop on
        // the shared instance.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(metadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only the message is set here. The player is already prepared, and a failed connection
        // comes back through onPlayerError, which retries.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // Phone Listener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled. It runs the same mute steps as a pause tap,
                // and nothing unmutes when the call ends, so the user taps play to resume. Every
                // state is passed on to super.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animBlink);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // onDestroy passes LISTEN_NONE with the same listener object to unregister it.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Favorite
        fav_btn = root.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls below run
        // synchronously on the UI thread. onDestroy closes this instance.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 is read as stored; any other value shows the outline icon.
        int state = favoriteDatabase.favoriteDao().isFavorite(id);
        if (state == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = root.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View view) {
                // The record is rebuilt from id, image and name on every tap. delete receives this
                // new object, not a row read back from the database.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database is checked again at tap time rather than relying on the icon, so
                // repeated taps alternate between add and remove.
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


        return root;

    }

    /**
     * Returns true only when an active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is too. A missing ConnectivityManager gives
     * false.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetwork = null;
        }
        // A non-null activeNetwork means connectivityManager was not null, so the getNetworkInfo
        // calls below always have a manager.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo dataNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Example: with Ethernet active and both Wi-Fi and mobile off, the first two checks
            // fail and the Ethernet type check returns true.
            if ((dataNetwork != null && dataNetwork.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;

            }
        } else {
            return false;
        }

    }

    /**
     * Left empty. Of the player events, only onTracksChanged and onPlayerError change the screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Skips an empty track array, so the screen switches to ready only once real tracks are
        // known.
        if (trackGroups.length == 0) {
            return;
        }
        // Undoes what onPlayerError set: the spinner is hidden, play is enabled and the equalizer
        // button is shown again.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current screen metrics each time tracks arrive,
        // including after every retry.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        waveView.initialize(displaymetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        @SuppressLint("RestrictedApi") Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animRotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Only this method and the play button ever set volume 1; the other paths (startup, pause
        // tap, ringing call) set it to 0.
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

    /**
     * Buffering and ready states are not shown from here; the spinner is driven by track changes
     * and errors instead.
     */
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
        // Each error prepares the same source again right away. A successful reconnect comes back
        // through onTracksChanged, which reverses the steps below.
        player.prepare(mediaSource);

        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animZoomOut);
        // Separates "no network" from "network up but the station fails". Only the station-offline
        // branch hides the spinner, so with no network the spinner keeps showing while the retry
        // runs.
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
        // Nothing in this class sets playWhenReady to false, so the first branch is the usual one.
        // The wave restarts only when the stream is audible, since paused means volume 0.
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
        // Releases what this fragment created: the player, the pending view timer, the phone
        // listener, metadata polling, the database and the native ad.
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

        // Two presses within 3000 ms open the exit dialog; a single press shows a hint and the
        // more-radios panel. Example: a press at 10000 ms followed by one at 12000 ms gives 10000
        // + 3000 > 12000, so the dialog opens; a press at 14000 ms instead would not.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the pending return to the play view that the first press scheduled through
            // MoreRadios.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();

// Inflate and set the layout for the dialog
// Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.exit_dialog_box, null);

            Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            TextView message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            bt_review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not close it, so the dialog is closed through one of
            // its buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

// Send Background
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    // Every button destroys the shown ad. loadNativeAd runs only from the ads
                    // initialization callback in onCreateView, so later dialogs of this fragment
                    // show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            // Cancel
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Stop: close the activity
            bt_review.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to this fragment's onDestroy, which stops and
                    // releases the player.
                    getActivity().finish();

                    alertDialog.cancel();
                }
            });

        } else {

            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on every press, including the one that opened the dialog, so a third press
        // within 3000 ms opens the dialog again.
        BackPressedTime = System.currentTimeMillis();

        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // Requests one native ad. A failed load is ignored, and mNativeAd keeps whatever it held
        // before.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that finishes loading after the activity is gone is destroyed at
                        // once instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before it is replaced, so only one ad is
                        // held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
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
     * Shows the activity's more-radios container and hides every part of the play view, then
     * schedules the reverse after 120000 ms, which is two minutes.
     */
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // Cancelling first keeps only one pending restore. A cancelled Timer cannot schedule
        // again, so a new one is made each time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so visibility is checked there and the
                // view changes are posted to the UI thread. If the fragment is no longer visible,
                // the restore is skipped.
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                            contoler.setVisibility(View.GONE);


                        }
                    });
                }
            }
        }, 120000L);
    }

    /**
     * Follows the same pattern as MoreRadios, but shows the favorite container. Neither this
     * method nor its restore touches EqRelative.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(VISIBLE);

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
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                            contoler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 120000L);
    }

    /**
     * Follows the same two-minute pattern for the equalizer panel. Its restore also hides
     * EqRelative, while the equalizer fragment stays in its container.
     */
    private void EqualizerVisible() {
        EqRelative.setVisibility(VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(VISIBLE);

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
                            EqRelative.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                            contoler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 120000L);
    }

    /**
     * Does at once what the timed restores do, and also hides EqRelative. It cancels the pending
     * timer so an earlier restore cannot fire later.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
        PlayLayout.setVisibility(VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }

    }
}
