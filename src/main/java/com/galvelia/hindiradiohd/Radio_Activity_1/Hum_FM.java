/*
 * Hosts the player screen for one radio station. onCreate starts KillNotificationService and
 * BackgroundService, keeps the screen on and puts Hum_FM_Fragment into the container. About ten
 * seconds later a Timer posts an ongoing notification whose buttons reopen this activity with the
 * PLAY_PAUSE or EXIT action, and processIntentAction handles those from onCreate or onNewIntent. A
 * banner ad loads only while a daily open count kept in the "Counter" preferences is below 3, and
 * a native ad is preloaded into mNativeAd for the exit dialog opened from the menu. onDestroy
 * tears down the timer, notification, service and ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hum_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Hum_FM extends AppCompatActivity {
    /**
     * timerLayout is the panel toggled by the timer menu item, and isTimer records whether it is
     * currently visible.
     */
    RelativeLayout timerLayout;
    /**
     * The one-shot Timer that posts the notification ten seconds after onCreate; onDestroy cancels
     * it so the task cannot fire after the activity is gone.
     */
    Timer timer;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, More_Radios;
    Intent myService;
    private NotificationManager notificationManager;

    /**
     * The same id is passed to createNotificationChannel and to the notification builder; on API
     * 26+ a notification is only shown if its channel id has been registered.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Every call that posts or cancels the notification uses this id, so it always refers to a
     * single notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * PLAY_PAUSE and EXIT are set as actions on the notification intents and matched in
     * processIntentAction. Because the actions differ, the PendingIntents stay distinct even
     * though they share request code 0.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    public AdView mAdView;
    Button forward, backward;
    private Boolean isTimer = false;
    /**
     * counter is the number of banner opens, read from the "Counter" preferences and incremented
     * in onAdOpened.
     */
    int counter = 0;
    /**
     * mNativeAd is the latest loaded native ad. It is destroyed when it is replaced, when the exit
     * dialog is dismissed and when the activity is destroyed.
     */
    NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The service intent is kept in a field so onDestroy stops the same service it started.
        myService = new Intent(Hum_FM.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Fragment fragment2 = new Hum_FM_Fragment();
        FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction2.replace(R.id.container, fragment2);
        getFragmentManager().popBackStack();
        fragmentTransaction2.commit();

        // On a new activity instance timer is still null here, so the else branch always runs. The
        // TimerTask runs on the Timer's own thread after 10000 ms, not on the UI thread.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    showActionButtonNotification();
                }
            }, 10000);
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This covers a cold start from a notification button; when the activity is already on
        // top, SINGLE_TOP delivers the intent to onNewIntent instead.
        processIntentAction(getIntent());
        NotificationManager notificationManager;
        // Removes any notification left over from a previous run; the timer posts a new one ten
        // seconds later.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }

        //for Ads Logic
        SharedPreferences preferences = this.getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = preferences.getInt("count", 0);

        // For example, with a stored count of 2 the banner loads. After the third open the count
        // reaches 3, and the banner is skipped on later launches until the 24-hour expiry clears
        // the preferences.
        if (counter < 3) {
            LoadAdsMethord();
        }

        //for native AD
        loadNativeAd();

        // Expireddate is set 24 h after the latest banner open. Once it has passed, clear() wipes
        // every key in "Counter", so the open count starts from 0 again. With no stored date the
        // default -1 is already past, so an empty file is cleared again with no effect. counter
        // was read above, so it is reset here too.
        SharedPreferences.Editor editor = preferences.edit();
        //Get the date from the shared preferences
        long expiredDate = preferences.getLong("Expireddate", -1);
        //check if expiration date is valid
        if (expiredDate <= System.currentTimeMillis()) {
            //if the current system time is greater than expiration date then clear the editor values
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    // here is all Ads Logic Part Start
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The banner view is only looked up here, so mAdView stays null when counter is 3 or more;
        // onDestroy checks for that.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open raises the count and pushes the expiry to now plus 1440 minutes (24
                // hours). The third open in that window hides the banner right away.
                counter++;
                SharedPreferences.Editor editor = getSharedPreferences("Counter", Context.MODE_PRIVATE).edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    private Intent getNotificationIntet() {

        Intent intent = new Intent(this, Hum_FM.class);
        // With SINGLE_TOP and CLEAR_TOP, an existing Hum_FM instance receives the intent through
        // onNewIntent, and activities above it are cleared, instead of a second copy being
        // stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void showActionButtonNotification() {
        // The channel is created on every post; registering an existing channel id again does not
        // create a duplicate.
        createNotificationChannel();

        Intent intent = getNotificationIntet();
        intent.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // The content intent has no action, and the two button intents carry PLAY_PAUSE and EXIT.
        // FLAG_UPDATE_CURRENT updates a matching PendingIntent instead of creating a new one.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX) // this is deprecated in API 26 but you can still use for below 26.android before 8.o
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel uses default importance, has its sound set to null and has lights and
            // vibration turned off, so posting to it is silent.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before the call to super, so EXIT ends the process before any
        // further new-intent processing.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // PLAY_PAUSE has no handling; tapping the button only brings this activity to the
                // front.
                case PLAY_PAUSE:

                    break;
                // EXIT finishes the activity, removes the ongoing notification, moves the task
                // back and then kills the process.
                case EXIT:
                    finish();

                    NotificationManager notificationManager;
                    notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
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
        // The back press only reaches a fragment that implements IOnBackPressed.
        // super.onBackPressed is not called, so Back never closes this activity; leaving goes
        // through the exit menu dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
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
        // Handle item selection
        int itemId = item.getItemId();

        // The timer item toggles the panel's visibility and keeps isTimer in step with it.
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
            // Sends the share text from the shareURL string resource through a chooser. The share
            // item below does the same.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        } else if (itemId == R.id.exiticon) {
            // Both exit items open the same exit dialog instead of closing straight away.
            showNativeAd();
            return true;
        } else if (itemId == R.id.Exit) {
            showNativeAd();
            return true;

        } else if (itemId == R.id.share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;

        } else if (itemId == R.id.Rate) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(browserIntent);
            return true;

        } else if (itemId == R.id.Background_Play) {
            // Opens the home screen without finishing this activity, so onDestroy does not run and
            // myService is not stopped.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        } else if (itemId == R.id.My_Favorite) {
            // First gives the station fragment its back handling, the same as a Back press, before
            // the favourites list is shown.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            // Hides the More_Radios panel and shows the favourites container, then places a new
            // Favorite_List_Fragment into R.id.Favorite_List.
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Fragment pfragment = new Favorite_List_Fragment();
            FragmentTransaction pFavorite = getSupportFragmentManager().beginTransaction();
            pFavorite.replace(R.id.Favorite_List, pfragment);
            getFragmentManager().popBackStack();
            pFavorite.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // A load can finish after the activity has been destroyed; that ad is destroyed at
                // once and not stored.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one native ad is held, so the previous one is destroyed before it is
                // replaced.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = nativeAd;
            }
        }).withAdListener(new AdListener() {
            // Load failures are ignored; mNativeAd stays null and the exit dialog then shows
            // without the ad template.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();
        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }

    //for native AD
    private void showNativeAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Hum_FM.this);
        View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button qwitBt = dialogView.findViewById(R.id.id_exit_pos_btm);
        Button goBackBt = dialogView.findViewById(R.id.id_exit_neg_btm);
        TextView reviewTw = dialogView.findViewById(R.id.bt_review);

        TextView titleTw = dialogView.findViewById(R.id.id_exit_title);
        TextView subTitleTw = dialogView.findViewById(R.id.id_exit_message);

        TemplateView template = dialogView.findViewById(R.id.my_template);
        // The template stays hidden unless an ad has already loaded, so the dialog works without
        // an ad.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        titleTw.setText(R.string.app_name);

        subTitleTw.setText(R.string.Exit_massage);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss the dialog; it closes only through its three buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Quit performs the same teardown as the EXIT notification action: it cancels the
        // notification, moves the task back and kills the process.
        qwitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NotificationManager notificationManager;
                notificationManager = (NotificationManager) Hum_FM.this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        goBackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the dialog destroys the ad that was shown and starts loading a new
                // one, so the next dialog has a fresh ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        reviewTw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the RateURL link, then discards the shown ad, preloads another one and
                // closes the dialog, the same as Go Back.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                Hum_FM.this.startActivity(browserIntent);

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
        // Cancelling the timer stops the delayed notification from being posted after the activity
        // is gone.
        if (timer != null)
            timer.cancel();

        NotificationManager notificationManager;
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        // The notification is cancelled and the background service is stopped here, so destroying
        // the activity does not leave either running.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is null when the banner was never set up because the open count had already
        // reached 3.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
