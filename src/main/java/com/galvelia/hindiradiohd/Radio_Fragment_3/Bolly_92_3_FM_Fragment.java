/*
 * Plays one internet radio station: an ExoPlayer is built on a fixed stream, prepared and started
 * muted, and unmuted once the stream first reports tracks. Pause and play do not stop the player;
 * they switch its volume between 0 and 1 and start or stop a separate metadata reader that puts
 * the current song title into the status text. Around that sit a volume arc, an equalizer panel, a
 * favorite toggle stored with Room, and side panels that a shared Timer swaps back to the player
 * view after two minutes. A ringing call mutes the stream, and onDestroy releases the player,
 * listener, reader, database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Bula_Masti_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Player.EventListener so the player reports its tracks and errors to this fragment,
 * and IOnBackPressed so the host activity can hand back presses to it.
 */
public class Bolly_92_3_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Button play, eq_back_arrow;
    ImageView icon, waveSwitch;
    WaveView waveView;
    /**
     * Created in onCreateView; the next, previous and refresh handlers and onDestroy stop, release
     * and null it before the fragment goes away.
     */
    private SimpleExoPlayer player;
    /**
     * Holds the pending panel timer; ContolerView and onDestroy cancel it.
     */
    Timer timer;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Shared scratch fields reused by every fragment switch in this class; each handler overwrites
     * them, so they only hold the most recent transaction.
     */
    Fragment targetFragment;
    RelativeLayout progressbar, refresh, contoler, EqRelative;
    TextView Ready_to_Play;
    private MediaSource mediaSource;
    RelativeLayout PlayLayout, fv_fvlsticn_rdolsticn, Eq_Btn;
    RelativeLayout favorite_list_icn, radio_list_icon;
    /**
     * iswave_switch mirrors whether the wave view was last shown by its switch; isEqDailog is true
     * while the equalizer container holds an Equalizer_Fragment rather than the blank fragment.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    // Favorite
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    //radio data
    int id = 105;
    /**
     * The same image and name are loaded into the logo, set as the activity title and written into
     * the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-mvyZJ-t1UrQ/XZHh2UoukSI/AAAAAAAAK4o/T4WteCOnC8MWQT4uo7UoZRrop_Bp5_MuACLcBGAsYHQ/s1600/ml.png", RADIO_NAME = "Bolly 92.3 FM";
    //gear
    ProgressBar progressbar1;
    /**
     * Rebuilt on every open of the equalizer so it is bound to the current player's audio session.
     */
    Equalizer_Fragment equalizerFragment;

    //Native Ads
    NativeAd mNativeAd;
    /**
     * Kept in a field so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Builds the whole screen in one pass: finds views, wires every button, creates the player
        // and metadata reader, registers the call listener and opens the favorites database.
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Disabled until onTracksChanged sees tracks, so the volume toggle below cannot run before
        // the stream is playable.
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
        // The arc covers the device's music stream range one to one; with a maximum of 15, arc
        // progress 7 sets volume index 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Rotating gear shown while the stream is loading.
        Animation c = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(c);

        //Radio_logo setups
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {

                // Flags 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });


        // Favorite List Button
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into the host's Favorite_List container, then
                // Favorites() makes that container visible and starts the return timer.
                targetFragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, targetFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

                Favorites();

            }
        });


        //Default blank Eq Fragment
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        //Equalizer Fragment
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Second tap while the equalizer is loaded swaps the blank fragment back in, which
                // drops the equalizer and its effects.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();


                } else {
                    isEqDailog = true;
                    // getAudioSessionId ties the equalizer's effects to this player's output, so
                    // player must exist here; Eq_Btn is made visible in onTracksChanged and hidden
                    // in onPlayerError.
                    equalizerFragment = Equalizer_Fragment
                            .newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();

                    EqualizerVisible();


                }

            }
        });


        //EQ Back button
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ContolerView hides the equalizer panel but leaves isEqDailog true and the
                // equalizer loaded, so the next Eq_Btn tap takes the blank-fragment branch and
                // shows the toast.
                ContolerView();
            }
        });


        //Radio list Button
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the more-radios panel and its two-minute return timer.
                MoreRadios();

            }
        });
        // These views belong to the host activity, not this fragment's layout, so the host must
        // provide More_radios, Favorite_List_Fragment, PlayLayoutEmty, forward and backward.
        getActivity().setTitle(RADIO_NAME);
        // for hide more radios layout
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        // for hide favorites layout
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        // for hide other layout and show only one
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        // for show favorite_list_icons and radio_list_icons
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //Wave Switch Button action
        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from false, the first tap shows the wave and the second hides it again
                // as INVISIBLE, keeping its space in the layout.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        //Play Button action
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Volume 0 stands for paused while the player keeps streaming; at volume 1 a tap
                // mutes and sets isPaused, and at volume 0 it restores full volume and restarts
                // the wave and title.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata reading starts only when sound starts; muting again stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(a);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(b);
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                }

            }
        });


        //Next Button action
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is released before the replacement is committed, so this stream stops
                // instead of playing under the next station.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                targetFragment = new Hot_Now_Bollywood_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, targetFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

            }
        });

        //Previous Button action
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                targetFragment = new Bollywood_Gaane_Purane_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, targetFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

            }
        });

        //Refresh Button action: reload this station
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh instance of this same class replaces the current one; commit only
                // schedules the change, so the release below runs first and this fragment's
                // onDestroy later finds player null.
                targetFragment = new Bolly_92_3_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, targetFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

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
                // Tapping the control strip returns to the player view at once and cancels the
                // return timer.
                ContolerView();
            }
        });


        // The native ad is requested only after the ads SDK reports initialization; loadNativeAd
        // handles a callback that arrives after the fragment has lost its activity.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();

            }
        });


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        // Track choice adapts to measured bandwidth; load control uses the library defaults.
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(adaptiveTrackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");


        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();

        // Kept in the mediaSource field so onPlayerError and onResume can prepare the same source
        // again.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://www.streamcontrol.net:12010/;"), dataSourceFactory, extractorsFactory, mainHandler, null);

        // Buffering starts right away with playWhenReady true, but at volume 0 nothing is heard
        // until onTracksChanged raises the volume.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


        // The metadata reader opens its own connection to the same stream URL as the player, so
        // titles arrive independently of ExoPlayer.
        Uri testStreamUrl = Uri.parse("http://www.streamcontrol.net:12010/;");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Replaces the station name; setSelected(true) in the play paths lets this text
                // scroll when it is wider than the view.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String arg0, List<String> arg1, List<String> arg2, List<String> arg3, List<String> arg4, List<String> arg5) {

            }
        };
        // Only configured here; reading begins when start() is called from the play tap or
        // onTracksChanged.
        AudiostreamMetadataManager.getInstance()
                .setUri(testStreamUrl)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // A missing connection is reported up front; the player was still prepared, and its
        // failure will run onPlayerError with the same message.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        //Cell Call Listener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state acts; once the call ends the stream stays muted until the
                // user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(b);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // If the telephony service is absent no listener is registered, and onDestroy's own null
        // check skips unregistering.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        //Favorite List
        fav_btn = v.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed so the DAO calls below run synchronously inside click
        // handlers; onDestroy closes this database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // The heart icon is filled when this station's id is already stored and outlined
        // otherwise.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same row is built for both branches; add inserts it and delete receives it
                // with the same id, image and name.
                FavoriteList data = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                data.setId(id);
                data.setImage(image);
                data.setName(name);

                // The state is read from the database on every tap rather than from the icon, so
                // the icon follows the stored row.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(data);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(data);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });


        return v;
    }

    //Internet Check
    public boolean isConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
            info = cm.getActiveNetworkInfo();

        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean isMobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
                boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
                return (isWifi || isMobile || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN);
            } else {
                return false;
            }
        } else {
            return false;
        }

    }


    // exoPlayer Listener
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * The first track list from the stream counts as the sign that it is playable. This is the
     * only place the play button becomes enabled; unless paused, it also unmutes and starts
     * metadata reading. After an error it runs again once the re-prepared source delivers tracks.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Empty track groups, such as those reported while a source is being prepared again, leave
        // the loading UI in place.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized to the display each time tracks arrive, including after a retry.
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
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(a);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unpausing here mirrors the play tap's unmute branch, so the button and volume agree.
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
     * Every player error prepares the same media source again, so the player keeps retrying until
     * it succeeds or is released. The play button stays disabled, with the blocked icon, until
     * onTracksChanged fires with tracks. The message separates a missing connection from an
     * unreachable station.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The source is prepared again before any UI work, so the retry starts even if the rest of
        // this method fails.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(b);
        // With no connection the spinner stays visible; with a connection but a failed stream, the
        // station is shown offline and the spinner is hidden.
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

        // playWhenReady is set true in onCreateView; when it is still true, the wave restarts only
        // if the stream is audible. The else branch prepares the kept source again.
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
        // Teardown order: release the player, pause the wave, cancel the panel timer so its task
        // cannot touch views, unregister the call listener, stop metadata reading, close the
        // database and free the ad.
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

    // Ads Integration
    @Override
    public boolean onBackPressed() {
        //back button double press to exit

        final long DOUBEL_PRESS_TIME = 3000;
        // BackPressedTime starts at 0, so the first press always takes the toast branch. A press
        // at t, then one at t plus 2000 ms, opens the dialog because t plus 3000 is later; a
        // further press at t plus 6000 takes the toast branch again.
        if (BackPressedTime + DOUBEL_PRESS_TIME > System.currentTimeMillis()) {


            // Stops the timer started by MoreRadios on the first press, so the panel does not
            // switch back to the player behind the dialog.
            timer.cancel();


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button btnpos = view.findViewById(R.id.id_exit_pos_btm);
            Button nothanks = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView message = view.findViewById(R.id.id_exit_message);
            TextView title = view.findViewById(R.id.id_exit_title);
            TemplateView template = view.findViewById(R.id.my_template);
            // This button is relabeled and, below, finishes the activity.
            bt_review.setText("Stop");
            //init google native ads
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();

            btnpos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Going to the home screen leaves this fragment and its player alive, so the
                    // stream keeps playing in the background.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    ContolerView();


                    // In this class loadNativeAd runs only from the SDK initialization callback,
                    // so after the ad is destroyed here, later dialogs show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();

                }
            });


            nothanks.setOnClickListener(new View.OnClickListener() {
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

                    // Finishing the activity ends its fragments, so onDestroy releases the player
                    // and stops the stream.
                    getActivity().finish();

                    alertDialog.cancel();
                }
            });

        } else {

            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();

        }
        // Recorded after both branches, so the next press within 3000 ms of this one opens the
        // dialog.
        BackPressedTime = System.currentTimeMillis();
        // Returns false from both branches.
        return false;
    }
    private long BackPressedTime;

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces and frees any older one, so at most one is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });


        // A failed load is ignored; mNativeAd keeps its previous value and the dialog hides the
        // template when it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {


            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Swaps the player panel for the host's more-radios panel and shows the control strip, whose
     * tap calls ContolerView.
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

        // A cancelled Timer cannot schedule again, so any earlier timer is cancelled and a new one
        // created; only the latest panel switch can return to the player.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           // The task runs on the Timer's background thread; the isVisible check
                           // skips the switch when the fragment is hidden, and view changes are
                           // posted to the UI thread.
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
                   },
                1000 * 60 * 2
        );
    }

    /**
     * Same pattern as MoreRadios, but the favorites container is the one shown and the return task
     * hides it again.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Cancelling here also stops a pending return from the more-radios or equalizer panel.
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
                           },
                1000 * 60 * 2
        );
    }

    /**
     * Shows the equalizer panel; unlike the other two panels, its return task also hides
     * EqRelative.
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

        // Replaces any pending return timer, as in MoreRadios.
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
                       },
                1000 * 60 * 2
        );
    }

    /**
     * Restores the player view immediately; the field keeps the cancelled timer, and cancelling it
     * again has no effect.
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
