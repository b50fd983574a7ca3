/*
 * Hosts the radio screen: creation starts two services, puts Calm_Radio_Fragment in the container,
 * schedules an ongoing notification ten seconds later, and loads a banner gated by a daily counter
 * plus a native ad kept for the exit dialog. The notification's Live and Exit buttons reopen this
 * activity with the PLAY_PAUSE or EXIT action, which processIntentAction handles both at creation
 * and in onNewIntent. Menu items toggle the timer panel, share, rate, send the app home, show
 * favourites or open the exit dialog. NOTIFY_ID, myService and mNativeAd are shared by these
 * paths, and onDestroy cancels the timer, notification, service and ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Calm_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Calm_Radio extends AppCompatActivity {
    /**
     * One ID is used by notify and by every cancel, so any of those cancels removes the ongoing
     * notification.
     */
    private static final int NOTIFY_ID = 100;
    public AdView mAdView;
    /**
     * The channel is created and the notification is built with this ID, so both must read the
     * same value.
     */
    final String CHANNEL_ID = "Hindi_Radio";
    Intent myService;
    RelativeLayout PlayLayoutEmty;
    RelativeLayout Favorite_List_Fragment;
    Button backward, forward;
    RelativeLayout backforward;
    RelativeLayout More_Radios;
    Timer timer;
    /**
     * In-memory copy of the "count" preference; the ad listener increments it and writes it back.
     */
    int counter = 0;
    RelativeLayout timerLayout;
    NativeAd mNativeAd;
    private NotificationManager notificationManager;
    /**
     * Tracks whether timerLayout is currently shown, so the timer menu item can flip it.
     */
    private Boolean isTimer = false;
    /**
     * Only the action string matters here: it lets processIntentAction tell the two notification
     * buttons apart.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio_home);

        startService(new Intent(Calm_Radio.this, KillNotificationService.class));

        // Keeps the screen on for as long as this window is visible.
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Kept in a field so onDestroy and both exit paths can stop the same service.
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);


        // The fragment replaces whatever is in the container and is not added to the back stack.
        Calm_Radio_Fragment radioFragment = new Calm_Radio_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, radioFragment);
        // This pops the framework fragment manager's stack, which is separate from the support
        // manager used for the transaction above.
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // Show the ongoing notification after a short delay
        if (timer != null) {
            // timer is a new instance field at this point, so it is still null and the else branch
            // runs.
            timer.cancel();
        } else {
            timer = new Timer();
            // The task runs once on the Timer's background thread 10000 ms (10 s) after creation.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }
        // This is set before the 10 s delay ends, so showActionButtonNotification finds it
        // assigned.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);


        // A normal launcher intent carries ACTION_MAIN, which matches neither case, so nothing
        // happens; an EXIT intent that starts a fresh instance exits here.
        processIntentAction(getIntent());

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // This clears a notification left over from an earlier run; the new one is posted by
            // the timer 10 s later.
            mNotificationManager.cancel(NOTIFY_ID);
        }
        // The "Counter" preferences hold "count" (banner ads opened) and "Expireddate" (when that
        // count resets). The banner loads only while the stored count is 0 to 2.
        SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = preferences.getInt("count", 0);
        if (counter < 3) {
            // The decision is made before the expiry reset below, so a stored count of 3 that has
            // just expired still skips the banner on this launch and allows it on the next.
            LoadAdsMethord();
        }

        loadNativeAd();
        SharedPreferences.Editor editcounter = preferences.edit();
        // A missing date reads as -1, which is always in the past, so first launches clear too.
        // The clear happens after counter was read above, so counter is reset here too.
        if (preferences.getLong("Expireddate", -1L) <= System.currentTimeMillis()) {
            editcounter.clear();
            editcounter.apply();
            counter = 0;
        }

    }

    public void LoadAdsMethord() {
        // The completion callback is empty, so the banner request below does not wait for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The caller already checks this, so here it only matters if the method is called from
        // elsewhere.
        if (counter < 3) {
            mAdView.loadAd(adRequest);

        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editcounter = preferences.edit();
                editcounter.putInt("count", counter);
                // 24 * 60 minutes is 86,400,000 ms, so each opened ad moves the reset time to 24
                // hours after that open.
                editcounter.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60));
                editcounter.apply();
                // This hides the banner only for this activity instance. The load check uses < 3,
                // so a stored count of 3 also skips the load on the next launch.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    private Intent getNotificationIntet() {
        // CLEAR_TOP with SINGLE_TOP sends the intent to the running instance's onNewIntent when it
        // is on top, instead of creating a new activity.
        Intent notificationIntet = new Intent(this, Calm_Radio.class);
        notificationIntet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntet;
    }

    @SuppressLint("NewApi")
    private void showActionButtonNotification() {
        createNotificationChannel();

        // Open app main activity when notification is tapped
        Intent notificationIntet = getNotificationIntet();
        notificationIntet.setAction(PLAY_PAUSE);

        Intent pauseIntent = getNotificationIntet();
        pauseIntent.setAction(EXIT);

        // All three PendingIntents share request code 0 but their intents differ by action (none,
        // PLAY_PAUSE, EXIT), so Android keeps them as separate entries.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT);

        // Intent for pause button in notification
        PendingIntent playPauseIntent = PendingIntent.getActivity(this, 0, notificationIntet,
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent exitIntent = PendingIntent.getActivity(this, 0, pauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // setPriority affects only releases before Android 8; from then on the channel's
        // importance applies.
        Notification mNotification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(
                        R.drawable.live_ic, getString(R.string.live),
                        playPauseIntent))
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic, getString(R.string.exit),
                        exitIntent)).build();

        // Called from the Timer thread set up in onCreate.
        notificationManager.notify(NOTIFY_ID, mNotification);

    }

    @SuppressLint("NewApi")
    private void createNotificationChannel() {

        // Channels exist only from Android 8 (API 26); older releases skip this and the builder's
        // channel ID is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio",
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound together with disabled vibration keeps the running notification silent.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // This runs each time the notification is shown; creating a channel whose ID
                // already exists does not add a second one.
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is processed before super, so an EXIT intent finishes the activity straight
        // away.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                // The Live button only brings this activity to the front; no playback action is
                // taken here.
                case PLAY_PAUSE:

                    break;

                case EXIT:

                    // Exiting cancels the notification and kills the process, the same sequence as
                    // the exit dialog's positive button.
                    finish();
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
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

    @Override
    public void onBackPressed() {

        // Back is passed only to a container fragment that implements IOnBackPressed; super is not
        // called, so Back never finishes the activity here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.radio_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.timer) {
            // INVISIBLE rather than GONE keeps the timer panel's space in the layout while it is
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
        // Same share chooser as the share item below, so either menu ID gives the same result.
        if (id == R.id.shareicon) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }
        // Both exit menu IDs open the same dialog.
        if (id == R.id.exiticon) {

            showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }

        // Opening the home screen moves this activity to the background without finishing it, so
        // onDestroy does not run and the service is not stopped.
        if (id == R.id.Background_Play) {

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            return true;
        }

        if (id == R.id.My_Favorite) {

            // The current fragment gets its back handling first, and then the favourites panel
            // takes the place of the More_Radios panel.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            // Java resolves this name as the imported fragment class here, because it is in type
            // position; on the line above the same name means the RelativeLayout field.
            Favorite_List_Fragment radioFragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, radioFragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {


        // Instantiate an AdLoader.Builder object and pass in the
        // ad unit ID for your native ad.
        AdLoader.Builder builder = new AdLoader.Builder(Calm_Radio.this, getString(R.string.native_ad_unit_id));

        // Keep the loaded native ad so the exit dialog can show it.
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you
                        // must call destroy and return or you may get a memory leak.
                        // Note `isDestroyed()` is a method on Activity.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        } else {
                            // The previous ad is released before being replaced so only one native
                            // ad is held at a time.
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;
                        }

                    }
                });


        // Failures are ignored, so mNativeAd keeps its previous value, which may be null, and the
        // dialog then shows no ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        // The AdLoader used to load ads.
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Calm_Radio.this);
        View convertView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        final Button PosBtnExit = convertView.findViewById(R.id.id_exit_pos_btm);
        final Button NegBtnExit = convertView.findViewById(R.id.id_exit_neg_btm);
        TextView btreview = convertView.findViewById(R.id.bt_review);
        TextView ExitTitle = convertView.findViewById(R.id.id_exit_title);
        TextView ExitMess = convertView.findViewById(R.id.id_exit_message);


        TemplateView template = convertView.findViewById(R.id.my_template);

        // Hidden by default so the dialog has no empty ad area when no native ad has loaded yet.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            // Create a native template style with default values
            NativeTemplateStyle styles =
                    new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        ExitTitle.setText(R.string.app_name);
        ExitMess.setText(R.string.Exit_massage);
        builder.setView(convertView);


        final AlertDialog alertDialog = builder.create();
        // Only the buttons close the dialog; a tap outside it does nothing.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();


        // Exit path: cancel the notification, move the task back, then kill the process.
        PosBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });


        NegBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown ad is released and a new one is requested, so the next time the dialog
                // opens it can show a different ad.
                if (mNativeAd != null){
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        // The rate button opens the rate URL and then replaces the ad and closes the dialog in the
        // same way as the negative button.
        btreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(intent);
                if (mNativeAd != null){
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
        // Cancelling stops the pending 10 s task from posting a notification after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
        // The service started in onCreate stops with the activity; sending the app home keeps it
        // running because onDestroy is not called.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is assigned only in LoadAdsMethord, which is skipped once the count reaches 3,
        // so it can be null here.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

}
