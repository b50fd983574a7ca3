/*
 * Plays one live HLS radio station with ExoPlayer and runs its screen: volume arc, wave view,
 * equalizer, favorite toggle, station navigation and an exit dialog with a native ad. Play and
 * pause only switch the player's volume between 1 and 0, so the stream keeps loading while paused.
 * The isPaused flag ties the play button, the call listener and onTracksChanged together. The
 * favorites list, the more-radios list and the equalizer each replace the player layout and arm a
 * two-minute Timer that brings the layout back. ContolerView brings it back at once. onDestroy
 * releases the player, the call listener, the metadata reader, the database and the ad.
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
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

public class Raagam_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    RelativeLayout fv_fvlsticn_rdolsticn,favorite_list_icn,radio_list_icon,contoler,PlayLayout,progressbar,refresh,Eq_Btn,EqRelative;
    FragmentTransaction ft;
    Fragment fr;
    FragmentManager fm;
    Button play,eq_back_arrow;
    TextView Ready_to_Play;
    ImageView icon,waveSwitch;
    WaveView waveView;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    /**
     * iswave_switch mirrors whether the wave switch last showed the wave view. isEqDailog is true
     * while the equalizer fragment, rather than the blank fragment, fills the EqualizerFragment
     * container.
     */
    private Boolean iswave_switch = false,isEqDailog=false;
    /**
     * Wall-clock time in milliseconds of the previous back press; it starts at 0, so the first
     * press never counts as a double press.
     */
    private long BackPressedTime;
    /**
     * Holds at most one pending auto-return to the player layout. Each panel method cancels it
     * before creating a new one, and ContolerView and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Set to null once released, by the forward, backward and refresh buttons and by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same source.
     */
    private MediaSource mediaSource;
    Equalizer_Fragment equalizerFragment;
    /**
     * The latest loaded ad, shown in the exit dialog. It is destroyed when replaced, when any
     * dialog button is pressed, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Row id used for every favorites query of this station; isFavorite(id) returning 1 means the
     * row exists.
     */
    int id=144;
    /**
     * RADIO_IMAGE is loaded into the logo and saved with the favorite row. RADIO_NAME becomes the
     * activity title, the default label text and the favorite's name.
     */
    String RADIO_IMAGE="https://1.bp.blogspot.com/-T272cnMnN6A/Xuxucx3_UHI/AAAAAAAALqQ/nTHuY6DjEjYLT9HjKIJoCGy6aS8HPtumQCLcBGAsYHQ/s1600/q.png",RADIO_NAME="Raagam";
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView fav_btn;

    /**
     * Builds the whole screen in one pass. Views and listeners come first, then the ads SDK, the
     * muted player, the metadata reader, the call listener and the favorites database. Listeners
     * that use player can only fire after it is assigned further down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler=view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play=view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports playable tracks; onPlayerError disables it
        // again.
        play.setEnabled(false);
        progressbar=view.findViewById(R.id.progress);
        Ready_to_Play=view.findViewById(R.id.Ready_to_Play);
        refresh=view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);
        waveView=view.findViewById(R.id.wave);
        arcSeekBar=view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
        progressbar1=view.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is the device's music-stream volume range, so each arc step is one
        // volume step. For example, a maximum of 15 gives positions 0 to 15, starting at the
        // current volume.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation progres_anim= AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        progressbar1.startAnimation(progres_anim);

        //set radio logo using picasso
        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(final int value) {
                // Flags 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);


            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into the activity's Favorite_List container; Favorites()
                // then shows that container and arms the auto-return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // A blank fragment fills the equalizer container at start, so no equalizer is shown until
        // Eq_Btn swaps one in.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Second tap: swaps the blank fragment back in, which removes the equalizer, and
            // clears the flag.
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
                // The equalizer is bound to the player's audio session id, so its bands act on
                // this stream.
                equalizerFragment =Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F")).setAudioSessionId(player.getAudioSessionId()).build();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.EqualizerFragment, equalizerFragment);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Hides the player layout, shows the equalizer panel and arms the two-minute
                // return.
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

        // Each station fragment resets these activity-level views on creation: both list
        // containers hidden, the empty play area shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch=view.findViewById(R.id.wave_Switch);
        // The flag starts false, so the first tap shows the wave view and the next tap makes it
        // invisible.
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
            // Volume 0 is this screen's paused state. This branch unmutes, clears isPaused,
            // restarts the title reader and switches to the pause icon and the rotating logo.
            if (player.getVolume() == 0f) {
                player.setVolume(1f);
                isPaused = false;

                Ready_to_Play.setSelected(true);
                Ready_to_Play.setTextColor(Color.WHITE);
                Ready_to_Play.setText(RADIO_NAME);
                // The metadata reader is started here and in onTracksChanged. It is stopped on mute
                // and in onDestroy.
                AudiostreamMetadataManager.getInstance().start();
                waveView.speechStarted();
                Animation player_rotation_button_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                icon.startAnimation(player_rotation_button_anim);
                play.setBackgroundResource(R.drawable.pause_ic);


            } else {
                // Mute instead of stop: the stream keeps buffering, the title reader stops, and
                // isPaused stays set so a later track change does not unmute.
                player.setVolume(0f);
                isPaused = true;
                AudiostreamMetadataManager.getInstance().stop();
                play.setBackgroundResource(R.drawable.play_ic);
                waveView.speechPaused();
                Animation blink_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                icon.startAnimation(blink_anim);

            }
        }
    });

        // The forward and backward buttons belong to the activity. Each station fragment installs
        // its own listener here, which replaces the previous one.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The player is released before the swap so the old stream stops. Setting it to null
            // makes onDestroy skip a second release.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            fr = new AIR_Indore_Fragment();
            fm = getActivity().getSupportFragmentManager();
            ft = fm.beginTransaction();
            // Slide animations run in opposite directions for forward and backward.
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
            fr = new AIR_Shimla_Fragment();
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
            // Refresh replaces this fragment with a new instance of itself, which builds a fresh
            // player and view. commit() only schedules the swap, so the old player is released in
            // this same click, before the new fragment is created.
            fr = new Raagam_Fragment();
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

        // A native ad is requested only after the ads SDK reports that initialization is complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
            loadNativeAd();
        }

    });

        //player

        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // Registering this fragment as listener routes track changes to onTracksChanged and errors
        // to onPlayerError.
        player = ExoPlayerFactory.newSimpleInstance(rendererFactory, trackSelector, loadControl);
        player.addListener(this);
        // "ExoplayerDemo" is the user-agent string sent with every stream request.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        // The null handler and null listener leave the media source without an event listener of
        // its own; errors still reach onPlayerError through the player.
        mediaSource = new HlsMediaSource(Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio139/playlist.m3u8"), dataSourceFactory, null, null);
        // The player is prepared and set to play at once, but at volume 0. The stream becomes
        // audible only when onTracksChanged unmutes it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);
        // The same stream URL goes to the metadata reader, which fetches titles on its own,
        // separately from the player.
        Uri uri = Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio139/playlist.m3u8");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Overwrites the station name set on unmute. The title is written twice, separated
                // by a long run of spaces.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
            @Override
            public void onNewHeaders(String uri, List<String> icyNoticeHeaders, List<String> icyNameHeaders, List<String> icyGenreHeaders, List<String> icyUrlHeaders, List<String> icyPubHeaders) {

            }
        };

        // Only configures the reader; start() is called when the stream is unmuted.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Shows the network-failure text at creation. The player is still prepared, and
        // onPlayerError rewrites this label if the load fails.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // Only the ringing state is handled. It runs the same mute path as a pause tap, so the
        // stream stays muted after the call until the user taps play.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (player != null) {
                            player.setVolume(0f);
                            isPaused = true;
                            AudiostreamMetadataManager.getInstance().stop();
                            play.setBackgroundResource(R.drawable.play_ic);
                            waveView.speechPaused();
                            Animation blink_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                            icon.startAnimation(blink_anim);


                        }
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Registered for call-state events here; onDestroy unregisters it with LISTEN_NONE.
        if(telephonyManager != null) { telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn=view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so isFavorite, addData and delete run synchronously in
        // these click handlers. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // The heart icon starts filled or empty depending on whether this station's row is stored.
        if(favoriteDatabase.favoriteDao().isFavorite(id) == 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A row with this station's id, image and name is built on every tap; the add and
            // delete branches both receive it.
            FavoriteList favoriteList = new FavoriteList();
            String image=RADIO_IMAGE;
            String name=RADIO_NAME;
            favoriteList.setId(id);
            favoriteList.setImage(image);
            favoriteList.setName(name);

            // Toggle: if no row is stored, it adds one; otherwise it deletes. The icon is changed
            // before the database call.
            if(favoriteDatabase.favoriteDao().isFavorite(id) != 1){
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

    //Check Internet Connection method
    public boolean isConnected(Context context) {
        // Returns true only when an active network is connected or connecting and one of these
        // also holds: the mobile or Wi-Fi network reports connected or connecting, or the active
        // network is Ethernet or VPN. Because && binds tighter than ||, each test pairs its null
        // check with its state check. With no active network the method returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()
                    || wifiInfo != null && wifiInfo.isConnectedOrConnecting()
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs when ExoPlayer reports the selected tracks, the first point at which the stream is
     * known to play. It enables play, shows the equalizer button and unmutes, so audio starts
     * without a tap. Any later track change with tracks unmutes again, unless the user had muted.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray tracks) {
        // An empty track group gives nothing to play, so the controls are left as they are.
        if (trackGroup.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized again from the screen metrics each time tracks arrive.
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
        Animation player_rotation_button_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(player_rotation_button_anim);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what first makes the stream audible after the muted prepare in
        // onCreateView.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    /**
     * This and the other empty Player.EventListener callbacks ignore their events; only
     * onTracksChanged and onPlayerError react to the player.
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
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again at once, so playback retries without a tap. Play stays
        // disabled until onTracksChanged sees the retried stream's tracks, and isPaused is left
        // unchanged for that call.
        player.prepare( mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation playe_rotation_button_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(playe_rotation_button_anim);

        // The label tells the two failures apart. With no network it shows the failure text and
        // leaves the spinner running. With a network it shows the station-offline text and hides
        // the spinner.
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
    public void onPositionDiscontinuity(int reason) {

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

    @Override
    public void onResume() {
        super.onResume();
        // In the code shown, playWhenReady is only ever set to true. The wave animation resumes
        // only when the stream is unmuted, so a paused station stays visually paused.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare( mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown order: player, wave, pending auto-return, call listener, title reader,
        // database, ad. Each nullable resource is checked before use.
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
     * The first back press, or any press more than 3000 ms after the previous one, shows a toast
     * and the more-radios panel. A press within 3000 ms opens the exit dialog. For example,
     * presses at 10,000 and 11,500 ms open the dialog because 13,000 > 11,500; a press at 14,000
     * would not. The method returns false in both cases.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Not null here, because the earlier press that set BackPressedTime went through
            // MoreRadios, which creates the timer.
            timer.cancel();
            AlertDialog.Builder exit_dialog_box_builder = new AlertDialog.Builder(getActivity());
            final View exit_view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button ok_btn = exit_view.findViewById(R.id.id_exit_pos_btm);
            final Button no_btn = exit_view.findViewById(R.id.id_exit_neg_btm);
            final TextView rateBtn = exit_view.findViewById(R.id.bt_review);
            final TextView title = exit_view.findViewById(R.id.id_exit_title);
            final TextView message = exit_view.findViewById(R.id.id_exit_message);
            final TemplateView exit_template = exit_view.findViewById(R.id.my_template);

            // The third dialog button is relabeled "Stop"; its click finishes the activity.
            rateBtn.setText("Stop");

            // The ad template stays hidden unless an ad has loaded.
            exit_template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles1 = new NativeTemplateStyle.Builder().build();
                exit_template.setStyles(styles1);
                exit_template.setVisibility(View.VISIBLE);
                exit_template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            exit_dialog_box_builder.setView(exit_view);
            final AlertDialog alertDialog = exit_dialog_box_builder.create();
            // Touches outside the dialog do not close it, so one of its buttons normally ends it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen without finishing the activity.
                    // ContolerView restores the player layout for the user's return.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    // Every dialog button destroys the shown ad. loadNativeAd is only reached from
                    // onCreateView's initialization callback, so later dialogs on this fragment
                    // show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            rateBtn.setOnClickListener(new View.OnClickListener() {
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
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();

        }
        BackPressedTime = System.currentTimeMillis();
        return false;


    }

    /**
     * Asks for one native ad and keeps it in mNativeAd for the exit dialog.
     */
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
                        // If the ad arrives after the activity is gone, it is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces and destroys the held one, so only one ad is kept at
                        // a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        // A failed load is ignored; mNativeAd keeps its previous value and the dialog hides the
        // template when it is null.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        }).withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the more-radios list in place of the player layout, wave view and equalizer panel, and
     * shows the controller button that calls ContolerView. The player layout comes back after
     * 120000 ms, that is two minutes.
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

        // A cancelled Timer cannot schedule again, so the old one is cancelled and a new one is
        // made, leaving one return pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // The task runs on the timer's own thread; it checks visibility first and posts
                // the view changes to the UI thread.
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
     * Same flow as MoreRadios but shows the favorites container. It leaves the equalizer panel's
     * visibility as it was.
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
     * Shows the equalizer panel in place of the player layout. The timed return hides the panel
     * again, while the equalizer fragment and isEqDailog stay as they are.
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
     * Restores the player layout and cancels the pending auto-return.
     */
    private void ContolerView() {
        // The wave view is not touched here or in the timed returns; after a panel hides it, only
        // the wave switch shows it again.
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
