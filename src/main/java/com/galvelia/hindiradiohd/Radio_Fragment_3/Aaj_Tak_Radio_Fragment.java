/*
 * Plays one HLS radio station inside a fragment using a SimpleExoPlayer that is prepared as soon
 * as the view is created and kept running, with a volume of 0 standing for the paused state.
 * Player callbacks drive the screen: onTracksChanged enables the controls and unmutes unless
 * isPaused is set, while onPlayerError prepares the same media source again and shows an offline
 * or no-internet message. Button handlers swap sibling fragments through the activity's support
 * fragment manager, toggle a Room-backed favorite entry, and open overlay panels (station list,
 * favorites, equalizer). A two-minute Timer folds those panels back into the player layout. A
 * phone-call listener, a stream-metadata manager, the favorites database and a native ad share the
 * fragment's lifetime and are released in onDestroy.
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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Caravan_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Teental_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own ExoPlayer event listener, registered in onCreateView, and answers the host's
 * back-press hook through IOnBackPressed, returning false on every press.
 */
public class Aaj_Tak_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {


    /**
     * Shared by every fragment transaction in this class; each handler overwrites them just before
     * committing, so they only ever hold the most recent transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;

    //Equelizor
    private Boolean isEqDailog = false;
    /**
     * Rebuilt on each opening tap of the Eq button with the player's current audio session id, so
     * the equalizer acts on this player's output; isEqDailog records whether it is the fragment
     * currently in the EqualizerFragment container.
     */
    Equalizer_Fragment equalizerFragment;


    // Stream
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the player again with the same HLS
     * source without rebuilding it.
     */
    private MediaSource mediaSource;
    //Radio informations
    String RADIO_NAME = "Aaj Tak Radio";

    // wave views
    WaveView waveView;
    /**
     * Each tap on waveSwitch flips this flag; true shows the wave view and false makes it
     * INVISIBLE, which keeps its space in the layout.
     */
    private Boolean iswave_switch = false;
    ImageView waveSwitch;


    //Favorites
    FavoriteDatabase favoriteDatabase ;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    /**
     * Primary key of this station's row in the favorites table; isFavorite, the icon check and
     * both add and delete use it, so another station with the same value would share one favorite
     * state.
     */
    int id = 38;

    /**
     * Disabled at creation and enabled only by onTracksChanged, so the play/pause toggle cannot
     * run before the player has tracks; onPlayerError disables it again.
     */
    Button play;
    RelativeLayout contoler, progressbar;
    RelativeLayout PlayLayout;
    RelativeLayout refresh;
    RelativeLayout radio_list_icon;
    RelativeLayout favorite_list_icn;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout EqRelative;
    Button eq_back_arrow;


    ProgressBar progressbar1;

    // Mediacontroler
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    RelativeLayout Eq_Btn;


    //Timer For Background Play
    Timer timer;

    //Ready to Play
    TextView Ready_to_Play;
    /**
     * Station logo whose animation mirrors the player state: rotate while audible, blink while
     * muted, zoomout after a player error.
     */
    ImageView icon;
    /**
     * Loaded into icon by Picasso and also stored as the image of the favorite entry built in the
     * favorite button handler.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-K-Fpmkt2y5s/XsOEOso4voI/AAAAAAAALZI/3gwhHWmXV6A8lPggg5_RRYmiV1_She8FgCLcBGAsYHQ/s1600/f.png";

    //Ads
    NativeAd mNativeAd;
    /**
     * Registered for call-state changes near the end of onCreateView and unregistered with
     * LISTEN_NONE in onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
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

        // Seeds the arc with the device's music-stream range and level, so progress values map one
        // to one onto volume steps; for example a maximum of 15 and a current level of 7 puts the
        // thumb at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        // Progress WheelView Animetion
        Animation progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // The spinner animation starts at creation; onTracksChanged hides the surrounding progress
        // layout once tracks arrive.
        progressbar1.startAnimation(progress_rotate);

        //Load  Image
        Picasso.get().load(RADIO_IMAGE).into(icon);


        //Radio Seek Bar
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the music volume without showing the system volume panel or
                // playing a feedback sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

        });


        //Favorite Button
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Puts the favorites list into its own container, then Favorites() makes that
                // container visible and arms the two-minute return to the player layout.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the back stack of the platform fragment manager, which is separate from the
                // support manager that runs this transaction.
                getActivity().getFragmentManager().popBackStack();

                ft.commit();

                Favorites();


            }

        });

        //Eq start
        final Radio_BlankFragment eqBlankFragment = new Radio_BlankFragment();
        // Fills the equalizer container with a blank fragment at start, matching isEqDailog being
        // false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, eqBlankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap while the equalizer is shown replaces it with a blank fragment and toasts;
                // the panel visibility is left as it is, so the controller bar or a timer restores
                // the layout.
                if (isEqDailog) {
                    isEqDailog = false;

                    //Empty Fragment
                    Radio_BlankFragment eqDialogFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, eqDialogFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    //Eqelizer fragment
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel over the player and arms the two-minute automatic
                    // return.
                    EqualizerVisible();


                }

            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns to the player layout at once and cancels any pending automatic return.
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();

            }

        });


        // Puts the screen in its player state on creation: the title becomes the station name, the
        // station and favorites lists are hidden, and the player area and icon row are shown.
        getActivity().setTitle(RADIO_NAME);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        //Wave Switch
        waveSwitch = view.findViewById(R.id.wave_Switch);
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


        //Play Button
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A volume of exactly 0 is how this class represents paused: the player keeps
                // buffering with playWhenReady true, so resuming is only an unmute and needs no
                // new prepare.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while audible; the pause branch, a ringing call
                    // and onDestroy all stop it.
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();

                    Animation logo_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(logo_rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);


                } else {
                    // Mutes rather than stopping, and sets isPaused so that a later
                    // onTracksChanged after a retry keeps the stream muted.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation logo_blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(logo_blink);

                }
            }
        });




        //Forward And Backward
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releases this player before swapping in the next station so its stream ends
                // before the new fragment builds its own player; setting it to null makes
                // onDestroy skip a second release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_Teental_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Slides the next station in from the right; the backward handler uses the
                // mirrored animations to bring in the previous station.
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

                fr = new Radio_Caravan_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });


        //Refresh button
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloads by replacing this fragment with a fresh instance, which rebuilds the
                // player, metadata setup and ad loading; commit only schedules the transaction, so
                // the release below runs before the new instance creates its player.
                fr = new Aaj_Tak_Radio_Fragment();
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

                // Tapping the controller bar shown by the overlays takes the user straight back to
                // the player layout.
                ContolerView();
            }
        });


        //Ads
        //Initialize admob sdk

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Ad loading waits for SDK initialization to complete; loadNativeAd itself returns
                // early if the fragment has lost its activity by then.
                loadNativeAd();

            }
        });





        //EXOPlayer start
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());
        //Track Selector
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection uses the bandwidth meter's estimates to choose among the stream
        // variants the HLS playlist offers.
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        //LoadControler
        LoadControl loadControl = new DefaultLoadControl();

        // Prepared below with playWhenReady set and volume 0, so the stream starts buffering at
        // once but stays silent until onTracksChanged unmutes it.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);

        //Uri
        Uri uri0 = Uri.parse("https://lmil.pc.cdn.bitgravity.com/lmil/live/aajtak_150k/chunklist_ao.m3u8");

        //Meta Data
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(@NonNull String uri, @NonNull String streamTitle) {
                // The title is written twice with a wide run of spaces between, so the status text
                // shows it as a repeated band.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(@NonNull String uri, @NonNull List<String> name, @NonNull List<String> genre, @NonNull List<String> inList4, @NonNull List<String> inList5, @NonNull List<String> inList6) {

            }
        };
        // The metadata manager is a shared singleton; configuring it here points it at this
        // station's URI and listener, replacing whatever an earlier station set, and start or stop
        // calls elsewhere act on this setup.
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance()
                .setUri(uri0)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // The second argument is the user-agent string sent with the stream requests.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // No event handler or media-source listener is attached, so failures reach this class only
        // through the player's onPlayerError.
        mediaSource = new HlsMediaSource(uri0, dataSourceFactory, null, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


        //Internet Conniction
        if (!isConnected(getActivity())) {
            // When offline only a red status message is shown here; the player has still been
            // prepared above.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        //Call Listener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                //call Incoming
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Mirrors the pause branch of the play button, so after the call the user
                    // unmutes with one tap; nothing in this listener unmutes when the call ends.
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
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Favorites Function

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls below run
        // synchronously on the UI thread; the database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries()
                .build();


        // Only a result of exactly 1 shows the filled icon; any other value shows the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {

            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        //Favorites Button
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One entry object serves both branches: it is inserted when the station is not
                // yet a favorite and passed to delete when it is.
                FavoriteList data = new FavoriteList();
                String pic = RADIO_IMAGE;
                String name = RADIO_NAME;
                data.setId(id);
                data.setImage(pic);
                data.setName(name);

                // Queries the database on each tap instead of reading the icon, so the toggle
                // follows the stored state.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);

                    favoriteDatabase.favoriteDao().addData(data);

                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);

                    favoriteDatabase.favoriteDao().delete(data);

                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();


                }

            }
        });

        return view;
    }

    //Exoplayer internet disconnection

    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet;
        if (connectivityManager != null) {
            activeNet = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNet = null;
        }
        // True only when the active network is connected or connecting and either it is Ethernet or
        // a VPN, or Wi-Fi or mobile data is among the connected ones. A missing ConnectivityManager
        // gives false.
        if (activeNet != null && activeNet.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNet.getType() == ConnectivityManager.TYPE_ETHERNET || activeNet.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else return false;
        } else
            return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the loading state untouched; only a non-empty one enables
        // the controls and, unless paused, the sound.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);


        // The wave view sizes itself from the display metrics, and this runs every time tracks
        // arrive, including after each error retry.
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

        // Unmutes the stream that was prepared silent in onCreateView or prepared again after an
        // error; this is the point where the station becomes audible.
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
        // Prepares the same source again straight away, so a failed stream keeps retrying; when
        // tracks come back, onTracksChanged restores the controls and, unless paused, the sound.
        player.prepare(mediaSource);

        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate);
        // The message separates a missing network from a station that fails while the network is
        // up; only the offline-station case hides the spinner again.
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
        // A player still set to play only needs its wave restarted when audible; one that is not
        // set to play gets the same source prepared again.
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
        // Tears down everything the fragment started: the player, the wave, the auto-return timer,
        // the call listener, metadata polling, the database and the held native ad.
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

    //Back Press Listener
    private long BackPressedTime;
    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog; otherwise the press opens the station
        // list. For example, presses at 10000 and 12000 ms give 10000 + 3000 > 12000, so the
        // second opens the dialog, while a press at 14000 would not. The first press ever compares
        // against 0 and so takes the else branch.
        if ((BackPressedTime + 3000) > System.currentTimeMillis()) {
            // Cancels the automatic return armed by the first press's MoreRadios call, so the
            // layout does not change under the dialog.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View viewalert = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btm = viewalert.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btn = viewalert.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = viewalert.findViewById(R.id.bt_review);
            TextView id_exit_title = viewalert.findViewById(R.id.id_exit_title);
            TextView id_exit_massage = viewalert.findViewById(R.id.id_exit_message);
            TemplateView templateView = viewalert.findViewById(R.id.my_template);

            bt_review.setText("Stop");
            //Load Native Ad

            templateView.setVisibility(View.GONE);

            // The ad template is shown only when an ad has loaded and no earlier dialog has
            // already destroyed it.
            if (mNativeAd != null) {


                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(mNativeAd);
            }


            id_exit_title.setText(R.string.app_name);
            id_exit_massage.setText(R.string.Background_play_massage);
            builder.setView(viewalert);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The positive button sends the user to the home screen while the player keeps
                    // running, then restores the player layout for their return.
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
            id_exit_neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each dialog button destroys the ad, so later dialogs show no ad unless
                    // another one has loaded.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // The Stop button finishes the activity, which also destroys this fragment and
                    // so releases the player in onDestroy.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
                //Background
                MoreRadios();
        }

        // Recorded after both branches, so the 3000 ms window is always measured from the latest
        // press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }




    //AdMob Native Ads

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // A newer ad replaces an older one, which is destroyed first so only one is held
                // at a time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }
        });
        // Load failures are ignored, leaving mNativeAd with whatever it held before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();


        adLoader.loadAd(new AdRequest.Builder().build());

    }


    //More Radios

    private void MoreRadios() {
        // Hides the player area and icon row and shows the controller bar, whose tap returns to
        // the player through ContolerView.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);


        // Cancelling the previous timer first means only the latest overlay's return is pending;
        // the new task fires once after 120000 ms, which is two minutes.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The TimerTask runs on the timer's own thread, so the visibility check happens
                // there and the view changes are posted to the UI thread; a hidden fragment skips
                // the return.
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

    //Favorites

    private void Favorites() {
        // Same pattern as MoreRadios but for the favorites container; it leaves EqRelative
        // untouched both now and when the timer fires.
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

    //Eelizer show
    private void EqualizerVisible() {
        // Its return task also hides EqRelative, since this is the only overlay that shows the
        // equalizer panel.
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


    //Controler View
    private void ContolerView() {
        // Immediate counterpart of the timed returns: restores the player layout now, including
        // hiding the equalizer panel, and cancels the pending return so it cannot fire later.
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
