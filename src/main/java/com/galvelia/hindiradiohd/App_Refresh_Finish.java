package com.galvelia.hindiradiohd;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Closes the app from the given activity.
 */
public class App_Refresh_Finish {
	public static void finishApp(AppCompatActivity activity) {
		// Finishes the activity and every activity below it in its task.
		activity.finishAffinity();
	}
}
