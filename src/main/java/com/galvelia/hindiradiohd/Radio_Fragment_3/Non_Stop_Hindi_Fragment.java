/*
 * Plays one internet radio stream and drives its screen: a volume arc, a play/pause button, an
 * equalizer panel, a favorite toggle, station switching and side panels. onCreateView builds the
 * ExoPlayer with playWhenReady true but volume 0, so the stream buffers muted. onTracksChanged is
 * the ready signal: it enables the controls and raises the volume to 1 unless isPaused is set.
 * After that, play and pause only switch the volume between 0 and 1. onPlayerError re-prepares the
 * same mediaSource, and a later tracks callback restores the screen. The side panels start a
 * two-minute Timer that brings back the player view, ContolerView cancels it at once, and
 * onDestroy releases the player, call listener, metadata reader, database and ad.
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

public class Non_Stop_Hindi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Layout containers found in onCreateView. PlayLayout and fv_fvlsticn_rdolsticn are visible
     * together in the player view, while contoler is shown only while a side panel replaces that
     * view.
     */
    RelativeLayout PlayLayout, progressbar, refresh, fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon, contoler, Eq_Btn, EqRelative;

    /**
     * Volume control whose range runs from 0 to the device's maximum for STREAM_MUSIC, so each
     * step of the arc is one system volume step.
     */
    ArcSeekBar arcSeekBar;
    Button play, eq_back_arrow;
    TextView Ready_to_Play;
    AudioManager audioManager;
    ProgressBar progressbar1;
    ImageView icon, fav_btn;
    /**
     * fm and ft are reassigned before each transaction, and fr before each new station or list
     * fragment, so they only ever hold the most recent one.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout fav_btn_layout;
    /**
     * Opened in onCreateView and closed in onDestroy; the favorite button's handler queries it on
     * the main thread.
     */
    FavoriteDatabase favoriteDatabase;
    /**
     * Held as a field so that onDestroy can unregister the same instance that onCreateView
     * registered.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Used both to load the station icon and as the image stored in this station's favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-JA__Ihce8Cg/XZHhyBy9vwI/AAAAAAAAK3s/JRIZgjr54xI-SubpQtaSS72dHjWZ_0VMgCLcBGAsYHQ/s1600/gu9.png";
    String RADIO_NAME = "Non Stop Hindi";
    /**
     * Key under which this station is looked up, added and deleted in the favorite table.
     */
    int id = 102;

    /**
     * Rebuilt on each tap that opens the equalizer, bound to the current player's audio session.
     */
    Equalizer_Fragment equalizerFragment;
    /////....................Wave View......... ///
    WaveView waveView;
    ImageView waveSwitch;
    /**
     * iswave_switch records whether waveSwitch last showed the wave view, and isEqDailog is true
     * while the equalizer, not the blank fragment, fills the EqualizerFragment container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /////....................Exo Player......... ///
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the player again with the same stream.
     */
    private MediaSource mediaSource;

    /**
     * The latest loaded native ad, shown in the exit dialog. It is destroyed when replaced, when
     * any dialog button is tapped, or in onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * remain.
     */
    public Non_Stop_Hindi_Fragment() {
    }

    /**
     * Builds the screen and starts the stream. Views are looked up first, then click handlers are
     * wired, then the muted player is prepared, then the metadata reader, call listener and
     * favorite state are set up. Handlers read player only when tapped, so wiring them before the
     * player exists is fine.
     */
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);

        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports tracks, so the first tap finds a
        // prepared stream whose volume the handler can toggle.
        play.setEnabled(false);
        progressbar = v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh = v.findViewById(R.id.refresh);
        icon = v.findViewById(R.id.icon);

        waveView = v.findViewById(R.id.wave);
        arcSeekBar = v.findViewById(R.id.arcseek);
        Eq_Btn =  v.findViewById(R.id.eq_btn);
        EqRelative = v.findViewById(R.id.EqRelative);
        eq_back_arrow = v.findViewById(R.id.eq_back_arrow);
        progressbar1 = v.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // For example, a device whose maximum is 15 gets an arc running 0 to 15, placed at the
        // current volume.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(currentVolume);

        // The loading spinner turns until onTracksChanged or onPlayerError hides the surrounding
        // progress layout.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);
        Picasso.get().load(RADIO_IMAGE).into(icon);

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
                // The favorites list goes into the activity's Favorite_List container, then
                // Favorites() reveals that panel and starts its revert timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the platform fragment manager's back stack, which is separate from the
                // support manager that runs the transaction below.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer container starts with a blank fragment, matching isEqDailog being false,
        // so the first Eq tap opens the equalizer.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second tap only swaps the blank fragment back in and shows a toast. The
                // panel's visibility is left as it was until ContolerView or the timer hides it.
                if(isEqDailog){
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window" ,Toast.LENGTH_LONG).show();

                }else{
                    isEqDailog = true;
                    // The equalizer is tied to this player's audio session, so its effects apply
                    // to this stream only while this player instance lives.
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
        // Returns to the player view and cancels any pending revert timer.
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
        // Puts the activity's shared containers into the player-view state: station list and
        // favorites hidden, the empty play placeholder shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts false, so the first tap shows the wave view and the next one
                // hides it again.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        // .........The Play button Code Start......... ///
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of 0 is the paused state. The player keeps playWhenReady true and keeps
                // buffering, so resuming is instant. For example, after onTracksChanged has set
                // the volume to 1, a tap takes the else branch, sets 0 and sets isPaused.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Stream titles are read only while the stream is audible.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // This pause branch does the same steps as the ringing-call handler, so both
                    // leave the screen in the same paused state.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);
                }
            }
        });
        //.........The Play button Code End......... ///


        // Next station
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the next station's fragment takes the container,
                // so this stream stops and its player cannot be used again.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward goes to Diverse_FM_Fragment, entering from the right; backward goes to
                // FNF_FM_Fragment with the mirrored animations.
                fr = new Diverse_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Previous station
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new FNF_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //refresh the page if no internet
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with a fresh instance, which builds its own player and
                // checks connectivity again in its onCreateView.
                fr = new Non_Stop_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // The commit above is only scheduled, so this player is stopped and released
                // before the new instance creates its own.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        // Tapping the controller strip shown during a side panel returns to the player view at
        // once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // The native ad is requested only after the ads SDK reports initialization, and
        // loadNativeAd returns early if the fragment has lost its activity by then.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

//////     ...........Exo Player Code Start here........... ///
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // ExoPlayer 2 setup: default renderers, an adaptive track selector and the default load
        // control. The fragment itself receives the player events.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, defaultTrackSelector, loadControl);
        player.addListener(this);

        // Stream address shared by the player's media source and the metadata reader.
        String Radio_File_Link1 = "http://203.0.113.14:8216/;";

        /////..........Radio Url for Radio Player 1 start....///
        String userAgent = "ExoplayerDemo";
        // The ExtractorMediaSource reads the raw HTTP stream through the default extractors, with
        // callbacks delivered on a handler for the current thread.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), userAgent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse(Radio_File_Link1),defaultDataSourceFactory, extractorsFactory, mainHandler, null) ;
        player.prepare(mediaSource);
        // playWhenReady true makes playback start as soon as data is buffered, but the volume set
        // to 0 right after keeps it silent until onTracksChanged decides whether to unmute.
        player.setPlayWhenReady(true);
        /////..........Radio Url for Radio Player 1 end....///
        player.setVolume(0f);/////....set Radio Volume Min = 0 and Max = 1f

        // The metadata manager is a shared singleton set up with the same URI. It is started only
        // by a play tap or an unpaused onTracksChanged, and stopped on pause, ringing or
        // onDestroy.
        Uri uri = Uri.parse(Radio_File_Link1);
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The song title appears twice with a run of spaces between the copies. The uri
                // argument is not shown.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
            @Override
            public void onNewHeaders(String station, List<String> metaInt, List<String> pub, List<String> genre, List<String> notice1, List<String> notice2) {
            }
        };
        UserAgent userAgents = UserAgent.WINDOWS_MEDIA_PLAYER;
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(userAgents);

        // With no network at creation the red failure text shows at once. The player is still
        // prepared, and any load error that follows goes to onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

/////....................Mute the player on an incoming call.. start Here.............///
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing mutes the player. Nothing here unmutes when the call ends, so the
                // user taps play to resume.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(anim);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The call listener is registered only when the telephony service exists, and onDestroy
        // removes it with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

/////....................Mute the player on an incoming call.. end Here.............///
/////....................Favorites code..start Here.............///
        fav_btn = v.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the DAO be called directly here and in the favorite click
        // handler without a background thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // isFavorite returns 1 when this station's id is stored; the icon starts filled in that
        // case and outlined otherwise.
        int checkFav = favoriteDatabase.favoriteDao().isFavorite(id);
        if (checkFav == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row object carrying this station's id, image and name is built on every
                // tap and used for both adding and deleting.
                FavoriteList mFavoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                mFavoriteList.setId(id);
                mFavoriteList.setImage(image);
                mFavoriteList.setName(name);

                // The table is queried again on each tap, so the toggle follows the stored row
                // rather than the current icon.
                int checkFav = favoriteDatabase.favoriteDao().isFavorite(id);
                if (checkFav != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(mFavoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(mFavoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }
            }
        });
/////....................Favorites code.. end Here.............///

        return v;
    }

//////...............Exo Player Listener.............///

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Called by the player when its track set changes; this is where a loading or retrying stream
     * becomes playable on screen.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the screen in its loading or error state.
        if (trackGroups.length == 0) {
            return;
        }
        // This callback is the "stream is ready" signal. Every call with tracks unmutes and
        // restarts the animations and the metadata reader unless paused, so a successful
        // re-prepare after onPlayerError also brings the audio back if it was not paused.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized from the current display metrics every time tracks arrive.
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
        // Unpaused path: the icon spins, the button shows pause, the volume goes from 0 to 1, the
        // marquee title is selected, and the wave and metadata reader start.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(anim);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1f);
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
     * Runs on each playback error. The same source is prepared again straight away, so retries go
     * on until a load succeeds, and success comes back through onTracksChanged. Until then, play
     * is disabled and the equalizer button hidden.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Preparing again with playWhenReady still true means a recovered stream plays as soon as
        // it buffers, at whatever volume was last set.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);
        // Without a network the failure text shows and the spinner stays visible. With a network
        // the stream is treated as offline and the spinner is hidden.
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
     * Reports whether the device has a usable network; onCreateView and onPlayerError use it to
     * choose their red message.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // An active network is required, and then it must be Ethernet or a VPN, or Wi-Fi or mobile
        // must be connected or connecting. If cm is null, activeNetwork stays null and the result
        // is false.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // For example, an active Ethernet link with no Wi-Fi or mobile info fails the first
            // two tests but passes the type test, so the result is true.
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        } else {
            return false;
        }
    }

    /**
     * When the player is still set to play, the wave animation restarts only if the stream is
     * audible, since volume 0 means paused. Otherwise the stream is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The volume check keeps a paused stream's wave still on return.
        if (player.getPlayWhenReady() == true) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        }else{
            player.prepare(mediaSource);
        }
    }

    /**
     * Tears down everything the fragment started: it stops and releases the player, stills the
     * wave view, cancels any revert timer, unregisters the call listener, stops the metadata
     * reader, closes the database and destroys any held ad.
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
        // Cancelling keeps a pending revert task from touching views after the fragment is gone.
        if(timer != null){
            timer.cancel();
        }
        // The same listener instance registered in onCreateView is passed with LISTEN_NONE to stop
        // call-state updates.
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

    ////////.................exit onBack Pressed IOnBackPressed.../////
    private long BackPressedTime;

    /**
     * A double back press: the first press shows a toast and opens the station list, and a second
     * press within 3000 ms opens the exit dialog. For example, presses at 0 ms and 2000 ms open
     * the dialog, but presses at 0 ms and 4000 ms both take the toast path. BackPressedTime starts
     * at 0, so the first press ever always takes the toast path.
     */
    @Override
    public boolean onBackPressed() {
        // Reaching this branch needs an earlier press, which ran MoreRadios or this branch, so
        // timer has already been assigned and its pending revert is cancelled here.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // A second back press within 3 seconds stops the pending timer and shows the exit dialog
            timer.cancel();

            // The dialog shows the ad template only when a native ad has loaded; otherwise the
            // template stays gone.
            final AlertDialog.Builder ald = new AlertDialog.Builder(getActivity());
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.exit_dialog_box, null);

            Button id_exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
            Button id_exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = view.findViewById(R.id.bt_review);
            TextView id_exit_title = view.findViewById(R.id.id_exit_title);
            TextView id_exit_message = view.findViewById(R.id.id_exit_message);
            TemplateView id_native_temp = view.findViewById(R.id.my_template);
            // The third button is relabeled Stop; tapping it finishes the activity, while the
            // positive button keeps playing in the background.
            bt_review.setText("Stop");
            id_native_temp.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                id_native_temp.setStyles(styles);
                id_native_temp.setVisibility(View.VISIBLE);
                id_native_temp.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            ald.setView(view);

            // Create the alert dialog.
            final AlertDialog ad = ald.create();

            // Show the alert dialog.
            ad.setCanceledOnTouchOutside(false);
            // Touching outside the dialog does not close it.
            ad.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go to the home screen and keep playing in the background
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    // Starting the home screen moves the app to the background without stopping
                    // the player, so audio continues. ContolerView leaves the player view ready
                    // for when the user returns.
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    // Each button destroys the ad, so a later dialog shows no ad until
                    // loadNativeAd stores another one.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;

                    }
                    ad.cancel();
                }
            });

            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    ad.cancel();

                }
            });

            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity ends playback through this fragment's onDestroy,
                    // which releases the player.
                    getActivity().finish();
                    ad.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded after both branches, so each press opens a new 3000 ms window for
        // the next one.
        BackPressedTime = System.currentTimeMillis();
        // Returns false on every press.
        return false;
    }

    ////////ad load native ads ///////

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from the app's string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(

                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // Discard the ad if the activity is already gone
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // A newly loaded ad replaces and destroys the previous one, so at most one
                        // ad is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;
                    }
                });

        // Load failures are ignored, and mNativeAd keeps whatever ad it already held.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    ////////More Radios Page ///////
    Timer timer;

    /**
     * Shows the activity's station list in place of the player view and hides the equalizer panel
     * and wave view. It then schedules a return to the player view after 2 * 60 * 1000 = 120000
     * ms, which is two minutes.
     */
    private void MoreRadios() {
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);
        EqRelative.setVisibility(View.GONE);

        // A cancelled Timer cannot schedule again, so any earlier revert is cancelled and a new
        // Timer is created for each panel.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread, so it checks that the fragment is still
                // visible and then moves the view changes onto the UI thread.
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
        }, 2 * 60 * 1000);
    }

    ////////Favorite_List_Fragment ///////

    private void Favorites() {
        // Same pattern as MoreRadios but reveals the favorites list. It does not touch EqRelative,
        // and its restore sets the same views as the station-list restore.
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);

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
        }, 2 * 60 * 1000);
    }

    ////////Equalizer /////
    private void EqualizerVisible() {
        // Same pattern for the equalizer panel. Its two-minute restore also hides EqRelative,
        // although isEqDailog stays true and the equalizer fragment stays in its container.
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);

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
        }, 2 * 60 * 1000);
    }
    ////////Controler View ///////
    private void ContolerView() {
        // Restores the player view right away and drops any pending revert. The wave view's
        // visibility is left as the panel set it.
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // Cancel the pending timer that would restore the player view
        if(timer != null){
            timer.cancel();
        }
    }
}
