/*
 * Plays one internet radio station inside a fragment. onCreateView wires the controls, builds an
 * ExoPlayer that starts prepared but muted, and registers a stream-metadata reader, a call-state
 * listener and a Room favorites lookup. Play and pause set the volume to 0 or 1 and never stop the
 * player, so the stream keeps loading in the background. onTracksChanged unmutes once tracks
 * arrive, and onPlayerError re-prepares the same source. Four panels (player, station list,
 * favorites, equalizer) share the activity's views: MoreRadios, Favorites and EqualizerVisible
 * show one panel and arm a two-minute Timer that restores the player view, while ContolerView
 * restores it at once.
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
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

public class Best_of_Indie_Pop_Fragment extends Fragment implements Player.EventListener, IOnBackPressed
{
    /**
     * Waveform toggle state. It starts false, so the first tap on waveSwitch makes waveView
     * visible and the next tap hides it, whatever the layout's initial visibility.
     */
    private Boolean iswave_switch = false;
    RelativeLayout EqRelative;

    /**
     * Wall-clock time in milliseconds of the previous back press. It starts at 0, so the first
     * press always fails the 3-second check in onBackPressed and takes the single-press branch.
     */
    private long BackPressedTime;
    /**
     * True while an Equalizer_Fragment sits in the EqualizerFragment container. Eq_Btn flips it on
     * each tap to choose between adding the equalizer and swapping in a blank fragment.
     */
    private Boolean isEqDailog = false;
    ImageView icon, waveSwitch;
    RelativeLayout fv_fvlsticn_rdolsticn, PlayLayout;
    RelativeLayout Eq_Btn, contoler,favorite_list_icn,radio_list_icon,fav_btn_layout;
    Button play, eq_back_arrow;
    AudioManager audioManager;
    WaveView waveView;
    RelativeLayout progressbar;
    ProgressBar progressbar1;
    /**
     * Latest loaded native ad, shown in the exit dialog. It is destroyed before being replaced,
     * after any dialog button is pressed, and in onDestroy.
     */
    NativeAd mNativeAd;
    PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Created once in onCreateView. It is set to null after release by forward, backward, refresh
     * and onDestroy, and those paths check for null before releasing.
     */
    private SimpleExoPlayer player;
    /**
     * Scratch fields that every fragment transaction in this class overwrites; none of them holds
     * state between clicks.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    Equalizer_Fragment equalizerFragment;
    ArcSeekBar arcSeekBar;
    RelativeLayout refresh;
    /**
     * Kept so that onPlayerError and onResume can re-prepare the player with the same stream
     * source.
     */
    private MediaSource mediaSource;
    /**
     * Holds at most one pending panel-restore task. Each panel method cancels the previous Timer
     * before creating a new one, so only the latest two-minute countdown can fire.
     */
    Timer timer;
    TextView Ready_to_Play;
    FavoriteDatabase favoriteDatabase;
    ImageView fav_btn;
    /**
     * Key of this station in the favorites database, passed to isFavorite and stored in the record
     * that addData and delete receive.
     */
    int id = 111;
    /**
     * Loaded into icon through Picasso and saved into the favorites record.
     */
    String RADIO_IMAGE = "https://images.example/radio/best_of_indie_pop.png";
    /**
     * Used as the activity title, as the label text while playing, and as the favorites record
     * name.
     */
    String RADIO_NAME = "Best of Indie Pop" ;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View layout = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = layout.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = layout.findViewById(R.id.favorite_list_icn);
        radio_list_icon = layout.findViewById(R.id.radio_list_icon);
        contoler = layout.findViewById(R.id.controler);
        PlayLayout  = layout.findViewById(R.id.PlayLayout);
        play = layout.findViewById(R.id.play);
        // Play stays disabled until onTracksChanged reports real tracks, so a tap cannot reach the
        // player before the stream is ready.
        play.setEnabled(false);
        progressbar = layout.findViewById(R.id.progress);
        Ready_to_Play = layout.findViewById(R.id.Ready_to_Play);
        refresh = layout.findViewById(R.id.refresh);
        icon = layout.findViewById(R.id.icon);
        waveView = layout.findViewById(R.id.wave);
        arcSeekBar = layout.findViewById(R.id.arcseek);
        Eq_Btn = layout.findViewById(R.id.eq_btn);
        EqRelative = layout.findViewById(R.id.EqRelative);
        eq_back_arrow = layout.findViewById(R.id.eq_back_arrow);
        progressbar1= layout.findViewById(R.id.progress1);
        audioManager =(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range equals the music stream's volume steps, so slider position maps
        // one-to-one to a volume index. For example, with a maximum of 15, moving the arc to 7
        // sets the volume to 7.
        arcSeekBar.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation startRotateAnimation  = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_rotate);
        // The spinner in progress1 rotates from the start and is shown or hidden through its
        // parent view progressbar.
        progressbar1.startAnimation(startRotateAnimation);
        Picasso.get().load(RADIO_IMAGE).into(icon);
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(final int i)
            {
                // Flag value 0 changes the volume silently, with no system volume panel or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }
        });

        // Puts Favorite_List_Fragment into its container, then Favorites() switches the visible
        // panel and starts the restore timer.
        favorite_list_icn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                // This pops the platform fragment manager's back stack, while the transaction
                // itself goes through the support manager.
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();
            }
        });
        // The equalizer container starts with a blank fragment, matching isEqDailog being false.
        Radio_BlankFragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();
        Eq_Btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isEqDailog)
                {
                    isEqDailog = false;
                    Radio_BlankFragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                }
                else
                    {
                    isEqDailog = true;
                        // The equalizer attaches to the player's audio session, so player must
                        // still exist when this tap happens.
                        equalizerFragment = Equalizer_Fragment.newBuilder()
                                .setAccentColor(Color.parseColor("#1CCF1F"))
                                .setAudioSessionId(player.getAudioSessionId())
                                .build();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and arms the two-minute timer that returns to the
                    // player view.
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
            public void onClick(View v) {
                MoreRadios();
            }
        });
        // Sets this station's title and shows only the player panel, hiding the list and favorites
        // views that the activity owns.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);

        waveSwitch = layout.findViewById(R.id.wave_Switch);
        waveSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap with the waveform visible hides it (INVISIBLE keeps its space); otherwise
                // the tap shows it.
                if(iswave_switch)
                {
                    iswave_switch = false;
                    waveView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    iswave_switch = true;
                    waveView.setVisibility(View.VISIBLE);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Paused means the volume is exactly 0.0. Playback keeps running silently in both
                // states, so unmuting resumes at the current live position without re-preparing
                // the stream.
                if(player.getVolume()==0.0f)
                {
                    player.setVolume(1.0f);
                    isPaused = false;

                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // Metadata reading runs only while the station is audible and stops again on
                    // pause.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation startRotateAnimation  = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
                    icon.startAnimation(startRotateAnimation);
                    play.setBackgroundResource(R.drawable.pause_ic);
                }
                else
                {
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation startRotateAnimation  = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                    icon.startAnimation(startRotateAnimation);
                }
            }
        });

        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The old player is released before the next station's fragment replaces this one,
                // so its stream stops. Setting the field to null makes onDestroy skip a second
                // release.
                if (player != null)
                {
                    player.stop();
                    player.release();
                    player=null;
                }
                // Forward moves to Bollywood_Instrumentals_Fragment with a right-to-left
                // animation.
                fr = new Bollywood_Instrumentals_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft,R.anim.left_exit);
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
                if (player != null)
                {
                    player.stop();
                    player.release();
                    player=null;
                }
                // Backward moves to Dance_Masti_Fragment with the mirrored animation.
                fr = new Dance_Masti_Fragment ();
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
            public void onClick(View v) {
                // Refresh replaces this fragment with a new instance of the same station, which
                // builds its own player. This instance's player is released right after the commit
                // is scheduled.
                fr = new Best_of_Indie_Pop_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                if (player != null) {
                    player.stop();
                    player.release();
                    player=null;
                }
            }
        });
        // Tapping the collapsed controller bar returns to the player view at once.
        contoler.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ContolerView();
            }
        });

        // The native ad is requested only after the ads SDK reports initialization complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        // Classic ExoPlayer 2 setup: adaptive track selection driven by a bandwidth meter, and the
        // default load control.
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(defaultRenderersFactory, trackSelector, loadControl);
        player.addListener(this);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler mainHandler = new Handler();
        // A progressive extractor source for the stream. With a null event listener, load failures
        // surface only through onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://103.16.47.70:7111/;stream.mp3"), dataSourceFactory, extractorsFactory, mainHandler, null);
        // Prepared with playWhenReady true but volume 0, so the stream buffers and plays silently
        // until onTracksChanged unmutes it, unless isPaused is set.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);


        // The metadata reader gets the same stream address as the player.
        Uri uri = Uri.parse("http://103.16.47.70:7111/;stream.mp3");
        OnNewMetadataListener listener = new OnNewMetadataListener()
        {
            @Override
            public void onNewStreamTitle(String uri, final String streamTitle)
            {
                // The stream title is written twice with a long run of spaces between the copies,
                // making a long text for the selected (scrolling) label.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }
            @Override
            public void onNewHeaders(String url, List<String> icyGenre, List<String> icyUrl, List<String> icyName, List<String> icyPubName, List<String> icyBr)
            {
            }
        };
        // The metadata manager is a shared singleton. This fragment starts and stops it on play,
        // pause, call ringing and destroy.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri).setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
        // If there is no network at startup, a red message is shown; the player is still prepared
        // and will report through its callbacks.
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
                // Ringing does the same as a pause tap. Other call states do nothing, so after the
                // call the station stays muted until the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING)
                {
                    if (player != null)
                    {
                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation startRotateAnimation  = AnimationUtils.loadAnimation(getActivity(),R.anim.blink_anim);
                        icon.startAnimation(startRotateAnimation);
                    }
                }
                super.onCallStateChanged(state,incomingNumber);
            }
        };

        TelephonyManager mgr;
        // The listener is unregistered in onDestroy with LISTEN_NONE, so call events stop after
        // this fragment is gone.
        mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        fav_btn = layout.findViewById(R.id.fav_btn);
        // Main-thread queries are allowed because isFavorite, addData and delete are all called
        // directly from the UI thread. Each instance opens its own database and closes it in
        // onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(),FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        // isFavorite returning 1 means the station is stored, which selects the filled heart icon;
        // any other value selects the outline icon.
        if(favoriteDatabase.favoriteDao().isFavorite(id)==1)
        {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        }
        else
        {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = layout.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same record (id, image, name) goes to addData or delete. Each tap rechecks
                // the database rather than relying on the icon.
                FavoriteList favoriteList = new FavoriteList();

                String bb_img = RADIO_IMAGE;
                String bb_name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(bb_img);
                favoriteList.setName(bb_name);
                if(favoriteDatabase.favoriteDao().isFavorite(id)!=1)
                {
                    fav_btn.setImageResource(R.drawable.favorite_ic);

                    favoriteDatabase.favoriteDao().addData(favoriteList);
                    Toast.makeText(getActivity(),"Added to Favorites",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);

                    favoriteDatabase.favoriteDao().delete(favoriteList);
                    Toast.makeText(getActivity(),"Removed from Favorites",Toast.LENGTH_SHORT).show();

                }
            }
        });
        return  layout;
    }

        /**
         * Returns true only when there is an active network and either it is Ethernet or a VPN, or
         * the Wi-Fi or mobile network itself is connected or connecting.
         */
        public boolean isConnected(Context context)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager gives null network info and therefore false.
            NetworkInfo netInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            if (netInfo != null && netInfo.isConnectedOrConnecting())
            {
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // For example, on an active VPN, this returns true through the VPN type check even
                // when neither the Wi-Fi nor the mobile entry reports connected.
                return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                        || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_VPN;
            }
            else
                return false;
        }

    @Override
    public void onLoadingChanged(boolean isLoading)
    {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
    {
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

    /**
     * This callback is the "stream is ready" signal. It is what enables the play button, reveals
     * the equalizer button and, unless paused, unmutes and starts reading metadata. Until it fires,
     * play stays disabled and the progress view stays shown.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
    {
        // An empty group array carries no stream, so the loading state and the disabled play
        // button are kept.
        if (trackGroups.length == 0) {
            return;
        }
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);

        // The waveform is sized from the current display metrics each time real tracks arrive,
        // including after a retry.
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
        Animation startRotateAnimation  = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        icon.startAnimation(startRotateAnimation);
        play.setBackgroundResource(R.drawable.pause_ic);
        // Unmuting here is what makes the first successful load audible, since onCreateView
        // started the player at volume 0.
        player.setVolume(1.0f);
        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager.getInstance().start();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The same source is re-prepared right away. When the retry yields tracks, onTracksChanged
        // re-enables play; isPaused is untouched, so a paused listener stays muted.
        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        // While retrying, play shows a block icon, is disabled, and the equalizer button is
        // hidden.
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation startRotateAnimation  = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomout);
        icon.startAnimation(startRotateAnimation);

        // Without a network, the progress view stays visible during the retry. With a network, the
        // station is reported offline and the progress view is hidden.
        if(!isConnected(getActivity()))
        {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }
        else
        {
            Ready_to_Play.setText(getString(R.string.Station_Offline));
            Ready_to_Play.setVisibility(View.VISIBLE);
            Ready_to_Play.setTextColor(Color.RED);
            progressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSeekProcessed() {

    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Nothing in this class sets playWhenReady to false, so this branch is the usual one. The
        // waveform restarts only when the volume shows the station is audible.
        if (player.getPlayWhenReady())
        {
            if (player.getVolume() != 0) {
                waveView.speechStarted();
            }
            player.setPlayWhenReady(true);
        } else
            {
            // When playWhenReady is false, the stream is prepared again from the kept source.
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The player is released first, then the waveform, the restore timer, the call listener
        // and the metadata reader are stopped, so no callback drives a released player.
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
        waveView.speechPaused();
        if(timer != null)
            timer.cancel();
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stopping the shared metadata singleton here ends title updates aimed at this fragment's
        // label.
        AudiostreamMetadataManager.getInstance().stop();
        if (favoriteDatabase != null)
        {
            // Closes the database this instance opened in onCreateView.
            favoriteDatabase.close();
        }
        if (mNativeAd != null)
        {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
    @Override
    public boolean onBackPressed()
    {
        // Two presses within 3000 ms open the exit dialog. For example, presses at t=10000 and
        // t=12000 give 10000+3000 > 12000, so the dialog opens. BackPressedTime is updated after
        // either branch, so a third press at t=16000 (12000+3000 < 16000) takes the toast branch
        // again.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels any pending restore so the panel layout cannot change under the dialog.
            timer.cancel();


            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View layout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
            final Button positive_btn = layout.findViewById(R.id.id_exit_pos_btm);
            final Button negative_btn = layout.findViewById(R.id.id_exit_neg_btm);
            final TextView stop_btn = layout.findViewById(R.id.bt_review);
            final TextView id_exit_title = layout.findViewById(R.id.id_exit_title);
            final TextView id_exit_message = layout.findViewById(R.id.id_exit_message);
            final TemplateView template = layout.findViewById(R.id.my_template);
            stop_btn.setText("Stop");
            // The ad template stays hidden unless an ad has already loaded.
            template.setVisibility(View.GONE);
            if(mNativeAd!=null)
            {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);

            }
            id_exit_title.setText(R.string.app_name);
            id_exit_message.setText(R.string.Background_play_massage);


            builder.setView(layout);
            final AlertDialog alertDialog = builder.create();
            // Only the dialog's buttons close it, not a touch outside it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // The positive button sends the user to the home screen without stopping the player,
            // so the station keeps playing. It then restores the player view and drops the ad the
            // dialog used.
            positive_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ContolerView();
                    if(mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            // The negative button only drops the ad and closes the dialog.
            negative_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if(mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });
            // Stop finishes the activity; destroying this fragment then runs onDestroy, which
            // releases the player.
            stop_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if(mNativeAd != null)
                    {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        }
        else
            {
            // A single press shows a hint and opens the station list panel.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }
        BackPressedTime = System.currentTimeMillis();
        // The result is false on both paths.
        return false;
    }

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
                        // An ad that arrives after the activity is gone is destroyed at once and
                        // never stored.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only one ad is kept; the previous one is destroyed before it is
                        // replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the activity's station list and hides the player, the waveform and the equalizer. The
     * controller bar stays visible as the way back.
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

        if (timer != null)
        {
            timer.cancel();
        }
        // 120000 ms is two minutes, after which the player view returns on its own.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Timer tasks run on a background thread. The visibility check happens there, and
                // the view changes are posted to the UI thread.
                if (isVisible())
                {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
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
     * Same pattern as MoreRadios, but for the favorites panel; EqRelative is left as it was.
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


        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (isVisible())
                {
                    getActivity().runOnUiThread(new Runnable() {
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
     * Shows the equalizer panel. The timer later hides EqRelative but leaves isEqDailog and the
     * equalizer fragment unchanged, so the next Eq_Btn tap removes the equalizer.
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

        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (isVisible())
                {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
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
     * Returns to the player view at once. It cancels any pending restore, whose task would
     * otherwise repeat these view changes later.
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
        if(timer != null)
            timer.cancel();
    }
}
