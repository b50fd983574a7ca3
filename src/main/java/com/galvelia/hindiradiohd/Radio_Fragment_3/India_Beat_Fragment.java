/*
 * Plays one internet radio stream in a fragment. The ExoPlayer starts muted, and onTracksChanged
 * turns the sound on once the stream reports tracks. The play button only switches the volume
 * between 0 and 1, and stream-title metadata is started and stopped along with it, while a ringing
 * call mutes it the same way. onPlayerError prepares the same media source again and shows offline
 * or no-internet text. The helper methods that switch panels show and hide views owned by the
 * activity, and they share one Timer that brings the player panel back after two minutes.
 * onDestroy releases the player and everything else this fragment registered or opened.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_3;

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

public class India_Beat_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Created in onCreateView; set to null only by the forward, backward and refresh handlers or
     * by onDestroy after it has been stopped and released.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can call prepare again with the same source.
     */
    private MediaSource mediaSource;
    RelativeLayout progressbar, fv_fvlsticn_rdolsticn, EqRelative;
    TextView Ready_to_Play;
    ImageView fav_btn,waveSwitch;
    RelativeLayout refresh, contoler, favorite_list_icn, radio_list_icon, PlayLayout, fav_btn_layout, Eq_Btn;
    ImageView icon;
    ProgressBar progressbar1;
    WaveView waveView;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * fm, ft and fr are reused by every fragment transaction here, so each holds only the most
     * recent manager, transaction or fragment.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    FavoriteDatabase favoriteDatabase;
    // Radio Details
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-75oLKB-ouCI/XZHhtH8ccRI/AAAAAAAAK2w/mM_gOBmGHA4h1MtQwrF5RqkRTjy1PbhOQCLcBGAsYHQ/s1600/fgd.png";
    String RADIO_NAME = "India Beat";
    /**
     * Key of this station's row in the favorites table; isFavorite(id) returning 1 means the row
     * exists.
     */
    int id = 127;
    /**
     * isEqDailog is true while the equalizer, not the blank placeholder, fills the
     * EqualizerFragment container; iswave_switch records the wave toggle and starts false.
     */
    private Boolean isEqDailog = false,iswave_switch = false;
    Button play, eq_back_arrow;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible; each cancels the previous Timer before
     * scheduling a new one, so only the newest restore is pending. ContolerView, the exit dialog
     * path and onDestroy cancel it.
     */
    Timer timer;
    Equalizer_Fragment equalizerFragment;
    NativeAd mNativeAd;
    /**
     * Kept as a field so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The layout is inflated without attaching; the fragment framework adds the returned view
        // to the container.
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        // Layout create
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks; onPlayerError disables it again, so a
        // tap can never toggle a stream that has no tracks yet.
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


        // The arc seek bar spans the music stream's own volume range and starts at the current
        // level, so a progress value is a volume index as it stands: with a maximum of 15,
        // progress 7 sets index 7.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The rotation runs on the loading spinner shown until the first tracks arrive.
        Animation rotateanim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotateanim);

        // Picasso loads the station image in the background and sets it on the icon when it
        // arrives.
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // A flags value of 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favorites list is placed in its own container, and Favorites() then makes
                // that container visible and hides the player panel.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // A blank fragment fills the equalizer container at start, which matches isEqDailog
        // starting false, so the first Eq tap takes the branch that shows the equalizer.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Each tap swaps the container between the blank fragment and a new equalizer,
                    // flipping isEqDailog to match what is shown.
                    if (isEqDailog) {
                        isEqDailog = false;
                        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                        fm = getActivity().getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                        getActivity().getFragmentManager().popBackStack();
                        ft.commit();
                        Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                    }else{
                        isEqDailog = true;
                        // The equalizer is bound to the player's audio session id, so it acts on
                        // this stream's output. onTracksChanged shows Eq_Btn and onPlayerError
                        // hides it.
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

        // Puts the activity-level panels into the player state each time a station fragment is
        // created: the station list and favorites hidden, the player area shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        // Shows or hides only the wave drawing; playback and the wave's started or paused state
        // are not touched.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }else{
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A volume of 0 stands for paused. The player keeps streaming underneath, so
                // unmuting resumes live audio at once without buffering again.
                if (player.getVolume() == 0f) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata is only started when sound comes on. Muting stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation Zoomoutanimcon = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(Zoomoutanimcon);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0f);
                    isPaused = true;
                    // Stopping metadata while muted keeps the title text from changing while no
                    // sound plays.
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation Zoomoutanimcon = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(Zoomoutanimcon);
                }
            }
        });

        // Registered on a view the activity owns, so each new station fragment's
        // setOnClickListener replaces the previous handler. The player is released first, so the
        // old stream stops before the neighbouring station's fragment replaces this one.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Pehchaan_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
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
                fr = new Himal_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Refresh builds a new instance of this same fragment, which creates a fresh
                // player. commit() only schedules the transaction, so the old player is released
                // here before the new fragment's onCreateView runs.
                fr = new India_Beat_Fragment();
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

        // When the ads SDK reports initialization, a native ad is requested and held in mNativeAd
        // for the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // ExoPlayer is built from a renderers factory, an adaptive track selector driven by a
        // bandwidth meter, and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The second argument is the user-agent string sent with the stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // An extractor source suits a plain progressive stream. The null listener means no
        // media-source events are reported to this fragment.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://astro4.rastream.com/india"), dataSourceFactory, extractorsFactory, new Handler(), null);
        player.prepare(mediaSource);
        // Playback begins as soon as enough is buffered; the mute below keeps it silent until
        // tracks are known.
        player.setPlayWhenReady(true);
        // Starts muted; sound is turned on once the tracks are available
        player.setVolume(0f);

        // The same stream address is parsed again for the metadata manager, which makes its own
        // connection.
        Uri streamUri = Uri.parse("http://astro4.rastream.com/india");


        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Replaces the station name that play and onTracksChanged write, writing the title
                // twice with a wide gap between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String url, List<String> description, List<String> genres, List<String> bitRates, List<String> isPublics, List<String> urls) {
            }
        };
        // Configures the metadata singleton here but does not start it; start() is called on
        // unmute and stop() on mute, ringing and destroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(streamUri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only the offline case acts at once. When connected, the text waits for onTracksChanged
        // or onPlayerError.
        if (isConnected(getActivity())) {

        } else {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // A ringing call mutes and sets isPaused exactly as a pause tap does, so a later
        // onTracksChanged will not unmute. Nothing here unmutes when the call ends; the user must
        // tap play.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // player is null once this fragment has switched stations, and this listener
                    // stays registered until onDestroy.
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation Zoomoutanimcon = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(Zoomoutanimcon);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // A null TelephonyManager skips registration, and onDestroy checks for null the same way
        // before unregistering.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite is called synchronously, both here
        // and in the click handler below. onDestroy closes this database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getimage = RADIO_IMAGE;
                String getname = RADIO_NAME;
                // The row is built before the check so the same object serves both addData and
                // delete.
                FavoriteList std = new FavoriteList();
                std.setId(id);
                std.setImage(getimage);
                std.setName(getname);
                // Each tap queries the database again instead of trusting the icon, so add and
                // remove follow the stored state.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(std);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(std);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }

    /**
     * Returns true only for an active network that is Ethernet or a VPN, or that is also a
     * connected or connecting Wi-Fi or mobile network. A missing connectivity service returns
     * false.
     */
    public boolean isConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            info = connectivity.getActiveNetworkInfo();
        }

        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                // getNetworkInfo can return null for a network type the device does not have,
                // hence the null checks below.
                NetworkInfo wifi = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // With an active, connected network, a connected Wi-Fi or mobile entry, or an
                // active type of Ethernet or VPN, gives true. For example, active Wi-Fi that is
                // connected gives true, while an active network of another type with Wi-Fi and
                // mobile both down gives false.
                if ((mobile != null && mobile.isConnectedOrConnecting())
                        || (wifi != null && wifi.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN)
                    return true;
                else
                    return false;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Player.EventListener requires these callbacks; only onTracksChanged and onPlayerError do any
     * work in this fragment.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This runs on every track change that has tracks, including after a successful re-prepare in
     * onPlayerError. Each time, it unmutes and resets the controls to the playing state, unless
     * the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array leaves the loading spinner and the disabled play button as they are.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics at each track change that has tracks.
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

        Animation Zoomoutanimcon = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(Zoomoutanimcon);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is the step that takes the player out of the initial mute set in onCreateView.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Metadata starts together with the sound, matching what the play tap does when it
        // unmutes.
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
        // Preparing the same source again starts a fresh attempt at once. playWhenReady is still
        // true, so a success arrives through onTracksChanged, which enables the controls again.
        // Each error starts another prepare.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon plus disabling keeps taps away while no tracks exist, and Eq_Btn is
        // hidden because the equalizer needs a working stream.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation Zoomoutanimcon = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(Zoomoutanimcon);

        // Connected but failing is reported as the station being offline, with the spinner hidden.
        // With no network, the spinner stays visible while the retry runs.
        if (isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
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
     * Also runs right after the first onCreateView. playWhenReady is true then, so only the wave
     * animation restarts, and only if sound is on. A false playWhenReady leads to another prepare
     * of the same source.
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
     * Time of the last back press in milliseconds; it starts at 0, so the first press always falls
     * into the else branch below.
     */
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. A press at t shows the toast and the
        // station list; a press at t+2000 opens the dialog, while one at t+4000 shows the toast
        // again. The method returns false in both branches.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Reaching here needs an earlier press, and the first press went through MoreRadios,
            // which created the timer; cancelling it stops a pending restore from changing panels
            // behind the dialog.
            timer.cancel();
            android.app.AlertDialog.Builder finish = new android.app.AlertDialog.Builder(getActivity());
            View alert = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button close_dialog = alert.findViewById(R.id.id_exit_neg_btm);
            Button background_play = alert.findViewById(R.id.id_exit_pos_btm);
            TextView stop_play = alert.findViewById(R.id.bt_review);
            TextView exit_title = alert.findViewById(R.id.id_exit_title);
            TextView exit_message = alert.findViewById(R.id.id_exit_message);
            TemplateView template = alert.findViewById(R.id.my_template);

            stop_play.setText("Stop");
            // The ad template stays hidden unless a native ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            exit_title.setText(R.string.app_name);
            exit_message.setText(R.string.Background_play_massage);

            finish.setView(alert);
            android.app.AlertDialog exit = finish.create();
            exit.setCanceledOnTouchOutside(false);
            exit.show();
            // Background play sends the home screen to the front and leaves this fragment's player
            // running, then restores the player panel. The held ad is destroyed after its one
            // showing.
            background_play.setOnClickListener(new View.OnClickListener() {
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
                    exit.cancel();
                }
            });

            close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only dismisses the dialog; playback and panels are left as they
                    // were.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    exit.cancel();
                }
            });
            stop_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, so onDestroy releases the
                    // player and the rest.
                    getActivity().finish();
                    exit.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Requests one native ad for the exit dialog; called from the ads SDK's initialization
     * callback.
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

                        // The ad can arrive after the activity is gone; destroying it frees the ad
                        // instead of keeping it in a dead fragment.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only one ad is held; a newer one replaces and destroys the old.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    // A failed load changes nothing, so mNativeAd keeps its previous value and the
                    // dialog hides the template while it is null.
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
     * Shows the activity's station list in place of the player panel. If this fragment is still
     * visible after 120000 ms (two minutes), the player panel comes back by itself.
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
                // TimerTask runs on the Timer's own thread, so the visibility check happens there
                // and the view changes are posted to the UI thread.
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
     * Same pattern as MoreRadios, but reveals the favorites container filled by the favorite list
     * icon's handler, with the same two-minute restore of the player panel.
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
     * Shows the equalizer panel over the player panel. The two-minute restore also hides
     * EqRelative again, but isEqDailog stays as it was.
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
     * Returns to the player panel at once and cancels any pending restore, so a timer cannot fire
     * later and change the panels again.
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
