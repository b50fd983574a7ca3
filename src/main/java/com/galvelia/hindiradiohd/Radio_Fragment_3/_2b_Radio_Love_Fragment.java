/*
 * Plays one internet radio stream in a fragment and swaps the visible panels around it.
 * onCreateView builds an ExoPlayer that prepares and plays at volume zero. onTracksChanged unmutes
 * it once tracks arrive, and onPlayerError prepares the same source again. Pausing, resuming and
 * incoming calls all set the volume instead of stopping playback. The isPaused flag is shared by
 * the play button, the call listener and onTracksChanged, so a paused stream stays muted through
 * retries. The radio list, favorites and equalizer panels share one timer field that returns to
 * the player view after two minutes, and favorites are kept in a Room database under the fixed id.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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

public class _2b_Radio_Love_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    RelativeLayout refresh, contoler;
    ProgressBar progressbar1;
    ImageView icon, waveSwitch,fav_btn;
    WaveView waveView;
    Button play,eq_back_arrow;
    RelativeLayout progressbar,favorite_list_icn,radio_list_icon,fv_fvlsticn_rdolsticn,PlayLayout,fav_btn_layout,Eq_Btn,EqRelative;
    /**
     * Created in onCreateView. The forward, backward and refresh handlers and onDestroy stop it,
     * release it and set it to null.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the same stream again.
     */
    private MediaSource mediaSource;
    TextView Ready_to_Play;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, each of which cancels the previous
     * timer before replacing it. ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Starts false, so the first tap of the wave switch shows the wave view and the next one hides
     * it.
     */
    private  Boolean iswave_switch = false;
    /**
     * Time of the last back press in milliseconds. It starts at zero, so the first press always
     * takes the toast branch of onBackPressed.
     */
    private  long BackPressedTime;
    /**
     * Holds the latest loaded native ad for the exit dialog. It is destroyed and set to null when
     * replaced, when any dialog button is tapped, or in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Shared by every fragment transaction in this class; each click handler overwrites all three.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    Equalizer_Fragment equalizerFragment;
    /**
     * True while the equalizer fragment fills the equalizer slot. Eq_Btn toggles it between that
     * fragment and a blank one.
     */
    private Boolean isEqDailog = false;
    /**
     * Key of this station in the favorites table. The code treats isFavorite(id) == 1 as meaning
     * the station is already stored.
     */
    int id = 119;
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-PaUMjUGsLnE/XZHh1S9zbAI/AAAAAAAAK4Y/vuqDlqFf92Q2mvnB_LdDTZCm4--87tgnQCLcBGAsYHQ/s1600/j.png";
    /**
     * Stored with the favorite row, shown as the activity title and written into Ready_to_Play
     * whenever playback starts.
     */
    String RADIO_NAME = "2b Radio Love";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports tracks, so the volume toggle cannot be
        // used before the stream has loaded.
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
        // Each step of the arc maps to one volume index of the music stream. Its maximum is the
        // stream maximum and it starts at the current level, so a device with a maximum of 15
        // sitting at 7 shows the arc at 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation progress_drop = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(progress_drop);

        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flag 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Places the favorites list in the Favorite_List slot. Favorites then makes it
                // visible and starts the two-minute return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the back stack of the activity's platform FragmentManager, which is
                // separate from the support manager running this transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // Empty equalizer Fragment
        Fragment EmptyEqualizerFragment= new Radio_BlankFragment();
        // A blank fragment fills the equalizer slot at start, matching isEqDailog being false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, EmptyEqualizerFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        //Eq_btn_Clicked Button
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps alternate between building an equalizer fragment and putting the blank one
                // back. Three taps in a row show it, hide it, then show a newly built one.
                if (isEqDailog) {
                    isEqDailog = false;
                    // Empty equalizer Fragment
                    Fragment EmptyEqualizerFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, EmptyEqualizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                }else {
                    isEqDailog = true;

                    // The audio session id binds the equalizer to this player's output. A new
                    // Equalizer_Fragment is built on every show.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Swaps the panels to the equalizer and starts its two-minute return timer.
                    EqualizerVisible();
                }

            }
        });

        // Equalizer back arrow returns to the player view
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });


        //Show the player and hide the lists
        getActivity().setTitle(RADIO_NAME);
        // Each time this view is created, the activity's list panels are hidden and the player
        // area is shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //Wave Switch Button
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswave_switch){
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        //Play and pause button
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume zero is the paused state. Playback keeps running and only the output is
                // muted, so resuming needs no new buffering. The metadata polling, wave animation,
                // icon animation and button image are switched together with the volume.
                if (player.getVolume()==0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation Blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(Blink);
                }
            }
        });
        //Back and Forward
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop player if player not empty
                if (player != null) {
                    // The player is released before the replacement is committed, so this
                    // station's stream stops when it is replaced.
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward goes to _2B_Radio_Retro_Fragment sliding right to left. Backward goes to
                // Bollywood_FM_Fragment sliding left to right.
                fr = new _2B_Radio_Retro_Fragment();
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
                // stop player if player not empty
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Bollywood_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        //refresh
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh replaces this station with a new instance of itself, which builds its
                // own player. commit only schedules the transaction, so the release below runs
                // before the new instance creates its view.
                fr = new _2b_Radio_Love_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // stop player if player not empty
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });
        // Tapping the controler returns to the player view
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        //Admob Native Ad
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection chooses among track variants using the bandwidth meter's estimate.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        //Create the player
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getActivity().getApplicationContext()), trackSelector, new DefaultLoadControl());
        // Registering this fragment lets onTracksChanged and onPlayerError drive the UI.
        player.addListener(this);
        //Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        //Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        //This is the MediaSource representing the media to be played
        mediaSource = new ExtractorMediaSource(Uri.parse("http://ibadat.out.airtime.pro:8000/ibadat_b"), dataSourceFactory, extractorsFactory, new Handler(), null);
        // Order matters: prepare, play when ready, then mute. The stream loads and plays silently
        // until onTracksChanged raises the volume, or stays silent if isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // Instantiate new AudiostreamMetadataManager instance with your URI and set listener.
        Uri uri = Uri.parse("http://ibadat.out.airtime.pro:8000/ibadat_b");
        // Only streamTitle is displayed, written twice with a wide run of spaces between. uri and
        // the header callback data are not used.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String httpHeaderField, List<String> icyName, List<String> icyGenre, List<String> icyPublic, List<String> icyMetaInt, List<String> icyPubs) {

            }
        };
        // The metadata manager is configured here but not started. onTracksChanged and the play
        // button start it, and pausing, a ringing call and onDestroy stop it.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the internet failure text at once when offline. The player was prepared anyway,
        // and a failed load reaches onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        //Incoming call Listener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only the RINGING state is handled. The stream is muted and marked paused the
                // same way as a pause tap, and after the call it stays muted until the user taps
                // play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation Blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(Blink);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        //Object for reading and listen.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // If the telephony service is unavailable, no call listener is registered.
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Favorite_icon
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets isFavorite, addData and delete run on the UI thread. The
        // database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();
        // The heart icon shows the stored state as it is when the view is created.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a row from id, image and name. It is added when the id is not
                // yet stored and deleted when it is, so repeated taps alternate between the two.
                FavoriteList favoriteClass = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteClass.setId(id);
                favoriteClass.setImage(image);
                favoriteClass.setName(name);

                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteClass);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {

                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteClass);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }
    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is too. A null ConnectivityManager gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // && binds tighter than ||, so this reads as: mobile up, or Wi-Fi up, or the active
            // network is Ethernet, or it is a VPN.
            if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() || wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array means nothing is playable yet, so the loading state is left as it
        // is.
        if (trackGroups.length == 0) {
            return;
        }
        // Tracks mean the stream can play: the spinner is hidden, play is enabled and the
        // equalizer button appears.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the current display metrics each time tracks arrive.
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
        // Not paused: unmute, rotate the icon and start the wave and metadata, the same as the
        // play branch of the button.
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotate);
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
     * Each failure re-prepares the same media source at once, so a dead station keeps retrying for
     * as long as errors continue. Play stays disabled until onTracksChanged reports tracks again.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Player Error than again prepare media source
        player.prepare(mediaSource);
        // The block icon marks the button as unusable while the source is prepared again.
        // onTracksChanged sets the play or pause icon back.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation zoomtout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(zoomtout);

        // Offline leaves the spinner visible with the internet failure text. Online shows the
        // station offline text and hides the spinner, and both messages are red.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }else {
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
        // With playWhenReady set, playback continues and the wave restarts only if the stream is
        // not muted, so a paused stream resumes silent. Otherwise the same source is prepared
        // again.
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
        //remove every media source and player
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        //Stop the wave view
        waveView.speechPaused();
        //cancel timer
        if (timer != null){
            timer.cancel();
        }
        // LISTEN_NONE unregisters the call listener, so ringing no longer reaches this fragment
        // after it is destroyed.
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
        //Background play dialog and listener on button
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The timer exists here because reaching this branch needs an earlier press, and that
            // press went through MoreRadios. Cancelling it keeps the list from switching back
            // behind the dialog.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button aTrue = view.findViewById(R.id.id_exit_pos_btm);
            final Button aFalse = view.findViewById(R.id.id_exit_neg_btm);
            final TextView review_btn = view.findViewById(R.id.bt_review);
            final TextView Title = view.findViewById(R.id.id_exit_title);
            final TextView Message = view.findViewById(R.id.id_exit_message);
            final TemplateView template = view.findViewById(R.id.my_template);

            // Three exits: the positive button sends the app home with the stream still playing,
            // the negative button only closes the dialog, and this relabelled button finishes the
            // activity.
            review_btn.setText("Stop");
            // The ad template appears only when an ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null){
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            Title.setText(R.string.app_name);
            Message.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Touching outside does not close the dialog, so one of the three buttons must be
            // used, and each of them destroys the ad. loadNativeAd runs only from the
            // initialization callback, so later dialogs show no ad.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            aTrue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Home  button perform
                    Intent Home = new Intent(Intent.ACTION_MAIN);
                    Home.addCategory(Intent.CATEGORY_HOME);
                    Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Launching the home screen moves the app to the background without stopping
                    // the player.
                    startActivity(Home);
                    //Return to the player view
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            aFalse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            review_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity also destroys this fragment, and onDestroy then
                    // releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            // Shows the radio list and starts its two-minute return timer.
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;

    }

    private void loadNativeAd(){
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed instead of stored.
                if (getActivity() == null || getActivity().isDestroyed()){
                    nativeAd.destroy();
                    return;
                }
                // Any earlier ad is destroyed before it is replaced, so only one is held at a
                // time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });
        // Load failures are ignored. mNativeAd stays null and the exit dialog keeps its template
        // hidden.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the radio list in place of the player and starts a two-minute return timer. The
     * previous timer is cancelled before the timer field is replaced.
     */
    private void  MoreRadios(){
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Return to the player view after two minutes
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // isVisible stops the task from touching the panels once the fragment is no longer
                // visible.
                if (isVisible()) {
                    // A TimerTask runs on the timer's own thread, so the view changes are posted
                    // to the UI thread.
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
     * Shows the favorites list in place of the player and starts the same two-minute return timer
     * as MoreRadios, replacing any running one.
     */
    private void  Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Return to the player view after two minutes
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The same visibility guard and UI-thread posting as in MoreRadios apply here.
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
     * Shows the equalizer panel in place of the player and starts a two-minute return timer that
     * also hides EqRelative. isEqDailog is not reset, so the next Eq_Btn tap removes the equalizer
     * fragment.
     */
    private void  EqualizerVisible(){
        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Return to the player view after two minutes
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
     * Returns to the player view from any panel and cancels the pending timer so it cannot fire
     * later. isEqDailog is left unchanged, so the equalizer fragment stays in its slot while
     * hidden.
     */
    private void ContolerView(){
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
