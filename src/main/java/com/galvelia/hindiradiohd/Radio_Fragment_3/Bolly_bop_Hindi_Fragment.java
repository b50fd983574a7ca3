/*
 * Plays one internet radio stream in a fragment and shows its live title, with volume, equalizer,
 * favorite and station-switching controls. onCreateView builds a muted ExoPlayer and wires every
 * handler; onTracksChanged then unmutes the player and shows the playing state, and onPlayerError
 * re-prepares the source and shows a red status. Pause is volume 0. The isPaused flag ties the
 * play button, the ringing-call listener and onTracksChanged together. The more-radios, favorites
 * and equalizer panels are shown by helpers that each start a two-minute Timer back to the player
 * view, and ContolerView cancels that timer. onDestroy releases the player, phone listener,
 * metadata reader, database and native ad.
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

import androidx.annotation.NonNull;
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

public class Bolly_bop_Hindi_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {
    /**
     * Key for this station's row in the favorites database; checked on load and written into each
     * FavoriteList built by the heart button.
     */
    int id=116;

    /**
     * Loaded into the station icon by Picasso and stored as the favorite's image.
     */
    String RADIO_IMAGE="https://1.bp.blogspot.com/-B8ZMHbjvlpA/YAm1O-BWCtI/AAAAAAAAL6Q/RVF0AFPkmUAT2-xszcUSc2CXQuBfPdE2wCLcBGAsYHQ/s270/f.png";
    /**
     * Used as the activity title, as the status text whenever playback becomes audible, and as the
     * stored favorite name.
     */
    String RADIO_NAME="Bolly bop Hindi";

    /**
     * Created in onCreateView and set to null after release by forward, backward, refresh and
     * onDestroy. The play tap, Eq tap, onResume and the player callbacks use it without a null
     * check, so they rely on it still being live.
     */
    private SimpleExoPlayer player;
    Button play;
    ProgressBar progressbar1;
    RelativeLayout progressbar,contoler;
    TextView Ready_to_Play;
    RelativeLayout fv_fvlsticn_rdolsticn,favorite_list_icn, radio_list_icon,fav_btn_layout,refresh;
    ImageView icon, waveSwitch,fav_btn;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    /**
     * False means the next wave-switch tap makes the wave view visible.
     */
    private Boolean iswave_switch =false;
    AudioManager audioManager;
    /**
     * Kept so onPlayerError and onResume can re-prepare the same source without rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * fr, fm and ft are shared scratch slots; every transaction in this class overwrites all three
     * before committing.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Holds at most one pending return-to-player task. A cancelled Timer cannot be scheduled
     * again, so each panel helper creates a new one.
     */
    Timer timer;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always falls
     * outside the three-second window and takes the toast path.
     */
    private long BackPressedTime;
    /**
     * Most recently loaded native ad, shown in the exit dialog. It is destroyed and cleared by any
     * dialog button and by onDestroy.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Built with main-thread queries allowed, because isFavorite, addData and delete are all
     * called directly on the UI thread.
     */
    FavoriteDatabase favoriteDatabase;
RelativeLayout Eq_Btn,EqRelative,PlayLayout;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    /**
     * True while the EqualizerFragment container holds the equalizer rather than the blank
     * fragment; it picks which branch the Eq button takes.
     */
    private Boolean isEqDailog = false;
    /**
     * Builds the whole screen and starts the stream. Play starts disabled, and the player starts
     * with playWhenReady true and volume 0, so the stream buffers silently until onTracksChanged
     * reports tracks and turns the sound on.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container,false);

        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler=view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play=view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks, and is disabled again by
        // onPlayerError, so the volume toggle cannot run before the stream is ready.
        play.setEnabled(false);
        progressbar=view.findViewById(R.id.progress);
        Ready_to_Play=view.findViewById(R.id.Ready_to_Play);
        refresh=view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar=view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc runs from 0 to the music stream's maximum index, so each arc position is exactly
        // one volume step; with a maximum of 15 there are 16 positions, 0 to 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(),
                R.anim.progress_rotate);
        progressbar1.startAnimation(animation2);

        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke( int progress) {
                // Flags 0 changes the device music volume without showing the system volume panel
                // or playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress , 0);

            }

        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list goes into the activity's Favorite_List container; Favorites()
                // then shows that panel and starts the two-minute return timer.
                fr=new Favorite_List_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer container holds a blank fragment from the start, which matches isEqDailog
        // starting false.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm=getActivity().getSupportFragmentManager();
        ft=fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps alternate. When the equalizer is attached, it is swapped back for a blank
                // fragment and a toast explains how to reopen it; otherwise a new equalizer is
                // attached and its panel is shown.
                if (isEqDailog){
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment1 = new Radio_BlankFragment();
                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,radio_blankFragment1);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else{
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id, so its effects
                    // apply to this player's output. It therefore needs the player created above.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                   // Hides the other panels and starts the two-minute timer that hides the
                   // equalizer panel again. isEqDailog stays true after that, so the next Eq tap
                   // detaches it instead of showing it.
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
            public void onClick(View v) {
                MoreRadios();
            }
        });

        // Starting layout: the activity's side panels are hidden and the empty play placeholder
        // and icon row are shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch =view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch){
                    iswave_switch =false;
                    waveView.setVisibility(View.INVISIBLE);
                }else{
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Play/pause is done by muting the stream, which keeps buffering
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume is only ever set to 0 or 1 in this class, so 0 means paused and anything
                // else means playing.
                if (player.getVolume()==0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader runs only while the stream is audible, so the title
                    // stops changing during a pause.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation
                            = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation =
                            AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);
                }

            }
        });

        // The forward and backward buttons live in the activity layout, not this fragment's view.
        // Each handler releases this player before replacing the container, so this stream stops
        // before the next station builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr=new Sangeet_Mala_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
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
                fr=new Madhur_Awaz_Fragment();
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
                // Refresh replaces this fragment with a new instance of the same class, which
                // rebuilds the player and media source from scratch; the old player is then
                // released.
                fr=new Bolly_bop_Hindi_Fragment();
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

        // Tapping the controller strip returns to the player view and cancels any pending return
        // timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ContolerView();
            }
        });



        // The native ad is requested only after the ads SDK reports initialization; loadNativeAd
        // is not called anywhere else.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection is driven by the bandwidth meter's estimates.
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(factory), new DefaultLoadControl());
        player.addListener(this);

        // The second argument is the user-agent string sent with the player's HTTP requests.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The handler is created on the main thread. The event listener is null, so no
        // media-source events are delivered here; failures reach onPlayerError through the player
        // listener instead.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://stream.radio.co/s2562b6e3a/listen"), defaultDataSourceFactory, defaultExtractorsFactory, handler,null);
        player.prepare(mediaSource);
        // With playWhenReady true, loading and decoding start at once; the volume of 0 set next
        // keeps that silent.
        player.setPlayWhenReady(true);
        // Starts muted; onTracksChanged unmutes once the stream is ready
        player.setVolume(0);

        // The metadata reader is given the same stream URL as the player, so its titles describe
        // what is being played.
        Uri uri = Uri.parse("https://stream.radio.co/s2562b6e3a/listen");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new title replaces the status text and is written twice, with a long run of
                // spaces between the two copies.
                Ready_to_Play.setText(streamTitle+"                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String protocolHeader, List<String> metaInt, List<String> genre, List<String> url, List<String> name, List<String> logo) {
            }
        };
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Without a network only the red message is shown here. The player is still prepared, and
        // its failure then goes through onPlayerError, which sets the message again.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // Mutes playback when the phone rings
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Only ringing mutes; returning to idle leaves the volume at 0 until play is
                // tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null){
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation =
                                AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }
                }
                // Every state, including idle and off-hook, is still passed on to the base
                // listener.
                super.onCallStateChanged(state, phoneNumber);
            }
        };
        // Call muting is registered only when a TelephonyManager exists; onDestroy unregisters it
        // with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn=view.findViewById(R.id.fav_btn);
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // isFavorite returning 1 means this id is stored, and the filled heart is shown; any other
        // value shows the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String RADIO_IMAGE1=RADIO_IMAGE;
                String RADIO_NAME1 =RADIO_NAME;

                // A new FavoriteList is built on every tap with this station's id, image and name;
                // the same object is used to add or to delete.
                FavoriteList favoriteList=new FavoriteList();
                favoriteList.setId(id);
                favoriteList.setImage(RADIO_IMAGE1);
                favoriteList.setName(RADIO_NAME1);
                // The database is queried again on each tap rather than trusting the icon, so the
                // toggle follows what is actually stored.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the mobile or wifi network is too. A null ConnectivityManager gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }

                // Other active types reach these checks. getNetworkInfo returns null for a type
                // the device lacks, which the null tests handle; for example, a wifi-only tablet
                // has no mobile info, but connected wifi still returns true.
                android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (null != mobile && mobile.isConnectedOrConnecting()) {
                    return true;
                } else if (null != wifi && wifi.isConnectedOrConnecting()) {
                    return true;
                } else
                    return false;
            } else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Used as the "stream is ready" signal. It re-enables play, shows the equalizer button and
     * puts the UI into the playing state. Every call with tracks sets volume to 1, except after a
     * user pause or a ringing call.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array carries no tracks to play, so the UI stays in its loading or error state.
        if (trackGroups.length == 0) {
            return;
        }
        // Leaving the loading or error state: spinner hidden, play enabled, equalizer button
        // shown.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics each time new tracks arrive.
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
        Animation animation
                = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Volume 1 is the player's full gain; the loudness the user hears is still set by the arc
        // seek bar through AudioManager.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    /**
     * Re-prepares the same source right away, so a repeating failure comes back here each time.
     * Play stays disabled until onTracksChanged runs again with tracks.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again first. The UI then shows a blocked play button, hides
        // the Eq button and pauses the wave until tracks return.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // Picks the message: no usable network shows Internet_Failure. A network that is up but a
        // stream that fails shows Station_Offline and hides the spinner that was shown above.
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

    /**
     * Left empty: the fragment reacts only to track changes and errors among the player's events.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }


    /**
     * If playWhenReady is still set, the wave restarts only when volume is not 0, so a paused
     * stream stays visually paused; otherwise the source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * Teardown, each step with its own reason: releasing the player stops audio; cancelling the
     * timer stops a pending task from touching views; unregistering the phone listener stops later
     * calls from reaching this fragment; then the metadata reader is stopped, the database closed
     * and the ad destroyed.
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



    /**
     * Double-press handling. A press more than 3000 ms after the previous one shows a toast and
     * opens the more-radios panel; a press within 3000 ms opens the exit dialog. For example,
     * presses at t and t+2000 give the dialog (t+3000 > t+2000), while t and t+4000 give two
     * toasts.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // This branch needs an earlier press, and every earlier press path has run MoreRadios,
            // so timer is set; cancelling it stops the panel from flipping back under the dialog.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View customLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button Yes = customLayout.findViewById(R.id.id_exit_pos_btm);
            Button No = customLayout.findViewById(R.id.id_exit_neg_btm);
            TextView Rate=customLayout.findViewById(R.id.bt_review);
            TextView Title = customLayout.findViewById(R.id.id_exit_title);
            TextView Description = customLayout.findViewById(R.id.id_exit_message);

            TemplateView template=customLayout.findViewById(R.id.my_template);

            // The third button is relabelled "Stop", and its tap finishes the activity.
            Rate.setText("Stop");
            template.setVisibility(View.GONE);

            // The ad template stays hidden unless an ad has loaded and not yet been destroyed.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(mNativeAd);
            }
            Title.setText(R.string.app_name);
            Description.setText(R.string.Background_play_massage);
            builder.setView(customLayout);
            final AlertDialog alertDialog = builder.create();
            // Tapping outside does not close the dialog; its three buttons close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes opens the home screen without finishing the activity, so this tap does
                    // not destroy the fragment or its player.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    // Resets to the player view and cancels the timer, so the player view is
                    // showing when the app returns to the foreground.
                    ContolerView();
                    if (mNativeAd != null) {
                        // Each button destroys the ad, and no new one is requested afterwards, so
                        // later exit dialogs show the template hidden.
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });
            Rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to onDestroy, which releases the player and the
                    // rest.
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });

        } else {
            // First press of a pair: the more-radios panel opens with its two-minute return timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();


        return false;}


    /**
     * Requests one native ad for the unit id in the string resources; the result arrives in
     * onNativeAdLoaded.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone or destroyed is destroyed at once
                // instead of being kept.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one ad is held; the one it replaces is destroyed first.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });
        // A failed load is ignored, and mNativeAd keeps its previous value, null if none has
        // loaded.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's more-radios panel in place of the player layout and wave, hides the
     * equalizer panel, and shows the controller strip that leads back.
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
        // Returns to the player view after two minutes
        if (timer != null) {
            timer.cancel();
        }
        // A new Timer is needed each time, because the one cancelled just above cannot schedule
        // tasks again.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it does nothing once the fragment is
                // no longer visible, and it switches to the UI thread before touching views.
                if (isVisible()){
                    getActivity().runOnUiThread(new Runnable() {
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
     * Same pattern as MoreRadios, but for the favorites panel, and it leaves the equalizer panel's
     * visibility unchanged.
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
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same guard as in MoreRadios: skip when not visible, otherwise change views on
                // the UI thread.
                if (isVisible()){
                    getActivity().runOnUiThread(new Runnable() {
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
     * Shows the equalizer panel over everything else. Its timer task also hides that panel, while
     * the equalizer fragment stays attached in its container.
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
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same visibility guard and UI-thread switch as the other panel timers.
                if (isVisible()){
                    getActivity().runOnUiThread(new Runnable() {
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
     * Returns to the player view from any panel and cancels the pending timer. isEqDailog is not
     * changed, so an attached equalizer stays in its container while hidden.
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
