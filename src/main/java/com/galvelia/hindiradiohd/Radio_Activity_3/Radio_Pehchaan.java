/*
 * Hosts the radio's main screen. onCreate starts two services, puts Radio_Pehchaan_Fragment into
 * the container, schedules an ongoing notification for ten seconds later, and decides whether to
 * load a banner from a counter kept in the "Counter" preferences. The notification's action
 * buttons reopen this same activity with an action string, and processIntentAction reads that
 * action from the launching intent or from onNewIntent; EXIT ends the process. The options menu
 * toggles the timer panel, shares or rates the app, brings up the home screen, opens favourites,
 * or shows an exit dialog that reuses a native ad preloaded into mNativeAd. onDestroy cancels the
 * timer and notification, stops the background service and releases both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Pehchaan_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Pehchaan extends AppCompatActivity  {

    /**
     * Intent for BackgroundService, built once in onCreate and passed again to stopService in
     * onDestroy and in the exit paths, so the same component is named each time.
     */
    Intent myService;
    public AdView mAdView;
    Button backward,forward;
    /**
     * timerLayout, More_Radios and Favorite_List_Fragment have their visibility switched later by
     * onOptionsItemSelected.
     */
    RelativeLayout Favorite_List_Fragment,timerLayout,More_Radios,PlayLayoutEmty ,backforward;
    /**
     * Single-use timer that posts the notification; onDestroy cancels it so a pending task does
     * not fire after the activity is gone.
     */
    Timer timer;

    /**
     * Mirrors whether timerLayout is visible; the timer menu item flips both together.
     */
    private Boolean isTimer = false;
    /**
     * Channel id shared by createNotificationChannel and the notification builder; on API 26 and
     * later the two must match for the notification to be shown.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    private NotificationManager notificationManager;

    /**
     * One id is used both to post and to cancel, so every cancel call removes the notification
     * posted by showActionButtonNotification.
     */
    private static final int NOTIFY_ID = 100;

    /**
     * Action strings put on the notification's button intents; processIntentAction compares
     * incoming actions against these, and only EXIT has a case there.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    /**
     * Native ad shown in the exit dialog; loadNativeAd replaces it, and the dialog buttons and
     * onDestroy destroy it and set it to null.
     */
    NativeAd mNativeAd;
    /**
     * Number of banner opens read from preferences; LoadAdsMethord and its listener compare it
     * with 3.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        Intent killNotificationService = new Intent(Radio_Pehchaan.this, KillNotificationService.class);
        startService(killNotificationService);

        // Keep the screen on while this activity is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // *********** Background Run Code **********************

        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        // Get the layout resource for several buttons in activity

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);

        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // The container's fragment is replaced without addToBackStack, so Back does not undo this
        // transaction; popBackStack acts on the framework fragment manager, which is separate from
        // the support manager used here.
        Fragment fragment = new Radio_Pehchaan_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();


        // Show the notification after 10 seconds

        if (timer != null) timer.cancel();
        else {
            // On a new activity instance the field is null, so this branch creates the timer; the
            // task runs once after 10000 ms on the Timer's own background thread, not the main
            // thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Uses notificationManager, which is only assigned further down in onCreate;
                    // the 10-second delay is what ensures it is set before this runs.
                    showActionButtonNotification();
                }
            }, 10000);
        }

        // Create notification manager object to show and update notification
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Process the intent that started the activity
        processIntentAction(getIntent());

        //Clear Notification Screen Old messages
        NotificationManager nmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nmgr != null) {
            // Clears any notification with NOTIFY_ID that is already showing; the timer posts a
            // fresh one after its delay.
            nmgr.cancel(NOTIFY_ID); // Remove the running notification
        }

        // Load ads only while the daily ad-open count is low
        SharedPreferences prefs = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = prefs.getInt("count", 0); // 0 is the default value.
        // The banner loads while count is 0 to 2. onAdOpened hides it once count reaches 3.
        if (counter < 3) {
            // Example: a stored count of 2 loads the banner, while a count of 3 skips it, leaving
            // mAdView null; onDestroy checks for that null.
            LoadAdsMethord();
        }
        // The native ad is requested no matter what the counter is, so the exit dialog can show
        // one on any launch.
        loadNativeAd();
        SharedPreferences.Editor editor = prefs.edit();
        // When Expireddate is missing it reads as -1, so clear() runs on prefs that are already
        // empty. Clearing here also resets counter, which the banner check above already used.
        long Expireddate = prefs.getLong("Expireddate", -1);
        // Example: an open stores now + 86,400,000 ms; on the first onCreate after that moment the
        // count resets to 0, and the banner shows again on the following launch.
        if (Expireddate <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Initializes the Mobile Ads SDK with an empty callback, finds the banner view, requests an ad
     * without waiting for initialization to finish, then attaches the listener that counts opens.
     */
    public void LoadAdsMethord(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        // Each open bumps the count and restarts the 24-hour window, so expiry is measured from
        // the latest open. Example: opens at counts 0, 1 and 2 bring counter to 3, and the banner
        // is hidden at once.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences.Editor editor = getSharedPreferences("Counter", MODE_PRIVATE).edit();
                editor.putInt("count", counter);
                // 24 * 60 minutes converts to 86,400,000 ms.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    private Intent getNotificationIntet() {
        // Each call returns a new Intent, so setting an action on one does not change the others.
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing top instance through
        // onNewIntent instead of creating a new one.
        Intent notificationIntent = new Intent(this, Radio_Pehchaan.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    /**
     * Runs on the Timer thread; it builds the channel first, then posts an ongoing notification
     * with a content tap plus two action buttons that all target this activity.
     */
    private void showActionButtonNotification() {
        // Create notification channel
        createNotificationChannel();

        // Initialize intents for the action buttons
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT; they stay distinct
        // only because their actions differ (the content intent has none), since intent matching
        // compares actions.
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // Build notification
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat
                        .Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0,
                                playPauseIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // Issue notification
        notificationManager.notify(NOTIFY_ID, notification); // Showing notification
    }

    /**
     * Does nothing below API 26. It is called on every post, and re-creating a channel with an
     * existing id does not reset settings the user has changed.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Hindi Radio",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound, together with lights and vibration turned off, keeps the ongoing
            // notification silent on this channel.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
    }


    // Handle action button click from notification
    @Override
    protected void onNewIntent(Intent intent) {
        // Check the action associated to the Intent and update state
        processIntentAction(intent);
        // The action is handled before super, so an EXIT tap ends the process before any further
        // work on the new intent.
        super.onNewIntent(intent);
    }

    // Exit the app when the notification's exit action was used
    private void processIntentAction(Intent intent) {
        // Normal launches and the content tap carry no action, so nothing happens here for them;
        // only an intent whose action equals EXIT reaches the case below.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case EXIT:
                    finish();
                    // The notification is cancelled before the process is killed, because an
                    // ordinary posted notification stays visible after its app's process dies.
                    NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nmgr != null) {
                        nmgr.cancel(NOTIFY_ID); // Remove the running notification
                    }

                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the container's fragment only if it implements IOnBackPressed; super
        // is never called, so Back never finishes this activity by itself.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        // Returning true makes the inflated menu display.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int itemId = item.getItemId();
        if (itemId == R.id.timer) {
            // Example: the first tap makes timerLayout visible and sets isTimer true, and a second
            // tap hides it again.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (itemId == R.id.shareicon) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        } else if (itemId == R.id.exiticon) {
            // Both exit items open the confirmation dialog instead of exiting directly.
            showNativeAd();
            return true;
        } else if (itemId == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (itemId == R.id.share) {
            Intent shareIntent2 = new Intent();
            shareIntent2.setAction(Intent.ACTION_SEND);
            shareIntent2.setType("text/plain");
            shareIntent2.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent2, "Share"));
            return true;
        } else if (itemId == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));
            return true;
        } else if (itemId == R.id.Background_Play) {
            // Launching the home screen as a new task sends this activity to the background
            // without finishing it.
            Intent main = new Intent(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_HOME);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);
            return true;
        } else if (itemId == R.id.My_Favorite) {
            final Fragment backfragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // The current fragment gets its own back handling first, and only then is the
            // favourites list shown.
            if (backfragment instanceof IOnBackPressed) {
                ((IOnBackPressed) backfragment).onBackPressed();
            }
            // Show the favorites list
            More_Radios.setVisibility(View.GONE);
            // Here Favorite_List_Fragment names the RelativeLayout field, because a variable takes
            // precedence over a type in an expression; in the new expression just below, the same
            // name resolves to the fragment class.
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Fragment favorite_fragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, favorite_fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Exit the Ads Setup
    private void loadNativeAd() {
        // Requests one native ad from the unit id in resources; the result arrives later, in the
        // listener below.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The load can finish after the activity is destroyed. The ad is then released
                // rather than stored, and any earlier ad is destroyed before being replaced so
                // that only one is held.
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

        AdLoader adLoader = builder.withAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {
        // Builds and shows the exit dialog; its three buttons either kill the process, or refresh
        // the preloaded ad and close the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
        Button positive = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button negative = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView reviewbtm = dialogLayout.findViewById(R.id.bt_review);
        TextView title = dialogLayout.findViewById(R.id.id_exit_title);
        TextView message = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        // The template starts hidden and is shown only when an ad has already loaded; the dialog
        // does not wait for one.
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
        // A touch outside does not close the dialog, but Back still cancels it, because
        // setCancelable is left at its default.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Listeners are attached after show() because they act on views in the dialog's layout,
        // which stay reachable through the captured references.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming exit removes the notification first and then ends the process, the
                // same sequence as the EXIT notification action.
                NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nmgr != null) {
                    nmgr.cancel(NOTIFY_ID); // Remove the running notification
                }

                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown ad is released and a new one requested, so the next exit dialog does
                // not reuse an ad that was already displayed.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        reviewbtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating URL, then refreshes the ad and closes the dialog the same way
                // as the negative button.
                Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(play);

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

        // Cancelling stops a notification that has not fired yet from being posted after the
        // activity is gone.
        if (timer != null) timer.cancel();
        NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nmgr != null) {
            nmgr.cancel(NOTIFY_ID); // Remove the running notification
        }

        // Stops the background service started in onCreate along with this activity.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView stays null when LoadAdsMethord never ran, which happens when the open count was
        // already 3 or more.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
