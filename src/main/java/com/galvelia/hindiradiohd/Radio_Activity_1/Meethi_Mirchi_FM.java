/*
 * Hosts one radio station's screen: it shows the station fragment, starts a notification-killing
 * service and a background service, and ten seconds later posts an ongoing notification whose Live
 * and Exit actions reopen this same instance. Banner ads are gated by an open count kept in the
 * "Counter" preferences together with a 24-hour expiry that onCreate checks. A native ad is
 * preloaded into mNativeAd and shown inside the exit dialog, which is reached from the exit menu
 * items. Notification intents come back through processIntentAction, from onCreate for a fresh
 * launch or from onNewIntent for the running instance.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Meethi_Mirchi_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Meethi_Mirchi_FM extends AppCompatActivity {
    Timer timer;
    /**
     * Shared by notify and every cancel call, so the ongoing notification can be removed from
     * onCreate, the exit paths and onDestroy.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Must match the channel created in createNotificationChannel, or the notification on Android
     * O and later has no channel to post to.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Action set on the Live button's intent; processIntentAction has no case for it, so tapping
     * Live only brings this activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * Action set on the Exit button's intent and matched in processIntentAction to shut the app
     * down.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Number of banner-ad opens, loaded from the "count" preference; banners stop at 3.
     */
    private int counter = 0;
    private NotificationManager notificationManager;

    RelativeLayout backforward;
    RelativeLayout PlayLayoutEmty;
    RelativeLayout timerLayout;
    RelativeLayout Favorite_List_Fragment;
    RelativeLayout More_Radios;
    Button backward;
    Button forward;
    /**
     * Mirrors whether timerLayout is visible, so the timer menu item can toggle it.
     */
    private Boolean isTimer = false;

    public AdView mAdView;
    Intent myService;
    /**
     * The latest loaded native ad; it is destroyed before being replaced or dropped, so only one
     * is held at a time.
     */
    NativeAd mNativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // Both services are started on every create; myService keeps the intent so onDestroy stops
        // the same BackgroundService.
        startService(new Intent(this, KillNotificationService.class));
        // Keeps the display on for as long as this window is in front.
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

        //Initialize fragment
        Fragment initialFragment = new Meethi_Mirchi_FM_Fragment();
        // Puts the station fragment into R.id.container; popBackStack runs on the framework
        // fragment manager, not the support one that holds this transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, initialFragment);
        android.app.FragmentManager manager = getFragmentManager();
        manager.popBackStack();
        ft.commit();

        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // One-shot task on the Timer's own thread, run after 10000 ms; by then
            // notificationManager has been assigned further down in onCreate.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Handles a launch that came from the Exit notification action while no instance was
        // running.
        processIntentAction(getIntent());
        // Clears any notification left by an earlier run; the timer posts it again after ten
        // seconds.
        final NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }


        //-----------Load Ads---------------
        SharedPreferences DCounter = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = DCounter.getInt("count", 0);

        // Banner ads load only while the stored open count is below 3.
        if (counter < 3) {
            LoadAdsMethord();
        }
        //--------------Native Ad Method-------------
        loadNativeAd();
        final SharedPreferences.Editor editor = DCounter.edit();
        long currentTime = System.currentTimeMillis();
        long savedTime = DCounter.getLong("Expireddate", -1);
        // The default of -1 means a missing expiry also counts as expired and clears the file. The
        // clear runs after counter was read, so this launch's banner check still used the old
        // count, and counter is reset here too.
        if (savedTime <= currentTime) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~Ads Methord~~~~~~~~~~~~~~~~~~~~~~~~~~
    public void LoadAdsMethord() {
        // The completion listener is empty, so the banner request below is made without waiting
        // for initialization.
        MobileAds.initialize(Meethi_Mirchi_FM.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Callers already check counter, so this repeat check only matters if the method is called
        // from elsewhere.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open adds one and pushes the expiry to 1440 minutes (24 hours) from now.
                // Example: at count 2 an open makes it 3 and hides the banner; later launches skip
                // banners until a launch at least 24 hours after the last open finds the expiry
                // passed and clears the file.
                counter = counter + 1;
                SharedPreferences conutAd = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor setCount = conutAd.edit();
                setCount.putInt("count", counter);
                setCount.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                setCount.apply();

                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

    }

    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Meethi_Mirchi_FM.class);
        // CLEAR_TOP with SINGLE_TOP makes a tap reuse the existing instance, delivering the intent
        // to onNewIntent instead of creating a new activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    private void showActionButtonNotification() {

        // Run before every post; creating a channel with an id that already exists does not add a
        // second channel.
        createNotificationChannel();
        Intent intentPlay = getNotificationIntet();
        intentPlay.setAction(PLAY_PAUSE);
        Intent intentExit = getNotificationIntet();
        intentExit.setAction(EXIT);

        // All three PendingIntents use request code 0, but their intents differ by action (none,
        // PLAY_PAUSE, EXIT), so FLAG_UPDATE_CURRENT keeps them as separate entries. setOngoing
        // stops the user from swiping the notification away, so it is only removed by
        // cancel(NOTIFY_ID).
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
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, intentPlay,
                        PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, intentExit,
                        PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        notificationManager.notify(NOTIFY_ID, notification);

    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound together with disabled lights and vibration keeps each re-post silent.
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
        // Receives Live and Exit taps while this instance is on top of its task, because of the
        // flags set in getNotificationIntet.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // A null action is the normal launcher start and is ignored, as is PLAY_PAUSE.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:
                    // Exit finishes the activity, removes the ongoing notification and moves the
                    // task back before ending the process.
                    finish();
                    final NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nMgr != null) {
                        nMgr.cancel(NOTIFY_ID);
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

        // Super is not called, so Back never closes the activity itself; it only reaches the
        // fragment when that fragment implements IOnBackPressed, and otherwise does nothing.
        FragmentManager manager = getSupportFragmentManager();
        Fragment frag = manager.findFragmentById(R.id.container);
        if (frag instanceof IOnBackPressed) {
            ((IOnBackPressed) frag).onBackPressed();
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


        if (id == R.id.timer) {
            // Each tap flips between showing and hiding the timer panel.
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
            Intent sharingintent = new Intent(Intent.ACTION_SEND);
            sharingintent.setType("text/plain");
            sharingintent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingintent, "Share"));

            return true;
        }


        // Both exit entries open the same confirmation dialog instead of leaving directly.
        if (id == R.id.exiticon) {
            showNativeAd();

            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();

            return true;
        }

        if (id == R.id.share) {
            Intent sharingintent = new Intent(Intent.ACTION_SEND);
            sharingintent.setType("text/plain");
            sharingintent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingintent, "Share"));

            return true;
        }
        if (id == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.RateURL))));

            return true;
        }
        // Opens the home screen without finishing this activity, so the started services keep
        // running.
        if (id == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        }

        if (id == R.id.My_Favorite) {

            // The station fragment first gets its own back handling, then the More_Radios panel is
            // hidden and the favourites list is placed in its own container.
            FragmentManager manager1 = getSupportFragmentManager();
            Fragment frag = manager1.findFragmentById(R.id.container);
            if (frag instanceof IOnBackPressed) {
                ((IOnBackPressed) frag).onBackPressed();
            }


            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Fragment initialFragment = new Favorite_List_Fragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List, initialFragment);
            android.app.FragmentManager manager = getFragmentManager();
            manager.popBackStack();
            ft.commit();


            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    //--------------Load Native Ads------------------
    private void loadNativeAd() {
        // The ad unit id comes from string resources, and the request is sent as soon as the
        // loader is built.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                        // An ad that arrives after the activity is destroyed is released at once
                        // instead of being kept.
                        boolean isDestroyed = isDestroyed();
                        if (isDestroyed) {
                            nativeAd.destroy();
                            return;
                        }

                        // Replaces the previous ad, releasing it first so only the newest is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            // Failures are ignored, so mNativeAd stays null and the exit dialog
                            // opens without the ad template.
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    private void showNativeAd() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Meethi_Mirchi_FM.this);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        final Button exitYes = view.findViewById(R.id.id_exit_pos_btm);
        final Button exitNo = view.findViewById(R.id.id_exit_neg_btm);
        final TextView exitRate = view.findViewById(R.id.bt_review);
        final TextView title = view.findViewById(R.id.id_exit_title);
        final TextView msg = view.findViewById(R.id.id_exit_message);

        TemplateView template = view.findViewById(R.id.my_template);
        // The template stays hidden unless an ad has already loaded, so the dialog works without
        // one.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            // Set style of native ad
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);

        }

        title.setText(R.string.app_name);
        msg.setText(R.string.Exit_massage);
        alertDialog.setView(view);
        final AlertDialog alert = alertDialog.create();
        // Only outside touches are blocked; the dialog is still cancelable with the Back key.
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        exitYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes removes the ongoing notification and moves the task back before ending the
                // process.
                final NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nMgr != null) {
                    nMgr.cancel(NOTIFY_ID);
                }

                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        exitNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No releases the shown ad and requests a new one, so the next dialog gets a fresh
                // ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alert.cancel();

            }
        });

        exitRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating link, then refreshes the native ad and closes the dialog in the
                // same way as No.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.RateURL)));
                startActivity(intent);

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alert.cancel();

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a notification that is still pending from being posted after the activity is gone.
        if (timer != null)
            timer.cancel();

        // Removes the ongoing notification, whose actions would otherwise point to a destroyed
        // activity.
        final NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }

        // Stops the BackgroundService started in onCreate, then releases both ad objects.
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
