/*
 * Plays one internet radio stream on a single fragment screen and drives its controls, volume arc,
 * title ticker, favorites toggle, equalizer panel and exit dialog. onCreateView wires the
 * listeners, builds an ExoPlayer that starts preparing the stream while muted, and hands the same
 * stream URL to the shared metadata reader. The player's onTracksChanged callback then enables
 * play and unmutes, and onPlayerError prepares the same source again and shows an offline or
 * no-internet message. Pause and resume switch the player's volume between 0 and 1 while the
 * stream keeps loading, and the isPaused flag keeps that choice across retries and calls. The
 * list, favorites and equalizer panels hide the player view and share one Timer that restores it
 * after two minutes, and onDestroy releases the player, the call listener, the database and the
 * ad.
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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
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
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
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
 * Acts as its own player event listener, which is added in onCreateView, so onTracksChanged and
 * onPlayerError arrive here.
 */
public class Vahon_fm_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {
    /**
     * Created in onCreateView and set to null whenever it is released (station switch, refresh,
     * onDestroy); the phone listener and onDestroy check for null before using it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can pass the same source back to prepare for
     * another attempt.
     */
    private MediaSource mediaSource;
    RelativeLayout fav_btn_layout,PlayLayout,contoler,fv_fvlsticn_rdolsticn,refresh;
    /**
     * Holds the one pending task that restores the player view; each panel method cancels the
     * previous Timer before it schedules a new one, and ContolerView and onDestroy cancel it.
     */
    Timer timer;
    TextView Ready_to_Play;
    ImageView waveSwitch,icon;
    ArcSeekBar arcSeekBar;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout progressbar,Eq_Btn,EqRelative,radio_list_icon,favorite_list_icn;
    Fragment fr;
    FragmentTransaction ft;
    /**
     * isEqDailog records whether the equalizer fragment is in the EqualizerFragment container, so
     * the equalizer button alternates between showing it and swapping in a blank fragment;
     * iswave_switch does the same for the wave view's visibility.
     */
    private Boolean isEqDailog=false,iswave_switch=false;
    FragmentManager fm;
    ProgressBar progressbar1;
    WaveView waveView;
    Button play;
    ImageView fav_btn;
    /**
     * Time in milliseconds of the last back press; because it starts at 0, the first press always
     * takes the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    /**
     * Key of this station's row in the favorites database, used both for the initial heart icon
     * and for the add and remove toggle.
     */
    int id=129;
    /**
     * The image is loaded into the spinning icon and stored in the favorites row, and the name is
     * used for the activity title, the ticker and the favorites row.
     */
    String RADIO_IMAGE = "https://images.example/s1600/fd.png";
    String RADIO_NAME = "Vahon fm";
    AudioManager audioManager;
    /**
     * Holds at most one loaded native ad; code that replaces or clears it destroys the old one
     * first.
     */
    NativeAd mNativeAd;
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept in a field so onDestroy can unregister this same instance from the TelephonyManager.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports that the stream has tracks, because
        // before then there is nothing to mute or unmute.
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
        // The arc's range matches the device's music-stream volume steps and it starts at the
        // current volume, so one arc step equals one system step. For example, with a maximum of
        // 15 and a current volume of 7, the arc opens at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Rotating spinner shown while the stream loads; onTracksChanged hides the progress layout
        // once tracks arrive.
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Writes the arc position straight to the music stream; flag 0 changes the volume
                // without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads the favorites list into the Favorite_List container, then calls Favorites
                // to switch the activity layout to it, which also starts the two-minute return
                // timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });

        // The equalizer container starts with a blank fragment, which matches isEqDailog being
        // false, so the first equalizer tap takes the show branch.
        Radio_BlankFragment radio_blankFragment=new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hide branch swaps in a blank fragment and leaves the visible panels as they
                // are. The show branch builds a new Equalizer_Fragment bound to the player's audio
                // session id and then opens the equalizer panel.
                if(isEqDailog){
                    isEqDailog=false;
                    Radio_BlankFragment radio_blankFragment=new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }
                else {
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
        // The back arrow in the equalizer panel returns to the player view and cancels the pending
        // restore timer.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });
        // The activity-level containers are reset to the player view each time this fragment
        // builds its view, so arriving from another station does not leave a list panel open.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and switches the wave view between visible and
                // invisible; INVISIBLE keeps its layout space, unlike the GONE used by the panel
                // methods.
                if (iswave_switch){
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
            public void onClick(View view) {
                // Volume 0 is the paused state. The player keeps streaming while muted, so
                // resuming only sets the volume back to 1 and does not prepare the stream again.
                // The metadata reader, the wave animation and the icon animation are started or
                // stopped to match.
                if(player.getVolume() == 0){
                    player.setVolume(1);
                    isPaused = false;
                    // Selecting the label lets it scroll when it is set up as a marquee, so the
                    // station name and later stream titles move across it.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                }else {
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
        // The forward and backward buttons belong to the activity, not to this view, so each visit
        // registers their click listeners again. The player is stopped and released before the
        // replacement, so the old stream stops before the next station's fragment starts its own.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Sitara_FM_Fragment();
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
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Pehchaan_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        // Refresh replaces this fragment with a new instance of itself, whose onCreateView builds
        // a new player and connects again. The current player is released right after the commit
        // is scheduled, so its audio stops at once.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Vahon_fm_Fragment();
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
        // Tapping the controller strip returns at once from any panel to the player view.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });
        // Ad loading waits for the ads SDK initialization callback, and this is the only place
        // loadNativeAd is called, so one ad is requested each time the view is created.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // The renderers, the adaptive track selector and the default load control make up the
        // player, and addListener routes its events to this fragment. An ExtractorMediaSource
        // reads the progressive stream over HTTP with the given user agent.
        RenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTractSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTractSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        String userAgent = "ExoplayerDemo";
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                userAgent);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.11:8058/;stream.mp3"), dataSourceFactory,
                extractorsFactory, mainHandler, null);
        // prepare starts connecting with playWhenReady set to true but at volume 0, so no audio is
        // heard until onTracksChanged unmutes it; the stream is already playing by the time the
        // pause icon first appears.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        // Audio Metadata
        Uri uri = Uri.parse("http://203.0.113.11:8058/;stream.mp3");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a wide gap of spaces, so a scrolling label shows
                // the title, a blank stretch, and then the title again.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }
        };
        AudiostreamMetadataManager
                .getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

         // Internet connection check
        if (!isConnected(getActivity())) {
            // Only the message is set here and the player is still prepared; if the connection
            // attempt fails, onPlayerError shows the same message again.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        //Mute playback on incoming call
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call mutes, and nothing unmutes when the call ends, so the user
                // taps play to resume. The player is null after a station switch, while the
                // listener stays registered, which is why the null check is needed.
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
        // Registered once each time the view is created and unregistered in onDestroy with
        // LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
//          FavoriteRadio
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls run synchronously
        // on the UI thread; onDestroy closes the database.
        favoriteDatabase=Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // isFavorite returns 1 when this station's id is stored; any other value shows the empty
        // heart.
        int fav = favoriteDatabase.favoriteDao().isFavorite(id);
        if (fav ==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is built from id, image and name before the lookup, so the same object
                // serves both the insert and the delete. Each tap reads the stored state again, so
                // the toggle follows the database even if the state changed after the icon was
                // set.
                FavoriteList favoriteList=new FavoriteList();
               String RADIO_IMG = RADIO_IMAGE;
               String RADIO_NM = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(RADIO_IMG);
                favoriteList.setName(RADIO_NM);
                int fav = favoriteDatabase.favoriteDao().isFavorite(id);
                if (fav!=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }
                else{
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Returns true only when an active network exists and either it is Ethernet or a VPN, or the
     * Wi-Fi or mobile network reports connected or connecting.
     */
    public boolean isConnected(Context context) {
        boolean connected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        // If there is no ConnectivityManager, activeNetwork stays null and the method returns
        // false.
        if (manager != null) {
            activeNetwork = manager.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                connected = true;
            }
        }
        return connected;
    }

    //Listen Exaplayer Event
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Runs whenever the selected tracks change, which first happens once the stream has been
     * opened and parsed. This is where the play button becomes usable. Every call with tracks
     * unmutes, shows the pause icon and starts the metadata reader, unless the user had paused
     * before.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // With no track groups there is nothing to play yet, so the loading UI stays as it is.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics only once tracks exist, and it is
        // initialized again on every later track change.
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
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    /**
     * The remaining player callbacks are empty; playback state on this screen is tracked only
     * through onTracksChanged and onPlayerError.
     */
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
        // Preparing the same source again right away makes every error start a new attempt, and
        // the next successful load lands in onTracksChanged, which turns play back on. For
        // example, a dropped connection mid-stream gives one error and one new prepare, followed
        // by either another error or tracks. Meanwhile play is disabled and shows the blocked
        // icon.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // The message separates having no network from a reachable network where the stream itself
        // fails. Only the offline branch hides the spinner, so the spinner keeps turning while
        // there is no connection.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }else{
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
        // If playWhenReady is still true on return, the wave animation restarts only when the
        // player is not muted; otherwise the source is prepared again so the stream reconnects.
        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else{
            player.prepare(mediaSource);
        }
    }
    @Override
    public void onDestroy() {
        // Releases what this fragment started: the player, the restore timer, the call-state
        // registration, the metadata reader, the favorites database and the ad. The player is
        // checked for null because a station switch may already have released it.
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
    public boolean onBackPressed(){
        // A press less than 3000 ms after the previous one opens the exit dialog. For example, a
        // first press at 10000 ms stores that time; a second press at 12000 ms gives 13000 > 12000
        // and opens the dialog, while one at 14000 ms takes the toast branch again.
        if(BackPressedTime + 3000 > System.currentTimeMillis()){
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View addPopup = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button negbtm = addPopup.findViewById(R.id.id_exit_pos_btm);
            Button posbtm = addPopup.findViewById(R.id.id_exit_neg_btm);
            TextView rateus = addPopup.findViewById(R.id.bt_review);
            TextView title = addPopup.findViewById(R.id.id_exit_title);
            TextView message = addPopup.findViewById(R.id.id_exit_message);
            final TemplateView template = addPopup.findViewById(R.id.my_template);
            rateus.setText("Stop");
            // The ad template stays hidden unless an ad has loaded, in which case it is styled and
            // filled with mNativeAd.
            template.setVisibility(View.GONE);

            if (mNativeAd != null){
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(addPopup);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // negbtm sends the user to the home screen without stopping the player, so the stream
            // keeps playing in the background, and it resets this screen to the player view.
            negbtm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // posbtm only closes the dialog. The ad is destroyed here as well, and since nothing
            // loads another one, later dialogs show no ad.
            posbtm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // The button labelled Stop finishes the activity, which destroys this fragment, and
            // onDestroy then releases the player.
            rateus.setOnClickListener(new View.OnClickListener() {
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
            // A first press, or a slow second one, opens the more-radios panel with a hint; the
            // time is stored below in both branches.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources, and the loaded ad is kept in mNativeAd for
        // the exit dialog.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed at once instead of
                // being stored.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // A newer ad replaces the older one, which is destroyed so only one is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        // Load failures are ignored; mNativeAd stays null and the exit dialog hides its template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);

    }
    /**
     * Shows the activity's more-radios panel in place of the player view and schedules a restore
     * after 120000 ms, which is two minutes.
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
        // Cancelling first keeps only one restore pending, so opening two panels in a row restarts
        // the two-minute wait.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the view changes are posted to the
                // UI thread. They are applied only if the fragment is still visible when the two
                // minutes end.
                if (Vahon_fm_Fragment.this.isVisible()) {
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
     * Follows the same pattern as MoreRadios for the favorites panel; its restore task hides both
     * list panels and shows the player view again.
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
                if (Vahon_fm_Fragment.this.isVisible()) {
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
     * Like the other panel methods but opens the equalizer panel; of the three restore tasks, only
     * this one also hides EqRelative.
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
                if (Vahon_fm_Fragment.this.isVisible()) {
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
     * Returns to the player view at once: hides every panel, including the equalizer panel, and
     * cancels any pending restore, since the view is already restored.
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
