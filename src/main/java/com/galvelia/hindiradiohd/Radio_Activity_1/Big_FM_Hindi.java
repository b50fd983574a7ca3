/*
 * Hosts the Big_FM_Hindi_Fragment player in the container view, starts BackgroundService and
 * KillNotificationService, and keeps the screen on while visible. Ten seconds after creation it
 * posts an ongoing notification whose content and action buttons reopen this same activity, either
 * plainly or with the PLAY_PAUSE or EXIT action, which processIntentAction handles from both
 * onCreate and onNewIntent. Banner ads are limited by a "Counter" SharedPreferences record of
 * banner opens within a rolling 24-hour window. A native ad is preloaded so the exit dialog from
 * the options menu can show it. onDestroy releases the timer, notification, service and both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Big_FM_Hindi_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Big_FM_Hindi extends AppCompatActivity {
    Intent myService;
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty;
    RelativeLayout Favorite_List_Fragment, timerLayout, More_Radios;
    private Boolean isTimer = false;
    public AdView mAdView;

    /**
     * Action names carried by the notification's button intents; processIntentAction matches on
     * them, so both sides must use these constants.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    private NotificationManager notificationManager;
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * One id is used for notify and for every cancel, so at most one notification from this
     * activity is shown at a time.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Must match the channel created in createNotificationChannel, or on Android 8.0+ the
     * notification is posted to a channel that does not exist.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio_home);
        // Started before BackgroundService, so both services run once the activity is created.
        startService(new Intent(this, KillNotificationService.class));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(Big_FM_Hindi.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Big_FM_Hindi_Fragment fragment = new Big_FM_Hindi_Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The player fragment replaces whatever occupies the container, so a recreated activity
        // shows a single instance rather than stacking them.
        fragmentTransaction.replace(R.id.container, fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // Cancel timer if already scheduled
        if (timer != null) {
            timer.cancel();
        } else {
            // Recreate new timer
            timer = new Timer();
            // Schedule after 10 seconds
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    showActionButtonNotification();
                }
            }, 10000L);
        }

        // Stored in a field because showActionButtonNotification, which runs on the timer thread,
        // posts through it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        Intent intent = getIntent();
        // Handles an action intent that launched a new instance; onNewIntent covers the case where
        // the instance already exists.
        processIntentAction(intent);

        // Clears any notification left from an earlier run; the timer posts a fresh one ten
        // seconds later.
        NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager1 != null) {
            notificationManager1.cancel(NOTIFY_ID);
        }

        //Ads Code Start
        //Counter
        SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
        // The count is read before the expiry check below, so this launch's banner decision still
        // uses the stored count.
        counter = prefs.getInt("count", 0);  // getting integer with key "count" else returning 0.
        // Banners are requested only while fewer than three banner opens have been recorded in the
        // current 24-hour window.
        if (counter < 3) {
            LoadAdsMethord();
        }

        loadNativeAd();
        SharedPreferences.Editor editor1 = prefs.edit();
        long Expireddate = prefs.getLong("Expireddate", -1);
        // A missing key yields -1, which is always in the past, so a first run takes this branch
        // and clears the empty prefs.
        if (Expireddate <= System.currentTimeMillis()) {
            // Clearing drops both "count" and "Expireddate", which starts a new window, so the
            // in-memory count is reset too.
            editor1.clear();
            editor1.apply();
            counter = 0;

        }

    }

    // Method to load Banner Ad
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Checks the count a second time because the field is shared and may have been updated
        // before this method runs.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each banner open increments the shared counter and persists it, so the limit
                // survives restarts.
                counter++;
                SharedPreferences sp = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp.edit();

                editor1.putInt("count", counter);

                // 1440 minutes is 24 hours; because every open rewrites the expiry, the window
                // runs from the most recent open, not the first.
                long ct = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440);
                editor1.putLong("Expireddate", ct);
                editor1.apply();
                // Example: stored count 2, user opens the banner, counter becomes 3, so the banner
                // is hidden now and skipped on later launches until the expiry passes.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);

                }

            }


        });
    }
    /**
     * In-memory copy of the "count" preference; shared by onCreate, LoadAdsMethord and the banner
     * listener.
     */
    int counter = 0;


    /**
     * SINGLE_TOP with CLEAR_TOP routes a tap to the existing activity through onNewIntent instead
     * of creating a second copy on top of it.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Big_FM_Hindi.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Runs on the timer thread and builds an ongoing notification with Live and Exit buttons, each
     * targeting this activity.
     */
    private void showActionButtonNotification() {

        createNotificationChannel();

        // Each call returns a new Intent, so setting an action here does not affect the other two
        // intents.
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);


        // All three PendingIntents use request code 0, so only their different actions keep the
        // system from treating them as the same PendingIntent.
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
                        R.drawable.live_ic,
                        getString(R.string.live),
                        PendingIntent.getActivity(this, 0, playPauseIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT)))

                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT)))

                .build();


        // Reusing NOTIFY_ID replaces any earlier notification from this activity instead of adding
        // another.
        notificationManager.notify(NOTIFY_ID, notification);

    }

    /**
     * Only needed on Android 8.0+; calling it before each post is harmless because recreating an
     * existing channel keeps the user's settings for it.
     */
    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound together with disabled vibration and lights keeps the ongoing
            // notification silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);

            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Action intents reach an existing instance here because of the SINGLE_TOP flag set in
        // getNotificationIntet.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // A plain launch or the notification's content tap has no action and falls through without
        // effect.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                // The Live button only brings the activity forward; no extra work is done for this
                // action.
                case PLAY_PAUSE:

                    break;
                case EXIT:

                    // The EXIT path finishes the activity, removes the notification and ends the
                    // whole process, matching the exit dialog's confirm button.
                    finish();

                    NotificationManager not_mag = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (not_mag != null) {
                        not_mag.cancel(NOTIFY_ID);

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
     * Back is forwarded only to a container fragment implementing IOnBackPressed; otherwise the
     * press has no effect because super is not called.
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
        int id = item.getItemId();
        // Toggles the timer panel; isTimer mirrors its visibility so each tap flips between
        // VISIBLE and INVISIBLE.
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

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share"));

            return true;
        }
        // Both exit menu entries open the confirmation dialog rather than exiting directly.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;

        }
        if (id == R.id.Exit) {
            showNativeAd();

            return true;
        }


        if (id == R.id.share) {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share"));

            return true;
        }
        if (id == R.id.Rate) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(i);


            return true;
        }

        // Opens the home screen as a new task, leaving this activity and its services running
        // behind it.
        if (id == R.id.Background_Play) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            return true;
        }

        if (id == R.id.My_Favorite) {

            // Lets the player fragment run its back handling first, then swaps the list area to
            // show favorites instead of more radios.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();

            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment favorite_list_fragment = new Favorite_List_Fragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Favorites go into a separate R.id.Favorite_List view, so the player fragment in the
            // container stays in place.
            fragmentTransaction.replace(R.id.Favorite_List, favorite_list_fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    NativeAd mNativeAd;

    /**
     * Requests one native ad and keeps only the newest in mNativeAd, destroying any earlier one so
     * at most one is held.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }

                // A later load replaces the held ad; the old one is destroyed first to release its
                // resources.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }


        }).withAdListener(new AdListener() {
            // Load failures are ignored; mNativeAd then stays null and the exit dialog shows
            // without an ad.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Builds the exit confirmation dialog and embeds the preloaded native ad when one is
     * available.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button id_exit_pos_btm = dialogview.findViewById(R.id.id_exit_pos_btm);
        Button id_exit_neg_btm = dialogview.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = dialogview.findViewById(R.id.bt_review);
        TextView id_exit_title = dialogview.findViewById(R.id.id_exit_title);
        TextView id_exit_message = dialogview.findViewById(R.id.id_exit_message);
        TemplateView template = dialogview.findViewById(R.id.my_template);
        // The template starts hidden and is shown only when an ad is ready, so the dialog works
        // with no ad loaded.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {

            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);


        builder.setView(dialogview);
        final AlertDialog dialog = builder.create();
        // Touching outside does not dismiss the dialog; one of its three buttons must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Confirm removes the notification and ends the process, taking the services down with it.
        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager not_mag = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (not_mag != null) {

                    not_mag.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });


        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the dialog discards the shown ad and starts loading a new one, so the
                // next exit dialog can show a fresh ad.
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

                // Opens the rating page, then refreshes the native ad the same way the cancel
                // button does.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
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

    /**
     * Releases everything onCreate set up: pending timer task, posted notification,
     * BackgroundService and both ad objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Check if timer isn't null
        if (timer != null) {
            timer.cancel();
        }

        NotificationManager not_mag = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (not_mag != null) {
            not_mag.cancel(NOTIFY_ID);

        }
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is assigned only when LoadAdsMethord ran, so it can be null when the banner
        // limit was already reached.
        if (mAdView != null) {
            mAdView.destroy();
        }

    }


}
