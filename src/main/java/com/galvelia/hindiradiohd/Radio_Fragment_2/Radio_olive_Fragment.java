/*
 * Plays one internet radio station with ExoPlayer inside a player screen that has a volume arc, a
 * wave animation, an equalizer panel, a favorite toggle, a scrolling stream-title line and a
 * native ad in the exit dialog. onCreateView builds the player, prepares the stream muted and
 * wires every listener. onTracksChanged then unmutes it and enables play, and onPlayerError
 * re-prepares it and shows an error text. Play and pause work by setting the volume to 0 or 1
 * rather than stopping the player, so the volume, isPaused and the button icon are shared state
 * that the play tap, the call listener and onTracksChanged all read or set. MoreRadios, Favorites,
 * EqualizerVisible and ContolerView switch panels in the activity and share one Timer that brings
 * the player panel back after two minutes.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Indi_Fun_FM_Fragment;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as its own ExoPlayer listener in onCreateView, and used by the host through
 * IOnBackPressed for back presses.
 */
public class Radio_olive_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    Button play;
    RelativeLayout contoler;
    ImageView waveSwitch;
    /**
     * Mirrors the wave view's visibility for the wave switch: false hides it on the next tap and
     * true shows it. It starts false whatever the layout's initial visibility is.
     */
    private Boolean iswave_switch = false;
    /**
     * True while the equalizer fragment sits in the EqualizerFragment container and false while
     * the blank fragment does. The Eq button flips it and swaps the fragment to match.
     */
    private Boolean isEqDailog = false;
    /**
     * Scratch fields that every navigation handler overwrites before building its own transaction.
     */
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    RelativeLayout PlayLayout;
    RelativeLayout refresh;
    /**
     * Null after forward, backward, refresh or onDestroy has released it. Code that runs later
     * must check it before use.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can prepare the player again with the same stream.
     */
    private MediaSource mediaSource;
    WaveView waveView;
    RelativeLayout progressbar;
    TextView Ready_to_Play;
    ImageView icon;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    /**
     * The single pending auto-return timer. Each panel method cancels the old one before it makes
     * a new one, so at most one return is scheduled at a time.
     */
    Timer timer;
    PhoneStateListener phoneStateListener;
    RelativeLayout Eq_Btn;
    RelativeLayout EqRelative;
    Button eq_back_arrow;
    RelativeLayout favorite_list_icn ,radio_list_icon , fv_fvlsticn_rdolsticn;
    Equalizer_Fragment equalizerFragment;
    ProgressBar progressbar1;
    ImageView fav_btn;
    FavoriteDatabase favoriteDatabase;
    RelativeLayout fav_btn_layout;
    /**
     * Holds the latest loaded native ad for the exit dialog. It is destroyed when a newer ad
     * arrives, when any dialog button is tapped, and in onDestroy.
     */
    NativeAd mNativeAd;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key of this station's row in the favorites table. It is used both for the lookup and for the
     * row that is added or deleted.
     */
    int id = 4;
    /**
     * Image shown in the station icon and stored in the favorite row.
     */
    String RADIO_IMAGE = "https://2.bp.blogspot.com/-7D7rs4N38js/XGxEICZ45YI/AAAAAAAAJ0Y/1_OSU1MSUQwC92_VmYUMilJL7g4gKPYHgCLcBGAs/s1600/h.png";
    /**
     * Used as the activity title, as the text shown while playing, and as the favorite row's name.
     */
    String RADIO_NAME = "Radio olive";

    /**
     * Runs all setup in one pass. Views are found first, then the listeners are set, then the
     * player is created and prepared muted, then call and favorite state are set up, so no click
     * handler can run before player exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.radio_home_fragment, container, false);


        fv_fvlsticn_rdolsticn = rootView.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = rootView.findViewById(R.id.favorite_list_icn);
        radio_list_icon = rootView.findViewById(R.id.radio_list_icon);


        contoler = rootView.findViewById(R.id.controler);
        PlayLayout = rootView.findViewById(R.id.PlayLayout);
        play = rootView.findViewById(R.id.play);
        // Stays disabled until onTracksChanged reports real tracks, so a tap cannot reach player
        // before the stream has loaded.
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
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The arc spans 0 to the music stream's maximum index and starts at the current index. For
        // example, with a maximum of 15 and a current index of 7, the arc opens at 7 of 15.
        arcSeekBar.setMaxProgress(maxVolume);
        arcSeekBar.setProgress(currentVolume);

        //Load rotation animation for the loading indicator
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(rotation);

        Picasso.get().load(RADIO_IMAGE).into(icon);


        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Writes the arc value straight into the music stream as a volume index.
                // ADJUST_SAME is 0, so it passes no flags and the system shows no volume panel.
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC, // Stream type
                        i, // Index
                        AudioManager.ADJUST_SAME // Flags
                );
            }

        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Puts the favorites list into the activity's Favorite_List container. Favorites()
                // then makes that container visible and starts the auto-return timer.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }

        });

        // Fills the equalizer container with a blank fragment at start, so that the empty
        // container agrees with isEqDailog starting false.
        Fragment blankFragment = new Radio_BlankFragment();
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, blankFragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second tap swaps the equalizer out for a blank fragment. It does not call
                // EqualizerVisible or ContolerView, so the panel visibility is left as it was.
                if (isEqDailog) {
                    isEqDailog = false;
                    Fragment blankFragment = new Radio_BlankFragment();
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, blankFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();

                    Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
                } else {
                    isEqDailog = true;


                    // Binds the equalizer to the player's audio session. This works only while
                    // player is set, which holds while this fragment is showing because the
                    // handlers that release it also replace the fragment.
                    equalizerFragment = Equalizer_Fragment.newBuilder()
                            .setAccentColor(Color.parseColor("#1CCF1F"))
                            .setAudioSessionId(player.getAudioSessionId())
                            .build();

                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.EqualizerFragment, equalizerFragment);
                    getActivity().getFragmentManager().popBackStack();
                    ft.commit();
                    // Shows the equalizer panel and starts the two-minute timer that hides it
                    // again.
                    EqualizerVisible();


                }
            }
        });


        //initialization back arrow
        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContolerView();
            }
        });

        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switches to the station list panel and starts the auto-return timer.
                MoreRadios();
            }
        });

        // These activity views are shared by every station fragment, so each one resets them to
        // the player state when it is created.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        //wave view switch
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


        //play pause on button click
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A volume of 0 means paused. The player keeps playing silently the whole time, so
                // unmuting resumes the live stream at once with no rebuffering.
                if (player.getVolume() == 0) {
                    player.setVolume(1);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);
                    Ready_to_Play.setTextColor(Color.WHITE);
                    Ready_to_Play.setText(RADIO_NAME);
                    // The metadata reader is started and stopped together with the mute, so titles
                    // update only while sound is on.
                    AudiostreamMetadataManager.getInstance().start();
                    waveView.speechStarted();
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(rotation);
                    // The icon shows what the next tap will do: pause while playing, play while
                    // muted.
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    player.setVolume(0);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();
                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();
                    Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(rotation);


                }

            }
        });

        // The forward and backward buttons belong to the activity, so each new station fragment
        // replaces the click listener that the previous one set.
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The player is released before the transaction, so the old stream stops even
                // though the commit runs later.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The forward button moves to this station. The backward button below moves to a
                // different one.
                fr = new Indi_Fun_FM_Fragment();   //assign fragment.....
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

                fr = new Suvidha_Radio_Fragment();   //assign fragment.....
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });
        // Restarts this station by replacing it with a fresh instance that builds its own player.
        // commit() is asynchronous, so the release below runs before the new instance creates its
        // player.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fr = new Radio_olive_Fragment();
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


        // Tapping the controller strip returns to the player panel and cancels any pending
        // auto-return.
        contoler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContolerView();
            }

        });

        // The native ad is requested only after the ads SDK reports that initialization is done.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
            }
        });

        //Exoplayer

        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        // Uses the application context so that the renderers are not tied to the activity.
        RenderersFactory rendersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        LoadControl loadControl = new DefaultLoadControl();

        // Created here and released in forward, backward, refresh or onDestroy, whichever comes
        // first.
        player = ExoPlayerFactory.newSimpleInstance(rendersFactory, trackSelector, loadControl);

        player.addListener(Radio_olive_Fragment.this);
        DataSource.Factory datasourcefactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // Passes no event listener to the media source. Load failures reach this fragment through
        // onPlayerError.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://playerservices.streamtheworld.com/api/livestream-redirect/OLIVE1063.mp3"), datasourcefactory, extractorsFactory, new Handler(), null);

        // playWhenReady is true but the volume is set to 0 next, so buffering starts now while
        // nothing is heard until onTracksChanged unmutes.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        player.setVolume(0);


        // The metadata reader opens the stream address on its own, separately from the player, to
        // read titles.
        Uri radioUri = Uri.parse("http://playerservices.streamtheworld.com/api/livestream-redirect/OLIVE1063.mp3");                          //Radio streaming...........//
        OnNewMetadataListener metadataListener = new OnNewMetadataListener() {

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                // The title becomes the title, a long run of spaces, and the title again. It
                // replaces the station name that the play tap or onTracksChanged set.
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);

            }

            @Override
            public void onNewHeaders(String uri, List<String> headers, List<String> metaInt, List<String> name, List<String> url, List<String> genre) {


            }
        };


        AudiostreamMetadataManager instance = AudiostreamMetadataManager.getInstance();
        instance.setUri(radioUri)// Uri source on which to listen metadata
                .setOnNewMetadataListener(metadataListener) // listener
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER); //UserAgent type

        // Only sets the red failure text. The player is still prepared, and if loading fails
        // onPlayerError sets the text again.
        boolean checkConnection = isConnected(getActivity());
        if (!checkConnection) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));

            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);

        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Only the ringing state is handled. When the call ends the stream stays muted
                // until the user taps play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    // The listener stays registered after forward, backward or refresh set player
                    // to null. This check keeps a late call from using a released
                    // player.
                    if (player != null) {
                        player.setVolume(0);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(rotation);

                    }

                }
                super.onCallStateChanged(state, phoneNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // Registered here and unregistered with LISTEN_NONE in onDestroy.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        fav_btn = rootView.findViewById(R.id.fav_btn);
        //favorite check in Room Db
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 counts as favorited and any other value as not.
        int isFav = favoriteDatabase.favoriteDao().isFavorite(id);
        if (isFav == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = rootView.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A row is built on every tap and used either for insert or for delete. Only its
                // id needs to match the stored row for the delete.
                FavoriteList favoriteList = new FavoriteList();

                String faviconUrl = RADIO_IMAGE;
                String name = RADIO_NAME;

                favoriteList.setId(id);
                favoriteList.setImage(faviconUrl);
                favoriteList.setName(name);

                // The database is checked again on each tap instead of trusting the icon, so the
                // toggle follows the stored state. Missing means add, and present means remove.
                int isFav = favoriteDatabase.favoriteDao().isFavorite(id);

                if (isFav != 1) {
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
     * Returns false when the connectivity service is missing, because activeNetwork is then null
     * and the rest of the expression is skipped.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        } else {
            activeNetwork = null;
        }
        // True only if the active network is connected or connecting and either it is Ethernet or a
        // VPN, or the Wi-Fi or the mobile network is too. A device whose only network is of another
        // type gets false and sees the internet-failure message.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting() && (((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()) || ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting())
                || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Used as the signal that the stream is ready. It fires again after every re-prepare, so this
     * block must stay safe to repeat: it re-enables play and, unless paused, unmutes and restarts
     * the metadata reader each time tracks arrive.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An empty track list is ignored, so the UI keeps its loading or error state until real
        // tracks arrive.
        if (trackGroups.length == 0) {
            return;
        }


        // Hides the spinner and enables play, undoing what onPlayerError set during a retry.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);

        Eq_Btn.setVisibility(View.VISIBLE);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The wave view is set up again with the screen metrics on each new set of tracks.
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
        // Not paused: starts the spin, shows the pause icon, unmutes, and starts the wave and the
        // title reader.
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(rotation);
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
        // Re-prepares the same MediaSource, so a failure starts a new attempt straight away. The
        // UI stays blocked until onTracksChanged fires again with tracks for the new attempt.
        player.prepare(mediaSource);
        // Shows the spinner and blocks play and the equalizer while the new attempt loads.
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(rotation);
        // The message depends on the network at this moment: with no connection the text reads as
        // an internet failure, otherwise as the station being offline.
        boolean checkConnection = isConnected(getActivity());
        if (!checkConnection) {

            Ready_to_Play.setText(getString(R.string.Internet_Failure));

            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);


        } else {

            Ready_to_Play.setText(getString(R.string.Station_Offline));

            Ready_to_Play.setVisibility(View.VISIBLE);

            Ready_to_Play.setTextColor(Color.RED);
            // Only the offline-station branch hides the spinner again. The no-connection branch
            // leaves it showing.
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
     * On the first resume playWhenReady is already true and the volume is 0, so the wave stays
     * paused until tracks arrive. If playWhenReady is false, the stream is prepared again.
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

    @Override
    public void onDestroy() {
        // Releases everything this fragment set up: player, timer, call listener, metadata reader,
        // database and ad.
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // waveView is a view and is still reachable after player is set to null.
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

    //on back pressed listener

    private long BackPressedTime;


    /**
     * A first press falls into the else branch because BackPressedTime starts at 0. For example,
     * presses at t=10000 and t=12000 give 13000 > 12000, so the second press opens the dialog.
     */
    @Override
    public boolean onBackPressed() {

        // A second back press within 3 seconds shows the exit dialog.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {

            // timer is set at this point, because the earlier press that made this one count as a
            // second press went through MoreRadios, which creates it.
            timer.cancel();

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View customLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);


            Button pos_btn = customLayout.findViewById(R.id.id_exit_pos_btm);
            Button neg_btn = customLayout.findViewById(R.id.id_exit_neg_btm);
            TextView btre = customLayout.findViewById(R.id.bt_review);
            TextView idextTitile = customLayout.findViewById(R.id.id_exit_title);
            TextView idextMassage = customLayout.findViewById(R.id.id_exit_message);

            TemplateView template = customLayout.findViewById(R.id.my_template);

            btre.setText("Stop");
            // The ad template stays hidden unless an ad has already loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            idextTitile.setText(R.string.app_name);

            idextMassage.setText(R.string.Background_play_massage);

            builder.setView(customLayout);
            // create and show
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            pos_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the user to the home screen without finishing the activity, so the
                    // muted or playing stream keeps going in the background.
                    Intent x = new Intent(Intent.ACTION_MAIN);
                    x.addCategory(Intent.CATEGORY_HOME);
                    x.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(x);
                    // Puts the player panel back and cancels the timer that MoreRadios started on
                    // the first press.
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            neg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }

                    alertDialog.cancel();
                }
            });

            btre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Finishing the activity destroys this fragment, and onDestroy then releases
                    // the player.
                    getActivity().finish();

                    alertDialog.cancel();


                }
            });


        } else {
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        // Updated after both branches, so the next press is measured from this one.
        BackPressedTime = System.currentTimeMillis();

        // Returns false from both branches.
        return false;
    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }


        // The ad unit id comes from a string resource. Both the loaded callback and the failure
        // callback are given below.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If the screen is gone by the time the ad arrives, the ad is destroyed at
                        // once instead of being kept.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            // destroy unnecessary NativeAd to avoid memory leaks
                            nativeAd.destroy();
                            return;
                        }
                        // A newer ad replaces the older one, and the older one is destroyed first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;


                    }

                })
                .withAdListener(new AdListener() {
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
     * Hides the player, the wave and the equalizer, and shows the station list with the controller
     * strip.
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

        // Each call cancels the previous Timer and creates a new one. The delay is 2*60*1000 =
        // 120000 ms, two minutes.
        if (timer != null) {
            timer.cancel();
        }
        // The task runs on the Timer's own thread, so any view changes are posted to the UI thread
        // below.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips the restore when the fragment is no longer visible, for example after it
                // has been replaced.
                if (isVisible()){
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
        }, 2*60*1000);
    }

    /**
     * Shows the favorites container in place of the player, like MoreRadios but without hiding the
     * equalizer panel.
     */
    private void Favorites() {
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);

        // Same two-minute timer as MoreRadios.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // When it fires, restores the player panel and hides both list containers.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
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
        }, 2*60*1000);
    }

    /**
     * Shows the equalizer panel in place of the player and schedules a two-minute return that also
     * hides the equalizer panel.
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
        // Replaces any timer left by MoreRadios or Favorites, so only the equalizer's return is
        // pending.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isVisible()){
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
        }, 2*60*1000);

    }

    /**
     * Restores the player panel immediately. It cancels the pending return without creating a new
     * one; calling cancel again later has no effect.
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
