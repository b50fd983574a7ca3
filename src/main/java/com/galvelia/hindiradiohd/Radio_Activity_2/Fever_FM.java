/*
 * Hosts the Fever FM radio screen. On creation it starts two services, shows Fever_FM_Fragment in
 * the container, loads a banner and a native ad, and schedules an ongoing notification with Live
 * and Exit actions to appear 10 seconds later. A notification tap returns through onCreate or
 * onNewIntent into processIntentAction, where the EXIT action ends the process. The banner is
 * capped by an open count kept in the "Counter" preferences with a 24-hour expiry. The native ad
 * is preloaded into mNativeAd, shown inside the exit dialog, and replaced each time the dialog is
 * dismissed.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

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
import android.os.Process;
import android.view.LayoutInflater;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Fever_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Fever_FM extends AppCompatActivity {

    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, timerLayout;
    RelativeLayout Favorite_List_Fragment;
    RelativeLayout More_Radios;
    /**
     * Mirrors whether timerLayout is visible; only the timer menu item toggles it.
     */
    private Boolean isTimer = false;
    /**
     * Custom actions placed on the notification's PendingIntents; processIntentAction compares the
     * incoming action against them.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private NotificationManager notificationManager;
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * One id is used for notify and for every cancel, so a repost replaces the earlier
     * notification and each cancel removes it.
     */
    private static final int NOTIFY_ID = 100;
    public AdView mAdView;
    Timer timer;
    Intent myService;
    /**
     * In-memory copy of the stored "count"; the banner listener increments it and writes it back.
     */
    int counter = 0;
    /**
     * Holds at most one loaded native ad. loadNativeAd destroys the previous ad before replacing
     * it, and the exit dialog reads this field.
     */
    NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));


        // Keeps the screen on only while this activity's window is visible.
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


        Fever_FM_Fragment mainFragment = new Fever_FM_Fragment();
        FragmentManager manger = getSupportFragmentManager();
        FragmentTransaction transaction = manger.beginTransaction();
        transaction.replace(R.id.container, mainFragment);
        // This pops the framework fragment manager's back stack, which is separate from the
        // support manager that commits the transaction.
        getFragmentManager().popBackStack();
        transaction.commit();


        // timer is null on a new instance, so this schedules a single run 10000 ms later on the
        // Timer's own background thread, which posts the notification.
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


        // Assigned here, before the 10-second timer can fire, because showActionButtonNotification
        // posts through this field.
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Handles the action when a notification tap creates a new instance; taps that reach an
        // instance already on top arrive through onNewIntent instead.
        processIntentAction(getIntent());

        // Removes any notification left from an earlier run; the timer above posts a fresh one.
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }

        // "count" is the number of times the banner ad was opened. The banner loads only while it
        // is below 3.
        SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = sharedPreferences.getInt("count", 0);

        if (counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With no stored date the default -1 is always in the past, so the file is cleared on
        // every launch until an ad is opened. The counter was read above for the banner check, so
        // it is reset to 0 here as well.
        long ExpiredDate = sharedPreferences.getLong("Expireddate", -1);
        // Example: a banner opened at time T stores T + 86,400,000 ms. A launch within that day
        // keeps the count, and a later launch clears it.
        if (ExpiredDate <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Called only when counter is below 3. The inner check repeats that limit.
     */
    public void LoadAdsMethord() {

        // The initialization result is not used, and loadAd below is called without waiting for
        // this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter < 3)
            mAdView.loadAd(adRequest);

        // The listener is set after loadAd and runs on each banner open.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open adds one and moves the expiry to 24 hours (1440 minutes) after that
                // open, so the cap resets only a full day after the latest open. Example: the
                // third open stores count 3 and hides the banner now, and onCreate then skips
                // loading until the expiry clears the file.
                counter++;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", counter);

                // Storing expiration date

                long ExpiredData = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440);
                editor.putLong("Expireddate", ExpiredData);

                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP means a tap is delivered to the existing Fever_FM through
     * onNewIntent when it is on top, instead of stacking a new instance.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Fever_FM.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    private void showActionButtonNotification() {
        // On O and later the channel must exist before posting. It is requested on every post, and
        // recreating an existing channel id does not change its importance.
        createNotificationChannel();

        Intent notificationIntent = getNotificationIntet();
        // All three PendingIntents share request code 0 but differ by action (none, PLAY_PAUSE,
        // EXIT). The system keeps them distinct, so FLAG_UPDATE_CURRENT updates only the matching
        // one.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent play_pause_Intent = getNotificationIntet();
        play_pause_Intent.setAction(PLAY_PAUSE);
        PendingIntent play_pauseIntent = PendingIntent.getActivity(this, 0,
                play_pause_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent exit_Intent = getNotificationIntet();
        exit_Intent.setAction(EXIT);
        PendingIntent exitIntent = PendingIntent.getActivity(this, 0,
                exit_Intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // PRIORITY_MAX only applies below Android O. From O on, the channel importance decides.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(intent)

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
                        getString(R.string.live), play_pauseIntent))
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic,
                        getString(R.string.exit), exitIntent)).build();
        // Posting under NOTIFY_ID replaces any earlier notification that has the same id.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Channels do not exist below O, so there the builder's priority and defaults apply
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationChannel.setDescription(description);

            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);

            // A null sound, together with lights and vibration turned off, means posts on this
            // channel play no sound or vibration by default.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);


            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before super. The single-top flags mean this is the reused
        // instance rather than a new one.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // Intents without an action, such as the content tap, are skipped. Only EXIT has a case,
        // so PLAY_PAUSE leaves the activity as it is once it has been brought forward.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case EXIT:
                    // Finishes the activity, removes the notification, moves the task back, and
                    // then killProcess ends this process.
                    finish();
                    NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (nMgr != null) {
                        nMgr.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    stopService(myService);

                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity here. It only reaches the
        // container fragment, and only when that fragment implements IOnBackPressed.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.timer) {
            // Each press flips isTimer and the visibility of timerLayout together, so the two stay
            // in step.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }

        // Shares the shareURL string through a chooser; R.id.share below does the same.
        if (id == R.id.shareicon) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
            startActivity(shareIntent);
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
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
            startActivity(shareIntent);
            return true;
        }
        if (id == R.id.Rate) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(i);
            return true;
        }
        // Opens the home screen in a new task. This activity goes to the background without
        // finishing, so the notification and BackgroundService are not stopped by this action.
        if (id == R.id.Background_Play) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            return true;
        }


        if (id == R.id.My_Favorite) {
            // Gives the current container fragment its back handling before the favorites list is
            // shown.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            // Hides More_Radios, shows the favorites container and fills R.id.Favorite_List. The
            // fragment in R.id.container is left in place.
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment mainFragment = new Favorite_List_Fragment();
            FragmentManager manger = getSupportFragmentManager();
            FragmentTransaction transaction = manger.beginTransaction();
            transaction.replace(R.id.Favorite_List, mainFragment);
            getFragmentManager().popBackStack();
            transaction.commit();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The load finishes asynchronously and the activity may be gone by then,
                        // in which case the ad is destroyed rather than kept.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Releases the earlier ad so that only the newest one is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
        Button id_exit_pos_btm = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button id_exit_neg_btm = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = dialogLayout.findViewById(R.id.bt_review);
        TextView id_exit_title_ = dialogLayout.findViewById(R.id.id_exit_title);
        TextView id_exit_message = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        // The template is hidden by default and shown only when an ad has loaded.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        id_exit_title_.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        // An outside tap does not dismiss the dialog, so the user closes it with its buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button removes the notification and then ends the process.
                NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nMgr != null) {
                    nMgr.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss button destroys the displayed ad and requests a new one for the next
                // dialog. mNativeAd stays null until that load finishes.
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
            public void onClick(View view) {


                // Opens the rate URL, then refreshes the ad and closes the dialog in the same way
                // as the dismiss button.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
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
        super.onDestroy();
        // Cancelling the timer stops the pending notification from being posted after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }
        // Stops the BackgroundService that onCreate started through the same intent.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is assigned only when LoadAdsMethord ran, which requires counter to be below 3;
        // otherwise it is null.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }


}
