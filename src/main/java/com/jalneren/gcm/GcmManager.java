/*
 * Returns the GCM registration id kept in this app's private preferences file named after the
 * class, and registers with the project id from Constants only while no id is stored. A successful
 * registration is committed to that file, so later calls read it without contacting the service. A
 * failed one is logged and nothing is stored, so the next call tries again.
 */
package main.java.com.jalneren.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import pv.evacuum.base.Constants;

/**
 * Keeps the device's GCM registration id, registering with Google Cloud Messaging when there is
 * none yet.
 */
public class GcmManager {

	private static final String TAG = "GcmManager";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static GcmManager instance = null;

	public static GcmManager sharedInstance() {
		if (instance == null) {
			instance = new GcmManager();
		}
		return instance;
	}

	/**
	 * The stored registration id; an empty string when registering failed.
	 */
	public String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(GcmManager.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		// An empty stored id means none yet. register is a blocking call. If it throws,
		// registrationId keeps the empty default and that is returned.
		if (registrationId.length() == 0) {
			try {
				registrationId = GoogleCloudMessaging.getInstance(context).register(Constants.GOOGLE_CLOUD_PROJECT_ID);
				prefs.edit().putString(PROPERTY_REG_ID, registrationId).commit();
			} catch (Exception e) {
				Log.e(TAG, "GCM registration failed", e);
			}
		}
		return registrationId;
	}
}
