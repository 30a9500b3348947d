/*
 * Same rows as WashAdapter under its own type for the confirmed list; the constructor passes every
 * argument straight through.
 */
package br.com.valdalin.util.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import br.com.valdalin.api.models.pojos.Wash;

import java.util.List;

/**
 * Rows of the car wash's washes that are confirmed.
 */
public class WashAdapterConfirmed extends WashAdapter {

	public WashAdapterConfirmed(Context context, List<Wash> washes, FragmentManager fragmentManager) {
		super(context, washes, fragmentManager);
	}
}
