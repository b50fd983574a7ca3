/*
 * Plays one internet radio stream with ExoPlayer and runs the player screen around it.
 * onCreateView wires the views and click handlers, builds and prepares the player muted, and
 * registers the stream-metadata reader, a phone-call listener and the favorites database.
 * onTracksChanged then enables the controls and unmutes, and onPlayerError re-prepares the same
 * source. Pause is a volume of 0, so the player volume and isPaused together hold the playback
 * state that the play button, the call listener, onTracksChanged and onResume share. MoreRadios,
 * Favorites and EqualizerVisible swap the player panel for another panel and start a shared
 * two-minute Timer that ContolerView cancels, and onDestroy releases the player, listener,
 * database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rhythm_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Lyca_Radio_Fragment extends Fragment implements Player.EventListener , IOnBackPressed {

    /**
     * Created in onCreateView, then stopped, released and set to null by the forward, backward and
     * refresh handlers and by onDestroy; the null checks guard those paths.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can call prepare again on the same source.
     */
    private MediaSource mediaSource;


    /**
     * True while an Equalizer_Fragment occupies the EqualizerFragment container; Eq_Btn flips it
     * on each tap.
     */
    private Boolean isEqDailog=false;

    Button play;
    ProgressBar progressBar1;
    RelativeLayout progressbar;
    TextView Ready_to_Play;
    WaveView waveView;
    ImageView waveSwitch;
    RelativeLayout refresh;
    /**
     * Starts false, so the first tap on waveSwitch shows the waveform and the next hides it.
     */
    private Boolean iswave_switch=false;

    /**
     * Holds the latest loaded native ad for the exit dialog; it is destroyed when a newer ad
     * replaces it, when any dialog button is pressed, and in onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * Key of this station in the favorites table; a count of 1 from isFavorite(id) is read as
     * "already a favorite".
     */
    int id=58;
    /**
     * Loaded into the icon by Picasso and also stored with the favorite entry.
     */
    String RADIO_IMAGE="https://1.bp.blogspot.com/-jyVDpwr2cRQ/XIFKdF5mTYI/AAAAAAAAKA0/-7GHYspm7H4-A7xDsy1gwIYKNoZPv2vIgCLcBGAs/s1600/d.png";
    /**
     * Used as the activity title, as the text shown while playing, and as the stored favorite
     * name.
     */
    String RADIO_NAME="Lyca Radio";

    AudioManager audioManager;

    /**
     * fm, ft and fr are reused by every fragment transaction here, so they only ever hold the most
     * recent one.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;


    ImageView icon;

    RelativeLayout contoler;
    RelativeLayout PlayLayout;
    RelativeLayout radio_list_icon;
    RelativeLayout favorite_list_icn;
    RelativeLayout fv_fvlsticn_rdolsticn;

    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    /**
     * Registered for call-state events in onCreateView and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    Button eq_back_arrow;

    ArcSeekBar arcSeekBar;

    /**
     * Time in milliseconds of the previous back press; it starts at 0, so 0 + 3000 is never ahead
     * of the clock and the first press always takes the else branch of onBackPressed.
     */
    private long BackPressedTime;

    Equalizer_Fragment equalizerFragment;



    /**
     * One Timer is shared by MoreRadios, Favorites and EqualizerVisible; each cancels the previous
     * one before replacing it, so at most one return-to-player task is pending.
     */
    Timer timer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);

        contoler=view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play=view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks, so the mute toggle cannot run before
        // the stream has loaded.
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

        progressBar1=view.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range mirrors the music stream's volume steps and starts at the current
        // volume; the listener writes each change back with flags 0, so the system volume panel is
        // not shown.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation anim1= AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressBar1.startAnimation(anim1);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int Progress) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,Progress, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Loads the favorites list into the activity's Favorite_List container, then
                // Favorites() reveals that panel and starts the return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Starts with a blank fragment in the equalizer container, so the equalizer is only
        // created when Eq_Btn is tapped.
        Fragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                  // Closing replaces the equalizer with a blank fragment again; EqRelative
                  // visibility is left to the timer or ContolerView.
                  if (isEqDailog){
                      isEqDailog=false;

                      Fragment fragment1 = new Radio_BlankFragment();
                      fm = getActivity().getSupportFragmentManager();
                      ft = fm.beginTransaction();
                      ft.replace(R.id.EqualizerFragment, fragment1);
                      getActivity().getFragmentManager().popBackStack();
                      ft.commit();
                      Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                  }else {
                      isEqDailog=true;

                    // The equalizer is bound to the player's audio session id, so it needs a live
                    // player; Eq_Btn is made visible in onTracksChanged and hidden in
                    // onPlayerError.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                              .setAccentColor(Color.parseColor("#1CCF1F"))
                              .setAudioSessionId(player.getAudioSessionId())
                              .build();

                      fm = getActivity().getSupportFragmentManager();
                      ft = fm.beginTransaction();
                      ft.replace(R.id.EqualizerFragment,equalizerFragment);
                      getActivity().getFragmentManager().popBackStack();
                      ft.commit();

                      EqualizerVisible();
                  }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MoreRadios();
            }
        });


        // The screen opens in its player state: the other panels are hidden and the placeholder
        // and icon row are shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch=view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  if (iswave_switch) {
                      iswave_switch = false;
                      waveView.setVisibility(View.INVISIBLE);
                  }else {
                      iswave_switch = true;
                      waveView.setVisibility(View.VISIBLE);
                  }
            }
        });



        // The stream keeps running; muting the player serves as pause.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is the paused state. The player is prepared muted and onTracksChanged
                // unmutes it, so once the button is enabled each tap alternates between the two
                // branches.
                if (player.getVolume()==0)
                {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata is read only while the stream is audible and is stopped again in
                    // the pause branch.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation animBlink= AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animBlink);

                    play.setBackgroundResource(R.drawable.pause_ic);
                }else
                {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animBlink= AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animBlink);
                }
            }
        });

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The player is released before the transaction because commit is asynchronous, so
                // this fragment's onDestroy would otherwise run later while the stream keeps
                // playing.
                if (player!=null)
                {
                    player.stop();
                    player.release();
                    player=null;
                }

                // Moves to the next station fragment in the main container, using a right-to-left
                // animation.
                fr = new Abee_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });


        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (player!=null)
                {
                    player.stop();
                    player.release();
                    player=null;
                }

                // The backward button mirrors forward, with the opposite animation and the
                // previous station.
                fr = new Radio_Rhythm_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with a fresh instance, which builds a new player from
                // scratch. The old player is released right after commit, and because commit is
                // asynchronous this happens before the new fragment's onCreateView.
                fr = new Lyca_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if (player!=null) {
                    player.stop();
                    player.release();
                    player=null;
                }
            }
        });

        // Tapping the controller strip returns to the player view and cancels any pending return
        // timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // The native ad is requested only after the ads SDK reports that initialization is
        // complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });



        // Builds a player with default renderers, adaptive track selection and default buffering.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The second argument is the user-agent string for stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Created on the main thread during onCreateView, so the media source posts its events to
        // the main thread.
        Handler mainHandler = new Handler();
        // The player starts buffering at once with playWhenReady set but at volume 0, so nothing
        // is heard until onTracksChanged unmutes it.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://tx.sharp-stream.com/http_live.php?i=1458.mp3"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


        // The metadata reader opens its own connection to the same stream address as the player.
        Uri uri = Uri.parse("http://tx.sharp-stream.com/http_live.php?i=1458.mp3");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(@Nullable String uri, @Nullable String streamTitle) {

                // The title is written twice with a wide gap so the scrolling text repeats; a null
                // title is shown as the text "null" because Java string concatenation turns null
                // into that word.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }


            @Override
            public void onNewHeaders(@Nullable String uri, @Nullable List<String> icyHeaders,
                                     @Nullable List<String> icyType, @Nullable List<String> icyGenre,
                                     @Nullable List<String> icyUserAgent, @Nullable List<String> icyUrl) {

            }
        };

        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only sets the message early; the player is still prepared and will report an error
        // through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        phoneStateListener = new PhoneStateListener(){

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled, muting exactly like a pause tap. Other states
                // are ignored, so after the call the stream stays muted until play is tapped.
                if(state==TelephonyManager.CALL_STATE_RINGING){
                    if (player != null)
                    {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animBlink= AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animBlink);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null){
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = view.findViewById(R.id.fav_btn);

        // Main-thread queries are allowed so that isFavorite can be called synchronously in
        // onCreateView and in the click handler; the database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();

        int numberoffavorites=favoriteDatabase.favoriteDao().isFavorite(id);

        // A count of 1 shows the filled icon; any other count, including 0, shows the outline.
        if (numberoffavorites == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an entry from this station's id, image and name; delete is given this new
                // object, which matches the stored row by the same id.
                FavoriteList favoriteList = new FavoriteList();

                String Radio_Image=RADIO_IMAGE;
                String Radio_Name= RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(Radio_Image);
                favoriteList.setName(Radio_Name);

                // Re-queries the database on each tap instead of relying on the icon's state.
                int isFavorite = favoriteDatabase.favoriteDao().isFavorite(id);
                if (isFavorite == 1) {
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

    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or
     * Wi-Fi or mobile data specifically is connected or connecting.
     */
    public boolean isConnected(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A missing ConnectivityManager is handled like having no active network, so the method
        // returns false.
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Wi-Fi and mobile are checked by type on their own. For example, an active network
            // that is neither of these nor Ethernet or VPN gives false while Wi-Fi and mobile are
            // off.
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else return false;
        } else
            return false;
    }


    /**
     * Treated as the signal that the stream is ready: it enables the controls, unmutes and starts
     * metadata reading. It runs again after each re-prepare in onPlayerError, and every call with
     * tracks unmutes, unless the play button or a call had paused it.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // Tracks with no groups leave the progress spinner up and the controls disabled until a
        // later call brings tracks.
        if (trackGroupArray.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics dm = new DisplayMetrics();
        // The waveform is initialized with the display metrics each time tracks arrive, including
        // after every retry.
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
        Animation animBlink= AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animBlink);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what first makes the stream audible after onCreateView prepared it
        // muted.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    /**
     * These remaining listener callbacks are empty; this fragment follows playback only through
     * track changes and errors.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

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
     * Re-prepares the same source at once as a retry and blocks the controls until onTracksChanged
     * reports tracks. The message shows a connectivity failure if isConnected is false, otherwise a
     * station failure, and in that case hides the spinner.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {


        // Retries immediately with no delay; if the source keeps failing, each error triggers
        // another prepare and the controls stay blocked.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The play button shows a blocked icon and is disabled until onTracksChanged enables it
        // again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        Animation animBlink= AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animBlink);

        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The spinner is hidden only for a station failure; for a lost connection it keeps
            // spinning while the retry runs.
            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // When playback is still requested, the waveform animation restarts only if the stream is
        // audible, that is, not paused by a tap or a call. Otherwise the same source is prepared
        // again.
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
        // Releasing here covers leaving the fragment by any path that did not already release the
        // player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();

        // Cancels any pending return-to-player task so that it cannot touch this fragment's views
        // later.
        if (timer != null) {
            timer.cancel();
        }
        // Unregisters the call listener so that a ringing call no longer reaches this fragment.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the metadata reader, which otherwise keeps updating Ready_to_Play.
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
     * Two presses within 3000 ms open the exit dialog. For example, presses at 10000 and 12000
     * give 13000 > 12000, so the dialog opens; a press at 14000 after a press at 10000 gives 13000
     * < 14000 and shows the toast again.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press of a pair ran MoreRadios, which scheduled the timer; it is cancelled
            // here so the panel does not switch while the dialog is open.
            timer.cancel();

            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            LayoutInflater inflater= getLayoutInflater();
            View v= inflater.inflate(R.layout.exit_dialog_box,null);

            Button pos=v.findViewById(R.id.id_exit_pos_btm);
            Button neg=v.findViewById(R.id.id_exit_neg_btm);
            TextView review=v.findViewById(R.id.bt_review);
            TextView exittitle=v.findViewById(R.id.id_exit_title);
            TextView exitmessage=v.findViewById(R.id.id_exit_message);
            TemplateView template=v.findViewById(R.id.my_template);


            // The third button is relabelled "Stop"; its handler finishes the activity.
            review.setText("Stop");

            // The ad template stays hidden unless an ad has been loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }
            exittitle.setText(R.string.app_name);
            exitmessage.setText(R.string.Background_play_massage);

            builder.setView(v);

            final AlertDialog alertDialog=builder.create();
            // The dialog ignores taps outside it, so it closes only through one of its three
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen while this activity keeps running, so the
                    // stream continues in the background; ContolerView restores the player layout
                    // for when the user returns.
                    Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
                    startHomescreen.addCategory(Intent.CATEGORY_HOME);
                    startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startHomescreen);
                    ContolerView();
                    // Every button destroys the ad, and loadNativeAd runs only after SDK
                    // initialization in onCreateView, so later dialogs in this fragment show no
                    // ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            neg.setOnClickListener(new View.OnClickListener() {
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
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        }else {
            // A single press opens the station list through MoreRadios, which also starts the
            // two-minute return timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded after both branches, so three quick presses open the dialog on the
        // second press and again on the third.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity has been destroyed is destroyed at once
                // instead of being kept.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one ad is held at a time; the previous one is destroyed before being
                // replaced.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the activity's station-list panel, hides the player layout and waveform, and shows the
     * controller strip that leads back.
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
        // Return to the player view after two minutes.
        if (timer != null) {
            timer.cancel();
        }
        timer=new Timer();
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the view changes are posted to the
                // UI thread, and nothing happens if the fragment is no longer visible.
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
        };
        // 120000 ms is two minutes. Each call cancels the previous Timer before creating a new one.
        timer.schedule(timerTask,120000);
    }

    /**
     * Works like MoreRadios but reveals the favorites panel, with the same two-minute return to
     * the player view.
     */
    private void Favorites(){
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
        timer=new Timer();
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                // The same visibility check and UI-thread hand-off as in MoreRadios.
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
        };
        timer.schedule(timerTask,120000);
    }

    /**
     * Reveals the equalizer panel in place of the player layout; the timer hides the panel after
     * two minutes, but the equalizer fragment stays loaded and isEqDailog stays true.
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

        if (timer != null) {
            timer.cancel();
        }
        timer=new Timer();
        TimerTask timerTask=new TimerTask() {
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
        };
        timer.schedule(timerTask,120000);
    }

    /**
     * Restores the player layout and hides every other panel, then cancels the pending timer
     * without starting a new one. isEqDailog is not reset, so after the equalizer has been opened
     * the next Eq_Btn tap takes the closing branch.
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
