package com.galvelia.hindiradiohd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Started by the station screens so that playback goes on in the background: holds a partial
 * wake lock from its creation until the screens stop it.
 */
public class BackgroundService extends Service {
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HindiRadio:BackgroundService");
		wakeLock.acquire();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		wakeLock.release();
		super.onDestroy();
	}
}
