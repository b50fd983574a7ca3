package com.galvelia.hindiradiohd;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the station screens; clears the ongoing notification when the app's task is removed.
 */
public class KillNotificationService extends Service {
	private static final int NOTIFY_ID = 100;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if(manager!=null){
			manager.cancel(NOTIFY_ID);
		}
		stopSelf();
	}
}
