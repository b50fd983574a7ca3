/*
 * Plays one internet radio stream with ExoPlayer and drives the screen around it: station image,
 * volume arc, waveform, scrolling stream title, equalizer panel, favorites toggle, and buttons to
 * neighbouring stations. onCreateView builds the player and prepares it muted. onTracksChanged
 * then unmutes it and starts the visuals unless isPaused is set, and onPlayerError re-prepares the
 * same source and shows a network or offline message. Volume 0 is the shared meaning of paused for
 * the play button, the call listener, onTracksChanged and onResume. The more-radios, favorites and
 * equalizer panels swap view visibility and share one Timer that restores the player view later,
 * while ContolerView restores it at once. onDestroy releases the player, call listener, metadata
 * manager, database and ad.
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Ujala_Radio_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Rangeela_Radio_Fragment extends Fragment implements Player.EventListener , IOnBackPressed
{

    /**
     * Reused by every click handler for its own transaction, so these hold only the most recent
     * manager and transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Created in onCreateView and set to null once released by the forward, backward and refresh
     * handlers or by onDestroy.
     */
    private SimpleExoPlayer player;
    ArcSeekBar arcSeekBar;
    ProgressBar progressbar1;
    ImageView waveSwitch,fav_btn,icon;
    /**
     * iswave_switch is flipped by the wave toggle; isEqDailog is true while the equalizer
     * fragment, not the blank one, fills the equalizer container.
     */
    private Boolean iswave_switch=false,isEqDailog=false;
    WaveView waveView;
    Fragment fr;
    RelativeLayout refresh;
    RelativeLayout progressbar;
    RelativeLayout contoler;
    RelativeLayout EqRelative,Eq_Btn;
    RelativeLayout PlayLayout;
    RelativeLayout  radio_list_icon,favorite_list_icn,fv_fvlsticn_rdolsticn,fav_btn_layout;
    TextView Ready_to_Play;
    Button play,eq_back_arrow;
    private MediaSource mediaSource;
    /**
     * Shared by MoreRadios, Favorites and EqualizerVisible, so opening one panel cancels the
     * pending restore scheduled by another.
     */
    Timer timer;
    AudioManager audioManager;
    Equalizer_Fragment equalizerFragment;
    FavoriteDatabase favoriteDatabase;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Time in milliseconds of the previous back press, compared against the next press to detect a
     * second press within 3000 ms.
     */
    private long BackPressedTime;
    /**
     * Latest loaded native ad, shown in the exit dialog; any button of that dialog destroys it and
     * nothing loads a new one.
     */
    NativeAd mNativeAd;

    /**
     * Key of this station in the favorites table; the database reports membership as
     * isFavorite(id) == 1.
     */
    int id= 8;
    /**
     * Used both to load the station icon and as the image stored in the favorites row.
     */
    String RADIO_IMAGE="https://1.bp.blogspot.com/-T6KiW3pZ6n4/X46c3nmo2dI/AAAAAAAAL1Q/GF-y_WgAL_Qcq0UXormOWYGio2bjwtLJwCLcBGAsYHQ/s397/s.png";
    /**
     * Used as the activity title, the default ticker text and the name stored in the favorites
     * row.
     */
    String RADIO_NAME="Rangeela Radio";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn=view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn=view.findViewById(R.id.favorite_list_icn);
        radio_list_icon=view.findViewById(R.id.radio_list_icon);
        contoler=view.findViewById(R.id.controler);
        PlayLayout=view.findViewById(R.id.PlayLayout);
        play=view.findViewById(R.id.play);
        // Stays disabled until onTracksChanged sees real tracks, so the toggle cannot act before
        // the stream has started.
        play.setEnabled(false);
        progressbar=view.findViewById(R.id.progress);
	    Ready_to_Play=view.findViewById(R.id.Ready_to_Play);
        refresh=view.findViewById(R.id.refresh);
        icon=view.findViewById(R.id.icon);
        waveView =view.findViewById(R.id.wave);
        arcSeekBar=view.findViewById(R.id.arcseek);
        Eq_Btn=view.findViewById(R.id.eq_btn);
        EqRelative=view.findViewById(R.id.EqRelative);
        eq_back_arrow=view.findViewById(R.id.eq_back_arrow);
        progressbar1=view.findViewById(R.id.progress1);
        audioManager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the music stream's volume steps, so arc values map one to one
        // onto system volume; with, say, 15 steps the arc runs 0 to 15.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotation);
        Picasso.get()
                .load(RADIO_IMAGE)
                .into(icon);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener()
        {
            @Override
            public void invoke(int i)
            {
                // Flags 0 change the music volume without showing the system volume panel or
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });
        favorite_list_icn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the favorites list in its own container and switches the visible panels
                // through Favorites(), which also starts the two-minute restore timer.
                fr=new Favorite_List_Fragment();
                fm=getActivity().getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.Favorite_List,fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // The equalizer container starts with a blank fragment, so no equalizer is attached until
        // the equalizer button is tapped.
        Radio_BlankFragment radio_blankFragment =new Radio_BlankFragment();
        fm=getActivity().getSupportFragmentManager();
        ft=fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment,radio_blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The second tap swaps the blank fragment back in and only shows a toast; it does
                // not itself call ContolerView.
                if (isEqDailog)
                {
                    isEqDailog=false;
                    Radio_BlankFragment radio_blankFragment =new Radio_BlankFragment();
                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, radio_blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(),"Stoped , Tap again to show Equalizer window",Toast.LENGTH_LONG).show();
                }
                else
                {
                    isEqDailog=true;
                    // A fresh equalizer fragment is built on each open because it is bound to the
                    // current player's audio session id.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm=getActivity().getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    // Shows the equalizer panel and starts a restore timer that hides it again
                    // after two minutes.
                    EqualizerVisible();
                }
            }

        });
        eq_back_arrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               MoreRadios();
            }
        });



        // Initial layout: player view shown, activity-level list panels hidden.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);
        waveSwitch=view.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the wave view's visibility; the wave animation itself is started and
                // paused by the play logic.
                if (iswave_switch)
                {
                    iswave_switch=false;
                    waveView.setVisibility(View.INVISIBLE);

                }else

                {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);

                }
            }
        });


        // Volume 0 means "paused": the stream keeps playing muted
        play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(player.getVolume() == 0.0f)
                {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
					Ready_to_Play.setText(RADIO_NAME);
					// Metadata polling runs only while the stream is audible and is stopped again
					// on pause below.
					AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotation);
                    play.setBackgroundResource(R.drawable.pause_ic);

                }else
                    {
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotation);
                }

            }
        });

         // The player is released before the replacement is committed, so the outgoing stream
         // stops at once; onDestroy later finds player null and skips a second release.
         getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
                if(player !=null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The next station slides in from the right; the backward handler mirrors this
                // with the opposite animations.
                fr = new EBC_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });

        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(player !=null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }
                fr = new Ujala_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright,R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
            }
        });


        refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                 // Refresh replaces this fragment with a fresh instance of itself, which builds a
                 // new player and reloads everything, then releases the current player.
                 fr = new Rangeela_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if(player !=null)
                {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });

        contoler.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ContolerView();
            }
        });

        // The native ad is requested only after the ads SDK reports that initialization has
        // finished.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
                loadNativeAd();
            }
        });



        // An adaptive track selector fed by a bandwidth meter, with default renderers and load
        // control, builds the player; this fragment listens for its events.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // Kept in a field so onPlayerError and onResume can prepare the same source again.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8134/stream/;"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Playback starts as soon as data arrives but at volume 0; onTracksChanged raises it to 1
        // once tracks exist and the user has not paused.
        player.setPlayWhenReady(true);
        player.setVolume(0f);

        // The metadata manager reads titles from the same stream address as the player.
        String url ="http://203.0.113.10:8134/stream/;";
        Uri uri = Uri.parse(url);

        OnNewMetadataListener listener = new OnNewMetadataListener()
        {
            public void onNewStreamTitle(String uri, String streamTitle)
            {
                 // The title is written twice with a long run of spaces between, so the scrolling
                 // ticker shows it again after the gap.
                 Ready_to_Play.setText(streamTitle+"                                                                         "+streamTitle);

            }

            // Header values are received but not used.
            public void onNewHeaders(String url, List<String> station, List<String> icyHeaderGenre,
                                     List<String> icyHeaderIcy, List<String> icyHeaderOgg, List<String> icyHeaderPeriod)
            {

            }
        };

        // Only configured here; polling starts in onTracksChanged or on a play tap.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Shows the no-network message early; the player is still prepared, and a later failure
        // reaches onPlayerError.
        if (!isConnected(getActivity()))
        {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }

        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                // Only ringing is handled; the stream stays muted after the call ends until play
                // is tapped, and isPaused keeps onTracksChanged from unmuting it meanwhile.
                if (state == TelephonyManager.CALL_STATE_RINGING)
                {
                    if (player != null)
                    {
                        player.setVolume(0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotation);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            // Registered for call-state changes here and unregistered with LISTEN_NONE in
            // onDestroy.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        fav_btn=view.findViewById(R.id.fav_btn);
        // Main-thread queries let isFavorite run synchronously from UI code; the database is
        // closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class,"myfavdb").allowMainThreadQueries().build();
        // The heart icon starts from the stored state of this station's id.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1)
        {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else
            {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);

        }
        fav_btn_layout=view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is built from id, image and name on every tap, and the same id is used
                // for delete.
                FavoriteList favList = new FavoriteList();
                String imageURL = RADIO_IMAGE;
                String stationName = RADIO_NAME;

                favList.setId(id);
                favList.setImage(imageURL);
                favList.setName(stationName);

                // The choice reads the database on each tap rather than the icon, so the toggle
                // follows stored state.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1)
                {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favList);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();

                } else
                    {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favList);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    /**
     * Returns true only if the active network is connected or connecting and either it is Ethernet
     * or a VPN, or Wi-Fi or mobile data is too.
     */
    public boolean isConnected(Context context)
    {
        // If the service is unavailable, activeNetwork stays null and the method returns false.
        ConnectivityManager cm = cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
        {
            // Example: an active Ethernet network with Wi-Fi and mobile both down still returns
            // true through the type check below.
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnectedOrConnecting() || wifi != null && wifi.isConnectedOrConnecting()
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)
            {
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }
    /**
     * Unused listener callbacks; the fragment reacts only to track changes and errors.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
    {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
    {
        // An empty track array leaves the loading spinner, disabled play button and hidden
        // equalizer button unchanged.
        if (trackGroups.length == 0) {
            return;
        }
        // Real tracks mean the stream is decodable, so loading UI is hidden and controls are
        // enabled.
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
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // This is the point where playback becomes audible. Because volume 0 stands for "paused",
        // this also resets the play button, wave and metadata to the playing state every time
        // tracks arrive while not paused.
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
    public void onRepeatModeChanged(int repeatMode)
    {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
    {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // The same source is prepared again at once, so every failure triggers a retry; a later
        // success reaches onTracksChanged, which restores the controls.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotation);

        // Without a network the spinner stays visible with a no-internet message; with a network
        // the failure counts as the station being offline and the spinner is hidden.
        if (!isConnected(getActivity()))
        {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        } else
            {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Normally playWhenReady is still true, so the wave restarts only if not muted; otherwise
        // the source is prepared again.
        if (player.getPlayWhenReady())
        {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else
            {
            player.prepare(mediaSource);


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
    public void onDestroy()
    {
        super.onDestroy();

        // Releases in order: player, wave animation, restore timer, call listener, metadata
        // polling, database, then the ad.
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if(timer != null)
        {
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


    @Override
    public boolean onBackPressed()
    {
        // Example: a press at 10000 ms stores 10000; a press at 12000 passes since 13000 > 12000
        // and opens the dialog, while one at 14000 fails and shows the toast again.
        if (BackPressedTime + 3000 > System.currentTimeMillis())
        {
            // Cancels any pending panel restore before the dialog opens.
            timer.cancel();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            final View customDialog = inflater.inflate(R.layout.exit_dialog_box, null);

            final Button id_exit_pos_btm = customDialog.findViewById(R.id.id_exit_pos_btm);
            final Button id_exit_neg_btm = customDialog.findViewById(R.id.id_exit_neg_btm);
            final TextView id_exit_neutral_btm = customDialog.findViewById(R.id.bt_review);

            TextView id_exit_title = customDialog.findViewById(R.id.id_exit_title);
            TextView id_exit_message = customDialog.findViewById(R.id.id_exit_message);
            TemplateView template = customDialog.findViewById(R.id.my_template);

            id_exit_neutral_btm.setText("Stop");
            // The ad area stays hidden unless an ad has been loaded and not yet destroyed.
            template.setVisibility(View.GONE);
            if (mNativeAd != null)
            {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);
            builder.setView(customDialog);
            final android.app.AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // Sends the user to the home screen without finishing the activity, so this fragment
            // and its player are not torn down here; the player view is restored for the return.
            id_exit_pos_btm.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContolerView();

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // Closes the dialog only, leaving playback untouched but discarding the ad.
            id_exit_neg_btm.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });
            // The button labelled Stop finishes the activity, which leads to onDestroy releasing
            // the player.
            id_exit_neutral_btm.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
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
        // Always returns false, and the timestamp is updated on both paths, so a third quick press
        // counts against the second.
        return false;
    }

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
                    public void onNativeAdLoaded(NativeAd nativeAd)

                    {
                        // If the activity is gone by the time the ad arrives, the ad is destroyed
                        // at once instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {

                            nativeAd.destroy();
                            return;

                        }
                        // A newer ad replaces and destroys any earlier one, so at most one is
                        // held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }

                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        })

                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the activity's station list and hides the player view, then schedules a restore.
     */
    private void MoreRadios()
    {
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
        // A cancelled Timer cannot schedule again, so each panel method creates a new one after
        // cancelling the old.
        timer = new Timer();

        // Return to the player view after two minutes
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // TimerTask runs on a background thread, so the view changes are posted to the UI
                // thread; nothing happens if the fragment is not visible.
                if(isVisible()) {
                    getActivity().runOnUiThread(
                            new Runnable() {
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
     * Same pattern as MoreRadios for the favorites list; it leaves the equalizer panel's
     * visibility as is.
     */
    private void Favorites()
    {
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
            public void run()
            {
                if(isVisible())
                {
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run()
                                {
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
     * Same pattern for the equalizer panel; its restore also hides the panel itself.
     */
    private void EqualizerVisible()
    {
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
            public void run()
            {
                if(isVisible())
                {
                    getActivity().runOnUiThread(
                            new Runnable() {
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
     * Restores the player view immediately and cancels any pending restore without scheduling a
     * new one.
     */
    private void ContolerView()
    {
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
