/*
 * Plays one internet radio stream and drives the player screen around it. onCreateView builds an
 * ExoPlayer, prepares the stream muted with playWhenReady set, and wires the buttons.
 * onTracksChanged unmutes the stream once tracks arrive, and onPlayerError re-prepares the same
 * media source. The play button, the ringing-call listener and onTracksChanged share two pieces of
 * pause state: a volume of zero and the isPaused flag. MoreRadios, Favorites and EqualizerVisible
 * swap panels in the host activity and schedule the shared timer that brings the player panel
 * back, while ContolerView brings it back at once; onDestroy releases the player, timer, metadata
 * manager, ad, phone listener and database.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.FNF_FM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the player's event listener through the Player.EventListener overrides below, and as the
 * activity's back-press handler through onBackPressed.
 */
public class Desi_bollywood_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Set to null after the forward, backward or refresh taps or onDestroy release it; each
     * release is guarded by a null check so a second release does not run.
     */
    private SimpleExoPlayer player;
    RelativeLayout fv_fvlsticn_rdolsticn, refresh, PlayLayout, favorite_list_icn, Eq_Btn,radio_list_icon, fav_btn_layout;
    RelativeLayout contoler;
    ImageView fav_btn, icon;
    RelativeLayout progressbar,EqRelative;
    ProgressBar progressbar1 ;
    Button play,eq_back_arrow;
    TextView Ready_to_Play;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container and false while the
     * blank fragment does; each Eq button tap flips it.
     */
    private Boolean isEqDailog = false;
    private Boolean iswave_switch = false;
    ImageView waveSwitch;
    FragmentManager  fm;
    FragmentTransaction ft;
    Fragment fr;
    private MediaSource mediaSource;
    /**
     * Time in milliseconds of the last back press; it starts at zero, so the first press always
     * falls outside the three-second window.
     */
    private long BackPressedTime;
    /**
     * One timer is shared by the three panel methods; each cancels the previous one before
     * scheduling, so only the latest two-minute restore can run.
     */
    Timer timer;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;
    //[-------------------Favourit-id------------------------]
    int id = 100;
    //[-------------------ADS------------------------]
    NativeAd mNativeAd;
   //[----------------------Favorite----------------------------]
    FavoriteDatabase favoriteDatabase;
    /**
     * Registered with the telephony service in onCreateView and unregistered in onDestroy.
     */
    private PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * Loaded into the icon by Picasso and stored as the image of the favorites row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-Lh3YeItL_P8/XG404z7OP8I/AAAAAAAAJ4E/9N0oMEVabhsSnELOxy6whrtXwVbu0F5zgCLcBGAs/s1600/fl.png";
    /**
     * Used as the activity title, the default text of the scrolling label and the name of the
     * favorites row.
     */
    String RADIO_NAME = "Desi bollywood";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view below comes from radio_home_fragment, except the ones looked up through
        // getActivity(), which belong to the host activity's layout.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);



        PlayLayout = view.findViewById(R.id.PlayLayout);

        play = view.findViewById(R.id.play);
        // Disabled until onTracksChanged enables it, so the volume toggle cannot run before the
        // stream has produced tracks.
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
        // The arc's range matches the music stream's volume steps and starts at the current level,
        // so each arc position maps straight to a volume index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animationx = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);

        progressbar1.startAnimation(animationx);


        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the favorites list in the Favorite_List container, then Favorites()
                // reveals that panel and starts the two-minute restore.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the back stack of the framework fragment manager, which is not the support
                // manager that commits this transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });


        // Puts a blank fragment in the equalizer container at start, which matches isEqDailog
        // starting false.
        final Fragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the equalizer is showing swaps in the blank fragment and leaves the
                // panel layout as it is; the next tap builds a new equalizer.
                if (isEqDailog) {
                    isEqDailog = false;
                    final Fragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;

                    // The equalizer is bound to the player's current audio session id, so it
                    // affects this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Switches to the equalizer panel and starts its two-minute restore.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        //[----------------More Radios Button---------------------------]
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });


        //[-----------------------CurrentRadio-name-------------------------]
        getActivity().setTitle(RADIO_NAME);


        // Puts the host activity into the player layout: the station and favorites panels are
        // hidden and the player placeholder and icon bar are shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts false, so the first tap sets the wave visible and the second
                // sets it invisible.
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
                // Playback keeps running; play/pause only toggles the volume
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling is started and stopped together with the audio, so titles
                    // update only while the stream is audible.
                    AudiostreamMetadataManager.getInstance().start();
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

        // The forward and backward buttons live in the activity; each releases this player before
        // replacing the container with the neighbouring station's fragment, so the old stream
        // stops before the new one is built.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player!=null){
                    player.stop();
                    player.release();
                    player=null;
                }
                fr = new FNF_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward slides the new station in from the right; backward uses the mirrored
                // pair of animations.
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player!=null){
                    player.stop();
                    player.release();
                    player=null;
                }
                fr = new Bollywood_Punjabi_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with a fresh instance of itself, which builds a new
                // player and stream in its own onCreateView; this instance then releases its own
                // player.
                fr = new Desi_bollywood_Fragment();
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
                // The controller bar shows only while a side panel is open, and a tap on it
                // returns to the player panel.
                ContolerView();
            }
        });


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The native ad is requested only after the Mobile Ads SDK reports that it has
                // finished initializing.
                loadNativeAd();
            }
        });


        //[-------------------media--player--------------------------]
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The track selector, renderers and load control are ExoPlayer defaults; this fragment is
        // registered as the player's listener, so the overrides below receive its events.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);


        //produces DataSource instances through which media data is loaded
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                "ExoplayerDemo");

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler handler = new Handler();

        // The media source is kept in a field, so onPlayerError and onResume can prepare the same
        // stream again without rebuilding it.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://astro4.rastream.com/india"), dataSourceFactory, extractorsFactory, handler, null);

        // Buffering starts at once but stays silent, because volume 0 is set here and only
        // onTracksChanged or a play tap raises it to 1.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata manager reads the same stream address as the player.
        final Uri uri = Uri.parse("https://astro4.rastream.com/india");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Writes the title twice with a long run of spaces between, so the scrolling label
                // shows it as a repeating loop: a title T becomes T, the spaces, then T.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
        };

        // Only configures the shared metadata manager; polling begins when start() is called from
        // a play tap or from onTracksChanged.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);



        // A failed connectivity check only changes the label; the player is still prepared, and
        // the failure that follows reaches onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // Mute the radio while the phone rings
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled: the stream is muted and isPaused is set, and
                // nothing unmutes it when the call ends, so the user must tap play again.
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


        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Listening starts only if the telephony service is available; onDestroy removes the
            // same listener.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //[-------------------Favorite----------------------------]

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so the isFavorite lookup and the add and delete calls
        // below all run on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this station's id is already stored, so the filled heart is shown;
        // any other value shows the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is checked again on each tap instead of trusting the icon, so the
                // toggle follows the stored state; the row is built with this station's id, image
                // and name for both the add and the delete.
                FavoriteList lfd = new FavoriteList();
                lfd.setId(id);
                lfd.setImage(RADIO_IMAGE);
                lfd.setName(RADIO_NAME);
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(lfd);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(lfd);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });








        return view;
    }

    /**
     * Returns true only when there is an active network that is connected or connecting and either
     * it is Ethernet or a VPN, or the Wi-Fi or the mobile network is connected or connecting. No
     * network gives false.
     */
    public boolean isConnected(Context context) {
        // A null connectivity service is treated like having no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Examples: an active Wi-Fi connection returns true through the Wi-Fi test, and an
            // active Ethernet network with Wi-Fi and mobile both down returns true through its
            // type test.
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        } else
            return false;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Runs once the stream has produced track information, which is the first sign that audio is
     * decoding. It enables the play button, shows the equalizer button, starts the wave and
     * unmutes unless paused. It fires again after onPlayerError re-prepares, so an unpaused stream
     * resumes without a tap.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track group returns early, so the progress indicator stays up and the play
        // button stays disabled.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave is sized from the screen metrics each time tracks arrive, including after a
        // retry.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        waveView.initialize(displayMetrics);

        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            // The blink animation, the play icon and the plain station name match the paused state
            // the play button leaves.
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the stream, which has been playing silently since prepare, making it audible.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The stream is prepared again straight away, so a retry starts while the error state
        // shows; if it produces tracks, onTracksChanged re-enables the controls.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button stop play taps until onTracksChanged runs
        // again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // Without a network the progress indicator stays visible next to the failure text; with a
        // network the station is reported offline and the indicator is hidden.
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
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // If playWhenReady is still set, the stream is treated as running and the wave restarts
        // only when the volume is above 0, so a paused stream keeps a still wave.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // This branch prepares the stream again but leaves playWhenReady as it was.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the forward, backward or refresh taps may already have released the
        // player and cleared the field.
        if (player != null) {
            player.stop();
            player.release();
            player = null;

        }
        waveView.speechPaused();
        if (timer != null)
            timer.cancel();
        // Stops the shared metadata manager, so it does not go on polling this station after the
        // fragment is gone.
        AudiostreamMetadataManager.getInstance().stop();
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        // Listening is switched to LISTEN_NONE, so ringing calls no longer reach this fragment's
        // callback after it is destroyed.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
    }

    @Override
    public boolean onBackPressed() {

        // A second press within 3000 ms opens the exit dialog. Example: a press at 10000 stores
        // 10000; a press at 12000 gives 13000 > 12000 and opens the dialog, while a press at 14000
        // shows the toast. The first press always takes the other branch, and its MoreRadios call
        // creates the timer that this branch cancels.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder mActivityBuilder = new AlertDialog.Builder(getActivity());

            View view1 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button mPositiveBtn = view1.findViewById(R.id.id_exit_pos_btm);
            Button mNegativeBtn = view1.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view1.findViewById(R.id.bt_review);
            TextView id_exit_title = view1.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view1.findViewById(R.id.id_exit_message);
            TemplateView template = view1.findViewById(R.id.my_template);
            // The third action is relabelled "Stop"; its handler below finishes the activity.
            bt_review.setText("Stop");

            //[---------adrequest-----------]
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }


            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);


            mActivityBuilder.setView(view1);
            final AlertDialog alertDialog = mActivityBuilder.create();
            // Taps outside do not dismiss the dialog, so one of its three buttons has to close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the home screen moves the app to the background without finishing
                    // it, so the stream keeps playing; the player panel is restored for the user's
                    // return.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // Each button destroys the ad once the dialog has used it, so a later dialog
                    // shows no ad unless another load has set mNativeAd.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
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
                    // Finishing the activity ends its fragments, and this fragment's onDestroy
                    // then releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            // The first press shows the station list as well as the hint, and starts that panel's
            // two-minute restore.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // Updated on every press, so each press opens a new three-second window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from the string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // An ad that arrives after the activity has gone is destroyed at once
                        // instead of being kept.
                        boolean isDestroyed = getActivity() == null || getActivity().isDestroyed();
                        if (isDestroyed) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newly loaded ad replaces the held one, and the old one is destroyed
                        // first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);


        // Load failures are ignored, so mNativeAd keeps its previous value: null, or an ad loaded
        // earlier.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    //[--------------More-Radios----------------]
    private void MoreRadios() {
        // Shows the station list panel and hides the player, favorites and equalizer panels; the
        // controller bar becomes visible as the way back.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // Return to the player view after two minutes
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the restore is skipped unless the fragment
                // is still visible and is then posted to the UI thread.
                if (isVisible())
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
        }, 120000);
    }

    //[--------------Favorites----------------]
    private void Favorites() {
        // Same layout swap as MoreRadios, but for the favorites panel, and the equalizer panel's
        // visibility is left as it is.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Return to the player view after two minutes
        if (timer != null) timer.cancel();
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
    //[--------------EqualizerVisible----------------]
    private void EqualizerVisible() {
        // Shows the equalizer panel in place of the player; its restore also hides the equalizer
        // panel again.
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        // Return to the player view after two minutes
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible())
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
        }, 120000);
    }

    //[--------------PlayerControler----------------]
    private void ContolerView() {
        // Restores the player layout at once and cancels any pending restore, so a timer set by a
        // side panel cannot fire afterwards.
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null)
            timer.cancel();

    }
}
