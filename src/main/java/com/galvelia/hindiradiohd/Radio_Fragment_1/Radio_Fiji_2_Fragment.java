/*
 * Plays one internet radio station through ExoPlayer and drives the whole station screen around
 * it: a volume arc, a play/pause toggle, a scrolling track title, a favorite toggle, an equalizer
 * panel, and moves to the neighbouring stations. onCreateView builds a player that buffers with
 * the volume at 0, and onTracksChanged unmutes it once the stream has tracks. onPlayerError
 * re-prepares the same media source, so a failed stream keeps retrying. Pause and resume only mute
 * and unmute, and the isPaused flag is shared by the play button, the call listener and
 * onTracksChanged. The overlay methods share one Timer that brings the player layout back after
 * 120000 ms. ContolerView, onBackPressed and onDestroy cancel that Timer.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Spice_FM_UK_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Radio_Fiji_2_Fragment extends Fragment implements Player.EventListener , IOnBackPressed {
    /**
     * The one pending restore Timer. MoreRadios, Favorites and EqualizerVisible each cancel it and
     * replace it, and ContolerView, the exit dialog path and onDestroy cancel it.
     */
    Timer timer;
    /**
     * Disabled in onCreateView and enabled only by onTracksChanged, so it cannot be tapped before
     * the stream has tracks.
     */
    Button play;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;

    /**
     * Kept in a field so onPlayerError and onResume can prepare the same source again.
     */
    private MediaSource mediaSource;
    /**
     * Set to null by the forward, backward and refresh buttons and by onDestroy after release.
     */
    private SimpleExoPlayer player;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press never opens
     * the exit dialog.
     */
    private long BackPressedTime;
    /**
     * Tracks whether the wave view is shown. It starts false, so the first tap on the wave switch
     * shows the wave.
     */
    private Boolean iswave_switch = false;
    RelativeLayout PlayLayout, progressbar;
    ImageView icon, waveSwitch, fav_btn;
    WaveView waveView;
    TextView Ready_to_Play;
    RelativeLayout contoler, refresh;
    RelativeLayout favorite_list_icn, radio_list_icon, EqRelative, Eq_Btn, fav_btn_layout;
    RelativeLayout fv_fvlsticn_rdolsticn;
    /**
     * These three fields are reassigned by every fragment swap in this class. They carry no state
     * from one swap to the next.
     */
    Fragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Built in onCreateView and closed in onDestroy.
     */
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;
    /**
     * True while the equalizer fragment is in its container. The equalizer button toggles it.
     */
    private Boolean isEqDailog = false;

    /**
     * The single loaded native ad shown in the exit dialog. A newer ad destroys the older one, and
     * each dialog button destroys it after use.
     */
    NativeAd mNativeAd;

    ProgressBar progressbar1;

    /**
     * Key of this station's row in the favorites table, used for the lookup, the insert and the
     * delete.
     */
    int id = 55;


    /**
     * Loaded into the station icon and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-npV3Jx0YFcM/XIFKdw05rBI/AAAAAAAAKA4/GGKAb9xOgLoPTjBXM1QqB5ul3WUUuZ5ngCLcBGAs/s1600/dfy.png";
    String RADIO_NAME = "Radio Fiji 2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view below comes from this layout. The activity-level views are looked up through
        // getActivity() instead.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);

        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);

        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Enabled again in onTracksChanged when the stream is ready.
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

        // The arc runs from 0 to the music stream's maximum volume and starts at the current
        // level, so arc steps map one to one onto volume steps.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));



        // The spinner keeps rotating. Its visibility follows the loading and error states.
        Animation progressbar_animation = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        progressbar1.startAnimation(progressbar_animation);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flag 0 changes the music volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });



        // Puts the favorites list fragment in its container, then shows that container and hides
        // the player layout through Favorites.
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment = new Favorite_List_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.Favorite_List, fragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

                Favorites();


            }
        });


        // A blank fragment fills the equalizer container from the start, so the panel is empty
        // until the equalizer button is tapped.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        fragmentTransaction.commit();



        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Second tap: swaps the blank fragment back in, which removes the equalizer, and
                // leaves the current layout as it is.
                if (isEqDailog) {
                    isEqDailog = false;

                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {

                    // First tap: builds an equalizer bound to this player's audio session id, so
                    // its bands act on this stream only. EqualizerVisible then shows its panel.
                    isEqDailog = true;
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    fragmentTransaction.commit();

                    EqualizerVisible();
                }


            }
        });

        // Leaves the equalizer panel and restores the player layout at once.
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContolerView();

            }
        });

        // Hides the player and shows the station list for up to two minutes.
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MoreRadios();

            }
        });


        // The activity shares its title and list containers with every station fragment, so each
        // station resets them to the player layout here.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = view.findViewById(R.id.wave_Switch);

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


        // Pause only mutes: the player keeps streaming, so unpausing is instant and needs no
        // rebuffering. A volume of 0 is read as paused.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (player.getVolume() == 0) {

                    player.setVolume(1);
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title updates run only while the stream is audible.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();//for Start

                    Animation Rotate_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(Rotate_animation);
                    play.setBackgroundResource(R.drawable.pause_ic);


                } else {

                    // Muting sets isPaused, so a later onTracksChanged keeps the stream silent
                    // instead of unmuting it.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);

                    waveView.speechPaused();// for stop
                    Animation zoom_in_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(zoom_in_animation);

                }


            }
        });





        // The player is released before the swap, so this stream stops at once rather than when
        // the old fragment is destroyed.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fragment = new Spice_FM_UK_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // Enter and exit animations slide the next station in from the right.
                fragmentTransaction.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                fragmentTransaction.replace(R.id.container, fragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

            }
        });


        // Same release-then-swap as forward, but toward the previous station and with the mirrored
        // slide.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fragment = new Radio_Faza_FM_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                fragmentTransaction.replace(R.id.container, fragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

            }
        });




        // Replaces this fragment with a new instance of itself, which builds a fresh player and
        // media source in its own onCreateView.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fragment = new Radio_Fiji_2_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment);
                getActivity().getFragmentManager().popBackStack();
                fragmentTransaction.commit();

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        // Tapping the bar shown over an overlay returns to the player layout.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });

        // The ad is requested only after the ads SDK reports that initialization is complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // An adaptive track selector fed by a bandwidth meter, plus default renderers and load
        // control, make up a plain SimpleExoPlayer. This fragment listens to its events.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackselectionfactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackselectionfactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);

        // The second argument is the user agent string sent with stream requests.
        DefaultDataSourceFactory datasourcefactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();

        // The extractor source reads the stream as a progressive download. No event listener is
        // attached.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://peridot.streamguys.com:7150/RFTwo"), datasourcefactory, extractorsFactory, mainHandler, null);

        // Starts buffering at once with play-when-ready on, but muted. The first audible sound
        // comes from onTracksChanged setting the volume to 1.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata reader gets the same stream address as the player so its titles match what
        // is playing.
        Uri uri = Uri.parse("http://peridot.streamguys.com:7150/RFTwo");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, final String streamTitle) {
                // The title is written twice, separated by a long run of spaces.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String url, List<String> genre, List<String> notice, List<String> other, List<String> icyBr, List<String> icyUrl) {
            }
        };

        // Only configures the shared metadata manager. It is started and stopped together with
        // unmuting and muting.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Shows the offline message before any player error arrives. The player still tries to
        // load.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);

            Ready_to_Play.setVisibility(View.VISIBLE);

        }




        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call acts. The stream stays muted after the call ends until play
                // is tapped.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);

                        waveView.speechPaused();// for stop
                        Animation zoom_in_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(zoom_in_animation);
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // Registered here and unregistered in onDestroy with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }



        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete are all called on
        // the UI thread in this class.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        // isFavorite returning 1 means the row exists, which picks the filled icon. Any other
        // value picks the outline icon.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The entry is built on every tap. The delete branch passes it too, so it relies
                // on the same id to match the stored row.
                FavoriteList favoriteList = new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);

                // Toggle: absent (not 1) inserts the row and fills the icon, and present deletes
                // it and shows the outline.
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
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting. A missing ConnectivityManager gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        // No active network, or one that is neither connected nor connecting, returns false before
        // the per-type checks.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Example: an active Bluetooth tether with Wi-Fi and mobile both down matches none of
            // the four tests and returns false.
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }




    /**
     * Used as the "stream is ready" signal. Every call with tracks unmutes unless paused,
     * re-enables play, restarts the icon animation and resets the label to the station name.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array carries no stream, so the loading or error state is left as it is.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the current display metrics each time tracks arrive.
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
        Animation Rotate_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(Rotate_animation);

        play.setBackgroundResource(R.drawable.pause_ic);
        // The first unmute after buffering or after a retry. Until here the stream was silent.
        player.setVolume(1);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();//for Start
        // Title updates start only once the stream is audible.
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Preparing the same source again starts a retry at once. A successful retry shows up
        // through onTracksChanged, which clears this error state.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon and the disabled button stop play and pause until the retry delivers
        // tracks.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation zoom_out_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(zoom_out_animation);

        // Without a network the spinner stays visible while retrying. With a network the spinner
        // is hidden and the station is reported offline.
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
    public void onResume() {
        super.onResume();

        // Play-when-ready is set true in onCreateView and never set false in this class. The wave
        // restarts only when the stream is not muted.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // Any other state prepares the saved source again so playback can resume.
            player.prepare(mediaSource);
        }

    }


    /**
     * Releases the player and cancels the pending Timer, so no restore task runs after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release runs before the UI cleanup below. The null check covers a player already
        // released by a navigation button.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }


        // Stops call-state callbacks, so a call after destruction does not touch released views or
        // a null player.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the shared metadata manager, so titles stop arriving for this fragment.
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
     * A double back press within three seconds opens the exit dialog, and a single press shows the
     * station list.
     */
    @Override
    public boolean onBackPressed() {

        // Example: presses at t and t+2000 give t+3000 > t+2000, so the dialog opens. A second
        // press at t+3500 fails the test and acts as a first press.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View view1 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button positive_button = view1.findViewById(R.id.id_exit_pos_btm);
            Button negative_button = view1.findViewById(R.id.id_exit_neg_btm);
            TextView review = view1.findViewById(R.id.bt_review);

            TextView Exit_title = view1.findViewById(R.id.id_exit_title);
            TextView Exit_message = view1.findViewById(R.id.id_exit_message);

            TemplateView template = view1.findViewById(R.id.my_template);

            // This button is labelled Stop and finishes the activity. The positive button only
            // sends the app to the background.
            review.setText("Stop");

            // The ad template is shown only when an ad has loaded. Otherwise it stays hidden.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {

                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }

            Exit_title.setText(R.string.app_name);
            Exit_message.setText(R.string.Background_play_massage);

            builder.setView(view1);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            positive_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Opens the home screen in a new task, so the activity goes to the background
                    // while the stream keeps playing. ContolerView restores the player layout for
                    // when the user comes back.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();


                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();

                }
            });

            negative_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();

                }
            });


            // Destroys the ad before finishing the activity, which ends this fragment and so calls
            // onDestroy and releases the player.
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();

                    dialog.cancel();
                }
            });

        } else {

            // A single press also shows the station list, which returns by itself after two
            // minutes.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();

        }

        // Updated on every press. After the dialog opens, one more press within three seconds
        // opens it again.
        BackPressedTime = System.currentTimeMillis();
        // Always returns false.
        return false;
    }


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
                        // A late ad that arrives after the activity is gone is destroyed instead
                        // of kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {

                            nativeAd.destroy();
                            return;
                        }

                        // Only one ad is held. The previous one is destroyed before it is
                        // replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;


                    }
                }).withAdListener(new AdListener() {
            // A failed load leaves mNativeAd unchanged. If it is null the exit dialog keeps the
            // template hidden.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()

                .build()).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the station list and hides the player layout, the wave and the equalizer panel, and
     * shows the bar that leads back.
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

        // Restore the player layout after two minutes
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // The task runs on the Timer's background thread, so it checks that the fragment
                // is still visible and does its view changes through runOnUiThread.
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
        };

         // Each call cancels the previous Timer before replacing the field with a new one.
         if (timer != null) {
             timer.cancel();
         }
         timer = new Timer();
        timer.schedule(timerTask, 120000);
    }

    /**
     * Same layout switch and restore timer as MoreRadios, but it shows the favorites container and
     * leaves the equalizer panel as it is.
     */
    private void Favorites() {

        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Restores the player layout after two minutes, but only while the fragment is
                // still visible.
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
        };

         if (timer != null) {
             timer.cancel();
         }
         timer = new Timer();
        timer.schedule(timerTask, 120000);
    }

    /**
     * Shows the equalizer panel and hides the player layout. The restore task also hides the
     * panel, but the equalizer fragment stays in its container and isEqDailog stays true.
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

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The restore hides the panel but does not reset isEqDailog, so the
                            // next equalizer tap removes the fragment instead of showing it.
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
        };

         if (timer != null) {
             timer.cancel();
         }
         timer = new Timer();
        timer.schedule(timerTask, 120000);
    }

    /**
     * Returns to the player layout at once and cancels the pending restore.
     */
    private void ContolerView() {

        // Sets the same views as the restore tasks, plus hiding the equalizer panel, so a
        // cancelled restore leaves nothing out of place.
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





    /**
     * The player callbacks below do nothing. The screen state is driven only by onTracksChanged
     * and onPlayerError.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }



    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {



    }

    @Override
    public void onSeekProcessed() {

    }
}
