/*
 * Plays one fixed HLS radio station inside a fragment and drives the player screen around it.
 * onCreateView wires the views and buttons and prepares a muted ExoPlayer; the player callbacks
 * onTracksChanged and onPlayerError then switch the screen between loading, playing and failed.
 * Pause taps and a ringing call only mute the player, and isPaused carries that choice across a
 * retried stream. The station list, favorites and equalizer screens are shown and hidden by
 * changing view visibility, and one shared Timer returns the layout to the player after two
 * minutes. onDestroy releases the player, the call listener, the metadata manager, the database
 * and the held ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharati_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FM_Rainbow_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Layout groups whose visibility decides which of four screens shows: the player (PlayLayout
     * with fv_fvlsticn_rdolsticn), the station list, the favorites list or the equalizer
     * (EqRelative). contoler is the bar shown on the three screens other than the player, and
     * tapping it goes back to the player.
     */
    RelativeLayout PlayLayout, contoler, progressbar, EqRelative, Eq_Btn, favorite_list_icn, radio_list_icon,
            fv_fvlsticn_rdolsticn, refresh, fav_btn_layout;

    ImageView waveSwitch, icon, fav_btn;
ArcSeekBar arcSeekBar ;
AudioManager audioManager;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press in a
     * fragment instance always takes the toast branch of onBackPressed.
     */
    private long BackPressedTime ;
    /**
     * One Timer shared by MoreRadios, Favorites and EqualizerVisible for the two-minute return to
     * the player. Each of them cancels the stored Timer before replacing it, and ContolerView,
     * onBackPressed and onDestroy cancel it without replacing it, so at most one return is
     * pending.
     */
    Timer timer ;
    WaveView waveView ;
    Button eq_back_arrow ;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * isEqDailog records whether the equalizer fragment is in the EqualizerFragment container.
     * ContolerView hides the panel without clearing it, so the next Eq_Btn tap after the back
     * arrow takes the removing branch. iswave_switch mirrors the wave toggle and starts false, so
     * the first tap shows the wave.
     */
    private Boolean isEqDailog = false, iswave_switch = false;
    Button play;
    TextView Ready_to_Play;
    ProgressBar progressbar1 ;
    /**
     * Scratch fields reused by every fragment swap in this class. Each click assigns them again
     * before committing, so no value carries over from one swap to the next.
     */
    Fragment fr ;
    FragmentManager fm ;
    FragmentTransaction ft ;
    /**
     * Latest loaded native ad, held for the exit dialog. It is destroyed when a newer ad replaces
     * it, when any dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd ;

    /**
     * Created in onCreateView and set to null whenever it is released: on a station switch, on a
     * refresh and in onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same source instead
     * of building a new one.
     */
    private MediaSource mediaSource;

    Equalizer_Fragment equalizerFragment;
    /**
     * Key under which this station is read from and written to the favorites table through
     * favoriteDao.
     */
    int id = 86 ;
/**
 * Logo address that Picasso loads into icon; it is also stored as the favorite's image.
 */
String RADIO_IMAGE = "https://3.bp.blogspot.com/-LWa-Nl0dhu8/XG1TwmwQ4GI/AAAAAAAAJ3s/05DYcDAPH5QEggairL3hwchGZjFgZ5cpACLcBGAs/s1600/jj.png";
/**
 * Used as the activity title, as the favorite's name, and as the label shown whenever playback
 * becomes audible or is paused after a retry.
 */
String RADIO_NAME = "FM Rainbow Delhi";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports a track, so a tap cannot unmute a
        // stream that has nothing decodable yet.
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
        progressbar1 = view.findViewById(R.id.progress1) ;
audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE) ;

// The arc's range is the music stream's own index range, so arc progress maps one to one onto a
// volume index. With a maximum of 15, an arc at 7 sets index 7. The arc starts at the current
// volume.
arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
final Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
 progressbar1.startAnimation(myAnimation);

Picasso.get().load(RADIO_IMAGE).into(icon) ;
arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
    @Override
    public void invoke(int integer) {

        // Flags 0 change the volume without showing the system volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, integer, 0);
    }
});


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loads the favorites list into its container; Favorites() then switches the
                // layout to show it and arms the two-minute return.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });


        // Puts an empty fragment into the equalizer container at start, so the panel begins empty,
        // which matches isEqDailog starting false.
        Fragment fr1 = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fr1);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The off branch swaps the blank fragment back in, which removes the equalizer.
                // The on branch builds one for player.getAudioSessionId(), which is why the button
                // only becomes visible from onTracksChanged.
                if (isEqDailog) {

                    isEqDailog = false;
                    Fragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();


                } else {

                    isEqDailog = true;
                    // Binding to the player's audio session id makes the equalizer's effects act
                    // on this stream's output. The fragment is rebuilt each time it opens, so it
                    // always takes the current player's session.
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

                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoreRadios();

            }
        });


        // The first screen is the player: the station list and favorites containers in the
        // activity are hidden and the player frame is shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the wave between VISIBLE and INVISIBLE. MoreRadios, Favorites and
                // EqualizerVisible set it GONE without updating iswave_switch, and ContolerView
                // does not restore it, so after those screens the wave shows again only through
                // this toggle.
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

                // Pausing only mutes. The player keeps playWhenReady and keeps streaming, so
                // volume 0 is the paused state and resuming picks up the stream where it is now.
                // isPaused mirrors the volume for onTracksChanged, and the metadata manager is
                // stopped while muted.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    // setSelected(true) is what lets a marquee-ellipsized TextView scroll.
                    // RADIO_NAME replaces any earlier stream title until the next title arrives.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {

                    // These are the same steps as the ringing-call branch of the phone listener
                    // below.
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


        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releasing here stops this stream at once, and setting the field to null lets
                // onDestroy skip a second release when the replaced fragment is destroyed. The
                // forward and backward buttons belong to the activity, so these listeners are set
                // on its views, not on this fragment's layout.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Vividh_Bharati_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Same order as the forward button, with the opposite slide animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new AIR_Indore_Fragment();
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

                // Replaces this fragment with a fresh instance, which builds a new player and
                // source in its own onCreateView. commit() only schedules the transaction, so the
                // release below runs before the new instance is created.
                fr = new FM_Rainbow_Fragment();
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


        // contoler is visible only outside the player screen; tapping it returns there and cancels
        // the pending return timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();
            }
        });


        //*************************************  NativeAds *********************************************************


        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                // The ad is requested only after the ads SDK reports initialization, and the
                // result is kept in mNativeAd for the exit dialog.
                loadNativeAd();
            }
        });


//********************************* PLAY RADIO **********************

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // Adaptive selection uses the measured bandwidth to choose among the variants listed in
        // the HLS playlist.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);


        // The second argument is the user agent sent with each HTTP request for the playlist and
        // its segments.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        final Handler mainHandler = new Handler();

        // The two nulls are the event handler and listener of the source, so load events are
        // observed only through the player's own listener.
        mediaSource = new HlsMediaSource(Uri.parse("https://airhlspush.pc.cdn.bitgravity.com/httppush/hlspbaudio004/hlspbaudio004_Auto.m3u8"),
                dataSourceFactory, null, null);

        // Prepared with playWhenReady set but at volume 0. The stream loads and plays silently
        // until onTracksChanged unmutes it, unless isPaused is set by then.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


//TaggingFeature

        Uri uri = Uri.parse("https://airhlspush.pc.cdn.bitgravity.com/httppush/hlspbaudio004/hlspbaudio004_Auto.m3u8");
        // Observer of METADATA-records
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String title, List<String> metaInt, List<String> name, List<String> genre, List<String> descr, List<String> url) {
                //Headers
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long gap, so a scrolling label shows one copy
                // following the other. For example, "A - B" becomes "A - B", then the spaces, then
                // "A - B".
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

                //Metadata like Artist - Title
            }
        };
        // The manager is a shared instance configured here. It is only started when the stream
        // becomes audible, in onTracksChanged or on a play tap, and it is stopped on pause, on a
        // ringing call and in onDestroy.
        AudiostreamMetadataManager.getInstance()//Start init
                .setUri(uri)//Set media info
                .setOnNewMetadataListener(onNewMetadataListener)//Set observer
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);//Set type of User-Agent in Request


        // This is only a message. The player is prepared whatever the result, and any load failure
        // goes through onPlayerError, which retries.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


//************************** PHONE CALL ****************************

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes exactly as the pause tap does. Nothing unmutes when the
                // call ends, so the user taps play to resume. Every state still passes to the
                // superclass.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    // player is null once a station switch or refresh has released it, while this
                    // listener stays registered until onDestroy.
                    if (player != null) {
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

        // Unregistered in onDestroy with LISTEN_NONE, so call states stop reaching this fragment
        // once it is gone.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        //*****************************************   Favorite Button ********************************************


        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the favorite checks below and in the click handler run
        // synchronously on the UI thread. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();

        // isFavorite returns an int, and only exactly 1 counts as saved. The same test in the
        // click handler decides between adding (any other value) and removing (1).
        if (favoriteDatabase.favoriteDao().isFavorite(id )==1){

            fav_btn.setImageResource(R.drawable.favorite_ic);

        } else {

            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        }


        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the row from id, RADIO_IMAGE and RADIO_NAME. The same object serves for
                // both adding and deleting, and the icon is switched before the DAO call in each
                // branch.
                String img = RADIO_IMAGE;
                String name = RADIO_NAME;
                FavoriteList favoriteList = new FavoriteList();
                favoriteList.setId(id);
                favoriteList.setImage(img);
                favoriteList.setName(name);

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
//********************************************




        return view;
    }


    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the wifi or mobile network is as well. A null ConnectivityManager or no
     * active network gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {
                // Example: an active network that is connecting over wifi returns true through the
                // wifi check. An active network reported as neither connected nor connecting
                // returns false before any type is examined.
                android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                    return true;
                else
                    return false;
            } else
                return false;
        }
        return false;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * First sign that the stream is decodable. It hides the spinner, enables play (disabled since
     * onCreateView) and shows the equalizer button, which needs the player's audio session. This
     * runs again after each successful re-prepare and leaves the player unmuted unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group list carries no track to play, so the screen stays in its loading or
        // error state.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the screen metrics each time tracks arrive, before the wave
        // is started below.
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
        // Unmuting here is what first makes the stream audible after onCreateView prepared it at
        // volume 0.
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

    /**
     * Retries by preparing the same mediaSource again. Play stays disabled until onTracksChanged
     * reports tracks for the retry. The message separates having no network from a reachable
     * network where the station itself fails.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Preparing again right away retries with the same source. If that attempt also fails,
        // this callback runs again, so retries continue for as long as the failure does.
        player.prepare(mediaSource);
        // The spinner stays visible while the network is down and is hidden in the offline branch
        // below. The block icon marks play as unavailable until onTracksChanged sets the pause or
        // play icon again.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myAnim);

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

        // Pause taps only mute, so playWhenReady stays true after the muted start and after
        // pausing. In that case the wave resumes only if the stream is audible; otherwise the
        // source is prepared again.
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
        // Releases everything bound to this instance. The null check covers a player that a
        // station switch or refresh has already released.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
if (timer!=null){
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

    @Override
    public boolean onBackPressed() {

        // Two presses within 3000 ms open the exit dialog; a single press shows the station list.
        // Example: presses at 10000 and 12500 open the dialog, because 13000 > 12500. A further
        // press at 16000 only shows the toast, because 15500 < 16000.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // timer is non-null here. The first press in an instance always takes the else branch,
            // which calls MoreRadios and assigns it, and nothing sets it back to null. Cancelling
            // it keeps the two-minute return from rearranging the layout behind the dialog.
            timer.cancel();



            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view1 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button negative_button = view1.findViewById(R.id.id_exit_neg_btm);
            Button positive_button = view1.findViewById(R.id.id_exit_pos_btm);
            TextView review_button = view1.findViewById(R.id.bt_review);
            TextView Exit_title = view1.findViewById(R.id.id_exit_title);
            TextView Exit_message = view1.findViewById(R.id.id_exit_message);
            TemplateView template = view1.findViewById(R.id.my_template);

            // The bt_review text view is relabelled "Stop", and its handler below finishes the
            // activity.
            review_button.setText("Stop");


            // The ad template is shown only while an ad is held. Every button destroys the ad, and
            // ads are requested only from onCreateView, so later dialogs show the template only if
            // a new load has completed since then.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(mNativeAd);

            }

            Exit_title.setText(R.string.app_name);
            Exit_message.setText(R.string.Background_play_massage);

            builder.setView(view1);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not dismiss it, so it is closed through its buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            positive_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sending the home intent moves the app to the background without stopping the
                    // player, which keeps the stream playing. ContolerView then restores the
                    // player screen for when the user comes back.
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
            negative_button.setOnClickListener(new View.OnClickListener() {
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
                    // Finishing the activity destroys this fragment, and onDestroy then releases
                    // the player, so this button is the one that ends playback.
                    getActivity().finish();


                    alertDialog.cancel();
                }
            });
        } else {

            // A single press switches to the station list and arms its two-minute return.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();


            MoreRadios();


        }


        BackPressedTime = System.currentTimeMillis();


        // Returns false on every path; the dialog and the list switch are both handled inside this
        // method.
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

                        // The load can complete after the activity is gone, in which case the ad
                        // is destroyed at once. Otherwise any previously held ad is destroyed
                        // before being replaced, so only one is kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                        } else {
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;

                        }
                    }
                });


        // A failed load is ignored. mNativeAd keeps its value, and the dialog hides the template
        // when it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {


            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    private void MoreRadios() {
        // Shows the activity's station list and hides the whole player screen, the wave and the
        // equalizer panel.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);


        // Returns the layout to the player view after 120000 ms (two minutes) unless the user
        // leaves sooner. The task runs on the timer's own thread, hence the isVisible check and
        // runOnUiThread. Each call cancels the previous Timer before storing a new one in the field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // isVisible is false once the fragment is no longer added or its view is not
                // shown, so a timer that outlives the screen leaves the views alone.
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {

                        // Watever written here will be executed on UI mean main Thread of android//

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

    private void Favorites() {

        // Same as MoreRadios but for the favorites container. EqRelative is left as it is, both
        // here and in the timed return.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);


        // Same timer handling as MoreRadios: the previous return is cancelled, and the layout goes
        // back to the player after 120000 ms.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {

                        // Watever written here will be executed on UI mean main Thread of android//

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

    private void EqualizerVisible() {


        // Shows the equalizer panel. The timed return also hides EqRelative, but isEqDailog keeps
        // its value, so the equalizer fragment stays in its container after the panel hides.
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

                        // Watever written here will be executed on UI mean main Thread of android//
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

    private void ContolerView() {
        // Returns to the player screen immediately and cancels any pending return. The field keeps
        // the cancelled Timer, and a later cancel on it has no effect.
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
