/*
 * Hosts the Bombay beats player screen: it puts Bombay_beats_Fragment into R.id.container, starts
 * KillNotificationService and BackgroundService, and ten seconds later posts an ongoing
 * notification whose taps reopen this same activity. Reopening intents reach processIntentAction
 * from onCreate or onNewIntent, and an EXIT action ends the process. A banner ad is gated by an
 * open counter and a 24-hour expiry kept in the "Counter" preferences. A native ad is preloaded
 * and shown inside the exit dialog opened from the menu. onDestroy cancels the timer and
 * notification, stops the background service and releases both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Bombay_beats_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Bombay_beats extends AppCompatActivity  {
    /**
     * Actions set on the intents behind the notification buttons; processIntentAction compares
     * incoming actions against these strings.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * Single id used for both posting and cancelling the ongoing notification in this class.
     */
    private static final int NOTIFY_ID = 100;
    private NotificationManager notificationManager;
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Whether timerLayout is currently shown; flipped by the timer menu item.
     */
    private Boolean isTimer = false;
    RelativeLayout More_Radios;
    RelativeLayout timerLayout;
    RelativeLayout Favorite_List_Fragment;
    RelativeLayout PlayLayoutEmty;
    RelativeLayout backforward;
    Intent myService;
    public AdView mAdView;
    /**
     * Number of banner opens read from "Counter" preferences; at 3 or more the banner is neither
     * loaded nor kept visible.
     */
    int counter = 0;
    Timer timer;
    Button backward;
    Button forward;
    /**
     * Latest loaded native ad, held for the exit dialog; an ad that is replaced or has been shown
     * is destroyed first.
     */
    NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        // Keeps the display awake while this activity's window is visible.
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
        Bombay_beats_Fragment fragment2 = new Bombay_beats_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace leaves only this fragment in R.id.container, and the transaction is not added to
        // the back stack.
        fragmentTransaction.replace(R.id.container, fragment2);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // On a new instance timer is still null, so a one-shot task is scheduled to post the
        // notification 10000 ms (10 s) later on the Timer's own thread.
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
        // Assigned here, well before the 10 s task calls showActionButtonNotification, which uses
        // it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the launch intent as well, so a launch that carries EXIT ends the process right
        // here.
        processIntentAction(getIntent());
        // Removes any notification left from an earlier instance; the timer posts a fresh one
        // after 10 s.
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            mNotifyMgr.cancel(NOTIFY_ID);
        }

        SharedPreferences pref = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = pref.getInt("count", 0);
        // Gate on the stored count. Example: three opens recorded and an expired date give counter
        // 3 here, so the banner is skipped on this launch, and the clear below resets the count
        // for the next launch.
        if (counter < 3) {
            LoadAdsMethord();
        }

        // Requested on every create, whatever the counter, so the exit dialog can have an ad
        // ready.
        loadNativeAd();

        SharedPreferences.Editor editor = pref.edit();
        // Written by the banner listener as 1440 minutes (24 h) after the latest open.
        long validity = pref.getLong("Expireddate", -1);

        // A missing "Expireddate" reads as -1, so a fresh install also clears the file. Clearing
        // also drops "count", but counter was already read above, so it is reset in memory here
        // too.
        if (validity <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the ads SDK and loads the banner while fewer than three opens are recorded. Each
     * open is counted in "Counter" preferences.
     */
    public void LoadAdsMethord() {
        // The listener is empty and the banner request below does not wait for initialization to
        // finish.
        MobileAds.initialize(Bombay_beats.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();

        if (counter < 3) {
            mAdView.loadAd(request);
        }

        // Each banner open adds one to counter, saves it and moves the expiry to 24 h after this
        // open, so the window restarts with every open. Example: opens one, two and three store
        // counts 1, 2 and 3, and the third also hides the banner.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences pref = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already running at the top of the task receives
     * the intent through onNewIntent instead of a new instance being created.
     */
    private Intent getNotificationIntet() {
        Intent intentActivity = new Intent(this, Bombay_beats.class);
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intentActivity;
    }

    private void showActionButtonNotification() {
        // Run before each post; on API 26 and up the notification needs the channel to exist.
        createNotificationChannel();

        Intent intentLive = getNotificationIntet();
        intentLive.setAction(PLAY_PAUSE);

        Intent intentExit = getNotificationIntet();
        intentExit.setAction(EXIT);

        // All three PendingIntents use request code 0 but stay distinct because their actions
        // differ (none, PLAY_PAUSE, EXIT), and PendingIntent matching compares actions.
        Notification mNotification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)

                .addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live), PendingIntent.getActivity(this, 0, intentLive, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit), PendingIntent.getActivity(this, 0, intentExit, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // setOngoing keeps the user from swiping this away; the cancel calls in onCreate, the EXIT
        // path, the exit dialog and onDestroy remove it.
        notificationManager.notify(NOTIFY_ID, mNotification);
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O (API 26); on older versions the builder's priority
        // applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            mChannel.setDescription("Hindi Radio Running");
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setLightColor(Color.GREEN);
            // With a null sound and lights and vibration off, the channel stays silent.
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when a notification intent is delivered to an existing instance; the action is
        // processed before the superclass call.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // The content intent carries no action, so a plain tap on the notification only brings the
        // activity forward.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            // Only EXIT has a case; PLAY_PAUSE matches nothing here and does nothing.
            switch (action) {
                case EXIT:
                    // Finishes the activity, removes the notification, moves the task back, then
                    // kills the current process.
                    Bombay_beats.this.finish();
                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (mNotifyMgr != null) {
                        mNotifyMgr.cancel(NOTIFY_ID);
                    }
                    this.moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    Bombay_beats.this.stopService(myService);
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back is passed only to a fragment that implements IOnBackPressed; super.onBackPressed is
        // never called, so Back by itself does not finish this activity.
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.container); // R.id.container == fragment
        if (topFragment instanceof IOnBackPressed) {
            ((IOnBackPressed) topFragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // INVISIBLE keeps the timer layout's space while it is hidden.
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
        // Builds the same text chooser as the R.id.share item below.
        if (id == R.id.shareicon) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }
        // Both exit items open the confirmation dialog instead of exiting at once.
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
            Intent Rate = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(Rate);
            return true;
        }
        if (id == R.id.Background_Play) {
            // Shows the home screen without finishing this activity, so onDestroy's cleanup does
            // not run.
            Intent intentHome = new Intent(Intent.ACTION_MAIN);
            intentHome.addCategory(Intent.CATEGORY_HOME);
            intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentHome);
            return true;
        }
        if (id == R.id.My_Favorite) {
            // The current fragment handles back first, then More_Radios is hidden and the
            // favourites list is placed in R.id.Favorite_List.
            Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (topFragment instanceof IOnBackPressed) {
                ((IOnBackPressed) topFragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {
        // Load failures are ignored, so mNativeAd keeps its value, which is null after the dialog
        // buttons have released the previous ad.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(

                new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // The load can finish after this activity is destroyed; the ad is then
                        // released at once instead of stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Releases the previous ad before the field is overwritten.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit dialog, showing the native ad template only when an ad has already loaded.
     */
    private void showNativeAd() {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.exit_dialog_box, null);

        final Button btnPos = alertLayout.findViewById(R.id.id_exit_pos_btm);
        final Button btnNeg = alertLayout.findViewById(R.id.id_exit_neg_btm);
        final TextView btnReview = alertLayout.findViewById(R.id.bt_review);

        final TextView title = alertLayout.findViewById(R.id.id_exit_title);
        final TextView body = alertLayout.findViewById(R.id.id_exit_message);

        TemplateView template = alertLayout.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        body.setText(R.string.Exit_massage);

        alertdialog.setView(alertLayout);
        final AlertDialog alertDialog = alertdialog.create();
        // Touches outside do not dismiss it; the buttons close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Runs the same shutdown steps as the EXIT action, except that finish is not called.
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //exit here
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (mNotifyMgr != null) {
                    mNotifyMgr.cancel(NOTIFY_ID);
                }
                Bombay_beats.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                Bombay_beats.this.stopService(myService);
            }
        });

        // The ad shown in this dialog is destroyed and a new one requested, so the next dialog
        // shows a fresh ad.
        btnNeg.setOnClickListener(new View.OnClickListener() {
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

        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rating page, then refreshes the ad and closes the dialog the same way
                // as the negative button.
                Intent Rate = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(Rate);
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
        // Cancelling stops a still-pending task from posting the notification after this activity
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            mNotifyMgr.cancel(NOTIFY_ID);
        }
        // Stops the service started in onCreate, then releases the native ad.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is assigned only in LoadAdsMethord, so it stays null when the counter skipped
        // the banner.
        if (mAdView != null) {
            mAdView.destroy();
        }

    }
}
