/*
 * Hosts one radio station screen. onCreate starts two services, places the station fragment in the
 * container, schedules an ongoing notification for ten seconds later, and uses a stored open count
 * to decide whether to load the banner ad. Notification actions reopen this same activity, and
 * processIntentAction ends the process when the action is EXIT. The options menu toggles a timer
 * panel, shares, rates, sends the app home, shows favorites, or opens an exit dialog that shows
 * whatever native ad loadNativeAd last cached in mNativeAd. onDestroy cancels the timer and
 * notification, stops the background service and destroys both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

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
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Indore_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AIR_Indore extends AppCompatActivity {

    /**
     * Assigned only in LoadAdsMethord, so it stays null when the stored count skips that call;
     * this is why onDestroy checks it for null.
     */
    public AdView mAdView;

    /**
     * The one id used both to post and to cancel the ongoing notification, so every cancel below
     * removes the notification that showActionButtonNotification posted.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Set as intent actions on the notification buttons and compared in processIntentAction, where
     * only EXIT has a case.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    /**
     * Shared by createNotificationChannel and the notification builder; on API 26 and later a
     * notification is shown only if its channel id matches a created channel.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Assigned in onCreate right after the timer is scheduled, so it is set well before the 10
     * second task reads it.
     */
    private NotificationManager notificationManager;

    Button forward, backward;
    /**
     * Created once per activity instance in onCreate and cancelled in onDestroy, which drops the
     * pending notification task if the activity goes away first.
     */
    Timer timer;
    RelativeLayout PlayLayoutEmty, Favorite_List_Fragment, More_Radios, timerLayout, backforward;


    /**
     * Mirrors whether timerLayout is visible; the timer menu item flips both together.
     */
    private Boolean isTimer = false;
    /**
     * The most recently loaded native ad, or null. loadNativeAd's callback replaces it, and the
     * exit dialog buttons destroy and clear it.
     */
    NativeAd mNativeAd;

    /**
     * Kept so stopService targets the same BackgroundService that onCreate started.
     */
    Intent myService;

    /**
     * Number of banner ad opens, read from the "Counter" preferences under "count" and compared
     * against 3.
     */
    int counter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);


        // Start services
        Intent intent = new Intent(this, KillNotificationService.class);
        startService(intent);
        // Keeps the display awake while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        // Bind views
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);


        // Show the radio fragment
        Fragment fragment_A = new AIR_Indore_Fragment();

        // Replaces whatever is in the container with a new station fragment; the transaction is
        // not added to the back stack.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment_A);
        getFragmentManager().popBackStack();
        transaction.commit();

        // Show the ongoing notification after 10 seconds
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

        //init notification manager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Checks the launching intent as well, so an EXIT tap that starts a fresh instance still
        // exits.
        processIntentAction(getIntent());


        // Clears any notification left by an earlier instance; the new one appears only when the
        // timer fires.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }


        SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = preferences.getInt("count", 0);
        // A count of 0 through 2 loads the banner. From 3 on it is skipped until the daily
        // reset below clears the count.
        if (counter < 3) {
            LoadAdsMethord();
        }

        // The native ad is requested on every launch, whatever the count, so the exit dialog
        // usually has one ready.
        loadNativeAd();


        // The reset happens after counter was already read, so the in-memory count is reset here
        // too. With no stored date the default -1 is always in the past,
        // so the clear runs on every launch until an ad is opened.
        SharedPreferences.Editor editor = preferences.edit();
        // Example: an ad opened at time T stores T + 86,400,000 ms. A launch before then keeps the
        // count; a launch after it clears every key in "Counter", the count included.
        long date = preferences.getLong("Expireddate", -1);
        if (date <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes Mobile Ads with an empty completion callback, binds the banner, and loads it
     * only below three opens, the same check onCreate makes before calling.
     */
    public void LoadAdsMethord() {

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

        // Example: a stored count of 1 and a user open give counter 2. The method stores 2 and
        // moves the expiry to now plus 24 hours. Each open pushes the expiry forward, so the reset
        // comes 24 hours after the latest open.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 86,400,000 ms, one day.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                // Opening the third ad hides the banner for this session, and a stored 3 fails
                // the < 3 check, so later launches skip loading until the daily reset.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance in the task receives the intent through
     * onNewIntent, and any activities above it are cleared.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(this, AIR_Indore.class);
        //Set Flags
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    /**
     * Runs on the Timer thread. The channel is created first so the post works on API 26 and
     * later. The three PendingIntents share request code 0, but their intents differ in action,
     * which intent matching compares, so each button keeps its own intent.
     */
    private void showActionButtonNotification() {

        createNotificationChannel();

        //play pause
        Intent playIntent = getNotificationIntet();
        playIntent.setAction(PLAY_PAUSE);


        //exit
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);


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
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // Posting under NOTIFY_ID replaces any earlier notification with the same id.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Does nothing below API 26. Creating a channel whose id already exists is allowed, so this
     * can run before every post.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound, together with lights and vibration off, makes the channel silent.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the new intent's action directly. getIntent() still returns the launch intent,
        // because setIntent is not called.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Intents with no action, such as a tap on the notification body, are ignored. PLAY_PAUSE
     * matches no case, so the live button only brings the activity forward.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();

            switch (action) {
                case EXIT: {


                    finish();
                    //clear notification
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());

                    System.exit(1);
                    stopService(myService);
                    break;
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
            // to back navigate in the fragment.
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The two share items send the same text, and the two exit items both open the exit
        // dialog. Any unmatched item falls through to super.
        switch (item.getItemId()) {

            case R.id.timer:
                if (isTimer) {

                    isTimer = false;
                    // INVISIBLE hides the panel but keeps its layout space.
                    timerLayout.setVisibility(View.INVISIBLE);

                } else {
                    isTimer = true;
                    timerLayout.setVisibility(View.VISIBLE);
                }
                return true;
            case R.id.shareicon:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
                startActivity(Intent.createChooser(share, "Share"));
                return true;

            case R.id.exiticon:
                showNativeAd();
                return true;

            case R.id.Exit:
                showNativeAd();
                return true;

            case R.id.share:
                Intent shareIntet = new Intent(Intent.ACTION_SEND);
                shareIntet.setType("text/plain");
                shareIntet.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
                startActivity(Intent.createChooser(shareIntet, "Share"));
                return true;

            case R.id.Rate:
                Intent RateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(RateIntent);
                return true;

            case R.id.Background_Play:
                // Opens the home screen and leaves this activity and its services running behind
                // it.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                return true;

            case R.id.My_Favorite:
                // Lets the current fragment handle Back first. It then hides the other radio list,
                // shows the favorites container and puts a new favorites fragment in
                // R.id.Favorite_List.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof IOnBackPressed) {
                    ((IOnBackPressed) fragment).onBackPressed();
                }
                More_Radios.setVisibility(View.GONE);
                Favorite_List_Fragment.setVisibility(View.VISIBLE);
                Fragment favorite_list = new Favorite_List_Fragment();
                FragmentTransaction favoriteTransaction = getSupportFragmentManager().beginTransaction();
                favoriteTransaction.replace(R.id.Favorite_List, favorite_list);
                getFragmentManager().popBackStack();
                favoriteTransaction.commit();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }


    // Exit Dialog Box NativeAd Code
    private void loadNativeAd() {

        // Requests one native ad. If the activity is already destroyed when the ad arrives, the ad
        // is destroyed at once. Otherwise the previously cached ad is destroyed before it is
        // replaced, so only one ad is held. Load failures are ignored and leave mNativeAd
        // unchanged.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (isDestroyed()) {
                            nativeAd.destroy();
                        } else {
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View DialogBoxDesain = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button exitPosBTN = DialogBoxDesain.findViewById(R.id.id_exit_pos_btm);
        Button exitNegBTN = DialogBoxDesain.findViewById(R.id.id_exit_neg_btm);
        TextView ReviewBTN = DialogBoxDesain.findViewById(R.id.bt_review);
        TextView exitTitle = DialogBoxDesain.findViewById(R.id.id_exit_title);
        TextView exitmessage = DialogBoxDesain.findViewById(R.id.id_exit_message);
        TemplateView template = DialogBoxDesain.findViewById(R.id.my_template);
        // The ad template stays hidden unless an ad has been cached, so the dialog still works
        // with no ad.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        exitTitle.setText(R.string.app_name);
        exitmessage.setText(R.string.Exit_massage);
        builder.setView(DialogBoxDesain);
        final AlertDialog alertDialog = builder.create();
        // Touching outside cannot dismiss the dialog; one of its buttons has to close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Exits the same way as the EXIT notification action: the notification is cancelled before
        // the process is killed.
        exitPosBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());

                System.exit(1);
                stopService(myService);
            }
        });
        // Destroys the ad that was shown and requests a new one, so the next dialog shows a fresh
        // ad instead of reusing this one.
        exitNegBTN.setOnClickListener(new View.OnClickListener() {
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

        // Opens the rating page, then refreshes the ad and closes the dialog, as the cancel button
        // does.
        ReviewBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(ratingIntent);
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
        // Cancelling the timer drops the notification task if it has not run yet.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Stops the BackgroundService that onCreate started, since the stored intent names the
        // same service.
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
