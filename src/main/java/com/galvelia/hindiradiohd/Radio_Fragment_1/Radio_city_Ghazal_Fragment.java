/*
 * Runs one live radio station screen. onCreateView builds an ExoPlayer for the station's stream
 * and prepares it muted; onTracksChanged later unmutes it, unless paused, and enables the
 * controls. Play and pause work by toggling the player's volume between 0 and 1, not by stopping
 * it, and AudiostreamMetadataManager is started and stopped in step with that so stream titles
 * appear in Ready_to_Play. The more-radios, favorites and equalizer panels are opened by swapping
 * view visibilities, and a 120000 ms Timer puts the player view back while the fragment is still
 * visible. Navigation and onDestroy release the player, and onDestroy also unregisters the call
 * listener, closes the favorites database and destroys the native ad.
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

import androidx.annotation.NonNull;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_SBS_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Unity_101_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only onTracksChanged and onPlayerError do real work among the Player.EventListener callbacks,
 * and the player reaches them after the player.addListener(this) call in onCreateView.
 * onBackPressed comes from IOnBackPressed and decides between a panel switch and an exit dialog.
 */
public class Radio_city_Ghazal_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {


    TextView Ready_to_Play;
    Button play;
    ImageView icon;
    WaveView waveView;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the same source again without
     * building a new one.
     */
    private MediaSource mediaSource;
    /**
     * Created once in onCreateView. The forward, backward and refresh handlers and onDestroy stop
     * it, release it and set it to null.
     */
    private SimpleExoPlayer player;

    /**
     * Records whether Eq_Btn last attached the equalizer fragment. The next tap reads it to choose
     * between attaching the equalizer and swapping in a blank fragment.
     */
    private Boolean isEqDailog = false;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;

    /**
     * fr, fm and ft are shared by every navigation handler, and each handler reassigns them before
     * use, so no value carries over from one transaction to the next.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    Equalizer_Fragment equalizerFragment;

    /**
     * The row with the favorite-list and radio-list icons. It is hidden while a panel is open and
     * shown again by ContolerView or by a panel's timer task.
     */
    RelativeLayout fv_fvlsticn_rdolsticn;
    /**
     * contoler is shown only while a panel covers PlayLayout, and tapping it returns to the player
     * through ContolerView.
     */
    RelativeLayout PlayLayout, contoler, refresh, Eq_Btn, EqRelative, favorite_list_icn, radio_list_icon, fav_btn_layout;
    Button eq_back_arrow;
    /**
     * Holds the single pending auto-return task. MoreRadios, Favorites and EqualizerVisible each
     * replace it, and ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;

    /**
     * Starts false, so the first tap on waveSwitch makes waveView visible.
     */
    private Boolean iswave_switch = false;
    ImageView waveSwitch;
    RelativeLayout progressbar;
    /**
     * Wall-clock time in milliseconds of the last back press. It starts at 0, so the first press
     * always falls outside the 3000 ms window.
     */
    private long BackPressedTime;
    ProgressBar progressbar1;

    // Room Database
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept in a field so onDestroy can unregister the same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView fav_btn;
    /**
     * The key of this station's row in the favorites table. The startup lookup and the add and
     * delete paths all use this value.
     */
    int id = 22;
    /**
     * Artwork address, loaded into icon by Picasso and stored in the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-__e2cZ83-i0/XHLgKkPBOnI/AAAAAAAAJ7w/zzwekLmqNGYHFQzpNAKLLBWN0iIurfbrwCLcBGAs/s1600/c300.png";
    /**
     * Used as the activity title, as the idle text of Ready_to_Play and as the favorite entry's
     * name.
     */
    String RADIO_NAME = "Radio city Ghazal";

    // Native Ads

    NativeAd mNativeAd;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports stream tracks. onPlayerError disables it
        // again while a retry is pending.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);

        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);

        progressbar1 = view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the music stream's volume index range and starts at the current
        // index, so progress maps one-to-one to an index. For example, with a maximum of 15,
        // dragging to progress 7 sets volume index 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The loading spinner's rotation starts here. Its visibility is what onTracksChanged and
        // onPlayerError switch.
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotation);


        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progresses) {
                // Flags 0 means the system shows no volume panel and plays no sound on each
                // change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progresses, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts a new favorites list into the Favorite_List container, then Favorites()
                // reveals it and starts the auto-return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform FragmentManager's back stack, which is separate from the
                // support manager that commits the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Attaching a blank fragment to the equalizer container at startup keeps the closed
        // equalizer consistent with isEqDailog being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second tap: the blank fragment detaches the equalizer and a toast explains how
                // to reopen it. First tap: an equalizer is built for the player's audio session
                // and its panel is shown.
                if (isEqDailog == true) {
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
                    // Needs player to exist. Clicks arrive only after onCreateView has built the
                    // player, and Eq_Btn is made visible by onTracksChanged.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and schedules the two-minute return to the player.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns to the player view and cancels the timer. It does not detach the
                // equalizer fragment or reset isEqDailog, so the next Eq_Btn tap takes the closing
                // branch.
                ContolerView();

            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MoreRadios();
            }
        });
        // The activity-level containers are set to the plain player arrangement, the same state
        // ContolerView restores.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE hides the waveform but keeps its layout space, so the surrounding
                // views do not shift.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Play/pause by muting or unmuting the running stream
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 is the paused state. playWhenReady stays true, so the stream keeps
                // playing silently and resumes live, not from where it was paused.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata updates run only while the stream is audible and stop on pause.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    //Animation
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotation);

                }
            }
        });

        // The forward and backward buttons belong to the activity, and setOnClickListener replaces
        // any earlier listener, so the most recently created station fragment owns them.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outgoing stream is stopped and released before the next station starts. The
                // null tells onDestroy it is already released.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_SBS_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Custom animations apply only to operations added after this call, so it must
                // come before replace.
                ft.setCustomAnimations(
                        R.anim.righttoleft, R.anim.left_exit);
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
                // Mirrors the forward handler but moves to Unity_101_Fragment with the opposite
                // pair of slide animations.
                fr = new Unity_101_Fragment();
                fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.lefttoright, R.anim.right_exit);
                transaction.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                transaction.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the station by replacing this fragment with a fresh instance, which
                // builds its own player. commit is asynchronous, so the release below runs before
                // the new instance's onCreateView.
                fr = new Radio_city_Ghazal_Fragment();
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
        // Tapping the controller bar closes whichever panel is open and returns to the player.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });


        // Admob initialization
        MobileAds.initialize(getActivity(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Ad loading waits for SDK initialization. loadNativeAd returns early if
                        // the fragment has already lost its activity.
                        loadNativeAd();
                    }
                });

        //////////////////////////////////////////////////////////////
        // 1. Create a default TrackSelector
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // These are the stock ExoPlayer 2 components: default buffering, a bandwidth meter that
        // feeds adaptive track selection, and the default renderers built at the next step.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(trackSelectionFactory);
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, loadControl);
        // Registers this fragment so that track changes reach onTracksChanged and errors reach
        // onPlayerError.
        player.addListener(this);
        // This is the MediaSource representing the media to be played.

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                        "ExoplayerDemo");

        // Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // Created on the thread that runs onCreateView. The media source below gets it along with
        // a null event listener, so it reports no source events.
        Handler mainHandler = new Handler();

        // Reads the live stream over the default data source, with the default extractors parsing
        // the container format.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://prclive4.listenon.in/Ghazal"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Playback starts as soon as the stream is ready but stays silent. onTracksChanged sets
        // the volume to 1 unless isPaused is set.
        player.setVolume(0);

        // The same stream address goes to the metadata manager, which is started and stopped in
        // step with audible playback.
        Uri uri = Uri.parse("https://prclive4.listenon.in/Ghazal");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(@NonNull String uri, @NonNull String streamTitle) {
                // The title is joined to itself across a long run of spaces. A title "Song A"
                // becomes "Song A", a wide gap, then "Song A" again.
                String newtitle=streamTitle+"                                                                         "+streamTitle;
                Ready_to_Play.setText(newtitle);
            }

            // Header fields from the stream are received but not used.
            @Override
            public void onNewHeaders(@NonNull String station, @NonNull List<String> icyDescription,
                                     @NonNull List<String> icyName, @NonNull List<String> icyGenre,
                                     @NonNull List<String> icyUrl,
                                     @NonNull List<String> icePublic) {
            }
        };
        // The singleton is only configured here. start() is called from onTracksChanged or from a
        // play tap.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Only the message changes when offline. The player is still prepared, and onTracksChanged
        // replaces the text with RADIO_NAME if tracks arrive.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled. Ending the call does not unmute, and because isPaused
                // is now true, a retried stream stays muted until the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        //Animation
                        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotation);
                    }
                }

                // Passes the state on to the base PhoneStateListener.
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The listener stays registered until onDestroy calls listen with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets isFavorite, addData and delete run directly in the click
        // handler on the UI thread. onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // Only a result of exactly 1 counts as already a favorite, and any other value shows the
        // outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            //there is such id in database.
            //so make this button good
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            //there is no such id in the database,so make the button bad
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //create a favorite entry
                FavoriteList favorite = new FavoriteList();

                //take data from this station and store in the entry

                String radio_image = RADIO_IMAGE;
                String radio_name = RADIO_NAME;

                //set to favorite object
                favorite.setId(id);
                favorite.setImage(radio_image);
                favorite.setName(radio_name);
                //check if such id exist in database
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    //no such id exist in db.

                    //update button to good
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    //save to db
                    favoriteDatabase.favoriteDao().addData(favorite);

                    //let the user know that data is inserted
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    //such id exist in the db.
                    //update the image
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // The delete receives a freshly built entry carrying this station's id, not a
                    // row read from the database.
                    favoriteDatabase.favoriteDao().delete(favorite);

                    //let the user know that data is removed
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * This returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is too. A missing ConnectivityManager or no
     * active network gives false.
     */
    public boolean isConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                // The Wi-Fi and mobile checks look up each network type separately from the active
                // network. For example, an active cellular network with Wi-Fi off passes through
                // mobile, and an active Ethernet network with neither passes through the type
                // test.
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty, like every other listener callback here except onTracksChanged and onPlayerError.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the signal that the stream is ready. It enables the play and equalizer controls and
     * unmutes the player. It runs again after every later track change, including the re-prepare
     * in onPlayerError, and each such change that has tracks unmutes the stream and starts the
     * metadata manager again, unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list leaves the spinner, the disabled play button and the hidden Eq_Btn
        // from onPlayerError as they are.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The waveform is sized from the current display metrics each time tracks arrive.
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
        //rotate artwork

        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // The first point at which the stream, muted at the end of onCreateView, becomes audible.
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
        // The same source is prepared again at once, so each error starts another attempt, and a
        // successful one leads back through onTracksChanged.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button keep the mute toggle from acting while the
        // retry is pending.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotation);
        // No connectivity and a reachable network that cannot play the stream get different red
        // messages. The spinner is hidden only in the station-offline branch, so it stays up while
        // a retry waits for the network.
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
        // playWhenReady true means the player is running, possibly muted. The waveform restarts
        // only when the volume is not 0, so a paused screen stays paused. Otherwise the source is
        // prepared again.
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
        // Order of teardown: release the player, stop the waveform and timer, unregister the call
        // listener, stop metadata, close the database, then destroy the ad.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if(timer!=null) {
            timer.cancel();
        }
        // Unregistering stops ringing events from reaching this fragment's views after it is
        // destroyed.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is a shared singleton, so stopping it here keeps it from posting
        // titles to this fragment's view.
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
        // Two presses within 3000 ms open the exit dialog. For example, presses at 10000 and 12000
        // ms give 10000 + 3000 > 12000, so the dialog opens, while a press at 14000 ms after one
        // at 10000 takes the toast path. The method returns false on both paths.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is set here because BackPressedTime changes only at the end of this method,
            // and the first call always takes the else branch, whose MoreRadios call creates the
            // timer.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btn = dialogLayout.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btn = dialogLayout.findViewById(R.id.id_exit_neg_btm);
            TextView review = dialogLayout.findViewById(R.id.bt_review);
            TextView title =  dialogLayout.findViewById(R.id.id_exit_title);
            TextView message = dialogLayout.findViewById(R.id.id_exit_message);
            TemplateView template = dialogLayout.findViewById(R.id.my_template);
            // This third button is relabelled and finishes the activity when tapped.
            review.setText("Stop");

            // The ad template shows only if a native ad has loaded. Otherwise the dialog shows
            // just the text and buttons.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(dialogLayout);
            final AlertDialog alertDialog = builder.create();
            // Touching outside does not dismiss the dialog, so one of the three buttons must be
            // used.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Launching the home screen moves the app to the background without finishing
                    // the activity, then the player view is restored for when the user returns.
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
            // Closes the dialog and destroys the ad. loadNativeAd runs only after SDK
            // initialization in onCreateView, so later dialogs from this fragment show no ad.
            id_exit_neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Destroys the ad and finishes the hosting activity.
            review.setOnClickListener(new View.OnClickListener() {
                @Override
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
            // A single press shows a hint and opens the more-radios panel, which schedules its own
            // return to the player.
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


        // The ad unit id comes from a string resource, and the request uses default options.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            ad.destroy();
                            return;
                        }

                        // A newly loaded ad replaces any earlier one, which is destroyed first so
                        // only one is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = ad;

                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored. mNativeAd stays as it was, and if it is null the
                    // exit dialog hides the template.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Hides the player layout and shows the activity's More_radios container and the controller
     * bar, which returns to the player when tapped.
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
        // Each call cancels the previous Timer before starting a new one.
        if(timer!=null) {
            timer.cancel();
        }
        timer = new Timer();
        // After 120000 ms (two minutes) the task restores the player arrangement if the fragment
        // is still visible. It runs on the Timer's thread, so the view changes are posted to the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
        }, 120000);
    }

    /**
     * Same pattern as MoreRadios, but reveals the favorites container. EqRelative is not hidden
     * here.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if(timer!=null) {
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

    /**
     * Same pattern again, adding the equalizer panel. Its timer task also hides EqRelative when it
     * restores the player.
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
        if(timer!=null) {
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
        }, 120000);
    }

    /**
     * Restores the player arrangement at once and cancels the pending auto-return without
     * scheduling a new one.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if(timer!=null) {
            timer.cancel();
        }
    }
}
