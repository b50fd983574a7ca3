/*
 * Plays one internet radio stream in a fragment and runs its screen. onCreateView builds the
 * views, an ExoPlayer instance and a stream-metadata reader, and wires every control. The stream
 * is prepared muted, and onTracksChanged unmutes it once tracks arrive unless the user has paused.
 * Pause and resume switch the player volume between 0 and 1 instead of stopping playback, and a
 * ringing call mutes it the same way. onPlayerError re-prepares the same source and shows a
 * no-internet or station-offline message. The station-list, favorites and equalizer panels share
 * one Timer that brings back the player view; onDestroy releases the player, listeners, database
 * and ad.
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

public class Udit_Narayan_Hindi_Fragment extends Fragment implements Player.EventListener , IOnBackPressed {
    ImageView waveSwitch;
    /**
     * False until the first wave-switch tap, which sets it true and makes waveView visible; each
     * later tap flips both back.
     */
    private Boolean iswave_switch = false;
    /**
     * True while an Equalizer_Fragment fills the EqualizerFragment container; Eq_Btn swaps between
     * that and a blank fragment based on this flag.
     */
    private Boolean isEqDailog = false;
    ImageView fav_btn;
    /**
     * Room database built with main-thread queries allowed, so the favorite lookups below run
     * synchronously on the UI thread; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Listens for call state so an incoming call mutes the stream; registered in onCreateView and
     * unregistered in onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    RelativeLayout fav_btn_layout;
    /**
     * Key used both to ask the favorites table whether this station is saved and as the id of the
     * row that is added or deleted.
     */
    int id = 139;
    /**
     * Status line that shows the station name, the current stream title, or an error message.
     */
    TextView Ready_to_Play;
    RelativeLayout Eq_Btn , radio_list_icon , favorite_list_icn , fv_fvlsticn_rdolsticn ,
            contoler , progressbar ,refresh ,PlayLayout ,EqRelative;
    Button eq_back_arrow;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible; each cancels the previous one before
     * scheduling a new one, and ContolerView cancels it outright.
     */
    Timer timer;
    Button play;
    ImageView icon;
    /**
     * Created in onCreateView; set to null once released by the forward, backward or refresh
     * handlers or by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the player again with the same
     * source.
     */
    private MediaSource mediaSource;
    WaveView waveView;
    /**
     * Loaded into the icon by Picasso and stored as the image of the favorites entry.
     */
    String RADIO_IMAGE="https://4.bp.blogspot.com/-R1a1OxBKAIM/XG03-CR-Z2I/AAAAAAAAJ3I/QlRawoqIl50oXjlUGuGAjw8s1u24_MQrwCLcBGAs/s1600/udit%2Bnarayan.png";
    /**
     * Used as the activity title, the status text while playing and the name of the favorites
     * entry.
     */
    String RADIO_NAME="Udit Narayan Hindi";
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * fr, fm and ft are reused by every navigation handler; each handler begins a fresh
     * transaction before replacing a container.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    Equalizer_Fragment equalizerFragment;
    //**************Native Ads*****************//
    NativeAd mNativeAd;
    //*******************************************//
    ProgressBar progressbar1;
    /**
     * Builds the whole screen in order: views, volume arc, navigation handlers, player and media
     * source, metadata reader, call listener and favorite state. The player is created after the
     * click handlers are attached, which works only because those handlers read player when
     * tapped, not when attached.
     */
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container , false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged finds playable tracks, and onPlayerError disables
        // it again.
        play.setEnabled(false);
        progressbar = v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh = v.findViewById(R.id.refresh);
        icon =  v.findViewById(R.id.icon);
        waveView = v.findViewById(R.id.wave);
        arcSeekBar = v.findViewById(R.id.arcseek);
        Eq_Btn = v.findViewById(R.id.eq_btn);
        EqRelative = v.findViewById(R.id.EqRelative);
        eq_back_arrow = v.findViewById(R.id.eq_back_arrow);

        progressbar1 = v.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is the music stream's own volume scale, so each arc step is one volume
        // step; with a maximum of 15 and a current volume of 7, the arc starts at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);

        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // The favorites list fills its own container, and Favorites then makes that
                // container visible and hides the player.
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // A blank fragment fills the equalizer container at start, so no equalizer is shown until
        // Eq_Btn is tapped.
        Radio_BlankFragment  radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second tap: the blank fragment replaces the equalizer, which removes it, and a
                // toast says a further tap shows it again.
                if(isEqDailog)
                {
                    isEqDailog = false;
                    Radio_BlankFragment  radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }
                else{
                    isEqDailog = true;
                    // The equalizer is built on the player's audio session id so its effects apply
                    // to this stream's output.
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
        // Starting state: station list and favorites hidden, player area and its placeholder
        // shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iswave_switch)
                {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                }
                else
                {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is the paused state; the player keeps running while muted, so this
                // branch unmutes the live stream instead of restarting it.
                if(player.getVolume() == 0){
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader is started and stopped together with the volume, so the
                    // stream title is refreshed only while the station is audible.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myAnim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else
                {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myAnim);
                }
            }
        });
        // Moves to the next station: this player is released before the new fragment replaces this
        // one, so two streams never overlap; onDestroy later finds player null and skips its
        // release.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radiocity_ISHQ_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations( R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        // Moves to the previous station in the same way, with the slide animations reversed.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                player.stop();
                player.release();
                player = null;
                }

                fr = new Exclusive_Radio_Fragment();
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

                // Rebuilds this station by replacing it with a new instance of the same fragment,
                // which creates its own player and reader. commit only schedules the change, so
                // this player is released before the new one is built.
                fr = new Udit_Narayan_Hindi_Fragment();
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
        // Tapping the controller strip returns at once to the player view.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        //********Native ads Initialize*******//
        MobileAds.initialize(getActivity(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // The native ad is requested only after the ads SDK reports that
                        // initialization is complete.
                        loadNativeAd();
                    }
                });

        //**************************************//

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        //** Bandwidth Meter to measure and estimate bandwidth **//
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        //** Track Selector that selects tracks provided by the MediaSource to be consumed by each of the available Renderer **//
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        //** Default eventloadControl **//
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl();
        //** Creates a Exoplayer with given components **//
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory,defaultTrackSelector,defaultLoadControl);
        // Registers this fragment so that onTracksChanged and onPlayerError drive the screen.
        player.addListener(this);
        //** Produces DataSource instances through which media data is loaded **//
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        //**Produces Extrator instances for parsing the media data **//
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        // With a null event listener this handler receives no media-source events; errors come
        // through the player listener instead.
        Handler mainHandler = new Handler();
        //**  Loads media from a given URI using a given DataSource **//
        mediaSource = new ExtractorMediaSource(Uri.parse ("http://node-24.zeno.fm/saztm64ts0quv?rj-ttl=5&rj-tok=AAABcvoS7AsAD9gX1appdeoqLg"), defaultDataSourceFactory, defaultExtractorsFactory, mainHandler,null);
        // Playback is requested at once but muted, so nothing is heard until onTracksChanged
        // confirms tracks and sets the volume to 1.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        //Setup listeners
        Uri uri = Uri.parse("http://node-24.zeno.fm/saztm64ts0quv?rj-ttl=5&rj-tok=AAABcvoS7AsAD9gX1appdeoqLg");
        // Header callbacks are ignored; each new stream title is written twice with a long run of
        // spaces between, so the status line shows it repeated with a wide gap.
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String statusLine, List<String> statusLineValues, List<String> generalHeaderKeys, List<String> generalHeaderValues, List<String> entityHeaderKeys, List<String> entityHeaderValues) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        // The reader is pointed at the same stream URI and given a media-player user agent, but it
        // is not started here; it starts only when the stream is unmuted.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Shows the no-internet message before the player fails, so the user sees it right away.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled; other call states do nothing, and because
                // isPaused stays true, playback does not resume after the call ends.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player!=null){
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(myAnim);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
        if(telephonyManager != null)
        {
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = v.findViewById(R.id.fav_btn);
        // Opened on every view creation; the icon reflects whether the favorites table already
        // holds this station's id.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        int checkfav = favoriteDatabase.favoriteDao().isFavorite(id);
        // isFavorite returning 1 means saved; any other value shows the empty heart.
        if (checkfav ==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry carries this station's id, image and name, the same values stored when
                // it was added.
                FavoriteList UserFav = new FavoriteList();
                String imageUrl = RADIO_IMAGE;
                String raduioName = RADIO_NAME;
                UserFav.setId(id);
                UserFav.setImage(imageUrl);
                UserFav.setName(raduioName);
                // The table is queried again on each tap rather than trusting the icon, so the
                // toggle follows what is actually stored.
                if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(UserFav);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(UserFav);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    /**
     * Returns true only when an active network exists and it is Wi‑Fi, mobile, Ethernet or a VPN.
     * A missing ConnectivityManager counts as offline.
     */
    public boolean isConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo ;
        if (cm != null){
            nInfo = cm.getActiveNetworkInfo();
        }else{
            nInfo = null;
        }
        // A network that is still connecting counts as online here, so a mobile link that has not
        // finished connecting already returns true.
        if (nInfo != null && nInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi and mobile are checked through their own type lookups, while Ethernet and VPN
            // are judged only from the active network's type.
            connected = (mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                    || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || nInfo.getType() == ConnectivityManager.TYPE_ETHERNET || nInfo.getType() == ConnectivityManager.TYPE_VPN;
        }
        return connected;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Called when the player's tracks change; this is the point where the stream is known to be
     * playable.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track set, as while the source is being prepared again after an error, leaves
        // the screen in its loading or error state.
        if (trackGroups.length == 0) {
            return;
        }

        // Ready state: the spinner is hidden, play and the equalizer button become available, and
        // the wave view is sized from the display metrics.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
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
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myAnim);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the stream, which up to now has been playing at volume 0 since prepare or an
        // error.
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
     * Retries at once by preparing the same source again and puts the controls in a blocked state;
     * if tracks come back, onTracksChanged restores them.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myAnim);
        // Connectivity decides the message: no network gives the internet-failure text, otherwise
        // the station is reported offline.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else
        {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The spinner is hidden only in the offline case; with no internet it stays visible
            // while the re-prepared player retries.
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
     * If playback is still requested, the wave animation restarts only when the stream is audible;
     * otherwise the source is prepared again so the stream can load anew.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(player.getPlayWhenReady())
        {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }else
        {
            player.prepare(mediaSource);
        }

    }

    /**
     * Releases everything onCreateView set up: player, pending timer, call listener, metadata
     * reader, database and ad.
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
            // LISTEN_NONE stops call-state callbacks to this fragment's listener.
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
     * Time of the last back press in milliseconds; it starts at 0, so the first press in this
     * fragment always takes the toast branch.
     */
    private long BackPressedTime;
    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog; pressing at time t and again at
        // t+2000 gives t+3000 > t+2000, so the dialog opens.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // By then an earlier back press has run MoreRadios, which created timer, so it is set
            // here.
            timer.cancel();
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.exit_dialog_box, null);
            Button yes_btn = dialoglayout.findViewById(R.id.id_exit_pos_btm);
            Button no_btn = dialoglayout.findViewById(R.id.id_exit_neg_btm);
            TextView close_btn = dialoglayout.findViewById(R.id.bt_review);
            TextView exit_title = dialoglayout.findViewById(R.id.id_exit_title);
            TextView exit_massages_view = dialoglayout.findViewById(R.id.id_exit_message);

            //*********Native ads***********//
            TemplateView template = dialoglayout.findViewById(R.id.my_template);
            // The ad template stays hidden unless an ad has been loaded.
            close_btn.setText("Stop");
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            //********************************//
            exit_title.setText(R.string.app_name);
            exit_massages_view.setText(R.string.Background_play_massage);
            alert.setView(dialoglayout);
            final AlertDialog alertDialog = alert.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Yes sends the user to the home screen and leaves the stream playing, restores the
            // player view and discards the ad shown in the dialog.
            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            // No closes the dialog and discards the ad, leaving playback and the screen as they
            // were.
            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // Stop finishes the activity, which ends playback through onDestroy.
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        }
        else
        {
            Toast.makeText(getActivity(), "Tap again to background play",Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded on every press, so the 3000 ms window always counts from the most recent press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
    //Native Ads
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources.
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
                        // Only one ad is held at a time; a previous ad is destroyed before the
                        // field takes the new one.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder.withNativeAdOptions(adOptions);
        // A failed load does nothing, so mNativeAd keeps its current value and the dialog hides
        // the template when it is null.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the station list over the player, then after 120000 ms (two minutes) switches back to
     * the player view if the fragment is still visible.
     */
    private void MoreRadios()
    {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // The previous Timer is cancelled before a new one replaces the field.
        if (timer != null) {
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view changes are posted to the
                // UI thread, and only while the fragment is visible.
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
     * Same as MoreRadios but shows the favorites panel; unlike MoreRadios it leaves EqRelative as
     * it is.
     */
    private void Favorites()
    {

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
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
     * Shows the equalizer panel in place of the player; the timer also hides the panel again when
     * it switches back to the player view.
     */
    private void EqualizerVisible()
    {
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
        timer=new Timer();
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
     * Restores the player view at once and cancels any pending timer, so the two-minute switch
     * back never fires after this.
     */
    private void ContolerView()
    {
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
