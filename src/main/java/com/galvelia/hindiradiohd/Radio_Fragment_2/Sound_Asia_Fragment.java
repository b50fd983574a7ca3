/*
 * Plays one internet radio stream inside a fragment and drives the screen around it. onCreateView
 * builds an ExoPlayer that is prepared with playWhenReady true but volume 0, so play and pause are
 * done by unmuting and muting. The player's callbacks then enable the controls once tracks arrive,
 * or re-prepare the same source after an error. A stream-metadata manager writes track titles into
 * the title text, and a phone listener mutes playback when the phone rings. A Room database
 * toggles this station's favorite row by id, and three panel methods swap views and arm a
 * two-minute Timer that restores the player panel, which ContolerView also does at once. onDestroy
 * releases the player, listener, metadata manager, database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Junction_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with its own player through addListener, so the ExoPlayer callbacks below run on this
 * fragment; onBackPressed comes from IOnBackPressed and returns false in both of its branches.
 */
public class Sound_Asia_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Set to null after release by the forward, backward and refresh handlers and by onDestroy.
     * The play tap, Eq_Btn and most player callbacks read it without a null check.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so that onPlayerError and onResume can call prepare again on the same
     * source.
     */
    private MediaSource mediaSource;
    TextView Ready_to_Play;
    Button play,eq_back_arrow;
    WaveView waveView;
    ImageView icon,waveSwitch;
    RelativeLayout progressbar,refresh,fv_fvlsticn_rdolsticn,PlayLayout,favorite_list_icn,radio_list_icon,contoler,Eq_Btn,fav_btn_layout,EqRelative;
    ProgressBar progressbar1;
    /**
     * Holds the single pending panel-restore timer. A panel method replaces it, and ContolerView
     * or onDestroy cancels it.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * Shared scratch fields for fragment transactions. Each handler overwrites them before it uses
     * them, so no handler relies on a value left by another.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Starts false to match the blank fragment that onCreateView places in the equalizer slot.
     * Each Eq_Btn tap flips it and swaps the slot's contents.
     */
    private Boolean isEqDailog =false;
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press always falls
     * outside the 3000 ms window and only shows the toast.
     */
    private long BackPressedTime;
    Equalizer_Fragment equalizerFragment;
    /**
     * Starts false, so the first tap on the wave switch shows the wave and the next tap hides it.
     */
    private Boolean iswave_switch =false;
    //----------------------------------------------------- Favorite
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;

    /**
     * Key of this station's row in the favorites table. It is passed to isFavorite and written
     * into the row that is added or deleted.
     */
    int id = 36;
    /**
     * Loaded into the station icon by Picasso and stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-SOOXFgCB9PU/XHV34kRpoBI/AAAAAAAAJ98/BSK5znCTHH0G77pBQB9tHvbJXUjmh44dwCLcBGAs/s1600/mm.png";
    String RADIO_NAME = "Sound Asia";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners are attached before the player exists. The listeners
        // read the player field only when tapped, so all of them see the player created further
        // down.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees real tracks, because the play handler reads
        // the player's volume as its pause state.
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

        //---------------------------------------------------------------------------------------ProgressBar
        progressbar1 = view.findViewById(R.id.progress1);
        //---------------------------------------------------------------------------------------VolumeSeekbar
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The arc works in the music stream's own volume steps. If the device reports 15, the arc
        // runs from 0 to 15, and dragging it to 7 sets volume index 7.
        arcSeekBar.setMaxProgress(maxVolume);
        // Starts at the current system volume, so the arc matches the device before the user
        // touches it.
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animRotate);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
            }
        });

        //-----------------------------------------------------------------------------------------Favorite Btn
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loads the favorites list into its container, then Favorites() shows that panel
                // and starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Fills the equalizer slot with an empty fragment, so no equalizer is attached until the
        // first Eq_Btn tap.
        Fragment fragment01 = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,fragment01);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        //----------------------Equalizer Dailog box
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the equalizer is showing, a tap swaps in a blank fragment and leaves the
                // panels as they are. Otherwise the tap builds an equalizer and shows its panel.
                if (isEqDailog)
                {
                    isEqDailog = false;
                    Fragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
                else
                {
                    isEqDailog = true;

                    // The equalizer is tied to the player's audio session, so it needs the player
                    // to be non-null. A new instance is built on each opening tap.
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
                // Only restores the controls. The equalizer fragment stays in its slot and
                // isEqDailog stays true, so the next Eq_Btn tap swaps in the blank fragment.
                ContolerView();
            }
        });
        //----------------------------------------------------------------------- MoreRadios
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the radio list panel and starts the two-minute restore timer.
                MoreRadios();
            }
        });
        // Sets the starting layout: the activity's list panels are hidden and the play area is
        // shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswave_switch)
                {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                }else
                {
                    iswave_switch =true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muted volume serves as the paused state, so this test decides between resuming
                // and pausing. For example, volume 0 after a ringing call unmutes, and volume 1
                // mutes.
                if (player.getVolume() == 0)
                {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata is fetched only while the stream is audible; the pause branch stops
                    // it again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animRotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else
                {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();

                    Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animRotate);
                }
            }
        });
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releases the player before swapping fragments, so this stream stops when the
                // next station's fragment takes the container.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward leads to the next station's fragment and backward leads to the junction
                // fragment, each entered with its own slide animation.
                fr = new Suvidha_Radio_Fragment();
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
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Junction_Fragment();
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
                // Refresh swaps in a fresh instance of this fragment, which builds its own player
                // in onCreateView. This instance's player is then released.
                fr = new Sound_Asia_Fragment();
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
            public void onClick(View v) {
                // Tapping the controller bar returns to the player panel at once and cancels any
                // pending restore timer.
                ContolerView();
            }
        });

        // The native ad is requested only after the ads SDK reports that it has initialized. The
        // ad is kept for the exit dialog in onBackPressed.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Adaptive track selection uses the bandwidth meter's estimates; the load control keeps
        // the library's default buffering.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(factory), new DefaultLoadControl());
        player.addListener(this);
        // The second argument is the user agent string sent with the stream's HTTP requests.
        final DefaultDataSourceFactory DefaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        final DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        // Created on the UI thread, so any events passed through this handler are delivered there;
        // the event listener argument is null.
        final Handler handler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:88/stream"), DefaultDataSourceFactory, defaultExtractorsFactory, handler, null);
        // Buffering starts now and is silent because the volume is set to 0. onTracksChanged
        // unmutes it once tracks arrive and the fragment is not paused.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        //----------------------------------------------------------------------------------------------METADATA
        Uri uri = Uri.parse("http://203.0.113.10:88/stream");
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Writes the title twice with a long run of spaces between the two copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " +streamTitle);
            }

            @Override
            public void onNewHeaders(String streamURL, List<String> icyNotice, List<String> icyName, List<String> icyUrl, List<String> icyPub, List<String> icyGenre) {

            }
        };
        // Configures the shared metadata manager but does not start it. The play tap and
        // onTracksChanged call start, and pause, a ringing call and onDestroy call stop.
        AudiostreamMetadataManager manager = AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(listener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // An offline check at creation shows the failure text in red. The player is still
        // prepared, so any error it raises goes through onPlayerError.
        if (isConnected(getActivity()) == false) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        //----------------------------------------------------------------------------------------------CALL listener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled. Later states change nothing, so the stream
                // stays muted until the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // The player can already be null after forward, backward or refresh released
                    // it.
                    if (player != null) {

                        // Applies the same muted state as a pause tap, so the play handler will
                        // unmute on the next tap.
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animRotate);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Registered here and removed in onDestroy with LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //------------------------------------------------------------------Favorite
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because the favorite checks and writes run directly in
        // onCreateView and in the click handler.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries()
                .build();

        // isFavorite returns an int, and only the value 1 counts as a favorite. Any other value
        // shows the outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1)
        {
            fav_btn.setImageResource(R.drawable.favorite_ic);

        }else
        {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same row object, built from id, image and name, is used for both the insert
                // and the delete.
                FavoriteList favoriteList = new FavoriteList();
                String Image = RADIO_IMAGE;
                String Name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(Image);
                favoriteList.setName(Name);

                // The stored state is read again on each tap instead of trusting the icon, so the
                // icon is always set from the database.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1)
                {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();


                }else
                {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }
            }
        });

        return view;
    }

    /**
     * True only when there is an active network and either it is Ethernet or a VPN, or Wi-Fi or
     * mobile is connected or connecting. Example: an active network that is none of these returns
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns false.
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // Wi-Fi and mobile are checked by network type, apart from the active network.
            // Ethernet and VPN count only when they are the active type.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN) {

                return true;

            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Taken as the sign that the stream is ready: it enables play, shows the equalizer button and
     * unmutes unless paused. It can fire again with tracks after onPlayerError re-prepares the
     * source, which restores this ready state.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Calls with no track groups are ignored, so the loading state set by onPlayerError stays
        // until real tracks arrive.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized from the current display metrics each time tracks arrive,
        // including after an error retry.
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
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animRotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the stream that has been buffering silently since onCreateView, and starts the
        // title metadata with it.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Retries at once by re-preparing the same source. Play stays disabled until onTracksChanged
     * fires again with tracks.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Re-preparing comes first, so the retry is already running while the UI below switches to
        // the blocked state.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animRotate);

        // Uses the connectivity check to choose the message. With no network the spinner stays
        // visible; if the network is up, the station is reported offline and the spinner is
        // hidden.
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
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }
    @Override
    public void onResume() {
        super.onResume();
        // playWhenReady is set true in onCreateView, so this branch is the usual one. The wave
        // restarts only when audible; right after creation the volume is 0, so it does not.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // Reached only if playWhenReady has been turned off, and re-prepares the kept source.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the resources this fragment acquired: the player, the wave animation, the
        // restore timer, the phone listener, the shared metadata manager, the favorites database
        // and any loaded ad.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if(timer != null) timer.cancel();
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

        // Two presses within 3000 ms open the exit dialog. For example, a press at t=10000 shows
        // the toast and stores 10000, and a press at t=12000 passes because 13000 > 12000, while
        // one at t=14000 shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button positive = view.findViewById(R.id.id_exit_pos_btm);
            Button negative = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView tv_title = view.findViewById(R.id.id_exit_title);
            TextView tv_message = view.findViewById(R.id.id_exit_message);

            TemplateView template = view.findViewById(R.id.my_template);
            bt_review.setText("Stop");

            // The ad template starts hidden and is shown only if an ad has been loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }

            tv_title.setText(R.string.app_name);
            tv_message.setText(R.string.Background_play_massage);

            builder.setView(view);
            final  AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen without releasing the player, so the
                    // stream keeps playing in the background.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();

                    // Every button destroys the ad and clears the field, so later dialogs show no
                    // ad template until a new ad is loaded.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Labelled "Stop" above, this button finishes the hosting activity instead of
                    // going to the background.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated after both branches, so a press right after the dialog opens is still inside the
        // window.
        BackPressedTime = System.currentTimeMillis();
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
                        // instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the stored one, and the old one is destroyed first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        // A failed load leaves mNativeAd unchanged, and the exit dialog then hides the template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {


            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the activity's radio list in place of the player panel and shows the controller bar
     * that leads back.
     */
    private void MoreRadios(){
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Each call cancels the previous Timer, then creates a new one and stores it in the field.
        // ContolerView and onDestroy cancel the timer that field holds at that moment.
        if(timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so view changes are posted to the UI
                // thread, and only while this fragment is visible.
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
        }, 2 * 60 * 1000);
    }
    /**
     * Same pattern as MoreRadios, but for the favorites panel: it swaps the panels, replaces the
     * timer, and restores the player panel after two minutes.
     */
    private void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        if(timer != null) timer.cancel();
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
        }, 2 * 60 * 1000);
    }
    /**
     * Shows the equalizer panel. When its timer fires, the panel is hidden again along with the
     * player-panel restore, but the equalizer fragment stays in its slot.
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

        if(timer != null) timer.cancel();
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
        }, 2 * 60 * 1000);
    }
    /**
     * Restores the player panel at once and cancels any pending restore. It does not create a new
     * timer, and it leaves waveView's visibility as it is.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if(timer != null) timer.cancel();

    }
}
