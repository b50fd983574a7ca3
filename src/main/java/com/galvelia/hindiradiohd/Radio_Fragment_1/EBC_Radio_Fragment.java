/*
 * Plays one internet radio stream inside a fragment and adds mute-based play and pause, a volume
 * arc, an equalizer panel, a favorite toggle, station switching and an exit dialog. onCreateView
 * wires the views and builds an ExoPlayer that starts preparing the stream at once but at volume
 * 0. It also configures the shared stream-metadata manager for the same address. The player then
 * drives the screen through the Player.EventListener callbacks: onTracksChanged enables the
 * controls and unmutes unless isPaused is set, and onPlayerError re-prepares the same media source
 * and shows a failure message. The play button, the phone-ringing listener and onTracksChanged all
 * share isPaused and the player volume, so "paused" here means muted while the stream keeps
 * buffering. The panel helpers share one timer field that restores the play layout after two
 * minutes.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Suno_1024_FM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment registers itself as its own player's listener in onCreateView, so the callbacks
 * below react only to that player.
 */
public class EBC_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press always takes
     * the toast branch, because 0 + 3000 is far below the current clock.
     */
    private long BackPressedTime;
    RelativeLayout progressbar, radio_list_icon, favorite_list_icn, fv_fvlsticn_rdolsticn, PlayLayout, contoler, Eq_Btn, EqRelative;
    RelativeLayout refresh;
    TextView Ready_to_Play;
    Button play, eq_back_arrow;
    ImageView icon, waveSwitch;
    /**
     * The panel helpers share this one Timer. Each helper cancels the previous one before
     * scheduling a new one, ContolerView only cancels it, and onDestroy cancels it too.
     */
    Timer timer;
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;
    NativeAd mNativeAd;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * Set to null after release in the forward, backward and refresh handlers and in onDestroy.
     * Only onCreateView builds it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can re-prepare the player with the same stream.
     */
    private MediaSource mediaSource;
    WaveView waveView;
    ProgressBar progressbar1;
    /**
     * Starts false, so the first tap on the wave switch sets it true and shows the wave view, and
     * the next tap hides it again.
     */
    private Boolean iswave_switch = false;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container, and false while
     * the blank fragment fills it. Only Eq_Btn toggles it.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;

    //Favorite
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * The key under which this station is checked, added and removed in the favorite database.
     */
    int id = 9;
    /**
     * Picasso loads this address into the station icon, and it is stored as the image of the
     * favorite entry.
     */
    String RADIO_IMAGE = ("https://3.bp.blogspot.com/-1rSLyqmaLe0/XGz7XH1EVAI/AAAAAAAAJ1I/JLdx976pKzooUGkJ8-o10GAC8TdXJ24pwCLcBGAs/s1600/fuh.png");
    /**
     * Used as the activity title, as the text shown while playing or paused, and as the name of
     * the favorite entry.
     */
    String RADIO_NAME = ("EBC Radio");

    /**
     * Wires every view and listener, then creates the muted player, configures the metadata
     * manager, checks connectivity, registers for call-state changes and reads the favorite state.
     * The player is built only after the Eq_Btn and play handlers are set, but those handlers read
     * player only when tapped. The play button stays disabled until onTracksChanged runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);

        //Play layout Icons
        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);


        //Controller View
        contoler = rootView.findViewById(R.id.controler);

        //Play layout
        PlayLayout = rootView.findViewById(R.id.PlayLayout);
        play = rootView.findViewById(R.id.play);
        // Kept disabled until onTracksChanged enables it, so the volume-based toggle below cannot
        // run before any track has been found.
        play.setEnabled(false);
        progressbar = rootView.findViewById(R.id.progress);
        Ready_to_Play = rootView.findViewById(R.id.Ready_to_Play);
        refresh = rootView.findViewById(R.id.refresh);
        icon = rootView.findViewById(R.id.icon);
        waveView = rootView.findViewById(R.id.wave);
        //set Volum on Arc seek bar
        arcSeekBar = rootView.findViewById(R.id.arcseek);
        //Equalizer Fragment
        Eq_Btn = rootView.findViewById(R.id.eq_btn);
        EqRelative = rootView.findViewById(R.id.EqRelative);
        eq_back_arrow = rootView.findViewById(R.id.eq_back_arrow);

        progressbar1 = rootView.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range matches the music stream's range. For example, if the device reports 15,
        // the arc runs from 0 to 15 and starts at the current music volume.
        int MAX = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(MAX);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Writes the arc position straight to the music stream volume. Flags 0 means
                // Android shows no volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its container, and Favorites() then shows that
                // panel and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // A blank fragment fills the equalizer container at start, so nothing is shown there until
        // Eq_Btn is tapped.
        final Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // When the equalizer is open, the tap swaps in a blank fragment to close it and
                // shows a toast. Otherwise it builds a new equalizer bound to the player's audio
                // session.
                if(isEqDailog) {
                    isEqDailog = false;
                    final Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                }
                else {
                    isEqDailog = true;
                    // The equalizer acts on the player's audio session id, so it needs the player
                    // that exists at tap time.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and hides the play layout until the back arrow,
                    // the controller or the two-minute timer brings it back.
                    EqualizerVisible();
                }

            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the play layout and cancels any pending restore timer.
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // These calls reach into activity-level views, so every station fragment sets the title
        // and resets the shared panels when it is created.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = rootView.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }

            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Volume 0 means muted, which the fragment treats as paused, while playWhenReady
                // stays true. Unmuting clears isPaused, restarts the metadata manager, the wave
                // and the rotation, and shows the pause icon. Muting sets isPaused, stops
                // metadata, pauses the wave, blinks the icon and shows the play icon. The stream
                // keeps loading in both states.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    audiostreamMetadataManager.start();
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

        // The forward and backward buttons belong to the activity, so each station fragment
        // re-registers their click listeners when it is created.
        View forward = getActivity().findViewById(R.id.forward);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released here before the next station replaces this one. onDestroy
                // then finds player null and skips its own release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Moves to the next station, sliding it in from the right.
                fr = new Suno_1024_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }

        });
        View backward = getActivity().findViewById(R.id.backward);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Moves to the previous station, using the opposite slide animations.
                fr = new Rangeela_Radio_Fragment();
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

                // Replaces this fragment with a new instance of the same station, which builds its
                // own player and listeners. commit() only schedules the change, so the old player
                // below is released before the swap takes effect.
                fr = new EBC_Radio_Fragment();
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

                // Tapping the controller strip brings back the play layout and cancels the restore
                // timer.
                ContolerView();

            }
        });


        // The native ad is requested only after the ads SDK reports that initialization is
        // complete. It is cached in mNativeAd for the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });




        // Builds the player with adaptive track selection and default loading, then registers this
        // fragment for its events.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        final AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        // "ExoplayerDemo" is sent as the HTTP user agent for the stream requests.
        final DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        // A progressive extractor source for the stream address. No media-source event listener is
        // attached.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://ice7.securenetsystems.net/WWTR?"), defaultDataSourceFactory, defaultExtractorsFactory, new Handler(), null);
        // Preparing with playWhenReady true starts playback right away, and the volume is set to 0
        // in the same call sequence, so nothing is heard until onTracksChanged or the play button
        // unmutes it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The same stream address, parsed again for the metadata manager.
        final Uri uri = Uri.parse("http://ice7.securenetsystems.net/WWTR?");

        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {

            @Override
            public void onNewStreamTitle(String uri, final String streamTitle) {
                // The title is written twice with a long run of spaces between, so a scrolling
                // line shows it again after a gap.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            // Header metadata is ignored, and only stream titles update the screen.
            @Override
            public void onNewHeaders(String server, List<String> ICY_NOTICE1,
                                     List<String> ICY_NOTICE2, List<String> ICY_METADATA,
                                     List<String> ICY_BR, List<String> ICY_GENRE) {
            }
        };


        // getInstance() returns one shared manager. Here it is only pointed at this stream.
        // start() is called later on unmute, and stop() on mute, on ringing and in onDestroy.
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
        audiostreamMetadataManager.setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Without a network the screen shows the failure text in red at once. The player was still
        // prepared above, and its error callback will report the failure again.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        //Pause playback in case of incoming call
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing does the same thing as the pause branch of the play button. Setting
                // isPaused keeps a later onTracksChanged from unmuting. Nothing here restores the
                // volume when the call ends, so play must be tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: mute playback while it rings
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

        // The listener is removed in onDestroy with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }



        fav_btn = rootView.findViewById(R.id.fav_btn);
        // Each fragment instance opens its own Room database. Main-thread queries are allowed, so
        // isFavorite runs synchronously here and in the click handler below. onDestroy closes the
        // database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // Only a result of exactly 1 shows the filled icon, and any other value shows the border
        // icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an entry with this station's id, image and name. The database is checked
                // again at tap time, so the icon and the row flip together on each tap.
                FavoriteList favorite = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favorite.setId(id);
                favorite.setImage(image);
                favorite.setName(name);

                if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favorite);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favorite);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });





        return rootView;
    }



    /**
     * Returns false when the connectivity service is missing or there is no active network.
     * Otherwise it returns true if mobile or Wi-Fi is connected or connecting, or if the active
     * network is Ethernet or VPN. For example, an active Wi-Fi network that is connecting makes
     * wifiInfo pass, which returns true. The deprecated calls are why the warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;

        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // && binds tighter than ||, so this reads as (mobile ok) || (wifi ok) || ethernet ||
            // vpn.
            return mobileInfo != null && mobileInfo.isConnectedOrConnecting() || wifiInfo != null && wifiInfo.isConnectedOrConnecting()
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        } else
            return false;
    }


    /**
     * Left empty. Of the player callbacks, only track changes and errors change this screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    /**
     * Runs once the player knows the stream's tracks, and again after every retry that
     * onPlayerError starts. It enables the play button, shows Eq_Btn, sizes the wave view from the
     * display metrics, and then either shows the paused state or unmutes and starts metadata. An
     * empty track list leaves the loading state unchanged.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is initialized with the current display metrics every time tracks arrive.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Reached only when not paused, so a mute set by the play button or by an incoming call
        // stays in place.
        player.setVolume(1);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);

        waveView.speechStarted();
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
        audiostreamMetadataManager.start();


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
     * Re-prepares the same source right away, so the player keeps retrying after each error. Play
     * stays disabled until onTracksChanged runs again. The message depends on connectivity:
     * offline shows Internet_Failure and keeps the spinner, while online shows Station_Offline and
     * hides it. For example, a station that is down while Wi-Fi works shows red Station_Offline
     * with no spinner.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {


        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * After onCreateView, playWhenReady is already true, so the usual path only restarts the wave
     * animation, and only if the stream is not muted. The prepare branch runs only when
     * playWhenReady has become false.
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
    /**
     * Releases the player unless a navigation handler already did, then pauses the wave, cancels
     * the restore timer, unregisters the call listener, stops the shared metadata manager, closes
     * the database and frees any cached ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * A first press, or one more than 3000 ms after the previous press, shows a toast and opens
     * the station list. A press within 3000 ms opens the exit dialog. For example, presses at
     * 10,000 and 11,500 ms give 13,000 > 11,500, so the dialog opens. It always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The dialog branch is reached only after an earlier press inside the window, and the
            // first press ran MoreRadios, so timer is already set here. Cancelling it keeps the
            // panel restore from firing behind the dialog.
            timer.cancel();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            final View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button id_exit_pos = dialogView.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg = dialogView.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_rev = dialogView.findViewById(R.id.bt_review);
            final TextView title = dialogView.findViewById(R.id.id_exit_title);
            final TextView massage = dialogView.findViewById(R.id.id_exit_message);
            final TemplateView template = dialogView.findViewById(R.id.my_template);



            // This button is relabeled "Stop", and its handler below finishes the activity.
            bt_rev.setText("Stop");
            // The ad template stays hidden unless an ad was cached.
            template.setVisibility(View.GONE);
            if (mNativeAd!=null){
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            massage.setText(R.string.Background_play_massage);
            alertDialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // Outside touches cannot dismiss the dialog, so it closes only through one of its
            // three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Sends the user to the home screen with a HOME intent and leaves this fragment and
            // its player running, so audio continues. Each button destroys the cached ad, and
            // nothing here requests a new one, so later dialogs from this fragment show none.
            id_exit_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            // Only closes the dialog and frees the ad, and playback and panels stay as they are.
            id_exit_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });
            // Finishing the activity destroys this fragment, so onDestroy releases the player and
            // stops the stream.
            bt_rev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    getActivity().finish();
                    alertDialog.cancel();
                }
            });


        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // Recorded after both branches, so another press within 3000 ms of a dialog press opens
        // the dialog again.
        BackPressedTime = System.currentTimeMillis();

        return false;
    }



    /**
     * Requests one native ad for the unit id in resources. When it loads, the ad is dropped if the
     * activity is gone; otherwise it replaces the cached ad, and the old one is destroyed. Load
     * failures are ignored.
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
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd!=null){
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list and the controller strip and hides the play layout, wave
     * and equalizer panel. After 2 * 60 * 1000 = 120,000 ms, the timer puts the play layout back
     * if this fragment is still visible.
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
        // Each call cancels the previous Timer before creating a new one in the field.
        if (timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it checks visibility there and
                // posts the view changes to the UI thread.
                if (isVisible()){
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
        }, 2*60*1000);

    }

    /**
     * Works like MoreRadios but shows the favorites panel. It does not touch EqRelative, and it
     * has the same 120,000 ms restore.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if (timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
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
        }, 2*60*1000);

    }
    /**
     * Shows the equalizer panel in place of the play layout. The two-minute restore hides the
     * panel but leaves the equalizer fragment in its container with isEqDailog still true.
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
        if (timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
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
        }, 2*60*1000);

    }
    /**
     * Brings back the play layout and hides every side panel and the controller. The timer is only
     * cancelled, not replaced, so no later restore is pending.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer!=null){
            timer.cancel();
        }
    }
}
