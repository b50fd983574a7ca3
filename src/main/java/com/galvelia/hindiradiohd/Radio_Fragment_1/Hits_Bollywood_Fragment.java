/*
 * Plays one internet radio station in a fragment that builds its own ExoPlayer, prepares the
 * stream muted with play-when-ready set, and lets onTracksChanged raise the volume once tracks
 * arrive. Pausing never stops the player: the play button, a ringing call and onTracksChanged all
 * switch volume between 0 and 1 and keep isPaused, the wave view, the icon animation and the
 * stream-title metadata reader in step. The player, mediaSource, isPaused and timer are shared by
 * click handlers, player callbacks, the phone listener and the lifecycle methods. The station
 * list, favorites and equalizer panels are shown by swapping view visibility, each arming a
 * two-minute timer that brings the player view back unless ContolerView cancels it first. A Room
 * database holds this station's favorite flag, and the forward, backward and refresh buttons
 * release the player before swapping in another station fragment.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Lata_Mangeshkar_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives player events through Player.EventListener, though only onTracksChanged and
 * onPlayerError do any work, and handles the back key through IOnBackPressed.
 */
public class Hits_Bollywood_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    WaveView waveView;
    ImageView waveSwitch;
    ImageView icon,fav_btn;
    Button play,eq_back_arrow;
    /**
     * Built in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy.
     */
    private SimpleExoPlayer player;
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;
    RelativeLayout progressbar,radio_list_icon,favorite_list_icn,refresh,contoler,fv_fvlsticn_rdolsticn,
            PlayLayout,EqRelative, Eq_Btn,fav_btn_layout;
    /**
     * Kept so onPlayerError and onResume can prepare the same stream again without rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * Time in milliseconds of the last back press; it starts at 0, so the first press always lands
     * in the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    TextView Ready_to_Play;
    /**
     * Holds at most one pending two-minute task; each panel method cancels the old one before
     * scheduling, and ContolerView and a second back press cancel it.
     */
    Timer timer;
    /**
     * Both flags start false and are flipped by the equalizer button and the wave switch
     * respectively.
     */
    private Boolean isEqDailog = false , iswave_switch = false;

    /**
     * Opened in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Registered for call state in onCreateView and unregistered with LISTEN_NONE in onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Holds at most one loaded ad; a newer load destroys the old one, and every exit dialog button
     * and onDestroy destroy and clear it.
     */
    NativeAd mNativeAd;
    /**
     * Rebuilt on each open of the equalizer so it is tied to the current player's audio session.
     */
    Equalizer_Fragment equalizerFragment;

    /**
     * Key used for this station in every favorites lookup, insert and delete below.
     */
    int id = 98;
    /**
     * Loaded into the station icon and stored with the favorite row.
     */
    String RADIO_IMAGE = "https://4.bp.blogspot.com/-L0JzohUGw7c/XHLgKGMQzsI/AAAAAAAAJ7o/cmqCZOD3oZg1ckOsWD9UOP1jYg5Y2JwTgCLcBGAs/s1600/O.png";
    /**
     * Used as the activity title, the idle title text and the favorite's name.
     */
    String RADIO_NAME="Hits Bollywood";

    /**
     * Binds the views, wires every handler, builds and prepares the player, registers the call
     * listener and opens the favorites database, then returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);

        contoler=view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged, so it cannot be tapped before the stream has
        // reported any tracks.
        play.setEnabled(false);
        progressbar=view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh=view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView =  view.findViewById(R.id.wave);

        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view. findViewById(R.id.progress1);

        audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc covers the full music stream range and starts at the current level; with a
        // maximum of 15 and a current level of 7 the arc shows 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(an);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress1) {
                // The arc value is written straight in as the volume index; flags 0 ask the system
                // to show no volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress1, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container, then Favorites() shows that panel
                // and arms the return timer.
                fr = new Favorite_List_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft= fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer container starts with a blank fragment, so no equalizer is attached until
        // the button is tapped.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm=getActivity().getSupportFragmentManager();
        ft= fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only swaps the blank fragment back in; it leaves the panel visibility as
                // it is, unlike the back arrow, which calls ContolerView.
                if (isEqDailog)
                {
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm=getActivity().getSupportFragmentManager();
                    ft= fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }
                else
                {
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id, so it acts on this
                    // stream's output.
                    equalizerFragment=Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm=getActivity().getSupportFragmentManager();
                    ft= fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute timer that hides it
                    // again.
                    EqualizerVisible();
                }
            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Sets the title and hides the activity-level panels so the screen opens on the player
        // view.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);


        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch =  view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles visibility; the wave animation itself is started and paused by the
                // play state.
                if(iswave_switch)
                {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }

            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A volume of 0 is the paused state here; playWhenReady stays true, so the stream
                // keeps loading while muted.
                if (player.getVolume() == 0f) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader runs only while the stream is audible, so title updates
                    // stop when muted.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(an);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else {
                    // Same steps as the ringing-call branch of the phone listener.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(an);

                }
            }
        });

        // These buttons belong to the activity, and setting a listener replaces the one set
        // before. The player is released first so the old stream stops before the next station
        // builds its own.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Bollywood_Punjabi_Radio_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft= fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Lata_Mangeshkar_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft= fm.beginTransaction();
                // Enters from the left, the opposite of the forward button's right-to-left
                // animation.
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads this station by replacing it with a fresh instance. commit only
                // schedules the transaction, so the player release below still runs before the new
                // instance creates its player.
                fr = new Hits_Bollywood_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft= fm.beginTransaction();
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
                ContolerView();
            }
        });

        // The ad is fetched only after the ads SDK finishes initializing; it is shown later in the
        // exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        // create the player
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Player with adaptive track selection and the default load control; this fragment
        // receives its events.
        player = ExoPlayerFactory.newSimpleInstance (renderersFactory,new DefaultTrackSelector(adaptiveTrackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");
        // This is the MediaSource representing the media to be played.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler=new Handler();
        // The handler receives the media source's events on this thread; with a null listener none
        // are reported.
        mediaSource=new ExtractorMediaSource(Uri.parse("http://node-10.zeno.fm/rqqps6cbe3quv?rj-ttl=5&rj-tok=AAABcvobcOMA9BKkS9FiepuAqA"),dataSourceFactory, extractorsFactory,handler, null);
        // Starts loading at volume 0; onTracksChanged turns the volume up to 1 when tracks arrive
        // unless isPaused is set.
        player.prepare(mediaSource);
        player. setPlayWhenReady(true);
        player.setVolume(0f);
        // The metadata reader gets the same stream address as the media source, so the titles
        // belong to the stream being played.
        Uri radio_url = Uri.parse("http://node-10.zeno.fm/rqqps6cbe3quv?rj-ttl=5&rj-tok=AAABcvobcOMA9BKkS9FiepuAqA");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a wide gap between the copies.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);

            }
            @Override
            public void onNewHeaders(String url, List<String> slug, List<String> ct, List<String> sr, List<String> br, List<String> station) {
            }
        };
        // Only configured here; it is started and stopped by the play button, onTracksChanged, the
        // call listener and onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(radio_url)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // The player is still prepared while offline; its failure then goes through onPlayerError,
        // which shows the message again.
        if (isConnected(getActivity()) == false)
        {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled; other call states are ignored, so audio stays muted
                // until play is tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null){
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(an);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            // Without a TelephonyManager no call listener is registered and calls do not mute the
            // stream.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);

        //Create database...
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();

        //Check if item is alredy favorite or not...
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1)
        {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else
        {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        //Add or remove fav...
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Making fav obj...
                FavoriteList favObj = new FavoriteList();

                String img = RADIO_IMAGE;
                String name = RADIO_NAME;
                //set value into fav obj...
                favObj.setId(id);
                favObj.setImage(img);
                favObj.setName(name);

                // The database, not the icon, decides whether this tap adds or removes the
                // favorite.
                if (favoriteDatabase.favoriteDao().isFavorite(id) == 1)
                {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favObj);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    //add data into DB
                    favoriteDatabase.favoriteDao().addData(favObj);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Used as the sign that the stream is up. Every call with tracks resets the screen to the
     * playing state at full volume, unless the play button or a call paused it. It can fire more
     * than once for the same stream, for example after onPlayerError prepares the source again.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Track changes with no groups are ignored, leaving the loading or error screen as it is.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized from the current display metrics each time tracks arrive.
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
        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(an);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes only here and in the play handler; the stream was prepared at volume 0.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Title updates begin once the stream is audible.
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
        // Prepares the same source again at once, so playback comes back by itself when the stream
        // answers, unless paused. The controls stay blocked until onTracksChanged re-enables them.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The play button shows a blocked icon and cannot be tapped while the retry runs.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(an);
        // With no network the spinner stays visible, while for a reachable but failing station the
        // spinner is hidden and an offline message is shown.
        if (isConnected(getActivity()) == false)
        {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else
        {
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

    /**
     * Gives true only when the active network is connected or connecting and either it is Ethernet
     * or a VPN, or a Wi-Fi or mobile network is too. A missing ConnectivityManager or no active
     * network gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager CManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NInfo = null;
        if (CManager != null) {
            NInfo = CManager.getActiveNetworkInfo();
        }
        if (NInfo == null) {
            return false;
        }
        if (NInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = CManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = CManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // An active Wi-Fi network that is connected gives true; so does an active VPN or
            // Ethernet network, even when neither Wi-Fi nor mobile is up.
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || NInfo.getType() == ConnectivityManager.TYPE_ETHERNET || NInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While playWhenReady is true only the wave needs restarting, and only if the stream is
        // audible; muted after a pause tap, the wave stays paused. Otherwise the stream is
        // prepared again.
        if (player.getPlayWhenReady()==true) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }

            player.setPlayWhenReady(true);
        }
        else {
            player.prepare(mediaSource);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released first and cleared, then the timer, call listener, metadata
        // reader, database and ad are shut down in turn.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer!=null){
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

    /**
     * Two-step exit: the first press shows a toast and the station list, and a press within three
     * seconds of the previous one opens the exit dialog. Both paths return false.
     */
    @Override
    public boolean onBackPressed() {
        // A second back press within three seconds shows the exit dialog
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the return timer so the station list shown by the first press is not swapped
            // back while the dialog is open.
            timer.cancel();
            android.app.AlertDialog exitDialog;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getLayoutInflater();
            View dialog_Layout = inflater.inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btm = dialog_Layout.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = dialog_Layout.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review  = dialog_Layout.findViewById(R.id.bt_review);
            TextView id_exit_title  = dialog_Layout.findViewById(R.id.id_exit_title);
            TextView id_exit_message  = dialog_Layout.findViewById(R.id.id_exit_message);

            TemplateView template = dialog_Layout.findViewById(R.id.my_template);

            // This button is labelled Stop and finishes the activity.
            bt_review.setText("Stop");
            //Native Ad ...
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            builder.setView(dialog_Layout);
            exitDialog = builder.create();
            // Only the dialog buttons close it.
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            id_exit_pos_btm.setOnClickListener  (new View.OnClickListener()                            {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, and resets
                    // this fragment to the player view.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();

                    if (mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    exitDialog.cancel();
                }
            });
            id_exit_neg_btm.setOnClickListener  (new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Closes the dialog only; the ad is dropped so the next dialog shows the next
                    // loaded ad, if any.
                    if (mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    exitDialog.cancel();
                }
            });
            bt_review.setOnClickListener  (new View.OnClickListener()  {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Ends the activity, which ends playback along with it.
                    getActivity().finish();
                    exitDialog.cancel();
                }
            });
        }
        else
        {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            // Shows the station list; its two-minute timer returns to the player view.
            MoreRadios();
        }
        // Updated after both branches: with presses at 1000, 2500 and 5000 ms, the first toasts (0
        // + 3000 < 1000 is false), while the second (4000 > 2500) and the third (5500 > 5000) both
        // open the dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
    /**
     * Requests one native ad using the ad unit id from resources and stores it in mNativeAd.
     * Failures are ignored, leaving mNativeAd null so the exit dialog hides its ad area.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            ad.destroy();
                            return;
                        }
                        // Keeps only the newest ad and destroys the previous one.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd  = ad;
                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list in place of the player, with the controller bar as the way
     * back, and schedules the return after 120000 ms.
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
        //Bring the player view back after two minutes...
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer task runs on the Timer's own thread, so it checks that the fragment is
                // still visible and then posts the view changes to the UI thread.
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
     * Same as MoreRadios but shows the favorites panel; it also leaves the equalizer panel as it
     * is.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        //Bring the player view back after two minutes...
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
     * Shows the equalizer panel in place of the player; the timed return also hides the equalizer
     * panel.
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
        //Bring the player view back after two minutes...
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
     * Restores the player view right away and cancels the pending return timer so it cannot fire
     * later.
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
