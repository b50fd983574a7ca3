/*
 * Plays one live HLS audio stream with ExoPlayer and runs the station screen around it.
 * onCreateView binds the views and builds and prepares the player while it is muted. It also
 * registers stream-title, call-state and favorite handling. onTracksChanged later enables play and
 * unmutes, and onPlayerError re-prepares the same source and shows a no-internet or
 * station-offline message. Pause and play only switch the volume between 0 and 1, so the stream
 * keeps loading while muted. The more-radios, favorites and equalizer panels share one Timer field
 * that brings the player layout back after two minutes, and onDestroy releases the player,
 * listener, database and ad.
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharathi_Bhopal_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AIR_News_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Toggled by the equalizer button. It is true while the equalizer fragment holds the
     * EqualizerFragment container and false while a blank fragment holds it, which matches the
     * blank fragment placed there in onCreateView.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false, so the first wave switch tap sets it true and makes waveView visible, and the
     * next tap hides it again.
     */
    private Boolean iswave_switch = false;
    ImageView waveSwitch , icon;
    RelativeLayout fv_fvlsticn_rdolsticn, favorite_list_icn ,contoler, radio_list_icon, progressbar;
    /**
     * Built in onCreateView. The forward, backward and refresh handlers and onDestroy stop and
     * release it, then set it to null.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can re-prepare the player with the same HLS source.
     */
    private MediaSource mediaSource;
    Button play, eq_back_arrow;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    RelativeLayout Eq_Btn,PlayLayout,EqRelative,refresh;
    Equalizer_Fragment equalizerFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    AudioManager audioManager;
    ProgressBar progressbar1;
    /**
     * Time in milliseconds of the last back press. onBackPressed treats a press within 3000 ms of
     * this as a second press.
     */
    private long BackPressedTime;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible. Each cancels the previous Timer before
     * it schedules a new one, so only the latest panel's restore task stays pending. ContolerView,
     * onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    TextView Ready_to_Play;
    /**
     * Key under which this station is added to, looked up in and removed from the favorites table.
     */
    int id = 92;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    /**
     * Loaded into icon by Picasso and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-ArofULyk_cE/Xj2qsewy_yI/AAAAAAAALJc/v0v28vH5LWc4TA7vvSCu0PW2EW6EHRiDgCLcBGAsYHQ/s1600/gh.png";
    /**
     * Used as the activity title, as the Ready_to_Play text while playing and as the name stored
     * with the favorite.
     */
    String RADIO_NAME = "AIR News";
    /**
     * Most recently loaded native ad. It is shown in the exit dialog and destroyed when replaced,
     * when any dialog button is tapped, or in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Kept in a field so onDestroy can unregister the same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * Builds the whole station screen. The order matters: the player is prepared with
     * playWhenReady true and volume 0, so audio starts loading at once but stays silent. It only
     * becomes audible when onTracksChanged raises the volume, and play stays disabled until then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // The play handler decides between play and pause from the player volume. It is kept
        // disabled until onTracksChanged reports a playable stream.
        play.setEnabled(false);
        progressbar = v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh = v.findViewById(R.id.refresh);
        icon = v.findViewById(R.id.icon);
        waveView = v.findViewById(R.id.wave);
        arcSeekBar = v.findViewById(R.id.arcseek);
        Eq_Btn = v.findViewById(R.id.eq_btn);
        EqRelative = v.findViewById(R.id.EqRelative);
        eq_back_arrow = v.findViewById(R.id.eq_back_arrow);
        progressbar1 = v.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc is scaled to the music stream's own range. For example, with a max of 15 and a
        // current volume of 7, the arc starts at 7 of 15.
        int audioMaxVolume =audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(audioMaxVolume);
        int audioVolume =audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(audioVolume);
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation1);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // The arc's max equals the stream max, so i is used directly as the volume index.
                // Flags 0 means no system volume panel is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container, then Favorites() shows that panel
                // and hides the player layout.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // Fills the equalizer container with a blank fragment at start, which matches isEqDailog
        // being false.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEqDailog) {
                    isEqDailog = true;
                    // The equalizer is tied to the player's audio session id, so it acts on this
                    // stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F")).setAudioSessionId(player.getAudioSessionId()).build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    EqualizerVisible();
                } else {
                    isEqDailog = false;
                    // Swaps the blank fragment back in and clears the flag, so the next tap builds
                    // a new equalizer.
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
            }
        });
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
        // Resets the activity-level panels for this station: the more-radios and favorites panels
        // are hidden and the empty play layout is shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // A volume of 0 is the paused state. Toggling the volume instead of stopping the
                // player keeps the stream connected, and stream-title polling is started and
                // stopped together with it.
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
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases this player before moving on, so the next station's player does not
                // play alongside it. The replacement then slides the next station in.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new AIR_Jaipur_Fragment();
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
                // Same release-then-replace step as forward, going to the previous station with
                // the opposite slide.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Vividh_Bharathi_Bhopal_Fragment();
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
                // Reloads the station by replacing this fragment with a new instance. commit only
                // schedules the transaction, so the release below runs before the new instance
                // builds its own player.
                fr = new AIR_News_Fragment();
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
        // The native ad is requested only after the ads SDK reports that initialization is
        // complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // 1. Create a default TrackSelector
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Uses default renderers, bandwidth meter, adaptive track selection and load control. Only
        // the media source is specific to this station.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        // 2. Create the player
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        // This is the MediaSource representing the media to be played.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // An HLS playlist source built with the data source factory above.
        mediaSource = new HlsMediaSource(Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio002/playlist.m3u8"), dataSourceFactory, null, null);
        // Prepare the player with the source.
        player.prepare(mediaSource);
        // Plays as soon as data is ready, but at volume 0, so loading starts immediately while
        // onTracksChanged decides when audio becomes audible.
        player.setPlayWhenReady(true);
        player.setVolume(0);
        // The stream-title reader is pointed at the same playlist address. It is started and
        // stopped together with unmuting and muting.
        Uri uri = Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio002/playlist.m3u8");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String station, List<String> genres, List<String> description, List<String> bitrate, List<String> audioinfo, List<String> contenttype) {
            }
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Only the title is shown. It is written twice with a run of spaces between the
                // copies, and the uri argument is ignored.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        // Configures the shared singleton reader. It does not start polling until start() is
        // called on unmute.
        AudiostreamMetadataManager.getInstance().
                setUri(uri).
                setOnNewMetadataListener(metadataListener).
                setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Shows the no-internet text at once if there is no connection. The player is still
        // prepared, and onPlayerError will report any failure again.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // A ringing call mutes the stream exactly like a pause tap and sets isPaused, so a later
        // onTracksChanged keeps it muted. Nothing unmutes when the call ends, and other call
        // states only reach the superclass.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registers for call-state changes. A null manager skips registration, and onDestroy's
        // unregistration checks for null as well.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn = v.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete are all called
        // here on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // isFavorite returns 1 when the id is stored, and that shows the filled icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is rebuilt on every tap from id, image and name. For example, the
                // first tap stores it and fills the icon, and a second tap deletes it and shows
                // the border icon.
                FavoriteList favoriteData = new FavoriteList();
                String imageUrl = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteData.setId(id);
                favoriteData.setImage(imageUrl);
                favoriteData.setName(name);
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteData);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteData);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    /**
     * Returns true only when an active network is up and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting. A missing ConnectivityManager also
     * yields false.
     */
    public boolean isConnected(Context context) {
        NetworkInfo activeNetwork = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Looks up Wi-Fi and mobile by type, separately from the active network, before
            // deciding.
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active connected network that is neither Ethernet nor a VPN, with
            // Wi-Fi and mobile both down, falls through to false.
            if ((mobile != null && mobile.isConnectedOrConnecting())
                    || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the signal that the stream is playable. It enables play and shows the equalizer
     * button, then switches the UI to playing. This callback can fire again after a re-prepare,
     * and each time it reports tracks it unmutes playback.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array carries no playable track, so the loading state stays as it is.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the screen metrics each time tracks arrive.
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
        // The unmuting path repeats the play tap: it rotates the icon, shows the pause drawable,
        // sets volume 1 and starts the waveform and title polling.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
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

    /**
     * Retries right away by re-preparing the same source. Play is disabled and the equalizer
     * hidden until onTracksChanged fires again, and the volume is left unchanged. After a
     * successful retry, onTracksChanged unmutes unless isPaused is set.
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
        // isConnected picks the message: no internet, or the station is offline.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The spinner stays visible only while there is no connection. With a connection, the
            // station is reported offline and the spinner is hidden.
            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * playWhenReady is set true in onCreateView and never cleared here, so the first branch is the
     * usual one. The waveform restarts only if the stream is not muted.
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
            // If playWhenReady has become false, the same source is prepared again.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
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
     * Tears down everything onCreateView set up. It releases the player, stops the waveform,
     * cancels any pending restore timer and unregisters the call listener. It also stops title
     * polling, closes the favorites database and destroys the held ad.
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
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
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
     * A double-press pattern. A first press, or one more than 3000 ms after the last, shows a
     * toast and opens the more-radios panel. A press within 3000 ms opens the exit dialog. For
     * example, presses at 10000 and 12500 ms give 13000 > 12500, so the dialog opens, while a
     * press at 14000 after 10000 only shows the toast. It always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Stops the pending two-minute restore, so the layout does not change behind the
            // dialog.
            timer.cancel();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        TemplateView my_template;
        Button dialog_stop = view.findViewById(R.id.id_exit_pos_btm);
        Button dialog_cancel = view.findViewById(R.id.id_exit_neg_btm);
        TextView dialog_review = view.findViewById(R.id.bt_review);
        TextView dialog_title = view.findViewById(R.id.id_exit_title);
        TextView dialog_message = view.findViewById(R.id.id_exit_message);
        my_template = view.findViewById(R.id.my_template);
        dialog_review.setText("Stop");
        // The ad template stays hidden unless an ad has been loaded.
        my_template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            my_template.setStyles(styles);
            my_template.setVisibility(View.VISIBLE);
            my_template.setNativeAd(mNativeAd);
        }
        dialog_title.setText(R.string.app_name);
        dialog_message.setText(R.string.Background_play_massage);
        alertDialog.setView(view);
        final AlertDialog alertDialog1 = alertDialog.create();
        // An outside tap does not close the dialog, so one of its three buttons has to.
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.show();
        dialog_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to the home screen without finishing the activity, then restores
                // the player layout.
                Intent a = new Intent(Intent.ACTION_MAIN);
                a.addCategory(Intent.CATEGORY_HOME);
                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(a);
                ContolerView();
                // The ad was shown in this dialog, so each button destroys it. No new ad is
                // requested here.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                alertDialog1.cancel();
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                alertDialog1.cancel();
            }
        });
        dialog_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                // Finishing the activity leads to this fragment's onDestroy, which releases the
                // player.
                getActivity().finish();
                alertDialog1.cancel();
            }
        });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated after either branch, so the 3000 ms window is always measured from the latest
        // press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // Requests a native ad with the ad unit id from the resources.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override

                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed instead of
                        // kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any earlier ad before storing the new one, so only one is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    // A failed load leaves mNativeAd unchanged, and the exit dialog then hides the
                    // template.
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
     * Shows the more-radios panel in place of the player layout and shows the controller view.
     * After 120000 ms (two minutes) the player layout comes back.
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
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // The task runs on the Timer's own thread. It checks isVisible there and posts the
                // view changes to the UI thread.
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
     * Shows the favorites panel in place of the player layout, with the same two-minute restore.
     * The restore hides both panels.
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
     * Shows the equalizer panel in place of the player layout, with the same two-minute restore.
     * The restore hides only the panel and leaves the equalizer fragment and isEqDailog as they
     * are.
     */
    private void  EqualizerVisible(){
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
     * Brings back the player layout at once, with the same end state as the timer restores, and
     * cancels any pending restore. It is used by the controller tap, the equalizer back arrow and
     * the exit dialog's home button.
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
