/*
 * Holds screen size fields that any screen can read or set, a connectivity check and a shortcut
 * that shows the location popup.
 */
package com.fentatro.driveawake.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentatro.driveawake.dialog.LocationPopup;

/**
 * Values and helpers shared by the screens.
 */
public class Shared {
	public static int screenWidth;
	public static int screenHeight;

	public static boolean checkInternetConnection(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and an active network that is not connected both count as offline.
		return info != null && info.isConnected();
	}

	public static void showAlertLocation(Context c) {
		new LocationPopup(c).show();
	}
}
