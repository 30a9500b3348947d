/*
 * Logs a user in through WasherApiClient and reports the outcome to an OnRetrofitRequestListener
 * on the callback thread.
 */
package br.com.valdalin.api;

import android.app.Activity;

import br.com.valdalin.util.interfaces.OnRetrofitRequestListener;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Signs a car wash user in to the Washer API.
 */
public class WasherMobileUser {

	/**
	 * Keeps the token of a car wash account and calls onSuccess. An account that is not a car
	 * wash calls onFailure(null); a failed request calls onFailure with its error.
	 */
	public static void login(final Activity activity, String email, String password,
			final OnRetrofitRequestListener listener) {
		WasherApiClient.getClient().login(email, password, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject result, Response response) {
				if (result.get("is_carwash").getAsBoolean()) {
					// The token is stored before onSuccess, so whatever the listener opens next
					// already finds it saved.
					new UserSharedPreferences(activity).setToken(result.get("token").getAsString());
					listener.onSuccess();
				} else {
					// The null error lets the listener tell a refused account from a request
					// failure, which always passes a RetrofitError.
					listener.onFailure(null);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				listener.onFailure(error);
			}
		});
	}
}
