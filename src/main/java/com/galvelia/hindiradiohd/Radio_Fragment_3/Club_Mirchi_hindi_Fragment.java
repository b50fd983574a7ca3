/*
 * Plays one HLS radio stream in a fragment that owns an ExoPlayer, wires the on-screen controls,
 * and switches the screen among the player view, an equalizer panel, a radio list and a favorites
 * list. onCreateView builds the player muted, and onTracksChanged unmutes it once tracks arrive
 * unless isPaused is set. After that, the play button and a ringing call switch between volume 0
 * and 1 rather than stopping the stream, and onPlayerError prepares the stored mediaSource again.
 * The panel helpers share one timer that returns to the player view after two minutes, and the
 * favorite button toggles a Room row keyed by id. Forward, backward and refresh release the player
 * before replacing this fragment, and onDestroy releases the player, timer, call listener,
 * metadata manager, database and ad.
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

public class Club_Mirchi_hindi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again without building a
     * new source.
     */
    private MediaSource mediaSource;
    Button play, eq_back_arrow;
    RelativeLayout PlayLayout, refresh, progressbar, Eq_Btn,EqRelative;
    ProgressBar progressbar1;
    TextView Ready_to_Play;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * Shared by the click handlers; each handler reassigns fm and ft before it uses them, so no
     * transaction carries over from one click to the next.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    ImageView waveSwitch,icon,fav_btn;
    RelativeLayout fv_fvlsticn_rdolsticn,contoler,favorite_list_icn,radio_list_icon,fav_btn_layout;

    WaveView waveView;
    /**
     * Holds at most one pending return to the player view. Each panel helper cancels the previous
     * timer before it schedules a new one, and the timer stays null until the first helper runs.
     */
    Timer timer;

    /**
     * iswave_switch mirrors whether the wave view is shown. isEqDailog records whether the
     * equalizer fragment, rather than the blank one, occupies the equalizer slot.
     */
    private  Boolean iswave_switch=false,isEqDailog=false;
    /**
     * Time of the last back press in milliseconds. It is 0 until the first press and is updated
     * after every press.
     */
    private long BackPressedTime;
    /**
     * Ad shown in the exit dialog. It is null until an ad loads, and it becomes null again after
     * any dialog button destroys it.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    Equalizer_Fragment equalizerFragment;

    //favorite
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station in the favorites table; the same value is used for the lookup, the
     * insert and the delete.
     */
    int id=79;

    /**
     * Loaded into the icon by Picasso, and also stored as the image of this station's favorites
     * entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-lU6h_QRbPWA/YF7zX0fZ99I/AAAAAAAAMAs/VbiAtB72spoBJDQ1DvOdahn_IsajAhMswCLcBGAsYHQ/s188/b.png";
    String RADIO_NAME = "Club Mirchi hindi";



    /**
     * Does all setup in one pass: binds the views, attaches the listeners, creates and prepares
     * the player, configures the metadata manager, registers the call listener and opens the
     * favorites database. Play stays disabled until onTracksChanged enables it, so no tap can
     * change the volume before the stream has tracks.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler=view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        play.setEnabled(false);

        progressbar=view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh=view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
        progressbar1=view.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc uses the music stream's own volume steps as its range, so its values go to the
        // stream without scaling. For example, a stream with 15 steps gives an arc from 0 to 15,
        // and arc value 7 sets step 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);


//Custom progress bar for volume
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int newValue) {
                // Flag 0 sets the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,newValue, 0);
            }
        });

//open the favorites list
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favorites fragment goes into its own container, and Favorites() then
                // switches the visibility and starts the two-minute return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        //start with an empty equalizer slot
        Radio_BlankFragment radio_blankFragment=new Radio_BlankFragment();
        // Putting the blank fragment in the slot matches isEqDailog starting as false, so the
        // first equalizer tap takes the branch that shows the equalizer.
        fm=getActivity().getSupportFragmentManager();
        ft=fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap puts the other fragment in the slot. Two taps in a row therefore show
                // the equalizer and then replace it with the blank fragment.
                if (isEqDailog){
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment=new Radio_BlankFragment();
                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                }
                else {
                    isEqDailog = true;
                    // The equalizer is built again on each show and is bound to the player's
                    // current audio session id. The button only becomes visible in
                    // onTracksChanged, after the player has been created.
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
                // Same handling as a tap on the controller bar: back to the player view, with any
                // pending return timer cancelled.
                ContolerView();
            }
        });


//radios list
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opens the radio list and starts the two-minute return timer.
               MoreRadios();
            }
        });

        // Resets the activity-level panels to the player view each time this view is created,
        // hiding any list that was left visible.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch=view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wave view starts hidden because iswave_switch starts false, so the first tap
                // shows it.
                if (iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);

                }
                else{
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player's volume is the play state: 0 means paused or not yet unmuted, and
                // any other value means playing. Pausing only mutes while the stream keeps
                // loading, so resuming needs no new prepare. isPaused mirrors the choice so that
                // onTracksChanged does not unmute a paused stream.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata is fetched only while the stream is audible; the pause branch stops
                    // it again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);

                }
            }
        });
//active forward button
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released before the replace because the next station's fragment
                // builds its own player. Setting the field to null lets later null checks, such as
                // the one in the call listener, skip the released player.
                if (player !=null){
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_RC_Caprice_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward and backward each replace the container with a neighbouring station's
                // fragment, and their slide animations run in opposite directions.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
//active backward button
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player !=null){
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Varsha_Fragment();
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
            public void onClick(View view) {
                // Refresh reloads this station by replacing the container with a new instance of
                // this class, whose onCreateView builds a new player and source. The old player is
                // released after the commit has been queued.
                fr = new Club_Mirchi_hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if (player !=null){
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        //controller visibility
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // The native ad is requested only from this initialization callback. Only the exit dialog
        // in onBackPressed uses it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

// 1. Create the renderers factory, bandwidth meter and track selector

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

// 2. Create an ExoPlayer
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory,trackSelector, new DefaultLoadControl());
        player.addListener(this);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mHandler = new Handler();

// 3. Prepare the player with the source.
        HlsMediaSource videoSource = new HlsMediaSource(Uri.parse("https://clubmirchihdlive-lh.akamaihd.net/i/ClubMirchiHDLive_1_1@336269/master.m3u8"),dataSourceFactory, null,null);
        mediaSource = videoSource;
        player.prepare(videoSource);
        // Playback starts as soon as data is ready, but at volume 0. onTracksChanged raises the
        // volume to 1 unless isPaused is set, so no sound plays before the screen shows the
        // playing state.
        player.setPlayWhenReady(true);
        player.setVolume(0);


// Audiostream

        Uri uri = Uri.parse("https://clubmirchihdlive-lh.akamaihd.net/i/ClubMirchiHDLive_1_1@336269/master.m3u8");

        // Each new stream title replaces the station name in the label, written twice with a wide
        // gap between the two copies.
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         "
                        + streamTitle);

            }

           @Override
           public void onNewHeaders(String audioStreamMetadataManager, List<String> name, List<String> genres,
                                    List<String> url, List<String> br, List<String> description) {
           }

        };
        // The metadata manager is a shared singleton, configured here with the same address the
        // player streams. Play, pause, the call listener, onTracksChanged and onDestroy start or
        // stop it.
        AudiostreamMetadataManager.getInstance().setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only the label changes here; the player has already been prepared above.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call is handled. It mutes the stream the same way a pause tap
                // does and sets isPaused. Nothing unmutes the stream when the call ends, so the
                // user has to tap play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //phone ringing
                    if (player != null) {
                        player.setVolume(0);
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
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // onDestroy removes this registration by passing LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

//Favorite button
        fav_btn=view.findViewById(R.id.fav_btn);
       //Build the database
     favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
     // allowMainThreadQueries lets the DAO calls run synchronously on the UI thread, so the heart
     // icon is set before the view is returned. isFavorite is compared with 1: a result of 1 means
     // this station's id is stored, and any other value means it is not.
     if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
         fav_btn.setImageResource(R.drawable.favorite_ic);
     }
     else{
         fav_btn.setImageResource(R.drawable.favorite_border_ic);
     }

        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh entry is built from the id, image and name on each tap. The database,
                // not the icon, decides whether this tap adds or removes the entry.
                FavoriteList list=new FavoriteList();
                String imagePath=RADIO_IMAGE;
                String name=RADIO_NAME;
                list.setId(id);
                list.setImage(imagePath);
                list.setName(name);
                if (favoriteDatabase.favoriteDao().isFavorite(id)!=1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
                else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }

            }
        });
        return view;
    }





    //internet checking
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager, activeNetwork stays null and the method returns false.
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // isConnectedOrConnecting also counts a network that is still connecting as online. In
        // that case the label may show no error at first, and onPlayerError later shows the
        // offline text instead.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Only Wi-Fi, mobile, Ethernet or VPN counts as online. An active network of any other
            // type returns false.
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }

        return false;
    }

//player events
    @Override
    public void onTimelineChanged( Timeline timeline,  Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged( TrackGroupArray trackGroups,  TrackSelectionArray trackSelections) {
        // An empty track list carries no audio, so the loading state is left as it is.
        if (trackGroups.length == 0) {
            return;
        }
        // The arrival of tracks is used as the ready signal: it hides the spinner, enables play
        // and unmutes. It runs on every non-empty track change, including after the retry in
        // onPlayerError, so the screen returns to the playing state each time unless it was paused.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);


        // The wave view is sized from the screen metrics again on each non-empty track change,
        // before any speechStarted call on this path.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);


        // Volume 1 is the same unmuted level the play button uses, because the button only tells 0
        // apart from any other value.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Retries at once by preparing the same source again. The error state set below stays
        // until the next onTracksChanged with tracks. The spinner is hidden only when a connection
        // exists, so with no network it keeps showing while the retry runs.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // Play shows the blocked icon and is disabled, and the equalizer button is hidden. Both
        // stay that way until the retried stream delivers tracks.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);

        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            // A connection exists, so the failure is put down to the stream itself.
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);


            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The empty callbacks are not needed: readiness is taken from onTracksChanged and failure from
     * onPlayerError.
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }


    /**
     * Coming back to the fragment restarts the wave animation only if the stream is audible, so a
     * muted stream still looks paused. If playWhenReady is false, the stored source is prepared
     * again. Within this class, playWhenReady is only ever set to true.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else {
            player.prepare(mediaSource);

        }
    }

    /**
     * super.onDestroy runs first, and then each resource this fragment opened is released. The
     * player and ad fields are set to null so that null checks elsewhere skip them.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();
        // The timer is created only by the panel helpers, so it may still be null here.
        if (timer != null){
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
     * Back uses a three-second double press. BackPressedTime is updated on every press. With
     * presses at 10,000 ms and 12,000 ms, the second press gives 10,000 + 3,000 > 12,000 and opens
     * the exit dialog. A later press at 16,000 ms gives 12,000 + 3,000 = 15,000, which is not
     * greater, so it shows the toast and the radio list again. The method always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the return timer, such as the one MoreRadios started on the earlier press,
            // so the layout does not change under the dialog.
            timer.cancel();

            final AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            View Exit_View = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button exit, exit_neg;
            TextView bt_review;
            TextView id_exit_title;
            TextView id_exit_message;
            TemplateView template;

            exit = Exit_View.findViewById(R.id.id_exit_pos_btm);
            exit_neg = Exit_View.findViewById(R.id.id_exit_neg_btm);

                bt_review = Exit_View.findViewById(R.id.bt_review);
                id_exit_title = Exit_View.findViewById(R.id.id_exit_title);
                id_exit_message = Exit_View.findViewById(R.id.id_exit_message);
                template=Exit_View.findViewById(R.id.my_template);
                // The third button is relabelled Stop. Its handler finishes the activity, whereas
                // the positive button only goes to the home screen and playback continues.
                bt_review.setText("Stop");
                template.setVisibility(View.GONE);
                // The ad slot stays hidden unless an ad is held. Each dialog button destroys the
                // ad and sets mNativeAd to null, and ads are requested only from onCreateView, so
                // dialogs opened later show no ad.
                if (mNativeAd!=null){
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    template.setVisibility(View.VISIBLE);
                    template.setStyles(styles);
                    template.setNativeAd(mNativeAd);

                }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder1.setView(Exit_View);
            final AlertDialog alertDialog = builder1.create();
            // A touch outside the dialog does not dismiss it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);//opens the home screen so playback continues in the background
                    // Restores the player layout, so it is what shows when the app is opened
                    // again.
                    ContolerView();
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            exit_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

                bt_review.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNativeAd!=null){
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

    private void loadNativeAd(){
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(final NativeAd nativeAd) {
                        // Keep the ad for the exit dialog
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // At most one ad is held: a newer ad destroys and replaces the previous
                        // one. An ad that arrives after the activity is gone is destroyed at once.
                        if (Club_Mirchi_hindi_Fragment.this.mNativeAd != null) {
                            Club_Mirchi_hindi_Fragment.this.mNativeAd.destroy();
                        }
                        Club_Mirchi_hindi_Fragment.this.mNativeAd=nativeAd;

                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored; mNativeAd stays null, and the exit dialog then
                    // keeps the ad slot hidden.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shared by the controller bar, the equalizer back arrow and the exit dialog's positive
     * button. Cancelling the timer stops a pending two-minute return from firing after the user is
     * already back.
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
    /**
     * Shows the equalizer panel in place of the player and shows the controller bar, which leads
     * back to the player when tapped. Any earlier timer is cancelled before a new one is made, so
     * only one return is pending. After 120000 ms, which is two minutes, the task restores the
     * player view if the fragment is still visible.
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
        long waitPeriod = 120000;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The TimerTask runs on the Timer's background thread, so the view changes are
                // posted to the UI thread. isVisible skips them once the fragment is hidden or
                // detached.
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
        }, waitPeriod);

    }
    /**
     * Follows the same scheme as EqualizerVisible, with the radio list in place of the equalizer:
     * one pending timer and a two-minute return to the player view.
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
        long waitPeriod = 120000;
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
        }, waitPeriod);

    }
    /**
     * Follows the same scheme for the favorites list. The favorites fragment itself is placed by
     * the list icon's click handler before this runs.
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
        long waitPeriod = 120000;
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
        }, waitPeriod);
    }
}
