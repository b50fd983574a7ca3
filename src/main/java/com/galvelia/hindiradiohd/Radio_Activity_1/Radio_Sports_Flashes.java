/*
 * Hosts the sports-flashes radio screen: it starts the playback and notification-kill services,
 * shows the sports fragment, and 10 seconds later posts an ongoing notification whose buttons
 * reopen this activity with an action. Incoming intents, from onCreate or onNewIntent, go through
 * processIntentAction, where EXIT ends the process. A banner ad is limited by an opens counter
 * kept in the "Counter" preferences with a 24-hour expiry, and a native ad is preloaded into
 * mNativeAd for the exit dialog. onDestroy undoes the timer, notification, service and ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Sports_Flashes_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Sports_Flashes extends AppCompatActivity {
    Intent myService;
    private NotificationManager notificationManager;
    /**
     * Action strings set on the notification's button intents; processIntentAction compares the
     * incoming action against these.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * One ID is used for posting and every cancel, so a new post replaces the old notification and
     * any cancel removes it.
     */
    private static final int NOTIFY_ID = 100;
    RelativeLayout More_Radios, Favorite_List_Fragment, PlayLayoutEmty;
    Timer timer;
    RelativeLayout backforward;
    Button backward, forward;
    RelativeLayout timerLayout;
    /**
     * Tracks whether timerLayout is shown, toggled by the timer menu item.
     */
    private Boolean isTimer = false;
    private final String CHANNEL_ID = "Hindi_Radio";
    public AdView mAdView;
    /**
     * Number of banner opens read from preferences; LoadAdsMethord compares it with 3.
     */
    int counter = 0;
    /**
     * Most recently loaded native ad, or null if none has loaded yet or the last one was released.
     */
    NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);

        More_Radios = findViewById(R.id.More_radios);
        Radio_Sports_Flashes_Fragment home = new Radio_Sports_Flashes_Fragment();
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.container, home);
        getFragmentManager().popBackStack();
        fr.commit();
        // On a newly created instance timer is still null, so the else branch runs and schedules
        // the one-shot notification.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // Runs on the Timer's own thread; notificationManager is assigned a few lines
                    // below, long before the 10-second delay ends.
                    showActionButtonNotification();
                }
                //10 seconds = 10000 milliseconds
            }, 10 * 1000);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Handles an action carried by the launching intent, such as EXIT when the process was
        // restarted from the notification.
        processIntentAction(getIntent());
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            // This clears any notification left by an earlier run until the
            // timer posts a new one.
            nMgr.cancel(NOTIFY_ID);
        }

        SharedPreferences sh = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = sh.getInt("count", 0);
        // The banner loads only while fewer than three opens are stored: counts 0 to 2 load it, and
        // 3 or more skip it.
        if (counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();
        SharedPreferences sharedPreferences;

        SharedPreferences.Editor editor;
        sharedPreferences = this.getSharedPreferences("Counter", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // A missing expiry reads as -1, which is always in the past, so preferences are cleared on
        // every launch until a banner open stores a date.
        long futureTime = sharedPreferences.getLong("Expireddate", -1);
        // The counter was already read above for the banner, so it is reset here too.
        if (futureTime <= System.currentTimeMillis()) {
            // Example: stored count 3 with an expiry already passed gives counter 3 above, so the
            // banner is skipped this launch, but the clear makes the next launch read 0.
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Initializes the ads SDK, loads the banner while counter is below 3, and counts each banner
     * open into preferences.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Rechecks the limit because this method is public and may be called without the guard in
        // onCreate.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open adds one and pushes the expiry to 24 hours (24 * 60 minutes) from now.
                // Example: counter 2 becomes 3, is stored, and the banner is hidden at once.
                counter = counter + 1;
                SharedPreferences sh = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sh.edit();
                editor.putInt("count", counter);
                long futureTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60);
                editor.putLong("Expireddate", futureTime);
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds an intent back to this activity; CLEAR_TOP with SINGLE_TOP delivers it to a running
     * instance through onNewIntent instead of stacking a new one.
     */
    private Intent getNotificationIntet() {
        Intent intent;
        intent = new Intent(this, Radio_Sports_Flashes.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Posts the ongoing notification with a content tap and two action buttons, all opening this
     * activity.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        // The three PendingIntents share request code 0, but their actions differ (none,
        // PLAY_PAUSE, EXIT), so the system keeps them as separate intents.
        Intent playIntent = getNotificationIntet();
        // PLAY_PAUSE has no case in processIntentAction, so this button only brings the activity
        // forward.
        playIntent.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(
                        this,
                        0,
                        getNotificationIntet(),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(0xFF00FF00)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live),
                        PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)));
        // Ongoing means the user cannot swipe it away; it goes only through cancel(NOTIFY_ID) or
        // process exit.
        Notification notification = mBuilder.build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Notification channels exist only from API 26, so older devices skip this and the builder's
     * priority applies.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Registering a channel ID that already exists does not create a second one, so
            // calling this on each post is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(0xFF00FF00);
            // A null sound keeps the channel silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Reached when a notification intent hits the running instance because of the SINGLE_TOP flag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Acts only on EXIT; a null action or any other action is ignored.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:
                    // Finishes, removes the notification, sends the task to the back and then
                    // kills its own process, which also ends any code after it.
                    finish();
                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nMgr != null) {
                        nMgr.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is forwarded only to a container fragment that implements IOnBackPressed; super is
        // not called, so back never closes this activity by itself.
        Fragment fragment_home = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment_home instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment_home).onBackPressed();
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
                // INVISIBLE rather than GONE keeps the timer layout's space reserved while hidden.
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (id == R.id.shareicon) {

            // Shares the shareURL string as plain text through a chooser; the share item below
            // does the same.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.shareURL)));
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        } else if (id == R.id.exiticon) {
            // Both exit menu items open the exit dialog rather than exiting right away.
            showNativeAd();
            return true;
        } else if (id == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (id == R.id.share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.shareURL)));
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        } else if (id == R.id.Rate) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(browserIntent);
            return true;
        } else if (id == R.id.Background_Play) {
            // Opens the home screen in a new task, leaving this activity and the playback service
            // running.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;

        } else if (id == R.id.My_Favorite) {
            // Gives the current fragment its back handling before the favorites list covers the
            // screen.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            // Hides the More_Radios layout and shows the favorites container so the new fragment
            // replaces content in a visible view.
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment favorite_list_fragment = new Favorite_List_Fragment();
            FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.Favorite_List, favorite_list_fragment);
            getFragmentManager().popBackStack();
            fr.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad and keeps it in mNativeAd for the exit dialog; a failed load is
     * ignored and leaves mNativeAd as it was.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(Radio_Sports_Flashes.this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // The load can finish after this activity is destroyed, so the ad is released at
                // once instead of kept.
                if (isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // Releases any earlier ad so only one loaded native ad is held at a time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = unifiedNativeAd;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the custom exit dialog, with the preloaded native ad when there is one, and wires its
     * three buttons.
     */
    private void showNativeAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Radio_Sports_Flashes.this);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        final Button buttonExit = view.findViewById(R.id.id_exit_pos_btm);
        final Button buttonCancel = view.findViewById(R.id.id_exit_neg_btm);
        final TextView buttonReview = view.findViewById(R.id.bt_review);
        TextView texttile = view.findViewById(R.id.id_exit_title);
        TextView textMesg = view.findViewById(R.id.id_exit_message);
        TemplateView template = view.findViewById(R.id.my_template);
        // Hidden by default so the dialog shows no empty template when no ad has loaded.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        texttile.setText(R.string.app_name);
        textMesg.setText(R.string.Exit_massage);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Taps outside do not close it; only the buttons dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the notification before killing the process, since an ongoing
                // notification would otherwise stay.
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nMgr != null) {
                    nMgr.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                System.exit(1);
                stopService(myService);
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad already shown is released and a new one requested, so the next dialog
                // shows a fresh ad or none if loading fails.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        buttonReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the RateURL string, then discards and reloads the native ad as Cancel
                // does.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(browserIntent);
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
        // Stops the one-shot task so the notification is not posted after this activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }
        // Stops the background playback service started in onCreate.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is set only when LoadAdsMethord ran, so it can be null here.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
