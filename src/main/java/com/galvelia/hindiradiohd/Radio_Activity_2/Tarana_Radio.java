/*
 * Hosts the radio screen. onCreate starts a background playback service and a notification-killing
 * service, puts the radio fragment in the container, and schedules a one-shot timer that posts an
 * ongoing notification ten seconds later. A banner ad is shown until it has been opened three
 * times, with the open count and a 24-hour expiry kept in the "Counter" preferences. A native ad
 * is loaded ahead of time so the exit dialog from the menu can display it. Notification actions
 * relaunch this activity with an action string that processIntentAction handles; that path and the
 * dialog's confirm button both end the process outright.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import android.app.AlertDialog;
import android.app.FragmentManager;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Tarana_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Tarana_Radio extends AppCompatActivity {
    /**
     * One id is used to post the ongoing notification and by every cancel call here, so they all
     * target that same notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * These action strings go onto the notification's intents, and processIntentAction compares
     * the incoming action against them; only EXIT has a case there.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    /**
     * The NotificationChannel and the builder both take this id, and they must match for the
     * notification to post on Android O and later.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    public AdView mAdView;
    /**
     * Number of times the banner ad has been opened, read from the "count" preference; banner
     * loading stops at 3.
     */
    int counter = 0;
    Intent myService;
    Timer timer;
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, timerLayout;
    RelativeLayout Favorite_List_Fragment, More_Radios;
    /**
     * Tracks whether timerLayout is shown, so the timer menu item can toggle it.
     */
    private Boolean isTimer = false;
    NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The Intent is kept so that stopService later addresses the same service.
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);

        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Tarana_Radio_Fragment radioMainFragment = new Tarana_Radio_Fragment();
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.container, radioMainFragment);
        // popBackStack acts on the framework FragmentManager, which is separate from the support
        // manager that performs this replace.
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
        mFragmentTransaction.commit();


        // In a freshly created activity, timer is still null, so the else branch runs and
        // schedules the notification.
        if (timer != null) {
            timer.cancel();
        } else {
            // Show the ongoing notification after 10 seconds
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own background thread, not the UI thread.
                    showActionButtonNotification();
                }
            }, 10000);

        }

        // showActionButtonNotification posts through this field, which is assigned here, well
        // inside the 10000 ms delay.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Handles an action on the launching intent, for example an EXIT tap that arrives when no
        // instance was running.
        processIntentAction(getIntent());

        NotificationManager mNotificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationmanager != null) {

            // Removes any ongoing notification left from an earlier run; the timer posts a fresh
            // one.
            mNotificationmanager.cancel(NOTIFY_ID);

        }

        // The count is read before the expiry check below clears it, so the banner check uses the
        // old count; that check then resets counter too.
        SharedPreferences preferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = preferences.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }

        // Loads the native ad now so it is ready when the exit dialog opens.
        loadNativeAd();

        SharedPreferences.Editor editor = preferences.edit();
        // A missing expiry reads as -1, which is below the current time, so the preferences are
        // cleared. Example: a third open at time T stores count 3 and expiry T+86400000. A launch
        // before that time reads 3 and skips the banner. The first launch after it clears the
        // file, so the launch after that reads 0 and loads the banner again.
        if (preferences.getLong("Expireddate", -1) <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the ads SDK, loads the banner while the open count is under three, and counts
     * each open through the listener.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(Tarana_Radio.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        // Each open increments the count and moves the expiry to 1440 minutes (24 hours) after
        // that open, so the window restarts with every open. Going from 2 to 3 also hides the
        // banner immediately.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;

                SharedPreferences preferences1 = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences1.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();

                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, a notification tap reuses an existing instance: activities
     * above it are removed and the intent is delivered to onNewIntent instead of creating a new
     * activity.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Tarana_Radio.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent play_pause = getNotificationIntet();
        play_pause.setAction(PLAY_PAUSE);

        Intent exit = getNotificationIntet();
        exit.setAction(EXIT);

        // All three PendingIntents use request code 0. They stay distinct because the play_pause
        // and exit intents carry different actions and the content intent carries none, and Intent
        // matching compares actions.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                        .setSmallIcon(R.mipmap.radio1)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setTicker("Hindi Radio")
                        .setContentTitle("Hindi Radio")
                        .setContentText("Running")
                        .setWhen(System.currentTimeMillis())
                        .setColor(Color.GREEN)
                        .setOngoing(true)
                        .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, play_pause, PendingIntent.FLAG_UPDATE_CURRENT)))
                        .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, exit, PendingIntent.FLAG_UPDATE_CURRENT)));

        notificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    /**
     * Below Android O this does nothing. On O and later, registering an existing channel id again
     * leaves the user's settings for it in place, so calling this before every post does not reset
     * them.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // With no sound, lights or vibration, the ongoing notification appears silently.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Register the channel with the system.

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Receives notification taps when this activity already exists, because
        // getNotificationIntet sets SINGLE_TOP.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {

        // Launcher intents also carry an action (MAIN); only EXIT matches a case, so MAIN and
        // PLAY_PAUSE pass through with no effect.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:


                    finish();

                    // The process is killed a few lines below, so the notification is cancelled
                    // before that call; the ongoing flag keeps the user from swiping it away.
                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nMgr != null) {
                        nMgr.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);

                    stopService(myService);
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does only what the container's
        // fragment does, and nothing when that fragment does not implement IOnBackPressed.
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.container);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each tap flips isTimer and switches timerLayout between visible and invisible.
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
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }

        // Both exit items open the confirmation dialog instead of exiting directly.
        if (id == R.id.exiticon) {

            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }


        if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(browserIntent);
            return true;
        }

        // Sends the user to the home screen while this activity and BackgroundService keep
        // running.
        if (id == R.id.Background_Play) {
            Intent HomeIntent = new Intent(Intent.ACTION_MAIN);
            HomeIntent.addCategory(Intent.CATEGORY_HOME);
            HomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(HomeIntent);
            return true;
        }
        if (id == R.id.My_Favorite) {

            // Lets the current radio fragment run its back handling before the favorites list is
            // shown.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            // The favorites fragment goes into its own R.id.Favorite_List container, leaving
            // R.id.container untouched.
            Favorite_List_Fragment mMainFragment = new Favorite_List_Fragment();
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.Favorite_List, mMainFragment);
            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
            mFragmentTransaction.commit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests one native ad; the loaded ad stays in mNativeAd until the dialog consumes it or the
     * activity is destroyed.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getString(R.string.native_ad_unit_id));

        // The previous ad is destroyed before a newly loaded one overwrites mNativeAd.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Discard the ad if the activity is already destroyed.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        // A failed load leaves mNativeAd as it was, which is null after a dismissal, so the next
        // dialog shows no ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds and shows the exit dialog, with the native ad when one has loaded, and wires its
     * three buttons.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View rootView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button btnYes = rootView.findViewById(R.id.id_exit_pos_btm);
        Button btnNo = rootView.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = rootView.findViewById(R.id.bt_review);

        TextView titleTextView = rootView.findViewById(R.id.id_exit_title);
        TextView messageTextView = rootView.findViewById(R.id.id_exit_message);

        TemplateView templateView = rootView.findViewById(R.id.my_template);
        // The template stays hidden unless an ad has loaded, so the dialog still works without
        // one.
        templateView.setVisibility(View.GONE);
        if ( mNativeAd != null ) {
            NativeTemplateStyle nativetemplateStyle = new NativeTemplateStyle.Builder().build();
            templateView.setStyles(nativetemplateStyle);
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(mNativeAd);
        }

        titleTextView.setText(R.string.app_name);
        messageTextView.setText(R.string.Exit_massage);

        builder.setView(rootView);
        final AlertDialog dialog = builder.create();
        // Touches outside the dialog don't close it; the user has to use one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming exit removes the notification before moving the task back and killing
                // the process.
                NotificationManager mNotificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (mNotificationmanager != null) {

                    mNotificationmanager.cancel(NOTIFY_ID);

                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

                stopService(myService);
            }
        });


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown ad is released and a new one requested, so the next dialog gets a
                // fresh ad instead of reusing this one.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                dialog.cancel();
            }
        });

        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(rateIntent);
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
        // Cancels the pending 10-second task so no notification is posted after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager mNotificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationmanager != null) {

            mNotificationmanager.cancel(NOTIFY_ID);

        }
        // Playback stops with the activity; ads are released last so their views and resources are
        // freed.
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
