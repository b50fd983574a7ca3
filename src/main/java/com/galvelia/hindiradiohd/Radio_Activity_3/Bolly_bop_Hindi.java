/*
 * Hosts the Bolly_bop_Hindi_Fragment radio screen: onCreate starts BackgroundService and
 * KillNotificationService, places the fragment in the container and schedules a persistent
 * notification ten seconds later whose Live and Exit actions reopen this same activity. Those
 * intents come back through processIntentAction, from onCreate for a launch intent or from
 * onNewIntent for a running instance, and EXIT ends the whole process. Banner ads are limited
 * through the "count" and "Expireddate" keys in the "Counter" preferences. A native ad is
 * preloaded into mNativeAd for the exit dialog, replaced after each dismissal and released in
 * onDestroy. NOTIFY_ID is the one notification this class posts and cancels.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_bop_Hindi_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Bolly_bop_Hindi extends AppCompatActivity  {
    public AdView mAdView;
    /**
     * Mirrors timerLayout's visibility so the timer menu item can toggle the panel on and off.
     */
    private Boolean isTimer = false;
    Button backward, forward;
    Intent myService;
    /**
     * Custom actions set on the notification's intents and matched in processIntentAction, so a
     * tap can be told apart from a plain reopen.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    /**
     * Single id under which the notification is posted and later cancelled in onCreate, on exit
     * and in onDestroy.
     */
    private static final int NOTIFY_ID = 100;

    private NotificationManager notificationManager;
    private final String CHANNEL_ID = "Hindi_Radio";
    NativeAd mNativeAd;
    /**
     * In-memory copy of the stored "count" of banner opens, increased in onAdOpened and compared
     * against 3.
     */
    int counter=0;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout,More_Radios;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent( Bolly_bop_Hindi.this, BackgroundService.class);
        startService(myService);
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // Swaps the radio fragment into R.id.container, and onBackPressed and the favorites item
        // later look it up there.
        Fragment bollybop_hindi = new Bolly_bop_Hindi_Fragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, bollybop_hindi);
        getFragmentManager().popBackStack();
        ft.commit();

        // On a new activity instance timer is still null, so the else branch schedules the
        // notification for 10,000 ms (10 s) after creation on the timer's own thread.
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
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        processIntentAction(getIntent());
        // Clears any notification from an earlier run; the new one is only posted once the 10 s
        // timer fires.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }

        // Banner ads are only shown while the stored open count is low
        SharedPreferences sp = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = sp.getInt("count", 0);
        // The stored count is read and checked before the expiry reset below runs, so this
        // decision uses the value left from the previous session.
        if (counter < 3) {
            LoadAdsMethord();
        }

        // Preloads the exit dialog's native ad now so showNativeAd can show it without waiting.
        loadNativeAd();

        SharedPreferences.Editor Editor = sp.edit();
        // With no stored expiry the default -1 is always in the past, so the clear also runs on
        // first launch. Once the 24 h window has passed, the whole "Counter" file is wiped and the
        // count restarts at 0, both in the file and in counter.
        long ExpiredDate = sp.getLong("Expireddate", -1);
        long currentTime = System.currentTimeMillis();
        if (ExpiredDate <= currentTime) {
            Editor.clear();
            Editor.apply();
            counter = 0;

        }
    }

    /**
     * Loads the banner only while fewer than three opens are counted, and records each ad open.
     */
    public void LoadAdsMethord() {
        // The completion callback is empty and the banner request below is made without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();

        if (counter < 3) {
            mAdView.loadAd(adRequest1);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Example: with counter at 2, an open makes it 3, stores it, and hides the banner,
                // so any launch before the expiry reads 3 and skips LoadAdsMethord.
                counter = counter + 1;
                SharedPreferences.Editor editor = getSharedPreferences("Counter", MODE_PRIVATE).edit();
                editor.putInt("count", counter);
                // 1440 minutes is 24 hours, and every open moves the expiry forward, so the window
                // is measured from the most recent open.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }

            }
        });
    }

    private Intent getNotificationIntet() {

        // CLEAR_TOP with SINGLE_TOP makes a notification tap reuse a running instance through
        // onNewIntent instead of stacking a new copy.
        Intent intent = new Intent(this, Bolly_bop_Hindi.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }


    private void showActionButtonNotification() {

        createNotificationChannel();

        // All three intents use request code 0. Their actions differ (PLAY_PAUSE, EXIT, none), so
        // Intent.filterEquals keeps them as separate PendingIntents and FLAG_UPDATE_CURRENT does
        // not merge them.
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        Intent intent = getNotificationIntet();

        // setOngoing keeps the notification from being swiped away, so it stays until cancelled
        // with NOTIFY_ID. PRIORITY_MAX only affects versions before Android O; from O on, the
        // channel's importance applies.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O (API 26). Re-creating a channel with the same id
        // keeps the existing importance and sound settings, so running this before every post is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent despite IMPORTANCE_DEFAULT.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

    /**
     * Reached when a notification tap lands on the existing top instance because of the flags from
     * getNotificationIntet.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Intents without an action, such as the normal launch or the notification body tap, fall
     * through with no effect.
     */
    private void processIntentAction(Intent srcIntent) {

        if (srcIntent.getAction() != null) {
            String action = srcIntent.getAction();

            switch (action) {
                // The Live action only brings the activity forward; no further work happens here.
                case PLAY_PAUSE:
                    break;


                // Finishes the activity, removes the notification, sends the task to the
                // background and then kills this app's process.
                case EXIT:
                    finish();
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(NOTIFY_ID);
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
     * Holds the delayed notification task so onDestroy can cancel it before it fires.
     */
    Timer timer;
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the activity; only a
        // fragment implementing IOnBackPressed reacts to it.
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
        // Handle item selection
        int itemId = item.getItemId();

        // Each tap flips the timer panel between visible and invisible, and isTimer keeps track of
        // which state is current.
        if (itemId == R.id.timer) {
            if (isTimer) {
                timerLayout.setVisibility(View.INVISIBLE);
                isTimer = false;
            } else {
                timerLayout.setVisibility(View.VISIBLE);
                isTimer = true;

            }
            return true;
        }
        if (itemId == R.id.shareicon) {
            Intent sI1 = new Intent(Intent.ACTION_SEND);
            sI1.setType("text/plain");
            sI1.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sI1, "Share"));

            return true;
        }
        // Both exit menu entries open the confirmation dialog rather than quitting directly.
        if (itemId == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (itemId == R.id.Exit) {
            showNativeAd();

            return true;
        }
        if (itemId == R.id.share) {
            Intent sI = new Intent(Intent.ACTION_SEND);
            sI.setType("text/plain");
            sI.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sI, "Share"));
            return true;
        }
        if (itemId == R.id.Rate) {
            Intent ri = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(ri);
            return true;
        }
        // Opens the home screen in a new task, which leaves this activity and its service running
        // in the background.
        if (itemId == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        // The current fragment gets its back handling first, then More_Radios is hidden and
        // Favorite_List_Fragment is placed in the now-visible R.id.Favorite_List container.
        if (itemId == R.id.My_Favorite) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Fragment myFavorite = new Favorite_List_Fragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List, myFavorite);
            getFragmentManager().popBackStack();
            ft.commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only one native ad is kept: a newly loaded ad replaces and destroys the previous one. A
     * failed load changes nothing, so mNativeAd stays null or keeps the older ad.
     */
    private void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity has been destroyed is released at
                        // once instead of being stored.
                        boolean isDestroyed = isDestroyed();
                        if (isDestroyed) {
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
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                            }

                        }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds the exit confirmation dialog, with the native ad template shown only when mNativeAd
     * holds a loaded ad.
     */
    private void showNativeAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button alertPostive = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button alertNagative = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView Review = dialogLayout.findViewById(R.id.bt_review);
        TextView alertTitle = dialogLayout.findViewById(R.id.id_exit_title);
        TextView alertMessage = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        // Hidden by default so the dialog shows no empty ad area when no ad has loaded yet.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        alertTitle.setText(R.string.app_name);
        alertMessage.setText(R.string.Exit_massage);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        // A touch outside the dialog does not close it, so it is dismissed only through its
        // buttons or the back key.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // The confirm button ends the app the same way the notification's EXIT action does.
        alertPostive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        // The shown ad is destroyed and a fresh one is requested, so the next exit dialog has a
        // new ad ready.
        alertNagative.setOnClickListener(new View.OnClickListener() {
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
        // Opens the rating page, then resets the ad the same way the cancel button does.
        Review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ri = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(ri);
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

        // Cancelling stops a pending notification from appearing after the activity has gone.
        if (timer != null) {
            timer.cancel();
        }

        // The notification, the service and both ads are tied to this activity and are released
        // along with it.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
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
