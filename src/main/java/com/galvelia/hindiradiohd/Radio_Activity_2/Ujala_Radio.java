/*
 * Hosts the Ujala radio screen: it starts two background services, puts the radio fragment in the
 * main container and, about 10 seconds later, posts an ongoing notification whose Live and Exit
 * actions come back to this activity through processIntentAction. Banner ads are gated by an open
 * count kept in the "Counter" preferences with a 24-hour expiry, and onAdOpened updates that
 * count. A native ad is preloaded into mNativeAd and shown in the exit dialog, which is opened
 * from the options menu. onDestroy undoes the timer, notification, service and ads set up here.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Ujala_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The activity's fields are shared between onCreate, the menu handler, the ad callbacks and
 * onDestroy, so their lifetime spans the whole activity.
 */
public class Ujala_Radio extends AppCompatActivity {

    public AdView mAdView;
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, More_Radios, timerLayout;

    private NotificationManager notificationManager;
    /**
     * The same id is used for notify and for every cancel, so a cancel removes the one ongoing
     * notification.
     */
    private static final int NOTIFY_ID = 100;
    private Boolean isTimer = false;
    /**
     * Both action strings are matched in processIntentAction and set on the notification's action
     * intents, so the two places must stay identical.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * The builder and createNotificationChannel must use this same id, or on API 26+ the
     * notification has no channel to post to.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * This mirrors the "count" preference and is read by the banner gate in LoadAdsMethord and by
     * onAdOpened.
     */
    int counter = 0;
    /**
     * This holds the latest loaded native ad until the exit dialog shows it or it is destroyed and
     * reloaded.
     */
    NativeAd mNativeAd;

    Intent myService;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);


        startService(new Intent(Ujala_Radio.this, KillNotificationService.class));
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

        Ujala_Radio_Fragment ujala_radio_fragment = new Ujala_Radio_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, ujala_radio_fragment);
        getFragmentManager().popBackStack();
        // The radio fragment is committed on every onCreate, so a recreated activity gets a fresh
        // fragment in the container.
        fragmentTransaction.commit();

        // On a freshly created instance timer is still null, so in practice the else branch runs
        // and schedules the delayed notification.
        if (timer != null) {
            timer.cancel();
        } else {
            // Show the ongoing notification shortly after start
            timer = new Timer();
            // TimerTask.run runs on the Timer's own thread, not the main thread; the notification
            // is built and posted from there.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    showActionButtonNotification();
                }
            }, 10000);
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A launch from a notification action carries PLAY_PAUSE or EXIT, and this handles it when
        // the launch creates a new instance.
        processIntentAction(getIntent());

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // This clears any notification left over from an earlier run; the timer above posts it
            // again 10 seconds later.
            notificationManager.cancel(NOTIFY_ID);
        }

        // Banner ads load only while fewer than three ad opens are stored. A missing key counts as
        // 0.
        SharedPreferences sp = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = sp.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();

        // The count is read above, before this expiry check. The gate above used the old count, and
        // counter is reset here too.
        SharedPreferences.Editor editor = sp.edit();
        // With no stored date, -1 is returned, which is always in the past, so the preferences are
        // cleared on such launches. On a first launch there is nothing to clear and counter stays
        // 0.
        long maintain = sp.getLong("Expireddate", -1);
        if (maintain <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * MobileAds.initialize has an empty callback, and the banner request is sent without waiting
     * for initialization to finish.
     */
    public void LoadAdsMethord() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // This repeats the onCreate gate, so a call made with counter at 3 or more leaves the
        // banner unloaded.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        // The listener is attached after loadAd, but it only reacts to opens, which need a loaded
        // ad shown to the user.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {

                // Each open adds one and moves the expiry to 24 hours (1440 minutes) after the
                // latest open. After three opens within a day counter reaches 3, the banner hides
                // now, and later launches skip loading until the expiry passes.
                counter++;
                SharedPreferences sp = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("count", counter);
                long currentTime = System.currentTimeMillis();
                editor.putLong("Expireddate", currentTime + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes the notification reuse the running instance through
     * onNewIntent when it is on top, instead of stacking a new copy.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(this, Ujala_Radio.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    private void showActionButtonNotification() {

        createNotificationChannel();
        Intent intent = getNotificationIntet();
        // All three PendingIntents use request code 0. They still stay distinct because their
        // actions differ (PLAY_PAUSE, EXIT, none), and intents with different actions do not
        // match.
        intent.setAction(PLAY_PAUSE);
        Intent intent2 = getNotificationIntet();
        intent2.setAction(EXIT);
        // The content intent has no action, so tapping the body only brings the activity forward;
        // processIntentAction ignores it.
        Notification notification = new NotificationCompat.Builder(Ujala_Radio.this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT))).build();
        // The notification manager field is set in onCreate after the timer is scheduled; the
        // 10-second delay means it is already assigned when this runs.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * This is called before every notify. Channels exist only from API 26, and below that the
     * channel id passed to the builder is ignored.
     */
    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // Setting a null sound and disabling vibration keeps the ongoing notification silent
            // on the channel level.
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
        // This handles Live or Exit taps when CLEAR_TOP/SINGLE_TOP delivered the intent to the
        // existing instance.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // The Live action does nothing here, so tapping it only brings the activity to the
                // front.
                case PLAY_PAUSE:
                    break;
                case EXIT:
                    // Exit finishes the activity, removes the ongoing notification and then ends
                    // the whole process, which also stops any playback running in it.
                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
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
        // Back is offered only to a container fragment that implements IOnBackPressed.
        // super.onBackPressed is never called, so back by itself does not close this activity.
        Fragment fragmentName = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragmentName instanceof IOnBackPressed) {
            IOnBackPressed backPressed = (IOnBackPressed) fragmentName;
            backPressed.onBackPressed();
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
        int IdA = item.getItemId();
        if (IdA == R.id.timer) {
            // isTimer tracks the panel's state, so each tap flips timerLayout between VISIBLE and
            // INVISIBLE. INVISIBLE keeps its layout space.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }


        if (IdA == R.id.shareicon) {
            // The share item and this share icon build the same plain-text chooser from the
            // shareURL string.
            Intent shareApkIntent = new Intent(Intent.ACTION_SEND);
            shareApkIntent.setType("text/plain");
            String shareBodyText = getString(R.string.shareURL);

            shareApkIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(shareApkIntent, "Share"));

            return true;
        }

        if (IdA == R.id.exiticon) {
            // Both exit items open the exit dialog rather than closing directly; the dialog's
            // positive button does the actual exit.
            showNativeAd();
            return true;
        }
        if (IdA == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (IdA == R.id.share) {
            Intent shareApkIntent = new Intent(Intent.ACTION_SEND);
            shareApkIntent.setType("text/plain");
            String shareBodyText = getString(R.string.shareURL);

            shareApkIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(shareApkIntent, "Share"));
            return true;
        }

        if (IdA == R.id.Rate) {
            Intent rateapp = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(rateapp);
            return true;
        }


        if (IdA == R.id.Background_Play) {
            // Launching the home screen sends the app to the background without finishing it, so
            // the started services and fragment stay alive.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            return true;
        }

        if (IdA == R.id.My_Favorite) {
            // The current fragment gets its back handling first, and then the favorites list is
            // shown in its own container while More_Radios is hidden.
            Fragment fragmentName = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragmentName instanceof IOnBackPressed) {
                IOnBackPressed backPressed = (IOnBackPressed) fragmentName;
                backPressed.onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            transaction.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The loaded ad is stored in mNativeAd for the next exit dialog. A failed load leaves
     * mNativeAd as it was, which is null after a dialog dismissal.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If the activity was destroyed while the request was in flight, the new
                        // ad is released at once instead of being kept by a dead activity.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is released here before it is replaced.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button posBtm = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button negBtm = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView review = dialogLayout.findViewById(R.id.bt_review);
        TextView title = dialogLayout.findViewById(R.id.id_exit_title);
        TextView message = dialogLayout.findViewById(R.id.id_exit_message);

        TemplateView nativeTemplateView = dialogLayout.findViewById(R.id.my_template);
        // The template starts hidden and becomes visible only when an ad has been loaded, so with
        // no ad the dialog shows just the title and message.
        nativeTemplateView.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles =
                    new NativeTemplateStyle.Builder()
                            .build();

            nativeTemplateView.setStyles(styles);
            nativeTemplateView.setVisibility(View.VISIBLE);
            nativeTemplateView.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        // Outside touches cannot dismiss the dialog, so one of its three buttons has to close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        posBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button exits the same way the notification's Exit action does,
                // minus the finish call.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        negBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing destroys the ad just shown and requests a new one, so the next dialog
                // does not reuse an ad that was already displayed.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();
                alertDialog.cancel();
            }
        });

        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Review opens the rating link and then refreshes the native ad the same way the
                // dismiss button does.
                Intent rateapp = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(rateapp);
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
        // Cancelling the timer stops a pending notification post from firing after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // The background service started in onCreate is stopped together with the activity, and
        // both ad objects are released so they do not outlive it.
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
