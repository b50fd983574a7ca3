/*
 * Hosts the radio screen. On creation it starts two services, loads the radio fragment into the
 * container, schedules an ongoing notification ten seconds later, and loads a banner ad and a
 * native ad. The banner is capped by a count of ad openings kept in the "Counter" preferences,
 * which expire 24 hours after the last opening. The notification's actions return as intents to
 * this same activity, through onCreate or onNewIntent, and processIntentAction ends the app on
 * EXIT. The exit menu items show a dialog that embeds the preloaded native ad, and onDestroy
 * cancels the timer, notification, service and ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Central_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Central extends AppCompatActivity {

    RelativeLayout timerLayout, PlayLayoutEmty, More_Radios, backforward;
    Button forward, backward;
    /**
     * Tracks whether timerLayout is shown, so each press of the timer menu item flips it.
     */
    private Boolean isTimer = false;
    public AdView mAdView;
    /**
     * Kept so onDestroy and the exit paths stop the same BackgroundService intent that onCreate
     * started.
     */
    Intent myService;
    RelativeLayout Favorite_List_Fragment;
    private NotificationManager notificationManager;
    /**
     * Shared by createNotificationChannel and the notification builder; on Android O and later a
     * notification appears only in a registered channel with a matching id.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * One id for the single ongoing notification, so each notify replaces it and each cancel here
     * removes it.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Set as the action on the notification's button intents so processIntentAction can tell them
     * apart.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    Timer timer;
    /**
     * In-memory copy of the stored "count"; onAdOpened increments it and writes it back.
     */
    int counter = 0;
    /**
     * This is the only action with a case in processIntentAction; PLAY_PAUSE has none.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Latest loaded native ad, or null until one loads or after a dialog button discards it; any
     * held ad is destroyed before it is replaced.
     */
    NativeAd mNativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));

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


        // Replace rather than add, so a recreated activity ends up with one radio fragment in the
        // container, not a restored one plus a new one.
        Radio_Central_Fragment fragment2 = new Radio_Central_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment2);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();

        // A fresh activity instance starts with timer null, so the else branch runs and the
        // notification is posted once, 10000 ms (10 s) later, from the Timer's background thread.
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

        // This field is what showActionButtonNotification posts through.
        notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        // Handles an EXIT action when the notification's exit button launches a new instance.
        processIntentAction(getIntent());
        NotificationManager notificationManager = (NotificationManager) Radio_Central.this.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // This clears any notification left from a previous run.
            notificationManager.cancel(NOTIFY_ID);
        }

        SharedPreferences shared = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = (shared.getInt("count", 0));
        // A stored count of 0 to 2 still loads the banner. At 3 or more, the banner is skipped
        // until the prefs expire and are cleared.
        if (counter < 3) {
            LoadAdsMethord();
        }

        // The native ad is requested on every launch, whatever the banner count, so the exit
        // dialog has one to show.
        loadNativeAd();

        SharedPreferences.Editor editor = shared.edit();
        // Expireddate is written only by onAdOpened.
        long date = shared.getLong("Expireddate", -1);

        // The expiry defaults to -1 when no ad has been opened yet, so the prefs are cleared on
        // every such launch. Once set, they are cleared after 24 hours. The count was already read
        // above for the banner check, so it is reset here as well.
        if (date <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;

        }
    }

    /**
     * Initializes the Mobile Ads SDK, loads the banner, and attaches a listener that counts each
     * opening. Called only from onCreate when counter < 3, so mAdView stays null on launches where
     * the cap applies.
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


        // Each opening increments counter, stores it, and restarts the expiry at now plus 1440
        // minutes (24 h). Example: openings at counts 0, 1 and 2 store 1, 2 and 3. At 3 the banner
        // is hidden, and launches within 24 h of that last opening skip it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                SharedPreferences shared = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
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
     * CLEAR_TOP with SINGLE_TOP makes a running instance receive the intent in onNewIntent instead
     * of a new instance being created.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Central.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Posts the ongoing notification with a content tap and two action buttons, each a
     * PendingIntent back to this activity.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();

        // All three PendingIntents use request code 0. They stay distinct because their actions
        // differ (none, PLAY_PAUSE, EXIT), and FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching existing one.
        Intent playIntent = getNotificationIntet();
        playIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // setOngoing keeps the user from swiping this away. It is removed only by cancel with
        // NOTIFY_ID.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(
                        this, 0,
                        getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX).setTicker("Hindi Radio").setContentTitle("Hindi Radio").setContentText("Running").setWhen(System.currentTimeMillis()).setColor(Color.GREEN).setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0,
                                playIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0,
                                exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Registers the channel on Android O and later. Creating a channel whose id is already
     * registered does not add a second one, so calling this before each notification keeps a
     * single channel.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // With no sound and no vibration the channel is silent, even though the builder asks
            // for PRIORITY_MAX, which takes effect only below Android O.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only EXIT is acted on. A null action, as on a normal launch or the content tap, and
     * PLAY_PAUSE fall through with no effect.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case EXIT:

                    // The ongoing notification is cancelled explicitly because it cannot be swiped
                    // away, then the process is killed to end the app.
                    Radio_Central.this.finish();
                    NotificationManager notificationManager = (NotificationManager) Radio_Central.this.getSystemService(NOTIFICATION_SERVICE);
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
        // Back is passed on only to a container fragment that implements IOnBackPressed. super is
        // not called, so back does not finish the activity here.
        Fragment backPress = getSupportFragmentManager().findFragmentById(R.id.container);
        if (backPress instanceof IOnBackPressed) {
            ((IOnBackPressed) backPress).onBackPressed();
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
            // INVISIBLE rather than GONE keeps the timer layout's space in the layout while it is
            // hidden.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }

        // The share icon and the share item build the same chooser with the text from
        // R.string.shareURL.
        if (id == R.id.shareicon) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String sharBody = getString(R.string.shareURL);
            intent.putExtra(Intent.EXTRA_TEXT, sharBody);
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }
        // Both exit entries open the exit dialog rather than exiting directly.
        if (id == R.id.exiticon) {
            showNativeAd();

            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();

            return true;
        }
        if (id == R.id.share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String sharBody = getString(R.string.shareURL);
            intent.putExtra(Intent.EXTRA_TEXT, sharBody);
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);

            return true;
        }

        // Brings the home screen to the front, leaving this activity and the started services
        // running.
        if (id == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        }
        // The container fragment handles back first. Then More_Radios is hidden and the favorites
        // area is shown, with a new Favorite_List_Fragment replacing whatever R.id.Favorite_List
        // held.
        if (id == R.id.My_Favorite) {
            Fragment backPress = getSupportFragmentManager().findFragmentById(R.id.container);
            if (backPress instanceof IOnBackPressed) {
                ((IOnBackPressed) backPress).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragment2 = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, fragment2);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad. A successful load destroys and replaces any held ad; a failed load
     * is ignored, leaving mNativeAd as it was, which is null after a dialog discard.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // A load that completes after the activity is destroyed must be destroyed
                        // here, because onDestroy has already run its cleanup.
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

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds the exit dialog from exit_dialog_box. The native template is shown only when an ad is
     * held; with no ad the dialog shows just the title, message and buttons.
     */
    private void showNativeAd() {
        AlertDialog.Builder mdialog = new AlertDialog.Builder(Radio_Central.this);
        View mview = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);


        final Button exit = mview.findViewById(R.id.id_exit_pos_btm);
        final Button exit_neg_btn = mview.findViewById(R.id.id_exit_neg_btm);

        final TextView review = mview.findViewById(R.id.bt_review);
        final TextView title = mview.findViewById(R.id.id_exit_title);
        final TextView message = mview.findViewById(R.id.id_exit_message);
        final TemplateView template = mview.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);

        mdialog.setView(mview);

        final AlertDialog alertDialog = mdialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Exit cancels the ongoing notification and kills the process, the same path as the EXIT
        // action.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) Radio_Central.this.getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        // Staying discards the ad just shown and requests a fresh one, so the next dialog shows a
        // new ad once it loads.
        exit_neg_btn.setOnClickListener(new View.OnClickListener() {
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

        // Opens the rating page, then discards and reloads the native ad the same way the stay
        // button does.
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rateus = new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(getString(R.string.RateURL)));

                startActivity(rateus);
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
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager notificationManager = (NotificationManager) Radio_Central.this.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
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
