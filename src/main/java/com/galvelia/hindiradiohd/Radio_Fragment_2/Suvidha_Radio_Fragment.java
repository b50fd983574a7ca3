/*
 * Plays one fixed live audio stream with ExoPlayer and builds a station screen around it: a volume
 * arc, a wave view, an equalizer panel, a favorites toggle and a scrolling line that shows the
 * stream title. onCreateView creates the player muted and wires every listener. onTracksChanged
 * then unmutes the player and enables the controls, while onPlayerError prepares the same source
 * again and blocks the controls. Pause and resume set the volume to 0 or 1, and the isPaused flag
 * is shared by the play button, the call listener and onTracksChanged. The more-radios, favorites
 * and equalizer panels share one Timer that brings the player layout back after 120000 ms.
 * onDestroy releases the player, the call listener, the metadata manager, the database and the ad.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Suvidha_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Initialized with the screen metrics in onTracksChanged, then started and paused along with
     * the player volume.
     */
    WaveView waveView;
    RelativeLayout progressbar;
    /**
     * Flipped by each waveSwitch tap. The first tap sets it to true and shows the wave, whatever
     * visibility the layout gave the wave at first.
     */
    private Boolean iswave_switch = false;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container, so the next Eq_Btn
     * tap swaps it back to a blank fragment. ContolerView does not reset it.
     */
    private Boolean isEqDailog = false;
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same source.
     */
    private MediaSource mediaSource;
    /**
     * Set to null after release by the forward, backward and refresh buttons and by onDestroy.
     */
    private SimpleExoPlayer player;
    RelativeLayout favorite_list_icn, radio_list_icon, fv_fvlsticn_rdolsticn, PlayLayout, contoler, EqRelative, Eq_Btn, refresh, fav_btn_layout;
    ImageView waveSwitch;
    ImageView icon, fav_btn;
    Button eq_back_arrow, play;
    /**
     * fr, fm and ft are reused by each click handler for its own fragment transaction.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Opened in onCreateView with main-thread queries allowed, so the DAO calls below run inline
     * on the UI thread. It is closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    Equalizer_Fragment equalizerFragment;
    /**
     * One Timer shared by MoreRadios, Favorites and EqualizerVisible. Each of them replaces it,
     * and ContolerView and the second back press cancel it.
     */
    Timer timer;
    /**
     * Registered for call-state changes in onCreateView and removed with LISTEN_NONE in onDestroy.
     */
    PhoneStateListener phoneStateListener;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    TextView Ready_to_Play;
    AudioManager audioManager;
    /**
     * Holds the most recently loaded native ad, shown in the exit dialog. The dialog buttons, a
     * newer ad and onDestroy destroy it.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * The key this station uses in the favorites database. isFavorite(id) returning 1 means the
     * station is stored.
     */
    int id=37;
    /**
     * Used as the activity title, as the default text of Ready_to_Play and as the name stored with
     * the favorite. RADIO_IMAGE is loaded into the icon and stored with the favorite.
     */
    String RADIO_NAME="Suvidha Radio";
    String RADIO_IMAGE="https://images.example/station_logo.png";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = v.findViewById(R.id.favorite_list_icn);
        radio_list_icon = v.findViewById(R.id.radio_list_icon);
        contoler = v.findViewById(R.id.controler);
        PlayLayout = v.findViewById(R.id.PlayLayout);
        play = v.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees tracks, because the play handler reads the
        // player volume.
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

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc runs from 0 to the stream's maximum index and starts at the current index. For
        // example, with a maximum of 15 and a current volume of 7, the arc shows 7 of 15.
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // The arc progress is written directly as the STREAM_MUSIC index. Flags 0 means no
                // system volume panel is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list goes into the activity's Favorite_List container, and
                // Favorites() then shows that overlay and starts the return timer. popBackStack
                // goes to the framework fragment manager, which is not the support manager used
                // for the transaction.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // The equalizer container starts with a blank fragment, so the first Eq_Btn tap, with
        // isEqDailog false, takes the branch that inserts the equalizer.
        Fragment fr3 = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fr3);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEqDailog) {
                    isEqDailog = false;
                    // Replacing the equalizer with a blank fragment removes it from the screen.
                    // The panel itself stays as it is.
                    Fragment fr3 = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fr3);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's audio session id. Eq_Btn is made
                    // visible in onTracksChanged and hidden again in onPlayerError.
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


        getActivity().setTitle(RADIO_NAME);

        // These views belong to the activity: the station list and favorites containers are
        // hidden, and the empty play placeholder is shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = v.findViewById(R.id.wave_Switch);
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

        // Play/pause is done by muting, so the stream keeps running
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by the current volume rather than by isPaused, and both are
                // kept in step here.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling runs only while the stream is audible. It is started on
                    // unmute and stopped on pause, when a call rings and in onDestroy.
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

        // The forward and backward buttons live in the activity, so each station fragment that
        // binds them replaces the previous listener. The player is released at once, and onDestroy
        // then finds it null and skips its own release.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;

                }
                // Forward opens Radio_olive_Fragment with a right-to-left animation, and backward
                // opens Sound_Asia_Fragment with a left-to-right animation.
                fr = new Radio_olive_Fragment();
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
                fr = new Sound_Asia_Fragment();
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
                // A new instance of this fragment replaces the current one and builds its own
                // player in onCreateView. The commit runs asynchronously, so the old player is
                // released here right away.
                fr = new Suvidha_Radio_Fragment();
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
                // Tapping the controller strip returns to the player layout and cancels any
                // pending return timer.
                ContolerView();
            }
        });

        // The completion callback loads the native ad. It can arrive after the fragment has left,
        // which loadNativeAd checks for.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();
            }
        });


        DefaultRenderersFactory rendersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.
                Factory(bandwidthMeter);
        // The player uses the default renderers, an adaptive track selector driven by a bandwidth
        // meter and the default load control. This fragment is its only event listener.
        player =   ExoPlayerFactory.newSimpleInstance(rendersFactory,new DefaultTrackSelector(selectionFactory),new DefaultLoadControl());
        player.addListener(this);
        // The second argument is the user agent sent with the HTTP requests for the stream.
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // The metadata manager below is pointed at the same address.
        mediaSource=new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8053/live"), factory,extractorsFactory,mainHandler, null);
        player.prepare(mediaSource);
        // playWhenReady is true, so buffering and playback begin at once while the volume stays at
        // 0.
        player.setPlayWhenReady(true);
        // Start muted; volume is raised once tracks are available
        player.setVolume(0);


        Uri uri = Uri.parse("http://203.0.113.10:8053/live");

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Called by the metadata manager while it is started. The title is written twice,
                // with a long run of spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            // Header updates are ignored.
            @Override
            public void onNewHeaders(String mUri, List<String> mHeaders1, List<String> mHeaders2, List<String> mHeaders3, List<String> mHeaders4, List<String> mHeaders5) {

            }
        };

        // getInstance returns one shared manager, so each station fragment points it at its own
        // address and listener here. It is started later, from onTracksChanged or a play tap.
        AudiostreamMetadataManager manager = AudiostreamMetadataManager.getInstance();
        manager
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // The offline text shown here is replaced later by onTracksChanged or onPlayerError.
        if (!isConnected(getActivity())){

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call mutes the stream. When the call ends it is not unmuted, so
                // the user taps play. isPaused also keeps a retried stream muted in
                // onTracksChanged.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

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
        // The listener stays registered until onDestroy removes it.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        fav_btn=v.findViewById(R.id.fav_btn);
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb")
                .allowMainThreadQueries()
                .build();
        // The heart icon starts filled when the station is already stored and outlined when it is
        // not.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);

        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout=v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new entity with this station's id, image and name is built on each tap, and
                // the same shape is used for both adding and deleting.
                FavoriteList favoriteList =new FavoriteList();

                String uimage=RADIO_IMAGE;
                String uname=RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(uimage);
                favoriteList.setName(uname);

                // The stored state is read again on each tap, so the button toggles: a station
                // that is not stored is added, and a stored one is deleted.
                if (favoriteDatabase.favoriteDao().isFavorite(id)!=1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();

                }

            }
        });

        return v;
    }

    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network also reports it. A missing
     * ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            // Example: an active Wi-Fi connection makes wifi.isConnectedOrConnecting() true, so
            // the method returns true. An active network of another type, such as Bluetooth, with
            // Wi-Fi and mobile both down, is neither Ethernet nor a VPN and returns false.
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (mobile != null && mobile.isConnectedOrConnecting()) ||
                    (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    /**
     * This callback and the other empty listener callbacks below do nothing, so only track changes
     * and errors drive the screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This runs on every track change, not just the first one. Each run with tracks re-enables
     * play, shows the equalizer button and, unless paused, sets the volume to 1. It is also the
     * point that undoes the blocked state set in onPlayerError.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An update with no track groups leaves the screen as it is, so a blocked state set by
        // onPlayerError remains.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is initialized again with the current display metrics on each track
        // update.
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
        // When not paused, the stream is unmuted, the icon rotates, the play button shows pause,
        // and the wave and metadata polling start.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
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
     * The same mediaSource is prepared again right away, so every playback error starts a new
     * attempt on its own. The screen stays blocked until that attempt reaches onTracksChanged with
     * tracks. isConnected then picks between the no-internet text and the station-offline text.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // The retry starts before the screen is blocked. With no internet the spinner stays
        // visible, but when the station is offline it is hidden again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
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
    public void onSeekProcessed() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // If playback is still requested, the wave restarts only when the volume is above 0 and
        // playWhenReady is set again. Otherwise the kept source is prepared once more.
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
        // Releasing the player is skipped when a navigation button has already done it.
        if (player != null) {
            player.stop();
            player.release();
            player = null;

        }
        // Cancelling the timer ends its background thread, so a pending return to the player
        // layout does not run after the fragment is destroyed.
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The manager is shared, so stopping it here also stops polling that a newer station
        // fragment may have started.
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
     * Time of the last back press in milliseconds. It starts at 0, so the first press always goes
     * to the toast branch.
     */
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {
        // A press within 3000 ms of the previous one opens the exit dialog. For example, presses
        // at t and t+2000 give t+3000 > t+2000, so the dialog opens. A later press at t+6000 does
        // not open it, because t+5000 is less than t+6000.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View v = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button btp = v.findViewById(R.id.id_exit_pos_btm);
            Button btn = v.findViewById(R.id.id_exit_neg_btm);
            TextView btr = v.findViewById(R.id.bt_review);
            TextView title = v.findViewById(R.id.id_exit_title);
            TextView Message = v.findViewById(R.id.id_exit_message);
            TemplateView Ad = v.findViewById(R.id.my_template);
            btr.setText("Stop");
            // The ad template is hidden unless an ad has been loaded, and in that case it is
            // styled and shown.
            Ad.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                Ad.setStyles(styles);
                Ad.setVisibility(View.VISIBLE);
                Ad.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            Message.setText(R.string.Background_play_massage);
            builder.setView(v);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not close it, so one of the three buttons decides.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            btp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launching the home screen sends the app to the background while this
                    // fragment and its player stay alive. ContolerView restores the player layout
                    // for when the user returns.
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
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button only closes the dialog and frees the ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });
            // The button labeled Stop finishes the activity, which ends the fragment and its
            // player through onDestroy.
            btr.setOnClickListener(new View.OnClickListener() {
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
            // The first press shows a hint and opens the station list panel, which also starts its
            // return timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // Recorded on every press, so a third quick press is measured from the second one.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed at once and not kept.
                boolean isDestroyed = getActivity() == null || getActivity().isDestroyed();
                if (isDestroyed) {
                    nativeAd.destroy();
                    return;
                }
                // A newer ad replaces the previous one, which is destroyed first.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        }).withAdListener(new AdListener() {
            // A failed load is ignored, and mNativeAd keeps its previous value, which may be null.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build().loadAd(new AdRequest.Builder().build());
    }


    private void MoreRadios() {
        // Shows the activity's station list and hides the player layout, the wave and the
        // equalizer panel, and shows the controller strip used to return.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // Each call cancels the previous Timer, then creates a new one and assigns it to the same
        // field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so the view changes are posted to the UI
        // thread. isVisible skips them when the fragment is no longer shown. The 120000 ms delay
        // is two minutes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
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
     * Same pattern as MoreRadios but for the favorites container. The equalizer panel's visibility
     * is left as it is.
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
     * Same pattern for the equalizer panel. The timed return hides the panel but does not reset
     * isEqDailog or remove the equalizer fragment.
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
     * Returns from any panel to the player layout. Cancelling the shared timer stops a pending
     * timed return, and the next panel call creates a new Timer.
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
