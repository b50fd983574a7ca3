/*
 * Hosts a radio station screen: on creation it starts two services, puts a station fragment in the
 * container and, ten seconds later, posts an ongoing notification whose action buttons relaunch
 * this same activity with an action string. processIntentAction reads that action both at creation
 * and through onNewIntent, and EXIT cancels the notification and ends the process. A banner ad is
 * loaded until it has been opened three times within a 24-hour window kept in the "Counter"
 * preferences. A native ad is preloaded so the exit dialog, opened from the options menu, can show
 * it. onDestroy cancels the timer and notification, stops the background service and releases the
 * ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Josh_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Josh_FM extends AppCompatActivity {
    /**
     * These action strings are set on intents that target this activity; processIntentAction
     * reacts only to EXIT, so a PLAY_PAUSE tap just brings the activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * The notification builder and createNotificationChannel must use this same id, or on Android
     * O and later the posted notification has no matching channel.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * One id is used to post and to cancel the status notification, so every cancel call in this
     * class removes the one posted by showActionButtonNotification.
     */
    private static final int NOTIFY_ID = 100;
    public AdView mAdView;
    Timer timer;
    RelativeLayout More_Radios, backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout;
    Button backward, forward;
    /**
     * Kept so onDestroy can stop the same BackgroundService that onCreate started.
     */
    Intent myService;
    /**
     * Holds the latest loaded native ad; the load callback destroys the previous one before
     * replacing it, and the dialog buttons and onDestroy destroy it and set it to null.
     */
    NativeAd mNativeAd;
    int counter = 0;
    private NotificationManager notificationManager;
    /**
     * Tracks whether timerLayout is shown; the timer menu item flips it.
     */
    private Boolean isTimer = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // Both services are started with startService on every creation, so a recreated activity
        // starts them again.
        Intent i = new Intent(Josh_FM.this, KillNotificationService.class);
        startService(i);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(Josh_FM.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);
        // replace removes any fragment already in R.id.container, such as one restored after
        // recreation, so only one station fragment is shown.
        Josh_FM_Fragment fr = new Josh_FM_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fr);
        // getFragmentManager is the framework manager, not the support manager that runs the
        // transaction, so this pop acts on a separate back stack.
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();
        // In a new instance the field is still null, so the else branch schedules a single call
        // 10000 ms (10 s) later, run on the Timer's own thread.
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

        // Must be assigned before the timer fires, because showActionButtonNotification calls
        // notify on this field.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the launching intent, so an Exit tap that creates a new instance is processed
        // here, not only in onNewIntent.
        processIntentAction(getIntent());
        // Removes any notification left from an earlier run; the timer posts a fresh one later.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        // "count" is how many times the banner ad has been opened. The banner is loaded only while
        // it is below 3.
        SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = prefs.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }

        // Requested on every creation, whatever the counter, so the exit dialog can show an ad.
        loadNativeAd();


        // "Expireddate" is set 24 h after the latest ad open, and -1 means it was never set. Once
        // it has passed, or was never set, every key is cleared so "count" reads 0 again. Because
        // counter was already read above, it is reset here too.
        SharedPreferences.Editor editor = prefs.edit();
        // Example: a banner opened at time T stores T + 86,400,000 ms; a launch before then keeps
        // "count", a launch after it clears the file.
        long value = prefs.getLong("Expireddate", -1);
        long currentTime = System.currentTimeMillis();
        if (value <= currentTime) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }


    /**
     * Initializes the ads SDK and loads the banner in R.id.adView; the inner counter check means a
     * caller that skips the outer one still loads nothing once counter reaches 3.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (counter < 3) {
                mAdView.loadAd(adRequest);
            }


            // Each open raises counter, stores it as "count" and moves "Expireddate" to 24 hours
            // past now, so the window restarts at every open. The third open makes counter 3 and
            // hides the banner, and later launches skip loading until that date passes.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    counter++;
                    SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("count", counter);
                    // TimeUnit.MINUTES.toMillis(24 * 60) gives 86,400,000 ms.
                    long timeAfter24Hrs = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60);
                    editor.putLong("Expireddate", timeAfter24Hrs);
                    editor.apply();
                    if (counter >= 3) {
                        mAdView.setVisibility(View.GONE);
                    }
                }
            });


        }
    }


    /**
     * CLEAR_TOP with SINGLE_TOP means that when this activity is already on top, a tap is
     * delivered to onNewIntent instead of creating another instance. Each call returns a new
     * intent, so callers can set different actions.
     */
    private Intent getNotificationIntet() {

        Intent notificationIntent = new Intent(Josh_FM.this, Josh_FM.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return notificationIntent;

    }

    /**
     * Runs on the Timer thread. All three PendingIntents use request code 0 with
     * FLAG_UPDATE_CURRENT; because intent matching includes the action, the content intent (no
     * action), Live (PLAY_PAUSE) and Exit (EXIT) stay separate instead of overwriting one another.
     */
    private void showActionButtonNotification() {

        // On Android O and later a notification needs its channel to exist first; creating a
        // channel that already exists is allowed.
        createNotificationChannel();

        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        Intent stopIntent = getNotificationIntet();
        stopIntent.setAction(EXIT);

        final String Name = "Hindi Radio";

        // setOngoing(true) stops the user from swiping it away, so only cancel(NOTIFY_ID) removes
        // it.
        @SuppressLint("NotificationTrampoline") Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)

                .setContentIntent(PendingIntent.getActivity(Josh_FM.this, 0, (getNotificationIntet()), PendingIntent.FLAG_UPDATE_CURRENT))

                .setSmallIcon(R.mipmap.radio1)

                .setPriority(Notification.PRIORITY_MAX)

                .setTicker(Name)

                .setContentTitle(Name)

                .setContentText("Running")

                .setWhen(System.currentTimeMillis())

                .setColor(Color.GREEN)

                .setOngoing(true)


                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),

                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))


                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),

                        PendingIntent.getActivity(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Below API 26 there are no channels and this does nothing; there the builder's priority
     * applies instead.
     */
    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final String Name = "Hindi Radio";
            final String channelDescription = "Hindi Radio Running";
            final int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, Name, importance);

            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // The channel is silent with no lights or vibration. After first creation the system
            // keeps the user-facing channel settings, so later edits here do not change an
            // existing channel.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);


            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {

                manager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(final Intent intent) {

        // A normal launch has a null action, and switching on a null String would throw, so the
        // check must come first.
        if (intent.getAction() != null) {

            switch (intent.getAction()) {


                case EXIT:

                    // The notification is cancelled before the process is killed, since an ongoing
                    // notification would otherwise stay in the status bar.
                    finish();

                    NotificationManager notificationManager = (NotificationManager)

                            getSystemService(Context.NOTIFICATION_SERVICE);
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

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof IOnBackPressed) {
            // Do something that differs the Activity's default implementation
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
        // Handle item selection
        int itemId = item.getItemId();
        // Sends the R.string.shareURL text through a chooser; the share item further down does the
        // same.
        if (itemId == R.id.shareicon) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        }
        // INVISIBLE keeps timerLayout's space in the layout while hiding it.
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
        // Both exit items open the exit dialog rather than quitting at once.
        if (itemId == R.id.exiticon) {
            showNativeAd();
            return true;

        }
        if (itemId == R.id.Exit) {
            showNativeAd();
            return true;

        }
        if (itemId == R.id.share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        }
        if (itemId == R.id.Rate) {
            String link = getString(R.string.RateURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
            return true;
        }
        // Goes to the home screen without finishing, so this activity and its services keep
        // running.
        if (itemId == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        // The current fragment handles its back step first; then More_Radios is hidden, the
        // favorites host is shown and a new Favorite_List_Fragment replaces R.id.Favorite_List.
        if (itemId == R.id.My_Favorite) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof IOnBackPressed) {
                // Do something that differs the Activity's default implementation
                ((IOnBackPressed) f).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests one native ad. Failures are ignored, so mNativeAd keeps its value, which is null
     * after a refresh or review tap.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is destroyed is released at once,
                        // so nothing holds it.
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
     * Builds the exit dialog, shows the native ad only if one has loaded, and wires three buttons:
     * exit ends the process, while refresh and review discard the shown ad, load another and close
     * the dialog; review also opens the rating link.
     */
    private void showNativeAd() {


//        ===========Exit Dialog=========

        final AlertDialog.Builder builder = new AlertDialog.Builder(Josh_FM.this);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.exit_dialog_box, null);
        Button exit = alertLayout.findViewById(R.id.id_exit_pos_btm);
        Button refresh = alertLayout.findViewById(R.id.id_exit_neg_btm);
        TextView reviewbttn = alertLayout.findViewById(R.id.bt_review);

        @SuppressLint("ResourceType") TextView title = alertLayout.findViewById(R.id.id_exit_title);
        TextView message = alertLayout.findViewById(R.id.id_exit_message);
        TemplateView my_template = alertLayout.findViewById(R.id.my_template);
        // Hidden first so that, without a loaded ad, the dialog shows no empty template.
        my_template.setVisibility(View.GONE);


        if (mNativeAd != null) {
            NativeTemplateStyle styles =
                    new NativeTemplateStyle.Builder()

                            .build();

            my_template.setStyles(styles);

            my_template.setVisibility(View.VISIBLE);
            my_template.setNativeAd(mNativeAd);
        }


        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);

        builder.setView(alertLayout);


        final AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss the dialog; the back key still can, since cancelable
        // is left at its default.
        alertDialog.setCanceledOnTouchOutside(false);


        alertDialog.show();

        // Listeners set after show() still work, because the views already exist and clicks arrive
        // later.
        exit.setOnClickListener(new View.OnClickListener() {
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
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad just shown is destroyed and replaced, so the next dialog shows a freshly
                // loaded one.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        reviewbttn.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              String link = getString(R.string.RateURL);
                                              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                              startActivity(intent);

                                              if (mNativeAd != null) {
                                                  mNativeAd.destroy();
                                                  mNativeAd = null;
                                              }
                                              loadNativeAd();
                                              alertDialog.cancel();
                                          }
                                      }
        );
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled so a pending post does not fire after the activity is gone; the
        // exit paths kill the process and do not reach this method.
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
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

}
