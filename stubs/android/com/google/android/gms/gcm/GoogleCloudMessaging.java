package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google's push client, which is not served: register gives the device a new
 * registration id of its own.
 */
public class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * senderIds ignored; the real call asks Google's servers.
	 */
	public String register(String... senderIds) throws IOException {
		return "device-" + UUID.randomUUID();
	}
}
