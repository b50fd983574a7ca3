/*
 * Hosts a radio screen that installs AIR_Cricket_Fragment in the container, starts two services,
 * and posts an ongoing notification ten seconds after creation. A banner ad is requested only
 * while a daily count of banner opens, kept in the "Counter" preferences, stays below 3. A native
 * ad is preloaded into mNativeAd and shown inside the exit dialog; closing that dialog by either
 * button destroys the ad and requests a new one. Notification actions come back to this same
 * activity as intents carrying PLAY_PAUSE or EXIT, which processIntentAction handles from both
 * onCreate and onNewIntent. onDestroy cancels the timer and the notification, stops the background
 * service and releases both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import android.app.Activity;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.AIR_Cricket_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AIR_Cricket extends AppCompatActivity {
    /**
     * Notification action string; processIntentAction compares the incoming intent's action
     * against this and PLAY_PAUSE by string equality in a switch.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * The same ID is used by notify and by every cancel call, so a new post replaces the old
     * notification and any cancel removes it.
     */
    private static final int NOTIFY_ID = 100;
    public AdView mAdView;
    RelativeLayout More_Radios, PlayLayoutEmty, Favorite_List_Fragment, timerLayout;
    /**
     * One-shot timer for the delayed notification; onDestroy cancels it so the task cannot post
     * after the activity is gone.
     */
    Timer timer;
    NativeAd mNativeAd;
    Button backward, forward;
    RelativeLayout backforward;
    /**
     * Kept as a field so stopService targets the same BackgroundService intent that onCreate
     * started.
     */
    Intent myService;
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * Mirrors timerLayout's visibility; each click on the timer menu item flips both together.
     */
    private Boolean isTimer = false;
    /**
     * Used both to create the channel and to build the notification, so on API 26 and up the
     * notification lands in that channel.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Number of banner opens, read from preferences in onCreate and incremented by the banner
     * listener.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // to show screen as long as our app runs
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);

        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);
        // replace removes whatever fragment is in R.id.container before adding this one.
        AIR_Cricket_Fragment radioFragment = new AIR_Cricket_Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, radioFragment);
        // This pops the platform fragment manager's back stack, which is separate from the support
        // manager that runs the transaction.
        this.getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // timer is a fresh field at this point, so the else branch runs and schedules one task
        // 10000 ms (10 s) later; it runs on the Timer's own thread, not the main thread.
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

        // showActionButtonNotification posts through this field, and it is set long before the 10
        // s task can run.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        processIntentAction(getIntent());
        // The local shadows the field. Cancelling here removes any notification already posted
        // under NOTIFY_ID, and the timer posts a new one 10 s later.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }


        // The "Counter" file holds "count" (banner opens) and "Expireddate" (expiry time in
        // milliseconds).
        SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = preferences.getInt("count", 0);


        // The banner is requested only while the stored open count is 0 to 2. From 3 on,
        // LoadAdsMethord is not called and mAdView stays null.
        if (counter < 3) {
            LoadAdsMethord();
        }
        // The native ad for the exit dialog is requested on every launch, whatever the count.
        loadNativeAd();

        SharedPreferences.Editor prefsEditor = preferences.edit();
        Long ExpriredTime = preferences.getLong("Expireddate", -1);
        // A missing "Expireddate" reads as -1, which is always in the past, so the "Counter" file
        // is wiped on every launch until an ad has been opened. Once set, the stored value is the
        // time of the last open plus one day. The wipe happens after counter was read above, so
        // the banner check above still used the old count, but counter itself is reset too.
        if (ExpriredTime <= System.currentTimeMillis()) {
            prefsEditor.clear();
            prefsEditor.apply();
            counter = 0;
        }
    }

    /**
     * Starts the Mobile Ads SDK with an empty completion callback, requests a banner into
     * R.id.adView and attaches a listener that records each open. Because this is called only when
     * counter < 3, the inner check always passes on that path.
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

        // The listener is attached after loadAd; it still sees opens, because an open needs a user
        // tap on an ad that has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Example: a stored count of 2 and one open gives counter 3, which is saved with a
                // new expiry one day ahead, and the banner is hidden.
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = preferences.edit();
                prefsEditor.putInt("count", counter);
                // 24 * 60 minutes is 1440 minutes, or 86,400,000 ms. Each open moves the expiry
                // forward, so the count is reset only a full day after the latest open.
                prefsEditor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60));
                prefsEditor.apply();
                // This hides the banner for this session once opens reach 3. With a stored count
                // of 3 the next launch does not load it, because the onCreate check is < 3.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes an instance already on top receive the intent through
     * onNewIntent instead of a second instance being created.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(this, AIR_Cricket.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    /**
     * All three PendingIntents use request code 0 and the same target; they stay distinct because
     * their actions differ, and FLAG_UPDATE_CURRENT refreshes a matching one already held by the
     * system. The content intent has no action, so a tap on the body only brings the activity
     * forward.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // setOngoing(true) keeps the user from swiping it away, so only the cancel calls remove
        // it. On API 26 and up the channel's importance, not PRIORITY_MAX, sets how it is shown.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Below API 26 there are no channels, so nothing is done and the builder's channel ID has no
     * effect.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Hindi Radio";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // With null sound, no vibration and no lights, the channel is silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before super runs, so EXIT stops the process before any further
        // handling.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private NotificationManager notificationManager;

    /**
     * A null action, as from the launcher or a tap on the notification body, does nothing.
     * PLAY_PAUSE has no handling beyond the activity being brought forward. EXIT finishes the
     * activity, cancels the notification, moves the task back and kills the app's own process.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case PLAY_PAUSE:
                    break;
                case EXIT:
                    finish();
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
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
        // Back is passed only to a container fragment that implements IOnBackPressed; super is not
        // called, so with any other fragment the press does nothing here.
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

        // INVISIBLE hides the timer layout but keeps its space in the layout.
        if (itemId == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;

        } else if (itemId == R.id.shareicon) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;

        } else if (itemId == R.id.exiticon) {
            // Both exit items open the same dialog, which holds the actual exit button.
            showNativeAd();
            return true;

        } else if (itemId == R.id.Exit) {
            showNativeAd();
            return true;


        } else if (itemId == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;

        } else if (itemId == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));
            return true;

        } else if (itemId == R.id.Background_Play) {
            // Opening the home screen sends the app to the background without finishing this
            // activity or stopping any service.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;

        } else if (itemId == R.id.My_Favorite) {
            // The current fragment first handles a back press, then the favorites area replaces
            // More_Radios and Favorite_List_Fragment is put into R.id.Favorite_List.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment_List = new Favorite_List_Fragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, fragment_List);
            this.getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The request is asynchronous; the ad reaches mNativeAd only through the forNativeAd callback
     * below.
     */
    private void loadNativeAd() {
        // Here replace the adunit string with your AdMob adunit String
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(nativeAd -> {
            // If the activity was destroyed while the ad loaded, the ad is released at once
            // instead of being stored.
            if (isDestroyed()) {
                nativeAd.destroy();
                return;
            }
            // A newer ad replaces the field after the previous one is destroyed.
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            mNativeAd = nativeAd;
        });

        // On failure nothing is stored, so mNativeAd keeps its old value; after a decline it is
        // null and the next dialog shows no ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A new dialog is built on each call. The ad template stays hidden unless an ad has loaded.
     * Touches outside do not close it, but the back key still cancels it, and that path neither
     * destroys the ad nor reloads it.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.exit_dialog_box, null);
        Button pos_btn = dialogView.findViewById(R.id.id_exit_pos_btm);
        Button neg_btn = dialogView.findViewById(R.id.id_exit_neg_btm);
        TextView review_btn = dialogView.findViewById(R.id.bt_review);
        TextView title = dialogView.findViewById(R.id.id_exit_title);
        TextView massage = dialogView.findViewById(R.id.id_exit_message);

        TemplateView nativeAdUnit_Medium = dialogView.findViewById(R.id.my_template);
        nativeAdUnit_Medium.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            nativeAdUnit_Medium.setStyles(styles);
            nativeAdUnit_Medium.setVisibility(View.VISIBLE);
            nativeAdUnit_Medium.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        massage.setText(R.string.Exit_massage);

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Confirm exit: the notification is cancelled before the task moves back and the process
        // is killed, so no ongoing notification outlives the app.
        pos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        // Decline: the ad just shown is destroyed and a new one requested, so the next dialog can
        // show a fresh ad if that load succeeds.
        neg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

        // Opens the rating page, then, as with decline, replaces the native ad and closes the
        // dialog.
        review_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The cleanup mirrors onCreate: a timer cancelled within its first 10 s never posts, the
        // notification and the background service are ended, and both ads are released. mAdView is
        // null when the banner was never requested.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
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
