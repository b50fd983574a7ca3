/*
 * Hosts the main radio screen: on creation it starts two services, places a station-list fragment
 * in the container, schedules an ongoing notification for ten seconds later and loads a banner ad
 * and a native ad. Banner loading is gated by an open counter kept in the "Counter" preferences
 * with a 24-hour expiry; the banner's onAdOpened listener writes it and onCreate resets it. The
 * notification's actions reopen this activity with PLAY_PAUSE or EXIT, and processIntentAction
 * reads that action both at launch and in onNewIntent. The exit dialog shows the preloaded ad held
 * in mNativeAd, and onDestroy cancels the timer, the notification and the service and releases
 * both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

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
import androidx.fragment.app.FragmentManager;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_World_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Desi_World extends AppCompatActivity  {

    /**
     * Assigned only in LoadAdsMethord, so it stays null when the stored count blocks the banner;
     * onDestroy checks for that.
     */
    public AdView mAdView;
    /**
     * Holds at most one preloaded native ad; loadNativeAd destroys the old one before storing a
     * new one, and the exit dialog reads it.
     */
    NativeAd mNativeAd;
    /**
     * Toggled by the timer menu item to show or hide timerLayout.
     */
    private Boolean isTimer = false;

    RelativeLayout timerLayout;
    RelativeLayout PlayLayoutEmty, Favorite_List_Fragment , More_Radios;
    Button backward, forward;
    RelativeLayout backforward;
    /**
     * One-shot timer whose task runs on the Timer's own thread, not the main thread.
     */
    Timer timer;
    /**
     * The one id used by notify and by every cancel call, so each cancel removes the same
     * notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Matched in processIntentAction; only EXIT has a case, so PLAY_PAUSE just brings this
     * activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    /**
     * Must match the channel created in createNotificationChannel, or the notification has no
     * channel on Android O and later.
     */
    private final String CHANNEL_ID = "Hindi_Radio";

    /**
     * Number of banner opens within the current expiry window, mirrored in the "count" preference.
     */
    int counter = 0;

    Intent myService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio_home);


        startService(new Intent(Desi_World.this, KillNotificationService.class));

        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(Desi_World.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // The replace is not added to the back stack, so Back does not undo it; Back is instead
        // passed to this fragment in onBackPressed.
        Desi_World_Fragment fragment = new Desi_World_Fragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        getFragmentManager().popBackStack();
        transaction.commit();

        // On a newly created activity timer is null, so the else branch runs and posts the
        // notification once, 10000 ms (10 seconds) after onCreate.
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

        // Must be set before the delayed task calls showActionButtonNotification; onCreate assigns
        // it synchronously, well within the 10-second delay.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Handles the launching intent as well, so an EXIT action that starts a new instance still
        // exits.
        processIntentAction(getIntent());

        // Removes any notification left from an earlier run; the new one appears only when the
        // timer fires.
        NotificationManager manager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager1 != null) {
            manager1.cancel(NOTIFY_ID);
        }

        SharedPreferences Counterpreferences = getSharedPreferences("Counter", MODE_PRIVATE);
        // The count is read before the expiry check below, so a reset only affects loading at
        // the next launch.
        counter = Counterpreferences.getInt("count", 0);
        if (counter<3){
            LoadAdsMethord();
        }

        // Loaded whatever the count, so the exit dialog can show it.
        loadNativeAd();
        // Reset the ad-open counter once its stored expiry time has passed
        SharedPreferences.Editor PlayCounterpreferences = Counterpreferences.edit();
        // The default of -1 is below any current time, so with no stored expiry the preferences
        // are cleared, which leaves them empty.
        long cd = Counterpreferences.getLong("Expireddate", -1);
        if(cd<= System.currentTimeMillis()){
            PlayCounterpreferences.clear();
            PlayCounterpreferences.apply();
            // Zeroing the in-memory count means the next open in this session stores 1 with a
            // fresh 24-hour expiry.
            counter = 0;
        }
    }

    /**
     * Starts the Mobile Ads SDK with an empty completion callback, loads the banner into
     * R.id.adView and counts its opens. onCreate calls it only when the count is below 3, so the
     * inner check repeats that condition.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter <3) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;

                SharedPreferences Counterpreferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor CounterpreferencesEdit = Counterpreferences.edit();
                CounterpreferencesEdit.putInt("count", counter);
                // 1440 minutes is 24 hours, or 86,400,000 ms, so each open pushes the reset a full
                // day past that open.
                CounterpreferencesEdit.putLong("Expireddate", System.currentTimeMillis()+TimeUnit.MINUTES.toMillis(1440));
                CounterpreferencesEdit.apply();

                // Loading is allowed while the stored count is below 3, and hiding starts once
                // it reaches 3. For example, after a third open the banner hides, and at the next
                // launch a stored 3 fails the check in onCreate.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes a running instance at the top receive onNewIntent instead of
     * a new instance being created.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Desi_World.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Runs on the timer thread. All three pending intents use request code 0 but stay distinct
     * because their actions differ (none, PLAY_PAUSE, EXIT); FLAG_UPDATE_CURRENT only refreshes
     * extras of an existing match. The content intent has no action, so tapping the body just
     * reopens the screen.
     */
    private void showActionButtonNotification() {

        // The channel must exist first, because on Android O and later a notification posted to a
        // missing channel is not shown.
        createNotificationChannel();

        Intent intent = getNotificationIntet();
        intent.setAction(PLAY_PAUSE);

        Intent intent1 = getNotificationIntet();
        intent1.setAction(EXIT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(Desi_World.this,CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT)));

        Notification notification = builder.build();

        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {

        // Channels exist only from Android O; older versions use the builder's priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Recreating an existing channel does not change its importance or sound, so those
            // settings stay as first created on a device.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // Null sound and attributes make the channel silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handled before the super call, so an EXIT from the notification exits an already running
        // instance.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only EXIT is acted on; a null action, PLAY_PAUSE or any other action does nothing. The
     * notification is cancelled before the process is killed, because a posted notification would
     * otherwise outlive the process.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:
                    finish();

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(NOTIFY_ID);
                    }

                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);

                    break;
            }
        }
    }

    /**
     * Back is passed only to a container fragment that implements IOnBackPressed, and super is not
     * called, so with any other fragment Back does nothing.
     */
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
        int itemId = item.getItemId();

        // Each press flips isTimer, so presses alternate between showing and hiding timerLayout.
        if (itemId == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }

            return true;
        }

        if (itemId == R.id.shareicon) {
            Intent shareicon = new Intent(Intent.ACTION_SEND);
            shareicon.setType("text/plain");
            shareicon.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareicon, "Share"));
            return true;
        }

        // Both exit items open the same dialog instead of exiting at once.
        if (itemId == R.id.exiticon) {

            showNativeAd();

            return true;
        }

        if (itemId == R.id.Exit) {

            showNativeAd();

            return true;
        }
        if (itemId == R.id.share) {
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("text/plain");
            shareintent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareintent, "Share"));
            return true;
        }
        if (itemId == R.id.Rate) {
            Intent RateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(RateIntent);
            return true;
        }
        // Opens the home screen, leaving this activity and its services running in the background.
        if (itemId == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }

        if (itemId == R.id.My_Favorite) {

            // Gives the station fragment a back press first, then hides More_Radios and shows the
            // favorites container in its place.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);

            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment fragment1 = new Favorite_List_Fragment();
            FragmentManager manager1 = getSupportFragmentManager();
            FragmentTransaction transaction = manager1.beginTransaction();
            transaction.replace(R.id.Favorite_List, fragment1);
            getFragmentManager().popBackStack();
            transaction.commit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad. An ad arriving after the activity is destroyed is released at once.
     * The failure callback is empty, so after a failed load mNativeAd stays null and the dialog
     * shows no ad.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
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

        AdLoader adLoader =
                builder
                        .withAdListener(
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
     * Builds the exit dialog with the native template hidden unless an ad has loaded. Exit kills
     * the process, Cancel closes the dialog and Review opens the rating page; the last two also
     * swap the shown ad for a new request so the next dialog gets a fresh one.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Desi_World.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
        Button pos = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button neg = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView Review = dialogLayout.findViewById(R.id.bt_review);
        TextView title = dialogLayout.findViewById(R.id.id_exit_title);
        TextView message = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);

        }

        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        // Outside taps do not close the dialog, so it closes only through one of its buttons or
        // Back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

        neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown ad is destroyed and the field cleared before reloading, so the next
                // dialog never shows a destroyed ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;

                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

        Review.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent Reviewintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(Reviewintent);
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;

                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
    }

    /**
     * Releases everything onCreate started: the pending timer task, the notification, the
     * background service and both ads.
     */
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
        // mAdView is null when the count blocked the banner, because LoadAdsMethord never ran.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
