/*
 * Reports a Retrofit request's outcome: success with no data, or failure carrying its
 * RetrofitError.
 */
package br.com.valdalin.util.interfaces;

import retrofit.RetrofitError;

public interface OnRetrofitRequestListener {
	abstract void onSuccess();

	abstract void onFailure(RetrofitError errorException);
}
