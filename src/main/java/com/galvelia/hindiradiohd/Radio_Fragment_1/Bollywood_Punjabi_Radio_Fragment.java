/*
 * One screen for a single fixed radio station. It streams the station through ExoPlayer, shows the
 * live stream title, and offers a volume arc, an equalizer, a favorite toggle and moves to the
 * neighbouring station screens. The player begins buffering and playing as soon as the view is
 * built, but at volume 0. Pause and play are expressed only through the volume, so the stream
 * keeps downloading while it sounds paused. onTracksChanged unmutes once the stream decodes,
 * onPlayerError retries the same source, and onDestroy releases the player, phone listener,
 * database, metadata reader and ad. The panel-switching helpers share one Timer, which brings the
 * player panel back two minutes after another panel is opened.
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
import com.google.android.exoplayer2.LoadControl;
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
 * Implements Player.EventListener so the player's callbacks, chiefly onTracksChanged and
 * onPlayerError, arrive on this fragment. It implements IOnBackPressed so back presses reach
 * onBackPressed, which always returns false.
 */
public class Bollywood_Punjabi_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Kept in a field so that onPlayerError and onResume can prepare the very same source again
     * without rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * Set to null after each release, so handlers that can run after navigation or destruction
     * check it before use.
     */
    private SimpleExoPlayer player;
    RelativeLayout PlayLayout;
    Button play;
    TextView Ready_to_Play;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * The single pending "restore the player panel" task. Each panel helper cancels the old timer
     * before creating a new one, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer timer;
    RelativeLayout refresh;
    Fragment fr;
    ImageView waveSwitch,icon;
    /**
     * iswave_switch starts false, so the first tap on the wave switch shows the wave view.
     * isEqDailog records whether the equalizer fragment, rather than the blank one, fills the
     * equalizer container.
     */
    private Boolean iswave_switch=false,isEqDailog=false;
    ProgressBar progressbar1;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    FragmentTransaction ft;
    FragmentManager fm;
    WaveView waveView;
    RelativeLayout progressbar,EqRelative;
    RelativeLayout Eq_Btn;
    RelativeLayout radio_list_icon, favorite_list_icn,fv_fvlsticn_rdolsticn,contoler;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press can
     * never fall inside the three-second window.
     */
    private long BackPressedTime;
    FavoriteDatabase favoriteDatabase;
    /**
     * Fixed key for this station in the favorites table. It is used both for the isFavorite lookup
     * and for the row that is added or deleted.
     */
    int id =99;
    /**
     * At most one loaded native ad is held at a time. It is destroyed whenever it is replaced,
     * when a dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance with LISTEN_NONE.
     */
    PhoneStateListener phoneListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Image for the station, loaded into the icon by Picasso and stored in the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-NirmqqnQWtQ/Xj2qsgX9W-I/AAAAAAAALJg/1-XouR8Qt2keDHnvZdIBcoJ0W-SkEVrMwCLcBGAsYHQ/s1600/ft.png";
    /**
     * Used as the activity title, as the label text while playing, and as the name in the favorite
     * row.
     */
    String RADIO_NAME = "Bollywood Punjabi Radio";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
        contoler = rootView.findViewById(R.id.controler);
        PlayLayout = rootView.findViewById(R.id.PlayLayout);
        play = rootView.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports decodable tracks, so it cannot be
        // tapped before the stream has started.
        play.setEnabled(false);
        progressbar = rootView.findViewById(R.id.progress);
        Ready_to_Play = rootView.findViewById(R.id.Ready_to_Play);
        refresh = rootView.findViewById(R.id.refresh);
        icon = rootView.findViewById(R.id.icon);
        waveView =rootView.findViewById(R.id.wave);
        arcSeekBar = rootView.findViewById(R.id.arcseek);
        Eq_Btn = rootView.findViewById(R.id.eq_btn);
        EqRelative = rootView.findViewById(R.id.EqRelative);
        eq_back_arrow = rootView.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootView.findViewById(R.id.progress1);
        audioManager = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range copies the music stream's range. If the device allows 0..15, the arc
        // runs 0..15 and starts at the current level.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation TransitionAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(TransitionAnimation);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each arc position is written straight to the music stream volume. Flag 0 means
                // the system shows no volume panel of its own.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The favorites list is swapped into its container first, and Favorites() then
                // makes that container visible and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });

        // A blank fragment fills the equalizer container from the start, so the equalizer slot is
        // empty until the user asks for it.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The equalizer button toggles between the blank fragment and a live equalizer.
                // The flag decides which of the two comes next.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show" + " Equalizer window", Toast.LENGTH_LONG).show();

                } else {

                    isEqDailog = true;

                    // The equalizer is bound to the player's audio session id, so its effects act
                    // on this player's output. A new instance is built on every opening.
                    equalizerFragment = Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId()).build();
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
        // Initial panel state: the station list and favorites list are hidden, and the empty
        // player area is shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = rootView.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the wave view between visible and invisible. INVISIBLE keeps its layout
                // space, unlike the GONE the panel helpers use.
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

                // A volume of exactly 0 is what marks the paused state. A tap at volume 0 unmutes
                // and restarts the title reader; any other volume mutes and stops it. The player
                // itself is never paused.
                if (player.getVolume() == 0.0) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(a);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(a);

                }

            }
        });
        // The player is stopped and released before the fragment is swapped, so the next station's
        // player does not overlap this stream.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Desi_bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit(); // to commit the fragment
            }
        });
        // Mirror of the forward handler: it releases this player and slides in the station on the
        // other side, with the opposite animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Hits_Bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Reloads the station by replacing this fragment with a fresh instance. The new instance
        // builds its own player in onCreateView.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Bollywood_Punjabi_Radio_Fragment();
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


        // The native ad is requested only after the ads SDK reports initialization; the ad is used
        // later by the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // The player is assembled from default renderers, an adaptive track selector driven by a
        // bandwidth meter, and default buffering control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter dfnetworkbandwidth = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory adaptticksel = new AdaptiveTrackSelection.Factory(dfnetworkbandwidth);
        TrackSelector trackSelector = new DefaultTrackSelector(adaptticksel);
        LoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

        // Registers this fragment for player events. Without it, onTracksChanged would never
        // enable play or unmute.
        player.addListener(this);
        String userAgent = "ExoplayerDemo";
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this.getActivity().getApplicationContext(), userAgent);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        String streamurl = "http://stream.zeno.fm/1k0y9f0cm0quv";
        // An extractor-based source for a single progressive audio stream. The handler and the
        // null listener mean no source events are observed here.
        mediaSource = new ExtractorMediaSource(Uri.parse(streamurl), defaultDataSourceFactory, defaultExtractorsFactory, handler, null);

        // The stream starts playing at once but silently. onTracksChanged later raises the volume
        // to 1 unless the user has paused in the meantime.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        Uri uri = Uri.parse(streamurl);
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override

            public void onNewStreamTitle(String uri, final String streamTitle) {

                // Called by the metadata reader with each new stream title. The title is written
                // twice with a long run of spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override

            public void onNewHeaders(String icyname, List<String> seekable,
                                     List<String> icyurl, List<String> public2, List<String> icybr, List<String> count) {
            }
        };

        // The metadata reader is only configured here. It is started by the play tap or by
        // onTracksChanged, and stopped on pause, on a ringing call and in onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri).setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Without a network, the label shows the internet-failure text in red right away.
        // onPlayerError will later show the same text when loading fails.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }
        // A ringing call mutes the stream exactly as a pause tap does and sets isPaused. No call
        // state unmutes it again, so the user must tap play after the call.
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (player != null) {
                            player.setVolume(0f);
                            isPaused = true;
                            AudiostreamMetadataManager.getInstance().stop();
                            play.setBackgroundResource(R.drawable.play_ic);
                            waveView.speechPaused();
                            Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                            icon.startAnimation(a);
                        }
                        break;
                }


                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = rootView.findViewById(R.id.fav_btn);
        // Opens the favorites database and reads this station's state to pick the filled or
        // outlined heart. Main-thread queries are allowed, so these lookups block the UI thread
        // briefly.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);

        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteList favoriteList = new FavoriteList();
                String im = RADIO_IMAGE;
                String na = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(im);
                favoriteList.setName(na);
                // Toggles on the stored state: if the id is absent the row is added, otherwise a
                // row with the same id is deleted. The icon and toast change to match.
                if (!(favoriteDatabase.favoriteDao().isFavorite(id) == 1)) {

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
        return rootView;
    }

    /**
     * This returns true only when there is an active network and it is Ethernet or a VPN, or the
     * Wi-Fi or mobile network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        // A missing connectivity service leaves networkInfo null, which falls through to false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        // Only once the active network is connected or connecting are the Wi-Fi and mobile
        // networks checked. For example, an active Ethernet network with Wi-Fi and mobile both
        // down still returns true through the type test.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
        } else {
            return false;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {


    }

    @Override

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override


    public void onRepeatModeChanged(int repeatMode) {

    }


    /**
     * Preparing the same media source again retries the stream. The play button stays disabled
     * until onTracksChanged reports tracks for the retried stream.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // The retry is started before the UI is reset, so onTracksChanged can re-enable play once
        // the stream comes back.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        // The icon shrinks away to show the station is unavailable. The pause animation is not
        // used here.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // A working connection means the station itself failed, so the spinner is hidden. With no
        // connection, the spinner stays visible beside the internet-failure text while the retry
        // runs.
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


    /**
     * The first track information shows the stream can be decoded. This is where the play and
     * equalizer buttons come alive and the audio is unmuted. It runs again whenever new tracks
     * arrive, but it leaves a stream the user had paused muted.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array carries nothing to play, so the screen stays in its loading state.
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
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(a);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Raising the volume to 1 is what turns the silently started stream into audible playback.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Titles are read only while the stream is audible; the pause paths stop the reader again.
        AudiostreamMetadataManager.getInstance().start();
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

    public void onPlayerStateChanged(final boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is always created with playWhenReady true, so this branch normally runs. The
        // wave animation resumes only if the stream is not muted.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // A player that is not set to play is prepared again with the same source.
            player.prepare(mediaSource);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player frees its decoder and network connection; the field is cleared so
        // later handlers see null.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();
        if (timer != null) {
            // Cancels any pending panel restore, so no timer task runs against a destroyed
            // fragment.
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneListener != null) {
            // LISTEN_NONE unregisters the call listener. Without it, a ringing call could still
            // reach this fragment's views.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (favoriteDatabase != null) {
            // Closes the database opened in onCreateView; each new instance of this fragment opens
            // its own.
            favoriteDatabase.close();
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (mNativeAd != null) {
            // Native ads hold resources until destroyed, so the held ad is released along with the
            // fragment.
            mNativeAd.destroy();
            mNativeAd = null;
        }

    }

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog. For example, presses at t=10000 and
        // t=12500 give 13000 > 12500, which shows the dialog; a press at t=16000 after that gives
        // 15500, which is not greater, so it takes the toast path.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View promptView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button exit = promptView.findViewById(R.id.id_exit_pos_btm);
            Button cancel = promptView.findViewById(R.id.id_exit_neg_btm);
            TextView review = promptView.findViewById(R.id.bt_review);
            TextView title = promptView.findViewById(R.id.id_exit_title);
            TextView massage = promptView.findViewById(R.id.id_exit_message);
            TemplateView template = promptView.findViewById(R.id.my_template);

            // The review text view is relabeled "Stop" and, when tapped, finishes the activity.
            review.setText("Stop");
            // The ad template is shown only when a native ad has already loaded; otherwise the
            // dialog appears without it.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            massage.setText(R.string.Background_play_massage);
            builder.setView(promptView);
            final AlertDialog alert = builder.create();
            // Touches outside do not dismiss the dialog, so one of its three buttons must be used.
            alert.setCanceledOnTouchOutside(false);
            alert.show();

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Exit sends the user to the home screen instead of finishing, so the
                    // activity, this fragment and its player stay alive and the stream keeps
                    // playing.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);

                    // The player panel is restored first, so it is what shows when the user
                    // returns.
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alert.cancel();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alert.cancel();
                }
            });

            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys its fragments, which runs onDestroy and
                    // releases the player.
                    getActivity().finish();

                    alert.cancel();
                }
            });


        } else {
            // The first press, and any press outside the window, opens the station list and shows
            // a hint that a second tap follows.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // The timestamp is updated on every press, including the one that opened the dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;

    }
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Any earlier ad is destroyed before it is replaced, which keeps at most
                        // one ad held.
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
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
    private void MoreRadios() {

        // Shows the activity's station list and hides this screen's player panel and wave view.
        // Only the controller bar stays visible, and tapping it calls ContolerView to return.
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
        // Schedules a return to the player panel after 120000 ms, which is two minutes.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The timer runs on its own background thread. isVisible skips the restore for a
                // fragment that is no longer shown, and runOnUiThread moves the view changes to
                // the UI thread.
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
    private void Favorites() {
        // Same pattern as MoreRadios, but the favorites container is shown instead of the station
        // list. The equalizer panel is left as it is.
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

                // The same two-minute restore as MoreRadios, hiding the favorites and station list
                // and bringing back the player panel.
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
    private void EqualizerVisible() {
        // Shows the equalizer panel in place of the player panel. The restore task also hides the
        // equalizer panel again, which the other helpers' tasks do not do.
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

                // After two minutes a visible fragment hides the equalizer panel and shows the
                // player. The equalizer fragment stays in its container, so isEqDailog is
                // unchanged.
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
    private void ContolerView() {
        // Restores the player panel at once and hides the equalizer, station list and favorites.
        // It cancels the pending timer without scheduling a new one, since there is nothing left
        // to restore.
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
