/*
 * Runs the main radio screen. On creation it starts two services, puts the radio fragment into the
 * container, schedules an ongoing notification ten seconds later, and sets up banner and native
 * ads. A SharedPreferences file named "Counter" stores how many times the banner was opened and an
 * expiry time one day ahead. Once three opens are stored, banners stop loading until that expiry
 * passes and onCreate clears the file. The notification's buttons relaunch this same activity, so
 * onCreate and onNewIntent both pass their intent to processIntentAction, where EXIT ends the
 * process. The options menu toggles the timer panel, shares, rates, goes home, swaps in the
 * favorites list or opens an exit dialog showing the cached native ad.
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
import android.os.Process;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.CMR_HD_Radio_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CMR_HD_Radio extends AppCompatActivity {

    /**
     * Id of the one ongoing notification; posting in showActionButtonNotification and every cancel
     * call use it, so both stay in step only while they share this value.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Actions set on intents that relaunch this activity from the notification buttons;
     * processIntentAction has a case only for EXIT, so the PLAY_PAUSE button just brings the
     * activity to the front.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    /**
     * Mirrors whether timerLayout is currently shown; only the timer menu item flips it.
     */
    private  Boolean isTimer=false;
    private final String CHANNEL_ID="Hindi_Radio";

    /**
     * Views looked up once in onCreate; More_Radios and Favorite_List_Fragment trade visibility
     * when favorites are opened from the menu.
     */
    RelativeLayout timerLayout,PlayLayoutEmty,Favorite_List_Fragment,backforward,More_Radios;
    Button backward,forward;
    /**
     * One-shot timer for the delayed notification; onDestroy cancels it so the post cannot happen
     * after the activity is gone.
     */
    Timer timer;

    //Declaring AdView
    public AdView mAdView;
    //Native Ad
    NativeAd mNativeAd;
    /**
     * Kept as a field so onDestroy and the exit paths stop the same service intent that onCreate
     * started.
     */
    Intent myService;

    /**
     * In-memory copy of the stored "count"; compared with 3 before banner loads and raised on each
     * banner open.
     */
    int counter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

     //Kill all notification when Kill app
        startService(new Intent(CMR_HD_Radio.this, KillNotificationService.class));

        //This Flag will help to stay screen on, until app is not killed or pressed off button
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //This is Background Service Method
        myService = new Intent(CMR_HD_Radio.this, BackgroundService.class);// initialize background service
        startService(myService); // start the service's


        backward=findViewById(R.id.backward);
        forward=findViewById(R.id.forward);
        backforward=findViewById(R.id.backforward);
        PlayLayoutEmty=findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment=findViewById(R.id.Favorite_List_Fragment);
        timerLayout=findViewById(R.id.timerLayout);
        More_Radios=findViewById(R.id.More_radios);

        //set the first fragment
        CMR_HD_Radio_Fragment  fragment = new CMR_HD_Radio_Fragment();
        // The transaction is never added to the back stack. getFragmentManager() is the platform
        // manager, which is separate from the support manager that commits this replace.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container,fragment);
        getFragmentManager().popBackStack();
        ft.commit();

       //Show notification after a delay
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
            // The task runs once, on the Timer's own background thread, 10000 ms (10 s) after
            // onCreate, and posts the notification from there.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }

        //get notification system service
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The launch intent is also checked, so an EXIT action that arrives by creating a fresh
        // instance still closes the app.
        processIntentAction(getIntent());

        // Removes a notification left from an earlier run; the timer above posts it again after
        // ten seconds.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if(manager!=null){
            // Cancel the player notification
            manager.cancel(NOTIFY_ID);
        }


        //Shared Preference for counting of ad opeen
        SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);

         counter = prefs.getInt("count", 0);

        // Banner ads load while the stored count is 0 to 2, so up to three opens can happen before
        // loading stops.
        if(counter<3)
        {
            //method of Load AD
            LoadAdsMethord();
        }

        //Ad Add method load ad
        loadNativeAd();

        //Expired Date
        SharedPreferences.Editor editor = prefs.edit();
        // onAdOpened stores the open time plus 1440 minutes. For example, an open at time t stores
        // t + 86,400,000 ms, and the first onCreate after that moment clears both keys.
        long date = prefs.getLong("Expireddate", -1);
         // A missing Expireddate reads as -1, so it counts as expired and the prefs are cleared
         // too. The counter was read above for the banner check, so it is reset here as well.
         if (date <= System.currentTimeMillis()) {
        editor.clear();
        editor.apply();
        counter = 0;
    }
    }
    /**
     * Initializes Mobile Ads, loads the banner only while counter is below 3, and attaches a
     * listener that counts opens. onCreate already applies the same limit before calling it.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        if (counter<3) {
            mAdView.loadAd(adRequest);
        }
//click counter
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

                // Each open raises the count and sets the expiry a full day from now, so every
                // open restarts the reset window. For example, after opens at counts 0, 1 and 2
                // the count reaches 3. The banner is then hidden for this run, and later launches
                // skip loading until a day after the last open.
                counter++;
                SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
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
     * With CLEAR_TOP and SINGLE_TOP, an instance of this activity already at the top receives the
     * intent in onNewIntent instead of a new instance being created.
     */
    private Intent getNotificationIntet(){
        Intent intent = new Intent(this,CMR_HD_Radio.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Runs on the timer thread. The channel is created first because on API 26 and later a
     * notification posted to a missing channel is not shown. The three PendingIntents share
     * request code 0, but their actions differ (none, PLAY_PAUSE, EXIT), so each stays a separate
     * PendingIntent rather than overwriting the others.
     */
    private void showActionButtonNotification(){
        createNotificationChannel();

        Intent playIntent = getNotificationIntet();
        playIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // setOngoing stops the user from swiping it away, so only a cancel with NOTIFY_ID removes
        // it.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this,0,getNotificationIntet(),PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic,getString(R.string.live),
                        PendingIntent.getActivity(this,0,playIntent,PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic,getString(R.string.exit),
                        PendingIntent.getActivity(this,0,exitIntent,PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        notificationManager.notify(NOTIFY_ID,notification);
    }

    /**
     * Only needed on Android O and later. Creating a channel whose id already exists updates just
     * its name and description, so the importance, lights and null sound set here take effect on
     * first creation only.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", importance);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if(notificationManager!=null){
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles an EXIT tap while this activity is already running, which the intent flags route
        // here instead of to onCreate.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }
    /**
     * Any action other than EXIT, and a null action, is ignored. For EXIT, the activity is
     * finished, the notification is cleared and the task is moved back, and then the process kills
     * itself.
     */
    private void processIntentAction(Intent intent){
        if(intent.getAction()!=null){
            switch (intent.getAction()){
                case EXIT:
                    finish();
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    if(manager!=null){
                        // Cancel the player notification
                        manager.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed on only to a container fragment that implements IOnBackPressed. super is
        // not called, so the system default of finishing the activity never runs here.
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

         // INVISIBLE hides the panel but keeps its space in the layout.
         if(isTimer==true){
             isTimer=false;
             timerLayout.setVisibility(View.INVISIBLE);

         }
         else
         {
             isTimer=true;
             timerLayout.setVisibility(View.VISIBLE);

         }
          return true;
      }
        // The share icon and the Share menu entry build the same chooser with the shareURL text.
        if (id == R.id.shareicon) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }

        // Both exit entries open the confirmation dialog instead of closing straight away.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }

        // Brings up the home launcher rather than finishing, so onDestroy, which stops the service
        // and clears the notification, does not run.
        if (id == R.id.Background_Play) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        // The current fragment gets its back handling first. Then More_Radios is hidden, the
        // favorites host is shown, and a new Favorite_List_Fragment is placed into
        // R.id.Favorite_List.
        if (id == R.id.My_Favorite) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);
            Favorite_List_Fragment fragmentfavorite = new Favorite_List_Fragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.Favorite_List,fragmentfavorite);
            getFragmentManager().popBackStack();
            ft.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a single native ad. The loaded callback keeps at most one ad in mNativeAd and
     * destroys any older one. A failed load is ignored, which leaves mNativeAd null so the exit
     * dialog shows without a template.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(CMR_HD_Radio.this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Discard the ad if the activity is already gone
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

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

 //Show Ad and Exit
    private void showNativeAd() {

        // Builds the exit dialog from exit_dialog_box. The ad template stays hidden unless an ad
        // is cached. Touching outside does not dismiss the dialog, so one of its buttons must be
        // used.
        final AlertDialog.Builder builder = new AlertDialog.Builder(CMR_HD_Radio.this);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        final Button okBtn = view.findViewById(R.id.id_exit_pos_btm);
        final Button exitBtn = view.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = view.findViewById(R.id.bt_review);
        TextView idTitle = view.findViewById(R.id.id_exit_title);
        TextView idMessage = view.findViewById(R.id.id_exit_message);

        TemplateView template = view.findViewById(R.id.my_template);

        template.setVisibility(View.GONE);

        NativeTemplateStyle styles = null;
        if (mNativeAd != null) {
            styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);

        }

        idTitle.setText(R.string.app_name);
        idMessage.setText(R.string.Exit_massage);

        builder.setView(view);


        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        //Exit the app
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming exit clears the notification, moves the task back and kills this
                // process, so no later lifecycle callback like onDestroy gets to run.
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if(manager!=null){
                    // Cancel the player notification
                    manager.cancel(NOTIFY_ID);
                }

                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });

        // Dismissing the dialog destroys the shown ad and requests a new one, so the next dialog
        // does not reuse an ad that was already displayed.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }
        });

        //Rating Google Play
        bt_review.setOnClickListener(new View.OnClickListener() {
            // Opens the RateURL link, then refreshes the ad and closes the dialog the same way the
            // cancel button does.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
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

        // Cleanup order matters little here. Each step guards its own null case, except myService,
        // which onCreate always sets.
        super.onDestroy();

        //Cancel the pending notification timer
        if (timer != null) {
            timer.cancel();
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(manager!=null){
            // Cancel the player notification
            manager.cancel(NOTIFY_ID);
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
