/*
 * Plays one internet radio station inside a host activity: onCreateView builds an ExoPlayer for a
 * progressive stream and starts it muted, onTracksChanged unmutes it and enables the controls once
 * tracks arrive, and onPlayerError prepares the same media source again and shows a no-internet or
 * offline message. Play and pause only switch the player volume between 1 and 0, and the isPaused
 * flag is shared by the play button, the call-state listener and onTracksChanged so that a retried
 * stream stays muted. Stream titles from a shared metadata manager are shown in the title view, a
 * Room database toggles this station as a favorite, and a native ad is loaded for the exit dialog.
 * Helper methods swap which panels of this fragment and of the host activity are visible, and
 * three of them arm a two-minute Timer that brings the player panel back. onDestroy releases the
 * player, the call listener, the metadata manager, the database and the ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Calm_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Player.EventListener so the player's callbacks arrive here after
 * player.addListener(this), and IOnBackPressed so the host activity can hand back presses to
 * onBackPressed.
 */
public  class Desi_980_AM_Fragment extends Fragment  implements Player.EventListener, IOnBackPressed {


    /**
     * Created in onCreateView and set to null whenever it is released: forward, backward, refresh
     * or onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept as a field so that onPlayerError and onResume can call prepare again with the same
     * stream source.
     */
    private MediaSource mediaSource;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Button play, eq_back_arrow;
    RelativeLayout Eq_Btn, progressbar, refresh, EqRelative, radio_list_icon, favorite_list_icn, PlayLayout, contoler,fv_fvlsticn_rdolsticn,fav_btn_layout;
    TextView Ready_to_Play;
    ImageView icon, waveSwitch,fav_btn;
    /**
     * False while the blank fragment fills the EqualizerFragment container and true while the
     * equalizer does; each tap on the equalizer button flips it.
     */
    private Boolean isEqDailog = false;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Holds the one pending auto-restore task; each helper that schedules a task cancels the
     * previous one first, and ContolerView and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Starts false and is flipped by each tap on the wave switch, so the first tap makes the wave
     * view visible.
     */
    private Boolean iswave_switch = false;
    Equalizer_Fragment equalizerFragment;
    ProgressBar progressbar1;
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    FavoriteDatabase favoriteDatabase;
    /**
     * Key for this station's favorite row: the same value is set on the row that is added or
     * deleted and passed to each isFavorite lookup.
     */
    int id = 14;
    /**
     * Loaded into the station icon with Picasso and stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-ce0SU6KodAA/XZHh5WjmrtI/AAAAAAAAK5Q/b9GP1zpcwpkffe0E7cakjo4JHBOgk2VCACLcBGAsYHQ/s1600/s.png";
    /**
     * Used as the activity title, as the title text while nothing else is shown, and as the name
     * of the favorite row.
     */
    String RADIO_NAME = "Desi 980 AM";

    public Desi_980_AM_Fragment() {
        // Required empty public constructor
    }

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
        // The play button stays disabled until onTracksChanged sees tracks, so the play handler
        // only runs once the player exists and has a stream.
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
        // The arc range matches the device's music-stream maximum; if that maximum is 15 and the
        // current volume is 7, the arc starts at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation cycle = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(cycle);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each arc position is written directly as the music-stream volume; flags 0 means
                // no system volume panel and no sound on change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        //========FavoriteList

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the favorites list in the activity's Favorite_List container, then
                // Favorites() switches the visible panels and arms the restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // =====set fragment====///////
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the equalizer is showing, the blank fragment replaces it; the user stays on
                // the equalizer panel until the back arrow, the controller or the timer restores
                // the player view.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped "
                            + ", Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;

                    // A new equalizer is built on each open and bound to the player's audio
                    // session id, so its settings act on this stream; this needs player to be
                    // non-null.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Hides the player panel, shows the equalizer panel and arms the two-minute
                    // restore timer.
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
        // Each time the view is created, the activity title is set and the host activity's list
        // panels are hidden so the player panel shows.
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
                // Volume 0 is the paused state: the player keeps loading the stream because only
                // its volume changes, so resuming is instant.
                if (player.getVolume() == 0) {
                    player.setVolume((float) 1.0);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata is fetched only while audible; the pause branch and the ringing
                    // handler stop it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation cycle = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(cycle);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume((float) 0.0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation cycle = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(cycle);
                }
            }
        });

        // Before moving on, the current player is stopped and released so its stream ends before
        // the next station's fragment builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Calm_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        // Same as forward, but replaces this station with Radio_XL_Fragment and slides the other
        // way.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_XL_Fragment();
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

                // Refresh replaces this fragment with a new instance of itself, which builds a
                // fresh player; commit only schedules the transaction, so the old player below is
                // released before the new view is created.
                fr = new Desi_980_AM_Fragment();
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

        //================================================Ad loading
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
//------------------------playing audio------------------------------------------

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);

//--------Progressive source for the stream------------------------------------------
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A Handler on the thread running onCreateView receives the media source's events; the
        // event listener passed is null.
        Handler mainHandler = new Handler();

        mediaSource = new ExtractorMediaSource(Uri.parse("http://www.streamcontrol.net:12010/;"),
                dataSourceFactory, extractorsFactory, mainHandler, null);
        // Buffering starts at once with playWhenReady true, but at volume 0 nothing is heard until
        // onTracksChanged turns the volume up.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume((float) 0.0);

//-------------Meta data------------------------
        Uri uri = Uri.parse("http://www.streamcontrol.net:12010/;");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(final String uri, final String streamTitle) {
                // The stream title is written twice with a wide run of spaces between the two
                // copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String station, List<String> metaInt, List<String> icyNotice, List<String> icyName, List<String> icyGenre, List<String> contentType) {
            }
        };
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //----------------------NetworkConnection-------------------------------------------------------
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
// ----------------Call  stop------------------------------------
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume((float) 0.0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation cycle = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(cycle);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Registers for call-state changes; onDestroy unregisters the same listener with
            // LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

//=====================RoomDB Favorite                                           =========================================

        fav_btn=view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite checks and the add and delete run
        // synchronously on the UI thread; the database is closed in onDestroy.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();

        // The heart icon is set once from the stored state when the view is created; after that
        // the click handler keeps it in step.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row is built from this station's id, image and name on each tap and used for
                // either the insert or the delete.
                FavoriteList favoriteList=new FavoriteList();
                String radioimage=RADIO_IMAGE;
                String radioname=RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(radioimage);
                favoriteList.setName(radioname);

              // Not favorite, so the row is added and the icon filled; otherwise the same row is
              // deleted and the icon emptied. The icon changes before the database write.
              if (favoriteDatabase.favoriteDao().isFavorite(id)!=1){
                  fav_btn.setImageResource(R.drawable.favorite_ic);
                  favoriteDatabase.favoriteDao().addData(favoriteList);
                  Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
              }else {
                  fav_btn.setImageResource(R.drawable.favorite_border_ic);
                  favoriteDatabase.favoriteDao().delete(favoriteList);
                  Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();

              }
            }
        });
        return view;

    }

    ///////////////////////////////////////////// internet connection checking/////////////////////////////
    public boolean isConnected(Context context) {
        // Returns true only when there is an active network and either it is Ethernet or a VPN, or
        // the Wi-Fi or mobile network is connected or connecting. A missing ConnectivityManager
        // gives false.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetwork = null;
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Example: if the active network is a Bluetooth tether, Wi-Fi and mobile report not
            // connected and the type is neither Ethernet nor VPN, so the result is false.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) ||
                    (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;

        } else {
            return false;
        }
    }

    /**
     * This and the other empty callbacks are required by Player.EventListener and do nothing here.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A track change with no track groups is ignored, which leaves the spinner and the
        // disabled play button as they are.
        if (trackGroups.length == 0) {
            return;
        }
        // Used as the ready signal for the stream. It can fire again after the player is prepared
        // again in onPlayerError or onResume. Each time it has tracks it unmutes unless paused,
        // re-enables the controls and resets the title to the station name.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics each time tracks arrive.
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
        Animation cycle = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(cycle);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume((float) 1.0);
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

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A new attempt starts at once with the same source and no delay; if it fails again this
        // method runs again, and if it succeeds onTracksChanged restores the controls.
        player.prepare(mediaSource);
        // The spinner is shown here and then hidden again in the offline branch, so it stays only
        // when there is no internet.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation cycle = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(cycle);
        // The message tells a missing connection apart from a station that fails while the device
        // is online.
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
     * In the usual case playWhenReady is still true from onCreateView, so only the wave animation
     * restarts, and only when the volume isn't 0; a paused stream stays quiet.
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
            // When the player isn't set to play, the source is prepared again; playWhenReady
            // itself is left unchanged here.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        // The player is released first so the stream stops, then the wave animation, the restore
        // timer, the call listener, the metadata manager, the database and the ad are stopped or
        // freed.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancelling keeps a pending restore task from running after the fragment is gone.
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

    /////////////////---back press dialog---////////////////////
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {
        /////double backpresed  for exit
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press ran MoreRadios, which set timer, so this cancels its pending restore
            // while the dialog is open.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.exit_dialog_box, null);
            Button exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            Button exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = view.findViewById(R.id.bt_review);
            final TextView title = view.findViewById(R.id.id_exit_title);
            final TextView message = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);

            bt_review.setText("Stop");
            // The ad template is hidden unless an ad has loaded, in which case it is styled and
            // filled with that ad.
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
            final android.app.AlertDialog alertDialog = builder.create();
            // Only the dialog's buttons close it, not a touch outside.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the home screen as a new task, which leaves this activity and its
                    // player running in the background, puts the player panel back and frees the
                    // ad.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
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
            // The negative button only frees the ad and closes the dialog.
            exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // The button labelled Stop finishes the host activity after freeing the ad.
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
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded after either branch, so a third press within 3 s of the second
        // opens the dialog again.
        BackPressedTime = System.currentTimeMillis();
        // Always returns false; what the host does with that value is up to it.
        return false;
    }
    //////////////////////////////////AdMob native ad//////////////////////////////

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed at once; otherwise it
                // replaces and destroys any earlier ad, so only one is held.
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
        // A failed load is ignored, mNativeAd stays as it was, and the exit dialog hides the
        // template if it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    ///////////////////---select more radios layout---//////////////////
    private void MoreRadios() {
        // Shows the activity's station list and hides this fragment's player panel, its icon row
        // and the equalizer panel, leaving only the controller bar that leads back.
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
        // After 120000 ms, which is two minutes, the player panel comes back unless ContolerView
        // or onDestroy cancels the task first.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the check skips the restore when
                // the fragment isn't visible and the view changes are posted to the UI thread.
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

    ////////////////////////////////////Favorite_List Layout////////////////////////////////////////
    private void Favorites() {
        // Works like MoreRadios but for the favorites panel; it leaves the equalizer panel's
        // visibility unchanged, and so does its restore task.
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

    ///////////////////////Equalizer show layout ///////////////////////////////////////
    private void EqualizerVisible() {
        // Works like MoreRadios but shows the equalizer panel; its restore task also hides that
        // panel again.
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

    /////////////////////////////////===Controler View
    private void ContolerView() {
        // Puts the player panel back at once and hides the list and equalizer panels; it cancels
        // the restore timer, since there is nothing left to restore.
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
