/*
 * Plays one internet radio station through ExoPlayer and lays out the screen around it. The player
 * is built in onCreateView and starts playing while muted; onTracksChanged unmutes it once the
 * stream has tracks, and onPlayerError prepares the same source again. Play and pause only change
 * the player's volume, so the stream keeps loading while paused, and the stream-title reader
 * starts and stops along with it. The more-radios, favorites and equalizer panels each hide the
 * player layout and share one Timer that brings the player back after two minutes; ContolerView
 * brings it back at once. A Room database stores whether this station's id is a favorite, and
 * onDestroy releases the player, listeners, database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rasonic_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Player.EventListener so the player's callbacks, mainly onTracksChanged and
 * onPlayerError, come to this fragment after player.addListener(this). IOnBackPressed lets the
 * host activity pass back presses to onBackPressed.
 */
public class Radio_Sports_Flashes_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    ImageView icon;
    ProgressBar   progressbar1;
    WaveView waveView;
    /**
     * Created in onCreateView and set to null after each release, in the forward, backward and
     * refresh handlers and in onDestroy, so the null checks there skip a second release.
     */
    private SimpleExoPlayer player;
    Button eq_back_arrow;
    Button play;
    TextView Ready_to_Play;
    RelativeLayout radio_list_icon,progressbar;
    RelativeLayout fv_fvlsticn_rdolsticn,favorite_list_icn,refresh;
    /**
     * Kept as a field so onPlayerError and onResume can prepare this same source again without
     * building a new one.
     */
    private MediaSource mediaSource;
    /**
     * ft, fr and fm are scratch fields that every fragment transaction in this class overwrites;
     * none of them keeps a value that later code depends on.
     */
    FragmentTransaction ft;
    Fragment fr;
    /**
     * One Timer shared by MoreRadios, Favorites and EqualizerVisible. Each of them cancels the
     * previous Timer before scheduling a new one, so at most one two-minute restore is pending.
     * ContolerView, onBackPressed and onDestroy also cancel it.
     */
    Timer timer;
    RelativeLayout PlayLayout;
    FragmentManager fm;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout Eq_Btn,EqRelative;
    /**
     * Time in milliseconds of the last back press. A press within 3000 ms of it opens the exit
     * dialog instead of the more-radios panel.
     */
    private long BackPressedTime;
    RelativeLayout contoler;
    RelativeLayout fav_btn_layout;
    ImageView fav_btn;
    /**
     * Opened in onCreateView with main-thread queries allowed and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * True while the EqualizerFragment slot holds the equalizer, false while it holds the blank
     * fragment. It starts false, which matches the blank fragment committed in onCreateView.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false, so the first tap on waveSwitch sets it to true and makes waveView visible.
     * Each later tap flips both the flag and the visibility.
     */
    private Boolean  iswave_switch = false;
    ImageView waveSwitch;
     /**
      * The last native ad that loaded. A newer ad destroys the older one, and each dialog button
      * and onDestroy destroy it and set it to null.
      */
     NativeAd mNativeAd;
     /**
      * The key this station uses in the favorites table. isFavorite, addData and delete all
      * receive it.
      */
     int id=19;
     /**
      * Image loaded into icon by Picasso and saved with the favorite entry.
      */
     String RADIO_IMAGE="https://1.bp.blogspot.com/-7kOn82FeNJw/YF7zX4hhaMI/AAAAAAAAMAw/xFV00_Q753MsyeYpr12QJNQ2vhtZ6JT-wCLcBGAsYHQ/s548/a.png";
     /**
      * Used as the activity title, as the default Ready_to_Play text and as the favorite entry's
      * name.
      */
     String RADIO_NAME="Radio Sports Flashes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);



        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler=view.findViewById(R.id.controler);


        PlayLayout=view.findViewById(R.id.PlayLayout);
        play=view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged enables it, so a tap cannot toggle the volume
        // before the stream has tracks.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play=view.findViewById(R.id.Ready_to_Play);
        refresh=view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar=view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1=view.findViewById(R.id.progress1);
         audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range maps directly onto the music stream's volume steps. For example, a
        // maximum of 15 with a current volume of 7 puts the arc at 7 of 15, and dragging it to 10
        // sets the stream volume to 10.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation1);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {

                // A flags value of 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });




        // Puts a new Favorite_List_Fragment into the Favorite_List slot, then calls Favorites() to
        // show that panel and start the two-minute restore timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the back stack of the platform FragmentManager, which is separate from the
                // support manager that commits this transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });


        // Committing a blank fragment into the equalizer slot at start makes the slot match
        // isEqDailog being false.
        final Fragment Blankfragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,Blankfragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the equalizer is showing, it is swapped back out for a blank fragment, and
                // the panel stays as it is until the user leaves it.
                if (isEqDailog){
                    isEqDailog = false;
                    final Fragment Blankfragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,Blankfragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();

                }else {  //openEqualizer
                    isEqDailog = true;

                    // The equalizer is built on the player's audio session id so that its effects
                    // apply to this stream. Its accent colour is passed as a parsed hex string.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel in place of the player and schedules the
                    // two-minute restore.
                    EqualizerVisible();
                }
            }
        });
        // The back arrow restores the player layout and cancels any pending restore through
        // ContolerView.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });



        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the more-radios panel and starts its two-minute restore timer.
                MoreRadios();
}
});
        getActivity().setTitle(RADIO_NAME);

        // set visablebity
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        // Sets the starting layout. The activity's more-radios and favorites containers are
        // hidden, and the player area and the favorite-list/radio-list icons are shown.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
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

        // Play and pause toggle the volume instead of stopping the player: a volume of 0 means
        // paused. For example, at volume 0 a tap sets the volume to 1, clears isPaused, starts the
        // title reader, starts the wave and the rotate animation, and shows the pause icon. Any
        // other volume leads to the reverse.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player.getVolume()==0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The title reader runs only while the audio is audible, and the pause branch
                    // stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation1= AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation1);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }else {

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

        // Releases the player before replacing the container, so the old station stops before
        // Artist_Aloud_Fragment slides in from right to left.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player!=null){
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Artist_Aloud_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Same release-then-replace step as forward, but it opens Radio_Rasonic_Fragment with the
        // left-to-right animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player!=null){
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Rasonic_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Replaces this fragment with a new instance of the same class, which builds its own
        // player in onCreateView. This instance's player is released here.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Radio_Sports_Flashes_Fragment();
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

        // Tapping the controller brings back the player layout and cancels the pending restore.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContolerView();
            }
        });



        // The native ad is requested only after the Mobile Ads SDK reports that initialization is
        // complete. The ad is used only by the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();

            }
        });
        // Builds the player with default renderers, adaptive track selection driven by a bandwidth
        // meter, and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        //Create the track selector that will be used to build the player
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());
        // Registering this fragment as the listener is what routes onTracksChanged and
        // onPlayerError here.
        player.addListener(this);
        //creates a data source so ExoPlayer can load media.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        //Create an extractor factory for the stream
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A Handler with no Looper argument binds to the thread running onCreateView. No event
        // listener is passed to the media source, so nothing is posted to it.
        Handler mainHandler = new Handler();
        // Progressive extractor source for a continuous audio stream. It is stored in mediaSource
        // so that it can be prepared again later.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://azura.shoutca.st/radio/8620/radio.mp3"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // playWhenReady is true while the volume is 0, so the stream loads and plays silently from
        // the start, and onTracksChanged makes it audible unless isPaused is set.
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        // The title reader uses the same stream address as the player.
        Uri uri=Uri.parse("https://azura.shoutca.st/radio/8620/radio.mp3");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new stream title replaces Ready_to_Play's text, written twice with a long
                // run of spaces between the two copies.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String uriString, List<String> stationName, List<String> genre,
                                     List<String> url, List<String> bitRate, List<String> isContentPublic) {

            }
        };
        // Configures the shared metadata manager instance only; the play handler, onTracksChanged,
        // the call listener and onDestroy start and stop it.
        AudiostreamMetadataManager
                .getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Shows the internet-failure text before anything loads. onTracksChanged later overwrites
        // it with RADIO_NAME in white if tracks arrive.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // An incoming call only mutes the player and shows the paused UI. Nothing in this
                // listener unmutes when the call ends, so the user taps play to resume.
                if (state == TelephonyManager.CALL_STATE_RINGING && player!=null) {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation blink_anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(blink_anim1);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // Registered for call-state changes only. onDestroy unregisters the same listener with
        // LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        //////Favorites//////////

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries is needed because isFavorite, addData and delete are all called
        // directly on the UI thread in this method and its click handler.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // Only a result of 1 counts as a favorite. Any other value shows the outlined icon.
        int value = favoriteDatabase.favoriteDao().isFavorite(id);
        if (value == 1) {

            fav_btn.setImageResource(R.drawable.favorite_ic);

        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        // Toggles the favorite state by querying the database again at tap time instead of
        // trusting the icon. The same entity, with id, image and name, is either inserted or
        // passed to delete.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name=RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                int value = favoriteDatabase.favoriteDao().isFavorite(id);
                if (value != 1) {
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

        ///////Favorites////////


        return view;
    }

    /**
     * Returns true only when the active network is connected or connecting, and either it is
     * Ethernet or a VPN, or Wi-Fi or mobile data is connected or connecting. A null
     * ConnectivityManager returns false.
     */
    public boolean isConnected(Context context) {
        //checking the connection of user.....
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays null when no ConnectivityManager is available, which makes the method fall through
        // to false.
        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        // Without an active network that is connected or connecting, the result is false even if
        // the Wi-Fi or mobile entries exist.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active Ethernet network gives true through the type check even while
            // both the Wi-Fi and mobile entries report not connected.
            if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() || wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {

                return true;
            }
        }

        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the "stream is ready" signal. It removes the spinner, enables the play button and
     * the equalizer button, unmutes, and starts the metadata reader. It runs again after each
     * successful re-prepare in onPlayerError, so the UI returns to the playing state, unless
     * paused, without the user acting.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array means no tracks are known yet, so the spinner, the disabled play
        // button and the hidden equalizer button are left as they are.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is initialized with the current display metrics each time tracks arrive,
        // including after a retry.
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
        Animation animation1= AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation1);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This line is what makes the stream audible. Before it, the player has been playing at
        // volume 0 since onCreateView or the last retry.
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

    /**
     * On any playback error the same media source is prepared again as a retry. The play button
     * stays disabled and shows the blocked icon until onTracksChanged gets tracks. The message
     * shown depends on connectivity: no network shows the internet failure text, and a working
     * network shows the offline text.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Preparing again restarts loading from the stored source. If it fails again, this method
        // runs again, so retries continue while errors keep coming.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation zoomin = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(zoomin);
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // Only the offline branch hides the spinner. With no network, the spinner stays
            // visible while the retry runs.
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

        // If the player was set to play, the wave is restarted only when the volume is not 0, so a
        // paused station stays visually paused. Otherwise the stored source is prepared again.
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
        // The order of teardown is: release the player, pause the wave, cancel the restore timer,
        // stop call updates, stop the title reader, close the database, and destroy the ad.
        super.onDestroy();



        if (player != null) {
            player.stop();
            player.release();
            player = null;

        }
        waveView.speechPaused();

        if (timer!=null){
            timer.cancel();
        }

        // Unregisters the same listener object that onCreateView registered, so no call events
        // reach this fragment after it is destroyed.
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

        TextView bt_review, id_exit_title, id_exit_message;
        Button id_exit_pos_btm, id_exit_neg_btm;

        // A second press within 3000 ms opens the exit dialog. For example, a press at 10000 ms is
        // stored, and a press at 12000 ms gives 10000 + 3000 > 12000, so the dialog opens. A press
        // at 14000 ms would instead show the toast and the more-radios panel again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the restore timer that the first press started through MoreRadios, so the
            // layout does not change under the dialog.
            timer.cancel();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.exit_dialog_box, null);
            id_exit_pos_btm = dialogView.findViewById(R.id.id_exit_pos_btm);
            id_exit_neg_btm = dialogView.findViewById(R.id.id_exit_neg_btm);

            bt_review = dialogView.findViewById(R.id.bt_review);
            id_exit_title = dialogView.findViewById(R.id.id_exit_title);
            id_exit_message = dialogView.findViewById(R.id.id_exit_message);

            TemplateView template = dialogView.findViewById(R.id.my_template);

            // The review button is relabelled "Stop" and, further down, finishes the activity.
            bt_review.setText("Stop");

            // The ad template is hidden by default and shown only when an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                template.setStyles(new NativeTemplateStyle.Builder().build());
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);


            }
            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);


            dialogBuilder.setView(dialogView);

            AlertDialog alertDialog = dialogBuilder.create();
            // Only the dialog's buttons dismiss it; touches outside it do not.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing in the background. ContolerView puts the player layout
                    // back for when the user returns.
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

            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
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

                    // Finishing the activity destroys this fragment, and its onDestroy releases
                    // the player, which stops playback.
                    getActivity().finish();

                    alertDialog.cancel();

                }
            });

        }else {

        Toast.makeText(getActivity(),"Tap again to background play",Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated after both branches, so a press that opens the dialog also starts a new 3000 ms
        // window.
        BackPressedTime = System.currentTimeMillis();

        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }



        // The ad unit id comes from a string resource.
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
                        // Destroys the ad already held before storing the new one, so only one ad
                        // is kept at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        AdLoader adLoader = builder
                .withAdListener(
                        new AdListener() {
                            // A failed load is ignored. mNativeAd keeps its previous value, and
                            // the dialog hides the template while it is null.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {

                            }
                        })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Shows the activity's more-radios container in place of the player layout and shows the
     * controller, which returns to the player when tapped.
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

        // Each call cancels the previous Timer before creating a new one. After 120000 ms (2 min)
        // the task restores the player layout, but only if the fragment is still visible at that
        // moment.
        if (timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        int delay = 120000;   // delay for 2 min.
        timer.schedule(new TimerTask() {

            public void run() {
        // TimerTask runs on the Timer's own background thread, so visibility is checked there and
        // the view changes are posted to the UI thread. If the fragment is not visible when the
        // delay ends, nothing is restored.
        if (isVisible()){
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
        }, delay);


    }

    /**
     * Works like MoreRadios, but shows the favorites container. It leaves EqRelative as it is, and
     * its restore does not touch EqRelative either.
     */
    private void Favorites(){

        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if (timer!=null){
            timer.cancel();
        }
        // Any timer started by another panel is cancelled first, so only this panel's restore
        // remains pending, 120000 ms after the tap.
        timer=new Timer();
        int delay = 120000;   // delay for 2 min.
        timer.schedule(new TimerTask() {

            public void run() {
                if (isVisible()){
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

            }}
        }, delay);


    }

    /**
     * Shows the equalizer panel and hides the player layout, both activity containers and the
     * wave. The restore below also hides EqRelative again.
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

        if (timer!=null){
            timer.cancel();
        }
        // Cancelling first means that opening the equalizer again restarts the two-minute
        // countdown.
        timer=new Timer();
        int delay = 120000;   // delay for 2 min.
        timer.schedule(new TimerTask() {

            public void run() {
                if (isVisible()){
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

            }}
        }, delay);


    }

    /**
     * Restores the player layout at once. It cancels the pending timer because the restore that
     * the timer would do has already happened.
     */
    private void ContolerView(){

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        if (timer!=null){
            timer.cancel();
        }
    }

}
