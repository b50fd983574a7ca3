/*
 * Streams a single internet radio station through ExoPlayer and builds a player screen around it,
 * with a volume arc, waveform, equalizer panel, favorite toggle and buttons that swap in
 * neighbouring station fragments. In onCreateView the player is prepared with playWhenReady on but
 * volume 0, so it buffers silently until onTracksChanged unmutes it. From then on, pause and play
 * only change the volume, not the player state, and a ringing call mutes it the same way. The
 * shared isPaused flag carries that choice through the re-prepares that onPlayerError starts.
 * Stream titles come from the metadata manager singleton, which starts and stops along with
 * unmuting and muting. The side panels hide the player layout and a shared Timer brings it back
 * after two minutes, while onDestroy releases the player, call listener, database, ad and metadata
 * feed.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player.EventListener lets this fragment receive its own player's callbacks, registered in
 * onCreateView. IOnBackPressed lets the host activity pass back presses to onBackPressed.
 */
public class Radio_Azad_Fragment extends Fragment implements Player.EventListener,IOnBackPressed {
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * MoreRadios, Favorites, EqualizerVisible and ContolerView show and hide these layouts
     * together. contoler is the back control that appears while a panel covers the player.
     */
    RelativeLayout progressbar,contoler,fv_fvlsticn_rdolsticn,favorite_list_icn,radio_list_icon,Eq_Btn,EqRelative,refresh;
    TextView Ready_to_Play;
    ImageView icon;
    Button play,eq_back_arrow;
    RelativeLayout PlayLayout;
    WaveView waveView;
    ProgressBar progressbar1;
    private MediaSource mediaSource;
    /**
     * The click handlers and onCreateView reuse these three fields for every transaction, so they
     * only ever hold the most recent one.
     */
    FragmentManager fm;
    Fragment fr;
    FragmentTransaction ft;
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Holds the wall-clock time of the last back press in milliseconds. It starts at 0, so the
     * first press never falls inside the 3000 ms window.
     */
    private long BackPressedTime;
    /**
     * Tracks whether the equalizer fragment, rather than the blank one, is in the
     * EqualizerFragment container. Eq_Btn flips it.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false, so the first tap on the wave switch makes the waveform visible.
     */
    private Boolean iswave_switch = false;
    private SimpleExoPlayer player;
    ImageView waveSwitch, fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    /**
     * The favorites key for this station. isFavorite, addData and delete all use it.
     */
    int id = 68;
    /**
     * Picasso loads this into the station icon, and it is also saved as the image of the favorite
     * entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-_wwyMCOzpdc/YF7zYoF0wII/AAAAAAAAMA0/ZSYWaCFuhfEPrfYpYMTv0GUEeudmng4AQCLcBGAsYHQ/s496/d.png";
    /**
     * Used as the activity title, as the ticker text whenever audio resumes, and as the name saved
     * with the favorite entry.
     */
    String RADIO_NAME = "Radio Azad";
    Equalizer_Fragment equalizerFragment;

    /**
     * Builds the whole screen: it binds views, wires handlers, creates and prepares the player,
     * configures the title feed, registers the call listener and reads the favorite state. The
     * player is assigned before the view is returned. Play stays disabled until onTracksChanged,
     * so no tap can reach it earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The local is named View. The later reads of View.GONE and similar constants reach the
        // static fields through it and give the same values.
        View View = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = View.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = View.findViewById(R.id.favorite_list_icn);
        radio_list_icon =  View.findViewById(R.id.radio_list_icon);
        contoler =  View.findViewById(R.id.controler);
        PlayLayout =  View.findViewById(R.id.PlayLayout);
        play = View.findViewById(R.id.play);
        // onTracksChanged enables the button once the stream has tracks, and onPlayerError
        // disables it again.
        play.setEnabled(false);
        progressbar = View.findViewById(R.id.progress);
        Ready_to_Play = View.findViewById(R.id.Ready_to_Play);
        refresh =  View.findViewById(R.id.refresh);
        icon = View.findViewById(R.id.icon);
        waveView =  View.findViewById(R.id.wave);
        arcSeekBar = View.findViewById(R.id.arcseek);
        Eq_Btn =  View.findViewById(R.id.eq_btn);
        EqRelative =  View.findViewById(R.id.EqRelative);
        eq_back_arrow =  View.findViewById(R.id.eq_back_arrow);
        progressbar1 = View.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc uses the music stream's own scale. For example, with a maximum of 15 and a
        // current volume of 7, the arc starts at 7 out of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation myAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(myAnim2);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int value) {
                // A flags value of 0 changes the system volume without showing the system volume
                // panel.
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC, value, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Favorite list icon
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework FragmentManager's back stack, which is a separate
                // manager from the support manager that commits the replace.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Once the list fragment is committed into its container, Favorites reveals that
                // container and starts the two-minute return timer.
                Favorites();
            }
        });

        // Starting with a blank fragment in the equalizer container matches isEqDailog's initial
        // false, so the first Eq tap opens the equalizer.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The first tap branch takes the equalizer down by putting the blank fragment
                // back. The else branch builds a new equalizer each time it is opened.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id, so it shapes this
                    // stream's output only while this player lives.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    //Eq Visibility
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Eq Back icon
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // more radio
                MoreRadios();
            }
        });

        // Sets the activity title, closes any activity-level panels left open by another station,
        // and shows the placeholder that sits with the player layout.
        getActivity().setTitle(RADIO_NAME);
        //Visibility
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = View.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Switches between VISIBLE and INVISIBLE. The panel methods set GONE without
                // changing this flag.
                if(iswave_switch){
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }else{
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Pause state is read from the volume, not from playWhenReady, because pausing
                // only mutes and the stream keeps downloading. Because onTracksChanged unmutes
                // before enabling this button, the first tap normally mutes.
                if(player.getVolume()==0) {
                    player.setVolume(1);
                    isPaused = false;

                    // Selecting the TextView is what Android needs for a marquee to scroll.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // The title feed starts only once audio is audible. Muting the sound again
                    // stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myAnim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else{
                    // This mute path does the same steps as the ringing-call handler, so either
                    // route leaves the same state for onTracksChanged to read through isPaused.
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

        // The forward and backward buttons belong to the activity, so each station fragment
        // replaces their listener when its view is created. The player is released here, before
        // the swap, so this stream stops at once, and onDestroy skips it because the field is
        // null.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward goes to one fixed neighbouring station, entering from the right.
                fr = new VDESI_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Backward goes to the other neighbour, entering from the left.
                fr = new Desi_music_mix_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A refresh replaces this fragment with a new instance, which builds its own
                // player and media source. The old player is released right after the commit.
                fr = new Radio_Azad_Fragment();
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

        contoler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Back icon
                ContolerView();
            }
        });

        // Ads initialize asynchronously. The callback may run after the user has left, which is
        // why loadNativeAd checks for a missing activity.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Create the player
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        // The player uses the default load control and an adaptive track selector. Registering
        // this fragment as listener is what later drives onTracksChanged and onPlayerError.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());
        player.addListener(this);

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        // This is the MediaSource representing the media to be played.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler mainHandler = new Handler();
        // The stream address is hard-coded. The same mediaSource object is reused by onPlayerError
        // and onResume for every re-prepare, and no media source event listener is attached.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://usa2.fastcast4u.com/proxy/jgivvimk?mp=/1?ver=832529"), dataSourceFactory, extractorsFactory, mainHandler, null);
        // Prepare the player with the source at first.
        player.prepare(mediaSource);
        // playWhenReady is on with volume 0, so audio plays silently while buffering.
        // onTracksChanged later lifts the volume unless isPaused is set.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata reader opens the same address separately from the player, so both must
        // point at the same stream for the titles to match the audio.
        Uri uri = Uri.parse("https://usa2.fastcast4u.com/proxy/jgivvimk?mp=/1?ver=832529");

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a wide gap, so a scrolling view shows a repeated
                // title rather than a blank stretch.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }
            @Override
            public void onNewHeaders(String url,
                                     List<String> icyBr,
                                     List<String> icyContentType,
                                     List<String> icyGenre,
                                     List<String> icyName,
                                     List<String> icyPub) {}
        };

        // This only configures the shared manager. start() is called when audio is unmuted, and
        // stop() on mute, on a ringing call and in onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // When there is no connection this only changes the label. The player is still prepared,
        // so its failure also reaches onPlayerError, which rewrites the text.
        boolean isConnrc = isConnected(getActivity());
        if (!isConnrc) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // Only the ringing state is handled. When the call ends nothing unmutes, so the stream
        // stays silent until play is tapped.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                //Incoming call: Pause music
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myAnim);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            // onDestroy unregisters this with LISTEN_NONE, using the same listener object.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //isFavorite Btn...........................................
        fav_btn = View.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets this lookup and the favorite button's queries run
        // synchronously on the UI thread. onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        int isFavorite_result = favoriteDatabase.favoriteDao().isFavorite(id);
        // A result of 1 is treated as favorited, and any other value as not favorited.
        if(isFavorite_result == 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = View.findViewById(R.id.fav_btn_layout);
        // Each tap queries the database again instead of trusting the icon, so the toggle follows
        // the stored state even if another screen changed it.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The entry carries the station's id, image and name for both the add and the
                // delete call.
                FavoriteList favoriteList = new FavoriteList();
                String img = RADIO_IMAGE;
                String title = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(img);
                favoriteList.setName(title);
                int isFavorite = favoriteDatabase.favoriteDao().isFavorite(id);
                if(isFavorite != 1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    //adding to favorite list
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }else{
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    //Remove from favorite list
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return View;
    }

    /**
     * Returns true only when there is an active network that is connected or connecting and either
     * it is Ethernet or a VPN, or the Wi-Fi or mobile network is also connected or connecting. A
     * null ConnectivityManager yields false.
     */
    public boolean isConnected(Context context) {

        NetworkInfo activeNetwork = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // For example, if the active network is Wi-Fi and connected, the Wi-Fi check passes.
            // If the active network is some other type while Wi-Fi and mobile are both down, the
            // result is false.
            NetworkInfo networkInfo_Wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo_Mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((networkInfo_Mobile != null && networkInfo_Mobile.isConnectedOrConnecting())
                    || (networkInfo_Wifi != null && networkInfo_Wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * This callback and the other empty ones do nothing. Only track changes and errors drive this
     * screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is treated as the signal that the stream is ready. It fires once tracks are known after
     * a prepare, including a re-prepare from onPlayerError, and only then are the controls
     * unblocked and, unless paused, the audio unmuted and the title feed started.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track group array carries no stream, so the controls stay blocked and the
        // spinner stays up.
        if (trackGroups.length == 0) {
            return;
        }

        // Reverses what onPlayerError set: it hides the spinner, enables play and shows the
        // equalizer button.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The waveform is initialized with the display metrics here, before any speechStarted call
        // on this path.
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
        // Unmuting happens here rather than in onCreateView, so a stream that never delivers
        // tracks is never audible.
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

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-prepare the player using the same source
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // Shows the blocked icon and disables play, so taps during a retry cannot change the
        // volume.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myAnim);

        boolean isConnrc = isConnected(getActivity());
        if (!isConnrc) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The spinner started above is hidden only for an offline station. With no network it
            // keeps spinning while the retry runs.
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
     * When playWhenReady is still on, playback resumes and the waveform restarts only if the
     * stream is audible. Otherwise the player is prepared again from the same source.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (player.getPlayWhenReady())
        {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else {
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        // The player is released first, then the pending panel timer, call listener, title feed,
        // database and native ad are shut down. Cancelling the timer stops a late task from
        // touching this fragment's views.
        super.onDestroy();
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }

        waveView.speechPaused();

        if (timer != null)
            timer.cancel();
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

    // On back Pressed than exit dialog .........
    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. For example, presses at 10000 and 12000
        // ms meet the test because 10000 + 3000 > 12000, while a press at 14000 would not. The
        // time is recorded after either branch, so each press starts a new window.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // The earlier press in the window took the else branch, which calls MoreRadios, so the
            // timer field is already set. Cancelling it keeps the panel from closing under the
            // dialog.
            timer.cancel();
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

            final View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button exitPosButton = view.findViewById(R.id.id_exit_pos_btm);
            final Button exitNegButton = view.findViewById(R.id.id_exit_neg_btm);
            final TextView reviewText = view.findViewById(R.id.bt_review);
            final TextView titleText = view.findViewById(R.id.id_exit_title);
            final TextView messageText = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            // This text view becomes the Stop action, which finishes the activity.
            reviewText.setText("Stop");
            template.setVisibility(View.GONE);
            // The ad template stays hidden unless a native ad has finished loading.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            titleText.setText(R.string.app_name);
            messageText.setText(R.string.Background_play_massage);
            builder.setView(view);

            final android.app.AlertDialog alertDialog = builder.create();
            // Touching outside cannot dismiss the dialog, so the ad is only destroyed through one
            // of the three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            exitPosButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Home button on click
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // Only the ads initialization callback calls loadNativeAd. Once the ad is
                    // destroyed here, later dialogs from this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            exitNegButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            reviewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to this fragment's onDestroy, which stops the
                    // stream.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        // Returns false on both branches.
        return false;
    }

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

                        // A newly loaded ad replaces any held one, and the old one is destroyed
                        // first so only one ad is kept.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * MoreRadios, Favorites and EqualizerVisible share this single timer. Each cancels the
     * previous one, so at most one return to the player is pending.
     */
    Timer timer;
    /**
     * Shows the activity's station list and hides the player layout, the waveform and the
     * equalizer panel. It is opened from the radio list icon and from a single back press.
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

        // Return to the player view after two minutes
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the check for a visible fragment
                // happens there and the view changes are posted to the UI thread.
                if (isVisible()) {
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
     * Unlike MoreRadios, this leaves EqRelative as it is.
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

        // Same two-minute return as in MoreRadios, and it cancels any timer already held in the
        // field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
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
     * When it fires, the timer's restore also hides EqRelative, which the other two restores leave
     * alone.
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
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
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
     * Restores the player layout at once and cancels any pending return. It is used by the
     * controller, the equalizer back arrow and the dialog's home button. The waveform, which the
     * panels set to GONE, stays hidden until the wave switch sets it again.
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
        if (timer != null)
            timer.cancel();
    }

}
