/*
 * Plays one internet radio stream in a fragment, with a volume arc, a wave view, an equalizer
 * panel, a favorites toggle and an exit dialog that can show a native ad. onCreateView binds the
 * views, builds the ExoPlayer and prepares the stream muted with play-when-ready on.
 * onTracksChanged then unmutes and enables the controls, and onPlayerError prepares the same
 * source again. Play and pause only switch the player volume between 0 and 1 while the stream
 * keeps loading, and isPaused carries that choice across retries and ringing calls. MoreRadios,
 * Favorites and EqualizerVisible swap the activity's panels and share one Timer that restores the
 * player panel after two minutes; ContolerView restores it at once.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_bollywood_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own ExoPlayer event listener and as the activity's back-press handler through
 * IOnBackPressed.
 */
public class FNF_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    ImageView icon, waveSwitch , fav_btn;
    WaveView waveView;
    /**
     * fm and ft are reassigned by every navigation handler, so they only ever hold the most recent
     * manager and transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout radio_list_icon, favorite_list_icn , contoler , Eq_Btn , EqRelative, PlayLayout  , progressbar , refresh, fv_fvlsticn_rdolsticn , fav_btn_layout;
    /**
     * Created in onCreateView, and released and set to null by the forward, backward and refresh
     * handlers and by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can prepare the same stream again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    /**
     * iswave_switch mirrors whether the wave view was last shown by the wave switch; isEqDailog is
     * true while the equalizer fragment, not the blank one, fills the equalizer container.
     */
    private Boolean iswave_switch = false, isEqDailog=false;
    /**
     * Wall-clock time in milliseconds of the previous back press; it starts at 0, so the first
     * press can never fall inside the 3000 ms window.
     */
    private long BackPressedTime;
    Fragment fr ;
    Equalizer_Fragment equalizerFragment;
    TextView Ready_to_Play;
    /**
     * One timer shared by the panel methods; each of them cancels the pending one before
     * scheduling a new one, so at most one restore is pending.
     */
    Timer timer;
    /**
     * Latest loaded native ad; it is destroyed and cleared when a newer one arrives, when any
     * exit-dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager ;
    ProgressBar progressbar1;
    Button play , eq_back_arrow;
    FavoriteDatabase favoriteDatabase;
    /**
     * Passed to isFavorite and stored in the FavoriteList row, so the check, add and delete all
     * refer to this one station.
     */
    int id = 101; //set a ID for each radio
    String RADIO_IMAGE ="https://1.bp.blogspot.com/-QeOpTI-qtOM/XZHhvP1CqNI/AAAAAAAAK3M/PBPDiooo6jk8NxUwcUJTnyiAEt6YDshZwCLcBGAsYHQ/s1600/fy.png";
    /**
     * Shown as the activity title and the label text, and saved with the image into the favorites
     * row.
     */
    String RADIO_NAME = "FNF FM";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout holds every control this class binds below; the activity-level panels are
        // looked up separately through getActivity().
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn =view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn =view.findViewById(R.id.favorite_list_icn);
        radio_list_icon =view.findViewById(R.id.radio_list_icon);
        contoler =view.findViewById(R.id.controler);
        PlayLayout =view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports real tracks, so play cannot be tapped
        // before the stream is ready.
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
        // The arc uses the music stream's own scale: if the device reports a maximum of 15 and a
        // current level of 7, the arc shows 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // progressbar1 gets a rotating animation for as long as the view exists; the visibility of
        // progressbar is what signals loading.
        Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        // Picasso loads the station image asynchronously, so the icon may stay blank until the
        // download finishes.
        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(final int i) {
                // Sets the system music volume directly with no flags, so no system volume panel
                // appears; this is separate from the player volume of 0 or 1 used for pause.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The favorites list goes into the activity's Favorite_List container, and
                // Favorites() then shows that panel and starts its two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the framework FragmentManager, not the support manager that commits
                // the transaction below.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                Favorites();
            }
        });

        // The equalizer container starts with an empty fragment so nothing shows there until
        // Eq_Btn is tapped.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while the equalizer is shown swaps the blank fragment back in, which
                // removes the equalizer fragment, and leaves the panels as they are.
                if (isEqDailog){
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();


                }else {
                    isEqDailog = true;
                    // The equalizer is bound to this player's audio session, so it shapes only
                    // this stream; Eq_Btn becomes visible only from onTracksChanged, after the
                    // player exists.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();


                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and starts the two-minute timer that hides it
                    // again.
                    EqualizerVisible();

                }
            }
        });

        // The back arrow and a tap on contoler both return to the player controls at once and
        // cancel any pending restore.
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

        // These views live in the activity layout, so each station fragment sets them back to the
        // player state when its view is created.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
       getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);

        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag starts false, so the first tap makes the wave VISIBLE and the next
                // makes it INVISIBLE.
                if (iswave_switch){
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                }else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The decision uses the player's volume, not isPaused: volume 0 covers the initial
                // muted state, a paused state and a ringing call, so in each of those a tap
                // unmutes.
                if (player.getVolume() == 0f) {
                    // The stream never stops loading while muted, so unmuting makes sound at once
                    // at the live position the buffer has reached.
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling is started and stopped together with audibility so titles
                    // only update while the stream can be heard.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);


                } else {
                    // Pausing only mutes; the player keeps playing and buffering in the
                    // background.
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(animation);


                }
            }
        });


        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        //Next radio playing button

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is stopped, released and nulled before the next station's fragment
                // replaces this one, so onDestroy later skips it and two players never decode at
                // once.
                if (player != null) {
                    // Stop the player and cleaning up
                    player.stop();
                    player.release();
                    player = null;
                }
                ////////////////////////////////////////////////////////////////////////////////////

                fr = new Non_Stop_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Next station slides right to left; the backward handler uses the mirror
                // animations for the previous station.
                ft.setCustomAnimations(R.anim.righttoleft , R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        //Back radio playing button cod

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same release order as the forward button before the previous station's fragment
                // replaces this one.
                if (player != null) {

                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Desi_bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright , R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh replaces this fragment with a new instance of itself, whose onCreateView
                // builds a fresh player and stream.
                fr = new FNF_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                // commit() is asynchronous, so this release still runs before the new instance
                // creates its own player.
                if (player != null) {
                    // Stop the player and cleaning up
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


        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        // google ad mob
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // Runs once the ads SDK reports initialization; the ad it loads is only used later by
            // the exit dialog.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        //Radio player code

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Uses the older ExoPlayer factory API with an adaptive track selector and default
        // buffering limits.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        // Registering this fragment routes tracks and errors to onTracksChanged and onPlayerError
        // below.
        player.addListener(this);
        // The second argument is the user agent string sent with the stream's HTTP requests.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // A progressive extractor source for a plain HTTP audio stream; no event listener is
        // attached, only the main-thread handler.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://192.99.8.192:5032/stream"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Order matters: prepared and set to play, then muted, so audio loads silently until
        // onTracksChanged unmutes it.
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //Metadata code
        Uri uri = Uri.parse("http://192.99.8.192:5032/stream");
        // Only the stream title is used; the header callback is left empty.
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a wide gap so the marquee, enabled by
                // setSelected(true), scrolls one copy in as the other leaves.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String url, List<String> icyBr, List<String> icyDescription,List<String> icyGenre, List<String> icyName, List<String> icyPub) {
            }
        };
        // The metadata manager is a single shared instance, so each station fragment points it at
        // its own stream here; start and stop elsewhere follow the audible state.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // This only shows a message; the player is still prepared above, and a failed load then
        // goes through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //Incoming call code: mute the radio while the phone rings
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only RINGING is handled: the stream is muted and isPaused set, and nothing
                // unmutes it when the call ends, so the user must tap play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // The player can already be null here after the forward, backward or refresh
                    // handler released it.
                    if (player != null) {

                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(animation);
                    }
                }
                // The super call runs for every state, ringing or not.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // The listener is removed again with LISTEN_NONE in onDestroy.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //Favorite and room code

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so isFavorite, addData and delete run synchronously on
        // the UI thread; the database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // A result of 1 means the row for this id exists, and the filled heart is shown; any other
        // result shows the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1){

            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {

            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is rebuilt from the same id, image and name on each tap, so add and
                // delete describe the same station.
                FavoriteList favoriteList = new FavoriteList();

                String image = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // The database, not the current icon, decides the direction: not saved means add,
                // otherwise delete, and the icon is switched first.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Internet connection cod
    public boolean isConnected(Context context) {
        // The method returns true only when there is an active network and it is Wi-Fi, mobile,
        // Ethernet or a VPN. A missing ConnectivityManager returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // netInfo stays null when there is no ConnectivityManager, which then falls to the final
        // false.
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            // Wi-Fi and mobile are checked through their own NetworkInfo, Ethernet and VPN through
            // the active network's type.
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // An active network of another type, such as Bluetooth, gives false unless Wi-Fi or
            // mobile also reports connecting.
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Buffering code
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * This callback stands for "stream is ready". It hides the spinner, enables play and the
     * equalizer button, unmutes and starts the metadata manager. It runs again after every
     * successful re-prepare in onPlayerError, so a stream that recovers comes back unmuted unless
     * the user had paused it before.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array, as reported while a new prepare begins, returns early and leaves the
        // spinner and blocked play button from onPlayerError in place.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the screen metrics on every attempt that yields tracks, not
        // only the first.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        waveView.initialize(displayMetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            // The blink animation and play icon match what a pause tap would have shown.
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This unmute is what makes the first sound since onCreateView set the volume to 0.
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance()
                .start();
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
        // The same mediaSource is prepared again right away, so every error starts a new attempt.
        // The controls stay blocked and the equalizer button stays hidden until onTracksChanged
        // reports tracks for the new attempt.
        player.prepare(mediaSource);
        // The spinner is shown here and hidden again in the offline-station branch, so it stays
        // visible only when there is no internet.
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and disabled button stay until onTracksChanged runs for a successful
        // attempt.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        // A zoom-out animation replaces the rotate or blink animation on the station image while
        // the stream is down.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // Example: with Wi-Fi on and the server down, the red Station_Offline text shows with no
        // spinner; with no network, the red Internet_Failure text shows with the spinner still
        // running.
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

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //EXIt code
    @Override
    public boolean onBackPressed() {

        // Example: a press at 10000 ms stores 10000; a press at 12000 ms passes 13000 > 12000 and
        // opens the dialog, while one at 14000 ms shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // The previous press went through MoreRadios or through this branch, so timer is set;
            // cancelling it keeps the panel from flipping back behind the dialog.
            timer.cancel();
                AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());
                View dialogeview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

                Button pos_btn = dialogeview.findViewById(R.id.id_exit_pos_btm);
                Button neg_btn = dialogeview.findViewById(R.id.id_exit_neg_btm);
                TextView bt_review = dialogeview.findViewById(R.id.bt_review);
                TextView title = dialogeview.findViewById(R.id.id_exit_title);
                TextView message = dialogeview.findViewById(R.id.id_exit_message);
                TemplateView templateView = dialogeview.findViewById(R.id.my_template);

                // The review label is reused as a Stop button that ends the activity.
                bt_review.setText("Stop");
                // The ad template is hidden unless an ad has loaded, so a failed or missing ad
                // leaves only the text and buttons.
                templateView.setVisibility(View.GONE);

                        if (mNativeAd != null){
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().build();

                            templateView.setStyles(styles);
                            templateView.setVisibility(View.VISIBLE);
                            templateView.setNativeAd(mNativeAd);
                        }


                title.setText(R.string.app_name);
                message.setText(R.string.Background_play_massage);

                dialogbuilder.setView(dialogeview);
                final AlertDialog alertDialog = dialogbuilder.create();
                // Touches outside the dialog do not close it, so only one of the three buttons
                // dismisses it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                pos_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the app to the home screen without finishing the activity, so the
                        // stream keeps playing in the background.
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                        // Resets the panels so the player controls are showing when the user
                        // returns.
                        ContolerView();

                        // loadNativeAd runs only from the initialization callback in onCreateView,
                        // so once a button destroys the ad, later dialogs of this instance show no
                        // ad.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                            mNativeAd = null;
                        }

                        alertDialog.cancel();
                    }
                });

                neg_btn.setOnClickListener(new View.OnClickListener() {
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
                        // Finishing the activity destroys this fragment, and onDestroy then
                        // releases the player and the rest.
                        getActivity().finish();
                        alertDialog.cancel();
                    }
                });
            } else {
                // On a first press, or one more than 3000 ms after the previous one, the toast
                // appears and the station list panel opens.
                Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

                MoreRadios();
            }

        // Updated in both branches, so each press starts a new 3000 ms window.
        BackPressedTime = System.currentTimeMillis();

        return false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Ad mob cod
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                        // The ad can arrive after the activity is gone; it is destroyed at once
                        // instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // An older ad is destroyed before the field is overwritten, so only one ad
                        // is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;
                    }
                });

        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            // A failed load is ignored; mNativeAd keeps its previous value,
                            // possibly null, and the dialog then hides the template.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //onResume
    @Override
    public void onResume() {
        super.onResume();
        // setPlayWhenReady(false) is never called in this class, so for the player built in
        // onCreateView the first branch runs and the wave restarts only if the stream is unmuted.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {

            // Prepares the saved source again when the player is not set to play when ready.
            player.prepare(mediaSource);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //onDetroy
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when a navigation handler has already released the player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // timer is null if no panel method has run yet.
        if (timer != null){
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // Stops call-state callbacks so a later ringing call does not reach this fragment's
            // views.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the shared metadata manager; the next station fragment sets its own stream before
        // starting it again.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //More all radio List code
    private void MoreRadios(){
        // Shows the activity's station list and hides the player, favorites, wave and equalizer
        // views, leaving only the controller strip.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Cancelling before creating a new Timer keeps a single restore pending, so repeated taps
        // do not stack restores.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask.run executes on the timer's background thread after 120000 ms, two minutes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // isVisible() skips the restore when this fragment is no longer shown, such as
                // after the user moved to another station.
                if (isVisible()){
                    // View changes are posted to the main thread because views can only be changed
                    // there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The restore leaves waveView GONE; the wave switch shows it again.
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
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //favorite List code
    private void Favorites(){
        // Same panel swap as MoreRadios but showing the favorites list, and the equalizer panel is
        // not hidden here.
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Shares the one timer field with the other panel methods, so opening favorites cancels a
        // pending list or equalizer restore.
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
        }, 120000);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Equalizer List Visible code
    private void EqualizerVisible(){
        // Shows the equalizer panel and hides the lists and the player views behind it.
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
                            // Unlike the other two restores, this one also hides the equalizer
                            // panel; the equalizer fragment itself stays in its container.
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
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Controler view code
    private void ContolerView(){

        // Returns to the player view at once.
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        // Cancelling without clearing the field is enough; later cancel calls on the same Timer
        // have no effect.
        if (timer!= null){
            timer.cancel();
        }

    }
}
