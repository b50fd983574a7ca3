/*
 * Plays one internet radio stream with ExoPlayer and builds the station screen around it.
 * onCreateView wires the controls, starts the player with playWhenReady set but volume 0, and
 * registers stream metadata, call-state and favorite handling. The player's callbacks then drive
 * the UI: onTracksChanged unmutes the stream and enables the controls, while onPlayerError
 * prepares the source again and shows an error. Pause and play only change the player volume, so
 * the stream keeps loading while paused. The station list, favorites and equalizer panels share
 * one Timer that brings the player layout back after two minutes, and onDestroy releases the
 * player, call listener, database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fiji_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the event listener for its own player and implements IOnBackPressed, so both playback
 * events and back presses arrive as calls on this fragment.
 */
public class Radio_Yarana_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Key of this station's row in the favorites database; it is passed to isFavorite and set on
     * the row given to addData and delete.
     */
    int id = 41;

    /**
     * Time of the previous back press in milliseconds. It starts at 0, so 0 + 3000 is never later
     * than the current time and the first press never opens the exit dialog.
     */
    private long BackPressedTime;
    /**
     * isEqDailog records whether the equalizer fragment sits in its container and is flipped by
     * each equalizer button tap; iswave_switch records whether the wave view is shown and is
     * flipped by the wave switch.
     */
    private Boolean isEqDailog = false, iswave_switch = false;
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the player again with the same stream.
     */
    private MediaSource mediaSource;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    Button play;
    ProgressBar progressbar1;
    TextView Ready_to_Play;
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-bzQFZv7pODo/YIfOv-YlkFI/AAAAAAAAMDI/_zv3tE-xPqM0VI3cRvRmwFHx6qEcojqzgCLcBGAsYHQ/s198/adr.png";
    String RADIO_NAME = "Radio Yarana";
    RelativeLayout radio_list_icon, Eq_Btn, contoler, EqRelative, PlayLayout, fav_btn_layout, fv_fvlsticn_rdolsticn, favorite_list_icn, progressbar, refresh;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    ImageView icon, fav_btn, waveSwitch;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, each of which cancels and replaces it;
     * ContolerView and onDestroy only cancel it.
     */
    Timer timer;
    Button eq_back_arrow;
    Equalizer_Fragment equalizerFragment;
    /**
     * Latest loaded native ad, shown in the exit dialog. It is destroyed when a newer ad replaces
     * it, when a dialog button is tapped, or in onDestroy.
     */
    NativeAd mNativeAd;
    AudioManager audioManager;
    WaveView waveView;
    ArcSeekBar arcSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports the stream's tracks, so a tap can't
        // reach the player before the stream is ready.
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
        // The arc runs from 0 to the music stream's maximum volume, so its progress value is the
        // device volume step itself and needs no scaling in either direction.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(myanim);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the music volume without showing the system volume panel, so
                // dragging the arc doesn't open it on every step.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the favorites list into the activity's Favorite_List container. Favorites()
                // then swaps the panels and starts the timer that brings the player layout back.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // Fills the equalizer container with a blank fragment, so no equalizer shows until the
        // button is tapped and isEqDailog starts out matching an empty container.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the equalizer is shown swaps the blank fragment back in. Any other
                // tap builds a new equalizer and switches to the equalizer panel.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment radio_blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to this player's audio session id, so the player must
                    // still exist when the button is tapped.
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
                // Leaves the equalizer panel for the player layout and cancels the pending restore
                // timer.
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }

        });

        // Sets the activity title and resets the activity's shared panels, so the player layout
        // shows instead of a station list or favorites left from an earlier screen.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles visibility; the wave animation itself is started and paused by the
                // play, call, error and resume paths.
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
            public void onClick(View view) {
                // Volume 0 stands for the paused state. The player keeps running silently, so play
                // only unmutes, clears isPaused, restarts metadata updates and the wave, and
                // starts the rotating icon.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myanim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Pause mutes instead of stopping, so the stream stays buffered. isPaused
                    // makes a later onTracksChanged keep the stream muted, and the metadata
                    // updates stop.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(myanim);
                }
            }
        });
        // The forward and backward buttons belong to the activity layout. Their listeners are set
        // again each time this view is created, and setOnClickListener replaces any earlier
        // listener.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases this player first so its stream stops before the next station's
                // fragment replaces this one in the container.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;

                }

                // Forward moves to Radio_Mirchi_Fiji_Fragment with a right-to-left enter
                // animation; backward, below, moves to Bombay_beats_Fragment with the opposite
                // pair.
                fr = new Radio_Mirchi_Fiji_Fragment();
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

                fr = new Bombay_beats_Fragment();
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

                // Refresh replaces this fragment with a new instance of the same class, whose
                // onCreateView builds a new player. The current player is released here so two
                // streams don't play at once.
                fr = new Radio_Yarana_Fragment();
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
                // Tapping the controller bar returns to the player layout at once instead of
                // waiting for the two-minute timer.
                ContolerView();
            }
        });
        // SDK initialization finishes asynchronously, so the native ad request is made from its
        // completion callback.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // Builds the player from the default renderers, adaptive track selection and the default
        // load control, and registers this fragment to receive its events.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // A progressive stream source read with the default extractors. The null event listener
        // means no source events are reported through the handler.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://us3.internet-radio.com/proxy/ritu?mp=/live"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Preparing with playWhenReady set and volume 0 starts loading and playing at once but
        // silently; onTracksChanged raises the volume once the stream's tracks arrive.
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        final Uri uri = Uri.parse("https://us3.internet-radio.com/proxy/ritu?mp=/live");
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, final String streamTitle) {

                // Shows the stream title twice with a long run of spaces between the two copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String url, List<String> genres, List<String> notice,
                                     List<String> bitrate, List<String> channels, List<String> samplerate) {
            }

        };
        // The metadata manager is used as a singleton: this sets its URI, listener and user agent,
        // and the play, pause, ringing and destroy paths call its start and stop.
        AudiostreamMetadataManager amdm = AudiostreamMetadataManager.getInstance();
        amdm.setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Only the label is changed; player setup above goes ahead regardless, and onPlayerError
        // shows the same message if loading fails.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes the stream exactly as the pause button does. Nothing here
                // unmutes it when the call ends, so playback resumes only on a play tap.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(myanim);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Call-state events arrive through this listener until onDestroy unregisters it with
            // LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the favorite lookups and edits below run on the UI thread.
        // The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 is treated as this station's row being stored; any other value shows the
        // empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                // Builds the row from this station's id, image and name. The same object is used
                // for both adding and deleting, keyed by id.
                FavoriteList favoriteList = new FavoriteList();
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // Checks the database on every tap rather than the icon, so the button follows the
                // stored state even if another screen changed it.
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

    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the mobile or the Wi-Fi network is as well. A missing connectivity
     * service gives false.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }
                // Active networks of other types fall through to these two checks: a connected
                // mobile network wins, and otherwise the Wi-Fi state decides.
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (null != mobNetwork) {
                    if (mobNetwork.isConnectedOrConnecting()) {
                        return true;
                    }
                }
                if (null != wifiNetwork) {
                    return wifiNetwork.isConnectedOrConnecting();
                }
            }
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Used as the "stream is ready" signal. It also fires after onPlayerError prepares the source
     * again, so a recovered stream re-enables the controls, and unmutes unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {
        // An empty track list carries no audio, so the screen stays in its loading state until a
        // later call brings tracks.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the display metrics each time tracks arrive, including after
        // a retried stream.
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
        // From here the stream is treated as playing: icon rotation, pause icon, full volume,
        // scrolling name, wave and metadata updates all start together.
        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(myanim);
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
        // The retry is started before the UI switches to its error state. If the stream loads,
        // onTracksChanged undoes the changes made below.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myanim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myanim);
        // Picks the message: no connection shows the internet failure text and keeps the spinner
        // visible, while a live connection shows the station as offline and hides it.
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

    @Override
    public void onResume() {
        super.onResume();
        // With playWhenReady still set, only the wave animation is restarted, and only when
        // unmuted, since volume 0 means paused. Otherwise the source is prepared again.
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
        // Releases the player and nulls it, so the null checks in the call listener and navigation
        // handlers skip it afterwards.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null) timer.cancel();
        // Unregisters the call listener so ringing no longer reaches this fragment's views once it
        // is destroyed.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops metadata updates, which would otherwise keep calling the listener that writes into
        // this fragment's label.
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
        // A second press within 3 seconds shows the exit dialog
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button id_exit_pos_btm = mView.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btm = mView.findViewById(R.id.id_exit_neg_btm);
            final TextView Review = mView.findViewById(R.id.bt_review);
            final TextView mTitleTv = mView.findViewById(R.id.id_exit_title);
            final TextView mMessageTv = mView.findViewById(R.id.id_exit_message);
            final TemplateView my_template = mView.findViewById(R.id.my_template);
            // The review view is relabelled as a stop button; its listener below finishes the
            // activity.
            Review.setText("Stop");
            my_template.setVisibility(View.GONE);
            // The ad template stays hidden unless an ad has loaded.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                my_template.setStyles(styles);
                my_template.setVisibility(View.VISIBLE);
                my_template.setNativeAd(mNativeAd);
            }
            mTitleTv.setText(R.string.app_name);
            mMessageTv.setText(R.string.Background_play_massage);
            alertdialogbuilder.setView(mView);
            final AlertDialog alertDialog = alertdialogbuilder.create();
            // Touches outside the dialog don't dismiss it, so one of the three buttons must be
            // used.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without releasing the player, so the
                    // stream keeps playing in the background. The layout is also reset to the
                    // player view.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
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
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            Review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, whose onDestroy releases the
                    // player and stops the stream.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            // A first press shows the hint and opens the station list panel with its two-minute
            // restore timer.
            MoreRadios();
        }
        // Recorded after either branch. For example, presses at 10000 and 12000 ms open the dialog
        // because 13000 > 12000, while a third press at 16000 ms does not, since 15000 < 16000.
        BackPressedTime = System.currentTimeMillis();
        // Returns false from both branches.
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from a string resource; one native ad is requested per call.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only the newest ad is kept; an older one is destroyed before it is
                        // replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    // Load failures are ignored. mNativeAd keeps its previous value, and the exit
                    // dialog hides its template when the field is null.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the activity's station list panel and hides the player layout, then schedules the
     * player layout to come back after 1000 * 120 = 120000 ms, that is two minutes.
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
        // Each call cancels the previous timer before replacing the timer field.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // TimerTask runs on the timer's own thread, so view changes are posted to the UI thread,
        // and only while this fragment is still visible.
        timer.schedule(new TimerTask() {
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

        }, 1000 * 120);

    }

    /**
     * Same pattern as MoreRadios, but with the favorites panel shown. The timer restores the
     * player layout after two minutes unless ContolerView cancels it first.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Cancels a timer already running from another panel so only one restore is pending at a
        // time.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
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

        }, 1000 * 120);


    }

    /**
     * Shows the equalizer panel in place of the player layout; its timer also hides EqRelative
     * when it restores the player view.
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
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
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

        }, 1000 * 120);
    }

    /**
     * Returns to the player layout at once and cancels any pending restore. The equalizer fragment
     * stays in its container; only its panel is hidden.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null) timer.cancel();
    }


}
