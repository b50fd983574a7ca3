/*
 * Plays one internet radio stream inside a fragment and runs its whole player screen: the volume
 * arc, play and pause, the waveform, the equalizer panel, the favorite toggle, moving to
 * neighbouring station fragments and the exit dialog. onCreateView builds an ExoPlayer that is
 * prepared and set to play at once but held at volume 0. This fragment's player callbacks,
 * onTracksChanged and onPlayerError, then switch the UI between loading, playing and failed
 * states. Pausing is volume 0, and the shared isPaused flag tells onTracksChanged whether a stream
 * that comes back should stay muted. The side panels (more radios, favorites, equalizer) hide the
 * player layout and schedule a Timer that restores it after two minutes, while ContolerView
 * restores it at once.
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

public class Radio_Bula_Masti_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * True while Equalizer_Fragment fills the EqualizerFragment container; each Eq_Btn tap flips
     * it and swaps that container's content.
     */
    private Boolean isEqDailog = false;

    Button eq_back_arrow,play;
    WaveView waveView;
    RelativeLayout refresh,PlayLayout,contoler,favorite_list_icn,fv_fvlsticn_rdolsticn,radio_list_icon,progressbar,Eq_Btn,EqRelative,fav_btn_layout;
    TextView Ready_to_Play;
    /**
     * Holds the latest panel-restore timer from MoreRadios, Favorites or EqualizerVisible; it
     * stays set after being cancelled.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ProgressBar progressbar1;
    ImageView waveSwitch,icon,fav_btn;
    /**
     * Decides what the next wave switch tap does: false means the tap shows the waveform, true
     * means it hides it.
     */
    private Boolean iswave_switch = false;

    /**
     * Created in onCreateView and set to null once the forward, backward or refresh handlers or
     * onDestroy release it.
     */
    private SimpleExoPlayer player;
    AudioManager am;
    ArcSeekBar arcSeekBar;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    Equalizer_Fragment equalizerFragment;
    /**
     * Kept so onPlayerError and onResume can prepare the same stream again without building a new
     * source.
     */
    private MediaSource mediaSource;
    /**
     * Opened in onCreateView with main-thread queries allowed, so the favorite checks below run on
     * the UI thread; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;



    /**
     * Builds the views, the player, the metadata fetcher, the call listener and the favorite state
     * in one pass. The play button and Eq_Btn become usable only after the player reports tracks,
     * so their handlers run only once the player exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment,container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks; onPlayerError disables it again.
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

        am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc maps straight onto the music stream's volume steps. For example, with a maximum
        // of 15 and a current volume of 7, the arc opens at 7 of 15.
        arcSeekBar.setMaxProgress(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);

        Picasso.get().load(RADIO_IMAGE).into(icon);




        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 set the volume without showing the system volume UI or playing a
                // sound.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into the Favorite_List container; Favorites() then shows
                // that container and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // An empty placeholder fills the equalizer container at start, so the panel shows nothing
        // until Eq_Btn is tapped.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second tap swaps the placeholder back in but leaves EqRelative as it is; the
                // first tap builds the equalizer and opens the panel.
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
                    // The audio session id ties the equalizer's effect to this player's output,
                    // which is why the player must exist before Eq_Btn can be tapped.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    EqualizerVisible();
                }
            }
        });

        // Returns from the equalizer panel to the player layout at once and cancels any pending
        // restore timer.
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

        // Sets the activity title to the station name and resets the activity-level containers so
        // only this station's play area shows.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        // Shows or hides only the waveform view; playback is untouched.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch){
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
                // Volume 0 is both the paused and the not-yet-started state, so one button plays
                // or pauses according to the current volume. After a pause tap the volume is 0, so
                // the next tap sets it to 1, clears isPaused and restarts title fetching.
                if (player.getVolume() == 0) {
                    player.setVolume(1);//start again
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title fetching runs only while the stream is audible and is stopped again in
                    // the pause branch.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anim);

                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // pausing only mutes the stream
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);
                }
            }
        });


        // The forward and backward buttons live in the activity, not in this view. Each releases
        // the player before replacing this fragment, so this stream stops before the next
        // station's fragment starts its own.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_Central_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });


        // Same as forward, but it opens the other neighbouring station with the opposite slide
        // animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Sunrise_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Refresh puts a new instance of this same fragment into the container, which builds a
        // fresh player and media source; the current player is released here.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Radio_Bula_Masti_Fragment();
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

        // Tapping the controller bar restores the player layout straight away.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        // Native ad loading waits until the ads SDK has finished initializing; loadNativeAd checks
        // whether the fragment is still attached.
        MobileAds.initialize(getActivity(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        loadNativeAd();
                    }
                });

        // Uses default renderers, adaptive track selection over a bandwidth meter and the default
        // load control.
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, loadControl);
        // Registers this fragment so its onTracksChanged and onPlayerError callbacks drive the UI.
        player.addListener(this);


        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // A progressive stream read through the default extractors; the trailing null means no
        // extra media-source event listener.
        mediaSource =
                new ExtractorMediaSource(
                        Uri.parse("https://canada.startradio.online:8050/radio.mp3"), dataSourceFactory, extractorsFactory, mainHandler, null);


        // Buffering starts right away and playWhenReady is true, but with volume 0 it stays silent
        // until onTracksChanged or a play tap raises it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0); // playback starts muted until the user taps play



        // The metadata fetcher gets its own Uri for the same stream address; it opens its own
        // connection, separate from the player's.
        Uri uri = Uri.parse("https://canada.startradio.online:8050/radio.mp3");


        OnNewMetadataListener listener = new OnNewMetadataListener() {
            // Each new title is written twice with a run of spaces between them, so the text view
            // carries two copies of it.
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // setting the title
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            // Header fields are received but not used.
            @Override
            public void onNewHeaders(String streamTitle,
                                     List<String> icyName,
                                     List<String> icyGenre,
                                     List<String> icyUrl,
                                     List<String> icyDescription,
                                     List<String> icyBitrate) {
            }
        };

        // Only configures the shared singleton here; fetching starts in onTracksChanged or on a
        // play tap and stops on pause, ringing or onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the failure text at once when offline; the player is still prepared, and its error
        // callback will show the message again.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(0xFFFF0000);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // A ringing call mutes the stream the same way as a pause tap. Other call states do
        // nothing, so playback stays muted after the call until play is tapped.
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
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(anim);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Unregistered in onDestroy by listening again with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }



        fav_btn = view.findViewById(R.id.fav_btn);
        // Room database with allowMainThreadQueries, so the isFavorite lookups here and in the
        // click handler block the UI thread briefly.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries()
                .build();
        // isFavorite returns 1 when this station's id is stored, which shows the filled icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        // Builds a FavoriteList entity from id, image and name, then adds it if the station is not
        // stored and deletes it if it is, flipping the icon to match.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String RadioImage = RADIO_IMAGE;
                String RadioName = RADIO_NAME;
                FavoriteList favoriteList = new FavoriteList();
                favoriteList.setId(id);
                favoriteList.setImage(RadioImage);
                favoriteList.setName(RadioName);

                if (favoriteDatabase.favoriteDao().isFavorite(id)!=1){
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
     * True only when an active network exists and either it is Ethernet or a VPN, or the Wi-Fi or
     * the mobile network reports connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network, so the method
        // returns false.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info != null && info.isConnectedOrConnecting()) {
            // Ethernet or VPN passes on its own. Other active types are accepted only if the Wi-Fi
            // or mobile network, looked up separately, is connected. For example, an active
            // Bluetooth tether with Wi-Fi and mobile both down returns false.
            if (info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }

            NetworkInfo wifiNetwork =
                    cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) {
                //WiFi connectivity.

                return true;
            }

            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
                //Mobile connectivity.

                return true;
            }

        }


        return false;
    }

    /**
     * Player.EventListener callbacks left empty; only onTracksChanged and onPlayerError act on
     * player events.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Runs when the stream's tracks become known, and again after each re-prepare. A report with
     * tracks switches the UI from loading to playing and sets volume to 1, unless a pause tap or
     * a ringing call paused it.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A report with no track groups leaves the loading or error UI as it is.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(RelativeLayout.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(RelativeLayout.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The waveform is sized from the current screen metrics each time tracks arrive.
        waveView.initialize(metrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(anim);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is where the stream first becomes audible after loading, unless it was paused.
        player.setVolume(1);//start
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
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    /**
     * On any playback error the same media source is prepared again right away. The UI shows a
     * blocked, disabled play button until the next onTracksChanged with tracks re-enables it.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {

        // The retry starts before the UI updates. If it fails again, this runs again, so retries
        // continue for as long as errors keep coming.
        player.prepare(mediaSource);
        progressbar.setVisibility(RelativeLayout.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(RelativeLayout.INVISIBLE);

        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);


        // With no network the text reads internet failure and the spinner stays visible. With a
        // network the station is shown as offline and the spinner is hidden.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(0xFFFF0000);
            Ready_to_Play.setVisibility(View.VISIBLE);

        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(0xFFFF0000);
            progressbar.setVisibility(RelativeLayout.INVISIBLE);

        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {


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








    /**
     * If playWhenReady is still true, only the waveform restarts, and only when the volume is not
     * 0. Otherwise the saved media source is prepared again.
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
     * Releases everything this fragment started: the player, the restore timer, the call listener,
     * title fetching, the favorites database and the loaded ad.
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
     * Time in milliseconds of the last back press. It starts at 0, so the first press always takes
     * the toast branch.
     */
    private long BackPressedTime;
    /**
     * The latest loaded native ad, shown in the exit dialog. It is destroyed when replaced, when
     * any dialog button is tapped and in onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * A first press shows a toast and opens the more-radios panel. A second press within 3000 ms
     * opens the exit dialog. For example, presses at 0 and 2500 ms open the dialog, while a press
     * 4000 ms after the last one toasts again. The time is updated on every press, and the method
     * always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()){
            // The earlier press went through MoreRadios or through this branch, so a timer is
            // held; cancelling it keeps the panel from switching back under the dialog.
            timer.cancel();

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button positive =  dialogLayout.findViewById(R.id.id_exit_pos_btm);
            final Button negative =  dialogLayout.findViewById(R.id.id_exit_neg_btm);
            final TextView stop =  dialogLayout.findViewById(R.id.bt_review);
            final TextView title =  dialogLayout.findViewById(R.id.id_exit_title);
            final TextView msg =  dialogLayout.findViewById(R.id.id_exit_message);
            final TemplateView template = dialogLayout.findViewById(R.id.my_template);

            stop.setText("Stop");

            // The ad template stays hidden unless an ad has already loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                // Shows the ad if it's loaded.
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            msg.setText(R.string.Background_play_massage);

            builder.setView(dialogLayout);
            final AlertDialog alertDialog = builder.create();
            // The dialog closes only through its buttons, not by a tap outside it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Sends the user to the home screen while this fragment and its player keep running,
            // restores the player layout and drops the ad.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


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

            // Only closes the dialog and drops the ad; playback is unchanged.
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Finishes the activity, which ends this fragment and lets onDestroy release the
            // player.
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(),"Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Requests one native ad for the exit dialog; the result arrives later through the listeners
     * below.
     */
    private void loadNativeAd(){
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(getActivity(),getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only one ad is held: a newer one destroys the previous one before
                        // replacing it.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;


                    }
                })
                .withAdListener(new AdListener() {
                    // A failed load leaves mNativeAd as it was, so the dialog may open without an
                    // ad.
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
     * Shows the activity's more-radios container in place of the player layout and schedules the
     * player layout to return.
     */
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(RelativeLayout.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(RelativeLayout.GONE);
        PlayLayout.setVisibility(RelativeLayout.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(RelativeLayout.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(RelativeLayout.GONE);
        waveView.setVisibility(RelativeLayout.GONE);
        contoler.setVisibility(RelativeLayout.VISIBLE);
        EqRelative.setVisibility(RelativeLayout.GONE);

        // Each call cancels the previous Timer and puts a new one in the field. ContolerView and
        // onDestroy cancel the one held at that moment.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After 120000 ms (two minutes) the player layout returns, but only if this
                // fragment is still visible; the view changes run on the UI thread.
                if (isVisible())
                    getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayLayout.setVisibility(RelativeLayout.VISIBLE);
                        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(RelativeLayout.VISIBLE);
                        getActivity().findViewById(R.id.More_radios).setVisibility(RelativeLayout.GONE);
                        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(RelativeLayout.GONE);
                        fv_fvlsticn_rdolsticn.setVisibility(RelativeLayout.VISIBLE);
                        contoler.setVisibility(RelativeLayout.GONE);
                    }
                });
            }
        }, 120000);
    }

    /**
     * Like MoreRadios, but shows the favorites container; EqRelative is left as it is.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(RelativeLayout.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(RelativeLayout.GONE);
        PlayLayout.setVisibility(RelativeLayout.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(RelativeLayout.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(RelativeLayout.GONE);
        waveView.setVisibility(RelativeLayout.GONE);
        contoler.setVisibility(RelativeLayout.VISIBLE);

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
                            PlayLayout.setVisibility(RelativeLayout.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(RelativeLayout.VISIBLE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(RelativeLayout.GONE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(RelativeLayout.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(RelativeLayout.VISIBLE);
                            contoler.setVisibility(RelativeLayout.GONE);
                        }
                    });
            }
        }, 120000);
    }

    /**
     * Opens the equalizer panel in place of the player layout; its two-minute restore also hides
     * EqRelative again.
     */
    private void EqualizerVisible() {
        EqRelative.setVisibility(RelativeLayout.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(RelativeLayout.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(RelativeLayout.GONE);
        PlayLayout.setVisibility(RelativeLayout.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(RelativeLayout.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(RelativeLayout.GONE);
        waveView.setVisibility(RelativeLayout.GONE);
        contoler.setVisibility(RelativeLayout.VISIBLE);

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
                            PlayLayout.setVisibility(RelativeLayout.VISIBLE);
                            EqRelative.setVisibility(RelativeLayout.GONE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(RelativeLayout.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(RelativeLayout.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(RelativeLayout.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(RelativeLayout.VISIBLE);
                            contoler.setVisibility(RelativeLayout.GONE);
                        }
                    });
            }
        }, 120000);
    }

    /**
     * The immediate form of the timed restore: it shows the player layout, hides every panel and
     * cancels the pending timer.
     */
    private void ContolerView() {
        EqRelative.setVisibility(RelativeLayout.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(RelativeLayout.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(RelativeLayout.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(RelativeLayout.VISIBLE);
        PlayLayout.setVisibility(RelativeLayout.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(RelativeLayout.VISIBLE);
        contoler.setVisibility(RelativeLayout.GONE);
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * This station's key in the favorites table, used by isFavorite, addData and delete.
     */
    int id = 74;
    /**
     * Loaded into the icon by Picasso and stored with the favorite entry.
     */
    String RADIO_IMAGE = "https://images.example/radio/c.png";
    /**
     * Used as the activity title, the text shown while playing and the name stored with the
     * favorite.
     */
    String RADIO_NAME = "Radio Bula Masti";
}
