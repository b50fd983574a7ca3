/*
 * Hosts one radio station screen: on creation it starts two services, keeps the screen on, puts
 * Awaz_FM_Fragment into the container, and schedules a one-shot timer that posts an ongoing
 * notification 10 seconds later. The notification's buttons reopen this same activity with the
 * PLAY_PAUSE or EXIT action. processIntentAction handles these actions both on creation and in
 * onNewIntent. A banner ad loads only while an open count, kept in the "Counter" preferences with
 * a 24-hour expiry, stays below 3. A native ad is preloaded into mNativeAd for the exit dialog,
 * and onDestroy cancels the timer, the notification, the service and both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import android.annotation.SuppressLint;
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
import android.os.Process;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Awaz_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Awaz_FM extends AppCompatActivity{

    Button forward, backward;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout;
    public AdView mAdView;
    /**
     * Created only in onCreate's else branch; onDestroy cancels it so the delayed notification
     * cannot be posted after this activity is gone.
     */
    Timer timer;
    /**
     * Tracks whether timerLayout is shown; it starts false, so the first tap on the timer menu
     * item makes the layout visible.
     */
    private Boolean isTimer = false;
    /**
     * Intent for BackgroundService, kept in a field so the same intent can be passed to
     * stopService in onDestroy and the exit paths.
     */
    Intent myService;
    RelativeLayout More_Radios;
    /**
     * The most recently loaded native ad, or null until a load succeeds; while it is null the exit
     * dialog hides its ad template.
     */
    NativeAd mNativeAd;
    /**
     * A single id is used for posting and for every cancel, so a later notify replaces the earlier
     * notification instead of adding a second one.
     */
    private static final int NOTIFY_ID = 100;
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * These two action strings are the only ones matched in processIntentAction; they tell the
     * notification's buttons apart.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    /**
     * In-memory copy of the "count" preference: it is read in onCreate and increased and written
     * back on each banner open.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        // KillNotificationService is started before anything else in the screen is set up.
        Intent intent = new Intent(this, KillNotificationService.class);
        startService(intent);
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
        Awaz_FM_Fragment demoFragment = new Awaz_FM_Fragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The transaction is not added to the back stack, so pressing back does not undo this
        // replace.
        ft.replace(R.id.container, demoFragment);
        getFragmentManager().popBackStack();
        ft.commit();
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // The task runs once, 10000 ms later, on the Timer's own background thread rather than
            // on the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }
        // This is assigned right after the timer is scheduled, but the task fires 10 seconds
        // later, so showActionButtonNotification finds it already set.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Handles the launch intent too, so a notification action that recreates the activity is
        // still processed.
        processIntentAction(getIntent());
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            // Clears a notification left from an earlier run; the timer posts a fresh one 10
            // seconds later.
            nMgr.cancel(NOTIFY_ID);
        }

        // Banner Ads Start //

        SharedPreferences preferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = preferences.getInt("count", 0);

        // counter is the number of opened banner ads in the current window; the banner is
        // requested only while it is below 3.
        if (counter < 3) {
            LoadAdsMethord();
        }

        // Preloads the native ad now so the exit dialog can show it right away when opened.
        loadNativeAd();
        SharedPreferences.Editor editor = preferences.edit();
        // Default -1 means no stored date, so this also clears an empty file. Clearing runs after
        // counter was read, so the banner check above used the old count; counter is reset too.
        if(preferences.getLong("Expireddate",-1) <= System.currentTimeMillis()){
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Loads the banner at R.id.adView and counts how often it is opened; onCreate calls it only
     * when counter is below 3.
     */
    public void LoadAdsMethord() {

        // The completion callback is empty, so the banner request below is sent without waiting
        // for initialization to finish.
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
        // The listener is attached after loadAd; its only job is to count opens and persist them.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter+=1;
                SharedPreferences.Editor editor = getSharedPreferences("Counter", Context.MODE_PRIVATE).edit();
                editor.putInt("count", counter);
                // Each open pushes the expiry to 1440 minutes, or 86,400,000 ms, after that open.
                // For example, an open at time T keeps the count until T + 86,400,000, when the
                // next onCreate clears it.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();

                // With count stored from 0, the third opened ad hides the banner for this
                // activity. A count of 3 also skips loading on the next creation, because the
                // load check in onCreate is counter < 3.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * The combined CLEAR_TOP and SINGLE_TOP flags make an existing instance of this activity
     * receive the intent through onNewIntent instead of a new instance being created.
     */
    private Intent getNotificationIntet() {
        Intent intethome = new Intent(this, Awaz_FM.class);
        intethome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intethome;
    }


    @SuppressLint("UnspecifiedImmutableFlag")
    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent pauseRadioIntent = getNotificationIntet();
        pauseRadioIntent.setAction(PLAY_PAUSE);
        Intent btnExit = getNotificationIntet();
        btnExit.setAction(EXIT);
        // All three PendingIntents use request code 0 and the same activity, but their actions
        // differ (none, PLAY_PAUSE and EXIT). Intent matching compares actions, so they stay three
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes an existing match rather than
        // creating another one.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0,
                getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingPlayIntent = PendingIntent.getActivity(this, 0,
                pauseRadioIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingExitIntent = PendingIntent.getActivity(this, 0,
                btnExit, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        // setOngoing stops the user from swiping the notification away. PRIORITY_MAX applies only
        // below Android 8; from Android 8 on, the channel's importance decides.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(contentPendingIntent)

                            /*Set Small Icon for notification*/
                .setSmallIcon(R.mipmap.radio1)

                            /*Set Notification Priority*/
                .setPriority(NotificationCompat.PRIORITY_MAX)

                            /*Set Notification info*/
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), pendingPlayIntent))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), pendingExitIntent));
        notification = notificationBuilder.build();
        // Called from the Timer thread; reusing NOTIFY_ID replaces any notification already shown.
        notificationManager.notify(NOTIFY_ID, notification);
    }
    /**
     * Channels exist only from API 26, so older devices skip this step. Creating a channel with an
     * existing id does not reset the importance or sound the user may have changed.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Hindi Radio Running");
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setLightColor(Color.GREEN);
            // A null sound makes the channel's notifications silent; lights and vibration are
            // turned off above as well.
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * A null action, as from a plain launch or the notification body, does nothing. PLAY_PAUSE
     * also does nothing in this class, and only EXIT acts.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case PLAY_PAUSE:
                    break;
                case EXIT:
                    // EXIT finishes the activity, removes the notification, moves the task back
                    // and ends the process.
                    finish();
                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nMgr != null) {
                        nMgr.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Toggles timerLayout between VISIBLE and INVISIBLE; INVISIBLE still keeps its space in
        // the layout.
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
            Intent sharing = new Intent(Intent.ACTION_SEND);
            sharing.setType("text/plain");
            // Shares the text from R.string.shareURL through the system chooser; the R.id.share
            // item below does the same.
            String shareBody = getString(R.string.shareURL);
            sharing.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharing, "Share"));
            return true;
        }
        // Both exit menu items open the same exit dialog instead of exiting at once.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent sharing = new Intent(Intent.ACTION_SEND);
            sharing.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharing.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharing, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            String url = getString(R.string.RateURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
        if (id == R.id.Background_Play) {
            // Opens the home screen in a new task and leaves this activity running behind it
            // rather than finishing it.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }
        if (id == R.id.My_Favorite) {
            // The current fragment gets its back handling first, then the favorites container
            // replaces the More_Radios view.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment demoFragment = new Favorite_List_Fragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A new Favorite_List_Fragment is made on each selection; replace removes any earlier
            // one from R.id.Favorite_List.
            ft.replace(R.id.Favorite_List, demoFragment);
            getFragmentManager().popBackStack();
            ft.commit();
            return true;
        }
        // Item ids not matched above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {

        // The ad unit id comes from the string resource native_ad_unit_id.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // A load can finish after the activity is destroyed; the ad is destroyed there so
                // it is not kept.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // The previous ad is released before it is replaced, so at most one native ad is
                // held.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });

        // Failures are ignored, so mNativeAd keeps its previous value, either null or an older ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit dialog from exit_dialog_box, with the preloaded native ad if there is one.
     */
    private void showNativeAd(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button btn_exit_pos = view.findViewById(R.id.id_exit_pos_btm);
        Button btn_exit_neg = view.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = view.findViewById(R.id.bt_review);
        TextView txt_title = view.findViewById(R.id.id_exit_title);
        TextView txt_exit_message = view.findViewById(R.id.id_exit_message);
        TemplateView templateView = view.findViewById(R.id.my_template);
        // The template is hidden by default and shown only when an ad is available, so a failed
        // load leaves no empty ad box.
        templateView.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle style = new NativeTemplateStyle.Builder()
                    .build();
            templateView.setStyles(style);
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(mNativeAd);
        }

        txt_title.setText(R.string.app_name);
        txt_exit_message.setText(R.string.Exit_massage);

        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        // A touch outside the dialog does not dismiss it; the buttons do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // The confirm button exits the same way the EXIT action does, except that it does not call
        // finish first.
        btn_exit_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        // Staying destroys the ad that was just shown and requests a fresh one, so the next exit
        // dialog does not reuse it.
        btn_exit_neg.setOnClickListener(new View.OnClickListener() {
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

        // The review button opens R.string.RateURL and then refreshes the ad and closes the
        // dialog, just like the stay button.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = getString(R.string.RateURL);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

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
        // Cancelling here stops a pending notification task from posting once the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView stays null when LoadAdsMethord never ran, for example when the stored count was
        // 3 or more, so the null check is needed.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
