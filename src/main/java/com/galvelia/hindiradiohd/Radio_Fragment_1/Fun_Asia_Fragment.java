/*
 * Plays one internet radio stream in a fragment that starts muted and turns the sound on once the
 * stream has tracks. onCreateView builds the player, prepares the stream with volume 0 and wires
 * the controls. Play taps and incoming calls then mute or unmute the player instead of pausing it,
 * and the isPaused flag carries that choice into onTracksChanged. Player errors re-prepare the
 * same media source and show a red status text. The station list, favorites list and equalizer
 * panels swap which views are visible, and each arms a two-minute Timer that brings the player
 * layout back. A double back press opens an exit dialog that can show a preloaded native ad, and
 * the favorite heart is kept in a Room database under a fixed id.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fun_Asia_Fragment extends Fragment implements Player.EventListener, IOnBackPressed{
    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * handlers and by onDestroy.
     */
    private SimpleExoPlayer player;
    RelativeLayout refresh;
    Button play;
    RelativeLayout PlayLayout,contoler,Eq_Btn,EqRelative,progressbar,fv_fvlsticn_rdolsticn,favorite_list_icn,radio_list_icon,fav_btn_layout;
    /**
     * Used as the activity title, as the status text once playback is ready, and as the stored
     * favorite name.
     */
    String RADIO_NAME = "Fun Asia";
    /**
     * Kept so onPlayerError and onResume can re-prepare the same stream without building a new
     * source.
     */
    private MediaSource mediaSource;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    ProgressBar progressbar1;
    Fragment fr;
    ImageView icon,waveSwitch,fav_btn;
    WaveView waveView;
    TextView Ready_to_Play;
    /**
     * iswave_switch records whether the switch has made the wave view visible. isEqDailog records
     * whether the equalizer fragment, rather than the blank fragment, sits in the
     * EqualizerFragment container.
     */
    private Boolean iswave_switch = false,isEqDailog=false;
    FragmentTransaction ft;
    Button eq_back_arrow;
    FragmentManager fm ;
    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * The single pending auto-return timer. MoreRadios, Favorites and EqualizerVisible replace it.
     * ContolerView, onDestroy and the exit dialog cancel it, but none of them set it back to null.
     */
    Timer timer;
    /**
     * Milliseconds of the last back press. It starts at 0, so the first press always fails the
     * three-second test and shows the toast.
     */
    private long BackPressedTime;
    /**
     * Latest loaded native ad for the exit dialog. It is destroyed when a newer ad replaces it,
     * when any dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Key of this station in the favorites table. The code treats isFavorite(id) == 1 as stored.
     */
    int id = 53;
    /**
     * Image address loaded into the icon by Picasso and saved with the favorite entry.
     */
    String RADIO_IMAGE = "https://4.bp.blogspot.com/-_-7S1du4rzM/XHY5diH85PI/AAAAAAAAJ_M/YwWYHop0IEc1PBklXUSUVXXs2RapMT3XQCLcBGAs/s1600/hh.png";

    /**
     * Inflates the shared station layout, wires every control, then builds the player and starts
     * it muted. It also registers stream metadata, call-state and favorites handling. The click
     * handlers only run after this method returns, so each one sees the player it builds near the
     * end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged enables it, so the volume toggle cannot run
        // before the stream has tracks.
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
        // The arc maps straight onto music-stream volume steps. Its maximum is the device's top
        // index and its start is the current volume.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation1);
        Picasso.get().load(RADIO_IMAGE).into(icon);

       arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
           @Override
           public void invoke(int i) {
               // Flag 0 sets the volume without showing the system volume panel.
               audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                       i, 0);
           }
       });

        // Puts the favorites list fragment in its container, then Favorites() swaps visibility and
        // arms the return timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework fragment manager's back stack, which is separate from
                // the support manager in fm that commits the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // A blank fragment fills the equalizer container from the start, which matches isEqDailog
        // being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the equalizer is showing, a second tap swaps the blank fragment back in. It
                // does not change panel visibility.
                if (isEqDailog){
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog = true;
                    // The equalizer is bound to the current player's audio session, so a player
                    // rebuilt on refresh needs a new equalizer fragment.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and arms its two-minute return timer.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the player layout and cancels any pending return timer.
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

        // The activity-level list panels start hidden and the placeholder beside the player is
        // shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // Alternates the wave view between INVISIBLE and VISIBLE. Because the flag
                    // starts false, the first tap shows it.
                    if (iswave_switch) {
                        iswave_switch = false;
                        waveView.setVisibility(View.INVISIBLE);
                    } else {
                        iswave_switch = true;
                        waveView.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is this fragment's paused state. playWhenReady stays true, so the
                // stream keeps playing silently and unmuting is instant with no rebuffering.
                // Metadata polling is started and stopped together with the sound.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    // Selecting the text view lets its marquee scroll long titles.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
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

        // Releases this player before swapping in the next station fragment, so two streams never
        // play at once. The new fragment builds its own player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Faza_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                 ft.setCustomAnimations(R.anim.righttoleft,
                         R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Same release-then-replace order as forward, with mirrored slide animations toward the
        // previous station.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Dehotties_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                 ft.setCustomAnimations(R.anim.lefttoright,
                         R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Replaces the fragment with a fresh copy of itself, which rebuilds the player and media
        // source in its own onCreateView. Then it releases this copy's player.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Fun_Asia_Fragment();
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

        // The controller strip is shown only while a side panel covers the player, and tapping it
        // brings the player back.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // Once the ads SDK reports it is ready, a native ad is preloaded for the exit dialog. This
        // is the only place loadNativeAd is called.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Builds the player from default renderers, a track selector that adapts to measured
        // bandwidth, and the default buffering policy.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        // The second argument is the user agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The handler and the null listener are the source's optional event-reporting pair, and no
        // events are reported here.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://funasia.streamguys1.com/live-1"), dataSourceFactory, extractorsFactory, handler, null);
        // Prepare with playWhenReady true and volume 0, so the stream loads and plays silently.
        // onTracksChanged unmutes it unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
         // The metadata reader is given the same stream address as the player.
         Uri streamUri = Uri.parse("http://funasia.streamguys1.com/live-1");
// shows stream metadata changes in the title text
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is repeated with a wide gap so the marquee, enabled by
                // setSelected(true), scrolls a continuous loop. The uri argument is not shown.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String method, List<String> getParams, List<String> postParams, List<String> chunkedParams, List<String> cookieParams, List<String> authParams) {
            }
        };
// audio stream input
        AudiostreamMetadataManager.getInstance().
                setUri(streamUri).
                setOnNewMetadataListener(metadataListener).
                setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the offline text at once. The player is still prepared, and its error callback
        // reports the failure again.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // A ringing call mutes the stream exactly like a pause tap. Other call states do nothing,
        // so the stream stays muted after the call until play is tapped.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call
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
        // The listener is removed in onDestroy by listening again with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed so isFavorite can be read synchronously here and in the
        // click handler. The database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same entity, with this station's id, image and name, is built for both the
                // add and the delete.
                FavoriteList favdata = new FavoriteList();
                String imageUrl = RADIO_IMAGE;
                String name = RADIO_NAME;
                favdata.setId(id);
                favdata.setImage(imageUrl);
                favdata.setName(name);
                // The stored state is re-queried on each tap rather than tracked in a field, so
                // the heart always follows the database.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favdata);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favdata);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
             }
        });
        return view;
    }

    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or the mobile network is too.
     */
    public boolean isConnected(Context context) {
        // A null ConnectivityManager leaves networkInfo null, which leads to false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // For example, an active Ethernet network counts even with Wi-Fi and mobile data off.
            // An active network of another type counts only if the Wi-Fi or mobile entry is also
            // connected or connecting.
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN)
            {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The player calls this when its tracks change. An empty array, as after a stop or a fresh
     * prepare, is ignored, so only real tracks make the controls ready. This is also how the UI
     * recovers after an error-triggered retry succeeds.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the screen metrics before it is animated.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        waveView.initialize(mDisplayMetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        // Not paused: start the spinning icon, unmute the player and begin polling the stream
        // title.
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation1);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    /**
     * The player reports a failure here, and the same media source is re-prepared immediately, so
     * it keeps retrying. Play is disabled and the equalizer button hidden until onTracksChanged
     * sees tracks again.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // When offline, the spinner stays visible while the retry runs. When online, the station
        // is reported offline and the spinner is hidden.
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

    /**
     * This and the empty callbacks below are required by Player.EventListener, and this fragment
     * does nothing with them.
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
     * If playWhenReady is still true, the stream never stopped, and the wave restarts only when
     * the stream is audible. Otherwise the stream is re-prepared. Re-setting playWhenReady to true
     * leaves its value unchanged.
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
     * Releases the player first, then stops the wave and timer, removes the call listener, stops
     * the shared metadata reader, closes the database and destroys any held ad.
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
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Two presses within 3000 ms open the exit dialog. Otherwise a toast appears and the station
     * list opens. For example, presses at 10,000 and 12,500 ms open the dialog because 13,000 >
     * 12,500, but a second press at 13,500 shows the toast again. The method always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is non-null here. The first press always takes the toast branch, and that
            // branch's MoreRadios call assigns the timer.
            timer.cancel();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button yes = view.findViewById(R.id.id_exit_pos_btm);
            Button cancel = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            TextView message = view.findViewById(R.id.id_exit_message);
            TemplateView template = view.findViewById(R.id.my_template);
            // This button is relabelled Stop, and its handler finishes the activity.
            bt_review.setText("Stop");
            // The ad template stays hidden unless an ad has been loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null){
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);
            alertDialog.setView(view);

            final AlertDialog alert = alertDialog.create();
            // Only the dialog's own buttons close it.
            alert.setCanceledOnTouchOutside(false);
            alert.show();

            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sends the user to the home screen while this activity and its player keep
                    // running, then restores the player layout.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    if (mNativeAd != null){
                        mNativeAd.destroy();
                        mNativeAd = null;

                    }

                    alert.cancel();

                }
            });
            // Every dialog button destroys the ad. Because no new ad is requested afterwards,
            // later dialogs show no template.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null){
                        mNativeAd.destroy();
                        mNativeAd = null;

                    }
                    alert.cancel();
                }
            });
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null){
                        mNativeAd.destroy();
                        mNativeAd = null;

                    }
                    // Finishing the activity leads to this fragment's onDestroy, which releases
                    // the player.
                    getActivity().finish();
                    alert.cancel();


                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // Updated on both branches, so the three-second window is measured from the latest press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
    private void loadNativeAd(){
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources. A failed load leaves mNativeAd as it was.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Ad arrived after the activity was destroyed; release it instead of keeping it.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the held one, and the old one is destroyed first.
                        if (mNativeAd != null){
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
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
     * Shows the activity's station list over the player and hides the wave and equalizer panels.
     * The controller strip becomes the way back. After 120000 ms (two minutes) the timer restores
     * the player layout if the fragment is still visible. It does not re-show the wave view or the
     * equalizer.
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
        // Each call cancels the previous Timer before making a new one.
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view changes are posted to the
                // UI thread.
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
     * Same flow as MoreRadios, but it shows the favorites list, leaves the equalizer panel as it
     * is, and arms the same two-minute return.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if (timer != null){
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
     * Shows the equalizer panel over the player, and its two-minute timer also hides that panel
     * again. Neither the timer nor ContolerView resets isEqDailog, so the next equalizer tap takes
     * the branch that removes the fragment.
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
        if (timer != null){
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
     * Restores the player layout at once and cancels the pending return timer without arming a new
     * one.
     */
    private void ContolerView() {

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer != null){
            timer.cancel();
        }

    }
}
