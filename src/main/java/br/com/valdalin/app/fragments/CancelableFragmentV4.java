/*
 * Support-library counterpart of CancelableActivity: it collects CancelableCallbacks and cancels
 * every one of them in onDestroy.
 */
package br.com.valdalin.app.fragments;

import android.support.v4.app.Fragment;

import br.com.valdalin.util.CancelableCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Support fragment whose pending requests are cancelled when it is destroyed.
 */
public class CancelableFragmentV4 extends Fragment {

	private List<CancelableCallback<?>> cancelableCallbacks = new ArrayList<CancelableCallback<?>>();

	public void addCancelableCallback(CancelableCallback<?> callback) {
		cancelableCallbacks.add(callback);
	}

	@Override
	public void onDestroy() {
		for (CancelableCallback<?> callback : cancelableCallbacks) {
			// Cancelled before super.onDestroy, so a late answer is dropped rather than reaching a
			// destroyed fragment.
			callback.cancel();
		}
		cancelableCallbacks.clear();
		super.onDestroy();
	}
}
