/*
 * Plays one internet radio stream inside a fragment and drives its screen from the player's own
 * callbacks. onCreateView builds an ExoPlayer on the stream URL and prepares it with playWhenReady
 * true but volume 0; onTracksChanged then unmutes and shows the playing state, and onPlayerError
 * prepares the same source again and shows a no-network or offline message. Play and pause work by
 * muting rather than stopping, and the shared isPaused flag tells both the call listener and
 * onTracksChanged to leave the stream silent. The station-list, favorites and equalizer panels
 * hide the player layout and share one Timer field that restores it after two minutes, while
 * ContolerView restores it at once. A Room table records whether this station's fixed id is a
 * favorite, and a native ad loaded after ads SDK start-up is shown in the exit dialog opened by a
 * second back press within three seconds.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the player's listener in onCreateView; of the Player.EventListener callbacks only
 * onTracksChanged and onPlayerError have bodies, the rest are empty. As IOnBackPressed it receives
 * back presses from the hosting activity and returns false from both branches.
 */
public class Bollywood_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Kept in a field so onPlayerError and onResume can prepare the very same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * fm, fr and ft are reused by every click handler below; each handler overwrites them and
     * commits its transaction straight away, so they hold only the latest transaction.
     */
    FragmentManager fm;
    Fragment fr;
    FragmentTransaction ft;
    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press can
     * never fall inside the three-second window and always takes the toast branch.
     */
    private long BackPressedTime;
    /**
     * One timer shared by MoreRadios, Favorites and EqualizerVisible; each replaces it after
     * cancelling the old one, and ContolerView and onDestroy cancel it.
     */
    Timer timer;
    /**
     * True while the equalizer fragment, not the blank one, sits in the EqualizerFragment
     * container; Eq_Btn flips it on each tap.
     */
    private Boolean isEqDailog = false;
    /**
     * Mirrors whether waveSwitch has made the wave view visible; it starts false, so the first tap
     * shows the wave.
     */
    private Boolean iswave_switch = false;
    private SimpleExoPlayer player;
    Button play;
    RelativeLayout PlayLayout;
    RelativeLayout progressbar;
    RelativeLayout controler;
    RelativeLayout refresh;
    ProgressBar progressbar1;
    RelativeLayout Eq_Btn, EqRelative;
    TextView Ready_to_Play;
    ImageView icon, fav_btn;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    ImageView waveSwitch;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon, fav_btn_layout;
    /**
     * The one loaded native ad, held until the exit dialog or onDestroy destroys it; null when
     * none has loaded yet or after it was destroyed.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Built in onCreateView with main-thread queries allowed and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Fixed key of this station in the favorites table; the isFavorite check and both addData and
     * delete use it.
     */
    int id = 118;
    /**
     * Loaded into the icon by Picasso and stored in the favorite row along with the name.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-jdqr9NpIKL8/XZHh8w1cI6I/AAAAAAAAK6A/fSx9F9Gryrk5wazCtPN3fRrwpW7z0ubHACLcBGAsYHQ/s1600/uu.png";
    /**
     * Used as the activity title and as the label text whenever playback becomes audible.
     */
    String RADIO_NAME = "Bollywood FM";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        // The views looked up here are all from this fragment's own layout; the calls on
        // getActivity().findViewById further down reach views in the hosting activity's layout
        // instead.
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        controler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports real tracks, so a tap cannot reach the
        // player before the stream has produced anything.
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

        // The arc's range is the music stream's own maximum, so each progress step equals one
        // volume step; with a maximum of 15 the arc runs 0 to 15 and starts at the current volume,
        // say 7.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(volume);

        Animation blink_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(blink_anim);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 set the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new favorites list fragment goes into the activity's Favorite_List container,
                // and Favorites then makes that panel visible and hides the player layout.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer container starts with a blank fragment, which matches isEqDailog starting
        // false; Eq_Btn later swaps between this blank fragment and the real equalizer.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap: the equalizer is replaced by a blank fragment, but the panel
                // visibility is left as it is until the controller, back arrow or timer restores
                // the layout.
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
                    // The equalizer is bound to the player's audio session id so its bands act on
                    // this stream. Eq_Btn is shown by onTracksChanged and hidden by onPlayerError,
                    // so a tap normally finds a prepared player.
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

        // The back arrow in the equalizer panel returns to the player layout at once and cancels
        // the pending restore timer.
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

        // Puts the shared activity views into the player state: this station's title, the
        // station-list and favorites panels hidden, the empty player placeholder shown.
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
            public void onClick(View view) {

                // Volume 0 stands for paused, because pausing here mutes the player instead of
                // stopping it; playWhenReady stays true, so the stream keeps playing silently and
                // resumes without buffering.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while the stream is audible; the pause branch and
                    // the ringing-call branch both stop it.
                    AudiostreamMetadataManager.
                            getInstance().
                            start();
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
                    Animation blink_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(blink_anim);
                }
            }
        });


        // The forward and backward buttons belong to the activity's layout, so this fragment
        // attaches their listeners when its view is built. The player is stopped and released
        // before the replace so this stream ends before the other station's fragment takes the
        // container.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new _2b_Radio_Love_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Same pattern as forward, with the opposite slide animations and the other neighbouring
        // station.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Sangeet_Mala_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });

        // Refresh replaces this fragment with a fresh instance of itself, which builds a new
        // player in its own onCreateView. The commit only schedules the replace, so releasing the
        // old player right after it still happens first.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Bollywood_FM_Fragment();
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

        // Tapping the controller strip, which is shown while a side panel covers the player,
        // brings the player layout back.
        controler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        // The ad request waits for SDK start-up; loadNativeAd checks for a missing activity
        // because the callback can arrive after this fragment is detached.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // ExoPlayer is assembled from default renderers, an adaptive track selector fed by a
        // bandwidth meter, and the default buffering policy.
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl();


        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, defaultLoadControl);
        player.addListener(this);
        // The second argument is the user-agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive extractor source suits a plain HTTP audio stream; the handler is created
        // on the main thread and the event listener is null, so source load events are not
        // reported.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://www.abm2.com.au:8000/CONTAINER34"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Starting with playWhenReady true and volume 0 makes the stream buffer and play silently;
        // onTracksChanged unmutes it once tracks arrive, unless isPaused is set.
        player.setPlayWhenReady(true);
        player.setVolume(0);


        // The metadata manager opens the same URL on its own connection to read stream titles,
        // independent of the player.
        Uri liveStreamLink = Uri.parse("http://www.abm2.com.au:8000/CONTAINER34");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new stream title replaces the station name in the label, written twice with
                // a long run of spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        // The metadata manager is a singleton, so this configuration replaces whatever URI and
        // listener were set before; start and stop later act on this stream.
        AudiostreamMetadataManager.
                getInstance().
                setUri(liveStreamLink).
                setOnNewMetadataListener(onNewMetadataListener).
                setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // This first check only changes the label; the player is prepared anyway, and a failed
        // load reaches onPlayerError, which repeats the same check.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Only the ringing state is acted on: the stream is muted exactly as a pause tap
                // would do and stays muted after the call until play is tapped again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation blink_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(blink_anim);
                    }

                }
                // Every call state, ringing or not, is still passed on to the base listener.
                super.onCallStateChanged(state, phoneNumber);
            }
        };
        // Registered for call-state changes here and unregistered with LISTEN_NONE in onDestroy; a
        // null TelephonyManager skips registration.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete are all called
        // directly on the UI thread below.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // The DAO's result of 1 marks this id as a favorite, and any other value shows the outline
        // icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh row with this station's id, image and name is built on every tap and
                // used for whichever of insert or delete applies.
                FavoriteList list = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                list.setId(id);
                list.setImage(image);
                list.setName(name);

                // The table, not the icon, decides the branch, so each tap toggles: an absent id
                // is added and a present one removed.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * This is taken as the sign that the stream is playable. It re-enables play, unmutes, and
     * starts metadata polling. It can fire again after a re-prepare, and each call with tracks
     * resets the UI to the playing state unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array carries nothing playable, so the loading spinner and the disabled
        // play button stay as they are.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics and is initialized again on
        // every call with tracks.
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
        // Not paused: the icon rotates, play becomes pause, and the stream is unmuted, the same
        // state a play tap produces.
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.
                getInstance().
                start();

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again so the player retries after any error. Play stays
        // disabled until the next onTracksChanged with tracks enables it.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        // The icon zooms out to mark the failure, and the wave stops while the player retries.
        Animation zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(zoomout);
        // With no network the spinner shown above stays visible; when the network is up the
        // station is reported offline and the spinner is hidden again.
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // While playWhenReady is still set, the wave animation restarts only if the stream is
        // audible, so a muted (paused) stream stays visually paused; otherwise the source is
        // prepared again.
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
        // Tears down everything onCreateView set up: the player, the restore timer, the call
        // listener, metadata polling, the database and any held ad.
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

        // Two presses within 3000 ms open the exit dialog. A first press at 10,000 ms records the
        // time; a second at 12,500 ms gives 13,000 > 12,500 and opens the dialog, while one at
        // 13,500 ms only shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press's MoreRadios call created this timer, so cancelling it stops the
            // pending restore while the dialog is open.
            timer.cancel();
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button close_btn = (dialogView).findViewById(R.id.id_exit_pos_btm);
            final Button cancel_btn = (dialogView).findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = dialogView.findViewById(R.id.bt_review);
            TextView exit_title = dialogView.findViewById(R.id.id_exit_title);
            TextView exit_message = dialogView.findViewById(R.id.id_exit_message);
            TemplateView template = dialogView.findViewById(R.id.my_template);
            // The third button is relabelled Stop; it finishes the activity, which ends playback,
            // while the close button only leaves for the home screen.
            bt_review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded, so a failed or missing ad
            // leaves just the text and buttons.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            exit_title.setText(R.string.app_name);
            exit_message.setText(R.string.Background_play_massage);

            alertDialog.setView(dialogView);
            final AlertDialog alertD = alertDialog.create();
            alertD.setCanceledOnTouchOutside(false);
            alertD.show();

            // Close sends the user to the home screen with the player left running, restores the
            // player layout behind, then drops the ad and dismisses the dialog.
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // Every dialog button destroys the ad; loadNativeAd runs only from
                    // onCreateView, so later dialogs from this view show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertD.cancel();
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertD.cancel();

                }
            });

            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertD.cancel();
                }
            });

        } else {
            // First press, or one more than three seconds after the last: a hint toast, and the
            // station-list panel is shown with its two-minute restore timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded after either branch, so each press opens a new three-second window for the next
        // one.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returns true only when an active network exists, is connected or connecting, and either it
     * is Ethernet or a VPN, or the mobile or Wi-Fi network is connected or connecting. A null
     * ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {

                // Mobile and Wi-Fi are looked up by type apart from the active network, so a
                // connected Wi-Fi counts even when the active network is of another type.
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                } else
                    return false;

            } else
                return false;
        } else
            return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from a string resource, and the builder needs a live activity
        // context, which the check above guarantees.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // An ad that arrives after the activity is gone or destroyed is destroyed
                        // at once instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces an older one, and the older one is destroyed first
                        // so only one ad is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        // Load failures are ignored; mNativeAd stays null and the exit dialog keeps the template
        // hidden.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()
        ).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station-list panel and hides the player layout, the empty placeholder,
     * the favorite and list icons, the wave and the equalizer panel, leaving the controller strip
     * to return.
     */
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        controler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Each panel switch schedules a restore of the player layout after 120000 ms (2 minutes).
        // An earlier pending timer is cancelled before the field is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the restore is posted to the UI
                // thread, and it is skipped when the fragment is no longer visible when the two
                // minutes end.
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            controler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 120000);

    }

    /**
     * Same pattern as MoreRadios for the favorites panel: it is shown, the player layout hidden,
     * and a two-minute restore is scheduled on a fresh timer.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        controler.setVisibility(View.VISIBLE);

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
                            controler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 120000);

    }

    /**
     * Same pattern for the equalizer panel; its restore also hides EqRelative, since that panel is
     * the one this method shows.
     */
    private void EqualizerVisible() {
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        controler.setVisibility(View.VISIBLE);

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
                            controler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 120000);

    }

    /**
     * Restores the player layout at once and hides every side panel and the controller strip. The
     * timer is cancelled but left in the field, so the next panel switch cancels it again
     * harmlessly before replacing it.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        controler.setVisibility(View.GONE);

        if (timer != null) {
            timer.cancel();
        }

    }

}
