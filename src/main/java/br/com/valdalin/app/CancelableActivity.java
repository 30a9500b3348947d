/*
 * Base activity that collects CancelableCallbacks from subclasses and cancels every one when it is
 * destroyed.
 */
package br.com.valdalin.app;

import android.app.Activity;

import br.com.valdalin.util.CancelableCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose pending requests are cancelled when it is destroyed.
 */
public class CancelableActivity extends Activity {

	private List<CancelableCallback<?>> cancelableCallbacks = new ArrayList<CancelableCallback<?>>();

	public void addCancelableCallback(CancelableCallback<?> callback) {
		cancelableCallbacks.add(callback);
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy, so an answer that arrives later is dropped instead of
		// reaching this dead activity.
		for (CancelableCallback<?> callback : cancelableCallbacks) {
			callback.cancel();
		}
		// Clearing drops the references to the wrapped callbacks.
		cancelableCallbacks.clear();
		super.onDestroy();
	}
}
