/*
 * Shows the confirmation of one booking: the car wash name, vehicle type, service, date and hour
 * passed to newInstance. The values go into the fragment arguments and are read back in
 * onCreateView, which formats them as labelled lines. A button leads back to MainActivity.
 */
package br.com.valdalin.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.valdalin.app.MainActivity;
import br.com.valdalin.app.carwash.R;

public class SchedulingSuccessFragment extends Fragment {

	private String carWashName;
	private String serviceName;
	private String date;
	private String hour;
	private String vehicleType;
	
	public static SchedulingSuccessFragment newInstance(
			String carWashName, String vehicleType, 
			String serviceName, String date, String hour) {
		SchedulingSuccessFragment fragment = new SchedulingSuccessFragment();
		// The values travel in the arguments, which a fragment rebuilt after a rotation or a
		// restore gets back.
		Bundle args = new Bundle();
		args.putString("hour", hour);
		args.putString("date", date);
		args.putString("vehicleType", vehicleType);
		args.putString("carWashName", carWashName);
		args.putString("serviceName", serviceName);
		fragment.setArguments(args);
		return fragment;
	}

	public SchedulingSuccessFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_scheduling_success,
				container, false);
		TextView details = (TextView) rootView.findViewById(R.id.details);
		// Requires the arguments set by newInstance. Without them, getArguments returns null.
		Bundle args = getArguments();
		hour = args.getString("hour");
		date = args.getString("date");
		vehicleType = args.getString("vehicleType");
		carWashName = args.getString("carWashName");
		serviceName = args.getString("serviceName");
		// A missing value prints as "null" through string concatenation.
		String detailsText = "Empresa: "+carWashName
				+ "\nTipo veículo: "+vehicleType
				+ "\nServiço: "+serviceName
				+ "\nData: "+date
				+ "\nHora: "+hour;
		details.setText(detailsText);
		Button myWashes = (Button) rootView.findViewById(R.id.my_washes);
		myWashes.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                // Relaunches MainActivity, clearing the activities above it. It passes
                // startSection 2 as an extra for MainActivity to read.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("startSection", 2);
                startActivity(intent);
            }
        });
		return rootView;
	}
	
}
