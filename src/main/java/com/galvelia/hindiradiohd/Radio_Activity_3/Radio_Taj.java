/*
 * Hosts the radio player screen. On creation it starts two background services, puts a player
 * fragment in the container and schedules a one-shot timer. The timer posts an ongoing
 * notification whose taps relaunch this same activity with an action string, and
 * processIntentAction routes those relaunches whether they arrive through getIntent or
 * onNewIntent. A SharedPreferences file named Counter, shared by onCreate and the banner listener,
 * limits banner loading to windows with fewer than three recorded opens, each window lasting a
 * day. A native ad is preloaded into a field and shown in the exit dialog opened from the menu,
 * which replaces it after the cancel and rate buttons.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Taj_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Taj extends AppCompatActivity {

    RelativeLayout More_Radios;
    RelativeLayout Favorite_List_Fragment;
    RelativeLayout PlayLayoutEmty;
    RelativeLayout timerLayout;

    Intent myService;
    RelativeLayout backforward;


    public AdView mAdView;
    /**
     * Single notification id; every post and cancel in this class uses it, so a new post replaces
     * the old one instead of stacking.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Used both to create the channel on API 26+ and to build the notification; on those versions
     * a notification naming a channel that does not exist is not shown.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Action strings set on the notification button intents and matched in processIntentAction;
     * the differing actions also keep the PendingIntents apart even though all share request code
     * 0.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    /**
     * One-shot timer that posts the notification; onDestroy cancels it so a destroyed activity
     * posts nothing.
     */
    Timer timer;
    Button forward;
    Button backward;

    /**
     * Most recently loaded native ad, or null before a load succeeds or after a dialog button
     * discards it; code that replaces it destroys the old ad first.
     */
    NativeAd mNativeAd;
    /**
     * Tracks whether the timer panel is shown; each tap of the timer menu item flips it.
     */
    private Boolean isTimer = false;

    public Radio_Taj() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // The intent is kept in a field so onDestroy and the exit paths can stop the same service.
        myService = new Intent(Radio_Taj.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // The player fragment replaces whatever is in the container, and the transaction is not
        // added to the back stack.
        Radio_Taj_Fragment fragment2 = new Radio_Taj_Fragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment2);
        getFragmentManager().popBackStack();
        ft.commit();

        // On a new activity instance this field starts null, so the else branch runs and schedules
        // the notification 10000 ms (10 seconds) later.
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
        // Assigned here so showActionButtonNotification can post through it when the timer fires.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Covers a launch where a notification button starts a fresh instance rather than reaching
        // an existing one through onNewIntent.
        processIntentAction(getIntent());
        NotificationManager nMgr = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Removes any notification left from an earlier run; the new one appears only when the
        // timer fires.
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }

        // "count" is the number of banner opens. Banners load only while it is less than 3.
        SharedPreferences counterPrefs = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = counterPrefs.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }
        // The native ad is requested on every creation, whatever the banner count.
        loadNativeAd();

        SharedPreferences.Editor editor = counterPrefs.edit();
        // An absent key reads as -1, which is always in the past, so the clear then runs on a file
        // with no entries. The count was already read above for the banner check, so it is reset
        // here too.
        long prevTime = counterPrefs.getLong("Expireddate", -1);
        if (prevTime <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }


    /**
     * Banner opens counted in the current window; onCreate reads it from prefs and the banner
     * listener increments and saves it.
     */
    int counter = 0;

    /**
     * Loads the banner and attaches a listener that records each open. For example, with a stored
     * count of 2 the next open sets counter to 3, saves it with an expiry 1440 minutes (24 hours)
     * ahead and hides the banner. A later onCreate before that expiry then reads 3 and skips this
     * method.
     */
    public void LoadAdsMethord() {
        // The completion callback is empty, and the load below is issued without waiting for it.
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
                counter++;
                SharedPreferences pref = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("count", counter);
                // Every open moves the expiry to a full day after the latest open, not the first.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * CLEAR_TOP with SINGLE_TOP makes a tap reach an existing instance at the top through
     * onNewIntent instead of stacking a new copy.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Taj.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Builds an ongoing notification with a content tap and two action buttons, each a
     * PendingIntent back to this activity. It is called from the Timer's worker thread, not the
     * main thread.
     */
    private void showActionButtonNotification() {

        // Must come before notify, because the notification names this channel. Re-creating a
        // channel with an existing id is allowed.
        createNotificationChannel();

        Intent playPause = getNotificationIntet();
        playPause.setAction(PLAY_PAUSE);

        Intent exit = getNotificationIntet();
        exit.setAction(EXIT);

        // All three PendingIntents use request code 0. They stay distinct because their intents
        // differ in action (none, PLAY_PAUSE, EXIT), and FLAG_UPDATE_CURRENT refreshes a matching
        // one that already exists.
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
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, playPause, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, exit, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Does nothing below API 26, where channels do not exist. The null sound and disabled
     * vibration stop the ongoing notification from alerting each time it is posted.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Runs instead of onCreate when a notification intent reaches the existing top instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only EXIT has a case; a null action or any other action, including PLAY_PAUSE, has no
     * effect. The exit case cancels the notification before killing the process, because an
     * ongoing notification stays visible after its process is gone.
     */
    private void processIntentAction(Intent intent) {
        String action = intent.getAction();
        if (action == null) return;

        switch (action) {
            case EXIT:
                finish();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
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

    /**
     * Does not call super, so Back never finishes the activity here. It is forwarded only to a
     * container fragment that implements IOnBackPressed and otherwise does nothing.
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

    /**
     * Each handled item returns true, and unmatched ids go to the superclass. Two ids open the
     * exit dialog and two open the share chooser.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // INVISIBLE rather than GONE keeps the panel's space in the layout while hidden.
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
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }

        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (id == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(in);
            return true;
        }

        // Opens the home screen in a new task, leaving this activity and its services running
        // behind it.
        if (id == R.id.Background_Play) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        }

        // First lets the current player fragment react as if Back were pressed, then swaps the
        // visible panel and loads the favourites list into its own container.
        if (id == R.id.My_Favorite) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            // The field and the fragment class share a name; in a declaration and a new expression
            // the name is read as the class.
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            ft.commit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad. The result reaches mNativeAd later, so showNativeAd may run first
     * and show the dialog without an ad. Failures are ignored and leave mNativeAd unchanged.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // An ad that arrives after onDestroy has run is released at once, since nothing
                // else would release it.
                if (Radio_Taj.this.isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Releases the previous ad before replacing it, so the activity holds at most one.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the exit dialog inflated from exit_dialog_box, with the held native ad if one has
     * loaded. Confirm ends the process, while cancel and rate discard the shown ad and request a
     * new one, so the next dialog never reuses it.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Radio_Taj.this);

        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button pos_btn = view.findViewById(R.id.id_exit_pos_btm);
        Button neg_btn = view.findViewById(R.id.id_exit_neg_btm);
        TextView rate = view.findViewById(R.id.bt_review);
        TextView tvTitle = view.findViewById(R.id.id_exit_title);
        TextView tvMessage = view.findViewById(R.id.id_exit_message);
        TemplateView nativeAdTemplate = view.findViewById(R.id.my_template);
        // Hidden by default so the dialog shows no empty ad slot when mNativeAd is null.
        nativeAdTemplate.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            nativeAdTemplate.setStyles(styles);
            nativeAdTemplate.setVisibility(View.VISIBLE);
            nativeAdTemplate.setNativeAd(mNativeAd);
        }

        tvTitle.setText(R.string.app_name);
        tvMessage.setText(R.string.Exit_massage);

        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        // Only outside taps are blocked; the back key can still cancel the dialog, which skips the
        // ad reload the buttons do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Same shutdown steps as the EXIT action, without calling finish.
        pos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                NotificationManager nMgr = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if (nMgr != null) {
                    nMgr.cancel(NOTIFY_ID);
                }

                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });


        neg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field means the next dialog shows only a freshly loaded ad, or none
                // if that load has not finished.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating page, then discards the current ad and requests a new one like
                // the cancel button.
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(in);
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

    }

    /**
     * Cancels the pending timer so no notification is posted after destruction, removes the
     * current notification, stops the background service and releases both ads. mAdView stays null
     * when the banner load was skipped, hence its null check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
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
