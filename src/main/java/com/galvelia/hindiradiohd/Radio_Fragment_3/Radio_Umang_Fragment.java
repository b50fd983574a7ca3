/*
 * Plays a single internet radio stream inside a fragment and drives the screen around it.
 * onCreateView builds an ExoPlayer, prepares the stream with playWhenReady true and volume 0, and
 * onTracksChanged later acts as the ready signal that unmutes it. From then on the play button
 * mutes and unmutes rather than pausing, and it starts and stops the stream-title metadata reader
 * in step. Side panels (station list, favorites, equalizer) hide the play layout, and one shared
 * Timer brings the play layout back after two minutes unless ContolerView does it first. A Room
 * database records whether this station is a favorite, and two back presses within three seconds
 * open an exit dialog.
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
 * Receives the player's own callbacks because it registers itself with addListener, and is asked
 * by the hosting activity about back presses through IOnBackPressed.
 */
public class Radio_Umang_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    WaveView waveView;
    Button play, eq_back_arrow;
    private SimpleExoPlayer player;
    RelativeLayout PlayLayout, progressbar, Eq_Btn, EqRelative, fv_fvlsticn_rdolsticn, fav_btn_layout, refresh, contoler, favorite_list_icn, radio_list_icon;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * Image address loaded into the icon by Picasso and also stored in the favorites record, so
     * the favorites list shows the same picture.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-89vVm5nBSZA/XZHhxCL_LmI/AAAAAAAAK3k/9a_wcaMYYyAOZg_m_6HbddaxazFJqgUZgCLcBGAsYHQ/s1600/gj.png";
    /**
     * Used as the activity title, as the text shown whenever playback starts or is reset, and as
     * the name saved in the favorites record.
     */
    String RADIO_NAME = "Radio Umang";
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView icon, fav_btn, waveSwitch;
    /**
     * isEqDailog says whether the equalizer fragment, rather than the blank one, currently fills
     * the EqualizerFragment container; iswave_switch only tracks the waveform toggle and starts
     * false whatever the layout shows.
     */
    private Boolean isEqDailog = false, iswave_switch = false;
    Equalizer_Fragment equalizerFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    TextView Ready_to_Play;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the player again with the same
     * source instead of rebuilding it.
     */
    private MediaSource mediaSource;
    ProgressBar progressbar1;
    Fragment fr;
    /**
     * Time in milliseconds of the last back press; it starts at 0, so the first press can never
     * fall inside the three-second window.
     */
    private long BackPressedTime;
    /**
     * One timer shared by MoreRadios, Favorites and EqualizerVisible; each cancels it before
     * scheduling a new one, so only the latest auto-return is pending.
     */
    Timer timer;
    /**
     * Key of this station's row in the favorites table; both the startup icon check and the toggle
     * use it.
     */
    int id = 81;
    /**
     * The one loaded native ad; it is destroyed when a newer ad replaces it, when any exit dialog
     * button is used, and in onDestroy.
     */
    NativeAd mNativeAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);

        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged confirms the stream has tracks, so the play button
        // cannot act before the player has anything to play.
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
        // The arc range equals the music stream's maximum index, so progress maps one to one onto
        // the volume; with a maximum of 15, dragging to 7 sets index 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        //Progress Listener of awesome Arc_Seek_Bar
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {

                // Flags of 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list fragment in its container, then Favorites() makes that
                // container visible and hides the player.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();


            }
        });


        // Starts the equalizer container with the blank fragment, which matches isEqDailog
        // starting false.
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the container: if the equalizer is shown it is swapped back to the blank
                // fragment; otherwise a new equalizer is built.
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
                    // The equalizer is tied to the player's audio session id, so it acts on this
                    // player's output; the button is only made visible once onTracksChanged has
                    // run.
                    equalizerFragment =
                            Equalizer_Fragment.newBuilder()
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


        // The activity title and the shared activity panels are reset here because another station
        // fragment may have left the list or favorites panel open.
        getActivity().setTitle(RADIO_NAME);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the waveform's visibility flips; whether it animates is decided separately
                // by speechStarted and speechPaused.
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

                // A volume of 0 is the paused state: the player keeps receiving the stream in the
                // background and the button only mutes or unmutes it.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);

                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata updates are started again on every unmute; muting stops them.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // Pausing stops the metadata reader as well, so the title text is not updated
                    // while muted.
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


        // The forward and backward buttons belong to the activity; the player is released before
        // the swap so this stream stops at once instead of when the fragment is destroyed.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Sada_Bahar_Music_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Same release-then-replace sequence as the forward button, sliding the other way with the
        // reverse animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }


                fr = new Radio_RC_Caprice_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });


        // Refreshing replaces this fragment with a new instance of itself that builds its own
        // player; this instance releases its player and nulls it, so onDestroy skips a second
        // release.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Radio_Umang_Fragment();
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

        // Tapping the control area returns straight to the player view and cancels any pending
        // auto-return.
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


        // Builds the player with adaptive track selection fed by a bandwidth meter and the default
        // load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bw = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory adaptiveFactory = new AdaptiveTrackSelection.Factory(bw);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(adaptiveFactory), new DefaultLoadControl());
        // Registering this fragment routes onTracksChanged, onPlayerError and the other callbacks
        // below to it.
        player.addListener(this);


        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();


        // The stream is read as a progressive HTTP source through the default extractors; no media
        // source event listener is passed.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://streaming.radio.co/s3aaa20a5e/listen"), dataSourceFactory, extractorsFactory, mainHandler, null);
        // Loading starts at once with playWhenReady true, but volume 0 keeps it silent until
        // onTracksChanged unmutes it, or leaves it muted if the user has paused.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);
        // The same stream address is given separately to the metadata reader below.
        Uri uri = Uri.parse("http://streaming.radio.co/s3aaa20a5e/listen");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Each new stream title replaces the text, written twice with a long run of spaces
                // between the copies; play taps and onTracksChanged later put the station name
                // back.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }


            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
        };


        // The metadata manager is a shared instance configured here but started only when playback
        // is unmuted.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Shows the no-internet message right away, before any player error can occur.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // A ringing call mutes exactly as a pause tap does; nothing unmutes when the call
                // ends, so the user must tap play again.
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

        // The listener is unregistered with LISTEN_NONE in onDestroy.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = v.findViewById(R.id.fav_btn);

        // allowMainThreadQueries lets the DAO calls below run directly on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();


        // The DAO reports 1 for a stored station; any other value shows the empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a record with the same id, image and name in both branches, so delete is
                // handed the same key that addData stored.
                FavoriteList data = new FavoriteList();
                String imageURL = RADIO_IMAGE;
                String name = RADIO_NAME;

                data.setId(id);
                data.setImage(imageURL);
                data.setName(name);

                // The database, not the icon, decides the branch, so the icon is resynchronised
                // with the stored state on every tap.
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

    /**
     * True only when there is an active network that is connected or connecting, and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is connected or connecting too. A null
     * ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {


        NetworkInfo info = null;
        ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        if (info != null && info.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


            // Because && binds tighter than ||, this reads as mobile connected or Wi-Fi connected
            // or Ethernet or VPN; an Ethernet network with Wi-Fi and mobile both down still
            // returns true through the type check.
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() || wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN;


        } else {
            return false;
        }
    }

    /**
     * Acts as the ready signal: it hides the spinner, enables play and the equalizer button, and
     * unmutes. It runs on every track change with tracks, and each run sets the volume back to 1
     * unless the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array leaves the screen as it is, so only a call that actually carries
        // tracks counts as the stream being ready.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The waveform is initialised with the current display metrics each time tracks arrive.
        DisplayMetrics mm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mm);
        waveView.initialize(mm);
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
        // This is the unmute step; before the first track change the volume set in onCreateView is
        // still 0.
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
    public void onPlayerError(ExoPlaybackException error) {
        // Re-prepares the same source straight away; since playWhenReady is still true, a later
        // onTracksChanged re-enables the controls once the stream answers.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The play button is shown blocked and disabled while the retry runs, and the equalizer
        // button is hidden so it cannot be used without a working session.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // Without a connection the spinner stays visible with the internet message; with one, the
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
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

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
        // If the player was already set to play, the waveform resumes only when not muted;
        // otherwise the player is prepared again with the stored source.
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
        // Teardown releases the player, cancels the auto-return timer, stops call monitoring and
        // the metadata reader, closes the database and destroys any held ad.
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


    @Override
    public boolean onBackPressed() {


        // A press within 3000 ms of the previous one opens the exit dialog: a press at 10000
        // followed by one at 11500 passes because 13000 is greater than 11500.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the auto-return scheduled by an earlier press, so the player view is not
            // restored behind the dialog.
            timer.cancel();


            AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button pos, neg;
            TextView rating, title, messge;
            pos = view.findViewById(R.id.id_exit_pos_btm);
            neg = view.findViewById(R.id.id_exit_neg_btm);
            rating = view.findViewById(R.id.bt_review);
            title = view.findViewById(R.id.id_exit_title);
            messge = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);

            rating.setText("Stop");

            // The ad template stays hidden unless an ad has already loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            messge.setText(R.string.Background_play_massage);

            dialogbuilder.setView(view);
            final AlertDialog alertDialog = dialogbuilder.create();

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Sends the user to the home screen without stopping the player, so audio
                    // keeps playing in the background, and restores the player view for when they
                    // come back.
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

            // Dismisses the dialog and frees the shown ad, leaving playback as it was.
            neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();


                }
            });

            // The button labelled Stop finishes the activity after freeing the ad.
            rating.setOnClickListener(new View.OnClickListener() {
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
            // A single press shows the station list and a hint; the press time recorded just below
            // starts the three-second window.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();

        // Always false, whichever branch ran.
        return false;
    }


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

                        // An ad delivered after the activity is gone is destroyed at once, since
                        // nothing will show it.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // The older ad is destroyed before being replaced so only one is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        // Assign native ad object to our NativeAd instance.
                        mNativeAd = nativeAd;

                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();

        // A failed load does nothing, so mNativeAd stays as it was and the dialog shows no ad when
        // it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Shows the station list panel in place of the player and the favorites and equalizer areas.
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
        // After 120000 ms (two minutes) the player view comes back, but only if the fragment is
        // still visible; the timer thread cannot touch views, so the change is posted to the UI
        // thread.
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
        }, 120000);
    }

    /**
     * Same pattern as MoreRadios, but with the favorites panel showing instead of the station
     * list.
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
        // Restores the player view after two minutes while the fragment is visible, hiding both
        // side panels.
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
     * Shows the equalizer area in place of the player, with the same two-minute auto-return as the
     * other panels.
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
                            // Auto-return hides the equalizer area but leaves isEqDailog true, so
                            // the next equalizer tap swaps in the blank fragment instead of a new
                            // equalizer.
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
     * Restores the player view at once and cancels any pending auto-return; isEqDailog is left
     * unchanged.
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
