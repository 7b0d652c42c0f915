// Stand-in for the GCM client GoogleCloudMessaging (Google's push service, like a sign-in
// service): no network; register() derives a stable registration id from the app's package name
// and the sender ids, so that the project's registration code runs.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/**
	 * Unlike the real client, which asks Google's servers, this makes the id offline; the same
	 * package and senders always give the same id.
	 */
	public String register(String... senderIds) throws IOException {
		String key = context.getPackageName() + ":" + String.join(",", senderIds);
		try {
			StringBuilder id = new StringBuilder("APA91");
			for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
				id.append(String.format("%02x", b));
			}
			return id.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public void unregister() throws IOException {
		// nothing is kept: the id is derived anew on every register()
	}
}
