/*
 * Hosts the radio screen: onCreate loads the station fragment into the container, starts two
 * services, and posts an ongoing notification 10 seconds later whose buttons relaunch this same
 * activity. Intents from those buttons come back through onCreate or onNewIntent into
 * processIntentAction, where the EXIT action cancels the notification and ends the process. The
 * banner ad loads only while a count in the "Counter" preferences is below 3; each ad open raises
 * the count, and the count resets once its stored expiry time has passed. A native ad is preloaded
 * into mNativeAd and shown inside the exit dialog opened from the menu. onDestroy cancels the
 * timer and the notification, stops the background service and destroys both ads.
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
import android.os.Process;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Raagam_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Raagam extends AppCompatActivity  {

    /**
     * Set only inside LoadAdsMethord, so it stays null whenever the stored count was 3 or more at
     * launch.
     */
    public AdView mAdView;
    /**
     * Holds at most one loaded native ad; each replacement destroys the previous one first.
     */
    NativeAd mNativeAd;

    /**
     * Shared by createNotificationChannel and the notification builder; on API 26 and later the
     * notification is posted to the channel registered under this id.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * The same id is used by notify and by every cancel, so posting again replaces the existing
     * notification instead of adding a second one.
     */
    private static final int NOTIFY_ID = 100;

    /**
     * Used only as intent actions on the notification buttons. processIntentAction matches only
     * EXIT, so the PLAY_PAUSE button just brings this activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    private NotificationManager notificationManager;

    RelativeLayout More_Radios;

    Button backward,forward;
    RelativeLayout PlayLayoutEmty,Favorite_List_Fragment;
    RelativeLayout backforward;
    RelativeLayout timerLayout;

    /**
     * Fires once to post the notification; cancelled in onDestroy.
     */
    Timer timer;
    /**
     * Mirrors whether timerLayout is visible; the timer menu item flips both together.
     */
    private Boolean isTimer=false;

    /**
     * In-memory copy of the "count" preference. It must match the stored value, because onAdOpened
     * increments this copy and writes it back.
     */
    int counter=0;
    /**
     * The same Intent object is passed to startService here and to stopService on exit and in
     * onDestroy.
     */
    Intent myService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio_home);

        startService(new Intent(this, KillNotificationService.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myService = new Intent(this,BackgroundService.class);
        startService(myService);

        backward= findViewById(R.id.backward);
        forward= findViewById(R.id.forward);
        backforward= findViewById(R.id.backforward);
        PlayLayoutEmty= findViewById(R.id.PlayLayoutEmty);

        Favorite_List_Fragment=findViewById(R.id.Favorite_List_Fragment);
        timerLayout=findViewById(R.id.timerLayout);
        More_Radios= findViewById(R.id.More_radios);

        // replace without addToBackStack, so the station fragment is not put on the support back
        // stack.
        Raagam_Fragment fragment = new Raagam_Fragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // This pops the platform fragment manager's back stack, not the support manager used for
        // the transaction above.
        getFragmentManager().popBackStack();

        fragmentTransaction.commit();

        // On a new activity instance the field is still null, so the else branch schedules the
        // notification.
        if(timer!=null){
            timer.cancel();
        }else {
            timer =new Timer();
            // The task runs once on the Timer's own background thread, 10,000 ms (10 s) after
            // scheduling.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            },10000);
        }


        // Must be assigned before the timer fires, because showActionButtonNotification calls it.
        // If the launch intent already carries EXIT, processIntentAction ends the process here.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        processIntentAction(getIntent());

        // Clears a notification left by an earlier instance; the new one appears when the timer
        // fires.
        NotificationManager notificationCancel = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationCancel != null) {
            notificationCancel.cancel(NOTIFY_ID);
        }



        SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = prefs.getInt("count", 0);
        // The banner loads only while the stored count is below 3; the native ad below loads
        // regardless of the count.
        if (counter<3){
            LoadAdsMethord();
        }
        loadNativeAd();

        SharedPreferences.Editor editor = prefs.edit();
        long checker = prefs.getLong("Expireddate", -1);
        // With no stored date the default is -1, so this clears on a first run as well. The
        // counter was already read above, so it is reset here too.
        if (checker<=System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
            counter = 0;
        }

    }

    /**
     * Initializes the Mobile Ads SDK with an empty callback, loads the banner when the count
     * allows it, and attaches a listener that counts opens. Example: the count is 2 and the user
     * opens the ad, so it becomes 3, is saved, and the banner is hidden. On a launch before the
     * expiry, onCreate reads 3 and skips this method, so no banner loads.
     */
    public void LoadAdsMethord(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Load Banner Ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (counter<3) {
            mAdView.loadAd(adRequest);
        }

        // The listener is attached even when no load was requested, but onAdOpened only fires
        // after an ad has been shown.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                counter++;
                // This is the same "Counter" file read in onCreate. The expiry written below is
                // 1440 minutes, which is 86,400,000 ms.
                SharedPreferences mPrefs =getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putInt("count", counter);
                // the stored counter expires one day from now

                editor.putLong("Expireddate",System.currentTimeMillis()+TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
               //  Hide the banner once it has been opened three times
                if (counter>=3){
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * With CLEAR_TOP and SINGLE_TOP, if Raagam is already at the top of its task, that instance
     * receives the intent in onNewIntent instead of a new instance being created.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(this, Raagam.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    /**
     * The three PendingIntents share request code 0 and FLAG_UPDATE_CURRENT. They stay distinct
     * because their intents differ by action (none, PLAY_PAUSE and EXIT), and PendingIntent
     * matching compares actions. Two buttons with the same action would share one PendingIntent.
     */
    private void showActionButtonNotification() {

        // Runs before every post; on API 26 and later the channel must exist before notify, and
        // creating it again under the same id is allowed.
        createNotificationChannel();
        Intent i = getNotificationIntet();
        i.setAction(PLAY_PAUSE);
        Intent ii = getNotificationIntet();
        ii.setAction(EXIT);


        // Ongoing, so the user cannot swipe it away; it is removed only through the cancel calls
        // on exit, on creation and in onDestroy. Tapping the body reopens the activity with no
        // action.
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
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, ii, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();


        notificationManager.notify(NOTIFY_ID, notification);



    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; below that the builder's priority setting
        // applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // Passing a null sound makes the channel silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The action is handled before super.onNewIntent; an EXIT intent ends the process inside
        // this call.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * A null action and any action other than EXIT, including PLAY_PAUSE, leave the activity
     * running.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case EXIT:
                    this.finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // The notification is cancelled before the process is killed, because a
                        // posted notification otherwise stays in the shade after the process ends.
                        notificationManager.cancel(NOTIFY_ID);
                    }
                    this.moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself. If the container
        // fragment does not implement IOnBackPressed, the press does nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed){
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.radio_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // Each press flips isTimer and the layout's visibility together, so the two stay in step.
        if(id==R.id.timer){
            if(isTimer){
                isTimer=false;
                timerLayout.setVisibility(View.INVISIBLE);

            }else {
                isTimer=true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }if(id==R.id.shareicon){
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(i,"Share"));
            return true;
        }if(id==R.id.exiticon){
            showNativeAd();
            return true;
        }else if(id==R.id.Exit){
            showNativeAd();
            return true;
        }else if(id==R.id.share){
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(i,"Share"));
            return true;
        }else if(id==R.id.Rate){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL))));
            return true;
        }else if(id==R.id.Background_Play){
            // Opens the home screen in a new task; this activity moves to the background without
            // finishing.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return  true;

        }else if(id==R.id.My_Favorite) {
            // The current fragment's back handling runs first. The favorites list then goes into
            // its own container, with More_Radios hidden.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment favorite_list_fragment = new Favorite_List_Fragment();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, favorite_list_fragment);
            getFragmentManager().popBackStack();
            fragmentTransaction.commit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native ad asynchronously; on success the result lands in mNativeAd for the next
     * exit dialog.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity is destroyed is destroyed at once,
                        // so it is never stored.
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

        // A failed load does nothing, so mNativeAd keeps its previous value; after a dialog reset
        // that is null, and the next dialog shows without an ad.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })

                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Builds the exit dialog each time it is called and shows the preloaded native ad in it only
     * when one is ready.
     */
    private void showNativeAd() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater dialogFlater = getLayoutInflater();
        final View view = dialogFlater.inflate(R.layout.exit_dialog_box, null);


        Button exit = view.findViewById(R.id.id_exit_pos_btm);
        Button btn_no = view.findViewById(R.id.id_exit_neg_btm);

        TextView btn_review = view.findViewById(R.id.bt_review);

        TextView tvTitle = view.findViewById(R.id.id_exit_title);
        TextView tvMassage = view.findViewById(R.id.id_exit_message);


        TemplateView template = view.findViewById(R.id.my_template);
        // Hidden first, so the template stays hidden when no ad has loaded yet.
        template.setVisibility(View.GONE);

       if (mNativeAd!=null) {
           NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
           template.setStyles(styles);
           template.setVisibility(View.VISIBLE);
           template.setNativeAd(mNativeAd);
      }

        tvTitle.setText(R.string.app_name);
        tvMassage.setText(R.string.Exit_massage);


        builder.setView(view);
        final AlertDialog alertDailog = builder.create();
        // An outside touch does not dismiss the dialog; the back key still can, since
        // setCancelable is left at its default.
        alertDailog.setCanceledOnTouchOutside(false);
        alertDailog.show();

        // Same shutdown sequence as the EXIT notification action: cancel the notification, send
        // the task back, then kill the process.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                Raagam.this.moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clean up any old ads before loading a new one.
                if (mNativeAd!= null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDailog.cancel();
            }
        });

        btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rating link, then resets the native ad exactly as the No button does.
                Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(playStore);
                // Clean up any old ads before loading a new one.
                if (mNativeAd!= null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                loadNativeAd();
                alertDailog.cancel();
            }
        });


    }

    @Override
    public void onDestroy() {
        // Cancelling the timer only matters during the first 10 s; after the task has fired, the
        // cancel has no effect.
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
        }

        NotificationManager notificationCancel = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationCancel != null) {
            notificationCancel.cancel(NOTIFY_ID);
        }
        // Stops BackgroundService with the same Intent that started it in onCreate.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // Null when LoadAdsMethord was skipped because the stored count was 3 or more.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

}
