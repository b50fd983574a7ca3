/*
 * Plays one live HLS radio station with ExoPlayer and wraps it in a player screen with a volume
 * arc, an equalizer panel, a wave animation, a favorite toggle, a now-playing title and an exit
 * dialog that can show a native ad. onCreateView wires the views and builds a player that starts
 * playing muted. onTracksChanged then acts as the ready signal: it enables the controls and
 * unmutes unless the user or a ringing call paused. Pausing and resuming only switch the volume
 * between 0 and 1. Playback errors re-prepare the same media source. The panel methods swap which
 * parts of the activity layout are visible, and a two-minute Timer restores the player layout;
 * onDestroy releases the player, listeners, database and ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_2;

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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AIR_Bhopal_Fragment extends Fragment implements IOnBackPressed, Player.EventListener {

    /**
     * Only some of these views come from this fragment's layout. The station list, favorites and
     * empty-player containers are looked up on the activity each time they are used.
     */
    RelativeLayout fv_fvlsticn_rdolsticn,EqRelative, progressbar, refresh, radio_list_icon, favorite_list_icn, contoler, Eq_Btn, PlayLayout,fav_btn_layout;
    TextView Ready_to_Play;
    Button play, eq_back_arrow;
    ImageView icon, waveSwitch, fav_btn;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    /**
     * True while the equalizer fragment sits in R.id.EqualizerFragment; false while the blank
     * placeholder does.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    AudioManager audioManager;
    ProgressBar progressbar1;
    FragmentManager fm;
    Fragment fr;
    FragmentTransaction ft;
    private MediaSource mediaSource;
    private SimpleExoPlayer player;
    /**
     * Tracks the wave view's visibility for the wave switch; it starts false, so the first tap
     * shows the wave.
     */
    private Boolean iswave_switch = false;
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Time of the last back press in milliseconds; 0 until the first press, so the first press
     * always takes the toast branch.
     */
    private long BackPressedTime;
    NativeAd mNativeAd;
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station's row in the favorites database; the startup check and each toggle use
     * it.
     */
    int id  = 90;
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-0K8SttlphV8/XZHh4ILLtnI/AAAAAAAAK48/6lfbDHyErQ8EfC-8_12BjSmp48FjpG2OQCLcBGAsYHQ/s1600/rt.png";
    String RADIO_NAME = "AIR Bhopal";


    public AIR_Bhopal_Fragment() {
        // Required empty public constructor
    }




    /**
     * Builds the whole screen and starts the stream; all listeners below share the fields above,
     * and the player is created here, so every handler that touches it runs after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        //Buttons
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);

        //Layout
        PlayLayout = view.findViewById(R.id.PlayLayout);


        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks, so a tap cannot touch a stream that
        // is not ready.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        //Image Loader
        icon = view.findViewById(R.id.icon);
        //Wave
        waveView = view.findViewById(R.id.wave);
        //Volume seek bar
        arcSeekBar = view.findViewById(R.id.arcseek);
        //Equalizer
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc uses the music stream's own range and current level, so arc positions map one to
        // one onto system volume steps.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // rotate animation
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);


        //Picasso Image loader
        Picasso.get().load(RADIO_IMAGE).into(icon);



        //Volume seek bar
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the music volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
            }
        });

        //favorite_list_icn
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its container in the activity, then Favorites()
                // makes that panel visible and starts its return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Equalizer Fragment if
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        // The equalizer slot starts with the blank fragment, which matches isEqDailog starting
        // false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        String radio_link = ("http://air.pc.cdn.bitgravity.com/air/live/pbaudio146/playlist.m3u8");

        //Equalizer
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between the blank fragment and a new equalizer; the blank one replaces
                // the equalizer, so the next tap builds a fresh equalizer.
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
                    // The equalizer is given the current player's audio session id, so its effects
                    // apply to this station's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();


                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts a two-minute timer that hides it again.
                    EqualizerVisible();
                }
            }
        });

        //Equalizer Back
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
//Radio_lIST_Icn
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });
//Set Title
        getActivity().setTitle(RADIO_NAME);
        // These views belong to the activity layout; hiding the list panels and showing the
        // empty-player area puts the activity into player mode for this station.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);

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

        //play Button
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause here only means volume 0: playWhenReady stays true, so the live stream
                // keeps playing silently and unmuting picks up at the live point. The title
                // metadata is started and stopped alongside the volume.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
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
                    // Setting isPaused keeps the stream muted if a retry after an error brings
                    // tracks back while paused.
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
// forworf and Backworf Button

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released before the next station replaces this fragment, so two
                // streams never play at once. Nulling it makes the check in onDestroy skip a
                // second release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward and backward are activity buttons; each new station fragment sets its
                // own listeners on them in its own onCreateView.
                fr = new Vividh_Bharathi_Bhopal_Fragment();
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
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new AIR_Cricket_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //Refresh Button


        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh replaces this fragment with a new instance of itself, which builds its
                // own player and media source. This instance's player is released so the old
                // stream stops.
                fr = new AIR_Bhopal_Fragment();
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
                ContolerView();
            }
        });


        /**
         * Load Ads
         */
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // The native ad is requested only after the ads SDK reports initialization; it is kept
            // for the exit dialog.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        /**
         * Exo Player
         */
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());

        /**
         * Bandwidth Meter
         */


        DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

        // The track selector adapts its choice using the bandwidth meter's estimates; this
        // fragment is the player's only listener.
        player
                = ExoPlayerFactory.newSimpleInstance(
                renderersFactory,
                new DefaultTrackSelector(videoTrackSelectionFactory),
                new DefaultLoadControl());
        player.addListener(this);


        /**
         * Data Source factory
         */
        DefaultDataSourceFactory DATA_Source =
                new DefaultDataSourceFactory
                        (
                                getActivity().getApplicationContext(),
                                "ExoplayerDemo");


        /**
         * Music Extractor
         */
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();


        /**
         * handler
         */
        Handler handler = new Handler();

        // The media source is kept in a field so onPlayerError and onResume can prepare the player
        // again with the same stream.
        mediaSource = new HlsMediaSource(Uri.parse(radio_link), DATA_Source, null, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // The player starts muted, so buffering and playback start at once but stay silent until
        // onTracksChanged sets the volume to 1.
        player.setVolume(0);

        Uri uri = Uri.parse(radio_link);

        final OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The stream title is written twice with a long run of spaces between, so a
                // scrolling line shows it again after a gap.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
        };

        // The metadata reader is set up here but runs only between an unmute (start) and a mute,
        // ringing call or onDestroy (stop).
        AudiostreamMetadataManager.getInstance().setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only the message changes offline; the player is still prepared, and its failure then
        // goes through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled. Answering or ending the call changes nothing,
                // so the stream stays muted until play is tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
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
        // Registration happens once per view creation and is undone with LISTEN_NONE in onDestroy.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

//Checking Favorite
        fav_btn = view.findViewById(R.id.fav_btn);
        //Database
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries().build();
        //whatIsCurrentStatus
        int check = favoriteDatabase.favoriteDao().isFavorite(id);
        // A result of 1 means the station is saved and shows the filled icon; any other value
        // shows the outline icon.
        if(check == 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                // The state is read again from the database on each tap, not from the icon, so the
                // icon and toast follow the stored row. The main-thread queries allowed above make
                // these DAO calls run synchronously on the UI thread.
                int check = favoriteDatabase.favoriteDao().isFavorite(id);
                if(check != 1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }else{
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });



        return view;
    }

    /**
     * Check if Internet is Connected
     */

    public boolean isConnected(Context context) {
        // Returns true only when there is an active network that is connected or connecting and
        // one more check passes: mobile is up, Wi-Fi is up, or the active network is Ethernet or
        // VPN. For example, a missing ConnectivityManager or no active network returns false.
        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        if (connec != null) {
            activeNetwork = connec.getActiveNetworkInfo();
        } else {
            activeNetwork = null;
        }
        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifi = connec
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connec
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // && binds tighter than ||, so each mobile and Wi-Fi pair is checked for null
                // before it is used.
                if (mobile != null && mobile.isConnectedOrConnecting()
                        || wifi != null && wifi.isConnectedOrConnecting()
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN){
                    connected = true;
                }
            }
        }
        return connected;
    }

    /**
     * Used as the "stream is ready" signal. It hides the spinner, enables the controls, sizes the
     * wave to the screen and unmutes playback unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list does not count as ready, so the spinner and the disabled play button
        // stay as they are.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave is sized to the current display each time tracks arrive, which includes after
        // each retry.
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
        // Unmuting here completes the muted start from onCreateView; this is the point where the
        // user first hears the stream.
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
     * On any playback error the same media source is prepared again, so the player retries on its
     * own. Meanwhile the controls are blocked until onTracksChanged fires again with tracks.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The play button shows a blocked icon and cannot be tapped until a retry delivers tracks.
        // The equalizer button is hidden too, so its tap cannot run while the stream is down.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // With no network the spinner stays visible alongside the red message. When the network is
        // up, the station is reported offline and the spinner is hidden.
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
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // playWhenReady is set true in onCreateView and nothing here clears it. The wave restarts
        // only if the stream is audible, since a muted stream counts as paused. If playWhenReady
        // is false, the stream is prepared again.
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
        // Releases the player, silences the wave and cancels any pending layout timer, so no timer
        // task runs after destruction. It then stops call listening and metadata, closes the
        // database and frees the stored ad.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if(timer!=null){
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

    @Override
    public boolean onBackPressed() {
        // A press within 3000 ms of the previous one opens the exit dialog. For example, a press
        // at 10000 ms sets BackPressedTime to 10000 and a second press at 11500 opens it, since
        // 13000 > 11500. A press at 14000 would instead show the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the two-minute return timer that the earlier press's MoreRadios call
            // started.
            timer.cancel();
            /**
             * Background Play Dailog Box
             */

            final AlertDialog.Builder dailogBox = new AlertDialog.Builder(getActivity());
            View background_play = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button button1 = background_play.findViewById(R.id.id_exit_pos_btm);
            Button button2 = background_play.findViewById(R.id.id_exit_neg_btm);
            TextView id_bt_review = background_play.findViewById(R.id.bt_review);
            TextView dialog_title = background_play.findViewById(R.id.id_exit_title);
            TextView dialog_discription = background_play.findViewById(R.id.id_exit_message);
            TemplateView template = background_play.findViewById(R.id.my_template);
            id_bt_review.setText("Stop");
            //Ad template is shown only when a native ad has loaded
            template.setVisibility(View.GONE);


            // The ad template stays hidden unless an ad has loaded; the same ad object is reused
            // and is destroyed by whichever button closes the dialog.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            dialog_title.setText(R.string.app_name);
            dialog_discription.setText(R.string.Background_play_massage);

            dailogBox.setView(background_play);

            final AlertDialog alertDialog = dailogBox.create();
            // An outside touch does not dismiss the dialog, so it normally closes through one of
            // its buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going to the home screen only moves the task to the background. Nothing in
                    // this fragment stops the player then, which is the background play the dialog
                    // offers.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    // Restores the player layout, so the player shows instead of the station list
                    // when the user returns.
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            id_bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment with it, and onDestroy then
                    // releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }

            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated after both branches, so a press within 3 s of a dialog-opening press opens
        // another dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;

    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources; the loaded ad is only stored, and the exit
        // dialog displays it.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Keep the ad for the exit dialog
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only the newest ad is kept; an older one is destroyed before it is
                        // replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        // A failed load leaves mNativeAd as it was, so the dialog then shows no template or the
        // previously loaded ad.
        adLoader.loadAd(new AdRequest.Builder().build());
    }



    /**
     * Shows the activity's station list and hides the player area. After 120000 ms (two minutes)
     * the timer puts the player layout back, unless ContolerView or another panel call cancels it
     * first.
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
        // Each call cancels the previous Timer and puts a new one in the field, and ContolerView
        // cancels the one the field holds.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. A fragment that is no longer visible skips the
                // restore, and views are changed only through runOnUiThread.
                if(isVisible()) {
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
     * Same flow as MoreRadios, but for the favorites panel: the list is shown now and the player
     * layout comes back after two minutes.
     */
    private void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        // The restore hides both list panels, not just favorites, and brings back the player area
        // and icons.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible()) {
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
     * Shows the equalizer panel and hides the rest; the two-minute restore also hides EqRelative,
     * but the equalizer fragment stays in its container and isEqDailog is left unchanged.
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
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible()) {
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


    /*Layout View*/
    private void ContolerView(){
        // Restores the player layout at once, as the timers do after two minutes, and cancels the
        // pending timer so it cannot repeat the change later.
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // The timer is cancelled but kept in the field; calling cancel on it again later has no
        // effect.
        if(timer!=null){
            timer.cancel();
        }
    }


}
