/*
 * Plays one internet radio stream in an ExoPlayer that onCreateView builds, prepares with
 * play-when-ready set, and leaves muted. onTracksChanged then enables the controls and unmutes,
 * unless isPaused is set; onPlayerError prepares the same source again. The play button, an
 * incoming call and the stream-title metadata manager all change the volume and title updates
 * rather than stopping the player. The forward and backward buttons release the player and swap
 * this fragment in the activity's container for a neighbouring station. Four helpers switch
 * between the player, more-radios, favorites and equalizer panels and share one Timer that
 * restores the player view after two minutes. onDestroy releases the player, the phone listener,
 * the Room database and the native ad that this class creates.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sangeet_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Desi_980_AM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Calm_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    AudioManager audioManager;
    /**
     * Panels that MoreRadios, Favorites, EqualizerVisible and ContolerView show or hide. contoler
     * is the bar shown while a side panel is open, and tapping it calls ContolerView to go back to
     * the player view.
     */
    RelativeLayout fv_fvlsticn_rdolsticn,Eq_Btn,favorite_list_icn,radio_list_icon,PlayLayout,contoler,EqRelative;
    ArcSeekBar arcSeekBar;
    RelativeLayout progressbar,fav_btn_layout,refresh;
    ImageView fav_btn,waveSwitch,icon;
    TextView Ready_to_Play;
    ProgressBar progressbar1;
    Button play,eq_back_arrow;
    WaveView waveView;
    /**
     * Set to null whenever it is released, by the forward, backward and refresh taps and by
     * onDestroy. The call listener checks for null so it does nothing once the player is gone.
     */
    private SimpleExoPlayer player;
    /**
     * Kept as a field so onPlayerError and onResume can prepare the same stream again without
     * building a new source.
     */
    private MediaSource mediaSource;
    FavoriteDatabase favoriteDatabase;
    NativeAd mNativeAd;
    /**
     * iswave_switch records whether the waveform is shown. isEqDailog records whether the
     * EqualizerFragment container holds the equalizer or the blank placeholder, and its false
     * start matches the placeholder committed in onCreateView.
     */
    private Boolean iswave_switch = false,isEqDailog=false;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press never
     * counts as a double press.
     */
    private long BackPressedTime;
    /**
     * One timer shared by the panel helpers; each helper cancels the previous timer before
     * scheduling, so only the latest two-minute restore can run.
     */
    Timer timer;
    private PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station in the favorites table, used for the isFavorite lookup and as the id of
     * the entry that is added or deleted.
     */
    int id = 15;
    /**
     * Rebuilt on every tap that opens the equalizer, so it is bound to the current player's audio
     * session.
     */
    Equalizer_Fragment equalizerFragment;

    /**
     * Artwork loaded into icon by Picasso, and the image stored with the favorites entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-zEm6tHr6LbM/XHGMCXwBoSI/AAAAAAAAJ6Q/uz0UUh5igiwOEUcnO3qPXzoqi7OjCE5MgCLcBGAs/s1600/c.png";
    /**
     * Used as the activity title, as the label text once the stream plays, and as the name in the
     * favorites entry.
     */
    String RADIO_NAME = "Calm Radio";

    /**
     * Binds the views, wires every listener, builds and prepares the muted player, registers the
     * call listener and reads the favorite state. The player is created before the method returns,
     * so the listeners that use it run against a live instance until it is released.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler=view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play =view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees tracks, so the mute toggle cannot run
        // before the stream has loaded.
        play.setEnabled(false);
        progressbar =view.  findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh = view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);
        waveView=view.findViewById(R.id.wave);
        arcSeekBar=view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
        progressbar1=view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range equals the music stream's maximum volume index and it starts at the
        // current index, so one arc step is one volume step. Flags 0 in the listener change the
        // volume without showing the system volume panel.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Spinner animation that runs until onTracksChanged hides the progress layout.
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(a);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the favorites list into its container, then Favorites() hides the player
                // and schedules the restore.
                fr = new  Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // A blank fragment fills the equalizer container at start, matching isEqDailog being
        // false.
        final Fragment mFragment=new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,mFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: when the equalizer is showing, a tap puts the blank fragment back.
                // Otherwise it builds an equalizer tied to player.getAudioSessionId(), so the
                // effect acts on this player's output, and EqualizerVisible opens its panel.
                if (isEqDailog){
                    isEqDailog=false;
                    Fragment mFragment=new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,mFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog=true;
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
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
        // Resets the activity-level panels so a newly shown station starts on the player view.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch=view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the waveform's space in the layout, so the
                // controls do not shift when it is toggled.
                if(iswave_switch){
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);
                }else{
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The stream keeps playing; play/pause only mutes or unmutes it
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of 0 is the paused state and any other value is playing. isPaused is
                // kept in step so that a later onTracksChanged does not unmute a stream the user
                // paused. The metadata manager is started and stopped together with the volume.
                if (player.getVolume() == 0)
                {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor( Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(a);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else{
                    player.setVolume(0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(a);
                }

            }
        });
        // These listeners sit on activity views, so each station fragment that is created sets its
        // own. The player is released before the replace so this stream stops before the next
        // fragment builds its player.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Sangeet_FM_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        // Same as forward but to the other neighbouring station, with mirrored slide animations.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Desi_980_AM_Fragment();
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
                // Refresh replaces this fragment with a new instance of the same class, which
                // builds a fresh player in its onCreateView. The old player is released right
                // after the commit.
                fr = new Calm_Radio_Fragment();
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
        // Ad initialization is asynchronous; the native ad is requested only from its completion
        // callback.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // Default renderers, an adaptive track selector fed by a bandwidth meter, and default
        // buffering make up the player.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        player.addListener(this);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Handler created on the calling thread, here the UI thread, for the media source's event
        // callbacks.
        Handler mainHandler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse("http://streams.calmradio.com/api/295/128/stream"), dataSourceFactory, extractorsFactory, mainHandler, null);
        // Prepare with play-when-ready set and volume 0: buffering and playback start at once but
        // stay silent until onTracksChanged unmutes.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);
        // The metadata manager is pointed at the same stream URI and reads titles on its own, with
        // a Windows Media Player user agent.
        Uri uri = Uri.parse("http://streams.calmradio.com/api/295/128/stream");
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> metaInt, List<String> notice, List<String> name,List<String> genre, List<String> bitrate) {
                //here you have station headers
            }
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Each new title replaces the label text, overwriting the station name that
                // onTracksChanged wrote, with the title repeated after a long run of spaces.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }
        };
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // With no network at start the label shows the failure message in red; the player is still
        // prepared above.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state mutes. Idle and off-hook states do nothing, so after a
                // call the stream stays muted until the user taps play, and isPaused keeps a track
                // change from unmuting it.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(a);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registered here and unregistered with LISTEN_NONE in onDestroy.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets isFavorite, addData and delete run directly on the UI thread
        // in these listeners.
        favoriteDatabase= Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this id is stored; any other value shows the empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteList favlist = new FavoriteList();
                String image = RADIO_IMAGE.toString();
                String name = RADIO_NAME.toString();
                favlist.setId(id);
                favlist.setImage(image);
                favlist.setName(name);
                // Toggles the entry. The same id, image and name are built on every tap, so delete
                // removes the row that addData stored. The icon is changed before the database
                // call.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favlist);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favlist);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }
    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network is too. A null ConnectivityManager or no
     * active network gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // && binds tighter than ||, so this reads as mobile connected, or Wi-Fi connected,
                // or an Ethernet or VPN active network. For example, an active VPN passes even
                // when neither the Wi-Fi nor the mobile check does.
                if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                    return true;
                else return false;
            } else
                return false;
        } else
            return false;

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * This is the first point where the stream is known to be playable, so it enables play and the
     * equalizer button and unmutes. It runs on every track change that has tracks and unmutes each
     * time, unless the play button or a call had paused it.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track array, such as one reported while the source is reset, is ignored, so the
        // controls stay as they were.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The waveform is sized from the current display metrics on every track change that has
        // tracks.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        waveView.initialize(displayMetrics);
        Ready_to_Play.setVisibility(View.VISIBLE);

        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor( Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(a);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor( Color.WHITE);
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
        // The same source is prepared again right after an error. Play stays disabled and the
        // spinner shows until onTracksChanged fires again with tracks. The message separates having
        // no network from the station being unreachable.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(a);
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }else {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // Only the station-offline case hides the spinner; with no network it stays visible
            // while the source is prepared again.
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
     * If play-when-ready is still set, the waveform restarts only when the player is not muted, so
     * a paused stream stays visually paused. Otherwise the saved source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }
        else {
            player.prepare(mediaSource);
        }
    }

    /**
     * Releases what onCreateView set up: player, waveform animation, restore timer, metadata
     * reads, call listener, database and any loaded ad. Each step checks for null where the field
     * may be unset.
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
        if(timer!=null){
            timer.cancel();
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (phoneStateListener != null) {
            TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Double-press logic: a press at t=0 shows the toast and the more-radios panel. A press at
     * t=2000 passes 0+3000 > 2000 and opens the exit dialog, while a press at t=5000 shows the
     * toast again. Every path returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView =getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button btn_pos = dialogView.findViewById(R.id.id_exit_pos_btm);
            final Button btn_neg = dialogView.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = dialogView.findViewById(R.id.bt_review);
            final TextView exit_title = dialogView.findViewById(R.id.id_exit_title);
            final TextView exit_message = dialogView.findViewById(R.id.id_exit_message);
            TemplateView template = dialogView.findViewById(R.id.my_template);
            // The third dialog button is relabelled Stop and finishes the activity.
            bt_review.setText("Stop");
            template.setVisibility(View.GONE);
            // The ad template stays hidden unless an ad has been loaded.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }
            exit_title.setText(R.string.app_name);
            exit_message.setText(R.string.Background_play_massage);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going to the home screen leaves the activity running, so the stream keeps
                    // playing in the background; ContolerView restores the player view and cancels
                    // the timer.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // Each button destroys the shown ad. Since loadNativeAd is only called from
                    // the ads initialization callback, later dialogs from this fragment show no
                    // ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            btn_neg.setOnClickListener(new View.OnClickListener() {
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
     * Requests one native ad and keeps it in mNativeAd for the exit dialog.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // An ad that arrives after the activity is gone or destroyed is freed at once
                // instead of being stored.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // Any earlier ad is destroyed before being replaced, so at most one is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = unifiedNativeAd;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the more-radios panel in place of the player, then restores the player view after
     * 120000 ms, which is two minutes.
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
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view changes are posted to the
                // UI thread; isVisible skips the restore once the fragment is hidden or removed.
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
     * Same pattern as MoreRadios, with the favorites panel shown instead and the same two-minute
     * restore.
     */
    private void Favorites(){
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        if(timer!=null){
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
     * Shows the equalizer panel over the player. Its restore also hides EqRelative, which the
     * other restores leave alone.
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
        if(timer!=null){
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
     * Restores the player view at once and cancels the pending restore without scheduling a new
     * one, so no timer task is left to run.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if(timer!=null){
            timer.cancel();
        }
    }
}
