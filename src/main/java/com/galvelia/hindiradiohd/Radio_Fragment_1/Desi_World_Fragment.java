/*
 * Plays one internet radio stream in a fragment, using an ExoPlayer that starts muted and is
 * unmuted when onTracksChanged reports tracks; pause and play only set the volume to 0 or 1 while
 * playback continues. The play button, the call-state listener and onTracksChanged share isPaused
 * and the player volume, and the metadata manager is started and stopped along with the sound so
 * the title line follows what is audible. Buttons switch the shared panel among the player,
 * station list, favorites and equalizer views, and a Timer brings back the player view after two
 * minutes. Forward, backward and refresh release the player and put another station fragment, or a
 * new copy of this one, into the container. A Room database records whether this station is a
 * favorite, and a native ad loaded after ads SDK initialization appears in the exit dialog shown
 * on a second back press within three seconds.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Lata_Mangeshkar_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.New_Hits_Of_Bollywood_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player.EventListener makes the player callbacks below drive the screen; the IOnBackPressed
 * method here handles each press itself and always returns false.
 */
public class Desi_World_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {

    /**
     * fm, ft and fr are shared scratch fields: every transaction below overwrites them, so they
     * hold only the most recent transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always takes
     * the toast branch because 0 + 3000 is far below the current time.
     */
    private long BackPressedTime;
    Fragment fr;
    RelativeLayout contoler, radio_list_icon, favorite_list_icn, Eq_Btn,EqRelative;
    RelativeLayout refresh, progressbar,PlayLayout,fv_fvlsticn_rdolsticn;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    Button play,eq_back_arrow;
    ProgressBar progressbar1;
    /**
     * Key used both to look this station up in the favorites database and as the id stored on the
     * FavoriteList entry.
     */
    int id=96;
    ImageView icon,waveSwitch,fav_btn;
    AudioManager audioManager;
    WaveView waveView;
    TextView Ready_to_Play;
    RelativeLayout fav_btn_layout;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, each of which cancels and replaces it;
     * ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    ArcSeekBar arcSeekBar;
    /**
     * iswave_switch follows the wave toggle; isEqDailog is true while the equalizer fragment, not
     * the blank one, sits in the EqualizerFragment container, which matches the blank fragment
     * placed there at creation.
     */
    private Boolean iswave_switch=false,isEqDailog=false;
    /**
     * Holds the latest loaded ad; a newer ad destroys the older one, and each exit-dialog button
     * and onDestroy destroy it and clear the field.
     */
    NativeAd mNativeAd;
    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance that onCreateView
     * registered.
     */
    PhoneStateListener callStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * Image shown in the station icon and saved with the favorite entry.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-KW9Me-7zAQk/XHQUb1vDFyI/AAAAAAAAJ9A/CsPY4FQ0NWwyL8w6-zmYYlsDmsP8_b3NQCLcBGAs/s1600/ss.png";
    /**
     * Used as the activity title, as the title line text while playing, and as the favorite
     * entry's name.
     */
    String RADIO_NAME = "Desi World";

    /**
     * Builds the whole screen in one pass: it wires every click handler, creates and starts
     * preparing the player, configures stream metadata, registers the call listener and opens the
     * favorites database, so anything a handler reads must exist by the time a user can click.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView;
        // Inflate the layout for this fragment
        myFragmentView = inflater.inflate(R.layout.radio_home_fragment, container, false);
        //==ParentLayouts
        fv_fvlsticn_rdolsticn=myFragmentView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = myFragmentView.findViewById(R.id.favorite_list_icn);
        radio_list_icon =myFragmentView.findViewById(R.id.radio_list_icon);
        contoler =myFragmentView.findViewById(R.id.controler);
        PlayLayout =myFragmentView.findViewById(R.id.PlayLayout);
        play = myFragmentView.findViewById(R.id.play);
        // Stays disabled until onTracksChanged enables it, so the mute toggle cannot be used
        // before the stream has tracks.
        play.setEnabled(false);
        progressbar = myFragmentView.findViewById(R.id.progress);
        Ready_to_Play = myFragmentView.findViewById(R.id.Ready_to_Play);
        refresh = myFragmentView.findViewById(R.id.refresh);

        icon=myFragmentView.findViewById(R.id.icon);
        waveView=myFragmentView.findViewById(R.id.wave);
        arcSeekBar=myFragmentView.findViewById(R.id.arcseek);
        Eq_Btn=myFragmentView.findViewById(R.id.eq_btn);
        EqRelative=myFragmentView.findViewById(R.id.EqRelative);
        eq_back_arrow=myFragmentView.findViewById(R.id.eq_back_arrow);
        progressbar1 = myFragmentView.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is the music stream's own volume scale, so each progress value maps
        // directly to a volume index with no conversion.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(myRotation);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public final void invoke(int progress) {
                // Flags 0 applies the volume without asking the system to show its volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list fragment goes into the activity's Favorite_List container,
                // then Favorites() makes that container visible and starts the two-minute return
                // timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer container starts with a blank fragment, which matches isEqDailog starting
        // false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: when the equalizer is showing, it is swapped back to the blank fragment
                // and only a toast follows, with panel visibility left unchanged.
                if (isEqDailog) {
                    isEqDailog =false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();

                }else {

                    isEqDailog =true;
                    // Binds the equalizer to the player's audio session so its effects apply to
                    // this stream; the player is read at click time, after this method has created
                    // it further down.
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
                // Returns straight to the player view and cancels the pending return timer.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });
        // Sets the starting state of views owned by the activity: both list containers hidden and
        // the empty play area shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        //======================WAVESWITCH
        waveSwitch=myFragmentView.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only changes visibility; the wave animation itself is started and paused by the
                // play, call and player handlers.
                if (iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
//=====PLAY //PAUSE BUTTON OPERATION
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 is the paused state; the stream keeps downloading and playing while
                // muted, so unpausing resumes at the live position instead of reconnecting.
                if (player.getVolume()==0.0f){
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while sound is on, so title updates stop during
                    // pause.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    // The icon rotates while playing and blinks while paused.
                    icon.startAnimation(myRotation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }else {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myRotation);
                }
            }
        });
        //==========FORWARD BUTTON OPERATION
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops and releases this fragment's player before the next station's fragment
                // builds its own, so two streams never play at once; nulling it makes later null
                // checks, including onDestroy's, skip it.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The next station slides in from the right.
                fr = new Lata_Mangeshkar_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        //================BACKWARD BUTTON OPERATION
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The previous station slides in from the left.
                fr = new New_Hits_Of_Bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        //=======REFRESH
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh swaps in a new copy of this fragment, which rebuilds the player and
                // restarts the stream from scratch; commit only schedules the transaction, so the
                // release below still runs before the new copy creates its player.
                fr = new Desi_World_Fragment();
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
//============CONTROLER
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the controller bar returns to the player view at once instead of waiting
                // for the timer.
                ContolerView();
            }
        });
        // The ad is requested only once the SDK reports initialization, which may arrive after
        // this fragment has left; loadNativeAd checks for that.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Standard ExoPlayer 2 assembly: renderers, a track selector using bandwidth-adaptive
        // selection, and default buffering.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector( videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Registers this fragment, so onTracksChanged and onPlayerError below drive the screen.
        player.addListener(this);
        String userAgent = "ExoplayerDemo";
        // The user agent string is sent with each HTTP request for the stream.
        DefaultDataSourceFactory datasourcefactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), userAgent);
        DefaultExtractorsFactory extractorsfactory = new DefaultExtractorsFactory();
        // Created on the main thread, where onCreateView runs, and passed with a null listener, so
        // no media-source event listener is attached.
        Handler mainhandler = new Handler();
        String streamUrl ="http://ample-zeno-09.radiojar.com/4mbfcn4mf24tv?rj-ttl=5&rj-token=YOUR_RJ_TOKEN";
        // A progressive extractor source; this same object is kept in a field so onPlayerError and
        // onResume can re-prepare it.
        mediaSource = new ExtractorMediaSource(Uri.parse(streamUrl), datasourcefactory, extractorsfactory, mainhandler, null);
        player.prepare(mediaSource);
        // playWhenReady true together with the volume 0 set next means playback starts as soon as
        // data is buffered, but silently.
        player.setPlayWhenReady(true);
        // Starts muted; sound is turned on once tracks are available
        player.setVolume(0f);


        //==============METADATA
        Uri uri = Uri.parse(streamUrl);
        // The title is written twice with a wide run of spaces between, so a scrolling line shows
        // one copy following the other.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String streamUrl, List<String> icyName, List<String> icyGenre, List<String> icyDescription, List<String> icyUrl, List<String> rawHeader) {

            }
        };
        // Only configured here; polling starts with a play tap or onTracksChanged and stops on
        // pause, ringing or onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Shows the no-network message at start; the loading spinner stays until tracks arrive or
        // an error handles it.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        //===========LISTEN CALL STATUS
        callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled and nothing unmutes when the call ends, so the user must
                // tap play; because isPaused is set, a stream that is re-prepared during the call
                // also comes back muted.
                if(state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(myRotation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registration needs the telephony service; when it is unavailable no call handling
        // happens.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
//========FAV BUTTON
        fav_btn=myFragmentView.findViewById(R.id.fav_btn);
        //FAV CHEKCING

        favoriteDatabase=Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries().build();

        // The icon shows the stored state at creation: filled when isFavorite(id) returns 1,
        // outline otherwise; these queries run on the main thread, which the builder permits.
        if(favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout=myFragmentView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The entry is built from the constants on every tap, and the database is asked
                // again instead of trusting the icon, so the toggle follows the stored state even
                // if another screen changed it.
                FavoriteList favoriteList = new FavoriteList();
                String imgaeUrl = RADIO_IMAGE;
                String name=RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(imgaeUrl);
                favoriteList.setName(name);

                if(favoriteDatabase.favoriteDao().isFavorite(id)==1){
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }else {

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                }

            }
        });

        return myFragmentView;
    }
    //==============CHEKING NW CONNECTION
    public boolean isConnected(Context context) {
        // True only when the active network is connected or connecting and either it is Ethernet
        // or a VPN, or Wi-Fi or mobile data is. A null ConnectivityManager counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            // Example: if the active network is connected but is neither Ethernet nor VPN, and
            // both the Wi-Fi and mobile entries report not connected, the result is false.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;

    }
    /**
     * Requests one native ad with the unit id from resources; only a successful load changes
     * mNativeAd, so after a failure the exit dialog keeps the template hidden or shows an earlier
     * ad.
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
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys the previous ad so the fragment holds only one at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                            mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }
//========METHODS FRO PLAYER EVENT
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Runs whenever the stream reports tracks, including each time a re-prepare after an error
     * succeeds. It re-enables the play button and unmutes unless paused, so this is the only place
     * that moves the screen from loading or error to playing.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list carries no playable audio, so the loading or error state stays as it
        // is.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        // The pause icon is set first and replaced by the play icon in the paused branch below.
        play.setBackgroundResource(R.drawable.pause_ic);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics each time tracks appear.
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
        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myRotation);
        // Unmuting here is what makes the initially muted stream audible.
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

    /**
     * Playback state changes are not used; the screen reacts only to track reports and errors.
     */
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
     * Re-prepares the same media source right away, so the player retries on its own. The play and
     * equalizer buttons stay disabled or hidden until onTracksChanged reports tracks. The spinner
     * is hidden only in the station-offline branch; with no network it stays visible.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-prepares the same source so playback retries without user action; each retry that
        // fails with an error comes back here, and the loop ends once a prepare yields tracks.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        // The zoom-out animation marks the error state, replacing the rotate or blink animation.
        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myRotation);
        if (!isConnected(getActivity())){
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
     * Runs after onCreateView, so the player exists on the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This file only ever sets playWhenReady to true, at creation and here; the wave restarts
        // only when the stream is not muted, keeping it still during a pause.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }

    }

    /**
     * Tears down everything onCreateView set up: player, pending timer, call listener, metadata
     * polling, database and ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the player makes any handler that checks for null skip it after teardown.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if(timer != null){
            timer.cancel();}
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && callStateListener != null) {
            // LISTEN_NONE unregisters the same listener instance, so calls no longer reach this
            // fragment's views.
            mgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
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
     * Two presses within 3000 ms open the exit dialog. Example: a press at t=10000 shows the toast
     * and the station list; a press at t=12000 passes 10000 + 3000 > 12000 and opens the dialog;
     * one at t=14000 instead would fail the check and show the toast again.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the timer the first press started through MoreRadios, so the panel does not
            // switch behind the dialog.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            Button run = view.findViewById(R.id.id_exit_pos_btm);
            Button review = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            TextView message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            // The third button is relabelled "Stop"; it finishes the activity.
            bt_review.setText("Stop");
            // The ad template stays hidden unless an ad has been loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null)
            {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Outside taps do not dismiss the dialog; each button closes it itself.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            run.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen; nothing in this file mutes the player on
                    // pause or stop, so the stream keeps playing in the background.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    // Restores the player view so it shows when the user comes back.
                    ContolerView();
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

                    // Dismisses the dialog and frees the ad without leaving the screen.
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

                    // Finishing the activity destroys this fragment, and onDestroy then releases
                    // the player.
                    getActivity().finish();
                    alertDialog.cancel();

                }

            });

        }else{

            // First press: show the hint and switch to the station list.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            MoreRadios();

        }
        // Updated after either branch, so a further quick press after the dialog opens it again.
        BackPressedTime = System.currentTimeMillis();
        // Returns false from both branches.
        return false;
    }

    /**
     * Shows the activity's station list container in place of the player panel and hides the
     * equalizer area.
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
        // Each call cancels any pending Timer before creating a new one. After 120000 ms
        // (2 minutes) the panel switches back to the player view.
        if (timer != null) { timer.cancel(); }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own background thread, so view changes go through
                // runOnUiThread; when the fragment is not visible the switch is skipped and not
                // retried.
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
     * Same switch as MoreRadios but for the favorites container; the equalizer area is left as it
     * is.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null) { timer.cancel(); }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same visibility guard and UI-thread hop as in MoreRadios.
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
     * Shows the equalizer area; when the timer fires it hides that area, but the equalizer
     * fragment stays attached and isEqDailog stays true.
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
        if (timer != null) { timer.cancel(); }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same visibility guard and UI-thread hop as in MoreRadios.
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
     * Returns to the player view at once and cancels any pending return; isEqDailog and the
     * equalizer fragment are left alone, so after this the next equalizer tap takes the branch
     * that swaps in the blank fragment.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null) { timer.cancel();}
    }


}
