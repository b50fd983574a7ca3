/*
 * Plays one internet radio station as a screen of the app. On view creation it builds an ExoPlayer
 * for the station's stream and starts it muted, then waits for onTracksChanged to unmute it and
 * enable the play button. If the stream fails, onPlayerError prepares the same source again and
 * shows either a no-network or a station-offline message. The play button and a ringing call
 * change only the player volume and the stream-title reader, so the connection stays open while
 * paused, and isPaused carries that choice into later track changes. Panel methods swap which
 * views are visible and share one Timer that puts the player layout back after two minutes. A Room
 * table stores the station as a favorite under a fixed id, a native ad is kept for the exit dialog
 * shown on back press, and onDestroy releases the player, call listener, database and ad.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the player's event listener, so onTracksChanged and onPlayerError below
 * drive what the screen shows. IOnBackPressed lets the host activity pass back presses to
 * onBackPressed.
 */
public class _5_Rivers_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    ImageView icon;
    RelativeLayout progressbar;
    RelativeLayout refresh;
    Button play,eq_back_arrow ;
    RelativeLayout contoler;
    TextView Ready_to_Play ;
    ImageView waveSwitch;
    /**
     * Starts false, matching a wave view that is not yet switched on. The wave switch flips this
     * flag and shows or hides waveView to match, so the flag and the view's visibility must change
     * together.
     */
    private Boolean iswave_switch = false;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    RelativeLayout PlayLayout;
    RelativeLayout radio_list_icon;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout favorite_list_icn;
    /**
     * Created in onCreateView and set to null each time it is released, which happens on a station
     * change, a refresh and onDestroy. The call listener and onDestroy check it for null before
     * using it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so the same stream can be prepared again from onPlayerError and onResume without
     * building a new source.
     */
    private MediaSource mediaSource;
    /**
     * True while the equalizer fragment fills the EqualizerFragment container. The equalizer
     * button flips it and puts either the equalizer or a blank fragment into that container.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible. Each of them cancels the previous
     * timer before scheduling its own restore, and ContolerView and onDestroy cancel it as well.
     */
    Timer timer;
    /**
     * Time of the last back press in milliseconds. It is zero until the first press, so the first
     * press always takes the toast branch in onBackPressed.
     */
    private long BackPressedTime;
    ProgressBar progressbar1;
    RelativeLayout fav_btn_layout;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station in the favorites table. isFavorite, addData and delete are all called
     * with this number, so the favorite state of this screen depends on it alone.
     */
    int id =34;
    /**
     * Loaded into the station icon and stored with the favorite record.
     */
    String RADIO_IMAGE = "https://images.example/radio/5_rivers_radio.png";
    String RADIO_NAME = "5 Rivers Radio";

    //Native Ads
    NativeAd mNativeAd;

    /**
     * Reused by every click handler that swaps fragments. Each handler overwrites them before
     * committing, so they only ever hold the most recent transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees the stream's tracks, so the volume cannot
        // be toggled before playback is ready.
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
        // The arc runs from 0 up to the music stream's maximum volume and starts at the current
        // level, so each step of its progress is one volume step.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // The rotation keeps running on this spinner. Other code changes only the visibility of
        // the surrounding progress layout.
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {

                // Flag 0 sets the level without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the favorites list into the Favorite_List container. Favorites() then makes
                // that panel visible and starts the two-minute restore.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework fragment manager's back stack, not the support manager
                // that holds the new fragment.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();

            }
        });




        //Empty Equalizer
        Radio_BlankFragment Blankfragment = new Radio_BlankFragment();
        // A blank fragment fills the equalizer slot at start, which matches isEqDailog starting as
        // false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, Blankfragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap puts the blank fragment back in the slot, which removes the
                // equalizer.
                if (isEqDailog){
                    isEqDailog = (false);

                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();




                    Toast.makeText(getActivity(),  "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = (true);

                    // The equalizer is bound to the player's audio session id, so its bands act on
                    // this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and schedules its restore for two minutes later.
                    EqualizerVisible();

                }

            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back arrow returns to the player layout and cancels any pending restore.
                ContolerView();

            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoreRadios();

            }
        });

        //Set Activity Title
        getActivity().setTitle(RADIO_NAME);


        // Starting panel state: the station list and favorites are hidden and the player area is
        // shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iswave_switch) {//turns off
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                } else  //turns on
                {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }

            }
        });


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume 0 stands for paused here. The player keeps streaming while paused and
                // only its volume changes, so a tap mutes or unmutes rather than stopping the
                // stream.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // Stream-title reading runs only while the stream is audible, starting and
                    // stopping along with the volume.
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();

                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);

                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();

                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);

                }
            }
        });

        // Next station: the player is stopped and released before the replacement screen is built,
        // so this stream has stopped before the next one starts.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_Junction_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Previous station. The slide animations run in the opposite direction to the forward
        // button.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_Bolly_FM_Fragment();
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

                // Refresh replaces this screen with a new copy, which builds a new player and
                // reconnects. commit only schedules the transaction, so the release below still
                // runs before the new screen creates its view.
                fr = new _5_Rivers_Radio_Fragment();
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

        // Tapping the controller bar returns to the player layout right away, before the timer
        // would.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();
            }
        });



        //AdMob
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The ad is requested only after the SDK reports that it has initialized. It is
                // kept only for use in the exit dialog.
                loadNativeAd();
            }
        });


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Uses the default renderers, an adaptive track selector driven by a bandwidth meter, and
        // default buffering.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory,
                new DefaultTrackSelector(factory), new DefaultLoadControl());

        // This fragment receives the player's events. Only onTracksChanged and onPlayerError act
        // on them.
        player.addListener(this);

        // The second argument is the user agent sent with requests for the stream.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // A Handler on the thread that creates the view. It is passed to the source along with a
        // null listener, so the source reports no events.
        Handler mainHandler = new Handler();

        // The same stream address is parsed again below for the metadata reader, so the two must
        // be changed together.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://188.165.240.90:9510/;stream.nsv"),
                dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        //to auto start while preparing
        player.setPlayWhenReady(true);
        // Playback starts at volume 0, so buffering begins at once but nothing is heard until
        // onTracksChanged unmutes it.
        player.setVolume(0);

        //AL Metadata
        Uri uri = Uri.parse("http://188.165.240.90:9510/;stream.nsv");
        // Stream titles come from a separate reader, the AudiostreamMetadataManager singleton. The
        // title is written twice with a long run of spaces between, so the label shows it
        // repeated.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {

            //This is a listener that is triggered when the music is switched over
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                //Triggered on new metadata

                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            // ICY headers are ignored.
            @Override
            public void onNewHeaders(String streamUri, List<String> icyName, List<String> icyGenre, List<String> icyUrl, List<String> icyBr, List<String> icyDescription) {

            }


        };
        // The reader is only set up here. It starts reading when onTracksChanged or a play tap
        // calls start().
        AudiostreamMetadataManager.getInstance().
                setUri(uri).
                        setOnNewMetadataListener(onNewMetadataListener).
                setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);



        // With no network the message is shown at once, but the player is still prepared either
        // way.
        if(!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // On a ringing call this repeats the pause branch of the play button, so the screen reads
        // as paused and a play tap unmutes again.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only ringing mutes; off-hook and idle leave the audio as it is, so it is not
                // unmuted after the call.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    //Incoming call: Pause music

                    if (player != null) {

                        // The same steps as a pause tap. Setting isPaused keeps a later retry in
                        // onTracksChanged from unmuting the stream.
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is registered only if the telephony service exists. onDestroy removes it
        // with LISTEN_NONE.
        if (telephonyManager != null)

            // start Listening call
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are enabled because the favorite checks and writes below run
        // directly in UI handlers. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // Only a result of exactly 1 counts as a favorite. Any other value shows the outline icon.
        boolean isFavorite = favoriteDatabase.favoriteDao().isFavorite(id) == 1;
        if (isFavorite){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FavoriteList favList = new FavoriteList();

                String image = RADIO_IMAGE ;
                String name =  RADIO_NAME ;

                favList.setId(id);
                favList.setImage(image);
                favList.setName(name);


                // On each tap the state is read again from the table rather than from the icon, so
                // the toggle follows the stored row.
                boolean isFavorite = favoriteDatabase.favoriteDao().isFavorite(id) == 1;

                if (!isFavorite) {

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // The record passed to delete is built from the screen's constants, not loaded
                    // from the table.
                    favoriteDatabase.favoriteDao().delete(favList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }




            }
        });


        return view;
    }

    /**
     * Returns true only if there is an active network and, besides that, it is Ethernet or a VPN
     * or the Wi-Fi or mobile network is connected or connecting. A missing ConnectivityManager or
     * active network gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        // With no service the lookup gives null, and the method returns false.
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        if(info != null && info.isConnectedOrConnecting()){
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Example: an active Bluetooth tether while Wi-Fi and mobile are both down returns
            // false, because only these four cases pass.
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN;

        } else return false;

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

        // Prepares the same source again right away, so the player retries. If it recovers,
        // onTracksChanged restores the screen. Until then play stays disabled.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button show that no stream is available.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // The message tells a missing network apart from a station that does not answer. Only the
        // offline branch hides the spinner, so the spinner stays visible while there is no
        // network.
        if(!isConnected(getActivity())) {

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

    /**
     * This is the signal that the stream is ready. It hides the spinner, enables play and the
     * equalizer button, and unmutes. Each later call with tracks resets the screen to the playing
     * state unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array does not count as ready, so the screen keeps its loading or error
        // state.
        if (trackGroups.length == 0) {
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
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);

        play.setBackgroundResource(R.drawable.pause_ic);
        // This is where the muted start from onCreateView becomes audible.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);

        waveView.speechStarted();

        // Title reading begins together with audible playback.
        AudiostreamMetadataManager.getInstance().start();



    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // If playWhenReady is still set, the stream is left running and the wave restarts only
        // when the stream is audible. Otherwise the source is prepared again.
        if (player.getPlayWhenReady()){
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
        super.onDestroy();

        // A station change or a refresh has already released the player and set it to null, so the
        // check lets this screen still be destroyed.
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




        // A second press less than 3000 ms after the previous one opens the exit dialog. Otherwise
        // the station list opens with a hint. Example: presses at t and t+2000 give the dialog,
        // but presses at t and t+3000 give the toast again, because the test is strict.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {


            // Cancels the restore that MoreRadios started on the earlier press, so the layout does
            // not change behind the dialog.
            timer.cancel();

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button btn_exit = view.findViewById(R.id.id_exit_pos_btm);
            Button btn_cancle = view.findViewById(R.id.id_exit_neg_btm);
            TextView btn_review = view.findViewById(R.id.bt_review);
            TextView text_title = view.findViewById(R.id.id_exit_title);
            TextView text_message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);

            // The third button is labelled Stop, and it finishes the activity.
            btn_review.setText("Stop");

            //Native Ads
            template.setVisibility(View.GONE);
            // The ad view is shown only when an ad has already loaded. Otherwise it stays gone.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);

                template.setNativeAd(mNativeAd);

            }


            text_title.setText(R.string.app_name);
            text_message.setText(R.string.Background_play_massage);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Taps outside the dialog do not close it. One of the three buttons must be used, and
            // each of them destroys the ad.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            btn_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Exit sends the user to the home screen without finishing the activity, so
                    // the stream keeps playing in the background. The player layout is restored
                    // for when the user comes back.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);

                    ContolerView();
                    if (mNativeAd != null) {
                        // From now on the dialog shows no ad for the rest of this screen's life,
                        // because an ad is loaded only once, after initialization in onCreateView.
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });




            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });

            btn_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    // Stop finishes the activity, which destroys this fragment and releases the
                    // player through onDestroy.
                    getActivity().finish();

                    alertDialog.cancel();
                }
            });



        } else {

            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();

        }

        // Recorded after either branch, so a third quick press is timed from the second one.
        BackPressedTime = System.currentTimeMillis();

        return false;
    }


    // Native
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from the string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, destroy the ad and return.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the older one and destroys it, so at most one ad is
                        // held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored. In that case the dialog simply hides the ad view.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the activity's station list in place of the player and, 120000 ms (two minutes) later,
     * restores the player layout if the fragment is still visible.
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
        // A new Timer is made each time because a cancelled java.util.Timer cannot schedule any
        // more tasks.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the view changes are posted to the
                // UI thread. isVisible skips them once this screen is hidden or gone.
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
        }, 120000);  // delay

    }


    /**
     * Works like MoreRadios but shows the favorites panel. Unlike MoreRadios, it leaves EqRelative
     * as it is. The restore hides both panels.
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
        }, 120000);  // delay

    }



    /**
     * Shows the equalizer panel. Its restore also hides EqRelative, but it leaves isEqDailog true,
     * so the next equalizer tap removes the equalizer.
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
        }, 120000);  // delay

    }

    /**
     * Returns to the player layout at once and cancels any pending restore. The timer stays
     * cancelled until one of the panel methods creates a new one. isEqDailog is left as it is.
     */
    private void ContolerView(){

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
