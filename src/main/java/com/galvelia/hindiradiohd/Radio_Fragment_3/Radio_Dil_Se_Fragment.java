/*
 * Plays one internet radio stream inside a fragment and drives its on-screen controls.
 * onCreateView builds a SimpleExoPlayer, prepares the stream muted with playWhenReady true, and
 * wires the buttons for play, volume, favorites, equalizer, station navigation and the wave view.
 * onTracksChanged then unmutes and starts stream-title polling, and onPlayerError prepares the
 * same MediaSource again. Play and pause only switch the volume between 0 and 1, and isPaused
 * records a pause so that a retried stream stays muted. MoreRadios, Favorites and EqualizerVisible
 * hide the player layout and arm one shared Timer that brings it back after two minutes, while
 * ContolerView brings it back at once and cancels that timer.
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

public class Radio_Dil_Se_Fragment extends Fragment implements Player.EventListener,IOnBackPressed{
    /**
     * Loading spinner over the player; onTracksChanged hides it, and so does onPlayerError when a
     * network is present.
     */
    RelativeLayout progressbar;
    /**
     * Status line that shows the station name, stream titles from the metadata listener, or red
     * error text.
     */
    TextView Ready_to_Play;
    ImageView icon;
    WaveView waveView;
    AudioManager audioManager;
    ArcSeekBar arcSeekBar;
    /**
     * Shared by every click handler below; each handler overwrites all three before committing its
     * own transaction.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Created in onCreateView and set to null once released by the forward, backward and refresh
     * handlers or by onDestroy; the play, equalizer and onResume code use it directly, so they
     * expect it to still exist.
     */
    private SimpleExoPlayer player;
  ProgressBar progressbar1;
  Button play;
  /**
   * contoler is shown while an overlay (station list, favorites or equalizer) covers the player,
   * and a tap on it returns to the player through ContolerView.
   */
  RelativeLayout contoler,PlayLayout;
  RelativeLayout fv_fvlsticn_rdolsticn,Eq_Btn,EqRelative;
  RelativeLayout favorite_list_icn,refresh,radio_list_icon;
  ImageView fav_btn,waveSwitch;
  RelativeLayout fav_btn_layout;
  FavoriteDatabase favoriteDatabase;
  PhoneStateListener phoneStateListener;
  /** Set by a pause tap or a ringing call and cleared by a play tap. */
  boolean isPaused;
  /**
   * Starts false, so the first tap on waveSwitch makes the wave view visible and the second hides
   * it again.
   */
  private Boolean iswave_switch=false;
  Equalizer_Fragment equalizerFragment;
  Button eq_back_arrow;
  /**
   * True while the equalizer fragment occupies the EqualizerFragment container; each Eq_Btn tap
   * flips it.
   */
  private Boolean isEqDailog=false;
  /**
   * Kept so that onPlayerError and onResume can pass the same source to prepare again.
   */
  private MediaSource mediaSource;
    //Native Ad
    NativeAd mNativeAd;
  //Varible For Favotire List
  int id=124;
  /**
   * Loaded into the logo view and stored in the favorite entry.
   */
  String  RADIO_IMAGE ="https://1.bp.blogspot.com/-xyUpd9uEnxY/YAsb215IPKI/AAAAAAAAL64/jj6FHYo9uesV-fwvuzeukJDX9HGm0_N6ACLcBGAsYHQ/s344/h.png";
  /**
   * Used as the activity title, as the status text while audible, and as the favorite entry's
   * name.
   */
  String RADIO_NAME="Radio Dil Se";

  /**
   * One timer for all three overlay helpers; each cancels the previous one before scheduling, so
   * only the latest two-minute return is pending.
   */
  Timer timer;
    /**
     * Binds the views, syncs the volume arc with the music stream, registers every click handler,
     * starts ad loading, prepares the player muted, configures title polling without starting it,
     * registers the call listener and sets the favorite icon from the database.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      View rootView =  inflater.inflate(R.layout.radio_home_fragment, container, false);
        fv_fvlsticn_rdolsticn=rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon=rootView.findViewById(R.id.radio_list_icon);
        contoler=rootView.findViewById(R.id.controler);
        PlayLayout=rootView.findViewById(R.id.PlayLayout);
        play=rootView.findViewById(R.id.play);
        progressbar =rootView.findViewById(R.id.progress);
        Ready_to_Play =rootView.findViewById(R.id.Ready_to_Play);
        refresh = rootView.findViewById(R.id.refresh);
        icon = rootView.findViewById(R.id.icon);
        waveView = rootView.findViewById(R.id.wave);
        arcSeekBar = rootView.findViewById(R.id.arcseek);
        Eq_Btn=rootView.findViewById(R.id.eq_btn);
        EqRelative=rootView.findViewById(R.id.EqRelative);
        eq_back_arrow=rootView.findViewById(R.id.eq_back_arrow);
        progressbar1 = rootView.findViewById(R.id.progress1);
        // Play stays disabled until onTracksChanged reports tracks, so a tap cannot toggle volume
        // before anything is decoded.
        play.setEnabled(false);
        //  Defining The Audio Manager
          audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc range equals the device's music stream maximum, so progress maps one to one onto
        // volume steps; with a maximum of 15, moving the arc to 7 sets the stream volume to 7.
        int maxVolumn=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(maxVolumn);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        //Progress Bar Set rotate Animation.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
      progressbar1.startAnimation(animation);
      //Load Radio Logo using Picasso
      Picasso.get().load(RADIO_IMAGE).into(icon);
        //Set Set Progress For Seekbar
      arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                // Flags 0 change the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        //Click On Favorite List Icon
      favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites list fragment goes into the Favorite_List container, and
                // Favorites() then swaps the visible areas and arms the return timer.
                fr = new Favorite_List_Fragment();
               fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        //Define Empty Equalizer Dailog Fragment .
      Radio_BlankFragment blankfr=new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,blankfr);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        //Click on Equalizer Button
        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap: the blank fragment replaces the equalizer, which drops it from the
                // container.
                if(isEqDailog) {
                    isEqDailog=false;
                    //Defining Fragment Class Objects
                    //setting Empty Equalizer dailog Fragment
                    Radio_BlankFragment blankfr=new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,blankfr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    //Close or Stoped The Equlizer
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }

                else {
                  isEqDailog = true;
                    //Set Eqaulizer Dailog Fragment
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();
                    //showEqualizer View
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment,equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // The equalizer's back arrow calls ContolerView, which only hides EqRelative
                    // and leaves isEqDailog true, so the next Eq_Btn tap removes the equalizer
                    // instead of showing it.
                    EqualizerVisible();
                }

            }
        });

        //Equalizer Back Arrow
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        //Click on Radio List Icon
        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRadios();
            }
        });
        //Defining the Tile and manage Layout veivise
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        //Wave Swicth For On/OFF the wave visualizar
        waveSwitch=rootView.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (iswave_switch)
              {
                iswave_switch=false;
                  waveView.setVisibility(View.INVISIBLE);
              }
              else {
                  iswave_switch=true;
                  waveView.setVisibility(View.VISIBLE);
              }
            }
        });
        //play Button OnClick Method
      play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              //Check player  volumn to check wheather player are on/off then on/off playerView
                if (player.getVolume() == 0) {
                  player.setVolume(1);
                  isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Title polling runs only while the stream is audible; the pause branch stops
                    // it.
                    AudiostreamMetadataManager mManager = AudiostreamMetadataManager.getInstance();
                      mManager.start();
                      waveView.speechStarted();
                      Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                      icon.startAnimation(a);
                    play.setBackgroundResource(R.drawable.pause_ic);

                }

                else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(a);
                }
            }
        });
        //Define the Forward Button Method onclick.
      getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the next station fragment replaces this one, so
                // the two streams never play together.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                    fr = new Bolly_Beatz_Fragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                    ft.replace(R.id.container, fr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
            }
        });
        //Define the  BackWord Button Method onclick.
      getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                    fr = new Bollywood_Bio_Fragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                    ft.replace(R.id.container, fr);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

            }
        });
        //Define the Refresh Button For Try Again to Play Station.
      refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              fr = new Radio_Dil_Se_Fragment();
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
        // Tapping the bar shown over an overlay returns to the player at once.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }
        });
        // Native Ads code
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // End Native Ads

      final DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getActivity().getApplicationContext());
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
      //Prepare the stream media source
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),"ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The handler is created on the main thread and passed with a null listener, so no media
        // source events are reported to this class.
        Handler handler= new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse("https://cp3.shoutcheap.com:18180/stream"), dataSourceFactory, extractorsFactory, handler,null);
        // Prepared with playWhenReady true but volume 0: the stream loads and plays silently until
        // onTracksChanged unmutes it, so the first audible sound comes only once tracks exist.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0);
//Ready to Play Text View
        Uri uri = Uri.parse("https://cp3.shoutcheap.com:18180/stream");
        //Define the User Metadata Manager Object;
        OnNewMetadataListener mOnNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String ip,
                                     List<String> icyName,
                                     List<String> icyBr,
                                     List<String> icyGenre,
                                     List<String> icyPub,
                                     List<String> icyUrl) {
            }
            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                //Set Metadata on Ready to Play TextVeiw.
                Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);
            }
        };
        // Set uri, OnMetadataListener, UserAgent
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(mOnNewMetadataListener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        //Check Internet is Available or not
      if (!isConnected(getActivity())) {
          Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


    //Mute the player when the phone rings
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player != null) {
                        player.setVolume(0);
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
        // Registered on the activity's telephony service and removed in onDestroy with
        // LISTEN_NONE.
        TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        //Defining variables for add Favorite radio list methords
         fav_btn=rootView.findViewById(R.id.fav_btn);
        //initialize favorite_Databases
        favoriteDatabase =  Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // The icon starts filled or outlined according to whether this station's id is already
        // stored.
        if (favoriteDatabase.favoriteDao().isFavorite(id)==1)
        { //set The favorite Btton Image Aacoding to its state
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else
         { //set The favorite Btton Image Aacoding to its state
             fav_btn.setImageResource(R.drawable.favorite_border_ic);
         }
       fav_btn_layout=rootView.findViewById(R.id.fav_btn_layout);
      //Click Listener For Favourat To Favourate List
      fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            // Add or remove is decided by reading the database on each tap, not by the icon's
            // current image.
            @Override
            public void onClick(View v) {
                FavoriteList favoriteList =new FavoriteList();//Define the FavoriteList class Object
                //initalize values for store
                String image =RADIO_IMAGE;String name=RADIO_NAME;
                // The same id, image and name are set for both adding and deleting the entry.
                favoriteList.setId(id);
                favoriteList.setImage(image);
                favoriteList.setName(name);
                if(favoriteDatabase.favoriteDao().isFavorite(id)!=1) {
                    //when aadd favorite to favorite list then set selected icon for the selected page
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    //remove favorite from favorite list then set deselected icon for the selected page
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();
                }
            }
        });

      return rootView;
    }

  //melhod to check internet connectiblity
    public boolean isConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }

        // True only when the active network is connected and either it is Ethernet or a VPN, or
        // Wi-Fi or mobile data is also connected.
        boolean connected = info != null && info.isConnectedOrConnecting();
        if (connected) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            boolean isConnected = (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_VPN;
            return isConnected;
        } else {
            return false;
        }
    }
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
      // An empty track array leaves the UI as it is, so the spinner stays and play stays disabled.
      if (trackGroups.length == 0) {
          return;
      }
      // Taken as the sign that the stream can be decoded. It hides the spinner, enables Play and
      // the equalizer button, unmutes and starts stream-title polling. It does the same, unless
      // paused, after onPlayerError re-prepares the source and tracks arrive.
      progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
      // The wave view is sized from the current display metrics each time tracks arrive.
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
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(a);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager mManager = AudiostreamMetadataManager.getInstance();
        mManager.start();
    }

    /**
     * These Player.EventListener callbacks are required by the interface and do nothing here;
     * readiness is judged only from onTracksChanged and failure from onPlayerError.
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
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }


    @Override
    public void onPlayerError(ExoPlaybackException e) {
      // Retries by preparing the same media source again. Play stays disabled and the equalizer
      // button hidden until the next onTracksChanged with tracks turns them back on.
      player.prepare(mediaSource);
      progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(a);
      // Without a network the message reads as an internet failure and the spinner stays visible;
      // with a network the station is reported offline and the spinner is hidden.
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
    public void onSeekProcessed() {

    }

    /**
     * When playWhenReady is still true, the wave animation restarts only if the stream is unmuted;
     * otherwise the kept source is prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(player.getPlayWhenReady()){
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);

        }else {
          player.prepare(mediaSource);
        }
    }

    /**
     * Releases the player first, then stops the wave animation, cancels any pending
     * return-to-player timer, removes the call listener and stops title polling, closes the
     * database and destroys any loaded ad.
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
      if(timer!=null)
        timer.cancel();
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The metadata manager is obtained through getInstance, so polling is stopped here to keep
        // it from running after this fragment is gone.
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
     * Time of the last back press in milliseconds; it starts at 0, so the first press always takes
     * the single-press branch.
     */
    private long BackPressedTime;
  @Override
  public boolean onBackPressed() {
    // A second press within 3000 ms opens the exit dialog; a press at t then at t+2000 opens it,
    // but a press at t+4000 takes the single-press branch again.
    if (BackPressedTime + 3000 > System.currentTimeMillis())
    {
      // Cancels the pending return-to-player task before the dialog opens.
      timer.cancel();
      AlertDialog.Builder ad= new AlertDialog.Builder(getActivity());
      View view = getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
      Button positiveButton = view.findViewById(R.id.id_exit_pos_btm);
      Button negativeButton= view.findViewById(R.id.id_exit_neg_btm);
      TextView bt_review=view.findViewById(R.id.bt_review);
      TextView title=view.findViewById(R.id.id_exit_title);
      TextView exit_message=view.findViewById(R.id.id_exit_message);
      //Native ad template for Exit Dailog Box
      TemplateView mTemplate=view.findViewById(R.id.my_template);
      // The third button is relabelled "Stop"; its handler finishes the activity.
      bt_review.setText("Stop");
      // The ad template stays hidden unless an ad has finished loading.
      mTemplate.setVisibility(View.GONE);
      if (mNativeAd != null) {
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

        mTemplate.setStyles(styles);
        mTemplate.setVisibility(View.VISIBLE);
        mTemplate.setNativeAd(mNativeAd);
      }
      title.setText(R.string.app_name);
      exit_message.setText(R.string.Background_play_massage);
      ad.setView(view);
      final AlertDialog alertDialog =ad.create();
      alertDialog.setCanceledOnTouchOutside(false);
      alertDialog.show();
      // Positive: sends the user to the home screen while the player keeps running, which is the
      // background play, and restores the player layout for when they come back.
      positiveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent main = new Intent(Intent.ACTION_MAIN);
          main.addCategory(Intent.CATEGORY_HOME);
          main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          startActivity(main);
          ContolerView();
          if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
          }
          alertDialog.cancel();

        }
      });
      // Negative: closes the dialog and drops the ad; playback and layout are unchanged.
      negativeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
          }
          alertDialog.cancel();
        }
      });
      // Finishing the activity destroys this fragment, and its onDestroy releases the player,
      // which stops playback.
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
    }
    else {
      // A single press shows a hint and opens the station list overlay through MoreRadios.
      Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
      MoreRadios();
    }
    BackPressedTime = System.currentTimeMillis();
    return false;
  }
  //Native Ad Method
  private void loadNativeAd() {
    // The ads SDK can report initialization after the user has left this station.
    if (getActivity() == null) {
      return;
    }
    // The ad unit id comes from a string resource; a failed load is ignored, so mNativeAd stays
    // null and the exit dialog hides the template.
    AdLoader.Builder builder = new AdLoader.Builder(getActivity(),getString(R.string.native_ad_unit_id));
    builder.forNativeAd(
            new NativeAd.OnNativeAdLoadedListener() {
              @Override
              public void onNativeAdLoaded(NativeAd ad) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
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

    NativeAdOptions adOptions = new NativeAdOptions.Builder()
            .build();

    builder.withNativeAdOptions(adOptions);

    AdLoader adLoader = builder.withAdListener(new AdListener() {
              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
              }
            })
            .build();
    adLoader.loadAd(new AdRequest.Builder().build());
  }
  /**
   * Shows the station list area and hides the player area, then arms the shared timer to bring the
   * player back after 120000 ms, that is two minutes.
   */
  private void MoreRadios(){
    //Set Fragment Visible
    getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
    getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
    //Set Play Layout Gone
    PlayLayout.setVisibility(View.GONE);
    getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
    fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
    waveView.setVisibility(View.GONE);
    contoler.setVisibility(View.VISIBLE);
    EqRelative.setVisibility(View.GONE);
    //Fragment GoBack TO Player layout awhen deleay times
     if (timer != null) {
       timer.cancel();
     }
     timer=new Timer();
    // The task runs on the Timer's own thread, so it checks isVisible and then posts the view
    // changes to the UI thread, where views must be changed.
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        if(isVisible()){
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
    },120000);

  }

/**
 * Same flow as MoreRadios, but it shows the favorites area instead of the station list.
 */
private void Favorites(){
  //Set Fragment Visible
  getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
  getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
  //Set Play Layout Gone
  PlayLayout.setVisibility(View.GONE);
  getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
  fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
  waveView.setVisibility(View.GONE);
  contoler.setVisibility(View.VISIBLE);
  //Fragment GoBack TO Player layout awhen deleay times
   if (timer != null) {
     timer.cancel();
   }
   timer=new Timer();
  timer.schedule(new TimerTask() {
    @Override
    public void run() {
      if(isVisible()){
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
  },120000);
}
/**
 * Same flow as MoreRadios, but it shows the equalizer area; the timed return also hides EqRelative
 * and leaves isEqDailog unchanged.
 */
private void EqualizerVisible() {

  EqRelative.setVisibility(View.VISIBLE);
  getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
  getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
  //Set Play Layout Gone
  PlayLayout.setVisibility(View.GONE);
  getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
  fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
  waveView.setVisibility(View.GONE);
  contoler.setVisibility(View.VISIBLE);
  //Fragment GoBack TO Player layout awhen deleay times
   if (timer != null) {
     timer.cancel();
   }
   timer=new Timer();
  timer.schedule(new TimerTask() {
    @Override
    public void run() {
      if(isVisible()){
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
  },120000);

}
  /**
   * Returns to the player screen at once and cancels the pending timer, so no timed return fires
   * later; the equalizer fragment stays in its container, only hidden.
   */
  private void ContolerView(){
    EqRelative.setVisibility(View.GONE);
    getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
    getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
    fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

    //Set Play Layout Visible
    PlayLayout.setVisibility(View.VISIBLE);
    getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
    contoler.setVisibility(View.GONE);
   if(timer!=null)
    timer.cancel();
  }
}
