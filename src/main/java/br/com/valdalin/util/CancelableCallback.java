/*
 * Wraps a Retrofit callback with a flag that CancelableActivity and CancelableFragmentV4 set when
 * they are destroyed; success and failure both check the flag before forwarding.
 */
package br.com.valdalin.util;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes a request's result on to the wrapped callback until cancel is called; after that the
 * result is dropped, so a response that comes late touches no closed screen.
 */
public class CancelableCallback<T> implements Callback<T> {

	private final Callback<T> callback;
	/**
	 * Plain field: cancel and result delivery both run on the main thread, where Retrofit posts
	 * callbacks on Android.
	 */
	private boolean canceled;

	public CancelableCallback(Callback<T> callback) {
		this.callback = callback;
	}

	/**
	 * Only stops delivery; the request itself still reaches the server.
	 */
	public void cancel() {
		canceled = true;
	}

	@Override
	public void success(T result, Response response) {
		if (!canceled) {
			callback.success(result, response);
		}
	}

	@Override
	public void failure(RetrofitError error) {
		if (!canceled) {
			callback.failure(error);
		}
	}
}
