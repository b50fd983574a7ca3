/*
 * Runs one radio station screen: it starts the kill-notification and background services, puts the
 * station fragment into the container, and schedules an ongoing notification for 10 seconds later.
 * Taps on the notification and its actions come back to the running instance through onNewIntent,
 * where processIntentAction ends the app on the EXIT action. Banner ad opens are counted in the
 * "Counter" preferences within a 24-hour window that restarts with each open. A native ad is
 * preloaded into mNativeAd for the exit dialog and replaced each time the dialog is dismissed.
 * onDestroy cancels the timer and the notification, stops the service and releases both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.galvelia.hindiradiohd.BackgroundService;
import com.galvelia.hindiradiohd.Favorite.Favorite_List_Fragment;
import com.galvelia.hindiradiohd.IOnBackPressed;
import com.galvelia.hindiradiohd.KillNotificationService;
import com.galvelia.hindiradiohd.Native_Ads.NativeTemplateStyle;
import com.galvelia.hindiradiohd.Native_Ads.TemplateView;
import com.galvelia.hindiradiohd.R;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_News_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Activity that hosts AIR_News_Fragment (or the fragment a station activity extending it names), posts an ongoing notification with Live and Exit actions,
 * shows a banner ad with a capped count, and offers an exit dialog that can carry a native ad.
 */
public class AIR_News extends AppCompatActivity {

    /**
     * Intent actions set on the two notification-action intents; processIntentAction matches only
     * EXIT, so a PLAY_PAUSE tap just brings this activity to the front.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * The one id used to post the notification and for every cancel, so a new notify replaces the
     * old notification and each cancel removes that same one.
     */
    private static final int NOTIFY_ID = 100;
    Button forward, backward;

    RelativeLayout More_Radios, PlayLayoutEmty, backforward, Favorite_List_Fragment, timerLayout;
    /**
     * Tracks whether timerLayout is showing; only the timer menu item flips it.
     */
    private Boolean isTimer = false;
    /**
     * Set only in onCreate, where it fires once after 10000 ms; onDestroy cancels it.
     */
    Timer timer;
    private NotificationManager notificationManager;
    /**
     * Shared by createNotificationChannel and the notification builder; on Android O and later the
     * notification is posted to the channel with this id.
     */
    private final String CHANNEL_ID = "Hindi_Radio";

    public AdView mAdView;
    NativeAd mNativeAd;

    /**
     * Mirrors the stored "count": how many times the banner has been opened in the current expiry
     * window.
     */
    int counter = 0;
    /**
     * Kept as a field so onDestroy and both exit paths stop the same BackgroundService that
     * onCreate started.
     */
    Intent myService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        Intent Kill_Service = new Intent(this, KillNotificationService.class);
        startService(Kill_Service);
        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // newStationFragment is the hook that station subclasses override; replace removes
        // whatever fragment is already in R.id.container, so a recreated activity does not stack a
        // second copy.
        Fragment stationFragment = newStationFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, stationFragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // Show the ongoing notification 10 seconds after start
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // The task runs once on the Timer's own background thread, not on the main thread.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    showActionButtonNotification();
                }

            }, 10000);
        }
        // Assigned long before the timer fires 10 seconds later, so showActionButtonNotification
        // finds it set.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The launch intent goes through the same check as the intents that reach onNewIntent, so
        // an EXIT intent that creates a fresh instance is also acted on.
        processIntentAction(getIntent());
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This clears any ongoing notification left from before, and the timer
        // above posts a fresh one after 10 seconds.
        if (manager != null)
            manager.cancel(NOTIFY_ID);
        // The "Counter" file holds "count" (banner opens) and "Expireddate" (epoch milliseconds
        // after which the count resets).
        SharedPreferences adsCounter = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = adsCounter.getInt("count", 0);
        // The banner loads while the stored count is 0 to 2. When an open brings the count to 3,
        // the listener below hides the banner.
        if (counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();

        // Reset the ad counter once its expiry time has passed
        SharedPreferences.Editor editors = adsCounter.edit();
        // A missing expiry reads as -1 and counts as expired, so the first run clears the still
        // empty preferences. The counter was already read above, so it is reset in memory here
        // too.
        long expires = adsCounter.getLong("Expireddate", -1L);
        // The banner check above runs before this reset. So a launch that resets a count of 3
        // still skips the banner, and it loads again on the next launch.
        if (expires <= System.currentTimeMillis()) {
            editors.clear();
            editors.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the Mobile Ads SDK with an empty completion callback, then loads the banner in
     * R.id.adView and attaches a listener that counts opens.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter < 3){
            mAdView.loadAd(adRequest);
        }


        // Each open raises counter, saves it, and moves the expiry to 24 hours from that open.
        // Example: a third open sets counter to 3 and hides the banner at once, and the count
        // stays until a launch a full day after the last open.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences adsCounter = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = adsCounter.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 86,400,000 ms.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();

                if (counter >= 3){
                    mAdView.setVisibility(View.GONE);
                }
            }

        });

    }

    /** The station fragment this activity shows in R.id.container. */
    protected Fragment newStationFragment() {
        return new AIR_News_Fragment();
    }

    /**
     * Targets getClass(), so in a subclass activity the taps return to that subclass. CLEAR_TOP
     * with SINGLE_TOP reuses the running instance and delivers the intent to onNewIntent instead
     * of creating another one.
     */
    private Intent getNotificationIntet() {
        Intent notifyIntent = new Intent(this, getClass());
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notifyIntent;
    }

    /**
     * All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. Only their actions
     * (none, PLAY_PAUSE, EXIT) tell them apart, so those action strings must stay distinct.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent playpauseIntent = getNotificationIntet();
        playpauseIntent.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).
                setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(),
                        PendingIntent.FLAG_UPDATE_CURRENT)).setSmallIcon(R.mipmap.radio1).
                setPriority(Notification.PRIORITY_MAX).
                setTicker("Hindi Radio").
                setContentTitle("Hindi Radio").
                setContentText("Running").
                setWhen(System.currentTimeMillis()).setColor(Color.GREEN).setOngoing(true).
                addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live),
                        PendingIntent.getActivity(this, 0, playpauseIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT))).
                addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit), PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT))).build();

        // The notification is ongoing, so the user cannot swipe it away; only the cancel calls in
        // this class remove it.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Android O and later require a channel before posting; creating one whose id already exists
     * does not add a second channel. Sound and vibration are off, so the ongoing notification
     * stays silent; on older versions setPriority takes the channel's place.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio",
                    importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Reached for notification taps because of the CLEAR_TOP and SINGLE_TOP flags; getIntent()
     * still returns the launch intent, so the new intent is handled directly here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * A null action or any action other than EXIT leaves the activity as it is.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {

                case EXIT:

                    // Ends the app: finishes the activity, removes the notification, moves the
                    // task back and then kills the process.
                    finish();
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (manager != null)
                        manager.cancel(NOTIFY_ID);

                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);

                    break;
            }
        }
    }


    /**
     * Back presses go only to a container fragment that implements IOnBackPressed; super is not
     * called, so back never finishes the activity here.
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof IOnBackPressed) {

            ((IOnBackPressed) f).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // INVISIBLE keeps the timer layout's space in the layout, unlike GONE.
        if (id == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (id == R.id.shareicon) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareURL = getString(R.string.shareURL);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        } else if (id == R.id.exiticon) {

            // The exiticon and Exit menu items both open the same exit dialog.
            showNativeAd();
            return true;
       } else if (id == R.id.Exit) {

            showNativeAd();
            return true;
        } else if (id == R.id.share) {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareURL = getString(R.string.shareURL);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        } else if (id == R.id.Rate) {

            String url = getString(R.string.RateURL);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            return true;
        } else if (id == R.id.Background_Play) {
            // Shows the home screen as a new task, so this activity and its services keep running
            // behind it.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            return true;
        } else if (id == R.id.My_Favorite) {

            // The current station fragment handles a back press first, then the favorites
            // container is shown in place of More_Radios and filled with a new
            // Favorite_List_Fragment.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof IOnBackPressed) {

                ((IOnBackPressed) f).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment favoriteList = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, favoriteList);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {
        // Each ad that loads replaces the previous one, which is destroyed first. Load failures
        // are ignored, so mNativeAd can stay null and the exit dialog then shows without an ad.
        AdLoader.Builder builder = new AdLoader.Builder(AIR_News.this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;
                    }
                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //**----------------Exit Dialog Box----------------------*//

    private void showNativeAd() {

        // Builds the exit dialog from exit_dialog_box and fills it with the app name, the exit
        // message and, when one has loaded, the native ad.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AIR_News.this);
        View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button id_exit_pos_btm =  mView.findViewById(R.id.id_exit_pos_btm);
        Button id_exit_neg_btm =  mView.findViewById(R.id.id_exit_neg_btm);
        TextView btreviewText =  mView.findViewById(R.id.bt_review);
        TextView id_exit_title =  mView.findViewById(R.id.id_exit_title);
        TextView id_exit_message =  mView.findViewById(R.id.id_exit_message);

        TemplateView template =  mView.findViewById(R.id.my_template);
        // Hidden by default, so a dialog opened before any ad has loaded shows no empty ad area.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        // Touches outside the dialog do not close it; the buttons and the review text each close
        // or end it themselves.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Confirming exit ends the process the same way as the EXIT notification action.
        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null)
                    manager.cancel(NOTIFY_ID);

                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        // Staying releases the ad that was shown and starts loading a new one, so the next dialog
        // gets a new ad.
        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();

                dialog.cancel();
            }

        });
        // Opens the rating page from RateURL, then swaps the native ad and closes the dialog the
        // same way as the stay button.
        btreviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = getString(R.string.RateURL);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();

                dialog.cancel();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending notification from being posted after teardown when the
        // activity is destroyed within the first 10 seconds.
        if (timer != null)
            timer.cancel();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null)
            manager.cancel(NOTIFY_ID);
        stopService(myService);
        // Both ads are released here; mNativeAd is also cleared so no later code uses a destroyed
        // ad.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }

    }
}
