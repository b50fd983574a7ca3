/*
 * Runs the radio screen. On creation it starts two services, puts the station fragment in the
 * container and schedules an ongoing notification for ten seconds later. It also loads a banner ad
 * and a native ad. A count of banner opens, kept in the "Counter" preferences, hides the banner
 * after three; the count and its expiry are saved on each open and cleared once the expiry has
 * passed. Notification actions come back to this same activity through onCreate or onNewIntent.
 * The exit paths end the process, and onDestroy releases the timer, notification, service and ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Megazone_Bollywood_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Megazone_Bollywood extends AppCompatActivity {

    /**
     * Shared by the notification builder and the channel created on Android O and later; both must
     * use the same id for the notification to be posted into that channel.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Tracks whether the timer panel is showing; only the timer menu item reads or flips it.
     */
    private Boolean isTimer = false;

    /**
     * Actions set on the notification button intents and compared in processIntentAction; of the
     * two, only EXIT has a case there.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * One id for posting and for every cancel, so each notify replaces the previous notification
     * instead of adding another.
     */
    private static final int NOTIFY_ID = 100;

    private NotificationManager notificationManager;

    public AdView mAdView;
    /**
     * Banner opens in the current window, read from and written back to the "Counter" preferences.
     */
    int counter=0;
    /**
     * One-shot timer that posts the notification; cancelled in onDestroy.
     */
    Timer timer;
    /**
     * Latest loaded native ad, shown in the exit dialog and destroyed before it is replaced or on
     * teardown.
     */
    NativeAd mNativeAd;
    RelativeLayout backforward,PlayLayoutEmty,More_Radios,Favorite_List_Fragment,timerLayout;
    Button backward,forward;
    /**
     * Kept so that stopService names the same BackgroundService component that startService
     * started.
     */
    Intent myService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));
        // Keeps the display on while this window is visible.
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

        Megazone_Bollywood_Fragment fragment2 = new Megazone_Bollywood_Fragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment2);

        // Acts on the platform fragment manager, not the support manager that owns the transaction
        // above, so it does not touch this replace.
        getFragmentManager().popBackStack();
        transaction.commit();

        // A new instance has a null timer, so the else branch runs and the notification posts
        // once, 10000 ms later, on the timer's own thread.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }

        // Sets the field that showActionButtonNotification uses; the 10-second delay lets this
        // line run before the timer fires.
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Handles the intent that started this instance, so an EXIT tap that creates a new
        // activity still exits.
        processIntentAction(getIntent());

        // Local variable that hides the field; it clears any notification still showing from an
        // earlier instance.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }

        SharedPreferences prefs = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        // The count is read before the expiry check below. A reset from an expired window also
        // zeroes counter, after the banner check has used the old value.
        counter = prefs.getInt("count", 0);
        // The banner loads while the stored count is 0 to 2, so a stored 3 does not load it on this
        // launch.
        if (counter<3) {
            LoadAdsMethord();
        }
        // Loaded on every launch whatever the count, so an ad is ready when the exit dialog opens.
        loadNativeAd();

        SharedPreferences.Editor editor=prefs.edit();
        long currentTime = System.currentTimeMillis();
        // A missing key gives -1, which is always <= now, so a first launch clears the still-empty
        // preferences. Example: opened at T with expiry T+24h; a launch at T+25h clears both keys.
        long Expireddate = prefs.getLong("Expireddate", -1);
        if(Expireddate <= currentTime) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes Mobile Ads, requests the banner while the count is under three, and counts each
     * open of the banner.
     */
    public void LoadAdsMethord(){
        // The completion callback is empty, and the load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Repeats the guard from onCreate so this method respects the limit when called on its
        // own.
        if (counter <3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener()
              {
                  @Override
                  public void onAdOpened()
                  {
                      // Each open saves the new count and moves the expiry to 1440 minutes (24
                      // hours) after this open, so the window runs from the latest open. Example:
                      // opens at 0h, 10h and 20h give count 3 with expiry at 44h.
                      counter++;
                      SharedPreferences prefs = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                      SharedPreferences.Editor editor=prefs.edit();
                      editor.putInt("count",counter);
                      editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                      editor.apply();
                      // The third open hides the banner at once; later launches skip loading it
                      // until the expiry clears the count.
                      if ( counter >= 3 ) {
                          mAdView.setVisibility(View.GONE);
                      }
                  }
              }
        );
    }

    /**
     * CLEAR_TOP with SINGLE_TOP sends the intent to an existing top instance through onNewIntent
     * rather than creating a second one.
     */
    private Intent getNotificationIntet(){
        Intent notificationIntent = new Intent(this, Megazone_Bollywood.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    private void showActionButtonNotification(){
        // Called before each post so the channel exists on Android O and later before notify runs.
        createNotificationChannel();

        // The two intents differ only in action, which keeps their PendingIntents apart even
        // though all use request code 0.
        Intent playIntent = getNotificationIntet();
        playIntent.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        NotificationCompat.Builder notification;

        // Ongoing, so the user cannot swipe it away; it goes only through the cancel calls in this
        // class.
        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
        .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(),PendingIntent.FLAG_UPDATE_CURRENT))
        .setSmallIcon(R.mipmap.radio1)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setTicker("Hindi Radio")
        .setContentTitle("Hindi Radio")
        .setContentText("Running")
        .setWhen(System.currentTimeMillis())
        .setColor(Color.GREEN)
        .setOngoing(true)
        .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
        PendingIntent.getActivity(this, 0, playIntent,PendingIntent.FLAG_UPDATE_CURRENT)))
        .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
        PendingIntent.getActivity(this, 0, exitIntent,PendingIntent.FLAG_UPDATE_CURRENT)));

        // Runs on the Timer thread, not the main thread.
        notificationManager.notify(NOTIFY_ID, notification.build());
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Lights and vibration are turned off and the sound is set to null, so posts in this
            // channel make no sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the action before passing the intent to the superclass.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent){
        // Launches and content taps carry no action, so they skip the switch.
        if(intent.getAction()!=null) {
            switch (intent.getAction()) {
            case EXIT:
            // Finish the activity if exit notification action is clicked
            finish();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFY_ID);
            }
            moveTaskToBack(true);
            Process.killProcess(Process.myPid());
            System.exit(1);
            stopService(myService);
        }
    }
}

    @Override
    public void onBackPressed() {
        // Only fragments that implement IOnBackPressed get the event; super is not called, so back
        // alone never closes this activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if(fragment instanceof IOnBackPressed ){
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.timer) {
            // INVISIBLE keeps the panel's layout space, unlike GONE.
            if (isTimer){
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
        return true;

        } else if (id == R.id.shareicon) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
            startActivity(shareIntent);
            return true;

        } else if (id == R.id.exiticon) {
            showNativeAd();
        return true;

        }else if (id == R.id.Exit) {
            showNativeAd();
        return true;

        }else if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
            startActivity(shareIntent);
            return true;

        }else if (id == R.id.Rate) {
            Intent rateintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(rateintent);
            return true;

        }else if (id == R.id.Background_Play) {
            // Opens the home screen, which leaves this activity running behind it.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;

        }else if (id == R.id.My_Favorite) {

            // Lets the current fragment handle a back step first, then swaps the radio list for
            // the favorites container and fills it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if(fragment instanceof IOnBackPressed ){
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment myFragment = new Favorite_List_Fragment();
            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
            transaction1.replace(R.id.Favorite_List, myFragment);
            getFragmentManager().popBackStack();
            transaction1.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad and stores it for the exit dialog; a failed load leaves mNativeAd
     * unchanged.
     */
    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
              .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        // OnLoadedListener implementation.
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The callback can arrive after the activity is gone, so the ad is
                            // released there rather than kept.
                            if (isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                            // Destroys the old ad before storing the new one, so only one is held.
                            if (mNativeAd != null) {
                                mNativeAd.destroy();
                            }
                            mNativeAd = nativeAd;
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

            adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {
        AlertDialog.Builder builders = new AlertDialog.Builder(this);
        final View exitView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        final Button OkBtn = exitView.findViewById(R.id.id_exit_pos_btm);
        final Button CancelBtn = exitView.findViewById(R.id.id_exit_neg_btm);
        final TextView Review = exitView.findViewById(R.id.bt_review);
        final TextView Heading = exitView.findViewById(R.id.id_exit_title);
        final TextView Massage = exitView.findViewById(R.id.id_exit_message);
        final TemplateView template = exitView.findViewById(R.id.my_template);
        // Hidden unless an ad has loaded, so the dialog still works without one.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        Heading.setText(R.string.app_name);
        Massage.setText(R.string.Exit_massage);

        builders.setView(exitView);
        final AlertDialog alertDialog = builders.create();
        // Taps outside do not close it; the buttons and the back key still do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the exit with the same sequence as the EXIT notification action.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the ad just shown and requests a new one, so the next dialog shows a
                // fresh ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

        Review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rating page, then resets the ad the same way Cancel does.
                Intent rateintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(rateintent);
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
        // Stops the pending notification post if it has not fired yet.
        if ( timer != null) {
            timer.cancel();
        }
        // Removes the ongoing notification, stops the background service and releases both ads
        // with the activity.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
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
