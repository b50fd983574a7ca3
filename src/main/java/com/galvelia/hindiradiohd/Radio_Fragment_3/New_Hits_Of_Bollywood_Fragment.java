/*
 * Plays one internet radio station inside a fragment, with a volume arc, an equalizer panel, a
 * wave visual, a favorites toggle, a live stream title and buttons to move to the neighbouring
 * stations. onCreateView wires every view and builds an ExoPlayer that starts loading right away
 * but muted. onTracksChanged unmutes it once tracks arrive, and the play button and incoming calls
 * only switch the volume between 0 and 1, so the stream keeps buffering while "paused".
 * onPlayerError prepares the stored media source again, and the layout helpers share one Timer
 * that returns to the player view after two minutes. onDestroy releases the player, phone
 * listener, metadata reader, database and native ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_World_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Dil_se_desi_radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment registers itself as the player's event listener, so playback state reaches the UI
 * through onTracksChanged and onPlayerError; IOnBackPressed lets the host activity route back
 * presses to onBackPressed.
 */
public class New_Hits_Of_Bollywood_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    WaveView waveView;
    Fragment fr;
    RelativeLayout refresh, progressbar;
    ImageView icon, waveSwitch;
    Button play;
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout PlayLayout, favorite_list_icn, fv_fvlsticn_rdolsticn, contoler, radio_list_icon;
    /**
     * Created in onCreateView and set to null after release, by onDestroy and by the forward,
     * backward and refresh handlers, so each of those paths checks for null first.
     */
    private SimpleExoPlayer player;
    /**
     * Tracks whether the wave view is shown; each tap on the wave switch flips it, and it starts
     * false while the view's initial visibility comes from the layout.
     */
    private Boolean iswave_switch = false;
    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again without rebuilding
     * the source.
     */
    private MediaSource mediaSource;
    TextView Ready_to_Play;
    RelativeLayout Eq_Btn, EqRelative;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Button eq_back_arrow;
    ProgressBar progressbar1;
    Equalizer_Fragment equalizerFragment;
    /**
     * Holds the one pending auto-return task; each layout helper cancels the previous timer before
     * scheduling a new one, so at most one two-minute return is ever queued from here.
     */
    Timer timer;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key under which this station is stored in, looked up in and deleted from the favorites
     * database.
     */
    int id = 143;
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-SqwC01xGxK4/XpSrAmeD61I/AAAAAAAALR4/tZ9goOLbgj8xlsDO3wMoiZtRBSH_tbBGwCLcBGAsYHQ/s1600/dd.png";
    String RADIO_NAME = "New Hits Of Bollywood";
    /**
     * True while the equalizer fragment sits in the EqualizerFragment container; the Eq button
     * swaps between it and a blank fragment based on this flag.
     */
    private Boolean isEqDailog = false;
    /**
     * Owned by this fragment: a newly loaded ad destroys the previous one, and the exit dialog
     * buttons and onDestroy destroy it and clear the field.
     */
    NativeAd mNativeAd;
    /**
     * Time in milliseconds of the last back press; onBackPressed compares it with the current time
     * to detect a second press within three seconds.
     */
    private long BackPressedTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);

        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees real tracks, because its handler reads
        // the player's volume and a tap before the stream is ready would unmute nothing useful.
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

        // The arc seek bar maps directly onto the system music stream: its maximum is the stream's
        // maximum index and its start position is the current index, so one arc step equals one
        // volume step.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);
        //set Radio Image
        Picasso.get().load(RADIO_IMAGE).into(icon);
        //volume seak bar
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container, then Favorites() switches the
                // visible layouts to it and starts the auto-return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework fragment manager's back stack, which is a different
                // manager from the support one that runs the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        //equalizer fragment initialize blank default
        //Creates blank fragment class
        Radio_BlankFragment BlankFragment = new Radio_BlankFragment();
        // A blank placeholder fills the equalizer container at start, matching isEqDailog being
        // false, so the first Eq tap swaps in the real equalizer.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, BlankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //for remove equlizer window after click again
                if (isEqDailog) {
                    isEqDailog = false;
                    //Creates blank fragment class
                    Radio_BlankFragment BlankFragment = new Radio_BlankFragment();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, BlankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    //now true
                    isEqDailog = true;
                    //Initialization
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

        //eq backarrow button
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from the equalizer panel to the player view and cancels the pending
                // auto-return.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();

            }
        });
        //for default play layout , more radio layout, favorite layout visibility
        getActivity().setTitle(RADIO_NAME);
        // Every station fragment starts with the player layout shown and the more-radios and
        // favorites containers hidden, whatever the previous screen left visible.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visibility changes here; the wave keeps receiving speechStarted and
                // speechPaused calls either way, so it is in step when shown again.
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

                // Volume 0 is this screen's paused state, so a tap at 0 resumes by unmuting and
                // restarting the title reader, the wave and the spinning icon. The player itself
                // is never paused, which keeps the live stream loading in the background.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotate_icon = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate_icon);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Muting instead of pausing means a later unmute plays live audio at once,
                    // with no fresh buffering.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation rotate_icon = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotate_icon);
                }
            }
        });

        // The forward and backward buttons belong to the activity, so each station fragment
        // replaces the listener that the previous one set on them.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the next station's fragment is committed, so two
                // streams never play at once.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Desi_World_Fragment();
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
                fr = new Dil_se_desi_radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //reload this station
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing replaces this screen with a new instance of the same station, which
                // builds its own player and stream in onCreateView, and this instance's player is
                // released.
                fr = new New_Hits_Of_Bollywood_Fragment();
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


        // Ad loading waits until the ads SDK reports initialization, and loadNativeAd checks that
        // the fragment still has an activity by then.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        //initialize player
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // Adaptive track selection driven by a bandwidth meter, with default renderers and load
        // control.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());

        player.addListener(this);
        //url sound
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // The same stream URI is given to the metadata reader further down, so the title shown
        // matches the audio.
        MediaSource audioSource = new ExtractorMediaSource(Uri.parse("http://stream.zeno.fm/rqqps6cbe3quv.m3u8"), dataSourceFactory, extractorsFactory, mainHandler, null);
        mediaSource = audioSource;
        // Preparing with playWhenReady true starts loading at once, while volume 0 keeps it silent
        // until onTracksChanged decides whether to unmute, based on isPaused.
        player.prepare(audioSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);


        Uri myUri = Uri.parse("http://stream.zeno.fm/rqqps6cbe3quv.m3u8");
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a run of spaces between, so a scrolling text
                // view shows one copy following the other.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String uri, List<String> genre, List<String> name, List<String> url, List<String> publicStream, List<String> bitrate) {

            }
        };
        // The metadata reader is a shared singleton, so this call points it at this station's URI
        // and listener. It is started on unmute and stopped on mute, on a ringing call and in
        // onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(myUri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //check here if internet are connect or not
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        //check here if phone calling receiving
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes the stream the same way a pause tap does and sets isPaused.
                // Nothing unmutes it when the call ends, so the user has to tap play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation rotate_icon = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotate_icon);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager tm;
        tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Registered here and unregistered in onDestroy with LISTEN_NONE; if the telephony
            // service is missing, calls simply do not mute the stream.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        //favorite
        fav_btn = v.findViewById(R.id.fav_btn);
        // Room is allowed to run queries on the main thread, so every favorites lookup, insert and
        // delete in this fragment runs synchronously inside the UI callbacks.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 from isFavorite marks the station as saved; any other value shows the
        // outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {

            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteList obj = new FavoriteList();
                final String img = RADIO_IMAGE;
                final String nam = RADIO_NAME;


                obj.setId(id);
                obj.setImage(img);
                obj.setName(nam);


                // The icon is switched before the database write, and the current state is read
                // from the database again on each tap rather than cached.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(obj);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {

                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    // The delete uses a newly built record carrying the same id, image and name as
                    // the one that was added.
                    favoriteDatabase.favoriteDao().delete(obj);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });


        return v;
    }


    //internet available or not
    public boolean isConnected(Context context) {
        // A missing connectivity service or no active network leaves info null, and the method
        // then returns false.
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Connected only when the active network is up and either it is Ethernet or a VPN,
                // or the Wi-Fi or mobile network is connected or connecting. No service gives
                // false.
                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN)
                    return true;
                else return false;
            } else
                return false;
        } else return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    //audio tracks changed
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list, as after a prepare that found nothing, leaves the screen in its
        // loading or error state.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave is sized from the screen metrics on each tracks change, so a retried stream
        // initializes it again.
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
        // Normal start: unmute, spin the icon, show the pause button, start the wave and the title
        // reader. The player is already playing, so volume alone decides whether anything is
        // heard.
        Animation rotate_icon = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate_icon);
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
        // The same media source is prepared again as a retry. The controls stay locked until the
        // next onTracksChanged with tracks enables them, and the message separates no network from
        // a station that cannot be reached.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotate_icon = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotate_icon);
        // When there is no network the spinner stays visible as a sign that a retry is pending;
        // when the network is up but the station failed, the spinner is hidden and the offline
        // message shown.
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

    //on resume
    @Override
    public void onResume() {
        // When playWhenReady is still set, playback only needs its visuals: the wave restarts if
        // the stream is audible, and a muted stream stays muted. Otherwise the stored source is
        // prepared again.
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


    //when close the activity or app
    @Override
    public void onDestroy() {
        // Each resource is released only when present: the player, the timer, the phone listener,
        // the database and the ad, plus the shared metadata reader, which is stopped in every
        // case.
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
        // Unregistering stops the listener from touching this fragment's views after it is
        // destroyed.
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
        // A second press within 3000 ms opens the exit dialog. For example, a press at 10,000 ms
        // with the last press at 0 fails the test, so it shows the toast and the more-radios view.
        // A press at 11,500 then passes, since 10,000 + 3000 = 13,000 > 11,500.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button exit_btm = view.findViewById(R.id.id_exit_pos_btm);
            Button exit_cencel_btm = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            // The third dialog button is relabelled "Stop": it finishes the activity, while the
            // positive button only sends the user home and leaves playback running.
            bt_review.setText("Stop");

            // The ad template is hidden by default and shown only if a native ad has finished
            // loading by the time the dialog opens.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                template.setStyles(new NativeTemplateStyle.Builder().build());
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            exit_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the home screen in a new task puts the app in the background without
                    // finishing it, so the stream keeps playing.
                    Intent nt = new Intent(Intent.ACTION_MAIN);
                    nt.addCategory(Intent.CATEGORY_HOME);
                    nt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(nt);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            exit_cencel_btm.setOnClickListener(new View.OnClickListener() {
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
                    // Finishing the activity leads to this fragment's onDestroy, which stops and
                    // releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {

            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on both branches, so each press starts a new three-second window from its own
        // time.
        BackPressedTime = System.currentTimeMillis();

        // False is returned on both branches.
        return false;
    }

    //Native Ad
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources; a failed load is ignored, and mNativeAd then
        // stays null, so the exit dialog shows no ad.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        AdLoader adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The older ad is destroyed before the field is overwritten, so only one
                        // loaded ad is held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    //More radio open
    private void MoreRadios() {
        // Shows the more-radios list in place of the player, with the controller bar as the way
        // back, and schedules the automatic return.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // Cancelling first keeps only one pending return, so opening this view again restarts the
        // two-minute count.
        if (timer != null) {
            timer.cancel();
        }
        // After 120000 ms (two minutes) the task restores the player layout. It runs on the
        // Timer's background thread, so the view changes are posted to the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The visibility check skips the return once the fragment is no longer visible,
                // for example after the user has moved to another station.
                if (isVisible())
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

        }, 120000);
    }

    /**
     * Same pattern as MoreRadios, but shows the favorites container and leaves the equalizer panel
     * as it is.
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

                if (isVisible())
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

        }, 120000);
    }


    /**
     * Opens the equalizer panel over the player layout; its two-minute return also hides
     * EqRelative. The equalizer fragment stays in its container and isEqDailog stays true.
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

                if (isVisible())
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

        }, 120000);
    }

    // back to the player view and stop the auto-return timer
    private void ContolerView() {
        // Used by the equalizer back arrow, the controller bar and the exit dialog's positive
        // button, so each of those returns to the player layout with no return pending.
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
