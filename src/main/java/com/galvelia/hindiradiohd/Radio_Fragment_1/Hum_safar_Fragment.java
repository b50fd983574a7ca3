/*
 * Plays one internet radio station through ExoPlayer and shows its controls, volume arc, wave
 * animation, equalizer, favorite toggle and exit dialog. onCreateView builds the player, prepares
 * the stream, starts it playing muted and wires every click handler. Audio is only unmuted once
 * onTracksChanged reports tracks, and onPlayerError prepares the kept mediaSource again. Pause
 * never stops the player; it sets volume to 0 and sets isPaused, which onTracksChanged and the
 * call listener also read. The list, favorites and equalizer panels hide the player view and start
 * one shared Timer that restores it after two minutes unless ContolerView cancels it first.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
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

public class Hum_safar_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Tracks whether the wave view is shown; each tap on waveSwitch flips it and sets the view to
     * VISIBLE or INVISIBLE to match.
     */
    private Boolean iswave_switch = false;

    AudioManager audioManager;


    /**
     * Created in onCreateView and set to null when the user leaves through forward, backward or
     * refresh, or in onDestroy; handlers that run after that must cope with null.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can prepare the same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    TextView Ready_to_Play;

    Button play;
    RelativeLayout progressbar;
    RelativeLayout refresh;
    RelativeLayout contoler;
    RelativeLayout PlayLayout;

    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;

    ImageView icon;
    ImageView waveSwitch;
    ProgressBar progressbar1;

    WaveView waveView;

    /**
     * fm, fr and ft are scratch fields shared by every navigation handler; each click overwrites
     * them before committing its own transaction.
     */
    FragmentManager fm;
    Fragment fr;
    FragmentTransaction ft;

    /**
     * Holds at most one loaded native ad for the exit dialog. It is destroyed and nulled when a
     * newer ad replaces it, when any dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * The single pending return-to-player task. MoreRadios, Favorites and EqualizerVisible replace
     * it, and ContolerView and onDestroy cancel it.
     */
    Timer timer;

    /**
     * Its progress is the STREAM_MUSIC volume index itself, not a percentage, so its range is set
     * from the stream's maximum in onCreateView.
     */
    ArcSeekBar arcSeekBar;

    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    /**
     * Opened in onCreateView and closed in onDestroy; its queries run on the main thread inside
     * click handlers.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept so onDestroy can unregister the same listener instance that was registered.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;


    /**
     * Loaded into the icon by Picasso and stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-yyrXnu6JC0Q/XHQUZfqKZXI/AAAAAAAAJ8g/eoVX8dPqyYUBh02m_WOaJUogQTL3EhmoQCLcBGAs/s1600/ddd.png";
    String RADIO_NAME = "Hum safar";
    /**
     * Passed to isFavorite and set on the row that addData stores and delete removes, so it
     * identifies this station's favorite entry.
     */
    int id = 32;

    /*------Equalizer-----*/
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout Eq_Btn, EqRelative;
    Button eq_back_arrow;
    /*------Equalizer End-----*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, wires all handlers, builds and prepares the muted player, points the
        // shared metadata manager at this stream, registers the call listener and reads the
        // favorite state.
        View currentView = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = currentView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = currentView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = currentView.findViewById(R.id.radio_list_icon);
        contoler = currentView.findViewById(R.id.controler);

        PlayLayout = currentView.findViewById(R.id.PlayLayout);
        play = currentView.findViewById(R.id.play);
        // Disabled until onTracksChanged reports tracks, so the user cannot toggle volume before
        // the stream has loaded.
        play.setEnabled(false);
        progressbar = currentView.findViewById(R.id.progress);
        Ready_to_Play = currentView.findViewById(R.id.Ready_to_Play);
        refresh = currentView.findViewById(R.id.refresh);

        icon = currentView.findViewById(R.id.icon);
        waveView = currentView.findViewById(R.id.wave);

        arcSeekBar = currentView.findViewById(R.id.arcseek);

        /*----Equalizer---*/
        Eq_Btn = currentView.findViewById(R.id.eq_btn);
        EqRelative = currentView.findViewById(R.id.EqRelative);
        eq_back_arrow = currentView.findViewById(R.id.eq_back_arrow);
        /*----Equlizer Finish---*/

        progressbar1 = currentView.findViewById(R.id.progress1);


        // Take instance of Audio Manager
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc takes the device's own volume steps: for example, with a maximum of 15 and a
        // current index of 7 it shows 7 of 15.
        int IntMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(IntMaxVolume);

        int IntCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(IntCurrentVolume);

        // The spinner keeps rotating; onTracksChanged and onPlayerError only change the visibility
        // of its container.
        Animation animationProgress = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animationProgress);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });//volume seekbar code End

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into the activity's Favorite_List container, then
                // Favorites() shows that panel and starts the return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        /*---Equalizer----*/

        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        // The equalizer container starts with a blank fragment, so no equalizer is attached until
        // Eq_Btn is tapped.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second tap detaches the equalizer by putting the blank fragment back, and the
                // toast tells the user how to bring it back.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the current player's audio session, so its effects
                    // apply to this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // The equalizer fragment is committed first and then its panel is shown, which
                    // also starts the two-minute return timer.
                    EqualizerVisible();
                }
            }
        });

        // Leaves the equalizer attached and only switches the layout back to the player view.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        /*---Equalizer Finish----*/

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Hides the activity's list and favorites panels and shows the player area, so a newly
        // shown station always opens on its controls.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = currentView.findViewById(R.id.wave_Switch);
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

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of 0 is the paused state; the player keeps playing muted, so unpausing
                // only restores volume and restarts metadata, wave and icon animations.
                if (player.getVolume() == 0) {

                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while audible. Pausing stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animationRotateCenter = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animationRotateCenter);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // Pausing mutes rather than stopping, so the stream stays connected and
                    // resumes at once on the next tap.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(blink);

                }

            }
        });


        // These buttons belong to the activity, so every station fragment binds them again. The
        // player is released before the next station replaces this one so two streams do not play
        // at once.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward goes to this station's next neighbour, animated from right to left.
                fr = new Radio_Bolly_FM_Fragment();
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
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Backward goes to the previous neighbour with the opposite animation.
                fr = new ANBU_FM_Hindi_Fragment();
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
                // Refresh replaces this fragment with a fresh instance of itself, which builds its
                // own player. The commit is queued, so this player is released here before the new
                // one starts.
                fr = new Hum_safar_Fragment();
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
        // Tapping the controller strip returns to the player view and cancels the pending return
        // timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // The native ad for the exit dialog is only requested after the ads SDK finishes
        // initializing; loadNativeAd checks whether the fragment is still attached.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Adaptive track selection driven by a bandwidth meter, with default renderers and load
        // control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());

        player.addListener(this);

        // The string is the user agent sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // Created on the main thread in onCreateView, so media source events are delivered on the
        // main thread.
        Handler mainHandler = new Handler();

        Uri uri = Uri.parse("http://ice2.securenetsystems.net/HUMSAFAR");

        mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Playback starts at once but silent; onTracksChanged raises the volume to 1 when tracks
        // arrive, unless isPaused is set.
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        // The title is written twice with a wide gap, so the label, selected for scrolling, shows
        // it again as it scrolls. Header data is ignored.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String userAgent, List<String> icyBr, List<String> icyDescription, List<String> icyGenre, List<String> icyName, List<String> icyUrl) {
            }
        };

        // The manager is a shared instance, so this points it at this station's stream. It is
        // started and stopped by play, onTracksChanged, the call listener and onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // A missing network only changes the label here; the player is still prepared, and
        // onPlayerError retries when it fails.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // Only the ringing state acts: it mutes and shows the paused UI. Answering or ending a
        // call does not unmute, so the user taps play to resume.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(blink);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // If the telephony service is missing, no listener is registered and calls do not pause
        // playback.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Favorites
        fav_btn = currentView.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed so isFavorite, addData and delete can run synchronously
        // inside onCreateView and the click handler.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();

        // isFavorite returning 1 means the row exists: the icon is filled; any other value shows
        // the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = currentView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is built from the fixed name, image and id on every tap; delete receives
                // the same values as addData.
                FavoriteList list = new FavoriteList();
                String iamge = RADIO_IMAGE;
                String name = RADIO_NAME;
                list.setId(id);
                list.setImage(iamge);
                list.setName(name);
                // The database is checked again on each tap, not the icon: for example, when
                // isFavorite returns 1 the row is deleted and the outline is shown.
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
        //Favorites End


        return currentView;
    }

    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting. A missing ConnectivityManager also
     * returns false.
     */
    public boolean isConnected(Context context) {

        NetworkInfo info;
        // The service is looked up on the context that is passed in, so callers pass
        // getActivity().
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null)
            info = manager.getActiveNetworkInfo();
        else
            return false;

        // A null network or one that is neither connected nor connecting falls through to the
        // final false.
        if (info != null)
            if (info.isConnectedOrConnecting()) {

                // Wi-Fi and mobile are checked by type on their own, apart from the active
                // network's type; for example, an active connected network of Ethernet type with
                // no Wi-Fi or mobile info still returns true through the type checks.
                NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                return (mobile != null && mobile.isConnectedOrConnecting()) || (netInfo != null && netInfo.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN;
            }
        return false;

    }

    /**
     * The empty callbacks satisfy Player.EventListener; readiness is taken only from
     * onTracksChanged and failure only from onPlayerError.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Used as the "stream is ready" signal. It shows the controls, enables play and unmutes the
     * player. It can fire more than once, for example after onPlayerError prepares again, and each
     * time it reports tracks it resets the UI to playing, unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty set of track groups is not treated as ready, so the spinner stays and play
        // stays disabled.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is initialized again from the current display metrics each time tracks
        // arrive.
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
        // Not paused: restart the rotation, show the pause icon and unmute, which undoes the
        // volume of 0 set in onCreateView.
        Animation animationRotateCenter = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animationRotateCenter);

        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1f);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Metadata polling starts only here or on a play tap, so titles appear only while audio is
        // audible.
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
     * Every error prepares the same media source again straight away, so a dropped stream retries.
     * Play stays disabled until onTracksChanged reports tracks for the retry. The red label tells a
     * missing network apart from a station that is not answering.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {

        // Each error calls prepare again straight away, with no delay and no retry limit, so a
        // station that keeps failing keeps being retried.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button stay until onTracksChanged reports tracks for
        // the new attempt.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        // The zoom-out animation replaces any rotation or blink on the icon.
        Animation animationZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animationZoomOut);


        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {


            // When the network is up, the station-offline text is shown and the spinner is hidden.
            // The no-network branch leaves the spinner visible.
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
     * On the first resume after onCreateView, playWhenReady is already true, so only the wave
     * restarts, and only when volume is not 0. If playWhenReady was cleared, the source is
     * prepared again.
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
     * The player is released before the listeners and shared resources are torn down. LISTEN_NONE
     * unregisters the call listener, and the shared metadata manager is stopped so it does not
     * keep polling this stream.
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
        if (timer != null)
            timer.cancel();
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
     * Time of the last back press in milliseconds. It starts at 0, so the first press always takes
     * the toast branch: 0 + 3000 is far below the current time.
     */
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog. For example, presses at t and t +
        // 2000 give t + 3000 > t + 2000, so the dialog shows.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView txt_dialog = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            TemplateView nativeAdView = view.findViewById(R.id.my_template);

            // This button is relabelled Stop; its handler finishes the activity, and the player is
            // then released in onDestroy.
            bt_review.setText("Stop");
            // The ad template is hidden unless an ad is loaded, and is only styled and filled when
            // mNativeAd is not null.
            nativeAdView.setVisibility(View.GONE);

            if (mNativeAd != null) {

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                nativeAdView.setStyles(styles);
                nativeAdView.setVisibility(View.VISIBLE);
                nativeAdView.setNativeAd(mNativeAd);
            }

            txt_dialog.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Tapping outside does not dismiss the dialog, so it only closes through one of its
            // three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen without finishing this activity, then
                    // resets to the player view and discards the shown ad.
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

            // The first press shows the hint and opens the station list, which also starts the
            // return timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Stamped after either branch, so each press is timed from the one before it.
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
                        // An ad that arrives after the activity is gone or destroyed is destroyed
                        // at once rather than kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // Only one ad is held: the previous one is destroyed before the new one
                        // replaces it.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(nativeAdOptions);

        // A failed load is ignored; mNativeAd keeps its previous value, and the dialog shows no ad
        // if that is null.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list in place of the player. The timer puts the player view
     * back after 120000 ms, that is two minutes, if the fragment is still visible.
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

        // Each call cancels the previous Timer before starting a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so UI changes are posted through
                // runOnUiThread, and nothing happens if the fragment is not visible by then.
                if (!isVisible()) {

                } else {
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
     * Same pattern as MoreRadios, but it shows the favorites panel and leaves the equalizer panel
     * as it is.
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
            @Override
            public void run() {
                // Skips the restore when the fragment is no longer visible; otherwise posts the
                // layout change to the UI thread.
                if (!isVisible()) {

                } else {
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
     * Shows the equalizer panel. When the timer fires it hides the panel, but the equalizer
     * fragment stays attached and isEqDailog stays true.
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
                // The restore also hides EqRelative, unlike the timers in MoreRadios and
                // Favorites.
                if (!isVisible()){

                }else {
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
     * Returns to the player view at once and cancels any pending return task. The field is not
     * nulled, so a later panel call cancels the same Timer again, which has no effect.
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
