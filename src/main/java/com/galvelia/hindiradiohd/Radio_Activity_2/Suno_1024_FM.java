/*
 * Hosts a radio station screen. onCreate starts two services, puts the station fragment in the
 * container, and after ten seconds posts an ongoing notification. That notification's Live and
 * Exit buttons reopen this activity with an action that processIntentAction reads. A banner ad
 * loads only while a stored count of opened ads, cleared when its 24-hour expiry passes, is below
 * three, and a native ad is preloaded for the exit dialog. The options menu toggles the timer
 * panel, shares or rates the app, goes to the home screen, opens favorites, or shows the exit
 * dialog. Exit paths cancel the notification and end the process, and onDestroy releases the
 * timer, notification, service and ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import android.annotation.SuppressLint;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Suno_1024_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Suno_1024_FM extends AppCompatActivity {

    /**
     * One ID serves every notify and cancel call in this class, so each new post replaces the
     * previous notification instead of stacking.
     */
    private static final int NOTIFY_ID = 100;
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Custom action strings set on the notification's button intents and matched in
     * processIntentAction; the two must stay identical.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private NotificationManager notificationManager;
    /**
     * Mirrors whether timerLayout is shown, so the timer menu item can toggle it.
     */
    private Boolean isTimer = false;
    RelativeLayout timerLayout, PlayLayoutEmty, Favorite_List_Fragment, backforward,More_Radios;
    Button backward, forward;
    Timer timer;
    Intent myService;
    NativeAd mNativeAd;

    public AdView mAdView;
    /**
     * Number of banner ads opened within the current 24-hour window, loaded from and written back
     * to the "Counter" preferences file.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept in a field so the exit paths and onDestroy can stop the same service that was
        // started here.
        myService = new Intent(Suno_1024_FM.this, BackgroundService.class);
        startService(myService);


        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Suno_1024_FM_Fragment Default_Fragment = new Suno_1024_FM_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, Default_Fragment);
        // Pops the framework fragment manager's back stack, not the support manager used for the
        // transaction above.
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // The timer field starts out null in a new instance, so the else branch schedules a
        // one-shot task. It runs showActionButtonNotification on the Timer's own thread after
        // 10000 ms, ten seconds.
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
        // Handles the case where a notification button started a fresh instance rather than
        // reaching an existing one through onNewIntent.
        processIntentAction(getIntent());

        // Clears any notification left from an earlier run, so none is visible until the
        // ten-second timer posts a new one.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }

        SharedPreferences sp1 = this.getSharedPreferences("Counter", MODE_PRIVATE);

        counter = sp1.getInt("count", 0);
        if (counter < 3) {
            // The banner loads only while fewer than three ads have been opened in the current
            // window.
            LoadAdsMethord();
        }

        loadNativeAd();
        SharedPreferences.Editor editor = sp1.edit();
        long currenttime = System.currentTimeMillis();
        // Worked example: an ad opened at time T writes an expiry of T + 86,400,000 ms. A launch
        // before that keeps the count, and a launch at or after it clears the file.
        long expiredtime = sp1.getLong("Expireddate", -1);
        // If "Expireddate" was never written, the default -1 is always in the past, so the file is
        // cleared. The counter was already read above for the banner check, so it is reset here
        // too.
        if (expiredtime <= currenttime) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    public void LoadAdsMethord() {
        // The completion callback is empty, and the banner request below is built without waiting
        // for initialization to finish.
        MobileAds.initialize(Suno_1024_FM.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        // The listener is attached after loadAd, so it takes effect for open events that follow.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open raises the count and pushes the expiry to 24 hours from now. The
                // window therefore restarts with every open rather than running from the first
                // one.
                counter++;
                SharedPreferences sp1 = Suno_1024_FM.this.getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor Ed = sp1.edit();
                Ed.putInt("count", counter);
                Ed.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60));
                Ed.apply();

                // The banner hides once three ads have been opened. onCreate loads it on the next
                // launch only while the stored count is below 3.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }


    private Intent getNotificationIntet() {
        // With SINGLE_TOP and CLEAR_TOP, an existing instance at the top receives the intent in
        // onNewIntent, and any activities above it are cleared.
        Intent intent = new Intent(this, Suno_1024_FM.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void showActionButtonNotification() {
        // Registering the channel before every post means the notification has a channel on API
        // 26+ even on the first run.
        createNotificationChannel();
        // The Play and Exit intents differ only by action. Because actions take part in
        // PendingIntent matching, both can use request code 0 without overwriting each other or
        // the content intent.
        Intent notIntentPlay = getNotificationIntet();
        notIntentPlay.setAction(PLAY_PAUSE);
        Intent notIntentExit = getNotificationIntet();
        notIntentExit.setAction(EXIT);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0 /* Request code */, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, notIntentPlay, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, notIntentExit, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        // Posts the notification with the shared ID, replacing any earlier one with the same ID.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Hindi Radio Running";
            String title = "Hindi Radio";
            // Default importance combined with the null sound and disabled vibration below makes
            // the channel silent. Once a channel exists, registering the same ID again does not
            // change its importance.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the android
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled before the superclass call. getIntent() still returns the
        // original intent, because setIntent is not called here.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // Launcher and content-tap intents carry no action, so they skip the switch entirely.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case PLAY_PAUSE:
                    // Reopening the activity from the Live button is the whole effect here; no
                    // playback call is made in this class.
                    break;

                case EXIT:
                    // Finishes the activity, clears the notification, sends the task back, and
                    // kills the process, the same steps as the exit dialog's positive button.
                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed only to a container fragment that implements IOnBackPressed.
        // super.onBackPressed is never called, so the activity itself is not finished here.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof IOnBackPressed) {
            ((IOnBackPressed) f).onBackPressed();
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
            // Flips the flag and the panel's visibility together, so repeated taps alternate
            // between showing and hiding it.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (id == R.id.shareicon) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        } else if (id == R.id.exiticon) {
            // Both exit menu items go through the confirmation dialog instead of exiting directly.
            showNativeAd();
            return true;
        } else if (id == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (id == R.id.share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        } else if (id == R.id.Rate) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(Uri.parse(getString(R.string.RateURL)));
            startActivity(intent2);
            return true;
        } else if (id == R.id.Background_Play) {
            // Opens the home screen in a new task, so this activity moves to the background
            // without being finished.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        } else if (id == R.id.My_Favorite) {
            // The current container fragment is given a back event first, the same delegation used
            // by onBackPressed.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof IOnBackPressed) {
                ((IOnBackPressed) f).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            // This local variable has the same name as the layout field. The line above refers to
            // the RelativeLayout field, and the lines from here on use this fragment.
            Favorite_List_Fragment Favorite_List_Fragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, Favorite_List_Fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // The load can finish after the activity is gone; the ad is then released
                        // at once instead of being stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any previously held ad before replacing it, so only one native
                        // ad is kept at a time.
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
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View view1 = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button id_exit_pos_btm = view1.findViewById(R.id.id_exit_pos_btm);
        Button id_exit_neg_btm = view1.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = view1.findViewById(R.id.bt_review);
        TextView textView1 = view1.findViewById(R.id.id_exit_title);
        TextView textView2 = view1.findViewById(R.id.id_exit_message);
        TemplateView template = view1.findViewById(R.id.my_template);

        // The template stays hidden unless a native ad has loaded, so the dialog never shows an
        // empty ad slot.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        textView1.setText(R.string.app_name);
        textView2.setText(R.string.Exit_massage);

        builder.setView(view1);
        final AlertDialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it; the buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                // Cancels the notification before killing the process, since the notification is
                // ongoing.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad shown in the dialog is discarded and a fresh one is requested, so the
                // next exit dialog gets a new ad.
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

                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(getString(R.string.RateURL)));
                startActivity(intent2);
                // Leaving for the rating page also swaps in a newly requested ad and closes the
                // dialog, like the negative button.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                dialog.cancel();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps the delayed task from posting a notification after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Stops the background service started in onCreate, then releases the native and banner
        // ads. mAdView is null when the banner was never set up because the count had reached
        // three.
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
