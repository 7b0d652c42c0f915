/*
 * Reports whether the device has an active network that is both connected and available; no active
 * network counts as offline.
 */
package pv.evacuum.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {
	
	public static boolean isOnline(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo i = cm.getActiveNetworkInfo();
		return i != null && i.isConnected() && i.isAvailable();
		}
}
