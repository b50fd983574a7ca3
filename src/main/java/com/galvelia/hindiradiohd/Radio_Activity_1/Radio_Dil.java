/*
 * Runs the main radio screen. On creation it starts two services, shows the radio fragment in the
 * container and schedules a one-off ongoing notification ten seconds later. The notification's tap
 * and action buttons reopen this same activity, and their actions reach processIntentAction
 * through onCreate or onNewIntent. Banner ads are capped by an open counter kept in the "Counter"
 * preferences, which clears once a day has passed since the last recorded open. A native ad is
 * preloaded so the exit dialog from the options menu can show it.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Dil_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Activity that owns the notification, the ad state and the options menu, while the playing screen
 * itself lives in Radio_Dil_Fragment.
 */
public class Radio_Dil extends AppCompatActivity {

    RelativeLayout timerLayout;
    RelativeLayout PlayLayoutEmty;
    RelativeLayout Favorite_List_Fragment;
    RelativeLayout More_Radios;
    RelativeLayout backforward;

    Button forward;
    Button backward;

    /**
     * Used both to create the channel and to build the notification, so the two values must match
     * on Android 8.0 and later.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Every notify and cancel call in this class uses this id, so each cancel removes the single
     * notification this activity posts.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Action set on the notification's first button intent and matched by string in
     * processIntentAction.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * Action set on the notification's exit button intent and matched in processIntentAction.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;

    /**
     * Holds the delayed notification task so onDestroy can cancel it if it has not fired yet.
     */
    Timer timer;
    /**
     * Kept in a field so the same intent can later be passed to stopService.
     */
    Intent myService;

    public AdView mAdView;
    /**
     * In-memory copy of the persisted "count", raised by each banner open and compared against 3.
     */
    int counter = 0;
    /**
     * Holds at most one loaded native ad; a replaced ad is destroyed before the reference moves.
     */
    NativeAd mNativeAd;

    /**
     * Mirrors whether timerLayout is currently shown; the timer menu item flips it.
     */
    private Boolean isTimer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // Both services are started on every create, and startService on a running service only
        // delivers another start command.
        startService(new Intent(this, KillNotificationService.class));

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(this, BackgroundService.class);

        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Radio_Dil_Fragment fragment = new Radio_Dil_Fragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replaces rather than adds, so the container holds a single radio fragment.
        transaction.replace(R.id.container, fragment);
        // Pops the platform fragment manager's back stack, which is separate from the support
        // manager used for this transaction.
        getFragmentManager().popBackStack();
        transaction.commit();

        // On a new activity instance the timer field is still null, so the else branch is the one
        // taken here.
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // TimerTask runs once, after 10000 ms, on the Timer's own background thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }

        // The timer task uses this field, and it is assigned well before the 10-second delay ends.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the launch intent too, so tapping a notification action that starts a new
        // instance is still acted on.
        processIntentAction(getIntent());

        // Removes any notification left from an earlier run; the new one appears only when the
        // timer fires.
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager != null)
        manager.cancel(NOTIFY_ID);

        SharedPreferences prefss = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        // The count is read and checked before the expiry test below. A launch that clears an
        // expired count of 3 therefore still skips the banner, and only the next launch loads it.
        counter = prefss.getInt("count", 0);

        // Banner ads load only while fewer than three opens are recorded in the current window.
        if(counter < 3){
            LoadAdsMethord();
        }

        // The native ad is loaded whatever the counter holds, since it is only used inside the
        // exit dialog.
        loadNativeAd();

        SharedPreferences.Editor editor = prefss.edit();

        // A missing "Expireddate" reads as -1, so it also counts as expired. The count was already
        // read above, so it is reset in memory here too.
        if(prefss.getLong("Expireddate",-1) <= System.currentTimeMillis()){
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Initializes Mobile Ads with an empty callback, then loads the banner. The counter check is
     * repeated here, so a direct caller is also held to the limit.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if(counter < 3){
            mAdView.loadAd(adRequest);
        }

        // Each ad open adds one to the count and moves the expiry to 24 hours from that moment
        // (1440 minutes, or 86,400,000 ms). For example, a third open makes the count 3 and hides
        // the banner. Later launches skip it until a day passes with no further opens.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter += 1;
                SharedPreferences preferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("count", counter);
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();

                if(counter >= 3){
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes an existing instance at the top receive onNewIntent instead
     * of a new instance being stacked.
     */
    private Intent getNotificationIntet(){
        Intent intent = new Intent(this, Radio_Dil.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void showActionButtonNotification(){
        // The channel must exist before notify on Android 8.0 and later, or the notification is
        // not shown.
        createNotificationChannel();

        // All three PendingIntents use request code 0 for the same activity. They stay distinct
        // only because their actions differ (none, PLAY_PAUSE, EXIT), and intent matching compares
        // actions.
        Intent pauseIntent = getNotificationIntet();
        pauseIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentIntent(PendingIntent.getActivity(this,0,getNotificationIntet(),PendingIntent.FLAG_UPDATE_CURRENT));

        // Ongoing means the user cannot swipe it away, so it stays until one of the
        // cancel(NOTIFY_ID) calls removes it.
        builder.setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(
                        R.drawable.live_ic,
                        getString(R.string.live),
                        PendingIntent.getActivity(this,0,pauseIntent,PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)));

        Notification notification = builder.build();

        // Posting again with the same id replaces the earlier notification rather than adding a
        // second.
        notificationManager.notify(NOTIFY_ID,notification);
    }

    /**
     * Does nothing below Android 8.0. Calling it again with the same id does not create a second
     * channel, so each notification may call it.
     */
    private void createNotificationChannel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,"Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent, matching the disabled lights and vibration.
            notificationChannel.setSound(null,null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            if(manager!= null){
                manager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs before super, and getIntent() still returns the launch intent because setIntent is
        // not called.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * A null action, as from the plain content tap or a normal launch, leaves the activity as it
     * is.
     */
    private void processIntentAction(Intent intent){
        if(intent.getAction() != null){
            switch (intent.getAction()){
                case PLAY_PAUSE:
                    break;
                // Finishes the activity, clears the notification, moves the task back and kills
                // the process.
                case EXIT:
                    finish();
                    NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    if(manager != null)
                        manager.cancel(NOTIFY_ID);

                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }

    /**
     * Back is passed only to a container fragment that implements IOnBackPressed. Super is not
     * called, so back never closes the activity directly.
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
     * Two item ids each lead to sharing and to the exit dialog, so the toolbar icon and the
     * overflow entry act the same.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.timer) {

            if (isTimer){
                isTimer = false;
                // INVISIBLE rather than GONE keeps the timer panel's space in the layout while it
                // is hidden.
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }


        if (id == R.id.shareicon) {
            Intent intentss = new Intent(Intent.ACTION_SEND);
            intentss.setType("text/plain");
            intentss.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intentss, "Share"));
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
            Intent intentss = new Intent(Intent.ACTION_SEND);
            intentss.setType("text/plain");
            intentss.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intentss, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));
            return true;
        }

        // Opens the home screen without finishing, so this activity and its started services stay
        // alive.
        if (id == R.id.Background_Play) {
            Intent intentssss = new Intent(Intent.ACTION_MAIN);
            intentssss.addCategory(Intent.CATEGORY_HOME);
            intentssss.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentssss);
            return true;
        }

        // Lets the current radio fragment handle back first, then swaps More_Radios for the
        // favourites container and places a new list fragment in it.
        if (id == R.id.My_Favorite) {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment fragmentTwo = new Favorite_List_Fragment();
            FragmentTransaction transactionTwo = getSupportFragmentManager().beginTransaction();

            transactionTwo.replace(R.id.Favorite_List, fragmentTwo);
            getFragmentManager().popBackStack();
            transactionTwo.commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad. If the activity was destroyed meanwhile, the ad is released at once.
     * Otherwise it replaces and destroys any held ad. A failed load is ignored, leaving mNativeAd
     * null.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if(isDestroyed()){
                            nativeAd.destroy();
                            return;
                        }
                        if(mNativeAd != null){
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }

                }
        ).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build()
        .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit dialog from a custom layout. The ad template stays GONE unless a native ad
     * is already loaded.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button exit_pos_btn = dialogview.findViewById(R.id.id_exit_pos_btm);
        Button exit_neg_btn = dialogview.findViewById(R.id.id_exit_neg_btm);
        TextView btrean = dialogview.findViewById(R.id.bt_review);
        TextView title = dialogview.findViewById(R.id.id_exit_title);
        TextView message = dialogview.findViewById(R.id.id_exit_message);

        TemplateView template = dialogview.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);
        if(mNativeAd != null){
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setVisibility(View.VISIBLE);
            template.setStyles(styles);
            template.setNativeAd(mNativeAd);
        }
        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);

        builder.setView(dialogview);
        final AlertDialog alertDialog2 = builder.create();
        // Outside taps are ignored, so the dialog closes only through one of its three buttons.
        alertDialog2.setCanceledOnTouchOutside(false);
        alertDialog2.show();

        // This button exits the app: it clears the notification and ends the process.
        exit_pos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                if(manager != null)
                    manager.cancel(NOTIFY_ID);

                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        // Staying in the app releases the shown ad and requests a fresh one, so the next dialog
        // does not reuse it.
        exit_neg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNativeAd != null){
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog2.cancel();
            }
        });

        // Opens the rating page, then refreshes the native ad and closes the dialog, the same way
        // the stay button does.
        btrean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(intents);
                if(mNativeAd != null){
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog2.cancel();
            }
        });
    }

    /**
     * Cancels the timer so no notification is posted after destruction, clears any posted one,
     * stops BackgroundService and destroys both ads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager != null)
            manager.cancel(NOTIFY_ID);

        stopService(myService);
        if(mNativeAd != null){
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if(mAdView != null){
            mAdView.destroy();
        }
    }
}
