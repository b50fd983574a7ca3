/*
 * Plays one internet radio stream inside a fragment and drives the screen around it: a volume arc,
 * play and pause, an equalizer panel, a favorites toggle, a wave visualizer, switching to other
 * stations and a double-back exit dialog. onCreateView builds the ExoPlayer, the stream-title
 * metadata manager, the phone-call listener and the Room favorites database, then starts playback
 * muted. ExoPlayer calls onTracksChanged to switch the UI to ready and unmute, and onPlayerError
 * to switch it to a blocked, retrying state. Pause is a player volume of 0 rather than a stopped
 * player, so the volume and isPaused together hold the playback state. MoreRadios, Favorites and
 * EqualizerVisible swap the activity's panels and arm a two-minute Timer that puts the player
 * layout back, while ContolerView puts it back at once. onDestroy releases the player, listener,
 * metadata manager, database and ad.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own Player.EventListener and is registered on the player in onCreateView, so
 * ExoPlayer calls the overrides below. onBackPressed is the IOnBackPressed hook.
 */
public class SBS_pop_desi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
  RelativeLayout PlayLayout;
  Button play;
    RelativeLayout progressbar, contoler;
    TextView Ready_to_Play;
    RelativeLayout fav_btn_layout, fv_fvlsticn_rdolsticn;
    ImageView fav_btn, icon, waveSwitch;
    /**
     * The flag, not the view's current visibility, decides each toggle, so the first tap on the
     * switch always makes the wave visible.
     */
    private Boolean iswave_switch = false;
    RelativeLayout radio_list_icon,favorite_list_icn,refresh,Eq_Btn;
    RelativeLayout EqRelative;
    Equalizer_Fragment equalizerFragment;
    /**
     * fm, ft and fr are shared by every click handler, and each handler reassigns them before use,
     * so no value carries over between transactions.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    ProgressBar progressbar1;
    /**
     * True while the equalizer fragment, rather than the blank one, occupies the EqualizerFragment
     * container. Eq_Btn flips it on each tap.
     */
    private Boolean isEqDailog = false;
    /**
     * Set to null whenever the player is released by forward, backward, refresh or onDestroy. The
     * null checks there keep a second release from running.
     */
    private SimpleExoPlayer player;
    WaveView waveView;
    /**
     * Kept so that onPlayerError and onResume can re-prepare the player with the same source.
     */
    private MediaSource mediaSource;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press can never
     * fall inside the three-second window and always takes the toast branch.
     */
    private long BackPressedTime;
    /**
     * Holds the single pending auto-restore timer. Every panel method cancels the old one before
     * scheduling a new one, so at most one restore is ever pending.
     */
    Timer timer;
    /**
     * Holds the most recently loaded ad for the exit dialog. A newer ad or any dialog button
     * destroys it.
     */
    NativeAd mNativeAd;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * This station's key in the favorites table. The startup check, the add and the delete all use
     * it, so it must stay unique among stations.
     */
    int id = 137;
    Button eq_back_arrow;
    /**
     * The image is loaded into the icon by Picasso and saved with the favorite row. The name
     * becomes the title, the idle label text and the favorite row's name.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-gUtB6R-IIF0/XZHh68cPHvI/AAAAAAAAK5g/0k_PmXMZOVsSh6XLAU1OO_iGmMcvavt_wCLcBGAsYHQ/s1600/t7.png";
    String RADIO_NAME = "SBS pop desi";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = root.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = root.findViewById(R.id.favorite_list_icn);
        radio_list_icon = root.findViewById(R.id.radio_list_icon);
        contoler = root.findViewById(R.id.controler);
         PlayLayout = root.findViewById(R.id.PlayLayout);
        play = root.findViewById(R.id.play);
        // Stays disabled until onTracksChanged enables it, so the play toggle cannot run before
        // the stream has produced tracks.
        play.setEnabled(false);
        progressbar = root.findViewById(R.id.progress);
        Ready_to_Play = root.findViewById(R.id.Ready_to_Play);
        refresh =  root.findViewById(R.id.refresh);
        icon = root.findViewById(R.id.icon);
        waveView = root.findViewById(R.id.wave);
        arcSeekBar = root.findViewById(R.id.arcseek);
        Eq_Btn = root.findViewById(R.id.eq_btn);
        EqRelative = root.findViewById(R.id.EqRelative);
        eq_back_arrow = root.findViewById(R.id.eq_back_arrow);
        progressbar1 = root.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is the music stream's own volume range, so each arc position maps
        // one-to-one to a system volume step. For example, a maximum of 15 gives arc positions 0
        // to 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation Rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(Rotation);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the volume without showing the system volume panel or playing
                // a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the favorites list fragment in its own container, then Favorites() hides
                // the player layout and makes that container visible.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();


            }

        });

        // The equalizer container starts with a blank fragment, which matches isEqDailog starting
        // as false.
        Fragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the equalizer is showing, a tap swaps it for the blank fragment. Otherwise
                // a tap builds a new one and reveals its panel.
                if (isEqDailog) {
                    isEqDailog=false;
                    Fragment fr;
                    fr = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id, so its effects
                    // apply to this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // This also arms the two-minute auto-hide. When that timer or the back arrow
                    // hides the panel, isEqDailog stays true, so the next tap on Eq_Btn removes
                    // the equalizer instead of showing it.
                    EqualizerVisible();
                }


            }

        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player layout and cancels the auto-restore timer, leaving the
                // equalizer fragment attached.
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MoreRadios();

            }

        });
        // The activity's shared panels are reset each time this station's view is created: the
        // station list and favorites are hidden, and the placeholder under the player is shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = root.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The wave is made INVISIBLE rather than GONE here, so hiding it keeps its space
                // in the layout.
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
                // A volume of 0 is the paused state, as set in onCreateView. Unmuting also starts
                // the metadata manager. Muting leaves the stream running and stops the metadata.
                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Restarting the metadata manager lets stream titles replace the station name
                    // in the label again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation Rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(Rotation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation Rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(Rotation);

                }

            }

        });

        // The forward and backward buttons belong to the activity and are rebound by each station
        // fragment. Releasing the player before the replace stops this stream's audio, and it
        // leaves player null for onDestroy.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;

                }

                fr = new Exclusive_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Enter and exit animations slide the next station in from the right. The backward
                // handler uses the mirrored pair.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Same steps as forward, but the replace goes to the previous station fragment.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Megazone_Bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        // Replaces this station with a new instance of itself, so all of onCreateView's setup runs
        // again with a new player. commit() only schedules the transaction, so the old player is
        // released here before the new fragment is created.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new SBS_pop_desi_Fragment();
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
        // Tapping the controller bar brings the player layout back straight away instead of
        // waiting for the timer.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();

            }

        });

        // The native ad is requested only after the ads SDK reports it is initialized, so an ad
        // can be ready before the exit dialog needs one.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
               loadNativeAd();
            }
        });
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The adaptive track selection takes its bandwidth estimates from the meter. The
        // renderers, selector and load control are the player's default setup.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        // The second argument is the user agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // This handler is created on the UI thread and carries media-source events, whose listener
        // is passed as null.
        Handler handler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse("http://sbs-ice.streamguys1.com/sbs-popdesi"), dataSourceFactory, extractorsFactory, handler, null);

        // Preparing with playWhenReady true but volume 0 makes buffering and playback start
        // silently at once. onTracksChanged then unmutes, so volume 0 means "not ready yet" as
        // well as "paused".
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        // The metadata manager opens its own connection to the same stream address to read titles.
        // It is started only when the sound becomes audible.
        Uri uri = Uri.parse("http://sbs-ice.streamguys1.com/sbs-popdesi");

        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(new OnNewMetadataListener() {
                    @Override
                    public void onNewStreamTitle(String uri, String streamTitle) {
                        // Only the track is shown; the uri is ignored. The title is written
                        // twice with a long run of spaces between, so a scrolling marquee shows a
                        // gap before it repeats.
                        Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
                    }

                    @Override
                    public void onNewHeaders(String station, List<String> bitrateList, List<String> descList, List<String> genreList, List<String> homepageList, List<String> streamUrlList) {

                    }
                })
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // The network check only changes the label. The player has already been prepared, and its
        // failure is reported through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // A ringing call mutes exactly as a pause tap does. Nothing resumes when the call ends, so
        // the user taps play again, and other call states pass straight through.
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
                        Animation Rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(Rotation);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The listener is removed in onDestroy with LISTEN_NONE.
        TelephonyManager manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (manager != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = root.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the DAO calls below run synchronously on the UI thread. The
        // database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();

        // Only a result of exactly 1 counts as a favorite. Any other value shows the empty heart.
        int favoriteState = favoriteDatabase.favoriteDao().isFavorite(id);
        if (favoriteState == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = root.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is rebuilt and the state is read from the database again on every tap,
                // so a change made from the favorites list is picked up before toggling.
                FavoriteList favoriteList = new FavoriteList();
                String RD_IMG, RD_NAME;
                RD_IMG = RADIO_IMAGE;
                RD_NAME = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(RD_IMG);
                favoriteList.setName(RD_NAME);
                int favoriteState = favoriteDatabase.favoriteDao().isFavorite(id);
                if (favoriteState != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),  "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }

        });

        return root;
    }


    /**
     * The remaining listener overrides are required by Player.EventListener and are left empty.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This callback is the readiness signal. It hides the spinner, enables play and the equalizer
     * button, and unmutes, so sound starts without a tap. It runs again whenever tracks arrive,
     * including after onPlayerError re-prepares successfully, and each run unmutes unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array carries no playable track, so the ready state is not shown for it.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is initialized with the display metrics on every run, so repeated
        // readiness signals set it up again.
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
        Animation Rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(Rotation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Volume 1 is full player volume. The system stream volume set by the arc still scales it.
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
     * The same source is prepared again immediately, so playback keeps retrying until tracks
     * arrive and onTracksChanged restores the UI. The volume and isPaused are left unchanged.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation Rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(Rotation);
        // The message tells no network apart from a station that cannot be reached. The spinner
        // stays visible only in the no-network case.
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
     * On the first resume, playWhenReady is still true from onCreateView and the volume is 0, so
     * only the first branch runs and the wave stays idle. A player that is no longer set to play
     * is prepared again.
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

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays null when the connectivity service is missing, and the method then returns false.
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // This returns true only when the active network is up and either it is Ethernet or a VPN,
        // or the Wi-Fi or mobile network is connected or connecting.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNI = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNI = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNI != null && mobileNI.isConnectedOrConnecting()) || (wifiNI != null && wifiNI.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else
                return false;
        } else
            return false;
    }


    /**
     * Releases in reverse of setup: player, wave, timer, phone listener, metadata manager,
     * database and ad. The null checks cover the case where a station switch has already released
     * the player.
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
        if (timer != null){
            timer.cancel();
        }
        // The phone listener is unregistered so that a later call cannot reach the released player
        // or this fragment's views.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is a shared instance from getInstance(), so stopping it here stops
        // title updates for it as a whole.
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
     * A press more than 3000 ms after the previous one shows the toast and opens the station list.
     * A press within the window opens the exit dialog. For example, presses at 10000 and 12000
     * give 13000 > 12000, so the dialog opens, and a later press at 16000 gives the toast again.
     * The method always returns false.
     */
    @Override
    public boolean onBackPressed() {

        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the restore timer armed by MoreRadios on the earlier press, so the list does
            // not switch back behind the dialog.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
             View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button exit_pos = view.findViewById(R.id.id_exit_pos_btm);
            Button exit_neg = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView exit_title = view.findViewById(R.id.id_exit_title);
            TextView exit_massage = view.findViewById(R.id.id_exit_message);

            TemplateView template = view.findViewById(R.id.my_template);
            bt_review.setText("Stop");
            // The ad template stays hidden unless an ad has finished loading.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(mNativeAd);
            }
            exit_title.setText(R.string.app_name);
            exit_massage.setText(R.string.Background_play_massage);

            builder.setView(view);

            final AlertDialog alertDialog = builder.create();
            // Outside taps do not dismiss the dialog, so it closes only through one of its three
            // buttons, and each of them destroys the ad.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            exit_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen while the stream keeps playing, and
                    // restores the player layout for when the app returns. No new ad is requested
                    // here.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            exit_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // This button is relabelled "Stop". Finishing the activity destroys this fragment, and
            // onDestroy then releases the player.
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        BackPressedTime = System.currentTimeMillis();
        return false;

    }
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id is read from resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // An ad that arrives after the activity is gone is destroyed at once, so it is not
                // left alive.
                if (getActivity() == null || getActivity().isDestroyed()){
                    nativeAd.destroy();
                    return;
                }

                // Any previous ad is destroyed before it is replaced, so at most one ad is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;



            }
        });

        // A failed load is ignored. mNativeAd stays null and the exit dialog shows no ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {


            }
        }).withNativeAdOptions(new
                NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the activity's station list over a hidden player layout with the controller bar
     * showing, then schedules a restore after 120000 ms, which is two minutes.
     */
    private void MoreRadios() {
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread. It checks that the fragment is
                // still visible and posts the view changes to the UI thread, because views may
                // only be touched there.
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
        }, 120000); // delay in milliseconds
    }
    /**
     * Same pattern as MoreRadios, but with the favorites container visible instead of the station
     * list.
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
        }, 120000); // delay in milliseconds

    }
    /**
     * Same pattern again with the equalizer panel. This restore also hides EqRelative, which the
     * other two restores do not touch.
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
        }, 120000); // delay in milliseconds

    }
    /**
     * Restores the player layout at once and cancels any pending timer, so a restore scheduled
     * earlier cannot fire later.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);;
        if (timer != null){
            timer.cancel();
        }
    }
}
