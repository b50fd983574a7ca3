/*
 * Hosts the radio screen. On creation it starts two services, places a
 * Bollywood_Punjabi_Radio_Fragment in the container, schedules an ongoing notification with live
 * and exit actions ten seconds later, and loads a banner ad and a native ad. A SharedPreferences
 * file named "Counter" stores how many times the banner has opened an overlay, plus an expiry 1440
 * minutes after the latest open. The banner loads only while that count is under three.
 * Notification actions arrive through onCreate or onNewIntent into processIntentAction, and the
 * exit paths there and in the exit dialog kill the process.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Bollywood_Punjabi_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Bollywood_Punjabi_Radio extends AppCompatActivity {
    /**
     * Screen regions whose visibility is switched by the menu handlers below; they are looked up
     * once in onCreate.
     */
    RelativeLayout More_Radios, backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout;
    public AdView mAdView;
    Intent myService;
    /**
     * In-memory copy of the stored "count" value; onAdOpened increments it and writes it back.
     */
    int counter = 0;
    NativeAd mNativeAd;
    Button backward, forward;
    /**
     * The same ID names the channel created in createNotificationChannel and is passed to the
     * notification builder, so both must match.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    private NotificationManager notificationManager;
    /**
     * One ID is used for posting and for every cancel call, so a repost replaces the existing
     * notification instead of adding a second one.
     */
    private static final int NOTIFY_ID = 100;
    Timer timer;
    /**
     * Tracks whether timerLayout is currently shown, so the timer menu item toggles between the
     * two states.
     */
    private Boolean isTimer = false;
    /**
     * processIntentAction has no case for this action, so tapping the live button only brings the
     * activity forward.
     */
    private final static String PLAY_PAUSE =
            "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private final static String EXIT =
            "come.tinbytes.simplenotificationapp.EXIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_radio_home);
        // Two services are started before any view is touched; onDestroy stops myService but not
        // the kill-notification service.
        startService(new Intent(Bollywood_Punjabi_Radio.this, KillNotificationService.class));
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
        Bollywood_Punjabi_Radio_Fragment fragment2 = new Bollywood_Punjabi_Radio_Fragment();
        FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction2.replace(R.id.container, fragment2);
        // Runs on the framework fragment manager, not the support manager whose transaction is
        // built above.
        getFragmentManager().popBackStack();
        fragmentTransaction2.commit();

        // On a new activity instance timer is still null, so the else branch runs and posts the
        // notification 10 * 1000 = 10000 ms after creation, on the Timer's own thread.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10 * 1000);
        }

        // The field is set before processIntentAction so a launch intent is handled with the
        // manager ready; the local below shadows it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        processIntentAction(getIntent());
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A notification left by an earlier instance is removed here, and the timer posts it
            // again ten seconds later.
            notificationManager.cancel(NOTIFY_ID);
        }


        SharedPreferences prefs = this.getSharedPreferences(
                "Counter", 0);
        // A missing key reads as 0, so a first launch is always allowed to load the banner.
        counter = prefs.getInt("count", 0);
        // The banner loads only while fewer than three ad opens are recorded for the current
        // window.
        if (counter < 3) {
            // The expiry check runs after this call, so a stale count of three or more still
            // blocks the banner on the launch where it expires; it loads again on the next launch.
            LoadAdsMethord();
        }
        loadNativeAd();

        SharedPreferences.Editor edit = prefs.edit();
        long ExpriredTime = prefs.getLong("Expireddate", -1);

        // Missing key reads as -1, so the stored count is cleared when no expiry was ever saved or
        // once it has passed. The count was already read above, so it is reset in memory here
        // too.
        if (ExpriredTime <= System.currentTimeMillis()) {
            edit.clear();
            edit.apply();
            counter = 0;
        }

    }


    public void LoadAdsMethord() {
        // The listener is empty and loading does not wait for it; the request below is issued
        // right after initialization starts.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The count is checked again here as well as in onCreate.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        // Attaches after loadAd, so the listener only reacts to later events such as an open.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter = counter + 1;
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                SharedPreferences prefs = getSharedPreferences(
                        "Counter", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("count", counter);
                // Each open pushes the expiry to now + 86,400,000 ms (1440 minutes), so the window
                // runs from the most recent open. Example: opens at counts 0, 1 and 2 store 1, 2
                // and 3, and the third hides the banner.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }

        });
    }


    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already on top of the task receives the intent in
     * onNewIntent instead of a new instance being created.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(this, Bollywood_Punjabi_Radio.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent playIntent = getNotificationIntet();
        playIntent.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);
        // All three PendingIntents use request code 0, but they differ by action (none,
        // PLAY_PAUSE, EXIT), so the system keeps them distinct instead of updating one into
        // another.
        Notification n = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        // Ongoing, so the user can't swipe it away; it is removed only by the cancel calls in this
        // class.
        notificationManager.notify(NOTIFY_ID, n);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sound, lights and vibration are turned off so the notification posts silently;
            // registering the same ID again on a later post does not create a second channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Register the channel with the system
            NotificationManager notificationManager2 = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);

            if (notificationManager2 != null) {
                notificationManager2.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before the superclass call, so EXIT can end the process without
        // further processing.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // A normal launcher start has no action, so nothing happens here.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                case EXIT:
                    // The notification is cancelled before the process is killed, because
                    // onDestroy cleanup does not run once the process is gone.
                    this.finish();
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
        // Back is only forwarded to a fragment implementing IOnBackPressed; the superclass is
        // never called, so back never finishes the activity from here.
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
        Fragment fragment;

        // Only switches timerLayout's visibility; no timer is started or stopped by this item.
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
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        } else if (itemId == R.id.exiticon) {
            // This item and Exit both open the exit dialog instead of closing directly.
            showNativeAd();
            return true;
        } else if (itemId == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (itemId == R.id.share) {
            Intent sendIntent1 = new Intent();
            sendIntent1.setAction(Intent.ACTION_SEND);
            sendIntent1.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent1.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent1, "Share"));
            return true;
        } else if (itemId == R.id.Rate) {
            Intent RateIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(getString(R.string.RateURL)));
            startActivity(RateIntent);
            return true;
        } else if (itemId == R.id.Background_Play) {
            // Sends the user to the home screen; the activity and the background service stay
            // alive.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        } else if (itemId == R.id.My_Favorite) {
            // The current fragment gets a back event first, then the main area is hidden and the
            // favorites list is placed in its own container.
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            fragmentTransaction2.commit();


            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void loadNativeAd() {
        // The ad unit comes from a string resource; one ad is requested per call.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The load can finish after the activity is gone. The ad is then released instead
                // of being kept in mNativeAd.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Any previous ad is destroyed before its reference is replaced.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        // mNativeAd stays null until this load succeeds, and showNativeAd shows the dialog without
        // an ad until then.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    private void showNativeAd() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater LayoutInflater = this.getLayoutInflater();
        final View exit_dialog = LayoutInflater.inflate(R.layout.exit_dialog_box, null);
        final Button exit_pos_btn = exit_dialog.findViewById(R.id.id_exit_pos_btm);
        final Button exit_neg_btn = exit_dialog.findViewById(R.id.id_exit_neg_btm);
        final TextView Review = exit_dialog.findViewById(R.id.bt_review);
        final TextView exit_dialog_title = exit_dialog.findViewById(R.id.id_exit_title);
        final TextView exit_dialog_message = exit_dialog.findViewById(R.id.id_exit_message);
        TemplateView template = exit_dialog.findViewById(R.id.my_template);
        // The template starts hidden and is shown only when an ad has already loaded.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();
            template.setVisibility(View.VISIBLE);
            template.setStyles(styles);
            template.setNativeAd(mNativeAd);
        }

        exit_dialog_title.setText(R.string.app_name);
        exit_dialog_message.setText(R.string.Exit_massage);
        builder.setView(exit_dialog);

        final AlertDialog ad = builder.create();
        // An outside tap can't dismiss the dialog, so it normally closes through one of its
        // buttons, each of which refreshes or ends the app.
        ad.setCanceledOnTouchOutside(false);
        ad.show();
        exit_pos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button repeats the EXIT path from processIntentAction: cancel the
                // notification, then kill the process.
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        exit_neg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing destroys the displayed ad and starts a fresh load, so the next dialog
                // never shows an ad that has already been displayed.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                ad.cancel();
            }
        });
        Review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rating link, then refreshes the ad the same way the negative button
                // does.
                Intent RateIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse(getString(R.string.RateURL)));
                startActivity(RateIntent);
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                ad.cancel();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timer so the notification isn't posted after the activity is gone, then
        // removes any posted one.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Stops the background service along with the activity, then releases both ads; mNativeAd
        // is set to null so a late callback doesn't destroy it a second time.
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
