/*
 * Reads and writes the API token in the private "user" preferences file; getToken returns null
 * until setToken has stored a value.
 */
package br.com.valdalin.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user's API token.
 */
public class UserSharedPreferences {

	private static final String PREFERENCES = "user";
	private static final String TOKEN = "token";

	private SharedPreferences preferences;

	public UserSharedPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getToken() {
		return preferences.getString(TOKEN, null);
	}

	public void setToken(String token) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getToken already sees the new token.
		preferences.edit().putString(TOKEN, token).apply();
	}
}
