/*
 * Plays one internet radio station inside a fragment. onCreateView builds the screen, starts
 * ExoPlayer muted with playWhenReady set, and registers the metadata, call-state and favorite
 * handlers. Readiness arrives through the Player.EventListener callbacks: onTracksChanged unmutes
 * and enables the controls, and onPlayerError prepares the same source again. Pause is a volume of
 * 0 while the stream keeps loading, so the play button, the ringing-call listener and
 * onTracksChanged all read or write the player volume and the isPaused flag. The station list,
 * favorites and equalizer panels are switched by visibility helpers that share one Timer, which
 * brings back the player layout after two minutes.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The player registered in onCreateView calls back into this fragment through addListener(this).
 * IOnBackPressed lets the host route back presses to onBackPressed.
 */
public class Radio_Sangam_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Created in onCreateView. It is set to null wherever it is released: station change, refresh
     * and onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    /**
     * Holds at most one loaded native ad, which the exit dialog shows when present. Every place
     * that replaces or clears it destroys the old ad first.
     */
    NativeAd mNativeAd;
    /**
     * Key of this station's row in the favorites table. The startup icon check and the toggle
     * handler both use it.
     */
    int id = 42;
    RelativeLayout progressbar, refresh, contoler, PlayLayout, favorite_list_icn,radio_list_icon,Eq_Btn,EqRelative,fv_fvlsticn_rdolsticn,fav_btn_layout;
    Button play,eq_back_arrow;
    /**
     * Holds one pending return-to-player task at a time. The panel helpers replace it, and
     * ContolerView, onDestroy and the dialog branch of onBackPressed cancel it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    TextView Ready_to_Play;
    /**
     * These are boxed Booleans, so the constructor must set them. Unboxing a null in the wave or
     * equalizer click handlers would throw a NullPointerException.
     */
    private Boolean iswave_switch, isEqDailog;
    ImageView icon, waveSwitch,fav_btn;
    FavoriteDatabase favoriteDatabase;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    WaveView waveView;
    Equalizer_Fragment equalizerFragment;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    AudioManager audioManager;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press can
     * never fall inside the 3000 ms window.
     */
    private long BackPressedTime;
/**
 * Loaded into the station icon and stored as the image of the favorites row.
 */
String RADIO_IMAGE = "https://2.bp.blogspot.com/-oZESGgKcMnY/XHV33bFSXpI/AAAAAAAAJ9s/jGFHF2qaSrYGetITOu_DsXpTVpKA5DcXQCLcBGAs/s1600/fsa.png";
/**
 * Used for the activity title and the marquee text, and stored as the name of the favorites row.
 */
String RADIO_NAME = "Radio Sangam";

    public Radio_Sangam_Fragment() {
        iswave_switch = isEqDailog= false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
        contoler = rootView.findViewById(R.id.controler);
        PlayLayout = rootView.findViewById(R.id.PlayLayout);

        play = rootView.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks. onPlayerError disables it again
        // during a retry.
        play.setEnabled(false);
        progressbar = rootView.findViewById(R.id.progress);
        Ready_to_Play = rootView.findViewById(R.id.Ready_to_Play);

        refresh = rootView.findViewById(R.id.refresh);
        icon = rootView.findViewById(R.id.icon);
        waveView = rootView.findViewById(R.id.wave);

        arcSeekBar = rootView.findViewById(R.id.arcseek);

        Eq_Btn = rootView.findViewById(R.id.eq_btn);
        EqRelative = rootView.findViewById(R.id.EqRelative);
        eq_back_arrow = rootView.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootView.findViewById(R.id.progress1);

        // The arc seek bar mirrors the music stream volume. Its range is 0 to the device maximum
        // and it starts at the current level. For example, with a maximum of 15 and a current
        // level of 7, the arc opens at 7 of 15.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        int voulume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(voulume);

        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(scaleAnimation);


        // Picasso fetches the station artwork asynchronously and sets it on the icon when the
        // download finishes.
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the level without showing the system volume panel or playing a
                // feedback sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        // Puts a new favorites list into its container and then reveals it through Favorites,
        // which also starts the two-minute return timer.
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

        // A blank fragment fills the equalizer container at start, so no equalizer is attached to
        // the audio session until Eq_Btn is tapped.
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm =  getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggle. A second tap swaps the blank fragment back in, which detaches the
                // equalizer. The first tap builds a new Equalizer_Fragment.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    fm =  getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The audio session id ties the equalizer effects to this player's output.
                    // Eq_Btn only becomes visible in onTracksChanged, after the player has tracks.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel in place of the player layout and schedules the
                    // timed return.
                    EqualizerVisible();
                }

            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player layout at once and cancels any pending return timer.
                ContolerView();
            }
        });
        
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

        // Resets the activity-level panels so that this station opens on the player layout,
        // whichever panel the previous station left visible.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = rootView.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only visibility changes here. speechStarted and speechPaused, called elsewhere,
                // keep driving the wave animation even while it is hidden.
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
            public void onClick(View v) {

                // Volume 0 means paused (see the setup in onCreateView). Unmuting also starts the
                // metadata poller and the wave. Muting stops the poller.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    // Selecting the TextView is what lets a marquee ellipsize scroll, if the
                    // layout sets one.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    // A rotating icon marks playback. A blinking icon, in the other branch, marks
                    // pause.
                    Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(scaleAnimation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(scaleAnimation);
                }
            }
        });

        // Releases this player before moving to the next station so that two streams never play at
        // once. onDestroy later finds player null and skips the release.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_Zindagi_Fragment();

                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Enter and exit animations slide right-to-left here. The backward handler uses
                // the mirrored pair.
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

                // The backward handler does the same as forward but moves to the previous station.
                fr = new Radio_Mirchi_Fiji_Fragment();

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
                // Reloads the station by replacing this fragment with a fresh instance, whose
                // onCreateView builds a new player and source. The old player is released in the
                // same click, right after the commit is queued.
                fr = new Radio_Sangam_Fragment();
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

        // The ad is fetched only after the Mobile Ads SDK reports initialisation. It is used
        // later, and only by the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeterA);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        // Player wiring: default renderers, an adaptive track selector fed by a bandwidth meter,
        // and the default buffering policy.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

        // Registers this fragment for the callbacks below. onTracksChanged and onPlayerError drive
        // the whole ready or error UI.
        player.addListener(this);

        // The second argument is the user agent string sent with the HTTP stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // Created on the main thread and passed with a null event listener, so no media source
        // events are reported.
        Handler mainHandler = new Handler();

        mediaSource = new ExtractorMediaSource(Uri.parse("http://stream2.iqhosted.nl:8000/stream"), dataSourceFactory, extractorsFactory, mainHandler, null);

        // Loading starts at once with playWhenReady true but volume 0. Audio stays silent until
        // onTracksChanged unmutes it, and the play button reads that 0 as paused.
        player.prepare(mediaSource);

        player.setPlayWhenReady(true);

        player.setVolume(0);

        // The metadata manager is pointed at the same stream address as the player.
        Uri uri = Uri.parse("http://stream2.iqhosted.nl:8000/stream");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Replaces the station name with the current stream title, shown twice with a long
                // run of spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            // Stream header values are received but not used.
            @Override
            public void onNewHeaders(String uri,
                                     List<String> icyName,
                                     List<String> icyGenre,
                                     List<String> icyUrl,
                                     List<String> icyPubSt,
                                     List<String> icyBr)
            {

            }
        };

        // This only configures the singleton. Polling is started by a play tap or onTracksChanged,
        // and stopped by a pause tap, a ringing call and onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Gives an immediate offline hint. The player still tries, and onPlayerError sets the same
        // message if the attempt fails.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only the ringing state acts: it mutes and shows the paused UI, the same as a
                // pause tap. Nothing resumes when the call ends; the user must tap play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(scaleAnimation);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = rootView.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls below run
        // synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // Only a result of 1 counts as a favorite. Any other value shows the empty heart.
        int favorite = favoriteDatabase.favoriteDao().isFavorite(id);
        if (favorite == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the row from the station constants. delete receives this fresh object
                // with the same id, not a row read back from the table.
                FavoriteList favlist = new FavoriteList();
                String Image = RADIO_IMAGE;
                String Title = RADIO_NAME;
                favlist.setId(id);
                favlist.setImage(Image);
                favlist.setName(Title);

                // Queries the table again instead of reading the icon, so the toggle follows the
                // stored state even if the icon is out of date.
                int favorite = favoriteDatabase.favoriteDao().isFavorite(id);
                if (favorite != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favlist);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favlist);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }


            }
        });

        return rootView;

    }

    /**
     * Used at startup and in onPlayerError to choose between the network-failure message and the
     * station-offline message. It returns false when there is no ConnectivityManager or no active
     * network.
     */
    public boolean isConnected(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Returns true only when the active network is up and either it is Ethernet or a VPN, or
        // the Wi-Fi or the mobile network is connected or connecting.
        final NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            final NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            final NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    /**
     * This and the other empty listener methods below are required by Player.EventListener and do
     * nothing here.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the "stream is ready" signal. Once tracks are known it enables play, shows the
     * equalizer button and unmutes. It runs on every track change, and each run with tracks sets
     * the volume back to 1 unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the UI as it is. Only a report with at least one track group
        // counts as ready.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized again from the current display metrics each time tracks arrive.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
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

        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(scaleAnimation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting is what actually makes the stream audible. Until this line, playback since
        // prepare has been silent.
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
     * Retries by preparing the same source again. Play stays disabled and the equalizer button
     * stays hidden until onTracksChanged reports tracks for the new attempt. The message separates
     * a missing network from a reachable network with a silent station.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Preparing again keeps the player retrying this stream. Each further failure returns here
        // and retries again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(scaleAnimation);

        // With no network the spinner stays visible. When the network is up but the station fails,
        // the spinner is hidden and only the offline message shows.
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
    public void onResume() {
        super.onResume();

        // If the player still wants to play, only the wave animation restarts, and only when not
        // muted. Otherwise the source is prepared again.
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
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        // The wave is paused and the timer cancelled so that no animation or pending layout task
        // outlives the fragment.
        waveView.speechPaused();
        if (timer != null){
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the call listener, so a later ringing call no longer reaches
            // this fragment's views.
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

        // A second press within 3000 ms opens the dialog. For example, a first press at 10000
        // stores 10000. A second press at 12500 passes the check because 13000 > 12500, but one at
        // 13500 does not.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // Cancels the return-to-player timer that the first press started through MoreRadios.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater LayoutInflater = getLayoutInflater();
            View view = LayoutInflater.inflate(R.layout.exit_dialog_box, null);
            final Button id_exit_pos_btn = view.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btn = view.findViewById(R.id.id_exit_neg_btm);
            final TextView id_review_btn = view.findViewById(R.id.bt_review);
            final TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            final TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);

            // The review text view is relabelled Stop, and its handler finishes the activity.
            id_review_btn.setText("Stop");
            // The template stays hidden unless an ad has already loaded.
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
            // Touching outside the dialog does not dismiss it, so one of the three buttons must
            // decide.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen without stopping playback, then restores
                    // the player layout for when the user returns.
                    Intent intent=new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    ContolerView();

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            id_exit_neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Later dialogs from this fragment show no ad, because loadNativeAd runs only
                    // once, after SDK initialisation in onCreateView.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            id_review_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    // Finishing the activity destroys this fragment, and onDestroy then releases
                    // the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            // First press: shows a hint and the station list, and MoreRadios starts the two-minute
            // return timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded in both branches, so a third press soon after the second opens the dialog
        // again.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being held.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored. mNativeAd stays null, so the exit dialog keeps its ad
        // template hidden.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Hides the player layout and shows the activity's station list. contoler becomes visible as
     * the tap target that calls ContolerView.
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

        // Shows the station list, then restores the player layout after 120000 ms (2 minutes) if
        // this fragment is still visible. Each call cancels the previous timer before replacing it.
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the view changes are posted to the
                // UI thread. isVisible keeps them from running after the fragment has left the
                // screen.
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
     * Same pattern as MoreRadios, but it shows the favorites container. Neither it nor its restore
     * task touches EqRelative.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if (timer != null){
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
     * Same pattern again, but for the equalizer panel. Its restore task also hides EqRelative,
     * while isEqDailog stays true, so the equalizer stays attached.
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

        if (timer != null){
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
     * Immediate form of the timed restore. It also hides EqRelative and cancels the pending timer
     * so that the task does not fire later.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        if (timer != null){
            timer.cancel();
        }
    }
}
