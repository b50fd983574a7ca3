/*
 * Hosts the radio home screen: it starts two app services, shows the radio fragment and, after a
 * delay, posts an ongoing notification with two action buttons. Tapping those buttons re-enters
 * this activity through processIntentAction, which tears down the whole process for the exit
 * action. A banner ad loads only while a persisted open-count stays below three within a 24-hour
 * window stored in the "Counter" preferences. A single native ad is kept in mNativeAd, filled by
 * loadNativeAd, shown in the exit dialog and destroyed/reloaded there or in onDestroy. Menu items
 * toggle the timer panel, share, rate, go to the home screen, open favorites or show the exit
 * dialog.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Abee_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Abee_Radio extends AppCompatActivity {

    /**
     * Shared id for the ongoing notification; every post and cancel in this class uses it, so one
     * cancel removes it wherever it came from.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Custom intent actions put on the notification's button intents; only EXIT has a case in
     * processIntentAction, so an intent carrying PLAY_PAUSE just brings this activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Mirrors whether timerLayout is currently visible; flipped in step with the layout by the
     * timer menu item.
     */
    private Boolean isTimer = false;
    private final String CHANNEL_ID = "Hindi_Radio";
    Timer timer;
    RelativeLayout timerLayout;
    //Banner Ads
    public AdView mAdView;
    /**
     * Number of banner ad opens in the current 24-hour window, read from and written back to the
     * "Counter" preferences under "count".
     */
    int counter = 0;
    private NotificationManager notificationManager;
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, More_Radios;
    /**
     * The one cached native ad; replaced and destroyed by loadNativeAd, shown by showNativeAd,
     * released in onDestroy.
     */
    NativeAd mNativeAd;
    /**
     * Kept in a field so the exit paths and onDestroy can stop the same service that onCreate
     * started.
     */
    Intent myService;


    /**
     * Setup order: services, views, the radio fragment, the delayed notification, intent handling,
     * then ads and the ad-count expiry check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        // Keep Screen on when app is Open
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // BackgroundService is started here and stopped in onDestroy, so its lifetime is tied to
        // this activity.
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);


        // Puts the radio fragment into R.id.container; onBackPressed and the favorites item later
        // look it up by that id.
        Abee_Radio_Fragment fragment2 = new Abee_Radio_Fragment();
        FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction2.replace(R.id.container, fragment2);
        getFragmentManager().popBackStack();
        fragmentTransaction2.commit();

        // A new activity starts with timer null, so a one-shot Timer is scheduled: after 10000 ms
        // it calls showActionButtonNotification on the Timer's background thread.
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


        // Must be assigned before the timer fires, because showActionButtonNotification posts
        // through this field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the action of the launching intent, e.g. a cold start from the notification's
        // exit button.
        processIntentAction(getIntent());


        // Removes any notification left from an earlier run; the new one appears only when the
        // 10-second timer fires.
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }

        //------------------------------------------- Ads Start---------------------------------------
        SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = sharedPreferences.getInt("count", 0);
        // Counts 0 through 2 load the banner. At a stored 3 it no longer loads.
        if (counter<3){
            LoadAdsMethord();
        }
        // The native ad loads on every launch regardless of the banner count, so the exit dialog
        // can show it.
        loadNativeAd();
        //------------------------------------------ Ads End-------------------------------------------------------------------------------
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The count was already read above, so it is reset in memory here too.
        // If no expiry is stored, -1 is always in the past and the prefs are cleared every launch.
        long ExpriredTime = sharedPreferences.getLong("Expireddate", -1);

        // The stored expiry is set 24 hours after an ad open; once now passes it, "count" and
        // "Expireddate" are both wiped. Example: count 3 stored yesterday, expiry passed, so the
        // banner was already skipped above and the reset shows from the next launch.
        if (ExpriredTime <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Initializes the ads SDK, loads the banner and installs the listener that counts ad opens and
     * hides the banner at three.
     */
    public void LoadAdsMethord() {
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // mAdView is only assigned when this method runs, so it stays null when the count was
        // already three; onDestroy checks for that.
        mAdView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        if (counter<3){
         mAdView.loadAd(request);
        }


        // Each banner open raises the count, saves it and pushes the expiry to 24 hours after this
        // open.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

                counter = counter + 1;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
                @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", counter);
                // 24 * 60 minutes is 86,400,000 ms, so the window restarts from the latest open,
                // not the first.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60));
                editor.apply();
                // Example: stored count 2, one open makes it 3, the banner is hidden now and is
                // not loaded on later launches until the expiry clears the prefs.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * CLEAR_TOP with SINGLE_TOP makes a tap reuse the running instance via onNewIntent instead of
     * stacking a new one.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Abee_Radio.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Runs on the Timer thread; creates the channel first, since on API 26 and above a
     * notification on a missing channel is not shown.
     */
    private void showActionButtonNotification() {

        createNotificationChannel();
        // The intent stored in exitAction carries PLAY_PAUSE and backs the "live" button;
        // playPauseAction carries EXIT and backs the "exit" button.
        Intent exitAction = getNotificationIntet();
        exitAction.setAction(PLAY_PAUSE);
        Intent playPauseAction = getNotificationIntet();
        playPauseAction.setAction(EXIT);
        // All three PendingIntents use request code 0, but their intents differ by action, so they
        // stay separate; FLAG_UPDATE_CURRENT refreshes extras of a matching one.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)

                .setContentIntent(PendingIntent.getActivity(this,
                        0,
                        getNotificationIntet(),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)


                .addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live),
                        PendingIntent.getActivity(this, 0, exitAction, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, playPauseAction, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // Ongoing, so the user cannot swipe it away; it is removed only by cancel(NOTIFY_ID) in
        // the exit paths, onCreate or onDestroy.
        notificationManager.notify(NOTIFY_ID, notification);


    }

    /**
     * On API levels below 26 channels do not exist, so nothing is done there; creating an existing
     * channel again keeps the user's settings.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // The channel is silent, without vibration or lights, so re-posting the notification
            // makes no noise.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);


            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }


    /**
     * Called instead of onCreate when a notification tap reaches the running instance because of
     * the SINGLE_TOP flag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * An intent with no action, such as a normal launch or the notification body tap, is ignored.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                // Same shutdown as the exit dialog's confirm button: finish, drop the
                // notification, leave the task, then kill the process, which also ends this
                // process's services.
                case EXIT:
                    finish();
                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null) {
                        mNotificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;

            }
        }}

    /**
     * Does not call super, so back never closes the activity here; it is only forwarded to a
     * container fragment that implements IOnBackPressed and otherwise ignored.
     */
    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.container);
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

    /**
     * Returns true for each handled id so the event is not passed on; unknown ids fall through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.timer) {

            // Toggles the sleep-timer panel; INVISIBLE keeps its space in the layout while hidden.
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
            Intent myintent = new Intent(Intent.ACTION_SEND);
            myintent.setType("text/plain");
            String ShareBody = getString(R.string.shareURL);
            myintent.putExtra(Intent.EXTRA_TEXT, ShareBody);
            startActivity(Intent.createChooser(myintent, "Share"));

            return true;
        }
        // Both exit menu entries open the exit dialog rather than closing directly.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (id == R.id.share) {
            Intent myintent = new Intent(Intent.ACTION_SEND);
            myintent.setType("text/plain");
            String ShareBody = getString(R.string.shareURL);
            myintent.putExtra(Intent.EXTRA_TEXT, ShareBody);
            startActivity(Intent.createChooser(myintent, "Share"));
            return true;
        }
        if (id == R.id.Rate) {

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(myIntent);
            return true;
        }
        // Opens the home screen so this activity goes to the background without being finished;
        // onDestroy, which stops BackgroundService, does not run.
        if (id == R.id.Background_Play) {

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }
        // Gives the current radio fragment its back handling first, then swaps the More_Radios
        // panel for the favorites panel and loads the favorites fragment into R.id.Favorite_List.
        if (id == R.id.My_Favorite) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();}
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            fragmentTransaction2.commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests one native ad; on success it replaces and destroys the previous mNativeAd, so at
     * most one is held. Load failures are ignored and mNativeAd keeps its prior value.
     */
    private void loadNativeAd() {

        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys the previous ad before dropping the reference, since a replaced
                        // NativeAd would otherwise keep its resources.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit dialog from exit_dialog_box; the native ad template is shown only if an ad
     * has already loaded.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button exit_pos_btn = dialogview.findViewById(R.id.id_exit_pos_btm);
        Button exit_neg_btn = dialogview.findViewById(R.id.id_exit_neg_btm);
        TextView review = dialogview.findViewById(R.id.bt_review);

        TextView title_dialog = dialogview.findViewById(R.id.id_exit_title);
        TextView info_dialog = dialogview.findViewById(R.id.id_exit_message);
        TemplateView template = dialogview.findViewById(R.id.my_template);
        // Hidden first so the dialog shows no empty ad frame when mNativeAd is still null.
        template.setVisibility(View.GONE);

        if(mNativeAd!= null)
        {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);

        }

        title_dialog.setText(R.string.app_name);
        info_dialog.setText(R.string.Exit_massage);
        builder.setView(dialogview);
        final AlertDialog alert = builder.create();

        // Only the dialog's buttons close it: touches outside are ignored; back is not disabled
        // here.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        // Confirm exit: the same teardown as the EXIT notification action, ending in a process
        // kill.
        exit_pos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });


        // Cancel: the shown ad is destroyed and a new one requested so the next dialog shows a
        // fresh ad.
        exit_neg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();
                alert.cancel();
            }
        });
        // Opens the rating link, then refreshes the native ad and closes the dialog the same way
        // as cancel.
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(myIntent);

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();
                alert.cancel();

            }
        });
    }


    /**
     * Releases everything this activity set up: pending timer, ongoing notification,
     * BackgroundService, the native ad and, if it was created, the banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }

        // Stopping the service here means background work ends whenever this activity is
        // destroyed, not only on an explicit exit.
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
