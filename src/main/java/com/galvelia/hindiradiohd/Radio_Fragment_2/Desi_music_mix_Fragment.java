/*
 * Plays one internet radio stream and treats muting as pause, so the stream keeps running silently
 * and unmuting is instant. onCreateView wires the views and builds an ExoPlayer that starts muted,
 * with this fragment as its listener. It also sets up stream-title reading, call-state listening
 * and the favorites database. onTracksChanged acts as the ready signal that enables the controls
 * and unmutes unless isPaused is set, while onPlayerError prepares the same source again and
 * blocks the controls. The more-radios, favorites and equalizer panels hide the player layout and
 * share one Timer that restores it after 120000 ms; ContolerView restores it at once and cancels
 * that timer.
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

public class Desi_music_mix_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {


    /**
     * Shared by every click handler in this class; each handler overwrites all three before
     * committing, so none of them holds state between taps.
     */
    FragmentTransaction ft;
    FragmentManager fm;
    Fragment fr;

    //Variables
    RelativeLayout progressbar,radio_list_icon,refresh;
    TextView Ready_to_Play;
    ImageView icon,waveSwitch ;
    WaveView waveView;
    Button Eq_back_arrow;
    RelativeLayout PlayLayout,EqRelative;
    Button play;
    ArcSeekBar arcSeekBar;
    RelativeLayout Eq_Btn ,favorite_list_icn ,fv_fvlsticn_rdolsticn ;
    ProgressBar progressbar1;
    AudioManager audioManager;

    /**
     * Flipped by each waveSwitch tap; true means the wave view was last set VISIBLE by that
     * toggle. MoreRadios and the other panel methods can set the view GONE without changing this
     * flag.
     */
    private Boolean iswave_switch = false;

    RelativeLayout controler;

    /**
     * The single pending auto-return task for MoreRadios, Favorites and EqualizerVisible. Each of
     * them cancels the old Timer before scheduling a new one, so at most one of their returns is
     * pending. ContolerView and onDestroy cancel it without replacing it.
     */
    Timer timer;
    /**
     * Kept as a field so onDestroy can unregister the same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    //Exoplayer Read url
    private SimpleExoPlayer player;
    /**
     * Kept so onPlayerError and onResume can prepare the identical source again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    /**
     * Time of the last back press in milliseconds, and 0 before any press, so the first press can
     * never fall inside the 3000 ms window in onBackPressed.
     */
    private long BackPressedTime;


    //Database
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    RelativeLayout fav_btn_layout;

    //Radio Details
    int id = 67;
    /**
     * The image and name are shown on screen and also stored in the favorites row together with
     * id.
     */
    String  RADIO_IMAGE = "https://1.bp.blogspot.com/-ZbHWrlCbtRw/XZHhuFTiZ_I/AAAAAAAAK3A/Kv7yuaJ22xce2mqSy0I1Kjv1pE67lZs_gCLcBGAsYHQ/s1600/ft.png";
    String RADIO_NAME = "Desi music mix";


    //Equalizer
    Equalizer_Fragment equalizerFragment;
    /**
     * True while Equalizer_Fragment occupies the EqualizerFragment container. Eq_Btn toggles
     * between it and a blank fragment, and the blank one is installed at startup to match the
     * initial false.
     */
    private Boolean isEqDailog = false;

    //Native Ads
    NativeAd mNativeAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The returned view holds the play controls. More_radios, Favorite_List_Fragment,
        // PlayLayoutEmty, forward and backward are looked up on the activity, not in this view.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        //Buttons Layouts Id
         fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
         favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
         radio_list_icon = view.findViewById(R.id.radio_list_icon);

         controler =view.findViewById(R.id.controler);


        //Main Layouts
        PlayLayout =view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports tracks, so a tap cannot flip the
        // volume before the stream is ready.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative =view.findViewById(R.id.EqRelative);
        Eq_back_arrow =view.findViewById(R.id.eq_back_arrow);

        //Anim Progress Bar
        progressbar1 = view.findViewById(R.id.progress1);

        //Volume Controler
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range mirrors the music stream. For example, a stream maximum of 15 and a
        // current volume of 7 puts the arc at 7 of 15, and each step maps to one volume step.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation myAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        // Only the loading spinner turns here; onTracksChanged hides its container once the stream
        // is ready.
        progressbar1.startAnimation(myAnim1);


        //Radio icon and volume ArcSeekBar
        Picasso.get().load(RADIO_IMAGE).into(icon);

        // Each arc change writes the new value straight to the music stream, so system volume and
        // arc stay in step while the user drags.
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 means no system volume panel is shown while dragging.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });


        //Favorite List
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list goes into the activity's Favorite_List container, and
                // Favorites() then switches visibility to it and starts the auto-return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });


        //Default Fragment Add for Equalizer
        Radio_BlankFragment RadioBlankfr  = new Radio_BlankFragment();
        fm =getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, RadioBlankfr);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        //Equalizer
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide branch: swaps the blank fragment back in and only tells the user; the
                // panel's visibility is not changed here.
                if(isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment RadioBlankfr  = new Radio_BlankFragment();
                    fm =getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,RadioBlankfr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText( getActivity(),"Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {

                    isEqDailog = true;

                    // Binds the equalizer to the player's audio session, so its bands act on this
                    // stream's output. The player is created later in onCreateView, and this
                    // button is made visible only by onTracksChanged.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm =getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and starts the 120000 ms return to the player
                    // view.
                    EqualizerVisible();
                }
            }
        });

        Eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player view at once instead of waiting for the timer.
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity's station list panel and starts its auto-return timer.
                MoreRadios();

            }
        });

        //Main radio Screen Views and Other set Visibility
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        /// Wave View

        waveSwitch = view.findViewById(R.id.wave_Switch);

                // Only visibility changes here; speechStarted and speechPaused are driven by play,
                // pause, call and player events, whether or not the wave is shown.
                waveSwitch.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(iswave_switch == true) {

                     iswave_switch = false;
                     waveView.setVisibility(View.INVISIBLE);
                 }
                 else {

                     iswave_switch = true;
                     waveView.setVisibility(View.VISIBLE);

                 }
             }
         });




        //Play/pause by muting and unmuting the running stream
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Volume 0 is the paused state. The player keeps playing the live stream silently,
                // so unmuting resumes current audio with no buffering.
                if(player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);

                    // Titles resume only while audible; the pause branch stops the same singleton
                    // reader.
                    AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
                    audiostreamMetadataManager.start();

                    waveView.speechStarted();
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(myAnim);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {

                    // Pause mutes rather than stops, and sets isPaused so a later retry in
                    // onTracksChanged does not unmute on its own.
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


        //Next Station Button
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before this fragment is replaced, and the field is nulled
                // so onDestroy skips a second release. The listener sits on an activity view, so
                // it stays in place until another one is set.
                if(player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Moves to the next station with right-to-left animations.
                fr = new Radio_Azad_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        //Back Station Button
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Goes to the previous station with the opposite animations.
                fr = new Indian_Link_radio_Fragment();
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

                // Refresh builds a new instance of this same station, which creates its own player
                // and media source; the old player is released after the commit.
                fr = new Desi_music_mix_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

                if(player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

            }
        });

        // A tap on the control bar, which is shown only while a panel covers the player, brings
        // the player view back.
        controler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });


        //Google Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }

        });

        //ExoPlayer Working
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory( getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory VideoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector( VideoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance( renderersFactory,trackSelector,new DefaultLoadControl());
        // Registers this fragment as the player listener, so onTracksChanged and onPlayerError
        // drive the UI.
        player.addListener(this);
        // The second argument is the user-agent string the player sends for its HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The Handler is bound to the thread that runs onCreateView; the null event listener means
        // no media-source events are delivered.
        Handler mainHandler = new Handler();
        // This address must stay equal to url below, because the player plays this one while the
        // metadata reader reads titles from url.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://api.codetabs.com/v1/proxy?quest=http://s0.desimusicmix.com:8012/;stream.mp3"), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Playback starts at once but muted; onTracksChanged raises the volume to 1 when tracks
        // arrive and isPaused is false.
        player.setPlayWhenReady(true);
        player.setVolume(0);


        //Read Titles From Metadata
        String url = "https://api.codetabs.com/v1/proxy?quest=http://s0.desimusicmix.com:8012/;stream.mp3";

        Uri uri = Uri.parse(url);

        // Only stream titles are used; the header callback ignores everything it receives.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title is written twice with a long gap, so the selected, marquee-style text
                // reads as a continuous loop. For example, "Song" becomes "Song", many spaces,
                // then "Song".
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };

        // Only configures the shared singleton. Reading starts later, from onTracksChanged or a
        // play tap, and onDestroy stops it.
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
        audiostreamMetadataManager.setUri(uri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Warns at once when there is no network, before the player's own failure reaches
        // onPlayerError.
        if (!isConnected( getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // A ringing call takes the same steps as a pause tap, including isPaused. Only RINGING is
        // handled, so after the call the stream stays muted until the user taps play.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call:
                    if(player != null) {

                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();

                        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(myAnim);

                    }
                }
                // Passes every state, ringing or not, on to the base class.
                super.onCallStateChanged(state, incomingNumber);
            }
        };



        // Call-state events arrive only while this registration stands; onDestroy removes it with
        // LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if(mgr != null) {
            mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Database Favorite
        fav_btn = view.findViewById(R.id.fav_btn);

        // Queries on the main thread are allowed, so isFavorite, addData and delete run
        // synchronously in click handlers. onDestroy closes the database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // A result of 1 is read as stored; any other value is treated as not a favorite.
        if(favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is rebuilt from the fixed id, image and name on each tap, and the same
                // object serves for both insert and delete.
                FavoriteList favoriteList = new FavoriteList();
                String rImage = RADIO_IMAGE;
                String rname = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(rImage);
                favoriteList.setName(rname);

                // The tap toggles on the current stored state: a missing row is added, and an
                // existing one is deleted.
                if(favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
                else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }
            }
        });


        return view;
    }


    //Check internet Available
    public boolean isConnected(Context context) {
        // Returns false when there is no ConnectivityManager or no active network.
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        if (info != null) {
            // An active network that is connected or connecting counts when mobile or Wi-Fi
            // reports connected or connecting, or when the active type is Ethernet or VPN. For
            // example, a connected active network of any other type returns false.
            if (info.isConnectedOrConnecting()) {
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                return (mobile != null && mobile.isConnectedOrConnecting()) || (netInfo != null && netInfo.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN;
            }
        }
        return false;
    }



    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    /**
     * Used as the "stream is ready" signal. It enables play, unmutes, and starts metadata reading.
     * It fires again after every re-prepare in onPlayerError, so a recovered stream unmutes itself
     * unless the user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Empty track groups carry no stream, so the controls stay as they are instead of being
        // enabled for nothing.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The wave view is sized from the current display metrics each time tracks arrive.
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

        // Playing branch: the spinning icon, pause icon and volume 1 together show and make the
        // audio live.
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);

        icon.startAnimation(myAnim);


        play.setBackgroundResource(R.drawable.pause_ic);

        player.setVolume(1);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);

        waveView.speechStarted();

        // Title reading starts only once the stream is audible.
        AudiostreamMetadataManager audiostreamMetadataManager = AudiostreamMetadataManager.getInstance();
        audiostreamMetadataManager.start();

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

        // The same source is prepared again right away, so errors lead to repeated retries. The
        // controls stay blocked until the next onTracksChanged with tracks re-enables them.
        player.prepare(mediaSource);

        // The controls are blocked until the next onTracksChanged with tracks re-enables them.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(myAnim);

        // The message depends on connectivity. With no network it shows Internet_Failure and the
        // spinner stays visible; with a network but a failing stream it shows Station_Offline and
        // hides the spinner again.
        if (!isConnected( getActivity())) {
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


        // onResume also runs on first display, when playWhenReady is already true but the volume
        // is 0, so the wave starts only if the stream was audible.
        if(player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else {
            // When the player had stopped wanting to play, the same source is prepared again.
            player.prepare(mediaSource);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the player if a station switch or refresh has not already done so; nulling the
        // field keeps later null checks consistent.
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }


        waveView.speechPaused();

        // Cancels any pending auto-return so its task does not touch views of a destroyed
        // fragment.
        if(timer != null) {
            timer.cancel();
        }


        // Unregisters the call listener, which otherwise would keep muting a released player and
        // touching dead views.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata reader is a singleton shared across stations, so it is stopped here.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        // Releases a loaded ad that the exit dialog never consumed.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public boolean onBackPressed() {

        // A second press within 3000 ms opens the exit dialog. For example, presses at 10000 and
        // 12000 give 13000 > 12000 and show the dialog, while a press at 14000 after 10000 gives
        // 13000 < 14000 and shows the toast.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // Cancels the auto-return that the earlier press started through MoreRadios.
            timer.cancel();

            AlertDialog.Builder mbuilder = new AlertDialog.Builder( getActivity());
            View myview = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);

            Button pos_btn = myview.findViewById(R.id.id_exit_pos_btm);
            Button neg_btn = myview.findViewById(R.id.id_exit_neg_btm);
            TextView btn_review = myview.findViewById(R.id.bt_review);
            TextView title = myview.findViewById(R.id.id_exit_title);
            TextView message = myview.findViewById(R.id.id_exit_message);

            //Native ads
            TemplateView template = myview.findViewById(R.id.my_template);
            // The review button is relabeled as the stop action; the ad template stays hidden
            // unless an ad has loaded.
            btn_review.setText("Stop");
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                // Display the ad.
                template.setNativeAd(mNativeAd);
            }

            title.setText(R.string.app_name);
            message.setText(R.string.Background_play_massage);

            mbuilder.setView(myview);

            // An outside tap cannot close the dialog, so one of its three buttons must be used.
            final AlertDialog dialog = mbuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Going to the home screen leaves the activity running, so playback continues
                    // in the background, and the player view is restored for the return.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();

                    // Each button destroys the ad after use, so a later dialog shows a freshly
                    // loaded ad or none.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();

                }
            });
            // Only dismisses; playback and the station list opened by the earlier press stay as
            // they were.
            neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    dialog.cancel();

                }
            });
            btn_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity leads to onDestroy, which releases the player and
                    // stops playback.
                    getActivity().finish();

                    dialog.cancel();

                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();

            MoreRadios();
        }
        // Updated after both branches, so a third press within 3000 ms of the second opens the
        // dialog again.
        BackPressedTime = System.currentTimeMillis();

        // The result is false on every path.
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder( getActivity(),  getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // An ad that arrives after the activity is gone is destroyed at once, so it is
                // never held.
                if(getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only the newest ad is kept; an earlier unused one is destroyed before being
                // replaced.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        // Load failures are ignored, which leaves mNativeAd as it was, so the exit dialog hides
        // the template when it is null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the activity's station list over the player and switches the bottom controls to the
     * control bar.
     */
    private void MoreRadios() {

        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        controler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Replaces any pending return, so the 120000 ms count starts from this call.
        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The task runs on the Timer thread. It only restores views if the fragment is
                // still visible, and posts the view changes to the UI thread.
                if(isVisible()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            controler.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 120000);
    }

    /**
     * Same flow as MoreRadios but shows the favorites panel, with the same 120000 ms return.
     */
    private void Favorites() {

        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        controler.setVisibility(View.VISIBLE);

        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if(isVisible()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            controler.setVisibility(View.GONE);
                        }
                    });
                }

            }
        }, 120000);
    }

    /**
     * Same flow for the equalizer panel; its return task also hides EqRelative.
     */
    private void EqualizerVisible() {

        EqRelative.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        controler.setVisibility(View.VISIBLE);

        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if(isVisible()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayLayout.setVisibility(View.VISIBLE);
                            EqRelative.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                            controler.setVisibility(View.GONE);
                        }
                    });

                }

            }
        }, 120000);

    }

    /**
     * Restores the player layout immediately and cancels the pending return without scheduling a
     * new one.
     */
    private void ContolerView() {

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        controler.setVisibility(View.GONE);
        if(timer != null) {
            timer.cancel();
        }
    }

}
