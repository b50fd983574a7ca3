/*
 * Acts as a pass-through launcher: it clears the notification with id NOTIFY_ID, starts
 * Hindi_Radio and then closes itself along with activities beneath it in the task that share its
 * affinity.
 */
package com.galvelia.hindiradiohd;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class Welcome extends AppCompatActivity {
	private static final int NOTIFY_ID = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// getSystemService may return null, hence the check before cancel.
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if(manager!=null){
			manager.cancel(NOTIFY_ID);
		}
		startActivity(new Intent(Welcome.this, Hindi_Radio.class));
		ActivityCompat.finishAffinity(this);

	}
}
