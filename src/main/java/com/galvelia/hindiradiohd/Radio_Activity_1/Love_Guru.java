/*
 * Hosts the radio screen: onCreate starts two services, puts Love_Guru_Fragment in the container,
 * schedules an ongoing notification ten seconds later and decides from a stored open count whether
 * to load a banner ad. Notification buttons come back into this activity as intents whose action
 * processIntentAction reads, both at creation and in onNewIntent, and the exit action ends the
 * process. The options menu toggles the timer panel, shares, rates, sends the user home, shows
 * favorites, or opens an exit dialog that shows the native ad kept in mNativeAd by loadNativeAd.
 * onDestroy cancels the timer and notification, stops the background service and releases both
 * ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Love_Guru_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Love_Guru extends AppCompatActivity {


    /**
     * Action names that tell the notification button intents apart; processIntentAction switches
     * on these same constants, so each value must stay distinct.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";

    RelativeLayout More_Radios;
    RelativeLayout Favorite_List_Fragment;

    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty;
    RelativeLayout timerLayout;

    /**
     * Holds the single delayed task that posts the notification; onDestroy cancels it so a pending
     * task does not fire after the activity is gone.
     */
    Timer timer;
    /**
     * Tracks whether timerLayout is shown; only the timer menu item flips it.
     */
    private Boolean isTimer = false;
    Intent myService;
    public AdView mAdView;
    /**
     * Number of banner ad opens, read from the "Counter" preferences; at 3 or more, banners stop
     * loading.
     */
    int counter = 0;

    /**
     * Most recently loaded native ad, shown in the exit dialog; a replaced ad is destroyed first,
     * so only one is held.
     */
    NativeAd mNativeAd;


    /**
     * One id is shared by the post and every cancel, so a newer notification replaces the older
     * one and any cancel removes it.
     */
    private static final int NOTIFY_ID = 100;
    private final String CHANNEL_ID = "Hindi_Radio";
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(Love_Guru.this, KillNotificationService.class));

        // Keeps the screen from sleeping while this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Kept in a field so onDestroy and the exit paths stop the same service that is started
        // here.
        myService = new Intent(Love_Guru.this, BackgroundService.class);
        startService(myService);

        backforward = findViewById(R.id.backforward);
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Love_Guru_Fragment fragment2 = new Love_Guru_Fragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment2);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // On a newly created activity timer is still null, so the else branch runs and schedules
        // the notification once, 10000 ms (10 s) after creation; the task runs on the Timer's own
        // thread, not the UI thread.
        if(timer!=null){
            timer.cancel();
        }

        else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    showActionButtonNotification();
                }

            }, 10000);
        }


        // This field is set here, well before the 10 s task reads it in
        // showActionButtonNotification.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The launching intent is checked too, so a notification button that starts a new
        // instance, rather than reaching an existing one through onNewIntent, still takes effect.
        processIntentAction(getIntent());

        // Clears any notification left from an earlier run; the timer posts a fresh one later.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null)
        {
            nMgr.cancel(NOTIFY_ID);
        }

        //ADS FREE IN 24 HOUR IN APP

        SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
        // A missing key gives 0, so a first launch loads banner ads.
        counter = preferences.getInt("count", 0);

        if (counter < 3) {

            LoadAdsMethord();
        }

        // The native ad loads whatever the count is, so the exit dialog can show one.
        loadNativeAd();

        SharedPreferences.Editor editor = preferences.edit();

        // A missing key defaults to -1, so preferences are cleared on every launch until an ad
        // open sets an expiry. The clear runs after the ad decision above, so counter is reset
        // here too.
        long expiredDate = preferences.getLong("Expireddate", -1);
        if (expiredDate <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }


    /**
     * Initializes the ads SDK, loads a banner into adView while the count allows, and counts each
     * ad open toward the limit of 3.
     */
    public void LoadAdsMethord() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Banners load while the stored open count is below 3. Opening an ad increments the
        // count and persists it.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("count", counter);
                // Each open moves the expiry to now plus 1440 minutes, that is 24 hours; after
                // that time passes, the next onCreate clears the stored count back to 0.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();

                // Example: a count of 2 becomes 3 on the next open, and the banner is hidden at
                // once.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds an intent that brings this activity back to the front
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Love_Guru.class);
        // CLEAR_TOP with SINGLE_TOP makes a running instance at the top of its task receive the
        // intent in onNewIntent instead of a second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Called from the Timer thread; creates the channel first, since on API 26 and later a
     * notification posted to a missing channel is not shown.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        // The three PendingIntents share request code 0 but stay separate because their intents
        // differ in action (none, PLAY_PAUSE, EXIT); FLAG_UPDATE_CURRENT refreshes the extras of
        // an existing match.
        Intent intentPlay = getNotificationIntet();
        intentPlay.setAction(PLAY_PAUSE);
        Intent intentExit = getNotificationIntet();
        intentExit.setAction(EXIT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)

                .addAction(new NotificationCompat.Action(R.drawable.live_ic,getString(R.string.live), PendingIntent.getActivity(this, 0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,getString(R.string.exit), PendingIntent.getActivity(this, 0, intentExit, PendingIntent.FLAG_UPDATE_CURRENT)));
        // The builder marks the notification ongoing, so the user cannot swipe it away; it is
        // removed only through cancel(NOTIFY_ID).
        Notification notification = builder.build();
        notificationManager.notify(NOTIFY_ID, notification);

    }


    private void createNotificationChannel(){
        // Channels exist only from API 26; older versions rely on the builder's priority. Creating
        // a channel again with the same id does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound, together with disabled vibration and lights, makes the channel silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

//FOR EXIT FROM NOTIFICAITON
    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before super.onNewIntent, so EXIT starts its shutdown right away.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }
    private void processIntentAction(final Intent intent) {

        // A launcher intent carries ACTION_MAIN and the plain tap intent has no action, so neither
        // matches a case; PLAY_PAUSE breaks at once, which leaves EXIT as the only action with an
        // effect.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case PLAY_PAUSE:
                    break;
                case EXIT: {
                    // The notification is cancelled before the process is killed, because an
                    // ongoing notification would otherwise stay in the shade.
                    finish();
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
        // Back is forwarded only to a container fragment that implements IOnBackPressed; super is
        // not called, so back never finishes this activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if ((fragment instanceof IOnBackPressed)) {
            ((IOnBackPressed) fragment).onBackPressed();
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
        if (id ==R.id.timer) {

            // Each press flips the flag; the panel becomes INVISIBLE rather than GONE, so it keeps
            // its space in the layout.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }

            return true;
        }

        //SHARE BUTTON
        else if (id ==R.id.shareicon) {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingIntent, "Share"));

            return true;
        }

        else if (id ==R.id.exiticon) {

            // Both exit items open the same dialog instead of closing the app directly.
            showNativeAd();
            return true;

        }


        else if (id ==R.id.Exit) {

            showNativeAd();
            return true;

        }

        //SHARE BUTTON
        else if (id ==R.id.share) {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingIntent, "Share"));

            return true;

        }

        //RATING BUTTON
        else if (id ==R.id.Rate) {

            Intent appLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(appLinkIntent);

            return true;

        }

        //Background Play BUTTON
        else if (id ==R.id.Background_Play) {

           // Sends the user to the home screen without finishing this activity, so it and its
           // services stay alive.
           Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            return true;

        }
        //show Favoirte List

        else if (id ==R.id.My_Favorite) {

            // The container fragment first handles this as a back press, and then the favorites
            // list is shown.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if ((fragment instanceof IOnBackPressed)) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            // The more-radios panel is hidden and the favorites container is shown before its
            // fragment is placed in R.id.Favorite_List.
            More_Radios.setVisibility(View.GONE);

            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();

            return true;

        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Requests one native ad; on success the callback stores it in mNativeAd, and on failure
     * mNativeAd keeps its earlier value, null or an older ad.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // A callback that arrives after the activity is destroyed frees the ad at
                        // once instead of storing it.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before being replaced, so it is not leaked.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader =
                builder
                        .withAdListener(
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

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        View dialogview = this.getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button exit_pos_btm = dialogview.findViewById(R.id.id_exit_pos_btm);
        Button exit_neg_btm = dialogview.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = dialogview.findViewById(R.id.bt_review);

        TextView exit_title = dialogview.findViewById(R.id.id_exit_title);
        TextView exit_messages = dialogview.findViewById(R.id.id_exit_message);

        TemplateView my_template = dialogview.findViewById(R.id.my_template);

        // The template starts hidden, so the dialog shows without an ad until one has loaded.
        my_template.setVisibility(View.GONE);
        if (mNativeAd != null) {

            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            my_template.setStyles(styles);
            my_template.setVisibility(View.VISIBLE);
            my_template.setNativeAd(mNativeAd);

        }

        exit_title.setText(R.string.app_name);
        exit_messages.setText(R.string.Exit_massage);

        builder.setView(dialogview);

        final android.app.AlertDialog alertDialog = builder.create();

        // Only the dialog's buttons close it; touching outside does nothing.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                // Confirming exit removes the notification and then ends the whole process.
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nMgr != null) {
                    nMgr.cancel(NOTIFY_ID);
                }

                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);

                }

        });

        exit_neg_btm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Dismissing uses up the shown ad: it is destroyed and a fresh one is requested,
                // so the next dialog can show a new ad once it loads.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();
                alertDialog.cancel();

            }

        });

        bt_review.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opens the rating link, then frees the ad and requests a new one, just as the
                // cancel button does.
                Intent appLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(appLinkIntent);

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
        // Cancelling drops the pending notification task if the 10 s have not yet passed.
        if (timer != null) {
            timer.cancel();
        }

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        {
            if (nMgr != null) {

                nMgr.cancel(NOTIFY_ID);
            }
        }
        stopService(myService);

        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is set only when LoadAdsMethord ran, that is with a count below 3, hence the
        // null check.
        if (mAdView != null) {
            mAdView.destroy();
        }

    }
}
