/*
 * Plays one internet radio stream inside a fragment and drives the station screen around it.
 * onCreateView wires the views and builds an ExoPlayer that is prepared with playWhenReady set to
 * true but at volume 0, so the stream buffers silently; pause and play then toggle the volume
 * between 0 and 1 instead of stopping the player. The player callbacks drive the UI:
 * onTracksChanged enables play and unmutes unless isPaused is set, and onPlayerError re-prepares
 * the same media source and shows an offline message. MoreRadios, Favorites and EqualizerVisible
 * swap the player view for another panel and share one Timer that brings the player view back
 * after two minutes; ContolerView restores it at once. Around this sit stream-title metadata,
 * muting on an incoming call, a Room-backed favorite toggle, a native ad for the exit dialog, and
 * a double back press; onDestroy releases the player, listeners, database and ad.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.New_Hits_Of_Bollywood_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Player.EventListener so the player's callbacks further down drive the UI, and
 * IOnBackPressed so the hosting activity can hand back presses to onBackPressed.
 */
public class Dil_se_desi_radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * fm, ft and fr are reused by every navigation click and by the startup transaction, so they
     * only ever hold the most recent transaction and fragment.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so on the first press 0 + 3000
     * is below the current time and the toast branch runs.
     */
    private long BackPressedTime;
    Fragment fr;

    Equalizer_Fragment equalizerFragment;
    /**
     * True while Equalizer_Fragment fills the EqualizerFragment container; Eq_Btn flips it on each
     * tap.
     */
    private Boolean isEqDailog = false;

    Button play;

    RelativeLayout radio_list_icon;
    RelativeLayout fv_fvlsticn_rdolsticn;
    RelativeLayout favorite_list_icn;
    RelativeLayout contoler;
    RelativeLayout refresh;
    RelativeLayout progressbar;
    ImageView icon;
    WaveView waveView;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    AudioManager audioManager;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    Button eq_back_arrow;
    NativeAd mNativeAd;
    ImageView waveSwitch;
    /**
     * Starts false, so the first tap on waveSwitch makes waveView visible and the next one hides
     * it again.
     */
    private Boolean iswave_switch = false;
    RelativeLayout PlayLayout;

    TextView Ready_to_Play;
    RelativeLayout fav_btn_layout;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    /**
     * Key of this station in the favorites table. The startup icon lookup, the add and the delete
     * all use it, so the value picks which stored row this screen reads and writes.
     */
    int id = 95;
    /**
     * Loaded into icon by Picasso and stored as the image of the favorite row.
     */
    String RADIO_IMAGE = "https://1.bp.blogspot.com/-yshiWhm19GE/YAsb2x1UQ-I/AAAAAAAAL60/8Miht4EIoaYs7S2UlC347wQwrieuxFE-gCLcBGAsYHQ/s189/g.png";
    /**
     * Used as the activity title, as the favorite row's name, and as the Ready_to_Play text while
     * no stream title has arrived.
     */
    String RADIO_NAME = "Dil se desi radio";

    /**
     * One shared Timer. Each panel helper cancels the previous timer before scheduling, so at most
     * one restore task from this fragment is pending.
     */
    Timer timer;
    private PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);
        contoler = rootView.findViewById(R.id.controler);
        PlayLayout = rootView.findViewById(R.id.PlayLayout);
        play = rootView.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports tracks, so the volume cannot be
        // toggled before the stream has produced any.
        play.setEnabled(false);
        progressbar = rootView.findViewById(R.id.progress);
        Ready_to_Play = rootView.findViewById(R.id.Ready_to_Play);
        refresh = rootView.findViewById(R.id.refresh);
        icon = rootView.findViewById(R.id.icon);
        waveView = rootView.findViewById(R.id.wave);
        arcSeekBar = rootView.findViewById(R.id.arcseek);
        Eq_Btn = rootView.findViewById(R.id.eq_btn);
        EqRelative = rootView.findViewById(R.id.EqRelative);
        eq_back_arrow = rootView.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootView.findViewById(R.id.progress1);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The arc maps one to one onto the STREAM_MUSIC volume index. For example, with a maximum
        // of 15 and a current index of 7, the arc starts at 7 of 15, and dragging it to 10 sets
        // the index to 10.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(aniRotate);

        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags of 0 change the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the favorites list fragment into the Favorite_List container, then
                // Favorites() shows that container and hides the player views.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });

        // At startup the equalizer slot holds a blank fragment, so no equalizer is attached until
        // Eq_Btn is tapped.
        Radio_BlankFragment addfragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, addfragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap swaps the equalizer back to a blank fragment. Only the flag and the
                // fragment change here; the equalizer panel's visibility is left as it was.
                if (isEqDailog) {
                    isEqDailog = false;

                    Radio_BlankFragment addfragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, addfragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;

                    // The equalizer is bound to the current player's audio session id, so its
                    // settings act on this stream's output.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and starts the two-minute restore timer.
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

        // Startup layout: the station list and the favorites list are hidden, and the player area
        // and the station/favorite icon bar are shown.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = rootView.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

                // The volume is the play state. A value of 0 means paused, because the player
                // keeps streaming while muted. This branch unmutes and restarts the metadata
                // polling, the wave and the rotating icon; the else branch mutes, stops the
                // metadata and makes the icon blink.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata manager is a singleton. Its start and stop calls follow the
                    // mute state, so stream titles are fetched only while sound is audible.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(aniRotate);
                    play.setBackgroundResource(R.drawable.pause_ic);
                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(aniRotate);


                }
            }
        });


        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops and releases this fragment's player before the next station's fragment
                // replaces it in the container, and nulls the field so later null checks skip it.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward leads to New_Hits_Of_Bollywood_Fragment with a right-to-left animation.
                // Backward, below, leads to Desi_Networks_Fragment with the mirrored animation.
                fr = new New_Hits_Of_Bollywood_Fragment();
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
            public void onClick(View view) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Desi_Networks_Fragment();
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

                // Refresh replaces this fragment with a new instance of itself, which builds a new
                // player and UI in its onCreateView, and then releases the old player here.
                fr = new Dil_se_desi_radio_Fragment();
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

        // ---------------------------------AdMod-----------------------------

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // --------------------------------Stream-----------------------------

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter feeds the adaptive track selection factory, which in turn feeds the
        // DefaultTrackSelector passed to the player.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(
                renderersFactory,
                new DefaultTrackSelector(videoTrackSelectionFactory),
                new DefaultLoadControl());

        // Registers this fragment as the listener, so onTracksChanged and onPlayerError below
        // receive this player's events.
        player.addListener(this);

        // The second argument is the user agent sent with the stream's HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
        getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // The stream is played as a progressive (extractor) source. The handler is passed together
        // with a null event listener, so no source events are reported to this fragment.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://stream.radio.co/s798135a6d/low"), dataSourceFactory, extractorsFactory, mainHandler, null);

        // Playback starts at once but muted. onTracksChanged unmutes it when the first tracks
        // arrive, so no sound plays before the stream is ready.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);

        //--------------------------------MetaData--------------------------

        Uri uri = Uri.parse("https://stream.radio.co/s798135a6d/low");

        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> icyHeaders, List<String> icyType, List<String> icyGenre, List<String> icyUserAgent, List<String> icyUrl) {

            }

            // Only the stream title is shown, written twice with padding so the marquee, which is
            // enabled by setSelected(true), scrolls continuously.
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
        };

        // Only configures the manager. Polling starts when sound starts, in onTracksChanged or on
        // a play tap.
        AudiostreamMetadataManager.getInstance().setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        //----------------------------------------------Check-Internet---------------------------------


        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        //----------------------------------Pause on incoming call-------------------------

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // An incoming call mutes the player in the same way as the pause button, and
                // nothing unmutes it automatically.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(aniRotate);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The listener registered here is removed in onDestroy by listening again with
        // LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //-------------------------------------------Favorite--------------------

        fav_btn = rootView.findViewById(R.id.fav_btn);

        // allowMainThreadQueries is needed because isFavorite, addData and delete are called
        // synchronously on the UI thread, both here and in the click handler. The database is
        // closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries().build();
        // A result of 1 means the station's row exists, so the filled heart is shown; any other
        // value shows the outline.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new row with the same id, image and name is built on every tap, and it is used
                // both for the insert and for the delete.
                FavoriteList favoriteList = new FavoriteList();
                String RADIO_IMGES = RADIO_IMAGE;
                String RADIO_NAMES = RADIO_NAME;
                favoriteList.setId(id);
                favoriteList.setImage(RADIO_IMGES);
                favoriteList.setName(RADIO_NAMES);

                // Toggles the entry: if the row is absent it is added and the icon filled;
                // otherwise the row is deleted and the icon reverts to the outline.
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

        return rootView;
    }

    /**
     * Requests one native ad and keeps the most recent one in mNativeAd, where the exit dialog in
     * onBackPressed picks it up.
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
                        // If the activity is gone by the time the ad arrives, the ad is destroyed
                        // at once instead of being stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any previously held ad before keeping the new one, so only one
                        // ad is held at a time.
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
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's More_radios container and hides the player, the icon bar, the wave and
     * the equalizer panel. It also shows the controller bar that leads back, then schedules the
     * automatic return.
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

        //--------------------------------Restore player view after two minutes---------------------------

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // The task runs on the Timer's own thread, so the view changes are posted with
        // runOnUiThread. The isVisible check skips the restore when the fragment is no longer
        // shown.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
        }, 2 * 60000);
    }

    /**
     * Same pattern as MoreRadios, but shows the Favorite_List_Fragment container. EqRelative is
     * left untouched here.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        //--------------------------------Restore player view after two minutes---------------------------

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
        }, 2 * 60000);
    }

    /**
     * Shows the equalizer panel in place of the player views. When the restore fires it hides
     * EqRelative, but the equalizer fragment and isEqDailog stay as they are.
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

        //--------------------------------Restore player view after two minutes---------------------------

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
        }, 2 * 60000);
    }

    /**
     * Restores the player view at once and cancels any pending restore. It is reached from the
     * controller bar, the equalizer back arrow and the exit dialog's positive button.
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
     * Returns true only when there is an active network and either it is Ethernet or a VPN, or the
     * Wi-Fi or the mobile network is connected or connecting. A missing ConnectivityManager counts
     * as offline.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, an active Wi-Fi network that is connected returns true, and so does an
            // active Ethernet or VPN network. An active network of another type returns false
            // while neither Wi-Fi nor mobile is connected or connecting.
            if ((mobileConn != null && mobileConn.isConnectedOrConnecting()) || (wifiConn != null && wifiConn.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            } else
                return false;
        } else
            return false;
    }


    //-------------------------------------Stream Working----------------------


    private SimpleExoPlayer player;
    private MediaSource mediaSource;

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Every playback error re-prepares the same media source, so the player retries on its own.
     * Meanwhile play is blocked and the equalizer button hidden until onTracksChanged reports
     * tracks.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(aniRotate);

        // When offline the spinner keeps turning under the Internet_Failure text. With a network
        // it is hidden, and Station_Offline is shown instead.
        if (!isConnected(getActivity())) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }else{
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
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A callback with no track groups is skipped, so only one that carries tracks enables
        // play.
        if (trackGroups.length == 0) {
            return;
        }

        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave view is sized from the screen metrics each time tracks arrive.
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
        // The not-paused path unmutes, which is what first makes the stream audible after startup
        // or after a retry.
        Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(aniRotate);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        // Starts stream-title polling together with the sound. onNewStreamTitle then replaces the
        // station name with the title.
        AudiostreamMetadataManager.getInstance().start();

    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady,
                                    int playbackState) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest,
                                  int reason) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // playWhenReady is set to true when the player is built. The wave animation is restarted
        // only if the player is not muted, so a paused stream stays visually paused after
        // resuming. The else branch prepares the saved media source again.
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
        // Cleanup follows the order of setup: the player is released first, then the timer, the
        // call listener, the metadata polling, the database and the held ad.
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
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the call-state listener added in onCreateView.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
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
        // Back presses less than 3000 ms apart open the exit dialog. For example, presses at t and
        // t + 2000 open it; presses at t and t + 4000 each show the toast again. BackPressedTime
        // is updated after every press, so a third press within 3 s of the second also opens it.
        long time = 3000;
        if (BackPressedTime + time > System.currentTimeMillis()) {

            // This branch needs an earlier press less than 3 s before, and that press ran
            // MoreRadios, which creates a timer, so timer is non-null here.
            timer.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View customLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            Button postive = customLayout.findViewById(R.id.id_exit_pos_btm);
            Button negetive = customLayout.findViewById(R.id.id_exit_neg_btm);
            TextView review = customLayout.findViewById(R.id.bt_review);
            TextView id_title = customLayout.findViewById(R.id.id_exit_title);
            TextView id_msg = customLayout.findViewById(R.id.id_exit_message);
            TemplateView nativeTemplate = customLayout.findViewById(R.id.my_template);

            // The third dialog button is relabelled "Stop" and finishes the activity, which ends
            // playback through onDestroy.
            review.setText("Stop");

            // The ad template stays hidden unless a native ad has been loaded.
            nativeTemplate.setVisibility(View.GONE);
            if (mNativeAd != null) {
                nativeTemplate.setStyles(new NativeTemplateStyle.Builder().build());
                nativeTemplate.setVisibility(View.VISIBLE);
                nativeTemplate.setNativeAd(mNativeAd);
            }

            id_title.setText(R.string.app_name);
            id_msg.setText(R.string.Background_play_massage);

            builder.setView(customLayout);
            final AlertDialog alertDialog = builder.create();
            // Touches outside the dialog do not close it; only its three buttons do.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            postive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the home screen without finishing this activity, and
                    // restores the player view so it is showing on return.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();
                    // Every dialog button destroys the held ad. The ad is requested only once,
                    // after ads initialization, so later dialogs in this fragment show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            negetive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            review.setOnClickListener(new View.OnClickListener() {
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
            // A single press only warns and switches to the station list; the exit dialog needs a
            // second press within 3 s.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
}
