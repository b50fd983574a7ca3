/*
 * Plays one internet radio stream through ExoPlayer and shows its live stream title, a volume arc,
 * a waveform, a favorite toggle, an equalizer panel and taps that move to the neighbouring
 * stations. onCreateView wires every view and listener, then prepares the stream with
 * playWhenReady set to true and volume set to 0, so loading starts silently. onTracksChanged later
 * unmutes the stream and starts metadata fetching unless isPaused is set. Pausing only mutes the
 * player, so play taps, the incoming-call listener and onTracksChanged must keep the volume,
 * isPaused and the metadata manager in step. The panel methods swap activity and fragment views
 * and share one Timer that restores the player layout after 120000 ms (two minutes); ContolerView
 * restores it at once. onDestroy releases the player, the call listener, metadata fetching, the
 * database and the native ad.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sayaji_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.VDESI_Hindi_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Radio_XL_Fragment extends Fragment implements Player.EventListener, IOnBackPressed{
    /**
     * Built in onCreateView; the forward, backward and refresh taps and onDestroy stop, release
     * and null it.
     */
    private SimpleExoPlayer player;
    Button play,eq_back_arrow;
    RelativeLayout refresh,contoler,progressbar,radio_list_icon,fv_fvlsticn_rdolsticn,favorite_list_icn,PlayLayout,Eq_Btn,EqRelative;
    TextView Ready_to_Play;
    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again without building a
     * new source.
     */
    private MediaSource mediaSource;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press on a new
     * instance always falls outside the 3000 ms window in onBackPressed.
     */
    private long BackPressedTime;
    /**
     * One Timer shared by MoreRadios, Favorites and EqualizerVisible; each of them cancels it
     * before replacing it, so at most one auto-restore is pending.
     */
    Timer timer;
    /**
     * fm, ft and fr are reused by every fragment transaction in this class and hold only the most
     * recent one.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    ImageView icon,waveSwitch;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;
    /**
     * iswave_switch records whether the wave switch last showed waveView; isEqDailog records
     * whether the equalizer fragment, rather than the blank one, sits in the EqualizerFragment
     * container.
     */
    private Boolean iswave_switch=false,isEqDailog=false;
    ProgressBar progressbar1;
    /**
     * Key of this station's favorites row; it is passed to isFavorite, and it is set on the entry
     * given to addData and delete.
     */
    int id = 13;
    /**
     * Loaded into icon by Picasso and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-ql-ndwd7DDc/XZHh7UnTBXI/AAAAAAAAK5o/_V19Cux-cCM3cbAJu7NSFxZsiaQBWYg1QCLcBGAsYHQ/s1600/t8ju.png";
    /**
     * Used as the activity title, as the Ready_to_Play text once the stream is audible or ready,
     * and as the name of the favorite entry.
     */
    String RADIO_NAME = "Radio XL";
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView fav_btn;


    /**
     * The most recently loaded native ad, shown in the exit dialog; it is destroyed when replaced,
     * by any exit dialog button and in onDestroy.
     */
    NativeAd mNativeAd;



    /**
     * Builds the whole screen and starts the stream; the player is created near the end, so
     * listeners registered earlier must not run before it exists. Play stays disabled until tracks
     * arrive, which keeps play taps away from a stream that is not ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = layout.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn =  layout.findViewById(R.id.favorite_list_icn);
        radio_list_icon =  layout.findViewById(R.id.radio_list_icon);

        contoler = layout.findViewById(R.id.controler);
        PlayLayout = layout.findViewById(R.id.PlayLayout);

        play = layout.findViewById(R.id.play);
        // onTracksChanged enables play once the stream's tracks are known; onPlayerError disables
        // it again.
        play.setEnabled(false);
        progressbar = layout.findViewById(R.id.progress);

        Ready_to_Play =layout.findViewById(R.id.Ready_to_Play);
        refresh = layout.findViewById(R.id.refresh);

        icon = layout.findViewById(R.id.icon);
        waveView = layout.findViewById(R.id.wave);
        arcSeekBar = layout.findViewById(R.id.arcseek);
        Eq_Btn = layout.findViewById(R.id.eq_btn);
        EqRelative = layout.findViewById(R.id.EqRelative);
        eq_back_arrow = layout.findViewById(R.id.eq_back_arrow);



        progressbar1 = layout.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the STREAM_MUSIC steps one to one; for example, if the device
        // max is 15, arc progress 15 is full volume and 7 is step 7.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(currentVolume);

        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(blinkAnimation);

        Picasso.get().load(RADIO_IMAGE).into(icon);



        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 change the system music volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
            }
        });


        favorite_list_icn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the activity's framework back stack, which is separate from the support
                // manager that runs this transaction; the same call follows every replace in this
                // class.
                getActivity().getFragmentManager().popBackStack();

                ft.commit();
                // Switches views to the favorites panel and schedules the two-minute return to the
                // player layout.
                Favorites();

            }
        }));

        // A blank fragment fills the equalizer container at start, matching isEqDailog's initial
        // false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap puts the blank fragment back in place of the equalizer and resets
                // the flag, so taps alternate between showing and removing it.
                if(isEqDailog){
                    isEqDailog = false;

                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else{

                    isEqDailog = true;

                    // The equalizer is tied to the player's audio session id so its bands act on
                    // this stream; this reads player directly, and player is null after forward,
                    // backward or refresh.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute auto-return; isEqDailog
                    // stays true after that return.
                    EqualizerVisible();
                }
            }
        }));

        eq_back_arrow.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player layout at once and cancels any pending auto-return.
                ContolerView();
            }
        }));


        radio_list_icon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              MoreRadios();

            }
        }));

        //set Radio Title on Tool bar
        getActivity().setTitle(RADIO_NAME);


        // Hides the station list and favorites panels that an earlier station may have left open
        // and shows the empty play layout.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //Icon Switch here
        waveSwitch = layout.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag starts false, so the first tap makes waveView VISIBLE and the next tap
                // hides it again.
                if(iswave_switch){
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }else{
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        }));

        //The functions when player start
        //Here click play button
        play.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //To Pause player we just need volume 0
               if(player.getVolume() == 0){
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // Metadata fetching restarts with the sound. Pausing mutes and stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(blinkAnimation);

                   // The button shows pause while audio is audible and play while muted.
                   play.setBackgroundResource(R.drawable.pause_ic);

                }else{
                   // Muting rather than stopping keeps the player decoding the live stream
                   // silently, so the next tap makes it audible again without preparing it.
                   player.setVolume(0);
                   isPaused = true;
                   AudiostreamMetadataManager.getInstance().stop();
                   play.setBackgroundResource(R.drawable.play_ic);
                   waveView.speechPaused();

                   Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                   icon.startAnimation(blinkAnimation);
               }


            }
        }));

        //page swipe function here
        getActivity().findViewById(R.id.forward).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releasing first keeps the old stream from playing under the next station, and
                // the old fragment's onDestroy then finds player null.
                if(player != null){
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Desi_980_AM_Fragment();

                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward slides right to left; backward uses the mirrored left-to-right pair.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        }));

        //page swipe function here
        getActivity().findViewById(R.id.backward).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(player != null){
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Sayaji_FM_Fragment();

                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        }));



        //Reload this station and release the player
        refresh.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new instance of this fragment builds its own player and stream in
                // onCreateView, so this instance's player is released after the replace is
                // committed.
                fr = new Radio_XL_Fragment();

                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                if(player != null){
                    player.stop();
                    player.release();
                    player = null;
                }

            }


        }));


     //When click the song image here then hide the play controller
       contoler.setOnClickListener((new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Tapping the controller area returns to the player layout and cancels the
                   // pending auto-return.
                   ContolerView();
               }
           }));



        //Call the AD function here
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });




        //Create the player instance here for playing audio
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The adaptive track selection factory is given a bandwidth meter, and the player is built
        // from it with the default load control.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelection = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTrackSelection), new DefaultLoadControl());


        //Append here listener
        player.addListener(this);

        // The second argument is the user agent that the data source sends with stream requests.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mHandler = new Handler();


        String url = "http://sc18.strictlyhosting.co.uk:8000/;stream.mp3";
        // A progressive extractor source reads the continuous stream; the Handler is passed with a
        // null event listener, so the source reports no events here.
        mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, mHandler, null);


        // The stream starts loading and playing at once but silently; onTracksChanged raises the
        // volume to 1 unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);


        //Set intial volume is set to 0
        player.setVolume(0);


        //Metadatamanager start fetch text here
        Uri uri = Uri.parse("http://sc18.strictlyhosting.co.uk:8000/;stream.mp3");

        OnNewMetadataListener listener = new OnNewMetadataListener()
        {


            @Override
            public void onNewHeaders(String streamName, List<String> genres, List<String> description, List<String> ogg, List<String> bitRate, List<String> internet) { }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle)
            {
                // The title is written twice with a long run of spaces between, so the text in the
                // selected Ready_to_Play view is long enough to scroll.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

        };

        // Metadata requests use the Windows Media Player user agent constant from the library.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(listener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //Show a warning when there is no internet connection
        if(!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
           Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled: the stream is muted and isPaused set, and nothing
                // unmutes it when the call ends, so the user taps play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if(player != null){
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(blinkAnimation);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            // Paired with the LISTEN_NONE call in onDestroy.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = layout.findViewById(R.id.fav_btn);
        //Database initiallzation

        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        //set fav icon boder
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1){
           fav_btn.setImageResource(R.drawable.favorite_ic);
        }else{
           fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        //When click add/remove to favorite
        fav_btn_layout = layout.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry carries this station's id, image and name; the same object is passed
                // to addData or to delete.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;



                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // Each tap flips the state: the icon changes first, then the row is added or
                // deleted and a toast confirms it.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1 ){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        }));


	


        return layout;
    }

    //Here create function for internet checking
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if( mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN) return true;
            else return false;
        } else
            return false;
    }


    //EventListner
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Tracks becoming known is the readiness signal that leaves the initial muted state; an empty
     * array carries no tracks, so nothing changes.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (trackGroups.length == 0) {
            return;
        }

        // Tracks becoming known is treated as the stream being ready. Any later successful
        // re-prepare (onPlayerError, onResume) comes through here again and resets the title and,
        // unless paused, the volume to 1 and the pause icon.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        //Set here display size for making wave on screen
        DisplayMetrics dm = new DisplayMetrics();
        // The wave is sized to the display each time tracks arrive.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        waveView.initialize(dm);
	
        // Example: after a pause tap, an error and a later recovery, isPaused is true, so play
        // shows the play icon and the stream stays at volume 0.
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }

        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(blinkAnimation);


        play.setBackgroundResource(R.drawable.pause_ic);

        // This unmute is what turns the silent initial prepare into audible playback.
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
     * Prepares the same source again at once and blocks the controls until onTracksChanged reports
     * tracks; isPaused is left as it was, so a paused user stays muted after recovery.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);

        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();

        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(blinkAnimation);

       // With no network, Internet_Failure is shown and the spinner stays visible; with a network,
       // Station_Offline is shown and the spinner is hidden.
       if(!isConnected(getActivity())) {
           Ready_to_Play.setText(getString(R.string.Internet_Failure));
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
    //EventListner

    @Override
    public void onResume() {
        super.onResume();
        if(player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        } else{
            player.prepare(mediaSource);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a player already released by forward, backward or refresh.
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }


        waveView.speechPaused();

        if(timer != null){
            timer.cancel();
        }
        // Unregisters the call listener so no ringing callback reaches this destroyed fragment.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Metadata fetching is stopped whether or not playback was paused.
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
     * A first press shows a toast and opens the station list panel; a second press within 3000 ms
     * opens the exit dialog. Example: presses at 10000 and 12000 ms open the dialog, since 13000
     * is greater than 12000; a press at 14000 ms only repeats the toast. The time is recorded
     * after either branch, and false is always returned.
     */
    @Override
    public boolean onBackPressed() {

        if(BackPressedTime + 3000 > System.currentTimeMillis()){
            // The dialog branch can only follow an earlier press on this instance, and that press
            // ran MoreRadios, so timer is set here and its auto-return is cancelled.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button id_exit_pos_btm = mView.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btm = mView.findViewById(R.id.id_exit_neg_btm);
            TextView stop = mView.findViewById(R.id.bt_review);
            TextView id_exit_title = mView.findViewById(R.id.id_exit_title);
            TextView id_exit_message = mView.findViewById(R.id.id_exit_message);

            TemplateView template = mView.findViewById(R.id.my_template);


            stop.setText("Stop");
            // The ad template stays hidden unless a native ad has loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }


            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            builder.setView(mView);
            final AlertDialog alertDialog = builder.create();
            // Outside touches do not close the dialog; its three buttons close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The positive button sends the user to the home screen; it does not touch the
                    // player, and it restores the player layout for the user's return.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);

                    ContolerView();

                    // Every button destroys the ad, and loadNativeAd runs only once per
                    // onCreateView, so later dialogs on this instance show no ad.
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

            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity also destroys this fragment, so onDestroy releases
                    // the player.
                    getActivity().finish();

                    alertDialog.cancel();
                }
            });

        }else{
            Toast.makeText(getActivity(),"Tap again to background play",Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        BackPressedTime = System.currentTimeMillis();
        return false;
    }



    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id is read from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces and destroys the earlier one, so only one ad is
                        // held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }

                });

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    // A failed load leaves mNativeAd as it was, and the exit dialog then hides the
                    // template.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }






    //control visible controller layout here
    private void MoreRadios() {
        // Shows the station list and hides the player, favorites and equalizer views; the timer
        // puts the player layout back after 120000 ms.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);

        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Each call cancels the previous Timer before creating a new one.
        if(timer != null){
            timer.cancel();
        }
        timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
                           @Override
                           public void run() {
                               // The task runs on the Timer's thread, so the restore is skipped
                               // unless the fragment is still visible, and view changes are posted
                               // to the UI thread.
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
                       },
				//Here set the delay time
                120000
        );
    }

    /**
     * Works like MoreRadios but opens the favorites list; neither the panel nor the restore
     * touches EqRelative.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);

        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if(timer != null){
            timer.cancel();
        }
        timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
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
                       },
                    //Here set the delay time
                    120000
        );
    }


    /**
     * Opens the equalizer panel; the two-minute restore also hides EqRelative but leaves
     * isEqDailog true, so the next Eq_Btn tap removes the equalizer instead of showing it.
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

        if(timer != null){
            timer.cancel();
        }
        timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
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
                       },
                //Here set the delay time
                120000
        );
    }


    /**
     * Restores the player layout at once and cancels any pending auto-return; isEqDailog and the
     * fragment in the equalizer container stay as they were.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        if(timer != null){
            timer.cancel();
        }
    }


}
