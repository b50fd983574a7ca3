/*
 * Runs the radio screen. On creation it starts two services, puts the station-list fragment into
 * the container and schedules an ongoing notification with two action buttons, then sets up banner
 * and native ads. A "Counter" SharedPreferences file holds how many times the banner was opened
 * and an expiry time; the banner loads only while that count is under 3, and onCreate clears the
 * file once the expiry time is reached. Notification taps reopen this same activity with an action
 * that processIntentAction handles, both from onCreate and from onNewIntent. The native ad loaded
 * at start is kept in mNativeAd and shown inside the exit dialog; onDestroy cancels the timer and
 * notification and releases both ads.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hits_Bollywood_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Hits_Bollywood extends AppCompatActivity {
    /**
     * Set as actions on the notification intents and matched in processIntentAction; only equality
     * between the value set and the switch case matters here.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    /**
     * The same id is used to post the notification and to cancel it in onCreate, both exit paths
     * and onDestroy; changing it in only one place would leave the notification behind.
     */
    private static final int NOTIFY_ID = 100;

    /**
     * Favorite_List_Fragment and More_Radios are swapped by the My_Favorite menu item, and
     * timerLayout is toggled by the timer item.
     */
    RelativeLayout Favorite_List_Fragment, PlayLayoutEmty, timerLayout, backforward, More_Radios;

    Button forward, backward;

    /**
     * A Timer runs its tasks on its own background thread, so the scheduled
     * showActionButtonNotification call runs off the main thread.
     */
    Timer timer;

    /**
     * Mirrors whether timerLayout is visible; onOptionsItemSelected flips both together.
     */
    private Boolean isTimer = false;

    private NotificationManager notificationManager;
    Intent myService;
    private final String CHANNEL_ID = "Hindi_Radio";
    /**
     * In-memory copy of the stored "count"; the banner listener increments it and writes it back
     * along with a new expiry.
     */
    int counter = 0;

    public AdView mAdView;
    NativeAd mNativeAd;

    @SuppressLint("WakelockTimeout")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        // Started before BackgroundService, and neither is bound, so onDestroy can only stop them
        // by intent.
        startService(new Intent(this, KillNotificationService.class));

        // Keeps the display awake only while this window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Kept in a field so the exit paths and onDestroy stop the same service that was started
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

//      load on start When Activity stars
        Hits_Bollywood_Fragment allfragment = new Hits_Bollywood_Fragment();
        // Uses the support fragment manager, which owns R.id.container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, allfragment);
        // This is the framework FragmentManager, separate from the support manager used by the
        // transaction, so popBackStack here pops only the framework back stack.
        FragmentManager manager = this.getFragmentManager();

        manager.popBackStack();
        transaction.commit();

        // show the running notification 10 seconds after start
        if(timer != null) {
            timer.cancel();
        } else {
            // A new activity instance starts with timer null, so this branch schedules the
            // notification.
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            };
            // 10*1000 gives a one-shot delay of 10,000 ms; schedule with a single delay never
            // repeats the task.
            timer.schedule(timerTask,10*1000);
        }

        // Assigned after the task is scheduled; showActionButtonNotification reads this field only
        // when the task fires 10 seconds later.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Handles the action on the launching intent, so a notification tap that creates a new
        // instance is handled as well as one that reaches onNewIntent.
        processIntentAction(getIntent());

//cancel the running Notification when starts.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            // Clears any notification left by an earlier instance; the new one appears only when
            // the timer fires.
            nMgr.cancel(NOTIFY_ID);
        }

//for show Ads methord Calling.
        SharedPreferences Sh = getSharedPreferences("Counter", MODE_PRIVATE);
        // getInt returns 0 when no count is stored, so a first launch loads the banner.
        counter = Sh.getInt("count", 0);

//show banner Ads only while the ad was opened fewer than 3 times.
        if (counter < 3) {
            // Banner ads load only while the stored open count is below 3.
            LoadAdsMethord();
        }

        // The native ad for the exit dialog loads whatever the counter says.
        loadNativeAd();

        SharedPreferences.Editor editor = Sh.edit();

        // reset the ad counter once its expiry date has passed
        long Expireddate = Sh.getLong("Expireddate", -1);
        // A missing expiry key reads as -1, so the prefs are cleared whenever no expiry is stored.
        // counter was already read above for the banner check, so it is reset here as well.
        if(Expireddate <= System.currentTimeMillis()) {
            // clear() removes both "count" and "Expireddate"; with counter zeroed, the next banner
            // open stores 1 with a fresh expiry. Example: an open at time T sets expiry
            // T+86,400,000, so any launch at or after that time resets the count.
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Initializes the Mobile Ads SDK, loads the banner into adView while counter is under 3, and
     * attaches the listener that counts opens. The empty init callback means the load does not
     * wait for initialization to finish.
     */
    public void LoadAdsMethord() {
//        Google Ads ................< below >
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
//        Google Ads Banner code ................< next line >
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        if (counter < 3) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                // Example: counter 2 becomes 3, so count 3 is stored and the banner is hidden now;
                // later launches skip loading it until the stored expiry passes.
                counter++;

                // we are getting xml file
                SharedPreferences firstPref = getSharedPreferences("Counter", MODE_PRIVATE);

                // Creating an Editor object to edit(write to the file)
                SharedPreferences.Editor editor = firstPref.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 86,400,000 ms, that is 24 hours; each open moves the expiry
                // forward, so the window runs from the latest open.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);//hide the banner once the ad was opened 3 times or more
                }
            } });
    }


//    for Notification Methardo.
    private Intent getNotificationIntet(){
        // Explicit intent to this activity with CLEAR_TOP and SINGLE_TOP, so an existing instance
        // on top receives onNewIntent instead of a second copy being created. Each call returns a
        // new Intent, so setting an action on one does not change the others.
        Intent notificationIntent = new Intent(this, Hits_Bollywood.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return notificationIntent;

    }

    /**
     * Called from the timer thread; it creates the channel first so the post is not dropped on API
     * 26 and above.
     */
    private void showActionButtonNotification() {
        createNotificationChannel();

        //opens the activity again with the play/pause action

        Intent PPIntent = getNotificationIntet();
        PPIntent.setAction(PLAY_PAUSE);

//        On Exit will close the app.

        Intent ExitIntent = getNotificationIntet();
        ExitIntent.setAction(EXIT);

        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. PendingIntents
        // match on action and target but not extras, and the actions differ (none, PLAY_PAUSE,
        // EXIT), so the three stay separate.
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
                .addAction(new NotificationCompat.Action(R.drawable.live_ic, getString(R.string.live), PendingIntent.getActivity(this, 0, PPIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit), PendingIntent.getActivity(this, 0, ExitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();
        // Posting with an id already shown replaces that notification instead of adding another.
        notificationManager.notify(NOTIFY_ID, notification);
    }

//    Notification methord Calling.
    private void createNotificationChannel() {
        // Channels exist only from API 26; older versions ignore the channel id passed to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Hindi Radio",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hindi Radio Running");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent; re-creating an existing channel keeps the
            // settings it already has.
            notificationChannel.setSound(null,null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the action before super; on EXIT the process is killed inside
        // processIntentAction.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

//    for Notification clickMethord.
    private void processIntentAction(Intent intent) {
        // Actions other than the two constants match no case and change nothing.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case PLAY_PAUSE:
                    // PLAY_PAUSE only brings this activity forward through the notification tap.
                    break;
                case EXIT:
                    // Finishes, removes the notification and sends the task back before killing
                    // the process.
                    finish();
                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nMgr != null) {
                        nMgr.cancel(NOTIFY_ID);
                    }
                    moveTaskToBack(true);
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(1);
                    stopService(myService);
                    break;
            }
        }
    }

//    for fragment Methord is On Back Pressed.
    @Override
    public void onBackPressed() {
        // Back is passed only to a container fragment that implements IOnBackPressed;
        // super.onBackPressed is never called, so back does not finish this activity by itself.
        Fragment f = this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof IOnBackPressed) {
            ((IOnBackPressed) f).onBackPressed();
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

//        When you Clicks on set timer option from menu
        if (id == R.id.timer) {
            // Each tap flips the flag and visibility together, so repeated taps alternate between
            // shown and hidden.
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
//        When you Clicks on share option from menu or at top.
        if (id == R.id.shareicon) {
            // Shares the text from R.string.shareURL through the system chooser, the same as the
            // share item below.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        }

//        When you Clicks on exit option at top or from above menu option.
        if (id == R.id.exiticon) {
            // Both exit items open the same dialog instead of closing at once.
            showNativeAd();
            return true;
        }
        if(id == R.id.Exit){
            showNativeAd();
            return true;
        }

//        When you Clicks on share option at top or from menu.
        if(id == R.id.share){
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareURL));
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return true;
        }

//        When you Clicks on Rate app option from menu
        if(id == R.id.Rate){
            // Opens R.string.RateURL with whatever app handles ACTION_VIEW for it.
            Intent StartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(StartIntent);
            return true;
        }

//        When you Clicks on Backgrount play option from Menu
        if(id == R.id.Background_Play){
            // Brings up the home screen without finishing this activity, so the started services
            // keep running.
            Intent startMain= new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }

//        When you Clicks on Your favorite option from Menu comes.
        if(id == R.id.My_Favorite) {
            // Lets the current container fragment handle back first, then shows the favourites
            // container in place of More_Radios.
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
           }

           More_Radios.setVisibility(View.GONE);
           Favorite_List_Fragment.setVisibility(View.VISIBLE);
           // Here Favorite_List_Fragment names the class, because the type and new positions
           // resolve to the type, not the field of the same name.
           Favorite_List_Fragment fragment1 = new Favorite_List_Fragment();
           FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
           transaction.replace(R.id.Favorite_List, fragment1);
           // Framework manager again; the favourites fragment goes into R.id.Favorite_List through
           // the support transaction.
           FragmentManager manager = this.getFragmentManager();
           manager.popBackStack();
           transaction.commit();

            return true;
       }
        return super.onOptionsItemSelected(item);
    }

//get Ads id from string.xml
    private void loadNativeAd() {

        // The native ad unit id comes from resources.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id ));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The load callback can arrive after the activity is destroyed; the ad is
                        // then released instead of kept.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Releases the previous ad so only one native ad is held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;

                    }
                });

        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();

        adLoader.loadAd(
                new AdRequest.Builder().build());
    }

//        exit dialog with custom layout for Ads.
    private void showNativeAd() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);

        Button posButtm = view.findViewById(R.id.id_exit_pos_btm);
        Button negButtn = view.findViewById(R.id.id_exit_neg_btm);
        TextView bt_review = view.findViewById(R.id.bt_review);
        TextView title = view.findViewById(R.id.id_exit_title);
        TextView message = view.findViewById(R.id.id_exit_message);
        TemplateView templateView = view.findViewById(R.id.my_template);
        // Hidden by default and shown only when a loaded ad is ready.
        templateView.setVisibility(View.GONE);

        if (mNativeAd != null){
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            templateView.setStyles(styles);
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        message.setText(R.string.Exit_massage);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Touches outside do not close it; the back key can still cancel it, because cancelable is
        // left at its default.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        posButtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming exit follows the same steps as the EXIT notification action.
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nMgr != null) {
                    nMgr.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                System.exit(1);
                stopService(myService);
            }
        });

        negButtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staying in the app releases the ad already shown and requests a new one for the
                // next time the dialog opens.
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
                // Opens the rating page, then refreshes the ad and closes the dialog the same way
                // as the negative button.
                Intent StartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(StartIntent);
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
        // Cancelling the timer stops a notification from being posted after the activity is gone
        // if 10 seconds have not passed yet.
        if(timer != null) {
            timer.cancel();
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(NOTIFY_ID);
        }
        // Stops BackgroundService through the same intent that started it in onCreate.
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdView != null) {
            // Releases the banner only if LoadAdsMethord ran and found it.
            mAdView.destroy();
        }
    }
}
