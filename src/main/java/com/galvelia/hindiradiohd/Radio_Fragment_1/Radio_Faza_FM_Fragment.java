/*
 * Plays one internet radio station inside a fragment and drives its whole screen: player controls,
 * volume arc, waveform, equalizer panel, favorite toggle, and overlay panels for favorites and
 * more stations. onCreateView builds the views, starts an ExoPlayer that buffers the stream muted,
 * and registers listeners for metadata, phone calls and ads. The player reports back through
 * onTracksChanged, which unmutes and enables the controls, and through onPlayerError, which
 * re-prepares the same source and shows an offline or no-internet message. The play button only
 * mutes and unmutes the running stream, with isPaused shared with the call listener. Overlay
 * panels share one Timer that restores the player view after two minutes, and onDestroy releases
 * the player and every registration.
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
 * Implements Player.EventListener so the player's track and error callbacks drive the UI, and
 * IOnBackPressed so the hosting activity can route back presses here.
 */
public class Radio_Faza_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    //radio Info
    int id = 54;
    /**
     * Used both as the artwork loaded by Picasso and as the image stored in this station's
     * favorite entry.
     */
    String RADIO_IMAGE = "https://images.example/radio_icon.png";
    /**
     * Shown as the activity title, as the title text until stream metadata arrives, and stored as
     * the favorite's name.
     */
    String RADIO_NAME = "Radio Faza FM";

    ImageView icon;
    ImageView waveSwitch;
    RelativeLayout PlayLayout, fv_fvlsticn_rdolsticn;
    /**
     * Doubles as status line: station name, stream title from metadata, or a red error message.
     */
    TextView Ready_to_Play;
    /**
     * play is disabled until the player reports tracks, and disabled again on every player error.
     */
    Button eq_back_arrow, play;
    RelativeLayout Eq_Btn;
    ProgressBar progressbar1;
    /**
     * contoler is the close control shown only while an overlay panel (favorites, more stations,
     * equalizer) covers the player layout.
     */
    RelativeLayout progressbar, refresh, favorite_list_icn, radio_list_icon, contoler, EqRelative;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * These three fields are reused by every click handler that swaps fragments, so each handler
     * overwrites them before committing its own transaction.
     */
    Fragment fragment;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    /**
     * Shared auto-close timer for the overlay panels; each panel opener cancels the previous one
     * before scheduling a new one, so at most one restore is pending.
     */
    Timer timer;
    /**
     * Built on demand when the equalizer button opens the panel.
     */
    Equalizer_Fragment equalizerFragment;
    //Favorite Btn
    ImageView fav_btn;
    /**
     * Opened in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Kept as a field so onDestroy can unregister the same instance from TelephonyManager.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * The tap target for the favorite toggle; fav_btn only shows the state icon.
     */
    RelativeLayout fav_btn_layout;
    //Native Ads
    NativeAd mNativeAd;
    /**
     * Set to null whenever the player is released, which is why the release paths check it first.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same source.
     */
    private MediaSource mediaSource;
    /**
     * Starts false; the wave switch flips it and the waveform visibility together.
     */
    private Boolean iswave_switch = false;
    /**
     * True while the equalizer fragment, not the blank placeholder, sits in the EqualizerFragment
     * container.
     */
    private Boolean isEqDailog = false;

    /**
     * Empty public constructor, as the fragment framework needs to recreate the fragment.
     */
    public Radio_Faza_FM_Fragment() {
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is shared by the station fragments; only the station constants and stream
        // address differ in this class.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged confirms the stream has tracks, so a tap cannot
        // toggle a player that has nothing to play.
        play.setEnabled(false);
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

        // The arc seek bar controls the device music stream volume directly, not the player's own
        // volume.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The arc starts at the current system level; for example, with a maximum of 15 and a
        // current level of 7 the arc is drawn just under half full.
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // The spinner animation runs from creation; onTracksChanged hides its container once the
        // stream is ready.
        progressbar1.startAnimation(animation1);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Arc progress maps one to one onto the volume index; flags 0 changes the level
                // without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
        }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the favorites list fragment into its container, then Favorites() makes
                // that container visible over the player.
                fragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, fragment);
                //stopping backstack
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                //Call Favorite Layout
                Favorites();
            }
        });

        //This is just for replace Equalizer Fragment
        Radio_BlankFragment radio = new Radio_BlankFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A blank fragment fills the equalizer container at start, matching isEqDailog being
        // false, so the panel starts empty.
        fragmentTransaction.replace(R.id.EqualizerFragment, radio);
        //stopping backstack
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the equalizer: a second tap puts the blank placeholder back, which
                // removes the equalizer fragment.
                if (isEqDailog) {

                    isEqDailog = false;

                    Radio_BlankFragment radio = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, radio);
                    //stopping backstack
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    // The panel layout itself is left as is here; only ContolerView or the
                    // auto-close timer hides EqRelative.
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    //calling Fragment
                    isEqDailog = true;

                    // Binding to the player's audio session id attaches the equalizer to this
                    // player's output, so the player must already have been created by the code
                    // further down in onCreateView.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    //stopping backstack
                    getActivity().getFragmentManager().popBackStack();
                    // EqualizerVisible then covers the player layout with the equalizer panel and
                    // starts its two-minute auto-close timer.
                    fragmentTransaction.commit();
                    //Active Layout for Equalizer
                    EqualizerVisible();

                }

            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back arrow closes whatever overlay is open and cancels the auto-close timer.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the more-stations panel with its own two-minute auto-close.
                MoreRadios();
            }
        });

        //Setting Radio Name in Action Bar
        getActivity().setTitle(RADIO_NAME);
        //Opening Background screen to set visibility
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE); //closing more radio layout
        // These activity-level views belong to the host layout; every station fragment resets them
        // to the player screen when it is created.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE); //closing favorite layout
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE); //active blank layout
        //opening home screen layout
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE); //Active fav_btn icon and more radios icon

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waveform starts hidden by iswave_switch being false, so the first tap shows
                // it.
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
            public void onClick(View v) {

                // The stream never pauses: volume 0.0 is the stopped state and 1.0 the playing
                // state, so the live stream keeps buffering and resumes instantly. For example, a
                // tap while playing at 1.0 takes the else branch, mutes to 0.0 and sets isPaused;
                // the next tap sees 0.0 and unmutes.
                if (player.getVolume() == 0.f) {
                    //unmuting the player
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while audible and is stopped again in the mute
                    // branch.
                    AudiostreamMetadataManager.getInstance().start();//MetaData initialize

                    /* ==== Wave Speech Began ==== */
                    waveView.speechStarted();
                    //Rotate the ImageView
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic); //Set pause_ic from play_ic

                } else {
                    player.setVolume(0.f);
                    // isPaused stops onTracksChanged from unmuting the stream if the player is
                    // re-prepared while the user has it muted.
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic); //Set play_ic from pause_ic
                    waveView.speechPaused(); //speech pause wave

                    //Initialize Animation
                    Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    //start Animation
                    icon.startAnimation(blink);
                }
            }
        });

        /*
         ** Handling Forward & Backward btm
         **
         */
        //Forward button calling Next radio Station
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if this radio play after next radio first we will close this radio station
                if (player != null) {
                    // The forward and backward buttons live in the activity, so each station
                    // fragment re-registers them; the current player is released first so two
                    // streams never play at once.
                    player.stop();
                    player.release();
                    player = null;
                }
                //Go to Next Radio
                fragment = new Radio_Fiji_2_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                //Change Right To Left Animation Frangment
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, fragment);
                //stopping backstack
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });
        //Backward Button Calling Previous Radio Station
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if this radio play after backward to First Radio then we will close this radio station
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                //Go to Backward Radio
                fragment = new Fun_Asia_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                //Change Left to Right Animation Frangment
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, fragment);
                //stopping backstack
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });

        //Refresh the Layout & Setting From the begging
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh rebuilds this same station as a fresh fragment, which creates a new
                // player, so the old one is released right after.
                fragment = new Radio_Faza_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment);
                //stopping backstack
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        //Closing the open layouts and returning to the home screen
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close control returns to the player screen from any overlay panel.
                ContolerView();
            }
        });

       /*
        *  ADS HANDLED HERE
        */
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The native ad is requested only after the ads SDK reports that initialization
                // finished.
                loadNativeAd();
            }
        });

        //Creating Default Track
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The bandwidth meter feeds adaptive track selection, which picks among available tracks
        // by measured throughput.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Player with default renderers, adaptive track selection and default buffering; the
        // fragment registers itself so track and error callbacks reach it.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        //Media player Data source
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        // Default extractors let the progressive source detect the stream's container format.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        //Media player handler
        Handler handler = new Handler();
        //this is the MediaSource representing the media to be played.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8000/stream"), dataSourceFactory, extractorsFactory, handler, null);
        //preparing the player with the source
        player.prepare(mediaSource);
        // Playback starts as soon as enough is buffered, but at volume 0, so the stream loads
        // silently until onTracksChanged unmutes it.
        player.setPlayWhenReady(true);
        // Muted start: nothing is heard before the tracks are known and the controls are enabled.
        player.setVolume(0.f);

        //initialize url of stream
        Uri uri = Uri.parse("http://203.0.113.10:8000/stream");

        //initialize metadata_manager
        OnNewMetadataListener md = new OnNewMetadataListener() {
            // Header updates are ignored; only stream titles are used.
            @Override
            public void onNewHeaders(String emptyString, List<String> headers, List<String> headersName, List<String> list1, List<String> list2, List<String> headersCode) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is repeated with wide padding so a scrolling marquee shows a
                // continuous loop; Ready_to_Play is marked selected wherever playback starts,
                // which a marquee needs to scroll.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        // The metadata manager is a shared singleton, so this reconfigures it for this station's
        // stream; it starts only when playback becomes audible.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(md)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //IF NETWORK CONNECTION IS NOT AVAILABLE
        if (!isConnected(getActivity())) {
            // Only the message is shown here; the player is still prepared and will report an
            // error through onPlayerError if the stream cannot load.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // Listen to phone call when music is running.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled; ending the call does not unmute, so the user must tap
                // play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        // Same steps as a pause tap: mute, set isPaused, stop metadata, swap to
                        // the play icon and blink the artwork.
                        player.setVolume(0.f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic); //Set play_ic from pause_ic
                        waveView.speechPaused(); //speech pause wave

                        //Initialize Animation
                        Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        //start Animation
                        icon.startAnimation(blink);
                    }

                }
                // Passes the event on to the base listener after handling it.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The service may be unavailable on some devices, hence the null check before registering.
        TelephonyManager mgr = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            // Registers for call state only; onDestroy unregisters the same listener with
            // LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        /* =====
         * Favorite btn calling here for this radio
         * */
        fav_btn = view.findViewById(R.id.fav_btn);
        //Call Room data base instance
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        //check for categority favorite item
        int count = favoriteDatabase.favoriteDao().isFavorite(id);


        //Update Button Icon
        if(count == 1){
            //radio already favorite
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            //this radio is not favorite
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        //calling favorite layout
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        //calling favorite button action
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entry is built from this station's constants, so the same id is added or
                // deleted on each toggle.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);


                // The database is asked again on each tap instead of trusting the icon, so the
                // toggle follows the stored state even if it changed elsewhere.
                if(favoriteDatabase.favoriteDao().isFavorite(id) != 1){
                    //Update the button
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    // allowMainThreadQueries on the builder lets these DAO calls run on the UI
                    // thread in the click handler.
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    //Update the button
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // By now the player is buffering muted, and listeners for metadata, calls and ads are
        // registered.
        return view;
    }

    /**
     * Used to choose between the no-internet and offline messages, both at creation and after each
     * player error.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;

        if (connMgr != null) {
            activeNetwork = connMgr.getActiveNetworkInfo();
        }
        // There are two checks. First the active network must be connected or connecting, and then
        // it must be Ethernet or a VPN, or Wi-Fi or mobile must be. A missing ConnectivityManager
        // also means not connected.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return false;
        } else {
            NetworkInfo wifiNwInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNwInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // For example, an active Wi-Fi network that is connected passes the Wi-Fi check; an
            // active Ethernet network passes by its type even when neither Wi-Fi nor mobile is
            // connected.
            return (mobileNwInfo != null && mobileNwInfo.isConnectedOrConnecting() || (wifiNwInfo != null && wifiNwInfo.isConnectedOrConnecting()))
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
    }

    /**
     * Left empty like most of the listener callbacks below; the fragment reacts only to track
     * changes and player errors.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This serves as the "stream is ready" signal. It runs on every track selection change that
     * has tracks, not only the first. Each run hides the spinner, enables play and the equalizer
     * button, unmutes unless paused, and resets the title to RADIO_NAME.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list carries no stream, so the ready state is not shown for it.
        if (trackGroups.length == 0) {
            return;
        }
        //Hide Progress
        progressbar.setVisibility(View.INVISIBLE);
        //Enable Play Btm
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);


        // The waveform is sized from the current display metrics each time tracks arrive.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        waveView.initialize(displayMetrics);

        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            // Shows the paused look without touching volume or metadata, since a paused stream
            // stays at 0.
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        //Rotate the ImageView
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);

        play.setBackgroundResource(R.drawable.pause_ic); //After invoke player pause Play_ic is active
        // Unmuting here is what starts audible playback, both at first load and after a retry that
        // succeeds.
        player.setVolume(1.f); //unmuting the player
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);

        /* ==== Wave Speech Began ==== */
        waveView.speechStarted();

        // Stream-title polling starts only once audio is actually playing.
        AudiostreamMetadataManager.getInstance().start();//MetaData initialize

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
     * Every error re-prepares the same source, so the player keeps retrying until a retry yields
     * tracks and onTracksChanged restores the controls.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {


        //On Error preparing the source again
        player.prepare(mediaSource);
        //Active Progressbar
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and disabled button stay until onTracksChanged re-enables play.
        play.setBackgroundResource(R.drawable.block_button_ic); //While play button is not working
        play.setEnabled(false);
        // Hidden because the equalizer needs a working audio session.
        Eq_Btn.setVisibility(View.INVISIBLE);


        /* ==== Wave Speech Pause ==== */
        waveView.speechPaused();
        //Zoom out the ImageView
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate);

        // Without a connection the spinner stays visible while retrying; with a connection the
        // station is reported offline and the spinner is hidden.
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
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * On return the stream is left running if it was set to play; otherwise it is prepared again
     * from the saved source.
     */
    @Override
    public void onResume() {
        super.onResume();
        //if player is still playing after on the Resume fun will run,
        // Radio Station will play again without change song
        if(player.getPlayWhenReady()) {
            // A non-zero volume means the user had unmuted, so the waveform animation is
            // restarted.
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            //if player is not playing rather,
            // UI is not shown then resume fun start playing from first
            player.prepare(mediaSource);
        }
    }

    /**
     * Tears down everything onCreateView set up: player, timer, call listener, metadata polling,
     * database and ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        /* ==== Wave Speech Pause ==== */
        waveView.speechPaused();

        // Cancelling stops a pending auto-close from running against views of a destroyed
        // fragment.
        if(timer != null){
            timer.cancel();
        }
        // Unregistering with LISTEN_NONE stops call callbacks reaching this fragment after it is
        // gone.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is a singleton, so it is stopped here or it would keep polling this
        // station.
        AudiostreamMetadataManager.getInstance().stop();
        // Closes the Room database opened in onCreateView.
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // The ad is destroyed and dropped so it is not kept after the fragment.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Time of the last back press in milliseconds; 0 at start, so the first press never counts as
     * a double press.
     */
    private long BackPressedTime;

    /**
     * A press within 3000 ms of the previous one opens the exit dialog; any other press shows the
     * more-stations panel. For example, presses at 10,000 ms and 12,500 ms open the dialog, while
     * presses at 10,000 ms and 14,000 ms show the panel twice. Always returns false.
     */
    @Override
    public boolean onBackPressed() {

        //press double time back on exit App
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // The first press always takes the else branch and MoreRadios creates the timer, so it
            // is set when this branch runs.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getLayoutInflater();

            // Inflated without a parent because the dialog becomes its parent through setView.
            @SuppressLint("InflateParams") View exitView = inflater.inflate(R.layout.exit_dialog_box, null);

            Button exitPosBtn = exitView.findViewById(R.id.id_exit_pos_btm);
            Button exitNegBtn = exitView.findViewById(R.id.id_exit_neg_btm);
            TextView review_btm = exitView.findViewById(R.id.bt_review);
            TextView exitTileText = exitView.findViewById(R.id.id_exit_title);
            TextView exitMsgText = exitView.findViewById(R.id.id_exit_message);

            TemplateView template = exitView.findViewById(R.id.my_template);

            // This button is labelled Stop and finishes the activity.
            review_btm.setText("Stop");

            // The ad slot starts hidden and is shown only if a native ad has already loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }

            exitTileText.setText(R.string.app_name);
            exitMsgText.setText(R.string.Background_play_massage);

            //Setting inflater to Alert Dialog
            builder.setView(exitView);
            // Touching outside does not dismiss it, so the user must pick one of the three
            // buttons.
            final AlertDialog exitDialog = builder.create();
            exitDialog.setCanceledOnTouchOutside(false);
            //Showing Dialog Box
            exitDialog.show();

            exitPosBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen with the player untouched, so the stream
                    // keeps playing in the background.
                    final Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    ContolerView();

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    //Closing the Dialog Box
                    exitDialog.cancel();
                }
            });


            // Dismisses the dialog and stays on the station; the shown ad is dropped either way.
            exitNegBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }


                    //Closing the Dialog Box
                    exitDialog.cancel();
                }
            });

            // Finishing the activity destroys this fragment, and onDestroy then releases the
            // player.
            review_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    getActivity().finish();


                    //Closing the Dialog Box
                    exitDialog.cancel();
                }
            });


        } else {

            //Toast Message telling the user to tap again
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            // Showing the More Radios layout while the player keeps playing
            MoreRadios();

        }
        //for calling Double press Interval Time Checker
        BackPressedTime = System.currentTimeMillis();
        // The next press is measured from this time, even when it opened the dialog.
        return false;
    }

    /*
     **Loading Admob Native Ads
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            // The ads SDK can report initialization after the user has left this station.
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        // The loaded ad is only stored here; the exit dialog displays it when it opens.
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

                        // Only the newest ad is kept; the one it replaces is destroyed first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        //native ad option
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        // Default native ad options.
        builder.withNativeAdOptions(adOptions);
        //AdLoader
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // A failed load leaves mNativeAd as it was, so the exit dialog just hides the ad slot.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build();
        //calling request ad
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /*
     * Showing More Radios Layout
     * */
    private void MoreRadios() {
        // Shows the more-stations panel and hides the player layout, the icons row, the waveform
        // and the equalizer panel.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        // The close control appears so the user can return before the timer does.
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // Timer fragment is auto closed after 2min
        if (timer != null) {
            timer.cancel();
        }
        // Timer tasks run on a background thread, so the view changes below are posted to the UI
        // thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // code to run after 2min
                if (isVisible()) {
                    // isVisible guards against restoring views after the fragment has been hidden
                    // or removed.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Restores the player screen; 120000 ms is 120 seconds, the two
                            // minutes before auto-close.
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
        }, 120000); // 2min => 1000 = 1sec

    }

    /*
     * Showing Favorite List Layout
     * */
    private void Favorites() {
        // Same pattern as MoreRadios but for the favorites panel; the equalizer panel is not
        // touched here.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        // Timer fragment is auto closed after 2min
        if (timer != null) {
            timer.cancel();
        }
        // Replaces any earlier auto-close so only this panel's restore is pending.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // code to run after 2min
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
        }, 120000); // 2min => 1000 = 1sec

    }

    /*
     * Showing Equalizer Layout
     * */
    private void EqualizerVisible() {
        // Shows the equalizer panel over the player layout; the equalizer fragment itself stays
        // loaded until the button is tapped again.
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        // Timer fragment is auto closed after 2min
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // code to run after 2min
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            // Auto-close hides the equalizer panel, but isEqDailog and the loaded
                            // equalizer fragment stay as they are.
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
        }, 120000); // 2min => 1000 = 1sec

    }

    /*
     * Closing the open layouts and showing the controller view
     * */
    private void ContolerView() {
        // Hides every overlay and shows the player screen again, the same end state the timers
        // reach.
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        //opening home screen layout
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        //Cancelling the auto close timer
        if (timer != null) {
            // Cancelling drops the pending auto-close, since the panels are already closed.
            timer.cancel();
        }
    }

}
