/*
 * Runs the main radio screen: onCreate starts two services, puts the station grid fragment in the
 * container, schedules an ongoing notification ten seconds later, and gates a banner ad by a daily
 * open count kept in the "Counter" preferences. The notification's buttons point back at this same
 * activity, so their intents arrive through onNewIntent and processIntentAction, where the exit
 * action cancels the notification and ends the process. Menu items toggle a timer panel, share,
 * rate, open the favorites grid or show an exit dialog with the native ad preloaded by
 * loadNativeAd. onDestroy cancels the timer, notification, service and both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Junction_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Junction extends AppCompatActivity {
    /**
     * One id is used for the post and for every cancel, so a later notify replaces the earlier
     * notification instead of stacking a second one.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * These are action strings set on the notification intents; processIntentAction has a case
     * only for EXIT, so the PLAY_PAUSE button just brings this activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    /**
     * Mirrors whether timerLayout is shown; only the timer menu item flips it.
     */
    private Boolean isTimer = false;
    Button backward, forward;

    /**
     * Fires once, on the Timer's own background thread rather than the main thread, to post the
     * notification; onDestroy cancels it.
     */
    Timer timer;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout;
    NativeAd mNativeAd;
    /**
     * Kept as a field so the exit paths and onDestroy pass the same intent to stopService that
     * onCreate gave to startService.
     */
    Intent myService;

    private NotificationManager Rnotificationmanager;
    /**
     * The same id creates the channel and builds the notification; on API 26+ a notification
     * posted to a channel that was never created is not shown, which is why
     * showActionButtonNotification creates the channel first.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    public AdView mAdView;
    RelativeLayout More_Radios;
    /**
     * In-memory copy of the "count" preference, read in onCreate and raised once per banner open.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        // Screen Always On
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(Radio_Junction.this, BackgroundService.class);
        startService(myService);
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);

        backforward = findViewById(R.id.backforward);

        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);
        // Loading data in Radio Grid
        Fragment radiofragment = new Radio_Junction_Fragment();
        FragmentTransaction transactionFragment = getSupportFragmentManager().beginTransaction();
        // replace discards whatever fragment already sits in R.id.container, and commit only
        // schedules the change, so the fragment is attached after onCreate returns.
        transactionFragment.replace(R.id.container, radiofragment);
        getFragmentManager().popBackStack();
        transactionFragment.commit();


        // The field starts null on each new instance, so on a fresh create the else branch runs
        // and schedules the notification exactly once.
        if (timer != null) {
            timer.cancel();

        } else {
            timer = new Timer();
            // The 10000 ms delay also means Rnotificationmanager, assigned a few lines below, is
            // set before the task reads it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();

                }
            }, 10000);
        }

        /* Get the status bar service and store it in an instance variable */
        Rnotificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        /* Handle the action of the starting intent */
        processIntentAction(getIntent());
        // Clears a notification left from an earlier run; because the new one is posted ten
        // seconds later, this cancel runs first and does not remove it.
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != mNotificationManager) {
            mNotificationManager.cancel(NOTIFY_ID);
        }

        // ADS Loading
        SharedPreferences Shared_myCount = getSharedPreferences("Counter", MODE_PRIVATE);
        // count is the number of banner ad opens in the current 24-hour window, 0 when nothing is
        // stored. The banner loads while it is 0 to 2.
        counter = Shared_myCount.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }
        // native adds loading
        loadNativeAd();

        // Ads Counter (Counter Data Reset after 24hours)
        SharedPreferences.Editor editor = Shared_myCount.edit();
        // A missing Expireddate reads as -1, which is always <= now, so clearing then only empties
        // already empty prefs. The count was read above, so a reset applies from the next
        // onCreate for the banner load, while the in-memory counter restarts now.
        if (Shared_myCount.getLong("Expireddate", -1) <= System.currentTimeMillis()) {
            // clear removes both count and Expireddate. Example: an open at time T stores T plus
            // 86400000 ms; an onCreate at T plus 90000000 ms finds that past, so both keys go and
            // counter restarts at 0.
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the Mobile Ads SDK with an empty completion callback, loads the banner into
     * R.id.adView when fewer than three opens are recorded, and registers a listener that counts
     * each open.
     */
    public void LoadAdsMethord() {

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

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open moves the expiry to 24 hours after the latest open, so the window
                // slides: opens at hours 0, 5 and 10 give a count of 3 and an expiry at hour 34,
                // after which the next onCreate clears it.
                counter++;
                SharedPreferences Shared_myCount = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = Shared_myCount.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", (System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440)));
                editor.apply();

                // The third open hides the banner at once; later launches inside the window read 3
                // and skip loading it.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes a tap reuse an instance already at the top of the task and
     * hand it the intent through onNewIntent instead of creating a new one. Each call returns a
     * new Intent, so an action set on one does not leak to the others.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Junction.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void showActionButtonNotification() {

        createNotificationChannel();

        /*
         * Build the notification Action "play/pause"
         */
        Intent notificationIntent = getNotificationIntet();
        // All three PendingIntents use request code 0; the differing actions (none, PLAY_PAUSE,
        // EXIT) keep them distinct, since without them FLAG_UPDATE_CURRENT would merge them into
        // one.
        notificationIntent.setAction(PLAY_PAUSE);


        /*
         * Building the notification Action "exit"
         */
        Intent exit = getNotificationIntet();
        exit.setAction(EXIT);


        // Build the notification
        Notification notification = new NotificationCompat.Builder(
                this,CHANNEL_ID)

                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1).setPriority(Notification.PRIORITY_MAX).setTicker("Hindi Radio") // Display the ticker message
                .setContentTitle("Hindi Radio").setContentText("Running") // Display the message
                .setWhen(System.currentTimeMillis()).setColor(Color.GREEN)
                .setOngoing(true)
                // Add the actions to the notification
                .addAction(
                        new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent
                                .getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent
                        .getActivity(this, 0, exit, PendingIntent.FLAG_UPDATE_CURRENT)))

                .build();

        // Notify
        Rnotificationmanager.notify(NOTIFY_ID, notification);

    }

    /**
     * Creating a notification channel is required on Android 8.0+ (API Level 26+). The method
     * does nothing on lower API Levels.
     */
    private void createNotificationChannel() {

        // Only on Android 8.0+ (API Level 26+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel with all the parameters.
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel that already exists only updates its name and description;
            // importance, lights and sound keep the values from the first creation, so changes
            // here do not reach installs that already have the channel.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent, matching the disabled lights and vibration.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onNewIntent does not call setIntent here, so getIntent still returns the intent that
        // first launched the activity.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /* Process intent action; the exit action closes the app */
    private void processIntentAction(Intent intent) {
        // The content intent has no action and PLAY_PAUSE has no case, so both pass through with
        // no effect; only EXIT acts.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                case EXIT:
                    // finish only schedules destruction, and the process is killed a few lines
                    // later before onDestroy could run its own cancel, which is why the
                    // notification is cancelled here explicitly.
                    finish();
                    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (null != mNotificationManager) {
                        mNotificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }

    // on Back Pressed Condition
    @Override
    public void onBackPressed() {
        // Back is handled only by a container fragment that implements IOnBackPressed; otherwise
        // nothing happens, and super is never called, so back alone never closes this activity.
        Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (myFragment instanceof IOnBackPressed) {
            ((IOnBackPressed) myFragment).onBackPressed();
        }
    }

    // ON Back Press Condition End

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    // Event Handling for Individual menu item selected
    // Identify single menu item by it's id

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                // INVISIBLE hides the panel but keeps its space in the layout.
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);

            }

            return true;
        } else if (item.getItemId() == R.id.shareicon) {

            // Sends the R.string.shareURL text through the system chooser; the share item further
            // down does the same.
            Intent Share_Intent = new Intent(Intent.ACTION_SEND);
            Share_Intent.setType("text/plain");
            String shareBodyText = getString(R.string.shareURL);
            Share_Intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(Share_Intent, "Share"));
            return true;

        } else if (item.getItemId() == R.id.exiticon) {
            // Both exit menu items open the confirmation dialog rather than exiting directly.
            showNativeAd();
            return true;
        } else if (item.getItemId() == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (item.getItemId() == R.id.share) {

            Intent Share_Intent = new Intent(Intent.ACTION_SEND);
            Share_Intent.setType("text/plain");
            String shareBodyText = getString(R.string.shareURL);
            Share_Intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(Share_Intent, "Share"));
            return true;

        } else if (item.getItemId() == R.id.Rate) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.RateURL)));
            startActivity(i);
            return true;
        } else if (item.getItemId() == R.id.Background_Play) {
            // Opens the home screen as a new task, leaving this activity and its services running
            // behind it.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;

        } else if (item.getItemId() == R.id.My_Favorite) {
            // Lets the current container fragment run its back handling first, then swaps the
            // station list panel for the favorites panel.
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (myFragment instanceof IOnBackPressed) {
                ((IOnBackPressed) myFragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            // Here Favorite_List_Fragment is the layout field; after new on the next line the same
            // name resolves to the imported fragment class.
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            // Loading data in Favourite Grid
            Fragment favoritefragment = new Favorite_List_Fragment();
            FragmentTransaction transactionFavoriteFragment = getSupportFragmentManager()
                    .beginTransaction();
            transactionFavoriteFragment.replace(R.id.Favorite_List, favoritefragment);
            getFragmentManager().popBackStack();
            transactionFavoriteFragment.commit();

            return true;

        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Requests one native ad. The callback keeps only the newest ad, destroying the previous one,
     * and destroys the new ad instead of storing it if the activity is already gone. Load failures
     * are ignored, leaving mNativeAd as it was, possibly null.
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

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(
                        new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(
                new AdRequest.Builder().build());

    }


    // for open custom Exit Dialog

    private void showNativeAd() {


        // Builds the exit dialog; the ad template stays GONE unless a native ad has loaded, so the
        // dialog still works with no ad.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater2 = getLayoutInflater();
        final View view1 = inflater2.inflate(R.layout.exit_dialog_box, null);

        Button id_exit_pos_btm = view1.findViewById(R.id.id_exit_pos_btm);
        final Button id_exit_neg_btm = view1.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = view1.findViewById(R.id.bt_review);
        final TextView id_exit_title = view1.findViewById(R.id.id_exit_title);
        final TextView id_exit_message = view1.findViewById(R.id.id_exit_message);
        final TemplateView nativeAdTemplateView = view1.findViewById(R.id.my_template);
        nativeAdTemplateView.setVisibility(View.GONE);
        if (mNativeAd != null) {

            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            nativeAdTemplateView.setStyles(styles);
            nativeAdTemplateView.setVisibility(View.VISIBLE);
            nativeAdTemplateView.setNativeAd(mNativeAd);


        }

        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);


        builder.setView(view1);

        final AlertDialog alertDialog = builder.create();
        // Outside taps are ignored, but the back key can still cancel the dialog; that path keeps
        // the current ad, since only the buttons destroy and reload it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();


        // Confirms exit with the same shutdown as the EXIT notification action, minus the finish
        // call.
        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != mNotificationManager) {
                    mNotificationManager.cancel(NOTIFY_ID);

                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });

        // Declining destroys the ad that was shown and requests a fresh one, so the next dialog
        // shows a new ad rather than reusing it.
        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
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

        // Opens the store page from R.string.RateURL, then refreshes the ad and closes the dialog
        // the same way the negative button does.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.RateURL)));
                startActivity(i);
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
        // If the activity is destroyed and recreated, this stops the service and cancels the
        // notification, and the new instance's onCreate starts the service again and schedules a
        // new notification.
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != mNotificationManager) {
            mNotificationManager.cancel(NOTIFY_ID);

        }
        stopService(myService);
        // Destroying and nulling the native ad here pairs with the isDestroyed check in
        // loadNativeAd, which handles an ad that arrives after this point.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
