/*
 * Plays one live internet radio station and wraps it in a player screen with volume, equalizer,
 * favorites, a waveform and overlay panels. onCreateView builds an ExoPlayer that starts muted
 * with playWhenReady set. onTracksChanged unmutes it once the stream has tracks, and onPlayerError
 * prepares the same source again after each failure. Play and pause only switch the volume between
 * 0 and 1, so the connection stays open; isPaused carries a pause across a retry. The panel
 * methods hide the player view and schedule one shared timer to bring it back, and ContolerView
 * brings it back at once. onDestroy releases the player, metadata polling, database, call listener
 * and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radiocity_ISHQ_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Of the Player.EventListener callbacks, only onTracksChanged and onPlayerError have bodies; the
 * rest are empty. onBackPressed always returns false.
 */
public class Desi_Networks_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    TextView Ready_to_Play;
    Button eq_back_arrow;
    /**
     * Created in onCreateView and set to null when forward, backward, refresh or onDestroy
     * releases it. Code that runs later, such as the play, equalizer and resume paths, uses it
     * without a null check.
     */
    private SimpleExoPlayer player;
    /**
     * Kept as a field so that onPlayerError and onResume can hand the same source to prepare
     * again.
     */
    private MediaSource mediaSource;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Button play;
    ProgressBar progressbar1;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout radio_list_icon, refresh, contoler, PlayLayout, progressbar, Eq_Btn, favorite_list_icn, fav_btn_layout, EqRelative;
    /**
     * fm, ft and fr are scratch fields shared by every navigation handler. Each handler assigns
     * all three before it uses them, so no handler relies on a value left by another.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    ImageView icon;
    NativeAd mNativeAd;
    Equalizer_Fragment equalizerFragment;
    /**
     * iswave_switch starts false, so the waveform starts out of view until the first tap.
     * isEqDailog is true while an Equalizer_Fragment, rather than the blank placeholder, sits in
     * the equalizer container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    WaveView waveView;
    /**
     * At most one restore task is pending at a time. Each panel method cancels the previous timer
     * before it schedules a new one, and ContolerView, onBackPressed and onDestroy cancel it
     * outright.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    FavoriteDatabase favoriteDatabase;
    /**
     * Row key for this station in the favorites database. The same value is used for the
     * isFavorite lookup and for the row that is added or deleted.
     */
    int id = 97;
    ImageView fav_btn, waveSwitch;
    /**
     * The image is loaded into the icon and stored with the favorite row. The name is used as the
     * activity title, as the scrolling label text and in the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-pt2yfyZVLfM/YAsb22X-1BI/AAAAAAAAL6w/9EDTdxqGFWo3yM_Wci9mJzQhl3cG19QOACLcBGAsYHQ/s200/i.png", RADIO_NAME = "Desi Networks";


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged confirms the stream has tracks, so a tap can never
        // toggle a player that has not connected yet.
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
        // The arc's range is set to the music stream's maximum volume index, so arc positions map
        // one to one onto volume steps. For example, with a maximum of 15, an arc at 7 sets the
        // volume to 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(mAnimation);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Loads the favorites list into its own container. Favorites() then switches the
                // visible panels and starts the two-minute restore timer.
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        //=============== Setting up Equalizer fragment to call after =====================
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap swaps the blank placeholder back in, which takes the equalizer
                // fragment out. The panel layout is left as it is.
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
                    // The equalizer is bound to this player's audio session id, so its effects
                    // apply to this stream's output. A new fragment is built on every open.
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


        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswave_switch) {
                    iswave_switch = false;
                    // INVISIBLE rather than GONE keeps the waveform's space in the layout while it
                    // is hidden.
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
                // Play and pause work through volume alone. The player keeps streaming at volume
                // 0, so unmuting resumes live audio without reconnecting. Once onTracksChanged has
                // unmuted, the first tap takes the else branch and mutes.
                if (player.getVolume() == 0)                       //=========== to check if button is play or stop
                {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Stream-title polling runs only while the sound is on. It is started and
                    // stopped in step with the volume.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(mAnimation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0f);
                    isPaused = true;
                    // Stopping metadata here means the title label keeps its last text while the
                    // station is paused.
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(mAnimation);
                }
            }
        });

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the fragment is swapped, so the old stream stops
                // at once. Setting it to null makes onDestroy skip a second release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Dil_se_desi_radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Enter and exit animations run right to left here, and left to right for the
                // backward button.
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
                fr = new Radiocity_ISHQ_Fragment();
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
                // Refresh replaces this fragment with a new instance of itself, which builds a new
                // player and opens a new connection. The old player is released right after the
                // commit.
                fr = new Desi_Networks_Fragment();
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

        // The native ad is requested only from this initialization callback, so it is loaded once
        // per fragment instance. It is kept for the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        //===============initialize Player==============
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection is driven by the bandwidth meter. A single audio stream gives
        // it little to choose from, but the legacy factory API needs a selector.
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(factory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A progressive extractor source reads the live stream. The Handler and null listener mean
        // no source events are reported beyond the player's own callbacks.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://cors-proxy.example/http://usa6.fastcast4u.com:5029/live"), dataSourceFactory, extractorsFactory, new Handler(), null);
        player.prepare(mediaSource);
        // Playback starts right away but muted. Setting the volume to 0 makes the connection and
        // buffering start silently, and onTracksChanged turns the sound on once tracks arrive.
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        // The metadata manager opens its own request to the same address and reads stream titles
        // from it, separate from the player's connection.
        Uri uri = Uri.parse("https://cors-proxy.example/http://usa6.fastcast4u.com:5029/live");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a wide run of spaces between the copies, for the
                // scrolling label that setSelected(true) enables.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String uri, List<String> icyHeaders, List<String> icyType, List<String> icyGenre, List<String> icyUserAgent, List<String> icyUrl) {

            }
        };

        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // This only shows a message. The player has already been prepared, so with no network the
        // failure arrives later in onPlayerError, which retries.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call mutes the stream, and nothing unmutes it when the call ends,
                // so the user must tap play. isPaused is set so that a retry's onTracksChanged
                // keeps the stream muted.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(mAnimation);
                    }
                }
                // The superclass method is called for every state, ringing or not.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries is needed because isFavorite, addData and delete all run on the
        // UI thread, here and in the click handler below.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // isFavorite returning 1 is taken to mean the row exists. Any other value shows the empty
        // heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is rebuilt on every tap from the fixed id, image and name. Deleting uses
                // the same id, so removal targets this station's row.
                FavoriteList favoriteList = new FavoriteList();
                String Image = RADIO_IMAGE;
                String Name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(Image);
                favoriteList.setName(Name);
                // The database, not the icon, decides between add and remove, so the icon is
                // corrected on each tap even if it was out of step.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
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
     * True only when there is an active network that is connected or connecting, and it is
     * Ethernet or a VPN, or Wi-Fi or mobile data itself is connected or connecting. A null
     * ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = null;
        // A null ConnectivityManager leaves net null, which falls through to the final false.
        if (cm != null) {
            net = cm.getActiveNetworkInfo();
        }
        if (net != null && net.isConnectedOrConnecting()) {
            // Once the active network is connected or connecting, the Wi-Fi and mobile entries are
            // checked on their own. For example, if the active network is a Bluetooth tether and
            // neither Wi-Fi nor mobile is up, the type is not Ethernet or VPN, so the result is
            // false.
            NetworkInfo nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mInfo != null && mInfo.isConnectedOrConnecting()) || (nInfo != null && nInfo.isConnectedOrConnecting())
                    || net.getType() == ConnectivityManager.TYPE_ETHERNET || net.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Runs when the stream's tracks are first known, and again when tracks arrive after
     * onPlayerError re-prepares the source. It acts as the connected signal: it hides the spinner,
     * enables play and the equalizer button, and unmutes. It never unmutes while paused, so tracks
     * arriving while the user has paused leave the sound off.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list means the stream has no tracks yet. Returning early leaves the
        // spinner and the disabled play button as they are.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The waveform is sized from the screen metrics each time tracks arrive, including after a
        // retry.
        waveView.initialize(displaymetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(mAnimation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // The stream starts muted in onCreateView, so this is the line that makes the station
        // audible. Metadata polling starts along with the sound.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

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
        // The same source is prepared again first, so every error starts a new attempt. If it
        // succeeds, onTracksChanged restores the controls. If it fails, this method runs again
        // with no delay or count limit.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        // Play stays disabled during the retry, so the volume toggle cannot run until tracks come
        // back.
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(mAnimation);
        // With no network the spinner stays visible while retrying. With a network the station is
        // shown as offline and the spinner is hidden, though the retry still runs.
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
        // playWhenReady is set to true in onCreateView, so this branch is the usual one. The
        // waveform restarts only if the stream is audible, which keeps a paused station's wave
        // still.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // When playWhenReady is false, the source is prepared again instead. Whether playback
            // then starts depends on playWhenReady.
            player.prepare(mediaSource);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only if a navigation handler has not already done so.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancelling the timer stops a pending panel-restore task from touching views after the
        // fragment is gone.
        if (timer != null) {
            timer.cancel();
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // Unregistering with LISTEN_NONE detaches the call listener, so a later ringing call no
        // longer reaches the released player's views.
        if (phoneStateListener != null) {
            TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    //================= back press twice to show exit dialog ====================
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {
        // BackPressedTime starts at 0, so the first press always takes the else branch. For
        // example, a press at time t shows the toast, a press at t+2000 opens the dialog, and a
        // press at t+4000 shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Any pending panel-restore task is cancelled before the dialog opens.
            timer.cancel();
            final AlertDialog.Builder OurDialogBuilder = new AlertDialog.Builder(getActivity());
            final View myView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button posBtn = myView.findViewById(R.id.id_exit_pos_btm);
            final Button NegBtn = myView.findViewById(R.id.id_exit_neg_btm);
            final TextView ReviewBtn = myView.findViewById(R.id.bt_review);
            final TextView ExitTitle = myView.findViewById(R.id.id_exit_title);
            final TextView ExitMsg = myView.findViewById(R.id.id_exit_message);
            TemplateView template = myView.findViewById(R.id.my_template);
            // The bt_review view is relabelled Stop, and its click finishes the activity.
            ReviewBtn.setText("Stop");
            template.setVisibility(View.GONE);
            // The ad template is shown only when an ad has loaded. A failed or destroyed ad leaves
            // it hidden.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            ExitTitle.setText(R.string.app_name);
            ExitMsg.setText(R.string.Background_play_massage);
            OurDialogBuilder.setView(myView);

            final AlertDialog alertDialog = OurDialogBuilder.create();
            // Touching outside does not dismiss the dialog; only its buttons or the back key do.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The home screen is sent to the front instead of finishing the activity, so
                    // the stream keeps playing in the background. The player view is restored for
                    // when the user returns.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    // Every dialog button destroys the ad. No new one is requested after that, so
                    // later dialogs from this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            NegBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            ReviewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // This is the only exit path that ends the activity. Playback stops when
                    // onDestroy releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded after both branches, so each press restarts the 3000 ms window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    //========================= load Native ad =====================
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
                        // An ad that arrives after the activity is gone is destroyed at once and
                        // not kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces an older one, and the older ad is destroyed first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    //============= MORE RADIOS FUNCTION ==================
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        // The player view and the station buttons are hidden while the radio list is shown. The
        // controller strip is made visible so the user can tap back.
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
        // A new timer is created because a cancelled Timer cannot schedule again. The delay is 2 *
        // 60000 = 120000 ms, or two minutes.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread. It checks isVisible first and then
                // posts the view changes to the UI thread, since views must only be changed there.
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
        }, 2 * 60000);
    }

    //============= Favorites FUNCTION ==================
    private void Favorites() {
        // Same panel pattern as MoreRadios, except EqRelative is left as it is.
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
        // A fresh two-minute restore replaces any earlier pending one.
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

        }, 2 * 60000);
    }

    //============= Equalizer FUNCTION ==================
    private void EqualizerVisible() {
        // Shows the equalizer container and hides every other panel. The equalizer fragment itself
        // was already placed by the Eq_Btn handler.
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
                            // Unlike the other restore tasks, this one also hides the equalizer
                            // panel, but the equalizer fragment stays in its container.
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

        }, 2 * 60000);
    }

    /**
     * Restores the player view at once and cancels the pending timer, so a delayed restore cannot
     * run on top of a later panel. The equalizer fragment and isEqDailog are left unchanged.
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
