/*
 * Plays one internet radio stream with ExoPlayer on a screen that also offers volume, an
 * equalizer, favorites, a wave visualizer, station switching and a back-press exit dialog.
 * onCreateView builds the player and prepares it with playWhenReady true but volume 0, so the
 * stream loads silently. onTracksChanged then unmutes it and switches the screen to playing, while
 * onPlayerError prepares the same source again and shows a red status text. Pausing sets the
 * volume to 0 and resuming sets it to 1; the player itself keeps running, and the play button,
 * onResume and the call listener all read or set that volume. MoreRadios, Favorites and
 * EqualizerVisible hide the player panel and share one Timer field that brings it back after two
 * minutes, while ContolerView brings it back at once and cancels that timer.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Sada_Bahar_Music_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    Button play,eq_back_arrow;
    TextView Ready_to_Play;
    RelativeLayout refresh,PlayLayout,radio_list_icon;
    RelativeLayout progressbar,EqRelative;
    ImageView icon;
    /**
     * The one Timer shared by the panel methods. Each of MoreRadios, Favorites and
     * EqualizerVisible cancels the old Timer before it schedules a new 120000 ms restore.
     * ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    WaveView waveView;
    ImageView waveSwitch;
    /**
     * Holds whether waveSwitch last made the wave visible. It starts false, so the first tap sets
     * waveView to VISIBLE.
     */
    private Boolean iswave_switch = false;
    RelativeLayout fv_fvlsticn_rdolsticn;
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the same source again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    ProgressBar progressbar1;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * fm, ft and fr are reused by every navigation handler, and each click overwrites them. They
     * hold no state between clicks.
     */
    Fragment fr;
    RelativeLayout contoler,favorite_list_icn,Eq_Btn;
    /**
     * Time of the previous back press in milliseconds, used for the 3000 ms double-press window.
     * It starts at 0, so the first press always takes the toast branch, because 0 + 3000 is far
     * below the current time.
     */
    private long BackPressedTime;
    Equalizer_Fragment equalizerFragment;
    /**
     * True while Equalizer_Fragment occupies the EqualizerFragment container. Eq_Btn flips it and
     * swaps that container between the equalizer and a blank fragment.
     */
    private Boolean isEqDailog = false;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    //Radio List Status
    int id = 82;
    //Radio List Status
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-vcTZAz0gR-E/YIfOvweDNfI/AAAAAAAAMDQ/1hDrbtOhIMk4zeIUP77h8edlwrb1YBUTwCLcBGAsYHQ/s296/ad.png";
    /**
     * Used as the activity title, as the status text whenever playback becomes audible, and as the
     * name stored with a favorite.
     */
    String RADIO_NAME = "Sada Bahar Music";

    /**
     * Public no-argument constructor, which the fragment manager needs in order to recreate the
     * fragment.
     */
    public Sada_Bahar_Music_Fragment() {
    }

    /**
     * Wires every view and click handler, then builds and prepares the player, the metadata
     * reader, the call listener and the favorites database, and returns the inflated view. The
     * player is created near the end of this method. Click handlers that use it, such as play and
     * Eq_Btn, only run after the method has returned.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Disabled until onTracksChanged reports real tracks. onPlayerError disables it again
        // while the stream is retried.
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
        // The arc range is set to the music stream's own volume steps, so progress maps one to one
        // onto the volume index. For example, with a maximum of 15, progress 7 sets index 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation anotherAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anotherAnimation);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        //Volume Control
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        //Volume Control

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                //displays the frame in the given Fragment layout
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                //Replaced the content with Favorite List page
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Hides the player panel and shows the favorites container, with a two-minute
                // automatic return.
                Favorites();
            }
        });

        //Blank fragment in the equalizer slot until the equalizer is opened
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap on the button: a blank fragment replaces the equalizer, and
                // isEqDailog goes back to false.
                if (isEqDailog) {
                    isEqDailog = false;
                    //Blank fragment replaces the equalizer to hide it
                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    //displays the frame in the given Fragment layout
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session, so its effects apply
                    // to this player's output. A new Equalizer_Fragment is built on every opening
                    // tap.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    //displays the frame in the given Fragment layout
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    //Replaced the content with Equalizer page
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel in place of the player panel and starts the
                    // two-minute restore timer.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow brings the player panel back at once but leaves the equalizer
                // fragment in its container and isEqDailog unchanged.
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });


        getActivity().setTitle(RADIO_NAME);
        // Starting state: the station list and favorites containers are hidden, and the player
        // panel is shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the wave's visibility. The wave's start and pause state is driven
                // separately by playback.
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

                // Volume 0 stands for paused. For example, after onTracksChanged has set the
                // volume to 1, the first tap takes the else branch and mutes the stream while it
                // keeps downloading. The next tap restores volume 1 with no rebuffering.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Stream-title reading runs only while the stream is audible, and the pause
                    // branch stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myAnim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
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
                // The current player is released before the next station replaces this fragment,
                // so its stream does not keep playing. Setting it to null makes onDestroy skip it.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;

                }
                // The forward button leads to CMR_HD_Radio_Fragment, sliding right to left, and
                // the backward button below leads to Radio_Umang_Fragment in the opposite
                // direction.
                fr = new CMR_HD_Radio_Fragment();
                //displays the frame in the given Fragment layout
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
                fr = new Radio_Umang_Fragment();
                //displays the frame in the given Fragment layout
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
                // Reload is done by replacing this fragment with a new instance of itself, whose
                // onCreateView builds a fresh player for the same stream. The old player is then
                // released.
                fr = new Sada_Bahar_Music_Fragment();
                //displays the frame in the given Fragment layout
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
        //Ads Calling The Here
        MobileAds.initialize(getActivity(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        loadNativeAd();
                    }
                });
        //Ads Calling The Here
        //Exo Player Setup  Start
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection driven by the bandwidth meter. The stream is audio only, but
        // the selector still needs a factory.
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Registers this fragment for player events, so onTracksChanged and onPlayerError drive
        // the screen state.
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive extractor source for the station's stream. No source event listener is
        // attached, so errors reach only the player listener.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://radioindia.net/radio/non_stop_hindi_radio/icecast.audio"),
                dataSourceFactory, extractorsFactory, handler, null);

        // Prepare, then play when ready, then mute. The stream loads and runs silently until
        // onTracksChanged sets the volume to 1, and volume 0 also tells the play button that
        // playback is paused.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // Show Metadata
        Uri uri = Uri.parse("https://radioindia.net/radio/non_stop_hindi_radio/icecast.audio");
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between the copies. The
                // view is put into the selected state when playback starts.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
        };
        // Only sets up the singleton manager. Reading starts in onTracksChanged or on a play tap,
        // and stops on pause, on a ringing call or in onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(listener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Show Metadata

        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        //Mobile Phone State Intilize
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing mutes; answering or ending a call leaves the volume at 0, so the
                // user resumes with the play button.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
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

                // Passes the event on to the base listener after this code has handled it.
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The listener is removed in onDestroy with LISTEN_NONE. Registration is skipped when the
        // telephony service is absent.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        //Mobile Phone State Intilize
        ///Fav Button
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete are called
        // directly from onCreateView and click handlers on the UI thread. The database is closed
        // in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // A result of 1 means this station's id is stored. Any other value shows the empty heart
        // icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);

        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a record with this station's id, image and name. The same record shape is
                // passed to both addData and delete.
                FavoriteList favoriteList = new FavoriteList();
                String TAG_IMAGE = RADIO_IMAGE;
                String TAG_RADIO_NAME = RADIO_NAME;
                int list_id = id;
                favoriteList.setId(list_id);
                favoriteList.setImage(TAG_IMAGE);
                favoriteList.setName(TAG_RADIO_NAME);
                // The database is checked again at tap time, so the add or remove choice follows
                // the stored state, not the icon.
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
        ///Fav Button

        return view;
    }


    /**
     * The empty callbacks are required by Player.EventListener. This screen reacts only to track
     * changes and errors.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Used as the stream-ready signal: when tracks arrive the screen switches from loading to
     * playing and sound is turned on. After onPlayerError prepares the stream again, the next
     * track event with tracks brings the screen back to this state unless the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An event with no track groups leaves the screen unchanged, so the play button stays
        // disabled until a report with tracks arrives.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is initialized with the display size each time tracks arrive, including
        // after every retry.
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
        // Normal start: spinning icon, pause icon, volume 1, the station name in the status text,
        // the wave running and stream titles being read.
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myAnim);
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
     * Every error prepares the same media source again, so the player retries by itself. The play
     * button stays disabled until onTracksChanged reports tracks again. The text tells a lost
     * connection apart from a station that cannot be reached while online.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The source is prepared again at once on every error, with no delay and no retry limit.
        // Each further failure calls this method again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button stop the volume toggle while the stream is
        // down.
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
            // When online, the spinner shown above is hidden again under the offline-station text.
            // When offline, it stays visible.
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
        // playWhenReady is set to true in onCreateView, so this branch is the usual one. The wave
        // restarts only if the stream is audible, meaning the volume is not 0.
        if (player.getPlayWhenReady()) {

            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        } else {
            // Only reached when playWhenReady is false, and then the stored source is prepared
            // again.
            player.prepare(mediaSource);
        }

    }

    @Override
    public void onDestroy() {
        // Teardown order: player, wave, restore timer, call listener, title reader, database, then
        // the ad. Each step that can be absent is guarded against null.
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

    //Check The Condtion is Internet is Connected or Not
    public boolean isConnected(Context context) {
        // Returns true only when there is an active network and either it is Ethernet or a VPN, or
        // the mobile or Wi-Fi network is connected or still connecting. A missing
        // ConnectivityManager returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives a null active network, so the method returns false.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo mWiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active connected Wi-Fi network returns true through mWiFi. An active
            // Ethernet network returns true through the type check, even when no Wi-Fi or mobile
            // network info exists.
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                    || (mWiFi != null && mWiFi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    //Check The Condtion is Internet is Connected or Not
//Back Pressed
    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. For example, a press at t followed by
        // one at t+2000 passes (t+3000 > t+2000), but one at t+4000 only shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Stops the pending panel restore that MoreRadios scheduled on the previous press, so
            // the panel does not change while the dialog is open.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View customView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button id_exit_pos_btm = customView.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = customView.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = customView.findViewById(R.id.bt_review);
            TextView id_exit_title = customView.findViewById(R.id.id_exit_title);
            TextView id_exit_message = customView.findViewById(R.id.id_exit_message);

            TemplateView nativeTemplateView = customView.findViewById(R.id.my_template);
            // The button labelled Stop finishes the activity, which ends playback through
            // onDestroy.
            bt_review.setText("Stop");
            // The ad slot stays hidden unless an ad has already loaded.
            nativeTemplateView.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                nativeTemplateView.setStyles(styles);
                nativeTemplateView.setVisibility(View.VISIBLE);
                nativeTemplateView.setNativeAd(mNativeAd);
            }
            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder.setView(customView);
            final AlertDialog alertDialog = builder.create();
            // The dialog closes only through its three buttons, not by a touch outside it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the app to the home screen without stopping the player, so the stream
                    // keeps playing in the background. ContolerView restores the player panel for
                    // the user's return.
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
                public void onClick(View v) {
                    // Dismissing destroys the ad. Since loadNativeAd is called only from the
                    // initialization callback, later dialogs from this instance show no ad.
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
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated on every press, in both branches. A third press within 3000 ms of the second
        // therefore opens the dialog again.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
//Back Pressed


    NativeAd mNativeAd;

    /**
     * Requests one native ad for the exit dialog. The result lands in mNativeAd, which
     * onBackPressed reads.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity has gone is destroyed at once and
                        // never stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the stored one, and the old one is destroyed.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }

                })
                .withAdListener(new AdListener() {
                    // A failed load is ignored, so mNativeAd keeps its previous value and the
                    // dialog hides the ad slot if it is null.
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
     * Shows the station list and hides the player panel, the wave and the equalizer panel. After
     * 120000 ms, or two minutes, the player panel comes back, but only if this fragment is still
     * visible then.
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
        // Each call cancels the Timer the field holds, then replaces it with a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
                    // TimerTask runs on the Timer's own thread, so the view changes are posted to
                    // the UI thread.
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
     * Same pattern as MoreRadios, with the favorites container instead of the station list. It
     * leaves the equalizer panel's visibility as it is.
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
     * Shows the equalizer panel in place of the player panel for up to two minutes. The timed
     * restore hides the panel but does not reset isEqDailog, so the next Eq_Btn tap still takes
     * the hide branch.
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
     * Restores the player panel at once and cancels any pending timed restore. It does not touch
     * the equalizer fragment or isEqDailog.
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
