/*
 * Hosts one radio station screen by placing its fragment in the container, starting the
 * notification-kill and background services, and keeping the screen on. Ten seconds after creation
 * it posts an ongoing notification whose Exit action routes back here through processIntentAction
 * and ends the process. A banner ad loads only while a persisted open count is below 3. A single
 * native ad is preloaded into mNativeAd, shown in the exit dialog, then destroyed and reloaded
 * when the dialog is dismissed. NOTIFY_ID ties together posting the notification and every place
 * that cancels it.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharathi_Bhopal_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Vividh_Bharathi_Bhopal extends AppCompatActivity {
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty,Favorite_List_Fragment,timerLayout,More_Radios;
    /**
     * Mirrors whether timerLayout is visible; the timer menu item flips it and sets the visibility
     * to match.
     */
    private Boolean isTimer = false;
    /**
     * One-shot timer that posts the notification after a delay; onDestroy cancels it so it cannot
     * post once the activity is gone.
     */
    Timer timer;
    private NotificationManager notificationManager;
    /**
     * Kept as a field so that onDestroy stops the same BackgroundService that onCreate started.
     */
    Intent myService;
    /**
     * The channel in createNotificationChannel and the builder in showActionButtonNotification
     * must use this same ID, or the notification has no channel on Oreo and above.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Shared by notify and every cancel call, so any of them removes the one ongoing notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Set on the Live action's intent; processIntentAction has no case for it, so that button only
     * brings this activity to the front.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * Set on the notification's Exit action's intent; processIntentAction matches it and shuts the
     * app down.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    public AdView mAdView;
    /**
     * Number of banner ad opens, persisted under "count" in the "Counter" preferences; banners
     * load only while it is below 3.
     */
    int counter = 0;
    /**
     * Holds at most one preloaded native ad; each replacement destroys the previous one before it
     * is overwritten.
     */
    NativeAd mNativeAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lays out the screen, starts both services and shows the station fragment, then schedules
        // the notification, handles any launch action and sets up the ads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment=findViewById(R.id.Favorite_List_Fragment);
        timerLayout=findViewById(R.id.timerLayout);
        More_Radios=findViewById(R.id.More_radios);
        Vividh_Bharathi_Bhopal_Fragment fragment1 = new Vividh_Bharathi_Bhopal_Fragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment1);
        // This pops the framework fragment manager's back stack, not the support manager that
        // commits the transaction below.
        getFragmentManager().popBackStack();
        ft.commit();

        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // Delays the notification by 10000 ms, so it appears 10 seconds after launch; the task
            // runs on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A launch that comes from the notification's Exit action is handled here, before any ad
        // setup.
        processIntentAction(getIntent());
        NotificationManager nManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (nManager != null) {
            // Clears any notification left from an earlier run; the timer posts a fresh one 10
            // seconds later.
            nManager.cancel(NOTIFY_ID);
        }
        SharedPreferences preferences=getSharedPreferences("Counter",MODE_PRIVATE);
        counter=preferences.getInt("count",0);
        // The banner decision uses the stored count before the expiry check below, so a count of 3
        // whose expiry has passed still skips the banner on this launch, and only the next launch
        // sees the cleared count.
        if (counter<3)
        LoadAdsMethord();
        loadNativeAd();
        SharedPreferences.Editor editor = preferences.edit();
        long setExpired_on=preferences.getLong("Expireddate",-1);
        // A missing key reads as -1, which is always in the past, so a first run clears the
        // preferences and starts at zero. Otherwise the count resets once 24 hours have passed
        // since the last ad open.
        if (setExpired_on<=System.currentTimeMillis()){
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }
    public void LoadAdsMethord (){
        // Starts the Mobile Ads SDK; the empty completion callback means the banner request below
        // does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter<3)
            mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences preferences=getSharedPreferences("Counter",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24*60));
                editor.apply();
                if (counter>=3)
                    mAdView.setVisibility(View.GONE);
            }
        });
    }
    private Intent getNotificationIntet() {
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance at the top of the task, so
        // notification taps arrive in onNewIntent instead of creating a second screen.
        Intent intent = new Intent(this, Vividh_Bharathi_Bhopal.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * We use this code to create notification and show it
     */
    private void showActionButtonNotification() {
        // Must run before notify so the channel exists on Oreo and above; it runs each time the
        // timer fires.
        createNotificationChannel();
        Intent playIntent = getNotificationIntet();
        playIntent.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);
        // All three PendingIntents use request code 0, but their intents differ by action (none,
        // PLAY_PAUSE, EXIT), so each button keeps its own intent.
        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentIntent(
                                PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                        .setSmallIcon(R.mipmap.radio1)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setTicker("Hindi Radio")
                        .setContentTitle("Hindi Radio")
                        .setContentText("Running")
                        .setWhen(System.currentTimeMillis())
                        .setColor(Color.GREEN)
                        .setOngoing(true)
                        .addAction(
                                new NotificationCompat.Action(
                                        R.drawable.live_ic, getString(R.string.live),
                                        PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                                )
                        )
                        .addAction(
                                new NotificationCompat.Action(
                                        R.drawable.noti_exit_ic, getString(R.string.exit),
                                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                                )
                        )
                        .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Create Notification channel on Oreo and above
     */
    private void createNotificationChannel() {
        // Channels exist only from API 26; on older versions the builder's channel ID is ignored
        // and priority comes from setPriority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "Hindi Radio",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // Passing null turns off the channel sound, together with lights and vibration, so the
            // persistent notification stays silent.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before the superclass call, so an EXIT tap finishes the activity
        // as soon as it arrives at this running instance.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * We process the details of respective Notification button click action here
     *
     * @param intent Intent which opened this activity
     */
    private void processIntentAction(Intent intent) {
        // Intents without an action, such as a normal launch or a tap on the notification body,
        // are ignored here.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:
                    finish();
                    NotificationManager mNotifyManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotifyManager != null) {
                        mNotifyManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    // Killing the process ends every component of the app, so anything still
                    // playing stops with it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to a container fragment that implements IOnBackPressed; the
        // superclass is never called, so this handler never closes the activity.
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

        // Toggles the timer panel; INVISIBLE rather than GONE keeps its space in the layout.
        if (id == R.id.timer) {

            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            }else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        else if (id == R.id.shareicon) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }
        else if (id == R.id.exiticon) {
            // Both exit menu items open the confirmation dialog instead of exiting straight away.
            showNativeAd();

            return true;
        }
        else if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        else if (id == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }
        else if (id == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));
            return true;
        }
        else if (id == R.id.Background_Play) {
            // Opens the home screen in a new task, which sends this activity to the background
            // while its services keep running.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            return true;
        }
        else if (id == R.id.My_Favorite) {
            // Lets the current station fragment run its back handling first, then swaps the More
            // Radios panel for the favorites container and puts a new favorites fragment into it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment1 = new Favorite_List_Fragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List, fragment1);
            getFragmentManager().popBackStack();
            ft.commit();

            return true;
        }

        else {
            return super.onOptionsItemSelected(item);
        }
    }


    private void loadNativeAd() {
        // Loads one native ad for the exit dialog; a failed load leaves mNativeAd as it was, since
        // the failure callback does nothing.
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys the older ad before replacing it so only one native ad is held
                        // at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build().loadAd(new AdRequest.Builder().build());
    }
    /**
     * Builds the exit confirmation dialog, showing the native ad template only when an ad has
     * already been preloaded.
     */
    private void showNativeAd() {
        AlertDialog.Builder ad = new AlertDialog.Builder(Vividh_Bharathi_Bhopal.this );
        View dialogLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button pos_btm = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button neg_btm = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView review = dialogLayout.findViewById(R.id.bt_review);
        TextView title = dialogLayout.findViewById(R.id.id_exit_title);
        TextView message = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        // Hidden by default so the dialog has no empty ad slot when mNativeAd is still null.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);

        ad.setView(dialogLayout);

        AlertDialog alertDialog = ad.create();
        // Outside taps do not close the dialog, so it closes only through one of its buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();



        pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming exit cancels the notification, moves the task back and kills the
                // process, as the notification's Exit action does.
                NotificationManager mNotifyManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotifyManager != null) {
                    mNotifyManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);



            }
        });
        neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissing throws away the ad that was just shown and preloads a fresh one, so
                // the next exit dialog can show a new ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();

                alertDialog.cancel();

            }
        });
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating page, then refreshes the ad and closes the dialog just as
                // dismissing does.
                Intent RateUs = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(RateUs);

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
    public void onDestroy(){
        super.onDestroy();
        // Stops a notification that is still pending from being posted after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager mNotifyManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the ongoing notification and stops BackgroundService so neither outlives the
        // activity.
        if (mNotifyManager != null) {
            mNotifyManager.cancel(NOTIFY_ID);
        }
        stopService(myService);
        // Releases both ad objects; mNativeAd is also nulled so a late load callback cannot find a
        // stale ad to destroy.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }

    }
}
