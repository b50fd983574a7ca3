/*
 * Hosts one internet radio station: it builds the player screen, streams the station through
 * ExoPlayer and wires the volume arc, the equalizer, favorites, the more-radios list, and next,
 * previous and refresh navigation. Playback starts as soon as the view is created, but muted.
 * onTracksChanged unmutes it once tracks arrive, and the play button, a ringing call and
 * onPlayerError mute or reset it. A volume of zero doubles as the paused state, backed by the
 * isPaused flag. The layout-switching helpers share one Timer that restores the player layout
 * after two minutes. onDestroy releases the player, the listeners, the database and the ad.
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
import com.google.android.exoplayer2.LoadControl;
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
import com.google.android.exoplayer2.trackselection.TrackSelector;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Chann_Pardes_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Vrishti_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that also acts as the player's event listener and as the back-press handler the hosting
 * activity calls through IOnBackPressed.
 */
public class Cina_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    Button play, eq_back_arrow;
    ImageView icon, waveSwitch, fav_btn;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    TextView Ready_to_Play;
    RelativeLayout progressbar, refresh, contoler, radio_list_icon, PlayLayout, fav_btn_layout, fv_fvlsticn_rdolsticn, favorite_list_icn, Eq_Btn, EqRelative;
    /**
     * Reused for whichever fragment the latest click puts into a container; it holds only the most
     * recent one.
     */
    Fragment pendingFragment;
    /**
     * The manager and transaction fields are overwritten by every click handler that swaps
     * fragments, so they carry no state between clicks.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Key of this station's row in the favorites database; the same value is used for the lookup,
     * the insert and the delete.
     */
    int id = 27;
    /**
     * Time in milliseconds of the previous back press; it starts at 0, so the first press never
     * counts as a double press.
     */
    private long BackPressedTime;
    /**
     * Single timer shared by the layout helpers, onBackPressed and onDestroy; each helper cancels
     * it before scheduling, so at most one restore is pending.
     */
    Timer timer;
    FavoriteDatabase favoriteDatabase;
    Equalizer_Fragment equalizerFragment;
    ProgressBar progressbar1;
    /*-----------*/
    private SimpleExoPlayer player;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the same source again.
     */
    private MediaSource mediaSource;
    /**
     * iswave_switch follows the wave view's visibility toggle; isEqDailog records whether the
     * equalizer or the blank fragment currently fills the equalizer container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /*-------------Native Adds-------*/
    NativeAd mNativeAd;
    /**
     * Kept as a field so onDestroy can unregister the same listener instance.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * The image address and the display name are used for the icon, the activity title, the status
     * text and the favorites row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-Z14ghWr9bcA/XZHh0ZFLGcI/AAAAAAAAK4I/Zr0szTcR51MkmVVLfuzgi2ISM4jzU4ULQCLcBGAsYHQ/s1600/h.png", RADIO_NAME = "Cina Radio";


    /**
     * Builds the whole screen, then starts the muted stream, the metadata source, the call
     * listener and the favorites lookup; every listener set here reads the fields assigned above
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        /*------------- Main Layout------------*/
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Disabled until onTracksChanged confirms the stream has tracks, so a tap cannot toggle a
        // player that has nothing to play.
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
        progressbar1=view.findViewById(R.id.progress1);
        /*--------------set and Get Volume Comtrole-------------*/
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the music stream's volume steps, so one arc step is one system
        // volume step; with a maximum of 15, moving the arc to 7 sets volume 7 of 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);  //Setting Maximum Volume
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)); //Getting Curent Volume
        /*-----------Icon--Rotated----------*/

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // Spins the loading indicator; onTracksChanged and onPlayerError show or hide the
        // enclosing progress layout rather than stopping this animation.
        progressbar1.startAnimation(animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);
        /*-----------------Tool Bar Buttons----------*/
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

        });
        /*--------------Favorite List Go-------*/
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its container and then calls Favorites, which shows
                // that container and hides the player layout.
                pendingFragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, pendingFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                Favorites();
            }
        });
        /*-------------Default Blank Fragment setUP & Make Dialog Invisible*-------*/
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();
        /*-----------Equalizer Button Click-----*/
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between the blank fragment and a new equalizer, so two taps in a
                // row rebuild the equalizer from scratch.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment1 = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment1);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id, so its effects
                    // apply only to this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();
                    // Shows the equalizer panel and starts the two-minute restore timer.
                    EqualizerVisible();
                }
            }
        });
        /*----------Equalizer Arrow Go Back-----------*/
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the player layout and cancels any pending restore.
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the station list and arms the two-minute return to the player.
                MoreRadios();
            }
        });
        getActivity().setTitle(RADIO_NAME);
        /*--------------VIEW Visibility---------*/
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        /*----------Wave on off-----------*/
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // iswave_switch starts false, so the first tap shows the wave and the next one
                // hides it again.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        /*-------------Player Button-----------*/
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stream keeps downloading while paused; a volume of 0 is what marks it as
                // paused, so this tap unmutes it and restarts the metadata polling, the wave and
                // the spinning icon.
                if (player.getVolume() == 0) {  // Play Button Event Action
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {  // Media Stoped
                    // Pausing only mutes the player and stops metadata updates; the stream
                    // connection stays open, so playback resumes instantly.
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

        /*-----------Next Button*-----------*/
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released before the next station's fragment replaces this one, so
                // two streams never overlap.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                pendingFragment = new Radio_Vrishti_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, pendingFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });
        /*---------previus Button --------*/
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Same as the next button, but it moves to the previous station with the mirrored
                // slide animations.
                pendingFragment = new Chann_Pardes_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, pendingFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
            }
        });
        /*----------------refresh Button--------*/
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh replaces this fragment with a fresh instance of itself, which rebuilds
                // the player and the stream from the start.
                pendingFragment = new Cina_Radio_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, pendingFragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                // Releasing after commit is safe to order this way, because commit only schedules
                // the transaction and this fragment's view is still live.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }

        });
        /*-------------ON Click Change the ContolerS view*/
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the controller strip brings back the player layout and cancels the
                // restore timer.
                ContolerView();
            }
        });

        /*-----------------MOBILE ADDS--------*/
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        /*-------------MEDIA PLAYER------------------*/
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        /*----------------DataSourceFactory*----------------*/
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The extractor source reads the continuous stream directly; the handler is passed with a
        // null event listener, so no source events are reported.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://ice8.securenetsystems.net/CINA"),
                dataSourceFactory, extractorsFactory, handler, null);
        // Prepared and set to play at once but muted, so buffering starts immediately;
        // onTracksChanged raises the volume when tracks arrive.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        /*------Radio MEtaData Get--------*/

        Uri uri = Uri.parse("http://ice8.securenetsystems.net/CINA");
        // Writes each new stream title twice, with a wide run of spaces between the copies, into
        // the status text.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
            }
        };
        /*---------------Audio Stream Meta Data------*/
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Warns at once when there is no network, before the player has had a chance to fail.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        /*-----------       TELEPHONY MANAGER*/
        phoneStateListener = new PhoneStateListener() {  // Handling incoming call
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Incoming call: Pause music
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
        // The listener stays registered until onDestroy switches it to LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        /*------------------FAVORITE BUTTON--------*/
        fav_btn = view.findViewById(R.id.fav_btn);
        // CREATING DATABASE and MAKE MAINTREAD CALL
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this station's id is stored; any other value shows the empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*--------FAvorite BUtton----------*/
                FavoriteList favoriteList = new FavoriteList();
                String radio_img = RADIO_IMAGE, radio_name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(radio_img);
                favoriteList.setName(radio_name);
                // Toggles the state: it adds the station when it is absent and removes it when
                // present, and updates the icon to match.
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
        return view;
    }

    /**
     * True only when there is an active network and either it is Ethernet or a VPN, or the Wi-Fi or
     * the mobile network is connected or connecting. A null ConnectivityManager leaves
     * activeNetwork null, so the inner branch never dereferences cm.
     */
    public boolean isConnected(Context context) {   //CHEACK FOR INTERNET CONNECTION
        // Wi-Fi and mobile are queried separately from the active network. For example, an active
        // VPN network counts as connected even when both of those report disconnected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Marks the stream as ready. Tracks arriving after a start or a retry enable the controls and,
     * unless the user paused, unmute playback.
     */
    @Override   /*------STATING OF PLAYING RADIO-------*/
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list is ignored, leaving the spinner shown, the play button disabled and
        // the stream muted.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);  //LOADING IMAGE
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics again each time new tracks arrive.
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
        // From here the stream is treated as playing: the icon spins, the button shows pause, the
        // volume goes to 1 and title metadata begins.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);    // CHANGE THE PLAY BUTTON ICON
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    /**
     * Every playback error leaves the controls blocked and the equalizer hidden, and shows one of
     * two red messages.
     */
    @Override    /*---------IF ERROR OCURRED IN PLAYING MEDIA*-----*/
    public void onPlayerError(ExoPlaybackException error) {
        // Retries by preparing the same source again. The play button stays disabled until
        // onTracksChanged fires with tracks for the retried stream.
        player.prepare(mediaSource);        //Reload Again
        // The spinner is shown first and then hidden again only in the online case; with no
        // network it stays visible over the failure message.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // Chooses the message: no usable network gives the internet failure text, while a working
        // network means the station itself did not answer.
        if (!isConnected(getActivity())) {   // CHEACK FOR INETER CONNECTION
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

    /*-----------   ON RESUME ----------*/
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

    /*------------Other Event------------------*/
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }


    /*-----------DESTROY-----------*/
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
        // Passing LISTEN_NONE with the same listener instance stops call-state callbacks to this
        // fragment.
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
     * A second back press within 3000 ms of the previous one opens the exit dialog; otherwise it
     * shows a hint and switches to the station list. For example, a press at 10000 followed by one
     * at 12000 opens the dialog, since 10000 + 3000 > 12000. It always returns false.
     */
    @Override                                                   /*-----------BACK PRESSED LISTENER---------------*/
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The dialog replaces the station list that the first press opened, so that list's
            // pending restore is cancelled.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View sampleView1 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button exit_pos_btm = sampleView1.findViewById(R.id.id_exit_pos_btm);
            Button exit_neg_btm = sampleView1.findViewById(R.id.id_exit_neg_btm);
            TextView Exit_App = sampleView1.findViewById(R.id.bt_review);
            TextView Text_Tiltle = sampleView1.findViewById(R.id.id_exit_title);
            TextView Text_message = sampleView1.findViewById(R.id.id_exit_message);
            final TemplateView template_small = sampleView1.findViewById(R.id.my_template);
            Exit_App.setText("Stop");
            // The ad slot is hidden unless an ad has finished loading.
            template_small.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template_small.setStyles(styles);
                template_small.setVisibility(View.VISIBLE);
                template_small.setNativeAd(mNativeAd);
            }
            Text_Tiltle.setText(R.string.app_name);
            Text_message.setText(R.string.Background_play_massage);
            builder.setView(sampleView1);
            AlertDialog alertDialog = builder.create();
            // The dialog can only be dismissed through its buttons, and each button destroys the
            // shown ad.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the home screen without finishing the activity, then
                    // restores the player layout so it is ready when the user returns.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // This button finishes the hosting activity.
            Exit_App.setOnClickListener(new View.OnClickListener() {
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
        // Recorded after either branch, so the time window always counts from the latest press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /*-----------Native ADD------------*/
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@androidx.annotation.NonNull NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed at once instead of
                // being stored.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one ad is held at a time, so the previous one is destroyed before it is
                // replaced.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //CHANGEING LAYOUT
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);          //Equalizer GONE
        /*--------------Auto CLICK-------*/
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's thread; the restore is skipped if the fragment is
                // no longer visible and is otherwise posted to the UI thread, since views may only
                // change there.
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
        }, 2 * 60 * 1000);     //After Two Mintus of Leaver of Page Time is set to visible
    }

    /**
     * Same pattern as MoreRadios, but it shows the favorites container and leaves the equalizer
     * panel as it is.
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
        }, 2 * 60 * 1000);     //After Two Mintus of Leaver of Page Time is set to visible
    }

    /**
     * Shows the equalizer panel in place of the player; its restore also hides the panel again
     * after two minutes.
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
        }, 2 * 60 * 1000);     //After Two Mintus of Leaver of Page Time is set to visible
    }

    /**
     * Returns at once to the player layout and cancels the timer without scheduling a new one,
     * since nothing is left to restore.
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
