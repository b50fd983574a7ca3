/*
 * Hosts the radio home screen: it starts the playback and cleanup services, puts the station
 * fragment into the container, and 10 seconds later posts an ongoing notification whose Exit
 * action comes back through onNewIntent to end the process. A SharedPreferences file named
 * "Counter" limits banner ads: each opened ad raises "count", and reaching 3 hides the banner
 * until the stored 24-hour expiry passes and onCreate clears the file. One native ad is preloaded
 * and kept in mNativeAd so the exit dialog can show it; closing the dialog without exiting
 * destroys it and loads a fresh one. onDestroy cancels the timer, removes the notification, stops
 * the service and destroys both ads.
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
import android.os.Bundle;
import android.os.Process;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Indi_Fun_FM_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Indi_Fun_FM extends AppCompatActivity  {

    /**
     * The single id under which the notification is posted and later cancelled, both by onCreate
     * and by each exit path.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Intent action set on the notification's Exit button; processIntentAction matches against it
     * to shut the app down.
     */
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Set on the Live button's intent, but processIntentAction has no case for it, so it falls to
     * the default branch and only brings the activity forward.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    Intent myService;
    /**
     * Must match between createNotificationChannel and the builder, or on API 26+ the notification
     * has no channel to post to.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Mirrors whether timerLayout is visible; the timer menu item flips both together.
     */
    private Boolean isTimer = false;


    Timer timer;

    Button backward;
    Button forward;
    RelativeLayout backforward;
    RelativeLayout PlayLayoutEmty;
    RelativeLayout Favorite_List_Fragment;

    RelativeLayout timerLayout;
    RelativeLayout More_Radios;


    public AdView mAdView;
    /**
     * In-memory copy of the "count" preference, the number of banner ads opened since the last
     * reset.
     */
    int counter = 0;
    /**
     * Holds at most one loaded native ad; loadNativeAd destroys the previous one before replacing
     * it.
     */
    NativeAd mNativeAd;

    private NotificationManager notificationManager;

    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_radio_home);

       // Both services are started before the fragment is attached, so they keep running while the
       // activity is in the background.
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


       Fragment fragment = new Indi_Fun_FM_Fragment();
       FragmentManager fragmentManager = getSupportFragmentManager();
       FragmentTransaction ft = fragmentManager.beginTransaction();
       ft.replace(R.id.container, fragment);
       // This pops the platform fragment manager, not the support manager that runs the
       // transaction, and the replace is not added to any back stack.
       this.getFragmentManager().popBackStack();
       ft.commit();

       // On a new instance the timer field is still null, so the else branch runs and schedules
       // the notification.
       if (timer != null) {
           timer.cancel();
       } else {
           // recreate new
           timer = new Timer();
           TimerTask mTt = new TimerTask() {
               public void run() {
                    showActionButtonNotification();
               }
           };

           // Runs once after 10000 ms on the timer's own thread, so the notification appears about
           // 10 seconds after launch.
           timer.schedule(mTt, 10000);
       }


       notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

       processIntentAction(getIntent()); // notification


       // Removes any notification left over from an earlier run; the new one is posted later by
       // the timer task.
       NotificationManager manger = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
       if (manger != null) {
           manger.cancel(NOTIFY_ID);
       }


       SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
       counter = prefs.getInt("count", 0);

       // Example: three ads were opened yesterday, so count is 3 and the banner is skipped here;
       // if the expiry has passed, the clear below resets counter to 0, but the banner only loads
       // on the next launch.
       if(counter < 3)
       {
           LoadAdsMethord();
       }
       // Preloaded now so the exit dialog can show an ad at once instead of waiting for a network
       // load.
       loadNativeAd();

       SharedPreferences.Editor editor = prefs.edit();
       long checkadtime = prefs.getLong("Expireddate",-1);
       long currentTime = System.currentTimeMillis();

       // Nothing is stored under "Expireddate" until an ad is opened, so the default -1 clears the
       // prefs on every launch until then. The clear runs after counter was read, so counter is
       // reset here too.
       if ( checkadtime <= currentTime) {
           editor.clear();
           editor.apply();
           counter = 0;
       }




   }

    public void LoadAdsMethord() {

        // The completion callback is empty and the banner request below is sent without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Repeats the onCreate check, so the request is skipped even if this method is called from
        // elsewhere once the limit is reached.
        if(counter<3)
        {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                // Only an opened ad counts, not one that merely loaded or was shown.
                counter++;
                SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("count", counter);
                // apply saves the changes to disk and updates all other references to the same file
                // this change is visible within this instance and any other instances running in this process
                // it is performed asynchronously but then the OS is notified and will write the changes to disk
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                // Once the count reaches 3 the banner is hidden, and onCreate needs counter < 3,
                // so later launches skip loading it until the reset.
                if(counter>=3)
                {
                    mAdView.setVisibility(View.GONE);
                }                    }
        });
    }







    private Intent getNotificationIntet() {
        // CLEAR_TOP together with SINGLE_TOP makes a tap reuse the running instance through
        // onNewIntent instead of stacking a new activity.
        Intent intent = new Intent(this, Indi_Fun_FM.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void showActionButtonNotification() {
        createNotificationChannel();

        // The Live and Exit intents differ only by action, which is enough for the system to keep
        // their PendingIntents apart even though all use request code 0.
        Intent playIntent = getNotificationIntet();
        playIntent.setAction(PLAY_PAUSE);

        Intent stopIntent = getNotificationIntet();
        stopIntent.setAction(EXIT);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live),
                      PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
               .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                       PendingIntent.getActivity(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT))).build();

        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; older versions use the builder's priority and skip this
        // step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound keeps the channel silent, in line with lights and vibration being
            // turned off.
            channel.setSound(null,null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Called before every post; creating a channel whose id already exists leaves its
                // importance and settings as they are.
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the action before super, so an Exit tap reaching the running instance ends the
        // process right away.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {

        // Launcher starts and the notification body carry no action, so they skip the switch.
        if (intent.getAction() != null) {

            switch (intent.getAction()) {



                case EXIT:
                    // Cancels the notification, sends the task back and then kills the process, so
                    // neither service nor notification outlives the exit.
                    Indi_Fun_FM.this.finish();
                    NotificationManager mana = (NotificationManager)getSystemService(this.NOTIFICATION_SERVICE);
                    if(mana!=null)
                          mana.cancel(NOTIFY_ID);
                    this.moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;

                default:
                    //NOOP
            }
        }

    }
    @Override
    public void onBackPressed() {
        // Back is passed only to a fragment in the container that implements IOnBackPressed; super
        // is never called, so the default of finishing the activity does not happen here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }

    }






    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu,menu);
    return true;}

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The timer item works as a toggle: isTimer records the state so a second tap hides the
        // layout again.
        if (id == R.id.timer) {
            if(isTimer){
                isTimer=false;
                timerLayout.setVisibility(View.INVISIBLE);
            }else{
                isTimer=true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (id == R.id.shareicon) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String ShareSub = getString(R.string.shareURL);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ShareSub);
            startActivity(Intent.createChooser(sharingIntent, "Share"));

            return true;
        }
        // Both exit menu items open the confirmation dialog rather than closing the app directly.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }
        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }
        if (id == R.id.share) {

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String ShareSub = getString(R.string.shareURL);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ShareSub);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        }
        if (id == R.id.Rate) {
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse(getString(R.string.RateURL)));
            startActivity(viewIntent);
            return true;
        }
        if (id == R.id.Background_Play) {

            // Opening the home screen moves this app to the background while BackgroundService
            // keeps playing.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }


        if (id == R.id.My_Favorite) {

            // Lets the current station fragment run its own back handling before the favorites
            // view takes over.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            // In a new expression the name resolves to the imported fragment class, not the
            // RelativeLayout field of the same name.
            Fragment fragment2 = new Favorite_List_Fragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.Favorite_List, fragment2);
            this.getFragmentManager().popBackStack();
            ft.commit();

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
                        // The load can finish after the user has left; an ad arriving for a
                        // destroyed activity is released at once instead of being stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        Indi_Fun_FM.this.mNativeAd = nativeAd;
                    }
                });
        NativeAdOptions nativeAdOptions =
                new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(nativeAdOptions);
        // The failure callback is empty, so after a failed load mNativeAd stays as it was,
        // possibly null, and the dialog then hides the template.
        AdLoader adLoader = builder.withAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }


    private void showNativeAd() {
        AlertDialog.Builder Alart = new AlertDialog.Builder(Indi_Fun_FM.this);
        View mView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button Pos_btm = mView.findViewById(R.id.id_exit_pos_btm);
        Button Neg_btm = mView.findViewById(R.id.id_exit_neg_btm);
        TextView Review_btm = mView.findViewById(R.id.bt_review);
        TextView ExitTitle = mView.findViewById(R.id.id_exit_title);
        TextView ExitMsg = mView.findViewById(R.id.id_exit_message);

        TemplateView template = mView.findViewById(R.id.my_template);

        // Hidden by default so the dialog shows no empty ad area when no native ad has loaded.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }

        ExitTitle.setText(R.string.app_name);
        ExitMsg.setText(R.string.Exit_massage);

        Alart.setView(mView);

        final AlertDialog alertDialog = Alart.create();
        // Only the buttons close the dialog, since an outside touch does not; the back key can
        // still cancel it.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        Pos_btm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same shutdown order as the EXIT intent: remove the notification, move the task
                // back, then end the process.
                NotificationManager mana = (NotificationManager) getSystemService(Indi_Fun_FM.this.NOTIFICATION_SERVICE);
                if(mana!=null)
                mana.cancel(NOTIFY_ID);
                Indi_Fun_FM.this.moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        Neg_btm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An ad that has been shown is destroyed and a new one is requested, so the next
                // dialog gets a fresh ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();

            }
        });

        Review_btm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the rating page and then, as with the cancel button, swaps the native ad
                // for a new one before closing the dialog.
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(getString(R.string.RateURL)));
                startActivity(viewIntent);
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
     // Cancelling the timer stops a pending task from posting the notification after the activity
     // is gone.
     if (timer != null) {
        timer.cancel();
     }
     NotificationManager manger = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
     if (manger != null) {
        manger.cancel(NOTIFY_ID);
        }
       // Stops playback when the activity is destroyed, so audio does not outlive the screen that
       // controls it.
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
