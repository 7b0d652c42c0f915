/*
 * Tells the notification service to add or remove this device's token and remembers the outcome in
 * a boolean preference. register and unregister store the given context in the instance and start
 * a background task. That task sends an HTTP GET built by OperationHelper with an added
 * deviceToken parameter. Back on the UI thread it sets or clears the flag, but only when the
 * service answered 200. isRegistered reads the flag from the preferences file named after
 * NewsActivity's simple name.
 */
package pv.evacuum.helper.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import pv.evacuum.api.PvHttpGet;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.news.NewsActivity;

/**
 * Registers and unregisters the device token with the notification server.
 */
public final class ServerUtilities
{
	/**
	 * Preference key of the flag; it is public so other code can read the same entry.
	 */
	public static final String SHARED_PREFERENCES_NOTIFICATION_REGISTERED_KEY =  new String("notification_registered");

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	private static final String TAG = "ServerUtilities";
	
	/**
	 * Written by each register or unregister call and read by the inner tasks, both for the
	 * request and when saving the result. A task therefore uses whatever context the instance
	 * holds when it runs.
	 */
	private Context m_context;

	public void register(Context context, String regId)
	{
		m_context = context;
		Log.i(TAG, "registering device (regId = " + regId + ")");

		RegisterTask registerTask = new RegisterTask(regId);
		registerTask.execute();
	}

	public void unregister(Context context, String regId)
	{
		m_context = context;
		Log.i(TAG, "unregistering device (regId = " + regId + ")");

		UnregisterTask unregisterTask = new UnregisterTask(regId);
		unregisterTask.execute();
	}
	
	/**
	 * Returns false when the flag was never written, so a fresh install counts as not registered.
	 */
	public static Boolean isRegistered(Context p_context)
	{
		final SharedPreferences prefs = p_context.getSharedPreferences(NewsActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		Boolean result = prefs.getBoolean(SHARED_PREFERENCES_NOTIFICATION_REGISTERED_KEY, false);
		return result;
	}
	
	private class RegisterTask extends AsyncTask<Boolean, Boolean, Boolean>
	{
		private String m_regId;
		public RegisterTask(String p_regId)
		{
			m_regId = p_regId;
		}
		@Override
		protected Boolean doInBackground(Boolean... params)
		{
			try
			{
				HttpClient hc = new DefaultHttpClient();
				PvHttpGet registerHttpGet = new PvHttpGet(OperationHelper.getOperation(Operations.addDeviceTokenGCM, null) + "&deviceToken=" + m_regId, m_context);		
				HttpResponse rp = hc.execute(registerHttpGet);
				hc.getConnectionManager().shutdown();

				// Only status 200 counts. Any other status, or any exception while building or
				// sending the request, gives false.
				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) return true;
			}
			catch (Exception e)
			{
				Log.e(TAG, "API Fehler", e);
			}
			return false;
		}
		/**
		 * Runs on the UI thread; commit writes the flag synchronously before returning.
		 */
		protected void onPostExecute(Boolean result)
		{
			if(result)
			{
				// Save isRegisteredOnServer to true
				final SharedPreferences prefs = m_context.getSharedPreferences(NewsActivity.class.getSimpleName(), Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(SHARED_PREFERENCES_NOTIFICATION_REGISTERED_KEY, true);
				editor.commit();
				Log.v(TAG, "onPostExecute register Notification");
			}
		}
	}
	
	private class UnregisterTask extends AsyncTask<Boolean, Boolean, Boolean>
	{

		private String m_regId;
		public UnregisterTask(String p_regId)
		{
			m_regId = p_regId;
		}

		@Override
		protected Boolean doInBackground(Boolean... params)
		{
			try
			{
				HttpClient hc = new DefaultHttpClient();
				PvHttpGet unregisterHttpGet = new PvHttpGet(OperationHelper.getOperation(Operations.deleteDeviceTokenGCM, null) + "&deviceToken=" + m_regId, m_context);
				HttpResponse rp = hc.execute(unregisterHttpGet);
				hc.getConnectionManager().shutdown();

				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) return true;
			}
			catch (Exception e)
			{
				Log.e(TAG, "API Fehler", e);
			}
			return false;
		}

		protected void onPostExecute(Boolean result)
		{
			// A failed unregister leaves the stored flag as it was.
			if(result)
			{
				// Save isRegisteredOnServer to false
				final SharedPreferences prefs = m_context.getSharedPreferences(NewsActivity.class.getSimpleName(), Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(SHARED_PREFERENCES_NOTIFICATION_REGISTERED_KEY, false);
				editor.commit();
				Log.v(TAG, "onPostExecute unregister Notification");
			}
		}
	}

}
