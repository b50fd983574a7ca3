/*
 * Runs a radio screen that starts two services, puts a fragment into the container view, and loads
 * a banner ad and a native ad. A one-shot timer posts an ongoing notification whose actions reopen
 * this activity with an action string, which processIntentAction reads on create and in
 * onNewIntent. The banner's open count and its expiry time are kept in the "Counter" preferences,
 * and they decide whether the banner loads on later launches. The native ad waits in mNativeAd
 * until one of the exit menu items opens a dialog that shows it, and it is reloaded whenever that
 * dialog is dismissed without exiting.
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
import android.view.Window;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Varsha_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Varsha extends AppCompatActivity {
    Button backward, forward;
    RelativeLayout backforward,timerLayout,PlayLayoutEmty,Favorite_List_Fragment,More_Radios;
    /**
     * Set only in onCreate, for the delayed notification, and cancelled in onDestroy.
     */
    Timer timer;
    /**
     * Holds at most one loaded native ad. The load listener replaces it, and it is destroyed and
     * set to null when the exit dialog closes without exiting and when the activity is destroyed.
     */
    NativeAd mNativeAd;
    private NotificationManager notificationManager;
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Set on the notification's live action. processIntentAction acts only on EXIT, so an intent
     * with this action just brings the activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * The same id is used to post and to cancel, so this code keeps at most one such notification
     * at a time.
     */
    private static final int NOTIFY_ID = 100;
    Intent myService;
    /**
     * Tracks the visibility of timerLayout, which the timer menu item toggles.
     */
    private Boolean isTimer = false;
    public AdView mAdView;
    /**
     * Number of times the banner has been opened. It is read from preferences in onCreate and
     * reset to 0 when the stored expiry has passed.
     */
    int counter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        // start the KillNotificationService
        Intent service = new Intent(Radio_Varsha.this, KillNotificationService.class);
        startService(service);
        // keep the screen on while this activity is visible
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // start the background service
        myService = new Intent(Radio_Varsha.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        // The fragment goes into R.id.container, the same view that onBackPressed and the
        // My_Favorite item look up later.
        Fragment simple_Fragment = new Radio_Varsha_Fragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, simple_Fragment);
        getFragmentManager().popBackStack();
        transaction.commit();

        if (timer != null) {
            timer.cancel();
        } else {
            // The task runs once, about 10000 ms (10 seconds) after create, on the timer's own
            // background thread rather than the main thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the intent that started the activity, so an EXIT action also works when it
        // creates a new instance.
        processIntentAction(getIntent());
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            // Removes any notification left from an earlier run. The timer posts a new one 10
            // seconds later.
            notificationManager.cancel(NOTIFY_ID);
        }

        // Ads code start here
        SharedPreferences preferences = getSharedPreferences("Counter",MODE_PRIVATE);
        // The count is read before the expiry check below clears it, so the load check here still
        // uses the old value.
        counter = preferences.getInt("count",0);

        // The banner loads only while the stored count is 0 to 2. At 3 or more it stays unloaded
        // until the 24-hour expiry clears the count.
        if (counter < 3)
        {
            LoadAdsMethord();
        }
        loadNativeAd();
        SharedPreferences.Editor editor = preferences.edit();
        // A missing key gives -1, which is always at or below the current time, so on first launch
        // the block below runs and counter stays 0. For example, a banner opened at time T stores
        // T + 86,400,000; a launch before that keeps the count, and a launch at or after it clears
        // it.
        long time = preferences.getLong("Expireddate", -1);
        if(time <= System.currentTimeMillis())
        {
            // clear removes every key in the "Counter" file, both "count" and "Expireddate".
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }
    // loads the banner ad and counts how often it was opened

    public void LoadAdsMethord ()
    {


        // The completion callback is empty, so the banner request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter < 3)
        {
            mAdView.loadAd(adRequest);
        }

        // onAdOpened fires each time the user opens the banner, and every open raises the stored
        // count by one.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 24 hours. Each open pushes the expiry to 24 hours after the
                // latest open, so opens at hours 0, 5 and 20 give an expiry at hour 44.
                editor.putLong("Expireddate", (System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440)));
                editor.apply();
                // This hides the banner for the rest of this session once it has been opened three
                // times. The next launch does not load it while the stored count is 3.
                if (counter >= 3)
                {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    // create the intent that reopens this activity from the notification
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Varsha.class);
        // With SINGLE_TOP and CLEAR_TOP, an instance already at the top of its task gets the
        // intent through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    // create method for Notification show
    private void showActionButtonNotification() {

        createNotificationChannel();

        Intent playIntent = getNotificationIntet();
        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. Intent matching
        // compares the action, so the different actions keep these two apart from the content
        // intent, which has no action.
        playIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // The priority applies below API 26; from API 26 on, the channel's importance governs.
        // setOngoing keeps the notification from being swiped away, so it is removed only by the
        // cancel calls in this class.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this
                        , 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic,
                        getString(R.string.live), PendingIntent.getActivity(this
                                , 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,
                        getString(R.string.exit), PendingIntent.getActivity(this
                        , 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        // Posting again with the same id replaces the existing notification instead of adding a
        // second one.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    // this method use for notification channel
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Registering an existing channel id again does not create a duplicate, so calling
            // this before each notify does no harm.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio"
                    , importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent, which matches the disabled lights and
            // vibration above.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Notification actions arrive here when the activity is already on top, because of the
        // flags set in getNotificationIntet.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    // method for exit
    private void processIntentAction(Intent intent) {
        // The content intent carries no action, so tapping the notification body only brings the
        // activity forward.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:
                    // The notification is cancelled before killProcess, since killProcess ends the
                    // process.
                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null)
                    {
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
        // Back presses go only to a container fragment that implements IOnBackPressed. super is
        // not called, so back never closes the activity through the default path.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            // Each tap flips isTimer and shows or hides timerLayout to match it.
            case R.id.timer:
                if (isTimer) {
                    isTimer = false;
                    timerLayout.setVisibility(View.INVISIBLE);
                } else {
                    isTimer = true;
                    timerLayout.setVisibility(View.VISIBLE);
                }
                return true;


            // Same share chooser as the R.id.share case below, using the text in
            // R.string.shareURL.
            case R.id.shareicon: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
                startActivity(Intent.createChooser(shareIntent, "Share"));
                return true;
            }

            // Both exit items only open the dialog. The exit itself happens when its positive
            // button is clicked.
            case R.id.exiticon: {
                showNativeAd();
                return true;
            }


            case R.id.Exit: {
                showNativeAd();
                return true;
            }

            case R.id.share: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
                startActivity(Intent.createChooser(shareIntent, "Share"));
                return true;
            }
            case R.id.Rate: {

                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(myIntent);
                return true;
            }

            // Sends the home screen to the front with a new task. The activity and its services
            // keep running.
            case R.id.Background_Play: {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                return true;
            }
            case R.id.My_Favorite:
                // The container fragment gets its back hook first. Then More_Radios is hidden and
                // the favorites list is shown in its own view, separate from R.id.container.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof IOnBackPressed) {
                    ((IOnBackPressed) fragment).onBackPressed();
                }
                    More_Radios.setVisibility(View.GONE);
                    Favorite_List_Fragment.setVisibility(View.VISIBLE);
                Favorite_List_Fragment simple_Fragment = new Favorite_List_Fragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.Favorite_List, simple_Fragment);
                getFragmentManager().popBackStack();
                transaction.commit();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadNativeAd() {
        // The ad unit id comes from string resources. This runs in onCreate and again after each
        // dismissal of the exit dialog.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // A load can finish after the activity is gone. The ad is then destroyed
                        // at once and never stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed here before it is replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        // Failures are ignored, so mNativeAd stays null and the exit dialog shows no ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View vieww = inflater.inflate(R.layout.exit_dialog_box, null);

        Button exit_yes, exit_no;
        TextView bt_review, exit_title, exit_mag;
        TemplateView my_template;
        exit_yes = vieww.findViewById(R.id.id_exit_pos_btm);
        exit_no = vieww.findViewById(R.id.id_exit_neg_btm);
        bt_review = vieww.findViewById(R.id.bt_review);
        exit_title = vieww.findViewById(R.id.id_exit_title);
        exit_mag = vieww.findViewById(R.id.id_exit_message);
        my_template = vieww.findViewById(R.id.my_template);
        // The template stays hidden unless an ad has already loaded when the dialog is built.
        my_template.setVisibility(View.GONE);

        if (mNativeAd != null ) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            my_template.setStyles(styles);
            my_template.setVisibility(View.VISIBLE);
            my_template.setNativeAd(mNativeAd);
        }
        exit_title.setText(R.string.app_name);
        exit_mag.setText(R.string.Exit_massage);

        builder.setView(vieww);
        final android.app.AlertDialog alertDialog = builder.create();
        // This blocks only outside taps. The dialog's own buttons close it or exit.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null)
                {
                    notificationManager.cancel(NOTIFY_ID);
                }
                // Same exit sequence as the EXIT action: the notification is cancelled, the task
                // goes to the back, and then the process ends.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown ad is destroyed and a new one is requested, so the next dialog can
                // show a fresh ad. Nulling the field first keeps the load listener from destroying
                // it a second time.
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

                // Opens the rating link, then resets the native ad and closes the dialog in the
                // same way as exit_no.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(myIntent);

                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();

            }
        });
    }

    // Activity Method For Remove Notification

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a notification that is still pending if the activity ends within the
        // first 10 seconds.
        if (timer != null)
        {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            notificationManager.cancel(NOTIFY_ID);
        }
        // Stops the service started in onCreate and removes the notification, so neither outlives
        // the activity.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is assigned only in LoadAdsMethord, which is skipped when the stored count is 3
        // or more, so it can be null here.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
