/*
 * Hosts the radio screen. On creation it starts two services, puts the station fragment into the
 * container, schedules an ongoing notification for ten seconds later, and loads a banner ad and a
 * native ad. The banner is limited by an open counter kept with an expiry time in the "Counter"
 * shared preferences. The notification's buttons relaunch this same activity with a PLAY_PAUSE or
 * EXIT action, which processIntentAction handles from both onCreate and onNewIntent. The menu
 * toggles the timer panel, shares, rates, goes home, shows favorites, or opens an exit dialog that
 * shows the stored native ad. onDestroy cancels the timer, the notification, the service and both
 * ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Caravan_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Caravan extends AppCompatActivity {


    /**
     * Assigned only inside LoadAdsMethord, so it stays null when the counter was 3 or more at
     * launch; onDestroy checks for null for that reason.
     */
    public AdView mAdView;
    /**
     * One-shot timer that posts the notification; onDestroy cancels it so nothing is posted after
     * the activity is gone.
     */
    Timer timer;
    /**
     * Mirrors whether timerLayout is showing; the timer menu item flips both together.
     */
    private Boolean isTimer = false;
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, More_Radios, timerLayout;
    private NotificationManager notificationManager;
    /**
     * Used for both the channel and the notification builder; on Android O and later the two must
     * match or the notification has no channel to post to.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Shared by notify and every cancel call, so all of them target the one notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Action set on the notification's "live" button; processIntentAction does nothing for it, so
     * tapping the button only brings this activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Kept as a field so stopService can stop the same BackgroundService started in onCreate.
     */
    Intent myService;
    /**
     * Number of banner opens inside the current expiry window, mirrored in the "count" preference.
     */
    int counter = 0;
    /**
     * Latest loaded native ad for the exit dialog. It is null until a load succeeds and after a
     * dialog button discards it.
     */
    NativeAd mNativeAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // KillNotificationService is started before BackgroundService.
        startService(new Intent(this, KillNotificationService.class));

        // Keeps the screen on while this window is visible.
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

        // set default fragment container

        Radio_Caravan_Fragment mMainFragment = new Radio_Caravan_Fragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replaces whatever is in R.id.container, so a recreated activity does not stack a second
        // station fragment.
        transaction.replace(R.id.container, mMainFragment);
        // This is the platform fragment manager, separate from the support manager used for the
        // transaction above.
        getFragmentManager().popBackStack();
        transaction.commit();

        // On a new instance timer is still null, so this branch creates it. The task runs once
        // after 10000 ms (10 seconds) on the Timer's own background thread, not the main thread.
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

        // This is assigned after the timer is scheduled; showActionButtonNotification reads it
        // when the 10-second delay ends.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Handles an EXIT or PLAY_PAUSE action when the notification starts a fresh instance
        // rather than reaching an existing one.
        processIntentAction(getIntent());
        // Clears a notification left from an earlier run, so a new one appears only when the timer
        // fires.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }

        SharedPreferences prefs = getSharedPreferences("Counter",MODE_PRIVATE);
        // Example: a stored count of 2 lets the banner load below; a count of 3 skips
        // LoadAdsMethord entirely.
        counter = prefs.getInt("count", 0);

        if (counter < 3)
            LoadAdsMethord();

        // The native ad loads whatever the counter is, so the exit dialog can show it.
        loadNativeAd();

        SharedPreferences.Editor editor=prefs.edit();
        long expireTime=prefs.getLong("Expireddate", -1L);

        // The clear runs after count was read above, so counter is reset here too.
        // A missing expiry reads as -1, which is always in the past, so prefs are
        // cleared on every launch until an ad has been opened once.
        if (expireTime <=System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    public void LoadAdsMethord(){

        // The completion callback is empty, so the banner request below is made without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView =findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Repeats the caller's check. A call with counter at 3 or more would still bind mAdView
        // and the listener but request no ad.
        if (counter < 3)
            mAdView.loadAd(adRequest);

        // The listener is attached after loadAd, and its only job is to record each time the
        // banner is opened.
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdOpened() {
                counter = counter + 1;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", counter);
                long ct = System.currentTimeMillis();
                // 1440 minutes is 24 hours. Example: an open at time t stores an expiry of t +
                // 86,400,000 ms. Each later open pushes it out again, and the first launch after
                // that clears the count back to 0.
                long expireTime=ct+ TimeUnit.MINUTES.toMillis(1440);
                editor.putLong("Expireddate", expireTime);
                editor.apply();

                // The banner loads only while count is 0 to 2 at launch, and within a session it
                // is hidden once opens bring the count to 3.
                if (counter >= 3){
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * CLEAR_TOP with SINGLE_TOP delivers the intent to onNewIntent of an existing top instance
     * instead of creating a second activity.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Caravan.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * resultIntent carries PLAY_PAUSE and goes on the "live" button, while playPauseIntent carries
     * EXIT and goes on the exit button.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent resultIntent = getNotificationIntet();
        resultIntent.setAction(PLAY_PAUSE);

        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(EXIT);

        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. Intent matching
        // compares the action, so the content intent (no action), PLAY_PAUSE and EXIT stay three
        // distinct PendingIntents.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live), PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)));

        Notification mNotification = builder.build();
        // Posting again under the same id replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * This runs before every post. Channels exist only from API 26, and creating a channel whose
     * id already exists does not duplicate it.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance with sound set to null and vibration off makes the ongoing
            // notification post silently.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setSound(null,null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before calling super.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // A plain launch has no action and falls through untouched.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case PLAY_PAUSE:
                    break;

                case EXIT:
                    // Ends the activity, removes the notification, then kills this app's own
                    // process by its pid.
                    finish();

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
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
        // Back goes only to a container fragment that implements IOnBackPressed. super is not
        // called, so the activity never finishes on back by itself.
        Fragment mMainFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (mMainFragment instanceof IOnBackPressed) {
            ((IOnBackPressed) mMainFragment).onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.timer) {

            if (isTimer) {
                isTimer = false;
                // INVISIBLE hides the panel but keeps its space in the layout, unlike GONE.
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }

            return true;
        }

        // This share item and R.id.share below build the same plain-text share of the shareURL
        // string.
        if (id == R.id.shareicon) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }

        if (id == R.id.exiticon) {

            // Both exit menu items open the exit dialog instead of quitting directly.
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {

            showNativeAd();
            return true;
        }

        if (id == R.id.share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }

        // Opens the home screen without finishing, so this activity and its services keep running.
        if (id == R.id.Background_Play) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        }

        if (id == R.id.My_Favorite) {

            // First gives the container fragment its back handling, then hides More_Radios, shows
            // the favorites area, and loads a new favorites fragment into R.id.Favorite_List.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment mMainFragment = new Favorite_List_Fragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.Favorite_List, mMainFragment);
            getFragmentManager().popBackStack();
            transaction.commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {

        // Loading is asynchronous; the ad arrives later in onNativeAdLoaded, or not at all if the
        // request fails.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            // OnLoadedListener implementation.
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // A replaced ad is destroyed first so only one native ad is held at a time.
                if (mNativeAd != null)
                    mNativeAd.destroy();
                mNativeAd = nativeAd;
            }
        });

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder()
                        .build();

        builder.withNativeAdOptions(adOptions);

        // Failure is ignored, leaving mNativeAd as it was, which is null on the first load, so the
        // dialog then hides its template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds and shows the exit dialog, adding the stored native ad when one has loaded.
     */
    private void showNativeAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Radio_Caravan.this);

        View layout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button confirm_btn = layout.findViewById(R.id.id_exit_pos_btm);
        Button cancel_btn = layout.findViewById(R.id.id_exit_neg_btm);

        TextView bt_review = layout.findViewById(R.id.bt_review);
        TextView titel = layout.findViewById(R.id.id_exit_title);
        TextView description = layout.findViewById(R.id.id_exit_message);

        final TemplateView templateView = layout.findViewById(R.id.my_template);
        // Hidden by default and shown only when mNativeAd is non-null.
        templateView.setVisibility(View.GONE);

        if (mNativeAd != null){
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            templateView.setStyles(styles);
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(mNativeAd);
        }

        titel.setText(R.string.app_name);
        description.setText(R.string.Exit_massage);

        builder.setView(layout);

        final AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss it, so one of the three buttons has to be used.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming removes the notification, then kills this app's own process by its
                // pid.
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFY_ID);
                }

                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel discards the ad just shown and requests a new one, so the next dialog
                // shows a fresh ad or none if the load fails.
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
                // Opens the rating page, then refreshes the native ad the same way cancel does.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(intent);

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

        // Stops a still-pending notification post once the activity is destroyed.
        if (timer != null)
            timer.cancel();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }

        // Stops the BackgroundService this activity started and clears the notification that
        // points back to the activity.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is null when the banner was skipped at launch, so it is destroyed only if it was
        // set.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
