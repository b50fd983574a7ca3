/*
 * Plays one internet radio stream through ExoPlayer and draws its player screen: volume arc, wave
 * view, equalizer, favorite toggle and neighbour-station buttons. onCreateView builds the player
 * muted with playWhenReady set and wires every control, then the player callbacks take over:
 * onTracksChanged enables and unmutes the controls, and onPlayerError blocks them and prepares the
 * same source again. Pausing only sets the volume to 0, and isPaused carries that choice through
 * retries and incoming calls. MoreRadios, Favorites and EqualizerVisible swap the visible layouts
 * and share one Timer field that brings the player layout back after two minutes, which
 * ContolerView cancels. onDestroy releases the player, phone listener, metadata reader, database
 * and native ad.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the player's event listener, so the ExoPlayer callbacks below run on this
 * instance. Back presses routed through IOnBackPressed reach onBackPressed, which returns false in
 * each branch.
 */
public class Radio_Zindagi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Kept as a field so onPlayerError and onResume can call prepare again with the same source
     * without rebuilding it.
     */
    private MediaSource mediaSource;
    WaveView waveView;
    Button play;
    /**
     * Created in onCreateView. The forward, backward and refresh handlers and onDestroy each stop
     * and release it and then set it to null.
     */
    private SimpleExoPlayer player;

    /**
     * Held by MoreRadios, Favorites and EqualizerVisible. Each of them replaces it with a new
     * Timer. ContolerView, onBackPressed and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Stored so onDestroy can unregister the very instance that was registered, by passing it
     * again with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    //WIDGETS
    RelativeLayout fav_btn_layout, fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon, progressbar, contoler, refresh;

    ImageView icon, waveSwitch, fav_btn;

    //VOLUM_CONTROL
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    //EQ Control
    RelativeLayout Eq_Btn, PlayLayout, EqRelative;
    Button eq_back_arrow;
    //TOOLS_NAME
    TextView Ready_to_Play;
    /**
     * True while Equalizer_Fragment sits in the EqualizerFragment container. Eq_Btn flips it and
     * swaps the container's fragment to match.
     */
    private Boolean isEqDailog = false;
    /**
     * Starts false although the wave view is not hidden here, so the first waveSwitch tap takes
     * the else branch and sets the view VISIBLE.
     */
    private Boolean iswave_switch = false;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press always
     * fails the 3000 ms test and takes the toast branch.
     */
    private long BackPressedTime;
    Equalizer_Fragment equalizerFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    //PROGRESSBAR
    ProgressBar progressbar1;

    /**
     * Holds at most one loaded native ad. A newer ad destroys and replaces it. The exit dialog
     * shows it, and onDestroy or any dialog button destroys it.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    //FAV_Radio
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station in the favorites table. Every isFavorite check uses it, and it is set on
     * each FavoriteList row that is added or deleted.
     */
    int id = 43;
    //Radio_Name&Image
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-jA09O4L1BfE/XHV33ib2nrI/AAAAAAAAJ9w/OzBXWraeLXoR4sfdbrV7Ylx0KYo6YXLKACLcBGAs/s1600/fui.png";
    /**
     * Used as the activity title, as the label text while audio is audible, and as the name stored
     * in the favorite row, together with RADIO_IMAGE.
     */
    String RADIO_NAME="Radio Zindagi";
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        final View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees at least one track group, so the play handler
        // cannot toggle volume on a stream that has not loaded.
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
        // The arc range equals the music stream's maximum volume index, so positions map one to
        // one onto volume steps. With a maximum of 15, position 15 is full volume and 0 is silent.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        //ArcSeekBar
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the music stream volume without showing the system volume panel
                // or playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into the Favorite_List container. Favorites() then
                // reveals that container, hides the player layout and starts the two-minute return
                // timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }

        });
        //*********************EQ********

        final Radio_BlankFragment rblf = new Radio_BlankFragment();
        // A blank fragment fills the EqualizerFragment slot at start, so no equalizer exists until
        // Eq_Btn is tapped. It matches isEqDailog starting false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, rblf);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the equalizer puts a new blank fragment into the slot. The equalizer
                // layout stays as it is until the back arrow, the controller or a timer hides it.
                if (isEqDailog == true) {
                    isEqDailog = false;
                    Radio_BlankFragment rblf = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, rblf);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {
                    isEqDailog = true;
                    // The equalizer is bound to the player's current audio session id, so it needs
                    // a live player. Eq_Btn becomes visible only in onTracksChanged, after tracks
                    // have loaded.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows EqRelative over the player layout and schedules its automatic close
                    // after two minutes.
                    EqualizerVisible();
                }
            }
        });

        // Returns to the player layout through ContolerView, which also cancels any pending layout
        // timer.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the host's station list and starts the two-minute timer that restores the
                // player layout.
                MoreRadios();

            }
        });
        //***********************EQ****************
        getActivity().setTitle(RADIO_NAME);
        // Sets the host views to the same state the timer runnables restore: station and favorites
        // lists hidden, PlayLayoutEmty shown.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and the wave view's visibility together, so the two stay
                // in step.
                if (iswave_switch == true) {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);

                } else {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);

                }
            }
        });

        //Play_Pause
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause is a mute. playWhenReady stays true, so the stream keeps loading, and
                // resuming only restores volume 1 without preparing again. A volume of exactly 0
                // is read as paused.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    // Selecting the label makes its marquee scroll, so long stream titles written
                    // by the metadata listener can move across it.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader runs only while audio is audible. Pausing stops it and
                    // resuming starts it again.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(an);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    // The same steps run for a ringing call in phoneStateListener. onTracksChanged
                    // reads isPaused to keep a retried stream muted.
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(an);
                }

            }
        });
        // The forward and backward buttons belong to the activity layout. Each time this view is
        // created, its listeners replace the ones set by the previous station fragment.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the next station is created, so two streams never
                // play at once.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Goes to Radio_Mix_Tadka_Fragment, entering from the right with the righttoleft
                // and left_exit animations.
                fr = new Radio_Mix_Tadka_Fragment();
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

                // Goes to Radio_Sangam_Fragment with the mirrored lefttoright and right_exit
                // animations.
                fr = new Radio_Sangam_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        //Refresh
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh swaps in a new instance of this class, which builds its own player and
                // source. commit only schedules the transaction, so this player is released below
                // before the new fragment creates its view.
                fr = new Radio_Zindagi_Fragment();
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
                // Tapping the controller returns to the player layout and cancels the pending
                // timer.
                ContolerView();
            }
        });


        //Native_ADS
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Loading waits for SDK initialization. loadNativeAd itself returns early if the
                // fragment has lost its activity.
                loadNativeAd();
            }
        });


        //@@------------------EXO
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The bandwidth meter feeds the adaptive track selection, which picks among the stream's
        // tracks.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
        // Registers this fragment, so onTracksChanged and onPlayerError receive events from this
        // player.
        player.addListener(this);

        // Sent as the User-Agent on the stream's HTTP requests.
        String userAgent = "ExoplayerDemo";
        DataSource.Factory factory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), userAgent);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The same stream address is parsed again below for the metadata reader, so both read the
        // same station.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://us9.maindigitalstream.com/ssl/RadioZindagi"), factory, extractorsFactory, handler, null);
        // Loading starts at once with playWhenReady true, but the volume stays 0. Sound begins
        // only when onTracksChanged sets volume 1, unless the user has paused by then.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        AudiostreamMetadataManager metadataManager;
        metadataManager = AudiostreamMetadataManager.getInstance();
        //URI to stream, from which metadata will be retrieved
        Uri uri = Uri.parse("https://us9.maindigitalstream.com/ssl/RadioZindagi");
        // Only stream titles are used. Header callbacks are ignored.
        OnNewMetadataListener nmdl = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String StatusLine, List<String> connection, List<String> pragma, List<String> content_type, List<String> server, List<String> ice) {
            }
            @Override
            public void onNewStreamTitle(final String uri, final String streamTitle) {
                // The stream title is shown twice, with a run of spaces between, in the marquee
                // label that setSelected(true) made scroll.
                Ready_to_Play.setText(""+streamTitle+"                                                                         "+streamTitle);
            }
        };

        // Only configures the reader. start() runs later, in onTracksChanged or on a play tap.
        metadataManager.setUri(uri).setOnNewMetadataListener(nmdl).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Only the label changes here. The player is still prepared, and a failed load also
        // reaches onPlayerError, which repeats this check.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only RINGING is handled. When the call ends or is answered, nothing unmutes the
                // stream, and the user has to tap play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(an);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Registration happens only when the telephony service exists. onDestroy checks the
            // same thing before unregistering.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        //FAV_BTN
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the DAO calls in this fragment run synchronously on the UI
        // thread, both here and in the click handler.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // The heart icon reflects the stored state when the view is created. A result of 1 means
        // the id is saved.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh row with the same id, image and name is built on each tap. The add and
                // delete calls use that row.
                FavoriteList fst = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                fst.setId(id);
                fst.setImage(image);
                fst.setName(name);
                // The database is queried again rather than trusting the icon, so the toggle
                // follows the stored state even if another screen changed it.
                if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(fst);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(fst);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * True only when there is an active network and either it is Ethernet or a VPN, or the Wi-Fi or
     * the mobile network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        // A missing connectivity service is treated like having no active network, so the method
        // returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // With the active network on Ethernet and both Wi-Fi and mobile down, the type check
            // returns true. With Wi-Fi still connecting, the Wi-Fi check returns true.
            return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
        } else
            return false;
    }

    /**
     * The first track selection is taken as the sign that the stream is playable. It enables play
     * and the equalizer button, sizes the wave view, unmutes unless paused, and starts the
     * metadata reader.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array is ignored, so the controls stay disabled and the progress bar
        // stays up.
        if (trackGroups.length == 0) {
            return;
        }
        // The controls that onPlayerError disabled are turned back on here, so each successful
        // retry restores them.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is sized from the display metrics each time tracks arrive, before it is
        // started or paused.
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
        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(an);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the stream, ending the silence set in onCreateView. From now on, the play
        // handler reads volume 1 as playing.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    /**
     * No state handling here. Buffering and errors are tracked only through onTracksChanged and
     * onPlayerError.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {



    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again right away for each error. If the retry succeeds,
        // onTracksChanged re-enables the controls. If it fails, this method runs again.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and disabled button stop the mute toggle until tracks load again.
        // Hiding Eq_Btn keeps the equalizer from attaching in the meantime.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(an);

        // Separates no connectivity from a reachable network whose station fails. Only the offline
        // branch hides the progress bar, so the no-internet branch leaves the spinner showing
        // while the retry runs.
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
     * The remaining listener callbacks are empty because a live stream needs no handling for them.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
    /**
     * The metadata reader and label are not touched on resume. Only the wave view and the player
     * state are restored.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Right after onCreateView, playWhenReady is true and the volume is still 0, so the wave
        // view is not started. It starts from onTracksChanged instead.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // If playWhenReady has become false, the source is prepared again rather than just
            // resumed.
            player.prepare(mediaSource);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the cases where a forward, backward or refresh tap already
        // released the player.
        if(player!=null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();

        // The pending layout timer is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // Unregisters the same listener instance that onCreateView registered, so no call
            // events reach this destroyed fragment.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is a shared instance, so it is stopped here to keep a destroyed
        // fragment's listener from receiving titles.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // Closes the database opened in onCreateView. The null check covers a view that was
            // never created.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

    }
    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog. With presses at 10000 and 12000 ms,
        // 10000 + 3000 > 12000, so the dialog shows. A third press at 16000 ms fails, since 15000
        // < 16000.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the timer that MoreRadios started on the first press, so the player layout
            // is not restored behind the dialog.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button ButtonYes = view.findViewById(R.id.id_exit_pos_btm);
            Button buttonNO = view.findViewById(R.id.id_exit_neg_btm);
            TextView buttonStop = view.findViewById(R.id.bt_review);
            TextView title = view.findViewById(R.id.id_exit_title);
            TextView msg = view.findViewById(R.id.id_exit_message);
            TemplateView nativetemplate = view.findViewById(R.id.my_template);
            buttonStop.setText("Stop");
            // The ad template stays hidden unless an ad has already loaded. It is shown with the
            // default style.
            nativetemplate.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                nativetemplate.setStyles(styles);
                nativetemplate.setVisibility(View.VISIBLE);
                nativetemplate.setNativeAd(mNativeAd);
            }
            title.setText(R.string.app_name);
            msg.setText(R.string.Background_play_massage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Touching outside does not close the dialog, so it ends only through one of the three
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            ButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes opens the home screen without finishing the activity or stopping the
                    // player, so the stream keeps running in the background.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    // The ad is destroyed and mNativeAd cleared before the dialog closes.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            buttonNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            buttonStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Stop finishes the activity, and onDestroy then releases the player and the
                    // other resources.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            // The first press shows the station list rather than leaving, and starts its
            // two-minute return timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Recorded after both branches, so each press measures its 3000 ms window from the one
        // before.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    //NATIVE_ADS
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id is read from string resources. getString needs the attached activity
        // checked above.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new
                                    NativeAd.OnNativeAdLoadedListener() {
                                        @Override
                                        public void onNativeAdLoaded(NativeAd nativeAd) {
                                            // An ad that arrives after the activity is gone or
                                            // destroyed is destroyed at once instead of being
                                            // kept.
                                            if (getActivity() == null || getActivity().isDestroyed()) {
                                                nativeAd.destroy();
                                                return;
                                            }
                                            // The previous ad is destroyed before the new one
                                            // replaces it, so at most one ad is held.
                                            if (mNativeAd != null) {
                                                mNativeAd.destroy();
                                            }
                                            mNativeAd = nativeAd;
                                        }
                                    });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //LayoutVisible
    private void MoreRadios() {
        // Shows the host's station list and hides the player layout, the favorites list and the
        // equalizer, with the controller left as the way back.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Each call cancels the held timer before replacing it. After 120000 ms (2 minutes) the
        // player layout comes back if this fragment is still visible.
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the old one is cancelled and a new one
            // is created. This leaves at most one pending restore.
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. isVisible is checked there, and the
                // view changes are posted to the UI thread.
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
     * Like MoreRadios but reveals the favorites list. EqRelative is left untouched here and in its
     * restore.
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
        // Same replace-and-schedule step as in MoreRadios. It also cancels any restore that
        // MoreRadios or EqualizerVisible left pending.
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
     * Shows the equalizer panel full screen over the player layout. Its restore also hides
     * EqRelative, while isEqDailog and the equalizer fragment are kept.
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
                            // Unlike the other two restores, this one hides the equalizer panel,
                            // because it is the panel this method opened.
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
     * Returns to the player layout from any of the three overlay states, and cancels the pending
     * restore so it cannot fire later.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // The Timer is cancelled but kept in the field. The next overlay method replaces it with a
        // new one.
        if (timer != null) {
            timer.cancel();
        }
    }
}
