/*
 * Plays one internet radio stream in a fragment and runs the whole station screen around it.
 * onCreateView builds the player, the stream-title poller, the call-state listener, the favorite
 * lookup and every click handler. The player starts muted and onTracksChanged unmutes it and
 * enables the controls, while onPlayerError prepares the same source again and shows a no-network
 * or offline message. Play and pause switch the volume between 1 and 0 rather than stopping the
 * player, and isPaused carries that choice across retries and ringing calls. MoreRadios, Favorites
 * and EqualizerVisible swap panels and share one Timer that restores the player panel after two
 * minutes, ContolerView restores it at once, and onDestroy releases the player, listener, database
 * and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Ambur_radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Player.EventListener so that player.addListener(this) in onCreateView sends playback
 * callbacks to the methods below, and IOnBackPressed so the host can forward back presses to
 * onBackPressed.
 */
public class Cricket_Hindi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    ImageView icon;
    /**
     * The navigation handlers and the equalizer toggle overwrite fr, fm and ft on each use, so
     * their values only matter inside the handler that set them.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Holds at most one loaded native ad for the exit dialog. A newly loaded ad destroys the one
     * it replaces, and the dialog buttons and onDestroy destroy it and set this to null.
     */
    NativeAd mNativeAd;
    PhoneStateListener mPSListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * iswave_switch tracks whether waveView was made visible by waveSwitch, and isEqDailog tracks
     * whether the equalizer rather than the blank fragment sits in the EqualizerFragment
     * container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    Button eq_back_arrow;
    RelativeLayout fv_fvlsticn_rdolsticn,PlayLayout,contoler,favorite_list_icn,radio_list_icon,Eq_Btn,EqRelative;
    WaveView waveView;
    ImageView waveSwitch;
    RelativeLayout progressbar;
    Button play;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible. It stays null until one of them runs,
     * and ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    RelativeLayout refresh;
    AudioManager audioManager;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press always falls
     * into the toast branch, because 0 + 3000 is never later than the current time.
     */
    private long BackPressedTime;
    TextView Ready_to_Play;
    /**
     * Set to null after release by the forward, backward and refresh handlers and by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the same source again without rebuilding it.
     */
    private MediaSource mediaSource;
    Equalizer_Fragment equalizerFragment;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    RelativeLayout fav_btn_layout;
    /**
     * Key of this station's row in the favorites table. isFavorite(id) is treated as present only
     * when it returns 1.
     */
    int id = 65;
    /**
     * Loaded into icon by Picasso and also stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-0IQ3pZkNcx0/XZHh4nIe5RI/AAAAAAAAK5E/wij1E4aagI8ny5e3yroElm2kG4Ci4samgCLcBGAsYHQ/s1600/ry.png";
    /**
     * Used as the activity title, as the label text once the stream is ready, and as the name of
     * the favorite row.
     */
    String RADIO_NAME = "Cricket Hindi";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn =  v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn =  v.findViewById(R.id.favorite_list_icn);
        radio_list_icon =  v.findViewById(R.id.radio_list_icon);
        contoler =  v.findViewById(R.id.controler);
        PlayLayout =  v.findViewById(R.id.PlayLayout);
        play =  v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks, and onPlayerError disables it
        // again.
        play.setEnabled(false);
        progressbar =  v.findViewById(R.id.progress);
        Ready_to_Play=  v.findViewById(R.id.Ready_to_Play);
        refresh =  v.findViewById(R.id.refresh);
        icon =  v.findViewById(R.id.icon);
        waveView =  v.findViewById(R.id.wave);
        arcSeekBar =  v.findViewById(R.id.arcseek);
        Eq_Btn =  v.findViewById(R.id.eq_btn);
        EqRelative =  v.findViewById(R.id.EqRelative);
        eq_back_arrow =  v.findViewById(R.id.eq_back_arrow);
        progressbar1 =  v.findViewById(R.id.progress1);

        //getVolumeUp
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range equals the music stream's volume steps, so each arc step is one system
        // volume step. For example, if the maximum is 15, progress 15 is full volume and progress
        // 0 is silent.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(loadAnimation);

        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 changes the system volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress , 0);
            }
        });

        //favorite list to favorites fragment
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the favorites list into the Favorite_List container, then Favorites()
                // makes its panel visible and starts the restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                // Pops the platform FragmentManager from getFragmentManager(), which is separate
                // from the support manager whose transaction is committed next.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Fills the equalizer container with Radio_BlankFragment at start, so no equalizer appears
        // until Eq_Btn is tapped.
        Fragment eqFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,eqFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the equalizer is shown swaps the blank fragment back in and
                // clears the flag. The panel itself is not hidden here.
                if (isEqDailog) {

                    isEqDailog = false;
                    Fragment eqFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,eqFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {

                    //Equalizer fragment
                    isEqDailog = true;
                    // Reads the audio session id at tap time, so the equalizer acts on the player
                    // this fragment holds at that moment.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel over the player panel and starts the two-minute
                    // timer that restores the player panel.
                    EqualizerVisible();
                }
            }
        });

        //Eq_back_arrow
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        //radio_list_icon to more radio list
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });

        // Sets up the host activity's shared views for this station: its title, the list panels
        // hidden, and the empty play placeholder shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the flag. waveView becomes INVISIBLE rather than GONE when
                // switched off, so it keeps its place in the layout.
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

                // Volume 0 is the paused state, because playWhenReady is never turned off here and
                // the player keeps playing the stream silently. A tap at volume 0 unmutes it, and
                // any other volume mutes it.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The title poller runs only while the stream is audible, and the pause branch
                    // below stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(loadAnimation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {

                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();

                    Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(loadAnimation);
                }
            }
        });

        //on click next button
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releases this fragment's player before the next station's fragment replaces it,
                // and sets the field to null so the null checks in onDestroy skip it.
                if (player != null) {

                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward goes to Indian_Link_radio_Fragment and backward goes to
                // Ambur_radio_Fragment. Each uses a pair of slide animations that mirror the
                // other.
                fr = new Indian_Link_radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //on click previous button
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {

                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Ambur_radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh replaces this fragment with a new instance of the same class, which
                // builds a new player and prepares the stream again. This fragment's player is
                // released right after the commit, within the same tap.
                fr = new Cricket_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container,fr);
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
                ContolerView();
            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // The player is built with adaptive track selection and default load control, then
        // registered with this fragment so onTracksChanged and onPlayerError fire.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // Uses the same URL as the title poller below. The Handler is created on the main thread,
        // and no media-source event listener is passed.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://securestreams4.autopo.st:1579/;"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Playing with volume 0 starts buffering at once but stays silent until onTracksChanged
        // unmutes, unless the user has paused by then.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        Uri stationUri = Uri.parse("https://securestreams4.autopo.st:1579/;");
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Writes the title twice with a wide run of spaces between, so the label shows it
                // repeated with a gap.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
            }
        };

        // Configures the shared metadata manager with this station's URL and listener. The play
        // handler, onTracksChanged, the call listener and onDestroy start and stop it.
        AudiostreamMetadataManager.getInstance()
                .setUri(stationUri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //condition - if Not connected , when NetWorkError
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        /*
        Mutes playback when an incoming call rings.
         */
        mPSListener = new PhoneStateListener() {

            // Only CALL_STATE_RINGING is handled, by doing the same steps as a pause tap. Nothing
            // here unmutes when the call ends, so the user must tap play again.
            public void onCallStateChanged(int state, String incomingNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {

                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(loadAnimation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        /*
        Match telephonManager as an object of TelephonyManager
         */
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The listener is unregistered in onDestroy with LISTEN_NONE.
            telephonyManager.listen(mPSListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = v.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the DAO calls below and in the favorite handler run
        // synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        
        // Sets the heart icon from the stored state at creation: filled when the row exists,
        // border when it does not.
        int result = favoriteDatabase.favoriteDao().isFavorite(id);
        if (result == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String IMAGE = RADIO_IMAGE;
                String NAME = RADIO_NAME;

                FavoriteList list = new FavoriteList();
                list.setId(id);
                list.setImage(IMAGE);
                list.setName(NAME);

                // Checks the database again at tap time instead of reading the icon, so each tap
                // toggles between adding and deleting the row keyed by id.
                int getRes = favoriteDatabase.favoriteDao().isFavorite(id);
                if (getRes != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network. Otherwise the
     * result follows the rule in the comment below.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        // Returns true only when the active network is connected or connecting and either it is
        // Ethernet or a VPN, or a Wi-Fi or mobile network is too.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

    /**
     * This is the "stream is ready" signal that enables the controls. It runs every time the
     * tracks change, including after a retry started in onPlayerError, and whenever the report has
     * tracks it unmutes to volume 1 and restarts the metadata polling, unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A report with no track groups is ignored, so the controls stay disabled and the progress
        // view stays visible until a report with tracks arrives.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // Sizes the wave view from the display's metrics. This runs again on every report that has
        // tracks.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        waveView.initialize(metrics);

        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(loadAnimation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the player, which moves it out of the silent start set in onCreateView or out of
        // a retry after an error.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {}

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Re-prepares the same media source straight away, so a failed stream keeps retrying. The
        // play button stays disabled until onTracksChanged fires again with tracks.
        player.prepare(mediaSource);
        // The progress view stays visible only in the no-network branch, because the offline
        // branch below hides it again.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(loadAnimation);

        // Separates a lost connection from a station that fails while the device is online. Both
        // show red text, but different messages.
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
    public void onPositionDiscontinuity(int reason) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public void onSeekProcessed() {}

    @Override
    public void onResume() {
        super.onResume();
        // If the player is still set to play, the wave restarts only when the volume is not 0, so
        // a paused stream stays paused. Otherwise the saved source is prepared again.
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
        super.onDestroy();
        // Releases the player before stopping the wave, timer, call listener, title poller,
        // database and ad, so no callback reaches a released player.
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
        if (telephonyManager != null && mPSListener != null) {
            telephonyManager.listen(mPSListener, PhoneStateListener.LISTEN_NONE);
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

        // Two presses within 3000 ms open the dialog. For example, a press at t=10000 stores
        // 10000, and a press at t=12500 passes because 13000 > 12500, while a press at t=13500
        // falls to the toast again. The timer is not null here because an earlier press ran
        // MoreRadios.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button id_exit_pos_btm = dialogView.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = dialogView.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = dialogView.findViewById(R.id.bt_review);
            TextView exit_title = dialogView.findViewById(R.id.id_exit_title);
            TextView exit_msg = dialogView.findViewById(R.id.id_exit_message);

            //TemplateView My_template
            final TemplateView My_template = dialogView.findViewById(R.id.my_template);
            // This button is labelled Stop, and it finishes the activity.
            bt_review.setText("Stop");

            // The ad template is hidden unless an ad has been loaded and not yet destroyed.
            My_template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder()
                        .build();
                My_template.setStyles(styles);
                My_template.setVisibility(View.VISIBLE);
                My_template.setNativeAd(mNativeAd);
            }

            exit_title.setText(R.string.app_name);
            exit_msg.setText(R.string.Background_play_massage);

            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // Outside touches do not close the dialog, so it closes only through one of its three
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen and restores the player panel. Nothing
                    // here stops the player.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();

                    // Each button destroys the ad after it has been shown, so later dialogs show
                    // the template only if another ad has since been stored in mNativeAd.
                    if (mNativeAd != null) {

                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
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
                    // Finishing the activity leads to onDestroy, which releases the player and the
                    // other resources.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // The timestamp is updated in both branches, so each press within 3 s of the one before it
        // opens the dialog again.
        BackPressedTime = System.currentTimeMillis();
        // Always returns false, whichever branch ran.
        return false;
    }

    /**
     * Requests one native ad and stores it in mNativeAd for the exit dialog. Nothing is shown when
     * it loads.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        /*
        Instantiate a AdLoader.Builder object and pass in the ad unit id declared in strings.xml
         */
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any ad already held before keeping the new one, so only one ad
                        // object is retained.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        // Load failures are ignored. mNativeAd stays as it was, which is null if no ad has loaded,
        // and the dialog then hides the template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the host's More_radios panel in place of the player panel, then restores the player
     * panel after 120000 ms (two minutes) unless the timer is cancelled first.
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

        // Each call cancels the previous Timer before creating a new one in the same field, and
        // ContolerView and onDestroy cancel the one it holds.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The task runs on the Timer's background thread, so it checks isVisible there and
                // makes the view changes on the UI thread through runOnUiThread.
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
        },120000);
    }

    /**
     * Works like MoreRadios but shows the Favorite_List_Fragment panel. It leaves EqRelative as it
     * is, and its timer restores the same views.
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
        // Each call cancels the previous Timer and replaces it with a new one.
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
        },120000);
    }

    /**
     * Shows the equalizer panel over the player panel and starts the same two-minute restore. The
     * restore hides EqRelative but leaves isEqDailog unchanged.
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

                            // Because isEqDailog stays true after this restore, the next Eq_Btn
                            // tap takes the branch that swaps in the blank fragment instead of
                            // showing the equalizer.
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
        },120000);
    }

    /**
     * Returns at once to the player panel with the list and equalizer panels hidden, and cancels
     * any pending restore timer. isEqDailog is left unchanged.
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
