/*
 * Plays a single internet radio stream inside a fragment and drives the station screen around it.
 * onCreateView binds the views, wires every control, and builds an ExoPlayer that starts playing
 * muted. Player callbacks then steer the UI: onTracksChanged marks the stream ready and unmutes it
 * unless isPaused is set, and onPlayerError re-prepares the source and shows a no-network or
 * offline message. The station list, favorites and equalizer panels hide the player view and share
 * one timer that brings the view back after two minutes; ContolerView brings it back at once.
 * onDestroy releases the player, phone listener, metadata manager, database and native ad.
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
 * Implements Player.EventListener so the player reports track and error events back to this
 * fragment, and IOnBackPressed so back presses can be routed to onBackPressed.
 */
public class BW_classics_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * fm, ft and fr are scratch fields. Every handler that builds a fragment transaction
     * overwrites them before using them.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment fr;
    Button play;
    RelativeLayout refresh, PlayLayout, Eq_Btn, EqRelative, contoler;
    RelativeLayout radio_list_icon,favorite_list_icn,fv_fvlsticn_rdolsticn;
    /**
     * Created once in onCreateView. It is set to null after the forward, backward, refresh and
     * onDestroy paths release it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can re-prepare the same source without rebuilding
     * it.
     */
    private MediaSource mediaSource;
    TextView Ready_to_Play;
    RelativeLayout progressbar;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, which each cancel the earlier task
     * before scheduling a new one. ContolerView and onBackPressed cancel it, and so does onDestroy
     * when it is set, so only the latest auto-restore can be pending.
     */
    Timer timer;
    Button eq_back_arrow;
    ImageView icon;
    ImageView waveSwitch;
    RelativeLayout fav_btn_layout;
    /**
     * Used both to seed the arc seek bar from the current STREAM_MUSIC volume and to apply the
     * seek bar's changes to that stream.
     */
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press always
     * takes the toast branch of onBackPressed.
     */
    private long BackPressedTime;
    /**
     * The most recently loaded native ad, shown in the exit dialog. It is destroyed when a newer
     * ad replaces it, when any dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Kept as a field so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    PhoneStateListener callListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    Equalizer_Fragment equalizerFragment;
    ProgressBar progressbar1;
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;

    /**
     * iswave_switch tracks whether the wave view is shown. isEqDailog tracks whether the equalizer
     * or the blank fragment fills the EqualizerFragment container. Both start false, and later
     * assignments to one do not change the other.
     */
    private Boolean iswave_switch = false, isEqDailog = iswave_switch;
    WaveView waveView;
    /**
     * Key of this station's row in the favorites database. It is used for the startup icon check,
     * the add and the delete.
     */
    int id=131;

    /**
     * Station Imformation Details
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-VNffoWiutkM/XZHhvdmiSgI/AAAAAAAAK3Q/UEqJesIMUOIfEZlenuTrVPxDeGjOcACxQCLcBGAsYHQ/s1600/fyg.png";
    /**
     * Used as the activity title, as the status text while the stream is ready, and as the stored
     * favorite name.
     */
    String RADIO_NAME = "BW classics";
    public BW_classics_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn= inflate.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn= inflate.findViewById(R.id.favorite_list_icn);
        radio_list_icon= inflate.findViewById(R.id.radio_list_icon);

        contoler = inflate.findViewById(R.id.controler);
        PlayLayout = inflate.findViewById(R.id.PlayLayout);
        play = inflate.findViewById(R.id.play);
        // Stays disabled until onTracksChanged enables it, so a play tap cannot reach the volume
        // logic before the stream has tracks.
        play.setEnabled(false);
        progressbar = inflate.findViewById(R.id.progress);
        Ready_to_Play = inflate.findViewById(R.id.Ready_to_Play);
        refresh = inflate.findViewById(R.id.refresh);
        icon = inflate.findViewById(R.id.icon);
        waveView = inflate.findViewById(R.id.wave);
        arcSeekBar = inflate.findViewById(R.id.arcseek);
        Eq_Btn = inflate.findViewById(R.id.eq_btn);
        EqRelative = inflate.findViewById(R.id.EqRelative);
        eq_back_arrow = inflate.findViewById(R.id.eq_back_arrow);
        progressbar1 = inflate.findViewById(R.id.progress1);


        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The seek bar's range equals the stream's volume index range. With a maximum of 15, for
        // example, positions 0 to 15 map one to one onto volume indices.
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation1);
        //Picasso Network Image
        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the volume without showing the system volume UI or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the favorites list into its container. Favorites() then shows that
                // container and hides the player view.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });


        // Fills the equalizer container with a blank fragment at start. This matches isEqDailog
        // being false, so the first Eq tap builds the real equalizer.
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True means the equalizer is currently showing, so this tap swaps it back to a
                // blank fragment.
                if (isEqDailog) {
                    isEqDailog = false;
                    Radio_BlankFragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;
                    // The equalizer is tied to the player's audio session, so the player must
                    // already exist. Eq_Btn is made visible by onTracksChanged and hidden by
                    // onPlayerError.
                    equalizerFragment = Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId()).build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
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

        /**
         * Screen Setting
         */

        getActivity().setTitle(RADIO_NAME);
        // The station screen hides the activity's station-list and favorites panels and shows its
        // PlayLayoutEmty view.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = inflate.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles visibility. Starting and pausing the wave animation is left to the
                // play, call and track handlers.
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
                // Pause is done by muting: volume 0 means paused. The player keeps streaming with
                // playWhenReady true, so unmuting makes audio audible again without re-preparing.
                if (player.getVolume() == 0) {
                    player.setVolume(1f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Stream-title polling runs only while the stream is audible; the mute branch
                    // stops it.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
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

        // The forward and backward buttons live in the activity's layout, so setting a listener
        // here replaces any listener set on them earlier. The player is released before the next
        // station's fragment is swapped in.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The forward button moves to _60s_forever_Fragment with a right-to-left
                // animation.
                fr = new _60s_forever_Fragment();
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
                // The backward button moves to Sitara_FM_Fragment with the mirror animation.
                fr = new Sitara_FM_Fragment();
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
                // Refresh replaces this fragment with a new instance of itself, which builds a new
                // player and views. The old player is released here, so onDestroy finds it null
                // and skips the release.
                fr = new BW_classics_Fragment();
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

        /**
         * Native Advanced Ads
         */
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Builds the player from default renderers, adaptive track selection fed by a bandwidth
        // meter, and the default load control.
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, new DefaultLoadControl());

        player.addListener(this);
        // The string passed here is the user agent sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // A progressive extractor source for the live stream, with no event listener attached.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://103.16.47.70:7888/;"),
                dataSourceFactory, extractorsFactory, mainHandler, null);
        // Prepare, play, then mute. The stream buffers and plays silently, and onTracksChanged
        // decides whether to unmute once tracks are known.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        /**
         * Check Network Connection
         */
        if (!isConnected(getActivity())){
            // Only the label changes. The player still tries to connect, and onPlayerError updates
            // the message if that fails.
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        // The metadata manager reads stream titles from the same URI over its own connection,
        // separate from the player.
        Uri mUri = Uri.parse("http://103.16.47.70:7888/;");

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // Shows the title twice in the status label, separated by a long run of spaces.
                Ready_to_Play.setText(streamTitle +
                        "                                                                         " +
                        streamTitle);
            }

            @Override
            public void onNewHeaders(String uriStream, List<String> headerKeys,
                                     List<String> headerValuesContentType,
                                     List<String> headerValuesDescription,
                                     List<String> headerValuesGenre, List<String> headerValuesBitRate) {
                // Headers received when connecting HTTP
            }
        };


        // The manager is obtained through getInstance, so this sets its URI, listener and user
        // agent. Start and stop are called from the play, track, call and destroy paths.
        AudiostreamMetadataManager.getInstance()
                .setUri(mUri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


        /**
         * Call Feature Action
         */
        callListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only a ringing call is handled, and it mutes just as a pause tap does. Nothing
                // unmutes when the call ends; the user must tap play.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (player != null) {
                            player.setVolume(0f);
                            isPaused = true;
                            AudiostreamMetadataManager.getInstance().stop();
                            play.setBackgroundResource(R.drawable.play_ic);
                            waveView.speechPaused();
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                            icon.startAnimation(animation);
                        }
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        final TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The listener is registered only when the telephony service is available.
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        /**
         Favorote  Data
         **/
        fav_btn = inflate.findViewById(R.id.fav_btn);
        /** Database  AND Favorite Action Features**/
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
       //Option 1 is a favorite and option 0 is not a favorite.
        int checkfav = favoriteDatabase.favoriteDao().isFavorite(id);
        // Per the comment above, a result of 1 means this station is already a favorite, so the
        // filled icon is shown.
        if (checkfav == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout=inflate.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteList data = new FavoriteList();
                data.setId(id);
                data.setImage(RADIO_IMAGE);
                data.setName(RADIO_NAME);
                // The database is queried on each tap instead of tracking a flag, so the choice
                // between add and delete follows the stored row. Delete uses an entity with the
                // same id, name and image.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(data);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(data);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return inflate;
    }

    /**
     * CHECK Net work Status
     **/
    public boolean isConnected(Context context) {
        // Returns true only if the active network is up and either it is Ethernet or a VPN, or
        // Wi-Fi or mobile is also connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the connectivity service is unavailable, activeNetwork stays null and the method
        // returns false.
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) ||
                    (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Player Listener
     **/
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array changes nothing, so the loading or error state stays until real tracks
        // arrive.
        if (trackGroups.length == 0) {
            return;
        }
        // Used as the "stream is ready" signal: it enables the controls, unmutes and starts
        // metadata. It also fires after the re-prepare in onPlayerError, so a recovered stream
        // becomes audible again unless it was paused.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is re-initialized from the display metrics each time tracks arrive,
        // including after a recovery.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        waveView.initialize(outMetrics);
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
        player.setVolume(1f);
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
        // Each error re-prepares the same source at once. When tracks arrive again,
        // onTracksChanged restores the controls.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // Play shows a blocked icon and is disabled until tracks return, so taps cannot toggle
        // volume during the retry.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // With no network the progress bar stays visible. With a network the stream itself is
        // treated as offline and the progress bar is hidden.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else{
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
        // When playWhenReady is still true, the wave animation resumes only if the stream is not
        // muted. Otherwise the saved source is prepared again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        }else {
            player.prepare(mediaSource);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player unless a navigation handler has already done so and cleared the
        // field.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        // Cancels any pending auto-restore so its task does not touch views after the fragment is
        // gone.
        if (timer != null){
            timer.cancel();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && callListener != null) {
            // Unregisters the call listener so a later ringing call no longer reaches this
            // fragment.
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        }
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null) {
            // Closes the Room database that was opened in onCreateView.
            favoriteDatabase.close();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. For example, a press at 10,000 ms
        // stores 10,000; a second press at 12,000 ms checks 13,000 > 12,000, which is true, so the
        // dialog opens. A press at 14,000 ms would instead show the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            timer.cancel();

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            final View exit = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button id_exit_pos_btm = exit.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btm = exit.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = exit.findViewById(R.id.bt_review);
            final TextView id_exit_title = exit.findViewById(R.id.id_exit_title);
            final TextView id_exit_message = exit.findViewById(R.id.id_exit_message);
            TemplateView template = exit.findViewById(R.id.my_template);
            // The third dialog button is relabelled "Stop". Its handler below finishes the
            // activity.
            bt_review.setText("Stop");

            /**
             * Native ad in the exit dialog
             */


            template.setVisibility(View.GONE);
            // The ad template stays hidden unless a native ad has already loaded.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);

            alertDialog.setView(exit);

            final AlertDialog exitialog = alertDialog.create();
            // Touching outside the dialog does not close it.
            exitialog.setCanceledOnTouchOutside(false);
            exitialog.show();

            id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing the activity, so this
                    // fragment and its player are not torn down here. The player view is restored
                    // before the dialog closes.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    exitialog.cancel();
                }
            });
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss only: the ad is destroyed and the station keeps playing.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    exitialog.cancel();
                }
            });

            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity ends its fragments, which leads to onDestroy
                    // releasing the player.
                    getActivity().finish();
                    exitialog.cancel();
                }
            });
        } else {
            // The first press shows a hint and opens the station list through MoreRadios, which
            // also starts the auto-restore timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // Updated after either branch, so the 3000 ms window is always measured from the most
        // recent press.
        BackPressedTime = System.currentTimeMillis();

        // Returns false on both branches.
        return false;
    }

    /**
     * Private Methods
     **/
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id comes from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys the previously held ad before its reference is overwritten, so
                        // only the newest ad is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            // Load failures are ignored. mNativeAd keeps its current value, and
                            // the exit dialog hides the template when it is null.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                            }
                        })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the activity's station list and the controler view and hides the player view, wave and
     * equalizer. The scheduled task reverses this after 120000 ms, which is two minutes.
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
        // Cancels a timer from an earlier call, then replaces the field.
        if (timer != null) {
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread. It checks isVisible and then posts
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
     * Same pattern as MoreRadios but for the favorites panel. It leaves EqRelative's visibility
     * unchanged both now and when the timer restores the view.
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
        timer=new Timer();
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
     * Shows the equalizer panel in place of the player view. After two minutes the player view
     * returns and EqRelative is hidden, but the equalizer fragment stays in its container and
     * isEqDailog stays true.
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
        timer=new Timer();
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
     * Restores the player view immediately and cancels any pending restore. The timer field is not
     * cleared, and cancelling an already-cancelled Timer has no effect.
     */
    private void ContolerView() {
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        if (timer!=null){
            timer.cancel();
        }
    }
}
