/*
 * Plays one internet radio stream and manages the screen around it. onCreateView builds an
 * ExoPlayer that starts loading at once but muted; onTracksChanged then unmutes it, unless
 * isPaused is set. Play and pause switch the volume between 1 and 0 rather than stopping the
 * player, so the stream keeps loading, and the stream-title metadata reader is started and stopped
 * in step. onPlayerError prepares the same source again and shows a no-internet or offline
 * message. The more-radios, favorites and equalizer panels hide the play layout and share one
 * Timer that restores it after 120 seconds, while ContolerView restores it at once; onDestroy
 * releases the player, call listener, metadata reader, database and ad.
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
import androidx.annotation.Nullable;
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

public class Radio_Dil_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Kept as a field so onPlayerError and onResume can prepare this same source again.
     */
    private MediaSource mediaSource;
    /**
     * Set to null after stop and release in the forward, backward and refresh handlers and in
     * onDestroy.
     */
    private SimpleExoPlayer player;
    ProgressBar progressbar1;
    Button play, eq_back_arrow;
    RelativeLayout progressbar,contoler,radio_list_icon,Eq_Btn,EqRelative;
    ImageView icon;
    /**
     * Starts false, so the first tap on waveSwitch makes the wave view visible.
     */
    private Boolean iswave_switch = false;
    TextView Ready_to_Play;
    /**
     * Time in milliseconds of the last back press; it starts at 0, so the first press always takes
     * the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    WaveView waveView;
    RelativeLayout PlayLayout,refresh,fv_fvlsticn_rdolsticn,favorite_list_icn;
    /**
     * One Timer shared by MoreRadios, Favorites, EqualizerVisible and ContolerView; each cancels
     * the previous one, so at most one pending layout restore is live from these calls.
     */
    Timer timer;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * fr, fm and ft are reused by every handler that swaps a fragment; each handler assigns all
     * three before committing.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container; the Eq_Btn handler
     * flips it on each tap.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    ImageView waveSwitch,fav_btn;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout fav_btn_layout;
    /**
     * The latest loaded native ad; it is destroyed when a newer one arrives, when any exit-dialog
     * button is tapped, or in onDestroy.
     */
    NativeAd mNativeAd;

    // Favorite Parameters

    int id = 51;
    /**
     * Loaded into the icon view and stored as the image of this station's favorites record.
     */
    String RADIO_IMAGE="https://4.bp.blogspot.com/-KkIEQpRbSx8/XHY5c3yu8XI/AAAAAAAAJ_A/imPGqRTt5Zkzds2FNJKgSt14lyWd7keZgCLcBGAs/s1600/dse.png";
    /**
     * Used as the activity title, as the text shown while playing, and as the favorites record
     * name.
     */
    String RADIO_NAME="Radio Dil";


    /**
     * Finds the views, syncs the volume arc, wires every click handler, builds and prepares the
     * muted player, configures the metadata reader, registers the call listener and reads the
     * favorite state, in that order.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees real tracks; onPlayerError disables it again.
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

        // Audio Manager
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is the music stream's own volume scale; if the device maximum is 15 and
        // the current level is 7, the arc shows 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        progressbar1.startAnimation(animation2);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each arc move sets the music volume directly to the arc value; flag 0 shows no
                // system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Favorites hides the play layout and arms the 120-second restore.
                Favorites();
            }
        });

        // A blank fragment is put in the equalizer container at start, so no equalizer is shown
        // until Eq_Btn is tapped.
        Radio_BlankFragment radio_blankFragment = new com.galvelia.hindiradiohd.Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Second tap: the equalizer is replaced by a blank fragment, but EqRelative stays
                // as it was until ContolerView or a timer restore hides it.
                if (isEqDailog){
                    isEqDailog = false;

                    Radio_BlankFragment radio_blankFragment = new com.galvelia.hindiradiohd.Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity() ,"Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog = true;

                    // The equalizer is bound to this player's audio session, so its bands act on
                    // this stream only.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows EqRelative over the play layout and arms the 120-second restore.
                    EqualizerVisible();

                }

            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });


        getActivity().setTitle(RADIO_NAME);
        // Starts with the play layout shown and both list panels hidden.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between INVISIBLE and VISIBLE; MoreRadios, Favorites and
                // EqualizerVisible set it to GONE without changing this flag.
                if (iswave_switch){
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Volume 0 is the paused state, because the player itself is never paused here. At
                // volume 0 a tap unmutes and restarts the metadata, wave and rotation; at any
                // other volume it mutes and stops them.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader is a singleton configured further down in this method,
                    // so it has its URI before any tap can start it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation2);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(animation2);
                }
            }
        });

        // The player is released before the next station's fragment replaces this one, so the two
        // streams never play at once.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {

                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_Dehotties_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Slides right to left for forward; backward uses the mirror animations.
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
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

                fr = new Hum_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });



        // Replaces this fragment with a new instance of itself, which builds a fresh player and
        // metadata setup; the old player is released afterwards.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Radio_Dil_Fragment();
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

        // Tapping the controller bar restores the play layout at once and cancels the pending
        // restore.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });




        //native AD
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // Default renderers, an adaptive track selector fed by a bandwidth meter and default
        // buffering; for an audio-only stream the selector mostly picks the single audio track.
        DefaultRenderersFactory renderersFactory =  new DefaultRenderersFactory(getActivity().getApplicationContext());
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();


        player = ExoPlayerFactory.newSimpleInstance(renderersFactory , trackSelector, loadControl);
        player.addListener(this);
        // The data source factory sends this string as its user agent for stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The handler delivers media source events on the thread that creates it, here the main
        // thread; no event listener is passed.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://us3.streamingpulse.com/ssl/radiodil2"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // playWhenReady is true but the volume is 0, so audio loads and runs silently until
        // onTracksChanged unmutes it.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        Uri contentUri = Uri.parse("https://us3.streamingpulse.com/ssl/radiodil2");

        // Points the metadata reader at the same stream URL; only the stream title is used, and
        // reading begins when start() is called on unmute.
        AudiostreamMetadataManager.getInstance()
                .setUri(contentUri)
                .setOnNewMetadataListener(new OnNewMetadataListener() {
                    @Override
                    public void onNewStreamTitle(String uri, String streamTitle) {
                        // The title is shown twice, separated by a wide gap, in the scrolling text
                        // view; the uri is not shown.
                        Ready_to_Play.setText(streamTitle  + "                                                                         "+ streamTitle);

                    }

                    @Override
                    public void onNewHeaders(String icyGenre, List<String> icyName, List<String> icyWebsite, List<String> icyNotice1, List<String> icyNotice2, List<String> bg) {

                    }
                })
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the no-internet text right away; the player is still prepared, so onPlayerError
        // will follow if loading fails.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // A ringing call mutes the stream with the same steps as a pause tap and sets isPaused;
        // other call states change nothing, so playback stays muted until the user taps play.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                        icon.startAnimation(animation2);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Registered here and unregistered with LISTEN_NONE in onDestroy.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // Favorite Icon Work
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete are called
        // synchronously from the UI thread below.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // isFavorite returning 1 means this id is stored; any other value shows the empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A record with this station's id, image and name is built on every tap; the same
                // object is used for add and for delete.
                FavoriteList list = new FavoriteList();

                String RADIO_IMAGE_FINAL = RADIO_IMAGE;

                String RADIO_NAME_FINAL = RADIO_NAME;

                list.setId(id);
                list.setImage(RADIO_IMAGE_FINAL);
                list.setName(RADIO_NAME_FINAL);

                // Reads the stored state again on each tap rather than trusting the icon, then
                // toggles it: add when absent, delete when present.
                if (favoriteDatabase.favoriteDao().isFavorite(id) !=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }

            }
        });

        return view;
    }

    /**
     * True only when there is an active network and either it is Ethernet or a VPN, or a Wi-Fi or
     * mobile network is connected or connecting.
     */
    public boolean isConnected(Context context) {

        // A null ConnectivityManager or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // If the active network is Ethernet, the result is true even when the Wi-Fi and mobile
            // entries are both down; a disconnected active network returns false before any type
            // is checked.
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }


    //ExoPlayerWork and metadata work

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Ignored.
    }

    /**
     * Called when the player's track set changes; a non-empty set means the stream is readable, so
     * this is where the loading screen ends.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array has nothing to play, so the loading state is left as it is.
        if (trackGroups.length == 0) {
            return;
        }
        // Hides the spinner and enables play and the equalizer button, undoing what onPlayerError
        // set.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is initialized with the screen metrics each time real tracks arrive,
        // including after each recovery from an error.
        waveView.initialize(displayMetrics);

        Ready_to_Play.setVisibility(View.VISIBLE);

        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            // The volume stays 0 and the metadata reader stays stopped, so a paused stream that
            // recovers remains silent until play is tapped.
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);

        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the player; from here a play tap mutes again, since the play handler checks the
        // volume.
        player.setVolume(1);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Ignored.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Ignored.
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Ignored.
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // Ignored.
    }

    /**
     * On any playback error the same source is prepared again, so playback resumes on its own once
     * the stream comes back, unless paused.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // playWhenReady is still true, so once the re-prepared source yields tracks,
        // onTracksChanged restores the controls and sound. While the stream stays down, each
        // failed attempt calls this method again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // Shows the blocked icon and disables play, so the volume cannot be toggled while no
        // tracks are loaded.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        Animation animation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(animation2);

        // Picks the message by connectivity: no network shows the internet failure text and leaves
        // the spinner visible; with a network the station is reported offline and the spinner is
        // hidden.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
           progressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Ignored.
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // When playWhenReady is true the wave restarts only if the stream is unmuted; otherwise
        // the source is prepared again.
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

        // Releases the player only if a click handler has not already done so.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();
        // Cancels any pending restore so its task does not run after the fragment is gone.
        if (timer != null) {
            timer.cancel();
        }

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // Stops call-state callbacks that would otherwise touch released views and a null
            // player.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the shared metadata reader so it does not keep reading this station's stream.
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
    public void onPositionDiscontinuity(int reason) {
        // Ignored.
    }

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog. Example: a press at 10,000 ms
        // stores 10,000; a press at 12,000 ms gives 10,000 + 3000 = 13,000 > 12,000, so the dialog
        // opens; a press at 14,000 ms takes the toast branch again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // Cancels the restore armed by MoreRadios on the earlier press, so the layout stays
            // put while the dialog is open.
            timer.cancel();

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button pos_btn = view.findViewById(R.id.id_exit_pos_btm);
            Button ned_btn = view.findViewById(R.id.id_exit_neg_btm);
            TextView btn_rate = view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            TextView massage = view.findViewById(R.id.id_exit_message);

            TemplateView template = view.findViewById(R.id.my_template);

            final AlertDialog b;

            // The review text view is relabeled and acts as a stop button that finishes the
            // activity.
            btn_rate.setText("Stop");
            template.setVisibility(View.GONE);
            // The ad template is shown only when an ad has loaded; otherwise it stays GONE.
            if (mNativeAd != null) {

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            massage.setText(R.string.Background_play_massage);
            dialogBuilder.setView(view);
            b = dialogBuilder.create();
            // Only the dialog's buttons close it, since outside touches are ignored.
            b.setCanceledOnTouchOutside(false);
            b.show();

           pos_btn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Sends the user to the home screen while this fragment and its player stay
                   // alive, so audio keeps playing in the background.
                   Intent ai = new Intent(Intent.ACTION_MAIN);
                   ai.addCategory(Intent.CATEGORY_HOME);
                   ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(ai);
                   ContolerView();

                   if (mNativeAd != null) {
                       mNativeAd.destroy();
                       mNativeAd = null;
                   }
                   b.cancel();
               }
           });

           ned_btn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (mNativeAd != null) {
                       mNativeAd.destroy();
                       mNativeAd = null;
                   }
                   b.cancel();
               }
           });

           btn_rate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (mNativeAd != null) {
                       mNativeAd.destroy();
                       mNativeAd = null;
                   }
                   // Finishing the activity ends playback through the fragment's own teardown.
                   getActivity().finish();
                   b.cancel();
               }
           });

        }else {
            Toast.makeText(getActivity() ,"Tap again to background play", Toast.LENGTH_LONG).show();
            // The first press shows the more-radios panel and arms its 120-second restore.
            MoreRadios();
        }

        BackPressedTime = System.currentTimeMillis();
        // Both branches record the press time and return false.
        return false;
    }
    /**
     * Requests one native ad for the exit dialog and keeps it in mNativeAd.
     */
    private void loadNativeAd(){
       // The ads SDK can report initialization after the user has left this station.
       if (getActivity() == null) {
           return;
       }
       // The ad unit id comes from string resources.
       AdLoader adLoader = new AdLoader.Builder(getActivity(),getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {


                        // An ad that arrives after the activity has gone is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()){
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the old one, which is destroyed first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener(){
                    // A failed load leaves mNativeAd as it was, so the dialog shows no ad or an
                    // earlier one.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

       //loading ad to show

        adLoader.loadAd(new AdRequest.Builder().build());

    }
    /**
     * Shows the more-radios panel in place of the play layout and arms a restore after 120,000 ms,
     * that is two minutes.
     */
    private void MoreRadios(){
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Each call cancels the previous Timer before making a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the restore is skipped when the
                // fragment is not visible and otherwise posted to the UI thread.
                if (isVisible())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Puts back the play layout and the favorite/radio-list icons and
                            // hides the panels and the controller bar.
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            contoler.setVisibility(View.GONE);
                        }
                    });
            }
        }, 120000);
    }

    /**
     * Same as MoreRadios but shows the favorites panel; its restore also sets no wave visibility,
     * so the wave stays GONE.
     */
    private void Favorites(){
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
                if (isVisible())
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
        }, 120000);

    }

    /**
     * Shows EqRelative over the play layout; unlike the other two panels, its restore also hides
     * EqRelative.
     */
    private void EqualizerVisible(){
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
                if (isVisible())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            // EqRelative is hidden here because only this panel shows it.
                            EqRelative.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            contoler.setVisibility(View.GONE);
                        }
                    });
            }
        }, 120000);
    }

    /**
     * Restores the play layout at once and cancels the pending restore without arming a new one;
     * the wave view's visibility is left unchanged.
     */
    private void ContolerView(){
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
