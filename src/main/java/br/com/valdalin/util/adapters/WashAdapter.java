/*
 * ArrayAdapter over a list of washes that inflates wash_list_item rows and fills five text views
 * from each Wash. The two subclasses change nothing but the type name.
 */
package br.com.valdalin.util.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.valdalin.api.models.pojos.Wash;
import br.com.valdalin.app.carwash.R;

import java.util.List;

/**
 * Rows of a car wash's washes: number, client name, service, date and hour, and status. The
 * fragment manager is taken from the lists that host the rows and is not used.
 */
public class WashAdapter extends ArrayAdapter<Wash> {

	/**
	 * The FragmentManager argument is accepted but never stored.
	 */
	public WashAdapter(Context context, List<Wash> washes, FragmentManager fragmentManager) {
		super(context, R.layout.wash_list_item, washes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is refilled as it is; only a new one is inflated, with attachToRoot false
		// because the ListView attaches rows itself.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.wash_list_item, parent, false);
		}
		// Fields are joined as text: an id of 42 shows "#42", and date "10/05" with hour "14:00"
		// shows "10/05 14:00".
		Wash wash = getItem(position);
		((TextView) view.findViewById(R.id.washNumber)).setText("#" + wash.getId());
		((TextView) view.findViewById(R.id.name)).setText(wash.getName());
		((TextView) view.findViewById(R.id.service)).setText(wash.getService());
		((TextView) view.findViewById(R.id.time)).setText(wash.getDate() + " " + wash.getHour());
		((TextView) view.findViewById(R.id.status)).setText(wash.getStatus());
		return view;
	}
}
