/*
 * Plays one internet radio stream through ExoPlayer, with a spinning station icon, a wave view, a
 * volume arc and the live stream title. onCreateView builds the views and the player, and prepares
 * the stream to play at volume 0. The player callbacks onTracksChanged and onPlayerError then
 * switch the screen between loading, playing and offline. Pause and play only mute and unmute, and
 * the shared isPaused flag carries that choice across play taps, ringing calls and later track
 * events. The panels for more radios, favorites and the equalizer are opened by private helpers
 * that schedule a two-minute Timer to bring the player layout back, and ContolerView brings it
 * back at once.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sayaji_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Suno_1024_FM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the player's event listener in onCreateView, so the player's track and error
 * events arrive on this fragment's callbacks. It also answers back presses through IOnBackPressed.
 */
public class Love_Guru_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Set to null after release by the forward, backward and refresh taps and by onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Kept after the first prepare so that onPlayerError and onResume can prepare the same source
     * again.
     */
    private MediaSource mediaSource;
    WaveView waveView;
    Button  play,eq_back_arrow;
    ImageView icon,fav_btn;
    /**
     * Holds at most one pending auto-return task. The panel helpers cancel the old Timer before
     * they store a new one.
     */
    Timer timer;
    TextView Ready_to_Play;
    RelativeLayout progressbar,refresh,radio_list_icon,contoler,EqRelative,
            favorite_list_icn,Eq_Btn,fav_btn_layout, PlayLayout,fv_fvlsticn_rdolsticn;
    /**
     * Scratch fields that each fragment transaction in this class overwrites, so they only hold
     * the most recent one.
     */
    Fragment fr;
    FragmentTransaction ft;
    FragmentManager fm;
    /**
     * iswave_switch flips on every wave-switch tap. isEqDailog is true while an Equalizer_Fragment
     * sits in the EqualizerFragment container.
     */
    private Boolean iswave_switch = false,isEqDailog=false;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    NativeAd mNativeAd;
    /**
     * Time in milliseconds of the last back press, used for the three-second double-press window
     * in onBackPressed.
     */
    private long BackPressedTime;
    ProgressBar progressbar1;
    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase ;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station's row in the favorites database, used by isFavorite, addData and delete.
     */
    int id = 11;
    /**
     * Loaded into the icon by Picasso and stored as the image of the favorite entry.
     */
    String RADIO_IMAGE="https://4.bp.blogspot.com/-YJY1B9LMlVY/XG0RWZygHII/AAAAAAAAJ1w/kHfgu-qRE3sbsNiuUfsAGVgHpfDHtJSFgCLcBGAs/s1600/dgi.png";
    /**
     * Used as the activity title, as the status text while playing and as the name of the favorite
     * entry.
     */
    String RADIO_NAME="Love Guru";
    ImageView waveSwitch;


    /**
     * Wires all listeners before creating the player. The play button and the equalizer button
     * both read the player, but play stays disabled until onTracksChanged, which runs only after
     * the player exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);
            fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
            favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
            radio_list_icon = view.findViewById(R.id.radio_list_icon);
            contoler=view.findViewById(R.id.controler);
            PlayLayout=view.findViewById(R.id.PlayLayout);
            play = view.findViewById(R.id.play);
            // Stays disabled until onTracksChanged reports tracks, and onPlayerError disables it
            // again.
            play.setEnabled(false);
            progressbar = view.findViewById(R.id.progress);
            Ready_to_Play = view.findViewById(R.id.Ready_to_Play);
            refresh = view.findViewById(R.id.refresh);
            icon = view.findViewById(R.id.icon);
            waveView = view.findViewById(R.id.wave);
            arcSeekBar = view.findViewById(R.id.arcseek);
            Eq_Btn=view.findViewById(R.id.eq_btn);
            EqRelative=view.findViewById(R.id.EqRelative);
            eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
            progressbar1=view.findViewById(R.id.progress1);
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The arc uses the device's music-stream range. For example, with a maximum of 15 and
            // a current level of 7, the arc starts at 7 of 15.
            arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
            progressbar1.startAnimation(animation);
            Picasso.get().load(RADIO_IMAGE).into(icon);

            arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
                @Override
                public void invoke(int integer) {
                    // Flags 0 changes the level without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, integer, 0);
                }

            });

            // Puts the favorites list into the Favorite_List container, then Favorites() swaps the
            // visible panels and starts the two-minute return timer.
            favorite_list_icn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fr = new Favorite_List_Fragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.Favorite_List, fr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Favorites();
                }
            });
        // Starts with a blank fragment in the equalizer container, which matches isEqDailog
        // starting as false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();


            Eq_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        // Each tap flips between the two states. A blank fragment removes the
                        // equalizer, while a new Equalizer_Fragment is built on the current
                        // player's audio session id so its effects act on this stream.
                        if(isEqDailog){
                            isEqDailog=false;
                            Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                            fm = getActivity().getSupportFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.EqualizerFragment, blankFragment);
                            getActivity().getFragmentManager().popBackStack();
                            ft.commit();
                            Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                        }
                        else{
                            isEqDailog=true;
                            equalizerFragment = Equalizer_Fragment.newBuilder()
                                    .setAccentColor(Color.parseColor("#1CCF1F"))
                                    .setAudioSessionId(player.getAudioSessionId())
                                    .build();
                            fm = getActivity().getSupportFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.EqualizerFragment, equalizerFragment);
                            getActivity().getFragmentManager().popBackStack();
                            ft.commit();
                           // Shows the equalizer panel and starts its auto-return timer.
                           EqualizerVisible();
                        }


                }
            });

            // Only hides the equalizer panel. The Equalizer_Fragment stays in its container and
            // isEqDailog stays true, so the next Eq_Btn tap removes it rather than opening it.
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

            // Sets the host activity's panels so that the player layout is the one shown when this
            // station opens.
            getActivity().setTitle(RADIO_NAME);
            getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
            getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
            getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
            fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


            waveSwitch = view.findViewById(R.id.wave_Switch);
            waveSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips on each tap and sets the wave view to visible or invisible to
                    // match.
                    if (iswave_switch) {
                        iswave_switch = false;
                        waveView.setVisibility(View.INVISIBLE);
                    } else {
                        iswave_switch = true;
                        waveView.setVisibility(View.VISIBLE);
                    }

                }
            });
            // Toggles on the volume, not on playWhenReady. Volume 0 counts as paused and anything
            // else as playing. The metadata reader is started on unmute and stopped on
            // mute.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the player's volume as the play state, so a ringing call that mutes
                    // the stream also makes the next tap unmute it.
                    if (player.getVolume() == 0) {
                        player.setVolume(1);
                        isPaused = false;
                        Ready_to_Play.setSelected(true);
                        Ready_to_Play.setTextColor(Color.WHITE);
                        Ready_to_Play.setText(RADIO_NAME);
                        // Restarts the stream-title reader, which the mute branch and the call
                        // listener stop.
                        AudiostreamMetadataManager.getInstance().start();
                        waveView.speechStarted();
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                        icon.startAnimation(animation);
                        play.setBackgroundResource(R.drawable.pause_ic);
                    }else {
                        // Leaves playWhenReady as it is, so the player keeps running silently and
                        // only its output is cut.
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

            // Releases this station's player before switching to the next station. The null check
            // is there because the player may already be gone, and onDestroy then finds null and
            // skips its own release.
            getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    fr = new Sayaji_FM_Fragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.righttoleft,
                            R.anim.left_exit);
                    ft.replace(R.id.container, fr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();


                }
            });
            // Same as forward, but replaces this station with the previous one and uses the
            // opposite slide animations.
            getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }

                    fr = new Suno_1024_FM_Fragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.lefttoright,
                            R.anim.right_exit);
                    ft.replace(R.id.container, fr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                }
            });

            // Reloads this station by replacing it with a fresh instance, which builds its own
            // player. commit only schedules the transaction, so the old player is released here
            // before the swap runs.
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        fr = new Love_Guru_Fragment();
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
            // Starts the ads SDK, and the native ad is requested only once initialization
            // completes. The loaded ad is kept for the exit dialog.
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadNativeAd();
                }
            });

            // Builds the player with adaptive track selection driven by a bandwidth meter, using
            // the default renderers and load control.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory),
                    new DefaultLoadControl());

            // Routes track and error events to onTracksChanged and onPlayerError below.
            player.addListener(this);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                    "ExoplayerDemo");
            DefaultExtractorsFactory extractorFactory = new DefaultExtractorsFactory();
            Handler handler = new Handler();
            // A progressive extractor source for the live stream. The handler is passed with a
            // null event listener, so the source reports no events of its own.
            mediaSource = new ExtractorMediaSource(Uri.parse("http://node-35.zeno.fm/zv75b6qgmy8uv?rj-ttl=5&rj-tok=AAABfCBwk2EAl5VDpowG-tyDzg"), dataSourceFactory, extractorFactory, handler, null);
            // Prepares the stream and lets it play, but at volume 0. onTracksChanged raises the
            // volume to 1 once tracks arrive, unless isPaused was set first.
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            player.setVolume(0);

            // radio metadata

            Uri uri = Uri.parse("http://node-35.zeno.fm/zv75b6qgmy8uv?rj-ttl=5&rj-tok=AAABfCBwk2EAl5VDpowG-tyDzg");

            OnNewMetadataListener l = new OnNewMetadataListener() {
                @Override
                public void onNewStreamTitle(@NonNull String uri, @NonNull String streamTitle) {
                    // Replaces the status text with the new title written twice, with a run of
                    // spaces between the copies.
                    Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
                }

                @Override
                public void onNewHeaders(@NonNull String s, @NonNull List<String> list, @NonNull List<String> list1, @NonNull List<String> list2, @NonNull List<String> list3, @NonNull List<String> list4) {

                }
            };

            // Only configures the shared reader instance here. It is started by onTracksChanged or
            // a play tap, and stopped by a mute, a ringing call or onDestroy.
            AudiostreamMetadataManager.getInstance()
                    .setUri(uri)
                    .setOnNewMetadataListener(l)
                    .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

            // Gives an early message when there is no network. The player is still prepared, and
            // its failure goes on to onPlayerError.
            if (!isConnected(getActivity())) {
                Ready_to_Play.setText(getString(R.string.Internet_Failure));
                Ready_to_Play.setTextColor(Color.RED);
                Ready_to_Play.setVisibility(View.VISIBLE);
            }

            // Only the ringing state is handled. The stream is muted exactly as a pause tap would
            // mute it, and isPaused is set so a later onTracksChanged keeps it silent. Ending the
            // call does not unmute the stream.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        //Incoming call: mute music
                        if(player!=null){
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
            // Registers for call-state changes, and onDestroy removes the registration with
            // LISTEN_NONE.
            TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            fav_btn=view.findViewById(R.id.fav_btn);

        // Main-thread queries are allowed, so the favorite check below runs synchronously while
        // the view is being built. onDestroy closes this database.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),
                FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // A result of 1 means this station's id is already saved, and any other value is treated
        // as not saved.
        int fav = favoriteDatabase.favoriteDao().isFavorite(id);
        if(fav == 1){
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
 
        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        // Builds an entry with this station's id, image and name, then adds it when it is not yet
        // saved and deletes it when it is. The heart icon changes before the database call.
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteList favorites=new FavoriteList();
                String image=RADIO_IMAGE;
                String name=RADIO_NAME;
                favorites.setId(id);
                favorites.setImage(image);
                favorites.setName(name);
                if(favoriteDatabase.favoriteDao().isFavorite(id) != 1){
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favorites);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }
                else {

                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favorites);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });




        return view;
    }


    /**
     * Returns true only when the active network is connected or connecting and either it is
     * Ethernet or a VPN, or the Wi-Fi or mobile network reports the same.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // Network details are only looked up when some network is active and at least connecting.
        // With no manager or no active network, the method returns false.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // For example, an active Ethernet link with no Wi-Fi or mobile info still returns true
            // through the type check. An active network of any other type needs the Wi-Fi or
            // mobile info to report connecting or connected.
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
                return true;
            else
                return false;
        } else
            return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Runs each time the player reports new tracks, not only the first time. Each call shows the
     * playing state again, sets the volume to 1 and starts the metadata reader, unless the user
     * had muted.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list leaves the loading state as it is and enables nothing.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // Sizes the wave view from the current display metrics again on every call.
        DisplayMetrics displayMetrics=new DisplayMetrics();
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
        // Lifts the silent start set in onCreateView, and also any mute set before tracks changed
        // while isPaused was still false.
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

    /**
     * Prepares the same mediaSource again so the stream retries on its own. Until onTracksChanged
     * reports tracks, play stays disabled and the equalizer button stays hidden. The message
     * depends on isConnected: no network shows Internet_Failure, otherwise Station_Offline.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Retries right away on the same source. A failed retry calls this method again, so it
        // prepares once more each time an error arrives.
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
            // Only the offline-station branch hides the spinner. With no network it stays visible
            // while the retry runs.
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
     * Calls the player without a null check and assumes it still exists. When playWhenReady is
     * set, the wave animation restarts only if the stream is not muted. Otherwise the source is
     * prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player.getPlayWhenReady()) {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else {
            player.prepare(mediaSource);
        }
    }


    /**
     * Cleans up in order: it releases the player, stops the wave, cancels any pending auto-return
     * task, removes the call listener, stops the title reader, closes the database and destroys
     * any kept ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player!= null) {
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

    /**
     * A press within 3000 ms of the previous one opens the exit dialog, and any other press shows
     * a toast and the more-radios panel. For example, a press at 10000 opens the panel, and a
     * second press at 11500 passes 13000 > 11500 and shows the dialog. The very first press
     * compares 0 + 3000 with the clock, so it always takes the toast path. The method always
     * returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (BackPressedTime + 3000 > System.currentTimeMillis()){
            // Stops the auto-return task that the earlier press started through MoreRadios, so the
            // panels do not swap behind the dialog.
            timer.cancel();

            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            Button positiveButton = dialogView.findViewById(R.id.id_exit_pos_btm);
            Button negativeButton = dialogView.findViewById(R.id.id_exit_neg_btm);

            TextView bt_review=dialogView.findViewById(R.id.bt_review);
            TextView exit_title=dialogView.findViewById(R.id.id_exit_title);
            TextView exit_message=dialogView.findViewById(R.id.id_exit_message);
            TemplateView template = dialogView.findViewById(R.id.my_template);
            // The review view is relabelled "Stop" and used as a third action that finishes the
            // activity.
            bt_review.setText("Stop");
            // The ad area stays hidden unless an ad is loaded.
            template.setVisibility(View.GONE);
            if(mNativeAd!=null) {
                // Show the ad.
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
            // Touching outside does not close the dialog, so only its three buttons dismiss it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();




            // Go to the home screen, keep playing in background
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    // Puts the player layout back so it is the one showing when the user returns.
                    ContolerView();
                    // Every button destroys the kept ad. loadNativeAd runs only after SDK
                    // initialization in onCreateView, so later dialogs on this instance show no
                    // ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            // Close the dialog
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            // Stop
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();

                }
            });

        }
        else {
           Toast.makeText(getActivity(),"Tap again to background play",Toast.LENGTH_LONG).show();
           MoreRadios();
        }

        BackPressedTime = System.currentTimeMillis();

        return false;
    }

    /**
     * Requests a single native ad and keeps it in mNativeAd.
     */
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }

        AdLoader.Builder builder=new AdLoader.Builder(getActivity(),getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // A late ad whose activity is gone is destroyed and not kept.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // A newer ad replaces the old one, and the old one is destroyed first.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });


        // A failed load is ignored, which leaves mNativeAd null, so the exit dialog hides its ad
        // area.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the host's more-radios panel in place of the player layout, then schedules the player
     * layout to come back after 2 * 60 * 1000 = 120000 ms.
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
        // The previous Timer is cancelled before a new one replaces it in the field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the Timer's own thread, so it checks isVisible there and posts its view
        // changes to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            {
                                PlayLayout.setVisibility(View.VISIBLE);
                               getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                                getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                                fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                                contoler.setVisibility(View.GONE);

                            }
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);
    }
    /**
     * Same flow as MoreRadios for the favorites panel, with the same 120000 ms return. It does not
     * touch the equalizer panel.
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
                        public void run() {
                            {
                                PlayLayout.setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                                getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                                fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                                contoler.setVisibility(View.GONE);

                            }
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);
    }
    /**
     * Same flow for the equalizer panel. The timed return also hides EqRelative, while the
     * Equalizer_Fragment stays in its container.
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
                        public void run() {
                            {
                                PlayLayout.setVisibility(View.VISIBLE);
                                EqRelative.setVisibility(View.GONE);
                                getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
                                getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
                                fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
                                contoler.setVisibility(View.GONE);

                            }
                        }
                    });
                }
            }
        }, 2 * 60 * 1000);
    }
    /**
     * Brings the player layout back at once and cancels the pending return. A cancelled Timer
     * cannot take new tasks, which is why each panel helper creates a new one.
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
