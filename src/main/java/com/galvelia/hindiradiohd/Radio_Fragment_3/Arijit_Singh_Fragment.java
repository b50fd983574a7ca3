/*
 * A fragment that plays one fixed internet radio stream and drives its whole screen: the player,
 * the volume arc, the favorite toggle, an equalizer slot and overlay panels in the host activity.
 * The player is prepared muted in onCreateView, and onTracksChanged unmutes it once the stream has
 * tracks. From then on the play button only switches the volume between 0 and 1 and starts or
 * stops stream-title polling; a ringing call takes the same muting path. The list, favorites and
 * equalizer panels each hide the player layout and start a shared two-minute Timer that restores
 * it. A second back press within three seconds opens an exit dialog that can show a loaded native
 * ad.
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
 * Implements Player.EventListener so the player reports track, error and state changes to this
 * fragment, and IOnBackPressed, whose onBackPressed here returns false after either of its
 * branches.
 */
public class Arijit_Singh_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {


    ImageView icon;
AudioManager audioManager;
/**
 * Scratch references that each click handler overwrites for its own transaction; they carry no
 * meaning from one call to the next.
 */
Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;

    ArcSeekBar arcSeekBar;
WaveView waveView;
/**
 * The layout groups that MoreRadios, Favorites, EqualizerVisible and ContolerView show and hide;
 * contoler is the tap area that brings the player view back.
 */
RelativeLayout contoler,PlayLayout,Eq_Btn,refresh,favorite_list_icn,fv_fvlsticn_rdolsticn,progressbar;
 Button play,eq_back_arrow;
TextView Ready_to_Play;
ProgressBar progressbar1;
/**
 * Created near the end of onCreateView and set to null once released, either in onDestroy or
 * before a station switch or refresh.
 */
private SimpleExoPlayer player;
    FavoriteDatabase favoriteDatabase;
/**
 * Kept so that onPlayerError and onResume can re-prepare the same source without building it
 * again.
 */
private MediaSource mediaSource;
/**
 * Time in milliseconds of the last back press; it starts at 0, so the first press always takes the
 * toast branch.
 */
private long BackPressedTime;
/**
 * One timer shared by the three panel helpers; each cancels the pending one before scheduling its
 * own, so at most one restore is queued.
 */
Timer timer;
    /**
     * The most recently loaded native ad, shown in the exit dialog and destroyed by any dialog
     * button or by onDestroy.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView waveSwitch,fav_btn;
    RelativeLayout EqRelative,radio_list_icon,fav_btn_layout;
    Equalizer_Fragment equalizerFragment;
    /**
     * isEqDailog records whether the equalizer fragment, rather than the blank one, is the content
     * of the equalizer slot; iswave_switch records the wave view's toggle state.
     */
    private Boolean iswave_switch = false,isEqDailog =false;

/**
 * Key for this station's row in the favorites table; the startup check, the add and the delete all
 * use it.
 */
int id=122;
/**
 * Loaded into the station icon with Picasso and stored with the favorite entry.
 */
String RADIO_IMAGE = "https://2.bp.blogspot.com/-J7OS0hl2ZIk/XG037RymwSI/AAAAAAAAJ2s/UCt7B4o6fgwilvRNUtXL26MXmT_aHODfACLcBGAs/s1600/arijitsingh.png";
/**
 * Used as the activity title, as the default caption, and as the name saved with the favorite.
 */
String RADIO_NAME = "Arijit Singh";

    @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);
    fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
    favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
    radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
    contoler= rootView.findViewById(R.id.controler);
    PlayLayout =rootView.findViewById(R.id.PlayLayout);
    play = rootView.findViewById(R.id.play);
    // Stays disabled until onTracksChanged sees tracks, so no play tap can reach the player before
    // the stream is ready.
    play.setEnabled(false);
    progressbar = rootView.findViewById(R.id.progress);
    Ready_to_Play = rootView.findViewById(R.id.Ready_to_Play);
    refresh= rootView.findViewById(R.id.refresh);
  icon =rootView.findViewById(R.id.icon);
    waveView = rootView.findViewById(R.id.wave);
    arcSeekBar =rootView.findViewById(R.id.arcseek);
    Eq_Btn= rootView.findViewById(R.id.eq_btn);
    EqRelative= rootView.findViewById(R.id.EqRelative);
    eq_back_arrow= rootView.findViewById(R.id.eq_back_arrow);
    progressbar1 = rootView.findViewById(R.id.progress1);
    audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    // The arc mirrors the music stream's own range: for a maximum of 15 and a current volume of 7,
    // the bar spans 0 to 15 and starts at 7.
    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    arcSeekBar.setMaxProgress(maxVolume);
    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    arcSeekBar.setProgress(volume);
    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
    progressbar1.startAnimation(rotation);
    Picasso.get()
            .load(RADIO_IMAGE)
            .into(icon);
    // Each arc move writes the index straight to STREAM_MUSIC; flags 0 means no system volume
    // panel or sound.
    arcSeekBar.setOnProgressChangedListener(i -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0));
    // Puts the favorites list fragment in its container and then switches the screen to that panel
    // through Favorites().
    favorite_list_icn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fr = new Favorite_List_Fragment();
            fm=getActivity().getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.Favorite_List,fr);
            // This pop goes to the platform fragment manager, not the support manager that runs
            // the transaction.
            getActivity().getFragmentManager().popBackStack();
            ft.commit();
            Favorites();
        }
    });

    // Starts the equalizer slot with a blank fragment, which matches isEqDailog being false.
    Radio_BlankFragment equlizar = new Radio_BlankFragment();
    fm=getActivity().getSupportFragmentManager();
    ft = fm.beginTransaction();
    ft.replace(R.id.EqualizerFragment,equlizar);
    getActivity().getFragmentManager().popBackStack();
    ft.commit();


    Eq_Btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Second tap: puts the blank fragment back and leaves the current panel layout as it
            // is, with a hint to tap again.
            if(isEqDailog){
                isEqDailog=false;

                Radio_BlankFragment equlizar = new Radio_BlankFragment();
                fm=getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.EqualizerFragment,equlizar);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

            }else {
                isEqDailog=true;

                // Binds the equalizer to the player's audio session, so its bands act only on this
                // stream; player must be non-null at this tap.
                equalizerFragment = Equalizer_Fragment.newBuilder()
                        .setAccentColor(Color.parseColor("#1CCF1F"))
                        .setAudioSessionId(player.getAudioSessionId()).build();

                fm=getActivity().getSupportFragmentManager();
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
        public void onClick(View view) {

            MoreRadios();
        }
    });

    getActivity().setTitle(RADIO_NAME);
    // Starting layout in the host activity: list and favorites panels hidden, the player
    // placeholder shown.
    getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
    getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
    getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
    fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

    waveSwitch= rootView.findViewById(R.id.wave_Switch);
    waveSwitch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // iswave_switch starts false, so the first tap makes the wave visible and the next
            // hides it again.
            if (iswave_switch){
                iswave_switch=false;
                waveView.setVisibility(View.INVISIBLE);

            }else {
                iswave_switch=true;
                waveView.setVisibility(View.VISIBLE);

            }

        }
    });


        // Volume serves as the play state: 0 means paused. The stream keeps loading while muted,
        // so a tap changes only the sound, metadata polling, icons and animations.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is muted at creation and unmuted by onTracksChanged, so in the normal
                // flow the first enabled tap takes the else branch and mutes.
                if (player.getVolume() == 0f) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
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
        // Releases this stream before the next station fragment replaces this one, so two players
        // never sound at once; the new one enters from the right.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player !=null){
                    player.stop();
                    player.release();
                    player=null;
                }
                fr = new Bollywood_Bio_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Same as forward, but it goes to the previous station with the opposite slide.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player !=null){
                    player.stop();
                    player.release();
                    player=null;
                }
                fr = new Mirchi_Top_20_Bollywood_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Replaces this fragment with a new instance of itself; the new instance's onCreateView
        // builds a fresh player and stream.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Arijit_Singh_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // commit only schedules the transaction, so this release runs before the new
                // instance creates its player.
                if(player !=null){
                    player.stop();
                    player.release();
                    player=null;
                }

            }
        });
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContolerView();
            }
        });

    // The native ad is requested only after the ads SDK reports initialization; loadNativeAd then
    // checks that the activity still exists.
    MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
            loadNativeAd();

        }
    });
    // Player built with adaptive track selection and the default load control, through the
    // ExoPlayer 2 factory API this code uses.
    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
    player = ExoPlayerFactory.newSimpleInstance(
            renderersFactory,
            new DefaultTrackSelector(trackSelectionFactory),new  DefaultLoadControl());

    player.addListener(this);
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
            getActivity().getApplicationContext(),  "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
    // Progressive stream source; the event listener argument is null, so load events reach this
    // class only through Player.EventListener.
    mediaSource= new ExtractorMediaSource
            (Uri.parse("http://node-29.zeno.fm/rfpf8qec94zuv?rj-ttl=5&rj-tok=AAABeHM5ftQA9XmvesUVn1RNtw"), dataSourceFactory, extractorsFactory, mainHandler, null);
    // playWhenReady true with volume 0: the stream loads and plays silently until onTracksChanged
    // unmutes it.
    player.prepare(mediaSource);
    player.setPlayWhenReady(true);
    player.setVolume(0f);
//FOR META DATA
    Uri streamUri = Uri.parse("http://node-29.zeno.fm/rfpf8qec94zuv?rj-ttl=5&rj-tok=AAABeHM5ftQA9XmvesUVn1RNtw");
    OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
        @Override
        public void onNewStreamTitle(String uri, String streamTitle) {

    // Each new title replaces the caption, written twice with a run of spaces between the copies.
    Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);

        }

        @Override
        public void onNewHeaders(String url, List<String> genre, List<String> website, List<String> bitrate, List<String> metaint, List<String> contentType) {
        }
    };
    AudiostreamMetadataManager.getInstance()
            .setUri(streamUri)
            .setOnNewMetadataListener(onNewMetadataListener)
            .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

    // The initial network check only sets a red message; the player is still prepared, and a
    // failing load then reaches onPlayerError.
    if (!isConnected(getActivity())) {
        Ready_to_Play.setText(getString(R.string.Internet_Failure));
        Ready_to_Play.setTextColor(Color.RED);
        Ready_to_Play.setVisibility(View.VISIBLE);
    }

    // A ringing call mutes exactly as a pause tap does; nothing unmutes after the call, so the
    // user must tap play again.
    phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (player != null) {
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

    // Registers for call-state changes; onDestroy unregisters the same listener with LISTEN_NONE.
    TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    if (mgr != null) {
        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    fav_btn= rootView.findViewById(R.id.fav_btn);
    // allowMainThreadQueries lets the isFavorite, addData and delete calls below run synchronously
    // on the UI thread; onDestroy closes the database.
    favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
            .allowMainThreadQueries().build();

    // A result of 1 is treated as present; any other value shows the empty heart.
    if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
        fav_btn.setImageResource(R.drawable.favorite_ic);
    } else {
        fav_btn.setImageResource(R.drawable.favorite_border_ic);
    }
    fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);
    // Toggles the favorite: each tap builds the entry from id, image and name, updates the icon,
    // then adds or deletes the row depending on the current state.
    fav_btn_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String image,name;
            image=RADIO_IMAGE;
            name=RADIO_NAME;
            FavoriteList favoriteList = new FavoriteList();
            favoriteList.setId(id);
            favoriteList.setImage(image);
            favoriteList.setName(name);

            if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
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

    return rootView;
}
/**
 * The result is true only when the active network is connected or connecting and either it is
 * Ethernet or a VPN, or the Wi-Fi or mobile entry also reports connected or connecting.
 */
public  boolean isConnected(Context context) {
    boolean result;
    ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = null;
    if (connectivityManager != null) {
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    }
    // With no connectivity service or no active network the result is false without checking any
    // transport.
    if (activeNetworkInfo != null
            && activeNetworkInfo.isConnectedOrConnecting()) {
        NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Example: on an active, connected Wi-Fi network wifiInfo reports connected, so the result
        // is true; an active Ethernet network passes through its type check even when Wi-Fi and
        // mobile are down.
        result = (mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                || activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetworkInfo.getType() == ConnectivityManager.TYPE_VPN;
    } else {
        result = false;
    }
    return result;
}
@Override
public void onLoadingChanged(boolean isLoading) {

}
@Override
public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

}
@Override
public void onSeekProcessed() {

}
@Override
public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

}
/**
 * This callback is the signal that the stream is ready. It is the only place that enables the play
 * button, shows the equalizer button, sizes the wave view and, unless paused, unmutes the player.
 * After an error it fires again once re-preparation succeeds.
 */
@Override
public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    // An empty track list leaves the screen untouched, so the button stays as it was.
    if (trackGroups.length == 0) {
        return;
    }
    progressbar.setVisibility(View.INVISIBLE);
    play.setEnabled(true);
    Eq_Btn.setVisibility(View.VISIBLE);
    // The wave view is sized from the current display metrics each time tracks arrive.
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
    // Unpaused path: spinning icon, pause icon, full volume, station name as caption, then wave
    // and title polling start.
    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
    icon.startAnimation(rotation);
    play.setBackgroundResource(R.drawable.pause_ic);
    player.setVolume(1f);
    Ready_to_Play.setSelected(true);
    Ready_to_Play.setTextColor(Color.WHITE);
    Ready_to_Play.setText(RADIO_NAME);

    waveView.speechStarted();
    // Title polling starts only here or on a play tap, so no stream titles are fetched while the
    // player is muted.
    AudiostreamMetadataManager.getInstance()
            .start();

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
    // Re-preparing with the same media source starts a new attempt straight away. The play button
    // stays disabled and shows the blocked icon until onTracksChanged runs again with tracks. The
    // message shown depends on whether isConnected reports a network.
    player.prepare(mediaSource);
    progressbar.setVisibility(View.VISIBLE);
    play.setBackgroundResource(R.drawable.block_button_ic);
    play.setEnabled(false);
    Eq_Btn.setVisibility(View.INVISIBLE);
    waveView.speechPaused();
    Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
    icon.startAnimation(animation2);
    if (!isConnected(getActivity())) {
        Ready_to_Play.setText(getString(R.string.Internet_Failure));
        Ready_to_Play.setTextColor(Color.RED);
        Ready_to_Play.setVisibility(View.VISIBLE);
    } else {
        // Network present but the stream failed: the spinner from above is hidden again, whereas
        // in the no-network branch it stays visible.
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
public void onResume() {
    super.onResume();
    // playWhenReady is set true in onCreateView, so the first branch is the usual one; the wave
    // restarts only if the player is unmuted.
    if (player.getPlayWhenReady()) {
        if (player.getVolume() != 0) {
            waveView.speechStarted();
        }
        player.setPlayWhenReady(true);

    } else {
        // If playWhenReady is false the source is prepared again, without setting playWhenReady.
        player.prepare(mediaSource);
    }
}
@Override
public void onDestroy() {
    super.onDestroy();
    // Release and null the player so no later callback or handler uses it.
    if (player != null) {
        player.stop();
        player.release();
        player = null;

    }
    waveView.speechPaused();

    // Cancels any pending panel restore so its task cannot run after the fragment is gone.
    if (timer != null) {
        timer.cancel();
    }
    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager != null && phoneStateListener != null) {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    // The metadata manager is a shared instance, so polling is stopped here.
    AudiostreamMetadataManager.getInstance().stop();
    if (favoriteDatabase != null) {
        favoriteDatabase.close();
    }
    // Frees a loaded ad that no dialog button destroyed.
    if (mNativeAd != null) {
        mNativeAd.destroy();
        mNativeAd = null;
    }

}
@Override
public boolean onBackPressed()
{
    // Three-second window: a press at 10000 ms stores 10000; a second press at 12000 ms gives
    // 13000 > 12000 and opens the dialog, while a press at 14000 ms takes the toast branch again.
    if (BackPressedTime + 3000 > System.currentTimeMillis()) {

    // timer is dereferenced without a null check; this path assumes an earlier panel helper has
    // created it.
    timer.cancel();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = getLayoutInflater();
    View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
    final Button btnpos = dialogLayout.findViewById(R.id.id_exit_pos_btm);
    final Button btnneg = dialogLayout.findViewById(R.id.id_exit_neg_btm);
    final TextView Review = dialogLayout.findViewById(R.id.bt_review);
    final TextView title = dialogLayout.findViewById(R.id.id_exit_title);
    final TextView message = dialogLayout.findViewById(R.id.id_exit_message);
    final TemplateView templateView = dialogLayout.findViewById(R.id.my_template);
    // The review control is relabeled as the stop action; its handler below finishes the activity.
    Review.setText("Stop");
    // The ad area stays hidden unless an ad has finished loading.
    templateView.setVisibility(View.GONE);
    if(mNativeAd != null){
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
        templateView.setStyles(styles);
        templateView.setVisibility(View.VISIBLE);
        templateView.setNativeAd(mNativeAd);
    }

    title.setText(R.string.app_name);
    message.setText(R.string.Background_play_massage);
    builder.setView(dialogLayout);
    AlertDialog alertDialog = builder.create();
    // Touches outside the dialog do not dismiss it, so one of the three buttons has to be used.
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
    // Sends the user to the home screen; the activity goes to the background and the stream keeps
    // playing, then the player view is restored for the return.
    btnpos.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);


            ContolerView();

            // Each dialog button destroys the loaded ad.
            if(mNativeAd != null){
                mNativeAd.destroy();
                mNativeAd = null;
            }
            alertDialog.cancel();
        }
    });
    btnneg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(mNativeAd != null){
                mNativeAd.destroy();
                mNativeAd = null;
            }

            alertDialog.cancel();


        }
    });

    // Finishing the activity leads to onDestroy, which releases the player and unregisters the
    // call listener.
    Review.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            if(mNativeAd != null){
                mNativeAd.destroy();
                mNativeAd = null;
            }
            getActivity().finish();
            alertDialog.cancel();

        }
    });
    }
    else {
        Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
        MoreRadios();
    }
    // Updated after both branches, so a third press within three seconds of the second opens the
    // dialog again.
    BackPressedTime = System.currentTimeMillis();
    return false;
}
    private void loadNativeAd(){
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity has gone is destroyed at once instead of
                // stored.
                if(getActivity() == null || getActivity().isDestroyed()){
                    nativeAd.destroy();
                    return;
                }

                // Replaces an older loaded ad and destroys it first, so only one ad is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        // A failed load does nothing, so mNativeAd keeps its previous value and the dialog falls
        // back to its hidden ad area.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the station list panel of the host activity, hides the player and shows the controller
     * area that ContolerView uses to come back.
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
        // After 120000 ms (two minutes) the player layout is restored on its own.
        if (timer != null) {
            timer.cancel();
        }
        timer=   new Timer();
        // The Timer thread is not the UI thread, so view changes are posted with runOnUiThread;
        // the task is skipped when the fragment is no longer visible.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!isVisible()){
                    return;
                }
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
        },120000);
    }
    /**
     * Same pattern as MoreRadios, but for the favorites panel; EqRelative is left as it is.
     */
    private void Favorites() {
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
        timer=   new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!isVisible()){
                    return;
                }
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
        },120000);
    }
    /**
     * Shows the equalizer panel. When its timer fires it hides EqRelative, but isEqDailog stays
     * true, so the next equalizer tap takes the blank-fragment branch.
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
        if (timer != null) {
            timer.cancel();
        }
        timer=   new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!isVisible()){
                    return;
                }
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
        },120000);
    }
    /**
     * Restores the player view at once and cancels any pending restore; isEqDailog and the
     * equalizer slot's fragment are left unchanged.
     */
    private void ContolerView() {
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
