/*
 * Plays one internet radio stream and drives the player screen around it: volume arc, favorites
 * toggle, equalizer panel and station navigation. onCreateView wires the views and builds an
 * ExoPlayer that starts loading at once but muted, then registers the metadata, call-state and
 * favorites handling. onTracksChanged acts as the ready signal that enables play and unmutes. Play
 * and pause switch the player volume between 1 and 0 rather than stopping the stream, and the
 * isPaused flag, shared with the call listener, keeps a retried stream muted. The panel helpers
 * swap which layouts are visible and share one Timer that restores the player layout after two
 * minutes, while onDestroy releases the player, listeners, database and ad.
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
 * Implements Player.EventListener so that the player built in onCreateView can report to this
 * fragment through addListener(this), and IOnBackPressed for the double-press exit dialog in
 * onBackPressed.
 */
public class Fever_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Scratch fields reused by every navigation handler below: each handler overwrites all three
     * before committing, so none of them holds a lasting value.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;

    /**
     * Layouts whose visibility MoreRadios, Favorites, EqualizerVisible and ContolerView switch
     * between the player view and the side panels.
     */
    RelativeLayout fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon, PlayLayout, progressbar, refresh, Eq_Btn, contoler,EqRelative;

    Button play,eq_back_arrow;

    ProgressBar progressbar1;

    TextView Ready_to_Play;

    ImageView icon , waveSwitch;

    WaveView waveView;

    ArcSeekBar arcSeekBar;

    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    AudioManager audioManager;

    /**
     * Starts false, so the first tap on waveSwitch sets it true and makes the wave view visible;
     * each later tap flips both again.
     */
    private Boolean iswave_switch = false;
    /**
     * True after a tap on Eq_Btn installs an Equalizer_Fragment and false after the next tap puts
     * the blank fragment back; ContolerView hides the panel without resetting it.
     */
    private Boolean isEqDailog = false;


    // Native Ads
    NativeAd mNativeAd;
    /**
     * Kept in a field so that onDestroy can unregister the same instance it registered with the
     * TelephonyManager.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * One timer at a time: each panel helper cancels the previous one before scheduling a new one,
     * and onDestroy cancels the last one.
     */
    Timer timer;

    // Favorite
    FavoriteDatabase favoriteDatabase;
    RelativeLayout fav_btn_layout;
    ImageView fav_btn;

    /**
     * Key for this station's row in the favorites database; isFavorite, addData and delete all
     * receive it.
     */
    int id = 70;
    /**
     * Loaded into the icon view by Picasso and stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-8fbICxtv_TI/XZHhqC7k4qI/AAAAAAAAK2I/EHiBNZXrQCwKnfICYdwT3IOEOwkMfHuRwCLcBGAsYHQ/s1600/dt.png";
    /**
     * Used as the activity title, the idle text under the player and the name stored in the
     * favorite row.
     */
    String RADIO_NAME = "Fever FM";

    /**
     * Rebuilt on every tap that opens the equalizer, so each instance is bound to the audio
     * session of the current player.
     */
    Equalizer_Fragment equalizerFragment;
    public Fever_FM_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);

        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports tracks, because its handler reads and
        // sets the volume of a player that has no loaded stream yet.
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


        // Arc SeekBar Value Changed
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc's range is the music stream's own volume steps, so each arc position maps to
        // exactly one volume step; with a maximum of 15 the arc runs 0 to 15, and it starts at the
        // current level.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(myAnim);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // A flags value of 0 sets the level without showing the system volume panel or
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Puts the favorites list fragment into its container, then Favorites() makes that
                // container visible and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();

            }
        });

        // Fills the equalizer container with the blank fragment at start, which matches isEqDailog
        // being false, so the first Eq_Btn tap takes the open branch.
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first branch closes the equalizer by swapping the blank fragment back in;
                // the second builds a new equalizer and shows its panel.
                if(isEqDailog) {

                    isEqDailog = false;

                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
                else
                {

                    isEqDailog = true;

                    // Binding the equalizer to player.getAudioSessionId() makes its bands act on
                    // this stream's audio; this needs a live player, and Eq_Btn is only shown once
                    // onTracksChanged has run.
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

                // Returns to the player layout and cancels the restore timer, but leaves the
                // equalizer fragment in its container.
                ContolerView();

            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MoreRadios();


            }
        });

        // Hides the activity-level list panels and shows the empty play placeholder, so the player
        // screen is what appears when this fragment opens.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(view.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(view.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(view.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
                // A volume of 0 marks the muted state, both before the first unmute and after a
                // pause. The player keeps playing while muted, so a play tap resumes the live
                // stream without preparing it again. After onTracksChanged sets the volume to 1,
                // the first tap takes the else branch and mutes.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // Metadata reading is started and stopped together with the unmute and mute,
                    // so the title line only updates while the stream is audible.
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();

                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myAnim);

                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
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

                // The player is released before the replacement so that the outgoing station's
                // audio stops; player is set to null so that onDestroy's null check skips a second
                // release.
                if (player != null) {

                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward moves to Radio_City_Hindi_Fragment and backward to VDESI_Hindi_Fragment,
                // each with its own slide animations.
                fr = new Radio_City_Hindi_Fragment();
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


                fr = new VDESI_Hindi_Fragment();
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

                // Reloads the station by putting a new instance of this fragment in the container.
                // That instance builds its own player in onCreateView. commit only schedules the
                // replacement, so the release below still runs on this fragment's player.
                fr = new Fever_FM_Fragment();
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
            @Override
            public void onClick(View view) {

                ContolerView();

            }
        });

        // loadNativeAd runs only from this completion callback, which may arrive after the user
        // has left, so the method checks for a missing activity itself.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();
            }
        });


        // ExoPlayer
        DefaultRenderersFactory renderersFactory=new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter feeds adaptive track selection; the player gets it through the
        // DefaultTrackSelector.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player =  ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);

        // The second argument is the user agent string that the data source sends with its stream
        // requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler mainHandler = new Handler();

        // A progressive extractor source for a single audio stream; the same address is parsed
        // again below for the metadata reader.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://live.canstream.co.uk:8000/asianfever.mp3"), dataSourceFactory, extractorsFactory, mainHandler, null);

        // The stream starts loading and playing right away but at volume 0, so nothing is heard
        // until onTracksChanged unmutes it or the user taps play.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        player.setVolume(0);

        Uri streamUri = Uri.parse("http://live.canstream.co.uk:8000/asianfever.mp3");

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Writes the stream title twice, separated by a long run of spaces.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String uri, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
        };

        // Configures the shared metadata manager instance, but does not start it; start happens on
        // unmute in onTracksChanged or the play handler.
        AudiostreamMetadataManager.getInstance()
                .setUri(streamUri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Check Internet Connection
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        // Check Phone State
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call is handled, and in the same way as a pause tap. Nothing
                // unmutes when the call ends, and isPaused stays true until the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (player != null) {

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

        // The manager can be null, for example on a device without telephony, in which case no
        // call listener is registered.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // Favorites
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the isFavorite, addData and delete calls run synchronously
        // on the UI thread, as they do here and in the click handler; onDestroy closes the
        // database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        int isFauid = favoriteDatabase.favoriteDao().isFavorite(id);
        // Only a result of exactly 1 counts as stored; any other value shows the empty heart.
        if (isFauid == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the full row on every tap. Both addData and delete receive this freshly
                // built object rather than one read from the database.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database is queried again on each tap, so the toggle follows the stored
                // state rather than a local flag or the current icon.
                int isFauid = favoriteDatabase.favoriteDao().isFavorite(id);
                if (isFauid != 1) {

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


    // Check Internet Connection...
    public boolean isConnected(Context context) {

        // Returns false when there is no ConnectivityManager or no active network. With an active
        // network it is true if either a mobile or a Wi-Fi network is connected or connecting, or
        // if the active one is Ethernet or a VPN. For example, an active Ethernet link with Wi-Fi
        // and mobile both down still returns true through the type check.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        // This needs an active network that is connected or connecting, and either it is Ethernet
        // or a VPN, or a Wi-Fi or mobile network is in that state.
        if (info != null && info.isConnectedOrConnecting()) {
            NetworkInfo wifiCheck = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileCheck = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileCheck != null && mobileCheck.isConnectedOrConnecting() || (wifiCheck != null && wifiCheck.isConnectedOrConnecting()))
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    // ExoPlayer
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the "stream ready" signal: it enables play and the equalizer, unmutes, and starts
     * the metadata reader. Each call with tracks puts the UI in the playing state and sets volume
     * to 1, unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array carries no playable track, so the UI keeps its loading or error
        // state.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);

        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is initialized again from the current display metrics on every call with
        // tracks.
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

        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myAnim);

        play.setBackgroundResource(R.drawable.pause_ic);

        // The unmute that makes the stream audible, matching the play tap's volume of 1.
        player.setVolume(1);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);

        waveView.speechStarted();

        // Starts title metadata reading only once the stream is audible.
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

        // Any player error re-prepares the same source as a retry. Play stays disabled and the
        // equalizer button hidden until onTracksChanged runs again with tracks.
        player.prepare(mediaSource);

        progressbar.setVisibility(View.VISIBLE);

        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);

        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();

        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myAnim);

        // The connection check chooses the message. The no-internet branch leaves the spinner
        // showing, while the offline branch hides it.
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

    @Override
    public void onResume() {
        super.onResume();

        // playWhenReady is set to true in onCreateView, so this branch is the usual one. The wave
        // animation restarts only when the stream is audible, so on first display, still at volume
        // 0, it stays still. Otherwise the source is prepared again.
        if (player.getPlayWhenReady()) {

            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }

            player.setPlayWhenReady(true);

        } else {

            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: release the player, still the wave, cancel the timer, unregister the
        // call listener, stop metadata, close the database and free the ad.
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
     * Starts at 0, so the first back press always falls to the else branch and records its time.
     */
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {

        // Example: a press at 10000 ms records 10000. A press at 12000 sees 13000 > 12000 and
        // opens the dialog. A press at 14000 sees 13000 is not above 14000 and takes the else
        // branch again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // timer is not null here: this branch needs a back press within the previous 3000 ms,
            // and the else branch of that press created it through MoreRadios.
            timer.cancel();

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            View confirm_exit_view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button exit = confirm_exit_view.findViewById(R.id.id_exit_pos_btm);
            final Button cancel = confirm_exit_view.findViewById(R.id.id_exit_neg_btm);
            final TextView ratingButton = confirm_exit_view.findViewById(R.id.bt_review);
            TextView title = confirm_exit_view.findViewById(R.id.id_exit_title);
            TextView message = confirm_exit_view.findViewById(R.id.id_exit_message);

            TemplateView template = confirm_exit_view.findViewById(R.id.my_template);

            // The third button is relabelled "Stop"; its handler below finishes the activity.
            ratingButton.setText("Stop");

            // The ad template is hidden unless a native ad has loaded; the ad is then styled and
            // shown inside the dialog.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            dialogBuilder.setView(confirm_exit_view);
            final AlertDialog alertDialog = dialogBuilder.create();
            // Outside taps do not close the dialog; the buttons below close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();


            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the user to the home screen without stopping anything, so the player
                    // keeps streaming in the background; ContolerView then resets this screen to
                    // the player layout.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    ContolerView();

                    // Each dialog button destroys the shown ad and clears the field. loadNativeAd
                    // runs only once, from the ads initialization callback, so later dialogs open
                    // without an ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            ratingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment too, and onDestroy releases
                    // the player and stops playback.
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });
        } else {

            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            MoreRadios();
        }

        BackPressedTime = System.currentTimeMillis();

        // Returns false from both branches.
        return false;

    }

    // Admob Native Ad
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                // An ad that arrives after the activity is gone or destroyed is freed at once
                // instead of being kept.
                if (getActivity() == null || getActivity().isDestroyed()) {

                    unifiedNativeAd.destroy();
                    return;
                }

                // A newer ad replaces an older one, and the older one is destroyed first so that
                // only one is held at a time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = unifiedNativeAd;

            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    // Functions

    private void MoreRadios() {

        // Shows the station list panel and hides the player layout, the placeholder, the icon row,
        // the wave and the equalizer panel, leaving the controller view as the way back.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);

        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);

        waveView.setVisibility(View.GONE);

        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Any earlier Timer is cancelled first, and ContolerView and onDestroy cancel the one in
        // the field. After 120000 ms (two minutes) the task puts the player layout back.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // isVisible is checked on the timer's background thread. If the fragment is not
                // visible when the two minutes end, the layout is not restored and no new timer is
                // scheduled.
                if (isVisible()) {
                    // Timer tasks run on a background thread, so the view changes are posted to
                    // the UI thread.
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
     * Same flow as MoreRadios, but shows the favorites panel instead of the station list and
     * leaves the equalizer panel's visibility unchanged.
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
        }, 120000);
    }

    /**
     * Shows the equalizer panel in place of the player layout. When its two-minute timer fires, it
     * also hides that panel, while the equalizer fragment stays in its container.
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
        }, 120000);
    }

    /**
     * Restores the player layout at once and cancels any pending restore timer. The cancelled
     * Timer stays in the field, and cancelling it again later has no further effect.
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
