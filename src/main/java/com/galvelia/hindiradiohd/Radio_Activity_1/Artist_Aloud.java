/*
 * Hosts the radio home screen: onCreate starts KillNotificationService and BackgroundService, puts
 * Artist_Aloud_Fragment into the container, schedules an ongoing notification and decides whether
 * to load the banner from an open counter kept in SharedPreferences "Counter". The notification's
 * buttons reopen this activity with an EXIT or PLAY_PAUSE action, which processIntentAction
 * handles both on first launch and through onNewIntent. The options menu toggles the timer panel,
 * shares, rates, goes home, shows favorites or opens an exit dialog. The exit dialog shows the
 * native ad preloaded into mNativeAd, and each dismiss through its buttons destroys that ad and
 * requests a fresh one.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Artist_Aloud_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Artist_Aloud extends AppCompatActivity {
    /**
     * EXIT and PLAY_PAUSE are set as actions on the intents behind the notification buttons, and
     * processIntentAction matches incoming actions against them.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private NotificationManager notificationManager;
    /**
     * Posting, and every cancel in onCreate, the exit paths and onDestroy, use this one id, so
     * there is at most one such notification at a time.
     */
    private static final int NOTIFY_ID = 100;
    public AdView mAdView;
    /**
     * The channel is created and the notification built with this same id, so the notification
     * lands on the channel created in createNotificationChannel.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    Button backward, forward;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, More_Radios, timerLayout;
    Timer timer;
    Intent myService;
    /**
     * Tracks whether timerLayout is shown, and is flipped by the timer menu item.
     */
    private Boolean isTimer = false;
    /**
     * In-memory copy of the "count" preference: banner opens recorded since the last reset.
     */
    int counter = 0;
    /**
     * Holds at most one loaded native ad, owned by this activity; an older ad is destroyed before
     * a new one replaces it.
     */
    NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));

        //*****************************keep the screen on*************************************//
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //************************start the Background Services*******************************//
        myService = new Intent(Artist_Aloud.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);
        Artist_Aloud_Fragment fragment = new Artist_Aloud_Fragment();
        FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction2.replace(R.id.container, fragment);
        // This pops the platform fragment manager's back stack, which is a different manager from
        // the support manager that commits the transaction.
        getFragmentManager().popBackStack();
        fragmentTransaction2.commit();

        // Show the ongoing notification 10 seconds after start
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // The task fires once after 10000 ms on the Timer's own background thread, not the UI
            // thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }

        // Assigned well before the timer fires, since showActionButtonNotification posts through
        // this field.
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Handles an action carried by the launching intent when the activity is created fresh,
        // for example from a notification button after the activity was gone; onNewIntent covers a
        // running instance.
        processIntentAction(getIntent());

        // Removes any notification left from an earlier run; the timer posts a new one ten seconds
        // later.
        NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotification != null) {
            mNotification.cancel(NOTIFY_ID);
        }

        SharedPreferences pref = getSharedPreferences("Counter", MODE_PRIVATE);
        // Read before the expiry check below, so the ad decision uses the stored count even when
        // it is about to be cleared.
        counter = pref.getInt("count", 0);

        // The banner loads while the stored open count is 0 to 2. Opens are counted in
        // LoadAdsMethord's listener.
        if (counter < 3) {

            LoadAdsMethord();
        }

        loadNativeAd();

        SharedPreferences.Editor editor = pref.edit();

        // Reset the ad counter once its expiry time has passed
        long exiryDate = pref.getLong("Expireddate", -1);
        long currentDate = System.currentTimeMillis();
        // A missing "Expireddate" reads as -1, so the prefs are cleared on every start until an ad
        // has been opened. clear() drops both "count" and "Expireddate". This runs after the ad
        // decision above, so the in-memory count is reset here too.
        if (exiryDate <= currentDate) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Loads the banner while the open count is below 3, and counts each ad open in
     * SharedPreferences "Counter".
     */
    public void LoadAdsMethord() {
        // The completion listener is empty, and the banner request below goes out without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // With a count of 3 or more no banner is requested, though the listener below is still
        // attached.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        // Only onAdOpened is overridden, so load failures and other banner events are ignored.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

                counter++;
                SharedPreferences counterPref = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor edit = counterPref.edit();
                edit.putInt("count", counter);
                // 1440 minutes is 24 hours, and each open pushes the expiry to 24 hours after that
                // open. Example: opens at 09:00 and 15:00 set the expiry to 15:00 next day; a
                // start at 14:00 next day keeps count 2, and a start at 15:01 clears it.
                edit.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                edit.apply();
                // Hides the banner for the rest of this session once the third open is reached,
                // and onCreate skips the load at a count of 3.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }

        });
    }

    private Intent getNotificationIntet() {
        // Each call returns a new Intent, so setting an action on one does not change the others.
        Intent notificationIntent = new Intent(this, Artist_Aloud.class);
        // With CLEAR_TOP and SINGLE_TOP, when this activity is already in the task, activities
        // above it are cleared and the existing instance gets onNewIntent instead of a new
        // instance being created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    private void showActionButtonNotification() {
        createNotificationChannel();
        final Intent playPauseIntent = getNotificationIntet().setAction(PLAY_PAUSE);
        final Intent exitIntent = getNotificationIntet().setAction(EXIT);

        // All three PendingIntents use request code 0 and the same component; they stay distinct
        // because their actions differ (none, PLAY_PAUSE, EXIT), and Intent matching compares the
        // action.
        final Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        // Posting again with NOTIFY_ID replaces any notification already shown under that id.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {

        // Notification channels exist only from API 26; on older versions the builder's channel id
        // is ignored and this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound keeps the channel silent; calling this again for an existing channel id
            // does not change its importance.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager managet = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (managet != null) {
                managet.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before the superclass call, so an EXIT intent ends the process
        // without further handling.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // The content intent and a normal launch carry no action and fall through unchanged.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // EXIT removes the notification, sends the task to the background and then kills
                // this app's own process.
                case EXIT:
                    finish();
                    NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (mNotification != null) {
                        mNotification.cancel(NOTIFY_ID);
                    }

                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
                case PLAY_PAUSE:
                    // PLAY_PAUSE changes no state; the button only brings the activity forward
                    // through the single-top flags.
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to a container fragment that implements IOnBackPressed;
        // super.onBackPressed is never called, so Back alone does not finish this activity.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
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

        int id = item.getItemId();

        // INVISIBLE keeps the panel's space in the layout while hiding it.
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

        // The shareicon and share items build the same plain-text chooser with the shareURL
        // string.
        if (id == R.id.shareicon) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }


        // The exiticon and Exit items both open the exit dialog rather than closing the app
        // directly.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (id == R.id.share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }


        if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }

        // Opening the home screen leaves this activity and BackgroundService running behind it.
        if (id == R.id.Background_Play) {

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }


        if (id == R.id.My_Favorite) {
            // Lets the current fragment run its back handling first, then swaps More_Radios for
            // the favorites panel and places a new Favorite_List_Fragment in R.id.Favorite_List.
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment My_Favorite_Fragment1 = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.replace(R.id.Favorite_List, My_Favorite_Fragment1);
            getFragmentManager().popBackStack();
            fragmentTransaction2.commit();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {

        // Each loadAd call below requests one native ad, and the result arrives later in the
        // listener.
        AdLoader.Builder builder = new AdLoader.Builder(this, "" + getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // If the activity was destroyed before the ad arrived, the ad is released
                        // at once instead of being stored.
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

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button btm_pos = dialogLayout.findViewById(R.id.id_exit_pos_btm);
        Button btm_neg = dialogLayout.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = dialogLayout.findViewById(R.id.bt_review);
        TextView text_title = dialogLayout.findViewById(R.id.id_exit_title);
        TextView text_message = dialogLayout.findViewById(R.id.id_exit_message);
        TemplateView template = dialogLayout.findViewById(R.id.my_template);
        // The template stays hidden unless an ad is loaded, so the dialog still works with no ad.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {

            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        text_title.setText(R.string.app_name);
        text_message.setText(R.string.Exit_massage);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        // Only outside touches are blocked; the back key still cancels the dialog, and that path
        // skips the ad destroy and reload the buttons do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        btm_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm button takes the same exit path as the EXIT notification action.
                NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (mNotification != null) {
                    mNotification.cancel(NOTIFY_ID);
                }


                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        btm_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The displayed ad is released and a new one requested, so the next time the
                // dialog opens it shows a fresh ad.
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
            public void onClick(View v) {

                // Opens the RateURL string in a viewing app, then refreshes the ad and closes the
                // dialog like the cancel button.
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
        // Cancelling the timer stops the notification from being posted if the ten seconds have
        // not yet passed.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotification != null) {
            mNotification.cancel(NOTIFY_ID);
        }

        // The service is stopped and both ads released, so nothing outlives the activity that
        // created it.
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
