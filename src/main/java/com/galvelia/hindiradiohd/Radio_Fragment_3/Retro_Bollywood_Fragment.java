/*
 * Plays one fixed internet radio stream in a fragment with ExoPlayer, together with a volume arc
 * for the music stream, a scrolling station title fed by stream metadata, a Room-backed favorite
 * toggle, an equalizer panel and buttons that move to neighbouring station fragments. onCreateView
 * wires every view and listener and then builds and prepares the player muted. onTracksChanged
 * enables the play button and unmutes unless isPaused is set. onPlayerError prepares the same
 * source again and blocks the controls until tracks arrive. Pause and resume only mute and unmute
 * the running player, so click handlers, the call listener and lifecycle methods share the player,
 * isPaused and the single timer field. MoreRadios, Favorites and EqualizerVisible swap which
 * overlay is visible and schedule a two-minute task that restores the play layout, while
 * ContolerView restores it at once and cancels that task.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_3;

import android.annotation.SuppressLint;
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Retro_Bollywood_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    WaveView waveView;
    private SimpleExoPlayer player;
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;
    Button play;
    ImageView icon;
    ImageView waveSwitch;
    RelativeLayout fav_btn_layout;

    RelativeLayout refresh;


    /**
     * Records whether the last wave-switch tap showed the wave view; it starts false, so the first
     * tap makes the view visible.
     */
    private Boolean iswave_switch = false;
    RelativeLayout contoler;
    RelativeLayout PlayLayout;
    TextView Ready_to_Play;
    RelativeLayout progressbar;


    /**
     * Kept as a field so onPlayerError and onResume can prepare the same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * Holds the most recently loaded native ad for the exit dialog. A newer ad replaces it after
     * the old one is destroyed, and the dialog buttons and onDestroy destroy it and set it to
     * null.
     */
    NativeAd mNativeAd;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout favorite_list_icn;
    RelativeLayout radio_list_icon;

    RelativeLayout Eq_Btn;
    Button eq_back_arrow;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    RelativeLayout EqRelative;

    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Loaded into the station icon and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-I0jJhj_PGgw/XZHhzFR-8eI/AAAAAAAAK34/bMLdxR1i7RUfOSRtT4khMofVMk9VcggCACLcBGAsYHQ/s1600/guy.png";
    String RADIO_NAME = "Retro Bollywood";
    /**
     * Key used to look up, add and remove this station in the favorites database.
     */
    int id = 134;
    /**
     * True while the equalizer fragment occupies the equalizer container, false while the blank
     * fragment does; each equalizer-button tap swaps the fragment and flips this flag.
     */
    private Boolean isEqDailog = false;
    ImageView fav_btn;

    /**
     * Builds the whole screen in one pass. It binds views, syncs the volume arc, registers click,
     * call and metadata listeners, creates and prepares a muted player, and reads the favorite
     * state. The click handlers use player only when tapped, and player is assigned further down
     * in this same method before any tap can arrive.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);


        //liner
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        ///main controler
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports tracks, so the mute toggle cannot run
        // before the stream has produced tracks.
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
        // The arc range equals the device's music-stream volume scale. With a maximum of 15 and a
        // current volume of 7, for example, the arc spans 0..15 and starts at 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        //progress
        Animation animation21 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation21);


        //loade icon
        Picasso.get().load(RADIO_IMAGE).into(icon);

        /////arcseek bar increse Deacares btn
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Each arc position maps directly to a stream volume step; passing 0 as the flags
                // argument sets the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its own container, then Favorites() shows that
                // panel and starts the two-minute timer that restores the play layout.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
//        Equalizer Btn <3
        Fragment fr1 = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fr1);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the equalizer is showing, it is replaced by the blank fragment; otherwise a
                // new equalizer is built for the player's current audio session and shown.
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

                    // The equalizer is tied to the player's audio session id. A player rebuilt
                    // elsewhere would have a different session that this equalizer does not
                    // control.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Hides the other overlays and arms the timer that hides the equalizer again
                    // after two minutes.
                    EqualizerVisible();

                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

//        Equalizer Btn_End <3


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });


        //Bilding
        getActivity().setTitle(RADIO_NAME);
        // Sets the starting panel state in the host activity: the station and favorite lists
        // hidden, the play area and the favorite/list row shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        //wave swich
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only the visibility of the wave view; the wave's started or paused state
                // is driven separately by playback.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });




        //play btn
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause is done by muting. The player keeps streaming with playWhenReady still
                // true, and a volume of 0 is read as the paused state, so resuming needs no new
                // buffering.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling is started and stopped together with the audible state, so
                    // the title only updates while sound is on.
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();

                    Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation2);

                    play.setBackgroundResource(R.drawable.pause_ic);


                } else {
                    // Muting and setting isPaused together keeps onTracksChanged from unmuting if
                    // the stream is prepared again later.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();

                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();

                    Animation animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation3);

                }
            }
        });

        //Next btn

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Releases this player before switching stations, so the outgoing fragment's
                // stream stops and does not overlap the next one.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The forward button leads to this fragment and the backward button below leads to
                // Radio_Taj_Fragment, both placed in the main container with opposite slide
                // animations.
                fr = new Filmy_Mirchi_Bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // privious btn
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Taj_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //Refesh
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh swaps in a new instance of this same fragment, which builds its own
                // player in onCreateView; this instance then releases its own player.
                fr = new Retro_Bollywood_Fragment();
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
            public void onClick(View view) {
                ContolerView();
            }
        });


        // The native ad is requested only after the ads SDK reports that initialization is
        // complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // Builds the player with an adaptive track selector driven by a bandwidth meter and the
        // default renderers and load control.
        DefaultRenderersFactory factory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter1);
        DefaultTrackSelector trackselector = new DefaultTrackSelector(trackFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(factory, trackselector, loadControl);
        // Registers this fragment for player events, which is how onTracksChanged and
        // onPlayerError are reached.
        player.addListener(this);


        //////Music class
        DefaultDataSourceFactory factoryds = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // Passes no event listener to the source, so load errors reach this class only through
        // onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://node-30.zeno.fm/g372rxef798uv?rj-ttl=5&rj-tok=AAABfVDDeksAzR8wXj1nHctLAg"), factoryds, extractorsFactory, handler, null);

        // Preparing with playWhenReady true and volume 0 starts buffering at once but silently;
        // onTracksChanged then decides whether to unmute.
        player.prepare(mediaSource);

        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata manager reads the same stream address separately, so the title can change
        // without touching the player.
        Uri uri = Uri.parse("http://node-30.zeno.fm/g372rxef798uv?rj-ttl=5&rj-tok=AAABfVDDeksAzR8wXj1nHctLAg");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String oldHeaders, List<String> oldValues, List<String> headers, List<String> newValues, List<String> icyHeaders, List<String> icyValues) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Writes the title twice with a long run of spaces between the copies, so the
                // selected, scrolling label shows a gap before the title repeats.
                Ready_to_Play.setText(
                        streamTitle +
                                "                                                                         " +
                                streamTitle);

            }
        };
        AudiostreamMetadataManager.getInstance()
            .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //internet connection check
        if (!isConnected(getActivity())) {
            // Only the label changes here; the player above has already been prepared regardless
            // of connectivity.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

//???????Phone stat listen
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled. The stream stays muted after the call until
                // the user taps play, because nothing here unmutes it.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call:  Pause music
                    if (player != null) {

                        // Mirrors the pause branch of the play button, setting isPaused so that a
                        // later track change does not unmute the stream.
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation2);

                    }
                }

                super.onCallStateChanged(state, incomingNumber);
            }

        };

        // The listener registered here is removed in onDestroy with LISTEN_NONE; if no telephony
        // service exists, no call handling happens at all.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

         fav_btn = view.findViewById(R.id.fav_btn);

        //get data from dataBase
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // The database is built just above with allowMainThreadQueries, so this lookup and the
        // toggles below run synchronously on the UI thread. A result of exactly 1 counts as
        // favorite.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the entry from the station's id, image and name; the same object is
                // passed to both addData and delete.
                FavoriteList favoriteList = new FavoriteList();
                String RADIO_IMAGEs = RADIO_IMAGE;
                String RADIO_NAMEs = RADIO_NAME;
                int id = Retro_Bollywood_Fragment.this.id;

                favoriteList.setId(id);
                favoriteList.setImage(RADIO_IMAGEs);
                favoriteList.setName(RADIO_NAMEs);

                // Reads the stored state again on every tap instead of caching it, so the toggle
                // follows the database even if another screen changed it.
                if (favoriteDatabase.favoriteDao().isFavorite(Retro_Bollywood_Fragment.this.id) != 1) {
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
     * Counts as connected only if the active network is up and either it is Ethernet or a VPN, or
     * a Wi-Fi or mobile network is connected or connecting. No connectivity service returns false.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        // Worked case: an active Ethernet link that is connected, with Wi-Fi and mobile not
        // connecting, passes through the type check and returns true. A null active network skips
        // straight to false.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            //noinspection UnnecessaryLocalVariable
            boolean isConnected = (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                    || (wifiNetwork != null &&     wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
            return isConnected;
        }
        return false;
    }

    /**
     * No-op player callbacks; this fragment reacts only to errors and track changes.
     */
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
     * Retries by preparing the same media source again. The play button stays blocked and the
     * equalizer hidden until onTracksChanged reports tracks for the retried stream.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        //Bilding
        player.prepare(mediaSource);
        // The spinner stays visible only when there is no connection; the connected branch below
        // hides it again.
        progressbar.setVisibility(View.VISIBLE);


        //btn
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        // Hidden together with the disabled play button, so no equalizer can be opened for a
        // stream that is not producing tracks.
        Eq_Btn.setVisibility(View.INVISIBLE);

        //wave
        waveView.speechPaused();
        //icon
        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation2);


        //internet connection check
        if (!isConnected(getActivity())) {
            // No connection: the internet-failure text is shown and the spinner stays visible
            // while the retry prepared above runs.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            // Connected yet failing: the station is reported offline and the spinner is hidden.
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
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Empty track arrays are ignored, so the controls are enabled only once the stream reports
        // real tracks.
        if (trackGroups.length == 0) {
            return;
        }
        //Bilding
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        //metters
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        waveView.initialize(dm);
        //Bilding
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }


        // The unpaused path: rotating icon, pause image, full volume, the station name as the
        // label and metadata polling started.
        Animation  animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation2);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();

        AudiostreamMetadataManager.getInstance().start();
    }


    /**
     * Runs after onCreateView, so player is already set.
     */
    @Override
    public void onResume() {

        super.onResume();
        // While playWhenReady is true, the wave animation restarts only when the stream is audible
        // (volume not 0). Otherwise the saved source is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }else {
            player.prepare(mediaSource);
        }
    }
    /**
     * Releases the player, cancels any pending panel timer, unregisters the call listener, stops
     * metadata polling, closes the database and destroys a held ad.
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
        // Stops a pending panel-restore task so it cannot run against the activity after this
        // fragment is gone.
        if (timer !=null){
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

    //*******On Backpressed*//
    private long BackPressedTime;
        /**
         * Shared by MoreRadios, Favorites and EqualizerVisible; each cancels the previous Timer
         * before storing a new one, so at most one restore task is pending from this field.
         */
        Timer timer;

    /**
     * Uses BackPressedTime, the time of the last press in milliseconds and 0 at first. A press at
     * 10,000 sees 0 + 3000 > 10,000 as false, shows the toast and opens the station list. A second
     * press at 11,500 sees 13,000 > 11,500 and opens the dialog. Either way the timestamp is
     * updated, and false is returned.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Because BackPressedTime starts at 0, the first press always takes the else branch,
            // and MoreRadios there assigns timer before this branch can be reached.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button pos = view.findViewById(R.id.id_exit_pos_btm);
            final Button neg = view.findViewById(R.id.id_exit_neg_btm);
            final TextView main = view.findViewById(R.id.bt_review);
            final TextView title = view.findViewById(R.id.id_exit_title);
            final TextView Massage = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);

            main.setText("Stop");
            // The ad template stays hidden unless an ad has finished loading.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }


            title.setText(R.string.app_name);
            Massage.setText(R.string.Background_play_massage);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // Moves the user to the home screen without stopping the player, then restores the
            // play layout and drops the ad.
            pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // The label of this button is set to Stop above. Finishing the activity destroys this
            // fragment, and its onDestroy releases the player.
            main.setOnClickListener(new View.OnClickListener() {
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


        }else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            // Single press: opens the station list panel, which also starts the two-minute restore
            // timer.
            MoreRadios();
    }

        BackPressedTime = System.currentTimeMillis();
        return false;
    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }


        // Requests one native ad for the unit id stored in resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {


                        if (getActivity() == null || getActivity().isDestroyed()) {
                            // If this callback occurs after the activity is destroyed, you must call
                            // destroy and return or you may get a memory leak.
                            nativeAd.destroy();
                            return;
                        }

                        // The earlier ad is destroyed before being replaced, so only the newest ad
                        // is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            // Load failures are ignored; mNativeAd keeps its previous value, so the exit dialog
            // shows either that older ad or no template.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the station list over the play area: the play layout, row icons and wave view are
     * hidden, the controller view is shown and the equalizer panel is closed.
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

        // Each call cancels the previous Timer, then makes a new one and stores it in this field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // After 120000 ms, that is two minutes, the play layout comes back unless the user has
        // already returned to it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so it checks visibility first and
                // then posts the view changes to the UI thread.
                if (isVisible()){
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
     * Same pattern as MoreRadios but shows the favorites panel; the equalizer panel's visibility
     * is left as it is.
     */
    @SuppressLint("CutPasteId")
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
                if (isVisible()){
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
     * Shows the equalizer panel in place of the play area; the restore task below also hides the
     * equalizer panel again after two minutes.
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
                if (isVisible()){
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
        },120000);
    }

    /**
     * Returns immediately to the play layout and cancels any pending restore task without
     * scheduling a new one.
     */
    private void ContolerView() {



        EqRelative.setVisibility(View.GONE);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        contoler.setVisibility(View.GONE);

        if (timer !=null){
            timer.cancel();
        }

    }



}
