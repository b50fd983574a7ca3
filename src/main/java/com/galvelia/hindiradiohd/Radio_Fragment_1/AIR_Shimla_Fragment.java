/*
 * Plays one fixed HLS radio stream with ExoPlayer and builds the player screen around it: a volume
 * arc, play/pause, wave animation, equalizer panel, favorites toggle, stream-title text,
 * neighbour-station buttons and an exit dialog with a native ad. onCreateView prepares the player
 * with playWhenReady true but volume 0. Pausing only mutes, and onTracksChanged unmutes once
 * tracks arrive unless isPaused is set. Panel helpers swap the player layout for a side panel and
 * schedule a two-minute Timer that swaps it back; ContolerView swaps back at once and cancels that
 * timer. onDestroy releases the player, metadata polling, call listener, database and ad.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Player.EventListener so the player reports errors and track changes to this fragment,
 * and IOnBackPressed so the host activity can hand back presses to onBackPressed.
 */
public class AIR_Shimla_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {


    //Views
    ImageView waveSwitch;
    /**
     * Flipped by each tap on waveSwitch; a tap that sets it true makes waveView visible, and a tap
     * that sets it false hides it.
     */
    private Boolean iswave_switch = false;
    ImageView icon;
    Button play;
    WaveView waveView;
    /**
     * Spinner shown while a failed stream is retried; hidden when tracks arrive, or when
     * onPlayerError finds the device online and reports the station offline.
     */
    RelativeLayout progressbar;
    Button eq_back_arrow;
    /**
     * Status line that shows the station name, the latest stream title from the metadata listener,
     * or red error text from the connection and error checks.
     */
    TextView Ready_to_Play;
    RelativeLayout refresh;
    RelativeLayout radio_list_icon;
    RelativeLayout favorite_list_icn;
    RelativeLayout Eq_Btn;
    /**
     * Overlay shown while a side panel (more radios, favorites, equalizer) is open; tapping it
     * calls ContolerView to bring the player layout back.
     */
    RelativeLayout contoler;
    RelativeLayout PlayLayout;
    RelativeLayout EqRelative;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * Starts its rotate animation in onCreateView, and nothing here stops it.
     */
    ProgressBar progressbar1;


    //Fragment
    Fragment fr;
    /**
     * fr, fm and ft are shared scratch fields: every navigation click overwrites them before
     * building and committing its own transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;

    //Equalizer
    Equalizer_Fragment equalizerFragment;
    /**
     * True while Eq_Btn has put the equalizer fragment into the EqualizerFragment container; the
     * next tap swaps a blank fragment back in and clears it.
     */
    private Boolean isEqDailog = false;

    //Nativeads
    NativeAd mNativeAd;

    //Favorites
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout fav_btn_layout;
    ImageView fav_btn;
    /**
     * Built in onCreateView and closed in onDestroy; the favorite button queries it on every tap.
     */
    FavoriteDatabase favoriteDatabase;


    //audioplayer
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can call prepare again on the same stream
     * without building a new source.
     */
    private MediaSource mediaSource;


    //Time Out
    Timer timer;

    //Call state
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;




    //radio Details
    int id = 94;
    /**
     * id, RADIO_IMAGE and RADIO_NAME make up this station's favorites row; id is the key passed to
     * isFavorite, and the image and name are also what the screen shows.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-xWW8XEnYQ6o/Xj2qsXpyFlI/AAAAAAAALJY/zlI6d3Us2gw0zg7rRa3_GMw3SS33E-ykwCLcBGAsYHQ/s1600/gh9.png";
    String RADIO_NAME = "AIR Shimla";


    /**
     * Builds the whole screen and starts playback. Order matters: views and click listeners are
     * wired first, the player is created and prepared, the metadata manager is pointed at the same
     * stream, and then the call listener and favorites state are set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);


        //click action

        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees tracks, so the mute toggle cannot run
        // before the stream is ready.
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

        // The arc maps straight onto the STREAM_MUSIC volume index: its maximum is the device's
        // maximum index and it starts at the current one.
        audioManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progress_rotate);


        //load Image
        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 changes the system music volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });


        // Puts the favorites list fragment into its container, then Favorites() shows that panel
        // and starts the auto-return timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


                Favorites();
            }
        });


        // The equalizer container starts with a blank fragment, so no equalizer is shown until
        // Eq_Btn is tapped.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap toggles: if the equalizer is showing it is replaced with a blank
                // fragment, otherwise a new equalizer is built and shown.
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


                    // The equalizer is bound to the current player's audio session id, so its
                    // effects apply to this stream; a new instance is built on every opening tap.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Hides the player layout, shows the equalizer panel and starts the two-minute
                    // return timer.
                    EqualizerVisible();


                }

            }
        });

        // Returns to the player layout at once and cancels any pending auto-return; the equalizer
        // fragment stays in its container and isEqDailog is not reset.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

        // Sets the activity title to the station name and hides the activity's more-radios and
        // favorites panels so the player is what shows first.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);


        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the wave view's visibility changes; the speechStarted and speechPaused
                // calls elsewhere run whether or not it is visible.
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

                // Volume 0 stands for paused: the stream keeps playing muted, and only the
                // metadata polling and animations stop. Example: after onTracksChanged sets volume
                // 1, a tap sees 1, mutes, sets isPaused and shows the play icon; the next tap sees
                // 0 and restores everything.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotateAnim);
                    //set pause_ic button picture
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    //set play_ic button picture
                    play.setBackgroundResource(R.drawable.play_ic);

                    waveView.speechPaused();
                    Animation imgBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(imgBlink);
                }
            }
        });


        // The forward and backward buttons belong to the activity, so each station fragment's
        // onCreateView replaces their listeners. The player is released before the swap so the
        // outgoing stream stops before the next fragment starts its own.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }


                fr = new Raagam_Fragment();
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


                // The backward button goes to AIR_Jaipur_Fragment, using the mirror-image slide
                // animations of the forward button.
                fr = new AIR_Jaipur_Fragment();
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
                // Refresh replaces this fragment with a new instance of the same class, so
                // onCreateView runs again with a new player; the old player is released here.
                fr = new AIR_Shimla_Fragment();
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


        // Tapping the overlay closes any open side panel through ContolerView.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        //loading nativeads
        //1.initialize the sdk
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // The native ad is requested only after the ads SDK reports that it has finished
            // initializing.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // bandwidth meter to measure and estimate bandwidth
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The bandwidth meter feeds the adaptive track selection, and the renderers are built from
        // the application context rather than the activity.
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Registering this fragment as the listener is what routes onPlayerError and
        // onTracksChanged here.
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, new DefaultLoadControl());
        player.addListener(this);


        // The string passed here becomes the user agent for the player's HTTP requests to the
        // stream.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();


        // The HLS source is built with no event handler or listener, so stream events reach this
        // fragment only through the player listener.
        mediaSource = new HlsMediaSource(Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio042/playlist.m3u8"), dataSourceFactory, null, null);
        // Buffering and playback start at once but stay silent at volume 0; onTracksChanged raises
        // the volume when tracks arrive unless the user has paused.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The same stream address is handed to the metadata manager, which reads stream titles on
        // its own, apart from the player.
        android.net.Uri uri = android.net.Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio042/playlist.m3u8");
        OnNewMetadataListener
                onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Each reported title replaces whatever the status line held before, whether that
                // was the station name or an error message; the title is written twice with spaces
                // between.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            // Header details such as bitrate and genre are received but not used.
            @Override
            public void onNewHeaders(String url, List<String> bitrate,
                                     List<String> description, List<String> genre,
                                     List<String> name, List<String> url2) {


            }
        };
        // Configures the shared metadata manager; titles arrive only between its start() and
        // stop() calls, which follow the play state.
        AudiostreamMetadataManager
                .getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // When offline at creation, a red message is shown; the player is still prepared, so a
        // later error goes through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        //Set Listener to change the audio stream  when user incoming calls
        phoneStateListener = new PhoneStateListener() {
            // A ringing call has the same effect as a pause tap: mute, set isPaused, stop
            // metadata. Other call states do nothing, so audio stays muted after the call until
            // the user taps play.
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause MediaPlayer on incoming call
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        //set play_ic button picture
                        play.setBackgroundResource(R.drawable.play_ic);

                        waveView.speechPaused();
                        Animation imgBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(imgBlink);
                    }

                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };


        // The listener is registered only if the telephony service exists; onDestroy unregisters
        // it with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        //Favorites
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete run directly in
        // onCreateView and in the click handler.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // isFavorite returning 1 means this station's id is stored; the filled icon is shown then,
        // the outline icon otherwise.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh row is built from this station's id, image and name on each tap, and the
                // same object is used for both insert and delete.
                FavoriteList favoriteList = new FavoriteList();
                String Image_URL = RADIO_IMAGE;
                String Radio_name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(Image_URL);
                favoriteList.setName(Radio_name);
                // Favorite state is read from the database at click time rather than from a field,
                // so changes made in the favorites list are picked up.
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


    //Method to check internet connection
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                NetworkInfo wifim = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobile != null && mobile.isConnectedOrConnecting())
                        || (wifim != null && wifim.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN)
                    return true;

            }
        }
        return false;
    }

    /**
     * The empty callbacks below are required by Player.EventListener; only onPlayerError and
     * onTracksChanged react to the player.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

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
     * Re-preparing the same mediaSource retries the stream. Play stays disabled and the equalizer
     * button hidden until onTracksChanged runs again with tracks.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        //start buffering
        player.prepare(mediaSource);

        // The spinner shows the retry started above; play is disabled and blocked until
        // onTracksChanged re-enables it.
        progressbar.setVisibility(View.VISIBLE);
        //set Block_ic button picture
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        // The wave and zoom-out animation mark the stream as stopped whatever the cause.
        waveView.speechPaused();
        Animation zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(zoomout);

        // With no connection the spinner stays visible with a red no-internet message; when
        // connected the error is reported as the station being offline and the spinner is hidden,
        // though the retry is still prepared.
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
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list is ignored, so the screen stays in its loading or error state until
        // real tracks are reported.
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
        Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotateAnim);
        //set pause_ic button picture
        play.setBackgroundResource(R.drawable.pause_ic);

        // Raising the volume is what makes the stream audible, since playWhenReady was set true at
        // preparation.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    /**
     * If the player is still set to play, the wave animation resumes only when the volume is not
     * 0, so a muted (paused) stream keeps its paused look; otherwise the stream is prepared again.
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
     * Releases everything onCreateView acquired: the player, wave animation, any auto-return
     * timer, metadata polling, the call listener, the favorites database and the loaded native ad.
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
        //Destroy Timer after home press
        if (timer != null) {
            timer.cancel();
        }
        AudiostreamMetadataManager.getInstance().stop();
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }


    }


    /**
     * A press within 3000 ms of the previous one opens the exit dialog; any other press shows a
     * toast and opens the more-radios panel. Example: a press at 10,000 ms with BackPressedTime 0
     * fails 3,000 > 10,000 and shows the toast; a press at 11,500 ms passes 13,000 > 11,500.
     * Returns false in both cases.
     */
    @Override
    public boolean onBackPressed() {

        //Press Time limit
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press ever goes to the toast branch, since BackPressedTime starts at 0,
            // and that branch calls MoreRadios, which creates the timer; so a timer exists
            // whenever this branch runs.
            timer.cancel();

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            View views = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button pos = views.findViewById(R.id.id_exit_pos_btm);
            Button neg = views.findViewById(R.id.id_exit_neg_btm);
            TextView Rating = views.findViewById(R.id.bt_review);
            TextView title = views.findViewById(R.id.id_exit_title);
            TextView message = views.findViewById(R.id.id_exit_message);


            // The ad view is hidden unless a native ad has finished loading, in which case it is
            // shown with a default style.
            TemplateView nativeads = views.findViewById(R.id.my_template);
            Rating.setText("Stop");
            nativeads.setVisibility(View.GONE);


            if (mNativeAd != null) {

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                nativeads.setStyles(styles);
                nativeads.setVisibility(View.VISIBLE);
                nativeads.setNativeAd(mNativeAd);


            }


            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            alertDialog.setView(views);
            final AlertDialog alertDialog1 = alertDialog.create();
            alertDialog1.setCanceledOnTouchOutside(false);
            alertDialog1.show();


            // Opens the home screen as a new task, so the activity moves to the background without
            // finishing and nothing here stops the player; the controls are reset and the shown ad
            // is destroyed.
            pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    //Background Play
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog1.cancel();


                }
            });
            // Closing the dialog destroys the ad it showed; loadNativeAd is not called again here,
            // so later dialogs hide the ad view unless another ad has loaded.
            neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog1.cancel();


                }
            });

            // The button relabelled "Stop" finishes the whole activity after releasing the ad.
            Rating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    getActivity().finish();
                    alertDialog1.cancel();


                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded after either branch, so three quick presses open the dialog on both
        // the second and the third.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Starts at 0, so the first back press can never pass the 3000 ms test.
     */
    private long BackPressedTime;

    /**
     * Requests one native ad; the loaded ad is kept in mNativeAd for the exit dialog.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        //Admob Native Ads
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // OnNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone or destroyed is released
                        // at once instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the stored one, and the old one is destroyed so only
                        // one is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored; mNativeAd stays as it was, and the dialog hides
                    // the ad view when it is null.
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
     * Swaps the player layout for the more-radios panel and the overlay, then schedules a return
     * after 2 * 60 * 1000 = 120,000 ms. Any earlier timer is cancelled first, so only the latest
     * panel's return is pending.
     */
    private void MoreRadios() {
        //More radios

        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);

        //controler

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
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer fires on its own thread, so the return is skipped when the fragment is
                // not visible, and the view changes are posted to the UI thread.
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
        }, 2 * 60 * 1000);
    }

    /**
     * Same pattern as MoreRadios, but shows the favorites panel; the favorites list fragment was
     * already put in place by the click handler.
     */
    private void Favorites() {
        //Favorites list

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);

        //controler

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
        }, 2 * 60 * 1000);
    }

    /**
     * Same pattern as the other panels, plus the equalizer panel. The timed return hides
     * EqRelative but leaves the equalizer fragment in its container and isEqDailog set.
     */
    private void EqualizerVisible() {

        EqRelative.setVisibility(View.VISIBLE);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);

        //controler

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
        }, 2 * 60 * 1000);

    }


    /**
     * Restores the player layout at once and hides every panel, including the equalizer panel;
     * cancelling the timer stops a pending return from running later.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);

        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        contoler.setVisibility(View.GONE);

        //Cancel pending auto-return timer
        if (timer != null) {
            timer.cancel();
        }
    }

}
