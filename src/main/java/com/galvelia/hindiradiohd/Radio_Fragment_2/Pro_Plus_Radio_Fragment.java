/*
 * Plays one fixed internet radio stream and keeps the screen's panels, controls and favorite state
 * in step with it. The player starts buffering at volume 0, and onTracksChanged unmutes it once
 * the stream has tracks, so the play button only switches the volume between 0 and 1.
 * onPlayerError re-prepares the same source and blocks the controls until tracks arrive again.
 * MoreRadios, Favorites and EqualizerVisible each show an overlay panel and share one Timer field
 * that restores the player view after two minutes, and ContolerView both restores it and cancels
 * that timer. onDestroy releases the player, call listener, metadata reader, database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Varsha_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Pro_Plus_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

/**
 * Created in onCreateView and set to null after release by the forward, backward, refresh and
 * onDestroy paths. Its volume doubles as the play/pause state, where 0 means muted or paused.
 */
private SimpleExoPlayer player;
/**
 * Kept so that onPlayerError and onResume can call prepare again on the same stream without
 * building a new source.
 */
private MediaSource mediaSource;

Fragment fr;
ImageView icon;


/**
 * Scratch fields that every fragment-swapping handler reassigns. Each handler begins and commits
 * its transaction within the same call, so no value needs to carry over to the next one.
 */
FragmentTransaction ft;
FragmentManager fm;

RelativeLayout PlayLayout;

/**
 * At most one pending two-minute return exists at a time, because each panel method cancels the
 * old Timer before it stores a new one. ContolerView, onBackPressed and onDestroy cancel it.
 */
Timer timer;
/**
 * Held in a field so that onDestroy can unregister this same instance with LISTEN_NONE.
 */
PhoneStateListener phoneStateListener;
/** Set by a pause tap or a ringing call and cleared by a play tap. */
boolean isPaused;
//NativeAdSetup
NativeAd mNativeAd;

//Wave

WaveView waveView;
/**
 * Starts false, so the first tap on waveSwitch sets it true and makes the wave visible, and the
 * next tap hides it again.
 */
private Boolean iswave_switch=false;

ImageView waveSwitch;
RelativeLayout fv_fvlsticn_rdolsticn;
RelativeLayout favorite_list_icn;
RelativeLayout radio_list_icon;

RelativeLayout refresh;
Button play;
RelativeLayout progressbar;
TextView Ready_to_Play;

/**VolumeControl*/
ArcSeekBar arcSeekBar;
ProgressBar progressbar1;
RelativeLayout contoler;
AudioManager audioManager;

//Equalizer
Button eq_back_arrow;
RelativeLayout Eq_Btn,EqRelative;
/**
 * True while an equalizer fragment fills the EqualizerFragment container. Eq_Btn reads it to
 * decide whether a tap opens the equalizer or closes it.
 */
private Boolean isEqDailog=false;
Equalizer_Fragment equalizerFragment;

//Favorite
FavoriteDatabase favoriteDatabase;
RelativeLayout fav_btn_layout;
ImageView fav_btn;
/**
 * Fixed key for this station in the favorites table. The startup check, the add and the delete all
 * use this same value.
 */
int id=77;

    //RADIO_INFO
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-WCoaOpeHcpk/XZHhonL1rTI/AAAAAAAAK1w/NLcwFFrhRFwjnTbr71PvilOa4LOcKeC0gCLcBGAsYHQ/s1600/d.png";
    /**
     * Used as the activity title, as the idle text in Ready_to_Play and as the name stored with a
     * favorite.
     */
    String RADIO_NAME = "Pro Plus Radio";
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);

        //Controler
        contoler=view.findViewById(R.id.controler);

        //play
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play=view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged enables it, so the volume toggle can't act on a
        // stream that has no tracks yet. onPlayerError disables it again.
        play.setEnabled(false);
        progressbar=view.findViewById(R.id.progress);
        Ready_to_Play=view.findViewById(R.id.Ready_to_Play);
        refresh=view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);

        //Wave
        waveView=view.findViewById(R.id.wave);

        /**Volume Control*/
        arcSeekBar=view.findViewById(R.id.arcseek);
        //Equalizer
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
        progressbar1=view.findViewById(R.id.progress1);

        audioManager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is set to the music stream's own steps, so each arc position is one
        // volume step. For example, a device with a maximum of 15 gets an arc of 0..15, and the
        // current level shows as the starting position.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);

        // Picasso loads the station logo into icon in the background; the rotate and blink
        // animations later run on this same view.
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
@Override
public void invoke(int progress) {
        // Flags of 0 change the volume without raising the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
        }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
        // Puts a fresh list fragment into the Favorite_List container, and Favorites() then makes
        // that panel visible and starts its two-minute return.
        fr=new Favorite_List_Fragment();

        fm=getActivity().getSupportFragmentManager();
        ft=fm.beginTransaction();

        ft.replace(R.id.Favorite_List, fr);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Favorites();
        }
        });

       // The equalizer slot starts with a blank fragment, which matches the initial false value of
       // isEqDailog.
       Radio_BlankFragment radio_blankFragment= new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();

        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

        // A second tap closes the equalizer by swapping the blank fragment back in and clearing
        // the flag. It returns without changing which panels are visible.
        if(isEqDailog){
        isEqDailog=false;

        Radio_BlankFragment radio_blankFragment= new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();

        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();

        return;}

        isEqDailog=true;


        // The equalizer is bound to this player's audio session id, so its bands act on this
        // stream's output. The player must therefore still exist when the button is tapped.
        equalizerFragment =Equalizer_Fragment.newBuilder()
        .setAccentColor(Color.parseColor("#1CCF1F"))
        .setAudioSessionId(player.getAudioSessionId())

        .build();
                 fm = getActivity().getSupportFragmentManager();
                 ft = fm.beginTransaction();

                ft.replace(R.id.EqualizerFragment, equalizerFragment);
               getActivity().getFragmentManager().popBackStack();
                 ft.commit();
                 // Shows the equalizer panel and starts the shared two-minute timer that hides it
                 // again.
                 EqualizerVisible();

        }

        });


        eq_back_arrow.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

        // Returns to the player view and cancels any pending auto-return.
        ContolerView();
        }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

        MoreRadios();
        }
        });


        // These activity-level views are reset each time the view is created, so a station switch
        // or refresh always opens on the player view rather than on a list panel.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch=view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

        if(iswave_switch){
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
public void onClick(View v) {

        // Volume 0 is read as paused. Because play stays disabled until onTracksChanged unmutes
        // the stream, a 0 here means an earlier pause tap or a ringing call. For example, tap at
        // volume 1 → volume 0, isPaused true; tap again → volume 1, isPaused false.
        if(player.getVolume()==0f){
        player.setVolume(1.0f);
        isPaused = false;
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        // Stream-title reading starts and stops together with the sound, so titles don't update
        // while the stream is muted.
        AudiostreamMetadataManager.getInstance().start();
        waveView.speechStarted();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);

        }else {

        player.setVolume(0f);
        isPaused = true;
        AudiostreamMetadataManager.getInstance().stop();
        play.setBackgroundResource(R.drawable.play_ic);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
        icon.startAnimation(animation);

        }

        }
        });

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

        // The current player is stopped and released before the next station's fragment replaces
        // this one, so only the new fragment's stream plays after the swap.
        if(player!=null){
        player.stop();
        player.release();
        player=null;
        }
        fr=new Radio_Varsha_Fragment();

        fm=getActivity().getSupportFragmentManager();
        ft=fm.beginTransaction();

        ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
        ft.replace(R.id.container, fr);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();



        }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

        // Same release-then-replace sequence as the forward button, with the slide animation
        // reversed.
        if(player!=null){
        player.stop();
        player.release();
        player=null;
        }

        fr=new Desi_Maska_Fragment();



                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();

                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                 getActivity().getFragmentManager().popBackStack();
                 ft.commit();



        }
        });

        refresh.setOnClickListener(new View.OnClickListener(){


        @Override
        public void onClick(View v) {
        // Refresh rebuilds this station from scratch with a new instance of the same fragment. The
        // old player is released after the commit, and the new instance creates its own player,
        // which starts muted again.
        fr=new Pro_Plus_Radio_Fragment();



        fm=getActivity().getSupportFragmentManager();
        ft=fm.beginTransaction();

        ft.replace(R.id.container, fr);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        if(player!=null){
        player.stop();
        player.release();
        player=null;
        }

        }

        });


        contoler.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
        // A tap on the controller panel returns to the player view straight away instead of
        // waiting for the two-minute timer.
        ContolerView();

        }
        });

        //Google AdMob
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
@Override
public void onInitializationComplete(InitializationStatus initializationStatus) {
        // The ad loads only after the ads SDK reports that initialization is complete.
        // loadNativeAd is called from nowhere else, so at most one load is requested for each view
        // creation.
        loadNativeAd();
        }
        });


        // Builds an ExoPlayer 2 instance from default renderers, adaptive track selection driven
        // by a bandwidth meter, and the default load control.
        DefaultRenderersFactory defaultRenderersFactory=new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter defaultBandwidthMeter=new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
        new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());

        // Registering this fragment as listener lets onTracksChanged and onPlayerError drive the
        // controls and labels.
        player.addListener(this);
        DefaultDataSourceFactory defaultDataSourceFactory=new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");


        DefaultExtractorsFactory defaultExtractorsFactory=new DefaultExtractorsFactory();
        Handler handler=new Handler();
        // A progressive stream is read through the default extractors, and the null listener means
        // no media source events are reported. The metadata reader below is given the same
        // address, so the two must be changed together.
        mediaSource=new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8308/;stream.mp3"),defaultDataSourceFactory,defaultExtractorsFactory,handler,null);
        player.prepare(mediaSource);
        // Playback begins as soon as the stream is ready but stays silent at volume 0.
        // onTracksChanged raises the volume to 1 unless the user or a call has paused it.
        player.setPlayWhenReady(true);

        player.setVolume(0f);

        //Meta Data
        Uri uri=Uri.parse("http://203.0.113.10:8308/;stream.mp3");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
@Override
public void onNewStreamTitle(String uri, String streamTitle) {
        // The title is placed twice, with a long run of spaces between, so the label shows it
        // twice in a row.
        Ready_to_Play.setText(streamTitle+ "                                                                         " + streamTitle);
        }

// Header metadata is received but not used, so only stream titles change the display.
@Override
public void onNewHeaders(String uri,
List<String> genre,
List<String> name,
List<String> description,
List<String> aimTypes,
List<String> icyNoticeList) {

        }
        };


        // The reader is a single shared instance configured here. The play toggle,
        // onTracksChanged, the call listener and onDestroy start and stop it.
        AudiostreamMetadataManager
        .getInstance()
        .setUri(uri)
        .setOnNewMetadataListener(onNewMetadataListener)
        .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);



        // Only a message is shown when offline at startup. The player is still prepared, and
        // onPlayerError will repeat the message if loading fails.
        if(!isConnected(getActivity())){
        Ready_to_Play.setText(getString(R.string.Internet_Failure));
        Ready_to_Play.setTextColor(Color.RED);
        Ready_to_Play.setVisibility(View.VISIBLE);
        }


        //Call Listener
        phoneStateListener=new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

        // Only the ringing state is handled. It mutes in the same way as a pause tap and sets
        // isPaused, so a later onTracksChanged keeps the stream silent. Nothing unmutes when the
        // call ends, so the user must tap play again.
        if(state==TelephonyManager.CALL_STATE_RINGING){
        if(player!=null){
        player.setVolume(0f);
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

        TelephonyManager mTelephonyManager = (TelephonyManager) getActivity().
        getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is registered only when the telephony service is available, and onDestroy
        // checks for it in the same way before unregistering.
        if(mTelephonyManager!=null) {
        mTelephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);}


        //Favorite Database instance

        fav_btn=view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so isFavorite, addData and delete below run on the UI
        // thread. The database is closed in onDestroy.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
        .allowMainThreadQueries()   //Allows room to do operation on main thread
        .build();

        // A result of 1 means the station is stored, and the filled heart is shown; any other
        // value shows the outline.
        if(favoriteDatabase.favoriteDao().isFavorite(id)==1){
        fav_btn.setImageResource(R.drawable.favorite_ic);}
        else {fav_btn.setImageResource(R.drawable.favorite_border_ic);}
        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View v) {

        String img=RADIO_IMAGE;
        String name=RADIO_NAME;

        FavoriteList favoriteList=new FavoriteList();
        favoriteList.setId(id);
        favoriteList.setImage(img);
        favoriteList.setName(name);
        // Each tap reads the stored state again instead of relying on the current icon, so the
        // toggle follows the database. For example, stored → the row is deleted and the outline is
        // shown; not stored → the row is inserted and the filled heart is shown.
        if(favoriteDatabase.favoriteDao().isFavorite(id)!=1) {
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

        return view;
        }


//Internet Connection

public boolean isConnected(Context context) {
        // Returns false when there is no connectivity service or no active network. A network that
        // is still connecting also counts as connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
        networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
        // An active ethernet or VPN network is accepted without checking the Wi‑Fi or mobile
        // networks.
        if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
        return true;
        }
        // Wi‑Fi and mobile are checked by type only after an active network was found. For
        // example, an active mobile network with Wi‑Fi off fails the Wi‑Fi check and passes the
        // mobile check, returning true.
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) {
        return true;
        }

        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
        return true;
        }

        }
        return false;
        }

/**
 * Used as the "stream is ready" signal: it unhides the controls, unmutes unless paused, and reads
 * metadata. It also fires after onPlayerError's re-prepare succeeds, which brings the UI back.
 */
@Override
public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array means no stream, so the controls keep their current, possibly
        // blocked, state.
        if (trackGroups.length == 0) {
            return;
        }
        // Clears the loading state from startup or from onPlayerError: the spinner is hidden, play
        // is enabled and the equalizer button is shown.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);

        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the current display metrics each time tracks arrive, before
        // speechStarted can run.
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


        // Normal ready path: the icon rotates, the pause graphic is shown and the volume goes to
        // 1, which is what a later play tap reads as playing.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1f);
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
public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

@Override
public void onRepeatModeChanged(int repeatMode) {

        }

@Override
public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

@Override
public void onPlayerError(ExoPlaybackException error) {
        // Retries the same source at once. The UI stays in the blocked state until onTracksChanged
        // fires again with tracks.
        player.prepare(mediaSource);
        // The controls stay blocked until tracks arrive: a spinner, the block graphic, play
        // disabled, the equalizer hidden and the wave stopped.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // The red label separates having no network from a station that doesn't answer. The
        // spinner is hidden only in the station-offline case, so it keeps showing while there is
        // no network.
        if(!isConnected(getActivity())){
        Ready_to_Play.setText(getString(R.string.Internet_Failure));
        Ready_to_Play.setTextColor(Color.RED);
        Ready_to_Play.setVisibility(View.VISIBLE);}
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
public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

@Override
public void onSeekProcessed() {

        }

@Override
public void onResume() {
        // Also runs just after the first onCreateView. There, playWhenReady is true and the volume
        // is still 0, so the wave isn't started until onTracksChanged. If playWhenReady is false,
        // the stored source is prepared again.
        super.onResume();
        if(player.getPlayWhenReady()){
        if (player.getVolume() != 0) {
            waveView.speechStarted();
        }
        player.setPlayWhenReady(true);}
        else { player.prepare(mediaSource); }

        }



@Override
public void onDestroy() {
        // Each resource is checked before release because a station switch or refresh may already
        // have released the player. The call listener, metadata reader, database and ad are
        // released here too, so none of them outlives the fragment.
        super.onDestroy();
        //When App Close
        if(player!=null){

        player.stop();
        player.release();
        player=null;}
        waveView.speechPaused();
        if(timer!=null){
        timer.cancel();}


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



//Pressed back twice to show the exit dialog
private long BackPressedTime;
@Override
public boolean onBackPressed() {
        // BackPressedTime starts at 0, so the first press always takes the else branch. A second
        // press within 3000 ms opens the dialog: a press at t and another at t+2000 gives 2000 <
        // 3000. Every press stores the current time, and the method always returns false.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
        // The earlier press ran MoreRadios, which stored a timer, so cancelling here stops the
        // list panel from closing itself while the dialog is open.
        timer.cancel();

        //Exit dialog with native ad
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
        Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = view.findViewById(R.id.bt_review);
        TextView id_exit_title = view.findViewById(R.id.id_exit_title);
        TextView id_exit_message = view.findViewById(R.id.id_exit_message);
        TemplateView template = view.findViewById(R.id.my_template);

        // The third button is relabeled "Stop"; its handler finishes the activity instead of
        // leaving the stream running.
        bt_review.setText("Stop");
        // The ad area stays hidden unless an ad has been loaded and not yet destroyed.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {

        NativeTemplateStyle styles = new
        NativeTemplateStyle.Builder().build();

        template.setStyles(styles);
        template.setVisibility(View.VISIBLE);
        template.setNativeAd(mNativeAd);
        }
        //Visibility and Text Setting

        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Background_play_massage);


        builder.setView(view);
        final AlertDialog alertDialog=builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {


        //Go to the home screen and keep playing in the background
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Sends the user to the home screen without finishing the activity or releasing the
        // player, so the stream keeps playing. The ad is destroyed after this one showing; with no
        // further load request, later dialogs show no ad.
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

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
        // Only dismisses the dialog. The list panel that the first back press opened stays up,
        // since its timer was cancelled above.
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
        // Finishing the activity leads to onDestroy, which stops and releases the player.
        getActivity().finish();
        alertDialog.cancel();
        }
        });



        } else {
        // The first press shows a hint and opens the station list, which also starts its
        // two-minute return.
        Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
        MoreRadios();

        }
        BackPressedTime = System.currentTimeMillis();
        return false;
        }



//NativeAdSetup
private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id is read from resources. Only native ads are requested, with default
        // options.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),
        getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
        new NativeAd.OnNativeAdLoadedListener() {
// OnLoadedListener implementation.
@Override
public void onNativeAdLoaded(NativeAd nativeAd) {

        // The ad can arrive after the activity has gone; it is destroyed at once so it isn't kept
        // in a field that nothing will release.
        if (getActivity() == null || getActivity().isDestroyed()) {
        nativeAd.destroy();
        return;

        }
        // A newer ad replaces the stored one, and the old one is destroyed first so only one ad is
        // held at a time.
        if (mNativeAd != null) {
        mNativeAd.destroy();
        }
        mNativeAd = nativeAd;

        }
        });

        // A load failure is ignored. mNativeAd stays null and the exit dialog keeps the ad area
        // hidden.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
@Override
public void onAdFailedToLoad(LoadAdError loadAdError) {

        }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
        .build();

        adLoader.loadAd(new AdRequest.Builder().build());

        }

        //Media Controls

        private void MoreRadios(){

        // Shows the station list and hides the player, wave and equalizer panels, leaving the
        // controller visible so a tap can return early.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Each call cancels the previous Timer and stores a new one, which ContolerView cancels.
        // The delay is 2*60*1000 = 120000 ms, which is two minutes.
        if(timer!=null) {
        timer.cancel();}
        timer=new Timer();
        timer.schedule(new TimerTask() {
@Override
public void run() {
        // The Timer task runs off the UI thread, so the panel change is posted to the UI thread.
        // It is skipped when the fragment is no longer visible.
        if(isVisible()){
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
        },2*60*1000);

        }


        //Favorites

        private void Favorites(){
        // Shows the favorites panel in the same way as MoreRadios, except that EqRelative is left
        // unchanged.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Same two-minute auto-return as MoreRadios, cancelling any earlier timer in the field.
        if(timer!=null) {
        timer.cancel();}
        timer=new Timer();
        timer.schedule(new TimerTask() {
@Override
public void run() {
        if(isVisible()){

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
        },2*60*1000);


        }

        //EqualizerVisible

        private void EqualizerVisible(){

        // The two-minute return hides EqRelative but leaves the equalizer fragment in its
        // container and isEqDailog true. After such a return, the next Eq_Btn tap closes the
        // equalizer rather than opening it.
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if(timer!=null) {
        timer.cancel();}
        timer=new Timer();
        timer.schedule(new TimerTask() {
@Override
public void run() {
        if(isVisible()){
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
        },2*60*1000);

        }

        /**
         * Restores the player view from any panel and cancels the pending return. The Timer
         * reference is kept, and a later panel call cancels it again before it stores a new one.
         */
        private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if(timer!=null) {
        timer.cancel();}
        }
}
