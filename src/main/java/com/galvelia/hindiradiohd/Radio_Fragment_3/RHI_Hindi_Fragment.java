/*
 * Plays a single internet radio station inside a fragment. It builds an ExoPlayer for one fixed
 * stream and starts it playing but muted; once tracks arrive it unmutes and starts the
 * stream-title reader, the wave animation and the rotating icon. Play and pause only switch the
 * volume between 0 and 1 and never stop the player, and the isPaused flag links the play button,
 * the incoming-call listener and the track callback. Opening the radio list, favorites or
 * equalizer hides the player layout and schedules a two-minute Timer that brings it back. A Room
 * database holds this station's favorite row, and onDestroy releases the player, call listener,
 * metadata reader, database and native ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the player's event listener, registered on the player in onCreateView, and the
 * activity's back-press handler through IOnBackPressed.
 */
public class RHI_Hindi_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    AudioManager audioManager;
    FragmentTransaction ft;
    RelativeLayout progressbar,contoler;
    TextView Ready_to_Play;
    Button play,eq_back_arrow;
    WaveView waveView;
     /**
      * These panels are shown and hidden as a group by MoreRadios, Favorites, EqualizerVisible and
      * ContolerView, each of which sets the full set of visibilities it needs.
      */
     RelativeLayout Eq_Btn, fav_btn_layout,PlayLayout,refresh,fv_fvlsticn_rdolsticn,favorite_list_icn,radio_list_icon,EqRelative;
    /**
     * Created in onCreateView and set to null once released by the forward, backward or refresh
     * taps or by onDestroy. The play, equalizer and onResume paths call it directly, so they
     * assume the player is still live.
     */
    private SimpleExoPlayer player;
    FragmentManager fm;
    Fragment fr;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /**
     * Holds at most one loaded native ad at a time. loadNativeAd destroys the older ad before
     * replacing it, and every exit-dialog button and onDestroy destroy it and clear the field.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    ArcSeekBar arcSeekBar;
    ImageView icon;
    /**
     * isEqDailog is true while the equalizer fragment, rather than the blank one, sits in the
     * EqualizerFragment container. iswave_switch records the last wave toggle and starts false.
     */
    private Boolean isEqDailog=false,iswave_switch=false;
    ProgressBar progressbar1;
    /**
     * Primary key of this station's favorite row. The same value drives the startup isFavorite
     * check, the row that gets added and the row that gets deleted.
     */
    int id=84;
            /**
             * Loaded into the icon by Picasso and stored as the image of the favorite row.
             */
            String RADIO_IMAGE="https://1.bp.blogspot.com/-EeonEjiRDGU/XZHh9TY4H5I/AAAAAAAAK6I/6NNGNIG68coPIyAJrXWU7lSHDL0_K6OqwCLcBGAsYHQ/s1600/w.png";
            String RADIO_NAME="RHI Hindi";
    Equalizer_Fragment equalizerFragment;
    /**
     * Shared by the three overlay methods. Each one cancels the previous Timer before scheduling a
     * new one, so only the latest restore task can fire.
     */
    Timer timer;
    ImageView waveSwitch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wires every view and listener, resets the activity panels and builds the player. The
        // player is created here and not in a later lifecycle method, so it exists before onResume
        // reads it.
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);

        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);

        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);

        PlayLayout = view.findViewById(R.id.PlayLayout);

        play = view.findViewById(R.id.play);

        // Play stays disabled until onTracksChanged reports tracks, so the volume toggle cannot
        // run before the stream has loaded.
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

        // The arc's range equals the music stream's volume steps, so arc progress maps directly to
        // a volume index. With a maximum of 15, for example, the arc runs from 0 to 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        //animation Progressbar-----//
        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(an);

        Picasso.get().load(RADIO_IMAGE).into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // A flags value of 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });


        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its container. Favorites then makes that container
                // visible and starts the restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the platform fragment manager's back stack, which is separate from the
                // support manager that runs this transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });

       // The equalizer container starts with a blank fragment, which matches isEqDailog being
       // false.
       Radio_BlankFragment radio_blankFragment=new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap alternates. When the equalizer is showing, it is swapped back for a
                // blank fragment and a toast explains how to reopen it.
                if(isEqDailog){
                    isEqDailog=false ;
                    Radio_BlankFragment radio_blankFragment=new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();

                }else {
                    isEqDailog=true;
                    // The equalizer is bound to the player's audio session id, so its effects act
                    // on this stream. It has to be built after the player exists, which
                    // onTracksChanged guarantees by showing this button only once tracks arrive.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and schedules the two-minute restore.
                    EqualizerVisible();
                }
            }
        });

        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the player layout at once. isEqDailog is left true, so the next
                // equalizer tap removes the equalizer instead of showing it.
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();

            }
        });

        // Every time this station opens, it resets the activity-level panels so that only the
        // player layout and the icon row are visible.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch=view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between VISIBLE and INVISIBLE, so the wave keeps its space in the layout
                // when hidden.
                if(iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volume 0 is the paused state, or the muted start before tracks arrive, which
                // cannot be reached here because play is still disabled then. The player keeps
                // running while muted, so unmuting resumes the live stream without preparing it
                // again.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The stream-title reader runs only while the station is audible. The pause
                    // branch and the call listener stop it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(an);

                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Pausing only mutes the player, so the stream keeps downloading and playing
                    // silently in the background.
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(an);

                }
            }
        });

        // The forward and backward buttons belong to the activity. Setting their listeners here
        // replaces whatever listener the previous station fragment had set on them.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the player before the next station replaces this fragment, so two
                // streams never play together.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Radio_Mirchi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Enter and exit animations slide right to left for the next station. The backward
                // handler uses the mirrored pair.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);

                getActivity().getFragmentManager().popBackStack();
                ft.commit();


            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same release step as forward, this time before switching to the previous
                // station.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new CMR_HD_Radio_Fragment();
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
                // Reloads the station by replacing this fragment with a fresh instance. The commit
                // is asynchronous, so the player is released below before the new instance builds
                // its own. This fragment's onDestroy then finds player null and skips the release.
                fr = new RHI_Hindi_Fragment();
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
            public void onClick(View view) {
                ContolerView();

            }
        });


        // The native ad is requested only after the ads SDK reports that initialization is
        // complete. This is the only place loadNativeAd is called.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // 1. Create a default TrackSelector
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());
        // The bandwidth meter feeds adaptive track selection, which picks among tracks when the
        // source offers more than one.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

// 2. Create the player
        player =
                ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());
        // Registers this fragment so onPlayerError and onTracksChanged receive playback events.
        player.addListener(this);
        // The data source factory sends the given string as its user agent on stream requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        String  url="http://radio.bongonet.net:8012/;";

        // A progressive extractor source for the stream. The handler is passed with a null event
        // listener, so no source events are delivered through it.
        mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        // Playback starts as soon as the stream is ready but stays muted. onTracksChanged raises
        // the volume to 1 unless the user has paused.
        player.setPlayWhenReady(true);
        player.setVolume(0);

        // The metadata reader gets the same URL and reads stream titles on its own connection,
        // separate from the player.
        Uri uri = Uri.parse(url);

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(@NonNull String streamUrl, @Nullable List<String> headers, @Nullable List<String> headersStreamTitle, @Nullable List<String> headersIcyName, @Nullable List<String> headersIcyGenre, @Nullable List<String> headersIcyDescription) {

            }

            @Override
            public void onNewStreamTitle(@NonNull String uri, @Nullable String streamTitle) {
                // Shows the title twice with a long run of spaces between the copies.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };

        // This only configures the shared reader. It starts in onTracksChanged or on a play tap
        // and stops on pause, on a ringing call or in onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        // Only shows a message. The player is still prepared, and any failure that follows goes
        // through onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state mutes the stream. Nothing unmutes when the call ends, and
                // isPaused stays true, so the user has to tap play to resume.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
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
                // Calls the base implementation after this handling for every state, including
                // those that are ignored here.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // The listener stays registered until onDestroy unregisters it with LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the DAO calls here and in the favorite tap run synchronously
        // on the UI thread.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // A result of 1 means this station's row exists; any other value is treated as not a
        // favorite.
        int isfavorite=favoriteDatabase.favoriteDao().isFavorite(id);
        if(isfavorite==1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }


        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);

        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a row with the same id, name and image for both branches. Room's delete
                // matches rows by primary key, so the id alone decides which row is removed.
                FavoriteList list=new FavoriteList();
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                list.setId(id);
                list.setImage(image);
                list.setName(name);

                // Reads the database again on every tap instead of relying on the icon, so the
                // toggle follows the stored state even if the row changed from another screen.
                int isfavorite=favoriteDatabase.favoriteDao().isFavorite(id);
                if(isfavorite==1)
                {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(list);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();

                }
                else {

                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(list);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }


            }
        });

        return view;
    }

    /**
     * Returns true only when an active network exists and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        // isConnectedOrConnecting also accepts a network that is still connecting, so this can
        // return true before data flows.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobileConn != null && mobileConn.isConnectedOrConnecting()) || (wifiConn != null && wifiConn.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // Player.EventListener implementation

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Like the other empty callbacks here, this exists only to satisfy Player.EventListener. Among
     * the listener methods, only onPlayerError and onTracksChanged have bodies.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Any playback error prepares the same media source again right away. Play stays disabled
     * until onTracksChanged reports tracks for the retry. With no network the internet failure
     * text is shown and the spinner is left visible. Otherwise the station offline text is shown
     * and the spinner is hidden.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // playWhenReady is still true from onCreateView, so the retry starts playing as soon as it
        // loads. Repeated errors trigger repeated retries.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        // The equalizer button is hidden until tracks return, which keeps the equalizer from being
        // opened without a working stream.
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        // The zoom-out animation replaces the rotate or blink animation on the icon to mark the
        // failed state.
        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(an);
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
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * This is the point the class treats as "stream ready": it hides the spinner, enables play and
     * the equalizer button, and unmutes. It also runs once the source that onPlayerError prepares
     * again delivers tracks, so every recovery restarts audio with the same UI state unless the
     * user had paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array leaves the UI unchanged, so only a report that contains tracks
        // counts as ready.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is initialized with the current display metrics each time tracks arrive,
        // including after every recovery.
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
        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(an);

        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what makes the stream audible at first load and after each recovery,
        // because the player was created muted.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // playWhenReady is set true in onCreateView and is not cleared in this class. When it is
        // true, the wave restarts only if the stream is audible, so a paused station stays still.
        // Otherwise the saved source is prepared again.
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
        // Releases the player unless a forward, backward or refresh tap has already released it
        // and cleared the field.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancels any pending overlay restore so its task does not run after the fragment is gone.
        if (timer != null){
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // Unregisters the call listener so call events no longer reach this fragment's views.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // The database was opened in onCreateView and is closed here along with the fragment.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

    }


    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always falls
     * outside the three-second window.
     */
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {
        // A second press within 3000 ms opens the exit dialog. For example, presses at 10000 and
        // 12500 give 13000 > 12500, which opens the dialog; a second press at 13500 would show the
        // list again instead.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Any press that reaches this branch follows an earlier press whose else branch ran
            // MoreRadios, so timer has been created by this point.
            timer.cancel();
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
            Button pos_btn = dialogLayout.findViewById(R.id.id_exit_pos_btm);
            Button neg_btn = dialogLayout.findViewById(R.id.id_exit_neg_btm);
            TextView rev_btn = dialogLayout.findViewById(R.id.bt_review);
            TextView tit_tv= dialogLayout.findViewById(R.id.id_exit_title);
            TextView msg_tv= dialogLayout.findViewById(R.id.id_exit_message);
            TemplateView template = dialogLayout.findViewById(R.id.my_template);
            // The review text view is relabelled Stop. Its handler below finishes the activity.
            rev_btn.setText("Stop");
            // The ad template stays hidden unless a native ad has been loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd!=null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            tit_tv.setText(R.string.app_name);
            msg_tv.setText(R.string.Background_play_massage);

            builder.setView(dialogLayout);
            final android.app.AlertDialog alertDialog = builder.create();
            // The dialog can only be closed through its buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the home screen without finishing the activity, so the
                    // fragment and its player are not destroyed and the stream keeps playing.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad is discarded without being reloaded. loadNativeAd runs only from the
                    // SDK initialization callback, so later exit dialogs for this fragment show no
                    // ad.
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });
            rev_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd!=null){
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, and its onDestroy then
                    // releases the player and the other resources.
                    getActivity().finish();

                    alertDialog.cancel();
                }
            });
        } else {
            // The first press does not leave the station. It opens the radio list, which brings
            // its own two-minute restore timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // Updated on every press, including the one that opens the dialog, so the window always
        // counts from the latest press.
        BackPressedTime = System.currentTimeMillis();


        return false;
    }


    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id is read from string resources.
        String admobNativeId=getString(R.string.native_ad_unit_id);
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), admobNativeId);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Drop the ad if the activity is already destroyed.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only the newest ad is kept. The ad it replaces is destroyed before the
                        // field is overwritten.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored, so mNativeAd keeps its previous value, which may be null.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the radio list in place of the player layout and the icon row, and hides the equalizer
     * panel.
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

        // Cancelling first ensures that at most one restore task is pending across all the overlay
        // methods.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the Timer's background thread, so it checks that the fragment is still
        // visible and then moves the view changes onto the UI thread. The 120000 ms delay is two
        // minutes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (RHI_Hindi_Fragment.this.isVisible()) {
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
     * Follows the same pattern as MoreRadios, but shows the favorites container and leaves
     * EqRelative as it is.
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
                if (RHI_Hindi_Fragment.this.isVisible()) {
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
     * Follows the same pattern as MoreRadios, but shows the equalizer panel. Its restore task also
     * hides that panel, which the other two restore tasks do not do.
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
                if (RHI_Hindi_Fragment.this.isVisible()) {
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
     * Restores the player layout right away and cancels any pending restore. It does not change
     * which fragment is in the equalizer container or the isEqDailog flag.
     */
    private void ContolerView() {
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
