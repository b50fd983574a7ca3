/*
 * Hosts a radio station screen. It starts two services, puts Radio_Mirchi_Fiji_Fragment into the
 * container and, ten seconds later, posts an ongoing notification whose actions reopen this same
 * activity with a PLAY_PAUSE or EXIT action. Those actions arrive through onCreate or onNewIntent
 * and are handled in processIntentAction, where EXIT ends the process. A banner ad is limited by a
 * daily count of ad opens kept in the "Counter" preferences. A native ad is loaded ahead of time
 * so the exit dialog in the options menu can show it, and onDestroy undoes the timer,
 * notification, service and ad state that onCreate set up.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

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
import android.os.Process;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fiji_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Mirchi_Fiji extends AppCompatActivity {

    Button backward, forward;
    RelativeLayout backforward,PlayLayoutEmty,Favorite_List_Fragment,More_Radios;
     /**
      * Assigned only inside LoadAdsMethord, so it stays null on launches where the daily limit
      * skips the banner; onDestroy checks for that.
      */
     public AdView mAdView;
    Intent myService;
     /**
      * One id used both for the channel created on API 26+ and for the builder, so the
      * notification is posted into that channel.
      */
     private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Every post and cancel of the ongoing notification uses this id, so a later notify replaces
     * the earlier one instead of adding a second.
     */
    private final static int NOTIFY_ID = 100;
    /**
     * Action strings that the notification buttons put on their intents and that
     * processIntentAction matches in its switch.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String  EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    Timer timer;
    /**
     * Holds at most one loaded native ad. loadNativeAd destroys the previous one before replacing
     * it, and it stays null until a load succeeds.
     */
    NativeAd mNativeAd;
    RelativeLayout timerLayout;

    /**
     * Tracks whether timerLayout is currently shown; each press of the timer menu item flips it.
     */
    private  Boolean isTimer = false;

    /**
     * In-memory copy of the "count" preference: how many times the banner was opened in the
     * current 24 h window.
     */
    int counter=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        // Keeps the display on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(Radio_Mirchi_Fiji.this, BackgroundService.class);
        // Kept in a field so onDestroy and the exit paths can stop the same service.
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty =findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment=findViewById(R.id.Favorite_List_Fragment);
        timerLayout=findViewById(R.id.timerLayout);
        More_Radios=findViewById(R.id.More_radios);

        Radio_Mirchi_Fiji_Fragment fragment = new Radio_Mirchi_Fiji_Fragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // Show the ongoing notification 10 seconds after start
        if (timer != null) {
            timer.cancel();
        }
        else {
            // The task runs on the Timer's own thread. By the time it fires, the
            // notificationManager field has been assigned a few lines below; the 10 s delay is
            // what makes that order hold.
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

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes any notification left over from an earlier run. The new one is posted later
            // by the timer.
            notificationManager.cancel(NOTIFY_ID);
        }
       SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
           counter = prefs.getInt("count", 0);
        // A banner is requested only while fewer than 3 ad opens are counted within the current
        // 24 h window.
        if(counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();

        SharedPreferences.Editor mEditor = prefs.edit();
        long expireddate= prefs.getLong("Expireddate",-1);
        // When no ad has been opened, "Expireddate" is absent and the default -1 is always <= now,
        // so the prefs are cleared. The clear runs after counter was read for the banner check, so
        // counter is reset here as well.
        if(expireddate <= System.currentTimeMillis()) {
            mEditor.clear();
            mEditor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the Mobile Ads SDK, loads the banner, and counts banner opens. The listener is
     * attached even when no ad is loaded, but it can only fire after a load.
     */
    public void LoadAdsMethord(){

        MobileAds.initialize(Radio_Mirchi_Fiji.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter <3) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
             public void onAdOpened() {
                // Example: opens while counter is 2 store count 3 and an expiry 24 h (1440
                // minutes) after this open. The banner is then hidden, and later launches skip it
                // until onCreate finds the expiry passed and clears the preferences.
                counter++;
                SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor mEditor = prefs.edit();
                mEditor.putInt("count", counter);
                // Each open pushes the expiry to 24 h after the most recent open, not after the
                // first one.
                mEditor.putLong("Expireddate", System.currentTimeMillis()+ TimeUnit.MINUTES.toMillis(1440));
                mEditor.apply();

                if(counter >= 3){
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes a tap reuse an existing instance at the top of the task;
     * that instance gets the intent through onNewIntent instead of a new onCreate.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Mirchi_Fiji.class);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flags);
        return intent;
    }

    private void showActionButtonNotification() {
        createNotificationChannel();
        // The button intents differ only in their action. PendingIntent identity compares actions,
        // so the three PendingIntents with request code 0 stay distinct, and FLAG_UPDATE_CURRENT
        // refreshes each on repost.
        Intent intent = getNotificationIntet();
        intent.setAction(PLAY_PAUSE);
        Intent intent1 = getNotificationIntet();
        intent1.setAction(EXIT);
        // The content intent has no action, so tapping the body only brings the activity forward
        // and processIntentAction ignores it.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic
                        , getString(R.string.live), PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic
                        , getString(R.string.exit), PendingIntent.getActivity(this, 0,
                        intent1, PendingIntent.FLAG_UPDATE_CURRENT)));
        // Called from the Timer thread, not the main thread.
        notificationManager.notify(NOTIFY_ID, notification.build());
    }

    /**
     * Runs before every post. Below API 26 there are no channels, and the builder's channel id has
     * no effect.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // Clearing the sound keeps the channel silent even though its importance is default.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the action before the superclass call. This is the path for notification taps
        // when the activity already exists.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {

        // Launcher starts and the content tap carry no action (null), so nothing is done for them.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case PLAY_PAUSE:
                    // PLAY_PAUSE is accepted but causes no change here.
                    break;
                case EXIT:
                    // Finishes the activity, removes the ongoing notification, sends the task to
                    // the back and then kills this process.
                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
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
        // Back is only forwarded to a fragment in the container that implements IOnBackPressed.
        // The superclass method is not called, so this activity does not finish on back by itself.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment instanceof  IOnBackPressed) {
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
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();


        // Only shows or hides timerLayout; no countdown is started here.
        if (id == R.id.timer){
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);

            }else{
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

        // Both exit menu items open the same confirmation dialog instead of exiting at once.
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
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.RateURL))));
            return true;
        }

        // Brings up the home screen, so this activity moves to the background while the services
        // keep running.
        if (id == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        }

        if (id == R.id.My_Favorite) {

            // Gives the current container fragment its back handling before the favorites list is
            // shown.
            Fragment fragments = getSupportFragmentManager().findFragmentById(R.id.container);
            if(fragments instanceof  IOnBackPressed) {
                ((IOnBackPressed) fragments).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);


            // The favorites fragment goes into the separate R.id.Favorite_List container, so the
            // radio fragment in R.id.container is not replaced.
            Favorite_List_Fragment fragment = new Favorite_List_Fragment();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests one native ad. If the activity is already destroyed when it arrives, it is
     * discarded. If loading fails, mNativeAd keeps its old value, which may be null.
     */
    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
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
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit dialog. The ad template stays hidden unless a native ad has already loaded,
     * so the dialog still works without one.
     */
    private void showNativeAd(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.exit_dialog_box,null);

        Button btnexistboxyes = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button btnexistboxno = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView mreview = dialogLayout.findViewById(R.id.bt_review);
        TextView mtitle = dialogLayout.findViewById(R.id.id_exit_title);
        TextView mmessage = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView templateView = dialogLayout.findViewById(R.id.my_template);
        templateView.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            templateView.setStyles(styles);
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(mNativeAd);
        }

        mtitle.setText(R.string.app_name);
        mmessage.setText(R.string.Exit_massage);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        // Touches outside do not close the dialog; only the no and review buttons cancel it, and
        // the yes button ends the process.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        // The listeners are attached after show(), which is fine because clicks can only reach
        // them after the dialog is on screen.
        btnexistboxyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                // Same shutdown as the EXIT notification action: remove the notification, send the
                // task back and kill the process.
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);

                stopService(myService);
            }
        });

        btnexistboxno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroys the ad the user has already seen and requests a new one, so a later
                // dialog shows a fresh ad if that load succeeds.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

        mreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the rating link from the RateURL string, then discards the shown ad and
                // preloads another, as the no button does.
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(myAppLinkToMarket);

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

        // Stops a notification that is still pending from being posted after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Stops the service started in onCreate. Native and banner ads are then destroyed to free
        // their resources.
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
