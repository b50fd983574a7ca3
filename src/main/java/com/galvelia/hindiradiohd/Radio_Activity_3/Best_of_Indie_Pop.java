/*
 * Hosts a radio station screen: onCreate starts two services, places the station fragment in the
 * container, schedules a one-shot ongoing notification whose buttons send intents back to this
 * same activity, and loads banner and native ads. Banner requests are limited by a daily counter
 * in the "Counter" shared preferences; the banner listener in LoadAdsMethord increments it, and
 * onCreate resets it once its stored expiry passes. loadNativeAd preloads a native ad that
 * showNativeAd displays inside the exit dialog, and each dismissal destroys it and requests a new
 * one. Notification actions arrive through the launching intent or onNewIntent and are routed by
 * processIntentAction, while onDestroy cancels the timer and notification and releases both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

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
import android.os.Process;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Best_of_Indie_Pop_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Best_of_Indie_Pop extends AppCompatActivity {
    /**
     * One ID is shared by notify and every cancel call, so each cancel removes the single ongoing
     * notification posted by showActionButtonNotification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * The same ID is used to create the channel and to build the notification; on API 26+ they
     * must match for the notification to be posted.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * These action strings are set on the notification button intents and matched in
     * processIntentAction's switch, whose case labels need compile-time constants, which static
     * final strings provide.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Toggled by the timer menu item to track whether timerLayout is currently shown.
     */
    private Boolean isTimer = false;
    public AdView mAdView;
    Button forward, backward;
    NativeAd mNativeAd;
    /**
     * Favorite_List_Fragment here is a layout field that shares its name with the fragment class;
     * onOptionsItemSelected uses the field for setVisibility and the class for new.
     */
    RelativeLayout timerLayout, Favorite_List_Fragment, PlayLayoutEmty, backforward, More_Radios;
    Timer timer;
    private NotificationManager notificationManager;
    /**
     * Kept so that onDestroy and the exit paths refer to the same BackgroundService intent started
     * in onCreate.
     */
    Intent myService;
    /**
     * In-memory copy of the "count" preference, compared against 3 in onCreate, LoadAdsMethord and
     * onAdOpened.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        // The screen stays on only while this activity's window is visible.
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
        Best_of_Indie_Pop_Fragment fragment = new Best_of_Indie_Pop_Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction is not added to the back stack, so back presses are routed through
        // onBackPressed to the fragment instead.
        fragmentTransaction.replace(R.id.container, fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // On a new activity the field starts null, so a one-shot timer fires 10000 ms (10 s)
        // later.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread, not the UI thread; it only
                    // builds and posts a notification.
                    showActionButtonNotification();
                }
            }, 10000);
        }
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The launching intent is checked too, so a notification button that starts a fresh
        // instance still has its action handled.
        processIntentAction(getIntent());
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            // Clears any notification left by an earlier instance right away; the timer scheduled
            // above posts a new one 10 s later.
            nm.cancel(NOTIFY_ID);
        }
        // "count" is how many times the banner ad has been opened. Banners are requested only
        // while it is 0 to 2.
        SharedPreferences sharedpreferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = sharedpreferences.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }
        // The native ad is requested whatever the counter, so the exit dialog usually has one
        // ready.
        loadNativeAd();
        SharedPreferences.Editor mEditor = sharedpreferences.edit();
        // "Expireddate" is the last ad open plus 24 hours. For example, an open at T ms stores T +
        // 86 400 000. When it is missing (-1) or already past, the prefs are cleared, which resets
        // the count to 0. The count read above already served the banner check and is reset too.
        long ExpriredTime = sharedpreferences.getLong("Expireddate", -1);
        if (ExpriredTime <= System.currentTimeMillis()) {
            mEditor.clear();
            mEditor.apply();
            counter = 0;
        }
    }

    public void LoadAdsMethord() {
        // The initialization callback is empty, and the banner request below does not wait for it
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The counter is checked again here, so any direct call also respects the limit of 3.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                counter++;
                SharedPreferences sharedpreferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("count", counter);
                // Each open moves the expiry forward, so the 24-hour window counts from the latest
                // open, not the first.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                // After the third open (counter reaches 3) the banner is hidden for this activity,
                // and onCreate stops requesting it until the stored expiry passes.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    private Intent getNotificationIntet() {
        // CLEAR_TOP with SINGLE_TOP makes a tap reuse an existing instance of this activity,
        // delivering the intent to onNewIntent instead of creating another copy.
        Intent notificationIntent = new Intent(this, Best_of_Indie_Pop.class);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP;
        notificationIntent.setFlags(flags);
        return notificationIntent;
    }

    private void showActionButtonNotification() {
        // The channel is created on every post; creating an existing channel ID again does not
        // duplicate it.
        createNotificationChannel();
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);
        Intent ExitIntent = getNotificationIntet();
        ExitIntent.setAction(EXIT);

        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, but their intents
        // differ by action, so the system keeps them as separate PendingIntents and each button
        // keeps its own action; setOngoing stops the user swiping it away.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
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
                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, ExitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // The fixed ID means a later post replaces this notification instead of adding a second
        // one.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel playbackChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            String description = "Hindi Radio Running";
            playbackChannel.setDescription(description);
            playbackChannel.enableLights(false);
            playbackChannel.enableVibration(false);
            playbackChannel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent, matching the disabled lights and vibration.
            playbackChannel.setSound(null, null);
            playbackChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(playbackChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when a notification tap lands on the running instance because of the flags set
        // in getNotificationIntet.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // we need to check from where our intent came in
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // PLAY_PAUSE only brings the activity forward; no playback state is changed here.
                case PLAY_PAUSE:
                    break;
                case EXIT:
                    // Closes the activity, removes the notification, moves the task to the back
                    // and ends the process, the same steps as the exit dialog's confirm button.
                    finish();
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (nm != null) {
                        nm.cancel(NOTIFY_ID);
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
        // called, so the back key alone does not finish this activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed)
            ((IOnBackPressed) fragment).onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each tap flips isTimer; INVISIBLE keeps timerLayout's space in the layout while it is
        // hidden.
        if (id == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (id == R.id.shareicon) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        } else if (id == R.id.exiticon) {
            // Both exit menu items open the same confirmation dialog instead of closing directly.
            showNativeAd();
            return true;
        } else if (id == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (id == R.id.share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        } else if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        } else if (id == R.id.Background_Play) {
            // Opens the home screen without finishing this activity, so onDestroy and its
            // stopService do not run at that point.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        } else if (id == R.id.My_Favorite) {
            // The station fragment handles a back step first, then More_Radios is hidden and the
            // favorites list is put into R.id.Favorite_List.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed)
                ((IOnBackPressed) fragment).onBackPressed();
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment1 = new Favorite_List_Fragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, fragment1);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one native ad is held at a time; the previous one is destroyed before the
                // reference is replaced.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button id_exit_pos_btm = mView.findViewById(R.id.id_exit_pos_btm);
        Button id_exit_neg_btm = mView.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = mView.findViewById(R.id.bt_review);
        TextView id_exit_title = mView.findViewById(R.id.id_exit_title);
        TextView id_exit_message = mView.findViewById(R.id.id_exit_message);
        TemplateView template = mView.findViewById(R.id.my_template);
        // The template starts hidden, so the dialog shows no empty ad space when no native ad has
        // loaded.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);
        alert.setView(mView);
        final AlertDialog alertDialog = alert.create();
        // Outside taps cannot dismiss the dialog, so it closes only through one of its three
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming exit clears the notification, sends the task to the back and ends the
                // process.
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing uses up the shown ad: it is destroyed and a new request starts, so
                // the next dialog can show a fresh ad once it loads.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating page, then disposes of and reloads the native ad the same way
                // as the cancel button.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending notification from being posted after the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFY_ID);
        }
        // The background service started in onCreate is stopped together with this activity.
        stopService(myService);
        // The native ad is destroyed and the reference cleared, so a late load callback finds no
        // stale ad to reuse.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is set only when LoadAdsMethord ran, which is why it is checked for null first.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
