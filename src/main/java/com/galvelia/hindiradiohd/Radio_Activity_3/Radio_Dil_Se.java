/*
 * Hosts the radio screen: it starts two services, puts the radio fragment in the container, and
 * ten seconds later posts an ongoing notification with Live and Exit actions. Those actions reopen
 * this same activity, so the intent reaches processIntentAction either from onCreate or from
 * onNewIntent, and EXIT ends the process. A banner ad is shown only while a per-day open count
 * kept in SharedPreferences stays under three, and a native ad is preloaded for the exit dialog
 * opened from the menu. onDestroy undoes the timer, notification, service and ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Dil_Se_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Dil_Se extends AppCompatActivity {
    RelativeLayout More_Radios, Favorite_List_Fragment;
    /**
     * Both action strings are set on the notification intents and then matched in
     * processIntentAction, so the two sides stay in step through these constants.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * One id serves notify and every cancel call (onCreate, EXIT, the exit dialog, onDestroy), so
     * each cancel removes the same notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Tracks whether timerLayout is shown; it starts false, so the first tap on the timer item
     * makes the panel visible.
     */
    private Boolean isTimer = false;
    Button backward, forward;
    private NotificationManager notificationManager;
    /**
     * The same id names the channel created in createNotificationChannel and the channel the
     * builder posts to; the two must match on Android O and later.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * One-shot timer that posts the notification; onDestroy cancels it, so closing the activity
     * within ten seconds stops the post.
     */
    Timer timer;
    RelativeLayout backforward, timerLayout, PlayLayoutEmty;
    Intent myService;
    public AdView mAdView;
    NativeAd mNativeAd;

    /**
     * In-memory copy of "count" in the Counter preferences; onCreate reads it and onAdOpened
     * increments and writes it back.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The service intent is kept in a field so onDestroy and the exit paths can stop the same
        // service.
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);


        // replace() is committed without addToBackStack, so back presses are not handled by the
        // fragment stack but passed to the fragment through onBackPressed below.
        Fragment someFragment = new Radio_Dil_Se_Fragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, someFragment);
        getFragmentManager().popBackStack();
        transaction.commit();

        /* Show the ongoing notification ten seconds after start */
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // The task runs on the Timer's own thread, not the UI thread, ten seconds after
            // scheduling.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }
        // The field must be set here, before the timer fires, because showActionButtonNotification
        // posts through it; the local below shadows it only for the cancel.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Handles an action intent that starts a fresh instance, such as Exit tapped after the
        // activity was gone; a launcher intent matches neither case and does nothing.
        processIntentAction(getIntent());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Banner rule: the ad loads while the stored count is 0 to 2, and the count rises by one
        // each time the banner is opened.
        SharedPreferences sharedPreferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = sharedPreferences.getInt("count", 0);
        // Example: yesterday's count of 3 with a passed expiry still skips the banner on this
        // launch, then the block below clears the file, so the next launch reads 0 and loads it.
        if (counter < 3) {

            LoadAdsMethord();
        }
        // Preloaded at start so the exit dialog can show an ad as soon as it opens.
        loadNativeAd();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing expiry reads as -1, which is always in the past, so the Counter file is
        // cleared. The count was already read above for the banner check, so it is reset here
        // too.
        long expiredate = sharedPreferences.getLong("Expireddate", -1);
        if (expiredate<=System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Called only from onCreate when counter is under 3; it starts the ads SDK, requests the
     * banner, then attaches the listener that counts opens.
     */
    public void LoadAdsMethord() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open adds one and saves it; opens take the count 0→1→2→3, and at 3 the
                // banner is hidden for the rest of this session.
                counter++;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 86,400,000 ms; because each open rewrites the expiry, the
                // one-day window is counted from the latest open.
                long expiredate =  System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440);  // one day
                editor.putLong("Expireddate", expiredate);
                editor.apply();

                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each call returns a new Intent, so setting an action on one copy does not change the others;
     * SINGLE_TOP with CLEAR_TOP sends the intent to onNewIntent of a running instance instead of
     * creating a new one.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Dil_Se.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    /*To add the Live and Exit buttons to the notification*/

    private void showActionButtonNotification() {
        createNotificationChannel();

        Intent intentAction = getNotificationIntet();
        intentAction.setAction(PLAY_PAUSE);

        Intent intentAction1 = getNotificationIntet();
        intentAction1.setAction(EXIT);

        // All three PendingIntents use request code 0, but Android matches them by intent
        // including the action, so the plain, PLAY_PAUSE and EXIT intents stay separate and
        // FLAG_UPDATE_CURRENT does not merge them.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, intentAction, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, intentAction1, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Channels exist only from Android O; below that the builder's CHANNEL_ID is ignored. No sound
     * and no vibration keep the repeating ongoing notification silent.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is not updated here, so the new intent reaches processIntentAction only
        // through this argument.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {

        // The null check is needed because a switch on a null String throws a
        // NullPointerException.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                // Nothing is done for Live; tapping it already brings this activity to the front
                // through its PendingIntent.
                case PLAY_PAUSE:

                    break;
                case EXIT:
                    // Exit cancels the notification, moves the task back and kills this process.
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
        // super.onBackPressed is never called, so back only reaches a fragment that implements
        // IOnBackPressed; any other fragment gets no response from the back key.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        if (frag instanceof IOnBackPressed) {
            ((IOnBackPressed) frag).onBackPressed();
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
        // Two item pairs share behaviour: shareicon and share send the same text, and exiticon and
        // Exit both open the exit dialog.
        int id = item.getItemId();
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
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            Intent setIntent = new Intent(Intent.ACTION_VIEW);
            setIntent.setData(Uri.parse(getString(R.string.RateURL)));
            startActivity(setIntent);
            return true;
        }
        if (id == R.id.Background_Play) {
            // Opens the home screen so the activity goes to the background without being
            // destroyed, leaving the started service running.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }
        if (id == R.id.My_Favorite) {
            // The current fragment first gets the same call as a back press, then More_Radios is
            // hidden and the favorites list is placed in its own container.
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
            if (frag instanceof IOnBackPressed) {
                ((IOnBackPressed) frag).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Fragment someFragment = new Favorite_List_Fragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.Favorite_List, someFragment);
            getFragmentManager().popBackStack();
            transaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*Load native Ads
     * */
    private void loadNativeAd() {

        // Each call builds a new loader; a loaded ad replaces mNativeAd after the old one is
        // destroyed, and load failures are ignored, leaving mNativeAd null.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad arriving after the activity is destroyed is released at once,
                        // since no dialog can show it.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
    }

    /*Call Exit Dialog*/
    private void showNativeAd() {

        // Builds the exit dialog; the ad template stays hidden unless a native ad has already
        // loaded.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
        final Button positiveButton = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        final Button negativeButton = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView review = dialogLayout.findViewById(R.id.bt_review);
        TextView title = dialogLayout.findViewById(R.id.id_exit_title);
        TextView message = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);
        alertDialog.setView(dialogLayout);

        final AlertDialog ald = alertDialog.create();

        // Touching outside does not close the dialog; it closes through its buttons or the back
        // key.
        ald.setCanceledOnTouchOutside(false);
        ald.show();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming exit repeats the EXIT path: cancel the notification, move the task
                // back and kill the process.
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

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staying discards the ad just shown and requests a fresh one, so the next dialog
                // does not reuse it.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();
                ald.cancel();
            }
        });
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the rating page also swaps in a fresh native ad before closing the
                // dialog.
                Intent setIntent = new Intent(Intent.ACTION_VIEW);
                setIntent.setData(Uri.parse(getString(R.string.RateURL)));
                startActivity(setIntent);

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();
                ald.cancel();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a notification that has not yet been posted; the notification is then
        // removed, the service stopped and both ads released.
        if (timer != null) {
            timer.cancel();
        }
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
