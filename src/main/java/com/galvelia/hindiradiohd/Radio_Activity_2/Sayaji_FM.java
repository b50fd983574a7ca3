/*
 * Hosts one radio station screen: it shows Sayaji_FM_Fragment in the container, starts
 * KillNotificationService and BackgroundService, and ten seconds later posts an ongoing
 * notification whose Live and Exit actions reopen this same activity. Notification intents come
 * back through processIntentAction, from getIntent() at creation or from onNewIntent later; only
 * the Exit action triggers shutdown. A banner ad is limited by a counter kept in the "Counter"
 * shared preferences: each opened ad adds one and moves a 24-hour expiry forward, and at three
 * opens the banner is hidden and no longer loaded. A native ad is preloaded and shown in the exit
 * dialog opened from the menu, and closing that dialog without exiting loads a fresh one.
 * onDestroy cancels the timer and the notification, stops BackgroundService and releases both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sayaji_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Sayaji_FM extends AppCompatActivity {
    /**
     * All five layouts are looked up in onCreate; the options menu later changes the visibility of
     * timerLayout, More_Radios and Favorite_List_Fragment.
     */
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout, More_Radios;
    Button backward, forward;
    /**
     * The BackgroundService intent started in onCreate, kept so onDestroy and both exit paths can
     * pass it to stopService.
     */
    Intent myService;
    /**
     * Starts false, so the first tap on the timer menu item shows timerLayout and the next tap
     * hides it again.
     */
    private Boolean isTimer = false;
    public AdView mAdView;

    /* Native Ads*/
    NativeAd mNativeAd;


    /**
     * The same id is used to create the channel and to build the notification; on Android 8 and
     * later a notification is only shown on a channel that exists with its id.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Every notify and cancel uses this id, so at most one notification from this activity is
     * shown, and posting again replaces it.
     */
    private static final int NOTIFY_ID = 100;
    /* Actions set on the notification intents */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * processIntentAction compares the intent action against this value; PLAY_PAUSE has no case
     * there, so the Live action only brings the activity forward.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    Timer timer;
    /**
     * Mirrors the "count" preference: the number of banner ads opened in the current 24-hour
     * window.
     */
    int counter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        Intent serviceIntent2 = new Intent(this, KillNotificationService.class);
        startService(serviceIntent2);

        // Keeps the display on while this activity is in the foreground; the flag applies only to
        // this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

/* findViewById Section
 *_________________________________________________
 */
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);

        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);


/* Show the station fragment in the container */

        Sayaji_FM_Fragment radio_fragment = new Sayaji_FM_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, radio_fragment);
        // This pops the framework fragment manager, which is separate from the support manager
        // used for the transaction above.
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();


        /*  Start Timer Method
         *_______________________________________
         */

        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // run() executes on the Timer's own background thread, not the UI thread.
            timer.schedule((new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }), 10000);
        }

/* NotificationManager Intent Action
 *___________________________________
 */

       notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       // When the activity is created fresh from a notification action rather than reused, that
       // action arrives here instead of in onNewIntent.
       processIntentAction(getIntent());

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Removes a notification left over from an earlier run; the timer posts a new one 10
            // seconds later.
            manager.cancel(NOTIFY_ID);
        }


/* Admob Ad->Banner
 *________________________________________
 */

        SharedPreferences preferences = this.getSharedPreferences("Counter", MODE_PRIVATE);
        // The count is read before the expiry check below clears it. So a stored count of 3 whose
        // expiry has passed still blocks the banner on this launch, although the check below also
        // resets counter to 0.
        counter = preferences.getInt("count", 0);
        // For example, a stored count of 2 loads the banner, and 3 or more skips it for this
        // launch.
        if (counter < 3) {
            LoadAdsMethord();
        }

        /* Admob Native
         *_____________________________________
         */

        loadNativeAd();

        //  To be used to write a key-value pairs into the shared preferences of the app.
        SharedPreferences.Editor editor = preferences.edit();
        //   Clear the stored counter once its expiry time has passed
        if (preferences.getLong("Expireddate", -1) <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }


    }

    /**
     * Initializes the Mobile Ads SDK with an empty completion callback, loads the banner, and
     * attaches a listener that counts opened ads and stores the counter.
     */
    public void LoadAdsMethord() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // counter still holds the value read from preferences in onCreate.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open adds one and moves the expiry to 24 hours after this open, so the
                // window slides: opens at hour 0 and hour 5 give an expiry at hour 29.
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("count", counter);
                //  The counter expires 24 hrs after the last opened ad
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60));
                editor.apply();
                // The third open hides the banner right away, and on later launches the counter <
                // 3 check in onCreate keeps it from loading until the expiry clears the count.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /* Notification Method
     * ___________________________________
     */

    private Intent getNotificationIntet() {
        // With CLEAR_TOP and SINGLE_TOP, a running instance of this activity at the top of its
        // task receives the intent in onNewIntent instead of a second instance being created.
        Intent intent = new Intent(Sayaji_FM.this, Sayaji_FM.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /* Shows the ongoing notification with Live and Exit actions */
    private void showActionButtonNotification() {

        // Called before every post; creating a channel that already exists with the same id does
        // not create a second one.
        createNotificationChannel();

        Intent intent3 = getNotificationIntet();
        intent3.setAction(PLAY_PAUSE);

        Intent intent4 = getNotificationIntet();
        intent4.setAction(EXIT);



        // creating notification builder
        Notification notification = new NotificationCompat.Builder(Sayaji_FM.this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT)))

                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        notificationManager.notify(NOTIFY_ID, notification);

    }

    /*create Notification Channel*/
    private void createNotificationChannel() {


        // Notification channels exist only from API 26; on older versions the builder's priority
        // setting applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // Together with lights and vibration turned off, a null sound means notifications on
            // this channel appear without any sound, light or vibration.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {

        // Handles Live and Exit taps while this activity is running, because the SINGLE_TOP flag
        // delivers them here.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }
    private void processIntentAction(Intent intent) {
        // A normal launch has an action such as ACTION_MAIN that matches no case, so only EXIT
        // does anything.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:
                    finish();
                    // The ongoing notification is cancelled before the process is killed, so it
                    // does not stay on screen after the app is gone.
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(NOTIFY_ID);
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

        // super.onBackPressed is never called, so Back never finishes the activity by itself; it
        // only calls a fragment that implements IOnBackPressed and does nothing otherwise.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof IOnBackPressed) {
            // Ask it.
            ((IOnBackPressed) f).onBackPressed();
        }
    }

    /* Menu Item Tool Bar
     * _______________________________________
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Each tap on the timer item flips isTimer and shows or hides timerLayout to match.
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
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("text/plain");
            String dataforAPKshare;
            dataforAPKshare = getString(R.string.shareURL);
            shareintent.putExtra(Intent.EXTRA_TEXT, dataforAPKshare);
            startActivity(Intent.createChooser(shareintent, "Share"));
            return true;
        }
        // exiticon and Exit both open the same exit dialog instead of quitting at once.
        if (id == R.id.exiticon) {

            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {

            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("text/plain");
            String dataforAPKshare;
            dataforAPKshare = getString(R.string.shareURL);
            shareintent.putExtra(Intent.EXTRA_TEXT, dataforAPKshare);
            startActivity(Intent.createChooser(shareintent, "Share"));
            return true;
        }

        if (id == R.id.Rate) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }


        // Opens the home screen in a new task; this activity is only moved out of sight and not
        // finished, so onDestroy does not stop myService at this point.
        if (id == R.id.Background_Play) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);

            return true;
        }
        if (id == R.id.My_Favorite) {

            // The current fragment's back handler runs first; then More_Radios is hidden and a new
            // Favorite_List_Fragment fills the R.id.Favorite_List container.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof IOnBackPressed) {
                // Ask it.
                ((IOnBackPressed) f).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment favorite_list_fragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, favorite_list_fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /** Loads a native ad. */

    private void loadNativeAd() {
        // The loaded ad is kept in mNativeAd for showNativeAd; a failed load does nothing, so
        // mNativeAd keeps its earlier value or stays null.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // If the ad arrives after the activity is destroyed, it is released at
                        // once instead of being stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before this one overwrites it.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Builds the exit dialog from exit_dialog_box; the template view stays hidden unless a native
     * ad has loaded.
     */
    private void showNativeAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Sayaji_FM.this);
        final View exit_dialog = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        final Button exit = exit_dialog.findViewById(R.id.id_exit_pos_btm);
        final Button cal_exit = exit_dialog.findViewById(R.id.id_exit_neg_btm);
        final TextView btreview = exit_dialog.findViewById(R.id.bt_review);
        final TextView exitTitle = exit_dialog.findViewById(R.id.id_exit_title);
        final TextView exitMessage = exit_dialog.findViewById(R.id.id_exit_message);
        final TemplateView template = exit_dialog.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {

            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        /*For Exit Text*/
        exitTitle.setText(R.string.app_name);
        exitMessage.setText(R.string.Exit_massage);
        builder.setView(exit_dialog);

        final AlertDialog alertDialog = builder.create();
        // Touching outside the dialog does not close it; only its buttons close it, plus Back,
        // because the dialog stays cancelable.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same shutdown steps as the notification's Exit action, but without
                // calling finish().
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        cal_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the dialog is closed without exiting, the shown ad is destroyed and a new
                // one is requested, so the next exit dialog gets a newly loaded ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();

            }
        });

        btreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the rating link, then clears and reloads the native ad and closes the
                // dialog in the same way as the cancel button.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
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
        // Cancelling the timer stops a notification that is still pending from being posted after
        // the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        // Stops the BackgroundService started in onCreate, then releases the native and banner ads
        // held by this activity.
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
