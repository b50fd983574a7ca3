/*
 * Plays one internet radio stream through ExoPlayer and runs the player screen around it.
 * onCreateView wires the controls, registers a call-state listener and a stream-title listener,
 * and starts the stream muted. onTracksChanged then enables the controls and unmutes unless
 * paused, while onPlayerError re-prepares the same source and shows a no-internet or
 * station-offline message. Pausing is done by muting: the play button, the call listener and
 * onTracksChanged all read or write the player volume and the isPaused flag. MoreRadios,
 * Favorites, EqualizerVisible and ContolerView swap which activity and fragment views are visible,
 * and share one Timer that restores the player layout after 120000 ms; onDestroy releases the
 * player, listener, metadata polling, database and any held native ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Josh_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Aaj_Tak_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own Player.EventListener, added to the player in onCreateView, and handles
 * back presses for the activity through IOnBackPressed, where onBackPressed returns false on every
 * path.
 */
public class Radio_Teental_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    ProgressBar progressbar1;
    ImageView icon;
    Button play, eq_back_arrow;
    RelativeLayout progressbar, Eq_Btn,EqRelative;
    RelativeLayout fav_btn_layout, refresh, favorite_list_icn,PlayLayout;
    RelativeLayout contoler, radio_list_icon , fv_fvlsticn_rdolsticn;
    TextView Ready_to_Play;
    ImageView fav_btn;
    FragmentManager fm;
    FragmentTransaction ft;
    WaveView waveView;
    ImageView waveSwitch;
    /**
     * iswave_switch is the wave view state last chosen by the wave switch. isEqDailog is true
     * while the Equalizer_Fragment, not the blank fragment, is in the EqualizerFragment container;
     * only the Eq_Btn listener changes it.
     */
    private Boolean iswave_switch = false , isEqDailog = false ;
    /**
     * Set by MoreRadios, Favorites and EqualizerVisible, each of which cancels the previous Timer
     * and creates a new one. ContolerView, onDestroy and the exit dialog cancel the one held here.
     */
    Timer timer;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance with LISTEN_NONE.
     */
    PhoneStateListener callStateListener;
    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * taps and by onDestroy; the call listener checks for null before muting.
     */
    private SimpleExoPlayer player;
    /**
     * Held so onPlayerError and onResume can prepare the player again with the same source.
     */
    private MediaSource mediaSource;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Fragment fr;
    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station in the favorites table: the star icon, the add and the delete all pass
     * this value to the DAO.
     */
    int id = 5;
    /**
     * Loaded into the station icon by Picasso and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-IWIMNI2E51Y/XG0jfvhF3kI/AAAAAAAAJ2Y/vXKnyGGzhegWu-_sRT69jGxY32VuE8o-gCLcBGAs/s1600/dy.png";
    String RADIO_NAME = "Radio Teental";
    /**
     * Time in milliseconds of the previous back press; it starts at 0, so the first press always
     * falls outside the 3000 ms window.
     */
    private long BackPressedTime;
    /**
     * Holds at most one loaded native ad. loadNativeAd destroys an older ad before storing a new
     * one, and every exit dialog button and onDestroy destroy it and reset it to null.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;


    /**
     * Runs on every inflation and builds a new player and a new database handle each time, so
     * state from an earlier view of this fragment is not reused. The listeners set up here read
     * fields when they fire, not when they are created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);

        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports tracks, and onPlayerError disables it
        // again while the stream is retried.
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
        // The bar's range equals the music stream's volume steps and it starts at the current
        // volume, so its progress is a volume index; with a maximum of 15 and a volume of 7, the
        // bar shows 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts a new favorites list into the Favorite_List container; Favorites then makes
                // that container visible and hides the player layout.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework FragmentManager's back stack, which is separate from the
                // support manager that runs the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // Starts with a blank fragment in the equalizer container, which matches isEqDailog
        // starting as false.
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Second tap: the blank fragment replaces the equalizer, so the equalizer fragment
                // is discarded and a new one is built on the next tap.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    isEqDailog = true;
                    // The equalizer is bound to this player's audio session id, so its effects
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

                    // Shows the equalizer panel and starts the two-minute timer that returns to
                    // the player layout.
                    EqualizerVisible();
                }

            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the player layout and cancels any pending return timer.
                ContolerView();
            }
        });



        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the station list and starts its return timer.
                MoreRadios();
            }
        });

        // Each new instance begins in the player view: the station list and favorites containers
        // are hidden and the player placeholder is shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this listener reads the flag; the panel methods set the wave view to GONE
                // without changing it.
                if (iswave_switch) {
                    iswave_switch = false;

                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;

                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Play/pause works by muting, so the stream keeps running in the background
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of exactly 0 counts as paused; the only other value this class sets is
                // 1, from this tap or from onTracksChanged.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title polling runs only while the stream is audible and is stopped again on
                    // pause.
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
                    // The blinking icon marks the paused state, as it does in the call listener
                    // and in onTracksChanged.
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
            }
        });
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the next station's fragment replaces this one, so
                // the old stream stops at once.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Josh_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Enter and exit animations slide the new station in from the right.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same release as the forward tap, so only one stream plays at a time.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Aaj_Tak_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Animations slide the previous station in from the left.
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new instance of this fragment replaces the current one and builds a fresh
                // player. commit only schedules the transaction, so the release below runs before
                // the new instance's onCreateView.
                fr = new Radio_Teental_Fragment();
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
                // A tap on the controller strip returns to the player layout.
                ContolerView();
            }
        });
        // Initialization finishes asynchronously, so the ad may be requested after the fragment
        // has been detached; loadNativeAd checks for that.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // Player built from the default renderers, an adaptive track selector fed by a bandwidth
        // meter, and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        // The second argument is the user agent string sent with the HTTP requests for the stream.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Progressive stream read with the default extractors; the Handler belongs to the thread
        // running onCreateView, and no event listener is attached.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://s1.voscast.com:9484/;stream.mp3"), dataSourceFactory, extractorsFactory, new Handler(), null);
        // Buffering starts right away but silently, because volume is 0 until onTracksChanged
        // raises it to 1.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


        // The metadata manager reads stream titles from the same address on its own, separate from
        // the player.
        Uri station = Uri.parse("http://s1.voscast.com:9484/;stream.mp3");
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new title overwrites the station name in the label; the title appears twice
                // with a long run of spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String uri, List<String> genres, List<String> name, List<String> description, List<String> bitRate, List<String> publicField) {
            }
        };
        // Only configures the shared manager; polling starts when onTracksChanged or a play tap
        // calls start.
        AudiostreamMetadataManager.getInstance().setUri(station).setOnNewMetadataListener(listener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // This only changes the label; the player is still prepared, and onPlayerError runs the
        // same check if loading fails.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // Mute the stream when a call comes in
        callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call mutes. When the call ends nothing unmutes, because isPaused
                // stays true until play is tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // When no telephony service is available, no call listener is registered and calls do not
        // mute the stream.
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete are all called
        // directly from UI code; the handle is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 counts as favorited; any other value shows the empty star.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The entry is built from this station's id, image and name for both adding and
                // removing.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The current state is read from the database on each tap rather than from the
                // icon, so the icon follows whatever the table holds.
                int favoriteState = favoriteDatabase.favoriteDao().isFavorite(id);

                if (favoriteState != 1) {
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
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or a Wi-Fi or mobile network is too.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo;
        // Without a ConnectivityManager, netInfo stays null and the method returns false.
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        } else {
            netInfo = null;
        }
        // netInfo is non-null only when cm is non-null, so the cm calls below always have a
        // manager. An active Ethernet network returns true through its type even when Wi-Fi and
        // mobile report nothing.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    /**
     * Loading changes are not used; progress is shown by onPlayerError and hidden by
     * onTracksChanged.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Player state changes are not used; readiness is taken from onTracksChanged.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Used as the signal that the stream is ready. It enables the controls, sizes the wave view to
     * the screen, unmutes unless paused and starts metadata. It may run again, for example after
     * onPlayerError re-prepares the source.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list carries no stream, so the loading state stays as it is.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is set up again from the display size each time tracks arrive, including
        // after each recovery.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);

        play.setBackgroundResource(R.drawable.pause_ic);
        // 1 is the player's full volume; the device volume set by the arc seek bar still applies
        // on top of it.
        player.setVolume(1);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Title polling starts only on the unpaused path, matching the play tap.
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is re-prepared at once, so the player keeps retrying. When it recovers,
        // onTracksChanged restores the playing state unless paused.
        player.prepare(mediaSource);

        // The spinner is shown first; with a working connection it is hidden again below, so only
        // the no-internet case keeps it visible.
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button hold until onTracksChanged restores them.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            // A working connection but a failed stream is reported as the station being offline.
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

    /**
     * While playWhenReady is still true, only the wave animation is restarted, and only if the
     * stream is audible. Within this class playWhenReady is only ever set to true, so the prepare
     * branch runs only if the player cleared it.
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
     * Releases everything onCreateView acquired: the player, the call listener, title polling, the
     * database handle and the held ad. The pending panel timer is cancelled too.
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
        if (telephonyManager != null && callStateListener != null) {
            // LISTEN_NONE with the same instance unregisters the call listener, so a later ringing
            // call no longer reaches a released player.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The manager is shared through getInstance, so this stops title polling for whatever
        // station it was last pointed at.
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

        // A second press within 3000 ms opens the exit dialog. With a press at 10000 ms, a press
        // at 12500 gives 10000 + 3000 > 12500, so the dialog opens; a press at 14000 instead shows
        // the toast and the station list again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button yes_exit = mView.findViewById(R.id.id_exit_pos_btm);
            Button no_exit = mView.findViewById(R.id.id_exit_neg_btm);
            TextView rateback = mView.findViewById(R.id.bt_review);
            TextView id_exit_title = mView.findViewById(R.id.id_exit_title);
            TextView id_exit_message = mView.findViewById(R.id.id_exit_message);
            TemplateView template = mView.findViewById(R.id.my_template);

            // The review text view is relabelled "Stop", and its tap finishes the activity.
            rateback.setText("Stop");
            // The ad template stays hidden unless an ad has already loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                // Show the ad.
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            // Outside touches do not close the dialog; its buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            yes_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the home screen without stopping the player, so the stream
                    // keeps playing in the background, and resets this screen to the player
                    // layout.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            no_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            rateback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment as well, and onDestroy then
                    // releases the player.
                    getActivity().finish();
                    dialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on both paths, so the window always counts from the latest press; a third press
        // within 3 s of the second also opens the dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from the string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Drop the ad if the activity is already destroyed
                if (getActivity() == null || getActivity().isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // The previous ad is destroyed before being replaced, so only one ad is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = unifiedNativeAd;

            }
        }).withAdListener(new AdListener() {
            // Load failures are ignored, so mNativeAd keeps its previous value and the dialog
            // shows an ad only if one loaded earlier.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());

    }
    /**
     * Shows the station list container, hides the player layouts and the wave view, and shows the
     * controller strip that leads back. Like Favorites and EqualizerVisible, it replaces the
     * shared timer so only the latest panel's return is pending.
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

        // Return to the player view after two minutes
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own background thread, so the view changes are
                // posted to the UI thread. If the fragment is no longer visible when the task
                // fires, nothing changes.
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
     * Shows the favorites container and hides the player layout the same way as MoreRadios, but
     * leaves the equalizer panel as it is.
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
        // After 120000 ms the player layout comes back, provided the fragment is still visible.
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
         * Shows the equalizer panel in place of the player layout. The timeout hides the panel but
         * leaves the Equalizer_Fragment in its container and isEqDailog true.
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
            // When it fires, this task also hides EqRelative, which the other two panel timers
            // leave alone.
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
     * Restores the player layout and cancels the shared timer so that no pending return runs
     * later; the next panel method creates a new Timer. It does not touch isEqDailog: after the
     * equalizer has been opened and closed through here, the next Eq_Btn tap removes the equalizer
     * fragment and shows the toast rather than reopening the panel.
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
