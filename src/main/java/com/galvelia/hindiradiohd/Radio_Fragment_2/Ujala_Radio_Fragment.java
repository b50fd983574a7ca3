/*
 * Plays one internet radio stream and drives the station's whole screen: volume arc, play/pause,
 * wave view, equalizer, favourites, station switching and an exit dialog with an optional native
 * ad. onCreateView prepares the ExoPlayer at once with volume 0, and onTracksChanged unmutes it
 * when tracks arrive, so play and pause only toggle the volume while the stream keeps loading. The
 * isPaused flag is written by play taps and the ringing-call listener and read by onTracksChanged,
 * so a stream recovered after onPlayerError comes back muted when the user had paused. The
 * favourites, more-radios and equalizer panels are shown by visibility helpers, and each one arms
 * a single shared Timer that restores the player layout after two minutes. ContolerView restores
 * that layout at once and cancels the timer.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Josh_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Rangeela_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Ujala_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    /**
     * Volume control whose range is set in onCreateView to the music stream's maximum index, so
     * arc progress maps one to one onto volume steps.
     */
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    Button play, eq_back_arrow;
    RelativeLayout favorite_list_icn, radio_list_icon, EqRelative, fv_fvlsticn_rdolsticn
            , Eq_Btn, contoler, refresh, PlayLayout, progressbar, fav_btn_layout;
    TextView Ready_to_Play;
    ImageView icon;
    WaveView waveView;
    /**
     * Created in onCreateView and set to null once released by the forward, backward and refresh
     * handlers or by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Starts false, so the first tap on the wave switch shows the wave view and the next one hides
     * it again.
     */
    private Boolean iswave_switch = false;
    /**
     * fm, fr and ft are shared scratch fields that every navigation handler overwrites before it
     * commits its own transaction.
     */
    FragmentManager fm;
    Fragment fr;
    FragmentTransaction ft;
    /**
     * Kept so that onPlayerError and onResume can prepare the player again with the same source.
     */
    private MediaSource mediaSource;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always takes
     * the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    Equalizer_Fragment equalizerFragment;
    /**
     * The one pending return-to-player timer; each panel helper cancels the old one before
     * scheduling a new one, so at most one restore is queued from these helpers.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    ImageView waveSwitch, fav_btn;
    ProgressBar progressbar1;
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station's row in the favourites table, used both for the lookup and for the row
     * that is stored or deleted.
     */
    int id = 7;
    /**
     * Latest loaded native ad, destroyed when a newer one replaces it, when the exit dialog is
     * closed and in onDestroy.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    /**
     * True while the equalizer fragment, not the blank one, sits in the EqualizerFragment
     * container; the equalizer button flips it.
     */
    private Boolean isEqDailog = false;

    /**
     * Loaded into the station icon and also stored as the image of the favourites row.
     */
    String RADIO_IMAGE = "https://3.bp.blogspot.com/-xRUzAnHGUrM/XGz7WSI2Y2I/AAAAAAAAJ08/7rA19D7U2R8oe5tkG5jQn4ioUvbgwqt9wCLcBGAs/s1600/df.png";
    /**
     * Used as the activity title, the default title text and the name saved with a favourite.
     */
    String RADIO_NAME = "Ujala Radio";


    /**
     * Inflates the layout, wires every control, starts the muted player and the metadata and call
     * listeners, and sets the favourite icon from the database before returning the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View radio_home_view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = radio_home_view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = radio_home_view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = radio_home_view.findViewById(R.id.radio_list_icon);
        contoler = radio_home_view.findViewById(R.id.controler);
        PlayLayout = radio_home_view.findViewById(R.id.PlayLayout);
        play = radio_home_view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees tracks, so a tap cannot toggle the volume
        // of a stream that has not started.
        play.setEnabled(false);
        progressbar = radio_home_view.findViewById(R.id.progress);
        Ready_to_Play = radio_home_view.findViewById(R.id.Ready_to_Play);
        refresh = radio_home_view.findViewById(R.id.refresh);
        icon = radio_home_view.findViewById(R.id.icon);
        waveView = radio_home_view.findViewById(R.id.wave);
        arcSeekBar = radio_home_view.findViewById(R.id.arcseek);
        Eq_Btn = radio_home_view.findViewById(R.id.eq_btn);
        EqRelative = radio_home_view.findViewById(R.id.EqRelative);
        eq_back_arrow = radio_home_view.findViewById(R.id.eq_back_arrow);
        progressbar1 = radio_home_view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // Example: with a maximum of 15 and a current volume of 7, the arc starts at 7 of 15 and
        // dragging it to 15 sets full volume.
        int max_vol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(max_vol);
        int current_vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setProgress(current_vol);

        Animation pro = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(pro);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favourites fragment goes into its own container, and Favorites then makes
                // that container visible and hides the player.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });


        // The equalizer container starts with a blank fragment, so the equalizer panel is empty
        // until the equalizer button is tapped.
        Radio_BlankFragment bl = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, bl);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        //Equalizer.......
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A second tap puts the blank fragment back and clears the flag, but it calls no
                // visibility helper, so the panel layout stays as it is.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment bl = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, bl);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                } else {

                    isEqDailog = true;
                    // The equalizer is built on the current player's audio session id, so its
                    // bands act on this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute timer that returns to
                    // the player.
                    EqualizerVisible();
                }


            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();

            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });


        // Resets the activity's shared panels to the player view, since another station fragment
        // may have left them in a different state.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = radio_home_view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The switch only changes visibility; the wave animation itself is started and
                // paused by the play logic.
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

                // The player keeps running while muted, so volume 0 is the paused state here and
                // playWhenReady is not checked.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling restarts only when sound is on; the pause branch stops it.
                    AudiostreamMetadataManager.getInstance().start();

                    waveView.speechStarted();
                    Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(am);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Pausing mutes instead of stopping, so resuming needs no new buffering.
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(am);
                }

            }

        });

        // The forward and backward buttons belong to the activity, so each new station fragment
        // sets its own handler on them and replaces the previous one.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This player is released before the replacement fragment builds its own.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Rangeela_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Forward slides right to left; backward uses the mirrored animations.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same release step as forward, before the previous station's fragment replaces
                // this one.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Josh_FM_Fragment();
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
            public void onClick(View view) {

                // Refresh replaces this fragment with a new instance of itself, which builds a
                // fresh player and stream in its onCreateView.
                fr = new Ujala_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // Releasing after commit still comes before the new fragment runs, because commit
                // only schedules the transaction.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

            }
        });


        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });


        // Ad loading waits for the ads SDK to finish initializing, and the callback can come after
        // this fragment is gone, which loadNativeAd checks.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                loadNativeAd();
            }
        });


        // The player is assembled from the default renderers, an adaptive track selector fed by a
        // bandwidth meter, and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

        player.addListener(this);


        // The second argument is the user-agent string sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Handler mainHandler = new Handler();

        Uri url = Uri.parse("http://stream2.ujala.nl/stream/2/isten.mp3");

        // The event listener is null, so load errors reach this fragment only through the player
        // listener's onPlayerError.
        mediaSource = new ExtractorMediaSource(url, dataSourceFactory, extractorsFactory, mainHandler, null);

        // Playback starts as soon as data arrives but stays silent at volume 0 until
        // onTracksChanged unmutes it, or leaves it muted when isPaused is set.
        player.prepare(mediaSource);

        player.setPlayWhenReady(true);
        player.setVolume(0f);

      // The same stream address is given to the metadata manager, which reads the station's own
      // title updates.
      Uri uri = Uri.parse("http://stream2.ujala.nl/stream/2/isten.mp3");

        // Header metadata is ignored; only stream titles change the screen.
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String url, List<String> icyBr,
                                     List<String> icyGenres, List<String> icyDescription,
                                     List<String> icyName, List<String> icyPub) {

                }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The uri is ignored. The title is repeated after a run of spaces so the
                // scrolling line shows it twice in a row.
                String Stream_title = streamTitle + "                                                                         " + streamTitle;
                Ready_to_Play.setText(Stream_title);
            }
        };

        // The metadata manager is one shared instance, so whichever fragment configures it last
        // owns its address and listener; start and stop are called from the play logic.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // A missing connection only shows the failure text; the player is still prepared, and a
        // failed load is then handled in onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        // Mute playback when a call is ringing
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only ringing mutes; nothing unmutes when the call ends, so the user has to tap
                // play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {

                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(am);

                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The listener is removed again in onDestroy with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        //FAVORITE_______________________________________________________________________

        fav_btn = radio_home_view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so the favourite lookups here and in the click handler
        // run synchronously on the UI thread.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // isFavorite returns 1 when a row with this id exists; any other value shows the empty
        // heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = radio_home_view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh row is built on each tap from the constant id, name and image, and the
                // same row is used for insert or delete.
                FavoriteList list = new FavoriteList();
                String name = RADIO_NAME;
                String image = RADIO_IMAGE;
                int Station_id = id;
                list.setId(Station_id);
                list.setImage(image);
                list.setName(name);
                // The choice follows the database, not the icon, so the two agree again after any
                // tap.
                if (favoriteDatabase.favoriteDao().isFavorite(Station_id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);

                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);

                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return radio_home_view;
    }


    //check internet method --------------------------------------------------------------------------------------------------- >
    public boolean isConnected(Context context) {

        // Returns true only when the active network is up and either it is Ethernet or a VPN, or
        // the mobile or the Wi-Fi network is connected or connecting.
        NetworkInfo networkInfo = null;
        // Example: with Wi-Fi active and connected, the type is neither Ethernet nor VPN, the
        // mobile check fails, and the Wi-Fi check returns true; with no active network the method
        // returns false at once.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
            // These lookups use the same manager, which is non-null here because a non-null
            // networkInfo could only come from it.
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobileNetwork != null) {
                if (mobileNetwork.isConnectedOrConnecting()) {
                    return true;
                }
            }
            if (wifiNetwork != null) {
                if (wifiNetwork.isConnectedOrConnecting()) {
                    return true;
                }

            }
        }
        return false;
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    /**
     * The same source is prepared again at once, so if the stream comes back, onTracksChanged
     * restores the controls.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {


        player.prepare(mediaSource);

        // Until then, play is blocked and disabled and the equalizer button is hidden, so neither
        // can act on a failed stream.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(am);
        // Without a connection the spinner stays, since a retry may follow; with a connection the
        // station is shown as offline and the spinner is hidden.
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
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Runs on every track change, not only the first. Each run with tracks re-enables play, shows
     * the equalizer button, unmutes unless paused, and resets the title to the station name, which
     * also replaces any error text left by onPlayerError.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array changes nothing, so a blocked state left by onPlayerError stays
        // until a prepare yields real tracks.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized again from the current display on every call with tracks.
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
        Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(am);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what actually starts the sound after the muted start in onCreateView.
        player.setVolume(1f);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the usual path playWhenReady is still true; the wave animates again only if the
        // stream is audible, that is, not paused.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // With playWhenReady false, the saved source is prepared again.
            player.prepare(mediaSource);

        }
    }


    @Override
    public void onDestroy() {
        // Teardown releases the player, pauses the wave, cancels the panel timer, removes the call
        // listener, stops metadata, closes the database and destroys any held ad.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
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

    @Override
    public boolean onBackPressed() {


        // Two presses within 3000 ms open the exit dialog. Example: at 10,000 ms with
        // BackPressedTime 0, 3,000 is not greater, so the toast shows; a press at 11,500 ms gives
        // 13,000 > 11,500 and opens the dialog.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
            LayoutInflater mInflater = getLayoutInflater();
            View dialogLayout = mInflater.inflate(R.layout.exit_dialog_box, null);
            Button btnpos = dialogLayout.findViewById(R.id.id_exit_pos_btm);
            Button cancel = dialogLayout.findViewById(R.id.id_exit_neg_btm);
            TextView review = dialogLayout.findViewById(R.id.bt_review);
            TextView exit_title = dialogLayout.findViewById(R.id.id_exit_title);
            TextView exit_massage = dialogLayout.findViewById(R.id.id_exit_message);
            TemplateView template = dialogLayout.findViewById(R.id.my_template);
            // The review button is relabelled "Stop", and tapping it finishes the activity.
            review.setText("Stop");
            // The ad template is hidden by default and shown only when an ad has already been
            // loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(mNativeAd);
            }

            exit_title.setText(R.string.app_name);
            exit_massage.setText(R.string.Background_play_massage);

            alertdialog.setView(dialogLayout);

            AlertDialog dialog = alertdialog.create();

            // Touching outside does not close the dialog, so it ends only through one of its three
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            btnpos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The home intent sends the app to the background while the player keeps
                    // playing, and ContolerView resets the panels for when the user returns.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity ends playback through this fragment's onDestroy.
                    getActivity().finish();
                    dialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is recorded after both branches, so each press within 3000 ms of the one before
        // it opens the dialog again.
        BackPressedTime = System.currentTimeMillis();
        // Both branches return false.
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once and
                        // not stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before the new one replaces it, so only one
                        // is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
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
     * Shows the activity's more-radios panel in place of the player and restores the player layout
     * after 120000 ms, that is, two minutes.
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

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it checks visibility there and posts
                // the view changes to the UI thread.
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
     * Same pattern as MoreRadios, but for the favourites container opened by the favourites icon.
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
     * Shows the equalizer panel; on timeout only the panel is hidden, while the equalizer fragment
     * and isEqDailog stay as they are.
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
     * Returns to the player layout at once and cancels any pending restore, without scheduling a
     * new one.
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
