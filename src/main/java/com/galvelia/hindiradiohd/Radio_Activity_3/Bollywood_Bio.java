/*
 * Hosts the radio home screen. It puts a Bollywood_Bio_Fragment into the container, starts
 * KillNotificationService and BackgroundService, and ten seconds later posts an ongoing
 * notification with live and exit actions. Those actions return as intents to this same activity,
 * and processIntentAction handles them from onCreate or onNewIntent. A banner ad loads only while
 * the open count kept in the "Counter" preferences is below 3, and a native ad is preloaded for
 * the exit dialog opened from the menu. onDestroy cancels the timer and notification, stops
 * BackgroundService and releases both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Bio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The fields are shared between lifecycle callbacks, menu handlers and ad listeners; counter is
 * declared further down, beside onDestroy.
 */
public class Bollywood_Bio extends AppCompatActivity {


    /**
     * Assigned only inside LoadAdsMethord, so it stays null when the banner is skipped, which is
     * why onDestroy checks it before destroying.
     */
    public AdView mAdView;

    /**
     * Latest loaded native ad, or null before a load finishes or after a dialog button releases
     * it; whoever replaces it destroys the previous one first.
     */
    NativeAd mNativeAd;
    /**
     * The same intent starts BackgroundService in onCreate and is reused to stop it on exit and in
     * onDestroy.
     */
    Intent myService;
    Button backward,forward;
    RelativeLayout Favorite_List_Fragment,More_Radios;
    RelativeLayout PlayLayoutEmty;
    RelativeLayout backforward;
    RelativeLayout timerLayout;
    Timer timer;
    /**
     * Mirrors whether timerLayout is shown, so the timer menu item can toggle it.
     */
    private Boolean isTimer = false;
    /**
     * One ID is used for posting and for every cancel, so each repost replaces the earlier
     * notification and each cancel removes it.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * The action strings only tell the two notification buttons apart when their intents come back
     * to processIntentAction.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Ties the notification to the channel that createNotificationChannel registers on Android O
     * and later.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        // KillNotificationService is started before anything else, separately from
        // BackgroundService, and is never stopped here.
        final Intent killNotificationIntent = new Intent(this, KillNotificationService.class);
        startService(killNotificationIntent);

        // Keeps the display awake only while this window is visible.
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

        // Puts the station fragment into R.id.container; onBackPressed and the My_Favorite item
        // later look it up there.
        Bollywood_Bio_Fragment Bollywood_Bio_Fragment = new Bollywood_Bio_Fragment();
        FragmentManager fm1 = getSupportFragmentManager();
        FragmentTransaction transaction1 = fm1.beginTransaction();
        transaction1.replace(R.id.container, Bollywood_Bio_Fragment);
        getFragmentManager().popBackStack();
        transaction1.commit();


        // On a new instance timer is still null, so the else branch runs and schedules the
        // notification.
        if (timer != null) {
            timer.cancel();
        } else {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread 10000 ms after onCreate, not on the UI
                    // thread.
                    showActionButtonNotification();

                }
            }, 10000);
        }

        // Assigned after the timer is scheduled; the 10-second delay leaves time for this to run
        // before showActionButtonNotification uses it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Handles an action when the activity is freshly created from a notification button;
        // onNewIntent covers the case where the instance already exists.
        processIntentAction(getIntent());
        // Removes a notification left over from an earlier instance; a new one is posted when the
        // timer fires.
        NotificationManager mNotificationManager2cancle = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != mNotificationManager2cancle) {
            mNotificationManager2cancle.cancel(NOTIFY_ID);
        }

        //-------------------------------Shared Preference For Counter------------------------//

        SharedPreferences sharedPreferences = (getSharedPreferences("Counter", Context.MODE_PRIVATE));


        // Number of banner ad openings stored in the current window; the banner loads only for
        // values below 3.
        counter = sharedPreferences.getInt("count", 0);

        if (counter < 3) {
            LoadAdsMethord();
        }

        loadNativeAd();

        //-------------------------------Shared Preference For Counter------------------------//

        SharedPreferences.Editor Clear_Prefs = sharedPreferences.edit();
        // With no stored expiry the default of -1 is always in the past, so the prefs are cleared
        // on every launch until an ad has been opened. The clear comes after counter was read, so
        // the banner check above used the old count, and counter is reset to 0 here too.
        if (sharedPreferences.getLong("Expireddate", -1) <= System.currentTimeMillis()) {
            Clear_Prefs.clear();
            Clear_Prefs.apply();
            counter = 0;
        }
    }

    /**
     * Initializes MobileAds, loads the banner and counts how often it is opened, storing the count
     * and an expiry time in the "Counter" preferences.
     */
    public void LoadAdsMethord() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create an ad request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Checked again here, so a call with counter at 3 or more still attaches the listener but
        // loads nothing.
        if (counter < 3) {

            mAdView.loadAd(adRequest);
        }
         mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                // onAdOpened fires each time the user opens the banner, so this counts openings,
                // not loads.
                counter = counter +1;

                SharedPreferences sharedPreferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putInt("count", counter);

                long minutesPerHour = 60;
                // 24 * 60 minutes is 1440 minutes, or 86,400,000 ms. An opening at time t keeps
                // the count until t + 86,400,000, and each later opening moves that expiry
                // forward; the first launch after it clears the count.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * minutesPerHour));

                editor.apply();

                // Hiding starts at 3 and onCreate loads only below 3, so a stored count of 3
                // keeps the banner unloaded on the next launch.
                if (counter >= 3) {
                    // Hides the banner at once in this session; later launches avoid loading it
                    // through the check in onCreate.
                    mAdView.setVisibility(View.GONE);
                }
            }
        });


    }
    /**
     * CLEAR_TOP with SINGLE_TOP lets a tap reuse an instance already on top, delivering the intent
     * to onNewIntent instead of stacking a second activity.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(this, Bollywood_Bio.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }
    private void showActionButtonNotification() {

        // Called on every post; creating a channel again with the same ID does not add a second
        // channel.
        createNotificationChannel();

        Intent buttonPlayPauseIntent = getNotificationIntet();

        buttonPlayPauseIntent.setAction(PLAY_PAUSE);

        Intent buttonExitntent = getNotificationIntet();

        buttonExitntent.setAction(EXIT);


        // All three PendingIntents use request code 0, but their intents differ by action (none,
        // PLAY_PAUSE, EXIT), so they stay distinct. setOngoing keeps the user from swiping the
        // notification away; it is removed only through a cancel of NOTIFY_ID.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(0xFF00ff00)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(
                        R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, buttonPlayPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))

                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, buttonExitntent, PendingIntent.FLAG_UPDATE_CURRENT)));


        final Notification notification = builder.build();
        // Posting under NOTIFY_ID replaces any notification already shown with that ID.
        notificationManager.notify(NOTIFY_ID, notification);

    }
    private void createNotificationChannel() {

        // Notification channels exist only from API 26, so older devices skip this and use the
        // builder settings alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(0xFF00ff00);
            // A null sound keeps the channel silent, matching the disabled lights and vibration.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(notificationChannel);
            }


        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before super is called; getIntent() is not updated here, so only
        // this parameter carries the new action.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }
    private void processIntentAction(Intent intent) {
        // A normal launcher start has no action and falls through untouched.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                // Bringing the activity forward through the PendingIntent is the whole effect of
                // the live button.
                case PLAY_PAUSE:
                    break;

                case EXIT:

                    // The exit button finishes the activity, removes the notification, sends the
                    // task to the back and then ends the process.
                    finish();
                    NotificationManager mNotificationManager2cancle = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (null != mNotificationManager2cancle) {
                        mNotificationManager2cancle.cancel(NOTIFY_ID);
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
        // Back is passed only to a container fragment that implements IOnBackPressed; super is not
        // called, so Back never closes the activity by itself.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        // Returning true makes the inflated radio_menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Toggles timerLayout between VISIBLE and INVISIBLE using isTimer, so its space stays
        // reserved while hidden.
        if(id==R.id.timer){

            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        // Both share items build the same plain-text ACTION_SEND with the shareURL string and let
        // the user choose the target app.
        if(id==R.id.shareicon){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL) );
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        // Both exit items only open the confirmation dialog; the process ends only if its positive
        // button is pressed.
        if(id==R.id.exiticon){
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        // Opens the RateURL string with whatever app handles ACTION_VIEW for it.
        if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
             startActivity(intent);
            return true;
        }
        // Sends the user to the home screen without finishing, so BackgroundService keeps running.
        if(id == R.id.Background_Play){
            Intent i= new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        }

        if(id == R.id.My_Favorite){
            // First gives the current container fragment its back handling, then swaps the visible
            // panels from More_Radios to the favorites area.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
            // Each selection replaces whatever is in R.id.Favorite_List with a new
            // Favorite_List_Fragment.
            fragmentTransaction2.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            fragmentTransaction2.commit();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad for the exit dialog; it is called once from onCreate and again after
     * each dialog dismissal.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // The load can finish after the activity is gone, and then the ad is released at
                // once instead of being stored.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Destroys any earlier ad before replacing it.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }
        });
        // A failed load does nothing, so mNativeAd stays null and the dialog opens without the ad
        // template.
        AdLoader adLoader =
                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {

                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Builds the exit dialog from exit_dialog_box. The ad template appears only if a native ad has
     * finished loading.
     */
    private void showNativeAd() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view_layout = layoutInflater.inflate(R.layout.exit_dialog_box, null);
        final Button positveButton = view_layout.findViewById(R.id.id_exit_pos_btm);
        final Button negativeButton = view_layout.findViewById(R.id.id_exit_neg_btm);
        TextView mBtReview = view_layout.findViewById(R.id.bt_review);
        TextView mTxtTitile = view_layout.findViewById(R.id.id_exit_title);
        TextView mTxtMsg = view_layout.findViewById(R.id.id_exit_message);
        TemplateView template = view_layout.findViewById(R.id.my_template);

        // Hidden first, so a missing ad leaves no empty template in the dialog.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {

            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);

            template.setNativeAd(mNativeAd);

        }

        mTxtTitile.setText(R.string.app_name);
        mTxtMsg.setText(R.string.Exit_massage);


        alertDialogBuilder.setView(view_layout);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Touching outside the dialog does not close it, so it closes through the buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Exit confirms: removes the notification, moves the task back and ends the process.
        positveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager mNotificationManager2cancle = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != mNotificationManager2cancle) {
                    mNotificationManager2cancle.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });


        // Cancel releases the ad just shown and loads a fresh one, so the next dialog does not
        // reuse it.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });


        // Opens the rating page, then releases and reloads the native ad the same way Cancel does.
        mBtReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Open count for the banner, read from "Counter" in onCreate and reset to 0 there when the
     * stored expiry has passed.
     */
    int counter = 0;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a notification still pending from being posted after the
        // activity is destroyed.
        if (timer != null)
            timer.cancel();

        NotificationManager mNotificationManager2cancle = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != mNotificationManager2cancle) {
            mNotificationManager2cancle.cancel(NOTIFY_ID);
        }
        // Stops BackgroundService with the same intent that started it, so playback does not
        // outlive the activity unless the process was already sent home.
        stopService(myService);
        // Releases the native ad and the banner if they exist; both may be null when loading
        // failed or the banner was skipped.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }


}
