/*
 * Plays one fixed internet radio stream inside a fragment. onCreateView finds the views and wires
 * the buttons. It then prepares an ExoPlayer muted at volume 0 and registers a stream-metadata
 * reader, a call-state listener, the ads SDK and a Room favorites database. The player keeps
 * running while "paused": onTracksChanged unmutes it once tracks arrive, and the play button and a
 * ringing call only switch volume between 0 and 1. onPlayerError prepares the same source again,
 * and the panel helpers swap visible views and schedule a two-minute Timer that brings back the
 * player panel.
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
import com.google.android.exoplayer2.LoadControl;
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
import com.google.android.exoplayer2.trackselection.TrackSelector;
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
 * Registered on its own player, so track and error callbacks drive the UI; also takes back presses
 * through IOnBackPressed.
 */
@SuppressWarnings("deprecation")
public class Radio_Navtarang_Fragment extends Fragment implements Player.EventListener, IOnBackPressed{
    /**
     * Kept so onPlayerError and onResume can prepare the player again with the same stream without
     * building a new source.
     */
    private MediaSource mediaSource;
    /**
     * Panels and buttons whose visibility the panel helpers swap; progressbar is the loading
     * indicator that stays up until tracks arrive.
     */
    RelativeLayout refresh, progressbar,Eq_Btn,EqRelative,fv_fvlsticn_rdolsticn,PlayLayout,favorite_list_icn,radio_list_icon;
    /**
     * Latest loaded native ad, shown in the exit dialog; it is destroyed when replaced, when an
     * exit dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Held in a field so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Shared by every navigation handler below; each handler reassigns both before committing.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Time in milliseconds of the previous back press; it starts at 0, so the first press can
     * never land inside the 3000 ms window.
     */
    private long BackPressedTime;
    /**
     * Status line showing the station name, the latest stream title or a red error message.
     */
    TextView Ready_to_Play;
    FavoriteDatabase favoriteDatabase;
    ArcSeekBar arcSeekBar;
    Fragment fr;
    ProgressBar progressbar1;
    Button play,eq_back_arrow;
    ImageView icon,fav_btn,waveSwitch;
    /**
     * Set to null by onDestroy and by the forward, backward and refresh handlers once they release
     * it.
     */
    private SimpleExoPlayer player;
    AudioManager audioManager;
    RelativeLayout contoler,fav_btn_layout;
    /**
     * Holds only the newest Timer; each panel helper cancels and replaces it.
     */
    Timer timer;
    WaveView waveView;
    /**
     * isEqDailog records whether the equalizer, rather than the blank placeholder, sits in the
     * equalizer container; iswave_switch tracks wave visibility and starts false.
     */
    private Boolean isEqDailog=false,iswave_switch=false;
    /**
     * Row key for this station in the favorites table; isFavorite, addData and delete are all
     * called with it.
     */
    int id =72;
    Equalizer_Fragment equalizerFragment;
    /**
     * Logo address for Picasso and the favorites record; RADIO_NAME is also the activity title and
     * the default status text.
     */
    String RADIO_IMAGE="https://1.bp.blogspot.com/-54SR9Iahy7Q/XZHhsKFg7FI/AAAAAAAAK2g/KYmB62LvvCEWc3zxh0v5_5aZm5AQU6p3ACLcBGAsYHQ/s1600/f.png",
            RADIO_NAME="Radio Navtarang";
    /**
     * Looks up views, wires listeners, then creates and prepares the player; the listeners that
     * touch player run only on later taps, after it exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn=v.findViewById(R.id.fv_fvlsticn_rdolsticn);
        radio_list_icon=v.findViewById(R.id.radio_list_icon);
        favorite_list_icn=v.findViewById(R.id.favorite_list_icn);
        contoler=v.findViewById(R.id.controler);
        PlayLayout=v.findViewById(R.id.PlayLayout);
        // Play stays disabled until onTracksChanged enables it, so a tap cannot toggle volume
        // before the stream has decoded.
        play = v.findViewById(R.id.play);play.setEnabled(false);
        progressbar = v.findViewById(R.id.progress);
        Ready_to_Play = v.findViewById(R.id.Ready_to_Play);
        refresh=v.findViewById(R.id.refresh);
        icon=v.findViewById(R.id.icon);
        waveView=v.findViewById(R.id.wave);
        arcSeekBar=v.findViewById(R.id.arcseek);
        Eq_Btn=v.findViewById(R.id.eq_btn);
        EqRelative=v.findViewById(R.id.EqRelative);
        eq_back_arrow=v.findViewById(R.id.eq_back_arrow);
        progressbar1=v.findViewById(R.id.progress1);
        audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Bar range is 0 to the music stream's maximum and it starts at the current level; e.g.
        // with a maximum of 15 and a current level of 7 it shows 7 of 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(animation1);
        Picasso.get().load(RADIO_IMAGE).into(icon);
                     // Each bar value is written straight to the music stream volume.
                     arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
                     @Override
                     public void invoke(int value) {
                             // Flags 0 sets the volume without bringing up the system volume
                             // panel.
                             audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                                                   }
                                              });
              favorite_list_icn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                     // Puts the favorites list fragment in its container, then Favorites() shows
                     // that panel and schedules the return to the player.
                     fr=new Favorite_List_Fragment();
                     fm=getActivity().getSupportFragmentManager();
                     ft=fm.beginTransaction();
                     ft.replace(R.id.Favorite_List,fr);
                     getActivity().getFragmentManager().popBackStack();
                     ft.commit();
                     Favorites();

                                                }
        });
        // Starts with a blank fragment in the equalizer container, so the slot holds a placeholder
        // until Eq_Btn shows the equalizer.
        final Fragment fragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap: the blank fragment replaces the equalizer, but the panel stays
                // visible until the back arrow, the controller or the timer restores the player
                // view.
                if (isEqDailog){
                    isEqDailog=false;
                    final Fragment fragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, fragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();

                }
                else{
                    isEqDailog=true;
                    // A new equalizer is built on each show and bound to the player's current
                    // audio session id.
                    equalizerFragment =Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute timer that switches back
                    // to the player.
                    EqualizerVisible();
                }

            }
        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the player panel at once and cancels any pending restore timer.
                ContolerView();
            }
        });
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }

        });
        // Titles the activity, hides both list panels and shows the player area.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch=v.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // INVISIBLE keeps the wave's layout space, unlike the GONE the panel helpers
                    // use; the first tap shows it because the flag starts false.
                    if (iswave_switch==true){
                        iswave_switch=false;
                        waveView.setVisibility(View.INVISIBLE);}
                    else{

                        iswave_switch=true;
                        waveView.setVisibility(View.VISIBLE);

                    }

            }
        });
        play.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                 // Pause is a mute: volume 0 means paused, anything else means playing, and the
                 // player keeps streaming in both states; metadata reading and the wave follow the
                 // same switch.
                 if (player.getVolume()==0 ) {
                     player.setVolume(1);
                     isPaused = false;
                     Ready_to_Play.setSelected(true);
                     Ready_to_Play.setTextColor(Color.WHITE);
                     Ready_to_Play.setText(RADIO_NAME);
                     AudiostreamMetadataManager.getInstance().start();
                     waveView.speechStarted();
                     final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                     icon.startAnimation(animation);
                     play.setBackgroundResource(R.drawable.pause_ic);
                    }
                 else{
                     // Same steps as a ringing call: mute, mark paused, stop metadata and show the
                     // play icon.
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

        // The current player is stopped and released before the next station's fragment replaces
        // this one, so the old stream does not keep playing beside the new one.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player!= null) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        fr = new Sunrise_Radio_Fragment();
                        fm = getActivity().getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
                        ft.replace(R.id.container,fr);
                        getActivity().getFragmentManager().popBackStack();
                        ft.commit();                    }
                });
        // Mirror of the forward handler, with the opposite slide animations and the previous
        // station.
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player!= null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                fr = new Radio_City_Hindi_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();            }
        });
        // Refresh replaces this fragment with a new instance of itself, so views, player and
        // metadata are all built again.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr=new Radio_Navtarang_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.container,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                // commit only schedules the transaction, so this release still runs before the new
                // instance creates its own player.
                if (player!= null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });
        // Tapping the controller bar returns to the player panel.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });

        // Initialization finishes asynchronously; the ad is requested only from its callback.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });


        // Adaptive track selection uses a default bandwidth meter; for a single audio stream it
        // has little to choose from.
        RenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory trackSelection = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(trackSelection);
            LoadControl loadControl = new DefaultLoadControl();
            // Adding this fragment as listener is what routes onTracksChanged and onPlayerError
            // here.
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
            player.addListener(this);
            // Every HTTP request for the stream carries the fixed user-agent string given here.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // A Handler made on the calling thread, with a null event listener, so the media
            // source reports nothing beyond the player itself.
            Handler mainHandler = new Handler();
            String url = "https://stream.fijivillage.com/navtarang";
            mediaSource= new ExtractorMediaSource(Uri.parse(url),dataSourceFactory,extractorsFactory,mainHandler,null);
            // Playback starts right away but at volume 0; onTracksChanged unmutes it once the
            // stream yields tracks, unless isPaused is set.
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            player.setVolume(0);

        // Metadata is read by its own singleton pointed at the same stream address, separately
        // from the player.
        Uri uri=Uri.parse("https://stream.fijivillage.com/navtarang");
        OnNewMetadataListener onNewMetadataListener=new OnNewMetadataListener() {
        @Override
        public void onNewStreamTitle(String uri, String streamTitle) {
            // The title is written twice with a long run of spaces between the copies;
            // setSelected(true) is applied to this view elsewhere in the class.
            Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
        }

        @Override
        public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
        }

        };
        // The singleton is only configured here; start and stop come from the play toggle,
        // onTracksChanged, the call listener and onDestroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
          // With no network the red message shows at once; the player was still prepared and its
          // failure will reach onPlayerError.
          if (!isConnected(getActivity())){
          Ready_to_Play.setText(getString(R.string.Internet_Failure));
          Ready_to_Play.setTextColor(Color.RED);
          Ready_to_Play.setVisibility(View.VISIBLE);
                   }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call mutes the stream and sets isPaused; nothing unmutes it when the
                // call ends, so the user must tap play again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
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
                // Only the ringing state is handled; every other state passes straight to the base
                // class.
                super.onCallStateChanged(state, incomingNumber);
                                      }
                                    };

        // getSystemService can return null, and then no call-state listener is registered.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                        }
        fav_btn=v.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete all run on the UI
        // thread from onCreateView and the click handler.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // A result of 1 means this station's row exists; the filled icon is shown then, the
        // outlined one otherwise.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
            fav_btn.setImageResource(R.drawable.favorite_ic); }
        else{
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }
        fav_btn_layout=v.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record carries the same id, image and name each time; it is either inserted
                // or deleted depending on the current state.
                FavoriteList record=new FavoriteList();
                final String image_url=RADIO_IMAGE;
                final String Radio_name=RADIO_NAME;
                record.setId(id);
                record.setImage(image_url);
                record.setName(Radio_name);
                // The choice is read from the database, not from the icon, so it follows the
                // stored row even if another screen changed it.
                if (favoriteDatabase.favoriteDao().isFavorite(id)==1){
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(record);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();}

                else{
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(record);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show(); }

                                                  }
        });
                return v;
    }
    /**
     * True only when there is an active network that is connected or connecting and it is
     * Ethernet, a VPN, Wi-Fi or mobile; a missing ConnectivityManager gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
                       }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // The Wi-Fi and mobile checks query those network types directly, not the active one,
            // so an active network of another type still gives true while mobile data is also
            // connected.
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
                        }
        else {
            return false;
                       }
                   }

    /**
     * The first track selection means the stream is decodable, so the UI switches to playing,
     * volume goes to 1 and metadata polling starts; this runs again on every later track change
     * that has tracks and resets the UI to playing each time unless paused.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty group array carries no decodable stream, so the UI stays in its loading or
        // error state.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        // The wave is sized again from the display metrics on every non-empty track change.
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
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(animation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what turns the muted start of onCreateView into audible play.
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start(); }
    /**
     * The remaining listener callbacks are left empty; only track changes and errors affect this
     * screen.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}
    @Override
    public void onLoadingChanged(boolean isLoading) {}
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is prepared again immediately, with no delay or count, so each failure
        // starts another attempt and a success arrives through onTracksChanged.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // Play is blocked and the equalizer button hidden until tracks arrive again.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(animation1);
        // No network gives the internet failure text and leaves the loading indicator shown above;
        // with a network the error is read as the station being offline.
        if (!isConnected(getActivity())){
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else
        {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            // Only the offline branch hides the indicator again.
            progressbar.setVisibility(View.INVISIBLE);
        }}
    @Override
    public void onPositionDiscontinuity(int reason) {}
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { }
    @Override
    public void onRepeatModeChanged(int repeatMode) {}
    @Override
    public void onSeekProcessed() {}
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreateView, playWhenReady is true and volume is 0, so the
        // wave is not started; a player with playWhenReady false is prepared again instead.
        boolean playWhenReady = player.getPlayWhenReady();
        if (playWhenReady) {
            playWhenReady = true;
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(playWhenReady);}
        else{
            // Preparing again here does not turn on playWhenReady.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown: release the player, stop the wave and timer, unregister the call listener,
        // stop metadata, close the database and destroy the ad.
        if(player!=null) {
            player.stop();
            player.release();
            player = null;}
        waveView.speechPaused();
        if(timer!=null)
            timer.cancel();
        // The same listener instance registered in onCreateView is unregistered.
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
        // A press within 3000 ms of the previous one opens the exit dialog, e.g. presses at 10,000
        // and 12,500 ms give 13,000 > 12,500; a third press at 16,000 ms instead shows the toast.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // timer is set by the time this runs: the first press always takes the else branch,
            // whose MoreRadios call creates it, and the field is never reset to null.
            timer.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button btnPositive =dialogView.findViewById(R.id.id_exit_pos_btm);
            final Button btnNegative =dialogView.findViewById(R.id.id_exit_neg_btm);
            final TextView bt_review =dialogView.findViewById(R.id.bt_review);
            final TextView idexittitle=dialogView.findViewById(R.id.id_exit_title);
            final TextView idmsg=dialogView.findViewById(R.id.id_exit_message);
            final TemplateView template =dialogView.findViewById(R.id.my_template);
            bt_review.setText("Stop");
            // The ad template stays hidden unless an ad has already loaded.
            template.setVisibility(View.GONE);
            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
                                   }

            idexittitle.setText(R.string.app_name);
            idmsg.setText(R.string.Background_play_massage);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // The dialog closes only through its three buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes to the home screen without finishing the activity; this class overrides
                    // neither onPause nor onStop, so the stream keeps playing.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Restores the player panel that the first back press replaced with the
                    // station list.
                    ContolerView();
                    // loadNativeAd runs only from the initialization callback, so once this ad is
                    // destroyed later dialogs show no ad.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mNativeAd != null) {mNativeAd.destroy(); mNativeAd = null;}
                    alertDialog.cancel();
                }
            });
            // The third text view is relabelled Stop and finishes the activity, which runs
            // onDestroy and its teardown.
            bt_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeAd != null) { mNativeAd.destroy(); mNativeAd = null;}
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        // The timestamp is updated on every press, whichever branch ran.
        BackPressedTime = System.currentTimeMillis();
        return false;
    }
    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        // Uses the ad unit id from resources and default native ad options.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override

                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once and
                        // not kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces and destroys the one held before.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored; mNativeAd stays as it was and the dialog hides
                    // the template when it is null.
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
     * Shows the station list and hides the player panel, then schedules the player panel to return
     * after 2*60000 = 120,000 ms, two minutes.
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
        // Cancels and replaces the Timer held in the field; ContolerView and onDestroy cancel the
        // one this field holds when they run.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on the Timer's thread, so view changes are posted to the UI thread, and
        // only while this fragment is still visible.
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
                }, 2*60000);
                }
    /**
     * Same flow as MoreRadios with the favorites panel shown; EqRelative is not touched here.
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
        }, 2*60000);
    }
    /**
     * Same flow for the equalizer panel; its restore task is the only one that also hides
     * EqRelative.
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
                            // Hides the equalizer again when the two minutes run out without a
                            // back-arrow tap.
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
        }, 2*60000);
    }
    /**
     * Restores the player panel right away, without waiting for a timer.
     */
    private void ContolerView(){
        EqRelative.setVisibility(View.GONE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        PlayLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        contoler.setVisibility(View.GONE);
        // The pending Timer is cancelled but the field keeps the reference, which later cancel
        // calls accept.
        if (timer!=null)
            timer.cancel();
    }
}
