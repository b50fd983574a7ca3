/*
 * Plays one internet radio stream with ExoPlayer and drives the station screen around it: volume
 * arc, spinning icon, wave view, stream title, equalizer, favorite toggle and an exit dialog with
 * a native ad. The player is prepared and set to play in onCreateView but kept at volume 0;
 * onTracksChanged unmutes it and enables the controls once tracks arrive, unless isPaused is set,
 * and onPlayerError re-prepares the same media source and locks the controls again. Pausing only
 * mutes, so the stream keeps buffering. Panels (player layout, more radios, favorites, equalizer)
 * are switched by visibility, and MoreRadios, Favorites and EqualizerVisible each schedule the
 * shared timer to restore the player layout after two minutes, which ContolerView does at once.
 * The player, phone listener, metadata manager, database, timer and ad are all torn down in
 * onDestroy.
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

/**
 * Registered with its own player as the event listener, so the callbacks below run for this
 * fragment's stream; onBackPressed returns false on every path.
 */
public class Madhur_Awaz_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    RelativeLayout contoler;
    TextView Ready_to_Play;
    RelativeLayout PlayLayout;
    Button play;
    RelativeLayout progressbar;
    RelativeLayout refresh;
    ImageView icon;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Fragment fr;
    FragmentTransaction ft;
    FragmentManager fm;
    WaveView waveView;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always falls
     * outside the three-second window.
     */
    private long BackPressedTime;
    RelativeLayout Eq_Btn;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout EqRelative;
    Button eq_back_arrow;
    /**
     * Shared by all four panel methods, onBackPressed and onDestroy; only the newest timer is
     * kept, so a new panel replaces any pending restore.
     */
    Timer timer;
    RelativeLayout favorite_list_icn, radio_list_icon, fv_fvlsticn_rdolsticn;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container, false while the
     * blank fragment does; the Eq button flips it.
     */
    private Boolean isEqDailog = false;
    ProgressBar progressbar1;
    ImageView waveSwitch;
    /**
     * Starts false, so the first tap on the wave switch shows the wave view.
     */
    private Boolean iswave_switch = false;
    RelativeLayout fav_btn_layout;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Primary key of this station's row in the favorites table; isFavorite(id) returning 1 means
     * the row exists.
     */
    int id = 115;
    /**
     * Loaded into the icon at creation and stored with the favorite row.
     */
    String RADIO_IMAGE = "https://images.example/radio/madhur_awaz.png";
    /**
     * Used as the activity title, the resting text of Ready_to_Play and the name in the favorite
     * row.
     */
    String RADIO_NAME = "Madhur Awaz";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
        contoler = rootView.findViewById(R.id.controler);
        PlayLayout = rootView.findViewById(R.id.PlayLayout);
        play = rootView.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees real tracks; onPlayerError disables it again.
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

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc uses the music stream's own range, so arc progress maps one to one to volume
        // steps; with a maximum of 15 and a current volume of 7 the arc starts at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the volume without showing the system volume panel; moving the
                // arc to 10 sets the music stream to step 10.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into the Favorite_List container, then Favorites() shows
                // that panel and starts its two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // A blank fragment fills the equalizer slot at start, matching isEqDailog being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();

        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second tap: swap the blank fragment back in, which takes the equalizer off
                // screen, and tell the user how to reopen it.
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
                    // The equalizer is bound to the player's audio session, so it relies on the
                    // player built later in this method and not yet released.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts its two-minute restore timer.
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
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // These views belong to the activity, so every station fragment resets them to the player
        // state when its view is created.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = rootView.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only visibility changes; the wave view's started or paused state is left as it
                // was.
                if (iswave_switch) {

                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                } else {

                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);

                }
            }
        });

        // The stream keeps playing; a volume of 0 stands for the paused state
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Volume 0 means muted, whether from the initial setup, a pause tap or a ringing
                // call.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title updates arrive through the listener set below and overwrite
                    // Ready_to_Play while running.
                    AudiostreamMetadataManager.getInstance()
                            .start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Muting keeps the connection open, so resuming is instant; title polling
                    // stops until the next play tap.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);
                }
            }
        });

        // The forward and backward buttons belong to the activity; setting a listener here
        // replaces whatever listener they had before.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outgoing player is stopped and released before the next station builds its
                // own, so two streams do not overlap.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Bolly_bop_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward slides in from the right, backward (below) from the left.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Hits_of_bollywood_Fragment();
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
                // Reloads this station by putting a fresh instance in the container; commit only
                // schedules the transaction, so this player is released before the new instance
                // creates its own.
                fr = new Madhur_Awaz_Fragment();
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

        // The controler view shows while a panel covers the player; tapping it returns to the
        // player layout.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        // The native ad is requested only from this callback, once per view creation.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // Adaptive track selection uses the bandwidth meter's estimate when picking among tracks.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        TrackSelection.Factory trackSelectionFactory;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());
        player.addListener(this);
        // The second argument is the user agent string sent with each stream request.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // The null event listener means load events are not reported; failures still reach
        // onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://janus.shoutca.st:9117/stream"), dataSourceFactory, extractorsFactory, mainHandler, null);
        // Buffering starts now but silently; onTracksChanged raises the volume once tracks are
        // known.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        // The same stream address is given to the metadata manager, which fetches titles over its
        // own connection.
        Uri radio = Uri.parse("http://janus.shoutca.st:9117/stream");

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String streamType, List<String> mandatory, List<String> geted, List<String> server, List<String> icy, List<String> ice) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with spaces between, so the selected, scrolling text
                // view shows a continuous loop; a title "Song" becomes "Song", a gap, then "Song"
                // again.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };

        // Only configured here; polling starts from onTracksChanged or a play tap and stops on
        // pause, a ringing call or onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(radio)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only the message changes; the player was already prepared and will report the failure
        // through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes the player the same way the pause button does. No other
                // call state restores the volume, so the user has to tap play to resume.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0f);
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

        // Registered here and unregistered with LISTEN_NONE in onDestroy.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = rootView.findViewById(R.id.fav_btn);

        // Main-thread queries are allowed because isFavorite, addData and delete run here and in a
        // click handler on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();

        // The heart icon starts from the stored state of this station's id.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {

            fav_btn.setImageResource(R.drawable.favorite_ic);

        } else {

            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        }

        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is built from id, image and name on each tap and is used for either the
                // insert or the delete.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String radioname = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(radioname);

                // Toggles by reading the database, so the icon and the table stay in step even if
                // another screen changed the row.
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

        return rootView;

    }

    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting. A null ConnectivityManager also gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;

        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        // cm is non-null here, since activeNetwork can be set only when cm was.
        if (activeNetwork != null
                && activeNetwork.isConnectedOrConnecting()) {
            // connected to the internet
            NetworkInfo wifiNetwork = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // With an active, connected Wi-Fi network the Wi-Fi test is true; with an active VPN
            // the last test is true even when neither Wi-Fi nor mobile reports connected.
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()
                    || wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // An empty track array does not count as the stream being ready, so the loading state is
        // left as it is.
        if (trackGroupArray.length == 0) {
            return;
        }
        // Real tracks mean the stream is decodable: hide the spinner and enable play and the
        // equalizer.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);

        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the default display's metrics each time tracks arrive.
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
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(anim);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the stream that has been playing silently since preparation.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Starts title polling only once the stream is audible.
        AudiostreamMetadataManager.getInstance()
                .start();

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-prepares the same source at once, so each reported error starts another attempt;
        // controls stay locked until onTracksChanged sees tracks again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon replaces play or pause while the stream is down.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);

        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);
        // No network keeps the spinner visible and shows the internet message; with a network the
        // station is reported offline and the spinner is hidden.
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
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // playWhenReady is set true at creation and never set false in this class, so this branch
        // restarts the wave only when the stream is unmuted.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // A player not set to play is prepared again from the same media source.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release comes first so the stream stops even if a later step fails.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancels any pending panel restore so its task cannot run after the fragment is gone.
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is a shared instance, so it is stopped here rather than left
        // polling for a destroyed view.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // The ad is destroyed here as well as in the dialog buttons; destroy is called only while
        // mNativeAd is non-null.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the dialog; presses at 10000 and 12500 ms give 13000
        // > 12500, while a second press at 13500 only repeats the toast and More Radios panel.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Stops the two-minute restore the first press scheduled through MoreRadios.
            timer.cancel();
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button btn_pos = mView.findViewById(R.id.id_exit_pos_btm);
            Button btn_neg = mView.findViewById(R.id.id_exit_neg_btm);
            TextView textRate = mView.findViewById(R.id.bt_review);
            TextView title = mView.findViewById(R.id.id_exit_title);
            TextView Message = mView.findViewById(R.id.id_exit_message);
            TemplateView native_template = mView.findViewById(R.id.my_template);

            textRate.setText("Stop");

            // The ad slot stays hidden unless an ad is already loaded.
            native_template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                native_template.setStyles(styles);
                native_template.setVisibility(View.VISIBLE);
                native_template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            Message.setText(R.string.Background_play_massage);

            alert.setView(mView);
            final AlertDialog alertDialog = alert.create();
            // Outside taps do nothing, so the dialog ends only through one of its three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the app to the home screen while the stream keeps playing, then
                    // restores the player layout for when the user returns.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    // After any button the ad is destroyed and mNativeAd is null; since
                    // loadNativeAd runs only from the initialization callback, later dialogs from
                    // this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }

            });

            btn_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });


            textRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment too, and onDestroy then
                    // releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            // The first press opens the More Radios panel, which comes back to the player after
            // two minutes.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on every press, including the one that opened the dialog, so a third quick press
        // opens another dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Holds at most one loaded ad; a newer one replaces it and the older one is destroyed.
     */
    NativeAd mNativeAd;

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed at once instead of
                // being kept.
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

        // A failed load is ignored; mNativeAd stays null and the dialog hides its ad slot.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Covers the player with the More Radios panel and shows the controler view so a tap can
     * return.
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
        // A new Timer is created on each call, after the previous one is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the timer's own thread, so it checks isVisible and moves the view
        // changes to the UI thread; 1000 * 120 is 120000 ms, two minutes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
        }, 1000 * 120);
    }

    /**
     * Same pattern as MoreRadios with the favorites panel, except the equalizer panel's visibility
     * is left as it is.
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
        // After two minutes, if the fragment is still visible, the player layout returns and the
        // favorites panel is hidden.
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
        }, 1000 * 120);
    }

    /**
     * Shows the equalizer panel over the player with the same two-minute restore.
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
                            // The restore hides the panel but leaves isEqDailog true and the
                            // equalizer in its container, so the next Eq tap removes it.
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
        }, 1000 * 120);
    }

    /**
     * Restores the player layout at once and cancels any pending restore so it cannot fire later;
     * isEqDailog is left unchanged.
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
