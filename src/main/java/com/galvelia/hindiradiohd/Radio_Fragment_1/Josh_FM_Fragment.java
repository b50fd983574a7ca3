/*
 * Plays one internet radio stream inside a fragment and runs the station screen around it.
 * onCreateView binds the views and builds an ExoPlayer that is prepared with play-when-ready set
 * but muted. It also sets up the shared metadata manager, a call-state listener and a Room
 * favorites database. The player callbacks then drive the UI: onTracksChanged unmutes and animates
 * once the stream has tracks, and onPlayerError re-prepares the source and shows an error. Pause
 * and play only switch the volume between 0 and 1 while the stream keeps loading, and isPaused is
 * shared by the play button, the call listener and onTracksChanged. The station list, favorites
 * and equalizer panels share one Timer that brings back the player view after two minutes, and
 * onDestroy releases the player, the listener, the database and the ad.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Teental_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Ujala_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Josh_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Fragment, manager and transaction reused by every navigation handler below; each handler
     * overwrites all three before committing, so they only ever describe the latest transaction.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Opened in onCreateView with main-thread queries allowed, so the isFavorite, addData and
     * delete calls in the click handlers run synchronously on the UI thread; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept as a field so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Panels whose visibility is switched as a group by ContolerView, MoreRadios, Favorites and
     * EqualizerVisible; contoler is the overlay shown while a side panel is open, and tapping it
     * returns to the player view.
     */
    RelativeLayout fv_fvlsticn_rdolsticn, refresh, favorite_list_icn, Eq_Btn, radio_list_icon, contoler, PlayLayout, progressbar, EqRelative,fav_btn_layout;
    ProgressBar progressbar1;
    WaveView waveView;
    ImageView waveSwitch, icon, fav_btn;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    Button play, eq_back_arrow;
    TextView Ready_to_Play;
    /**
     * Created in onCreateView and set to null whenever it is released, by onDestroy or by the
     * forward, backward and refresh handlers.
     */
    private SimpleExoPlayer player;
    /**
     * iswave_switch records whether the switch has made waveView visible; isEqDailog records
     * whether the equalizer fragment, rather than the blank placeholder, currently fills the
     * EqualizerFragment container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /**
     * Kept so that onPlayerError and onResume can prepare the player again with the same source.
     */
    private MediaSource mediaSource;
    /**
     * The single pending auto-return timer; each panel method cancels it and replaces it, and
     * ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    Equalizer_Fragment equalizerFragment;
    //Native ad
    NativeAd mNativeAd;
    /**
     * Key of this station in the favorites table; isFavorite(id) returning 1 is treated as stored,
     * and any other value as not stored.
     */
    int id=6;
    /**
     * Logo address loaded into icon by Picasso and saved with the favorite entry.
     */
    String RADIO_IMAGE="https://1.bp.blogspot.com/-HNfYh0UNTd0/XGz7WfihQ6I/AAAAAAAAJ1E/Tk-Ub9EKluY8OygOrsDUldUYVhk5kDgWQCLcBGAs/s1600/dg.png";
    /**
     * Used as the activity title, as the idle text of Ready_to_Play and as the stored favorite
     * name.
     */
    String RADIO_NAME="Josh FM";

    /**
     * Builds the whole screen and starts the stream; the steps below are wired in the order views,
     * navigation, ads, player, metadata, calls, favorites.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = rootview.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootview.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootview.findViewById(R.id.radio_list_icon);
        contoler = rootview.findViewById(R.id.controler);
        PlayLayout = rootview.findViewById(R.id.PlayLayout);
        play = rootview.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks, so a tap cannot switch the volume
        // before the stream has anything to play.
        play.setEnabled(false);
        progressbar = rootview.findViewById(R.id.progress);
        Ready_to_Play = rootview.findViewById(R.id.Ready_to_Play);
        refresh = rootview.findViewById(R.id.refresh);
        icon = rootview.findViewById(R.id.icon);
        waveView = rootview.findViewById(R.id.wave);
        arcSeekBar = rootview.findViewById(R.id.arcseek);
        Eq_Btn = rootview.findViewById(R.id.eq_btn);
        EqRelative = rootview.findViewById(R.id.EqRelative);
        eq_back_arrow = rootview.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootview.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's maximum is the music stream's maximum volume index, so every arc position maps
        // directly to a volume index with no scaling.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation1);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the volume without showing the system volume panel or playing
                // a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the favorites list into its container, then Favorites() reveals that panel
                // and starts the two-minute return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework fragment manager's back stack, which is separate from
                // the support manager that runs the transaction itself.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });
        // Puts a blank fragment into the equalizer slot at start, so the slot matches isEqDailog
        // being false.
        Radio_BlankFragment bfr = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft= fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, bfr);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works as a toggle: if the equalizer is showing, the blank fragment is put back
                // and the flag is cleared; otherwise a new equalizer is built and its panel is
                // opened.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment bfr=new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, bfr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;

                    // The equalizer is tied to the player's audio session id, so its effects apply
                    // to this stream's output; a new instance is built on each opening.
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
            public void onClick(View view) {
                // Only returns to the player view; the equalizer fragment stays attached and
                // isEqDailog stays true, so the next Eq_Btn tap puts the blank fragment back
                // instead of opening it again.
                ContolerView();

            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Resets the activity-level panels so that the player view is what shows when this station
        // opens.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = rootview.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the flag and the wave view's visibility together, so the flag always
                // matches what is on screen after a tap.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);

                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A volume of 0 means paused. The player keeps loading with play-when-ready set,
                // so resuming is immediate, and metadata polling, the wave and the icon animation
                // follow the volume.
                if(player.getVolume()==0){
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata manager is a shared instance; this class starts it here and in
                    // onTracksChanged, and stops it on pause, on a ringing call and in onDestroy.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }else {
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
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases this station's player before switching, so the old stream stops; the
                // next fragment builds its own player.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Moves to Ujala_Radio_Fragment with a right-to-left entry; the backward handler
                // below does the mirror move to Radio_Teental_Fragment.
                fr = new Ujala_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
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
                fr = new Radio_Teental_Fragment();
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
            public void onClick(View view) {
                // Replaces this fragment with a new instance of itself, which runs the whole setup
                // again. commit only schedules the transaction, so the release below runs first,
                // and this instance's onDestroy later finds player null and skips its own release.
                fr = new Josh_FM_Fragment();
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
        ///////////////////////////////////////////////hide controler

        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the overlay closes whichever side panel is open and cancels its return
                // timer.
                ContolerView();
            }
        });

        ///////////////////////////////////////////// Ads Code////////////////////////////////////////////////////

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // May arrive after the user has left this station, which loadNativeAd checks for.
                loadNativeAd();
            }
        });

        // 1. Create a default TrackSelector
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Created on the UI thread, so the media source posts its events to the main looper.
        Handler mainHandler = new Handler();
        // The bandwidth meter feeds adaptive track selection, which picks among the tracks the
        // stream exposes.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        //initialize the player
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());
        // Registering this fragment is what lets onTracksChanged and onPlayerError drive the UI.
        player.addListener(this);
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
//Mp3 file or stream URL
        String url = "http://stream.zenolive.com/cm1fkgbv1ceuv";
// This is the MediaSource representing the media to be played.
        mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, mainHandler, null);
// Prepare the player with the source.
        player.prepare(mediaSource);
        // Playback starts as soon as the stream is ready but stays silent because of the next
        // line, until onTracksChanged sets the volume to 1.
        player.setPlayWhenReady(true);
        // Starting muted keeps the stream live in the background, so play and pause taps only
        // change the volume.
        player.setVolume(0);
// declare link to metadata
        Uri uri = Uri.parse(url);

// declare metadata listener
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            // Writes the new title twice with a wide gap between the copies; Ready_to_Play is set
            // selected when playing, which lets a marquee text view scroll, so the repeat keeps a
            // title in view while it scrolls.
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

// update ui

                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            // Header values are ignored; only stream titles update the UI.
            @Override
            public void onNewHeaders(String url, List<String> icyBr,
                                     List<String> icyDescription,
                                     List<String> icyGenre,
                                     List<String> icyName,
                                     List<String> icyUrl) {
            }
        };

// initialization AudiostreamMetadataManager
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only shows the message; the player is still prepared, and onPlayerError updates the text
        // again if loading fails.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        //handle the incoming call when player is on running
        phoneStateListener = new PhoneStateListener() {
            // Only the ringing state is handled. Answering or ending the call does not unmute, so
            // the user taps play to resume.
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {

                        // Pauses exactly as a pause tap does: mute, set isPaused, stop the
                        // metadata, and show the play icon and the blink animation.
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
        // The manager can come back null on devices without a telephony service, in which case no
        // call handling is registered.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn=rootview.findViewById(R.id.fav_btn);
        // The database is named "myfavdb", and allowMainThreadQueries lets the synchronous DAO
        // calls below run on the UI thread.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext()
                ,FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // Sets the heart icon from the stored state when the view is created.
        int f=(favoriteDatabase.favoriteDao().isFavorite(id));
        if (f==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout=rootview.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds an entry from this station's id, image and name, then queries the
                // database again on each tap, so the toggle follows the stored state rather than
                // the icon.
                FavoriteList favoriteList=new FavoriteList();
                String image=RADIO_IMAGE;
                String name=RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
              int f=(favoriteDatabase.favoriteDao().isFavorite(id));
              if (f==1){
                  fav_btn.setImageResource(R.drawable.favorite_border_ic);
                  favoriteDatabase.favoriteDao().delete(favoriteList);
                  Toast.makeText(getActivity(), "Removed from Favorites",
                          Toast.LENGTH_SHORT).show();
              }else {
                  fav_btn.setImageResource(R.drawable.favorite_ic);
                  favoriteDatabase.favoriteDao().addData(favoriteList);
                  Toast.makeText(getActivity(), "Added to Favorites",
                          Toast.LENGTH_SHORT).show();
              }

            }
        });
        // The returned view is the one whose fields were bound above; every later callback works
        // through these bound fields.
        return rootview;
    }

    //Check Internet Connection


    public boolean isConnected(Context context) {
        // Returns true only when the active network is connected or connecting and one more check
        // passes: the mobile or Wi-Fi network is connected or connecting, or the active network is
        // Ethernet or VPN. For example, a connected active network of another type with Wi-Fi and
        // mobile both down returns false, and so does a missing ConnectivityManager.
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }

        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                NetworkInfo netInfo = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobile != null && mobile.isConnectedOrConnecting())
                        || (netInfo != null && netInfo
                        .isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * This callback and the other empty ones below are required by Player.EventListener; the
     * fragment reacts only to tracks and errors.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


    }
    /**
     * This runs when the source's tracks are known, which is the first point where audio can play.
     * It unmutes and starts the UI on its own, so the user never has to press play. It can run
     * again after a re-prepare, and once tracks are reported it redoes this unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array means there are no tracks to play, so the loading or error state set
        // earlier stays on screen.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current screen metrics each time tracks arrive.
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
        // Not paused, so the stream becomes audible here: spin the icon, show the pause icon,
        // unmute, and start the wave and metadata.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is the unmute that first makes the stream audible after the muted prepare in
        // onCreateView.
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
    public void onPlayerError(ExoPlaybackException error) {
        // Prepares the same source again at once. Because play-when-ready is still set, a
        // successful retry ends in onTracksChanged, which restores the controls, and each new
        // error triggers another prepare.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // Tells a missing network apart from an unreachable station. In the network-failure case
        // the spinner shown above stays visible, while the offline case hides it.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {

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
    public void onResume() {
        super.onResume();
        // Play-when-ready is set in onCreateView and nothing in this class clears it, so the first
        // branch is the usual one; the wave resumes only if the stream is not muted.
        if (player.getPlayWhenReady()) {

            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        } else {
            // With play-when-ready cleared, the player is prepared again with the stored source.
            player.prepare(mediaSource);


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player may already be null if a navigation handler released it; the check prevents a
        // second release.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancelling stops a pending auto-return task from running against this fragment's views
        // after destruction.
        if (timer != null) {
            timer.cancel();
        }


        // Unregisters the same listener instance with LISTEN_NONE, so ringing calls stop reaching
        // this fragment.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is shared, so it is stopped here to end title updates aimed at this
        // fragment's views.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // Releases any loaded ad that the exit dialog did not already destroy.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /////////////////////Backpressed
    private long BackPressedTime;


    /**
     * Two back presses within 3000 ms open the exit dialog; otherwise the press shows a toast and
     * opens the station list. For example, a press at time 10000 records 10000, and a press at
     * 12500 passes the 13000 limit and opens the dialog, while a press at 14000 only shows the
     * toast. The stored time starts at 0, so the first press always takes the toast path. Both
     * paths return false.
     */
    @Override
    public boolean onBackPressed() {

        long currentTime = System.currentTimeMillis();
        if (BackPressedTime + 3000 > currentTime) {
            // Cancels the return timer that MoreRadios started on the previous press.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
            Button positiveBtn = dialogLayout.findViewById(R.id.id_exit_pos_btm);
            Button negativeBtn = dialogLayout.findViewById(R.id.id_exit_neg_btm);
            TextView Review = dialogLayout.findViewById(R.id.bt_review);
            TextView exittext = dialogLayout.findViewById(R.id.id_exit_title);
            TextView exitmassage = dialogLayout.findViewById(R.id.id_exit_message);
            TemplateView template = dialogLayout.findViewById(R.id.my_template);
            Review.setText("Stop");
            // The ad template stays hidden unless an ad has finished loading.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            exittext.setText(R.string.app_name);
            exitmassage.setText(R.string.Background_play_massage);
            builder.setView(dialogLayout);
            final AlertDialog alertDialog = builder.create();
            // Outside touches cannot close the dialog; it closes only through one of its three
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // player keeps running, and resets this fragment to its player view.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Dismisses without leaving; the ad is destroyed, so a later dialog shows an
                    // ad only if one has loaded again.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            Review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button labelled "Stop" finishes the activity after releasing the ad.
                    if (mNativeAd != null) {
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
        // Recorded on both paths, so each press restarts the 3000 ms window.
        BackPressedTime = System.currentTimeMillis();


        return false;
    }

    //////////////////////////////////Native Ads
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }



        // Builds a loader for the native ad unit named in string resources; it delivers at most
        // one ad per request to the listener below.
        AdLoader adLoader = new AdLoader.Builder(getActivity(),getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // The ad can arrive after the activity is gone, in which case it is
                        // destroyed straight away instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // Destroys any earlier ad before replacing it, so only one loaded ad is
                        // held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        // Assign native ad object to our NativeAd instance which is used later
                        mNativeAd = nativeAd;


                    }
                }).withAdListener(new AdListener() {
                    // A failed load is ignored; mNativeAd keeps its earlier value, and the exit
                    // dialog then shows no ad if that value is null.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();


        adLoader.loadAd(new AdRequest.Builder().build());


    }

    private void ContolerView() {

        // Restores the player view from whichever panel is open and cancels the return timer,
        // since nothing is left to undo.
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

    /////////////////   Radio List
    private void MoreRadios() {
        // Shows the station list over the player and schedules a return to the player view after 2
        // * (60 * 1000) = 120000 ms, that is two minutes.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // Each call cancels the previous Timer before creating a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer task runs on the Timer's own thread, so it checks visibility there and
                // posts the view changes to the UI thread.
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
        }, 2 * (60 * 1000));
    }
    /////////////////////////////////////////////////////////////FAVORITES
    private void Favorites() {
        // Same pattern as MoreRadios, but for the favorites panel; it leaves EqRelative as it is.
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
        }, 2 * (60 * 1000));

    }
    //////////////////////////////////////////////////// Eqaualizer Settings


    private void EqualizerVisible() {

        // Shows the equalizer panel with the same two-minute return. The return only hides
        // EqRelative and does not swap the fragment, so isEqDailog stays true.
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

                            // Restores the player view and hides the equalizer panel, matching
                            // what ContolerView does on a manual return.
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
        }, 2 * (60 * 1000));


    }


}
