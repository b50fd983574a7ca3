/*
 * Hosts the radio screen. onCreate starts KillNotificationService and BackgroundService, places
 * Radio_Faza_FM_Fragment in the container, and schedules an ongoing notification for ten seconds
 * later. Taps on that notification come back to this activity as intents, which
 * processIntentAction handles from both onCreate and onNewIntent. A banner ad is requested only
 * while a stored count of banner opens is below three, and that count resets once its saved expiry
 * passes. A native ad is preloaded for the exit dialog and reloaded each time the dialog is
 * dismissed.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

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
import android.view.Menu;
import android.view.MenuInflater;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Faza_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Faza_FM extends AppCompatActivity {
    /**
     * Action strings set on the notification's button intents, so processIntentAction can tell a
     * PLAY_PAUSE tap from an EXIT tap when the intent returns to this activity.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    /**
     * One id is used both to post the ongoing notification and to cancel it in onCreate, on exit
     * and in onDestroy, so at most one copy is shown.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Tracks whether the timer panel is showing, and is flipped on each tap of the timer menu
     * item.
     */
    private Boolean isTimer=false;
    Timer timer;
    /**
     * Kept in a field so the same intent that starts BackgroundService can later be passed to
     * stopService.
     */
    Intent myService;
    private final String CHANNEL_ID = "Hindi_Radio";
    public AdView mAdView;
    Button backward, forward;
    RelativeLayout timerLayout;
    NativeAd mNativeAd;
    RelativeLayout backforward, PlayLayoutEmty, Favorite_List_Fragment, More_Radios;
    /**
     * In-memory copy of the "count" preference: the number of times the banner was opened within
     * the current 24-hour window.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        // Both services are started before any UI work, so they are running even if the launch
        // intent carries EXIT.
        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(this, BackgroundService.class);
        startService(myService);
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout=findViewById(R.id.timerLayout) ;
        More_Radios=findViewById(R.id.More_radios);
        Radio_Faza_FM_Fragment faza_fm_fragment = new Radio_Faza_FM_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, faza_fm_fragment);
        // This pops the platform fragment manager's back stack, which is separate from the support
        // manager used for the transaction above.
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();
        // The field starts out null on a fresh instance, so on a normal launch the else branch
        // runs and schedules the notification.
        if (timer != null) {
            timer.cancel();
        } else {
            // Show the ongoing notification ten seconds after start
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread. It uses notificationManager, which is
                    // assigned a few lines below, so it relies on the ten-second delay to let
                    // onCreate finish first.
                    showActionButtonNotification();
                }
            }, 10000);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Lets a launch whose intent already carries the EXIT action close the app straight away.
        processIntentAction(getIntent());
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Clears any notification left over from an earlier run; the timer posts a fresh one
            // ten seconds later.
            manager.cancel(NOTIFY_ID);
        }
        // The count is read into the field before the expiry check below, so this launch's banner
        // check still uses the stored count even when that check clears it.
        SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
        counter=sharedPreferences.getInt("count",0);
        // The banner is requested only while the stored count is 0 to 2.
        if (counter<3){
            LoadAdsMethord();
        }
        loadNativeAd();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The default of -1 means a missing expiry is always in the past, so a first launch, or
        // one after a clear, also resets the stored values.
        long expireddata = sharedPreferences.getLong("Expireddate",-1);
        if (expireddata<=System.currentTimeMillis()){
            editor.clear();
            editor.apply();
            // Only the field is reset here. For example, with a stored count of 2 and a past
            // expiry, the banner was still requested above, because 2 < 3, before the count drops
            // to 0.
            counter = 0;
        }
    }

    public void LoadAdsMethord() {

        // The completion callback is empty, so the ad request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Repeats the caller's check because onCreate calls this only when counter is below 3.
        if (counter<3){
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                // Each open adds one and stores the new count together with a fresh expiry of 1440
                // minutes (86,400,000 ms) from now, so the 24-hour window restarts on every open.
                // On the third open counter reaches 3 and the banner is hidden.
                counter=counter+1;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count",counter);
                Long expireDate = System.currentTimeMillis()+TimeUnit.MINUTES.toMillis(1440);
                editor.putLong("Expireddate",expireDate);
                editor.apply();
                if (counter>=3){
                    mAdView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP routes a tap to the existing instance through onNewIntent when
     * this activity is already on top, instead of stacking a new copy.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(this, Radio_Faza_FM.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    @SuppressLint("WrongConstant")
    private void showActionButtonNotification() {
        // Called on every post; re-registering an existing channel id leaves the channel's
        // importance unchanged.
        createNotificationChannel();
        Intent intentPlayPause = getNotificationIntet();
        intentPlayPause.setAction(PLAY_PAUSE);
        Intent intentExit = getNotificationIntet();
        intentExit.setAction(EXIT);
        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They stay distinct
        // because their intents differ by action: none, PLAY_PAUSE and EXIT.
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
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, intentPlayPause, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, intentExit, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }
    private void createNotificationChannel() {
        // Channels exist only from Android O on; on older versions the builder ignores the channel
        // id and uses the priority set there instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Hindi Radio",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound together with disabled lights and vibration keeps the ongoing
            // notification silent on each post.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Handled before super so that an EXIT tap on the running instance shuts the app down.
        processIntentAction(intent);
        super.onNewIntent(intent);

    }

    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            String notificationAction = intent.getAction();
            switch (notificationAction) {
                // A PLAY_PAUSE tap does nothing further here, so the tap only brings this activity
                // to the front.
                case PLAY_PAUSE:
                    break;
                case EXIT:
                    // Exits by finishing the activity, clearing the notification, moving the task
                    // back and killing the process, in the same order as the exit dialog's Yes
                    // button.
                    finish();
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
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

    @Override
    public void onBackPressed() {
        // Super is never called, so Back never closes the activity by itself. It only forwards to
        // a container fragment that implements IOnBackPressed, and does nothing otherwise.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment instanceof IOnBackPressed){
            ((IOnBackPressed) fragment).onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.radio_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.timer) {
                 // Toggles the timer panel between VISIBLE and INVISIBLE, so it keeps its space in
                 // the layout while hidden.
                 if (isTimer){
                     isTimer=false;
                     timerLayout.setVisibility(View.INVISIBLE);
                 }else {
                     isTimer=true;
                     timerLayout.setVisibility(View.VISIBLE);
                 }
                return true;
        }
        // The shareicon and share items do the same thing, as do exiticon and Exit, so the same
        // action can be reached from more than one place in the menu.
        if (itemId == R.id.shareicon) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = getString(R.string.shareURL);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share"));
                return true;
        }
        if (itemId == R.id.exiticon) {
                // Does not exit directly; it opens the confirmation dialog, which also shows the
                // preloaded native ad when one is available.
                showNativeAd();
                return true;
        }
        if (itemId == R.id.Exit) {
                showNativeAd();
                return true;
        }
        if (itemId == R.id.share) {
                Intent intent1 = new Intent(Intent.ACTION_SEND);
                intent1.setType("text/plain");
                String shareBody1 = getString(R.string.shareURL);
                intent1.putExtra(Intent.EXTRA_TEXT, shareBody1);
                startActivity(Intent.createChooser(intent1, "Share"));
                return true;
        }
        if (itemId == R.id.Rate) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(intent2);
                return true;
        }
        if (itemId == R.id.Background_Play) {
                // Opens the home screen without finishing this activity, so the services and
                // playback started here keep running.
                Intent homeintent = new Intent(Intent.ACTION_MAIN);
                homeintent.addCategory(Intent.CATEGORY_HOME);
                homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeintent);
                return true;
        }
        if (itemId == R.id.My_Favorite) {
                // Lets the current radio fragment run its own back handling first, then hides the
                // More_Radios panel and loads a new favorites list into its own container.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if(fragment instanceof IOnBackPressed){
                    ((IOnBackPressed) fragment).onBackPressed();
                }
                More_Radios.setVisibility(View.GONE);
                Favorite_List_Fragment.setVisibility(View.VISIBLE);
                Favorite_List_Fragment My_List_fragment = new Favorite_List_Fragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
               fragmentTransaction.replace(R.id.Favorite_List, My_List_fragment);
                getFragmentManager().popBackStack();
                fragmentTransaction.commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The load can finish after the activity is gone, so the new ad is
                        // released instead of being kept.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Releases the ad being replaced so that only one native ad is held at a
                        // time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        AdLoader adLoader =
                builder.withAdListener(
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
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button yes_btn = view.findViewById(R.id.id_exit_pos_btm);
        Button no_btm = view.findViewById(R.id.id_exit_neg_btm);
        TextView rateBtm = view.findViewById(R.id.bt_review);
        TextView title = view.findViewById(R.id.id_exit_title);
        TextView msg = view.findViewById(R.id.id_exit_message);
        TemplateView template = view.findViewById(R.id.my_template);
        // The template starts out hidden and is shown only when a loaded native ad exists.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            TemplateView template1 = view.findViewById(R.id.my_template);
            template1.setStyles(styles);
            template1.setVisibility(View.VISIBLE);
            template1.setNativeAd(mNativeAd);
        }
        title.setText(R.string.app_name);
        msg.setText(R.string.Exit_massage);
        dialog.setView(view);
        AlertDialog alertDialog = dialog.create();
        // Touching outside does not close the dialog, so it closes only through its own buttons or
        // Back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming exit clears the ongoing notification, sends the task to the back and
                // kills the process, without a plain finish.
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        no_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad just shown is destroyed and a new one requested, so the next opening of
                // the dialog can show a fresh ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });
        rateBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating link and, like No, swaps the native ad for a fresh load before
                // closing the dialog.
                Intent reviewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(reviewIntent);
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
        // Cancelling the timer stops a notification that is still pending from being posted after
        // this activity is gone.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
         NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        // Stops BackgroundService together with the activity, so background play lasts only while
        // this activity exists.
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
