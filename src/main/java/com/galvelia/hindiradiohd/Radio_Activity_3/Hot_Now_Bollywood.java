/*
 * Hosts a radio screen: it puts Hot_Now_Bollywood_Fragment in the container, starts two services,
 * and posts an ongoing notification ten seconds after creation. A SharedPreferences file named
 * "Counter" limits banner ad opens to three per 24-hour window. onCreate reads the count,
 * LoadAdsMethord raises it on each open and moves the expiry forward, and onCreate clears the file
 * once the expiry has passed. A native ad is preloaded into mNativeAd and shown inside the exit
 * dialog, and each dismissal destroys it and requests a new one. Notification taps return as
 * intents, and processIntentAction, called from both onCreate and onNewIntent, acts only on the
 * EXIT action.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import android.app.AlertDialog;
import android.app.FragmentManager;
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

import androidx.annotation.Nullable;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Hot_Now_Bollywood_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Hot_Now_Bollywood extends AppCompatActivity  {
    /**
     * Shared by the one notify call and every cancel call, so all of them must use the same id or
     * the ongoing notification is left behind.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * These action strings keep the notification's PendingIntents apart; PLAY_PAUSE has no case in
     * processIntentAction, so the Live action only brings this activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    Intent myService;
    public AdView mAdView;
    /**
     * In onOptionsItemSelected, `new Favorite_List_Fragment()` resolves to the imported fragment
     * class, not to this layout field of the same name.
     */
    RelativeLayout timerLayout,PlayLayoutEmty,Favorite_List_Fragment,More_Radios,backforward;
    /**
     * Must match the id given to the channel in createNotificationChannel, because the builder
     * posts to this channel on API 26 and above.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    Button backward,forward;
    /**
     * Tracks whether timerLayout is shown and is flipped by the timer menu item.
     */
    private Boolean isTimer=false;
    /**
     * Holds the one-shot task that posts the notification; onDestroy cancels it so the task cannot
     * fire after the activity is gone.
     */
    Timer timer;
    /**
     * Copy in memory of the stored "count" value, used by the banner checks and raised by
     * onAdOpened.
     */
    int counter = 0;
    /**
     * The newest loaded native ad, owned by this activity: it is destroyed when replaced, when the
     * exit dialog is dismissed, and in onDestroy.
     */
    NativeAd mNativeAd;
    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept as a field so the exit paths and onDestroy stop the same service intent that was
        // started here.
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        this.timerLayout = findViewById(R.id.timerLayout);
        this.More_Radios = findViewById(R.id.More_radios);
        // The fragment is committed without addToBackStack, so each new instance of this activity
        // replaces whatever the container held.
        Fragment fragment3 = new Hot_Now_Bollywood_Fragment();
        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.container, fragment3);
        FragmentManager manager3 = getFragmentManager();
        manager3.popBackStack();
        transaction3.commit();

        // In a new instance timer is still null at this point, so the else branch schedules the
        // notification.
        if (timer != null) {
            timer.cancel();
        } else {
            // Starting notification after 10 seconds
            timer = new Timer();
            // run() executes on the Timer's own thread, not the main thread, about 10000 ms after
            // scheduling.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }

            }, 10000);
        }

        //Notification Code
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the intent that created the activity, so an EXIT tap that starts a fresh
        // instance still shuts the app down.
        processIntentAction(getIntent());
        // Removes any notification left from an earlier run; the timer above posts a fresh one.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }

        // "count" is the number of banner opens in the current 24 h window. Below 3 the banner is
        // loaded.
        SharedPreferences settings = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = settings.getInt("count" , 0 );
        if (counter < 3) {
            LoadAdsMethord();
        }

        // The native ad is requested on every creation, whatever the banner count is.
        loadNativeAd();

        SharedPreferences.Editor editor = settings.edit();
        // Each banner open stores T + 86,400,000 ms, so the window runs 24 hours from the latest
        // open. Example: with count 3 and an expired date, the banner check above has already
        // skipped loading; the clear below resets the count, so the banner loads on the next
        // creation.
        long expireTime = settings.getLong("Expireddate" , -1l);
        // A missing key reads as -1, so the first run always clears. The count was read above for
        // the banner check, so it is reset here too.
        if(expireTime <= System.currentTimeMillis()){
            // clear() removes both "count" and "Expireddate", so the next read gives 0 and -1.
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    public void LoadAdsMethord() {

        // The empty listener means loadAd below does not wait for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Repeats the caller's guard, so a direct call with counter at 3 or more attaches the
        // listener but requests no ad.
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        
        // The listener is attached after loadAd is called, and it writes the count and expiry at
        // the moment of each open.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Example: with counter at 2, an open raises it to 3, stores it, and hides the
                // banner for this session.
                counter++;
                SharedPreferences settings = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 24 hours, so every open moves the reset time to a full day after
                // that open.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance at the top of the task gets onNewIntent
     * instead of a new instance being created.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Hot_Now_Bollywood.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void showActionButtonNotification() {

        // Runs before every post so the channel exists on API 26 and above before notify uses
        // CHANNEL_ID.
        createNotificationChannel();

        Intent intent = getNotificationIntet();
        intent.setAction(PLAY_PAUSE);


        Intent intent4 = getNotificationIntet();
        intent4.setAction(EXIT);

        Notification notification;

        // All three PendingIntents use request code 0 and this activity, but their actions differ
        // (none, PLAY_PAUSE, EXIT), so Intent matching keeps them separate; setOngoing keeps the
        // notification until cancel(NOTIFY_ID) is called.
        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(
                        this, 0, getNotificationIntet(),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(
                        R.drawable.live_ic,
                        getString(R.string.live),
                        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                )
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT))
                )
                .build();

        // Using the fixed id means a second post replaces the first notification instead of adding
        // another.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            // Default importance, with no sound, lights or vibration set below, gives a visible
            // but quiet status notification.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channels = new NotificationChannel(CHANNEL_ID, name, importance);
            channels.setDescription(description);
            channels.enableLights(false);
            channels.enableVibration(false);
            channels.setLightColor(Color.GREEN);
            channels.setSound(null, null);
            channels.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channels);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {

        // A plain launch and the notification's content intent carry no action and are skipped.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // The notification is cancelled before the process is killed, because no code in
                // this process runs after killProcess.
                case EXIT:
                    finish();
                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nMgr != null) {
                        nMgr.cancel(NOTIFY_ID);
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
        // The press goes only to a container fragment that implements IOnBackPressed; otherwise
        // nothing happens, since super.onBackPressed is never called.
        final Fragment fragemntla = this.getSupportFragmentManager().findFragmentById(R.id.container);

        // Let the current fragment handle the back press
        if (fragemntla instanceof IOnBackPressed) {
            ((IOnBackPressed) fragemntla).onBackPressed();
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


        if (id == R.id.timer) {

            // INVISIBLE keeps the timer layout's space in the screen layout, and VISIBLE shows it
            // again.
            if(isTimer){
                isTimer =false;
                this.timerLayout.setVisibility(View.INVISIBLE);
            }else{
                isTimer =true;
                this.timerLayout.setVisibility(View.VISIBLE);

            }

            return true;
        }

        // Same share action as the R.id.share item below: plain text with the share URL, through a
        // system chooser.
        if(id == R.id.shareicon){

            Intent ishare = new Intent(android.content.Intent.ACTION_SEND);
            ishare.setType("text/plain");

            ishare.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));

            startActivity(Intent.createChooser(ishare, "Share"));
            return true;

        }
        // Both exit menu items open the exit dialog instead of exiting at once.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent ishare = new Intent(android.content.Intent.ACTION_SEND);
            ishare.setType("text/plain");
            ishare.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(ishare, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getString(R.string.RateURL))));
            return true;
        }
        // Opens the home screen in a new task, leaving this activity and the started services
        // running.
        if (id == R.id.Background_Play) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_HOME);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            return true;
        }
        if (id == R.id.My_Favorite) {
            // The current fragment first gets a back press, then More_Radios is hidden and a new
            // Favorite_List_Fragment fills the R.id.Favorite_List host.
            final Fragment fragemntla = this.getSupportFragmentManager().findFragmentById(R.id.container);

            if (fragemntla instanceof IOnBackPressed) {
                ((IOnBackPressed) fragemntla).onBackPressed();
            }
            this.More_Radios.setVisibility(View.GONE);
            this.Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Fragment fragment3 = new Favorite_List_Fragment();
            FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
            transaction3.replace(R.id.Favorite_List, fragment3);
            FragmentManager manager3 = getFragmentManager();
            manager3.popBackStack();
            transaction3.commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadNativeAd() {
        // The ad unit id is read from string resources.
        AdLoader.Builder builder = new
                AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        boolean isDestroyed = isDestroyed();
                        if (isDestroyed) {
                            nativeAd.destroy();
                            return;
                        }
                        // The newest ad replaces the field after the old one is destroyed.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        // On failure nothing changes, so mNativeAd keeps its previous value and the exit dialog
        // may show without a template.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Hot_Now_Bollywood.this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null root because the AlertDialog supplies the parent when setView is
        // called.
        final View exit_dialog_box = inflater.inflate(R.layout.exit_dialog_box, null);

        Button pos_btm = exit_dialog_box.findViewById(R.id.id_exit_pos_btm);
        Button neg_btm = exit_dialog_box.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = exit_dialog_box.findViewById(R.id.bt_review);
        TextView dialogTitle = exit_dialog_box.findViewById(R.id.id_exit_title);
        TextView dialogMessage = exit_dialog_box.findViewById(R.id.id_exit_message);

        TemplateView template = exit_dialog_box.findViewById(R.id.my_template);
        // Hidden by default so the dialog has no empty ad area when no native ad has loaded.
        template.setVisibility(View.GONE);
        if(mNativeAd != null){
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        dialogTitle.setText(R.string.app_name);
        dialogMessage.setText(R.string.Exit_massage);


        builder.setView(exit_dialog_box);
        final AlertDialog alertDialog = builder.create();
        // Taps outside the dialog do not close it; the buttons are the intended way to leave.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Confirming exit follows the same cancel, move-to-back and kill sequence as the
        // notification's EXIT action.
        pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Staying destroys the ad that was shown and requests a new one, so the next dialog gets a
        // new ad.
        neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        // Opens the rating page, then refreshes the native ad and closes the dialog the same way
        // staying does.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                Hot_Now_Bollywood.this.startActivity(intent);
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
        // Stops the pending notification task if the activity is destroyed within the first ten
        // seconds.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }
        stopService(myService);
        // Destroys the held native ad, since the activity no longer needs it after destruction.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView stays null when LoadAdsMethord never ran, which happens when the stored count
        // was 3 or more.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
