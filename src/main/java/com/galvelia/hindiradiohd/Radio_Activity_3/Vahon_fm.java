/*
 * Hosts one radio station screen. onCreate starts two services, puts the station fragment in the
 * container, schedules a one-shot ongoing notification ten seconds later, and loads a banner and a
 * native ad. The banner is capped by an open counter in the "Counter" preferences, whose entries
 * are cleared a day after the last open. Notification intents return to this activity through
 * onCreate or onNewIntent, and processIntentAction routes them. Menu items toggle the timer panel,
 * share, rate, go home, open favorites or show an exit dialog that displays the preloaded native
 * ad. onDestroy cancels the timer and notification, stops the service and releases the ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Vahon_fm_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Vahon_fm extends AppCompatActivity {

    public AdView mAdView;
    Timer timer;
    /**
     * One id for notify and every cancel call, so each cancel removes the notification that
     * showActionButtonNotification posted.
     */
    private static final int NOTIFY_ID = 100;
    private NotificationManager notificationManager;
    /**
     * Only the timer menu item reads and flips this flag, and it keeps the flag in step with
     * timerLayout's visibility.
     */
    private Boolean isTimer = false;
    RelativeLayout timerLayout,Favorite_List_Fragment,PlayLayoutEmty,backforward,More_Radios;
    Intent myService;
    Button backward,forward;

    //Second notification start
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    /**
     * Set as the action on the exit button's intent; processIntentAction matches on it to shut the
     * app down.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Used both to create the channel and to build the notification; on API 26+ a notification
     * posted to a channel id that has not been created is not shown.
     */
    private final String CHANNEL_ID = "Hindi_Radio";

    //Second notification end
    NativeAd mNativeAd;
    /**
     * In-memory copy of the "count" preference; it is compared with 3 to decide whether to request
     * the banner and whether to hide it.
     */
    int counter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Kept in a field so onDestroy and both exit paths stop the same service that was started
        // here.
        myService = new Intent(this, BackgroundService.class);
        startService(myService);


        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);
        // The fragment placed in R.id.container is the one onBackPressed and the My_Favorite item
        // later look up by that id.
        Fragment fragment=new Vahon_fm_Fragment();
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container,fragment);
        getFragmentManager().popBackStack();
        fragmentTransaction.commit();


        if (timer != null) {
            timer.cancel();
        } else {
            // recreate new
            timer = new Timer();
            // schedule task
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }

        // Assigned before the timer can fire, because showActionButtonNotification posts through
        // this field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A launch from the notification's exit button carries EXIT, and the activity shuts down
        // here before any ads load.
        processIntentAction(getIntent());

        // Removes a notification left from an earlier run; the timer posts a fresh one 10 s later.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.cancel(NOTIFY_ID);
        }


        // The "Counter" file holds "count" (banner opens) and "Expireddate" (epoch ms). The banner
        // loads only while count is less than 3.
        SharedPreferences prefs = this.getSharedPreferences("Counter", Context.MODE_PRIVATE);
        counter = prefs.getInt("count", 0);
        // Example: a stored count of 2 requests the banner, and a count of 3 skips LoadAdsMethord,
        // so mAdView stays null.
        if (counter<3){
            LoadAdsMethord();
        }

        // Loaded up front so an ad is already available when the exit dialog opens.
        loadNativeAd();

        //Clearing shared preferences 24 hours
        SharedPreferences.Editor editor = prefs.edit();
        // When the date was never set this is -1, so it counts as expired. The count was already
        // read above for the banner decision, so the in-memory count is reset with the prefs.
        final long EXPIRE_DATE = prefs.getLong("Expireddate",-1);
        // Example: a banner open at time T stores T + 86,400,000 ms, and the first onCreate at or
        // after that moment removes both keys.
        if(EXPIRE_DATE <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Initializes the Mobile Ads SDK, requests a banner for R.id.adView and attaches a listener
     * that counts opens in the "Counter" preferences. It is called only from onCreate when counter
     * is below 3.
     */
    public void LoadAdsMethord() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView =findViewById(R.id.adView);
        AdRequest adaRequest=new AdRequest.Builder().build();

        if (counter <3){
            mAdView.loadAd(adaRequest);
        }

        // The listener only reacts to opens, so attaching it after loadAd still catches each one.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                // Each open raises the count and moves the expiry to 1440 minutes (24 h) after
                // this open. Example: opens at hour 0 and hour 20 give an expiry at hour 44.
                counter++;

                SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("count", counter);
                final long EXPIRE_DATE =  System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440);
                editor.putLong("Expireddate",EXPIRE_DATE);
                editor.apply();
                // The third open hides the banner for the rest of this activity; later launches
                // skip loading it until onCreate clears the count after expiry.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    //Second notification start
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(this, Vahon_fm.class);
        // With CLEAR_TOP and SINGLE_TOP, a running instance of this activity receives the intent
        // in onNewIntent instead of a new instance being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }
    /**
     * Builds the ongoing notification with a content tap and two action buttons, all opening this
     * activity. The channel is created before each post; creating a channel whose id already
     * exists is permitted.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();

        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // All three PendingIntents use request code 0, but their intent actions differ (none,
        // PLAY_PAUSE, EXIT), so the system keeps them as separate PendingIntents, and
        // FLAG_UPDATE_CURRENT only refreshes a matching one.
        Notification builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        // Runs on the Timer thread and posts under NOTIFY_ID, which the cancel calls in onCreate,
        // the exit paths and onDestroy remove.
        notificationManager.notify(NOTIFY_ID, builder);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; older versions rely on the priority set on
        // the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound plus disabled vibration and lights make the channel silent at default
            // importance.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Notification taps reach an already-running instance here because of the SINGLE_TOP flag
        // set in getNotificationIntet.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // A null action is checked first because a switch on a null String throws
        // NullPointerException; any action other than EXIT falls through with no effect.
        if (null != intent.getAction()) {
            switch (intent.getAction()) {

                case EXIT:
                    // Finishes the activity and removes the notification before the task is moved
                    // back and the process is killed.
                    finish();
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (null != notificationManager) {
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
        // Back is handed to the container fragment only when it implements IOnBackPressed; super
        // is not called, so this method never finishes the activity itself.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed)fragment).onBackPressed();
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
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
        if (id == R.id.shareicon) {


            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }

        // Both exit entries open the confirmation dialog rather than quitting directly.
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
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent intentp = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intentp);
            return true;
        }
        if (id == R.id.Background_Play) {

            // Brings up the home screen without finishing this activity, which is the difference
            // from the exit entries.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }

        if (id == R.id.My_Favorite) {
            // Lets the current station fragment run its own back handling first, then swaps the
            // More_Radios panel for the favorites panel and places a new Favorite_List_Fragment in
            // R.id.Favorite_List.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed)fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Fragment fragment2=new Favorite_List_Fragment();
            FragmentManager fragmentManager2=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction=fragmentManager2.beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List,fragment2);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();


            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests one native ad. On success it becomes mNativeAd and replaces any earlier ad; a
     * failure is ignored, so mNativeAd keeps its previous value, null if none has loaded.
     */
    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad can arrive after the activity is destroyed, so it is released at
                        // once instead of being stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only one native ad is held; the old one is destroyed before the
                        // reference is replaced.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the exit confirmation dialog. Its view shows the native ad if one is loaded, and it
     * has quit, stay and review buttons.
     */
    private void showNativeAd() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(Vahon_fm.this);
        final View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        final Button exit_pos_btm = view.findViewById(R.id.id_exit_pos_btm);
        final Button exit_neg_btm = view.findViewById(R.id.id_exit_neg_btm);
        final TextView mybtreview = view.findViewById(R.id.bt_review);
        TextView Exit_title = view.findViewById(R.id.id_exit_title);
        TextView Exit_massage = view.findViewById(R.id.id_exit_message);


        TemplateView template = view.findViewById(R.id.my_template);
        // Hidden by default and shown only when an ad has loaded, so the dialog still works
        // without an ad.
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        Exit_title.setText(R.string.app_name);
        Exit_massage.setText(R.string.Exit_massage);

        builder.setView(view);


        final AlertDialog alertDialog = builder.create();
        // Touches outside the dialog do not close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Quits the same way as the EXIT notification action: removes the notification, moves the
        // task back and kills the process.
        exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != notificationManager) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        // Staying releases the ad just shown and requests a fresh one, so the next dialog has a
        // new ad, then closes the dialog.
        exit_neg_btm.setOnClickListener(new View.OnClickListener() {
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

        // Opens the rating page, then refreshes the native ad and closes the dialog in the same
        // way as the stay button.
        mybtreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.RateURL)));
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
        // mAdView is null when the banner was never loaded because the count had reached 3, hence
        // the null check before destroy.
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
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
