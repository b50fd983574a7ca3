/*
 * Plays one internet radio stream inside a fragment. The fragment also has a volume arc, an
 * equalizer panel, a favourite toggle, and overlays for a station list and a favourites list.
 * onCreateView builds an ExoPlayer and prepares the stream with play-when-ready on but volume at
 * 0. The stream becomes audible only when onTracksChanged reports tracks while isPaused is false.
 * After that, the play button toggles volume between 0 and 1 and never pauses the player.
 * onPlayerError re-prepares the same media source, so the stream keeps retrying, and the next
 * track callback restores the controls. The overlay methods share one Timer that returns to the
 * player view after two minutes, and a separate singleton metadata reader is started and stopped
 * together with the mute state.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Love_Guru_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_XL_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Sayaji_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
   /**
    * Native ad delivered by loadNativeAd and shown in the exit dialog. Whichever dialog button is
    * pressed, a newer ad arriving, or onDestroy destroys it and clears the field.
    */
   NativeAd mNativeAd;
    /**
     * True while an Equalizer_Fragment sits in the equalizer container. Each Eq_Btn tap flips it
     * and swaps the container between the equalizer and a blank fragment.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false, so the first waveSwitch tap sets it true and makes waveView visible. The next
     * tap hides the view again.
     */
    private Boolean iswave_switch = false;
    /**
     * Shared scratch references reused by every navigation handler. Each handler reassigns all
     * three before committing, so no value carries over between handlers.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    RelativeLayout fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon;
    RelativeLayout contoler, PlayLayout, progressbar;
    Button play;
    TextView Ready_to_Play;
    RelativeLayout refresh;
    ImageView icon;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    RelativeLayout Eq_Btn, EqRelative;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    ProgressBar progressbar1;
    ImageView fav_btn, waveSwitch;
    /**
     * Time in milliseconds of the previous back press. Starting at 0 means the first press always
     * takes the non-dialog branch of onBackPressed.
     */
    private long BackPressedTime;
    //Favorite
    RelativeLayout fav_btn_layout;
    /**
     * Key of this station in the favourites database. The startup icon check, the add and the
     * delete all use it.
     */
    int id = 12;
    /**
     * Loaded into the icon by Picasso and stored with the favourite entry, so the favourites list
     * shows the same image.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-sMFoYHXdFeQ/XG405__mLOI/AAAAAAAAJ4M/lVfaXMMGLvMVBoipM4Gf6u4PTD0Rek3hwCLcBGAs/s1600/hj.png";
    String RADIO_NAME = "Sayaji FM";
    FavoriteDatabase favoriteDatabase;

    /**
     * Created in onCreateView and set to null whenever a navigation handler or onDestroy stops and
     * releases it. Later callbacks that use it assume it is still set.
     */
    private SimpleExoPlayer player;
    /**
     * Kept as a field so that onPlayerError and onResume can prepare the same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    AudioManager audioManager;
    /**
     * Holds the current overlay timer. Each overlay method cancels and replaces it, and
     * ContolerView and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Registered with the telephony service in onCreateView and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;


    /**
     * Builds the UI, starts the stream muted, and wires the metadata, call-state and favourite
     * handlers. The activity must be attached, because most steps call getActivity()
     * without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);

        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Disabled until onTracksChanged sees real tracks. onPlayerError disables it again, so the
        // user cannot toggle mute on a stream that is not loaded.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);

        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        //volume
        arcSeekBar = view.findViewById(R.id.arcseek);

        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range is the music stream's own maximum, so each progress step equals one volume
        // step. For example, with a maximum of 15, dragging to 7 sets the stream volume to 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        waveSwitch = view.findViewById(R.id.wave_Switch);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the system volume without showing the system volume panel or
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        //Favorite
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favourites list fragment into its own container. Favorites() then
                // reveals that overlay and starts the two-minute return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });
        // A blank fragment fills the equalizer container at startup, so the container starts empty
        // and matches isEqDailog being false.
        Fragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

//eq
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap swaps the blank fragment back in, which removes the equalizer from
                // the container, and shows a toast.
                if (isEqDailog) {
                    isEqDailog = false;

                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast toast = Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG);
                    toast.show();

                } else {
                    isEqDailog = true;

                    // Binds the equalizer to the current player's audio session, so it reads
                    // player and needs it to be non-null when tapped.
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
            public void onClick(View v) {
                ContolerView();
            }
        });

        //eqend
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();

            }
        });


        // Hides the station-list and favourites overlays that another station may have left open,
        // and shows the player placeholder.
        getActivity().setTitle(RADIO_NAME);


        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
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
                // Volume 0 marks the muted state, either initially or after a pause tap or a call.
                // The player keeps streaming while muted, so unmuting resumes live audio without
                // preparing again. Metadata polling and the icon rotation restart with it.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager instance = AudiostreamMetadataManager.getInstance();
                    instance.start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);


                } else {
                    // Mutes instead of pausing and stops the metadata reader, so the title stops
                    // updating while the stream keeps buffering.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
            }
        });
        // The forward and backward buttons belong to the activity, so each new station fragment
        // sets new listeners on them. The player is released first so that its stream stops before
        // the next station fragment builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The enter and exit animations for forward navigation mirror those used by the
                // backward handler below.
                fr = new Radio_XL_Fragment();
                fm = getActivity().getSupportFragmentManager();
               ft = fm.beginTransaction();
               ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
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
                // Backward navigation uses the opposite slide animations from the forward handler.
                fr = new Love_Guru_Fragment();
                fm = getActivity().getSupportFragmentManager();
               ft = fm.beginTransaction();
               ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh swaps in a fresh instance of this fragment, which builds a new player
                // and reconnects. The old player is then stopped and released so two streams never
                // overlap.
                fr = new Sayaji_FM_Fragment();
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

        // Tapping the controller strip runs ContolerView, which restores the player view and
        // cancels any pending overlay timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        // Ad initialization completes asynchronously. The ad request is sent only from its
        // completion callback.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // Builds the player from a default renderer factory, a track selector using adaptive
        // selection fed by a bandwidth meter, and default buffering.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(
                    getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    getActivity().getApplicationContext(),
                    "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive extractor source reads the continuous HTTP stream. The handler is passed
        // with a null event listener, so this source reports no events of its own.
        mediaSource = new ExtractorMediaSource(Uri
                .parse("http://comet.shoutca.st:8437/stream"),
                dataSourceFactory, extractorsFactory, handler, null);
        // Preparing with play-when-ready true but volume 0 lets the stream buffer and play
        // silently. onTracksChanged decides whether to unmute.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);
        // The metadata reader needs the same stream address as the media source, so both literals
        // must change together.
        Uri uri = Uri.parse("http://comet.shoutca.st:8437/stream");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The track title appears twice, separated by a run of spaces. The uri argument
                // is not used.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String numberStreamProg, List<String> description, List<String> genres, List<String> url, List<String> icyBr, List<String> icyPub) {

            }
        };
        // Configures the singleton reader with address, listener and user agent but does not start
        // it. start() is called only when the stream is unmuted.
        AudiostreamMetadataManager instance = AudiostreamMetadataManager.getInstance();
        instance.setUri(uri).setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Without a network, the label shows the failure text in red. onTracksChanged overwrites
        // it with the station name if tracks arrive later.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }  phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0f);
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

        // The listener is registered only when the telephony service exists, so devices without it
        // skip call handling.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //favorite

        fav_btn = view.findViewById(R.id.fav_btn);
        // Opens the favourites database by name with main-thread queries allowed, because
        // isFavorite, addData and delete run synchronously on the UI thread. onDestroy closes it.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext() , FavoriteDatabase.class ,
                "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this station's id is stored, which shows the filled heart. Any other
        // value shows the outline.
        if(favoriteDatabase.favoriteDao().isFavorite(id) == 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an entity with this station's id, image and name. The add stores it, and
                // the delete is given an entity carrying the same id.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                // Toggles on the stored state, not the icon. For example, if the row exists,
                // isFavorite returns 1, so the else branch deletes it and shows the outline.
                if(favoriteDatabase.favoriteDao().isFavorite(id) != 1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity() , "Added to Favorites" , Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity() , "Removed from Favorites" , Toast.LENGTH_SHORT).show();

                }
            }
        });
        //favorite end

        return view;
    }





    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is also connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager leaves networkInfo null, so the method returns false.
        NetworkInfo networkInfo = null;
        if (manager != null) {
            networkInfo = manager.getActiveNetworkInfo();
        }
        if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo networkInfoWifi = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfoMobile = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active Wi-Fi network returns true through the Wi-Fi check. An active
            // VPN with neither Wi-Fi nor mobile connected still returns true through the type
            // check.
            if (((networkInfoMobile != null) && networkInfoMobile
                    .isConnectedOrConnecting())
                    || ((networkInfoWifi != null) && networkInfoWifi
                    .isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * The first usable tracks mark the stream as playable. This enables the controls, sizes the
     * wave view to the display metrics and, unless paused, unmutes playback.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array carries no tracks, so the controls stay disabled and the spinner
        // stays up.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // Reads the current display metrics on every non-empty track change, including after each
        // retry, and passes them to the wave view.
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
        Animation animation2 = AnimationUtils.loadAnimation(getActivity() , R.anim.rotate);
        icon.startAnimation(animation2);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Besides the play tap, this is the only place that unmutes. It is skipped while isPaused
        // is set.
        player.setVolume(1f);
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
        // Prepares the same source again right away. play-when-ready stays true, so new tracks
        // reach onTracksChanged and restore the controls. Each further error triggers another
        // prepare.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // Picks the message with isConnected: a failure with no network shows the internet text,
        // and one with a network shows the station-offline text.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);


        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The spinner is hidden only in the offline case. In the no-network case it stays
            // visible while retries continue.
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
     * Expects player to be non-null, since it is read without a check.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Normally true, because onCreateView set it. The wave animation resumes only when
        // audible. Otherwise the source is prepared again.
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
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();

        if (timer != null) {
            timer.cancel();
        }
        // Unregisters with LISTEN_NONE so the listener no longer mutes a released player on later
        // calls.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The reader is a singleton, so stopping it here keeps it from polling for a fragment that
        // no longer exists.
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
        // Opens the exit dialog only when this press comes within 3000 ms of the previous one. For
        // example, a press at 10,000 ms followed by one at 12,500 ms opens the dialog, because
        // 13,000 > 12,500. A second press at 14,000 ms instead shows the toast and the station
        // list again.
        if(BackPressedTime + 3000 >System.currentTimeMillis()){
            // Any earlier press must have been handled, and the very first press always takes the
            // else branch, where MoreRadios creates the timer, so it is set here.
            timer.cancel();

           final AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater1 = getLayoutInflater();
            View view1 = inflater1.inflate(R.layout.exit_dialog_box, null);

            final Button exit = view1.findViewById(R.id.id_exit_pos_btm);
            final Button cancelexit = view1.findViewById(R.id.id_exit_neg_btm);
            final TextView rewiew = view1.findViewById(R.id.bt_review);
            final TextView title = view1.findViewById(R.id.id_exit_title);
            final TextView exitText = view1.findViewById(R.id.id_exit_message);
            TemplateView template = view1.findViewById(R.id.my_template);
            rewiew.setText("Stop");
            // The ad template stays hidden unless an ad has already loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }
            title.setText(R.string.app_name);
            exitText.setText(R.string.Background_play_massage);

            builder1.setView(view1);
            final AlertDialog dialog3 = builder1.create();
            dialog3.setCanceledOnTouchOutside(false);
            dialog3.show();

            // Exit sends the user to the home screen without finishing the activity, so the stream
            // keeps playing in the background. The player view is restored for when the user
            // returns.
            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog3.cancel ();
                }

            });
            // Cancel only closes the dialog and drops the ad. The next double press opens it
            // without an ad unless a new one has loaded.
            cancelexit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog3.cancel ();
                }
            });
            // The button labelled Stop finishes the activity instead of backgrounding it.
            rewiew.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    dialog3.cancel ();

                }
            });
        }else {
            Toast.makeText(getActivity(), "Tap again to background play" ,
                    Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Stamped after both branches, so a third quick press also falls inside the 3000 ms window
        // and opens the dialog again.
        BackPressedTime=System.currentTimeMillis();
        return false;
    }




    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any older ad before keeping the new one, so at most one is
                        // held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }


    /**
     * Shows the station list overlay, hides the player and waveView, and shows the controller
     * strip that leads back. The controller strip is the user's way back, and the timer below is
     * the automatic one.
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
    if (timer != null) {
        timer.cancel();
    }
    timer = new Timer();

    // Return to the player view after two minutes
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
    }, 2*60000);


}

    /**
     * Same layout switch as MoreRadios but reveals the favourites list. Its timer also returns to
     * the player view after 2 × 60,000 = 120,000 ms.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        // Cancelling first means a newer overlay always restarts the full two minutes instead of
        // stacking timers.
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
        }, 2*60000);


    }
    /**
     * Shows the equalizer panel in place of the player. Its timer, unlike the other two, also
     * hides EqRelative when it returns to the player view.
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
        }, 2*60000);


    }
    /**
     * Returns to the player view immediately and cancels the pending timer so it cannot fire
     * later. The equalizer fragment stays in its container and isEqDailog keeps its value.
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
