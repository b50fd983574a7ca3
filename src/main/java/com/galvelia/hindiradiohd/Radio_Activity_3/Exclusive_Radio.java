/*
 * Hosts the radio screen: it places the station fragment, starts the background services and, ten
 * seconds later, posts an ongoing notification whose Live and Exit actions reopen this same
 * activity with an action string. processIntentAction handles that action both on a fresh launch
 * and through onNewIntent. A banner is loaded only while a stored open count stays below three,
 * and that count is cleared once a stored expiry time has passed. A native ad is preloaded into
 * mNativeAd and shown inside the exit dialog that the menu opens. onDestroy stops the timer,
 * notification, service and ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Exclusive_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Exclusive_Radio extends AppCompatActivity {

    /**
     * Containers whose visibility the options menu switches; Favorite_List_Fragment and
     * More_Radios swap when favorites are opened.
     */
    RelativeLayout timerLayout,Favorite_List_Fragment,PlayLayoutEmty,More_Radios;
    /**
     * Tracks whether timerLayout is currently shown, so the timer menu item can flip it on each
     * tap.
     */
    private Boolean isTimer = false;
    /**
     * In-memory copy of the stored "count" value; the banner listener increments it and writes it
     * back.
     */
    int counter = 0;
    public AdView mAdView;
    /**
     * One-shot timer that posts the notification; onDestroy cancels it so the notification is not
     * posted after the screen is gone.
     */
    Timer timer;

    Button backward;
    Button forward;
    RelativeLayout backforward;
    /**
     * Kept as a field so onDestroy and the exit paths stop the same BackgroundService intent that
     * onCreate started.
     */
    Intent myService;

    /**
     * Action strings set on the notification's action intents and matched in processIntentAction;
     * they must be compile-time constants to serve as switch case labels.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";

    /**
     * The same ID is used to create the channel and to build the notification, so the notification
     * lands in that channel on Android 8 and later.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * One fixed ID lets every cancel call remove the notification that
     * showActionButtonNotification posted.
     */
    private static final int NOTIFY_ID = 100;
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this,  KillNotificationService.class));
        // Keeps the display awake only while this window is visible.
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

        // The station fragment goes into R.id.container, which is where onBackPressed and the
        // favorites item look it up.
        Fragment fragment = new Exclusive_Radio_Fragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container,fragment);
        getFragmentManager().popBackStack();
        ft.commit();

        // Post the ongoing notification ten seconds after start
        if(timer != null) {
            timer.cancel();
        }
        else {
            timer = new Timer();
            // TimerTask runs on the Timer's own background thread after 10000 ms, not on the main
            // thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }
        // Assigned here and read by showActionButtonNotification when the timer fires later.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Handles the action of the intent that created this instance, such as a notification
        // action tapped after the activity was gone.
        processIntentAction(getIntent());

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Removes any notification left over from an earlier run; the timer posts a fresh one.
            manager.cancel(NOTIFY_ID);
        }
        // Banner ads are only loaded while the stored open count is small
        SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
        // The count is read before the expiry check below, so a reset only affects banner loading
        // from the next launch.
        counter =  sharedPreferences.getInt( "count",0);
        // For example, a stored count of 2 still loads the banner, while 3 or more skips it for
        // this launch.
        if(counter <3) {
            LoadAdsMethord();
        }

        loadNativeAd();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        long CurentTime = System.currentTimeMillis();
        long finalTime = sharedPreferences.getLong("Expireddate",-1);
        // With no stored expiry the default of -1 is always in the past, so the clear runs. A
        // passed expiry removes both "count" and "Expireddate" together.
        if(finalTime <= CurentTime) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Loads the banner while the open count is 0 to 2. After each ad open it stores the new count
     * and pushes the reset time one day ahead.
     */
    public void LoadAdsMethord(){
        // The completion listener is empty, so the banner request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if(counter <3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Worked case: counter 2 becomes 3, 3 is stored, the expiry becomes now plus 1440
                // minutes (86,400,000 ms), and the banner is hidden at once.
                counter++;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", counter);
                long finalTime =  System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440);
                editor.putLong("Expireddate", finalTime);
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * SINGLE_TOP with CLEAR_TOP means a running instance receives the intent in onNewIntent
     * instead of a second copy being stacked. Each call returns a new Intent, so setting an action
     * on one does not change the others.
     */
    private Intent getNotificationIntet() {
        final Intent notificationIntent= new Intent(this, Exclusive_Radio.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return notificationIntent;
    }

    private void showActionButtonNotification() {
        createNotificationChannel();

        final Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        final Intent exitIntent= getNotificationIntet();
        exitIntent.setAction(EXIT);

        // All three PendingIntents use request code 0, but they differ in action (none,
        // PLAY_PAUSE, EXIT), so the system keeps them as separate entries rather than merging
        // them.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing keeps the user from swiping it away. PRIORITY_MAX applies only before Android
        // 8; from then on the channel's importance decides.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live),
                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)));

        final Notification notification = builder.build();

        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26. Creating a channel whose ID already exists leaves its
        // existing user settings in place, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound, together with the disabled lights and vibration, makes the ongoing
            // notification silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Notification taps reach an already running instance here because of the SINGLE_TOP flag on
     * those intents.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // The content tap carries no action and a normal launch carries MAIN; neither matches a
        // case, so both fall through and just show the screen.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // Live only brings the activity forward; no playback state is changed here.
                case PLAY_PAUSE:
                    break;

                case EXIT:

                    // The notification is cancelled before the process is killed, because a posted
                    // ongoing notification is not removed just because the app process ends.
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

    /**
     * super.onBackPressed is never called, so back never closes the activity on its own. It only
     * goes to a container fragment that implements IOnBackPressed, and exit goes through the
     * dialog or the notification.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.timer) {

            if (isTimer) {
                isTimer = false;
                // INVISIBLE hides the timer panel but keeps its space in the layout.
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }

        // The shareicon and share items send the same R.string.shareURL text through a chooser.
        if (id == R.id.shareicon) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareText = getString(R.string.shareURL);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(shareIntent, "Share"));

            return true;
        }

        // Both exit menu items open the confirmation dialog instead of quitting directly.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;

        }

        if (id == R.id.share) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareText = getString(R.string.shareURL);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(shareIntent, "Share"));

            return true;
        }

        if (id == R.id.Rate) {

            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(rate);
            return true;
        }

        // Opens the home screen, leaving this activity and its services running in the background.
        if (id == R.id.Background_Play) {

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        }

        // First lets the current station fragment run its back handling, then swaps the radio list
        // container for the favorites container and places a new favorites fragment in
        // R.id.Favorite_List.
        if (id == R.id.My_Favorite) {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Fragment fragment1 = new Favorite_List_Fragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List,fragment1);
            getFragmentManager().popBackStack();
            ft.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds at most one loaded native ad; a newer load destroys the previous one before replacing
     * it.
     */
    NativeAd mNativeAd;

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The load can finish after the activity is destroyed; the ad is then
                        // released instead of being kept.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        Exclusive_Radio.this.mNativeAd = nativeAd;
                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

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


    /**
     * Builds the exit confirmation dialog and embeds the preloaded native ad in it when one is
     * available.
     */
    private void showNativeAd() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final LayoutInflater layoutInflater = getLayoutInflater();
        View customView = layoutInflater.inflate(R.layout.exit_dialog_box, null);
        Button btnPositive = customView.findViewById(R.id.id_exit_pos_btm);
        Button btnNegative = customView.findViewById(R.id.id_exit_neg_btm);
        TextView btnReviw = customView.findViewById(R.id.bt_review);
        TextView txt = customView.findViewById(R.id.id_exit_title);
        TextView txt1 = customView.findViewById(R.id.id_exit_message);
        TemplateView template = customView.findViewById(R.id.my_template);
        // The template stays hidden unless an ad has loaded, so the dialog still lays out
        // correctly with no ad.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle Nstyles = new NativeTemplateStyle.Builder().build();
            template.setStyles(Nstyles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        txt.setText(R.string.app_name);
        txt1.setText(R.string.Exit_massage);
        alertDialog.setView(customView);
        final AlertDialog dialog = alertDialog.create();
        // Only outside touches are blocked; the buttons close the dialog, and the back key can
        // still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Exits the same way as the notification's EXIT action: cancel the notification, move to
        // back, then kill the process.
        btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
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

        // Destroys the ad that was just shown and starts loading a new one, so the next dialog
        // does not reuse it.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                dialog.cancel();
            }
        });
        // Opens R.string.RateURL, then refreshes the native ad and closes the dialog the same way
        // as the negative button.
        btnReviw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(rate);

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                dialog.cancel();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending notification post if the screen closes within the first ten
        // seconds.
        if(timer != null) {
            timer.cancel();
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        stopService(myService);
        // Both ad objects are destroyed so they release their resources along with the activity.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
