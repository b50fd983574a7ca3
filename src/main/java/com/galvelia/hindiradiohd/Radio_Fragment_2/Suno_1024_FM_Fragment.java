/*
 * Plays one internet radio station in a fragment and drives the screen around it: ExoPlayer
 * streams the station, a metadata manager writes the current stream title into the title text, and
 * a Room database records whether the station is a favourite. The player is prepared muted in
 * onCreateView, and onTracksChanged enables the controls and unmutes. From then on, play and pause
 * only switch the volume between 1 and 0 while the stream keeps loading, and a ringing phone call
 * mutes it the same way. Each player error prepares the same source again, so every failure starts
 * a new load attempt. The more-stations, favourites and equalizer panels replace the player layout
 * and share one Timer that restores it after two minutes unless the controller view is chosen
 * first.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_2;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import com.google.android.exoplayer2.LoadControl;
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
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.EBC_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Love_Guru_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Suno_1024_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * iswave_switch tracks whether the wave view is shown. isEqDailog tracks whether the equalizer
     * fragment, rather than the blank one, fills the equalizer frame, and the equalizer button
     * flips it on each tap.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    private MediaSource mediaSource;
    private SimpleExoPlayer player;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    Button play, eq_back_arrow;
    /**
     * Key of this station in the favourites table. isFavorite(id) returning 1 means a row with
     * this key exists.
     */
    int id=10;
    /**
     * The image is loaded into the station icon, and both values are copied into the favourite row
     * when the station is added.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-SFgPqTM2ybA/XG0RXz1xEwI/AAAAAAAAJ2A/hueK8XCVk0kb0v23RYYBI0dVOZMQN1G4wCLcBGAs/s1600/sd.png", RADIO_NAME="Suno 1024 FM";
    RelativeLayout progressbar, refresh, contoler, radio_list_icon, favorite_list_icn, fv_fvlsticn_rdolsticn, PlayLayout, Eq_Btn, fav_btn_layout, EqRelative;
    TextView Ready_to_Play;
    ImageView icon,fav_btn;
    WaveView waveView;
    ImageView waveSwitch;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so 0 + 3000 is below the
     * current clock and the first press never opens the exit dialog.
     */
    private long BackPressedTime;
    /**
     * The one pending panel timer. Each panel method cancels the previous timer before scheduling
     * a new one, and ContolerView cancels it without replacing it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    FavoriteDatabase favoriteDatabase;
    Equalizer_Fragment equalizerFragment;
    ProgressBar progressbar1;
    /**
     * Loaded once, after ads initialization, and shown in the exit dialog. It is destroyed when
     * that dialog closes or the fragment is destroyed, so later dialogs show no ad.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports decoded tracks, and onPlayerError
        // disables it again.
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

        // The arc's range matches the music stream's volume steps, so one arc step is one volume
        // step, and it starts at the current volume.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation progressAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progressAnimation);

        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // A flags value of 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        // Puts a new favourites list fragment into its container and then switches the screen to
        // the favourites panel, which starts the two-minute restore timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//              Favorite_List_Fragment_Goto
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

//       Put a blank fragment in the equalizer frame at first.

        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        // The equalizer frame starts with a blank fragment, so the first tap on the equalizer
        // button always takes the branch that builds the real equalizer.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

//      To launch Equalizer Window
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps alternate between the two branches. Hiding swaps the blank fragment back
                // in, and showing builds a new equalizer each time.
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
                    // The equalizer is bound to the player's audio session id, so it needs a live
                    // player. The forward, backward and refresh actions null the player after
                    // releasing it.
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

//      Back arrow returns to the controller view
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });


//       More_Radios_Fragment_Goto
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

//        Activity Title
        getActivity().setTitle(RADIO_NAME);

//       Background views initialization
        getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
        // Starts with the station's own player layout shown and both list panels hidden.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

//      Toggle the wave view
        waveSwitch = view.findViewById(R.id.wave_Switch);
        // The wave view starts with the switch off, and each tap flips the flag and the visibility
        // together.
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

                // Volume 0 is the paused state here. Playback is never stopped, so resuming is
                // immediate and needs no new buffering.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // Title updates run only while the sound is on. The pause branch and the call
                    // listener stop the manager again.
                    AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
                    audiostreamMetadataManager.start();
                    waveView.speechStarted();
                    Animation animationRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animationRotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Same steps as the ringing-call branch in the phone listener, so a pause tap
                    // and an incoming call leave identical state.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animationBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animationBlink);
                }
            }
        });

//      Forward_Frag_Goto
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the neighbouring station's fragment replaces this
                // one, so two streams never play at once.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Love_Guru_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

//      Backward_Frag_Goto
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new EBC_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Backward uses the mirror of the forward slide animations, so the new station
                // enters from the opposite side.
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

//      Refresh_Frag_Goto
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh replaces this fragment with a fresh instance of itself, which builds a
                // new player and reconnects from the start.
                fr = new Suno_1024_FM_Fragment();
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

//      Controler_btn
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });


        // The native ad is requested only after the ads SDK reports initialization, so
        // loadNativeAd runs asynchronously, possibly after this view is gone.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });



        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        // The player uses adaptive track selection driven by a default bandwidth meter, and this
        // fragment receives its events through the listener.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);

        // The string passed here is the user agent for the stream's HTTP requests.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler handler = new Handler();
        // The handler and the null listener mean no media-source event listener is attached, so
        // load errors reach the fragment only through onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://eu8.fastcast4u.com/proxy/clyedupq/?mp=/1"), defaultDataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Loading starts at once with playWhenReady true but volume 0, so nothing is heard until
        // onTracksChanged unmutes.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata manager reads the same stream URL separately from the player.
        Uri uri = Uri.parse("https://eu8.fastcast4u.com/proxy/clyedupq/?mp=/1");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> genre, List<String> metaInt, List<String> description, List<String> name, List<String> audioInfo) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between, so the text view
                // holds it back to back.
                Ready_to_Play.setText(streamTitle+"                                                                         " +streamTitle);

            }
        };
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
        // The singleton is only configured here. start() is called when sound turns on, in the
        // play branch or in onTracksChanged.
        audiostreamMetadataManager.setUri(uri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Shows the internet-failure text before any player event, because without a network the
        // tracks callback does not arrive to replace it.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

//       Phone state listener to mute the radio on an incoming call.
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
                    Animation animationBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animationBlink);
                }
                super.onCallStateChanged(state, incomingNumber);

            }
        };

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The call listener stays registered until onDestroy unregisters it with LISTEN_NONE.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


//        * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
//        * * * * * * * * * * * * * * * * * * * * * * * * RoomDatabase * * * * * * * * * * * * * * * * * * * * * * * * * * * *
//        * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so every favourite lookup and write below runs
        // synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();

        // The heart icon reflects whether a row for this station's id already exists when the view
        // opens.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }


        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row is built on every tap, but only the add branch stores all three fields.
                // Deletion goes by the entity with this id.
                FavoriteList favoriteList = new FavoriteList();
                String img = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(img);
                favoriteList.setName(name);


                // Re-checks the table instead of the icon, so the toggle follows the stored state
                // even if another screen changed it.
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

//        * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
//        * * * * * * * * * * * * * * * * * * * * * * * * end RoomDatabase * * * * * * * * * * * * * * * * * * * * * * * * * * * *
//        * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

        return view;

    }

    /**
     * Returns true only when an active network exists and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting. A null ConnectivityManager also
     * gives false.
     */
    public boolean isConnected(Context context) {
        NetworkInfo activeInfo = null;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            activeInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {

            // Both type lookups repeat the null check already made above, and each returns null on
            // devices without that network type.
            NetworkInfo wifiNetwork = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
            NetworkInfo mobileNetwork = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
            return mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() || wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()
                    || activeInfo.getType() == ConnectivityManager.TYPE_ETHERNET || activeInfo.getType() == ConnectivityManager.TYPE_VPN;
        } else {
            return (false);
        }

    }
    /**
     * Required by Player.EventListener. The fragment has nothing to do when the timeline changes.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the first sign the stream decoded, so the controls that are held back until then get
     * enabled here. ExoPlayer calls this again whenever the track set changes. Each call with
     * tracks unmutes unless paused, restarts the rotation and resets the title text.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A callback with no track groups leaves the loading state and disabled controls as they
        // are.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized from the display's metrics each time tracks arrive.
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
        // Unpaused path: sound on at volume 1, rotating icon, pause icon on the button and title
        // updates started. This is the first audible moment after prepare.
        Animation animationRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animationRotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
        audiostreamMetadataManager.start();

    }

    /**
     * Buffering and ready states are ignored. Readiness is taken from onTracksChanged and failure
     * from onPlayerError.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Preparing the same source again starts a new load attempt right away. Its next tracks
        // callback restores the controls, unmuting unless isPaused is set.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and disabled button stop play taps while the stream is retrying.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animationScaleIn = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animationScaleIn);
        // The network check chooses the message: no network shows the internet-failure text with
        // the spinner still visible, and a working network means the station itself failed, so the
        // spinner is hidden.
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
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the player is still set to play, it is only asked to continue, and the wave resumes
        // when the sound is on. Otherwise the source is prepared again.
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
        super.onDestroy();
        // Releases the player and then every other resource this fragment holds, each behind a
        // null check so a partly built fragment can still be destroyed.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        // Unregistering the call listener here stops ringing calls from touching released views.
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
        // Two presses within 3000 ms open the exit dialog. For example, a first press at 10000 ms
        // stores 10000, and a second at 12000 gives 13000 > 12000, so the dialog opens, while a
        // second press at 14000 does not.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press went through MoreRadios, so the restore timer is cancelled here to
            // keep it from changing the layout behind the dialog.
            timer.cancel();
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button positivebtn = dialogView.findViewById(R.id.id_exit_pos_btm);
            Button negativebtn = dialogView.findViewById(R.id.id_exit_neg_btm);
            TextView review = dialogView.findViewById(R.id.bt_review);
            TextView title = dialogView.findViewById(R.id.id_exit_title);
            TextView message = dialogView.findViewById(R.id.id_exit_message);
            TemplateView adtemplate = dialogView.findViewById(R.id.my_template);
            review.setText("Stop");

            // The ad slot starts hidden and is filled only when an ad is held, so the dialog works
            // without one.
            adtemplate.setVisibility(View.GONE);
            if (mNativeAd != null) {

                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    adtemplate.setVisibility(View.VISIBLE);
                    adtemplate.setStyles(styles);
                    adtemplate.setNativeAd(mNativeAd);

            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            dialog.setView(dialogView);
            final AlertDialog alertDialog = dialog.create();
            // Touching outside does not close the dialog, so it closes only through one of its
            // three buttons.
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();
            positivebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing in the background.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    // Restores the player layout, which the first back press replaced with the
                    // more-stations panel.
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            negativebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // The button labelled "Stop" finishes the activity, which takes this fragment
                    // through onDestroy and releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            // A single press shows the more-stations panel and a hint, and a second press within
            // three seconds opens the dialog.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Stamped after either branch, so each press opens a new three-second window measured from
        // itself.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }


//    * * * * * * * * * * * * * * * * * * * * *  Native ADMOB * * * * * * * * * * * * * * * * * * * * *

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
                        // If this callback occurs after the activity is destroyed, destroy the ad and return.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only one ad is held at a time, so the previous one is destroyed before
                        // it is replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().build();

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    }
                                })
                        .withNativeAdOptions(adOptions)
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());


    }


    /**
     * Shows the more-stations panel in place of the player layout and brings up the controller
     * button, which returns the player at once through ContolerView.
     */
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
        PlayLayout.setVisibility(GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(GONE);
        fv_fvlsticn_rdolsticn.setVisibility(GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        if (timer != null) {
            timer.cancel();
        }
        // Runs once after 2 * 60 * 1000 = 120000 ms. The old timer is cancelled first, so only the
        // latest panel's restore can fire.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread. The layout is restored on the UI thread,
                // and only while this fragment is still visible.
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                            contoler.setVisibility(GONE);
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);

    }

    /**
     * Same steps as MoreRadios, but for the favourites panel. Its restore also hides both panels
     * and brings the player layout back.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
        PlayLayout.setVisibility(GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(GONE);
        fv_fvlsticn_rdolsticn.setVisibility(GONE);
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
                            PlayLayout.setVisibility(VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                            contoler.setVisibility(GONE);
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);

    }

    /**
     * Shows the equalizer panel in place of the player layout. The two-minute restore also hides
     * the equalizer panel, which the other panels' restores leave alone.
     */
    private void EqualizerVisible() {
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
        PlayLayout.setVisibility(GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(GONE);
        fv_fvlsticn_rdolsticn.setVisibility(GONE);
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
                            PlayLayout.setVisibility(VISIBLE);
                            EqRelative.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
                            contoler.setVisibility(GONE);
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);

    }

    /**
     * Returns to the player layout immediately and cancels the pending restore. The timer object
     * is kept, and the next panel method replaces it.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(GONE);
        fv_fvlsticn_rdolsticn.setVisibility(VISIBLE);
        PlayLayout.setVisibility(VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
    }
}
