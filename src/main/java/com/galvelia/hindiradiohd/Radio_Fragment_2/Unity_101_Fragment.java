/*
 * Plays one fixed internet radio stream and wraps it in a player screen with volume, equalizer,
 * favorites and side panels. onCreateView builds an ExoPlayer that starts muted, and
 * onTracksChanged treats the first non-empty track list as the ready signal: it enables play and
 * unmutes unless isPaused is set. Pause and resume only switch the player volume between 0 and 1,
 * so the stream keeps buffering either way. The side panels hide the player layout and share one
 * Timer that brings the layout back after 120 seconds; ContolerView brings it back at once. A Room
 * table records whether this station is a favorite, a metadata singleton supplies stream titles,
 * and a native ad loaded after ads initialization appears in the exit dialog.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Artist_Aloud_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_city_Ghazal_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Unity_101_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Started and paused together with playback, and shown or hidden by the wave switch.
     */
    WaveView waveView;
    ImageView icon;
    Button eq_back_arrow, play;
    ImageView waveSwitch;
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;
    ProgressBar progressbar1;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    Equalizer_Fragment equalizerFragment;
    /**
     * These panels are switched by MoreRadios, Favorites, EqualizerVisible and ContolerView, which
     * each set a fixed combination of visibilities.
     */
    RelativeLayout contoler, EqRelative, Eq_Btn, fv_fvlsticn_rdolsticn, refresh, progressbar, PlayLayout, radio_list_icon, favorite_list_icn, fav_btn_layout;
    TextView Ready_to_Play;
    NativeAd mNativeAd;
    /**
     * iswave_switch mirrors the wave view toggle and starts false. isEqDailog is true while an
     * equalizer fragment sits in the EqualizerFragment container; it starts false to match the
     * blank fragment placed there in onCreateView.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /**
     * There is one shared Timer for all panels. Each panel method cancels the previous Timer
     * before scheduling a new one, so only the latest 120-second return is pending.
     */
    Timer timer;
    /**
     * Kept in a field so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Created in onCreateView and set to null whenever it is released. onResume, onPlayerError and
     * the play and equalizer handlers call it without a null check, so they assume it has not been
     * released.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the same source again.
     */
    private MediaSource mediaSource;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always takes
     * the toast branch because 0 + 3000 is below the current time.
     */
    private long BackPressedTime;
    /**
     * Key of this station's row in the favorites table, used by isFavorite, addData and delete.
     */
    int id = 21;
    /**
     * Shown as the status text whenever playback becomes audible, and stored as the name in the
     * favorites row.
     */
    String RADIO_NAME= "Unity 101";
    /**
     * Loaded into the icon by Picasso and stored as the image in the favorites row.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-CItFieOIdiI/XHLgJKj8tiI/AAAAAAAAJ7c/KLXuQ5T7YOYgKJMQJbf5896PJ7TAzfNTwCLcBGAs/s1600/GJ.png";
    ImageView fav_btn;
    /**
     * Built with allowMainThreadQueries, so the favorite lookups in onCreateView and the click
     * handler run on the UI thread; it is closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field below is looked up before any listener that reads it is attached.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);

        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged enables it, so a tap cannot toggle the volume
        // before the stream has tracks.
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
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The dial range matches the music stream's maximum, and its starting position is the
        // current system volume.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotation);
        Picasso.get().load(RADIO_IMAGE).into(icon);
//        ---------------------------------------------------------------------- Control player Volume from SeekBar Dial

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Writes the dial value straight to the system music volume. Flags 0 asks for no
                // volume UI, so this dial is the only indicator.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

//        ----------------------------------------------------------------------//Open Home Activity Favorite_list Fragment
        favorite_list_icn.setOnClickListener(view1 -> {
            // Puts the favorites list into the Favorite_List container. Favorites() then hides the
            // player layout and starts the 120-second return.
            fr = new Favorite_List_Fragment();
            fm = getActivity().getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.Favorite_List, fr);
            // This pops the platform FragmentManager's back stack, not the support manager that
            // commits the transaction; the same pairing recurs in each transaction below.
            getActivity().getFragmentManager().popBackStack();
            ft.commit();
            Favorites();

        });
//        ----------------------------------------------------------------------** Show Equalizer Fragment **
//        ---------------------------------------------------------------------- Blank Fragment replace to Show Equalizer Fragment
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

//        ---------------------------------------------------------------------- Eq_Btn Click
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the equalizer is showing, a tap swaps in a blank fragment and clears the
                // flag. This branch does not change the panel visibilities.
                if (isEqDailog) {
                    isEqDailog = false;

//        ---------------------------------------------------------------------- Blank Fragment replace to Close Dialog Equalizer Fragment
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
//        ---------------------------------------------------------------------- Show Equalizer Fragment
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

//        ---------------------------------------------------------------------- replace to Show Equalizer_Fragment
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the 120-second return to the player
                    // layout.
                    EqualizerVisible();
                }
            }
        });
//        ---------------------------------------------------------------------- //Eq_Btn Click

//        ----------------------------------------------------------------------  eq_back_Arrow Click
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the player layout at once and cancels the pending return timer.
                ContolerView();

            }
        });

        // More Radios List Click
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();

            }

        });

//        ----------------------------------------------------------------------//Initial layout visibility
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

//        ---------------------------------------------------------------------- // This click event for switch of waveview
        waveSwitch = view.findViewById(R.id.wave_Switch);

        // Because the flag starts false, the first tap makes the wave visible and the next tap
        // hides it again.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch) { // if iswave_switch is true then this click event for waveview is off
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else { // if iswave_switch is false then this click event for waveview is on
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
//      ---------------------------------------------------------------------- // This click event for player

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 means paused, or not yet unmuted. One tap restores volume 1 and
                // restarts title updates, and the next tap mutes again. playWhenReady is never
                // changed, so the stream keeps loading in both states.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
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
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotation);
                }
            }
        });

//        ---------------------------------------------------------------------- End Player
//        ---------------------------------------------------------------------- TopbarView Forward Button
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the player before this station is replaced by the next one. Setting it
                // to null makes onDestroy skip a second release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_city_Ghazal_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward enters from the right. Backward below uses the mirrored pair of
                // animations and a different station fragment.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
//        ---------------------------------------------------------------------- TopbarView Backward Button
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Artist_Aloud_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }

        });
//        ---------------------------------------------------------------------- refresh Button
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads by replacing the container with a new instance of this fragment. Commit
                // is asynchronous, so the old player below is released before the new instance
                // builds its own.
                fr = new Unity_101_Fragment();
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
//        ---------------------------------------------------------------------- contoler To Play Or PLayLayout

        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

//        ---------------------------------------------------------------------- Load Ads

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

//        ---------------------------------------------------------------------- ExoPlayer Set
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Track selection is adaptive and uses a bandwidth meter; the renderers come from the
        // application context.
        AdaptiveTrackSelection.Factory adative = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(adative), new DefaultLoadControl());
        player.addListener(this);
        String url = "http://live.canstream.co.uk:8000/unity24.mp3";
        // The string is the user agent sent with stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // Legacy extractor source with no event listener. The handler is created on the thread
        // running onCreateView.
        mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, mainHandler, null);
        // Prepares the stream and lets it play, but at volume 0. Audio stays silent until
        // onTracksChanged unmutes it, at the same moment the ready UI appears.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


//        -----------------------------------------------------------------------------//Audio MetaData
        Uri uri = Uri.parse("http://live.canstream.co.uk:8000/unity24.mp3");
        // Only stream titles are used; the header callback is left empty.
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Each new title replaces the status text and is written twice with a long run of
                // spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
            }
        };
        // Configures the shared instance returned by getInstance. Later start and stop calls in
        // this class act on that same instance.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(listener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
//         ----------------------------------------------------------------------------//End Audio MetaData


//        ---------------------------------------------------------------------- Check is connected
        boolean isconnected = isConnected(getActivity());
        if (!isconnected) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
//        ----------------------------------------------------------------------- Mutes the player on an incoming call
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call is handled. It mutes and sets isPaused, and nothing unmutes
                // when the call ends, so playback resumes only through a play tap.
                if (state == TelephonyManager.CALL_STATE_RINGING && player != null) {
                    //Incoming call: Pause music
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotation);

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (mgr != null) {
            // Registers for call state changes; onDestroy removes the registration.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
//        ----------------------------------------------------------------------// Create Favorite List
        fav_btn = view.findViewById(R.id.fav_btn);
        // The database is opened by file name. The DAO calls below are synchronous because
        // main-thread queries are allowed.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();

        // Only a result of exactly 1 counts as a favorite; any other value shows the outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same row, built from id, image and name, is used for both insert and delete.
                FavoriteList favoriteList = new FavoriteList();
                String str_image = RADIO_IMAGE;
                String str_name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(str_image);
                favoriteList.setName(str_name);
                // The stored state is queried on every tap instead of reading the icon, so the
                // toggle follows the table.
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

//        ----------------------------------------------------------------------//End Create Favorite List
        return view;
    }
//    ---------------------------------------------------------------------- End onCreateView

    public boolean isConnected(Context context) {
        // Returns true only when an active network is connected or connecting and one of these
        // holds: mobile or Wi-Fi is connected or connecting, or the active type is Ethernet or
        // VPN. A null manager or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // For example, if the active network is a connecting Bluetooth tether while Wi-Fi
                // and mobile are both down, no condition matches and the method falls through to
                // false.
                if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array is ignored, so the ready UI never appears without tracks.
        if (trackGroups.length == 0) {
            return;
        }
        // This is used as the "stream is ready" signal. It enables play, shows the equalizer
        // button and unmutes to volume 1. It runs each time new tracks arrive, including after the
        // re-prepare in onPlayerError, so a recovered stream comes back audible unless it was
        // paused.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is initialized again with the current display size on every non-empty
        // track change.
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
        // The rest is the audible path. It unmutes, marks play as pause, starts the wave and
        // resumes title polling.
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotation);
        play.setBackgroundResource(R.drawable.pause_ic);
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
        // Prepares the same source again straight away, so the player retries without delay. The
        // UI shows a blocked play button and hides the equalizer button until onTracksChanged runs
        // again. The volume is left as it was.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotation);

        // The message separates a missing connection from a reachable network where the stream
        // failed. Only the offline branch hides the progress bar again.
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
        // playWhenReady is set true in onCreateView, so the first branch is the usual one. It
        // restarts the wave animation only if the stream is audible. The else branch prepares the
        // source again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }

    }
    //*************************************************************onDestroy Code start Here***************************************************
//    --------------------------------------------------------------------//onDestroy releas Resouces and View

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resources are freed in turn: the player, unless navigation already released it, then the
        // wave, the panel timer, the call listener, title polling, the database and any held ad.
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
            // LISTEN_NONE removes the listener registered in onCreateView.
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

    //    *************************************************************OnBackPressed.class Work Here****************************************************
    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog. For example, presses at 10000 and
        // 12000 give 13000 > 12000, so the dialog opens; a second press at 14000 instead shows the
        // toast again. The earlier press took the toast branch through MoreRadios, which created
        // the timer, so timer is non-null here. Both branches return false.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            final Button positive_buttin = view.findViewById(R.id.id_exit_pos_btm);
            final Button neg_button = view.findViewById(R.id.id_exit_neg_btm);
            final TextView review_button = view.findViewById(R.id.bt_review);
            final TextView d_title = view.findViewById(R.id.id_exit_title);
            final TextView d_message = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);
            // The third button is labelled Stop, and its handler finishes the activity.
            review_button.setText("Stop");
            template.setVisibility(View.GONE);

            // The ad template appears only when an ad is held. Every dialog button destroys the
            // ad, and no new request is made afterwards, so later dialogs show no ad.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            d_title.setText(R.string.app_name);
            d_message.setText(R.string.Background_play_massage);

            builder.setView(view);

            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            positive_buttin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without stopping the player, then restores
                    // the player layout before closing the dialog.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            neg_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }

            });

            review_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // The press time is recorded after either branch, so each press opens a new 3-second
        // window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    //    *************************************************************OnBackPressed.class Work End****************************************************
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(nativeAd -> {
            // An ad that arrives after the activity is gone or destroyed is destroyed at once and
            // not kept.
            boolean isDestroyed = getActivity() == null || getActivity().isDestroyed();
            if (isDestroyed) {
                nativeAd.destroy();
                return;
            }

            // An earlier ad is destroyed before it is replaced, so at most one ad is held.
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            mNativeAd = nativeAd;

        });
        com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);
        // A failed load leaves mNativeAd as it was, either null or a previous ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //      ----------------------------------------------------------------------//Fragment Open  Function

    private void MoreRadios() {
        // Shows the activity's more-radios panel, hides the player layout and wave, and shows the
        // controller button that leads back.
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
        // The TimerTask runs on the Timer's own thread, so the view changes go through
        // runOnUiThread. The 120 * 1000 delay is 120000 ms, which is two minutes.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When the fragment is no longer visible, the restore is skipped and nothing is
                // rescheduled.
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
        }, 120 * 1000); // 120 seconds


    }


    //    ----------------------------------------------------------------------// Player layout returns after two minutes // ***************FAVS Visible**********************

    private void Favorites() {
        // Same flow as MoreRadios, but it reveals the favorites panel instead.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        // This uses the same 120-second return to the player layout as MoreRadios. Each call
        // cancels the previous Timer before creating a new one in the timer field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After the delay, the favorites panel closes and the player layout returns only
                // if this fragment is still visible.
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
        }, 120 * 1000); // 120 seconds

    }


    /**
     * Shows the equalizer panel over the player layout with the same 120-second automatic return.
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
                            // The timed return hides the equalizer panel but leaves the equalizer
                            // fragment in place and isEqDailog true, so the next Eq_Btn tap takes
                            // the closing branch.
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
        }, 120 * 1000); // 120 seconds

    }
//        -------------------------------------------PlayLayout Visible------------------------------------

    private void ContolerView() {
        // Restores the player layout immediately and cancels any pending return. It leaves the
        // equalizer fragment, isEqDailog and the wave visibility unchanged.
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // The cancelled Timer stays in the field. A later panel method cancels it again, which has
        // no effect, before replacing it.
        if (timer != null) {
            timer.cancel();
        }
    }

}
