/*
 * Plays one internet radio station and drives its player screen. onCreateView binds the volume arc
 * to the system music stream, builds an ExoPlayer on the station's stream, prepares it muted with
 * playWhenReady true, and registers a metadata listener, a call-state listener and a Room
 * favorites database. Play and pause only switch the player's volume between 0 and 1 and set
 * isPaused, and onTracksChanged unmutes when tracks arrive unless isPaused is set. Panels for the
 * radio list, favorites and equalizer are shown by switching view visibility here and in the host
 * activity, and a shared Timer brings the player panel back after 120000 ms. onDestroy releases
 * the player, the listeners, the database and the native ad that the exit dialog shows.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_3;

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
import com.google.android.exoplayer2.LoadControl;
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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
 * Player events arrive through player.addListener(this), and only onTracksChanged and
 * onPlayerError do any work. onBackPressed comes from IOnBackPressed and returns false in both of
 * its branches.
 */
public class Bollywood_Gaane_Purane_Fragment extends Fragment implements Player.EventListener , IOnBackPressed {
    ImageView icon;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    TextView Ready_to_Play;
    Button play;
    RelativeLayout PlayLayout;
    /**
     * Holds the time in milliseconds of the last back press. It starts at 0, so 0 + 3000 is less
     * than the current time and the first press always takes the toast-and-list branch of
     * onBackPressed.
     */
    private long BackPressedTime;
    RelativeLayout contoler, refresh;
    RelativeLayout progressbar;
    /**
     * Created in onCreateView. The forward, backward and refresh taps and onDestroy release it and
     * set it to null.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so that onPlayerError and onResume can prepare the same source again without
     * building a new one.
     */
    private MediaSource mediaSource;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;
    /**
     * True while Equalizer_Fragment is in the EqualizerFragment container and false while the
     * blank fragment is there. Only Eq_Btn changes it, so hiding the panel with the back arrow or
     * the timer leaves it true.
     */
    private Boolean isEqDailog = false;
    RelativeLayout Eq_Btn, fv_fvlsticn_rdolsticn;
    RelativeLayout EqRelative;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;
    ProgressBar progressbar1;
    WaveView waveView;
    ImageView waveSwitch;
    /**
     * The wave switch flips this flag, and the flag, not the view's current visibility, decides
     * each tap. If the flag is true while a panel method has set the wave GONE, a tap only makes
     * the view INVISIBLE, and the wave shows again on the next tap.
     */
    private Boolean iswave_switch = false;
    /**
     * One Timer is shared by MoreRadios, Favorites and EqualizerVisible. Each of them cancels the
     * previous timer before it schedules a new one. ContolerView, onBackPressed and onDestroy
     * cancel it as well.
     */
    Timer timer;
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * The key for this station in the favorites table. It is passed to isFavorite and stored in
     * the FavoriteList row on each favorite tap.
     */
    int id = 104;
    /**
     * Loaded into the station icon by Picasso and saved as the favorite's image.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-sqcG8mxZ3w8/YAfAvaPSMhI/AAAAAAAAL5k/8uHaSN0PvtEK5ZyNzF677lm6BBokEeQ3QCLcBGAsYHQ/s480/sr5.png";
    /**
     * Used as the activity title, as the ticker text whenever playback is unmuted, and as the
     * favorite's name.
     */
    String RADIO_NAME = "Bollywood Gaane Purane";

    /**
     * Builds the whole screen and starts the stream. The player is created near the end, after
     * listeners that read the player field are attached. Those listeners run only on later taps,
     * by which time the field is set.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        // Relative Layout Hook
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);

        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // The button stays disabled until onTracksChanged enables it, so the volume toggle is not
        // available before the stream has delivered tracks.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);

        //Text View Hook
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);

        //Relative Layout Hook
        refresh = view.findViewById(R.id.refresh);

        // Image View
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);

        //Arc SeekBar Hook
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);

        progressbar1 = view.findViewById(R.id.progress1);

        // The arc's range is set to the music stream's own maximum and its position to the current
        // volume, so each arc step is one volume step. For example, with a maximum of 15 the arc
        // runs from 0 to 15.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVol);
        int currVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(currVol);

        // Animation Progress Bar
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate); //Setction The Animation File
        progressbar1.startAnimation(animation);

        //Setting The Image locading From Picasso
        Picasso.get().load(RADIO_IMAGE).into(icon);

        //SeekBar OnProgress Hook
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int volumeLevel) {
                // Flags of 0 change the music volume without showing the system volume UI or
                // playing a feedback sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
            }
        });

        //Favorite Loading
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Favorite_List_Fragment replaces the Favorite_List container on each tap.
                // Favorites() then makes the host's list visible and schedules the return to the
                // player.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        //Loading Empty Fragment To Harware Equalizer work
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        // The EqualizerFragment container starts with the blank fragment, which matches isEqDailog
        // starting false. The first Eq_Btn tap therefore swaps in the equalizer.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        //Equalizer Dialog Loading When Click (Hardware Equalizer work)
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // When the equalizer is showing, the tap puts the blank fragment back and shows a
                // toast. When it is not, the tap builds a new equalizer and opens its panel.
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


                    // The equalizer is bound to the current player's audio session id, so it reads
                    // player at tap time and acts on this station's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // EqualizerVisible hides the player panel and restores it after two minutes.
                    // That restore hides EqRelative but keeps isEqDailog true, so the next Eq_Btn
                    // tap removes the equalizer and shows the toast.
                    EqualizerVisible();

                }
            }
        });

        //For Equalizer Back Arrow ( Contoler View Visible)
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player panel at once and cancels any pending auto-return. It does
                // not change isEqDailog.
                ContolerView();
            }
        });

        //Radio List Hook
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });


        // Title Of The Player Page
        getActivity().setTitle(RADIO_NAME);


        // Player Layout Vissible
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        // On every creation the host activity's list panels are hidden and its player placeholder
        // is shown, whatever the previous station fragment left visible.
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
                    return;
                }
                iswave_switch = true;
                waveView.setVisibility(View.VISIBLE);
            }
        });

        // Play Pause Button Here

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is treated as paused. The player is never stopped here, so the stream
                // keeps loading while paused, and unmuting brings back the audio that is being
                // decoded at that moment.
                if (player.getVolume() == 0f) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling is started and stopped together with the audio, so titles
                    // are fetched only while the station is audible.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    //Setction The Animation File
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // The pause branch sets isPaused, so a later onTracksChanged after an error
                    // retry keeps the stream muted.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    //Setction The Animation File
                    icon.startAnimation(animation);
                }
            }
        });

        // Change The Radio by Forword

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current player is released before the next station's fragment is committed,
                // so the outgoing stream stops and does not play alongside the new one. The
                // forward and backward buttons belong to the activity, and setOnClickListener
                // replaces any listener that an earlier station set on them.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward leads to Bolly_92_3_FM_Fragment and slides in from the right. The
                // backward handler below leads to Diverse_FM_Fragment with the opposite animation.
                fr = new Bolly_92_3_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Change The Radio by Backword


        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Diverse_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });

        //Refresh the Page


        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh replaces the container with a new instance of this same fragment. The
                // commit runs asynchronously, so the release below happens before the new instance
                // creates its own player.
                fr = new Bollywood_Gaane_Purane_Fragment();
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

        //Contoler Click&View, For Close the List Layout
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        //Load Native Ad
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Runs only after the ads SDK reports initialization, which can happen after this
                // fragment has gone. loadNativeAd guards against that case.
                loadNativeAd();
            }
        });

        //ExoPlayer Method Here

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The bandwidth meter feeds an adaptive track selector. With a single audio stream, this
        // mostly supplies the defaults that the player factory needs.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControler = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControler);

        // Set Player Event Handler
        player.addListener(this);

        // The second argument is the user agent string sent in the player's HTTP requests for the
        // stream.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        // Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.
        Handler handler = new Handler();
        // The handler is created on the main thread and the event listener is null, so the media
        // source reports no events of its own. Errors reach the fragment only through
        // onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://stream.zeno.fm/6n6ewddtad0uv"), defaultDataSourceFactory, extractorsFactory, handler, null);
        //Prepare Source
        player.prepare(mediaSource);
        // playWhenReady is true but the volume is 0, so decoding starts silently. onTracksChanged
        // later unmutes unless isPaused is set.
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        //    Radio Metadata Locading Here

        Uri streamUri = Uri.parse("http://stream.zeno.fm/6n6ewddtad0uv");
        // Each new stream title replaces the ticker text until the next play tap or
        // onTracksChanged puts RADIO_NAME back.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            // Header details such as station name, genre and page URLs are ignored.
            @Override
            public void onNewHeaders(String server, List<String> webPageUrl, List<String> iconFileUrl, List<String> stationName, List<String> genre, List<String> pageUrl) {

            }

        };
        // Only the URI, listener and user agent are configured here. Polling starts later, in
        // onTracksChanged or on a play tap.
        AudiostreamMetadataManager.getInstance().setUri(streamUri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Check Inter Methods Here

        if (!isConnected(getActivity())) {
            // This message shows only the state at creation. If the stream then fails,
            // onPlayerError rewrites the same view.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        // If call Ringling Torn of Play

        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only the ringing state acts. Answering or ending a call does not unmute, so the
                // user has to tap play. The mute matches the pause branch of the play button,
                // including setting isPaused.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    // The null check covers a call that rings after the player has been released
                    // by a station change or refresh, while this listener is still registered.
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        //Setction The Animation File
                        icon.startAnimation(animation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };

        TelephonyManager telephonyManager = (TelephonyManager)
                getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // The listener stays registered until onDestroy calls listen with LISTEN_NONE for the same
        // object.
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Favorite Loading Method

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets isFavorite, addData and delete run directly on the UI thread
        // in the listeners below. onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();


        // The icon is set from the database, not from a saved flag. A DAO result equal to 1 is
        // treated as favorited.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String RadioImage = RADIO_IMAGE;
                String RadioName = RADIO_NAME;

                // A fresh FavoriteList with the same id, image and name is built on each tap. The
                // delete branch passes this new object rather than a row read from the database.
                final FavoriteList fvl = new FavoriteList();

                fvl.setId(id);
                fvl.setImage(RadioImage);
                fvl.setName(RadioName);


                // The database is queried on every tap, not the icon's state, so the toggle stays
                // correct even if another screen changed the favorite.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(fvl);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(fvl);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }


    // Network connectivity check
    public boolean isConnected(Context context) {
        // Returns true only when there is an active network that is connected or connecting, and
        // either the mobile or Wi-Fi network is connected or connecting, or the active network is
        // Ethernet or VPN. A null ConnectivityManager or no active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNwInfo = null;
        if (connectivityManager != null) {
            activeNwInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (activeNwInfo != null && activeNwInfo.isConnectedOrConnecting()) {

            NetworkInfo NWwifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo NWmobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // && binds tighter than ||, so the whole test is mobile OR wifi OR ethernet OR vpn.
            // For example, an active network of another type with Wi-Fi and mobile both down
            // returns false.
            if (NWmobile != null && NWmobile
                    .isConnectedOrConnecting() || NWwifi != null && NWwifi
                    .isConnectedOrConnecting()
                    || activeNwInfo.getType() == ConnectivityManager.TYPE_ETHERNET || activeNwInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }

        }
        return false;
    }

    /**
     * These callbacks are left empty. Loading, seeking, timeline and state changes do not affect
     * the screen.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * This is the "stream is ready" signal. It enables the play button, shows the equalizer
     * button, unmutes and starts metadata polling. It fires again after the re-prepare in
     * onPlayerError, so a recovered stream comes back audible unless it was paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track group array carries no audio. Returning here leaves the loading or error
        // UI as it is instead of marking the stream as ready.
        if (trackGroups.length == 0) {
            return;
        }
        //Method runs while Tracks Changed

        progressbar.setVisibility(View.INVISIBLE);
        // This is the only place that enables play and shows Eq_Btn. onPlayerError disables and
        // hides them again.
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        //For Wave Loading Method
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The wave view is sized from the current display metrics each time new tracks arrive.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // initialize runs on every ready signal, including each one after an error retry.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        //Setction The Animation File
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here undoes the mute set in onCreateView. For a stream that was never paused,
        // audio is heard from this point on.
        player.setVolume(1f);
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
    public void onRepeatModeChanged(int repeatMode) {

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
    public void onPlayerError(ExoPlaybackException error) {
        // Every playback error re-prepares the same media source, which retries indefinitely. The
        // play button stays disabled and the equalizer button hidden until onTracksChanged fires
        // with tracks for the new attempt.
        player.prepare(mediaSource);
        // The progress bar shows for the retry. The offline branch hides it again, so it stays
        // visible only when isConnected reports no connection.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // The two messages differ by cause: no Wi-Fi, mobile, Ethernet or VPN connection shows the
        // internet-failure text, and any other error is reported as the station being offline.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        } else {
            // If isConnected is true the stream itself failed, so the text says the station is
            // offline and no spinner is shown.
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * onResume also runs on the fragment's first start, right after onCreateView has prepared the
     * player.
     */
    @Override
    public void onResume() {
        super.onResume();


        // When playWhenReady is set, this only restarts the wave animation if the player is
        // audible. The repeated setPlayWhenReady(true) leaves playback as it is.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // When playWhenReady is false, the kept source is prepared again instead.
            player.prepare(mediaSource);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released first, so the stream stops even if a later cleanup step fails.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();
        // Cancelling the shared timer stops a pending two-minute restore from running against
        // views that are being torn down.
        if (timer != null) {
            timer.cancel();
        }
        // Passing LISTEN_NONE with the same listener object ends the call-state callbacks
        // registered in onCreateView.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Polling is stopped because the metadata manager is shared through getInstance and would
        // otherwise keep notifying this fragment's listener.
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
        // Two presses within 3000 ms open the exit dialog. For example, a second press 2000 ms
        // after the first shows the dialog, while one 4000 ms after shows the radio list again.
        // BackPressedTime is updated after either branch.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The timer cannot be null here. This branch needs an earlier press, the first press
            // always goes to the else branch, and MoreRadios creates the timer there.
            timer.cancel();
            AlertDialog.Builder alertDialog_builder = new AlertDialog.Builder(getActivity());
            @SuppressLint("InflateParams")
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button yes_btn = view.findViewById(R.id.id_exit_pos_btm);
            Button no_btn = view.findViewById(R.id.id_exit_neg_btm);
            TextView rate_btn = view.findViewById(R.id.bt_review);
            TextView exit_title = view.findViewById(R.id.id_exit_title);
            TextView exit_message = view.findViewById(R.id.id_exit_message);

            TemplateView template = view.findViewById(R.id.my_template);

            // This third button is relabelled "Stop", and its handler finishes the activity.
            rate_btn.setText("Stop");
            template.setVisibility(View.GONE);

            // The ad template is shown only if an ad was loaded. Each of the three buttons
            // destroys and clears mNativeAd, and loadNativeAd runs only from the initialization
            // callback in onCreateView. So after a dialog is closed by one of its buttons, later
            // dialogs have no ad.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            exit_title.setText(R.string.app_name);
            exit_message.setText(R.string.Background_play_massage);

            alertDialog_builder.setView(view);
            final AlertDialog alertDialog = alertDialog_builder.create();
            // A touch outside the dialog cannot close it, so it is normally closed through one of
            // its buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            //For Yes Button Listener
            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Yes" sends the user to the home screen. Nothing here stops the player, so
                    // the station keeps playing in the background.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Before hiding, the player panel is put back in place of the radio list that
                    // the first back press opened.
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            //for No Button Listener
            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            rate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button destroys the ad and then finishes the host activity, whose
                    // teardown includes this fragment's onDestroy.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            // The single-press branch shows the radio list, which starts its own two-minute
            // auto-return.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        // false is returned in both branches.
        return false;
    }

    //Load Native Ad Method
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The loaded ad is not shown at once. It is only stored, and the exit dialog displays it
        // later.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Keep the ad for the exit dialog
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newly loaded ad replaces any earlier one, which is destroyed first so
                        // that only one is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }

                })
                .withAdListener(new AdListener() {
                    // A failed load leaves mNativeAd null, and the exit dialog then keeps its
                    // template hidden.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Shows the host's radio list and hides the player, favorites and equalizer areas, including
     * the wave view. The wave view is not restored by the timer or by ContolerView.
     */
    private void MoreRadios() {

        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        // PlayLayout belongs to this fragment, while PlayLayoutEmty and the list views belong to
        // the host activity, so both sets have to change together.
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Return to the player view after two minutes
        if (timer != null) {
            // The previous timer is cancelled first, so only the latest panel's restore runs.
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on the timer's own thread. isVisible is checked there, and the view
        // changes are posted to the UI thread with runOnUiThread.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // If the fragment is not visible when the two minutes end, the
                               // restore is skipped and nothing else schedules it again.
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
                       }
                , 120000);


    }

    // Favorite Page visible Method
    private void Favorites() {

        // Makes the favorites list visible and hides the player the same way MoreRadios does, with
        // the same two-minute restore. EqRelative is not touched here.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // A new timer is created each time, since a cancelled Timer cannot schedule further tasks.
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
                       }
                , 120000);

    }

    // Equalizer Visible

    private void EqualizerVisible() {
        // Opens the equalizer panel over the player. Unlike the other two panels, its restore also
        // hides EqRelative.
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
                                           // Hiding EqRelative here does not change isEqDailog, so
                                           // the equalizer fragment stays in its container.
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
                       }
                , 120000);
    }


    /**
     * Restores the player panel immediately and hides every other panel. It is used by the
     * controller view, the equalizer's back arrow and the exit dialog's "Yes" button.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        // Cancelling here stops a pending auto-return from repeating the restore two minutes
        // later.
        if (timer != null) {
            timer.cancel();
        }


    }
}
