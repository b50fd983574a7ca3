/*
 * Plays one fixed internet radio stream in a fragment, with ExoPlayer for audio and a separate
 * metadata manager for the current song title. onCreateView builds the player, prepares it with
 * play-when-ready on and volume 0, and leaves the play button disabled. onTracksChanged then
 * enables the controls and unmutes. After that, pause and play only switch the volume between 0
 * and 1, so the stream is never stopped. onPlayerError prepares the same media source again and
 * blocks the controls until tracks arrive. The equalizer, more-radios and favorites panels each
 * replace the player layout and share one Timer that brings the player view back after two
 * minutes.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Big_FM_Hindi_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {

    /**
     * Views looked up in onCreateView. contoler is the bar shown while a panel covers PlayLayout,
     * and tapping it restores the player view.
     */
    RelativeLayout refresh, fv_fvlsticn_rdolsticn, radio_list_icon,PlayLayout,contoler;
    TextView Ready_to_Play;
    Button play;
    RelativeLayout progressbar;
    ImageView icon;
    ImageView waveSwitch;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * Time in milliseconds of the last back press. A second press less than 3000 ms later opens
     * the exit dialog instead of the radio list.
     */
    private long BackPressedTime;
    RelativeLayout EqRelative, Eq_Btn;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    /**
     * One timer shared by the panel methods. Each method cancels the current timer before making a
     * new one, so only the most recent two-minute return can fire.
     */
    Timer timer;
    /**
     * Kept as a field so onDestroy can unregister it with LISTEN_NONE.
     */
    PhoneStateListener phoneListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ProgressBar progressbar1;
    RelativeLayout favorite_list_icn, fav_btn_layout;
    ImageView fav_btn;
    /**
     * fr, fm and ft are reassigned by every handler just before its transaction, so no transaction
     * is reused across handlers.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Opened in onCreateView with main-thread queries allowed, which lets the favorite checks run
     * synchronously in click handlers; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    //-----Native Add ----
    NativeAd mNativeAd;

    /**
     * Built in onCreateView and set to null after release on navigation, refresh or destroy; the
     * phone listener checks for null before muting.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same source.
     */
    private MediaSource mediaSource;
    /**
     * iswave_switch tracks whether the wave view is shown; isEqDailog is true while an equalizer
     * fragment, not the blank one, sits in the EqualizerFragment container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    //----Favorite
    int id = 1;
    /**
     * Loaded into icon by Picasso and saved as the image of the favorite record.
     */
    String  RADIO_IMAGE = "https://1.bp.blogspot.com/-1y5T2LWwubU/YAfAvGbV-8I/AAAAAAAAL5g/YS26qmZWmCwL-oBso2PZwddten82j_hMQCLcBGAsYHQ/s260/sr.png";
    /**
     * Used as the activity title, as the label text while playing, and as the name stored with the
     * favorite record.
     */
    String  RADIO_NAME = "Big FM Hindi";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports at least one track group, so the volume
        // toggle can't run before the stream has started.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        //---------Arc Seek bar
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc covers the full music-stream range, so a progress value is a volume index; for
        // example, with a maximum of 15 and a current volume of 7, the arc starts at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        //==  Animation Of Progressbar
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        // === Here iCON URL
        Picasso.get().load(RADIO_IMAGE).into(icon);


        //----Arc Seek Bar
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            // Sets the system music volume with flags 0, so no system volume UI appears. This is
            // separate from the player's own 0/1 volume, which acts as pause.
            @Override
            public void invoke(int progress) {
                // Here progress is volume value
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }
        });

        // Favorite Section

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to Favorite Fragment
                fr = new Favorite_List_Fragment();
                // Puts the favorites list into its container, then Favorites() shows that panel
                // and starts the two-minute return.
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();

                ft.replace(R.id.Favorite_List, fr);
                // This pop goes to the platform fragment manager, not to the support manager that
                // commits the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        //--Equalizer Section
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        // An empty fragment fills the equalizer slot at start, so no equalizer exists until the
        // button is tapped.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the slot. A tap while the equalizer is shown swaps the blank
                // fragment back in; otherwise a new equalizer is built.
                if (isEqDailog) {

                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;

                    // Bound to the player's audio session id so its effects apply to this stream.
                    // Eq_Btn is only made visible once tracks exist, so the player is prepared by
                    // then.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute return to the player
                    // view.
                    EqualizerVisible();
                }

            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player view at once and cancels any pending timed return; the
                // equalizer fragment stays in its container.
                ContolerView();
            }
        });
        // Show More Radios
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });
        // Tacbar Title
        getActivity().setTitle(RADIO_NAME);
        // Hides the activity's radio list and favorites containers and shows the player
        // placeholder, so every new station fragment opens on the player view.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        // Toggle the wave form view on and off

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only changes visibility; the wave's started or paused animation state is driven
                // by the play, pause and error paths.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Play and pause by switching the volume between 0 and 1
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume 0 is the paused state. playWhenReady stays true, so the player keeps
                // playing silently and unmuting gives the live audio of that moment, not the point
                // where it was paused.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The title fetcher runs only while audible and is stopped again on pause.
                    AudiostreamMetadataManager.getInstance().start();
                    //----WaveView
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

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }

            }
        });

        // Next Radio

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is released before switching, so this station's audio stops; the next
                // fragment builds its own player in onCreateView.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_city_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);

                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        // Back Radio
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Mirchi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);

                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        //Re-Boot Player
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh instance of this same fragment replaces this one, which builds a new
                // player and media source from scratch.
                fr = new Big_FM_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();

                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                // The old player is released after the replace has been committed.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        // Tapping the bar shown over any panel brings back the player view.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        //------ Native Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Runs when the ads SDK reports initialization; loadNativeAd checks the activity
                // first because this can happen after the fragment has gone.
                loadNativeAd();
            }
        });

        //---- End Native---
        //---Tracks----

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        AdaptiveTrackSelection.Factory trackSelectionFactory;
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        // The listener is this fragment, so onTracksChanged and onPlayerError below drive the UI.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);

        //---SetUri----
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The progressive extractor source reads the live stream over HTTP with the default
        // extractors; the handler is created on the main thread and no source event listener is
        // given.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://funasia.streamguys1.com/live4"), dataSourceFactory, extractorsFactory, handler, null);
        // Prepared and started but muted: sound comes only from onTracksChanged, and only if the
        // user has not paused by then.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        // The same stream address is given to the metadata manager, which reads song titles on its
        // own connection, apart from the player.
        Uri uri = Uri.parse("https://funasia.streamguys1.com/live4");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is repeated after a run of spaces, so a scrolling label shows it twice
                // with a gap between.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }

        };

        //-- Audio Meta Data  ----
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        //Internet Check
        if (!isConnected(getActivity())) {
            // Only the label changes here; the player stays prepared and a failed load goes
            // through onPlayerError.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        //Phone Call , Stop Player
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only a ringing call mutes, with the same steps as a pause tap. Nothing here
                // unmutes when the call ends, so the user taps play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {

                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(a);

                    }

                }
                // The null check on player skips the mute once the player has been released.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Registered for call-state changes only; onDestroy removes this registration.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Room Dta base // favourit DB

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the favorite check below run on the UI thread while the view
        // is being created.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means a record with this station's id exists; the filled or outlined heart
        // is chosen from it.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The record is built from this station's fixed id, image and name; the same id is
                // used both to check and to delete.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The store is read again on each tap instead of keeping a flag, so the icon and
                // the toast follow what is actually saved.
                if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
    // Internet Connected Or Not
    public boolean isConnected(Context context) {
        // Example: with an active Wi-Fi network, the first test gives false, and the Wi-Fi lookup
        // then sets it to true. With an active VPN, it is true even if Wi-Fi and mobile are both
        // down. With no active network, or no manager, it is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo, mobileInfo;
        boolean connected = false;

        if (connectivityManager != null) {
            wifiInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            wifiInfo = null;
        }
        // An active network alone is not enough. It must be Ethernet or a VPN, or the Wi-Fi or
        // mobile network must also be connected or connecting.
        if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
            // Ethernet or VPN counts as connected even when neither Wi-Fi nor mobile is up.
            connected = wifiInfo.getType() == ConnectivityManager.TYPE_ETHERNET || wifiInfo.getType() == ConnectivityManager.TYPE_VPN;
            // wifiInfo is reused for the Wi-Fi network itself, which can differ from the active
            // network read above.
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                connected = true;
            }
        } else {
            connected = false;
        }
        return connected;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * The first track report means the stream has started decoding. This is where the UI leaves
     * the loading state and audio is unmuted. It runs again on every later track change that has
     * tracks and unmutes each time, unless the user paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track report is ignored, so the UI stays as it was, for example blocked after
        // an error until a retry yields tracks.
        if (trackGroups.length == 0) {
            return;
        }
        // Leaves the loading state: the spinner is hidden and play and the equalizer button become
        // usable.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        //-----Display
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The wave view is sized from the current display metrics each time tracks arrive.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //--------Wave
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
        // The only automatic unmute; everywhere else, volume 1 comes from a play tap.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        //-----WaveView
        waveView.speechStarted();
        // The title fetcher is started together with the sound, as in the play handler.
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
     * This retries by preparing the same media source again. The UI is blocked until the next
     * onTracksChanged with tracks re-enables play. The message separates "no network" from
     * "network up but station failing".
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Prepares again at once with the same source, so each failure starts a new attempt and
        // the next successful track report unblocks the UI.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // Which message is shown depends on isConnected at the time of the error.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // In the offline branch the spinner is hidden; with no network it stays visible while
            // the retry runs.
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
        // playWhenReady is set true in onCreateView and never cleared in the code shown, so the
        // prepare branch runs only if something else cleared it.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                // The wave restarts only when audible, so a paused station keeps its wave paused
                // on return.
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown releases the player, stops the title fetcher, closes the database, cancels the
        // timer, unregisters the call listener and destroys the held ad.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneListener != null) {
            // LISTEN_NONE removes the listener registered in onCreateView.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public boolean onBackPressed() {

        // Example: a press at 10000 ms stores 10000; a press at 12000 ms gives 13000 > 12000 and
        // opens the dialog; a press at 14000 ms does not, and shows the toast and the radio list
        // instead. BackPressedTime starts at 0, so the first press takes the else branch.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.exit_dialog_box, null);
            Button btm_yes = view.findViewById(R.id.id_exit_pos_btm);
            Button btm_no = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);

            // The third dialog button is relabelled Stop and finishes the activity.
            bt_review.setText("Stop");

            // The ad slot stays hidden unless an ad has loaded and has not yet been destroyed by
            // an earlier dialog.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Only the three buttons close the dialog; a tap outside it does nothing.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            btm_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes to the home screen without finishing the activity, so this fragment is
                    // not destroyed and its player is not released.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    // Puts the player view back, so the app reopens on the player and not on a
                    // panel.
                    ContolerView();
                    // Every dialog button destroys the shown ad, so the next dialog shows an ad
                    // only if a new one has loaded since.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            btm_no.setOnClickListener(new View.OnClickListener() {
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
                    // Finishing the activity leads to onDestroy, which releases the player and
                    // stops the sound.
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });

        } else {
            // A single back press opens the radio list panel and its two-minute return.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on both branches, so only the time since the previous press matters.
        BackPressedTime = System.currentTimeMillis();
        // Always returns false; what the caller does with it is decided elsewhere.
        return false;
    }

    //Native Ads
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

                        // An ad that arrives after the activity is gone is destroyed at once;
                        // otherwise it replaces the held ad, and the old one is destroyed so only
                        // one is kept.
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
        // Load failures are ignored; mNativeAd stays as it was, null or a previously loaded ad.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //-------- Native Ads Ends -----

    // Other Radio Menu

    private void MoreRadios() {
        // Shows the activity's radio list container over the player, hides the equalizer panel and
        // starts the timed return.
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
            // A new Timer is made each time because a cancelled java.util.Timer can't schedule
            // more tasks.
            timer.cancel();
        }
        timer = new Timer();
        // 120000 ms is two minutes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread, so it checks visibility there and posts
                // the view changes to the UI thread.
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
        }, 120000l);
    }

    // Favorite List
    private void Favorites() {
        // Same pattern as MoreRadios, but with the favorites container shown and the radio list
        // hidden.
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
        // The return to the player view hides both activity containers and shows the control row
        // again.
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
        }, 120000l);
    }

    private void EqualizerVisible() {
        // The equalizer panel is shown in place of the player. Its timed return also hides
        // EqRelative, but the equalizer fragment stays in its container and isEqDailog stays true.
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
        }, 120000l);

    }

    /**
     * Brings back the player view at once and cancels any pending timed return, so no old timer
     * changes the layout later.
     */
    private void ContolerView() {
        //manage visability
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
