/*
 * Plays one internet radio station and runs its player screen. onCreateView wires the widgets and
 * builds an ExoPlayer that starts buffering with the volume at zero. onTracksChanged unmutes the
 * stream and enables play once tracks arrive, and onPlayerError re-prepares the same source after
 * a failure. The play button, a ringing call and onTracksChanged share isPaused and the player
 * volume to decide whether sound is on. The equalizer, station-list and favorites panels each
 * start a two-minute Timer that brings the player layout back, and ContolerView cancels it.
 * Favorites are kept in a Room database under this station's id, and two back presses within three
 * seconds open an exit dialog.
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

public class Bollywood_Bio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Time in ms of the last back press, read by onBackPressed against a 3000 ms window; it starts
     * at 0, so the first press never opens the dialog.
     */
    private long BackPressedTime;
    //SimpleExoPlayer, MediaSource
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can prepare the player again with the same
     * source.
     */
    private MediaSource mediaSource;
    /**
     * Both flags start false. isEqDailog records whether the equalizer fragment, rather than the
     * blank one, fills the equalizer slot, and iswave_switch records whether the wave view was
     * last switched visible.
     */
    private Boolean isEqDailog = iswave_switch = false;
    //AudioManager.class
    AudioManager audioManager;
    /**
     * The single pending auto-restore timer for the panels; each helper cancels the previous one
     * before scheduling its own, so only the latest panel's restore runs.
     */
    Timer timer;
    //FragmentTransaction
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;
    private Boolean iswave_switch;
    FavoriteDatabase favoriteDatabase;
    //Button
    Button eq_back_arrow;
    Button play;
    //ImageView, ArcSeekBar
    WaveView waveView;
    ImageView icon;
    ProgressBar progressbar1;
    ArcSeekBar arcSeekBar;
    ImageView fav_btn;
    //RelativeLayout
    RelativeLayout Eq_Btn;
    RelativeLayout refresh;
    RelativeLayout EqRelative;
    RelativeLayout PlayLayout;
    RelativeLayout fav_btn_layout;
    /**
     * Layer made visible while a panel is open; tapping it calls ContolerView to go back to the
     * player layout.
     */
    RelativeLayout contoler;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout radio_list_icon;
    RelativeLayout favorite_list_icn;
    //Equalizer_Fragment
    Equalizer_Fragment equalizerFragment;
    //ProgressBar
    RelativeLayout progressbar;
    //TextView
    TextView Ready_to_Play;
    //ImageView
    ImageView waveSwitch;

    /**
     * Key of this station in the favorites database, used by isFavorite, addData and delete alike.
     */
    int id = 123;
    /**
     * The image goes to the cover view and the favorite record, and the name to the activity
     * title, the status text and the favorite record.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-6vsQNycdBto/XZHhqKLkcnI/AAAAAAAAK2E/Kfw4goaVMIMynEmFoEyNSPzB1ukzlEGyACLcBGAsYHQ/s1600/dsz.png", RADIO_NAME = "Bollywood Bio";
    /**
     * Latest loaded native ad, shown in the exit dialog; it is destroyed when a newer ad replaces
     * it, when a dialog button is used, or in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Held in a field so onDestroy can unregister the same listener instance.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Get the reference to the widgets
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        //=========Layout Ui Refarance========

        //RelativeLayout
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees real tracks, so a tap cannot reach the
        // volume toggle before the stream has started.
        play.setEnabled(false);
        progressbar = v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh = v.findViewById(R.id.refresh);
        icon = v.findViewById(R.id.icon);
        waveView = v.findViewById(R.id.wave);
        arcSeekBar = v.findViewById(R.id.arcseek);
        Eq_Btn = v.findViewById(R.id.eq_btn);
        EqRelative = v.findViewById(R.id.EqRelative);
        eq_back_arrow = v.findViewById(R.id.eq_back_arrow);
        progressbar1 = v.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range is the music stream's own volume steps and it starts at the current step,
        // so each progress value maps directly to a volume index; with 15 steps, progress 7 sets
        // index 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        //        progressbar
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(a);

        //Radio Cover Image on Vinyl Record
        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

//        Favorite Radio list icon
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                =========Call Favorite List=================
                fr = new Favorite_List_Fragment();
                // The favorites list fragment goes into its own container, and Favorites() then
                // reveals that container and starts its restore timer.
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform fragment manager's back stack, which is separate from the
                // support manager that runs the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        //get FragmentManager
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        // The equalizer slot starts with a blank fragment, matching isEqDailog being false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap swaps the slot between a blank fragment and a new equalizer fragment;
                // the flag keeps track of which one is in place.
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

                    // The equalizer is bound to the player's audio session id, so it needs the
                    // player that onCreateView built; Eq_Btn is made visible in onTracksChanged.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    //=========Call Equilizer Fr=================
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Opens the equalizer panel over the player layout and starts its two-minute
                    // restore timer.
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

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

//      WaveView Sitch
        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the view's visibility changes here; speechStarted and speechPaused are
                // called by the play, call and track handlers.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
//      Play Button
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing is done by volume: the stream keeps loading while muted, and volume 0
                // means paused. Once tracks have arrived the volume is 1, so the first tap takes
                // the else branch, mutes and sets isPaused; the next tap finds 0 and restores
                // sound.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while the stream is audible and stops again in
                    // the mute branch.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(a);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(a);

                }
            }
        });
//      Forward Button
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The player is released before the next station replaces this fragment, so its
                // stream stops; player is null afterwards, so onDestroy skips the release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // The forward button opens the Radio_Dil_Se station with a right-to-left slide.
                fr = new Radio_Dil_Se_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
//      Back Button
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // The back button opens the Arijit_Singh station with a left-to-right slide.
                fr = new Arijit_Singh_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
//      Refresh Button
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refresh replaces this fragment with a new instance of the same station, which
                // builds a fresh player and UI; the old player is released after the commit.
                fr = new Bollywood_Bio_Fragment();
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
//        ===============Remove Contoler when click any where=======
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });


        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        //======ExoPlayer start Here=============
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Builds the player with default renderers, adaptive track selection and the default load
        // control, and registers this fragment for its tracks and error callbacks.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);

        // The string passed here is the user agent for the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler mainHandler = new Handler();
        // A progressive extractor source for the single stream address; the event listener
        // argument is null, so errors reach this fragment only through the player listener.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://cora.cdnstream.com/1925_192"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Playback starts as soon as data is ready but at volume 0; onTracksChanged turns the
        // sound up, which keeps the screen and the audio in step.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata manager reads titles from the same address the player streams.
        Uri uri = Uri.parse("http://cora.cdnstream.com/1925_192");

            OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
                @Override
                public void onNewStreamTitle(String uri, String streamTitle) {
                    // The title is written twice with a long run of spaces between, for the text
                    // that scrolls when the view is selected.
                    Ready_to_Play.setText(streamTitle + "                                                                         "+streamTitle);
                }
                @Override
                public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {}
            };


            // The manager is a shared instance configured here but started only from
            // onTracksChanged or a play tap.
            AudiostreamMetadataManager.getInstance()
                    .setUri(uri)
                    .setOnNewMetadataListener(metadataListener)
                    .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


//        Internet Connection Check
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

//          Phone Call Listener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Mute the stream while the phone rings
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(a);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
//    Call Listener
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Registration for call-state changes, undone in onDestroy with LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

//        Favorites Icons
        fav_btn = v.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete are called
        // directly from this method and from the click handler; onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // The heart icon shows the stored state: a result of 1 draws it filled, anything else
        // draws the border.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The record is built from id, image and name on every tap; the remove branch
                // passes this same record to delete.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The tap toggles the state: not stored means add and fill the icon, stored means
                // delete and draw the border.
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

        return v;
    }


    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or a Wi-Fi or mobile network is also up. A missing ConnectivityManager
     * also yields false.
     */
    public boolean isConnected(Context context) {
        // The local variable shadows the class name, so the type constants below are written with
        // the full package name.
        ConnectivityManager ConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (ConnectivityManager != null) {
            netInfo = ConnectivityManager.getActiveNetworkInfo();
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            // Wi-Fi and mobile are checked on their own beside the active network; an active
            // network of another type, with both of those down and not Ethernet or VPN, gives
            // false.
            NetworkInfo wifi = ConnectivityManager.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = ConnectivityManager.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnectedOrConnecting()
                    || wifi != null && wifi.isConnectedOrConnecting()
                    || netInfo.getType() == android.net.ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == android.net.ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }
        return false;
    }

    //    =========Execute code when track is change
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the screen as it is, so only a source with real tracks
        // enables play.
        if (trackGroups.length == 0) {
            return;
        }

        // The stream is playable from here on. This is the only place that re-enables play and
        // shows the Eq button, and it also unmutes. Any later track change with tracks unmutes
        // again and resets the button to pause, unless the user or a call paused.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        //        Wave
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The wave view is sized from the current display metrics each time new tracks arrive.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sizing the wave view from the display width and height happens before speechStarted
        // below is called on it.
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
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(a);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here ends the muted start set in onCreateView, and after a retry it brings
        // sound back unless isPaused is set.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    //    =========Execute code When error Occurs==============
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Re-prepares the same source right away, so every error triggers another attempt. The UI
        // stays in the blocked state until a retry reaches onTracksChanged with tracks.
        player.prepare(mediaSource);
        // The spinner, the blocked play icon and the hidden Eq button mark the station as
        // unavailable while the retry runs.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(an);

        // The message depends on the network: with no connection it names an internet failure, and
        // otherwise it reports the station offline.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The spinner is hidden only in the offline-station branch; with no internet it keeps
            // spinning during the retries.
            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // playWhenReady is set true in onCreateView, so this branch restarts the wave only when
        // the volume shows sound on; a muted stream keeps its paused wave.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        } else {
            // A player that is not set to play is prepared again with the same source, and
            // onTracksChanged then takes over.
            player.prepare(mediaSource);
        }
    }

    // fragment onDestroy
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player stops the stream; a player that forward, back or refresh already
        // released is null here and is skipped.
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
            // LISTEN_NONE removes the call listener registered in onCreateView, so it is no longer
            // called after this fragment is gone.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The shared metadata manager is stopped so it no longer polls this station's address.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // Closes the Room database opened in onCreateView.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            // Releases the native ad's resources and clears the field.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }


    @Override
    public boolean onBackPressed() {
//        ==========Back Press to exit==========
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // An earlier press went through MoreRadios, which left a timer in the field;
            // cancelling it keeps the panel restore from running behind the dialog.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            // This text view is relabeled "Stop", and its handler below finishes the activity.
            bt_review.setText("Stop");
            template.setVisibility(View.GONE);

            // The ad template stays hidden unless an ad has loaded.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder(
                ).build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // The dialog does not close on an outside touch, so only its three buttons close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // The positive button sends the user to the home screen with the player still running,
            // resets the layout with ContolerView and closes the dialog.
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // The negative button only frees the ad and closes the dialog, leaving the station as
            // it was.
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // The "Stop" button finishes the activity, which ends the fragment and so runs its
            // onDestroy cleanup.
            bt_review.setOnClickListener(new View.OnClickListener() {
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
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded on both paths, so a run of quick presses keeps opening the dialog while each
        // one comes within 3 s of the previous.
        BackPressedTime = System.currentTimeMillis();
        // Returns false on both paths.
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Destroy the ad if it arrives after the activity is destroyed
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the stored one, and the older one is destroyed
                        // first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    // A failed load is ignored; mNativeAd keeps its previous value, and the dialog
                    // hides the template when it is null.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    //    ================= Remove Contoler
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

    //    ================= Display More Radios Stations
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer task runs on the Timer's own thread, so it checks that the fragment is
                // still visible and then moves the view changes onto the UI thread.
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
        }, 120000);
    }
    //    ================= Favorites Home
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

    //    ================= Equalizer Home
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
     * The remaining player callbacks have no work to do; only track changes and errors drive this
     * screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {}

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    @Override
    public void onPositionDiscontinuity(int reason) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public void onSeekProcessed() {}

}
