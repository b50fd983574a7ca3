/*
 * Hosts the Hits of Bollywood station screen: it puts Hits_of_bollywood_Fragment in the container,
 * starts two services, and after ten seconds posts an ongoing notification with two action
 * buttons. Those buttons relaunch this activity with the PLAY_PAUSE or EXIT action, which
 * processIntentAction handles from both onCreate and onNewIntent. A banner ad is limited by a
 * daily count of openings kept in the "Counter" preferences and mirrored in counter. A native ad
 * is loaded ahead of time into mNativeAd for the exit dialog; the activity destroys it when it is
 * replaced, when the dialog is dismissed and in onDestroy.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import android.app.AlertDialog;
import android.app.FragmentManager;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Hits_of_bollywood_Fragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Hits_of_bollywood extends AppCompatActivity {
    /**
     * The same id is given to the notification builder and to the channel, so on API 26 and later
     * the notification is posted to the channel created here.
     */
    private final String CHANNEL_ID = "Hindi_Radio";

    /**
     * One id is used both to post and to cancel, so each cancel removes the single notification
     * this screen posts.
     */
    private static final int NOTIFY_ID = 100;
    /**
     * Action string placed on notification intents and matched in processIntentAction; the
     * matching case does nothing.
     */
    private static final String PLAY_PAUSE = "come.tinbytes.simplenotificationapp.PLAY_PAUSE";
    private static final String EXIT = "come.tinbytes.simplenotificationapp.EXIT";

    /**
     * Assigned in onCreate. The timer task that uses it runs 10 seconds after scheduling, by which
     * time this assignment has long been made.
     */
    private NotificationManager notificationManager;

    Button forward, backward;

    RelativeLayout backforward, timerLayout;
    RelativeLayout PlayLayoutEmty;
    RelativeLayout Favorite_List_Fragment;
    RelativeLayout More_Radios;
    Intent myService;
    public AdView mAdView;
    NativeAd mNativeAd;
    /**
     * Tracks whether timerLayout is currently shown, so the timer menu item can toggle it.
     */
    private Boolean isTimer = false;
    /**
     * A one-shot java.util.Timer; its task runs on the Timer's own background thread, not the UI
     * thread.
     */
    Timer timer;
    /**
     * Number of banner openings in the current 24-hour window, loaded from and saved to the
     * "Counter" preferences.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_home);
        startService(new Intent(this, KillNotificationService.class));

        // The screen stays on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Held in a field so that onDestroy stops the same service intent that was started here.
        myService = new Intent(this, BackgroundService.class);
        startService(myService);

        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);

        backforward = findViewById(R.id.backforward);
        PlayLayoutEmty = findViewById(R.id.PlayLayoutEmty);
        Favorite_List_Fragment = findViewById(R.id.Favorite_List_Fragment);
        timerLayout = findViewById(R.id.timerLayout);
        More_Radios = findViewById(R.id.More_radios);

        Hits_of_bollywood_Fragment listFragment = new Hits_of_bollywood_Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, listFragment);
        // This pops the back stack of the framework FragmentManager, which is separate from the
        // support manager that commits the transaction above.
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
        fragmentTransaction.commit();

        // For a new instance the field is still null here, so the else branch runs and schedules
        // one call to showActionButtonNotification after 10000 ms.
        if (timer != null) timer.cancel();
        else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showActionButtonNotification();
                }
            }, 10000);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Covers the case where a notification action starts a fresh instance instead of reaching
        // an existing one through onNewIntent.
        processIntentAction(getIntent());
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This clears a notification left over from an earlier run.
        if (notificationManager != null) notificationManager.cancel(NOTIFY_ID);
        // The banner count lives in the "Counter" prefs and survives restarts. For example, a
        // stored count of 2 still loads a banner, since loading needs a count of 0 to 2.
        SharedPreferences prefs = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = prefs.getInt("count", 0);
        if (counter < 3) {
            LoadAdsMethord();
        }
        // The native ad is preloaded on every launch, whatever the banner count, so the exit
        // dialog can show it.
        loadNativeAd();

        SharedPreferences.Editor editor = prefs.edit();
        // With no stored stamp the default of -1 is always in the past, so the whole "Counter"
        // file is cleared. The count was already read above for the banner check, so it is reset
        // here too.
        long expirationTimeMillis = prefs.getLong("Expireddate", -1);
        long currentTimeMillis = System.currentTimeMillis();
        if (expirationTimeMillis <= currentTimeMillis) {
            editor.clear();
            editor.apply();
            counter = 0;
        }
    }

    /**
     * Initializes the Mobile Ads SDK, loads the banner while fewer than 3 openings are recorded,
     * and counts each opening. It is only called from onCreate when counter is below 3.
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

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Each opening raises the count and saves it along with a new expiry stamp.
                counter = counter + 1;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", counter);
                // 1440 minutes is 86,400,000 ms, so the reset moves to 24 hours after the latest
                // opening. For example, an opening at time T stores T + 86,400,000.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                editor.apply();
                // The third opening (count 2 to 3) hides the banner for the rest of this activity.
                // Later launches skip loading it until the stored stamp passes.
                if (counter >= 3) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already on top of the task receives the intent in
     * onNewIntent, and no second copy is created.
     */
    private Intent getNotificationIntet() {
        Intent intent = new Intent(this, Hits_of_bollywood.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Called from the Timer thread. It creates the channel first, then posts the notification with
     * a content intent and two action buttons.
     */
    private void showActionButtonNotification() {

        createNotificationChannel();
        Intent playPauseIntent = getNotificationIntet();
        playPauseIntent.setAction(PLAY_PAUSE);
        Intent exitIntent = getNotificationIntet();
        exitIntent.setAction(EXIT);

        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They stay distinct
        // because their intents differ by action (none, PLAY_PAUSE, EXIT), and the action is part
        // of PendingIntent matching.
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
                .addAction(new NotificationCompat.Action(
                        R.drawable.live_ic,
                        getString(R.string.live),
                        PendingIntent.getActivity(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .addAction(new NotificationCompat.Action(
                        R.drawable.noti_exit_ic,
                        getString(R.string.exit),
                        PendingIntent.getActivity(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build();

        // Posting again under NOTIFY_ID replaces any earlier notification with that id.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26 (Android O); on older versions this method
        // does nothing and the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hindi Radio";
            String description = "Hindi Radio Running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists leaves its importance, sound and
            // vibration as they were first set, so later calls only refresh the name and
            // description.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
    }

    private void processIntentAction(Intent intent) {
        // A launch with no action, such as the normal launcher start or the notification body,
        // skips the switch. Switching on a null String would throw a NullPointerException.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case PLAY_PAUSE:
                    break;

                // EXIT finishes the activity, removes the notification, sends the task to the back
                // and then kills this process.
                case EXIT:
                    finish();

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) notificationManager.cancel(NOTIFY_ID);
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    stopService(myService);
                    break;
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when SINGLE_TOP delivers a notification action to an instance already on top of
        // the task.
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is only passed to a fragment that implements IOnBackPressed. super is never called,
        // so back never finishes the activity from here.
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

        // Each tap flips between showing and hiding timerLayout, with isTimer keeping the state.
        if (item.getItemId() == R.id.timer) {
            if (isTimer) {
                isTimer = false;
                timerLayout.setVisibility(View.INVISIBLE);
            } else {
                isTimer = true;
                timerLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (item.getItemId() == R.id.shareicon) {

            // Sends the shareURL string as plain text through the system chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareMessage = getString(R.string.shareURL);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        } else if (item.getItemId() == R.id.exiticon) {
            // Both exit menu items open the same exit dialog instead of exiting directly.
            showNativeAd();
            return true;
        } else if (item.getItemId() == R.id.Exit) {
            showNativeAd();
            return true;
        } else if (item.getItemId() == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareMessage = getString(R.string.shareURL);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        } else if (item.getItemId() == R.id.Rate) {
            // Opens the RateURL string with ACTION_VIEW, which is handled by whatever app claims
            // that URI.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
            startActivity(rateIntent);
            return true;
        } else if (item.getItemId() == R.id.Background_Play) {
            // Brings up the home screen as a new task without finishing this activity.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_HOME);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            return true;
        } else if (item.getItemId() == R.id.My_Favorite) {
            // The current fragment first handles the tap as a back press. Then More_Radios is
            // hidden and a fresh Favorite_List_Fragment fills the favorites container.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof IOnBackPressed) {
                ((IOnBackPressed) fragment).onBackPressed();
            }
            More_Radios.setVisibility(View.GONE);
            Favorite_List_Fragment.setVisibility(View.VISIBLE);

            Favorite_List_Fragment favoriteListFragment = new Favorite_List_Fragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Favorite_List, favoriteListFragment);
            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
            fragmentTransaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loading is asynchronous, and the loaded ad only reaches mNativeAd in the callback, so a
     * dialog opened before that shows no ad.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // If the activity was destroyed before the ad arrived, the ad is
                        // destroyed, not kept, since nothing would show or release it later.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The earlier ad is destroyed before it is replaced, so at most one native
                        // ad is held at a time.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                });

        // Load failures are ignored, so mNativeAd keeps its earlier value, possibly null, and the
        // dialog then shows without an ad.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit dialog: an optional native ad, an exit button, a stay button and a review
     * link.
     */
    private void showNativeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Hits_of_bollywood.this);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog_box, null);
        Button buttonPos = view.findViewById(R.id.id_exit_pos_btm);
        Button buttonNeg = view.findViewById(R.id.id_exit_neg_btm);
        TextView buttonReview = view.findViewById(R.id.bt_review);
        TextView title = view.findViewById(R.id.id_exit_title);
        TextView massage = view.findViewById(R.id.id_exit_message);
        TemplateView template = view.findViewById(R.id.my_template);
        // The ad template starts hidden and is shown only when a loaded ad is present.
        template.setVisibility(View.GONE);


        if (mNativeAd != null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setVisibility(View.VISIBLE);
            template.setNativeAd(mNativeAd);
        }
        title.setText(R.string.app_name);
        massage.setText(R.string.Exit_massage);
        builder.setView(view);
        AlertDialog alert11 = builder.create();
        // Touching outside does not dismiss the dialog, so it is closed through its buttons or the
        // back key.
        alert11.setCanceledOnTouchOutside(false);
        alert11.show();

        buttonPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exits the same way as the notification's EXIT action, except that finish is not
                // called.
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if (notificationManager != null) notificationManager.cancel(NOTIFY_ID);
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                stopService(myService);
            }
        });
        buttonNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Staying destroys the ad just shown and requests a new one, so the next dialog
                // gets a fresh ad.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alert11.cancel();
            }
        });
        buttonReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating page, then frees and reloads the ad as the stay button does
                // before closing the dialog.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.RateURL)));
                startActivity(rateIntent);
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                loadNativeAd();
                alert11.cancel();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops the pending notification task if it has not yet run.
        if (timer != null) {
            timer.cancel();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The notification is ongoing, so the user cannot swipe it away; it is removed here
        // together with the service.
        if (notificationManager != null) notificationManager.cancel(NOTIFY_ID);
        stopService(myService);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdView stays null when the stored count was 3 or more at launch, because LoadAdsMethord
        // was then skipped.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
