/*
 * Plays one internet radio station inside a fragment. onCreateView wires the controls and builds
 * an ExoPlayer that starts loading the stream muted. onTracksChanged unmutes it once tracks
 * arrive, and onPlayerError prepares it again. Pausing only sets the volume to 0, so the stream
 * keeps loading, and the play button, a ringing call and onTracksChanged share the isPaused flag
 * to agree on that state. The station list, favorites and equalizer panels hide the player panel
 * and arm one shared two-minute Timer that restores it, which ContolerView does at once. onDestroy
 * releases the player, the call listener, the metadata reader, the Room database and any loaded
 * native ad.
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

import com.dnkilic.waveform.WaveView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_90_5_FM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered in onCreateView as the listener of its own player, so the ExoPlayer callbacks below
 * get that player's events and drive the control state.
 */
public class Radio_Mastana_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    ProgressBar progressbar1;
    /**
     * True while an equalizer fragment, rather than the blank placeholder, sits in the
     * EqualizerFragment container. Only the Eq_Btn handler flips it.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout EqRelative;
    RelativeLayout Eq_Btn;
    Button eq_back_arrow;
    WaveView waveView;
    /**
     * Scratch holders reused by every fragment transaction in this class. Each handler overwrites
     * them, so they hold no state between transactions.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    TextView Ready_to_Play;
    ImageView waveSwitch;
    /**
     * Starts false, so the first tap on waveSwitch makes the wave view visible.
     */
    private Boolean iswave_switch = false;
    ImageView icon;
    RelativeLayout progressbar;
    /**
     * Set to null after a release in the forward, backward and refresh handlers and in onDestroy,
     * so the null guards release it only once.
     */
    private SimpleExoPlayer player;
    Button play;
    /**
     * Kept so that onPlayerError and onResume can prepare the same source again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    RelativeLayout refresh;
    /**
     * The one timer shared by MoreRadios, Favorites and EqualizerVisible. Each cancels the
     * previous one before it schedules, so at most one panel restore is pending from them.
     */
    Timer timer;
    RelativeLayout PlayLayout;
    RelativeLayout contoler;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;
    /**
     * Latest native ad from loadNativeAd. A replaced ad is destroyed first, and the exit dialog
     * buttons and onDestroy destroy and clear it.
     */
    NativeAd mNativeAd;
    /**
     * Time of the previous back press in milliseconds. It is 0 in a new instance, so 0 + 3000 is
     * never later than the current time and the first press always takes the toast branch.
     */
    private long BackPressedTime;

    //Favorite
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    /**
     * Opened in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept as a field so onDestroy can unregister the same instance it registered.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Row key for this station in the favorites table. isFavorite, addData and delete all use it.
     */
    int id = 60;
    /**
     * Stored with the favorite row and loaded into icon by Picasso.
     */
    String RADIO_IMAGE = "https://4.bp.blogspot.com/-1fuDVUDIm0c/XIFKdxIjLqI/AAAAAAAAKA8/Ch-FADJFbCk-oauG4V4P1hSBVuNL4v5jgCLcBGAs/s1600/df.png";
    /**
     * Used as the activity title, as the status text while playing, and as the name stored in the
     * favorite row.
     */
    String RADIO_NAME = "Radio Mastana";


    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks, so the play handler cannot change the
        // volume before the stream has loaded.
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

        // The arc's range is the number of volume steps of STREAM_MUSIC, and it starts at the
        // current level. For example, with a maximum of 15 and a current level of 7 it shows 7 of
        // 15. Each change passes the raw step to setStreamVolume with flags 0, so no system volume
        // panel appears.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Spinner animation for the loading indicator. It is started once here and never stopped
        // in this class.
        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(myanim);
        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        // Puts the favorites list into its container, then Favorites switches panels and arms the
        // two-minute restore.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Fills the equalizer container with a blank fragment at start, so it holds a placeholder
        // until the equalizer button is tapped.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the equalizer shows puts the blank fragment back. Otherwise a new
                // equalizer is built on the player's audio session id, so its effects apply to
                // this stream only.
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
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel in place of the player panel and arms the
                    // two-minute restore.
                    EqualizerVisible();
                }
            }
        });
        // Returns to the player panel at once and cancels any pending restore.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Sets the title and panel visibilities so that the player panel shows when this station
        // opens.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);



        waveSwitch = view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the wave view between visible and invisible. Because it uses INVISIBLE,
                // its layout space is kept.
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

                // Volume 0 is this class's paused state, so the stream stays loaded and only goes
                // silent. For example, after a ringing call has muted it, the volume is 0 and the
                // next tap resumes. A tap at any nonzero volume mutes it, stops title polling and
                // shows the play icon.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata manager is a single shared instance, so start and stop here
                    // turn title updates on and off for the stream it was given in onCreateView.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myanim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myanim);
                }
            }
        });

        // The forward and backward buttons belong to the activity layout. setOnClickListener
        // replaces whatever listener was on them before, so only the station that set them last
        // handles the taps.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is released before the switch so the old stream stops at once.
                // Setting it to null makes onDestroy skip a second release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Moves to the next station with a right-to-left slide.
                fr = new Radio_90_5_FM_Fragment();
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

                // Moves to the previous station with the opposite slide.
                fr = new Abee_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Reconnects by swapping in a new instance of this same station, which builds its own
        // player and prepares the stream again. The old player is released here.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Radio_Mastana_Fragment();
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


        // Tapping the controller strip brings back the player panel at once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // loadNativeAd runs only once the ads SDK reports that it has initialized. It checks for
        // itself whether the fragment still has an activity.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        //Exoplayer creating
        RenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Adaptive track selection measures bandwidth with DefaultBandwidthMeter. The selector,
        // renderers and default load control are then passed to the player factory.
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        TrackSelector trackSelector;
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The second argument is the user agent string that is sent with stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The Handler is bound to the thread running onCreateView, and the media source delivers
        // its events there. No event listener is passed.
        Handler mainHandler = new Handler();

        // Progressive stream read through extractors. The same address is parsed again below for
        // the metadata reader, so both read the same stream.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://radiomastanaaustralia.serverroom.net:9170/;"), dataSourceFactory, extractorsFactory, mainHandler, null);
        // Prepare, then play-when-ready, then volume 0. Loading starts at once but nothing is
        // heard until onTracksChanged unmutes, unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        Uri uri = Uri.parse("http://radiomastanaaustralia.serverroom.net:9170/;");


        OnNewMetadataListener metadataListerner = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // The title is written twice, separated by a long run of spaces.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            // Header metadata is ignored. Only stream titles update the text.
            @Override
            public void onNewHeaders(String radioName, List<String> icyName, List<String> icyDescription,
                                     List<String> icyUrl, List<String> icyGenre, List<String> icyOther) {

            }
        };

        // Configures the shared reader with the address, listener and user agent. Polling begins
        // only when start is called from the play path or from onTracksChanged.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListerner)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // With no network at creation, a red failure text is shown. The player is still prepared,
        // and onPlayerError reports any failure that follows.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        //When an incoming phone call rings, the ExoPlayer is muted

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes the stream the same way the play button pauses it. No other
                // call state unmutes it, so the user resumes by tapping play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {

                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(myanim);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Call-state events reach the listener only from this registration until onDestroy
            // passes LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Favorite Btn
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite is called synchronously here and in
        // the click handler.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // Only a result of exactly 1 counts as favorited. Any other value shows the outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is rebuilt from the constants on each tap. delete receives this fresh
                // object, not a row read from the database.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database is asked again on every tap rather than trusting a cached flag, so
                // the icon and toast follow the stored state.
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
        // A missing ConnectivityManager or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        if (ni != null && ni.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active Ethernet network with Wi-Fi and mobile both down passes
            // through the type checks. A mobile network that is still connecting also counts as
            // connected.
            if ((mobile != null && mobile.isConnectedOrConnecting()) || wifi != null && wifi.isConnectedOrConnecting()
                    || ni.getType() == ConnectivityManager.TYPE_ETHERNET || ni.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else return false;
        } else
            return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Fires once the stream's tracks are known, the first point where audio can play. It enables
     * the controls that stay disabled since onCreateView and unmutes, so the station plays without
     * a tap, unless paused. A re-prepare bringing tracks back also undoes what onPlayerError set.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array has nothing to play, so the controls and the volume are left as
        // they are.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics each time tracks arrive.
        DisplayMetrics m = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
        waveView.initialize(m);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myanim);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the stream that has been playing silently since prepare.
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

    /**
     * Retries by preparing the same source again. Controls stay disabled until onTracksChanged
     * runs with tracks. The message separates a missing connection from a reachable network where
     * the station itself fails.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Each failure prepares again at once. If the failure persists, this callback and the
        // retry repeat.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myanim);
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // Only the station-offline branch hides the spinner. With no connection it stays
            // visible from the step above.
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

    /**
     * After onCreateView, play-when-ready is true, so this path runs and restarts the wave only
     * when unmuted. If play-when-ready is false, the source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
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
        // The player is released here unless a navigation handler has already released it and set
        // it to null.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancelling stops a pending panel restore from running after the fragment is gone.
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the call listener so ringing no longer reaches this
            // destroyed fragment.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The shared metadata reader is stopped so it stops polling this station's stream.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // The database is closed after the last possible favorite query.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Two-press pattern. A press more than 3000 ms after the previous one shows a toast and opens
     * the station list. A press within 3000 ms opens the exit dialog. For example, presses at
     * 10000 and 12000 ms give 13000 > 12000, so the second press shows the dialog. The press time
     * is stored after either branch, and false is always returned.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The earlier press inside the window went through MoreRadios or this branch, so timer
            // has been created by now. Cancelling it keeps a restore from firing behind the
            // dialog.
            timer.cancel();
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
            final LayoutInflater layoutInflater = getLayoutInflater();
            final View dialogView = layoutInflater.inflate(R.layout.exit_dialog_box, null);
            final Button exit_pos_btm = dialogView.findViewById(R.id.id_exit_pos_btm);
            final Button exit_neg_btn = dialogView.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = dialogView.findViewById(R.id.bt_review);
            final TextView title = dialogView.findViewById(R.id.id_exit_title);
            final TextView message = dialogView.findViewById(R.id.id_exit_message);
            final TemplateView template = dialogView.findViewById(R.id.my_template);

            // The third button is relabeled Stop. Its handler finishes the activity.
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
            alertdialogbuilder.setView(dialogView);
            final AlertDialog alertDialog = alertdialogbuilder.create();
            // Touching outside the dialog does not dismiss it, so it closes only through its
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing. ContolerView restores the player panel for when the
                    // user returns.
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

            // The negative button only closes the dialog and frees the ad.
            exit_neg_btn.setOnClickListener(new View.OnClickListener() {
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
                    // Finishing the activity ends the session.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The press time is recorded after the branch, so the 3000 ms window is measured from this
        // press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Loads one native ad into mNativeAd, for the exit dialog to show.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // An ad that arrives after the activity has gone is destroyed at once instead of
                // being stored.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }

                // A newer ad replaces the old one, and the old one is destroyed first.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        // Load failures are ignored. mNativeAd stays as it was, null if nothing loaded, and the
        // dialog then hides the template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the station list in place of the player panel. After two minutes it puts the player
     * panel back, but only if the fragment is still visible then.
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
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // 120000 ms is two minutes.
        int milliseconds = 120000;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own background thread, so the view changes are
                // posted to the UI thread. The visibility check skips the restore once the
                // fragment is no longer visible.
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
        }, milliseconds);
    }

    /**
     * Same pattern as MoreRadios, but it shows the favorites list container instead.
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
        int milliseconds = 120000;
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
        }, milliseconds);
    }

    /**
     * Same pattern again for the equalizer panel. Its restore also hides EqRelative.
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
        int milliseconds = 120000;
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
        }, milliseconds);
    }

    /**
     * Restores the player panel at once and cancels any pending timed restore. Unlike the panel
     * methods, it does not change the wave view's visibility.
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
