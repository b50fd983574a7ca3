/*
 * Runs one radio station's player screen. onCreateView wires the views, creates an ExoPlayer that
 * starts loading the stream while muted, and sets up a metadata reader, a call-state listener and
 * a favorites database. The Player.EventListener callbacks then drive the screen: onTracksChanged
 * unmutes and unlocks the controls, and onPlayerError prepares the same source again and shows an
 * error. Pause and play only change the volume, so the stream keeps loading throughout. The panel
 * helpers swap the player area for another panel and share one Timer that puts the player back
 * after 120 seconds, unless ContolerView cancels it first.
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
 * Player events arrive here because onCreateView registers this instance with addListener.
 * onBackPressed returns false in both of its branches.
 */
public class Madhur_Sangeet_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Layout containers. MoreRadios, Favorites, EqualizerVisible and ContolerView each switch the
     * visibility of several of them at once.
     */
    RelativeLayout fv_fvlsticn_rdolsticn,Eq_Btn,EqRelative,favorite_list_icn,radio_list_icon,contoler,PlayLayout,progressbar,refresh,fav_btn_layout;
    Button play,eq_back_arrow;
    TextView Ready_to_Play;
    /**
     * Holds the one pending restore task. MoreRadios, Favorites and EqualizerVisible each cancel
     * it and put a new one here. ContolerView, onBackPressed and onDestroy cancel it. The field is
     * never set back to null.
     */
    Timer timer;
    WaveView waveView;
    ImageView icon,waveSwitch,fav_btn;
    /**
     * Follows the wave view's visibility as set by waveSwitch. Because it starts false, the first
     * tap sets it true and makes the wave visible.
     */
    private Boolean iswave_switch =false;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container, and false while
     * the blank fragment fills it. Only Eq_Btn changes it.
     */
    private Boolean isEqDailog = false;
    /**
     * Time in milliseconds of the last back press. Its starting value of 0 means the first press
     * always takes the toast branch, because 0 + 3000 is far below the current time.
     */
    private long BackPressedTime;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    NativeAd mNativeAd;
    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase;
    /**
     * Created in onCreateView. onDestroy unregisters it with LISTEN_NONE so that call events stop
     * reaching this fragment.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station's favorites row. The same value is passed to isFavorite, and it is set
     * on the row given to addData and delete.
     */
    int id =113;
    String RADIO_IMAGE="https://1.bp.blogspot.com/-kSJy9k2_96I/Xvd4C-tQNCI/AAAAAAAALro/yOXZ0OKF9rAIoIffkCZG1pWu-zWs8pgSwCLcBGAsYHQ/s1600/st.png";
    String RADIO_NAME="Madhur Sangeet";
    /**
     * Set back to null by the forward, backward and refresh handlers and by onDestroy, after stop
     * and release.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can call prepare again on the same source without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn =view.findViewById(R.id.favorite_list_icn);
        radio_list_icon =view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged first sees tracks. Before that the player
        // exists but has produced no audio.
        play.setEnabled(false);
        progressbar = view.findViewById(R.id.progress);
        Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
        refresh= view.findViewById(R.id.refresh);
        icon = view.findViewById(R.id.icon);
        waveView = view.findViewById(R.id.wave);
        arcSeekBar = view.findViewById(R.id.arcseek);
        Eq_Btn = view.findViewById(R.id.eq_btn);
        EqRelative = view.findViewById(R.id.EqRelative);
        eq_back_arrow = view.findViewById(R.id.eq_back_arrow);
        progressbar1 = view.findViewById(R.id.progress1);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's maximum equals the stream's maximum volume index, so progress maps one to one
        // onto that index. For example, with a maximum of 15, progress 7 sets the volume index to
        // 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation1);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags of 0 change the music stream volume without showing any system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads the favorites list into the Favorite_List container. Favorites() then
                // shows that container and hides the player.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // At startup the equalizer container holds a blank fragment, which matches isEqDailog
        // starting false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap replaces the equalizer with the blank fragment and toasts a hint.
                // The panel's visibility is left as it is; the back arrow or the restore timer
                // hides it.
                if (isEqDailog) {
                    isEqDailog =false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }else {
                    isEqDailog = true;
                    // Binds the equalizer to the audio session of whichever player the field holds
                    // at the moment of the tap, so it affects this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the 120-second timer that hides it
                    // again.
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
        // Sets the activity title to this station's name. It also hides the host activity's
        // More_radios and Favorite_List_Fragment panels and shows PlayLayoutEmty.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips iswave_switch and shows or hides the wave to match. The wave
                // keeps its speech state while hidden.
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
                // A volume of 0 is this screen's paused state, so the player is never actually
                // paused. Volume 1 is full ExoPlayer gain. The metadata reader runs only while the
                // stream is audible.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Sets isPaused so that a later onTracksChanged, for example after a retry,
                    // does not unmute behind the user's back.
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
        View forwardbtn=  getActivity().findViewById(R.id.forward);
        forwardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the current player before replacing this fragment, so its stream stops
                // and its resources are freed before the next station builds its own.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // Forward moves to Hits_of_bollywood_Fragment with a right-to-left animation.
                // Backward moves to Bollywood_Instrumentals_Fragment with the opposite animation.
                fr = new Hits_of_bollywood_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        View backwardbtn=  getActivity().findViewById(R.id.backward);
        backwardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Bollywood_Instrumentals_Fragment();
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
                // Refresh replaces this screen with a fresh instance of the same class, which
                // builds a new player. The old player is released in this same handler.
                fr = new Madhur_Sangeet_Fragment();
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
        // The native ad is requested only once MobileAds reports that initialization has finished.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // The track selector is adaptive and the load control uses library defaults. The single
        // progressive stream below is the only source this player receives.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(factory), new DefaultLoadControl());
        player.addListener(this);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The handler and the null listener mean no source events are delivered to this fragment.
        // Errors reach it through onPlayerError instead.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://stream.zeno.fm/8kqd6dp18vzuv"), defaultDataSourceFactory, extractorsFactory, handler, null);
        // Prepares with playWhenReady true but at volume 0. The stream therefore starts loading
        // and playing silently, and onTracksChanged unmutes it once tracks appear, unless isPaused
        // is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        // The metadata reader points at the same stream address as the player.
        Uri uri = Uri.parse("http://stream.zeno.fm/8kqd6dp18vzuv");
        OnNewMetadataListener mListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The stream title replaces the text and appears twice, separated by a run of
                // spaces.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }

            @Override
            public void onNewHeaders(String streamName, List<String> headers, List<String> streamUrls, List<String> bitrates, List<String> iconUrls, List<String> contentTypes) {
            }
        };

        // This only configures the reader. start() is called from onTracksChanged and from the
        // play tap, and stop() from pause, ringing and onDestroy.
        AudiostreamMetadataManager.getInstance().setUri(uri)
                .setOnNewMetadataListener(mListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Shows the offline message straight away. The player was still prepared above, so a
        // failed load will also arrive at onPlayerError.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is handled. When the call ends nothing resumes, so the
                // stream stays muted until the user taps play. Setting isPaused also keeps
                // onTracksChanged from unmuting during the call.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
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
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn = view.findViewById(R.id.fav_btn);
        // The database is opened with main-thread queries allowed, so the DAO calls here and in
        // the click handler run synchronously on the UI thread. onDestroy closes it.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this station is stored as a favorite. Any other value shows the
        // empty heart.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new row is built on every tap from id, RADIO_IMAGE and RADIO_NAME. The same
                // object serves for both adding and deleting.
                FavoriteList favoriteList1 = new FavoriteList();
                String pphoto =  RADIO_IMAGE;
                String description = RADIO_NAME;
                favoriteList1.setId(id);
                favoriteList1.setImage(pphoto);
                favoriteList1.setName(description);
                // The favorite state is read again from the database on every tap, so the icon and
                // toast follow the stored state rather than any cached flag.
                if (favoriteDatabase.favoriteDao().isFavorite(id)!=1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList1);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList1);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
    //Check Internet is ON or OFF
    public boolean isConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                android.net.NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                android.net.NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }
            }
        } else
            return false;
        // Reached when the active network is not connecting, or when it is neither mobile, wifi,
        // ethernet nor VPN. Both of those cases report no connection.
        return false;
    }
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // With no track groups nothing changes, so the spinner stays up and play stays disabled.
        if (trackGroups.length == 0) {
            return;
        }
        // Track information arriving is taken as proof the stream is live: the spinner hides, play
        // and the equalizer unlock, and the audio is unmuted. This runs on every track change with
        // tracks, so each such call unmutes again unless paused and resets the title and the
        // animation.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave is initialized again with the display size each time tracks arrive.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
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
        // Preparing again with the same source retries the stream straight away. Play stays
        // disabled until onTracksChanged reports tracks for the retried stream.
        player.prepare(mediaSource);
        // The spinner shows while the retry runs. The online branch below hides it again, so it
        // stays visible only when there is no connection.
        progressbar.setVisibility(View.VISIBLE);
        // The blocked icon stays until onTracksChanged sets the play or pause icon again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        // The zoom-out animation replaces whichever rotate or blink animation the icon had.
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
        // Pausing only mutes, so playWhenReady normally stays true and only the wave restarts, unless muted. The
        // else branch prepares the source again.
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            // Reached only if playWhenReady was turned off somewhere. Preparing again restarts
            // loading with the same source.
            player.prepare(mediaSource);
        }
    }
    @Override
    public void onDestroy() {
        // Releases the player first, then stops the wave, cancels any restore timer, unregisters
        // the call listener, stops metadata, closes the database and destroys the held ad.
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
    //Back Press Listener
    @Override
    public boolean onBackPressed() {
        // Two presses within 3000 ms open the exit dialog. For example, a press at t=10000 stores
        // 10000; a press at 12500 passes because 13000 > 12500 and shows the dialog, while a press
        // at 13500 would show the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Reaching this branch needs an earlier press within 3 s. That press ran either
            // MoreRadios, which created the timer, or this branch, so timer is non-null here.
            timer.cancel();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.exit_dialog_box, null);
            final Button button_positive = view.findViewById(R.id.id_exit_pos_btm);
            final Button button_nigetive = view.findViewById(R.id.id_exit_neg_btm);
            final TextView button_rate = view.findViewById(R.id.bt_review);
            TextView textTitle = view.findViewById(R.id.id_exit_title);
            TextView textMessage = view.findViewById(R.id.id_exit_message);
            TemplateView templateView = view.findViewById(R.id.my_template);
            // The third button is relabelled "Stop". Its handler finishes the activity.
            button_rate.setText("Stop");
            templateView.setVisibility(View.GONE);
            // The ad template stays hidden unless an ad has already loaded. Each of the three
            // buttons destroys the ad after use.
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(mNativeAd);
            }
            textTitle.setText(R.string.app_name);
            textMessage.setText(R.string.Background_play_massage);
            alertDialog.setView(view);
            final AlertDialog dialog = alertDialog.create();
            // Touching outside does not close the dialog. Each button cancels it itself.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            button_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the home screen. Nothing here stops the player, and
                    // ContolerView restores the player layout and cancels the timer for when the
                    // app returns.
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
            button_nigetive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    dialog.cancel();
                }
            });
            button_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity is the dialog's only path that ends the app. The
                    // player itself is released in onDestroy.
                    getActivity().finish();
                    dialog.cancel();
                }
            });
        } else {
            // A single press only shows the hint and switches to the radio list panel through
            // MoreRadios.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The time is stored on every press, including presses that open the dialog, so another
        // quick press opens a further dialog.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
    //Native Ads Request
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
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // An ad that arrives after the activity is gone is destroyed right away
                        // instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // Destroys any earlier ad before replacing it, so at most one loaded ad is
                        // held at a time.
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
     * Shows the host's radio list panel and hides the player, the favorites panel and the
     * equalizer. It leaves contoler visible as the way back.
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
        // 1000 * 120 = 120000 ms, which is two minutes before the player comes back on its own.
        final long timerinterval = 1000 * 120;
        // The previous Timer is cancelled before a new one replaces the field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the view changes are posted with
                // runOnUiThread. The isVisible check skips the restore if this fragment is no
                // longer shown.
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
        }, timerinterval);
    }
    /**
     * Same flow as MoreRadios but for the favorites panel. Unlike MoreRadios it leaves
     * EqRelative's visibility unchanged.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);

        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        final long timerinterval = 1000 * 120;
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
        }, timerinterval);
    }
    /**
     * Shows the equalizer panel in place of the player. Its restore task also hides EqRelative,
     * but the equalizer fragment stays in its container and isEqDailog stays true.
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
        final long timerinterval = 1000 * 120;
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
        }, timerinterval);
    }
    /**
     * Brings the player back at once and hides every other panel. Cancelling the timer stops a
     * pending restore from firing later, and a second cancel on an already cancelled Timer does
     * nothing.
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
