/*
 * Callback contract for registration progress, incoming message intents and recoverable errors
 * reported as integer result codes.
 */
package main.java.com.jalneren.gcm;

import android.content.Intent;

public interface GcmFeedbackListener {
	public void onDeviceRegistered(String registrationId);
	public void onDeviceWillRegister();
	public void onDeviceDidRegister(String responseString);
	public void onReceiveMessage(Intent intent);
	public void onRecoverableError(int resultCode);
}
