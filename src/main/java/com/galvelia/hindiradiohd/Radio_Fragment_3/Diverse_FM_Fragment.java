/*
 * Plays one internet radio station and drives its screen. onCreateView builds an ExoPlayer that
 * starts buffering muted, wires the buttons and registers a call listener; onTracksChanged then
 * acts as the ready signal that enables the controls and unmutes, and onPlayerError prepares the
 * same source again. Pausing only sets the volume to 0, and the isPaused flag is shared by the
 * play tap, the call listener and onTracksChanged so that a retried stream stays silent.
 * MoreRadios, Favorites and EqualizerVisible swap the activity's panels and share one Timer that
 * brings the play layout back after 120000 ms; ContolerView brings it back at once. Forward,
 * backward and refresh release the player before they replace the container fragment.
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
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Navtarang_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//Radio Name Diverse FM
public class Diverse_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Key for every favorites lookup, insert and delete made here; it is saved with RADIO_IMAGE
     * and RADIO_NAME as this station's row.
     */
    int id = 103;
    /**
     * Wall-clock time in ms of the last back press, compared in onBackPressed against a 3000 ms
     * window. It starts at 0, so the first press always falls outside the window.
     */
    private long BackPressedTime;
    RelativeLayout refresh;
    WaveView waveView;
    ImageView icon;
    Button play;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    /**
     * EqRelative, PlayLayout, contoler and fv_fvlsticn_rdolsticn are the local panels the four
     * panel methods show and hide; contoler is shown while another panel covers the play layout,
     * and tapping it calls ContolerView.
     */
    RelativeLayout progressbar,EqRelative,PlayLayout, contoler,favorite_list_icn,Eq_Btn,radio_list_icon,fv_fvlsticn_rdolsticn ,fav_btn_layout;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the same source again without
     * rebuilding the data source and extractors.
     */
    private MediaSource mediaSource;
    ImageView waveSwitch;
    /**
     * Wave visibility state for waveSwitch; the first tap sets it true and makes the wave visible.
     */
    private Boolean iswave_switch = false;
    /**
     * Created in onCreateView and set to null after release by forward, backward, refresh and
     * onDestroy, which is what the null checks on those paths rely on.
     */
    private SimpleExoPlayer player;
    /**
     * fr, fm and ft are reused by every fragment transaction here, so each only holds whatever the
     * latest click or setup step assigned.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    TextView Ready_to_Play;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * True while an equalizer fragment sits in the EqualizerFragment container; Eq_Btn reads it to
     * choose between opening and removing.
     */
    private Boolean isEqDailog = false;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;
    ProgressBar progressbar1;
    /**
     * Holds the pending auto-return timer. MoreRadios, Favorites and EqualizerVisible each
     * cancel it and replace it with a new Timer.
     */
    Timer timer;
    /**
     * Latest loaded native ad, shown in the exit dialog. Every dialog button and onDestroy destroy
     * it and set it to null, so later dialogs show no ad unless another ad loads.
     */
    NativeAd mNativeAd;
    /**
     * Kept as a field so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Loaded into the icon by Picasso and saved as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-xUZLqKnHuCg/YAm1OOiqHQI/AAAAAAAAL58/a_sw-DrGK2wUFIKU4tlUyHZKoqY7GdPVQCLcBGAsYHQ/s307/b.png";
    /**
     * Used as the activity title, as the label text while playing, and as the name of the favorite
     * row.
     */
    String RADIO_NAME ="Diverse FM";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated from the shared radio_home_fragment layout, so every view lookup below depends
        // on the ids in that layout.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Disabled so a tap cannot toggle the volume before the stream has tracks; onTracksChanged
        // enables it and onPlayerError disables it again.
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
        // Gives the arc the same range as the music stream's volume steps, so a device maximum of
        // 15 makes arc position 15 full volume and 0 silent.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation animation7 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation7);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flag 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        // Favorite List....................................................................................

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Puts the favorites list into the activity's Favorite_List container; Favorites()
                // then makes that panel visible and starts the return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the framework FragmentManager's back stack, which is a separate manager
                // from the support manager that commits the replace.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });

        //Eq reset................................................................................
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        // Each new view starts with a blank fragment in the equalizer container, which matches
        // isEqDailog starting as false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        //EQ Builder........................................................................................
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap opens an equalizer and the next tap swaps it back to a blank
                // fragment, with a toast saying a further tap shows it again.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The player's audio session id ties the equalizer to this player's output, so
                    // it needs the player built further down this method before the button can be
                    // tapped.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel over the play layout and restarts the 120000 ms
                    // return timer.
                    EqualizerVisible();
                }
            }
        });


        //--------------------Eq back arrow--------------------
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the panels; the equalizer fragment stays in its container and
                // isEqDailog stays true, so the next Eq_Btn tap removes it instead of opening
                // another.
                ContolerView();
            }


    });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoreRadios();

            }
        });

        // The title and the activity-level panels are reset here so that a newly shown station
        // always opens on its play layout.
        getActivity().setTitle(RADIO_NAME);

        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and the wave visibility together, so each tap alternates between
                // INVISIBLE and VISIBLE.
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
                // Volume 0 is this screen's paused state. The stream keeps playing silently, so a
                // tap back to volume 1 resumes the live audio without preparing the source again.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader runs only while the stream is audible; the pause branch
                    // stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {

                    // Mutes instead of stopping, which leaves playWhenReady true; onResume relies
                    // on that to avoid preparing the source again.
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

        // forward and backward belong to the activity, so each station fragment sets its own
        // listener when its view is created. The player is released first so the old stream is
        // gone before the next fragment builds its own.
        getActivity().findViewById(R.id.forward).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }

                        // The next station replaces this fragment in the main container, sliding
                        // in from the right.
                        fr = new Bollywood_Gaane_Purane_Fragment();
                        fm = getActivity().getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                        ft.replace(R.id.container, fr);
                        getActivity().getFragmentManager().popBackStack();
                        ft.commit();
                    }
                });
        getActivity().findViewById(R.id.backward).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }

                        // The previous station replaces this fragment, using the opposite slide
                        // animations.
                        fr = new Non_Stop_Hindi_Fragment();
                        fm = getActivity().getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                        ft.replace(R.id.container, fr);
                        getActivity().getFragmentManager().popBackStack();
                        ft.commit();
                    }
                });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reloads the station by putting a fresh instance of this fragment in the
                // container. commit() runs later, so the old player below is released before the
                // new instance creates its own player, and the old instance's onDestroy then finds
                // player null.
                fr = new Diverse_FM_Fragment();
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

        //-------------------Contoler view---------------------------------
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();
            }
        });


        // ----------------------Native Ad------------------------------------
        MobileAds.initialize(getActivity(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        loadNativeAd();
                    }
                });

        // Builds the player with ExoPlayer 2's factory API, using adaptive track selection, the
        // default load control and the default renderers.
        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));

        LoadControl loadControl = new DefaultLoadControl();

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);

        // The string passed here is the user agent sent with the stream's HTTP requests.
        DataSource.Factory dataSorceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        ExtractorsFactory extrator = new DefaultExtractorsFactory();

        // A progressive source for the live stream; the Handler with a null listener means no
        // source events are reported here.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8011/;"),
                dataSorceFactory, extrator, new Handler(), null);

        // Prepared with playWhenReady true but volume 0, so audio plays silently while buffering
        // and stays silent until onTracksChanged unmutes it.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata reader is given the same stream address as the player.
        Uri uri = Uri.parse("http://203.0.113.10:8011/;");

        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> icyNames, List<String> icyDescriptions, List<String> icyGenre, List<String> icyBr, List<String> icyBt) {
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Replaces the station name with the current stream title, shown twice with a wide
                // gap; titles arrive only while the reader runs.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };

        // Configures the shared metadata manager; it is started only by onTracksChanged or a play
        // tap, and stopped on pause, a ringing call or onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);



        /// Internet Check
        if (!isConnected(getActivity())) {
            // Only labels the failure: the player is still prepared, and a failed load goes to
            // onPlayerError, which keeps retrying.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        /// Phone Call Check

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled. When the call ends the stream stays muted,
                // with isPaused set, until the user taps play.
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
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Registers for call-state changes only; onDestroy removes the listener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //.................Favorite Button..................................................

        fav_btn = view.findViewById(R.id.fav_btn);

        // Each fragment opens its own Room database "myfavdb" with main-thread queries allowed, so
        // the DAO calls here block the UI thread briefly; onDestroy closes it.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // A DAO result of 1 means this id is stored, and any other value counts as not stored.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row is built from this station's id, image and name, and the same object is
                // used for the insert or the delete.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                // Reads the database at tap time instead of trusting the icon, so the icon and
                // toast always follow the stored state.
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
     * Returns true only when an active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is also connected or connecting. A missing
     * ConnectivityManager or no active network also gives false.
     */
    public boolean isConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            info = connectivity.getActiveNetworkInfo();
        }

        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                NetworkInfo aNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo bNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // For example, an active network that is Wi-Fi and connected returns true, while
                // an active network of another type returns false when neither the Wi-Fi nor the
                // mobile network is connected or connecting.
                if ((bNetwork != null && bNetwork.isConnectedOrConnecting()) || (aNetwork != null && aNetwork.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Used as the "stream is ready" signal. It runs after the first prepare and again after each
     * re-prepare from onPlayerError or onResume. Unless paused, every time it has tracks it unmutes
     * playback, shows the pause icon and starts the metadata reader.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Empty track groups come with prepare or reset before media is known; returning here
        // leaves play disabled and the progress bar showing.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave is sized from the current display metrics each time tracks arrive, including
        // after every retry.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        waveView.initialize(dm);
        Ready_to_Play.setVisibility(View.VISIBLE);
        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmutes the stream that prepare started silently; from here on a play tap toggles
        // between volume 1 and 0.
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

        // Prepares the same source again straight away, so each error starts another attempt. A
        // successful attempt reaches onTracksChanged and, unless paused, unmutes audio. The label
        // separates no connection from a station that fails while the network is up.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // The progress bar is hidden only for an offline station; with no connection it stays
            // visible while prepare retries.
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
        // playWhenReady is only ever set to true in this fragment, so usually the wave is
        // restarted and only when the volume is not 0, because a muted stream counts as paused.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // Prepares the kept source again, which leads back to onTracksChanged or
            // onPlayerError.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The wave is stopped after the player has been released.
        waveView.speechPaused();
        // Cancels the pending timer.
        if (timer != null){
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // Unregisters the call listener so it cannot change views after this fragment is
            // destroyed.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is shared, so it is stopped here to end its reads for this stream.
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
        // Two presses within 3000 ms open the exit dialog. For example, a press at 10000 sets
        // BackPressedTime to 10000; a press at 12000 passes because 13000 > 12000, while a press
        // at 14000 shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View exit_dialog = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
            Button exit,cancel;
            exit = exit_dialog.findViewById(R.id.id_exit_pos_btm);
            cancel = exit_dialog.findViewById(R.id.id_exit_neg_btm);
            TextView review, exit_msg_title,exit_msg_text;
            review = exit_dialog.findViewById(R.id.bt_review);
            exit_msg_title = exit_dialog.findViewById(R.id.id_exit_title);
            exit_msg_text = exit_dialog.findViewById(R.id.id_exit_message);
            TemplateView template = exit_dialog.findViewById(R.id.my_template);
            // The review button is relabeled "Stop", and its handler finishes the activity.
            review.setText("Stop");
            // The ad template stays hidden unless a native ad has loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            exit_msg_title.setText(R.string.app_name);
            exit_msg_text.setText(R.string.Background_play_massage);
            builder.setView(exit_dialog);

            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not cancel it, so it only closes through one of its
            // three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Goes to the home screen without finishing the activity, so this fragment and
                    // its stream are not destroyed by this tap; ContolerView restores the play
                    // layout for when the user returns.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, and its onDestroy releases
                    // the player and stops the metadata reader.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            // A single press shows a toast and opens the More radios panel, which also restarts
            // the return timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated after both branches, so each press starts a new 3000 ms window.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Native AD Loader
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad can arrive after the activity has been destroyed; it is then
                        // destroyed at once instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any earlier ad before replacing it, so this fragment holds at
                        // most one native ad.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    // A failed load is ignored; mNativeAd keeps its value, so the
                                    // exit dialog shows no ad if none has loaded.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's More_radios panel and hides the play layout, the icon row, the wave and
     * the equalizer panel, leaving contoler as the way back.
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
        // Cancelling drops the earlier task, so only the newest call's 120000 ms countdown can
        // restore the layout.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // 120000 ms is two minutes, after which the play layout comes back by itself.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it checks that the fragment is still
                // visible and then posts the view changes to the UI thread.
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
     * Same pattern as MoreRadios with the favorites panel shown, except that EqRelative is left as
     * it was.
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
        // Replaces the shared timer, so opening favorites resets the two-minute countdown started
        // by any other panel.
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
     * Shows the equalizer panel over the play layout; unlike the other two panel methods, its
     * timer task also hides EqRelative when it runs.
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
                            // Hides only the panel; the equalizer fragment stays in its container
                            // and isEqDailog stays true.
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
     * Restores the play layout at once and hides every panel, including the equalizer panel.
     */
    private void ContolerView() {

        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);

        // The timer is cancelled but not set to null; a later cancel on the same Timer has no
        // effect, and the panel methods replace it with a new Timer.
        if (timer != null) {
            timer.cancel();
        }
    }

}
