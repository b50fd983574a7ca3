/*
 * Runs the radio screen: it puts the station fragment in the container, starts the background and
 * notification services, and after a 10-second delay posts an ongoing notification whose Live and
 * Exit buttons reopen this same activity. The Exit action comes back through processIntentAction,
 * both at launch and through onNewIntent, and ends the process. A banner ad loads only while the
 * stored open count is under 3. That count and its expiry time live in the "Counter" preferences,
 * which onCreate and the banner listener both use. A native ad is preloaded for the exit dialog,
 * then destroyed and reloaded when the dialog is dismissed.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Cina_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Cina_Radio extends AppCompatActivity {
    RelativeLayout PlayLayoutEmty,Favorite_List_Fragment,backforward,timerLayout;
    RelativeLayout More_Radios;
    Intent myService;
    /**
     * Fires showActionButtonNotification once; onDestroy cancels it so a pending post can't run
     * after the screen is gone.
     */
    Timer timer;
    /**
     * The same ID names the channel and tags the notification; on Android 8.0 and later both must
     * match for the notification to show.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Posting and every cancel use this one ID, so a new post replaces the earlier notification
     * instead of adding a second one.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Set on the Live button's intent; processIntentAction has no case for it, so tapping Live
     * only brings this activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";

    /**
     * Set on the Exit button's intent and matched in processIntentAction to end the app.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    Button backward,forward;
    private NotificationManager notificationManager;
    /**
     * Tracks whether timerLayout is shown, so the timer menu item toggles it.
     */
    private Boolean isTimer = false;
    /**
     * Latest loaded native ad, or null until one arrives; the held ad is destroyed before it is
     * replaced or dropped.
     */
    NativeAd mNativeAd;
    public AdView mAdView;
    /**
     * In-memory copy of the stored "count" value, read in onCreate and raised by the banner
     * listener.
     */
    int counter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        // Both services are started on every create; starting a service that is already running
        // delivers another start command rather than a second instance.
        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById( R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById( R.id.Favorite_List_Fragment);
        timerLayout = findViewById( R.id.timerLayout);
        More_Radios = findViewById( R.id.More_radios);
        Cina_Radio_Fragment Cina_Radio_Fragment = new Cina_Radio_Fragment();
        FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction2.replace(R.id.container, Cina_Radio_Fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction2.commit();
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // The 10000 ms delay posts the notification on the Timer's own background thread, 10
            // seconds after create.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }
        // Assigned after the timer is scheduled; the delayed post reads this field, so it relies
        // on the 10-second delay.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // When the Exit button creates a fresh instance, the action is handled here at once.
        processIntentAction(getIntent());

        // This clears a notification left from an earlier run until the timer
        // posts a fresh one.
        NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null) {
            notification.cancel(NOTIFY_ID);
        }

        // "count" is the number of banner opens. Values 0 to 2 still load the banner, and 3 or
        // more skip it.
        SharedPreferences pre = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = pre.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }

        // The native ad is preloaded on every create, whatever the banner count, so the exit
        // dialog can show it.
        loadNativeAd();
        final SharedPreferences.Editor editor = pre.edit();
        // The counter was already read above for the banner check, so a reset here zeroes it too.
        // With no stored date the default -1 is always in the past, and the clear runs on
        // stored values that are already empty.
        if (pre.getLong("Expireddate", -1)<= System.currentTimeMillis()){
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the Mobile Ads SDK with an empty callback, loads the banner only when counter is
     * under 3, and attaches a listener that counts opens. The listener is attached even when no
     * load is made.
     */
    public void LoadAdsMethord(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open raises the count and sets the expiry to 1440 minutes after this open,
                // so the reset window restarts from the latest open. Example: the third open
                // leaves counter at 3, hides the banner now, and makes later launches skip it
                // until that expiry passes.
                counter++;
                SharedPreferences pre = getSharedPreferences("Counter", MODE_PRIVATE);
                final SharedPreferences.Editor editor = pre.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() +   TimeUnit.MINUTES.toMillis(24 * 60));
                editor.apply();
                if (counter >= 3)
                    mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP lets a notification tap reuse the running instance at the top of
     * the task and deliver the intent to onNewIntent, instead of stacking a new copy.
     */
    private Intent getNotificationIntet(){
        Intent intent = new Intent(this,Cina_Radio.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
    /**
     * Runs on the Timer thread. The channel is created first because on Android 8.0 and later a
     * notification posted to a missing channel is not shown.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        // All three PendingIntents use request code 0, but their intents differ by action (none,
        // PLAY_PAUSE, EXIT), so the system keeps them as separate entries. FLAG_UPDATE_CURRENT
        // only refreshes each one's extras.
        Intent play_pause = getNotificationIntet();
        play_pause.setAction(PLAY_PAUSE);

        Intent exit = getNotificationIntet();
        exit.setAction(EXIT);

        // An ongoing notification cannot be swiped away. It is removed only by cancel with
        // NOTIFY_ID.
        Notification n = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this,0,getNotificationIntet(),PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, play_pause, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exit, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        notificationManager.notify(NOTIFY_ID, n);
    }
    private void createNotificationChannel() {
        // Creating a channel that already exists is allowed; later calls can update its name and
        // description, but settings such as importance and sound stay as first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is handled before the base call, and getIntent() is not replaced here, so it
        // still returns the launch intent.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only EXIT is acted on; any other action, including PLAY_PAUSE and the launcher's MAIN,
     * passes the switch with no effect. A null action is skipped because switching on a null
     * String throws.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case EXIT:
                    // The ongoing notification can't be swiped away, so it is cancelled explicitly
                    // before the task goes to the back and the process is killed.
                    finish();
                    NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notification != null) {
                        notification.cancel(NOTIFY_ID);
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
        // Back goes only to a container fragment that implements IOnBackPressed; super is never
        // called, so Back on its own never finishes this activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.timer) {
            // Each tap flips the flag and the layout's visibility together, so the two stay in
            // step.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        // This item and the share item below send the same shareURL text through a chooser.
        if (id == R.id.shareicon) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        // Both exit items open the exit dialog instead of finishing directly.
        if (id == R.id.exiticon) {
                showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (id == R.id.share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));

            return true;
        }
        // Opens the home screen in a new task, sending this activity to the background without
        // finishing it; the started services are not stopped.
        if (id == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        if (id == R.id.My_Favorite) {
            // The current fragment handles back first, then the favorites container replaces
            // More_Radios on screen and receives a new list fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment Favorite_List_Fragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.replace(R.id.Favorite_List, Favorite_List_Fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction2.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad; the result arrives later through the listener.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is destroyed is released at once
                        // instead of being stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before the new one is kept, so only one is
                        // held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    // Load failures are ignored; mNativeAd keeps whatever it held, so the exit
                    // dialog simply shows no ad.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a new exit dialog on each call; the ad template stays hidden unless a native ad has
     * loaded.
     */
    private void showNativeAd(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        final Button btnOk = dialogview.findViewById(R.id.id_exit_pos_btm);
        final Button btnCancel = dialogview.findViewById(R.id.id_exit_neg_btm);
        final TextView btnRaite = dialogview.findViewById(R.id.bt_review);
        final TextView Exit_title = dialogview.findViewById(R.id.id_exit_title);
        final TextView Exit_Massage = dialogview.findViewById(R.id.id_exit_message);
        TemplateView template = dialogview.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        Exit_title.setText(R.string.app_name);
        Exit_Massage.setText(R.string.Exit_massage);
        builder.setView(dialogview);
        final AlertDialog alert = builder.create();
        // A touch outside does not dismiss the dialog, so the user must choose OK, Cancel or the
        // review link.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // OK exits the same way as the notification's Exit action: cancel the
                // notification, send the task back, kill the process.
                NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notification != null) {
                    notification.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown ad counts as used: it is destroyed and a new one requested, so the
                // next dialog shows a fresh ad, or none if that load fails.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alert.cancel();

            }

        });
        btnRaite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rating link, then refreshes the ad the same way Cancel does.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.RateURL)));
                startActivity(i);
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
        // Cancelling the timer stops a pending notification post if the screen closes within the
        // first 10 seconds.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null) {
            notification.cancel(NOTIFY_ID);
        }
        stopService(myService);
        // Both ad objects are released here because the activity that shows them is going away.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
