/*
 * Runs the radio home screen: onCreate starts two services, puts the station fragment into the
 * container, and schedules a one-time "Running" notification. It also uses a counter kept in
 * SharedPreferences to decide whether the banner ad loads. The notification's buttons reopen this
 * same activity with an action string, which onCreate and onNewIntent both send to
 * processIntentAction. A native ad is preloaded into mNativeAd and shown inside the exit dialog
 * that the exit menu items open; closing that dialog without ending the app destroys the ad and
 * requests a new one. onDestroy cancels the timer, notification, service and ads that the other
 * methods set up.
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
import android.os.Process;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Unity_101_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Unity_101 extends AppCompatActivity {

    Button backward, forward;
    /**
     * The field Favorite_List_Fragment has the same name as the imported fragment class. Java
     * resolves the name by context: a method call on it means the field, while a declaration or a
     * new expression means the class.
     */
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, timerLayout, More_Radios;
    private NotificationManager notificationManager;
    /**
     * NOTIFY_ID is the one id used both to post and to cancel the notification, so every cancel
     * call in this class removes the notification that showActionButtonNotification posts.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * PLAY_PAUSE and EXIT are set as intent actions and matched by string in processIntentAction.
     * They must stay distinct from each other, because the action is what keeps their
     * PendingIntents apart.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    Timer timer;
    /**
     * isTimer mirrors whether timerLayout is shown; the timer menu item always flips both
     * together.
     */
    private Boolean isTimer = false;
    Intent myService;
    /**
     * CHANNEL_ID links the notification to the channel built in createNotificationChannel; on
     * Android O and later the two must match for the notification to appear.
     */
    private final String CHANNEL_ID = "Hindi_Radio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // myService is kept in a field so that onDestroy and the exit paths stop the same
        // BackgroundService intent that is started here.
        startService(new Intent(Unity_101.this, KillNotificationService.class));
        //to keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(Unity_101.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // The station fragment replaces whatever is in R.id.container. The popBackStack call goes
        // to the framework fragment manager, not to the support manager that commits this
        // transaction.
        Unity_101_Fragment home_fragment_v1 = new Unity_101_Fragment();
        FragmentManager manager1 = getSupportFragmentManager();
        FragmentTransaction transaction1 = manager1.beginTransaction();
        transaction1.replace(R.id.container, home_fragment_v1);
        getFragmentManager().popBackStack();
        transaction1.commit();

        // On a new instance timer is still null, so the else branch runs: it posts the
        // notification once, 10000 ms (10 seconds) later, on the Timer's own background thread.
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

        // processIntentAction runs on the launch intent too, so an activity started by the Exit
        // action ends the process here, before the ad setup below.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        processIntentAction(getIntent());

        //clear the old notification
        NotificationManager clearAllNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling here removes a notification left over from an earlier run; the new one
        // appears only when the timer fires.
        if (clearAllNotification != null) {
            clearAllNotification.cancel(NOTIFY_ID);
        }

        // The ad counter lasts across launches and counts how many times the banner was opened.
        // Banners load while it is less than 3.
        SharedPreferences sharedPreferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        // For example, a stored count of 2 lets the banner load, and one more open then saves 3
        // and hides it.
        counter = sharedPreferences.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }

        //ads
        loadNativeAd();

        // Expireddate is pushed to 24 hours after the latest banner open. For example, opens at
        // hours 0, 5 and 10 keep the banner off until hour 34, when this block clears both keys.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing "Expireddate" reads as -1, which is always in the past, so first runs clear an
        // empty file. The reset happens after counter was read for the banner check, so counter is
        // reset here too.
        if (sharedPreferences.getLong("Expireddate", -1) <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * counter is read in onCreate and raised by the banner's open listener, which also writes it
     * back to the "Counter" preferences.
     */
    int counter = 0;
    public AdView mAdView;

    /**
     * Called only when counter is below 3. The initialize callback is empty, and loadAd is called
     * right away without waiting for it.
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
        // The listener is attached after loadAd. Each open raises counter, saves it along with a
        // new expiry one day (1440 minutes) ahead, and hides the banner once the count reaches 3.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();

                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * CLEAR_TOP together with SINGLE_TOP makes a running instance at the top receive the intent in
     * onNewIntent, instead of a second copy being stacked.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Unity_101.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Runs on the Timer thread. The channel is created first so that the notification has a
     * channel to post to on Android O and later.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();

        //Play button
        Intent intentPlayPause = getNotificationIntet();
        intentPlayPause.setAction(PLAY_PAUSE);

        //Exit button
        Intent intentExit = getNotificationIntet();
        intentExit.setAction(EXIT);

        // All three PendingIntents use request code 0. They stay separate because their intents
        // differ in action (none, PLAY_PAUSE, EXIT), and FLAG_UPDATE_CURRENT refreshes a matching
        // one instead of making a new one. setOngoing keeps the notification from being swiped
        // away.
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
                .addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live), PendingIntent.getActivity(this, 0, intentPlayPause, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit), PendingIntent.getActivity(this, 0, intentExit, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }


    private void createNotificationChannel() {
        // Channels exist only from API 26. Older versions skip this block and rely on the
        // builder's priority. Creating a channel whose id already exists does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound together with disabled vibration and lights keeps the channel silent.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before super. getIntent() still returns the launch intent, because
        // setIntent is never called.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * PLAY_PAUSE is matched but does nothing, so the Live button only brings this activity
     * forward. EXIT cancels the notification, moves the task back and kills the process.
     */
    private void processIntentAction(Intent intent) {
        String action = null;
        if (intent.getAction() != null)
            action = intent.getAction();
        if (action != null) {
            switch (action) {
                //When run play/pause
                case PLAY_PAUSE:
                    break;
                //When click on exit button (Kill Application)
                case EXIT:

                    finish();   // close your activity
                    NotificationManager clearAllNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (clearAllNotification != null) {
                        clearAllNotification.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    stopService(myService); // destroy the service
                    break;
            }
        }
    }

    /**
     * Back is passed only to a container fragment that implements IOnBackPressed. Because super is
     * not called, Back never finishes this activity by itself.
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof IOnBackPressed) {
            ((IOnBackPressed) f).onBackPressed();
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

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(share, "Share"));

            return true;
        }
        // exiticon and Exit both open the same exit dialog, just as share and shareicon both open
        // the same share chooser.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (id == R.id.share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(share, "Share"));

            return true;
        }

        if (id == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));
            return true;
        }

        // Opens the home screen in a new task, which sends this activity to the background without
        // finishing it or stopping its services.
        if (id == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }

        // First lets the container fragment take a back step. It then hides More_Radios, shows the
        // favorites area, and loads a new Favorite_List_Fragment into R.id.Favorite_List each time
        // the item is picked.
        if (id == R.id.My_Favorite) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof IOnBackPressed) {
                ((IOnBackPressed) f).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment favorite = new Favorite_List_Fragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.Favorite_List, favorite);
            getFragmentManager().popBackStack();
            transaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * mNativeAd is null until the first load succeeds, and again after the dialog's quit or review
     * button uses it up.
     */
    NativeAd mNativeAd;

    /**
     * Each successful load destroys the previous ad and replaces mNativeAd.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        // Load failures are ignored. mNativeAd keeps its earlier value or stays null, and the exit
        // dialog then opens with the ad template hidden.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit dialog. The ad template stays hidden unless mNativeAd holds a loaded ad. The
     * buttons' roles follow from their listeners, not their names: resume ends the app and quit
     * closes the dialog.
     */
    private void showNativeAd() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final LayoutInflater layoutInflater = getLayoutInflater();
        @SuppressLint("InflateParams") View exitDialog_view = layoutInflater.inflate(R.layout.exit_dialog_box, null);

        final Button resume = exitDialog_view.findViewById(R.id.id_exit_pos_btm);
        final Button quit = exitDialog_view.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = exitDialog_view.findViewById(R.id.bt_review);
        TextView title = exitDialog_view.findViewById(R.id.id_exit_title);
        TextView massage = exitDialog_view.findViewById(R.id.id_exit_message);

        TemplateView template = exitDialog_view.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        massage.setText(R.string.Exit_massage);

        alertDialogBuilder.setView(exitDialog_view);
        final AlertDialog exit_dialog = alertDialogBuilder.create();
        // Touching outside the dialog does not close it. The back key still cancels it without
        // destroying the ad, so the next dialog shows the same ad.
        exit_dialog.setCanceledOnTouchOutside(false);
        exit_dialog.show();

        // Ends the app the same way the notification's EXIT action does: it cancels the
        // notification, moves the task back and kills the process.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager clearAllNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (clearAllNotification != null) {
                    clearAllNotification.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        // Destroys the ad that was just shown and requests a fresh one before closing, so the next
        // dialog can show a different ad once the load succeeds.
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                exit_dialog.cancel();
            }
        });

        // Opens the rating page, then resets the ad and closes the dialog in the same way as the
        // quit button.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                exit_dialog.cancel();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops the pending notification if the activity is destroyed within
        // the first 10 seconds. mAdView is null when the banner was skipped, hence its null check.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        //clear the pending notification
        NotificationManager clearAllNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (clearAllNotification != null) {
            clearAllNotification.cancel(NOTIFY_ID);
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
