/*
 * Plays one fixed internet radio stream through ExoPlayer and runs the station screen around it.
 * onCreateView builds a muted player with playWhenReady set and starts preparing the stream. It
 * also wires the buttons, the stream-title metadata listener, a ringing-call listener and a
 * favorite toggle stored through Room. Pause and play are done by volume: pause sets volume 0 and
 * stops metadata while the stream keeps loading, onTracksChanged unmutes once the stream yields
 * tracks, and onPlayerError prepares again and shows an offline or no-internet message. The list,
 * favorites and equalizer panels hide the player layout and arm a two-minute Timer that brings it
 * back, while ContolerView brings it back at once. Switching station, refreshing and onDestroy
 * stop and release the player.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Sports_Flashes_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Radio_Rasonic_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {

    /**
     * Opened in onCreateView with main-thread queries allowed, so the favorite lookups and writes
     * in the click handler run synchronously on the UI thread. It is closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;

    /**
     * Key under which this station is looked up, added and removed in the favorites table.
     * isFavorite(id) returning 1 means a row exists.
     */
    int id=18;  //RadioId
    /**
     * Loaded into icon by Picasso and saved as the image of the favorite row.
     */
    String RADIO_IMAGE="https://4.bp.blogspot.com/-JGDSU9pPA44/XHGMCVy3MKI/AAAAAAAAJ6U/4lWWZPuDT9MVRTXWYfIeZV87phCJXAx_QCLcBGAs/s1600/dh.png";
    /**
     * Used as the activity title, as the idle text of Ready_to_Play, and as the name of the
     * favorite row.
     */
    String RADIO_NAME="Radio Rasonic";

    /**
     * Time in ms of the previous back press. It starts at 0, so the first press always falls
     * outside the 3000 ms window in onBackPressed.
     */
    private long BackPressedTime;
    RelativeLayout fv_fvlsticn_rdolsticn,PlayLayout,Eq_Btn,EqRelative,progressbar;
    RelativeLayout favorite_list_icn,radio_list_icon,contoler,refresh;
    ImageView fav_btn,icon;
    TextView Ready_to_Play;
    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the same source again without rebuilding it.
     */
    private MediaSource mediaSource;
    Button play,eq_back_arrow;
    AudioManager audioManager;
    ProgressBar progressbar1;

    RelativeLayout fav_btn_layout;

    /**
     * fm, ft and fr are shared scratch fields: each navigation handler overwrites them and commits
     * at once, so none of them holds state between taps.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    /**
     * Rebuilt on every open of the equalizer with the player's current audio session id, so its
     * effects attach to this stream's audio output.
     */
    Equalizer_Fragment equalizerFragment;
    /**
     * Latest loaded native ad, or null. It is destroyed when a newer ad replaces it, when any
     * exit-dialog button is tapped, and in onDestroy. The exit dialog shows it only while it is
     * non-null.
     */
    NativeAd mNativeAd;
    /**
     * Holds at most one pending auto-return task. MoreRadios, Favorites and EqualizerVisible
     * cancel the old Timer before storing a new one, and ContolerView cancels it without replacing
     * it.
     */
    Timer timer;
    /**
     * Registered for call-state events in onCreateView and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * True while the EqualizerFragment container holds the equalizer rather than the blank
     * fragment. Eq_Btn flips it each tap.
     */
    private Boolean isEqDailog=false;
    ImageView waveSwitch;
    ArcSeekBar arcSeekBar;

    /**
     * Flipped by waveSwitch. true means the last tap made the wave view visible.
     */
    private Boolean iswave_switch=false;

    WaveView waveView;

    public Radio_Rasonic_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View layout= inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn=layout.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=layout.findViewById(R.id.favorite_list_icn);

        radio_list_icon=layout.findViewById(R.id.radio_list_icon);
        contoler=layout.findViewById(R.id.controler);

        PlayLayout=layout.findViewById(R.id.PlayLayout);
        play = layout.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees tracks, and onPlayerError disables it
        // again.
        play.setEnabled(false);
        progressbar=layout.findViewById(R.id.progress);
        Ready_to_Play= layout.findViewById(R.id.Ready_to_Play);
        refresh=layout.findViewById(R.id.refresh);
        icon=layout.findViewById(R.id.icon);

        waveView=layout.findViewById(R.id.wave);

        arcSeekBar=layout.findViewById(R.id.arcseek);

        Eq_Btn=layout.findViewById(R.id.eq_btn);
        EqRelative=layout.findViewById(R.id.EqRelative);
        eq_back_arrow=layout.findViewById(R.id.eq_back_arrow);

        progressbar1=layout.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService( Context.AUDIO_SERVICE );

        // The arc is bounded by the music stream's maximum volume and starts at its current value,
        // so each arc step maps to one system volume step.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC ));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        // Spinner animation for the loading indicator, shown until the stream has tracks.
        progressbar1.startAnimation(animation);



        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {

                // Writes the arc position straight into the system music volume. Flags 0 means no
                // system volume panel or sound appears.
                audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, progress ,0);

            }

        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Puts a fresh favorites list into its container, then Favorites() swaps which
                // panels are visible.
                fr=new Favorite_List_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();
            }
        });


//      Initially Equlizer BlankFragment is visible
            Radio_BlankFragment blankFragment =new Radio_BlankFragment();
            // Starting with the blank fragment matches isEqDailog starting false, so the first
            // Eq_Btn tap takes the open branch.
            fm=getActivity().getSupportFragmentManager();
            ft=fm.beginTransaction();
            ft.replace(R.id.EqualizerFragment,blankFragment);
            getActivity().getFragmentManager().popBackStack();
            ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing branch: the blank fragment replaces the equalizer and the flag is
                // cleared so the next tap opens it again.
                if (isEqDailog){

                    isEqDailog=false;

                    Radio_BlankFragment blankFragment =new Radio_BlankFragment();
                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                     Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();


                }

                else{

                    isEqDailog=true;

                    // onTracksChanged makes Eq_Btn visible once the stream has tracks, by which
                    // point the player has an audio session to hand over.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor( Color.parseColor("#1CCF1F") )
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and hides the player layout, arming the two-minute
                    // return timer.
                    EqualizerVisible();

                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player layout at once and cancels any pending return timer.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Entering the station shows the play area and hides the station list and favorites
        // containers owned by the host activity.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch=layout.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding uses INVISIBLE so the wave view keeps its space in the layout.
                if (iswave_switch){

                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);

                }

                else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }

            }
        });


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 is the paused state. Tapping a muted player unmutes it, clears
                // isPaused, restarts the metadata listener, the wave and the rotate animation, and
                // shows the pause icon. The else branch reverses each of these steps.
                if (player.getVolume()==0){

                    player.setVolume(1.0f);
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(animation);

                    play.setBackgroundResource(R.drawable.pause_ic);

                }
                else  {

                    player.setVolume(0);
                    // isPaused lets onTracksChanged keep the stream muted if the player is
                    // prepared again later.
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();

                    Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(animation);
                }
            }
        });

        // forward is a button of the host activity, so this listener replaces the one set by
        // whichever station fragment ran before.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The player is released before the next station is shown, so its stream does not
                // keep playing under the new fragment.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr=new Radio_Sports_Flashes_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                // Forward slides right to left towards Radio_Sports_Flashes_Fragment, and backward
                // slides the other way towards Radio_Namkin_Fragment.
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr=new Radio_Namkin_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });


        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh swaps in a new instance of this fragment, which builds its own player
                // and media source in its onCreateView. The old player is released here right
                // after the commit is queued.
                fr=new Radio_Rasonic_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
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

                // Tapping the controller bar returns to the player layout.
                ContolerView();

            }
        });

        // The native ad is requested only after the ads SDK reports initialization complete.
        // loadNativeAd guards against the fragment having gone by then.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory=new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Track selection adapts to measured bandwidth through the bandwidth meter.
        DefaultTrackSelector trackSelector=new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        DefaultLoadControl loadControl=new DefaultLoadControl();
        player= ExoPlayerFactory.newSimpleInstance(renderersFactory,trackSelector,loadControl);

        player.addListener(this);

        // "ExoplayerDemo" is the user agent sent on the stream's HTTP requests.
        DefaultDataSourceFactory dataSource=new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");

        DefaultExtractorsFactory factory=new DefaultExtractorsFactory();
        Handler mainHandler=new Handler();
        // A progressive extractor source suits a plain continuous audio stream. The null argument
        // leaves out a source event listener, and errors arrive through onPlayerError instead.
        mediaSource=new ExtractorMediaSource(Uri.parse("http://108.59.9.147:8136/;"),dataSource,factory,mainHandler,null);

        // Preparing with playWhenReady true and volume 0 makes the stream buffer and play
        // silently. onTracksChanged raises the volume once tracks exist, unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);


        Uri uri = Uri.parse("http://108.59.9.147:8136/;");
        // The metadata manager is obtained through getInstance and pointed at the same stream URI.
        // It is started and stopped together with the play state.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(new OnNewMetadataListener() {
                    @Override
                    public void onNewStreamTitle(String uri, String streamTitle) {

                        // Each new stream title replaces the status text, written twice with a run
                        // of spaces between the two copies.
                        Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
                    }

                    @Override
                    public void onNewHeaders(String aHeaderBuffer, List<String> aBitrate, List<String> aVideoFormat, List<String> aMIMEtype, List<String> aGenre, List<String> aSamplerate) {

                    }
                })
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // With no connection the message shows at once, but preparation still goes ahead. A
        // failure then arrives at onPlayerError.
        if (!isConnected(getActivity())){

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled: it mutes exactly as a pause tap does. Nothing unmutes
                // when the call ends, so the user taps play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }

                }  super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = layout.findViewById(R.id.fav_btn);
        // isFavorite returning 1 picks the filled icon. Any other value shows the outline.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        int b= favoriteDatabase.favoriteDao().isFavorite(id);
        if(b==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = layout.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entity carries this station's id, image and name, and the same object is
                // used to add or delete the row.
                FavoriteList favoriteList=new FavoriteList();
                String finalRadio_Image=RADIO_IMAGE;
                String finalRadio_Name=RADIO_NAME;
                int finalId=id;

                favoriteList.setId(finalId);
                favoriteList.setImage(finalRadio_Image);
                favoriteList.setName(finalRadio_Name);

                // The current row state is read again on each tap, so the toggle follows the
                // database rather than the icon.
                int c= favoriteDatabase.favoriteDao().isFavorite(finalId);
                if(c!=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                }
                else{
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });



        return layout;

    }


    /**
     * Returns true only when the active network is up and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting. No ConnectivityManager at all gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork!=null && activeNetwork.isConnectedOrConnecting()) {

            NetworkInfo Wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo Mobil = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // && binds tighter than ||, so each network is checked as non-null and connected
            // before the next alternative is tried.
            if (Mobil != null && Mobil.isConnectedOrConnecting() ||  Wifi != null && Wifi.isConnectedOrConnecting()
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else return false;
        } else
            return false;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list means nothing is playable yet, so the spinner stays up and play
        // stays disabled.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        // The screen metrics give the wave view its drawing size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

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

        Animation animation=AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        icon.startAnimation(animation);

        play.setBackgroundResource(R.drawable.pause_ic);
        // Tracks changing is treated as the sign that the stream is ready. Volume is forced to 1.0
        // on every call with tracks unless isPaused, so a stream the user muted stays muted after
        // a re-prepare that succeeds.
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

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // The same source is prepared again right away. If that also fails, this method runs again
        // and the error state stays until onTracksChanged sees tracks.
        player.prepare(mediaSource);

        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);

        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation animation=AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(animation);

        // With no connection the spinner set visible above stays shown. When the network is up but
        // the stream failed, the station-offline text is shown and the spinner is hidden.
        if (!isConnected(getActivity())){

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
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing in this class sets playWhenReady to false, so on resume this branch normally
        // runs. It restarts only the wave animation, unless muted, and the mute state is kept.
        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else {
            // Reached only if playWhenReady is false. The stream is prepared again from the kept
            // source.
            player.prepare(mediaSource);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Released before the other teardown steps, so the audio stops first.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();

        if (timer!=null){
            timer.cancel();
        }
        // Unregistering stops call events from reaching this fragment after it is destroyed.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The shared metadata manager is stopped so its title callbacks stop reaching this
        // fragment's views.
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

        // The exit dialog needs two presses within 3000 ms. For example, a press at t=10000 stores
        // 10000, and a press at t=12000 gives 13000 > 12000 and opens the dialog. A press at
        // t=14000 instead would repeat the toast branch. BackPressedTime is updated after either
        // branch.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // The earlier press in the window went through the else branch, whose MoreRadios call
            // stored a Timer in timer.
            timer.cancel();

            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);

            Button PositiveBtn = view.findViewById(R.id.id_exit_pos_btm);
            Button NegativeBtn = view.findViewById(R.id.id_exit_neg_btm);
            TextView btnReview = view.findViewById(R.id.bt_review);

            TextView txtTitle = view.findViewById(R.id.id_exit_title);
            TextView txtMessage= view.findViewById(R.id.id_exit_message);

            TemplateView template = view.findViewById(R.id.my_template);

            // The review button is relabeled "Stop". Its handler finishes the activity.
            btnReview.setText("Stop");
            // The ad slot stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            txtTitle.setText(R.string.app_name);
            txtMessage.setText(R.string.Background_play_massage);

            builder.setView(view);

            AlertDialog alertDialog=builder.create();
            // Only the three buttons close the dialog.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();


            PositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the user to the home screen without finishing the activity, so the
                    // stream keeps playing in the background. The player layout is restored for
                    // the next return.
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


            NegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });

            btnReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    // Finishing the activity leads to onDestroy, which releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        // Returns false in both branches.
        return false;
    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once.
                        // Otherwise it replaces the previous ad, which is destroyed first.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                        } else {
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;
                        }
                    }
                });

        // A failed load is ignored, and mNativeAd keeps whatever it held before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    private void MoreRadios(){

        // Shows the station list and the controller bar and hides the player layout, the
        // favorite/list icons, the wave and the equalizer panel.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);

        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);

        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);

        contoler.setVisibility(View.VISIBLE);

        EqRelative.setVisibility(View.GONE);

        // Each call cancels the previous Timer and puts a new one in the field. After 120000 ms
        // (2 minutes) the player layout comes back.
        if (timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The TimerTask runs on the Timer's own thread, so the view changes are posted to
                // the UI thread. Nothing is restored if the fragment is no longer visible.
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
        }, 120000);

    }

    /**
     * Same panel swap as MoreRadios but showing the favorites container. It leaves EqRelative as
     * it is and arms the same two-minute return.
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
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The check and posting to the UI thread work as in MoreRadios.
                if (isVisible()){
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
     * Shows the equalizer panel instead of the player layout. Its return task also hides
     * EqRelative, which the other two restore tasks do not touch.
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
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (isVisible()){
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
     * Restores the player layout immediately. The pending return timer is cancelled so it cannot
     * fire later, and no new one is armed.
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
