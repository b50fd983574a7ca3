/*
 * Plays one internet radio stream inside a fragment and drives the player screen around it.
 * onCreateView builds the views and the favorites, phone and metadata hooks, then prepares an
 * ExoPlayer that starts muted. onTracksChanged unmutes it once the stream has tracks, unless
 * isPaused is set; onPlayerError prepares the same source again and shows a no-internet or offline
 * message. Pause and play only change the volume, so the live stream keeps buffering while muted.
 * The more-radios, favorites and equalizer panels share one Timer that restores the play layout
 * after two minutes, and ContolerView restores it at once.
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
 * Receives its own player's events, and the activity's back press through IOnBackPressed.
 */
public class Megazone_Bollywood_Fragment extends Fragment implements Player.EventListener , IOnBackPressed {


    /**
     * Created in onCreateView, then released and set to null by the forward, backward and refresh
     * buttons and by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Wall-clock time in milliseconds of the last back press; onBackPressed compares it with the
     * current time to spot a second press within 3000 ms.
     */
    private long BackPressedTime;
    RelativeLayout controler, progressbar, Eq_Btn, EqRelative;
    RelativeLayout PlayLayout,refresh, fv_fvlsticn_rdolsticn, favorite_list_icn,radio_list_icon , fav_btn_layout;
    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again.
     */
    private MediaSource mediaSource;
    Button play;
    TextView Ready_to_Play;
    ImageView icon , fav_btn;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * One shared timer: each panel method cancels the previous one before scheduling its own, so
     * at most one two-minute restore is pending.
     */
    Timer timer;
    ProgressBar progressbar1;
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;
    /**
     * True while the equalizer fragment sits in R.id.EqualizerFragment, false while the blank
     * placeholder does; only Eq_Btn flips it.
     */
    private Boolean isEqDailog = false;
    Button eq_back_arrow;
    ImageView waveSwitch;
    /**
     * Starts false, so the first tap on waveSwitch shows the wave and the next tap hides it.
     */
    private Boolean iswave_switch = false;

    Equalizer_Fragment equalizerFragment;

    /**
     * Opened in onCreateView with main-thread queries allowed, and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Registered for call-state changes in onCreateView and unregistered in onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /**
     * The latest loaded native ad, shown in the exit dialog; it is destroyed and nulled when
     * replaced, when any dialog button is tapped, or in onDestroy.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station's row in the favorites table, used both by the star check and by the add
     * and delete calls.
     */
    int id = 136;
    /**
     * Loaded into icon by Picasso and saved as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-xXkbYw1R9Qs/XZHhvmz4pGI/AAAAAAAAK3U/FJWkDBlD8akUfxWLi8Zco2CtHlscMn-6wCLcBGAsYHQ/s1600/fyi.png";
    /**
     * Used as the activity title, the text shown while playing, and the name saved in the favorite
     * row.
     */
    String RADIO_NAME = "Megazone Bollywood";

    /**
     * Builds the whole screen and starts the stream. The player is prepared here with volume 0, so
     * nothing is heard until onTracksChanged unmutes it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
        controler = rootView.findViewById(R.id.controler);
        PlayLayout =rootView.findViewById(R.id.PlayLayout);
        play = rootView.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees at least one track group; onPlayerError
        // disables it again.
        play.setEnabled(false);
        progressbar = rootView.findViewById(R.id.progress);
        Ready_to_Play = rootView.findViewById(R.id.Ready_to_Play);
        refresh = rootView.findViewById(R.id.refresh);
        icon = rootView.findViewById(R.id.icon);
        waveView = rootView.findViewById(R.id.wave);
        arcSeekBar = rootView.findViewById(R.id.arcseek);
        Eq_Btn = rootView.findViewById(R.id.eq_btn);
        EqRelative = rootView.findViewById(R.id.EqRelative);
        eq_back_arrow = rootView.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootView.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

       // The arc spans the device's music-stream range, from 0 to its maximum; with a maximum of
       // 15 and a current volume of 7, the thumb starts just under halfway.
       arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
       arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotate);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        // Each move of the arc sets the music stream volume directly; flags 0 means no system
        // volume panel appears.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list fragment in R.id.Favorite_List, then Favorites() shows
                // that panel and starts the two-minute restore.
                fr = new Favorite_List_Fragment();

                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer slot starts with the blank placeholder, which matches isEqDailog being
        // false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();



        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the equalizer. When it is showing, the blank fragment is
                // swapped back and a toast explains how to reopen it; otherwise a new equalizer
                // fragment is built on this player's audio session id, so its bands act on this
                // stream's output, and the equalizer panel is shown.
                if (isEqDailog){
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {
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

        // The activity-level panels are reset so the play layout is what shows first for this
        // station.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = rootView.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswave_switch){
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is the paused state, since the player keeps receiving the live stream
                // either way. Unmuting restarts metadata polling, the wave and the rotating icon;
                // muting stops metadata, pauses the wave and blinks the icon. isPaused records the
                // choice for onTracksChanged.
                if(player.getVolume() == 0) {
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

                }else {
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

        // These buttons are in the activity's layout, so setting their listeners here replaces
        // whatever listener they had. The player is released before the next station's fragment
        // replaces this one, so this stream stops first.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward slides the next station in from the right; backward at 306 uses the
                // mirrored animations.
                fr = new SBS_pop_desi_Fragment();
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

                fr = new Filmy_Mirchi_Bollywood_Fragment();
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
                // Replaces this fragment with a fresh instance of itself, which builds a new
                // player and connection in its own onCreateView; the current player is released
                // here.
                fr = new Megazone_Bollywood_Fragment();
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


        // Tapping the control strip returns to the play layout at once and cancels the pending
        // restore.
        controler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();

            }
        });

        // The native ad is requested only after the ads SDK reports that initialization is
        // complete; it is used only in the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // An adaptive track selector fed by a bandwidth meter, with the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);


        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive extractor source for the stream URL; the metadata manager below reads the
        // same URL.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://zas1.ndx.co.za:8128/stream"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // playWhenReady true with volume 0 starts buffering and playback right away but silently,
        // until onTracksChanged unmutes.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        Uri uri = Uri.parse("https://zas1.ndx.co.za:8128/stream");
        // Header callbacks are ignored. Each new stream title replaces the text with the title
        // written twice, separated by a long run of spaces.
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> icyName, List<String> icyInfo, List<String> icyBr,
                                     List<String> icyGenre, List<String> icyPub) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };

        // The metadata manager is a singleton configured here. It is started and stopped by the
        // play button, onTracksChanged, the ringing handler and onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // This check only sets the message; the player is still prepared, and onPlayerError
        // updates the text if loading fails.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }



        // A ringing call mutes the stream exactly as a pause tap does and sets isPaused, so a
        // stream retried during the call stays muted. Nothing here unmutes when the call ends; the
        // user has to tap play.
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if(state == TelephonyManager.CALL_STATE_RINGING)
                {
                    if (player != null)
                    {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotate);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = rootView.findViewById(R.id.fav_btn);

        // Built on the app context with main-thread queries allowed, so isFavorite can run
        // synchronously while the view is created.
        favoriteDatabase =  Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // A result of 1 means this station's row exists, which shows the filled icon; any other
        // value shows the outline.
        int i = favoriteDatabase.favoriteDao().isFavorite(id);
        if(i ==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else
            fav_btn.setImageResource(R.drawable.favorite_border_ic);


        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is rebuilt from id, image and name on every tap. The database is checked
                // again each time, so the toggle follows the stored state, not the icon. For
                // example, if the row exists, isFavorite returns 1, the row is deleted and the
                // outline icon is shown.
                FavoriteList favoriteList = new FavoriteList();
                String img= RADIO_IMAGE;
                String nam= RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(img);
                favoriteList.setName(nam);


                int i = favoriteDatabase.favoriteDao().isFavorite(id);
                if(i ==1){
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                }
            }
        });



        return rootView;
    }

    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or mobile network is connected or connecting. A missing service or no active network
     * gives false.
     */
    public boolean isConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // With no active network, or one neither connected nor connecting, the result is false
        // without looking further.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // Returns true if the Wi-Fi or mobile network is connected or connecting, or if the
            // active network's type is Ethernet or VPN. For example, an active Bluetooth network
            // while Wi-Fi and mobile are down returns false.
            NetworkInfo NetInfoWIFI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo NetInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((NetInfoMobile != null && NetInfoMobile.isConnectedOrConnecting()) || (NetInfoWIFI != null && NetInfoWIFI.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;
            }
        }else {
            return false;
        }
    }


    /**
     * Only errors and track changes drive this screen; the other player callbacks are left empty.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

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
        // The same media source is prepared again after any error. If the stream comes back, the
        // next onTracksChanged with tracks re-enables the controls and unmutes.
        player.prepare(mediaSource);
        // Puts the screen back into its loading state: spinner shown, play blocked and disabled,
        // equalizer button hidden, wave paused and the icon zooming out.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate);

        // The message depends on connectivity. With no network the spinner keeps showing alongside
        // the internet-failure text; with a network the stream is treated as offline and the
        // spinner is hidden.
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }





    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array means there is no stream content yet, so the loading state stays until a
        // call with tracks arrives.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics each time tracks arrive.
        DisplayMetrics matrix = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(matrix);
        waveView.initialize(matrix);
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
        // This is where the stream first becomes audible after preparing, or after an error retry.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();

        AudiostreamMetadataManager.getInstance().start();

    }


    @Override
    public void onResume() {
        super.onResume();

        // With playWhenReady still set, the wave animation restarts only when the stream is not
        // muted; otherwise the same source is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        }else {
            player.prepare(mediaSource);
        }

    }

    @Override
    public void onDestroy() {
        // Everything this fragment started is torn down here: the player, wave, restore timer,
        // call-state listener, metadata polling, favorites database and native ad.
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

        // A second press within 3000 ms opens the exit dialog. For example, a press at 10000 ms
        // shows the toast and the more-radios panel; a press at 12500 ms passes the check, since
        // 10000 + 3000 = 13000 > 12500. BackPressedTime is updated after either branch, so each
        // press is measured against the one before it.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            final AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(getActivity());
            final View view2 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button positiveButton = view2.findViewById(R.id.id_exit_pos_btm);
            Button negativeButton = view2.findViewById(R.id.id_exit_neg_btm);
            TextView dialogButton =  view2.findViewById(R.id.bt_review);
            TextView title = view2.findViewById(R.id.id_exit_title);
            TextView message = view2.findViewById(R.id.id_exit_message);
            final TemplateView template = view2.findViewById(R.id.my_template);
            // The third button is relabelled Stop; it finishes the activity, which ends playback
            // through onDestroy.
            dialogButton.setText("Stop");
            // The ad template stays hidden unless an ad has loaded by the time the dialog opens.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);



            dialogBuilder2.setView(view2);
            final AlertDialog alertDialog = dialogBuilder2.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing in the background; the play layout is restored for when
                    // the user returns.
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

            // Only closes the dialog and frees the ad; playback and the screen are left as they
            // were.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }

            });
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        }else {
            // First press: the toast is shown and the more-radios panel opens, with its two-minute
            // restore.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Requests one native ad using the unit id from resources. A newly loaded ad replaces the
     * stored one after the old one is destroyed.
     */
    private void  loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone or destroyed is freed at
                        // once and never stored.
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


        // Load failures are ignored, so mNativeAd keeps its previous value, which may be null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the activity's more-radios panel in place of the play layout and shows the control
     * strip. After 2 × 60000 = 120000 ms the play layout comes back if this fragment is still
     * visible. The timer runs on its own thread, so the view changes are posted with
     * runOnUiThread.
     */
    private void MoreRadios(){
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        controler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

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
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            controler.setVisibility(View.GONE);
                        }

                    });
                }


            }
        }, 2 * 60000);
    }

    /**
     * Same pattern as MoreRadios, but for the favorites panel; both hide the other panel, so only
     * one is ever shown.
     */
    private void Favorites(){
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
        }, 2 * 60000);
    }

    /**
     * Shows the equalizer panel over the play layout. The two-minute restore hides EqRelative but
     * leaves isEqDailog and the equalizer fragment in place, so the next Eq_Btn tap removes the
     * fragment.
     */
    private void EqualizerVisible(){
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
        }, 2 * 60000);
    }
    /**
     * Restores the play layout immediately and cancels any pending restore. Like the timed
     * restore, it leaves isEqDailog unchanged.
     */
    private void ContolerView(){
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
