/*
 * Plays a single internet radio stream in a fragment and wraps it in a player screen with a volume
 * arc, a waveform, an equalizer panel, a favorites toggle and buttons that swap in other station
 * fragments. onCreateView builds an ExoPlayer and prepares the stream with playWhenReady true but
 * volume 0. onTracksChanged then unmutes and enables the controls, and onPlayerError re-prepares
 * the same source to retry. Pause never stops the player: play taps, a ringing call and
 * onTracksChanged share the pause state through the player volume (0 or 1) and the isPaused flag.
 * The overlay panels (more radios, favorites, equalizer) hide the play layout and schedule a Timer
 * that restores it after 120000 ms, unless ContolerView restores it first. A separate metadata
 * manager reads the same stream to show the current title.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_olive_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Indi_Fun_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Created in onCreateView and set to null wherever it is released (forward, backward, refresh,
     * onDestroy); its volume of 0 or 1 is the pause state that the play button reads.
     */
    private SimpleExoPlayer player;
    /**
     * PlayLayout and fv_fvlsticn_rdolsticn make up the normal player view; contoler is shown while
     * an overlay panel is open and closes that panel when tapped.
     */
    RelativeLayout progressbar, PlayLayout, contoler, favorite_list_icn, radio_list_icon, fv_fvlsticn_rdolsticn,
            refresh, Eq_Btn, EqRelative,fav_btn_layout;
    Button play, eq_back_arrow;
    TextView Ready_to_Play;
    WaveView waveView;
    ImageView icon;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * Kept so onPlayerError and onResume can re-prepare the same source without rebuilding it.
     */
    private MediaSource mediaSource;
    ProgressBar progressbar1;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ImageView fav_btn ;



    /**
     * Each wave switch tap flips this flag and sets waveView to VISIBLE or INVISIBLE to match.
     */
    private Boolean iswave_switch = false;
    /**
     * True while an Equalizer_Fragment fills the EqualizerFragment container, false while the
     * blank placeholder does.
     */
    private Boolean isEqDailog = false;
    /**
     * At most one pending hide timer: each overlay method cancels the previous one before
     * scheduling, and ContolerView and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always takes
     * the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    ImageView waveSwitch;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    Equalizer_Fragment equalizerFragment;
    /**
     * Holds at most one loaded native ad; a replaced ad is destroyed, and the ad is destroyed
     * again when a dialog button is used or in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Key used for the favorites lookup, insert and delete of this station.
     */
    int id = 39;
    /**
     * Loaded into icon and stored with the favorite entry.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-ONl3-5sU27E/XHadiBQSyrI/AAAAAAAAKAM/aeEYa1xQ2e0JsEKrd5cEaQU5Sh7sksZBACLcBGAs/s1600/ds.png";
    /**
     * Used as the activity title, the stored favorite name and the text restored on play.
     */
    String RADIO_NAME = "Indi Fun FM";


    /**
     * Public no-argument constructor; the refresh button builds a fresh instance with it.
     */
    public Indi_Fun_FM_Fragment() {
    }


    /**
     * Binds the views, wires every listener, starts ad initialization, builds the muted player and
     * the metadata reader, registers the call listener, and reads the favorites database to choose
     * the heart icon. The player has to exist before any listener that uses it can fire, but
     * Eq_Btn only reads the audio session id after onTracksChanged has made it visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
        contoler = rootView.findViewById(R.id.controler);
        PlayLayout = rootView.findViewById(R.id.PlayLayout);
        play = rootView.findViewById(R.id.play);
        // Kept disabled until onTracksChanged reports tracks, so the play button can't toggle a
        // stream that isn't ready yet.
        play.setEnabled(false);
        progressbar = rootView.findViewById(R.id.progress);
        Ready_to_Play = rootView.findViewById(R.id.Ready_to_Play);
        refresh = rootView.findViewById(R.id.refresh);
        icon = rootView.findViewById(R.id.icon);
        waveView = rootView.findViewById(R.id.wave);
        arcSeekBar = rootView.findViewById(R.id.arcseek);
        Eq_Btn = rootView.findViewById(R.id.eq_btn);
        EqRelative = rootView.findViewById(R.id.EqRelative);
        eq_back_arrow = rootView.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootView.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range equals the music stream's maximum index, so arc positions map one to one
        // onto volume steps: with a maximum of 15, position 7 sets index 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        //Rotate loading progress
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        //load RADIO_IMAGE
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the volume without showing the system volume UI and without
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container, then Favorites() swaps the panel
                // visibility and starts the hide timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the back stack of the activity's platform fragment manager, which is
                // separate from the support manager that runs this transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        //Empty placeholder in the equalizer container
        Fragment fragment;
        // The blank fragment fills the equalizer container at start, matching isEqDailog being
        // false.
        fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the equalizer: closing swaps the blank
                // fragment back in, and opening builds a fresh Equalizer_Fragment each time.
                if (isEqDailog) {
                    isEqDailog = false;
                    Fragment fragment;
                    fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is tied to this player's audio session id; the button only
                    // becomes visible in onTracksChanged, after the player has produced tracks.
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

        // Each new instance resets the activity-level panels to the plain player view.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //Switch Buttons
        waveSwitch = rootView.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        //Play Button CLICK
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 means paused, which is also the state before the first tracks arrive.
                // The player keeps streaming while muted, so resuming needs no rebuffering.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title polling only runs while the stream is audible and is stopped again on
                    // pause.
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
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the other station replaces this fragment so this
                // stream stops; onDestroy checks for null, so it doesn't release the player a
                // second time.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Bombay_beats_Fragment();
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
                fr = new Radio_olive_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        //Refresh Button CLICK
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in a fresh instance of this fragment, which builds its own player in
                // onCreateView. The commit is carried out asynchronously, so the old player is
                // released below before the new view is created.
                fr = new Indi_Fun_FM_Fragment();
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
                ContolerView();
            }
        });

        //Admob Native Ads initialize
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        //Exoplayer Strated
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        // Built with the default renderers, an adaptive track selector and the default load
        // control.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        String userAgent = "ExoplayerDemo";
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), userAgent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The null argument means no event listener is attached to the media source itself; errors
        // reach this fragment through player.addListener.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://indifun.net:7000/;"), defaultDataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Buffering starts at once but stays silent at volume 0 until onTracksChanged unmutes it.
        player.setPlayWhenReady(true);
        player.setVolume(0);
        // The metadata manager opens the same stream address itself to read titles, separately
        // from the player's connection.
        Uri uri = Uri.parse("http://indifun.net:7000/;");
        OnNewMetadataListener mNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Repeats the title twice with a long run of spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String uri, List<String> name, List<String> stream, List<String> notice1, List<String> notice2, List<String> genre) {
            }
        };
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(mNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // When offline at creation, only the red message is shown here; the player is still
        // prepared, and the failure is then handled in onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        //Pause Player On Phone Call
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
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
        // The listener is unregistered in onDestroy with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn =rootView.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets isFavorite run synchronously on the UI thread here and in
        // the click handler; the database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        int isFav = favoriteDatabase.favoriteDao().isFavorite(id);
        // Only a value of 1 counts as a favorite; any other value shows the border icon.
        if (isFav == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String RADIO_IMAGE = Indi_Fun_FM_Fragment.this.RADIO_IMAGE;
                String RADIO_NAME = Indi_Fun_FM_Fragment.this.RADIO_NAME;
                FavoriteList favoriteList = new FavoriteList();
                favoriteList.setId(id);
                favoriteList.setImage(RADIO_IMAGE);
                favoriteList.setName(RADIO_NAME);
                // Queried again on each tap, so the toggle follows the database rather than the
                // icon currently shown.
                int isFav = favoriteDatabase.favoriteDao().isFavorite(id);
                if (isFav != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // The entity passed here carries this station's id, name and image.
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }
            }
        });
        return rootView;
    }

    /**
     * Returns true only when an active network is connected or connecting, and either it is
     * Ethernet or a VPN, or the Wi-Fi or the mobile network is also connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info, wifiInfo, mobileInfo;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        } else {
            info = null;
        }
        if (info == null || !info.isConnectedOrConnecting()) {
            return false;
        } else {
            // Reached only when the active network is up. Example: an active Ethernet network with
            // Wi-Fi and mobile both down still returns true through the type check, while an
            // active network of another type, with both down, returns false.
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    /**
     * Used as the signal that the stream is ready. Each call with tracks re-enables the controls,
     * unmutes and resets the UI to playing, unless the user had muted it. Eq_Btn becomes visible
     * here, so the equalizer always reads the session id of a player that has produced tracks.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list is ignored, so only a report that has tracks changes the UI.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The waveform is re-initialized with the current display metrics on each report with
        // tracks.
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
        // Unmuting here is what starts audible playback, since the player was already playing at
        // volume 0.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Any playback error re-prepares the same media source to retry. The controls stay disabled
     * until onTracksChanged reports tracks. The message shows either a lost internet connection or,
     * if the device is online, that the station is offline.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Each further error prepares the source again, so retries repeat for as long as the error
        // recurs.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The spinner is hidden when the device is online and the station message replaces it;
            // when offline, the spinner stays visible beside the red message.
            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    /**
     * If playWhenReady is still true, this only restarts the waveform, and only when the stream is
     * audible (volume not 0). Otherwise the saved source is prepared again.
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
     * Releases everything this fragment set up: player, waveform animation, hide timer, call
     * listener, metadata polling, database and ad. Each step is guarded, so it also runs after
     * forward, backward or refresh have already released and nulled the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            //Stop Player background Play
            player.stop();
            player.release();
            player = null;
        }
        //Stop Animation
        waveView.speechPaused();
        //Stop Controller Timer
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

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * The second press within 3000 ms opens the exit dialog; any other press shows a toast and
     * opens the more-radios panel. Example: presses at 10000 and 12000 give 13000 > 12000, so the
     * dialog opens, while a press at 14000 gives 13000 > 14000 false, so the toast shows.
     * BackPressedTime is updated after either branch.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the hide timer that the earlier press started through MoreRadios, so the
            // panel won't reset while the dialog is open.
            timer.cancel();
            AlertDialog.Builder mainbuilder = new AlertDialog.Builder(getActivity());
            final View mainView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btm = mainView.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = mainView.findViewById(R.id.id_exit_neg_btm);
            TextView Review = mainView.findViewById(R.id.bt_review);
            TextView id_exit_title = mainView.findViewById(R.id.id_exit_title);
            TextView id_exit_message = mainView.findViewById(R.id.id_exit_message);
            final TemplateView template = mainView.findViewById(R.id.my_template);
            // This button is relabeled and finishes the activity when tapped.
            Review.setText("Stop");
            // The ad area is hidden unless an ad has been loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                // Show the ad.
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            mainbuilder.setView(mainView);
            final AlertDialog dialog = mainbuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, so
                    // onDestroy does not run here and the player is not released. ContolerView
                    // then restores the player view for when the user returns.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Indi_Fun_FM_Fragment.this.startActivity(intent);
                    ContolerView();
                    // The ad is destroyed once the dialog is used. loadNativeAd is only called
                    // from the ads initialization callback, so later dialogs show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            Review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, and onDestroy then releases
                    // the player.
                    getActivity().finish();
                    dialog.cancel();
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
     * Requests one native ad for the unit id in the string resources and stores the result in
     * mNativeAd for the exit dialog.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before it is replaced, so only one ad is
                        // held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            // A failed load leaves mNativeAd as it was, and the dialog then keeps
                            // the ad area hidden.
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the more-radios panel over the player and shows contoler as a tap target that closes
     * it. After 120000 ms (two minutes), the timer puts the player view back if this fragment is
     * still visible.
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
        //start contoler hide Timer
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the view changes are posted to
                // the UI thread; the isVisible check skips them once the fragment is no longer
                // shown.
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
     * Same pattern as MoreRadios, but for the favorites panel; the timer restores the player view
     * after 120000 ms.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        //start contoler hide Timer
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
     * Shows the equalizer panel over the player; the timer also hides EqRelative after 120000 ms.
     * isEqDailog is left true when that happens, so the next Eq_Btn tap swaps in the blank
     * fragment instead of reopening the equalizer.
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
        //start contoler hide Timer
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
     * Restores the player view at once and cancels the pending hide timer so it can't fire later.
     * waveView is left as the overlay set it, and the wave switch makes it visible again.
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
