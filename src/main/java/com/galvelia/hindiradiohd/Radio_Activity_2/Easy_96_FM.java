/*
 * Hosts the playback screen for one station: it starts two services, puts Easy_96_FM_Fragment in
 * the container and handles menu actions such as share, rate, sleep-timer panel, favorites and
 * exit. Ten seconds after creation a Timer posts an ongoing notification whose buttons reopen this
 * activity with a PLAY_PAUSE or EXIT action, which processIntentAction reads from onCreate or
 * onNewIntent. A banner ad loads while the "Counter" preferences record fewer than three ad opens,
 * and that count is cleared once its one-day expiry passes. A native ad is preloaded into
 * mNativeAd for the exit dialog and replaced each time the dialog is dismissed; onDestroy cancels
 * the timer, notification and service and releases both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Easy_96_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Easy_96_FM extends AppCompatActivity {
    /**
     * One ID is used both to post the notification and to cancel it, so every cancel call removes
     * the same ongoing notification.
     */
    private static final int NOTIFY_ID=100;
    private final String CHANNEL_ID="Hindi_Radio";
    /**
     * Action strings carried by the notification intents; processIntentAction switches on these
     * exact values.
     */
    private static final String EXIT="come.tinbytes.simplenotificationapp.EXIT";
    private static final String PLAY_PAUSE="come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private NotificationManager notificationManager;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout, More_Radios;
    Button backward,forward;
    public AdView mAdView;
    Intent myService;
    /**
     * Banner ad opens, loaded from and saved to the "count" preference; three or more suppresses
     * the banner.
     */
    int counter = 0;
    /**
     * Tracks whether timerLayout is shown, so the timer menu item toggles it.
     */
    private Boolean isTimer = false;
    Timer timer;
    /**
     * Native ad held for the exit dialog; null until a load succeeds or after it has been
     * destroyed.
     */
    NativeAd mNativeAd;

    /**
     * Order matters here: the fragment is committed and the notification task scheduled before the
     * incoming intent is processed, so an EXIT intent still reaches processIntentAction after
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(Easy_96_FM.this, KillNotificationService.class));
        // Keeps the display on while this screen is in front, so playback controls stay visible.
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
        //Load Fragment
        Easy_96_FM_Fragment easy_96_fm_fragment = new Easy_96_FM_Fragment();
        FragmentTransaction ft;
        ft = getSupportFragmentManager().beginTransaction();
        // Replacing instead of adding leaves only this station's fragment in the container, even
        // if onCreate runs again after recreation.
        ft.replace(R.id.container, easy_96_fm_fragment);
        getFragmentManager().popBackStack();
        ft.commit();
        //Show Action Notification
        if(timer!= null)
        {
            timer.cancel();
        }
        else
        {
            // On a new instance timer is still null, so this branch runs and a one-shot task is
            // created.
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            };
            // Fires once after 10000 ms on the Timer's own background thread, not the UI thread,
            // and posts the notification from there.
            timer.schedule(timerTask,10000);

        }
        notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        processIntentAction(getIntent());
        // Removes any notification left from an earlier run; the new one appears only when the 10
        // second task fires.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        SharedPreferences shared_Counter = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        // Read before the expiry check below, so the banner check uses the old count; that check
        // then resets counter too.
        counter = (shared_Counter.getInt("count", 0));
        // The banner loads only while fewer than three opens have been recorded.
        if (counter < 3) {
            LoadAdsMethord();
        }
        loadNativeAd();
        SharedPreferences.Editor editor = shared_Counter.edit();
        // When no expiry was ever stored the default -1 is always in the past, so a first launch
        // clears the preferences and starts counter at 0.
        long expired_Date = shared_Counter.getLong("Expireddate", -1);
        if (expired_Date <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the Mobile Ads SDK, loads the banner while counter is under three and counts
     * each ad open. Example: count 2 with a future expiry loads the banner; one open makes it 3,
     * saves it, and the banner is hidden; launches before the expiry skip the banner.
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
                // counter is the field, so an open is added to the value read in onCreate, or to 0
                // if the expiry check reset it.
                counter++;
                SharedPreferences shared_Counter = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_Counter.edit();
                editor.putInt("count", counter);
                // Expiry is one day after the latest open: DAYS.toMinutes(1) is 1440 minutes, and
                // 1440 minutes is 86,400,000 ms. Each further open pushes it back again.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(TimeUnit.DAYS.toMinutes(1)));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds an intent back to this activity; SINGLE_TOP with CLEAR_TOP makes a running instance
     * receive it through onNewIntent instead of stacking a new copy.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntet = new Intent(this, Easy_96_FM.class);
        notificationIntet.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return notificationIntet;
    }

    /**
     * Runs on the Timer thread. The channel is created first because on Android O and later a
     * notification posted to a missing channel is not shown.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);
        Intent ext = getNotificationIntet();
        ext.setAction(EXIT);
        // All three PendingIntents use request code 0, but their intents differ by action (the
        // content intent has none), so they stay distinct and FLAG_UPDATE_CURRENT does not merge
        // them.
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, ext, PendingIntent.FLAG_UPDATE_CURRENT)));
        Notification notification;
        notification = notificationCompat.build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Channel settings apply only on API 26 and above; older versions use the builder's priority,
     * colour and ticker instead.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Hindi Radio";
            String channelDescription = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound keeps the ongoing "Running" notification silent each time it is posted.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
    /**
     * Handles notification taps while the activity is already running, which the single-top flags
     * route here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Intents without an action, such as the launcher intent or the content tap, fall through
     * untouched. PLAY_PAUSE only brings the activity forward. EXIT finishes the activity, clears
     * the notification, sends the task to the background and ends the process.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case PLAY_PAUSE:
                    break;
                case EXIT:
                    finish();
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }
    /**
     * Back is passed only to a container fragment that implements IOnBackPressed; super is not
     * called, so back never finishes this activity by itself.
     */
    @Override
    public void onBackPressed() {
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
    /**
     * Each handled item returns true; unknown ids go to the superclass.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Flips isTimer and shows or hides the sleep-timer panel to match.
        if (id == R.id.timer) {
            if (isTimer == true) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (id == R.id.shareicon) {
            Intent sendintent = new Intent(Intent.ACTION_SEND);
            sendintent.setType("text/plain");
            sendintent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sendintent, "Share"));
            return true;
        } else if (id == R.id.exiticon) {
            // Both exit items open the confirmation dialog instead of exiting at once.
            showNativeAd();
            return true;
        }else if (id == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (id == R.id.share) {
            Intent sendintent = new Intent(Intent.ACTION_SEND);
            sendintent.setType("text/plain");
            sendintent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sendintent, "Share"));
            return true;
        } else if (id == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.RateURL))));
            return true;
        } else if (id == R.id.Background_Play) {
            // Opening the home screen sends this task to the background without finishing it, so
            // the services and the notification keep running.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }else if (id == R.id.My_Favorite) {
            // Lets the station fragment handle its back step before the favorites list replaces
            // the More_Radios area.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment favorite_list_fragment = new Favorite_List_Fragment();
            FragmentTransaction ft;
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List, favorite_list_fragment);
            getFragmentManager().popBackStack();
            ft.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts an asynchronous native ad load; the result reaches mNativeAd only through the loaded
     * callback, so showNativeAd may find it still null.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad arriving after the activity is destroyed is released at once instead of
                // being kept.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Destroys any earlier ad before replacing it, so at most one native ad is held.
                if (Easy_96_FM.this.mNativeAd != null) {
                    Easy_96_FM.this.mNativeAd.destroy();
                }
                // Assign native ad object to mNativeAd variable
                Easy_96_FM.this.mNativeAd = nativeAd;
            }
        });
        // Set ad listener to the Ad Loader
        AdListener adListener = new AdListener() {
            // Load failures are ignored: mNativeAd keeps its previous value, and the exit dialog
            // then shows without the ad template.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        };
        builder.withAdListener(adListener);
        // Set Native ads options to the Ad Loader
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);
        // Build the Ad Loader
        AdLoader adLoader = builder.build();
        // Start the ad load
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds the exit dialog from exit_dialog_box with an optional native ad. Confirming ends the
     * app; cancelling or choosing review drops the shown ad and preloads a new one.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(Easy_96_FM.this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogLayout = inflater.inflate(R.layout.exit_dialog_box, null);
        Button id_exit_pos_btm, id_exit_neg_btm;
        TextView bt_review;
        id_exit_pos_btm = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        id_exit_neg_btm = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView id_exit_title = dialogLayout.findViewById(R.id.id_exit_title);
        TextView id_exit_message = dialogLayout.findViewById(R.id.id_exit_message);
        bt_review = dialogLayout.findViewById(R.id.bt_review);
        TemplateView template;
        template = dialogLayout.findViewById(R.id.my_template);
        // The template stays hidden unless an ad has already loaded.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();
            template.setVisibility(View.VISIBLE);
            template.setStyles(styles);
            template.setNativeAd(mNativeAd);
        }
        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss the dialog, so the user must pick one of its buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Confirming exit removes the notification and kills the process, as the EXIT notification
        // action does.
        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        // The ad just shown is destroyed and another load starts, so the next dialog gets a new
        // ad.
        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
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
        // Opens the rating page, then refreshes the ad and closes the dialog the same way as the
        // cancel button.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Releases everything this activity started: the pending notification task, the ongoing
     * notification, the background service and both ad views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a task that has not fired yet, so no notification is posted for a
        // destroyed activity.
        if(timer!=null)
        {
            timer.cancel();
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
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
