/*
 * Plays one internet radio stream with ExoPlayer and runs the screen around it: a volume arc, a
 * wave animation, an equalizer panel, a favorite toggle, station switching and an exit dialog that
 * can show a native ad. onCreateView builds the player, which starts muted; onTracksChanged later
 * enables the play button and unmutes unless isPaused is set, and onPlayerError prepares the same
 * media source again and shows an offline or no-internet message. Pause and play switch the player
 * volume between 0 and 1 instead of stopping the stream, and the stream metadata reader is started
 * and stopped along with it. MoreRadios, Favorites and EqualizerVisible swap the player view for
 * another panel and share one Timer that brings the player view back after 120000 ms, while
 * ContolerView brings it back at once and cancels that timer. onDestroy releases the player, the
 * timer, the call listener, the database and the ad.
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the player's listener in onCreateView, so the Player.EventListener callbacks
 * below run for this fragment's single player; onBackPressed is the IOnBackPressed hook that gives
 * the double-press exit dialog.
 */
public class Evergreen_Bollywood_Fragment extends Fragment implements Player.EventListener , IOnBackPressed {
    Button play;
    ImageView icon , waveSwitch  ;
    WaveView waveView;
    /**
     * Created in onCreateView; the forward, backward and refresh handlers and onDestroy stop it,
     * release it and set it to null, and the call listener checks for null before muting.
     */
    private SimpleExoPlayer player;
    RelativeLayout progressbar , refresh , contoler , PlayLayout;
    TextView Ready_to_Play;
    /**
     * Kept so that onPlayerError and onResume can prepare the player again with the same stream.
     */
    private MediaSource mediaSource;
    /**
     * One Timer shared by MoreRadios, Favorites and EqualizerVisible; each cancels the previous
     * one before scheduling a new two minute restore, and ContolerView, onBackPressed and
     * onDestroy cancel it.
     */
    Timer timer;
    /**
     * Scratch fields for fragment swaps; every handler overwrites all three before it commits, so
     * no value carries from one swap to the next.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    ProgressBar progressbar1;
    Button eq_back_arrow;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout EqRelative , Eq_Btn;
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * iswave_switch records whether the wave switch last showed the wave view; isEqDailog records
     * whether the equalizer fragment, not the blank one, was last put in the EqualizerFragment
     * container.
     */
    private Boolean iswave_switch = false , isEqDailog = false;
    ImageView fav_btn;
    RelativeLayout fv_fvlsticn_rdolsticn ,  favorite_list_icn , radio_list_icon , fav_btn_layout ;
    FavoriteDatabase  favoriteDatabase;

    /**
     * Key of this station in the favorites table; the same id is used for the startup lookup and
     * for every add, remove and check in the favorite handler.
     */
    int id = 108;
    /**
     * Loaded into the icon through Picasso and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-preBwEdCwJE/XZHh-N9bgvI/AAAAAAAAK6U/kH_DKZ8BPZwtgM01o1bWwZXFRFI9d3ULgCLcBGAsYHQ/s1600/xs.png";
    /**
     * Used as the activity title, as the idle text of Ready_to_Play and as the stored favorite
     * name.
     */
    String RADIO_NAME = "Evergreen Bollywood";

    /**
     * Builds the whole screen in one pass: finds the views, wires every click handler, starts the
     * muted stream, configures the metadata reader, registers the call listener and reads the
     * favorite state. The returned view is the inflated layout; the other panels it shows and
     * hides belong to the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);

        PlayLayout = view.findViewById(R.id.PlayLayout);

        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees at least one track group, and onPlayerError
        // disables it again, so the play handler only runs while the stream has tracks.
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
        // The arc spans the full music stream range from 0 to the device maximum and starts at the
        // current volume, so each arc step is one system volume step; for a device maximum of 15,
        // arc position 7 sets volume 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The rotating loader plays while the stream loads; progressbar1 is never hidden in this
        // code, only its parent progress layout is.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);


        // Picasso loads the station image off the UI thread and sets it into icon when it arrives.
        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flag 0 changes the system music volume without showing the system volume panel,
                // so dragging the arc gives no extra popup.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        // Puts a new favorites list fragment into the Favorite_List container, then Favorites
        // shows that panel and schedules the two minute return to the player view.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer container starts with the blank fragment, matching isEqDailog starting
        // false.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle on isEqDailog: with the equalizer showing, a tap swaps the blank fragment
                // back in and only leaves a hint Toast; the panel itself stays as it is until
                // ContolerView or the restore timer hides it.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is built for the player's current audio session id, so it acts
                    // on this stream's output; a new Equalizer_Fragment is built on every opening
                    // tap.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // EqualizerVisible then hides the player view and starts the two minute
                    // restore.
                    EqualizerVisible();
                }
            }
        });

        // The back arrow of the equalizer panel returns to the player view at once and cancels the
        // pending restore.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        // Opens the station list through MoreRadios, the same path a single back press takes.
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });


        getActivity().setTitle(RADIO_NAME);
        // Starting state of the shared activity panels: both lists hidden, the player placeholder
        // and the favorite and list icons shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between INVISIBLE and VISIBLE; INVISIBLE keeps the wave's layout space
                // so the rest of the screen does not shift.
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

                // A volume of exactly 0 is what this screen treats as paused; the stream keeps
                // loading while muted, so resuming needs no new prepare and sound returns at once.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader is restarted so the title text updates again; the stream
                    // name is shown until a new title arrives.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Pausing only mutes: the connection stays open and data keeps flowing, while
                    // the metadata reader is stopped and the icon switches to the blink animation.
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

        // The player is stopped and released before the next station's fragment replaces this one,
        // so this stream stops as soon as the tap is handled rather than when the fragment is
        // destroyed.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new _90S_once_again_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward slides in from the right; backward below uses the opposite pair of
                // animations.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Same pattern as forward, to the station on the other side, using the left-to-right
        // animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new bollywood_dil_se_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Replaces this fragment with a fresh instance of itself, which builds a new player and
        // stream in its own onCreateView; the old player is released right after the commit is
        // queued.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Evergreen_Bollywood_Fragment();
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

        // Tapping the controller bar is a way back from any panel to the player view.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // The native ad is requested only from this initialization callback, so at most one ad
        // request is made per fragment instance; the loaded ad is kept for the exit dialog.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // ExoPlayer 2 setup: an adaptive track selector fed by a bandwidth meter, the default
        // renderers and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Registering this fragment routes onTracksChanged and onPlayerError here, which drive the
        // loading, ready and error states of the screen.
        player.addListener(this);
        // ExoplayerDemo is passed as the user agent string of the HTTP data source that fetches
        // the stream.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The progressive stream is read through the default extractors; the handler is given with
        // a null listener, so no media source load events reach this class.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.70:7555/;stream.mp3"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Playback starts muted; the volume is raised once the tracks are ready
        player.setPlayWhenReady(true);
        player.setVolume(0);


        // The same stream URL is handed separately to the metadata reader, which is configured
        // here but only started from onTracksChanged or a play tap.
        Uri uri = Uri.parse("http://203.0.113.70:7555/;stream.mp3");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }

            @Override
            public void onNewStreamTitle(String uri , String streamTitle) {
                // Only the title is shown, twice with a run of spaces between; the uri is
                // ignored.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }
        };

        // The reader identifies itself with the library's Windows Media Player user agent preset;
        // configuring it does not start it.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only a warning: the player is already prepared, and if loading fails onPlayerError shows
        // the same message again.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // A ringing call mutes the stream exactly as a pause tap does and sets isPaused; nothing
        // here unmutes it when the call ends, so the user taps play again. Other call states only
        // reach the superclass.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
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

        TelephonyManager telephonyManager =
                (TelephonyManager) getActivity().getSystemService(
                        Context.TELEPHONY_SERVICE);
        // The listener is removed in onDestroy by listening again with LISTEN_NONE.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn  = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the favorite lookups and writes below run synchronously on
        // the UI thread; the database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();
        // A result of 1 means the station is stored and shows the filled heart; any other value
        // shows the empty one.
        int current_fav = favoriteDatabase.favoriteDao().isFavorite(id);
        if (current_fav ==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is rebuilt from the station constants on every tap and then passed to
                // either addData or delete.
                FavoriteList favoriteList = new FavoriteList();
                String img_url = RADIO_IMAGE;
                String Name_url = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(img_url);
                favoriteList.setName(Name_url);
                // The branch is decided by reading the database on each tap, not by the icon, so
                // the toggle follows what is stored: an unstored station is added and shows the
                // filled heart, a stored one is removed.
                if (favoriteDatabase.favoriteDao().isFavorite(id) !=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }

        });
        return view;
    }

    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or a Wi-Fi or mobile network is too. A null ConnectivityManager gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        // Example: with Wi-Fi active and connected, wifi.isConnectedOrConnecting() is true and the
        // result is true; with only a Bluetooth network active, none of the four checks pass and
        // the result is false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A null per-type NetworkInfo counts as not connected, so devices without mobile or
            // Wi-Fi hardware fall through to the Ethernet and VPN type checks.
            if ((mobile != null && mobile.isConnectedOrConnecting())
                    || (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Used as the ready signal: the first non-empty track list after a prepare means the stream
     * opened, so loading ends and the controls appear. It runs again after every successful retry
     * from onPlayerError.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list leaves the loading state as it is.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);

        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized from the screen metrics each time tracks arrive, so a retry
        // initializes it again.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        waveView.initialize(dm);

        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        // Not paused: the rotating icon, pause image and unmuted volume mark live playback.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is where sound first becomes audible after the muted start in onCreateView, and
        // where it returns after a retry that was not paused.
        player.setVolume(1);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // The metadata reader starts only now, so titles are fetched only once the stream itself
        // has opened.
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
     * Retries at once by preparing the same media source; playWhenReady stays true, so success
     * comes back through onTracksChanged, which restores the controls. Each failure triggers
     * another prepare, so attempts repeat until one succeeds or the player is released.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and disabled button keep play taps out until tracks return.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);

        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // Without a network the internet failure text shows and the spinner keeps running; with a
        // network the station is reported offline and the spinner is hidden.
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
     * If playWhenReady is still true the player is left running, and the wave restarts only when
     * the stream is not muted; otherwise the stream is prepared again with the same media source.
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

    @Override
    public void onDestroy() {
        // Releasing the player stops the stream. Cancelling timer keeps the pending two minute
        // restore from running after destruction; timer is null if no panel was ever opened.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The wave animation and, below, the metadata reader are stopped too, since both were
        // started together with the stream.
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE removes the call listener registered in onCreateView, so a ringing call
            // no longer reaches this fragment.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // Closes the database opened in onCreateView; the favorite handler must not run after
            // this.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            // Any ad still held is destroyed here, since the dialog buttons were the only other
            // place that destroyed it.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always takes
     * the Toast branch.
     */
    private long BackPressedTime;

    /**
     * Two presses within 3000 ms open the exit dialog; a single press shows a hint and opens the
     * station list through MoreRadios. Example: presses at t and t plus 2000 ms open the dialog,
     * while presses at t and t plus 3500 ms both take the hint branch. The time is stored after
     * either branch and false is returned in both.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press went through MoreRadios, which set timer, so cancelling it here
            // keeps the player view from reappearing two minutes later behind the dialog.
            timer.cancel();

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            Button btn_pos = view.findViewById(R.id.id_exit_pos_btm);
            Button btn_neg = view.findViewById(R.id.id_exit_neg_btm);
            TextView btn_rate = view.findViewById(R.id.bt_review);
            TextView txt_title = view.findViewById(R.id.id_exit_title);
            TextView txt_message = view.findViewById(R.id.id_exit_message);

            TemplateView template = view.findViewById(R.id.my_template);
            // The third control is relabelled Stop and finishes the activity instead of rating.
            btn_rate.setText("Stop");

            // The ad template stays hidden unless an ad is held, so a failed or missing ad leaves
            // a dialog without it.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            txt_title.setText(R.string.app_name);
            txt_message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Outside touches do not close the dialog, so it only closes through one of its three
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing anything, so the stream
                    // keeps playing in the background; ContolerView resets this screen to the
                    // player view.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // Each button destroys the held ad, and since loadNativeAd runs only from the
                    // initialization callback, later dialogs from this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            btn_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            btn_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, and onDestroy then releases
                    // the player and the other resources.
                    getActivity().finish(); // finish activity
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Requests one native ad for the unit id in resources; the ad is only stored, and the exit
     * dialog is its only user.
     */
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
                        // An ad that arrives after the activity is gone is destroyed right away
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Any ad already held is destroyed before the new one replaces it, so at
                        // most one ad is held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    // Load failures are ignored; mNativeAd stays null and the exit
                                    // dialog keeps its ad template hidden.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the station list panel in place of the player view, shows the controller bar as the
     * way back and hides the equalizer panel.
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
        // Bring the player view back after two minutes
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Each call cancels the previous Timer before creating a new one.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it checks isVisible first and posts
                // the view changes to the UI thread; a fragment hidden or detached by then is left
                // alone.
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
     * Same pattern as MoreRadios for the favorites panel, except that the equalizer panel is not
     * hidden here.
     */
    private  void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        // Cancelling first means only the latest panel opening ever restores the player view.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // 120000 ms is two minutes from the latest panel opening.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same visibility guard and UI thread handoff as in MoreRadios.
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
     * Shows the equalizer panel over the player area; unlike the other two panels, its restore
     * also hides EqRelative.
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
        // The restore hides EqRelative but leaves isEqDailog true and the equalizer fragment in
        // its container, so the next Eq_Btn tap takes the branch that puts the blank fragment
        // back.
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
     * Returns at once to the player view from any panel and cancels the pending restore; it hides
     * EqRelative without changing isEqDailog or the fragment in the equalizer container.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // A cancelled Timer cannot schedule again, which is why each panel method creates a new
        // Timer.
        if (timer != null) {
            timer.cancel();
        }
    }

}
