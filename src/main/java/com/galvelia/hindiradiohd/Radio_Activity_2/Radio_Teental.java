/*
 * Runs the radio screen. On creation it starts two services, puts a station fragment in the
 * container, and schedules an ongoing notification for ten seconds later. It also reads a
 * banner-open count from the "Counter" preferences to decide whether to request a banner. The
 * notification's buttons come back to this activity as intents, which processIntentAction routes;
 * EXIT removes the notification and ends the process. A native ad loads in the background and
 * appears in the exit dialog opened from the menu, and closing that dialog without exiting swaps
 * it for a fresh request. onDestroy cancels the timer and notification, stops the background
 * service and releases both ads.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Teental_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Teental extends AppCompatActivity {

    /**
     * Stays null unless LoadAdsMethord ran, which is why onDestroy checks it before destroying.
     */
    public AdView mAdView;
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout, More_Radios;
    Timer timer;
    /**
     * Mirrors whether timerLayout is visible; the timer menu item flips both together.
     */
    private Boolean isTimer = false;


    // Notification Actions -----Start

    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Set as the action of a notification button and matched in processIntentAction's switch, so
     * it must differ from EXIT.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * One id is used for notify and for every cancel, so a new notification replaces the old one
     * instead of stacking.
     */
    private static final int NOTIFY_ID = 100;
    private NotificationManager notificationManager;

    // Notification Actions -----End

    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Built once in onCreate and reused by every stopService call, so it must be assigned before
     * any of them runs.
     */
    Intent myService;
    /**
     * Copy of the stored "count": how many times the banner was opened within the current expiry
     * window.
     */
    int counter = 0;
    /**
     * Holds at most one loaded native ad; each code path that replaces or drops it destroys the
     * previous one first.
     */
    NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(Radio_Teental.this, KillNotificationService.class));

        // Keeps the display on only while this activity's window is showing.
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

        // The station fragment replaces whatever is in the container; popBackStack goes through
        // the framework fragment manager, not the support manager used for this transaction.
        Fragment fragment = new Radio_Teental_Fragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // On a newly created instance the field is still null here, so the else branch schedules a
        // one-shot task.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // The task runs once on the Timer's own thread, 10000 ms (ten seconds) after
            // scheduling, and posts the notification.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }

        // The field is assigned here; showActionButtonNotification reads it when the timer fires
        // ten seconds later.
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles a notification button that launched a fresh instance; an instance already on top
        // gets the intent through onNewIntent instead.
        processIntentAction(getIntent());

        // Clears any notification left from before this launch; the new one comes from the timer.
        NotificationManager notificationManager; // to cancel previous notification
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(NOTIFY_ID);


        // Date and Counter Start
        SharedPreferences sh = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = sh.getInt("count", 0);
        // The banner is requested only while the stored open count is 0 to 2. The native ad below
        // loads regardless.
        if (counter < 3)
            LoadAdsMethord();
        /*------------Native Loading------------*/
        loadNativeAd();

        SharedPreferences.Editor myEdit = sh.edit();
        long currentDate = System.currentTimeMillis();
        // A missing "Expireddate" reads as -1, which is always at or before now, so the prefs are
        // cleared. The clear happens after counter was read for the banner check, so counter is
        // reset here too.
        long expDate = sh.getLong("Expireddate", -1);
        // Example: a banner opened at time T stores T + 86,400,000 ms, so launches before then
        // keep the count and a launch at or after it clears both keys.
        if (expDate <= currentDate) {
            myEdit.clear();
            myEdit.apply();
            counter = 0;
        }
        // Date and Counter End
    }

    public void LoadAdsMethord() {

        // The completion callback is empty, and the load request below is sent without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Repeats the check from onCreate, so the banner loads only while the count is below 3.
        if (counter < 3)
            mAdView.loadAd(adRequest);

        // Each time the user opens the banner, the count and a fresh expiry are saved to the same
        // "Counter" preferences that onCreate reads.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences sh
                        = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor myEdit = sh.edit();
                myEdit.putInt("count", counter);
                long currentDate = System.currentTimeMillis();
                // 1440 minutes is 24 hours, 86,400,000 ms, so every open pushes the reset point to
                // a full day after that open.
                long expiryDate = currentDate + TimeUnit.MINUTES.toMillis(1440);
                myEdit.putLong("Expireddate", expiryDate);
                myEdit.apply();
                // Example: a stored count of 2 becomes 3 on the next open and hides the banner;
                // onCreate also skips it until the expiry clears the count.
                if (counter >= 3)
                    mAdView.setVisibility(View.GONE);
            }
        });
    }

    // intent that brings this activity back to the front
    private Intent getNotificationIntet() {
        // With CLEAR_TOP and SINGLE_TOP, a running instance at the top receives onNewIntent
        // instead of a second copy being created.
        Intent intent = new Intent(this, Radio_Teental.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    // Showing notification with multiple action
    private void showActionButtonNotification() {

        // On API 26 and later the channel must exist before notify is called; creating it again
        // with the same id each time is allowed.
        createNotificationChannel();

        // set up intents for the action buttons; they are handled by this activity
        Intent playIntent = getNotificationIntet();
        // Intent.filterEquals compares actions, so the different actions keep the three
        // request-code-0 PendingIntents apart instead of one overwriting another.
        playIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        // The notification built below is ongoing, so the user cannot swipe it away; it stays
        // until a cancel(NOTIFY_ID) in EXIT, the exit dialog, onCreate or onDestroy.
        exitIntent.setAction(EXIT);

        // give this notification channel and id and build the notification

        Notification builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        getNotificationIntet(),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, playIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, exitIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // show the notification
        notificationManager.notify(NOTIFY_ID, builder);
    }

    // creating the notification channel
    private void createNotificationChannel() {
        // Channels exist only from API 26; on older versions the builder's PRIORITY_MAX is used
        // instead. This channel plays no sound and does not vibrate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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


    // Handling the clicks of the notification action buttons through the activity
    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before the superclass call, with the same routing used for the
        // launch intent in onCreate.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null)
            switch (intent.getAction()) {
                case PLAY_PAUSE:

                    break;
                case EXIT:
                    // The notification is cancelled before the process is killed, so the ongoing
                    // entry does not outlive the app.
                    Radio_Teental.this.finish();
                    NotificationManager notificationManager;
                    notificationManager = (NotificationManager) Radio_Teental.this
                            .getSystemService(Context.NOTIFICATION_SERVICE);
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

    @Override
    public void onBackPressed() {
        // Back is passed only to a container fragment that implements IOnBackPressed; super is
        // never called, so Back never finishes this activity.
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
        // Handle item selection
        int itemId = item.getItemId();
        // Example: the first tap sets isTimer true and shows timerLayout, and a second tap hides
        // it again.
        if (itemId == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;

        } else if (itemId == R.id.shareicon) {
            // Sends the share URL string as plain text through a chooser; the share item below
            // does the same.
            Intent sharei = new Intent(Intent.ACTION_SEND);
            sharei.setType("text/plain");
            sharei.putExtra(Intent.EXTRA_TEXT, Radio_Teental.this.getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharei, "Share"));
            return true;

        } else if (itemId == R.id.exiticon) {
            // Both exit entries open the confirmation dialog rather than exiting directly.
            showNativeAd();
            return true;

        } else if (itemId == R.id.Exit) {
            showNativeAd();
            return true;

        } else if (itemId == R.id.share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, Radio_Teental.this.getString(R.string.shareURL));
            startActivity(Intent.createChooser(share, "Share"));
            return true;

        } else if (itemId == R.id.Rate) {
            Intent a = new Intent(Intent.ACTION_VIEW, Uri.parse(Radio_Teental.this.getString(R.string.RateURL)));
            startActivity(a);
            return true;

        } else if (itemId == R.id.Background_Play) {
            // Goes to the home screen in a new task, leaving this activity and the background
            // service running.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            return true;

        } else if (itemId == R.id.My_Favorite) {
            /*----------GotoBackpressed-------------*/
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            /*----------Favorite---Fragment---( Favorite_List)-------------*/
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            // The favorites fragment goes into the separate Favorite_List container, not
            // R.id.container, and its wrapper was made visible just above.
            Fragment List_Fragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, List_Fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;

        } else {
            // Any id not matched above goes to the default handling.
            return super.onOptionsItemSelected(item);
        }
    }

    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(Radio_Teental.this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                        // The ad can arrive after the activity is destroyed; it is released at
                        // once instead of being kept.
                        if (isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // An earlier ad is destroyed here before it is replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;

                    }
                });
        // Failures are ignored, so mNativeAd keeps its previous value or stays null, and the
        // dialog then hides the template.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Radio_Teental.this);
        LayoutInflater inflater = Radio_Teental.this.getLayoutInflater();
        // Inflated with a null parent because it becomes the dialog's whole content view.
        final View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);

        Button yes = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button no = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = dialogLayout.findViewById(R.id.bt_review);
        TextView id_exit_title = dialogLayout.findViewById(R.id.id_exit_title);
        TextView id_exit_message = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        // The template is hidden by default and shown only when an ad has already loaded.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);

        builder.setView(dialogLayout);

        final AlertDialog alertDialog = builder.create();
        // Touching outside does not close the dialog, so the buttons are the intended way out.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Yes repeats EXIT's teardown: cancel the notification, move the task back, then kill the
        // process.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager notificationManager;
                notificationManager = (NotificationManager) Radio_Teental.this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });

        // No destroys the ad that was shown and requests a new one, so the next dialog gets a
        // fresh ad instead of reusing it.
        no.setOnClickListener(new View.OnClickListener() {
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


        // Opens the rating URL, then swaps the native ad and closes the dialog the same way No
        // does.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Radio_Teental.this.getString(R.string.RateURL)));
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
        // Stops the one-shot task so it cannot post a notification after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager; // to cancel previous notification
        notificationManager = (NotificationManager) Radio_Teental.this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(NOTIFY_ID);

        // Stops the background service started in onCreate, using the same intent.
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
