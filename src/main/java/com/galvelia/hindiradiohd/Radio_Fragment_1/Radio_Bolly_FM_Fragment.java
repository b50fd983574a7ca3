/*
 * Plays one internet radio stream with ExoPlayer and drives the whole station screen around it:
 * the volume arc, play and pause, the wave view, the equalizer, the favorites toggle, station
 * switching and a double-back exit dialog with a native ad. onCreateView wires every listener and
 * then starts the player muted with playWhenReady set, so the stream buffers silently.
 * onTracksChanged unmutes it and enables the controls once tracks arrive, and onPlayerError
 * re-prepares the same source and shows a failure message. Pausing is muting: the play button, the
 * ringing-call listener and onTracksChanged all read or set the player volume and isPaused rather
 * than stopping playback. The panel helpers share one Timer that brings the player layout back
 * after two minutes, and onDestroy releases the player, phone listener, metadata fetcher, database
 * and ad.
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
import androidx.room.RoomDatabase;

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

/**
 * Implements Player.EventListener so the player built in onCreateView reports track changes and
 * errors straight to this fragment, and IOnBackPressed for the back handling below, whose
 * onBackPressed returns false in every case.
 */
public class Radio_Bolly_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Scratch transaction state shared by every listener in this class; each one overwrites these
     * before committing, so they only ever hold the most recent transaction.
     */
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;
    /**
     * Built on an equalizer tap with the player's audio session id, so it can only exist once the
     * player does.
     */
    Equalizer_Fragment equalizerFragment;
    ArcSeekBar arcSeekBar;
    /**
     * Kept so onPlayerError and onResume can re-prepare the player with the same stream without
     * rebuilding the source.
     */
    private MediaSource mediaSource;
    ProgressBar progressbar1;

    AudioManager audioManager;

    /**
     * Holds at most one pending two-minute restore of the player layout: each panel helper cancels
     * the previous Timer before scheduling a new one, and ContolerView cancels it outright.
     */
    Timer timer;
    RelativeLayout EqRelative, PlayLayout, Eq_Btn, contoler, fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon, refresh, progressbar;
    ImageView icon, waveSwitch, fav_btn;
    TextView Ready_to_Play;
    Button eq_back_arrow, play;

    private SimpleExoPlayer player;
    WaveView waveView;

    /**
     * iswave_switch records whether the wave switch last made the wave visible; isEqDailog records
     * whether the equalizer container holds the equalizer fragment rather than the blank
     * placeholder.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /**
     * Epoch milliseconds of the last back press; it is zero until the first press, which therefore
     * takes the toast branch rather than the dialog.
     */
    private long BackPressedTime;


    /**
     * Latest loaded native ad, shown in the exit dialog; whichever dialog button closes the dialog
     * destroys and nulls it, as does onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * Opened in onCreateView and closed in onDestroy; every favorite lookup and write goes through
     * it.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept as a field so onDestroy can unregister the same listener instance it registered.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout fav_btn_layout;
    /**
     * Key under which this station is looked up with isFavorite and stored or deleted in the
     * favorites table.
     */
    int id = 33;
    /**
     * Used both for the station icon loaded by Picasso and as the image stored in the favorite
     * row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-p7Vzi33nsI0/YIfOv-JCjYI/AAAAAAAAMDM/10tLjLBEOko09R8srdnFsz8Ju1yaEhB7wCLcBGAsYHQ/s150/aa.png";
    /**
     * Shown as the activity title and as the label text, and stored as the favorite's name.
     */
    String RADIO_NAME = "Radio Bolly FM";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);

        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees the stream's tracks, so a tap cannot act
        // on a player that has no audio yet.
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
        // The arc uses the music stream's own scale with no conversion: on a device whose maximum
        // is 15, arc position 7 sets stream volume 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);

        // progressbar1 spins from creation; only the separate progress layout is shown and hidden
        // later by onTracksChanged and onPlayerError.
        progressbar1.startAnimation(zoom);
        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        //........................................................Volume.....................................................

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int value) {

                // Changes the device's music stream volume itself, not the player's own gain, and
                // passes no flags so the system volume panel does not appear.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            }
        });


        // Favorites ICON

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Puts the favorites list into its container, then Favorites swaps the panels so
                // that list is what the user sees.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();
            }
        });


        // ............................................................Equalizer.................................................


        Radio_BlankFragment fragment = new Radio_BlankFragment();
        // Starts with the blank placeholder in the equalizer container, matching isEqDailog being
        // false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips isEqDailog: when it was true a fresh blank fragment replaces the
                // equalizer, when false a new equalizer is built for the current player and its
                // panel is shown.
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
                    // The player's audio session id is passed in so the equalizer works on this
                    // stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()

                            .setAccentColor(Color.parseColor("#1CCF1F"))

                            .setAudioSessionId(player.getAudioSessionId()).build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and starts its two-minute automatic return to the
                    // player layout.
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


        // The title and these panels belong to the activity, so opening this station resets them:
        // both station lists hidden, the empty play placeholder and the favorite and list icons
        // shown.
        getActivity().setTitle(RADIO_NAME);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);

        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);



        // ...........................................................Wave Switch........................................................

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only toggles visibility; the wave keeps following speechStarted and speechPaused
                // whichever way it is switched.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {

                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }


            }
        });


        //.................................................Play and Pause...............................................

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of zero is the paused state, so this reads the player rather than
                // isPaused; playback itself keeps running and the stream keeps downloading while
                // muted.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while the stream is audible: it is started here
                    // and stopped on every mute.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(zoom);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Muting instead of pausing keeps the live connection open, so unmuting
                    // continues from wherever the stream has reached without a new prepare.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(zoom);

                }

            }
        });


// .....................................................Control Buttons..............................................................


        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The player is released before the next station fragment replaces this one, so
                // two streams never play at once; nulling it makes the null checks in onDestroy
                // and the call listener skip it.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // These buttons are activity views, so setting their listeners here replaces any
                // listener set on them before; forward goes to _5_Rivers_Radio_Fragment with
                // right-to-left animations, and backward mirrors it with Hum_safar_Fragment.
                fr = new _5_Rivers_Radio_Fragment();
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


                fr = new Hum_safar_Fragment();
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

                // Replaces this fragment with a fresh instance of the same class, which rebuilds
                // the player, metadata fetcher, ad load and database from scratch; the old player
                // is released right after the commit is queued.
                fr = new Radio_Bolly_FM_Fragment();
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

        // Tapping the collapsed controller bar brings the player layout back.
        contoler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ContolerView();
            }
        });

        // ..................................................Native Ads......................................................


        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // loadNativeAd is called only from this initialization callback, so each view creation
            // requests one ad.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });



// .......................................................Player..........................................................


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // Built with default renderers, track selector and load control, then registered with this
        // fragment as listener so onTracksChanged and onPlayerError receive its events.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());

        player.addListener(this);

        // Stream requests made through this factory send "ExoplayerDemo" as their user agent.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler handler = new Handler();


        // The handler is created on the thread running onCreateView, the main thread, so source
        // events are delivered there; no event listener is passed.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://radioindia.net/radio/radiobooly/icecast.audio"), defaultDataSourceFactory, extractorsFactory, handler, null);

        // Prepare, then playWhenReady, then volume zero: the stream starts loading and playing
        // straight away but silently, so onTracksChanged can unmute it when tracks appear without
        // preparing again.
        player.prepare(mediaSource);

        player.setPlayWhenReady(true);

        player.setVolume(0f);

        // The metadata fetcher is given the same stream address separately from the player.
        final Uri uri = Uri.parse("https://radioindia.net/radio/radiobooly/icecast.audio");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // The new title replaces the station name, written twice with a long run of spaces
                // between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String oldTitle, List<String> irc, List<String> skipMetadata, List<String> icy, List<String> icecast, List<String> url) {

            }
        };


        // The manager is a shared singleton fetched with getInstance, so this setup replaces
        // whatever any earlier configuration set; start and stop are called from the play, ring
        // and track handlers.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only the network is checked here; the player is already preparing, and onPlayerError
        // shows the same message if loading fails.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // mute the stream while the phone is ringing
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // The listener stays registered after a station switch has released and nulled
                    // the player, so this check skips the mute then. Only ringing is handled: the
                    // state after the call does not unmute, and the user taps play to resume.
                    if (player != null) {


                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(zoom);

                    }
                }
                super.onCallStateChanged(state, phoneNumber);
            }
        };

        // Registered here and unregistered with LISTEN_NONE in onDestroy; without a telephony
        // service no call handling happens.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }



        //......................................................Favorites....................................................................

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the favorite lookups and writes in this class run
        // synchronously on the UI thread during view creation and clicks.
        RoomDatabase.Builder<FavoriteDatabase> builder = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb");
        RoomDatabase.Builder<FavoriteDatabase> roomDatabase = builder.allowMainThreadQueries();
        favoriteDatabase = roomDatabase.build();
        // isFavorite returning 1 marks this station as a favorite; any other value is treated as
        // not a favorite.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {

            fav_btn.setImageResource(R.drawable.favorite_ic);

        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }


        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is built the same way for adding and removing, carrying the id that
                // isFavorite checks, so delete targets the row added earlier.
                FavoriteList fav = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                fav.setId(id);
                fav.setImage(image);
                fav.setName(name);
                // The stored state is read again on each tap rather than cached, so the icon and
                // toast follow the database.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(fav);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {

                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(fav);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();


                }
            }
        });

        return view;
    }


    /**
     * Returns true only when an active network exists and either it is Ethernet or a VPN, or the
     * Wi-Fi or mobile network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (networkInfo != null) {
            if (networkInfo.isConnectedOrConnecting()) {
                NetworkInfo wifiOnly = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileData = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // For example, an active network on connected Wi-Fi makes wifiOnly connected and
                // returns true, while an active network of a type none of these four checks cover,
                // such as Bluetooth, returns false.
                return (mobileData != null && mobileData.isConnectedOrConnecting()) || (wifiOnly != null && wifiOnly.isConnectedOrConnecting())
                        || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
            }
        }
        // No connectivity service, no active network, or an active network that is neither
        // connected nor connecting all end here.
        return false;
    }

    /**
     * This is taken as the first sign that the stream is playable: it hides the spinner, enables
     * play and the equalizer button, sizes the wave to the screen and unmutes. It runs again on
     * every later track change that has tracks, each time resetting the label to the station name
     * and unmuting, unless the user had muted.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array can arrive when tracks are cleared, for instance while the source
        // is being prepared again, and must not enable the controls.
        if (trackGroups.length == 0) {
            return;
        }


        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave is given the current display metrics each time tracks arrive.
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
        Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(zoom);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();


    }

    /**
     * Retries at once by re-preparing the kept source; a successful retry comes back through
     * onTracksChanged, which enables play again. Until then play shows the blocked icon and stays
     * disabled, the equalizer button is hidden and the wave pauses.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();

        Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(zoom);


        // The message tells a device with no usable network apart from a reachable network where
        // the stream failed; only the offline case hides the progress layout, which the no-network
        // case leaves showing.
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
    public void onResume() {
        super.onResume();
        // When playback was requested, the wave restarts only if the player is not muted, so a
        // paused station keeps a still wave; otherwise the kept source is prepared again.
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
        // Releases what onCreateView acquired; each step is guarded, so a player already released
        // by a station switch or refresh is skipped.
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();

        // Cancelling drops any pending panel restore and ends the Timer's thread.
        if (timer != null) {
            timer.cancel();
        }

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stopping the shared metadata fetcher here keeps it from delivering titles to this
        // destroyed label.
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
        // A second press within 3000 ms opens the exit dialog. For example, with BackPressedTime
        // at 0 a press at time 10000 gives 3000 > 10000, false, so it toasts and records 10000; a
        // press at 11500 gives 13000 > 11500 and opens the dialog.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is set here: the press that started this three-second window either took the
            // other branch, whose MoreRadios created a Timer, or took this branch under the same
            // condition.
            timer.cancel();

            android.app.AlertDialog.Builder alertDialog_Builder = new android.app.AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getLayoutInflater();
            View alert_layout = inflater.inflate(R.layout.exit_dialog_box, null);

            final Button yes = alert_layout.findViewById(R.id.id_exit_pos_btm);
            final Button no = alert_layout.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = alert_layout.findViewById(R.id.bt_review);
            final TextView title = alert_layout.findViewById(R.id.id_exit_title);
            final TextView message = alert_layout.findViewById(R.id.id_exit_message);
            TemplateView template = alert_layout.findViewById(R.id.my_template);

            // The third button is relabeled Stop and finishes the activity when tapped.
            bt_review.setText("Stop");
            // The ad slot stays hidden unless an ad has loaded by the time the dialog opens.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            alertDialog_Builder.setView(alert_layout);
            final android.app.AlertDialog alertDialog = alertDialog_Builder.create();
            // Taps outside do not close the dialog, so the only ways out are its three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();


            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes sends the user to the home screen while the player keeps running, and
                    // puts this screen back to the player layout for when the user returns.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    // The ad shown in the dialog is destroyed on every exit path, so a later
                    // dialog during this view's life shows no ad, because loading runs only from
                    // the ads initialization callback.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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

                    // Finishing the activity also destroys this fragment, so onDestroy releases
                    // the player.
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });


        } else {

            // A first press, or one more than three seconds after the last, only shows the station
            // list and asks for another press.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();


            MoreRadios();

        }

        // Recorded after both branches, measuring the next press against this one.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // Builds a loader for the ad unit id held in resources, delivering native ads only.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // An ad delivered once the activity is gone or destroyed is destroyed at
                        // once instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad destroys and replaces the previous one, so only one ad is
                        // held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored; the exit dialog then simply shows no ad.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list, hides the player layout, the favorite and list icons, the
     * wave and the equalizer, and shows the collapsed controller, then schedules the player layout
     * to return after 120000 ms, two minutes, unless ContolerView brings it back sooner.
     */
    private void MoreRadios()
    {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so it checks isVisible and posts the view
        // changes to the UI thread; if the fragment is not visible when two minutes pass, nothing
        // is restored.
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
     * Same swap and two-minute restore as MoreRadios, but with the favorites list shown instead of
     * the station list; it does not touch the equalizer panel.
     */
    private void Favorites()
    {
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
     * Shows the equalizer panel in place of the player layout, and its two-minute restore hides
     * that panel again along with both station lists.
     */
    private void EqualizerVisible()
    {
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
     * Immediate form of the timed restore: hides the equalizer and both station lists, shows the
     * player layout and icons, collapses the controller and cancels the pending Timer so it does
     * not fire later.
     */
    private void ContolerView()
    {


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


    /**
     * Loading, timeline, playback state and the remaining events below need no screen changes;
     * only onTracksChanged and onPlayerError drive the UI.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
