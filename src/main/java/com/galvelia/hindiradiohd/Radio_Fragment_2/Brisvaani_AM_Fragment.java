/*
 * Plays one internet radio stream in a fragment and runs the player screen around it. onCreateView
 * wires the views and builds an ExoPlayer that starts preparing the stream muted. It also
 * configures the stream metadata reader, registers a call-state listener and reads this station's
 * favorite flag from a Room database. onTracksChanged then unmutes and shows the playing state,
 * and onPlayerError prepares the same source again and shows a failure message. Pause works by
 * setting the volume to 0 or 1 rather than stopping the player. The panel helpers swap which
 * activity and fragment views are visible and share one Timer that brings the player panel back
 * after two minutes, and onDestroy releases the player, timer, listener, metadata reader, database
 * and ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_2;

import android.annotation.SuppressLint;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Ambur_radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Brisvaani_AM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Created in onCreateView and set to null after every release (station switch, refresh,
     * onDestroy), so the null checks before stop and release skip an already released player.
     */
    private SimpleExoPlayer player;
    Button play,eq_back_arrow;
    RelativeLayout PlayLayout, EqRelative, fv_fvlsticn_rdolsticn, fav_btn_layout;
    RelativeLayout contoler,Eq_Btn;
    RelativeLayout progressbar,refresh,favorite_list_icn, radio_list_icon;
    ProgressBar progressbar1;
    /**
     * isEqDailog records whether the equalizer fragment, rather than the blank one, sits in the
     * EqualizerFragment container, and iswave_switch records whether the wave toggle has shown
     * waveView. Both start false, matching the blank equalizer slot set up in onCreateView.
     */
    private Boolean isEqDailog = false, iswave_switch = false;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same stream source.
     */
    private MediaSource mediaSource;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    Equalizer_Fragment equalizerFragment;
    WaveView waveView;
    ImageView waveSwitch, icon, fav_btn;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    TextView Ready_to_Play;
    /**
     * Holds the single pending restore task; each panel helper cancels the previous Timer before
     * scheduling a new one, so at most one restore is waiting at a time.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so for any real clock 0 +
     * 3000 is less than now and the first press always takes the toast branch.
     */
    private long BackPressedTime;
    /**
     * Latest loaded native ad. A newer ad replaces and destroys it, and it is destroyed and
     * cleared by any exit dialog button or by onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * Key of this station's row in the favorites database, used both for the isFavorite lookup and
     * as the id of the FavoriteList written or deleted.
     */
    int id = 63;

    FavoriteDatabase favoriteDatabase;

    /**
     * Loaded into the station icon by Picasso and stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-LhrgWyTxbDw/XZHhxcmk7MI/AAAAAAAAK3o/Oh7cU026uXkVkOLeQkSYUV9ZHqw6wSPggCLcBGAsYHQ/s1600/gt.png";
    /**
     * Used as the activity title, as the idle text under the controls and as the name in the
     * favorite row.
     */
    String RADIO_NAME = "Brisvaani AM";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn=v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=v.findViewById(R.id.favorite_list_icn);
        radio_list_icon=v.findViewById(R.id.radio_list_icon);
        contoler=v.findViewById(R.id.controler);
        PlayLayout=v.findViewById(R.id.PlayLayout);
        play=v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks, so a tap cannot reach the player
        // before the stream is ready.
        play.setEnabled(false);
        progressbar=v.findViewById(R.id.progress);
        Ready_to_Play=v.findViewById(R.id.Ready_to_Play);
        refresh=v.findViewById(R.id.refresh);
        icon=v.findViewById(R.id.icon);
        waveView=v.findViewById(R.id.wave);
        arcSeekBar=v.findViewById(R.id.arcseek);
        Eq_Btn=v.findViewById(R.id.eq_btn);
        EqRelative=v.findViewById(R.id.EqRelative);
        eq_back_arrow=v.findViewById(R.id.eq_back_arrow);
        progressbar1=v.findViewById(R.id.progress1);

        audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc covers the full music-stream range and starts at the current level; with a
        // maximum of 15 and a current level of 7, for example, it shows 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(audioManager.STREAM_MUSIC));


        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotate);


        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the music volume without showing the system volume panel.
                audioManager.setStreamVolume(audioManager.STREAM_MUSIC, i, 0);
            }
        });

        // For Favorites
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list fragment into the Favorite_List container, then
                // Favorites() makes that panel visible and schedules the return to the player.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();
            }
        });

        // For Stop EqualizerFragment
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        // Starts the equalizer slot with a blank fragment so the screen matches isEqDailog being
        // false.
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        // For Equalizer
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equalizer Dialog Box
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
            public void onClick(View view) {
                ContolerView();
            }
        });

        // More Radios
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Hides the activity's station-list and favorites containers and shows its player
        // placeholder, so the player panel is the visible one when the fragment opens.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch=v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles visibility; the wave animation itself is started and paused by the
                // play, error and call handlers.
                if(iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of 0 marks the paused or not-yet-started state. Unmuting restarts
                // metadata, the wave and the spinning icon, and muting stops metadata and blinks
                // the icon, while isPaused mirrors the volume for onTracksChanged.
                if(player.getVolume()==0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);

                    waveView.speechPaused();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotate);
                }
            }
        });

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current player is stopped and released before this fragment is replaced, so
                // the old stream stops at once. The later onDestroy then finds null and skips the
                // release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward opens Ambur_radio_Fragment with a right-to-left animation, and the
                // backward button opens Easy_96_FM_Fragment with the reverse animation.
                fr = new Ambur_radio_Fragment();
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
                fr = new Easy_96_FM_Fragment();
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
                // Refresh replaces this fragment with a fresh instance of the same class,
                // rebuilding player, views and listeners. The transaction commit runs later, so
                // the release below happens before this instance's onDestroy.
                fr = new Brisvaani_AM_Fragment();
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

        // The ad load waits for ads SDK initialization; loadNativeAd itself returns early if the
        // fragment has meanwhile left its activity.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        //For raido play
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        // The player is built with adaptive track selection and default load control, and this
        // fragment receives its events through the Player.EventListener methods below.
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getActivity().getApplicationContext()), new DefaultTrackSelector(factory), new DefaultLoadControl());
        player.addListener(this);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive extractor source for the stream URL; no event listener is passed, so load
        // errors arrive only through onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://ssl.aloncast.com:1513/;"), defaultDataSourceFactory, defaultExtractorsFactory, handler, null);
        player.prepare(mediaSource);
        // playWhenReady is true while the volume is 0, so the stream buffers and plays silently
        // until onTracksChanged unmutes it or a play tap does.
        player.setPlayWhenReady(true);
        player.setVolume(0);


        //meta data
        Uri streamUri=Uri.parse("https://ssl.aloncast.com:1513/;");
        com.vodyasov.amr.OnNewMetadataListener onNewMetadataListener=new com.vodyasov.amr.OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Shows the stream title twice, separated by a long run of spaces.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String streamUrl,
                                     List<String> icyName,
                                     List<String> icyGenre,
                                     List<String> icyHeaderBitRate,
                                     List<String> icyHeaderContentType,
                                     List<String> icyHeaderPub) {
            }
        };

        // The metadata manager is a shared instance: configured here, started only by
        // onTracksChanged or a play tap, and stopped on pause, on a ringing call and in onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(streamUri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // With no network at start, the failure text shows at once; the player is still prepared,
        // and a later onPlayerError repeats the message.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // for phone call Listener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                //Incoming call: Pause music
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);

                    waveView.speechPaused();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotate);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The listener registered here is removed with LISTEN_NONE in onDestroy.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn=v.findViewById(R.id.fav_btn);

        // allowMainThreadQueries lets isFavorite, addData and delete run synchronously on the UI
        // thread, both here and in the heart button handler.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // A result of 1 means this station's id is stored; any other value shows the empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1)
        {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else
        {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout=v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteList favoritelist = new FavoriteList();
                String radio_image = RADIO_IMAGE;
                String radio_name = RADIO_NAME;

                favoritelist.setId(id);
                favoritelist.setImage(radio_image);
                favoritelist.setName(radio_name);

                // The choice comes from a fresh database query, not from the icon, so the stored
                // state decides between add and remove. Removal passes a newly built FavoriteList
                // with this id, image and name.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoritelist);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoritelist);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    /**
     * True only when there is an active network and either it is Ethernet or a VPN, or Wi-Fi or
     * mobile is connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo activeNetwork = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi= connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile= connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active connected VPN while Wi-Fi and mobile are both down still
            // returns true through the type check, and an active connection of any other type with
            // Wi-Fi and mobile down returns false.
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        } else
            return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the "stream is ready" signal. The first track information means data is arriving, so
     * the spinner is hidden, controls enabled and audio unmuted unless paused. It can fire again
     * after an error retry, and a report with tracks runs the same setup again.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list leaves the loading state as it is.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The wave view is sized from the current display metrics each time tracks are reported.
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
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);
        play.setBackgroundResource(R.drawable.pause_ic);

        // Unmuting here is what first makes sound audible after creation or after a retry.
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

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Prepares the same source again at once, and playWhenReady is still true, so playback
        // resumes by itself when the stream comes back and onTracksChanged restores the controls.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate);

        // With no network the spinner stays visible under the internet failure text. With a
        // network, the station-offline text shows and the spinner is hidden.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);

            progressbar.setVisibility(View.INVISIBLE);
        }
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
        // When playWhenReady is set, the wave resumes only if the stream is unmuted, so a paused
        // stream stays visually paused; otherwise the source is prepared again.
        if(player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else
            player.prepare(mediaSource);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released first so no further listener callbacks reach the views torn down
        // below.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null){
            timer.cancel();
        }
        // Unregisters the call listener so a ringing call after this fragment is gone does not
        // reach its views.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
        // The database instance belongs to this fragment, so it is closed here.
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog: a press at 10000 followed by one at
        // 12000 gives 13000 > 12000. A slower second press shows the toast and station list again.
        // The method always returns false.
        if ((BackPressedTime + 3000 > System.currentTimeMillis())) {
            // Any earlier press either ran MoreRadios, which creates the timer, or reached this
            // branch, which only cancels it, so the timer is non-null whenever this branch runs.
            timer.cancel();
            android.app.AlertDialog.Builder mDialog = new android.app.AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint({"InflateParams", "LocalSuppress"})
            View mView = inflater.inflate(R.layout.exit_dialog_box, null);
            Button exit_pos_btm = mView.findViewById(R.id.id_exit_pos_btm);
            Button exit_neg_btm = mView.findViewById(R.id.id_exit_neg_btm);

            TextView bt_review = mView.findViewById(R.id.bt_review);
            TextView exit_dil_title = mView.findViewById(R.id.id_exit_title);
            TextView exit_dil_msg = mView.findViewById(R.id.id_exit_message);

            TemplateView mGoogleAd= mView.findViewById(R.id.my_template);

            bt_review.setText("Stop");
            // The ad area stays hidden unless an ad has loaded.
            mGoogleAd.setVisibility(View.GONE);
            if (mNativeAd!=null){
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                mGoogleAd.setStyles(styles);
                mGoogleAd.setVisibility(View.VISIBLE);
                mGoogleAd.setNativeAd(mNativeAd);
            }

            exit_dil_title.setText(R.string.app_name);
            exit_dil_msg.setText(R.string.Background_play_massage);

            mDialog.setView(mView);
            final android.app.AlertDialog alertDialog = mDialog.create();


            // Touches outside the dialog do not dismiss it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing in the background; ContolerView brings the player panel
                    // back for the return.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // loadNativeAd runs only from the SDK initialization callback in onCreateView,
                    // so once the ad is cleared here, later dialogs from this fragment show none.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, and its onDestroy releases
                    // the player and stops the stream.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    // Load Native Ads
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
                        // An ad that arrives after the activity is gone is destroyed instead of
                        // being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only one ad is held; the previous one is destroyed before it is
                        // replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    // Failures are ignored, so mNativeAd keeps its previous value
                                    // and the dialog shows no ad when that value is null.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //More Radios
    private void MoreRadios(){
        // Shows the activity's station list and hides the player panel, the favorites panel and
        // the equalizer panel.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        if (timer!= null){
            timer.cancel();
        }
        // After 120000 ms (two minutes) the player panel returns. Scheduling another panel, or
        // ContolerView, cancels this restore.
        timer=new Timer ();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's thread, so it checks that the fragment is still
                // visible and posts the view changes to the UI thread.
                if(isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The restore does not touch waveView, so the wave stays hidden after
                            // the panel returns.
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

    // Favorites
    private void Favorites(){
        // Works like MoreRadios but shows the favorites container and leaves EqRelative as it is.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if (timer!= null){
            timer.cancel();
        }
        timer=new Timer ();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible()) {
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
        },120000);
    }

    /**
     * Shows the equalizer panel in place of the player panel, with the same two-minute restore as
     * the other panels, which here also hides EqRelative. isEqDailog is not changed, so the
     * equalizer fragment stays in its container until Eq_Btn is tapped again.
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

        if (timer!= null){
            timer.cancel();
        }
        timer=new Timer ();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible()) {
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
     * Brings the player panel back at once and cancels any pending restore, since there is nothing
     * left to restore. It leaves isEqDailog and the equalizer fragment as they are, so the next
     * Eq_Btn tap removes the equalizer.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        if (timer!= null){
            timer.cancel();
        }
    }
}
