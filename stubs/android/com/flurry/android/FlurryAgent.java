package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent, which is not served: it only records, in the log,
 * the start and end of each session.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	/**
	 * Only logs; the real agent starts an analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session start: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session end: " + context.getClass().getSimpleName());
	}
}
