/*
 * Hosts the radio screen: on creation it starts two services, puts Radio_Rhythm_Fragment into the
 * container, schedules an ongoing notification 10 seconds later, and loads a banner ad and a
 * native ad. The banner is gated by a count of banner opens kept in the "Counter" preferences
 * along with an expiry time, and three recorded opens stop it loading until that expiry clears the
 * prefs. Notification buttons come back as intents to this same activity, and processIntentAction
 * reads them both at launch and in onNewIntent. The options menu toggles the timer panel, shares,
 * rates, sends the app home, shows favorites, or opens an exit dialog that shows the preloaded
 * native ad when one has arrived.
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
import android.view.LayoutInflater;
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
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rhythm_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Radio_Rhythm extends AppCompatActivity  {
    RelativeLayout Favorite_List_Fragment, More_Radios, timerLayout, backforward, PlayLayoutEmty;
    /**
     * Set as intent actions on the notification buttons and matched in processIntentAction to tell
     * which button relaunched the activity.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";
    private NotificationManager notificationManager;
    /**
     * Used both to create the channel and to build the notification, so the two stay tied to the
     * same channel on API 26 and above.
     */
    private final String CHANNEL_ID="Hindi_Radio";
    /**
     * Mirrors whether timerLayout is shown; the timer menu item flips it together with the
     * visibility.
     */
    private Boolean isTimer = false;
    Timer  timer;
    Button  backward, forward ;
    Intent myService;



    /**
     * Shared by notify and every cancel call, so they all address the same single notification.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Number of banner opens, read from prefs in onCreate and raised in onAdOpened; a value of 3
     * or more stops the banner.
     */
    int counter = 0;

    public AdView mAdView;
    /**
     * Latest loaded native ad, owned here: it is destroyed when replaced, when the exit dialog is
     * dismissed with No or Review, and in onDestroy.
     */
    NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        Intent intent = new Intent(this, KillNotificationService.class);
        startService(intent);
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept in a field so onDestroy can stop the same service it starts here.
        myService = new Intent(Radio_Rhythm.this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment
                fragment = new Radio_Rhythm_Fragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);

        // Pops the platform fragment manager's back stack, which is separate from the support
        // manager that commits the transaction.
        getFragmentManager().popBackStack();
        transaction.commit();


        //Service Notification Work
        if (timer != null) {
            // On a newly created instance the field is still null, so the else branch runs and
            // schedules the notification.
            timer.cancel();
        } else {
            // recreate new and schedule the notification
            timer = new Timer();
            // Runs once, 10,000 ms later, on the Timer's own background thread rather than the UI
            // thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            },10000);
        }
        // Sets the field that showActionButtonNotification uses when the timer fires.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        processIntentAction(getIntent());
        // Clears any notification left from an earlier run on each launch; the timer posts a new
        // one afterwards.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }

        // The count is read before the expiry check below clears the prefs, so a launch after
        // expiry still uses the old count for the banner check; counter is reset there too.
        SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = prefs.getInt("count", 0);
        // With a stored count of 2 the banner loads; at 3 the whole banner setup, SDK
        // initialization included, is skipped.
        if(counter <3){
            LoadAdsMethord();
        }
        // The native ad loads on every launch whatever the count, so the exit dialog can show it.
        loadNativeAd();

        SharedPreferences.Editor editor = prefs.edit();
        // The -1 default stands for no stored expiry and is always at or before now, so a first
        // launch clears the empty prefs and keeps counter at 0.
        long ExpirDate = prefs.getLong("Expireddate", -1);
        if(ExpirDate <= System.currentTimeMillis())
        {   editor.clear();
            editor.apply();
            counter = 0;    }
    }

    /**
     * Initializes the ads SDK, loads the banner only while counter is under 3, and attaches a
     * listener that records each open.
     */
    public void LoadAdsMethord() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest =  new AdRequest.Builder().build();
        // Checks counter again because this method can be called without going through the check
        // in onCreate.
        if (counter < 3){
            mAdView.loadAd(adRequest);}
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // With a stored count of 1, an open makes counter 2 and stores it along with a new
                // expiry 24 hours after this open.
                counter++;
                SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("count", counter);
                // 24 * 60 minutes is 1,440 minutes, or 86,400,000 ms, so each open pushes the
                // expiry a full day past the latest open.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60));
                editor.apply();

                // Counting stops mattering after three opens: the banner is hidden now, and later
                // launches skip loading while the stored count is 3 or more.
                if (counter >= 3) {
                    // Admob Banner
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP lets a running instance at the top receive the intent in
     * onNewIntent instead of a new instance being started.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Radio_Rhythm.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP );
        return intent;
    }

    private void showActionButtonNotification() {
        // Makes sure the channel exists before a notification is posted to it.
        createNotificationChannel();

        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);

        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // All three PendingIntents use request code 0, but intent equality includes the action, so
        // the content, PLAY_PAUSE and EXIT intents stay distinct and FLAG_UPDATE_CURRENT does not
        // merge them.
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
                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))

                .addAction(new NotificationCompat.Action(R.drawable.noti_exit_ic, getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // Uses the field set in onCreate, which is assigned before the 10-second timer fires.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; on older versions this is skipped and
        // NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not make a duplicate, so calling this
            // before every post is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Hindi Radio", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Hindi Radio Running");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            // A null sound makes the channel silent, alongside the disabled lights and vibration.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the action before super; setIntent is not called, so getIntent still returns the
        // launch intent.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        // Launcher intents and the notification body's intent carry no PLAY_PAUSE or EXIT action,
        // so they match neither case and change nothing.
        if (intent.getAction() != null) {

            switch (intent.getAction()) {

                case PLAY_PAUSE:

                    break;

                case EXIT:

                    // Cancels the notification before ending the process, because an ongoing
                    // notification remains in the shade after the process dies.
                    finish();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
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
        // Back is passed on only to a container fragment that implements IOnBackPressed; super is
        // not called, so the default back handling never runs here.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof IOnBackPressed) {
            ((IOnBackPressed) f).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio_menu, menu);
        return true;
    }

    private void loadNativeAd() {
        // Requests a native ad for the unit id from resources; the result is only stored, and
        // showNativeAd displays it later.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // An ad that arrives after the activity is destroyed is released at once
                        // instead of being kept.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys any earlier ad before replacing it.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }

                });

        AdLoader adLoader =
                builder.withAdListener(
                                new AdListener() {
                                    // Failures are ignored: mNativeAd keeps its previous value,
                                    // which is null after No or Review, so the dialog then opens
                                    // without an ad.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Each press flips between showing and hiding the timer panel; INVISIBLE keeps the panel's
        // space in the layout.
        if(id == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                (timerLayout).setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                (timerLayout).setVisibility(View.VISIBLE);
            }
            return true;
        }

        // Sends the share text from resources through a chooser; the share item below does the
        // same.
        if (id == R.id.shareicon) {

            Intent sharing = new Intent(Intent.ACTION_SEND);
            sharing.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharing.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharing, "Share"));
            return true;
        }

        // Both exit menu items open the same confirmation dialog instead of closing at once.
        if (id == R.id.exiticon) {
            showNativeAd();
            return true;
        }

        if (id == R.id.Exit) {
            showNativeAd();
            return true;
        }

        if (id == R.id.share) {

            Intent sharing = new Intent(android.content.Intent.ACTION_SEND);
            sharing.setType("text/plain");
            String shareBody = getString(R.string.shareURL);
            sharing.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharing, "Share"));
            return true;
        }

        if (id == R.id.Rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(intent);
            return true;
        }

        // Brings up the home screen, leaving this activity and the services it started running
        // behind it.
        if (id == R.id.Background_Play){

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }

        // Lets the current fragment handle back first, then hides More_Radios and shows the
        // favorites container with a new Favorite_List_Fragment in it.
        if (id == R.id.My_Favorite){
            Fragment fragmentInfo = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragmentInfo instanceof IOnBackPressed) {
                ((IOnBackPressed) fragmentInfo).onBackPressed();
            }

            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            FragmentManager fragmentManager = getSupportFragmentManager();
            final Fragment fragment = new Favorite_List_Fragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.Favorite_List, fragment);
            getFragmentManager().popBackStack();
            transaction.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    //exit
    private void showNativeAd(){
        // Builds the exit confirmation dialog around exit_dialog_box, with the ad template shown
        // only when a native ad is loaded.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.exit_dialog_box, null);
        builder.setView(dialogView);

        Button Yes = dialogView.findViewById(R.id.id_exit_pos_btm);
        Button No = dialogView.findViewById(R.id.id_exit_neg_btm);
        TextView Review = dialogView.findViewById(R.id.bt_review);
        TextView title = dialogView.findViewById(R.id.id_exit_title);
        TextView des = dialogView.findViewById(R.id.id_exit_message);
        TemplateView template = dialogView.findViewById(R.id.my_template);

        // Hidden by default so the dialog shows no empty ad frame when no ad has arrived.
        template.setVisibility(View.GONE);

        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setVisibility(View.VISIBLE);
            template.setStyles(styles);
            template.setNativeAd(mNativeAd);
        }

        title.setText(R.string.app_name);
        des.setText(R.string.Exit_massage);

        final AlertDialog alertDialog = builder.create();
        // Taps outside do not close the dialog; only Yes, No or Review respond.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes runs the same teardown as the notification's EXIT action: cancel the
                // notification, move the task back and end the process.
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });

        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad already shown is destroyed and a new one requested, so the next dialog
                // does not repeat the same ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alertDialog.cancel();
            }

        });

        Review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the rating page, then refreshes the ad and closes the dialog the same way
                // No does.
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
        super.onDestroy();
        // Stops the pending one-off notification if the activity dies within its 10-second delay.
        if (timer != null) {
            timer.cancel();
        }
        // Removes the ongoing notification, since it only leads back into this activity.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        stopService(myService);
        // Releases the native ad and clears the field so no destroyed ad is kept.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView is null when the banner was skipped because counter was 3 or more.
        if (mAdView != null) {
            mAdView.destroy();
        }

    }

}
