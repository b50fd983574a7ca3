/*
 * Runs the main radio screen. It starts two services, puts the radio fragment in the container,
 * and ten seconds after creation posts an ongoing notification whose body and buttons reopen this
 * activity, the buttons with PLAY_PAUSE or EXIT actions. Banner ads load only while a count of
 * banner opens, kept in the "Counter" preferences, is below three, and each open saves the count
 * with an expiry one day ahead. A native ad is preloaded into mNativeAd for the exit dialog and is
 * released and reloaded whenever that dialog is closed through its stay or review button. The
 * options menu drives sharing, rating, favorites, the timer panel and exit, and onDestroy tears
 * down the timer, notification, service and ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Mastana_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Mastana extends AppCompatActivity {

/**
 * Kept as a field so the same Intent can be passed to stopService on the exit paths and in
 * onDestroy.
 */
Intent myService;
    Button backward,forward;
    RelativeLayout timerLayout,backforward,PlayLayoutEmty,More_Radios,Favorite_List_Fragment;
    /**
     * Mirrors whether timerLayout is shown, and the timer menu item flips it.
     */
    private Boolean isTimer = false;
    /**
     * Most recently loaded native ad, or null before a load succeeds and after the dialog buttons
     * release it; this activity destroys it when it is replaced or in onDestroy.
     */
    NativeAd mNativeAd;
    private NotificationManager notificationManager;
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * The same id is used to post and to cancel, so posting again replaces the notification
     * instead of adding a second one.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * The two notification buttons differ only by these actions, and processIntentAction switches
     * on them.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Fires the delayed notification once.
     */
    Timer timer;

    public AdView mAdView;
    /**
     * In-memory copy of the stored "count" that the banner listener increments and saves back.
     */
    int counter =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);


        Intent stopIntent = new Intent(Radio_Mastana.this, KillNotificationService.class);
        startService(stopIntent);
        // The flag holds only while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(Radio_Mastana.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Radio_Mastana_Fragment fragment1 = new Radio_Mastana_Fragment();
        FragmentTransaction ftx = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so a recreated activity swaps out the restored radio fragment
        // instead of stacking a second one over it.
        ftx.replace(R.id.container,fragment1);
        getFragmentManager().popBackStack();
        ftx.commit();

        // Notification Code
        if (timer != null) {
            timer.cancel();
        } else {
            // The field is null on a new instance, so this branch runs and schedules a single call
            // 10000 ms (10 s) later on the Timer's own background thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }


        // showActionButtonNotification reads this field, so it must be set before the timer fires,
        // which the 10 s delay allows.
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the action of the launching intent, which covers notification taps that create a
        // new instance; taps that reach an existing instance arrive through onNewIntent instead.
        processIntentAction(getIntent());
        // Removing Notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Clears a notification left from an earlier run; the timer posts it again ten seconds
            // later.
            notificationManager.cancel(NOTIFY_ID);
        }



        // "count" is the number of banner ad opens in the current 24 h window, and it defaults
        // to 0.
        SharedPreferences settings = this.getSharedPreferences("Counter", MODE_PRIVATE);
        counter = settings.getInt("count", 0);
        // Banners load while count is 0 to 2 inclusive.
        if (counter < 3) {
            LoadAdsMethord();

        }
        loadNativeAd();


        SharedPreferences.Editor editor = settings.edit();

        // A missing key gives -1, which is always in the past, so empty prefs are cleared too. The
        // clear runs after count was read, so counter is reset here too.
        Long expiredDate = settings.getLong("Expireddate", -1);
        // Worked example: an open at time T stores T + 86,400,000 ms; a launch before that keeps
        // the count, while a launch at or after it wipes both keys. The banner check above has
        // already used the old count, so a launch that wipes a count of 3 still loads no banner,
        // and the next launch reads 0.
        if (expiredDate <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }


    }

    /**
     * Initializes the ads SDK, loads the banner while counter is below 3, and counts each time the
     * banner is opened. The second counter check repeats the caller's guard, so any direct call
     * also keeps the limit.
     */
    public void LoadAdsMethord(){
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

                // Example: opens at counter 0, 1 and 2 save 1, 2 and 3; the third hides the banner
                // for this session, and later launches read 3 and skip loading. Each open moves
                // the expiry to one day (1440 minutes) after the latest open.
                counter++;
                SharedPreferences settings = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {

                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * CLEAR_TOP with SINGLE_TOP brings back an instance that is already in the task and delivers
     * the intent to it through onNewIntent, instead of starting another copy.
     */
    private Intent getNotificationIntet() {
        Intent repeatingIntent = new Intent(this, Radio_Mastana.class);
        repeatingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return repeatingIntent;
    }

    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent intent = getNotificationIntet();
        // All three PendingIntents use request code 0 but stay distinct because their intents
        // differ in action (none, PLAY_PAUSE, EXIT); FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching one.
        intent.setAction(PLAY_PAUSE);
        Intent intent1 = getNotificationIntet();
        intent1.setAction(EXIT);
        // setOngoing stops the user from swiping it away, so it is removed by cancel(NOTIFY_ID) in
        // onCreate, on EXIT, in the exit dialog or in onDestroy. PRIORITY_MAX applies below
        // Android O, where the channel importance takes over.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                        .setSmallIcon(R.mipmap.radio1)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setTicker("Hindi Radio")
                        .setContentTitle("Hindi Radio")
                        .setContentText("Running")
                        .setWhen(System.currentTimeMillis())
                        .setColor(Color.GREEN)
                        .setOngoing(true)
                        .addAction(new NotificationCompat.Action(
                                R.drawable.live_ic,
                                getString(R.string.live),PendingIntent.
                                getActivity(this, 0,
                                        intent, PendingIntent.FLAG_UPDATE_CURRENT))
                         )
                        .addAction(new NotificationCompat.Action(
                                R.drawable.noti_exit_ic,
                                getString(R.string.exit),PendingIntent.
                                getActivity(this, 0,
                                        intent1, PendingIntent.FLAG_UPDATE_CURRENT))
                        );
        Notification notification = builder.build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Channels exist only from API 26, and older versions ignore the channel id given to the
     * builder. A null sound and disabled vibration keep the notification silent, and creating a
     * channel with an existing id does not add a second one.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Hindi Radio",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            serviceChannel.setDescription("Hindi Radio Running");
            serviceChannel.enableLights(false);
            serviceChannel.enableVibration(false);
            serviceChannel.setLightColor(Color.GREEN);
            serviceChannel.setSound(null, null);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before the call to super.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * A launch without an action, including a tap on the notification body, passes through
     * untouched.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case PLAY_PAUSE:
                    break;
                case EXIT:
                    //At first exit from current activity
                    finish();
                    //Cancel notification if its running
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);

                    }
                    // Finishes, clears the notification, sends the task back and then ends the
                    // process that hosts this activity, not just the activity.
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);


            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the container fragment when it implements IOnBackPressed, and super is
        // not called, so this handler never finishes the activity itself.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.timer) {
            if(isTimer){
                isTimer = false;
                // INVISIBLE keeps the panel's layout space, so toggling it does not shift the
                // views around it.
                timerLayout.setVisibility(View.INVISIBLE);
            }else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }

            return true;
        }

        if (id == R.id.shareicon) {
            Intent sharingIntet = new Intent(Intent.ACTION_SEND);
            sharingIntet.setType("text/plain");
            String string = getString(R.string.shareURL);
            sharingIntet.putExtra(Intent.EXTRA_TEXT, string);
            startActivity(Intent.createChooser(sharingIntet, "Share"));
            return true;
        }
        // This item and the Exit item below both open the same confirmation dialog instead of
        // exiting at once.
        if (id== R.id.exiticon) {

            showNativeAd();
            return true;
        }



        if (id == R.id.Exit) {

            showNativeAd();
            return true;
        }

        if (id == R.id.share) {

            Intent sharingIntet = new Intent(Intent.ACTION_SEND);
            sharingIntet.setType("text/plain");
            String string = getString(R.string.shareURL);
            sharingIntet.putExtra(Intent.EXTRA_TEXT, string);
            startActivity(Intent.createChooser(sharingIntet, "Share"));
            return true;
        }

        if (id == R.id.Rate) {

            //Rate Apps URL

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(browserIntent);

            return true;
        }


        if (id == R.id.Background_Play) {

            // Send the app to the background by opening the home screen

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            // Going to the home screen leaves this activity and its services running, unlike the
            // exit paths.
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }

        if(id == R.id.My_Favorite){

                // Lets the current radio fragment run its own back handling before the favorites
                // panel takes over.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof IOnBackPressed) {
                    ((IOnBackPressed) fragment).onBackPressed();
                }
                More_Radios.setVisibility(View.GONE);
                Favorite_List_Fragment.setVisibility(View.VISIBLE);
                Favorite_List_Fragment f1 = new Favorite_List_Fragment();
                FragmentTransaction ftx = getSupportFragmentManager().beginTransaction();
                // Replace into Favorite_List, so choosing the item again swaps in a fresh list
                // instead of piling up fragments.
                ftx.replace(R.id.Favorite_List,f1);
                getFragmentManager().popBackStack();
                ftx.commit();
                return true;

        }



        return super.onOptionsItemSelected(item);
    }
    private void loadNativeAd() {


        // Requests one native ad asynchronously, and the result arrives later in the loaded
        // listener.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {


                    @Override public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (isDestroyed()) {
                            nativeAd.destroy();    // Destroy the ad when the activity is gone to prevent memory leaks.
                            return;
                        }
                        // An earlier ad that was never shown is destroyed before being replaced,
                        // so at most one ad is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                }
        );

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    // Failures are ignored, which leaves mNativeAd null, so the exit dialog keeps
                    // its ad template hidden.
                    @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a new exit dialog on each call. The ad template stays hidden unless an ad is loaded,
     * and tapping outside does not dismiss the dialog, so it closes through one of its buttons or
     * the back key.
     */
    private void showNativeAd(){

        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        View exitPopupDialog= getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
        Button id_pos_button = exitPopupDialog.findViewById(R.id.id_exit_pos_btm);
        Button id_neg_button = exitPopupDialog.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = exitPopupDialog.findViewById(R.id.bt_review);
        TextView id_exit_title = exitPopupDialog.findViewById(R.id.id_exit_title);
        TextView id_exit_message = exitPopupDialog.findViewById(R.id.id_exit_message);
        TemplateView template=  exitPopupDialog.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);
        if (mNativeAd !=null)
        {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }



        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);
        exitDialog.setView(exitPopupDialog);
        final AlertDialog alertDialog = exitDialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        id_pos_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing Notification
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);

                }
                // The confirm button runs the same teardown as the notification's EXIT action.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });

        id_neg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shown ad is released and a fresh one requested before closing, so the next
                // dialog gets a new ad or none while the load is pending.
                if (mNativeAd !=null)
                {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();

            }
        });

        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the rating page, then resets the ad the same way as the stay button.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(browserIntent);
                if (mNativeAd !=null)
                {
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

        if (timer != null) {
            // Cancelling the timer keeps a notification that is still pending from being posted
            // after the activity is gone.
            timer.cancel();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);

        }
        // Stops the service started in onCreate, using the same Intent.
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
