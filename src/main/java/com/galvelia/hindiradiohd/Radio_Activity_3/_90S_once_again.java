/*
 * Hosts the 90s radio screen: onCreate starts BackgroundService and KillNotificationService,
 * places _90S_once_again_Fragment in the container and schedules an ongoing notification 10
 * seconds later. The notification's Live and Exit actions reopen this same activity with an action
 * string, which onCreate or onNewIntent pass to processIntentAction; only EXIT is acted on, by
 * cancelling the notification and killing the process. A banner ad loads while the open count
 * stored in the "Counter" preferences is under 3, and a native ad is preloaded into mNativeAd for
 * the exit dialog the exit menu items open. NOTIFY_ID ties every post and cancel of the
 * notification together, and onDestroy undoes the timer, notification, service and ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3._90S_once_again_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class _90S_once_again extends AppCompatActivity {

    /**
     * Fires the notification once; it is kept in a field so onDestroy can cancel it if the
     * activity goes away first.
     */
    Timer timer;
    /**
     * Only looked up when LoadAdsMethord runs, so it stays null on launches where the stored count
     * is 3 or more.
     */
    public AdView mAdView;
    /**
     * The same id is used to post and to cancel the single notification, so a later notify with it
     * replaces the shown one rather than adding another.
     */
    private final static int NOTIFY_ID = 100;
    private NotificationManager notificationManager;
    /**
     * Must match the channel created in createNotificationChannel; on API 26 and later, a
     * notification naming a channel that doesn't exist is not shown.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    RelativeLayout timerLayout, More_Radios, Favorite_List_Fragment;
    Intent myService;
    RelativeLayout backforward;
    Button backward, forward;
    RelativeLayout PlayLayoutEmty;
    /**
     * Action strings set on the notification intents and compared in processIntentAction, where
     * only EXIT has its own branch.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * Records whether timerLayout is currently shown, so the timer menu item toggles it.
     */
    private Boolean isTimer = false;
    /**
     * In-memory copy of the stored "count" of banner opens; compared against 3 both before loading
     * and when deciding to hide the banner.
     */
    int counter = 0;
    /**
     * Latest preloaded native ad for the exit dialog; null before one loads and after the dialog's
     * No or review button discards it.
     */
    NativeAd mNativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        // Both services are started on every creation; starting a service that is already running
        // only delivers another start command to it.
        startService(new Intent(this, KillNotificationService.class));
        // Keeps the screen on only while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(this, BackgroundService.class);
        startService(myService);
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);
        _90S_once_again_Fragment _90s_once_again_fragment = new _90S_once_again_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds, so a recreated activity ends up
        // with one radio fragment, not two.
        fragmentTransaction.replace(R.id.container, _90s_once_again_fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // Runs on the Timer's own thread 10,000 ms after scheduling; by then
            // notificationManager has been assigned further down, and showActionButtonNotification
            // needs it.
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            showActionButtonNotification();
                        }
                    }, 10000);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the case where a notification action created a new instance, so the action
        // arrives through getIntent rather than onNewIntent.
        processIntentAction(getIntent());
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes a notification left by an earlier run under NOTIFY_ID; the
        // timer above posts a fresh one.
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        // Banner ads stay on until they have been opened a few times; the count resets after its expiry date
        SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = prefs.getInt("count", 0);
        // Loads the banner for a stored count from 0 to 2 inclusive.
        if (counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();
        SharedPreferences.Editor editor = prefs.edit();
        // A missing date reads as -1, which is always in the past, so a fresh install clears the
        // prefs. The count was already read above for the banner check, so it is reset here
        // too.
        long date = prefs.getLong("Expireddate", -1);
        // Example: a stored count of 3 with an expired date skips the banner on this launch, then
        // the clear resets the count to 0 so the next launch loads it.
        if (date <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Loads the banner at R.id.adView and attaches the listener that counts opens; that listener
     * exists only on launches where this method runs.
     */
    public void LoadAdsMethord() {
        // The initialization callback is empty, so the ad request below is sent without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open raises the count and moves the expiry to 1440 minutes (24 hours) after
                // this open. Example: opens at counts 0, 1 and 2 store 1, 2 and 3, and the third
                // open hides the banner right away.
                ++counter;
                SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when a notification action lands on the running top instance, because
        // getNotificationIntet sets SINGLE_TOP.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * A null action, as on the notification body's intent, skips the switch, which would throw on
     * a null string; ACTION_MAIN from the launcher and PLAY_PAUSE fall to default and change
     * nothing.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:
                    finish();
                    // The notification is cancelled here because the process is killed a few lines
                    // down, before onDestroy's own cancel gets a chance to run.
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (item.getItemId() == R.id.shareicon) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        // Both exit menu items open the same confirmation dialog instead of quitting at once.
        if (item.getItemId() == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (item.getItemId() == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (item.getItemId() == R.id.share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        if (item.getItemId() == R.id.Rate) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(browserIntent);
            return true;
        }
        // Sends the user to the home screen; this activity is only stopped, not finished, so
        // onDestroy's cleanup does not run.
        if (item.getItemId() == R.id.Background_Play) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }
        if (item.getItemId() == R.id.My_Favorite) {
            // The current fragment gets its back handling first, then More_Radios is hidden and
            // the favorites area is shown before the list fragment is placed.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment favList_fragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
            // replace keeps a single list fragment in that slot, however many times the item is
            // chosen.
            fragmentTransaction1.replace(R.id.Favorite_List, favList_fragment);

            getFragmentManager().popBackStack();
            fragmentTransaction1.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private Intent getNotificationIntet() {
        // CLEAR_TOP with SINGLE_TOP makes a notification tap reuse the existing instance through
        // onNewIntent instead of stacking a new one.
        Intent intent = new Intent(this, _90S_once_again.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * All three PendingIntents use request code 0 but stay distinct because their intents differ
     * by action (none, PLAY_PAUSE, EXIT); FLAG_UPDATE_CURRENT refreshes an existing one on later
     * calls.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent playPauseIntet = getNotificationIntet();
        playPauseIntet.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);


        // setOngoing stops the user from swiping it away, which is why every exit path cancels
        // NOTIFY_ID explicitly; PRIORITY_MAX only applies below API 26, where no channel
        // importance applies.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(0xff00ff00)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live), PendingIntent.getActivity(this, 0, playPauseIntet, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit), PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        //Show the notification
        notificationManager.notify(NOTIFY_ID, notification);
    }


    /**
     * Called before each post; re-creating a channel with an existing id keeps the user's settings
     * and only updates its name and description.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(0xff00ff00);
            // A null sound keeps the channel silent, matching the disabled lights and vibration.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Requests one native ad; a failure leaves mNativeAd unchanged, so after a dismissal it stays
     * null and the next exit dialog shows no ad template.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(_90S_once_again.this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is gone is destroyed at once
                        // instead of being kept in a field nothing will read.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys the previous ad before replacing it, so only one is held at a
                        // time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a new exit dialog on each call; the ad template starts hidden and is filled only if
     * an ad has already loaded.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_90S_once_again.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
        final Button utton_yes = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        final Button utton_no = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        final TextView bt_review = dialogLayout.findViewById(R.id.bt_review);
        final TextView exit_title = dialogLayout.findViewById(R.id.id_exit_title);
        final TextView exit_message = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        exit_title.setText(R.string.app_name);
        exit_message.setText(R.string.Exit_massage);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        // Touching outside doesn't close it, though Back still cancels it, leaving mNativeAd in
        // place for the next dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Yes follows the same exit sequence as the EXIT action, so onDestroy is not relied on for
        // cleanup.
        utton_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });
        // No and the review link both discard the ad just shown and request a fresh one, so the
        // next dialog doesn't reuse it.
        utton_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(browserIntent);
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is still null when the banner was skipped for a count of 3 or more, hence the
        // check.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
