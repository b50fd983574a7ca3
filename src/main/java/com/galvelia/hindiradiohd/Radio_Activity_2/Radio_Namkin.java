/*
 * Runs the main radio screen: onCreate starts two services, places the radio fragment in the
 * container, schedules a one-shot timer that posts an ongoing notification, reads a stored banner
 * counter and starts loading ads. The notification's tap and action intents come back to this same
 * activity, where processIntentAction ends the app on the EXIT action. The banner count and its
 * 24-hour expiry live in the "Counter" preferences: the banner listener writes them, and each
 * create reads them and may clear them. A single native ad is kept in mNativeAd for the exit
 * dialog, and closing the dialog without exiting destroys it and loads a replacement. onDestroy
 * undoes the timer, notification, service and ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Namkin_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the radio fragment and starts the playback and notification services. It posts an ongoing
 * notification 10 s after creation. It shows a banner ad only while a stored open-count is below
 * 3, and exits through a dialog that carries a native ad.
 */
public class Radio_Namkin extends AppCompatActivity {

    Button backward,forward;
    RelativeLayout backforward, timerLayout,PlayLayoutEmty,Favorite_List_Fragment,More_Radios;
    /**
     * Shared by the notification builder and the channel created on Android 8.0 and later, so
     * posts land in that channel.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    Timer timer;
    /**
     * Mirrors whether timerLayout is shown, and the timer menu item flips both together. It has
     * nothing to do with the timer field.
     */
    private Boolean isTimer = false;
    /**
     * Set as actions on notification intents and matched in processIntentAction, where only EXIT
     * has a case.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * One id is used for posting and for every cancel, so each new post replaces the earlier
     * notification.
     */
    private static final int NOTIFY_ID = 100;
    private NotificationManager notificationManager;
    /**
     * Set in onCreate and reused by each stopService call.
     */
    Intent myService;

    public AdView mAdView;
    NativeAd mNativeAd;
    /**
     * In-memory copy of the stored "count", incremented by the banner listener each time the
     * banner is opened.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);



        startService(new Intent(Radio_Namkin.this,KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(Radio_Namkin.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);



        //initiate Default Fragment
        Radio_Namkin_Fragment radio_namkin_fragment = new Radio_Namkin_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, radio_namkin_fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();



        // A new activity instance starts with timer null, so the else branch runs and schedules
        // the post 10000 ms (10 s) later.
        if (timer != null) {
            timer.cancel();
        } else {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread. onDestroy
                    // cancels the timer, so a post that is still pending is dropped.
                    showActionButtonNotification();
                }
            }, 10000);
        }


        // Assigned long before the 10 s delay ends, so showActionButtonNotification finds it set.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Handles the intent that created this instance, so an EXIT tap that starts a fresh
        // activity still ends the app.
        processIntentAction(getIntent());

        // This removes a notification left from an
        // earlier run. The timer posts it again later.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);

        }

        // Holds "count" and "Expireddate", both written by the banner listener in LoadAdsMethord.
        SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);

        counter = preferences.getInt("count",0);

        // The banner is requested only for counts 0 to 2.
        if (counter < 3) {
            LoadAdsMethord();
        }

        loadNativeAd();

        SharedPreferences.Editor editor = preferences.edit();

        // The banner check above used the old count; the reset below also zeroes counter.
        // A missing expiry (-1) or a passed one clears the whole "Counter" file, and the next
        // launch starts from 0.
        long now = System.currentTimeMillis() ;
        // Example: three banner opens by time T store count 3 and expiry T plus 24 hours. A launch
        // before then reads 3 and shows no banner. The first launch after it also skips the
        // banner, but clears the file.
        long expirem = preferences.getLong("Expireddate",-1);

        if (expirem <= now)
        {
            editor.clear();
            editor.apply();
            counter = 0;
        }



    }


    /**
     * Initializes Mobile Ads, requests a banner into R.id.adView and counts each time the user
     * opens it. The listener is attached even when no request was made.
     */
    public void LoadAdsMethord(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Repeats the caller's check. At this point counter is still the value read from
        // preferences.
        if (counter <3) {

            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open adds one and moves the expiry to 24 hours (1440 minutes) after this
                // open, so the window restarts from the latest open, not the first.
                counter++;
                Radio_Namkin.this.getSharedPreferences("Counter", MODE_PRIVATE)
                        .edit()
                        .putInt("count", counter)
                        .putLong("Expireddate",System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440))
                        .apply();
                // Example: opens at counts 0, 1 and 2 give 1, 2 and 3. The third open hides the
                // banner for the rest of this run.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

    }






    /*--- Create Intent when click on notification ---*/
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Namkin.class);
        // CLEAR_TOP with SINGLE_TOP lets an existing instance receive the intent in onNewIntent
        // instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Builds and posts the ongoing notification with a tap intent and two action buttons, all of
     * which reopen this activity.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();

        // All three PendingIntents share request code 0. Their intents differ by action (none,
        // PLAY_PAUSE, EXIT), so the system keeps them apart rather than merging them.
        Intent play_pause = getNotificationIntet();
        play_pause.setAction(PLAY_PAUSE);

        Intent exit = getNotificationIntet();
        exit.setAction(EXIT);

        // setPriority governs display before Android 8.0; from then on the channel's importance
        // applies instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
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
                        PendingIntent.getActivity(this, 0, play_pause, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exit, PendingIntent.FLAG_UPDATE_CURRENT)));
        Notification noti = builder.build();
        // Posting again with NOTIFY_ID replaces any earlier notification rather than adding one.
        notificationManager.notify(NOTIFY_ID, noti);
    }


    private void createNotificationChannel() {
        // Channels exist only on API 26 and later. Creating a channel whose id already exists
        // makes no duplicate, so calling this before every post keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Hindi Radio",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.createNotificationChannel(notificationChannel);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when a notification intent hits the running instance through the CLEAR_TOP and
        // SINGLE_TOP flags.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // Intents with no action skip the switch, such as a launcher start or the notification's
        // tap intent. Only EXIT has a case, so PLAY_PAUSE and any other action change nothing
        // here.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                case EXIT:
                    finish();
                    // The notification is ongoing and the user cannot swipe it away, so it is
                    // cancelled here before the process is killed.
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

    @Override
    public void onBackPressed() {
        // Back reaches only a container fragment that implements IOnBackPressed. Because super is
        // not called, back never finishes the activity from here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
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
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }

        // Both exit items open the dialog rather than finishing, so the native ad is shown before
        // the user leaves.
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
            intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }
        if (id == R.id.Background_Play) {
            // Brings the home screen to the front without finishing this activity, which stays
            // alive behind it.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        }


        if (id == R.id.My_Favorite) {
            // The current fragment gets its back callback before the favorites list is made
            // visible.
            Fragment fragment1 = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment1 instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment1).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            // The local shadows the layout field of the same name. From here on, that name means
            // the new fragment.
            Favorite_List_Fragment Favorite_List_Fragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, Favorite_List_Fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad. The result arrives later on the listener, so mNativeAd may still be
     * null when the dialog opens.
     */
    private void loadNativeAd() {
        //Loading native ads
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    //Keep the loaded ad for the exit dialog, unless the activity is already destroyed
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        if (isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // Only one ad is kept, and the previous one is destroyed before it is
                        // replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;
                    }
                }).withAdListener(new AdListener() {
            // On failure mNativeAd keeps its current value (null after a Cancel), and the dialog
            // then shows without an ad.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {


            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
    }


    private void showNativeAd() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Radio_Namkin.this);
        View v = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button Exit = v.findViewById(R.id.id_exit_pos_btm);
        Button Cancle = v.findViewById(R.id.id_exit_neg_btm);
        TextView btRate = v.findViewById(R.id.bt_review);
        TextView title = v.findViewById(R.id.id_exit_title);
        TextView Msg = v.findViewById(R.id.id_exit_message);

        TemplateView mynativeAd = v.findViewById(R.id.my_template);
        // Hidden by default, so the dialog has no empty ad space when no ad has loaded.
        mynativeAd.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle template = new NativeTemplateStyle.Builder().build();

            mynativeAd.setStyles(template);
            mynativeAd.setVisibility(View.VISIBLE);
            mynativeAd.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        Msg.setText(R.string.Exit_massage);


        alertDialog.setView(v);
        final AlertDialog alert = alertDialog.create();
        // Outside touches do not close the dialog, but the back key still can. That path keeps
        // mNativeAd instead of replacing it.
        alert.setCanceledOnTouchOutside(false);

        alert.show();


        Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancelled here because the user cannot remove the ongoing notification.
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);


            }
        });


        Cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shown native ad is used once: it is destroyed and a new one is requested, so
                // the next dialog gets a fresh ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alert.cancel();
            }
        });


        btRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Rate App
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(rate);

                // Same replacement as Cancel, done after the rate page is launched.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alert.cancel();

            }
        });


    }




    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a notification post still pending, for example when the activity is destroyed
        // within its first 10 s.
        if (timer != null) {
            timer.cancel();

        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);

        }
        // myService is set in onCreate, so it is non-null here.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is set only when the banner was requested, so it stays null when the stored
        // count was 3 or more.
        if (mAdView != null) {
            mAdView.destroy();
        }

    }
}
