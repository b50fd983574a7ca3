/*
 * Plays one internet radio stream on a screen fragment, with volume, equalizer, favorites and
 * station-switching controls. onCreateView wires the controls and builds an ExoPlayer that starts
 * buffering muted. It also points the shared stream-metadata manager at the same stream. Pause and
 * play never stop the player: they only mute and unmute it. onTracksChanged unmutes once the
 * stream has tracks, and onPlayerError re-prepares the same source, while the isPaused flag keeps
 * a retry from overriding a user or call pause. Side panels for other stations, favorites and the
 * equalizer hide the player layout, and a shared Timer or ContolerView brings it back.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Aaj_Tak_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Radio_Caravan_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    ImageView icon, waveSwitch;
    Button play, eq_back_arrow;
    RelativeLayout refresh,EqRelative;
    RelativeLayout progressbar, contoler,Eq_Btn, PlayLayout, fv_fvlsticn_rdolsticn, radio_list_icon, favorite_list_icn;
    TextView Ready_to_Play;
    ArcSeekBar arcSeekBar;
    WaveView waveView;
    AudioManager audioManager;
    ProgressBar progressbar1;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    NativeAd mNativeAd;

    /**
     * iswave_switch starts false, so the first tap on the wave switch shows the wave view.
     * isEqDailog records whether the equalizer fragment or the blank placeholder currently fills
     * the equalizer container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;

    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press always takes
     * the toast branch, because 0 + 3000 is far below the current time.
     */
    private long BackPressedTime;
    /**
     * The single pending auto-return timer. Each panel method cancels the old one before
     * scheduling a new one, so at most one two-minute countdown is live from this fragment.
     */
    Timer timer;

    /**
     * Set to null by the navigation, refresh and onDestroy handlers right after release, so later
     * code tests for null before touching it again.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the same stream again without rebuilding the
     * source.
     */
    private MediaSource mediaSource;
    Equalizer_Fragment equalizerFragment;


    /**
     * Primary key of this station in the favorites table; isFavorite, addData and delete all use
     * this value.
     */
    int id = 3;
    String RADIO_IMAGE = "https://4.bp.blogspot.com/-dZhRGX29bho/XGxEJPEfLOI/AAAAAAAAJ0g/vVS6jzoTVKoNfc-msZLLluFHhNlVtA60QCLcBGAs/s1600/t.png";
    String RADIO_NAME = "Radio Caravan";


    /**
     * Opened in onCreateView and closed in onDestroy, so any DAO call must happen between those
     * two points.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept as a field so onDestroy can unregister the same listener instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees real tracks; a tap before then would
        // toggle a player that has no audio yet.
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
        // The arc range is the device's own music-stream range, so arc progress maps one to one
        // onto volume steps. For example, with a maximum of 15, progress 7 sets stream volume 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        Animation animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation3);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        // Flags 0 change the system music volume without showing the system volume panel.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });


        // Puts the favorites list fragment into its container, then shows the favorites panel and
        // starts its two-minute auto-return.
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

        // Places a blank fragment in the equalizer container at creation, so the container starts
        // empty and the first equalizer tap takes the show branch.
        Fragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the equalizer and the blank placeholder. Hiding swaps the blank
                // fragment back in but leaves the current panel layout as it is.
                if (isEqDailog) {
                    isEqDailog = false;
                    Fragment fragment1 = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment1);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // Binds the equalizer to the player's audio session, so it acts on this
                    // stream's output; this needs the player that onCreateView built to still be
                    // present.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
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

        // The back arrow inside the equalizer panel returns to the player layout and cancels the
        // auto-return timer.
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


        // The next, previous and panel views belong to the activity layout, not to this fragment's
        // view. Each station fragment resets their visibility and listeners when it creates its
        // view.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        // Only changes visibility; the wave animation state itself is driven by speechStarted and
        // speechPaused elsewhere.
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


        // The play button toggles on volume alone: volume 0 means paused, anything else means
        // playing. The player keeps running and buffering either way, so resuming needs no
        // rebuffer.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resuming also restarts the metadata poll and the rotate animation, and sets the
                // selected state that lets the title marquee scroll.
                if (player.getVolume() == 0) {

                    player.setVolume(1f);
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
                    // Pausing stops the metadata poll, so the title text stays on the last value
                    // until playback resumes.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation2);
                }
            }
        });


        // setOnClickListener replaces any earlier listener on this activity view, so the station
        // fragment that created its view last decides where next goes. The player is released
        // before the replacement is committed, so two streams never overlap.
        View forward = getActivity().findViewById(R.id.forward);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Aaj_Tak_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Same as next, but swaps in the previous station fragment and uses the mirrored slide
        // animations.
        View back = getActivity().findViewById(R.id.backward);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_city_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Rebuilds this station from scratch by swapping in a new instance of this fragment. The
        // commit is run later by the fragment manager, so the old player is released here before
        // the new instance builds its own.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Radio_Caravan_Fragment();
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

        // The controller strip is shown only while a side panel is open; tapping it returns to the
        // player layout at once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // The native ad request waits for the ads SDK to finish initializing; the loaded ad is
        // held only for the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Builds the player with an adaptive track selector and default load control. A single
        // progressive MP3 stream has one track, so the selector makes no real choice here.
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, new DefaultTrackSelector(factory), new DefaultLoadControl());
        player.addListener(this);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // ExtractorMediaSource reads the stream as a plain progressive file over the data source
        // factory. The Handler and null listener mean no media-source events are reported back.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://stream.voxx.pro/radio/8260/radio.mp3"), defaultDataSourceFactory, defaultExtractorsFactory, handler, null);
        // Preparing with play-when-ready true and volume 0 starts download and decoding silently.
        // onTracksChanged unmutes once tracks arrive, unless a pause has happened in the meantime.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);


        // The metadata manager polls the same stream URL separately from the player to read the
        // in-stream title.
        Uri url = Uri.parse("https://stream.voxx.pro/radio/8260/radio.mp3");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {

            @Override
            public void onNewStreamTitle(@NonNull String uri, @Nullable String streamTitle) {
                // The stream title is repeated with a long run of spaces between the two copies so
                // the marquee scrolls as a loop. The selected state set elsewhere is what makes a
                // TextView marquee move.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(@NonNull String uri, @Nullable List<String> icyHeaders, @Nullable List<String> icyType, @Nullable List<String> icyGenre, @Nullable List<String> icyUserAgent, @Nullable List<String> icyUrl) {

            }
        };

        // The manager is a single shared instance, so each station fragment's onCreateView
        // re-points it at its own stream and listener. It is not started here, only when playback
        // is unmuted.
        AudiostreamMetadataManager.getInstance().setUri(url).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only a message is shown when offline; the player is still prepared, and its error path
        // keeps retrying.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        //Mute playback when a call comes in
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation2);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // If no TelephonyManager is available, calls are not watched and playback is never muted
        // by a ringing call.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets every favorites query below run synchronously on the UI
        // thread inside click handlers.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // isFavorite returning 1 is the only state treated as saved; any other value shows the
        // empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        // Toggles the favorite from the database's answer at tap time, not from the icon, so the
        // icon and the table re-sync on each tap.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteList list = new FavoriteList();
                String radio_img = RADIO_IMAGE;
                String radio_name = RADIO_NAME;

                list.setId(id);
                list.setImage(radio_img);
                list.setName(radio_name);

                // The same FavoriteList object, built from id, image and name, is passed to both
                // addData and delete.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is too. No ConnectivityManager returns
     * false.
     */
    public boolean isConnected(Context context) {
        // Wi-Fi and mobile are checked through separate getNetworkInfo calls, while Ethernet and
        // VPN are accepted only when they are the active network type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null)
            activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.isConnectedOrConnecting()) {

                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                    return true;
                else
                    return false;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Treated as the "stream is ready" signal. It enables play and the equalizer, starts the
     * metadata poll and sets volume 1. Although it runs again after every successful re-prepare,
     * it does not unmute a stream the user had muted.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list means the player has no stream yet, so the controls stay in their
        // loading state.
        if (trackGroups.length == 0) {
            return;
        }
        // These steps run for both playing and paused, so a retry that succeeds always restores
        // play, the equalizer button and the wave view.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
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
        // Only the unpaused path restarts the visual playback state and the metadata poll.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is the only place outside the play button that unmutes, which is why the initial
        // prepare uses volume 0.
        player.setVolume(1f);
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
     * Retries straight away by preparing the same source again. The controls stay disabled until
     * onTracksChanged reports tracks for the new attempt, and that callback also unmutes the
     * audio unless paused. A stream that keeps failing loops through this method on each error.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-preparing at once means no delay or retry cap. The UI changes that follow show a
        // blocked play button and a shrinking icon until new tracks arrive.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);


        waveView.speechPaused();

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation2);

        // Two outcomes: with no network, the spinner stays visible with the internet-failure text;
        // with a network, the station-offline text shows and the spinner is hidden.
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
     * If play-when-ready is still true, the wave view resumes only when not muted, so a paused
     * stream stays visually paused. Otherwise the stored source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (player.getPlayWhenReady()){

            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        }else {
            player.prepare(mediaSource);
        }
    }

    /**
     * Releases the player unless a navigation handler already did, and cancels the pending panel
     * timer.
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
        if (timer != null) timer.cancel();
        // Unregistering uses the same listener instance, so the call-state callback stops reaching
        // this destroyed fragment.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the shared metadata poll; a station fragment that starts after this one calls
        // start again on unmute.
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

        // Two back presses within 3000 ms open the exit dialog. For example, a press at 10000 ms
        // shows the toast and the other-stations panel; a second press at 12000 ms passes 10000 +
        // 3000 > 12000 and opens the dialog.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View customLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);


            Button id_exit_pos_btm = customLayout.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = customLayout.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = customLayout.findViewById(R.id.bt_review);
            TextView id_exit_title_txtV = customLayout.findViewById(R.id.id_exit_title);
            TextView id_exit_message_txtV = customLayout.findViewById(R.id.id_exit_message);
            TemplateView templateView = customLayout.findViewById(R.id.my_template);


            // The third dialog button is relabeled Stop and is the one that finishes the activity.
            bt_review.setText("Stop");
            templateView.setVisibility(View.GONE);


            // The ad template appears only if an ad has loaded. Every dialog button destroys the
            // ad, so a later dialog shows no ad unless a new one has loaded.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(mNativeAd);
            }

            id_exit_title_txtV.setText(R.string.app_name);
            id_exit_message_txtV.setText(R.string.Background_play_massage);

            // Set the layout of the dialog
            builder.setView(customLayout);

            final AlertDialog alertDialog = builder.create();
            // Touches outside do not close the dialog, so it closes only through one of its
            // buttons or the back key.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // player keeps streaming in the background.
                    Intent start = new Intent(Intent.ACTION_MAIN);
                    start.addCategory(Intent.CATEGORY_HOME);
                    start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(start);
                    ContolerView();
                    if (mNativeAd != null) { mNativeAd.destroy(); mNativeAd = null; }
                    alertDialog.cancel();
                }
            });
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The negative button only closes the dialog and leaves playback and the
                    // screen as they were.
                    if (mNativeAd != null) { mNativeAd.destroy(); mNativeAd = null; }
                    alertDialog.cancel();
                }
            });
            // Finishing the activity destroys this fragment, and onDestroy then releases the
            // player and stops the audio.
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) { mNativeAd.destroy(); mNativeAd = null; }
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded after either branch, so a third quick press measures from the second press.
        BackPressedTime = System.currentTimeMillis();
        // Returns false on every path, in both the dialog and the toast branch.
        return false;
    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources; the loader delivers native ads only.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // rather than kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any earlier ad before replacing it, so at most one native ad is
                        // held.
                        if (mNativeAd != null) mNativeAd.destroy();
                        mNativeAd = nativeAd;
                    }
                });

        // Load failures are ignored; mNativeAd stays as it was, and the exit dialog hides the
        // template when it is null.
        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {

                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
        // A single request is sent; the shown code makes no retry after a failure.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the other-stations panel in place of the player layout and shows the controller strip
     * as the way back.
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

        // Every call to MoreRadios, Favorites or EqualizerVisible cancels the Timer held here
        // before replacing it.
        if (timer != null) timer.cancel();
        // After 120000 ms, two minutes, the player layout returns by itself. The task runs on the
        // timer's background thread, hence the runOnUiThread hop.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The isVisible check skips the restore when the fragment is no longer on screen,
                // avoiding view changes on a detached fragment.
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

    /**
     * Same as MoreRadios but for the favorites panel. It does not touch the equalizer panel's
     * visibility.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);


        // Replaces any running countdown, so opening favorites right after another panel restarts
        // the two minutes.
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


    /**
     * Shows the equalizer panel and hides the other panels and the player layout. Its auto-return
     * also hides the equalizer panel again.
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

        // Only the layout is restored when this timer fires; isEqDailog stays true, so the
        // equalizer fragment remains loaded in its container.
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




    /**
     * Returns to the player layout at once from any panel and cancels the pending auto-return, so
     * the timer cannot fire later and reapply the layout.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // timer is left non-null after cancel; the next panel method cancels it again, which has
        // no effect, and then replaces it.
        if (timer != null) timer.cancel();

    }
}
