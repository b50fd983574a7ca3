/*
 * Plays one live HLS radio stream and runs the playback screen around it. onCreateView builds an
 * ExoPlayer and prepares it with playWhenReady true but volume 0, then wires every control;
 * onTracksChanged later unlocks the play button and unmutes, and onPlayerError prepares the same
 * source again. Play and pause only switch the volume between 0 and 1, so the stream keeps loading
 * while paused, and a ringing call takes the same pause path. The more-radios, favorites and
 * equalizer panels are shown by hiding the play layout, and one shared Timer brings the play
 * layout back after two minutes; ContolerView brings it back at once. Favorites are read and
 * toggled through a Room database on the main thread, and a native ad is loaded for the exit
 * dialog that a second back press within three seconds opens.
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

public class AIR_Jaipur_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Most recently loaded native ad, shown in the exit dialog. It is destroyed and nulled when a
     * newer ad replaces it, when any exit-dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;

    RelativeLayout Eq_Btn;

    /**
     * Opened in onCreateView with main-thread queries allowed, so the favorite lookups in the
     * click handler run synchronously on the UI thread; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;

    RelativeLayout fav_btn_layout;
    RelativeLayout fv_fvlsticn_rdolsticn;

    /*Fragment*/
    Fragment fr;
    /**
     * fr, fm and ft are scratch fields shared by every fragment transaction here; each handler
     * assigns all three before it commits, so nothing carries over from one transaction to the
     * next.
     */
    FragmentManager fm;
    FragmentTransaction ft;

    /*Equlizer*/
    Equalizer_Fragment equalizerFragment;

    /**
     * Holds the equalizer panel. EqualizerVisible shows it, and ContolerView, MoreRadios and the
     * equalizer's own timer hide it.
     */
    RelativeLayout EqRelative;
    Button eq_back_arrow;

    /*Favorite List*/
    RelativeLayout favorite_list_icn;
   /*Radios List*/
    RelativeLayout radio_list_icon;

    /*Arc SeekBar*/
    AudioManager audioManager;
    /**
     * Volume dial whose progress is a STREAM_MUSIC volume index, because its maximum is set to
     * that stream's maximum volume.
     */
    ArcSeekBar arcSeekBar;

    /*controler*/
    RelativeLayout contoler;
    /*PlayLayout*/
    RelativeLayout PlayLayout;

    /*Exoplayer*/
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can prepare the same HLS source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;

    /*Play / Pause*/
    Button play;

    /*Wave*/
    private Boolean iswave_switch = false;
    /*Equilizer*/
    private Boolean isEqDailog = false;

    /*ProgressBar*/
    RelativeLayout progressbar;
    /*Progress animation bar*/
    ProgressBar progressbar1;

    /*Ready to Play*/
    TextView Ready_to_Play;
    /*Refresh*/
    RelativeLayout refresh;

    /*Image Ridio*/
    ImageView icon;

    /*Wave*/
    WaveView waveView;

    /**
     * Time of the last back press, in milliseconds. It starts at 0, so the first press always
     * fails the 3000 ms test and takes the toast path.
     */
    private long BackPressedTime;
    /**
     * One Timer shared by the panel methods. Each of them cancels the old timer before it
     * schedules a new one, so only the most recent automatic restore can fire.
     */
    Timer timer;
    /**
     * Registered with the TelephonyManager in onCreateView and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /*wave Switch*/
    ImageView waveSwitch;

    /*fav id*/
    int id = 93;

    /*RADIO INFO*/
    String RADIO_IMAGE="https://1.bp.blogspot.com/-HZXZIPuEFSY/Xj7ugroxPuI/AAAAAAAALKI/dvd-HRI1wwAdnNSNyS4bE_JfqPenBNCYACLcBGAsYHQ/s1600/ghy.png";
    /**
     * Used as the activity title, as the label whenever playback becomes audible, and as the name
     * stored in the favorite row.
     */
    String RADIO_NAME="AIR Jaipur";

    /**
     * Builds the whole screen. It inflates the layout, wires each control, starts the player
     * muted, and registers the metadata, call and favorite handling. Nothing becomes audible here:
     * the first unmute happens in onTracksChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);

        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);


        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);

        play = v.findViewById(R.id.play);

        // Enabled only when onTracksChanged receives at least one track group, and disabled again
        // by onPlayerError, so it is tappable only while a stream is loaded.
        play.setEnabled(false);

        progressbar = v.findViewById(R.id.progress);
/*player*/
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh = v.findViewById(R.id.refresh);
        icon = v.findViewById(R.id.icon);
        waveView = v.findViewById(R.id.wave);
        arcSeekBar=v.findViewById(R.id.arcseek);
        Eq_Btn=v.findViewById(R.id.eq_btn);
        EqRelative = v.findViewById(R.id.EqRelative);
        eq_back_arrow=v.findViewById(R.id.eq_back_arrow);

        progressbar1 = v.findViewById(R.id.progress1);

        // The dial's range and starting point come from the system music volume. For example, with
        // a maximum of 15 and a current volume of 7, the dial starts at 7 of 15.
        audioManager= (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // The spinner animation starts here and keeps running; whether it shows depends on the
        // visibility of progressbar, which onTracksChanged and onPlayerError switch.
        progressbar1.startAnimation(myRotation);

        /*Stream Image Set*/
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 changes the volume without showing the system volume UI, and each step
                // of the dial writes one volume index directly.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
            }
        });

        /*Favorite show*/
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into the activity's Favorite_List container; Favorites()
                // then shows that panel and hides the play layout.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        /*Equilizer*/
        Radio_BlankFragment  r1 = new Radio_BlankFragment();
        // A blank fragment fills the equalizer slot at start, which matches isEqDailog being false
        // so that the first tap on the equalizer button opens the real equalizer.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, r1);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isEqDailog records what sits in the slot. When it is true, an Equalizer_Fragment
                // is there, and this tap swaps the blank fragment back in, which removes the
                // equalizer.
                if (isEqDailog){
                    isEqDailog=false;
                    Radio_BlankFragment  r1=new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,r1);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else{
                    isEqDailog=true;
                    // The equalizer is bound to the current player's audio session id, so it acts
                    // on this stream's output; a new equalizer fragment is built on every open.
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

        // Only restores the play layout. The equalizer fragment stays in its slot and isEqDailog
        // is left unchanged.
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

        /*Station name*/
        getActivity().setTitle(RADIO_NAME);

        /*Favorite list*/
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        // These views belong to the activity, not to this fragment's layout, so their visibility
        // is reset here each time the fragment is created.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        /*Wave*/
        waveSwitch=v.findViewById(R.id.wave_Switch);
        // Switches the wave between VISIBLE and INVISIBLE. INVISIBLE keeps its space in the
        // layout, and since iswave_switch starts false, the first tap shows the wave.
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (iswave_switch){
                   iswave_switch = false;
                   waveView.setVisibility(View.INVISIBLE);
               }else{
                   iswave_switch = true;
                   waveView.setVisibility(View.VISIBLE);
               }
            }
        });

        /*Play or Pause*/
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume is the play/pause state: 0 means paused. The player itself never stops,
                // so unmuting carries on from wherever the muted stream has reached, with no new
                // prepare.
                if (player.getVolume()==0) {

                    player.setVolume(1f);
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);

                    Ready_to_Play.setText(RADIO_NAME);

                    // Metadata is fetched only while the stream is audible. Pause, a ringing call
                    // and onDestroy each stop it again.
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();

                    Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myRotation);

                    play.setBackgroundResource(R.drawable.pause_ic);

                }else {
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();

                    Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myRotation);
                }
            }
        });

        /*player Forward*/
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stream is stopped before the transaction is committed. Nulling the field
                // makes onDestroy skip a second release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // forward and backward are buttons in the activity, so setting a click listener on
                // them here replaces whatever listener they had before.
                fr = new AIR_Shimla_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        /*player Backward*/
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new AIR_News_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        /*Refresh*/
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with a fresh instance of the same class, which builds a
                // new player and source in its own onCreateView. The old player is released here,
                // and onDestroy then finds it null.
                fr =new AIR_Jaipur_Fragment();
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

        /*Show or hide Controller list*/
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        // The ad is requested only from the initialization callback, which can arrive after this
        // method has returned.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        /*Exoplayer*/
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory( getActivity().getApplicationContext());
        // The track selector adapts its choice to the bandwidth measured by the
        // DefaultBandwidthMeter.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory,
                new DefaultTrackSelector(trackSelectionFactory),new DefaultLoadControl());

        player.addListener(this);

        // The second argument is the user agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                getActivity().getApplicationContext(), "ExoplayerDemo");

        // The event handler and listener are passed as null, so no media-source events are
        // reported here; load failures reach this class through onPlayerError.
        mediaSource = new HlsMediaSource(Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio192/playlist.m3u8"),
                dataSourceFactory, null, null);

        /*Method call*/
        player.prepare(mediaSource);


        // playWhenReady true together with volume 0 makes the stream start loading and playing
        // silently at once; onTracksChanged raises the volume once tracks arrive.
        player.setPlayWhenReady(true);

        player.setVolume(0f);


/*fetch the matedata*/
        Uri uri = Uri.parse("http://air.pc.cdn.bitgravity.com/air/live/pbaudio192/playlist.m3u8");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            // Header callbacks are ignored; only stream titles are used.
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }

        };

        // The metadata manager is a singleton, configured here with the same playlist URI as the
        // player. It is only started by the play tap and onTracksChanged.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

//        Handle internet Failur
        if (!isConnected(getActivity())) {
            // Only the label changes here; player setup has already run, and if loading fails,
            // onPlayerError repeats this message.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);

            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        /*Player or Stop on Phone Coll*/
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled. The idle and off-hook states do nothing, so
                // after a call the user has to tap play to hear the stream again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player!=null) {
                        // These are the same steps as the pause branch of the play button, so the
                        // button and the label stay consistent with the muted state.
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(myRotation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        /*Favorite list*/
        fav_btn = v.findViewById(R.id.fav_btn);
        // Every open of the fragment builds a new handle to the database file named here, and
        // onDestroy closes it.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext()
                , FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // A count of exactly 1 means this station's id is saved. Any other count, including 0,
        // shows the empty heart.
        int count = favoriteDatabase.favoriteDao().isFavorite(id);
        if (count == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        /*add to favorite*/
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is built on every tap and serves for both the insert and the delete,
                // carrying this station's id, image and name.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The count is read again instead of relying on the icon, so the toggle follows
                // the database. With count 0 the row is inserted and the icon filled; with count 1
                // it is deleted and the icon emptied.
                int count = favoriteDatabase.favoriteDao().isFavorite(id);
                if (count != 1) {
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

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Returns false when there is no ConnectivityManager or no active network. For example, an
     * active connected Ethernet network with Wi-Fi and mobile both down still returns true,
     * through the type check.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // The active network must be connected or connecting, and so must the Wi-Fi or mobile
        // network, unless the active network is Ethernet or a VPN.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    /**
     * This marks the point where the stream is treated as ready: it hides the spinner, shows the
     * equalizer button and unmutes. It also runs again after onPlayerError re-prepares the source,
     * so a recovered stream resumes audibly without a tap, unless it was paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array holds nothing playable, so the screen stays in its loading state until
        // tracks arrive.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

                    /* Initializing Wave*/
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The wave is sized from the display metrics each time tracks arrive, which includes after
        // a recovered error.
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
        // From here on, the steps match the play branch of the play button; the two have to change
        // together to stay in step.
        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myRotation);

        play.setBackgroundResource(R.drawable.pause_ic);

        // On the first load, this is where the stream becomes audible, because onCreateView left
        // the volume at 0.
        player.setVolume(1f);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);

        Ready_to_Play.setText(RADIO_NAME);

        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    /**
     * The player's own error callback. It blocks the play and equalizer controls and shows why the
     * stream stopped.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again straight away, so a dropped stream keeps retrying. The
        // UI stays blocked until onTracksChanged fires again with tracks.
        player.prepare(mediaSource);

        // The spinner stays visible only when there is no connection. When connected, the branch
        // below hides it again and shows the offline-station message instead.
        progressbar.setVisibility(View.VISIBLE);

        // The block icon together with the disabled button stays until onTracksChanged restores
        // the pause or play icon.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);

        waveView.speechPaused();
        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myRotation);

//       Handle internet Failur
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
     * If playWhenReady is still set, the wave restarts only when the volume is non-zero, so a
     * paused stream stays visually paused. If it is not set, the saved source is prepared again.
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
     * Playback-state changes are not used: readiness is judged by onTracksChanged and failure by
     * onPlayerError.
     */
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
    public void onLoadingChanged(boolean isLoading) {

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
     * Releases what onCreateView acquired: the player, the timer, the call listener, metadata
     * fetching, the database handle and the ad. Each step is guarded so that parts already
     * released elsewhere are skipped.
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
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the call listener, so a later ringing call no longer reaches
            // this fragment's views.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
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
     * A two-press flow. The first press shows a toast and the radios panel; a second press within
     * 3000 ms opens the exit dialog. For example, presses at 10000 and 12000 ms open the dialog,
     * while presses at 10000 and 14000 ms both show the toast. Both paths return false.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is set here because this branch needs a press in the last 3 s, and that press
            // either ran MoreRadios, which creates the timer, or came through this branch.
            // Cancelling stops the pending restore of the play layout.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View v = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button pos_btn = v.findViewById(R.id.id_exit_pos_btm);
            Button neg_btn = v.findViewById(R.id.id_exit_neg_btm);

            TextView rate_us=v.findViewById(R.id.bt_review);
            TextView title=v.findViewById(R.id.id_exit_title);
            TextView message=v.findViewById(R.id.id_exit_message);
            TemplateView template=v.findViewById(R.id.my_template);

            // This third button is labeled Stop, and its handler below finishes the activity.
            rate_us.setText("Stop");
            // The ad template stays hidden unless an ad has been loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd!=null){
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            builder.setView(v);

            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // Sends the user to the home screen without finishing the activity, so the fragment
            // and its player stay alive. The play layout is restored for when the user comes back.
            pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    ContolerView();

                    // Each dialog button destroys the ad. loadNativeAd runs only from the
                    // initialization callback in onCreateView, so later dialogs show no ad until
                    // the fragment is created again.
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            rate_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            // The first press opens the radios panel, which also starts the two-minute automatic
            // restore.
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd(){
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The ad is not kept once the activity is gone.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // A newer ad replaces the old one, and the old one is destroyed first so only one
                // is kept.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }
        });

        // A failed load is ignored. mNativeAd keeps its previous value, which is null if no ad has
        // ever loaded, and the dialog then just hides the template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the activity's more-radios panel in place of the play layout, then schedules a restore
     * after 120000 ms, which is two minutes. Calling any panel method again cancels the pending
     * restore and starts a fresh two-minute wait.
     */
    private void MoreRadios(){
        /*Favorite list*/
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

        // TimerTask runs on the Timer's background thread, so the view changes are posted with
        // runOnUiThread. The isVisible check skips the restore once the fragment is no longer
        // shown.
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

        }, 120000);
    }

    /**
     * Same pattern as MoreRadios for the favorites panel. It does not touch EqRelative, so an open
     * equalizer panel keeps its visibility.
     */
    private void Favorites(){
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

        // As in MoreRadios, this restore runs two minutes later, only while the fragment is still
        // visible.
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
     * Same pattern for the equalizer panel. Its delayed restore also hides EqRelative, which the
     * other two restores leave alone.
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
     * Restores the play layout immediately. It cancels any pending timer so a later restore cannot
     * rearrange the views again, and it does not start a new one.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);

        /*Favorite list*/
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
