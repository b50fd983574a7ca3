/*
 * Plays one fixed internet radio stream with ExoPlayer and drives the station screen around it: a
 * volume arc, a play/mute button, a wave animation, a favorite toggle, an equalizer panel and an
 * exit dialog that can show a native ad. The player is prepared in onCreateView with playWhenReady
 * true but volume 0. Play and pause only switch the volume between 1 and 0, so the stream keeps
 * loading while "paused". onTracksChanged treats incoming tracks as "ready" and unmutes unless
 * isPaused is set, and onPlayerError re-prepares the same source and shows an error text. The play
 * button, the call listener and onTracksChanged share isPaused. Opening the more-radios, favorites
 * or equalizer panel hides the play layout and arms a Timer that restores it after 120000 ms,
 * while ContolerView restores it at once and cancels that Timer.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Unity_101_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as its own player's listener in onCreateView, so every player callback below concerns
 * the single player field.
 */
public class Artist_Aloud_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {

    /**
     * Created in onCreateView; the forward, backward and refresh handlers and onDestroy stop,
     * release and null it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the same source again without rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * True while the wave view is shown by the wave switch; it starts false, and the switch flips
     * it on each tap.
     */
    private Boolean iswave_switch=false;
    ImageView waveSwitch,icon,fav_btn;
    RelativeLayout refresh,contoler,radio_list_icon,favorite_list_icn,fav_btn_layout;
    Button play,eq_back_arrow;
    WaveView waveView;
    RelativeLayout progressbar,EqRelative,PlayLayout,Eq_Btn;
    TextView Ready_to_Play;
    ArcSeekBar arcSeekBar;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    AudioManager audioManager;
    RelativeLayout fv_fvlsticn_rdolsticn;
    FavoriteDatabase favoriteDatabase;
    ProgressBar progressbar1;
    /**
     * True while the equalizer fragment sits in the EqualizerFragment container. ContolerView and
     * the equalizer's Timer hide the panel without clearing it, so the next equalizer tap after
     * either of them takes the blank-fragment branch.
     */
    private Boolean isEqDailog=false;
    Equalizer_Fragment equalizerFragment;
    /**
     * Holds the most recent restore Timer from MoreRadios, Favorites or EqualizerVisible; cancel()
     * does not null it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station's row in the favorites table, used by isFavorite, delete and addData
     * alike.
     */
    int id=20;
    /**
     * The image is loaded into the icon and stored in the favorite row; the name becomes the
     * activity title, the idle label text and the favorite's name.
     */
    String RADIO_IMAGE="https://1.bp.blogspot.com/-BPr5wnQdCr8/XHGMEUkMuNI/AAAAAAAAJ6o/Ly-rq0SD_sIVoYi6KYSe7wufJmlwyK7WgCLcBGAs/s1600/hp.png",RADIO_NAME="Artist Aloud";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v =inflater.inflate(R.layout.radio_home_fragment,container,false);

        fv_fvlsticn_rdolsticn=v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=v.findViewById(R.id.favorite_list_icn);
        radio_list_icon=v.findViewById(R.id.radio_list_icon);
        contoler=v.findViewById(R.id.controler);
        PlayLayout=v.findViewById(R.id.PlayLayout);
        play= v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks, because the click handler reads the
        // player's volume and toggles it.
        play.setEnabled(false);
        progressbar=v.findViewById(R.id.progress);
        Ready_to_Play =v.findViewById(R.id.Ready_to_Play);
        refresh=v.findViewById(R.id.refresh);
        icon= v.findViewById(R.id.icon);
        waveView= v.findViewById(R.id.wave);
        arcSeekBar=v.findViewById(R.id.arcseek);
        Eq_Btn=v.findViewById(R.id.eq_btn);
        EqRelative=v.findViewById(R.id.EqRelative);
        eq_back_arrow=v.findViewById(R.id.eq_back_arrow);
        progressbar1=v.findViewById(R.id.progress1);
        audioManager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is the music stream's own volume index range, and it starts at the
        // current index, so each arc step is one volume step.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation anm = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anm);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 changes the music volume without asking the system to show its volume
                // panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the framework FragmentManager's back stack, which is separate from the
                // support manager the transaction goes through; the same pairing recurs in every
                // transaction below.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Runs after commit so the favorites panel is shown and its two-minute restore is
                // armed.
                Favorites();
            }
        });

        // Starts the equalizer container with a blank fragment, matching isEqDailog's initial
        // false.
        Radio_BlankFragment blankFragment=new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap alternates: a true flag swaps in a blank fragment and says so in a
                // toast, a false flag builds and shows the equalizer.
                if(isEqDailog) {
                    isEqDailog=false;
                    Radio_BlankFragment blankFragment=new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();

                } else{


                    isEqDailog=true;

                    // Binds the equalizer to the player's audio session, so it needs a live
                    // player; the player is created further down in onCreateView, before any tap
                    // can arrive.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and arms its two-minute auto-hide.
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


        // The activity's title and sibling panels are reset here so the station screen starts in
        // its play layout.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch= v.findViewById(R.id.wave_Switch);





        // Only changes visibility; speechStarted and speechPaused are driven by the play button,
        // tracks and errors.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);

                }else{
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);

                }

            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A volume of exactly 0.0f is the paused state, and any other value takes the mute
                // branch. Example: after tracks arrive, volume is 1.0f, so a tap sets 0.0f, sets
                // isPaused, stops metadata and shows the play icon; the next tap reverses all of
                // it.
                if(player.getVolume()==0.0f) {

                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling starts on unmute, and the mute branch stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anm = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anm);
                    play.setBackgroundResource(R.drawable.pause_ic);

                }else{

                    // Muting instead of pausing keeps the connection and buffer alive, so unmuting
                    // is immediate.
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anm = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anm);
                }

            }
        });



        // The forward button belongs to the activity, so each creation of this fragment replaces
        // its listener. The player is released before the swap so two streams never overlap.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Swaps in Unity_101_Fragment with a right-to-left slide.
                fr = new Unity_101_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Same steps as forward, but swaps in Radio_Sports_Flashes_Fragment with a left-to-right
        // slide.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Sports_Flashes_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });



        // Refresh replaces this fragment with a new instance of the same class, which builds its
        // own player and prepares the stream again.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Artist_Aloud_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                // Because commit() only schedules the transaction, this release runs before the
                // new instance's onCreateView creates its player. onDestroy later finds player
                // null and skips the second release.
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



        // The ad is requested only once the ads SDK reports it is initialized, and only the exit
        // dialog uses it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory=new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Built with the older ExoPlayer 2 factory API, using a bandwidth-driven adaptive track
        // selector and the default load control.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory),new DefaultLoadControl());
        // The listener is added before prepare so the first tracks and any early error are
        // delivered here.
        player.addListener(this);
        // The second argument is the user agent the data source sends with stream requests.
        DefaultDataSourceFactory dataSourceFactory=new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory=new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // Progressive extraction of the plain HTTP stream; the handler and null listener mean no
        // media-source events are reported.
        mediaSource =new ExtractorMediaSource(Uri.parse("http://103.16.47.70:8000/;stream.mp3"),dataSourceFactory,extractorsFactory,mainHandler,null);
        player.prepare(mediaSource);
        // Playback starts as soon as data is ready, but the zero volume on the next line keeps it
        // silent until onTracksChanged unmutes it.
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);

        // The metadata reader polls the same stream URL as the player, separately from it.
        Uri streamUri = Uri.parse("http://103.16.47.70:8000/;stream.mp3");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {


            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Shows the track title twice with a wide space between, for the scrolling label.
                // The uri argument is not used.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            // Header values are ignored; only stream titles update the screen.
            @Override
            public void onNewHeaders(String streamIcyName,
                                     List<String> meta,
                                     List<String> icyGenre,
                                     List<String> icyUrl,
                                     List<String> icyContentType,
                                     List<String> icyPrivate) {

            }
        };



        // Only configures the shared manager; polling begins on unmute or in onTracksChanged.
        AudiostreamMetadataManager.getInstance()
                .setUri(streamUri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // This check only changes the label; the player is still prepared, and a failure reaches
        // onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener=new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Only RINGING is handled: the stream is muted like a pause tap, and nothing
                // unmutes it when the call ends. Because isPaused is set, a later onTracksChanged
                // also leaves it muted.
                if(state==TelephonyManager.CALL_STATE_RINGING){
                    if(player!=null){
                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation anm = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(anm);

                    }
                }
                super.onCallStateChanged(state, phoneNumber);
            }
        };


        TelephonyManager telephonyManager=(TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager!=null){
            // onDestroy unregisters this listener with LISTEN_NONE.
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }



        fav_btn=v.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so every favorites lookup and write here runs
        // synchronously on the UI thread; onDestroy closes the database.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries()
                .build();

        // A result of 1 means this station's id is stored, which picks the filled icon.
        if(favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout=v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is rebuilt from the fixed fields on each tap, so the same id, image and
                // name are used for both add and delete.
                FavoriteList favoriteList=new FavoriteList();
                String image=RADIO_IMAGE;
                String name=RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // Checks the database rather than the icon, so the toggle follows the stored state
                // even if the icon was out of date. The icon changes before the write.
                if(favoriteDatabase.favoriteDao().isFavorite(id)==1){
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }else{
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });



        return v;
    }

    /**
     * Returns true only if the active network is connected or connecting and either it is Ethernet
     * or a VPN, or the Wi-Fi or the mobile network is connected or connecting. A missing
     * ConnectivityManager returns false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;

        // The per-type lookups run only after the active network passes, so any missing or idle
        // active network gives false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN;
        } else
            return false;
    }



    /**
     * Left empty, as are the other no-op callbacks below; only track changes and errors drive the
     * screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Treated as "stream is ready". This can run more than once, including after onPlayerError
     * re-prepares the same source. Each run with tracks enables the controls and, unless paused,
     * unmutes and restarts the animation and metadata.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array carries no playable track, so the loading or error state stays as
        // it is.
        if (trackGroups.length == 0) {
            return;
        }
        // Undoes what onPlayerError did to the spinner, play button and equalizer button.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The wave is re-initialized with the display metrics on every call that has tracks.
        waveView.initialize(metrics);
        Ready_to_Play.setVisibility(View.VISIBLE);

        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation anm = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(anm);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is the first point at which audio becomes audible, since onCreateView left the
        // volume at 0.
        player.setVolume(1.0f);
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
     * Every error re-prepares the same source at once, with no retry count or delay, so a lasting
     * failure can repeat this cycle. isPaused is untouched, so a later success keeps the user's
     * mute choice.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and disabled button stay until onTracksChanged sees tracks again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);



        waveView.speechPaused();
        Animation anm = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anm);

        // A lost connection shows the internet-failure text and leaves the spinner visible. A live
        // connection means the station itself failed, so the station-offline text is shown and the
        // spinner hidden.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));;
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }else{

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
    public void onResume() {
        super.onResume();

        // Creation sets playWhenReady true, so the first resume takes this branch. A volume other
        // than 0 means not paused, so the wave animation restarts; a muted stream keeps it still.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // Reached only if playWhenReady has been cleared, in which case the source is prepared
            // again.
            player.prepare(mediaSource);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the stream first so nothing more is played or reported while the rest is torn
        // down.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();

        // Cancels any pending restore so its task cannot touch views after destruction.
        if(timer!=null) {
            timer.cancel();
        }

        if (phoneStateListener != null) {
            TelephonyManager telephonyManager=(TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager!=null){
                telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
            }
        }
        // Stops the metadata polling that unmute or onTracksChanged started.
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
     * Time in milliseconds of the previous back press, 0 until the first one.
     */
    private long BackPressedTime;
    @Override
    public boolean onBackPressed() {

        // Two presses within 3000 ms open the exit dialog. Example: a press at 10000 shows the
        // toast and opens the radio list; a press at 12500 passes because 10000 + 3000 > 12500; a
        // press at 14000 would have gone to the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // The earlier press in this window ran MoreRadios, which put a Timer in the field;
            // cancelling it stops the panel from being restored behind the dialog.
            timer.cancel();
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            View view=getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            final Button positive_btn = view.findViewById(R.id.id_exit_pos_btm);
            final Button negetive_btn = view.findViewById(R.id.id_exit_neg_btm);
            TextView Review = view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            final TextView content = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);

            // The review text view is relabeled "Stop", and its handler below finishes the
            // activity.
            Review.setText("Stop");
            template.setVisibility(View.GONE);

            // The ad template stays hidden unless an ad has loaded and not yet been destroyed.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            content.setText(R.string.Background_play_massage);
            dialog.setView(view);
            final AlertDialog alertDialog = dialog.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // Sends the user to the home screen while this fragment and its player stay alive, so
            // the stream keeps playing in the background.
            positive_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);

                    ContolerView();

                    // Each button destroys the ad, and loadNativeAd runs only after SDK
                    // initialization, so later dialogs of this fragment show no ad.
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    alertDialog.cancel();

                }
            });


            negetive_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });

            Review.setOnClickListener(new View.OnClickListener() {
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
        // Updated on every press, including one that opens the dialog, so a third press within
        // 3000 ms of the second opens another dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Holds at most one loaded ad; it is destroyed when replaced, when a dialog button is tapped,
     * and in onDestroy.
     */
    NativeAd mNativeAd;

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
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the older one, which is destroyed first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    // A failed load is ignored; the exit dialog then simply hides the template.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());



    }



    /**
     * Shows the activity's radio list panel, hides the play layout, wave and equalizer, and shows
     * the controller area that can bring the play layout back.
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

        // Each call cancels the Timer in the field and puts a new one there. ContolerView and
        // onDestroy cancel whichever Timer the field holds at that moment.
        if(timer!=null){
            timer.cancel();
        }
        timer= new Timer();
        // 120000 ms is two minutes without a tap on the controller or the back arrow before the
        // play layout returns on its own.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only touches views through
                // runOnUiThread, and it skips the restore entirely if the fragment is no longer
                // visible.
                if(isVisible()) {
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
        },120000);
    }

    /**
     * Same steps as MoreRadios but for the favorites panel; unlike MoreRadios, it leaves the
     * equalizer panel's visibility as it is.
     */
    private void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if(timer!=null){
            timer.cancel();
        }
        timer= new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible()) {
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
        },120000);
    }

    /**
     * Shows the equalizer panel over the play layout. The restore task also hides the panel, but
     * the equalizer fragment stays in its container and isEqDailog stays true.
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
        if(timer!=null){
            timer.cancel();
        }
        timer= new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isVisible()) {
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
        },120000);

    }

    /**
     * Restores the play layout at once and cancels the pending restore. Neither this nor the Timer
     * restores sets the wave view visible, so after any panel it stays gone until the wave switch
     * is tapped.
     */
    private void ContolerView(){

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        if(timer!=null){
            timer.cancel();
        }

    }


}
