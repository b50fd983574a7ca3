/*
 * Plays one internet radio station inside a fragment. The ExoPlayer stream starts muted, and a
 * volume of 0 or 1 stands for paused or playing, so the play button, the ringing-call listener and
 * onTracksChanged mute or unmute instead of stopping playback; isPaused keeps a pause in force
 * across stream retries. onPlayerError prepares the same MediaSource again and blocks the controls
 * until onTracksChanged sees tracks. A shared metadata manager fetches stream titles and is
 * started and stopped in step with the mute state. The favorites, more-radios and equalizer panels
 * share one Timer that restores the playing view after two minutes unless ContolerView cancels it,
 * and a native ad loaded after ads initialization is shown in the exit dialog opened by a double
 * back press.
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
 * Acts as its own player's event listener, added in onCreateView, so the ExoPlayer callbacks below
 * drive the controls; only onTracksChanged and onPlayerError do any work.
 */
public class Dance_Masti_Fragment extends Fragment
        implements Player.EventListener, IOnBackPressed{

    ImageView icon;
    WaveView waveView;
    TextView Ready_to_Play;
    Button play,eq_back_arrow;
    AudioManager audioManager;
    /**
     * Containers that MoreRadios, Favorites, EqualizerVisible and ContolerView switch between the
     * playing view and the side panels; when contoler is shown, a tap on it returns to the playing
     * view.
     */
    RelativeLayout progressbar, refresh,contoler,PlayLayout,Eq_Btn,EqRelative,fv_fvlsticn_rdolsticn,favorite_list_icn,radio_list_icon;
    /**
     * Shared by every handler that swaps a fragment; each handler overwrites all three before
     * committing, so none carries state from one click to the next.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    Equalizer_Fragment equalizerFragment;
    ArcSeekBar arcSeekBar;
    /**
     * Holds the single pending two-minute revert of the panels; each panel method cancels the old
     * timer before scheduling a new one, so at most one revert from these methods is pending.
     */
    Timer timer ;
    /**
     * Kept as a field so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    PhoneStateListener callStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * iswave_switch starts false, so the first tap on waveSwitch shows the wave view; isEqDailog
     * is true while the equalizer fragment, not the blank one, fills the EqualizerFragment
     * container.
     */
    ImageView waveSwitch; private Boolean iswave_switch = false;private Boolean isEqDailog = false;
    ProgressBar progressbar1;

    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    ImageView fav_btn;RelativeLayout fav_btn_layout;
    /**
     * Built in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Set to null after release by forward, backward, refresh and onDestroy; the null checks in
     * those places keep a second release from running on the same player.
     */
    private SimpleExoPlayer player;
    /**
     * Time of the previous back press in milliseconds; it stays 0 until the first press, so the
     * first press always falls outside the three-second window in onBackPressed.
     */
    private long  BackPressedTime;

    /**
     * Key of this station's row in the favorites table; both the favorite check and the toggle use
     * it, so a station with the same id would share this favorite state.
     */
    int id = 110;
    /**
     * Loaded into icon by Picasso and stored with the favorite row together with RADIO_NAME, which
     * also becomes the activity title and the idle text of Ready_to_Play.
     */
    String RADIO_IMAGE = "https://radio-images.example/dance_masti.png";
    String RADIO_NAME = "Dance Masti";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        final View view = inflater.inflate(R.layout.radio_home_fragment,container,false);

        // find view by id section

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play =view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees tracks, because its handler reads the
        // player's volume as the play state.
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


        // Media Volume Changer
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc seek bar controls the device music-stream volume, which is separate from the
        // player's own 0 or 1 volume used for pause.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));  // your max volume
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));  // your current volume
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);


        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);




        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int volume) {
                // Set volume
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        });




        // favorite button section


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the favorites list in the activity's Favorite_List container, then
                // Favorites switches the panels to it and starts the two-minute revert.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the back stack of the framework fragment manager, which is separate from
                // the support manager that commits this transaction; every fragment swap below
                // uses the same pairing.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
               Favorites();
            }
        });
        // Fills the EqualizerFragment container with a blank fragment at start, matching
        // isEqDailog being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        // Equilizer section

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEqDailog tracks which fragment is in the container, so taps alternate between
                // closing and opening the equalizer; ContolerView does not clear it, so after the
                // back arrow the next tap closes the equalizer rather than reopening it.
                if (isEqDailog) {
                    isEqDailog = false;

                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
                else {
                    isEqDailog = true;
                    // Built from player.getAudioSessionId(), so this needs a live player; a new
                    // Equalizer_Fragment is built on every open.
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

        // Returns to the playing view and leaves the equalizer fragment and isEqDailog as they
        // are.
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

        // Sets up the activity-level views for this station: the title, the side panels hidden,
        // and the empty play layout and icon row shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);

                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 means paused: playWhenReady stays true and the stream keeps loading, so
                // resuming only unmutes and restarts the titles, the wave and the rotating icon.
                if (player.getVolume() == 0f) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();
                    Animation startanim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(startanim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Mirrors the ringing-call path: mute, set isPaused so that onTracksChanged
                    // after a retry stays muted, stop title fetching and show the play icon.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation bouncemovement = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(bouncemovement);
                }
            }
        });


        // play next
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases this stream before the next station's fragment builds its own player;
                // setting player to null lets this fragment's onDestroy skip a second release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Best_of_Indie_Pop_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Best_of_Indie_Pop_Fragment follows this station and _90S_once_again_Fragment
                // precedes it, each sliding in from its side; these buttons belong to the
                // activity, so each station fragment installs its own listeners on them.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        //play previous
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new _90S_once_again_Fragment();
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
                // Recreates this same station as a new fragment, which builds a new player and
                // checks the connection again; the old player is released after the commit is
                // queued.
                fr = new Dance_Masti_Fragment();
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
            public void onClick(View view) {
                ContolerView();
            }
        });

        // Initialize the Mobile Ads SDK, then load a native ad.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus1) {
                // Runs once the ads SDK reports that initialization is done; this is the only call
                // to loadNativeAd.
                loadNativeAd();

            }
        });


       DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector=
                new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // Registering the listener before prepare lets onTracksChanged and onPlayerError see the
        // first load.
        player =  ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // User agent that the data source factory sends with the stream request; the metadata
        // manager uses its own UserAgent value below.
        String userAgent = "ExoplayerDemo";

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), userAgent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // No event listener is passed, so load events reach this fragment only through the
        // Player.EventListener callbacks.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.70:9222/;stream.mp3"),dataSourceFactory,extractorsFactory, handler,null);
        player.prepare(mediaSource);

        // playWhenReady true with volume 0 starts loading the stream silently; onTracksChanged
        // raises the volume to 1 once tracks exist, unless isPaused is set.
        player.setPlayWhenReady(true);
        player.setVolume(0f);
        // The metadata manager gets the same stream address and is started only when sound plays,
        // in onTracksChanged or on a play tap.
        Uri uri = Uri.parse("http://203.0.113.70:9222/;stream.mp3");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Writes the title twice, separated by a long run of spaces, into the selected
                // Ready_to_Play view.
                Ready_to_Play.setText(streamTitle +"                                                                         "+ streamTitle );
            }

            // Header callbacks are ignored; only stream titles are used.
            @Override
            public void onNewHeaders(String rawFtitle,
                                     List<String> headerIcy,
                                     List<String> headerIcy0,
                                     List<String> headerIcy5,
                                     List<String> headerIcy9,
                                     List<String> headerIcy10) {
            }

        };

        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only changes the text; the player is still prepared, and a failed load reaches
        // onPlayerError, which shows the same message again.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

       ///Volume off while calling process.

           callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing mutes; other call states, including the end of a call, leave
                // playback muted until the play button is tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null){
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation bouncemovement = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(bouncemovement);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        final TelephonyManager telephonyManager = (TelephonyManager) getActivity(). getSystemService(Context.TELEPHONY_SERVICE);

        // With no telephony service nothing is registered, and onDestroy finds no service to
        // unregister from either.
        if (telephonyManager != null)
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);



        ///Favorite DatabaseSectiion



        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite lookups here and in the click handler run
        // synchronously on the UI thread; every station fragment opens the database under this
        // same name.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means a row with this id exists; any other value shows the empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is built from id, RADIO_IMAGE and RADIO_NAME on every tap, and delete
                // receives this new object, not a stored row.
                FavoriteList favoriteList = new FavoriteList();
                String Myimage = RADIO_IMAGE;
                String Myname = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(Myimage);
                favoriteList.setName(Myname);
                // The state is read from the database again on each tap instead of being kept in a
                // field.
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

// Internet Connection Section.
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        } else {
            activeNetwork = null;
        }
        if (activeNetwork != null) {
            // connected to the internet
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Example: an active Wi-Fi network that is connected passes through the wifi
                // check; an active Bluetooth network with mobile and Wi-Fi both down fails all
                // four tests and gives false.
                if ( (mobile != null && mobile.isConnectedOrConnecting())
                        || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                } else return false;
            }else return false;

        } else {
            // not connected to the internet
            return false;
        }
    }
    /**
     * This callback and the other empty callbacks below are required by the listener interface and
     * unused here.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }


    // When Media is Ready to Play.
    @Override
    public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray trackSelection) {
        // An empty track group leaves the spinner visible and play disabled, so only a load that
        // produced tracks unblocks the controls.
        if (trackGroup.length == 0) {
            return;
        }
        // Undoes the blocked state that onPlayerError set.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // here is the waveView section.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the display metrics each time new tracks arrive.
        waveView.initialize(displayMetrics);
        // below are the other view
        Ready_to_Play.setVisibility(View.VISIBLE);


        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        // Not paused: unmutes and starts the wave, the rotating icon and the titles, the same
        // steps as a play tap.
        Animation startanim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(startanim );
        play.setBackgroundResource(R.drawable.pause_ic);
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    // when Media have some problem.
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-preparing the same media source retries the stream straight away. The UI is put into
        // a blocked state until onTracksChanged fires again with tracks.
        player.prepare(mediaSource);
        // The spinner stays only when there is no network; with a network the error is shown as
        // the station being offline and the spinner is hidden, although the retry that has already
        // started keeps running.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        // onTracksChanged enables it again once the retry yields tracks.
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation bouncemovement = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(bouncemovement);
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // playWhenReady is set true in onCreateView and never set false in this file, so the first
        // branch is taken; the wave restarts only when unmuted, so a paused station's wave stays
        // still.
        if (player.getPlayWhenReady() ) {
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
        if (timer != null)
        timer.cancel();
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // getInstance returns one shared manager, and every start and stop in this file acts on
        // it.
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
        // Two presses within 3000 ms open the exit dialog; otherwise the press shows the toast and
        // the more-radios panel. Example: presses at 10000 and 12000 ms give 13000 > 12000, so the
        // second press opens the dialog; presses at 10000 and 14000 give 13000 > 14000, which is
        // false, so the toast shows.
        if (BackPressedTime + 3000 > System.currentTimeMillis()){
            // The first press always takes the else branch, where MoreRadios creates timer, so
            // timer is set by the time this runs; cancelling it keeps the panels from reverting
            // while the dialog is open.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View customLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            Button exit_positive = customLayout.findViewById(R.id.id_exit_pos_btm);
            Button exit_natigive = customLayout.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = customLayout.findViewById(R.id.bt_review);
            TextView exit_title_text = customLayout.findViewById(R.id.id_exit_title);
            TextView exit_message_text = customLayout.findViewById(R.id.id_exit_message);
            final TemplateView template =  customLayout.findViewById(R.id.my_template);
            bt_review.setText("Stop");

            // The ad template stays hidden unless an ad is held; each dialog button destroys and
            // clears the ad, and loadNativeAd runs only from the initialization callback, so later
            // dialogs show no ad.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle  styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            exit_title_text.setText(R.string.app_name);
            exit_message_text.setText(R.string.Background_play_massage);

            builder.setView(customLayout);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            exit_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Brings up the home screen without finishing the activity and restores the
                    // playing view.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // Closes the dialog only; the more-radios panel from the first press stays up, and its
            // revert timer is already cancelled.
            exit_natigive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // The button labelled Stop finishes the host activity, whose teardown runs this
            // fragment's onDestroy and releases the player.
            bt_review.setOnClickListener(new View.OnClickListener() {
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
        }
        else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded after either branch, so a third quick press opens another dialog; the method
        // always returns false.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit comes from the native_ad_unit_id string resource.
        AdLoader.Builder builder1 = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder1.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // An ad that arrives after the activity has gone is destroyed at once, and none is
                // kept.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one ad is held; a newer ad destroys the previous one.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }
        });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder1.withNativeAdOptions(adOptions);
        // Load failures are ignored and leave mNativeAd unchanged, so the exit dialog keeps the
        // template hidden.
        AdLoader adLoader1 = builder1.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).build();
        adLoader1.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Written by the ad load callback and read by the exit dialog and onDestroy; null when no ad
     * is held.
     */
    NativeAd mNativeAd;

    /**
     * Shows the activity's More_radios panel in place of the playing view, hides the equalizer
     * panel and shows contoler so that a tap returns through ContolerView; after 120000 ms, two
     * minutes, the timer restores the playing view.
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
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread; isVisible stops it from touching views
                // once the fragment is hidden or removed, and runOnUiThread moves the view changes
                // to the main thread.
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
     * Works like MoreRadios for the Favorite_List_Fragment panel, but leaves EqRelative as it is,
     * both now and in the revert.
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
     * Works like MoreRadios for the equalizer panel; only this revert also hides EqRelative, and
     * neither step resets isEqDailog.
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
        }, 120000);
    }

    /**
     * Returns to the playing view at once and cancels any pending revert; the cancelled Timer
     * stays in the field until the next panel method replaces it.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null)
        timer.cancel();

    }


}
