/*
 * Plays one live HLS radio station through ExoPlayer and drives the player screen around it: play
 * and pause, a volume arc, an equalizer panel, a favorite toggle stored in Room, call handling and
 * an exit dialog that can show a native ad. onCreateView builds the player, starts it muted with
 * playWhenReady on, and registers this fragment as its listener. onTracksChanged then unmutes it
 * and enables the controls, and onPlayerError prepares the same media source again. Play and pause
 * only switch the volume between 0 and 1, so the stream keeps loading while paused. The
 * more-radios, favorites and equalizer panels hide the player layout through one shared Timer that
 * brings it back after two minutes, ContolerView brings it back at once, and onDestroy releases
 * the player, listeners, database and ad.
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.AIR_Cricket_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharati_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 */
public class FM_Gold_Delhi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Station artwork: it spins while sound plays, blinks while muted and zooms out after a
     * playback error.
     */
    ImageView icon;
    /**
     * Status line that shows the station name, the latest stream title, or a red error string.
     */
    TextView Ready_to_Play;
    Button play;
    /**
     * The one Timer shared by MoreRadios, Favorites and EqualizerVisible. Each of them replaces
     * it, and ContolerView, the exit dialog path and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Created in onCreateView and set to null once released, by onDestroy or by the forward,
     * backward and refresh taps.
     */
    private SimpleExoPlayer player;

    ProgressBar progressbar1;
    /**
     * Panels whose visibility the panel methods switch between the player view and the overlay
     * views.
     */
    RelativeLayout progressbar, EqRelative, PlayLayout, fv_fvlsticn_rdolsticn, refresh, contoler, favorite_list_icn, radio_list_icon, Eq_Btn;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same stream.
     */
    private MediaSource mediaSource;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press never counts
     * as a double press.
     */
    private long BackPressedTime;
    /**
     * Every navigation tap writes new values into fr, fm and ft before it commits, so they hold no
     * state between taps.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Button eq_back_arrow;
    /**
     * isEqDailog records whether the equalizer fragment is in its container. iswave_switch starts
     * false, so the first tap on the wave switch shows the wave view.
     */
    private Boolean isEqDailog = false, iswave_switch = false;

    //EQ....
    Equalizer_Fragment equalizerFragment;
    RelativeLayout fav_btn_layout;
    ImageView fav_btn, waveSwitch;
    /**
     * Opened in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Registered for call-state changes in onCreateView and unregistered in onDestroy.
     */
    PhoneStateListener listener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station's row in the favorites table; isFavorite(id) returning 1 means the row
     * is stored.
     */
    int id = 88;
    /**
     * Loaded into the artwork view and saved as the image of the favorites row.
     */
    String RADIO_IMAGE = "https://4.bp.blogspot.com/-IlNS5j2Me4w/XHV34AU2ZnI/AAAAAAAAJ90/JcieMRL2SMoYdYZPlLsszqeulykk-paWACLcBGAs/s1600/jjh.png";
    /**
     * Used as the activity title, as the status text while playing, and as the name of the
     * favorites row.
     */
    String RADIO_NAME = "FM Gold Delhi";


    /**
     * The framework re-creates fragments through a public no-argument constructor, so it must
     * exist.
     */
    public FM_Gold_Delhi_Fragment() {
        // Required empty public constructor
    }


    /**
     * Wires every view and click handler, creates and prepares the player muted, configures
     * stream-title polling, registers the call listener, and reads the favorite state. Playback
     * controls stay disabled until the player reports tracks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.radio_home_fragment,
                container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // onTracksChanged enables it once the stream has tracks, and onPlayerError disables it
        // again.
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
        // Gives the arc seek bar direct control of the music stream volume.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc range matches the device's volume steps. For example, a music stream with a
        // maximum of 15 gives an arc of 0 to 15, and arc position 7 sets step 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        // Each arc move writes the step straight to the music stream. Flag 0 asks for no system
        // volume UI and no sound.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        i,
                        0);
            }
        });


        // Puts a fresh favorites list fragment into its container, then shows that panel through
        // Favorites, which also starts the two-minute restore timer.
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


        // Fills the equalizer container with a blank fragment at creation, so the container starts
        // empty and matches isEqDailog being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        // Toggles between the equalizer and the blank fragment. The button becomes visible only in
        // onTracksChanged, after the player exists, so player is set when the equalizer is built.
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

                    // Binding the equalizer to the player's audio session id ties its effects to
                    // this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();


                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and starts the two-minute timer that hides it
                    // again.
                    EqualizerVisible();

                }

            }
        });


        // Returns to the player layout right away. isEqDailog is left as it is, so the equalizer
        // fragment stays in its container.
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


        // Resets the activity's shared panels so a station that has just opened shows its player
        // and not a panel left by the previous station.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);

        // Only shows or hides the wave view. It does not start or stop the wave animation.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);

                }
            }
        });


        // Pause mutes instead of stopping, so the stream keeps buffering and play resumes at once.
        // Volume 0 means paused, so the tap unmutes, restarts title polling, spins the artwork and
        // shows the pause icon. Otherwise it mutes, stops polling and blinks the artwork.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player.getVolume() == 0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);

                }
            }
        });


        // The forward button lives in the activity, so this fragment's handler replaces the one a
        // previous station set. The player is released before the next station replaces this
        // fragment, so two streams never play at once.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new AIR_Cricket_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Same as forward but slides the other way and opens the previous station.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Vividh_Bharati_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });


        // Reloads the station by replacing this fragment with a new instance, which builds a new
        // player and fetches the stream again. The old player is released.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fr = new FM_Gold_Delhi_Fragment();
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

                ContolerView();

            }
        });


        //Initialize the Mobile ADs SDK
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();

            }
        });


        // Builds the player from default renderers, an adaptive track selector driven by a
        // bandwidth meter, and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        // Create the player
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory,
                new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());

        // Registering this fragment sends track and error events to onTracksChanged and
        // onPlayerError, which drive the UI.
        Player.EventListener eventListener = this;
        player.addListener(eventListener);

        // The string argument is sent as the HTTP user agent when stream segments are fetched.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        // Create a default extractor factory.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler mainHandler = new Handler();

        // Create the data source
        mediaSource = new HlsMediaSource(
                Uri.parse("https://airhlspush.pc.cdn.bitgravity.com/httppush/hlspbaudio005/hlspbaudio005_Auto.m3u8"),
                dataSourceFactory, null, null);

        // Prepare the player with the media source.
        player.prepare(mediaSource);
        // Playback begins as soon as data arrives but stays silent at volume 0 until
        // onTracksChanged unmutes it. The play button's mute check relies on this.
        player.setPlayWhenReady(true);
        player.setVolume(0f);


        // The same stream address goes to the metadata manager, which reads stream titles on its
        // own connection apart from the player.
        Uri uri = Uri.parse("https://airhlspush.pc.cdn.bitgravity.com/httppush/hlspbaudio005/hlspbaudio005_Auto.m3u8");

        // Only stream titles are used, and header metadata is ignored. Each new title is written
        // twice with a long run of spaces between the copies.
        OnNewMetadataListener newMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String from, List<String> genre, List<String> name, List<String> description,
                                     List<String> bitrate, List<String> hz) {
            }
        };

        // The manager is a shared singleton configured here. start and stop come from
        // onTracksChanged, the play toggle, the call listener and onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(newMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // A network check at creation shows the failure text in red at once. The player is still
        // prepared, so a later error or track event updates the status line.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // A ringing call has the same effect as a pause tap. Nothing unmutes when the call ends,
        // so the user resumes by tapping play.
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }
                }
                // Passes the event on to the base listener after any muting.
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // The listener is registered only when a telephony service is available.
        if (manager != null) {
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //data room......................................................

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so the favorite lookups and writes below run
        // synchronously inside click handlers.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // Shows the filled or outlined heart from the stored state when the view is created.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        // Reads the table on each tap and does not trust a cached flag. A missing row is added and
        // a present row is deleted, and the heart icon changes to match.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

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
     * True only when there is an active network that is connected or connecting, and it is
     * Ethernet or a VPN, or Wi-Fi or mobile data is connected or connecting. A null
     * ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

            // For example, an active network that is connected over Bluetooth while Wi-Fi and
            // mobile are both down gives false, because only Ethernet and VPN are accepted by
            // active network type.
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                return true;

        }

        return false;
    }

    /**
     * The first tracks from the stream mean it can play. This hides the spinner, enables the play
     * button that was disabled at creation, unmutes and starts metadata polling. Every later call
     * with tracks does the same, unless the user had muted.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list leaves the UI as it is, so the spinner and disabled controls stay
        // until real tracks arrive.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized from the current display metrics each time tracks arrive.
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
        // The first stream is made audible here, after starting muted in onCreateView.
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();

        AudiostreamMetadataManager.getInstance().start();

    }

    /**
     * The remaining listener callbacks do nothing. Only track and error events change the UI.
     */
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
     * Each failure prepares the same source again, so retries go on for as long as errors keep
     * coming. Controls are blocked until onTracksChanged sees tracks. Without a network the
     * message is the internet failure text and the spinner stays; with a network it reads station
     * offline and the spinner is hidden.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);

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
     * playWhenReady is set true in onCreateView. While it is still true, the wave restarts only if
     * the stream is not muted. Otherwise the same source is prepared again.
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
     * Releases everything onCreateView acquired: the player, the wave animation, any pending panel
     * timer, the call listener, title polling, the favorites database and the held ad.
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

        if (timer != null) {
            timer.cancel();
        }

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && listener != null) {
            // Listening for no events unregisters the call listener.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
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
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    /**
     * The latest loaded native ad, or null. A new load replaces and destroys the old ad. Each
     * exit-dialog button and onDestroy destroy it.
     */
    NativeAd mNativeAd;

    /**
     * A second press within 3000 ms opens the exit dialog, and any other press shows a toast and
     * the more-radios panel. For example, a press at 10000 ms followed by one at 12500 ms opens
     * the dialog, since 13000 > 12500, while a second press at 13500 ms shows the toast again. The
     * time is recorded on every press, and false is returned on both paths.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The if branch needs an earlier press, and the first press ever goes through
            // MoreRadios, which creates the timer, so timer is set here. Cancelling it stops the
            // two-minute restore under the dialog.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = view.findViewById(R.id.bt_review);
            TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);

            final TemplateView template = view.findViewById(R.id.my_template);

            // This button ends the activity, as its handler below shows.
            bt_review.setText("Stop");

            // The ad area stays hidden unless an ad has already loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                template.setStyles(styles);

                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog don't dismiss it, so one of its buttons is used to leave
            // it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();


            // Sends the user to the home screen without finishing the activity, so this fragment
            // and its player keep playing in the background. The player layout is restored for
            // when the user returns.
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent HomeIntent = new Intent(Intent.ACTION_MAIN);
                    HomeIntent.addCategory(Intent.CATEGORY_HOME);
                    HomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(HomeIntent);

                    ContolerView();

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });


            // Closes the dialog and stays on the station. The ad is still destroyed, so the next
            // dialog shows no ad unless a new one is loaded.
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Finishing the activity destroys this fragment, so onDestroy releases the player and
            // playback stops.
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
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
        // Recorded after either branch, so the 3000 ms window always counts from the most recent
        // press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Drop the ad if the activity is already gone.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // Only one ad is held at a time; the one it replaces is destroyed first.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = unifiedNativeAd;
            }
        });

        // A failed load changes nothing, so mNativeAd keeps its earlier ad or stays null and the
        // dialog shows no ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's More_radios panel over the player. After 120000 ms (2 minutes) the
     * player layout comes back, but only if this fragment is still visible. Each call cancels the
     * previous Timer before creating a new one.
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
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // isVisible is checked on the timer thread, so a fragment that has been hidden or
                // removed by then gets no layout change. View changes are posted to the UI thread.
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
     * Shows the favorites panel over the player, with the same two-minute restore and the same
     * shared timer as MoreRadios. The equalizer panel is left as it is.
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
     * Shows the equalizer panel over the player. Its restore also hides the equalizer panel, while
     * the equalizer fragment stays attached and isEqDailog stays true.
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
     * Brings back the player layout at once and hides every overlay, including the equalizer
     * panel. It cancels any pending restore, so a later timer can't change the layout again.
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
