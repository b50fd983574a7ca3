/*
 * Plays one internet radio stream in a fragment through an ExoPlayer that onCreateView prepares
 * and leaves playing at volume 0, so play and pause only switch the volume between 0 and 1 while
 * the stream keeps loading. When onTracksChanged reports tracks, the play button is enabled and
 * sound starts unless isPaused is set, and onPlayerError prepares the same mediaSource again. A
 * stream-metadata manager writes the current title into the status text, a phone listener mutes on
 * ringing, and a Room database records the station as a favorite under id. Panel methods swap the
 * visible layouts and share one Timer that brings the player layout back after two minutes, and
 * onDestroy releases the player, listeners, database, timer and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Cina_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment registers itself as the player's event listener, so the player callbacks below
 * drive the UI of this fragment; onBackPressed fulfils IOnBackPressed.
 */
public class Chann_Pardes_Fragment extends Fragment implements Player.EventListener , IOnBackPressed{
    /**
     * fm, fr and ft are reused by every click handler, and each handler overwrites them just
     * before it commits its own transaction.
     */
    FragmentManager fm;
    Fragment fr;
    FragmentTransaction ft;
    RelativeLayout radio_list_icon;
    RelativeLayout contoler,progressbar,favorite_list_icn,Eq_Btn,EqRelative,PlayLayout;
    /**
     * True while the equalizer fragment fills the EqualizerFragment container; each Eq_Btn tap
     * flips it and chooses which fragment goes there.
     */
    private Boolean isEqDailog = false;
    /**
     * Flipped by each waveSwitch tap; true means the last tap made waveView visible.
     */
    private Boolean iswave_switch = false;
    /**
     * Kept so that onPlayerError and onResume can prepare the same source again without building a
     * new one.
     */
    private MediaSource mediaSource;
    ProgressBar progressbar1;
    WaveView waveView;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    TextView Ready_to_Play;
    private SimpleExoPlayer player;
    ImageView icon;
    Button play,eq_back_arrow;
    RelativeLayout refresh;
    ImageView waveSwitch;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout  fv_fvlsticn_rdolsticn;
    /**
     * Time in milliseconds of the last back press. It is 0 until the first press, so the first
     * press always takes the toast branch, because 0 + 3000 is far below the current time.
     */
    private long BackPressedTime;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, which each replace it, and by
     * ContolerView, onBackPressed and onDestroy, which cancel it.
     */
    Timer timer;

    /**
     * Holds the latest loaded native ad. The loader destroys an older one before replacing it, the
     * exit dialog shows it, and the dialog buttons and onDestroy destroy it.
     */
    NativeAd mNativeAd;
    /**
     * Kept in a field so that onDestroy can unregister the same listener instance that was
     * registered.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /* Room Database Favorite */
    RelativeLayout fav_btn_layout;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;

    /**
     * Key under which this station is stored in and looked up from the favorites table.
     */
    int id = 26;
    /**
     * Loaded into icon by Picasso and saved as the image of the favorites row.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-F7RPzvZpC_I/XHLgKW82l0I/AAAAAAAAJ7s/SBGA53TaDokOwtJdqSihsBsDSHXLdqAxwCLcBGAs/s1600/VH.png";
    /**
     * Used as the activity title, as the status text while playing, and as the name of the
     * favorites row.
     */
    String RADIO_NAME = "Chann Pardes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks, and onPlayerError disables it
        // again.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon= view.findViewById(R.id.icon);
        waveView=view.findViewById(R.id.wave);
        arcSeekBar=view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);

        progressbar1 = view.findViewById(R.id.progress1);


        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is set to the music stream's maximum, so one arc step is one system
        // volume step, and its start value mirrors the current volume.
        int maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        arcSeekBar.setMaxProgress(maxValue);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation simplePulse = AnimationUtils.loadAnimation(getActivity() , R.anim.progress_rotate );
        progressbar1.startAnimation(simplePulse);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        //..........Arc Seekbar.........
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list fragment goes into the Favorite_List container, then
                // Favorites() shows that panel and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment ();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // A blank fragment fills the equalizer container at start, which matches isEqDailog being
        // false, so the first Eq_Btn tap opens the equalizer.
        Fragment fragment = new Radio_BlankFragment ();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the equalizer is showing, the tap swaps the blank fragment back in.
                // Otherwise it builds a new equalizer and shows its panel.
                if (isEqDailog) {
                    isEqDailog = false;
                    Fragment fragment = new Radio_BlankFragment ();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id, so its bands act on
                    // this stream's output; the accent color only styles it.
                    equalizerFragment = Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor ("#1CCF1F")).setAudioSessionId(player.getAudioSessionId()).build();
                    // Show equalizer fragment
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel, hides the other panels and starts the shared
                    // two-minute timer.
                    EqualizerVisible ();
                }
            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The back arrow brings the player layout back at once and cancels any pending
              // timer.
              ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios ();
            }
        });

        // set Title
        getActivity().setTitle(RADIO_NAME);

        //initially Visibility
        getActivity ().findViewById ( R.id.More_radios ).setVisibility ( View.GONE );
        // These views belong to the activity's layout, not this fragment's view. Both list panels
        // start hidden and the player layout starts shown.
        getActivity ().findViewById ( R.id.Favorite_List_Fragment).setVisibility ( View.GONE );
        getActivity ().findViewById ( R.id.PlayLayoutEmty).setVisibility ( View.VISIBLE );
        fv_fvlsticn_rdolsticn.setVisibility ( View.VISIBLE );

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the wave's visibility changes here; its animation state is driven
                // separately by play, pause and the player callbacks.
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

                // Volume 0 stands for paused. The player keeps running while muted, so setting 1.0
                // resumes sound without preparing the source again. For example, a ringing call
                // sets 0, and the next tap lands here and restores 1.0.
                if (player.getVolume()==0.0f){
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title polling runs only while sound is on; the pause branch and the ringing
                    // handler stop it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity() , R.anim.rotate );
                    icon.startAnimation(anim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else {
                    // Pausing only mutes and sets isPaused. The stream keeps loading, and
                    // onTracksChanged uses isPaused to stay muted if tracks arrive again.
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity() , R.anim.blink_anim );
                    icon.startAnimation(anim);
                }
            }
        });

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stream is stopped and released before the next station's fragment takes the
                // container, so the two streams never sound together.
                if (player != null) {
                    player.stop ( );
                    player.release ( );
                    player = null;
                }
                // Forward slides to the next station with right-to-left animations, and backward
                // below uses the mirrored pair.
                fr=new Cina_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations ( R.anim.righttoleft,R.anim.left_exit );
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop ( );
                    player.release ( );
                    player = null;
                }
                fr=new Oye_India_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations ( R.anim.lefttoright,R.anim.right_exit );
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });


        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads the station by putting a fresh instance of this fragment in the
                // container, which builds its own player, and then releases the old player.
                fr = new Chann_Pardes_Fragment ();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container,fr);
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
                // Tapping the controller returns to the player layout at once, like the equalizer
                // back arrow.
                ContolerView();
            }
        });

        //load Admob Native Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The ad is requested only after the ads SDK reports that initialization finished.
                loadNativeAd ();
            }
        });

        //.........Player Configuration.................
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity ().getApplicationContext());
        // The player is built with adaptive track selection fed by a bandwidth meter, default load
        // control and renderers from the application context.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Registers this fragment, so onTracksChanged and onPlayerError drive the button, status
        // text and wave.
        player.addListener ( this );
        //....................................................


        //Extracting the audio
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity ().getApplicationContext() , "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The handler is created on the thread running onCreateView, and the null listener means
        // no source events are delivered to it.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://radioindia.net/radio/chan/icecast.audio"), dataSourceFactory, extractorsFactory, handler, null);

        // The source is prepared with playWhenReady true but volume 0, so the stream loads and
        // plays silently until onTracksChanged turns the sound on together with the pause icon.
        player.prepare(mediaSource);

        player.setPlayWhenReady(true);

        player.setVolume(0.0f);


        // The metadata manager is given the same stream address as the player, so the titles it
        // reports belong to what is playing.
        Uri uri = Uri.parse("https://radioindia.net/radio/chan/icecast.audio");


        OnNewMetadataListener listener = new OnNewMetadataListener  () {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between, so the status line
                // holds the title, a gap, then the title again.
                Ready_to_Play.setText ( streamTitle + "                                                                         " + streamTitle );
            }
        };


        // The manager is only configured here. It starts in onTracksChanged or on a play tap, and
        // stops on pause, on ringing and in onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // This only shows a warning; the player is still prepared, and onPlayerError later sets
        // the failure or offline text.
        if (!isConnected ( getActivity () )){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled. It mutes with the same steps as a pause tap and sets
                // isPaused, and the end of a call does not unmute, so the user taps play to
                // resume.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume ( 0.0f );
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation anim = AnimationUtils.loadAnimation(getActivity() , R.anim.blink_anim );
                        icon.startAnimation(anim);
                    }
                }
                // Passes the event on to the base listener after this fragment's own handling.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The listener is registered for call-state changes here, and onDestroy unregisters the
        // same instance with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        /* Room database Favorite Implemented */

        fav_btn = view.findViewById(R.id.fav_btn);

        //Create a Room Database instance
        favoriteDatabase = Room.databaseBuilder(getActivity ().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // The heart icon shows whether a row for id exists, with isFavorite returning 1 when it
        // does. allowMainThreadQueries lets this query run synchronously on the UI thread.
        if (favoriteDatabase.favoriteDao().isFavorite ( id ) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        //Button ADD FAV List
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new row object is built on every tap from id, RADIO_IMAGE and RADIO_NAME. The
                // same object is passed to delete or to addData.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // Each tap toggles the row: an existing row is deleted, otherwise one is added.
                // The icon is switched before the write.
                if (favoriteDatabase.favoriteDao().isFavorite ( id ) == 1) {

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
        /* Room Database Favorite Implemented */

         return view;
    }
    //Check the network Internet Connectivity
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // The method returns true only when the active network is connected or connecting and it is
        // Ethernet or a VPN, or the Wi-Fi or mobile network is also connected or connecting. Every
        // other case returns false, including a null ConnectivityManager.
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.isConnectedOrConnecting ()) {

                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
            }
        }
        return false;
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group list carries no playable track, so the UI stays in its loading state and
        // the play button stays disabled.
        if (trackGroups.length == 0) {
            return;
        }
        // With tracks present the spinner hides, play and the equalizer button become usable, and
        // the wave is sized from the current screen metrics.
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
        // When not paused, this is where sound actually starts, since onCreateView left the volume
        // at 0.
        Animation anim = AnimationUtils.loadAnimation(getActivity() , R.anim.rotate );
        icon.startAnimation(anim);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1.0f);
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

    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again right away, so a failing stream keeps retrying. Play
        // stays disabled until onTracksChanged reports tracks. The text shows the internet failure
        // message when no network is up, and the station offline message otherwise.
        player.prepare(mediaSource);
            // The loading state is shown again: spinner on, a blocked play icon, play and
            // equalizer unusable, and the wave paused.
            progressbar.setVisibility(View.VISIBLE);
            play.setBackgroundResource(R.drawable.block_button_ic);
            play.setEnabled(false);
            Eq_Btn.setVisibility(View.INVISIBLE);
            waveView.speechPaused();
        // The icon zooms out while the stream is failing, replacing the rotate animation used
        // during playback.
        Animation anim = AnimationUtils.loadAnimation(getActivity() , R.anim.zoomout );
        icon.startAnimation(anim);

        if(!isConnected(getActivity()) ) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The spinner is hidden only in the offline branch. With no network it stays visible
            // from the step above while the retry runs.
            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // While playWhenReady holds, playback is kept on, and the wave restarts only if the volume
        // is not 0, which would mean paused. Otherwise the source is prepared again.
        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady ( true );
        }
        else {
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released first, then every other resource this fragment set up is freed in
        // turn.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Stops title polling so no more titles are written into the status text after the view is
        // gone.
        AudiostreamMetadataManager.getInstance().stop();
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Unregisters with LISTEN_NONE so ringing no longer reaches this fragment.
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        waveView.speechPaused();
        // Cancelling stops any pending two-minute restore from running after destruction.
        if (timer !=null){
            timer.cancel ();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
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
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms of the last opens the exit dialog. For example, presses at
        // 10000 and 12000 ms give 10000 + 3000 = 13000 > 12000, so the dialog shows, while a press
        // at 14000 ms takes the toast branch.
        if (BackPressedTime+3000>System.currentTimeMillis ()){
            timer.cancel ();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button positive_btn = dialogView.findViewById(R.id.id_exit_pos_btm);
            Button negative_btn = dialogView.findViewById(R.id.id_exit_neg_btm);
            TextView btn_review = dialogView.findViewById(R.id.bt_review);
            TextView exit_title = dialogView.findViewById(R.id.id_exit_title);
            TextView exit_msg = dialogView.findViewById(R.id.id_exit_message);
            TemplateView template = dialogView.findViewById(R.id.my_template);

            btn_review.setText("Stop");
            // The ad template stays hidden unless an ad has been loaded, and then it is styled and
            // filled with that ad.
            template.setVisibility ( View.GONE );
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility ( View.VISIBLE );
                template.setNativeAd(mNativeAd);
            }
            exit_title.setText( R.string.app_name);
            exit_msg.setText(R.string.Background_play_massage);

            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // A tap outside does not close the dialog, so one of its three buttons must be used.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            positive_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The home intent moves the app to the background while this fragment and its
                    // player remain, so the stream keeps playing. ContolerView restores the player
                    // layout for the return.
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
            negative_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // The button labelled Stop finishes the activity, ending playback through onDestroy,
            // while the negative button only closes the dialog.
            btn_review.setOnClickListener(new View.OnClickListener() {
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
        }else {
              // The first press, or any press after the 3000 ms window, shows this toast and opens
              // the more-radios panel instead of leaving.
              Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
             MoreRadios ();
        }
        // The time is recorded on every press, and false is returned in both branches.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
    //Display Admob Native Ads
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from a string resource, so changing the unit needs no code change.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                boolean isDestroyed = false;
                    if (getActivity() == null || getActivity().isDestroyed ()) {
                        isDestroyed = true;
                    }
                if (isDestroyed) {
                    nativeAd.destroy();
                    return;
                }
                // Only one ad is held at a time; an older ad is destroyed before the newer one
                // replaces it.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        // A failed load is ignored, so mNativeAd keeps its earlier value and the exit dialog then
        // shows no template if none was loaded.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //More Radios
    private void MoreRadios(){
        // Opens the more-radios panel: both player layouts and the favorites panel are hidden, the
        // controller bar is shown so the user can tap back, and the equalizer panel is closed.
        getActivity ().findViewById ( R.id.More_radios ).setVisibility ( View.VISIBLE );
        getActivity ().findViewById ( R.id.Favorite_List_Fragment).setVisibility ( View.GONE );
        PlayLayout.setVisibility(View.GONE);
        getActivity ().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility ( View.GONE );
        waveView.setVisibility ( View.GONE );
        contoler.setVisibility ( View.VISIBLE );
        EqRelative.setVisibility (View.GONE);
        // Each call cancels the Timer in the field before creating a new one.
        if (timer !=null){
            timer.cancel ();
        }
        // The delay is 2 * 60000 = 120000 ms, two minutes. The task runs on the Timer's own
        // thread, so view changes are posted with runOnUiThread, and the isVisible check skips
        // them when the fragment is not shown.
        timer = new Timer ();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            if (isVisible ()) {
                getActivity ( ).runOnUiThread ( new Runnable ( ) {
                    public void run() {
                        PlayLayout.setVisibility ( View.VISIBLE );
                        getActivity ( ).findViewById ( R.id.PlayLayoutEmty ).setVisibility ( View.VISIBLE );
                        getActivity ( ).findViewById ( R.id.More_radios ).setVisibility ( View.GONE );
                        getActivity ( ).findViewById ( R.id.Favorite_List_Fragment ).setVisibility ( View.GONE );
                        fv_fvlsticn_rdolsticn.setVisibility ( View.VISIBLE );
                        contoler.setVisibility ( View.GONE );
                    }
                } );
            }
            }
        }, 2 * 60000);
    }
    //Favorite Radio list
    private void Favorites(){
        // Opens the favorites panel the same way as MoreRadios, with the same two-minute restore.
        // The equalizer panel's visibility is left as it is.
        getActivity ().findViewById ( R.id.Favorite_List_Fragment).setVisibility ( View.VISIBLE );
        getActivity ().findViewById ( R.id.More_radios ).setVisibility ( View.GONE );
        PlayLayout.setVisibility(View.GONE);
        getActivity ().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility ( View.GONE );
        waveView.setVisibility ( View.GONE );
        contoler.setVisibility ( View.VISIBLE );
        if (timer !=null){
            timer.cancel ();
        }
        // A fresh Timer replaces the cancelled one, because a cancelled Timer cannot schedule
        // again.
        timer = new Timer ();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            if (isVisible ()) {
                getActivity ( ).runOnUiThread ( new Runnable ( ) {
                    public void run() {
                        PlayLayout.setVisibility(View.VISIBLE);
                        getActivity ( ).findViewById ( R.id.PlayLayoutEmty).setVisibility ( View.VISIBLE );
                        getActivity ( ).findViewById ( R.id.Favorite_List_Fragment).setVisibility ( View.GONE );
                        getActivity ( ).findViewById ( R.id.More_radios ).setVisibility ( View.GONE );
                        fv_fvlsticn_rdolsticn.setVisibility ( View.VISIBLE );
                        contoler.setVisibility ( View.GONE );
                    }
                } );
            }
            }
        }, 2 * 60000);
    }
    // Equalizer Visibility
    private void EqualizerVisible(){
        // Opens the equalizer panel and hides the rest. The timer's restore also hides EqRelative
        // but leaves isEqDailog true, so the next Eq_Btn tap after it takes the blank-fragment
        // branch.
        EqRelative.setVisibility (View.VISIBLE);
        getActivity ().findViewById ( R.id.More_radios ).setVisibility ( View.GONE );
        getActivity ().findViewById ( R.id.Favorite_List_Fragment).setVisibility ( View.GONE );
        PlayLayout.setVisibility(View.GONE);
        getActivity ().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility ( View.GONE );
        waveView.setVisibility ( View.GONE );
        contoler.setVisibility ( View.VISIBLE );
        if (timer !=null){
            timer.cancel ();
        }
        timer = new Timer ();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            if (isVisible ()) {
                getActivity ( ).runOnUiThread ( new Runnable ( ) {
                    public void run() {
                        PlayLayout.setVisibility ( View.VISIBLE );
                        EqRelative.setVisibility (View.GONE);
                        getActivity ( ).findViewById ( R.id.PlayLayoutEmty ).setVisibility ( View.VISIBLE );
                        getActivity ( ).findViewById ( R.id.More_radios ).setVisibility ( View.GONE );
                        getActivity ( ).findViewById ( R.id.Favorite_List_Fragment ).setVisibility ( View.GONE );
                        fv_fvlsticn_rdolsticn.setVisibility ( View.VISIBLE );
                        contoler.setVisibility ( View.GONE );
                    }
                } );
            }
            }
        }, 2 * 60000);
    }

    //Controller Visibility
    private void ContolerView(){
        // Restores the player layout right away and cancels the timer without making a new one, so
        // no restore stays pending.
        EqRelative.setVisibility (View.GONE);
        getActivity ().findViewById ( R.id.More_radios ).setVisibility ( View.GONE );
        getActivity ().findViewById ( R.id.Favorite_List_Fragment).setVisibility ( View.GONE );
        fv_fvlsticn_rdolsticn.setVisibility ( View.VISIBLE );
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity ().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility ( View.GONE );
        if (timer !=null){
            timer.cancel ();
        }
    }
}
