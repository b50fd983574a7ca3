/*
 * Hosts one radio station screen. It starts two services, puts Spice_FM_UK_Fragment into the
 * container, and after ten seconds posts an ongoing notification whose actions come back into this
 * activity through processIntentAction. Banner ads load only while a stored open count is under 3;
 * that count and its one-day expiry live in the "Counter" preferences. A native ad is preloaded
 * into mNativeAd and shown inside the exit dialog, and closing the dialog without exiting swaps it
 * for a fresh one. onDestroy cancels the timer and the notification, stops the background service
 * and destroys both ad objects.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Spice_FM_UK_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Spice_FM_UK extends AppCompatActivity {
    Button forward, backward;
    RelativeLayout More_Radios, Favorite_List_Fragment,PlayLayoutEmty, backforward, timerLayout;
    public AdView mAdView;
    /**
     * In-memory copy of the stored "count". It is read in onCreate and raised by the banner's open
     * listener, which writes it back.
     */
    int counter=0;
    /**
     * One-shot timer that delays the first notification. It is cancelled in onDestroy so the task
     * cannot fire after the screen is gone.
     */
    Timer timer;
    /**
     * Tracks whether timerLayout is shown. The timer menu item flips it on each tap.
     */
    private Boolean isTimer = false;
    /**
     * Kept in a field so that stopService can name the same service that onCreate started.
     */
    Intent myService;

    /**
     * Shared by notify and every cancel call, so one id both posts and removes the single ongoing
     * notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Actions set on the notification intents. processIntentAction handles only EXIT, so
     * PLAY_PAUSE just brings this screen forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Must match the id given to the channel in createNotificationChannel, or on API 26+ the
     * notification has no channel to post to.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    private NotificationManager notificationManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // Both services are started before any views are found. myService is built first so that
        // the same intent can stop it later.
        startService(new Intent(this, KillNotificationService.class));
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
        // The station fragment replaces whatever is in R.id.container. The commit is not added to
        // the back stack.
        Fragment newFragment = new Spice_FM_UK_Fragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, newFragment);
        getFragmentManager().popBackStack();
        transaction.commit();


        // On a new activity the timer field starts null, so this branch builds the timer and
        // schedules the task.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();

                }
            };
            // Fires once after 10000 ms, which is ten seconds. It runs on the Timer's own
            // background thread, not the UI thread.
            timer.schedule(t, 10000);
        }

        // Assigned after scheduling, but the ten-second delay means it is set before
        // showActionButtonNotification reads it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The launching intent goes through the same handler as onNewIntent. So an EXIT action
        // that starts a fresh instance still closes the app.
        processIntentAction(getIntent());
        // Clears any ongoing notification left from an earlier run until the timer posts a new
        // one.
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }

        // "count" is the number of banner opens. Banners load only while it is less than 3.
        SharedPreferences sp = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = sp.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }


        loadNativeAd();

        SharedPreferences.Editor editor = sp.edit();
        // With no stored expiry the default -1 is always in the past, so prefs are cleared.
        // Counter was read above for the banner check, so it is reset here as well.
        long mExpireDate = sp.getLong("Expireddate", -1);

        // Example: if the last banner open stored an expiry of now plus 24 hours, clear() runs on
        // the first launch after that moment. It removes both "count" and "Expireddate", so the
        // next check starts again from 0.
        if (mExpireDate <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }


    }

    /**
     * Initializes MobileAds, then requests a banner only when fewer than 3 opens have been
     * recorded. The attached listener counts each open.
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
                // Each open bumps the count and pushes the expiry 1440 minutes (24 hours) past the
                // latest open. Example: the third open stores 3, hides the banner now, and stops
                // onCreate from loading one until the expiry passes.
                counter++;
                SharedPreferences sp = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("count", counter);
                long expiryDate = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440);
                editor.putLong("Expireddate", expiryDate);
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already on top gets onNewIntent instead of a new
     * copy being created.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Spice_FM_UK.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent notificationIntent = getNotificationIntet();
        notificationIntent.setAction(PLAY_PAUSE);
        // The content tap uses an intent with no action, so processIntentAction ignores it and
        // only brings the screen forward.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);
        // All three PendingIntents share request code 0. They stay apart because their actions
        // differ (none, PLAY_PAUSE, EXIT), and FLAG_UPDATE_CURRENT refreshes extras on each build.
        PendingIntent CloseNoti = PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing keeps the user from swiping it away. It goes only when some path calls
        // cancel(NOTIFY_ID).
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), CloseNoti))
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }


    /**
     * Channels exist only from API 26. Creating one again with the same id does not add a
     * duplicate, so calling this before every notify is harmless.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound plus disabled lights and vibration keeps the channel silent, although
            // its importance is default.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Reached when the SINGLE_TOP notification intent reuses this instance. The action is handled
     * before the superclass call.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // Intents with no action, such as a normal launcher start, skip the switch entirely.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                case EXIT:
                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // Cancelled before the process is killed, because an ongoing notification
                        // would otherwise stay in the shade after the app is gone.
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
        // Back is passed only to a fragment that implements IOnBackPressed. The superclass is not
        // called, so back never finishes this activity on its own.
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
        if (id == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                // INVISIBLE hides the timer panel but keeps its space in the layout.
                timerLayout.setVisibility(View.INVISIBLE);

            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (id == R.id.shareicon) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        } else if (id == R.id.exiticon) {
            // Both exit menu items only open the confirmation dialog. Exiting happens in its
            // positive button.
            showNativeAd();

            return true;
        } else if (id == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (id == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        } else if (id == R.id.Rate) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.RateURL)));
            startActivity(i);
            return true;
        } else if (id == R.id.Background_Play) {
            // Sends the user to the home screen with a HOME intent without finishing this
            // activity.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        } else if (id == R.id.My_Favorite) {
            // The current fragment first gets its back handling. Then the more-radios panel is
            // hidden and the favourites list is put into R.id.Favorite_List.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Fragment newFragment = new Favorite_List_Fragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.Favorite_List, newFragment);
            getFragmentManager().popBackStack();
            transaction.commit();
            return true;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds at most one loaded native ad. Any ad it replaces is destroyed first, so only one stays
     * alive.
     */
    NativeAd mNativeAd;

    /**
     * Requests a native ad from the unit id resource. If it fails, the empty listener leaves
     * mNativeAd null and the exit dialog simply hides the template.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (isDestroyed()) {
                            // A load that finishes after the activity is destroyed is thrown away
                            // at once, so nothing holds onto it.
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }

                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit confirmation dialog from exit_dialog_box. The ad template starts hidden and
     * is shown only when a native ad has already loaded.
     */
    private void showNativeAd() {

        AlertDialog.Builder Dialog = new AlertDialog.Builder(Spice_FM_UK.this);


        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.exit_dialog_box, null);

        Button id_exit_pos_btm = layout.findViewById(R.id.id_exit_pos_btm);
        Button id_exit_neg_btm = layout.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = layout.findViewById(R.id.bt_review);
        TextView id_exit_title = layout.findViewById(R.id.id_exit_title);
        TextView id_exit_message = layout.findViewById(R.id.id_exit_message);
        TemplateView templateView = layout.findViewById(R.id.my_template);

        templateView.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            templateView.setStyles(styles);
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(mNativeAd);
        }


        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);
        Dialog.setView(layout);
        final AlertDialog alertDialog = Dialog.create();
        // Only the dialog buttons can close it; a touch outside does nothing.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The positive button mirrors the EXIT notification path: it cancels the notification,
        // sends the task back and kills the process.
        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nMgr != null) {
                    nMgr.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        // Staying in the app destroys the ad just shown and requests a new one, so the next dialog
        // gets a fresh ad.
        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {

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
        // Opens the rating page, then resets the native ad and closes the dialog the same way as
        // the negative button.
        bt_review.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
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
        // Ends in order: the timer, so no notification is posted late; the notification itself;
        // the background service; then both ad objects.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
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
