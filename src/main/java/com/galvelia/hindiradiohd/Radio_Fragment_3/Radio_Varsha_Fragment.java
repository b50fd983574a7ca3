/*
 * Plays a single live audio stream with a volume arc, an equalizer panel, a favorites toggle, a
 * stream-title ticker and a native ad in an exit dialog. onCreateView builds everything: it wires
 * the listeners, creates the player, prepares the stream with playWhenReady true and volume 0, and
 * configures the metadata reader. Pause and play only switch the volume between 0 and 1, so the
 * stream keeps loading while "paused", and the isPaused flag decides what onTracksChanged does
 * once tracks arrive. onPlayerError prepares the same mediaSource again, and onDestroy releases
 * the player, the call listener, the database and the ad. The side panels (station list,
 * favorites, equalizer) share one Timer that brings the play layout back after two minutes unless
 * ContolerView cancels it first.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Pro_Plus_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Radio_Varsha_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    RelativeLayout radio_list_icon, contoler, PlayLayout, Eq_Btn, EqRelative, fv_fvlsticn_rdolsticn, favorite_list_icn;
    Button play, eq_back_arrow;
    RelativeLayout progressbar, refresh;
    ProgressBar progressbar1;
    ImageView icon, waveSwitch;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    TextView Ready_to_Play;
    /**
     * One Timer shared by MoreRadios, Favorites and EqualizerVisible; each cancels the previous
     * one before scheduling, so at most one auto-return is pending, and ContolerView cancels it
     * outright.
     */
    Timer timer;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * Created in onCreateView and set to null after release by the forward, backward and refresh
     * buttons and by onDestroy; the null checks before release keep a second release from
     * happening.
     */
    private SimpleExoPlayer player;
    Equalizer_Fragment equalizerFragment;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Holds at most one loaded native ad for the exit dialog; a newer ad replaces it only after
     * the old one is destroyed, and every dialog button destroys and clears it.
     */
    NativeAd mNativeAd;
    /**
     * True while the equalizer fragment occupies the EqualizerFragment container; the Eq button
     * reads it to choose between opening and removing the equalizer.
     */
    private Boolean isEqDailog = false;

    /**
     * Time in milliseconds of the last back press, compared with the next press to detect a double
     * tap within 3000 ms; it starts at 0, so the first press never counts as a double tap.
     */
    private long BackPressedTime;
    WaveView waveView;

    /**
     * Starts false, but the wave view's starting visibility comes from the layout, so the first
     * tap sets VISIBLE whatever the view showed before.
     */
    private Boolean iswave_switch = false;
    /**
     * Primary key of this station in the favorites table; the same value is queried by isFavorite
     * and written into every FavoriteList row built here.
     */
    int id = 78;

    /**
     * Loaded into the logo by Picasso and also stored as the image of the favorites row, so the
     * favorites list shows the same picture.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-NnjWXoh1NHs/YAm1Ohu9OfI/AAAAAAAAL6I/KyXVonuUm_cFkhpXtr5YwaIk-q-8KegWgCLcBGAsYHQ/s200/d.png";
    String RADIO_NAME = "Radio Varsha";

    /**
     * Kept as a field so onPlayerError and onResume can prepare the very same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;


    /**
     * Runs the whole setup in order: views, volume arc, click listeners, panel visibility, ads,
     * player, metadata reader, connectivity message, call listener and favorites state. The player
     * must exist before any play, Eq or resume path can run, because those listeners use it
     * without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees real tracks, and onPlayerError disables
        // it again while the stream is retried.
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
        // The arc range is the music stream's own volume steps, so arc progress maps one to one
        // onto a volume index; with a maximum of 15 the arc runs from 0 to 15 and starts at the
        // current index.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // apply anim in progressbar
        final Animation animRotate1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animRotate1);

        /** load radio icon **/
        Picasso.get().load(RADIO_IMAGE).into(icon);


        //VOLUME CONTROLS
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 changes the music stream volume without showing the system volume panel
                // or playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }
        });

        // Opens the favorites list in its own container and then switches the visible panels; the
        // transaction uses the support manager, while the pop acts on the activity's framework
        // fragment manager.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                // CALL FAVORITE METHOD
                Favorites();

            }
        });

        /** EQUALIZER **/
        //----------------------------------//

        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        // An empty fragment goes into the equalizer container at start, matching isEqDailog being
        // false, so the first Eq tap opens the equalizer.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap while the equalizer is shown swaps the blank fragment back in,
                // which removes the equalizer and its effect on the player's audio session.
                if (isEqDailog) {

                    //STOP EQUALIZER
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    //EQUALIZER FRAGMENT
                    isEqDailog = true;

                    // A new equalizer is built on each opening and bound to the player's audio
                    // session id, so its settings act on this stream's output only.
                    equalizerFragment =
                            Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F")).setAudioSessionId(player.getAudioSessionId()).build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    //EqualizerVisible
                    EqualizerVisible();

                }
            }
        });


        // BACK FROM EQUALIZER
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; the equalizer fragment stays attached and isEqDailog stays
                // true, so the next Eq tap removes it instead of opening a new one.
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });



        /** SET ALL VISIBILITY **/
        //----------------------//
        getActivity().setTitle(RADIO_NAME);
        // Initial state: station list and favorites hidden, the play area and the favorite and
        // list icons shown; ContolerView and the timer tasks restore this same set.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);

        //WAVE VIEW
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only toggles between INVISIBLE and VISIBLE; MoreRadios, Favorites and
                // EqualizerVisible set the wave to GONE, and nothing but this switch brings it
                // back.
                if (iswave_switch) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });



        /** PLAY BUTTON **/
        //---------------//
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume 0 is the paused state, either from start-up or from a pause tap or a
                // ringing call. Unmuting also restarts the metadata reader and the wave, so the
                // title ticker only updates while sound is audible.
                if (player.getVolume() == 0) {

                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // start metadata and wave view
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();

                    // apply anim in logo
                    final Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animRotate);

                    // Change play buttom ui
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {

                    // Pausing mutes the stream instead of stopping it, so the connection stays
                    // open and resuming needs no rebuffering; the metadata reader is stopped so
                    // the title stops updating.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    // Change play buttom ui
                    play.setBackgroundResource(R.drawable.play_ic);
                    // pause wave view
                    waveView.speechPaused();
                    // pause anim in logo
                    final Animation blinkR = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(blinkR);

                }

            }
        });




        /** FORWARD_BACKWODR BUTTON **/
        //----------------------------//
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stream is released before the next station's fragment replaces this one, so
                // two streams never play together; onDestroy later finds player null and skips its
                // own release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // The next station slides in from the right; the backward button below uses the
                // mirrored animations and goes to the previous station.
                fr = new Club_Mirchi_hindi_Fragment();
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

                fr = new Pro_Plus_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });


        /** REFRESH BUTTON **/
        //-------------------//
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh replaces this fragment with a new instance of itself, which builds a new
                // player and media source; the old player is released right after the commit is
                // queued.
                fr = new Radio_Varsha_Fragment();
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


        /** CONTROLER BUTTON **/
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        /** ADS **/
        //-------------------//
        MobileAds.initialize(
                getActivity(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        loadNativeAd();
                    }
                });


        /** PLAYER MUSIC STREAMING **/
        //-----------------------//
        TrackSelection.Factory trackSelectionFactory;
        DefaultTrackSelector trackSelector;
        LoadControl loadControl;

        Handler mainHandler;

        // The bandwidth meter feeds the adaptive track selector, which picks among the tracks the
        // stream offers.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());

        trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        loadControl = new DefaultLoadControl();

        // Player events, tracks appearing or playback errors, reach onTracksChanged and
        // onPlayerError through this listener.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

        player.addListener(this);


        // The second argument is the user agent sent with the stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        mainHandler = new Handler();

        // The same stream address is used both here and by the metadata reader below, which opens
        // its own connection to read titles.
        mediaSource = new ExtractorMediaSource(
                Uri.parse("http://node-16.zeno.fm/3qgwmnkz9f8uv.aac?rj-ttl=5&rj-tok=AAABeRK1tcUAHjYIxyfz7Jx9tg"), dataSourceFactory, extractorsFactory, mainHandler, null);

        // The order matters: prepare starts loading, playWhenReady lets playback begin as soon as
        // data arrives, and volume 0 keeps it silent until onTracksChanged unmutes it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);


        /** Meta data **/

        Uri uri = Uri.parse("http://node-16.zeno.fm/3qgwmnkz9f8uv.aac?rj-ttl=5&rj-tok=AAABeRK1tcUAHjYIxyfz7Jx9tg");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, final String streamTitle) {
                // streamTitle is the current stream title, shown twice for the scrolling text.

                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
                // When your device receive new headers(Server software, connections allowed and so on).
            }

        };

        // The metadata manager is a singleton; it is configured once here and then only started
        // and stopped by play, pause, tracks, ringing and onDestroy.
        AudiostreamMetadataManager audMetManager = com.vodyasov.amr.AudiostreamMetadataManager.getInstance();

        audMetManager.setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER)
        ;

        // This offline message stays until onTracksChanged writes the station name or
        // onPlayerError writes its own message.
        if (!isConnected(getActivity())) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        //CALL RECEIVING METHOD
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state mutes the stream; when the call ends, nothing unmutes it,
                // so the user taps play to hear the stream again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (player != null) {
                        //STOP PLAYER
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        // Change play buttom ui
                        play.setBackgroundResource(R.drawable.play_ic);
                        // pause wave view
                        waveView.speechPaused();
                        // pause anim in logo
                        final Animation blinkR = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(blinkR);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);

            }
        };

        // The listener stays registered until onDestroy passes LISTEN_NONE for the same listener
        // object.
        TelephonyManager mTM = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mTM != null) {
            mTM.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        /** FAVORITE FUNCTION **/
        fav_btn = view.findViewById(R.id.fav_btn);

        // Main-thread queries are allowed, so the isFavorite, addData and delete calls here run
        // synchronously on the UI thread and their result is ready on the next line.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,
                        "myfavdb").allowMainThreadQueries().build();

        // The heart icon is filled when isFavorite returns 1 for this id and hollow for any other
        // value.
        int isItFavorites = favoriteDatabase.favoriteDao().isFavorite(id);

        if (isItFavorites == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }


        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new row is built on each tap from the fixed id, image and name, and the same
                // object is passed both to addData and to delete.
                FavoriteList favoriteList = new FavoriteList();

                String Radio_image = RADIO_IMAGE;
                String Radio_name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(Radio_image);
                favoriteList.setName(Radio_name);

                // The state is read from the database again on each tap instead of from the icon,
                // so the add or remove choice follows what is actually stored.
                int isItFavorites = favoriteDatabase.favoriteDao().isFavorite(id);

                if (isItFavorites != 1) {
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
     * True only when there is a connected or connecting active network and either it is Ethernet
     * or a VPN, or the mobile or Wi-Fi network is itself connected or connecting. A missing
     * ConnectivityManager also gives false.
     */
    public boolean isConnected(final Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Mobile and Wi-Fi are queried by type whatever network is active, so either one
            // connected or connecting returns true even when the active network is another type.
            final NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            final NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                    || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An update with no track groups changes nothing, so the progress spinner and the disabled
        // play button remain as they were.
        if (trackGroups.length == 0) {
            return;
        }

        // This runs on every track change with tracks, not only the first. Each such call unmutes,
        // sets the pause icon and restarts the metadata reader, unless the user had paused
        // before.
        progressbar.setVisibility(View.INVISIBLE);
        // Enabling play and showing the Eq button here means neither can be used before the player
        // has real tracks and an audio session.
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        // The wave view is sized from the current display metrics. Because this is called again on
        // each track change with tracks, it is re-initialized each time.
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

        // apply anim in logo
        final Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animRotate);

        // Change play buttom ui

        play.setBackgroundResource(R.drawable.pause_ic);

        // This is the only place that unmutes without a tap, so a stream that starts before any
        // pause tap plays aloud on its own.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);

        // start metadata and wave view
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
        // The same media source is prepared again so the player retries on its own. The play
        // button stays blocked until onTracksChanged reports tracks for the retried stream.
        player.prepare(mediaSource);
        //PAUSE buttom ui
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button keep play taps from acting while the stream is
        // being prepared again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        // pause wave view
        waveView.speechPaused();
        // pause anim in logo
        final Animation blinkR = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        // Error states use the zoom-out animation on the logo instead of the blink used for pause.
        icon.startAnimation(blinkR);

        // With no network the spinner stays visible during the retry; with a network the station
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
     * Resuming uses the player without a null check, so it relies on the player created in
     * onCreateView still being held.
     */
    @Override
    public void onResume() {
        super.onResume();

        // playWhenReady is true from creation on, and muting does not touch it. So the usual path
        // only restarts the wave view, unless muted. The prepare branch runs only when playWhenReady has been
        // cleared elsewhere.
        boolean playWhenReady = player.getPlayWhenReady();

        if (playWhenReady) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            // Setting playWhenReady to true again here changes nothing, because this branch only
            // runs when it is already true.
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }
    }


    /**
     * Teardown releases the player, cancels the panel timer, unregisters the call listener, stops
     * the metadata reader, closes the database and destroys the ad, so none of them outlive the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The wave is paused after the player is released, so its animation stops along with the
        // stream.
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

    //ON BACK PRESSED
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The first press ran MoreRadios, which scheduled the shared timer; it is cancelled
            // here so the panel does not switch back behind the dialog.
            timer.cancel();

            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            final View dialogBox = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button pos_btm = dialogBox.findViewById(R.id.id_exit_pos_btm);
            Button neg_btm = dialogBox.findViewById(R.id.id_exit_neg_btm);
            TextView bt_review = dialogBox.findViewById(R.id.bt_review);
            TextView title = dialogBox.findViewById(R.id.id_exit_title);
            TextView message = dialogBox.findViewById(R.id.id_exit_message);
            TemplateView native_ad = dialogBox.findViewById(R.id.my_template);

            //SET STOP TEXT
            bt_review.setText("Stop");

            // The ad template stays hidden unless an ad has loaded, so the dialog shows no ad when
            // loading failed or this ad was already used.
            native_ad.setVisibility(View.GONE);

            if (mNativeAd != null) {

                //load ad
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                native_ad.setStyles(styles);
                native_ad.setVisibility(View.VISIBLE);

                native_ad.setNativeAd(mNativeAd);
            }


            //SET TITTLE
            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            dialog.setView(dialogBox);
            final AlertDialog alertDialog = dialog.create();

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The home intent sends the app to the background while nothing here stops the
                    // player, so the stream keeps playing; ContolerView resets the panels for when
                    // the user returns.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();

                    // Each button destroys and clears the ad, so a loaded ad appears in at most
                    // one dialog and a later dialog shows no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // The button relabelled "Stop" finishes the activity, and the fragment's
                    // onDestroy then releases the player and its listeners.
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


    /**
     * Loads one native ad in the background; the result is only stored in mNativeAd and is shown
     * later by the exit dialog.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources, so the fragment must still be attached,
        // which the getActivity check above ensures.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If the activity is already destroyed, the ad is destroyed instead of kept.

                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                        } else {
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;
                        }
                    }
                });

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    // A failed load does nothing, which leaves mNativeAd null so the exit dialog
                    // keeps the ad template hidden.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(
                        new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                                .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Shows the station list in place of the player views and, after 120000 ms (two minutes),
     * brings the play layout back unless ContolerView or another panel replaced the timer first.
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


        //AUTOMATICALY BACK TO PLAY LAYOUT AFTER 2 MINITS
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The task runs on the Timer's own thread; it checks isVisible so a fragment that
                // is no longer shown is left alone.
                if (isVisible()) {

                    // View changes must happen on the UI thread, so the restore is posted there
                    // from the timer thread.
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
     * Same flow as MoreRadios, but it shows the favorites container; the two-minute timer restores
     * the play layout and hides both lists.
     */
    private void Favorites() {

        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        //AUTOMATICALY BACK TO PLAY LAYOUT AFTER 2 MINITS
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
     * Same flow as MoreRadios for the equalizer panel; the timer hides EqRelative again but leaves
     * the equalizer fragment attached, so isEqDailog stays true.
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

        //AUTOMATICALY BACK TO PLAY LAYOUT AFTER 2 MINITS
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
     * Returns to the play layout immediately and cancels any pending two-minute restore, since
     * that restore would only repeat these changes. It leaves the wave view as it is, so after a
     * panel hid it, only the wave switch shows it again.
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
