/*
 * Hosts one radio station screen. onCreate starts two services and places India_Beat_Fragment in
 * the container. It also schedules a persistent notification for ten seconds later and uses a
 * stored counter to decide whether to request a banner ad. The notification's actions come back to
 * this activity as intents, and processIntentAction handles them both at creation and through
 * onNewIntent. The options menu toggles the timer panel, shares, rates, goes home, opens
 * favorites, or shows an exit dialog with a native ad preloaded by loadNativeAd. The counter,
 * mNativeAd and myService are shared across these paths, and onDestroy releases the timer,
 * notification, service and ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.India_Beat_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class India_Beat extends AppCompatActivity {

    private static final int NOTIFY_ID = 100;
    /**
     * Action strings set on the notification intents; processIntentAction's switch compares
     * incoming actions against these constants by value.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    /**
     * The field Favorite_List_Fragment and the imported fragment class share a name: Java reads it
     * as the field in Favorite_List_Fragment.setVisibility and as the type in declarations and
     * after new.
     */
    RelativeLayout More_Radios,PlayLayoutEmty,Favorite_List_Fragment,timerLayout,backforward;
    /**
     * One-shot timer that posts the notification; onDestroy cancels it so the task cannot fire
     * after the activity is gone.
     */
    Timer timer;
    Button backward,forward;
    Intent myService;
    NativeAd mNativeAd;
    private NotificationManager notificationManager;
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Tracks whether timerLayout is shown; it flips on each tap of the timer menu item.
     */
    private Boolean isTimer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // The BackgroundService intent is kept in myService so that onDestroy and the exit paths
        // stop the same service they started.
        startService(new Intent(this, KillNotificationService.class));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment  = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // Puts a new station fragment into R.id.container; onBackPressed and the My_Favorite item
        // later look it up by the same container id.
        India_Beat_Fragment fragment2 = new India_Beat_Fragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment2);
        this.getFragmentManager().popBackStack();
        ft.commit();

        // In a newly created instance the field is still null, so the else branch schedules the
        // notification 10000 ms, ten seconds, after creation.
        if (timer != null) {
            timer.cancel();
        } else {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread; it only builds and
                    // posts a notification.
                    showActionButtonNotification();
                }
            }, 10000);
        }

        // Assigned right after scheduling; the task reads this field when it runs ten seconds
        // later.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Handles the action of the intent that created this instance, such as the Exit button
        // when no instance was on top; a launcher intent matches no case and changes nothing.
        processIntentAction( getIntent());

        // Removes any notification left by an earlier instance; the timer posts a fresh one.
        final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }


        // Reads the count that the banner's onAdOpened stores; it is 0 when nothing has been
        // stored yet.
        SharedPreferences preferences = this.getSharedPreferences("Counter",this.MODE_PRIVATE);
         counter = preferences.getInt("count", 0);

        // The banner is requested only while fewer than 3 opened ads are stored for the current
        // 24-hour window.
        if(counter < 3)
        {
            LoadAdsMethord();
        }

        // The native ad is loaded whatever the counter is, so the exit dialog can show an ad even
        // when the banner is skipped.
        loadNativeAd();


        SharedPreferences.Editor editor = preferences.edit();
        // The counter was already read above for the banner check, so a reset here zeroes it too.
        // Clearing wipes both "count" and "Expireddate". With no stored date, the -1 default
        // always passes this test.
        long expiryTime = preferences.getLong("Expireddate", -1);
        if(expiryTime <= System.currentTimeMillis())
        {
            // Example: an open at time t stored t + 86,400,000 ms, so the first launch at or after
            // that moment clears the count and allows the banner again.
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }
    public AdView mAdView;
    /**
     * In-memory copy of the stored "count": onCreate loads it, onAdOpened increments and saves it,
     * and 3 is the cap that stops banner requests.
     */
    int counter =0;
    /**
     * Initializes the Mobile Ads SDK, loads the banner only under the cap, and installs a listener
     * that counts each opened ad.
     */
    public void LoadAdsMethord()
    {
        // The completion callback is empty, and the banner request below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView= findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The same cap of 3 that onCreate checks, repeated here for any other caller.
        if(counter<3)
        {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Example: with 2 stored opens this makes 3, which is saved, and the test below
                // then hides the banner.
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Each open rewrites both keys, so the 1440-minute window (86,400,000 ms) restarts
                // from the latest open, not the first.
                editor.putInt("count", counter);

                //Set Expire date for this sharedpreferences
                editor.putLong("Expireddate",System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();

                if(counter >= 3)
                {
                    // GONE takes the banner out of the layout for this instance; later launches
                    // skip the request until the stored window expires.
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds an intent back to this activity; CLEAR_TOP with SINGLE_TOP delivers it to an existing
     * instance through onNewIntent instead of creating a new one.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, India_Beat.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;

    }

    private void showActionButtonNotification() {

        // On API 26+ a notification posted to a channel that does not exist is not shown, so the
        // channel is created first; creating it again with the same id is allowed.
        createNotificationChannel();


        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT; their intents
        // differ by action, which Intent.filterEquals compares, so each stays a separate
        // PendingIntent.
        Intent PlayPauseRadio = getNotificationIntet();
        PlayPauseRadio.setAction(PLAY_PAUSE);
        Intent ExitRadio = getNotificationIntet();
        ExitRadio.setAction(EXIT);


        // setOngoing stops the user from swiping the notification away.
        Notification noti = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT)) // Must be a non-null intent.
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(
                        R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, PlayPauseRadio, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, ExitRadio, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        // The cancel(NOTIFY_ID) calls elsewhere remove this notification.
        notificationManager.notify(NOTIFY_ID, noti);
    }


    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder asks for PRIORITY_MAX, but on API 26+ this channel importance applies
            // and the priority only affects older versions.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");

            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent, in line with the disabled lights and
            // vibration.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            if(notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached instead of onCreate when a notification intent arrives at the instance on top;
        // the action is handled before the superclass call.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // A null action is skipped because a switch on a null String throws NullPointerException.
        if(intent.getAction()!=null){
            // Only EXIT has a case; any other action, including PLAY_PAUSE, leaves the activity as
            // it is.
            switch (intent.getAction()) {

                // EXIT finishes the activity, removes the notification, sends the task to the
                // back, and then kills the process.
                case EXIT:
                    finish();
                    final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    if(notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    int exitCode = 1;
                    System.exit(exitCode);
                    stopService(myService);
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed only to a container fragment that implements IOnBackPressed;
        // super.onBackPressed is never called, so Back alone never closes this activity.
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

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        // Items are matched by id in order, and every handled branch returns true to consume the
        // selection.
        if (id == R.id.timer) {
            if(isTimer){
                isTimer = false;
                // INVISIBLE hides timerLayout but keeps its space in the layout.
                timerLayout.setVisibility(View.INVISIBLE);
            }else {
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

        // Both exit items open the confirmation dialog instead of exiting at once.
        if(id == R.id.exiticon){
            showNativeAd();
            return  true;
        }

        if (id == R.id.Exit){
            showNativeAd();
            return  true;
        }
        if (id == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));
            return true;
        }
        // Opens the home screen as a new task, leaving this activity and its services running
        // behind it.
        if (id == R.id.Background_Play) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }

        if (id == R.id.My_Favorite ){

            // The current container fragment handles back first; then the station list is hidden
            // and the favorites container is shown.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof IOnBackPressed) {
                ((IOnBackPressed) currentFragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            // Each selection puts a fresh favorites fragment into R.id.Favorite_List, not
            // R.id.container.
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List, fragment2);
            this.getFragmentManager().popBackStack();
            ft.commit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {
        // Builds a loader for the native ad unit; the loaded ad is only stored here, and
        // showNativeAd displays it later.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Keep the ad for the exit dialog.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // Only one ad is held: a newer ad replaces the previous one and releases
                        // it.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }


                });


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // On failure mNativeAd keeps its previous value; when that is null, the exit dialog
            // keeps the template hidden.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }
    private void showNativeAd(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = this.getLayoutInflater().inflate(R.layout.exit_dialog_box,null);
        Button mYes = mView.findViewById(R.id.id_exit_pos_btm);
        Button mNo = mView.findViewById(R.id.id_exit_neg_btm);
        TextView Rate = mView.findViewById(R.id.bt_review);
        TextView TittleText = mView.findViewById(R.id.id_exit_title);
        TextView MessageText = mView.findViewById(R.id.id_exit_message);

        TemplateView template = mView.findViewById(R.id.my_template);
        // The template starts hidden and is shown only when an ad is held.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {

            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }


        TittleText.setText(R.string.app_name);
        MessageText.setText(R.string.Exit_massage);


        mBuilder.setView(mView);
        // Touching outside does not dismiss the dialog; it closes through its buttons or Back.
        final AlertDialog dialog = mBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Yes removes the notification and ends the process the same way the EXIT action does.
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NotificationManager notificationManager = (NotificationManager) India_Beat.this.getSystemService(Context.NOTIFICATION_SERVICE);
                if(notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                int exitCode = 1;
                System.exit(exitCode);
                stopService(myService);

            }
        });
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No and Rate both release the displayed ad and request a new one, so the next
                // dialog gets a fresh ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();

                dialog.cancel();
            }
        });
        Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rating URL before the dialog is closed.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(browserIntent);

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();

                dialog.cancel();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(timer != null) {
            timer.cancel();
        }
        final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Stops the service through the same intent that started it.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is only assigned in LoadAdsMethord, so it is null when the counter was 3 or more
        // at creation.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
