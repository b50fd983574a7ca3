/*
 * Hosts the player screen for one station: it starts two services, puts the station fragment in
 * the container, and ten seconds later posts an ongoing notification whose Exit action comes back
 * through the same activity. A banner ad loads until it has been opened three times; that count
 * and a 24-hour expiry are kept in the "Counter" preferences. A native ad is preloaded and shown
 * inside the exit dialog, which the exit menu items open. Notification taps on the already-running
 * activity arrive through onNewIntent and processIntentAction.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_90_5_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_90_5_FM extends AppCompatActivity {
    /**
     * One ID is used for every notify and cancel call in this class, so each cancel removes the
     * notification the timer posted.
     */
    private static final int NOTIFY_ID = 100;
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private final String CHANNEL_ID="Hindi_Radio";
    NativeAd mNativeAd;
    public AdView mAdView;
    /**
     * Holds the stored "count": it is read in onCreate, incremented in the banner's onAdOpened,
     * and reset to 0 when the saved expiry has passed.
     */
    int counter=0;
   Button backward,forward;
    RelativeLayout More_Radios;
   RelativeLayout Favorite_List_Fragment;
   private NotificationManager notificationManager;
    RelativeLayout timerLayout,backforward,PlayLayoutEmty;
    Intent myService;
    Timer timer;
   /**
    * Tracks whether timerLayout is shown, so each press of the timer menu item flips it between
    * visible and invisible.
    */
   private Boolean isTimer=false;


    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        Intent IntentBackground = new Intent(this, KillNotificationService.class);
        startService(IntentBackground);
        // Keeps the screen from sleeping for as long as this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(Radio_90_5_FM.this, BackgroundService.class);
        startService(myService);

       forward = findViewById(R.id.forward);
       backward=findViewById(R.id.backward);
       backforward =findViewById(R.id.backforward);
       PlayLayoutEmty=findViewById(R.id.PlayLayoutEmty);
       Favorite_List_Fragment=findViewById(R.id.Favorite_List_Fragment);


        timerLayout=findViewById(R.id.timerLayout);
         More_Radios=findViewById (R.id.More_radios);

        // The station fragment goes into R.id.container; onBackPressed and the My_Favorite item
        // look it up there by that ID.
        final Radio_90_5_FM_Fragment radio_90_5FmFragment=new Radio_90_5_FM_Fragment();
        FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container,radio_90_5FmFragment);
        getFragmentManager().popBackStack();
        transaction.commit();

            // A new activity starts with timer null, so this branch always schedules the one-shot
            // task here. The task runs on the Timer's own thread after 10000 ms (10 s) and posts
            // the notification; onDestroy cancels it if the activity ends first.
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

        // The timer task uses this field, so it has to be set before the 10-second delay runs out.
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Handles the launch intent as well, so a new instance started from a notification action
        // is processed the same way as one reached through onNewIntent.
        processIntentAction(getIntent());
        NotificationManager manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manger != null) {
            // Removes any notification left from an earlier run. The timer posts a new one later.
            manger.cancel(NOTIFY_ID);
        }

      // The stored open count caps the banner. Ads load only while the count is less than 3.
      SharedPreferences CountAdsshar = getSharedPreferences("Counter", MODE_PRIVATE);
      counter= CountAdsshar.getInt("count", 0);
      // Example: a stored count of 3 whose expiry has passed loads no banner on this launch. The
      // prefs are then cleared below, so the next launch reads 0 and loads it again.
      if(counter<3){ LoadAdsMethord(); }
        loadNativeAd();
        SharedPreferences.Editor editor = CountAdsshar.edit();
        // Without a saved expiry, -1 is returned, which is always in the past, so prefs are
        // cleared. The count was already read above for the banner check, so it is reset here
        // too.
        long saveddate = CountAdsshar.getLong("Expireddate", -1);
        long currentTime = System.currentTimeMillis();
        if (saveddate <= currentTime) {
            editor.clear();
            editor.apply();
            counter = 0;
        }


    }
    /**
     * Sets up the SDK, loads the banner only while fewer than 3 opens are counted, and counts each
     * open so the cap holds across launches.
     */
    public void LoadAdsMethord(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if(counter<3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each open saves the new count and pushes the expiry to 24 hours from now. That
                // is 24 × 3,600,000 = 86,400,000 ms, so the window is measured from the latest
                // open.
                counter=counter+1;
                SharedPreferences CountAdsshare =getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = CountAdsshare.edit();
                editor.putInt("count",counter);
                long expire_Date =System.currentTimeMillis() + (24*TimeUnit.MINUTES.toMillis(60));
                editor.putLong("Expireddate",expire_Date);
                editor.apply();
                // The third open hides the banner right away. Later launches read count 3 and skip
                // loading until onCreate clears the expired prefs.
                if(counter>=3)
                {
                    mAdView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses the running instance when it is on top, so a tap goes to
     * onNewIntent instead of creating another activity.
     */
    private Intent getNotificationIntet() {
        Intent notificationIntent = new Intent(Radio_90_5_FM.this,Radio_90_5_FM.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    /**
     * Builds the ongoing notification with two actions. Every PendingIntent uses request code 0,
     * but each carries a different action (none, PLAY_PAUSE, EXIT), so the system keeps them as
     * separate PendingIntents.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();
        Intent notificationIntet = getNotificationIntet();
        notificationIntet.setAction(PLAY_PAUSE);

        Intent notificationIntetExit = getNotificationIntet();
        notificationIntetExit.setAction(EXIT);
        // The content intent has no action, so tapping the body only brings the activity forward;
        // processIntentAction ignores intents whose action is null.
        Notification notification = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                        PendingIntent.getActivity(this, 0, notificationIntet, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, notificationIntetExit, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();


        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * Channels exist only from API 26 (O) on. Creating a channel with an existing ID again keeps
     * the user's settings, so calling this before every post is harmless.
     */
    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound, with lights and vibration off, keeps the ongoing notification silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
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
     * Only EXIT is acted on; any other action, PLAY_PAUSE included, passes through the switch
     * without effect.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action){

                case EXIT:
                    // The notification is cancelled before the process is ended, so the ongoing
                    // entry does not outlive the app.
                    finish();
                    NotificationManager manger = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                    if (manger != null) {
                        manger.cancel(NOTIFY_ID);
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
        // Back is handed only to a fragment in R.id.container that implements IOnBackPressed.
        // Super is not called, so otherwise back does nothing here.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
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
     // The timer item only toggles the timerLayout panel and returns true, so the event is not
     // passed to super.
     if (id == R.id.timer) {
         if (isTimer){
         isTimer=false;
         timerLayout.setVisibility(View.INVISIBLE);
               }else {
             isTimer=true;
             timerLayout.setVisibility(View.VISIBLE);

         }
        return true;
        }
        if (id==R.id.shareicon){
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(intent.createChooser(intent,"Share"));
            return true;
        }
        // Both exit items open the same dialog instead of leaving directly, so the preloaded
        // native ad can be shown before the user confirms.
        if (id==R.id.exiticon){
            showNativeAd();
            return true;
        }

      if (id==R.id.Exit){
            showNativeAd();
            return true;
        }
             if (id==R.id.share){
                 Intent intent=new Intent(Intent.ACTION_SEND);
                 intent.setType("text/plain");
                 intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
                 startActivity(intent.createChooser(intent,"Share"));
                 return true;
             }
             if (id==R.id.Rate){
                 Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.RateURL)));
                 startActivity(intent);
                 return true;
             }
             // Sends the user to the home screen without finishing the activity, so the started
             // services keep running.
             if (id==R.id.Background_Play){
                 Intent tv_intent_backround = new Intent(Intent.ACTION_MAIN);
                 tv_intent_backround.addCategory(Intent.CATEGORY_HOME);
                 tv_intent_backround.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(tv_intent_backround);
                 return true;
             }
             if(id==R.id.My_Favorite){
                 // Gives the station fragment its back handling first, then swaps the More_Radios
                 // panel for the favourites container before filling R.id.Favorite_List.
                 final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                 if (fragment instanceof IOnBackPressed) {
                     ((IOnBackPressed) fragment).onBackPressed();
                 }
                 More_Radios.setVisibility(View.GONE);
                 Favorite_List_Fragment.setVisibility(View.VISIBLE);
                 Favorite_List_Fragment favorite_list_fragment=new Favorite_List_Fragment();
                 FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
                 transaction.replace(R.id.Favorite_List,favorite_list_fragment);
                 getFragmentManager().popBackStack();
                 transaction.commit();
                 return true;
             }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Preloads one native ad into mNativeAd for the exit dialog. If loading fails, the listener
     * does nothing and the field keeps its old value, so the dialog may show no ad.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd NativeAds) {
                        // If this callback occurs after the activity is destroyed, make sure
                        // to destroy the ad to prevent memory leaks.
                        if (isDestroyed()) {
                            NativeAds.destroy();
                            return;
                        }
                        // The previous ad is destroyed before the latest one replaces the field.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = NativeAds;
                    }
                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }
    /**
     * Builds the exit dialog from exit_dialog_box. The ad template is hidden by default and shown
     * only when a native ad has already loaded.
     */
    private void showNativeAd(){
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        final Button exit_pos_btm = mView.findViewById(R.id.id_exit_pos_btm);
        final Button exit_neg_btm = mView.findViewById(R.id.id_exit_neg_btm);
        final TextView bt_review = mView.findViewById(R.id.bt_review);
        TextView id_exit_title = mView.findViewById(R.id.id_exit_title);
        TextView id_exit_message = mView.findViewById(R.id.id_exit_message);
        TemplateView my_templates=mView.findViewById(R.id.my_template) ;
        my_templates.setVisibility(View.GONE);

        if(mNativeAd!=null) {
            NativeTemplateStyle styl = new NativeTemplateStyle.Builder().build();
            my_templates.setStyles(styl);
            my_templates.setVisibility(View.VISIBLE);
            my_templates.setNativeAd(mNativeAd);
        }

        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);
        builder2.setView(mView);
        final AlertDialog alertDialog2 = builder2.create();
        // Only the dialog's buttons close it, because touches outside are ignored.
        alertDialog2.setCanceledOnTouchOutside(false);
        alertDialog2.show();

       exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager manger = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                if (manger != null) {
                    manger.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });

      exit_neg_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad that was shown is destroyed and a new one is requested, so the next
                // dialog opened gets a freshly loaded ad.
                if(mNativeAd!=null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog2.cancel();
            }
        });

       bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(intent);
                // Same reload as the cancel button, after opening the rating page from
                // R.string.RateURL.
                if(mNativeAd!=null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog2.cancel();

            }
        });

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancelling the timer stops a pending task from posting the notification after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager manger = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (manger != null) {
            manger.cancel(NOTIFY_ID);
        }
        stopService(myService);
        // Both ad objects are released here because their callbacks and views hold references to
        // this activity.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }

    }

}
