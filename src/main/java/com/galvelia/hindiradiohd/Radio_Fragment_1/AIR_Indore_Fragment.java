/*
 * Plays one live HLS radio station in a fragment and drives its screen: the player, the volume
 * arc, the favorite toggle, the equalizer panel, the side panels and an exit dialog. onCreateView
 * builds an ExoPlayer that starts playing muted. onTracksChanged unmutes it once the stream has
 * tracks, and onPlayerError prepares the same source again and blocks the controls until tracks
 * come back. Pausing, whether from the play button or a ringing call, only sets the player volume
 * to zero and sets isPaused, so the stream keeps loading underneath. The panel methods swap
 * visibility between the player layout and the activity's list views, and they share one Timer
 * that brings the player view back after two minutes. onDestroy releases the player, the call
 * listener, the database and any loaded ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_1;

import android.annotation.SuppressLint;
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

/**
 * The fragment registers itself as the player's event listener, so the player callbacks below run
 * here; only onPlayerError and onTracksChanged do any work.
 */
public class AIR_Indore_Fragment extends Fragment implements Player.EventListener ,IOnBackPressed {
    /**
     * Shown together with the player view, and hidden while a side panel or the equalizer covers
     * it.
     */
    RelativeLayout fv_fvlsticn_rdolsticn;
    FragmentTransaction ft;
    FragmentManager fm;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;
    /**
     * Visible only while a panel covers the player; tapping it returns to the player view through
     * ContolerView.
     */
    RelativeLayout contoler;
    RelativeLayout PlayLayout;
    /**
     * Created in onCreateView and set to null once released; the forward, backward and refresh
     * handlers and onDestroy each release it.
     */
    private SimpleExoPlayer player;
    Fragment fr;
    Button play;
    RelativeLayout progressbar;
    TextView Ready_to_Play;
    RelativeLayout refresh;
    /**
     * Kept so that onPlayerError and onResume can prepare the same HLS stream again without
     * building a new source.
     */
    private MediaSource mediaSource;
    ImageView icon;
    /**
     * The single pending panel timeout; each panel method cancels it before scheduling a new one,
     * so at most one restore is pending at a time.
     */
    Timer timer;
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    WaveView waveView;
    /**
     * Mirrors whether the wave view is shown; the wave switch flips it together with the view's
     * visibility.
     */
    private Boolean iswave_switch = false;
    ImageView waveSwitch;
    ArcSeekBar arcSeekBar ;
    AudioManager audioManager;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    Button eq_back_arrow;
    /**
     * True while the equalizer fragment fills the equalizer slot, and false while the blank
     * fragment does.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    /**
     * Key of this station in the favorites table; isFavorite, addData and delete all use it.
     */
    int id = 85;
    /**
     * Loaded into the station icon, and stored with the favorite entry so the favorites list can
     * show the same image.
     */
    String RADIO_IMAGE =   "https://2.bp.blogspot.com/-9r6_rj9nQJs/XG0RWdRNilI/AAAAAAAAJ1s/v3nNeWujbismwjFpC92uvoO3lskFSrVSgCLcBGAs/s1600/ft.png";
    String RADIO_NAME =    "AIR Indore";
    ProgressBar progressbar1 ;
    /**
     * Time in milliseconds of the last back press, compared with the next press to detect a double
     * press within three seconds.
     */
    private long BackPressedTime;

    /**
     * Latest loaded native ad, shown in the exit dialog; it is destroyed and cleared when
     * replaced, when a dialog button is tapped, or in onDestroy.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    TelephonyManager telephonyManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.radio_home_fragment,container,false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range matches the music stream's own volume steps, so each arc position maps to
        // exactly one system volume step; with a maximum of 15, for example, the arc runs from 0
        // to 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation anim =AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        progressbar1.startAnimation(anim);

        // Play stays disabled until onTracksChanged sees tracks, so a tap cannot toggle the mute
        // before the stream has loaded.
        play.setEnabled(false);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int v) {
                // Flags of 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,v,0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its slot; Favorites() then shows that panel and
                // starts the two-minute timeout.
                fr = new Favorite_List_Fragment();
                fm=  getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // The equalizer slot starts with a blank fragment, which matches isEqDailog starting
        // false.
        Fragment f1 = new Radio_BlankFragment();
        fm=getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,f1);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                // Toggles the equalizer. When it is showing, a tap swaps the blank fragment back
                // in; otherwise the tap builds an equalizer bound to the player's audio session
                // id, so it acts on this stream's output.
                if (isEqDailog){
                    isEqDailog = false;
                    Fragment f1= new Radio_BlankFragment();
                    fm=  getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,f1);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog = true;
                    equalizerFragment =  Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                     fm =  getActivity().getSupportFragmentManager();
                     ft = fm.beginTransaction();
                     ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // EqualizerVisible's timeout hides the panel but leaves isEqDailog true, so
                    // the next tap removes the equalizer fragment instead of reopening it.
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
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {

                MoreRadios();

            }
        });

        // Resets the activity's shared views so this station always opens in the player view,
        // whatever panel the previous station left open.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch){
                    iswave_switch= false;
                    waveView.setVisibility(View.INVISIBLE);
                }else{
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

                // A volume of zero is the paused state. The tap either unmutes and restarts the
                // metadata, the wave and the spinning icon, or mutes and stops them; the player
                // keeps playing and buffering in both cases.
                if (player.getVolume()==0.0F) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(anim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0.0F);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(anim);
                }
            }
        });

        // The forward and backward buttons belong to the activity, so each station fragment
        // replaces their listener with its own when created. Releasing the player before the swap
        // keeps this stream from playing over the next station's.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                if(player !=null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new FM_Rainbow_Fragment();
                fm=  getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Same steps as forward, but it moves to the previous station with the opposite slide
        // animation.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                if(player !=null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Raagam_Fragment();
                fm=  getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the station by replacing this fragment with a fresh instance, which
                // builds a new player and source; the current player is released so only one
                // stream plays.
                fr = new AIR_Indore_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if (player !=null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });

// Native ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Ads load only after the SDK reports initialization, and loadNativeAd checks
                // first that the fragment is still attached.
                loadNativeAd();
            }
        });

        // Builds the player from the default renderers, an adaptive track selector fed by a
        // bandwidth meter, and the default load control.
        DefaultRenderersFactory rendersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(
                rendersFactory,
                new DefaultTrackSelector(videoTrackSelectionFactory),
                new DefaultLoadControl()
        );
        // Registered before prepare, so callbacks from the first preparation already reach this
        // fragment.
        player.addListener(this);

        DefaultDataSourceFactory sourceFactory = new DefaultDataSourceFactory( getActivity().getApplicationContext(),"ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // HLS source over a default data source factory; this same object is reused for every
        // later prepare.
        mediaSource = new HlsMediaSource(Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio212/playlist.m3u8"), sourceFactory,null,null);
        player.prepare(mediaSource);
        // The player plays as soon as it can, but muted; the audio becomes audible only when
        // onTracksChanged sets the volume to 1, and only if isPaused is still false at that point.
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);

//Metadata
        final Uri uri;
        // The metadata reader is pointed at the same playlist address that the player streams.
        uri = Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio212/playlist.m3u8");
        final OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Writes the title twice, separated by a long run of spaces, replacing the station
                // name in the status text.
                Ready_to_Play.setText(streamTitle+"                                                                         "+ streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
        };

        // The metadata manager is one shared instance, so this points it at this station; the
        // start and stop calls elsewhere follow the mute state.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the no-internet message at once; the player is still built and prepared below.
        if(!isConnected(getActivity())){
            Ready_to_Play.setText( getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes the stream exactly as a pause tap does and sets isPaused,
                // so a later retry does not unmute it; nothing unmutes the stream when the call
                // ends.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player !=null) {
                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                        icon.startAnimation(anim);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE );
        // The listener is registered only when the telephony service exists, and onDestroy
        // unregisters it with LISTEN_NONE.
        if(telephonyManager != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        // Main-thread queries are allowed because the favorite checks and writes below run
        // directly in UI callbacks.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        fav_btn = view.findViewById(R.id.fav_btn);
        // An isFavorite result of 1 marks the station as saved and shows the filled icon; any
        // other value shows the outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads the saved state fresh from the database. If the station is not
                // saved, an entry with this id, image and name is added; otherwise an entry built
                // from the same values is passed to delete.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String title = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(title);
                if (favoriteDatabase.favoriteDao().isFavorite(id)!=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network reports connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // Without the connectivity service, networkInfo stays null and the method returns false.
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // An active network counts here even while it is only connecting; the checks below then
        // decide. An active VPN, for example, returns true even when neither Wi-Fi nor mobile
        // reports a connection.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else return false;
        } else
            return false;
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
        // Each error re-prepares the same source, so a dead stream is retried every time it fails.
        // The UI stays blocked until onTracksChanged fires with tracks.
        player.prepare(mediaSource);
        // Shows the spinner and blocks play and the equalizer button until onTracksChanged enables
        // them again.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(anim);
        // With no network, the spinner keeps turning under the no-internet text; with a network,
        // the station counts as offline and the spinner is hidden.
        if(!isConnected(getActivity())){
            Ready_to_Play.setText( getString(R.string.Internet_Failure));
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

    /**
     * This is the point where the stream counts as ready. It runs on every track change that has
     * tracks, including after a retry, and unmutes unless the user had paused before.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A change to an empty set of tracks leaves the screen as it is.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the display metrics again each time tracks arrive, retries
        // included.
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
        // Not paused: this runs the same steps as an unpause tap, starting the spinning icon,
        // unmuting and resuming the metadata.
        Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        icon.startAnimation(anim);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // If the player is still set to play, the wave restarts only when the volume is above
        // zero, since zero means paused; otherwise the stream is prepared again.
        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }else {
            player.prepare(mediaSource);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player stops the stream; stopping the shared metadata manager and
        // unregistering the call listener keep neither running for a destroyed fragment.
        if (player!=null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();
        if (timer !=null) timer.cancel();
        AudiostreamMetadataManager.getInstance().stop();
        if (telephonyManager != null && phoneStateListener != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The database opened in onCreateView is closed here, so each new station fragment opens
        // its own.
        if (favoriteDatabase != null) favoriteDatabase.close();
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms of the previous one opens the exit dialog. Presses at
        // 10,000 ms and 11,500 ms give 13,000 > 11,500, so the dialog opens; a second press at
        // 14,000 ms instead would only show the toast.
        if(BackPressedTime + 3000 >System.currentTimeMillis()){
            // Cancels any pending panel timeout before the dialog opens.
            timer.cancel();
            AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            Button exitButton = view.findViewById(R.id.id_exit_pos_btm) ;
            Button cancelButton = view.findViewById(R.id.id_exit_neg_btm);
            TextView review = view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            TextView message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            // The review label is reused as the stop action.
            review.setText("Stop");
            // The ad area stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);
            if(mNativeAd !=null){
                NativeTemplateStyle styles = new com.galvelia.hindiradiohd.Native_Ads.NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // fragment and its player stay alive in the background; the player view is
                    // restored for when the user returns.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    // Every dialog action destroys the ad it showed. loadNativeAd runs only from
                    // the initialization callback, so later dialogs in this fragment show no ad.
                    if(mNativeAd !=null){mNativeAd.destroy(); mNativeAd = null;}
                    alertDialog.cancel();

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if(mNativeAd !=null){mNativeAd.destroy(); mNativeAd = null;}
                    alertDialog.cancel();
                }
            });
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mNativeAd !=null){mNativeAd.destroy(); mNativeAd = null;}
                    // Finishing the activity destroys this fragment, and its onDestroy then
                    // releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        }else{
            // A single press opens the station list panel instead of leaving, and a toast invites
            // the second press.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded on both paths, so the next press is always measured from this one;
        // the method returns false either way.
        BackPressedTime = System.currentTimeMillis();
        return false;

    }
    /**
     * Requests one native ad for the exit dialog and keeps it in mNativeAd.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // An ad that arrives after the activity is gone is destroyed at once; otherwise it
                // replaces, and destroys, any earlier ad, so only one ad is held.
                if(getActivity() == null || getActivity().isDestroyed()){
                    nativeAd.destroy();
                    return;
                }else {

                    if (mNativeAd != null) { mNativeAd.destroy(); }
                    mNativeAd = nativeAd ;
                }
            }
        });
        // Load failures are ignored; mNativeAd then stays null and the exit dialog hides the ad
        // area.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the station list panel over the player and schedules a return to the player view after
     * 120,000 ms, which is two minutes.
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
        // Cancelling first keeps at most one restore pending; a Timer whose restore has already
        // run is simply replaced.
        if (timer !=null) timer.cancel();
        timer = new Timer();
        // The Timer runs on its own thread, which cannot touch views, so the restore is posted to
        // the UI thread, and only while the fragment is still visible.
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
        },120000); // time out
    }
    /**
     * Mirror of MoreRadios for the favorites panel, with the same two-minute restore and the same
     * single-timer rule.
     */
    private void Favorites(){

        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer !=null) timer.cancel();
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
        },120000); // time out
    }

    /**
     * Shows the equalizer panel over the player. Its restore also hides the panel, while
     * isEqDailog keeps its value.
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
        if (timer !=null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
        },120000); // time out
    }

    /**
     * Returns to the player view at once and cancels the pending timeout, so an earlier scheduled
     * restore cannot run afterwards.
     */
    private void ContolerView(){

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer !=null) timer.cancel();
    }

}
