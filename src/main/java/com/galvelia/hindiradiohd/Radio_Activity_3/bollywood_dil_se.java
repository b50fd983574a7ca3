/*
 * Hosts one radio station's screen: it places the station fragment in the container, starts two
 * services, and after a 10-second delay posts an ongoing notification with Live and Exit actions.
 * Those actions come back to this same activity through onNewIntent and processIntentAction, and
 * Exit ends the whole process. A banner ad is shown until it has been opened three times within a
 * one-day window, tracked in the "Counter" preferences. A native ad is loaded ahead of time into
 * mNativeAd so the exit dialog can show it, and it is replaced after each dismissal. onDestroy
 * cancels the timer and the notification and releases both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.bollywood_dil_se_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Fields hold the views found in onCreate plus state shared between onCreate, the ad callbacks,
 * the menu handler and onDestroy.
 */
public class bollywood_dil_se extends AppCompatActivity {
    Button backward, forward;
    RelativeLayout timerLayout, PlayLayoutEmty, backforward, More_Radios, Favorite_List_Fragment;
    /**
     * Flipped by the timer menu item to track whether timerLayout is currently visible.
     */
    private Boolean isTimer = false;
    private NotificationManager notificationManager;
    public AdView mAdView;
    /**
     * Created in onCreate to post the notification once; onDestroy cancels it so the delayed task
     * cannot run after the activity is gone.
     */
    Timer timer;
    /**
     * One fixed ID, so posting and each cancel refer to the same notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Used both as the Oreo channel ID and when building the notification, so the two must stay
     * equal.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Mirrors the "count" preference: how many times the banner has been opened in the current
     * one-day window.
     */
    int counter = 0;
    /**
     * Holds the most recently loaded native ad for the exit dialog; null until a load succeeds and
     * after a dialog button discards it.
     */
    NativeAd mNativeAd;
    /**
     * Kept as a field so onDestroy and the exit paths can stop the same service that was started
     * here.
     */
    Intent myService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        // Started before anything else, alongside BackgroundService below.
        Intent KillNotificationService = new Intent(this, KillNotificationService.class);
        startService(KillNotificationService);

        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Calling Service from Here
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // replace() swaps out whatever is already in R.id.container, so a re-created activity does
        // not stack two station fragments.
        bollywood_dil_se_Fragment bollywood_dil_se_Fragment = new bollywood_dil_se_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, bollywood_dil_se_Fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        if (timer != null) {
            timer.cancel();
        } else {

            // java.util.Timer runs the task once on its own background thread 10000 ms after
            // scheduling, not on the UI thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();

                }
            }, 10000); // the timer will count 10 seconds....
        }


        // Assigned right after scheduling; showActionButtonNotification reads this field when the
        // timer fires.
        notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        // Handles an action on the launching intent, such as EXIT when the activity is started
        // fresh from the notification's Exit button.
        processIntentAction(getIntent());
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // This removes a notification left by an earlier run; the
            // timer below posts it again.
            mNotificationManager.cancel(NOTIFY_ID);
        }


        // The banner loads while the stored count is 0 through 2; onAdOpened raises it and hides
        // the banner once it reaches 3.
        final SharedPreferences mPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so a first run loads the banner.
        counter = mPreferences.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();

        // Clearing the saved count from Shared Preference once it has expired
        SharedPreferences.Editor editor = mPreferences.edit();
        // A missing expiry reads as -1, which is always below the current time, so the preferences
        // are cleared and counter is reset. Example: stored count 2 with an expiry from yesterday
        // gives counter 0, so the next banner open writes 1.
        long ExpriredTime = mPreferences.getLong("Expireddate", -1L);
        // if "ExpriredTime" expire then delete it

        if (ExpriredTime <= System.currentTimeMillis()) {
            editor.clear().apply();
            counter = 0;
        }
    }

    /**
     * Initializes the Mobile Ads SDK, loads the banner when counter is below 3, and attaches a
     * listener that counts each time the banner is opened.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The banner view must exist in activity_radio_home; mAdView stays null when this method
        // is never called, which onDestroy checks.
        mAdView = findViewById(R.id.adView);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        // Repeats the caller's check, so calling this method directly with counter at 3 or more
        // only attaches the listener.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {
                // Each open adds one and saves it. Example: counter 1 becomes 2 and is stored; the
                // banner stays visible until the next open makes it 3.
                counter++;
                final SharedPreferences mPreferences1 = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences1.edit();
                editor.putInt("count", counter);
                // Saving expiry time of the count, one day from now
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));

                editor.apply();

                // At count 3 the banner is hidden now, and the next onCreate skips loading it,
                // because the load check in onCreate allows only values below 3.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes a running instance receive the intent in onNewIntent instead
     * of starting a second copy.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntet = new Intent(this, bollywood_dil_se.class);
        notificationIntet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntet;
    }

    /**
     * Builds the ongoing notification: tapping the body reopens this activity, and two action
     * buttons carry the PLAY_PAUSE and EXIT actions back to it.
     */
    private void showActionButtonNotification() {
        Notification notification;

        // Channel ID (only for Oreo and above)
        createNotificationChannel();

        // Intent
        Intent intentPlayPause = getNotificationIntet();
        // All three PendingIntents use request code 0, but the differing actions make each a
        // separate PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite one with another.
        intentPlayPause.setAction(PLAY_PAUSE);
        Intent intentExit = getNotificationIntet();
        intentExit.setAction(EXIT);
        // Notification
        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, intentPlayPause, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, intentExit, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // Reusing NOTIFY_ID replaces the earlier notification instead of adding another, and every
        // cancel(NOTIFY_ID) in this class targets it.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Registers the channel on Android 8.0 and later; creating a channel whose ID already exists
     * does not create a duplicate, so calling this before every post is harmless.
     */
    private void createNotificationChannel() {
        // Notification channels are only available in OREO and higher.
        // So, add a check on SDK version.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel with all the parameters.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // Passing null sound and attributes makes the channel silent, matching the disabled
            // lights and vibration.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Receives the notification's action intents when this activity is already running, because of
     * the flags set in getNotificationIntet.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * No case in processIntentAction matches this action, so the Live button only brings this
     * activity to the front.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";

    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    /**
     * Only EXIT is acted on; a null action or any other action is ignored.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                // Removes the notification, moves the task to the background and ends the process.
                case EXIT:
                    // Exit = cancel the notification and force close the app
                    finish();
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null) {
                        mNotificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }

    /**
     * Does not call super, so the back key never finishes this activity on its own; any effect
     * comes from a fragment that implements IOnBackPressed.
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
     * Each handled item returns true to consume the event; unknown IDs go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.timer) {

            // Toggles between INVISIBLE and VISIBLE, so the layout keeps its space on screen while
            // hidden.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        // Shares the text from R.string.shareURL through the system chooser; R.id.share below does
        // the same.
        if (id == R.id.shareicon) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        }
        // Both exit items open the confirmation dialog instead of leaving directly.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(browserIntent);
            return true;
        }
        // Launches the home screen in a new task, leaving this activity and its services running
        // in the background rather than finishing it.
        if (id == R.id.Background_Play) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        }
        // Gives the current station fragment its back handling first, then hides More_Radios and
        // places a new favorites fragment in R.id.Favorite_List.
        if (id == R.id.My_Favorite) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment1 = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, fragment1);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad; on success it becomes mNativeAd, replacing and destroying any
     * earlier one, and a failed load leaves mNativeAd unchanged.
     */
    private void loadNativeAd() {
        // Creating  a NativeAd Builder and passing the activity reference and the
        // ad unit id to it.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        // Setting a listener for the ad.
        // If the ad has loaded successfully the following method will be called and we
        // keep the loaded ad for the exit dialog.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The load can finish after the activity is gone; the ad is then destroyed and
                // never stored.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.

                if (mNativeAd != null) {
                    // Frees the previous ad before the field is overwritten.
                    mNativeAd.destroy();
                }
                // Assign native ad object to our native ad object
                mNativeAd = nativeAd;
            }
        });
        // Setting the ads options using  NativeAdOptions.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        // Here the AdListener is used to load custom functions to perform when different stages of the
        // advertising process  occur such as when the ad is loaded or if it fails to load.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(adOptions);
        // Now that we are  done building our ad loader object we
        //create a new object called adLoader by calling the build function.
        AdLoader adLoader = builder.build();
        // To request ads we call this function passing the ad request object.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the exit confirmation dialog, with the native ad template filled in when an ad has
     * loaded.
     */
    private void showNativeAd() {
        // Creating an alertDialog builder object.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(bollywood_dil_se.this);
        // Returning a inflater object.
        LayoutInflater inflater = getLayoutInflater();
        View view_custom_layout = inflater.inflate(R.layout.exit_dialog_box, null);
        Button Yesbtn = view_custom_layout.findViewById(R.id.id_exit_pos_btm);
        Button Nobtn = view_custom_layout.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = view_custom_layout.findViewById(R.id.bt_review);
        TextView title = view_custom_layout.findViewById(R.id.id_exit_title);
        TextView message = view_custom_layout.findViewById(R.id.id_exit_message);
        TemplateView template = view_custom_layout.findViewById(R.id.my_template);
        // Hidden by default so the dialog shows no empty ad area when mNativeAd is null.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        // Setting title and massage
        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);
        builder.setView(view_custom_layout);
        final android.app.AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss the dialog; only its buttons or the back key do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Yes takes the same steps as the notification's EXIT action, except that it does not call
        // finish first.
        Yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        // Discards the shown ad and requests a fresh one, so the next exit dialog does not reuse
        // it.
        Nobtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        // Opens the rating link, then refreshes the native ad and closes the dialog like the No
        // button.
        bt_review.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Releases what this activity created: the pending timer task, the notification, the
     * background service and both ad objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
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
