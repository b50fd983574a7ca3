/*
 * Runs one radio screen: it starts two services, puts the station fragment into the container,
 * posts an ongoing notification ten seconds later and decides from a stored counter whether to
 * request a banner ad. A native ad is loaded in the background and shown inside the exit dialog
 * that several menu items open. Closing that dialog without exiting destroys the ad and loads a
 * new one. Notification buttons return to this activity with a PLAY_PAUSE or EXIT action, which
 * processIntentAction handles. onDestroy cancels the timer and the notification, stops the
 * background service and releases both ad objects.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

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
import com.galvelia.hindiradiohd.Radio_Fragment_3.New_Hits_Of_Bollywood_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class New_Hits_Of_Bollywood extends AppCompatActivity {
    /**
     * The same id is posted in showActionButtonNotification and cancelled in onCreate,
     * processIntentAction, the exit button and onDestroy, so all of these must use this one value.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Fires once, ten seconds after onCreate, and is cancelled in onDestroy so a pending run
     * cannot post the notification after the screen is gone.
     */
    Timer timer;
    private NotificationManager notificationManager;
    // Play/Pause Action
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    // Exit Action
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    Button backward, forward;
    RelativeLayout timerLayout;
    /**
     * Flipped by the timer menu item to show or hide timerLayout.
     */
    private Boolean isTimer = false;
    RelativeLayout backforward;
    RelativeLayout Favorite_List_Fragment;
    RelativeLayout PlayLayoutEmty;
    public AdView mAdView;
    RelativeLayout More_Radios;
    private static final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Kept so that onDestroy and the exit paths stop the same service intent that onCreate
     * started.
     */
    Intent myService;

    // AD
    NativeAd nativeAd;

    /**
     * In-memory copy of the "count" preference; the banner listener increments it and writes it
     * back.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);


        startService(new Intent(New_Hits_Of_Bollywood.this, KillNotificationService.class));


        // Keeps the display on for as long as this window is shown.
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
        New_Hits_Of_Bollywood_Fragment hindiFragment = new New_Hits_Of_Bollywood_Fragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any fragment the container already holds, including one restored after
        // recreation, so the container ends up with a single station fragment.
        ft.replace(R.id.container, hindiFragment);
        getFragmentManager().popBackStack();
        ft.commit();


        //notification
        timer = new Timer();
        // Runs on the Timer's own background thread, not the main thread, ten seconds after
        // scheduling.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showActionButtonNotification();
            }

        }, 10000);

        // showActionButtonNotification reads this field, so it has to be assigned before the
        // ten-second timer fires.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Handles the action of the intent that created the activity, e.g. an EXIT tap from the
        // notification when no instance was running.
        processIntentAction(getIntent());
        //Cancel the previous notifications
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Removes any notification left from an earlier run; the timer posts a fresh one
            // later.
            manager.cancel(NOTIFY_ID);
        }


        //Auto AD
        SharedPreferences preferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        // "count" tracks how many times the banner ad has been opened. The banner is requested
        // only while the stored count is 0 to 2.
        counter = preferences.getInt("count", 0);

        // Example: a stored count of 2 still loads the banner; the next opening raises it to 3 and
        // hides the banner, and later launches skip the load until the expiry resets the count.
        if (counter < 3) {
            LoadAdsMethord();
        }

        loadNativeAd();

        SharedPreferences.Editor editor = preferences.edit();
        // A missing key returns -1, which is never later than the current time, so a first launch
        // takes the reset branch.
        long expire_time = preferences.getLong("Expireddate", -1);

        // Once the stored expiry has passed, clear() wipes both count and expiry. The default of
        // -1 also clears on first use. The load decision above has already been made, and a reset
        // also zeroes counter.
        if (expire_time <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Initializes the ads SDK and requests the banner. It also installs a listener that counts
     * openings and persists that count with an expiry. The counter check repeats the caller's
     * condition, so the request is made only below three openings.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each opening moves the expiry to 24 hours after that moment, so the window
                // slides forward with every opening instead of running from the first.
                counter++;
                SharedPreferences preferences = getSharedPreferences("Counter", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("count", counter);
                // 24 * 60 minutes converts to 86,400,000 ms.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60));
                editor.apply();  // It will save all the changes
                // Hides the banner in the current session once the third opening is counted;
                // onCreate then keeps it from loading in later sessions.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });


    }


    private Intent getNotificationIntet() {
        Intent intent = new Intent(New_Hits_Of_Bollywood.this, New_Hits_Of_Bollywood.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of this activity receives the intent
        // through onNewIntent instead of a second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    /**
     * Called from the Timer thread. It builds an ongoing notification whose body reopens this
     * activity and whose two buttons carry the PLAY_PAUSE and EXIT actions.
     */
    private void showActionButtonNotification() {
        // Create notification channel for android API 26+ (Android 8 +)
        // Must be called before notification is sent.
        createNotificationChannel();

        // Build the notification
        Intent act = getNotificationIntet();
        act.setAction(PLAY_PAUSE);

        Intent act1 = getNotificationIntet();
        act1.setAction(EXIT);

        // All three PendingIntents share request code 0, yet they stay separate because their
        // intents differ in action (none, PLAY_PAUSE, EXIT). Two intents with the same action
        // would be merged under FLAG_UPDATE_CURRENT.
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
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, act, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, act1, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        // Send default notification
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Registers the channel that CHANNEL_ID names; it runs before every notify call, and
     * registering an existing channel id again does not add a second channel.
     */
    private void createNotificationChannel() {
        // Create the notification channel but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            //Turn off the LED light.
            channel.enableLights(false);
            //Turn off the vibration.
            channel.enableVibration(false);
            //Set up the LED color and support only when the light is on.
            channel.setLightColor(Color.GREEN);
            //Set up the sound of notification.
            channel.setSound(null, null);
            //Set whether the Lock screen is displayed.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the action before the superclass call so a notification button tap acts on the
        // instance that is already running.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // A plain launch or the notification body carries no action and returns here; the check
        // also keeps the String switch below from throwing on null.
        if (intent.getAction() == null) {
            return;
        }

        switch (intent.getAction()) {
            // Taps on the live button end up here and change nothing in this activity.
            case PLAY_PAUSE:

                break;

            case EXIT:

                // Closes the screen, removes the notification and then ends the whole process, so
                // the exit button stops playback even when the screen was in the background.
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

    @Override
    public void onBackPressed() {
        // Back presses go only to the current container fragment if it implements IOnBackPressed;
        // the default handling is never called, so Back alone does not finish this activity.
        Fragment fg = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fg instanceof IOnBackPressed) {
            ((IOnBackPressed) fg).onBackPressed();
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
        int id = item.getItemId();

        // Each press of the timer item toggles the visibility of the timer panel.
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
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }
        // Both exit items open the exit dialog rather than finishing directly.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }


        //----------------------Actionbar toggle-------------//
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (id == R.id.share) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));

            return true;
        }


        if (id == R.id.Rate) {

            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.RateURL))));
            return true;
        }

        // Opens the home screen so this activity stays alive in the background while the radio
        // keeps playing.
        if (id == R.id.Background_Play) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }

        // Lets the current station fragment run its back handling first, then hides More_Radios
        // and loads the favorites list into its own container.
        if (id == R.id.My_Favorite) {

            Fragment fg = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fg instanceof IOnBackPressed) {

                ((IOnBackPressed) fg).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            ft.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad asynchronously. On success the ad replaces nativeAd; a failure leaves
     * nativeAd unchanged, so the exit dialog then shows no ad.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd NativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (New_Hits_Of_Bollywood.this.isDestroyed()) {
                            NativeAd.destroy();
                            return;
                        }

                        // Destroys the previously held ad before storing the new one, so only one
                        // ad is held at a time.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = NativeAd;
                    }
                });

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Failures are ignored.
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
     * Builds and shows the exit dialog. The ad template starts hidden and is filled only if a
     * native ad has already loaded.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(New_Hits_Of_Bollywood.this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View alertDialogView = inflater.inflate(R.layout.exit_dialog_box, null);
        builder.setView(alertDialogView);
        final AlertDialog alertDialog = builder.create();
        Button btn_exit_pos_btm = alertDialogView.findViewById(R.id.id_exit_pos_btm);
        Button btn_exit_neg_btm = alertDialogView.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = alertDialogView.findViewById(R.id.bt_review);
        TextView id_exit_title = alertDialogView.findViewById(R.id.id_exit_title);
        TextView id_exit_message = alertDialogView.findViewById(R.id.id_exit_message);

        TemplateView template = alertDialogView.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);
        if (nativeAd != null) {
            NativeTemplateStyle styles = new
                    com.galvelia.hindiradiohd.Native_Ads.NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(nativeAd);
        }
        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);

        // Outside touches cannot dismiss the dialog, so it closes only through its three buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The confirm button cancels the notification and ends the process.
        btn_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // The cancel button destroys the ad that was just shown and loads a new one, so the next
        // dialog does not reuse it.
        btn_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

        // The review button opens the rating page, then replaces the ad and closes the dialog in
        // the same way as the cancel button.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(intent);

                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops a notification run that is still pending when the activity is
        // destroyed within the first ten seconds.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        stopService(myService);
        // Destroys the held native ad; a load still in progress is caught later by the isDestroyed
        // check.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // mAdView stays null when the banner was never loaded, because LoadAdsMethord only assigns
        // it when the counter allowed a load.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
