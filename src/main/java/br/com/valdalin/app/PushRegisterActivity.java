/*
 * On creation, starts a background thread that gets a GCM registration id and sends it with the
 * synchronous registerPush. Both calls block on the network, so they cannot run on the UI thread.
 */
package br.com.valdalin.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import br.com.valdalin.api.WasherApiClient;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the device for push messages, off the UI thread, and hands its registration id to
 * the Washer API.
 */
public class PushRegisterActivity extends Activity {

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WasherApiClient.getClient().registerPush(gcm.register(SENDER_ID));
				} catch (Exception e) {
					// A failure in either step, GCM or the API, is only logged; nothing retries
					// it.
					Log.d("PushRegister", "Registration failed: " + e.getMessage());
				}
			}
		}).start();
	}
}
