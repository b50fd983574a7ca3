/*
 * Hosts one radio station screen and runs the notification and ad logic around it. onCreate starts
 * two services, places the station fragment in the container, and schedules a one-shot timer that
 * posts an ongoing notification whose buttons reopen this activity. An EXIT action on that intent,
 * like the exit dialog's confirm button, cancels the notification and kills the process. Banner
 * loading is gated by a per-day open count kept in the "Counter" preferences. A native ad is
 * preloaded into mNativeAd and shown in the exit dialog when one is ready.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Gold_Delhi_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Single-station player screen; the station UI lives in FM_Gold_Delhi_Fragment, while this class
 * handles services, menu, notification and ads.
 */
public class FM_Gold_Delhi extends AppCompatActivity  {

    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment;
    RelativeLayout timerLayout,More_Radios;


    /**
     * Mirrors whether timerLayout is shown, so the timer menu item can flip it between VISIBLE and
     * INVISIBLE.
     */
    private Boolean isTimer = false;
    Intent myService;
    /**
     * Holds the one-shot notification task so onDestroy can cancel it if the activity goes away
     * before it fires.
     */
    Timer timer;
    public AdView mAdView;
    private NotificationManager notificationManager;
    private final String CHANNEL_ID = "Hindi_Radio";
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    private static final int NOTIFY_ID = 100;

    /**
     * The most recently loaded native ad; at most one is kept, and any replaced one is destroyed
     * first.
     */
    NativeAd mNativeAd;
    /**
     * In-memory copy of the stored "count", raised by onAdOpened and written back along with a new
     * expiry time.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(this, BackgroundService.class);
        // Kept in myService so onDestroy stops the same BackgroundService this call started.
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);

        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // Each onCreate puts a new station fragment into R.id.container, replacing whatever the
        // container held.
        Fragment fragment = new FM_Gold_Delhi_Fragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        getFragmentManager().popBackStack();
        transaction.commit();

        // On a fresh instance timer is still null here, so the task is scheduled and posts the
        // notification 10000 ms (10 s) after onCreate.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        processIntentAction(getIntent());

        // Removes a notification left by an earlier instance; the timer above posts a new one 10 s
        // later.
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }

        // Example: stored count 2 means the banner still loads this launch; stored count 3 skips
        // it until the stored data is cleared.
        SharedPreferences item1 = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = item1.getInt("count", 0);

        if (counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();


        SharedPreferences.Editor editor = item1.edit();

        // A missing "Expireddate" reads as -1, so this clears on the first run too. counter was
        // already read above, so it is reset here too.
        long Expireddate = item1.getLong("Expireddate", -1);
        if (Expireddate <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }


    }

    /**
     * Initialises the Mobile Ads SDK, loads the banner and counts how often it is opened,
     * persisting that count with a 24-hour expiry.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Checked again because the method is public and could be called while counter is already
        // 3 or more.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        // The listener is attached even when no ad was requested, so it is harmless when the
        // banner stays empty.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences item = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = item.edit();

                editor.putInt("count", counter);
                // 1440 minutes is 24 hours; each open pushes the reset time out to a full day
                // after that open.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();


                // The banner loads while the stored count is 0 to 2. The open that brings the
                // count to 3 hides it for the rest of this session.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * CLEAR_TOP with SINGLE_TOP sends the intent to the running instance through onNewIntent
     * instead of stacking a new copy.
     */
    private Intent getNotificationIntet() {
        Intent notifyIntent = new Intent(this, FM_Gold_Delhi.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notifyIntent;
    }

    /**
     * Builds the ongoing "Running" notification with a tap target and two action buttons that all
     * reopen this activity.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();

        Intent notificationIntent = getNotificationIntet();
        notificationIntent.setAction(PLAY_PAUSE);
        Intent notificationIntent2 = getNotificationIntet();
        notificationIntent2.setAction(EXIT);

        // All three PendingIntents use request code 0, yet stay separate because their intents
        // differ in action (none, PLAY_PAUSE, EXIT).
        Notification builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1).setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio").setContentTitle("Hindi Radio").setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)))

                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT)))


                .build();
        // The cancel calls in onCreate, onDestroy and the exit paths remove this notification by
        // the same NOTIFY_ID.
        notificationManager.notify(NOTIFY_ID, builder);
    }

    /**
     * The channel must exist before notify on Android 8.0 and later; creating one with the same ID
     * again is allowed.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound keeps the ongoing notification silent on channel-based versions.
            channel.setSound(null,null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }


    /**
     * Reached when a notification button reopens the running instance, so the EXIT action is also
     * handled without a new onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only EXIT has a case; PLAY_PAUSE or no action falls through, so those taps just bring this
     * screen to the front.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // Finishes the screen, removes the notification, sends the task to the back and
                // ends the app's process.
                case EXIT:

                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    stopService(myService);


                    break;
            }
        }
    }

    /**
     * super is not called, so back only reaches a fragment implementing IOnBackPressed; with any
     * other fragment the key does nothing.
     */
    @Override
    public void onBackPressed() {
        // Looks up whatever fragment currently occupies R.id.container, which onCreate filled with
        // the station fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Flips the timer panel; isTimer must change together with the visibility so the next tap
        // reverses it.
        if (id == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (id == R.id.shareicon) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }

        // Both exit entries open the exit dialog instead of quitting at once.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }


        if (id == R.id.share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sendIntent, "Share"));

            return true;
        }
        if (id == R.id.Rate) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }
        // Starts the launcher's home screen, leaving this activity and BackgroundService running
        // behind it.
        if (id == R.id.Background_Play) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            return true;
        }
        // Lets the current station fragment handle a back step first, then opens the favourites
        // list in its own container.
        if (id == R.id.My_Favorite) {

            Fragment fragments = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragments instanceof IOnBackPressed) {
                ((IOnBackPressed) fragments).onBackPressed();
            }

            // Hides the other-radios panel and shows the favourites panel so the list is not drawn
            // over by it.
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Fragment fragment1 = new Favorite_List_Fragment();
            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
            transaction1.replace(R.id.Favorite_List, fragment1);
            getFragmentManager().popBackStack();
            transaction1.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad; the loaded-ad callback installs it in mNativeAd, and a failure
     * leaves mNativeAd unchanged.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // An ad that arrives after the activity is destroyed is released at once and never
                // stored.
                if (isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;

                }
                // Destroys the previous ad before replacing it, so only one loaded ad is held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = unifiedNativeAd;

            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

        }).withNativeAdOptions(new NativeAdOptions.Builder().
                build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds the exit dialog from exit_dialog_box and fills its ad slot only when a native ad has
     * already loaded.
     */
    private void showNativeAd() {


        AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.exit_dialog_box, null);
        final Button pos = alertLayout.findViewById(R.id.id_exit_pos_btm);
        final Button neg = alertLayout.findViewById(R.id.id_exit_neg_btm);
        final TextView rate = alertLayout.findViewById(R.id.bt_review);
        TextView title = alertLayout.findViewById(R.id.id_exit_title);
        TextView message = alertLayout.findViewById(R.id.id_exit_message);


        TemplateView template = alertLayout.findViewById(R.id.my_template);

        // The template starts hidden so the dialog shows no empty ad area while mNativeAd is null.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);


        alerDialogBuilder.setView(alertLayout);
        final AlertDialog dialog = alerDialogBuilder.create();
        // Outside taps cannot close it, so it is dismissed only through the stay or rate buttons,
        // or ends with the app on exit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        // Confirm exit: removes the notification, moves the task back and kills the process.
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });
        // Staying in the app releases the ad just shown and preloads a new one for the next time
        // the dialog opens.
        neg.setOnClickListener(new View.OnClickListener() {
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
        // Opens the rating link, then refreshes the native ad the same way as the stay button
        // before closing the dialog.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.RateURL)));
                startActivity(intent);

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                dialog.cancel();

            }
        });


    }

    /**
     * Releases everything this instance started: the pending timer task, the notification,
     * BackgroundService and both ad objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }
        // Stops the same BackgroundService intent that onCreate started.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }

    }


}
