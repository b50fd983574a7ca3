/*
 * Plays one internet radio stream with a volume arc, an equalizer panel, a favorite toggle,
 * station switching and a display of the current stream title. onCreateView builds an ExoPlayer,
 * prepares it and sets it to play with its volume at 0. onTracksChanged then unmutes it, and the
 * play button and a ringing call both pause and resume by switching the volume between 0 and 1
 * rather than stopping the player. onPlayerError prepares the same media source again, so the
 * stream keeps retrying until tracks are reported. The radio list, favorites and equalizer panels
 * hide the player layout and share one Timer that restores it after two minutes, while
 * ContolerView restores it at once and cancels that timer. onDestroy releases the player, the call
 * listener, the metadata fetcher, the database and the loaded ad.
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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Meethi_Mirchi_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Cina_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Radio_Vrishti_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Its maximum is set to the number of music-stream volume steps, so a progress value is passed
     * unchanged to setStreamVolume.
     */
    ArcSeekBar arcSeekBar;
    RelativeLayout Eq_Btn,EqRelative;
    /**
     * fr, fm and ft are reused by every handler that swaps a fragment, and they only ever hold the
     * objects of the last transaction built.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout PlayLayout, contoler;
    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy; each of those paths checks for null before releasing.
     */
    private SimpleExoPlayer player;
    Button play,eq_back_arrow;
    ImageView icon, waveSwitch;
    RelativeLayout progressbar, refresh;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;
    ProgressBar progressbar1;
    TextView Ready_to_Play;
    AudioManager audioManager;
    WaveView waveView;
    /**
     * iswave_switch records whether the switch last showed the wave view; isEqDailog is true while
     * the equalizer fragment, rather than the blank one, fills the EqualizerFragment container.
     */
    private Boolean iswave_switch = false,isEqDailog=false;
    /**
     * Holds the current auto-return timer, which ContolerView and onDestroy cancel. A cancelled
     * Timer cannot schedule again, so each panel cancels the previous one and creates a new one.
     */
    Timer timer;
    /**
     * Registered for call-state changes in onCreateView and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Kept in a field so onPlayerError and onResume can prepare the same stream again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * Built again on each opening tap of the equalizer button, bound to the player's audio session
     * at that moment.
     */
    Equalizer_Fragment equalizerFragment ;

    /**
     * Key of this station in the favorites table, passed to isFavorite, and stored in the
     * FavoriteList row that addData and delete receive.
     */
    int id=28;
    /**
     * RADIO_IMAGE is loaded into the icon and stored in the favorite row; RADIO_NAME is the
     * activity title, the idle text of Ready_to_Play and the stored favorite name.
     */
    String RADIO_IMAGE = "https://4.bp.blogspot.com/-fNF6Iwa11-8/XHQUadTm80I/AAAAAAAAJ8s/VKZEbinpApY8RzlV5hnUA3GZkywV9-LRwCLcBGAs/s1600/ff.png";
    String RADIO_NAME = "Radio Vrishti";
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    /**
     * Built with allowMainThreadQueries, so every DAO call in this class runs on the UI thread
     * inside click handlers; closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
                  /*
                 **  Hooks.
                 */

        /*
        Footer Button Hooks
         */
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Disabled until onTracksChanged enables it, so taps before the stream reports tracks do
        // nothing.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar = view.findViewById(R.id.arcseek);
        /*
        Equalizer Hooks..
         */
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow  = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);
        // The same AudioManager seeds the arc below and is written to by the arc's listener.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Volume seek bar follows the music stream volume..
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Read only once here; later volume changes made with the hardware keys are not reflected
        // back onto the arc.
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // The loading spinner rotates from creation; onTracksChanged hides its container once the
        // stream is ready.
        progressbar1.startAnimation(animation);
        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            final public void invoke(int progress) {
                // Flags 0 changes the volume without showing the system volume panel; for example,
                // with 15 volume steps, dragging the arc to 7 sets the music volume to 7 of 15.
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        progress,
                        0);
            }
        });
        /*
        *Function call for fovarite list function..
         */
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The favorites list fragment goes into the activity's Favorite_List container,
                // and Favorites() then shows that container and hides the player.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework fragment manager's back stack; the support transaction
                // built here is never added to any back stack.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });


        // At start the equalizer container gets a blank fragment, replacing whatever fragment it
        // held before, which matches isEqDailog starting false.
        Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
            /*
            Equalizer Button.
             */
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second tap: the blank fragment goes back in and the flag clears, but the
                // EqRelative panel's visibility is left as it is.
                if(isEqDailog){

                    isEqDailog =false;

                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog =true;
                    // The equalizer works on the player's audio session, so it needs the player to
                    // exist; the button only becomes visible once onTracksChanged has run.
                    equalizerFragment= Equalizer_Fragment
                            .newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm= getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel over the player and starts the two-minute
                    // auto-return timer.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the equalizer goes through ContolerView, which also cancels the
                // auto-return timer started by EqualizerVisible.
                ContolerView();
            }
        });

          /* Function call to Show more radios option...
          */
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoreRadios();

            }
        });

        /*
         ** Setting up of Radio Title.........
         */
        getActivity().setTitle(RADIO_NAME);
        // Hiding the activity's radio list and favorites containers and showing PlayLayoutEmty
        // makes a newly opened station always start on the player view.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        /*
         ** Reactive Wave View Switch[On And Off Button]......
         */
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts false, so the first tap shows the wave view whatever visibility
                // the layout gave it.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        /*
         ** Play OR Pause Button: toggles between muted and audible playback..
         */
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A volume of 0 is the paused state: the connection and buffering keep running,
                // and only the sound, the metadata fetching and the animations change.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Stream-title fetching is stopped on pause and restarted here, so titles are
                    // only fetched while the stream is audible.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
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

        /*
         ** Forward Button Function.
         */
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The player is released before the next station is shown so the two streams never
                // play at once; this fragment's onDestroy then finds null and skips releasing.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;

                }
                // Forward opens Meethi_Mirchi_FM_Fragment and backward opens Cina_Radio_Fragment,
                // each with its own pair of slide animations.
                fr = new Meethi_Mirchi_FM_Fragment();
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

                fr = new Cina_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        /*
         ** Refresh Button..
         */
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refresh replaces this fragment with a new instance of the same class, which
                // builds its own player and media source; because commit only schedules the
                // transaction, the current player is released before the swap actually runs.
                fr = new Radio_Vrishti_Fragment();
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

                // Tapping the controller strip returns to the player from any panel and cancels
                // the auto-return timer.
                ContolerView();
            }
        });

        /*
         **  Ads Show Fuction...
         */
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Loading waits for the ads SDK to finish initializing; the loaded ad is only
                // shown inside the exit dialog.
                loadNativeAd();
            }
        });


        //player
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The second argument is the user agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // ExtractorMediaSource reads the stream as a progressive source; no event listener is
        // attached, so errors reach this class only through onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://vrishti.riggrodigital.com:8078/stream"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Playback starts at once but silently; onTracksChanged raises the volume to 1 when the
        // stream reports tracks.
        player.setVolume(0);

        /*
         ** Which Track Metadata is playing....
         */
        Uri uri = Uri.parse("http://vrishti.riggrodigital.com:8078/stream");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String url, List<String> icyBr, List<String> icyDescription, List<String> icyGenre, List<String> icyName, List<String> icyPub) {

            }
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between, so a title "A"
                // becomes "A", a gap, then "A" on one line.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        // The metadata manager is a single shared instance; it is configured here but only started
        // when the stream is unmuted.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(metadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // With no network the failure text shows immediately, while the prepared player still runs
        // into onPlayerError, which shows the same text.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing is handled: the stream is muted and marked paused, and it stays
                // muted after the call until play is tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Phone going ringing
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
        // Registering the TelephonyManager listener
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        /*
        DATABASE IMPLIMENTS FOR FAVORITE LIST FUCNTION
         */

        fav_btn = view.findViewById(R.id.fav_btn);
        // The database name is fixed, so every instance built with the same name opens the same
        // stored favorites.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        /*
        Show whether this station is already a favorite
         */
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        /*
        ADD AND REMOVE THE CHANGE IMAGE BUTTON
         */

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image;
                String name;
                // A new FavoriteList with the same id, image and name is built on each tap and
                // handed to either addData or delete.
                FavoriteList favoriteList = new FavoriteList();

                image = RADIO_IMAGE;
                name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The DAO is queried again at tap time instead of relying on the icon, so the
                // choice follows the stored state even if favorites changed elsewhere.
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

    //If internet is connected...
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        // Without a ConnectivityManager, activeNetwork stays null and the method falls through to
        // false.
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((null != mobNetInfo && mobNetInfo.isConnectedOrConnecting()) || (null != wifiNetInfo && wifiNetInfo.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {

                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Used as the "stream is ready" signal. The first report with tracks after prepare hides the
     * spinner, enables play and the equalizer button, and unmutes. Every later such call unmutes
     * again unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A report with no track groups does not count as ready and leaves the controls unchanged.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display metrics are read from the activity's window at the moment the tracks arrive.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the current display metrics each time new tracks arrive.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what turns the silent playback started in onCreateView into audible
        // sound.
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
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again immediately, so each further failure calls this method
        // again, and the first successful track report restores the controls through
        // onTracksChanged.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The play button shows a blocked state and is disabled, and the equalizer button is
        // hidden, until tracks arrive again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);

        // With no network the spinner stays visible beside the red failure text; with a network
        // the station is treated as offline and the spinner is hidden.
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
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // If playback was requested it is still running, because mute and pause only change
        // volume, so only the wave animation restarts, unless muted. Otherwise the source is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // When play was not requested, the stored source is prepared again without changing
            // playWhenReady.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a player already released by a station switch or refresh.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancelling stops a pending auto-return task from touching views after the fragment is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE removes the call listener so a later ringing call no longer reaches this
            // fragment.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the shared metadata manager, which this fragment started when the stream was
        // unmuted.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            // The ad is destroyed and the field cleared so the exit dialog and the ad callback
            // cannot use it afterwards.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    private long BackPressedTime;
    NativeAd mNativeAd;

    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog, and a single press shows a toast and
        // the radio list. For example, presses at 0 ms and 2500 ms open the dialog; since the time
        // is saved on every press, a third press at 4000 ms is within 3000 ms of 2500 ms and opens
        // it again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the auto-return timer that MoreRadios started on the first press.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            bt_review.setText("Stop");
            // The ad area is hidden unless an ad was loaded, and is filled with the default
            // template style when one is.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Touching outside does not close the dialog, so it only closes through one of its
            // three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Going to the home screen leaves this activity running, so the stream keeps
                    // playing in the background, and ContolerView restores the player layout for
                    // when the user returns.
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
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The negative button only closes the dialog and drops the ad; playback and
                    // layout are left as they are.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            //Functionality to exit
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // The button labelled "Stop" finishes the activity, whose teardown reaches
                    // onDestroy and releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // Saved on every press, whichever branch ran, so the 3000 ms window always counts from the
        // latest press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /*
    " Native ads Function Implimente Here"
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        // Each newly loaded ad destroys and replaces the one held before; an ad that arrives after
        // the activity is gone is destroyed at once.
        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /*
     ** Shows the radio list and returns to the player after two minutes
     */
    private void MoreRadios() {
        // The radio list takes the screen: player, footer and wave view are hidden, the controller
        // strip is shown and any equalizer panel is closed.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // The previous timer is cancelled before a new one is made, because a cancelled Timer
        // cannot schedule again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread, so it checks isVisible first and posts
                // the view changes to the UI thread.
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
    private void Favorites() {
        // Same as MoreRadios but with the favorites container shown; unlike MoreRadios, the
        // equalizer panel's visibility is left as it is.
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
/*
Equalizer Visible Layout Code...
 */

    private void EqualizerVisible() {
        // Same pattern with the equalizer panel shown; the delayed task hides EqRelative again
        // when it restores the player.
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
     * Returns to the player at once. The timer is only cancelled, not replaced, so no panel comes
     * back later and the next panel must create a new Timer.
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
