/*
 * Hosts the radio player screen: it shows the Filmy Mirchi Bollywood player fragment, starts
 * KillNotificationService and BackgroundService, and posts an ongoing notification ten seconds
 * after creation. The notification's intents reopen this same instance, and onCreate or
 * onNewIntent passes them to processIntentAction, which ends the process on EXIT. A banner ad is
 * capped through a "Counter" SharedPreferences file that holds an open count and a 24-hour expiry
 * time. A native ad is preloaded into mNativeAd and shown inside the exit dialog, which both exit
 * menu items open. onDestroy undoes what onCreate set up: the timer, the notification, the
 * background service and both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Filmy_Mirchi_Bollywood_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Filmy_Mirchi_Bollywood extends AppCompatActivity
{
    /**
     * Favorite_List_Fragment here is a RelativeLayout field that shares its name with the fragment
     * class used in onOptionsItemSelected.
     */
    RelativeLayout PlayLayoutEmty,timerLayout,Favorite_List_Fragment,More_Radios,backforward;
    Button forward,backward;
    Timer timer;
    /**
     * Tracks whether timerLayout is shown, so the timer menu item can toggle it.
     */
    private Boolean isTimer = false;
    private NotificationManager notificationManager;
    /**
     * Actions set on the notification button intents; only EXIT is checked in processIntentAction.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * One id is used for every post and cancel, so each new notification replaces the previous
     * one.
     */
    private static final int NOTIFY_ID = 100;
    private final String CHANNEL_ID = "Hindi_Radio";
    public AdView mAdView;
    /**
     * In-memory copy of the stored banner open count, read in onCreate and raised in onAdOpened.
     */
    int counter = 0;
    NativeAd mNativeAd;
    Intent myService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // Started before BackgroundService and never stopped in this class.
        startService(new Intent(getBaseContext(), KillNotificationService.class));

        // Keeps the display awake only while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Service class intent initialize

        myService = new Intent(Filmy_Mirchi_Bollywood.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment= findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Filmy_Mirchi_Bollywood_Fragment fragment2 = new Filmy_Mirchi_Bollywood_Fragment();
        FragmentTransaction ftt = getSupportFragmentManager().beginTransaction();
        // The replace is not added to the back stack, and popBackStack acts on the framework
        // FragmentManager rather than the support one this transaction uses.
        ftt.replace(R.id.container, fragment2);
        getFragmentManager().popBackStack();
        ftt.commit();

        /////timer///////

        if (timer != null)
        {
            timer.cancel();
        }

        else {
            // The field was just created with the activity, so this branch is the one that runs in
            // onCreate.
            timer = new Timer();
            // The task runs on the Timer's own thread after 10 000 ms, and by then
            // notificationManager below has been assigned.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10 * 1000);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Handles an action carried by the launch intent, e.g. an EXIT tap that created a fresh
        // instance.
        processIntentAction(getIntent());

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Clears any notification left by an earlier run; the timer posts a new one ten
            // seconds later.
            mNotificationManager.cancel(NOTIFY_ID);
        }

        SharedPreferences getadshared = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = getadshared.getInt("count",0);
        // The banner loads only while the stored count is below 3. For example, a count of 3
        // skips it at startup, so no fourth open can happen.
        if(counter<3){
            LoadAdsMethord();
        }

        loadNativeAd();

        SharedPreferences.Editor Counteredt =getadshared.edit();
        // Expireddate is set 24 hours after the latest ad open. Once that time has passed, the
        // whole "Counter" file is cleared. The count was already read above, so the banner check
        // used the old value; counter itself is reset here too. With no stored date
        // the default of -1 is always in the past, so the clear runs on every launch until an ad
        // is opened.
        if(getadshared.getLong("Expireddate",-1) <= System.currentTimeMillis()){
            Counteredt.clear().apply();
            // Example: stored count 2 with an expired date loads the banner (2 < 3), then the file
            // is cleared and counter becomes 0, so the next open stores 1.
            counter = 0;
        }
    }

    //AdView
    public void LoadAdsMethord(){

        // The completion listener is empty; loading below does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Repeats the caller's check, so a direct call with counter at 3 or more leaves the banner
        // unloaded.
        if(counter<3){
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences getadshared = getSharedPreferences("Counter",MODE_PRIVATE);
                SharedPreferences.Editor Counteredt =getadshared.edit();
                Counteredt.putInt("count",counter);
                // 1440 minutes is 86 400 000 ms, so the stored expiry is now plus one day.
                // Example: reading count 1, an open stores 2 and a new expiry.
                Counteredt.putLong("Expireddate",System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                Counteredt.apply();
                // The banner is hidden once this session's count reaches 3. It returns on a later
                // launch only after the stored count has been reset.
                if(counter>=3){
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }


    private Intent getNotificationIntet() {
        Intent i = new Intent(this, Filmy_Mirchi_Bollywood.class);
        // With CLEAR_TOP and SINGLE_TOP, a tap brings back the existing instance and delivers the
        // intent to onNewIntent instead of creating a new activity.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    private void showActionButtonNotification() {

        createNotificationChannel();

        // Each button intent gets its own action; a PendingIntent's identity compares actions but
        // not request codes alone, so the three PendingIntents with request code 0 stay distinct.
        Intent button_intent1 = getNotificationIntet();
        button_intent1.setAction(PLAY_PAUSE);

        Intent button_intent5 = getNotificationIntet();
        button_intent5.setAction(EXIT);

        // The content intent has no action, so tapping the body only brings the screen forward.
        // setOngoing keeps the notification from being swiped away, and PRIORITY_MAX matters only
        // below API 26, where channels do not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, button_intent1, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, button_intent5, PendingIntent.FLAG_UPDATE_CURRENT)));

        Notification actionNotification = builder.build();
        notificationManager.notify(NOTIFY_ID, actionNotification);

    }


    /**
     * Called before every post; creating a channel that already exists only updates its name and
     * description, so repeated calls are harmless.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the launch intent afterwards.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only the EXIT action is acted on; a null action or any other one leaves the activity
     * running.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                case EXIT:
                    // Finishes, clears the notification, moves the task back and then kills this
                    // app's process.
                    finish();

                    NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotifyManager != null) {
                        mNotifyManager.cancel(NOTIFY_ID);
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
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so Back does nothing unless the container fragment
        // implements IOnBackPressed.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();


        if (id == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                // INVISIBLE keeps the layout's space reserved, unlike GONE.
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }

        // shareicon and share run the same chooser with the shareURL string.
        if (id == R.id.shareicon) {
            Intent sendInt = new Intent(Intent.ACTION_SEND);
            sendInt.setType("text/plain");
            sendInt.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sendInt, "Share"));
            return true;
        }

        if (id == R.id.exiticon) {

            // Both exiticon and Exit go through the confirmation dialog rather than exiting at
            // once.
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (id == R.id.share) {
            Intent sendInt = new Intent(Intent.ACTION_SEND);
            sendInt.setType("text/plain");
            sendInt.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sendInt, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }

        if (id == R.id.Background_Play) {
            // Opens the home screen so this activity goes to the background while its started
            // services keep running.
            Intent start_HomeActivity = new Intent(Intent.ACTION_MAIN);
            start_HomeActivity.addCategory(Intent.CATEGORY_HOME);
            start_HomeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(start_HomeActivity);
            return true;
        }

        if (id == R.id.My_Favorite) {

            // Gives the player fragment the same back handling as a Back press before the
            // favorites list is shown.
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment fragfavorioteLIst = new Favorite_List_Fragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List, fragfavorioteLIst);
            getFragmentManager().popBackStack();
            ft.commit();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void loadNativeAd() {

        // Results arrive asynchronously through the listener; nothing here waits for them.
        AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // An ad that arrives after the activity is destroyed is released at once
                        // so it is not held.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // Frees the previous ad before replacing it, so at most one loaded ad is
                        // kept.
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
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    private void showNativeAd(){

        AlertDialog.Builder builder = new AlertDialog.Builder(Filmy_Mirchi_Bollywood.this);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button DialogYeButton = view.findViewById(R.id.id_exit_pos_btm);
        Button DialogNoButton = view.findViewById(R.id.id_exit_neg_btm);
        TextView DialogReview = view.findViewById(R.id.bt_review);
        TextView id_exit_title = view.findViewById(R.id.id_exit_title);
        TextView id_exit_message = view.findViewById(R.id.id_exit_message);

        TemplateView nativetemp = view.findViewById(R.id.my_template);
        // Hidden by default, so the dialog has no empty ad space when no ad has loaded yet.
        nativetemp.setVisibility(View.GONE);

        if(mNativeAd != null){
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            nativetemp.setStyles(styles);
            nativetemp.setVisibility(View.VISIBLE);
            nativetemp.setNativeAd(mNativeAd);
        }

        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);

        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        // Touches outside do not close the dialog, but its buttons and the Back key still do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        DialogYeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit steps as the EXIT notification action, minus finish().
                NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotifyManager != null) {
                    mNotifyManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

                stopService(myService);
            }
        });

        DialogNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dismissal frees the shown ad and requests a fresh one for the next time the
                // dialog opens; closing with Back skips this refresh.
                if(mNativeAd != null){
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();

                alertDialog.cancel();
            }
        });

        DialogReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same RateURL as the Rate menu item.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(intent);

                if(mNativeAd != null){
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
        // Stops the pending notification task so it cannot post after the activity is gone.
        if(timer!=null)
        timer.cancel();
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyManager != null) {
            mNotifyManager.cancel(NOTIFY_ID);
        }

        // Stops BackgroundService together with the activity, so playback does not outlive this
        // screen through that service.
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
