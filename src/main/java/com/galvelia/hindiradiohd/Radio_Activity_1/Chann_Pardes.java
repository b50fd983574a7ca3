/*
 * Hosts the radio home screen. onCreate starts two services, puts the station fragment in the
 * container, schedules an ongoing notification after ten seconds, and loads a banner ad only while
 * a per-day open count in SharedPreferences is under three. The notification's body and button
 * intents all point back at this activity with CLEAR_TOP|SINGLE_TOP, so taps arrive through
 * onNewIntent, or through getIntent in onCreate, and pass through processIntentAction, which acts
 * on EXIT alone. A native ad is preloaded into mNativeAd and shown inside the exit dialog, and
 * dismissing the dialog destroys it and starts a new load. onDestroy cancels the timer, removes
 * the notification, stops the background service and releases both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Chann_Pardes_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Chann_Pardes extends AppCompatActivity {
    /**
     * Intent actions set on the notification's button intents. The switch in processIntentAction
     * compares them by string value, and their differing actions also keep the button
     * PendingIntents distinct from each other.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * The builder and createNotificationChannel share this id. On API 26+ a notification posted to
     * an unregistered channel is not shown, so the channel is registered before each post.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    RelativeLayout Favorite_List_Fragment,More_Radios;
    RelativeLayout PlayLayoutEmty, backforward;
    /**
     * The same id is used for notify and for every cancel, so changing it in only one place would
     * leave the ongoing notification undismissed.
     */
    private static final int NOTIFY_ID = 100;
    private NotificationManager notificationManager;
    Button backward, forward;
    /**
     * Mirrors whether timerLayout is shown. Only the timer menu item flips it.
     */
    private Boolean isTimer=false;
    RelativeLayout timerLayout;
    public AdView mAdView;
    /**
     * A one-shot Timer whose task runs on the Timer's own background thread, not the main thread.
     */
    Timer timer;
    /**
     * Number of banner opens in the current window, restored from the "Counter" prefs under the
     * "count" key.
     */
    int counter = 0;
    /**
     * Kept as a field so that onDestroy and the exit paths stop the same service intent that was
     * started.
     */
    Intent myService;
    /**
     * The most recently loaded native ad, owned by this activity. Whoever replaces or clears it
     * destroys the old one first.
     */
    NativeAd mNativeAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        final Intent intent = new Intent(this, KillNotificationService.class);
        startService(intent);
        //=========Keep Screen Awake =========//
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /*========Initilizer View==========*/
        myService = new Intent(this, BackgroundService.class);
        startService(myService);
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty =findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment =findViewById(R.id.Favorite_List_Fragment);
        timerLayout =findViewById(R.id.timerLayout);
        More_Radios =findViewById(R.id.More_radios);

        // replace, not add, so a recreated activity swaps a fresh station fragment into the
        // container instead of stacking a second one.
        Fragment radioPardesFragment = new Chann_Pardes_Fragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, radioPardesFragment);
        // getFragmentManager is the framework manager, separate from the support manager that runs
        // this transaction. popBackStack is asynchronous and touches only that manager's stack.
        getFragmentManager().popBackStack();
        transaction.commit();
        //Background running notification
        if (timer != null) {
            timer.cancel();
        }
        else {
            // timer has no initializer, so on each new activity instance it is null here and this
            // branch schedules a single post 10,000 ms later.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();

                }
            }, 10000); // delay
        }

        // The field is what showActionButtonNotification reads when the timer fires. The local of
        // the same name below shadows it only inside onCreate.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Handles EXIT when the activity is created fresh from the notification's exit button,
        // which then arrives as the launch intent rather than through onNewIntent.
        processIntentAction(getIntent());
        NotificationManager notificationManager = (NotificationManager) getSystemService
                (NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Removes a notification left from an earlier run. The timer posts it again 10 s
            // later.
            notificationManager.cancel(NOTIFY_ID);
        }

        // The counter is read before the expiry check below. An expired count therefore still
        // decides the banner load of this launch, and counter is reset right after.
        SharedPreferences mSharedPref = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = mSharedPref.getInt("count", 0);

        // With no saved key the default is 0, so a first launch always loads the banner. Counts 0,
        // 1 and 2 load it.
        if (counter < 3) {
            LoadAdsMethord();
        }

        // Preloaded regardless of the count, so the exit dialog can show it.
        loadNativeAd();
        SharedPreferences.Editor sharedPreferencesEditor = mSharedPref.edit();
        // The default of -1 is never later than now, so when no expiry is stored the prefs are
        // cleared and counter drops to 0. Example: an open at time T stores T + 86,400,000. A
        // launch before then keeps the count, and one after clears it.
        long timestamp = mSharedPref.getLong("Expireddate", -1);
        if (timestamp <= System.currentTimeMillis()) {
            // clear removes both "count" and "Expireddate".
            sharedPreferencesEditor.clear();
            sharedPreferencesEditor.apply();
            counter = 0;
        }

    }//onCreate Finish


    //Banner ADS method...................................................................//
    public void LoadAdsMethord() {

        // The completion callback is empty. The load below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // This is the same threshold as the guard in onCreate, which is the only caller.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        // onAdOpened fires when the user opens the banner, not when it loads. Only opens advance
        // the count.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open increments the in-memory count and persists it together with a fresh
                // expiry.
                counter++;
                SharedPreferences myPrefs = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 86,400,000 ms. Every open moves the expiry to a day after that
                // open, so the window rolls from the latest open, not the first.
                long mEndTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440);
                editor.putLong("Expireddate", mEndTime);
                editor.apply();

                // The banner loads while the count is < 3 and hides at >= 3. For example, the
                // third open (count 3) hides it for this session, and a fresh launch with count 3
                // does not load it.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }

        });
    }

    //Start Notifiaction
    private Intent getNotificationIntet(){
        // A new Intent is built on each call, so the setAction calls in
        // showActionButtonNotification never alter one another's intent.
        Intent resultIntent = new Intent(this,Chann_Pardes.class);
        // With CLEAR_TOP|SINGLE_TOP, an instance already at the top of its task receives the
        // intent in onNewIntent instead of a new instance being created.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return resultIntent;
    }

    private void showActionButtonNotification() {
        // Registering a channel again under an existing id is harmless, so it is done before every
        // post.
        createNotificationChannel();
        Intent notificationServiceIntent = getNotificationIntet();
        notificationServiceIntent.setAction(PLAY_PAUSE);
        Intent notificationExitIntent = getNotificationIntet();
        notificationExitIntent.setAction(EXIT);
        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They still stay
        // distinct because the intents differ by action: none for the body tap, PLAY_PAUSE for the
        // first button and EXIT for the second.
        Notification notification = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setContentIntent(
                        PendingIntent.getActivity(this,
                        0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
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
                        getString(R.string.live),
                        PendingIntent.getActivity(this,0,notificationServiceIntent,PendingIntent.FLAG_UPDATE_CURRENT)
                ))
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this,0,notificationExitIntent,PendingIntent.FLAG_UPDATE_CURRENT)
                ))
                .build();
        // This runs on the Timer thread and uses the field set in onCreate.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Hindi Radio Running";
            String name = "Hindi Radio";
            Integer importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setLightColor(Color.GREEN);
            // Passing null for the sound makes the channel silent despite IMPORTANCE_DEFAULT.
            mChannel.setSound(null,null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the mChannel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }
@Override
protected void onNewIntent(Intent intent) {
    // The argument is handled directly. setIntent is not called, so getIntent keeps returning the
    // original launch intent.
    processIntentAction(intent);
    super.onNewIntent(intent);
}

    private void processIntentAction(Intent intent) {
        // A null action, as with the notification's body tap, is skipped. Any other action except
        // EXIT reaches the switch and matches nothing; this includes PLAY_PAUSE and a launcher's
        // MAIN.
        if (intent.getAction() != null) {
            final String action = intent.getAction();

            switch (action) {
                case EXIT:
                  {
                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService
                            (NOTIFICATION_SERVICE);

                    if (notificationManager != null) {
                        // Canceled before the process is killed, since a posted notification stays
                        // in the shade after its app's process ends.
                        notificationManager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    // Ends this app's process at once, so onDestroy, which finish only requests,
                    // does not get a chance to run.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                }
            }
        }
    }

    //.........................For fragment back pressed.........................
    @Override
    public void onBackPressed() {
        // Back is handed only to a fragment in the container that implements IOnBackPressed.
        // super.onBackPressed is never called, so back alone never closes this activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }

    /* INITIALIZE MENU*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Toggles between VISIBLE and INVISIBLE, so the timer layout keeps its space in the layout
        // when hidden.
        if (id == R.id.timer) {
            if (isTimer){
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            }
            else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }

            return true;
        }
        if (id == R.id.shareicon) {
            Intent ie = new Intent(Intent.ACTION_SEND);
            ie.setType("text/plain");
            ie.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(ie, "Share"));
            return true;
        }

        // Both exit menu items open the exit dialog instead of exiting straight away.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent e = new Intent(Intent.ACTION_SEND);
            e.setType("text/plain");
            e.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(e, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(browser);
            return true;
        }
        // Sends the user to the home screen and leaves this activity in place rather than
        // finishing it.
        if(id== R.id.Background_Play){
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
            return true;
        }
        if(id== R.id.My_Favorite){
            // The current fragment first gets the same back handling as the back key, and then the
            // favorites container replaces the more-radios area.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            // The field Favorite_List_Fragment is a layout, but in a new expression the name
            // resolves to the fragment class, because a class instance creation takes a type.
            Fragment favoriteLostFragment = new Favorite_List_Fragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.Favorite_List, favoriteLostFragment );
            getFragmentManager().popBackStack();
            transaction.commit();

            return true;
        }


        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {

        //********* Native Ads **********

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            // OnLoadedListener implementation.
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // A later load destroys the previous ad before overwriting this field.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;

            }
        });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder.withNativeAdOptions(adOptions);

        // The failure callback is empty, so mNativeAd keeps whatever it held. After a dialog
        // dismissal that is null, and the next dialog shows without the ad template.
        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        // The load is asynchronous. mNativeAd is set only later, in the loaded callback.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    private void showNativeAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        // With a null root, layout params from the XML root are not applied until the dialog
        // attaches the view.
        View view = inflater.inflate(R.layout.exit_dialog_box, null);

        Button positiveButton, negativeButton;
        TextView bt_review, txtTitle, txtMassage;


        positiveButton = view.findViewById(R.id.id_exit_pos_btm);
        negativeButton = view.findViewById(R.id.id_exit_neg_btm);
        bt_review = view.findViewById(R.id.bt_review);
        txtTitle = view.findViewById(R.id.id_exit_title);
        txtMassage = view.findViewById(R.id.id_exit_message);
        TemplateView my_template = view.findViewById(R.id.my_template);
        // Hidden by default and shown only when an ad is already loaded.
        my_template.setVisibility(View.GONE);

/*--------Implementing Native ADs-----------------------------*/

        if (mNativeAd != null) {
            NativeTemplateStyle pulsColorNativeAds = new NativeTemplateStyle.Builder().build();
            my_template.setStyles(pulsColorNativeAds);
            my_template.setVisibility(View.VISIBLE);
            my_template.setNativeAd(mNativeAd);
        }

        txtTitle.setText(R.string.app_name);
        txtMassage.setText(R.string.Exit_massage);


        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Only outside touches are blocked. The back key still cancels the dialog, and in that
        // case neither button runs, so the shown ad is neither destroyed nor reloaded.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();


        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the EXIT action path: remove the notification, then end the
                // process, but without calling finish.
                NotificationManager notificationManager = (NotificationManager) getSystemService
                        (NOTIFICATION_SERVICE);

                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }

                moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            stopService(myService);
            }
        });


        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*------Destroy the loaded ads-------------*/
                if (mNativeAd != null) {
                    // The ad is destroyed and nulled before reloading, so the loaded callback
                    // finds no stale ad to destroy and the next dialog gets a new one.
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                /*-----------Load again------------*/
                loadNativeAd();

                alertDialog.cancel();
            }
        });


        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating page opens first. The dialog then gets the same ad cleanup as the
                // negative button.
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(browser);

                /*------Destroy the loaded ads-------------*/
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                /*-----------Load again------------*/
                loadNativeAd();
                alertDialog.cancel();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a still-pending notification post if the activity is destroyed within the first
        // 10 s.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService
                (NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Uses the same intent that onCreate started.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView stays null when the banner was never loaded, which happens when the count was 3
        // or more at launch.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
