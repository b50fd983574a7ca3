/*
 * Hosts the radio screen. On creation it starts two services, puts the station fragment into the
 * container and schedules a timer that posts an ongoing notification ten seconds later. That
 * notification's live and exit actions come back to this activity through onNewIntent and
 * processIntentAction. A daily counter in the "Counter" preferences gates the banner ad: onCreate
 * reads it, LoadAdsMethord raises it on each opened banner and stamps an expiry, and onCreate
 * clears the store once that expiry has passed. A native ad is preloaded for the exit dialog
 * opened from the menu, and onDestroy cancels the timer and notification, stops the service and
 * releases both ads.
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.VDESI_Hindi_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VDESI_Hindi extends AppCompatActivity {
    public AdView mAdView;
    /**
     * In-memory copy of the stored "count", read in onCreate, raised in onAdOpened and compared
     * against 3 in both places.
     */
    int counter = 0;
    private NotificationManager notificationManager;
    /**
     * These two action strings are set on the notification intents and matched in
     * processIntentAction, so both sides must use the same constants.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * Shared by notify and every cancel call, so each cancel removes the one notification this
     * activity posts.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Used both to create the channel and to build the notification; on API 26+ a notification
     * only shows on a channel that exists under this id.
     */
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * Starts false, so the first timer menu tap shows timerLayout and the next one hides it again.
     */
    private Boolean isTimer=false;
    RelativeLayout timerLayout,More_Radios,Favorite_List_Fragment,backforward,PlayLayoutEmty;
    /**
     * Kept so that stopService names the same service component that onCreate started.
     */
    Intent myService;
    /**
     * A new instance starts with this field null, so onCreate always takes the branch that creates
     * and schedules the timer.
     */
    Timer timer;
    Button backward,forward;
    /**
     * Holds at most one preloaded native ad: onNativeAdLoaded replaces it, showNativeAd displays
     * it, and the dialog buttons and onDestroy destroy it.
     */
    NativeAd mNativeAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);

        this.startService(new Intent(this, KillNotificationService.class));
        // Keeps the display awake for as long as this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myService = new Intent(VDESI_Hindi.this, BackgroundService.class);
        startService(myService);
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty=findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment=findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios=findViewById(R.id.More_radios);

        // onBackPressed and the My_Favorite menu item later find this fragment again by the
        // container id.
        Fragment fragment2= new VDESI_Hindi_Fragment();
        FragmentTransaction tran=getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.container,fragment2);
        getFragmentManager().popBackStack();
        tran.commit();

        if(timer != null) {
            timer.cancel();
        }else{
            timer=new Timer();
            // The task runs on the Timer's own thread after 10000 ms. It uses the
            // notificationManager field, which onCreate assigns a few lines below, long before the
            // delay has passed.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Handles an action intent that started this activity afresh; when an existing
            // instance is on top, the same intent arrives through onNewIntent instead.
            processIntentAction(getIntent());
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // This clears any notification left by an
                // earlier instance until the timer posts it again.
                mNotificationManager.cancel(NOTIFY_ID);
            }
            //Ads Load
            SharedPreferences countstart = getSharedPreferences("Counter", MODE_PRIVATE);
            counter=countstart.getInt("count", 0);
            // The stored count comes from the last day's opened banner ads, and the banner is only
            // set up while it is less than 3.
            if (counter<3){
                LoadAdsMethord();
            }
            // Preloaded whatever the banner count, so the exit dialog can show a native ad even
            // after the banner has stopped.
            loadNativeAd();
            SharedPreferences.Editor editor=countstart.edit();
        // A missing expiry reads as -1, so a first run or an already cleared store always takes
        // the clear branch. The clear runs after the count was read above for the banner check, so
        // counter is reset there too.
        long endTimeStamp= countstart.getLong("Expireddate",-1);
            long startTimeStamp= System.currentTimeMillis();
            if(endTimeStamp <= startTimeStamp){
                editor.clear();
                editor.apply();
                counter = 0;
            }
    }

    /**
     * Initializes the ads SDK, requests the banner only while counter is below 3, and attaches the
     * listener that counts opens. Example: with a stored count of 2 the banner loads; one open
     * makes it 3, saves it and hides the banner; a new onCreate within the day then reads 3 and
     * skips this method.
     */
    public void LoadAdsMethord(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if(counter<3){
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener(){

            public void onAdOpened(){

                counter=counter+1;
                SharedPreferences countstart = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor=countstart.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 24 hours, and every open writes a new expiry, so the window runs
                // from the latest opened ad, not the first one.
                editor.putLong("Expireddate",(System.currentTimeMillis()+TimeUnit.MINUTES.toMillis(1440)));
                editor.apply();
                // The banner is hidden from the third opened ad onward, and onCreate only
                // requests it for stored counts from 0 to 2.
                if (counter>=3) {
                    mAdView.setVisibility(View.GONE);
                }

            }

        });
    }


    /**
     * CLEAR_TOP with SINGLE_TOP makes a tap reuse the running instance when it is on top, so its
     * onNewIntent receives the action rather than a new onCreate.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, VDESI_Hindi.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void showActionButtonNotification() {
        createNotificationChannel();
        // The two action intents get different actions, so the PendingIntents built from them stay
        // distinct even though all three use request code 0.
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // Ongoing means the user cannot swipe it away; it leaves only through the cancel calls
        // that use NOTIFY_ID.
        final Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntet(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.radio1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("Hindi Radio")
                .setContentTitle("Hindi Radio")
                .setContentText("Running")
                .setWhen(System.currentTimeMillis())
                .setColor(Color.GREEN)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();


       // Posting under the same id replaces any notification already shown, so repeated calls
       // never stack copies.
       notificationManager.notify(NOTIFY_ID, notification);

    }

    /**
     * Runs before every post; creating a channel under an id that already exists leaves that
     * channel's user-chosen settings as they are.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);

            channel.setLightColor(Color.GREEN);

            // A null sound together with the disabled vibration makes the channel silent.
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
        // The action is handled before the superclass call, so EXIT can end the process without
        // further work in this callback.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }


    /**
     * The null check comes first because a switch on a null String throws. A plain launch has no
     * action and does nothing, PLAY_PAUSE matches but changes nothing, and EXIT finishes the
     * activity, clears the notification and ends the process.
     */
    private void processIntentAction(Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {

                case PLAY_PAUSE:
                    break;

                case EXIT:
                    finish();
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (mNotificationManager != null) {
                        // The ongoing notification is cancelled before the process is killed, so
                        // it does not stay on screen after the exit.
                        mNotificationManager.cancel(NOTIFY_ID);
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
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                Intent sendintent = new Intent(Intent.ACTION_SEND);
                sendintent.setType("text/plain");
                String body = getString(R.string.shareURL);
                sendintent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sendintent, "Share"));
                return true;
            case R.id.timer:
                if (isTimer == true) {
                    isTimer = false;
                    timerLayout.setVisibility(View.INVISIBLE);
                } else {
                    isTimer = true;
                    timerLayout.setVisibility(View.VISIBLE);
                }
                return true;

            case R.id.shareicon:
                Intent sendicon = new Intent(Intent.ACTION_SEND);
                sendicon.setType("text/plain");
                String body1 = getString(R.string.shareURL);
                sendicon.putExtra(Intent.EXTRA_TEXT, body1);
                startActivity(Intent.createChooser(sendicon, "Share"));
                return true;

            // Both exit menu items open the same confirmation dialog, and no exit happens until
            // its positive button is pressed.
            case R.id.exiticon:
                //Ads Exit
                showNativeAd();

                return true;
            case R.id.Exit:
                //Ads Exit
                showNativeAd();
                return true;

            case R.id.Rate:
                Intent linkintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(linkintent);
                return true;

            case R.id.Background_Play:
                // Sends the user to the home screen without finishing this activity, so the
                // services and the notification keep running.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
                return true;
            case R.id.My_Favorite:
                // The station fragment first gets a back call, then More_Radios is hidden and the
                // favourites container is shown.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof IOnBackPressed) {
                    ((IOnBackPressed) fragment).onBackPressed();
                }
                More_Radios.setVisibility(View.GONE);
                Favorite_List_Fragment.setVisibility(View.VISIBLE);
                // This local variable hides the RelativeLayout field of the same name, so from
                // here on in this case the name means the new fragment.
                Favorite_List_Fragment Favorite_List_Fragment=new Favorite_List_Fragment();
                FragmentTransaction tran1 = getSupportFragmentManager().beginTransaction();
                tran1.replace(R.id.Favorite_List, Favorite_List_Fragment);
                getFragmentManager().popBackStack();
                tran1.commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }



    /**
     * The load runs asynchronously and its result arrives in onNativeAdLoaded. A failed load is
     * ignored and leaves mNativeAd as it was, so the exit dialog then appears without an ad.
     */
    private void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        boolean isDestroyed = isDestroyed();
                        if (isDestroyed) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only the newest loaded ad is kept. Any earlier one is destroyed here.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });
        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Builds the exit dialog with the native ad template hidden, and shows it only when an ad has
     * loaded. Touches outside the dialog do not close it, but back still cancels it; that path
     * skips the buttons' destroy and reload, so the same ad is shown next time.
     */
    private void showNativeAd() {
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(VDESI_Hindi.this);
        View cView = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button id_exit_pos_btm = cView.findViewById(R.id.id_exit_pos_btm);
        Button id_exit_neg_btm = cView.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = cView.findViewById(R.id.bt_review);

        TextView id_exit_title = cView.findViewById(R.id.id_exit_title);
        TextView id_exit_message = cView.findViewById(R.id.id_exit_message);
        TemplateView template = cView.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);
        if (mNativeAd != null) {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        id_exit_title.setText(R.string.app_name);
        id_exit_message.setText(R.string.Exit_massage);
        mDialogBuilder.setView(cView);
        AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Exits the same way as the notification's EXIT action: the notification is removed first,
        // then the task goes to the back and the process is killed.
        id_exit_pos_btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);

            }
        });

        // The ad just shown is destroyed and a fresh one requested, so the next exit dialog gets a
        // newly loaded ad.
        id_exit_neg_btm.setOnClickListener(new View.OnClickListener() {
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
        // Opens the rating link, then releases and reloads the native ad and closes the dialog,
        // just like the negative button.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent linkintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(linkintent);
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
        // Cancelling here drops the pending notification task when the activity ends within the
        // first ten seconds.
        if(timer != null) {
            timer.cancel();

        }

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }

        // Stops the BackgroundService that onCreate started through this same intent.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is only assigned when LoadAdsMethord ran, which does not happen once the stored
        // count reaches 3, hence the null check.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

}
