/*
 * Plays one internet radio station and drives its screen. onCreateView builds an ExoPlayer that
 * starts preparing the stream muted, and the player's callbacks move the UI: onTracksChanged
 * enables the controls and unmutes, and onPlayerError prepares the source again and blocks the
 * controls. Pause and play are volume 0 and volume 1 on a stream that keeps loading, and the play
 * button shares this with the ringing-call listener through isPaused. Four visibility helpers swap
 * the play panel with the station list, favorites list or equalizer panel; three of them arm a
 * two-minute Timer that brings the play panel back. A Room database holds the favorite flag, and a
 * native ad loaded after ads SDK start appears in the exit dialog that a quick second back press
 * opens.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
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
 * Implementing Player.EventListener lets onCreateView register this fragment on its own player, so
 * the overridden callbacks below receive playback events. IOnBackPressed lets the host activity
 * hand back presses to onBackPressed.
 */
public class Hits_of_bollywood_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Time in milliseconds of the last back press. It starts at 0, so 0 + 3000 is far below the
     * current clock and the first press always takes the toast branch.
     */
    private long BackPressedTime;
    Button play, eq_back_arrow;
    ImageView icon, waveSwitch, fav_btn;
    RelativeLayout favorite_list_icn, radio_list_icon, fv_fvlsticn_rdolsticn, fav_btn_layout,
            contoler, PlayLayout, progressbar, refresh, Eq_Btn, EqRelative;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    /**
     * iswave_switch tracks whether the wave view is shown, and isEqDailog tracks whether the
     * equalizer container holds an Equalizer_Fragment rather than a blank one. Both start false.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    AudioManager audioManager;
    WaveView waveView;
    ProgressBar progressbar1;
    /**
     * Set to null after stop and release in the station-change handlers, the refresh handler and
     * onDestroy. The call listener checks for null before muting it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the same source again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    TextView Ready_to_Play;
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station's favorites row. The check at creation and the toggle in the favorite
     * button both query with it.
     */
    int id = 114;
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-3qyvJ8D_YRM/XpSrAhvkbRI/AAAAAAAALR8/AznNfBRMPP0kKc-ogwJ8gQ9Wz9_QLMj9gCLcBGAsYHQ/s1600/dtt.png";
    String RADIO_NAME = "Hits of bollywood";
    ArcSeekBar arcSeekBar;
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * The one pending auto-return timer. Each panel helper cancels the one held here before
     * storing a new one, and ContolerView and onBackPressed cancel it.
     */
    Timer timer;
    Equalizer_Fragment equalizerFragment;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Disabled until onTracksChanged reports tracks. Before that the stream is not ready, and
        // a tap would only toggle the mute.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar =view.findViewById(R.id.arcseek);
        Eq_Btn =view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc's range equals the music stream's volume steps, so an arc position is a volume
        // index. For example, with a maximum of 15 the arc runs 0 to 15 and starts at the current
        // index.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotate);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });



        // Puts a Favorite_List_Fragment into the host's favorites container, then calls Favorites
        // to show that container and hide the play panel for two minutes.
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

        // Starts the equalizer container with a blank fragment, which matches isEqDailog starting
        // false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();

        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the equalizer container. When it is showing, it is swapped back for a
                // blank fragment and a toast says how to reopen it. Otherwise a new
                // Equalizer_Fragment is built and its panel shown.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment frag = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, frag);

                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;

                    // The equalizer is bound to the player's audio session id, so its effects act
                    // on this station's output only.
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
            }});


        // Returns to the play panel without resetting isEqDailog, so the equalizer fragment stays
        // installed and the next Eq tap takes the removing branch.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();

            }
        });
        // Sets the activity title and resets the host's panels so the play panel shows when the
        // station loads.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        // Only shows or hides the wave. Whether it animates is set by speechStarted and
        // speechPaused in the play and error paths.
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

                // Volume 0 means paused. Neither branch touches playWhenReady, so the stream keeps
                // loading while muted and sound returns at once on unmute.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;

                    // Selecting the text view lets the title scroll when the layout uses marquee
                    // ellipsizing.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);


                    // Stream-title polling runs only while audible: the unmute branch starts the
                    // shared metadata manager and the mute branch stops it.
                    AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
                    audiostreamMetadataManager.start();

                    waveView.speechStarted();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);


                } else {


                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(zoom);
                }
            }
        });

        // Moving to the next station first stops and releases this player, so two streams never
        // play at once. The replacement fragment then builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Madhur_Awaz_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // The enter and exit animations run right to left here, and the backward handler
                // uses the opposite pair.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }});

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Madhur_Sangeet_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }});


        // Refresh swaps in a fresh instance of this class, which rebuilds the player, the media
        // source and every listener. The old player is released in the same click.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Hits_of_bollywood_Fragment();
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
            }});

        // Tapping the controller strip returns to the play panel at once instead of waiting for
        // the timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });

        // The native ad is requested only after the ads SDK reports initialization, and only here,
        // so each instance loads at most one ad.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });




        // Adaptive track selection reads the bandwidth meter, and the default load control sets
        // buffering. Adding this fragment as listener routes player events to the callbacks below.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());
        player.addListener(this);

        // Sent as the User-Agent by the HTTP data source that fetches the stream.
        String userAgent = "ExoplayerDemo";

        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), userAgent);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The source gets a handler on the thread that builds it and no event listener, so source
        // events reach this class only through the player callbacks.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://stream.zeno.fm/8ty8szwpwfeuv.m3u8"), defaultDataSourceFactory, extractorsFactory,
                handler, null);
        // Preparing with playWhenReady true makes playback start as soon as enough is buffered.
        // The muting on the next lines keeps that start silent.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Starts muted; onTracksChanged unmutes once the stream is ready
        player.setVolume(0);





        // The same stream address goes to the metadata manager, which reads stream titles apart
        // from ExoPlayer.
        Uri uri = Uri.parse("http://stream.zeno.fm/8ty8szwpwfeuv.m3u8");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(@NonNull String s, @NonNull List<String> list, @NonNull List<String> list1, @NonNull List<String> list2, @NonNull List<String> list3, @NonNull List<String> list4) {

            }

            @Override
            public void onNewStreamTitle(@NonNull String uri, @NonNull String streamTitle) {
                // The title is written twice with a long run of spaces between, so a scrolling
                // line shows it again after a gap.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }
        };


        // Only configured here. Polling starts in onTracksChanged or on a play tap.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the no-internet message at once. The player is still prepared, and a failed load
        // reaches onPlayerError, which writes its own message.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);


        }



        // A ringing call mutes the stream exactly as a pause tap does. Other call states are
        // ignored, so sound comes back only when the user taps play.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(zoom);
                    }
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);

        // Main-thread queries are allowed, so isFavorite, addData and delete below run
        // synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // A result of 1 shows the filled heart, and any other result shows the outline.
        Integer IS_check_obj = favoriteDatabase.favoriteDao().isFavorite(id);
        if (IS_check_obj == 1) fav_btn.setImageResource(R.drawable.favorite_ic);
        else fav_btn.setImageResource(R.drawable.favorite_border_ic);

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);


        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The entity carries this station's id, image address and name, and both the add
                // and the delete receive it.
                FavoriteList favoriteList = new FavoriteList();

                String radio_img = RADIO_IMAGE;
                String radio_name = RADIO_NAME;

                    favoriteList.setId(id);
                    favoriteList.setImage(radio_img);
                    favoriteList.setName(radio_name);

                // The state is read again from the database at tap time rather than from the icon,
                // so the toggle follows the stored row. For example, the first tap on a station
                // that is not saved adds the row and fills the heart.
                Integer IS_check_obj = favoriteDatabase.favoriteDao().isFavorite(id);
                if (IS_check_obj != 1) {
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
     * Ethernet or a VPN, or Wi-Fi or mobile data reports the same.
     */
    public boolean isConnected(Context context) {
        // With no ConnectivityManager, activeNetwork stays null and the method returns false.
        // Example: an active VPN returns true whatever the Wi-Fi and mobile states are.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if(cm!=null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) return true;
            else return false;
        } else
            return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list, as after a stop or before a new attempt loads, leaves the controls
        // as they are.
        if (trackGroups.length == 0) {
            return;
        }
        // Tracks mean the stream is ready. The spinner is hidden, play and the equalizer button
        // become usable, and the wave is sized from the display metrics.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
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
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        // First audible moment for a stream that started muted or was retried after an error.
        player.setVolume(1);


        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);

        waveView.speechStarted();

        // Title polling starts only once sound is on, matching the play button's unmute branch.
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
        audiostreamMetadataManager.start();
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
     * The message depends on isConnected: Internet_Failure when offline, Station_Offline
     * otherwise. Only the second case hides the spinner, so with no connection it keeps showing
     * while the retry runs.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same media source is prepared again straight away. The play button, equalizer button
        // and wave stay blocked until onTracksChanged reports tracks for the new attempt.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(zoom);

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
     * If playWhenReady is set, the wave restarts only when unmuted, so a paused station stays
     * still. Otherwise the saved source is prepared again.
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
     * Releases everything this fragment started: the player, the pending timer, the call listener
     * (unregistered with LISTEN_NONE), the shared metadata manager, the database and the loaded
     * ad.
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
     * A second press within 3000 ms of the last one opens the exit dialog. Example: presses at t
     * and t+2000 open it, while a press at t+4000 shows the toast again. BackPressedTime is
     * updated after either branch, and the method always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button positivebutton = view.findViewById(R.id.id_exit_pos_btm);
            Button negativebutton = view.findViewById(R.id.id_exit_neg_btm);
            TextView rv = view.findViewById(R.id.bt_review);
            TextView titleview = view.findViewById(R.id.id_exit_title);
            TextView massageview = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);

            rv.setText("Stop");

            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if(mNativeAd!=null)
            {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            titleview.setText(R.string.app_name);
            massageview.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Only the three buttons close the dialog, so each one can release the ad first.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            positivebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The positive button sends the user to the home screen. The activity is not
                    // finished, so the stream keeps playing in the background.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    // Each button destroys the ad and clears the field, so later dialogs show no
                    // ad, since no code here loads another one.
                    if(mNativeAd!=null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            negativebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mNativeAd!=null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });

            rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mNativeAd!=null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    // The "Stop" button finishes the host activity, which brings this fragment's
                    // onDestroy teardown with it.
                    getActivity().finish();

                    alertDialog.cancel();


                }
            });


        } else {
            // First press: a toast explains the second press, and the station list is shown for
            // two minutes.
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
        // The ad unit id comes from resources. The ad listener ignores failures, so mNativeAd
        // stays null and the exit dialog hides its template.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once.
                        // Otherwise it replaces and destroys any earlier one, so only one ad is
                        // held.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                        } else {
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;
                        }
                    }
                });
        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                            }

                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the host's station list in place of the play panel, the wave and the favorites
     * container, and reveals the controller strip that leads back.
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
        // Each call cancels the previous Timer and creates a new one, and ContolerView cancels
        // whatever timer the field holds.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // 120000 ms is two minutes. The task runs on the Timer's own thread, so it checks
        // isVisible and then posts its view changes to the UI thread.
        timer.schedule(new TimerTask() {
            public void run() {
                // If the fragment is no longer visible when the two minutes pass, nothing is
                // restored.
                if (isVisible()) {

                    getActivity().runOnUiThread(new Runnable() {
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
     * Same pattern as MoreRadios, with the favorites container as the visible panel and the same
     * two-minute restore.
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
        timer.schedule(new TimerTask() {
            public void run() {

                if (isVisible()) {

                    getActivity().runOnUiThread(new Runnable() {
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
     * Shows the equalizer panel instead of the play panel. The timed restore also hides EqRelative
     * but leaves isEqDailog and the installed equalizer fragment unchanged.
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
            public void run() {
                if (isVisible()) {

                    getActivity().runOnUiThread(new Runnable() {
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
     * Restores the play panel at once and cancels any pending restore without starting a new one.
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
