/*
 * Plays a single internet radio stream and manages the screen around it. onCreateView builds an
 * ExoPlayer, prepares the stream with playWhenReady set but the volume at zero, and wires the
 * controls. onTracksChanged then unmutes and enables play, while onPlayerError blocks the controls
 * and prepares the source again. Pause and play switch the player volume between 0 and 1, so
 * isPaused carries the user's choice across retries. The station list, favorites and equalizer
 * panels replace the play area through shared visibility helpers and a two-minute Timer that
 * restores it, and onDestroy releases the player, listeners, database and ad.
 */
package com.galvelia.hindiradiohd.Radio_Fragment_3;

import android.annotation.SuppressLint;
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
import com.google.android.exoplayer2.RenderersFactory;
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
 * The fragment is its own player listener, registered with addListener(this) in onCreateView. It
 * also takes back presses through IOnBackPressed.
 */
public class Exclusive_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    RelativeLayout refresh, progressbar;
    Button play, eq_back_arrow;
    TextView Ready_to_Play;
    WaveView waveView;
    ImageView icon, fav_btn, waveSwitch;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * Created in each onCreateView. The forward, backward and refresh handlers and onDestroy stop
     * it, release it and set it to null, so one station fragment holds one player at a time.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so onPlayerError and onResume can prepare the same source again without
     * rebuilding it.
     */
    private MediaSource mediaSource;
    RelativeLayout fv_fvlsticn_rdolsticn, favorite_list_icn, radio_list_icon, contoler, PlayLayout, Eq_Btn, EqRelative;
    /**
     * The latest loaded native ad, or null. onNativeAdLoaded destroys any older ad before
     * replacing it. The exit dialog shows this ad, and the dialog buttons and onDestroy destroy
     * it.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * fr, fm and ft are scratch holders shared by every navigation handler. Each handler
     * overwrites all three before committing, so no value carries over from one handler to the
     * next.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    ProgressBar progressbar1;
    RelativeLayout fav_btn_layout;
    FavoriteDatabase favoriteDatabase;
    /**
     * iswave_switch starts false, so the first tap on the wave switch makes the wave visible.
     * isEqDailog is true while the equalizer fragment occupies the EqualizerFragment container.
     */
    private Boolean iswave_switch = false, isEqDailog = false;
    /**
     * The favorites key for this station. The same value is used for the startup isFavorite check,
     * for the add and for the delete.
     */
    int id = 138;
    /**
     * Loaded into the station icon by Picasso and stored as the image of this station's favorite
     * entry.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-Xru8gpJc2CE/YAm1OFTB8-I/AAAAAAAAL6E/90Zavx3-y9sa8l9yW0QvtMpH8-aanyKLgCLcBGAsYHQ/s400/a.png";
    String RADIO_NAME = "Exclusive Radio";
    /**
     * At most one pending restore task exists at a time. Each panel helper cancels the previous
     * Timer before scheduling a new one, and ContolerView, the second back press and onDestroy
     * cancel it.
     */
    Timer timer;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always fails
     * the 3000 ms window check (0 + 3000 is far below the current time) and takes the toast
     * branch.
     */
    private long BackPressedTime;
    Equalizer_Fragment equalizerFragment;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);
        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);
        play = view.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged sees real tracks, and onPlayerError disables
        // it again, so a tap only happens while the stream has tracks.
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
        // The arc range is set to the music stream's maximum volume index, so each arc position
        // maps one to one onto a volume index. For example, with a maximum of 15, arc position 7
        // sets index 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list into its activity container, then Favorites() shows that
                // container and hides the play area.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform FragmentManager, which is separate from the support
                // manager that runs the transaction.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // Each new view starts with a blank fragment in the equalizer container, which matches
        // isEqDailog starting false.
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Eq button toggles. When the equalizer is showing, a blank fragment replaces
                // it and a toast explains how to reopen it. Otherwise a new equalizer is built and
                // its panel is shown.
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
                    // The equalizer is bound to this player's audio session, so it needs the
                    // player built further down this method. The button is only made visible by
                    // onTracksChanged.
                    equalizerFragment = Equalizer_Fragment.newBuilder().setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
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
        // Sets the activity title to the station name, hides the activity's list containers and
        // shows the empty play placeholder, so the activity opens in player mode.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch = view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the visibility of the wave changes here. Its animation is started and
                // paused separately by the play, pause, call and error paths.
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
                // Volume 0 is the paused state. It holds right after prepare, after a pause tap
                // and after a ringing call, so this branch resumes and the else branch pauses.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    // Selecting the TextView lets a marquee-ellipsized title scroll.
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata polling is started here and stopped when muting.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(animation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    // Pausing only mutes. playWhenReady stays true, so the stream keeps loading in
                    // silence and a later tap resumes without buffering again.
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
        // The forward button lives in the activity layout. The player is released before the
        // container is replaced, so the outgoing station is silenced as soon as the button is
        // tapped.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Udit_Narayan_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                // The enter and exit animations slide the next station in from the right. The
                // backward handler uses the mirrored pair.
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });
        // Same sequence as forward, but it moves to the previous station with the opposite slide.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new SBS_pop_desi_Fragment();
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

                // Refresh replaces the container with a new instance of this same fragment, which
                // builds a new player and UI. commit only schedules the transaction, so the
                // release below runs first, before the new fragment's onCreateView.
                fr = new Exclusive_Radio_Fragment();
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
        // The ad is requested only once the Mobile Ads SDK reports initialization. This is the
        // only call to loadNativeAd.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });
        // The player uses default renderers and load control, with an adaptive track selector
        // driven by a bandwidth meter.
        RenderersFactory renderersFactory = new DefaultRenderersFactory(this.getActivity().getApplicationContext());
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        // This string is sent as the HTTP user agent by the player's data source factory.
        String userAgent = "ExoplayerDemo";
        DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(this.getActivity().getApplicationContext(), userAgent);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The Handler is created on the main thread inside onCreateView, so media source events
        // are posted there. No source event listener is given.
        Handler mainHandler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse("https://streaming.exclusive.radio/er/bollywood/icecast.audio"), mediaDataSourceFactory, extractorsFactory, mainHandler, null);
        // The stream is prepared and set to play, but muted. Audio is first heard when
        // onTracksChanged sets the volume to 1, unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
        // Create the audiostream metadata manager.
        final Uri uri = Uri.parse("https://streaming.exclusive.radio/er/bollywood/icecast.audio");

        final OnNewMetadataListener metadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(@NonNull String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

            }

            @Override
            public void onNewStreamTitle(@NonNull String uri, String streamTitle) {
                // The title is written twice with a long run of spaces between the copies, so the
                // scrolling marquee shows it again after the gap.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };
        // The metadata manager is a shared singleton. It is only configured here; the play tap and
        // onTracksChanged start it, and the pause paths and onDestroy stop it.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(metadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // Being offline at startup only changes the text. The player is still prepared, so its
        // failure reaches onPlayerError, which keeps retrying.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes exactly as a pause tap does. The idle and off-hook states
                // do nothing, so after the call the user must tap play to hear the stream again.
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
            // The listener stays registered until onDestroy unregisters it with LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn = view.findViewById(R.id.fav_btn);
        // The database is built for each view, with main-thread queries allowed, so isFavorite,
        // addData and delete run synchronously on the UI thread. onDestroy closes it.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // isFavorite returns 1 when this id is stored. That picks the filled icon; any other
        // result picks the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                String image = RADIO_IMAGE;
                String name = RADIO_NAME;
                // Both branches build the same entity from the id, image and name. Add stores it,
                // and delete is given it.
                FavoriteList favoriteList = new FavoriteList();
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                // Each tap asks the database again rather than reading the icon, so the icon
                // always follows the stored state.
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
     * True only when an active network is connected or connecting and it is Wi-Fi, mobile, Ethernet
     * or a VPN.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                // The Wi-Fi and mobile networks are looked up by type, apart from the active
                // network. A connected Wi-Fi or mobile network is enough even when another type is
                // active; otherwise the active type must be Ethernet or VPN.
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                return (mobile != null && mobile.isConnectedOrConnecting()) || (netInfo != null && netInfo.isConnectedOrConnecting())
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN;
            }
        }
        return false;
    }

    /**
     * The first track change is the signal that the stream is playable: it hides the spinner,
     * enables play, shows the equalizer button, unmutes and starts title metadata. It runs again
     * after each successful re-prepare, so it unmutes unless the user had paused before an
     * error.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty array carries no playable track, so the loading or blocked state set earlier
        // stays in place.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is set up again from the current display metrics each time tracks arrive.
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
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is the only place the stream is unmuted without a tap. It is reached only when
        // isPaused is false.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Every playback error re-prepares the same source at once, so the player keeps retrying.
        // The controls stay blocked until the next onTracksChanged with tracks.
        player.prepare(mediaSource);
        // The spinner and the blocked play icon mark the retry. The Eq button is hidden, which
        // also keeps equalizer creation away from a failing player.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation);
        // Without a network, the red Internet_Failure text is shown and the spinner stays visible.
        // With a network, the red Station_Offline text is shown and the spinner is hidden, while
        // the retry goes on either way.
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
        // In the usual case playWhenReady is true, and the wave is restarted only if the stream is
        // audible, which leaves a paused stream's wave still. If playWhenReady is false, the
        // source is prepared again.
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
        // The player may already be null after a navigation handler released it, so this release
        // is guarded.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The pending restore task is cancelled so it cannot post view changes once the fragment
        // is gone.
        waveView.speechPaused();
        if (timer != null) {
            timer.cancel();
        }
        // Unregisters the call listener, so the call-state callback no longer runs for this
        // fragment.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is a singleton, so it is stopped here in case playback was still
        // running.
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
        // Two presses within 3000 ms open the exit dialog; a slower press shows a toast and the
        // station list. For example, presses at 10000 and 12500 ms give 13000 > 12500, so the
        // dialog opens. A press at 13500 ms gives 13000 < 13500, so the toast shows again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // A press inside the window always follows an earlier press that went through
            // MoreRadios, and that call created the timer.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button pos_btn = mView.findViewById(R.id.id_exit_pos_btm);
            final Button neg_btn = mView.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review = mView.findViewById(R.id.bt_review);
            final TextView id_exit_title = mView.findViewById(R.id.id_exit_title);
            final TextView id_exit_message = mView.findViewById(R.id.id_exit_message);
            final TemplateView my_template = mView.findViewById(R.id.my_template);
            // This third button is relabelled Stop. Its handler below finishes the activity.
            bt_review.setText("Stop");
            // The ad slot stays hidden unless an ad has loaded.
            my_template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                my_template.setStyles(styles);
                my_template.setVisibility(View.VISIBLE);
                my_template.setNativeAd(mNativeAd);
            }
            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder.setView(mView);
            final AlertDialog alertDialog = builder.create();
            // Outside touches do not dismiss the dialog; its buttons close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen while the activity and the player keep
                    // running. ContolerView then restores the play area, so the station is showing
                    // on return.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    // loadNativeAd runs only from the SDK init callback, so once this ad is
                    // destroyed, later dialogs in this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;

                    }
                    alertDialog.cancel();

                }
            });

            // Closes the dialog only, leaving the station list shown by the earlier press.
            neg_btn.setOnClickListener(new View.OnClickListener() {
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
                    // Finishing the activity also destroys this fragment, and its onDestroy stops
                    // and releases the player.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The timestamp is recorded on every press, whichever branch ran, so the window is
        // measured from the most recent press.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // The ad unit id is read from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                // An ad that arrives after the activity is gone is destroyed at once instead of
                // being kept.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    ad.destroy();
                    return;
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = ad;
            }
        });

        // Load failures are ignored. mNativeAd then stays null, and the exit dialog keeps its ad
        // slot hidden.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                // Methods in the NativeAdOptions.Builder class can be
                // used here to specify individual options settings.
                .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void MoreRadios() {
        // Shows the station list in place of the play area and shows the controller strip. Tapping
        // that strip calls ContolerView to return at once.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);
        // The previous timer is cancelled first, so only the latest panel's restore is pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // 60000 * 2 = 120000 ms, so the play area comes back two minutes after the panel opens.
        long delay = 60000 * 2L;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread. It posts the view changes to the
                // UI thread, and it does nothing if the fragment is no longer visible when it
                // fires.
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
        }, delay);
    }

    /**
     * Mirrors MoreRadios for the favorites panel, with the same two-minute restore.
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
        long delay = 60000 * 2L;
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
        }, delay);
    }

    /**
     * Shows the equalizer panel in place of the play area. The timed restore hides the panel, but
     * the equalizer fragment stays attached and isEqDailog stays true, so the next Eq tap removes
     * it.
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
        long delay = 60000 * 2L;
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
        }, delay);
    }

    /**
     * Returns to the play area at once and cancels any pending restore. The contoler tap, the
     * equalizer back arrow and the dialog's home button all call it. isEqDailog is left unchanged.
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

    /**
     * The remaining listener callbacks are left empty; only track changes and errors drive the UI.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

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
    public void onSeekProcessed() {

    }
}
