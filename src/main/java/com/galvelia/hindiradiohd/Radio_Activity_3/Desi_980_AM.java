/*
 * Hosts a radio station screen. onCreate loads a station fragment into the container, starts two
 * services and, after a ten-second timer, posts an ongoing notification whose taps reopen this
 * activity carrying a PLAY_PAUSE or EXIT action that processIntentAction handles. A banner ad and
 * a preloaded native ad are used; banner openings are counted in the "Counter" preferences, which
 * expire 24 hours after the latest opening. The options menu toggles a timer panel, shares, rates,
 * sends the app home, swaps in the favorites list, or opens an exit dialog that shows the
 * preloaded native ad. onDestroy cancels the timer and the notification, stops the background
 * service and releases both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Desi_980_AM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Notification taps reach this activity through getNotificationIntet, whose CLEAR_TOP and
 * SINGLE_TOP flags deliver them to a running instance through onNewIntent rather than creating a
 * second one.
 */
public class Desi_980_AM extends AppCompatActivity {
    /**
     * Both action strings are compared only in processIntentAction, so they just need to differ
     * from each other.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Used both by the notification builder and by the channel created on API 26 and above, so the
     * two must match.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Every notify and cancel in the class uses this id, so each cancel removes the single ongoing
     * notification.
     */
    private static final int NOTIFY_ID = 100;

    /**
     * Kept as a field so that stopService in onDestroy targets the same service that onCreate
     * started.
     */
    Intent myService;

    private NotificationManager notificationManager;
    /**
     * In-memory copy of the "count" preference; onAdOpened increments it and writes it back.
     */
    int counter = 0;
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, timerLayout, Favorite_List_Fragment, More_Radios;

    /**
     * One-shot timer for the delayed notification; onDestroy cancels it so a task still pending
     * does not run.
     */
    Timer timer;


    /**
     * Tracks timerLayout's visibility for the toggle in onOptionsItemSelected, starting false so
     * the first tap shows the panel.
     */
    private Boolean isTimer = false;
    /**
     * Null until a native ad loads, and reset to null when the exit dialog is dismissed;
     * showNativeAd shows the ad template only when this is set.
     */
    NativeAd mNativeAd;
    public AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(Desi_980_AM.this, KillNotificationService.class));
        // The screen stays on only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(Desi_980_AM.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);


        Desi_980_AM_Fragment fragment_1 = new Desi_980_AM_Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment the container held; the transaction is not added to
        // the back stack, so back presses go through onBackPressed below.
        fragmentTransaction.replace(R.id.container, fragment_1);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // Show the ongoing notification 10 seconds after start
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            };
            // The task runs on the Timer's own background thread after 10000 ms, that is 10
            // seconds.
            timer.schedule(timerTask, 10000);
        }

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the launching intent too, so a notification action that starts a fresh instance
        // is processed the same way onNewIntent would process it.
        processIntentAction(getIntent());
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Clears any notification left over from an earlier run; the delayed task posts it
            // again 10 seconds later.
            notificationManager.cancel(NOTIFY_ID);
        }

        // "Counter" holds the number of banner openings and the time when that number resets.
        SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = sharedPreferences.getInt("count", 0);

        // The banner is requested only while the stored count is 0 to 2. Within a session it is
        // hidden once the count reaches 3.
        if (counter < 3) {
            LoadAdsMethord();
        }
        // Loaded whatever the banner count is, so the exit dialog can show an ad either way.
        loadNativeAd();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing key yields -1, which is never later than the current time, so a first run with
        // no stored expiry takes the reset branch and counter stays 0.
        long ExpireTime = sharedPreferences.getLong("Expireddate", -1);
        long systemMills = System.currentTimeMillis();

        // Reset the ad click counter once the stored expiry has passed
        if (ExpireTime <= systemMills) {
            // clear() removes every key in "Counter", both count and Expireddate. The counter
            // field was already read above for the banner check, so it is reset here too.
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    public void LoadAdsMethord() {

        // The completion callback is empty, and the banner request below is issued without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // onCreate calls this only when counter is below 3, so the check holds on that path.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Runs on each banner opening. Example: with a count of 2 this writes 3, and the
                // check below hides the banner for the rest of the session.
                counter++;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", counter);
                // 24 * 60 minutes is 1440 minutes, which is 86,400,000 ms.
                long time = TimeUnit.MINUTES.toMillis((24 * 60));
                // Each opening pushes the expiry forward, so the 24-hour window is measured from
                // the latest opening, not the first.
                editor.putLong("Expireddate", System.currentTimeMillis() + time);
                editor.apply();

                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    private Intent getNotificationIntet() {
        // A new intent is built on each call, so setting an action on one leaves the others
        // unchanged.
        Intent intent = new Intent(Desi_980_AM.this, Desi_980_AM.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    private void showActionButtonNotification() {

        // The channel must exist before notify on API 26 and above, or the notification is not
        // shown; re-creating it with the same id on each call is allowed.
        createNotificationChannel();
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);


        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);


        // The body's content intent carries no action, so tapping it only brings the activity
        // forward, and processIntentAction ignores it.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(
                        R.drawable.live_ic, getString(R.string.live),

                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic, getString(R.string.exit),

                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT))).build();

        // Uses the field assigned in onCreate after the timer was scheduled; the 10-second delay
        // means it is set by the time this runs.
        notificationManager.notify(NOTIFY_ID, notification);
    }


    private void createNotificationChannel() {

        // Channels exist only from API 26; below that, the builder's priority governs how the
        // notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound keeps the channel silent.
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

        // The action is handled before super.onNewIntent, and getIntent() is not replaced, so
        // later getIntent() calls still return the original launch intent.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {

        // Any action other than the two constants falls through the switch without effect, and so
        // does a null action.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case PLAY_PAUSE: {
                    break;
                }
                case EXIT: {
                    // The EXIT path finishes the activity, clears the notification and moves the
                    // task to the back before the process is killed.
                    finish();
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    // Killing the process skips lifecycle callbacks such as onDestroy, which is
                    // why the notification is cancelled explicitly just above.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
                }
            }
        }
    }
    /**
     * super.onBackPressed is not called, so back never finishes the activity by default; only a
     * container fragment implementing IOnBackPressed reacts, and otherwise the press does nothing.
     */
    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.radio_menu, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        // Toggles between VISIBLE and INVISIBLE, so the panel keeps its space in the layout while
        // hidden.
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

        // The shareicon and share items run the same share chooser.
        if (item.getItemId() == R.id.shareicon) {

            Intent shareIntet = new Intent(Intent.ACTION_SEND);
            shareIntet.setType("text/plain");
            shareIntet.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntet, "Share"));

            return true;
        }

        // The exiticon and Exit items both open the exit dialog instead of closing the app
        // directly.
        if (item.getItemId() == R.id.exiticon) {

            showNativeAd ();
             return true;
        }

        if (item.getItemId() == R.id.Exit) {

            showNativeAd ();
            return true;
        }

        if (item.getItemId() == R.id.share) {

            Intent shareIntet = new Intent(Intent.ACTION_SEND);
            shareIntet.setType("text/plain");
            shareIntet.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntet, "Share"));

            return true;
        }

        if (item.getItemId() == R.id.Rate) {

            Intent RateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(RateIntent);

            return true;
        }

        // Opens the home screen in a new task; this activity is only stopped, not finished, so its
        // services and notification remain.
        if (item.getItemId() == R.id.Background_Play) {

            Intent Background_Play = new Intent(Intent.ACTION_MAIN);
            Background_Play.addCategory(Intent.CATEGORY_HOME);
            Background_Play.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Background_Play);
            return true;
        }

        // The current fragment first gets the same back handling as onBackPressed, then
        // More_Radios is hidden and the favorites container shown, with its fragment replaced on
        // each selection.
        if (item.getItemId() == R.id.My_Favorite) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment favorite_list_fragment = new Favorite_List_Fragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, favorite_list_fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();

            return true;
        }
        // Ids not matched above go to the default handling.
        return super.onOptionsItemSelected(item);

    }

    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // Loading is asynchronous, so a result may arrive after the activity is
                        // gone; it is then released instead of being stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed here before it is replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        // The failure callback is empty, so mNativeAd keeps its previous value, and the dialog
        // then appears without an ad if none has loaded.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {

        AlertDialog.Builder alBulider = new AlertDialog.Builder(Desi_980_AM.this);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button yes_bt = view.findViewById(R.id.id_exit_pos_btm);
        Button no_bt = view.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = view.findViewById(R.id.bt_review);

        TextView id_eit_title = view.findViewById(R.id.id_exit_title);
        TextView id_eit_message = view.findViewById(R.id.id_exit_message);

        TemplateView template = view.findViewById(R.id.my_template);
        // Hidden by default, so the dialog shows no empty ad area when mNativeAd is null.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {

            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        id_eit_title.setText(R.string.app_name);
        id_eit_message.setText(R.string.Exit_massage);
        alBulider.setView(view);
        AlertDialog alertDialog = alBulider.create();
        // Only a touch outside is blocked; the back key can still cancel the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        yes_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same shutdown sequence as the EXIT action: clear the notification, move the task
                // back, then kill the process.
                NotificationManager notificationManager = (NotificationManager) Desi_980_AM.this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        no_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The ad that was shown is released and a new one is requested for the next
                // dialog; until it loads, the dialog appears without an ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();
                alertDialog.cancel();
            }
        });

        // Opens the rating page and then refreshes the native ad the same way as the no button.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent RateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(RateIntent);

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
        // Stops the delayed notification task if the activity is destroyed within the first 10
        // seconds.
        if (timer != null) {
            timer.cancel();
        }

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes the ongoing notification so it does not outlive the activity.
            notificationManager.cancel(NOTIFY_ID);
        }
        stopService(myService);
        // Releases the stored native ad and clears the reference so the ad is not used after
        // destruction.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is set only when LoadAdsMethord ran, which is why it is checked for null here.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
