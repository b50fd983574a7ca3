/*
 * Hosts the radio screen: on creation it starts two services, shows the radio fragment in the
 * container, schedules an ongoing status notification ten seconds later, and loads a banner ad and
 * a native ad. A shared-preferences count of banner opens, with a 24-hour expiry, decides whether
 * the banner is requested at all. The notification's buttons reopen this activity with an action
 * string that processIntentAction reads, from either onCreate or onNewIntent. The options menu
 * toggles the timer panel, shares, rates, goes to the home screen, opens the favorites list, or
 * shows an exit dialog that embeds the preloaded native ad. onDestroy cancels the timer and
 * notification, stops the background service and releases both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Himal_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Himal_Radio extends AppCompatActivity {

    private static final int NOTIFY_ID = 100; // the notification id
    private final String CHANNEL_ID = "Hindi_Radio"; // the notification channel id
    /**
     * Action strings set on the notification button intents; processIntentAction compares the
     * incoming intent's action against them.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Fetched in onCreate and used only by showActionButtonNotification; the other methods look
     * the service up again locally.
     */
    private NotificationManager notificationManager;

    /**
     * Assigned only inside LoadAdsMethord, so it stays null when the stored count is 3 or more;
     * onDestroy checks for that.
     */
    public AdView mAdView;


    RelativeLayout timerLayout,More_Radios,Favorite_List_Fragment,backforward,PlayLayoutEmty;
    /**
     * Mirrors whether timerLayout is shown; it starts false, so the first timer selection makes
     * the panel visible.
     */
    private Boolean isTimer = false;

    Button backward,forward;
    /**
     * In-memory copy of the "count" preference, the number of banner opens recorded since the last
     * reset.
     */
    int counter =0;
    /**
     * One-shot timer for the delayed notification; cancelled in onDestroy so a task still pending
     * does not post.
     */
    Timer timer;

    /**
     * Kept so onDestroy and the exit paths stop the same BackgroundService intent that onCreate
     * started.
     */
    Intent myService;

    /**
     * The single preloaded native ad for the exit dialog; each replacement destroys the previous
     * one first, and null means none is ready.
     */
    NativeAd mNativeAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService( new Intent(Himal_Radio.this,KillNotificationService.class));

        // appp hmesha open rhegi bina screen ko tch kre
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        myService = new Intent(Himal_Radio.this, BackgroundService.class);
        // Runs from creation until onDestroy stops it or an exit path kills the process.
        startService(myService);


        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);

       More_Radios = findViewById(R.id.More_radios);


        // first fragment
        Himal_Radio_Fragment himalayanRadioFragment = new Himal_Radio_Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, himalayanRadioFragment);
        getFragmentManager().popBackStack();
        // The transaction is not added to the back stack, so back presses reach the fragment
        // through IOnBackPressed in onBackPressed instead of popping it.
        fragmentTransaction.commit();



        // On a new instance the field is still null, so the else branch runs: the task fires once
        // after 10000 ms on the Timer's own thread, not the main thread, and posts the ongoing
        // notification.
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
        // Handles the launching intent's action, for example an EXIT button press that created a
        // fresh instance instead of reaching onNewIntent.
        processIntentAction(getIntent());
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes a notification left from an earlier run; the timer scheduled above posts a
            // new one ten seconds later.
            notificationManager.cancel(NOTIFY_ID);
        }



        SharedPreferences preferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = preferences.getInt("count", 0);
        // The banner is requested only while the stored count is below 3. The count grows by one
        // each time the banner is opened, and resets as described below.
        if (counter < 3) {
            LoadAdsMethord();
        }

        // Loaded regardless of the counter, so the exit dialog can show an ad even when the banner
        // is suppressed.
        loadNativeAd();

        SharedPreferences.Editor editor = preferences.edit();
        long currentTime = System.currentTimeMillis();
        long expiredTime = preferences.getLong("Expireddate", -1);

        // The default of -1 means a missing "Expireddate" always counts as expired. Clearing wipes
        // both "count" and "Expireddate", so the ad counter resets a day after the last ad open.
        // The banner check above used the old count; counter itself is reset here too.
        if (expiredTime <= currentTime){
            // Example: stored count 3 with the expiry passed; this launch still skips the banner
            // because the check used 3, but the cleared preferences give count 0 on the next
            // launch, which requests it again.
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the Mobile Ads SDK, requests the banner in R.id.adView, and counts opens. Each
     * open stores a fresh expiry, so the 24-hour window restarts from the latest open, not the
     * first.
     */
    public void LoadAdsMethord(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Repeats the caller's guard on the current counter; the listener below is attached either
        // way.
        if (counter < 3 ) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            public void onAdOpened() {
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("count",counter);

                long currentTime = System.currentTimeMillis();
                // 1440 minutes is 24 hours; an open at time t stores t + 86,400,000 ms, which
                // onCreate compares with the clock on later launches.
                long newExpredTime = currentTime + TimeUnit.MINUTES.toMillis(1440);
                editor.putLong("Expireddate",newExpredTime);
                editor.apply();

                // Example: from a stored count of 2, one open makes it 3, hides the banner now,
                // and makes later launches skip the request until the expiry passes.
                if (counter >=3){
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    // returns the notification Intent
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Himal_Radio.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on top of its task, delivering the
        // intent to onNewIntent instead of creating another activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Builds the ongoing notification with a content intent and two action buttons, each reopening
     * this activity with its own action.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // All three PendingIntents share request code 0 yet stay distinct because their intents
        // differ in action, the content intent having none. setOngoing keeps the user from swiping
        // it away, so the code cancels it itself on exit and destroy.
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

    private void createNotificationChannel() {
        // Channels exist only from API 26; below that the channel id is ignored and the builder's
        // priority applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // No sound and disabled vibration keep the channel silent despite IMPORTANCE_DEFAULT.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when a notification tap finds this activity already on top, because of
        // SINGLE_TOP; the action is handled before the superclass call.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            // Only EXIT has a case; any other action, including the live button's, does nothing
            // here.
            switch (intent.getAction()) {
                case EXIT:
                    // cancel the notification
                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
                    }

                    // stop the service and close the activity
                    moveTaskToBack(true);
                    // Killing the process ends the whole app at once, and onDestroy does not run
                    // afterwards, which is why the ongoing notification is cancelled first.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes only to a container fragment that implements IOnBackPressed; the superclass is
        // never called, so back alone does not close this activity.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof IOnBackPressed) {
            ((IOnBackPressed) currentFragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Toggles between VISIBLE and INVISIBLE; INVISIBLE keeps the panel's space in the layout,
        // unlike GONE.
        if (item.getItemId() == R.id.timer) {
                if (isTimer) {
                    isTimer = false;
                    timerLayout.setVisibility(View.INVISIBLE);
                } else {
                    isTimer = true;
                    timerLayout.setVisibility(View.VISIBLE);
                }

                return true;

        }

        if (item.getItemId() == R.id.shareicon) {
            Intent in = new Intent(Intent.ACTION_SEND);
            in.setType("text/plain");
            String link = Himal_Radio.this.getString(R.string.shareURL);
            in.putExtra(Intent.EXTRA_TEXT, link);
            Himal_Radio.this.startActivity(Intent.createChooser(in, "Share"));
            return true;
        }

        // Both exit menu entries open the same confirmation dialog rather than closing directly.
        if (item.getItemId() == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (item.getItemId() == R.id.Exit) {

            showNativeAd();

            return true;
        }
        if (item.getItemId() == R.id.share) {
            Intent in = new Intent(Intent.ACTION_SEND);
            in.setType("text/plain");
            String link = Himal_Radio.this.getString(R.string.shareURL);
            in.putExtra(Intent.EXTRA_TEXT, link);
            Himal_Radio.this.startActivity(Intent.createChooser(in, "Share"));

            return true;
        }
        if (item.getItemId() == R.id.Rate) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(browserIntent);

            return true;
        }
        // Opens the home screen in a new task, so this activity is stopped but not destroyed and
        // the service started in onCreate keeps running.
        if (item.getItemId() == R.id.Background_Play) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            return true;
        }

        if (item.getItemId() == R.id.My_Favorite) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            // Lets the current radio fragment handle a back step first, then swaps the More_Radios
            // area for the favorites container.
            if (currentFragment instanceof IOnBackPressed) {
                ((IOnBackPressed) currentFragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment favorite_list_fragment = new Favorite_List_Fragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The favorites fragment goes into R.id.Favorite_List, not R.id.container, so the
            // radio fragment in the container is left as it is.
            fragmentTransaction.replace(R.id.Favorite_List, favorite_list_fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /// Native Ads


    private void loadNativeAd() {
            // Requests one native ad for the exit dialog. On success the result replaces
            // mNativeAd, destroying any older ad; if the activity was destroyed meanwhile, the new
            // ad is released at once. On failure mNativeAd is left unchanged, so after a dialog
            // dismissal it stays null.
            AdLoader.Builder builder = new AdLoader.Builder(Himal_Radio.this, getString(R.string.native_ad_unit_id));

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {

                    if (isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                    }
                    mNativeAd = nativeAd;

                }
            });
            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {

                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

    /**
     * Builds and shows the exit dialog; the ad template stays GONE unless a native ad has already
     * loaded, so the dialog also works without one.
     */
    private void showNativeAd() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Himal_Radio.this);
        final View layoutView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button btnPositive = layoutView.findViewById(R.id.id_exit_pos_btm);
        Button btnNagative = layoutView.findViewById(R.id.id_exit_neg_btm);
        TextView btnReview = layoutView.findViewById(R.id.bt_review);
        TextView exitTitle = layoutView.findViewById(R.id.id_exit_title);
        TextView exitMassage = layoutView.findViewById(R.id.id_exit_message);
        TemplateView mTemplateView = layoutView.findViewById(R.id.my_template);


        mTemplateView.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            mTemplateView.setStyles(styles);
            mTemplateView.setVisibility(View.VISIBLE);
            mTemplateView.setNativeAd(mNativeAd);
        }

        exitTitle.setText(R.string.app_name);
        exitMassage.setText(R.string.Exit_massage);

        dialogBuilder.setView(layoutView);
        final AlertDialog alertDialog = dialogBuilder.create();
        // Touches outside are ignored, so the dialog closes through its buttons or the back key.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                // stop the service and close the activity
                moveTaskToBack(true);
                // Same shutdown sequence as the EXIT notification action.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });

        btnNagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown ad is destroyed and a new one requested, so the next exit dialog shows
                // a fresh ad instead of the same one.
                if (mNativeAd != null) {
                     mNativeAd.destroy();
                     mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
        // Cancelling the timer keeps a notification that has not fired yet from appearing after
        // destruction.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Stops the service started in onCreate and releases both ad objects; mAdView is null when
        // the banner was never requested.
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
