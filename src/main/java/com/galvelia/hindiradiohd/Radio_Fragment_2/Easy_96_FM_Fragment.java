/*
 * Plays one internet radio station inside a fragment, with controls for volume, an equalizer,
 * favorites, a wave animation and a two-step back-press exit dialog. onCreateView wires the views,
 * builds an ExoPlayer that starts buffering while muted, and registers this fragment for player
 * events. onTracksChanged then unmutes and starts stream-title polling, and onPlayerError prepares
 * the same source again. Pause and resume are done by muting, and an incoming call mutes too, so
 * the stream keeps loading all the time. The panel methods share one Timer that puts back the
 * player layout after two minutes, and onDestroy frees the player, listeners, database and ad.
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

/**
 * Player.EventListener supplies the track and error callbacks that drive the UI, and
 * IOnBackPressed supplies onBackPressed, which returns false on every path.
 */
public class Easy_96_FM_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {

    Button eq_back_arrow;
    RelativeLayout radio_list_icon, favorite_list_icn;
    RelativeLayout Eq_Btn, EqRelative,fv_fvlsticn_rdolsticn;
    RelativeLayout refresh;
    ImageView icon, fav_btn;
    RelativeLayout contoler, PlayLayout;
    ProgressBar progressbar1;
    Button play;
    /**
     * Scratch references shared by every fragment transaction below, so each handler overwrites
     * them before use.
     */
    Fragment fr;
    RelativeLayout progressbar;
    FragmentManager fm ;
    FragmentTransaction ft;
    TextView Ready_to_Play;
    /**
     * Kept so that onPlayerError and onResume can prepare the same stream again without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    /**
     * Holds at most one pending restore task, because each panel method cancels the old timer
     * before it schedules a new one.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    ImageView waveSwitch;

    NativeAd mNativeAd;
    /**
     * Both start false; isEqDailog is true while the equalizer fragment, not the blank one, fills
     * the equalizer slot.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /**
     * Set to null by the forward, backward and refresh handlers and by onDestroy after release.
     */
    private SimpleExoPlayer player;
    Equalizer_Fragment equalizerFragment;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    /**
     * Key for this station in the favorites table, used both for the isFavorite lookups and as the
     * id of the stored entry.
     */
    int id = 62;
    /**
     * Loaded into the station icon and saved with the favorite entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-ArOpFGROQRE/XZHh7OnF9wI/AAAAAAAAK5k/cUggRzqmppYdU4OrPwq9W42PArZrVyFmwCLcBGAsYHQ/s1600/t8.png";
    /**
     * Used as the activity title, as the label text while nothing else is shown, and as the saved
     * favorite name.
     */
    String RADIO_NAME = "Easy 96 FM";

    /**
     * Builds the whole screen in one pass: views and listeners first, then the muted player, then
     * the metadata, phone-state and favorites setup. Audio is not heard until onTracksChanged
     * unmutes it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler=view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged enables it, and onPlayerError disables it again, so
        // the play handler only runs once the stream has tracks.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play=view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);

        arcSeekBar=view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);

        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);

        progressbar1 = view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the music stream exactly, so a device reporting max 15 and
        // current 7 shows the arc at 7 of 15, and each arc step is one volume step.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation Rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(Rotate);

        Picasso.get().load(RADIO_IMAGE).into(icon);
        
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the music volume without showing the system volume panel.
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        progress, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the favorites list into its container, and Favorites() then reveals it and
                // starts the two-minute restore timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // Pops the platform fragment manager's back stack, which is separate from the
                // support manager that runs the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // The equalizer slot starts with a blank fragment, so no Equalizer_Fragment is built until
        // the button is tapped.
        final Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on isEqDailog: when the equalizer is showing it is swapped for a blank
                // fragment, and otherwise a new equalizer is built.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",
                            Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // Builds the equalizer on the current player's audio session id, so its
                    // effects apply to this player's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and schedules the layout to return to the player
                    // after two minutes.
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

        // Each creation resets the shared activity chrome to the player view, hiding the station
        // list and favorites panels.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts false, so the first tap makes the wave visible and the next one
                // hides it again.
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
            public void onClick(View v) {
                // A volume of 0 stands for paused. Because playWhenReady stays true, the stream
                // keeps loading while muted and resumes live at once, for example going from 0 to
                // 1.0 and clearing isPaused.
                if (player.getVolume() == 0) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation Rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(Rotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0.0f);
                    isPaused = true;
                    // Title polling stops while muted and is started again by the next play tap.
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation Blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(Blink);
                }
            }
        });

        // The forward and backward buttons live in the activity layout, so each new station
        // fragment re-registers them. The player is released first so that the old stream stops
        // before the next station's fragment replaces this one.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Brisvaani_AM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        // Mirrors forward: it releases the player, then swaps in the previous station's fragment
        // with the opposite slide animation.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_90_5_FM_Fragment();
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
                // Refresh swaps in a new instance of this same fragment, which builds a fresh
                // player. Because commit is asynchronous, the old player is released here before
                // this fragment is torn down, and onDestroy then finds it null.
                fr = new Easy_96_FM_Fragment();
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
               ContolerView();
            }
        });

        // The ads SDK initializes asynchronously, and loadNativeAd is called only from this
        // callback, so at most one ad load happens per fragment.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Builds the player from the default renderers, an adaptive track selector fed by a
        // bandwidth meter, and the default load control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new
                AdaptiveTrackSelection.Factory(bandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
        // Registers this fragment, so onTracksChanged and onPlayerError below drive the UI.
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The source extracts the stream over HTTP; the handler and null listener mean no
        // media-source events are reported back.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://ice8.securenetsystems.net/EASY96?type=.mp3"), dataSourceFactory, extractorsFactory, handler, null);
        // Prepared with playWhenReady true but volume 0, so buffering starts at once while nothing
        // is heard until onTracksChanged raises the volume.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);

        // The same stream address is given to the metadata manager, which reads stream titles
        // separately from the player.
        Uri uri = Uri.parse("http://ice8.securenetsystems.net/EASY96?type=.mp3");

        OnNewMetadataListener mdListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {

                // Shows the stream title twice, separated by a long run of spaces, in the label
                // that the play handler and onTracksChanged mark as selected.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }
        };

        // Configures the shared metadata manager without starting it; start() is called only from
        // onTracksChanged or a play tap.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(mdListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // A missing connection only changes the label here; the player is still prepared, and its
        // failure then reaches onPlayerError.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call acts, muting exactly as a pause tap does. No call state
                // unmutes, so the user resumes by tapping play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0.0f);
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
        // The listener is removed again in onDestroy with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = view.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed, so isFavorite and the add and delete calls run
        // synchronously on the UI thread. Each fragment instance opens its own database, and
        // onDestroy closes it.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext()
                , FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this station's id is stored, which picks the filled icon; any other
        // value picks the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is built the same way for both add and delete, from the id, image and
                // name of this station.
                FavoriteList favoriteList = new FavoriteList();
                String RADIO_IMAGE = Easy_96_FM_Fragment.this.RADIO_IMAGE;
                String RADIO_NAME=Easy_96_FM_Fragment.this.RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(RADIO_IMAGE);
                favoriteList.setName(RADIO_NAME);

                // The choice rests on the current database state rather than the icon, so repeated
                // taps alternate between add and remove.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();

                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();

                }

            }
        });

        return view;
    }

    /**
     * Decides which message the label shows at creation and in onPlayerError: internet failure
     * when this returns false, station offline otherwise.
     */
    public boolean isConnected(Context context) {
        NetworkInfo activeNetwork;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        } else {
            activeNetwork = null;
        }
        // This needs an active connection that is Ethernet or a VPN, or one plus a connected Wi-Fi
        // or mobile network. A missing ConnectivityManager returns false.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wIFiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                    || (wIFiNetwork != null && wIFiNetwork.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
        }
        return false;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array carries no tracks, so the loading spinner and the disabled play button
        // stay as they are.
        if (trackGroups.length == 0) {
            return;
        }
        // This runs once the stream has reported its tracks, which is what makes the station
        // playable. Every call with tracks sets volume to 1.0 and starts metadata polling,
        // unless a mute from the play button or an incoming call set isPaused.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized to the current display metrics each time tracks arrive, including
        // after an error retry.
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
        Animation Rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(Rotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    /**
     * Retries at once by preparing the stored source again, and if that retry reports tracks,
     * onTracksChanged re-enables play. Until then the controls show a blocked state and the
     * equalizer button is hidden.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation ZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(ZoomOut);
        // The spinner stays visible for the no-internet message but is hidden for the
        // offline-station message.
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

    /**
     * On the first resume after onCreateView, playWhenReady is already true, so no second prepare
     * happens; the wave restarts only when unmuted.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            // Leaves playWhenReady true, the state the mute-based pause relies on.
            player.setPlayWhenReady(true);
        }else {
            // Taken only if playWhenReady has become false, in which case the stored source is
            // prepared again.
            player.prepare(mediaSource);
        }

    }

    /**
     * Tears down in order: the player, the wave, the restore timer, the phone listener, the
     * metadata poller, the database and the ad. Each shared resource is null-checked because
     * earlier handlers may already have released it.
     */
    @Override
    public void onDestroy() {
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
            // Unregisters the call listener so that a later ringing call does not reach this
            // destroyed fragment's views.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is a process-wide singleton from getInstance, so it is stopped here
        // rather than left polling this stream.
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
     * Starts at 0, so the first back press always takes the toast branch.
     */
    private long BackPressedTime;

    @Override
    public boolean onBackPressed() {

        // A press within 3000 ms of the previous one opens the exit dialog. For example, presses
        // at t and t+2000 open it, but a press at t+4000 only shows the toast again. The time is
        // stored after every press, so a third quick press opens another dialog.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is not null here, because the first press always takes the other branch, whose
            // MoreRadios call creates it.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View exitDialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button Ext_btn = exitDialogView.findViewById(R.id.id_exit_pos_btm);
            Button cancel_btn = exitDialogView.findViewById(R.id.id_exit_neg_btm);
            TextView text = exitDialogView.findViewById(R.id.bt_review);
            TextView txt_title = exitDialogView.findViewById(R.id.id_exit_title);
            TextView txt_Msg = exitDialogView.findViewById(R.id.id_exit_message);

            // The ad template stays hidden unless an ad has loaded and not yet been destroyed.
            TemplateView All_Native_Ad_Style = exitDialogView.findViewById(R.id.my_template);

            text.setText("Stop");
            All_Native_Ad_Style.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                All_Native_Ad_Style.setStyles(styles);
                All_Native_Ad_Style.setVisibility(View.VISIBLE);
                All_Native_Ad_Style.setNativeAd(mNativeAd);
            }

            txt_title.setText(R.string.app_name);
            txt_Msg.setText(R.string.Background_play_massage);
            builder.setView(exitDialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            Ext_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen while the activity keeps running, so the
                    // stream keeps playing, and ContolerView restores the player layout for the
                    // return.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    // Every dialog button destroys the ad, and no new ad is loaded afterward, so
                    // later dialogs show none.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // The "Stop" label finishes the activity, which ends playback through onDestroy.
            text.setOnClickListener(new View.OnClickListener() {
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
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        // Returns false on both paths.
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from the app's string resources.
        final AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity is gone is destroyed at once instead of
                // being kept.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Destroys any earlier ad before replacing it, so only one is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // A failed load is ignored, so mNativeAd stays null and the exit dialog hides its ad
            // template.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the station list in place of the player and schedules the player layout to come back
     * after 120000 ms, which is two minutes, unless ContolerView cancels it first.
     */
    private void MoreRadios(){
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
                // TimerTask runs on the timer's own thread, so the view changes are posted to the
                // UI thread. They apply only if the fragment is still visible when the two minutes
                // end.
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
     * Same hide-and-restore pattern as MoreRadios, but for the favorites panel; the equalizer
     * panel is left as it is.
     */
    private void Favorites(){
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
     * After the automatic restore, EqRelative is hidden but the equalizer fragment stays in its
     * slot and isEqDailog stays true, so the next equalizer tap takes the stop branch.
     */
    private void EqualizerVisible(){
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
     * Returns to the player layout right away and cancels any pending restore. It is used by the
     * back arrow, the controller tap and the exit dialog, and it leaves isEqDailog and the
     * equalizer fragment unchanged.
     */
    private void ContolerView(){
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
     * No-op callbacks from Player.EventListener; only onTracksChanged and onPlayerError affect the
     * UI.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * State changes such as buffering or ready are ignored, so a stall mid-stream leaves the
     * controls unchanged.
     */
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
