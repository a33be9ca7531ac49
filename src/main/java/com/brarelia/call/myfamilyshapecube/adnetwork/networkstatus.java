/*
 * Reports connectivity through one shared object. getInstance returns the same instance whatever
 * context it is given, and isOnline asks the system ConnectivityManager for the active network on
 * each call.
 */
package com.brarelia.call.myfamilyshapecube.adnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a connected network, so the promoted-apps feeds are fetched. */
public class networkstatus {

	private static networkstatus instance = new networkstatus();

	public static networkstatus getInstance(Context context) {
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, and a network that is still
		// connecting also counts as offline.
		return info != null && info.isConnected();
	}
}
