/*
 * Plays one internet radio stream and runs the whole station screen: the player, volume arc,
 * equalizer slot, favorites toggle, now-playing text and an exit dialog with a native ad.
 * onCreateView wires the listeners and then builds the player, which starts fetching at once but
 * stays muted at volume 0. The play button only toggles volume. onTracksChanged unmutes when
 * tracks first arrive, unless isPaused says a tap or a ringing call paused it. MoreRadios,
 * Favorites and EqualizerVisible swap the play layout for the controller strip and share one Timer
 * that restores it after two minutes, while ContolerView restores it at once. onDestroy releases
 * the player, timer, ad, call listener, database and metadata manager that onCreateView set up.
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
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The player is registered with addListener(this), so these callbacks receive its events;
 * onPlayerError and onTracksChanged carry the real handling, and the empty callbacks do nothing.
 */
public class Abee_Radio_Fragment extends Fragment implements Player.EventListener, IOnBackPressed {
    /**
     * Created near the end of onCreateView and set to null wherever it is released: forward,
     * backward, refresh and onDestroy. Code that can run after such a release has to check for
     * null, as the call listener does.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that onPlayerError and onResume can call prepare again with the same stream source.
     */
    private MediaSource mediaSource;
    Button play;
    ProgressBar progressbar1;
    /**
     * One timer shared by MoreRadios, Favorites and EqualizerVisible. Each cancels the old one
     * before scheduling a new one, and ContolerView, onBackPressed and onDestroy cancel it, so at
     * most one restore is pending.
     */
    Timer timer;
    /**
     * isEqDailog records whether the equalizer fragment sits in its slot, so Eq_Btn alternates
     * between showing and removing it. iswave_switch records whether waveSwitch last made the wave
     * view visible; it starts false.
     */
    private Boolean isEqDailog=false,iswave_switch=false;
    /**
     * Time in milliseconds of the previous back press, 0 until the first one; onBackPressed
     * compares it with the current time to detect a double press.
     */
    private long BackPressedTime;
    RelativeLayout PlayLayout, contoler, progressbar, refresh, Eq_Btn,EqRelative, favorite_list_icn, radio_list_icon, fv_fvlsticn_rdolsticn, fav_btn_layout;
    ImageView icon, waveSwitch,fav_btn;
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction ft;
    TextView Ready_to_Play;
    WaveView waveView;
    Equalizer_Fragment equalizerFragment;
    Button eq_back_arrow;
    ArcSeekBar arcSeekBar;
    AudioManager audioManager;
    FavoriteDatabase favoriteDatabase;
    /**
     * Latest native ad delivered to loadNativeAd and shown in the exit dialog; any code that
     * replaces or drops it calls destroy first.
     */
    NativeAd mNativeAd;
    /**
     * Kept as a field so that onDestroy can unregister this same listener instance with
     * LISTEN_NONE.
     */
    private PhoneStateListener phoneStateListener;
    /** Set by a pause tap or a ringing call and cleared by a play tap. */
    boolean isPaused;
    /**
     * Key passed to the favorites DAO lookups and stored as the id of the FavoriteList row this
     * station writes.
     */
    int id = 59;
    /**
     * Station artwork address; Picasso loads it into icon, and it is stored with the favorite row.
     */
    String RADIO_IMAGE ="https://1.bp.blogspot.com/-a8X8u2bkYj4/YIfOwZRFDDI/AAAAAAAAMDU/egVV_StUDOAXMW9rlVt4CaWCdKF-IJ-igCLcBGAsYHQ/s198/as.png";
    /**
     * Used as the activity title and as the default text of Ready_to_Play, and stored with the
     * favorite row.
     */
    String RADIO_NAME ="Abee Radio";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_home_fragment, container, false);

        fv_fvlsticn_rdolsticn = view.findViewById(R.id.fv_fvlsticn_rdolsticn);
        favorite_list_icn = view.findViewById(R.id.favorite_list_icn);
        radio_list_icon = view.findViewById(R.id.radio_list_icon);

        contoler = view.findViewById(R.id.controler);
        PlayLayout = view.findViewById(R.id.PlayLayout);

        play = view.findViewById(R.id.play);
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
        // The arc's range is the music stream's own maximum, so arc progress maps one to one onto
        // volume steps; with a maximum of 15, progress 15 is full volume and 7 is about half.
        int value=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        arcSeekBar.setMaxProgress(value);
        arcSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_rotate);
        progressbar1.startAnimation(anim);
        Picasso.get().load(RADIO_IMAGE).into(icon);

        // Play stays disabled until onTracksChanged sees tracks, so it cannot toggle a player that
        // has nothing to play yet.
        play.setEnabled(false);

        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(int i) {
                // Flags 0 change the stream volume without showing the system volume UI or playing
                // a feedback sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }
        });

        favorite_list_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Loads the favorites list into its own container, then Favorites() reveals that
                // container and hides the play layout.
                fr = new Favorite_List_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.Favorite_List, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();
                Favorites();

            }
        });
        // Radio Blank Fragment
        Radio_BlankFragment fragment = new Radio_BlankFragment();
        // Putting a Radio_BlankFragment in the equalizer container at startup replaces any
        // equalizer left there by a previous station, which matches isEqDailog starting false.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.EqualizerFragment, fragment);
        getActivity().getFragmentManager().popBackStack();
        ft.commit();

        Eq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Second tap: removes the equalizer by putting a Radio_BlankFragment in its slot
               // and leaves the current layout as it is; the toast tells the user that a further
               // tap brings the equalizer back.
               if(isEqDailog){
                   isEqDailog=false;

                   Radio_BlankFragment fragment = new Radio_BlankFragment();
                   fm = getActivity().getSupportFragmentManager();
                   ft = fm.beginTransaction();
                   ft.replace(R.id.EqualizerFragment, fragment);
                   getActivity().getFragmentManager().popBackStack();
                   ft.commit();

                   Toast.makeText(getActivity(), "Stoped , Tap again to show Equalizer window", Toast.LENGTH_LONG).show();
               }else{
                   isEqDailog=true;

                   // A new equalizer is built on each showing and bound to the player's current
                   // audio session id, so it acts on this stream.
                   equalizerFragment = Equalizer_Fragment.newBuilder()
                           .setAccentColor(Color.parseColor("#1CCF1F"))   //Eg. #f44336
                           .setAudioSessionId(player.getAudioSessionId())
                           .build();
                   fm = getActivity().getSupportFragmentManager();
                   ft = fm.beginTransaction();
                   ft.replace(R.id.EqualizerFragment, equalizerFragment);
                   getActivity().getFragmentManager().popBackStack();
                   ft.commit();
                   // EqualizerVisible also arms the two-minute timer that hides the equalizer
                   // panel again.
                   EqualizerVisible();
               }

            }
        });


        eq_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the play layout at once and cancels any pending restore timer.
                ContolerView();
            }
        });


        radio_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreRadios();
            }
        });

        // Each station resets the shared activity views: it sets the title, hides the list and
        // favorites containers, and shows the empty play placeholder.
        getActivity().setTitle(RADIO_NAME);
        getActivity().findViewById(R.id.More_radios).setVisibility(View.GONE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.VISIBLE);
        fv_fvlsticn_rdolsticn.setVisibility(View.VISIBLE);


        waveSwitch = view.findViewById(R.id.wave_Switch);

        waveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswave_switch) {
                    iswave_switch=false;
                    // INVISIBLE rather than GONE keeps the wave view's space in the layout, so the
                    // controls do not shift when it is toggled.
                    waveView.setVisibility(View.INVISIBLE);
                } else {
                    iswave_switch=true;
                    waveView.setVisibility(View.VISIBLE);
                }

            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Volume 0 is the paused state. The stream keeps playing silently, so resuming is
                // only a volume change with no new buffering. Example: after a ringing call has
                // set volume 0, one tap sets it to 1, clears isPaused and restarts metadata
                // polling.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    isPaused = false;
                    Ready_to_Play.setSelected(true);  // TextView Set focusBlink
                    Ready_to_Play.setTextColor(Color.WHITE);  // TextView Set White color
                    Ready_to_Play.setText(RADIO_NAME);
                    // Start getting Metadata
                    AudiostreamMetadataManager streamMetadataManager = AudiostreamMetadataManager.getInstance();
                    streamMetadataManager.start();

                    waveView.speechStarted();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    icon.startAnimation(anim);
                    play.setBackgroundResource(R.drawable.pause_ic);

                } else {
                    // Pausing mutes the player instead of stopping it, and it stops metadata so
                    // the title text is no longer updated.
                    player.setVolume(0.0f);
                    isPaused = true;
                    AudiostreamMetadataManager.getInstance().stop();

                    play.setBackgroundResource(R.drawable.play_ic);
                    waveView.speechPaused();

                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                    icon.startAnimation(anim);

                }

            }

        });

        // Forward Radio
        getActivity().findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            // The forward and backward buttons live in the activity, so each station's
            // onCreateView replaces their listeners with its own.
            @Override
            public void onClick(View v) {

                // Releases this player before the swap so its stream stops; onDestroy later finds
                // player null and skips the release.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Forward always leads to Radio_Mastana_Fragment, which enters with the
                // right-to-left animation.
                fr = new Radio_Mastana_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.righttoleft, R.anim.left_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Backward Radio
        getActivity().findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Backward always leads to Lyca_Radio_Fragment, with the mirrored animations.
                fr = new Lyca_Radio_Fragment();
                fm = getActivity().getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.lefttoright, R.anim.right_exit);
                ft.replace(R.id.container, fr);
                getActivity().getFragmentManager().popBackStack();
                ft.commit();

            }
        });

        // Refresh
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Refresh rebuilds the station by replacing it with a new instance of this class,
                // which creates its own player. The old player is released right after the commit
                // is queued.
                fr = new Abee_Radio_Fragment();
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
                // Tapping the controller strip brings the play layout back before the two-minute
                // timer does.
                ContolerView();
            }
        });

        // Loading Ads
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The ad is requested only after the SDK reports initialization; loadNativeAd
                // handles the fragment being gone by then.
                loadNativeAd();

            }
        });


        // Player setup: default renderers, adaptive track selection driven by a bandwidth meter,
        // and default buffering control.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext());
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
        // Registers this fragment, so onTracksChanged and onPlayerError below drive the UI.
        player.addListener(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(), "ExoplayerDemo");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Handler handler = new Handler();
        // The stream is read as a progressive container through ExtractorMediaSource; null is
        // passed as its event listener, so no load events are delivered through the handler.
        mediaSource = new ExtractorMediaSource(Uri.parse("https://abee.radioca.st/stream"), dataSourceFactory, extractorsFactory, handler, null);
        player.prepare(mediaSource);
        // Playback starts as soon as data is ready, but volume 0 keeps it silent until
        // onTracksChanged or a play tap unmutes it.
        player.setPlayWhenReady(true);
        player.setVolume(0.0f);
        // Listener for Metadta
        Uri uri = Uri.parse("https://abee.radioca.st/stream");
        // Only stream titles are used; the header callback is left empty.
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> icyHeaders, List<String> icyType, List<String> icyGenre, List<String> icyUserAgent, List<String> icyUrl) {

            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Ready_to_Play.setText(streamTitle + "                                                                         " + streamTitle);
            }

        };

        // Configured once here; polling begins only when a play tap or onTracksChanged calls
        // start.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(listener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);

        // Set for Internet Connectivity
        Boolean isInternetConnected = isConnected(getActivity());
        // Being offline at startup only changes the status text; the player setup above has
        // already run.
        if (!isInternetConnected) {
            Ready_to_Play.setText(getString(R.string.Internet_Failure));
            Ready_to_Play.setTextColor(Color.RED);
            Ready_to_Play.setVisibility(View.VISIBLE);
        }


        // Set for CallState Listener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only CALL_STATE_RINGING is handled. It mutes the stream exactly like a pause tap
                // and sets isPaused, so neither the end of the call nor onTracksChanged unmutes
                // it; the user has to tap play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (player != null) {
                        player.setVolume(0.0f);
                        isPaused = true;
                        AudiostreamMetadataManager.getInstance().stop();
                        play.setBackgroundResource(R.drawable.play_ic);
                        waveView.speechPaused();
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                        icon.startAnimation(anim);

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // For Favorite_List Database
        fav_btn = view.findViewById(R.id.fav_btn);
        // allowMainThreadQueries lets the DAO calls below run synchronously on the UI thread; the
        // database is closed in onDestroy.
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();
        // A result of 1 from isFavorite counts as favorite; any other value counts as not
        // favorite.
        if (favoriteDatabase.favoriteDao().isFavorite(id) == 1) {
            fav_btn.setImageResource(R.drawable.favorite_ic);
        } else {
            fav_btn.setImageResource(R.drawable.favorite_border_ic);
        }

        fav_btn_layout = view.findViewById(R.id.fav_btn_layout);
        fav_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new FavoriteList is built on each tap, so addData and delete both receive this
                // station's id, image and name.
                FavoriteList favorite = new FavoriteList();
                String imageUrl = RADIO_IMAGE;
                String name = RADIO_NAME;
                favorite.setId(id);
                favorite.setImage(imageUrl);
                favorite.setName(name);
                // The branch is chosen from the stored state before the change. If the station is
                // not a favorite, it is added and the filled icon shown; if it is, it is deleted
                // and the border icon shown.
                if (favoriteDatabase.favoriteDao().isFavorite(id) != 1) {
                    fav_btn.setImageResource(R.drawable.favorite_ic);
                    favoriteDatabase.favoriteDao().addData(favorite);
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                } else {
                    fav_btn.setImageResource(R.drawable.favorite_border_ic);
                    favoriteDatabase.favoriteDao().delete(favorite);
                    Toast.makeText(getActivity(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }



    // For Internet Connectivity
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (manager != null) {
            activeNetwork = manager.getActiveNetworkInfo();
        }
        // This returns true only when there is an active network that is connected or connecting,
        // and it is Ethernet or a VPN, or the mobile or wifi network is connected or connecting.
        // No network gives false.
        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Example: a connected active network that is none of mobile, wifi, Ethernet or
                // VPN, such as Bluetooth tethering while wifi and mobile are both down, gives
                // false.
                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())
                        || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN)

                    return true;

            }
        }

        return false;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        player.prepare(mediaSource);
        progressbar.setVisibility(View.VISIBLE);
        play.setBackgroundResource(R.drawable.block_button_ic);
        play.setEnabled(false);
        Eq_Btn.setVisibility(View.INVISIBLE);
        waveView.speechPaused();

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
        icon.startAnimation(anim);
        // Set for Internet Connectivity
        Boolean isInternetConnected = isConnected(getActivity());
        // The status text separates no connectivity from a station that is unreachable while the
        // network is up; only the latter hides the spinner.
        if (!isInternetConnected) {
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
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Empty track groups are ignored, so the UI stays in its loading or error state.
        if (trackGroups.length == 0) {
            return;
        }

        // Real tracks mean the stream is up: hide the spinner, enable play and the equalizer
        // button, and size the wave view to the screen metrics.
        progressbar.setVisibility(View.INVISIBLE);
        play.setEnabled(true);
        Eq_Btn.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        waveView.initialize(dm);
        Ready_to_Play.setVisibility(View.VISIBLE);

        // Tracks of a stream retried while paused bring play back but leave the stream muted.
        if (isPaused) {
            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim));
            play.setBackgroundResource(R.drawable.play_ic);
            Ready_to_Play.setTextColor(Color.WHITE);
            Ready_to_Play.setText(RADIO_NAME);
            return;
        }
        // Otherwise the stream is unmuted without a tap. This line and the play button are the
        // only places in this class that raise volume to 1.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        icon.startAnimation(anim);
        play.setBackgroundResource(R.drawable.pause_ic);
        player.setVolume(1.0f);

        Ready_to_Play.setSelected(true);
        Ready_to_Play.setTextColor(Color.WHITE);
        Ready_to_Play.setText(RADIO_NAME);
        waveView.speechStarted();
        AudiostreamMetadataManager streamMetadataManager = AudiostreamMetadataManager.getInstance();
        streamMetadataManager.start();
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
        // The choice rests on playWhenReady, not volume. If it is still set, the wave animation
        // resumes only when the stream is audible; otherwise the source is prepared again.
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
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onDestroy() {
        // Each resource is null-checked because forward, backward, refresh or the exit dialog may
        // already have released it. Stopping the metadata manager last keeps it from polling this
        // stream after the fragment is gone.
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
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
        }
        AudiostreamMetadataManager.getInstance().stop();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public boolean onBackPressed() {
        // Example: presses at 10000 and 12000 ms give 13000 > 12000, so the dialog opens; a third
        // press at 16000 gives 12000 + 3000 = 15000, which is not greater, so it only shows the
        // toast.
        if (BackPressedTime + 3000 > System.currentTimeMillis()) {
            // Cancels the list's restore timer that the first press started, so it cannot
            // rearrange views behind the dialog.
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view1 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

            // Exit dialog views
            Button btnpos = view1.findViewById(R.id.id_exit_pos_btm);
            Button btnneg = view1.findViewById(R.id.id_exit_neg_btm);
            TextView Review = view1.findViewById(R.id.bt_review);
            TextView Title = view1.findViewById(R.id.id_exit_title);
            TextView Message = view1.findViewById(R.id.id_exit_message);
            TemplateView template = view1.findViewById(R.id.my_template);
            // The review view is relabelled Stop and used below as the quit action.
            Review.setText("Stop");
            // The ad template stays hidden unless an ad has loaded.
            template.setVisibility(View.GONE);

            if (mNativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                template.setStyles(styles);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(mNativeAd);
            }

            Title.setText(R.string.app_name);
            Message.setText(R.string.Background_play_massage);

            builder.setView(view1);
            final AlertDialog alertDialog = builder.create();
            // Outside touches do not dismiss the dialog, so it closes through its buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();


            btnpos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positive: sends the user to the home screen and resets this layout to the
                    // play view; nothing in this class stops the player when the app leaves the
                    // screen.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    ContolerView();
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();
                }
            });

            btnneg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Negative: only closes the dialog, destroying the ad first, so later dialogs
                    // show no ad unless another one is loaded.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    alertDialog.cancel();

                }
            });

            Review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                    // Stop: finishes the activity, and the fragment's onDestroy then releases the
                    // player and the other resources.
                    getActivity().finish();
                    alertDialog.cancel();
                }
            });

        } else {
            // First press: BackPressedTime is set below, and the station list opens with its
            // two-minute restore timer.
            Toast.makeText(getActivity(), "Tap again to background play", Toast.LENGTH_LONG).show();
            MoreRadios();
        }

        BackPressedTime = System.currentTimeMillis();
        return false;

    }

    private void loadNativeAd() {
        // The ads SDK can report initialization after the user has left this station.
        if (getActivity() == null) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id))
                .forNativeAd(unifiedNativeAd -> {
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        unifiedNativeAd.destroy();
                        return;
                    }

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                    }
                    mNativeAd = unifiedNativeAd;
                })
                .withAdListener(new AdListener() {
                    // Failures are ignored; mNativeAd keeps its previous value, and the dialog
                    // shows no ad while it is null.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    private void MoreRadios() {
        // Shows the activity's station list in place of the play layout and placeholder. It hides
        // the wave view and equalizer panel and shows the controller strip, then arms the shared
        // timer to switch back after 120000 ms, two minutes.
        getActivity().findViewById(R.id.More_radios).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.Favorite_List_Fragment).setVisibility(View.GONE);
        PlayLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.PlayLayoutEmty).setVisibility(View.GONE);
        fv_fvlsticn_rdolsticn.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        contoler.setVisibility(View.VISIBLE);
        EqRelative.setVisibility(View.GONE);

        // Each call cancels the Timer held here before replacing it with a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so it checks isVisible and
                // posts the view changes to the UI thread; if the fragment is not visible when the
                // task fires, nothing is restored.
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

    // For Favorite_list
    private void Favorites() {
        // Same pattern as MoreRadios for the favorites container, without touching the equalizer
        // panel, and with the same two-minute restore.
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
        }, 120000);

    }

    private void EqualizerVisible() {
        // Shows the equalizer panel in place of the play layout. Its restore also hides
        // EqRelative, but the equalizer fragment stays in its slot and isEqDailog stays true.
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

    private void ContolerView() {
        // Immediate form of the timers' restore: it hides the panels, shows the play layout and
        // cancels any pending restore so that it cannot fire later.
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
