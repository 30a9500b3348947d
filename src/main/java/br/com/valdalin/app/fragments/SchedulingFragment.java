/*
 * Lets the user book a wash at the car wash returned for the stored user token. onViewCreated
 * fetches that car wash, then loadScheduling fills and wires the form. Choosing a vehicle type
 * fills the service spinner from the car wash's services. Choosing a date in DatePickerFragment
 * asks the server for that date's free hours, keeping only later hours when the date is today.
 * Confirm validates the fields, finds the chosen service by its label and posts the booking, and
 * the success dialog can reload the form or switch to another drawer section. Every request
 * callback is registered with addCancelableCallback before the call.
 */
package br.com.valdalin.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.valdalin.api.ImageLoaderHelper;
import br.com.valdalin.api.UserSharedPreferences;
import br.com.valdalin.api.WasherApiClient;
import br.com.valdalin.api.models.pojos.CarWash;
import br.com.valdalin.api.models.pojos.CarwashParsedService;
import br.com.valdalin.api.models.pojos.CarwashService;
import br.com.valdalin.app.MainActivity;
import br.com.valdalin.app.carwash.R;
import br.com.valdalin.util.CancelableCallback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchedulingFragment extends CancelableFragmentV4 {

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private ImageView imageView;
	private TextView nameTextView;
	private EditText emailEditText;
	private EditText formNameEditText;
	private EditText formPhoneEditText;
	private EditText streetEditText;
	private EditText numberEditText;
	private EditText complementEditText;
	private EditText districtEditText;
	private Spinner vehicleTypeSpinner;
	private Spinner serviceTypeSpinner;
	private Spinner hourSpinner;
	private ImageButton dateButton;
	private EditText dateEditText;
	private Button confirmButton;
	/**
	 * Set when the getCarwash request succeeds. loadScheduling and all the form listeners read it,
	 * so nothing on the form is wired before then.
	 */
	private CarWash carWash;
	/**
	 * True when the car wash type is "Lava Jato". Then the address fields are not required and the
	 * date picker allows today. Otherwise the address fields are shown and required, and the
	 * earliest date is tomorrow.
	 */
	private boolean isEstabelecimento;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static SchedulingFragment newInstance(int sectionNumber) {
		SchedulingFragment fragment = new SchedulingFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Reports the section number from the arguments to the host. The fragment must therefore be
	 * built through newInstance and attached to a MainActivity, or getArguments or the cast fails.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}
	/**
	 * Blocks repeated onDateSet calls while an hours request is in flight. It is set when a date
	 * is accepted and cleared by both hours callbacks.
	 */
	private boolean dateListenerFired;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		dateListenerFired = false;
		super.onCreate(savedInstanceState);
	}

	public SchedulingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only binds the views here. They stay empty and unwired until loadScheduling runs after
		// the car wash arrives.
		View rootView = inflater.inflate(R.layout.fragment_scheduling,
				container, false);
		imageView = (ImageView) rootView.findViewById(R.id.image);
		nameTextView = (TextView) rootView.findViewById(R.id.name);
		emailEditText = (EditText) rootView.findViewById(R.id.form_mail);
		formNameEditText = (EditText) rootView.findViewById(R.id.form_name);
		formPhoneEditText = (EditText) rootView.findViewById(R.id.form_phone);
		streetEditText = (EditText) rootView.findViewById(R.id.form_street);
		numberEditText = (EditText) rootView.findViewById(R.id.form_number);
		complementEditText = (EditText) rootView.findViewById(R.id.form_complement);
		districtEditText = (EditText) rootView.findViewById(R.id.form_district);
		vehicleTypeSpinner = (Spinner) rootView.findViewById(R.id.form_vehicle_type);
		serviceTypeSpinner = (Spinner) rootView.findViewById(R.id.form_service_type);
		hourSpinner = (Spinner) rootView.findViewById(R.id.form_hour);
		dateButton = (ImageButton) rootView.findViewById(R.id.form_date_button);
		dateEditText = (EditText) rootView.findViewById(R.id.form_date);
		confirmButton = (Button) rootView.findViewById(R.id.confirm);
		return rootView;
	}
	/**
	 * Resets and wires the whole form from carWash. It runs once when the car wash loads and again
	 * from the "Agendar outro" button. Each run clears the text fields and replaces every spinner
	 * adapter and listener.
	 */
	private void loadScheduling() {
		isEstabelecimento = carWash.getType().equals("Lava Jato");
		
		emailEditText.setText("");
		formNameEditText.setText("");
		formPhoneEditText.setText("");
		streetEditText.setText("");
		numberEditText.setText("");
		complementEditText.setText("");
		districtEditText.setText("");
		dateEditText.setText("");
		
		ImageLoaderHelper.displayImage(ImageLoaderHelper.getImageLoader(getActivity()), carWash.getLogo(), imageView);
		nameTextView.setText(carWash.getName());
		if (!isEstabelecimento) {
			streetEditText.setVisibility(View.VISIBLE);
			numberEditText.setVisibility(View.VISIBLE);
			complementEditText.setVisibility(View.VISIBLE);
			districtEditText.setVisibility(View.VISIBLE);
		}
		// Each server service becomes a CarwashParsedService, which supplies the car type name,
		// service type name and price used for the labels and the lookups.
		List<CarwashParsedService> parsedServices = new ArrayList<CarwashParsedService>();
		for (CarwashService carwashService : carWash.getCarwashServices()) {
			CarwashParsedService parsedService = new CarwashParsedService(carwashService);
			parsedServices.add(parsedService);
		}
		// The set keeps first-seen order and drops repeated car types. The "Selecionar" entry at
		// position 0 is a placeholder that the listener skips.
		LinkedHashSet<String> carTypesSet = new LinkedHashSet<String>();
		carTypesSet.add("Selecionar");
		for (CarwashParsedService carwashParsedService : parsedServices) {
			carTypesSet.add(carwashParsedService.getCarTypeName());
		}
		vehicleTypeSpinner.setAdapter(new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, 
				carTypesSet.toArray(new String[carTypesSet.size()])));
		// The service spinner stays disabled until a real vehicle type is picked.
		serviceTypeSpinner.setEnabled(false);
		serviceTypeSpinner.setAdapter(new ArrayAdapter(getActivity(),
				R.layout.simple_spinner_dropdown_item, 
				new String[] { "Selecione" }));
		vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder, so only a real car type rebuilds the service
				// list.
				if (position > 0) {
					String selectedCarType = (String) 
							vehicleTypeSpinner.getItemAtPosition(position);
					// Holds labels for the chosen car type only, again behind a placeholder at
					// position 0. Equal labels collapse into one entry.
					LinkedHashSet<String> carServicesSet = new LinkedHashSet<String>();
					carServicesSet.add("Selecionar");
					for (CarwashParsedService carwashParsedService : parsedServices) {
						if (carwashParsedService.getCarTypeName().equals(selectedCarType)) {
							// This "price - service type" label is the only link back to the
							// service. getService rebuilds the same string to match it, so both
							// formats must stay identical.
							String carServiceName = carwashParsedService.getPrice() 
									+ " - " + carwashParsedService.getServiceTypeName();
							carServicesSet.add(carServiceName);
						}
					}
					serviceTypeSpinner.setAdapter(new ArrayAdapter(getActivity(),
							android.R.layout.simple_spinner_dropdown_item, 
							carServicesSet.toArray(new String[carServicesSet.size()])));
					serviceTypeSpinner.setEnabled(true);
				} else {
					// Going back to the placeholder clears and disables the service list, so a
					// service left over from another vehicle type can't be confirmed.
					serviceTypeSpinner.setAdapter(new ArrayAdapter(getActivity(),
							R.layout.simple_spinner_dropdown_item, 
							new String[] { "Selecionar" }));
					serviceTypeSpinner.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Ignored while the hours request for a previous date is still pending.
				if (!dateListenerFired) {
					dateListenerFired = true;
					// Pads day and month to two digits, and adds 1 to the month because DatePicker
					// months start at 0. Day 5 of month index 2 becomes "05/03/" followed by the
					// year. The same dd/MM/yyyy text is sent to the server and parsed back in
					// success.
					String day = dayOfMonth+"";
					String month = (monthOfYear + 1)+"";
					if (dayOfMonth < 10) {
						day = "0"+dayOfMonth;
					}
					if (monthOfYear+1 < 10) {
						month = "0"+(monthOfYear+1);
					}
					
					final String date = day+"/"+month+"/"+year;
					dateEditText.setText(date);
					// Black marks an accepted date. The callbacks switch it to the error color
					// when no hours can be offered.
					dateEditText.setTextColor(getResources().getColor(R.color.black));
					
					CancelableCallback<JsonObject> hoursCallback = new CancelableCallback<JsonObject>(new Callback<JsonObject>() {
						@Override
						public void failure(RetrofitError error) {
							// Cleared so another date can be picked after an error. The "msg" of
							// the error body is shown when the body is a JSON object that has one.
							dateListenerFired = false;
							JsonObject jsonObject = null;
							try {
								jsonObject = (JsonObject) error.getBodyAs(JsonObject.class);
							} catch (RuntimeException e) {
							}
							if (jsonObject != null && jsonObject.has("msg"))
								Toast.makeText(getActivity(), jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
							dateEditText.setTextColor(getResources().getColor(R.color.alizarin));
							hourSpinner.setAdapter(new ArrayAdapter(getActivity(),
									android.R.layout.simple_spinner_dropdown_item, 
									new String[] { "Selecione a data" }));
							hourSpinner.setEnabled(false);
						}
						@Override
						public void success(JsonObject result, Response response) {
							// Cleared first, so a new date can be picked whatever this response
							// holds.
							dateListenerFired = false;
							Gson gson = new Gson();
							// The response's "free_times" array becomes the list of candidate
							// hours.
							String[] fHours = gson.fromJson(result.get("free_times"), String[].class);
							// Becomes true only when the picked date has the current year and day
							// of year. If the date text fails to parse, it stays false and every
							// hour is kept.
							boolean todayScheduling = false;
							Calendar today = Calendar.getInstance();
							DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");  
							try {
								Date dt = sdf.parse(date);
								Calendar scheduling = Calendar.getInstance();
								scheduling.setTime(dt);
								if (today.get(Calendar.YEAR) == scheduling.get(Calendar.YEAR)
										&& today.get(Calendar.DAY_OF_YEAR) == scheduling.get(Calendar.DAY_OF_YEAR))
									todayScheduling = true;
							} catch (ParseException e) {
								e.printStackTrace();
							}
							ArrayList<String> futureHours;
							if (todayScheduling)
								futureHours = removePassedHours(fHours);
							else
								futureHours = new ArrayList<String>(Arrays.asList(fHours));
							// When the picked date is today and no later hour is left, the hour
							// spinner resets as if no date had been chosen. For any other date, an
							// empty list still leaves an enabled spinner holding only the
							// placeholder.
							if (todayScheduling && futureHours.size() == 0) {
								Toast.makeText(getActivity(), 
										"Não existe horário disponíveis para o dia selecionado.", Toast.LENGTH_LONG).show();
								dateEditText.setTextColor(getResources().getColor(R.color.alizarin));
								hourSpinner.setAdapter(new ArrayAdapter(getActivity(),
										android.R.layout.simple_spinner_dropdown_item, 
										new String[] { "Selecione a data" }));
								hourSpinner.setEnabled(false);
							} else {
								// Puts a placeholder at index 0, so confirm treats position 0 as
								// no hour chosen.
								futureHours.add(0, "Selecionar");
								hourSpinner.setAdapter(new ArrayAdapter(getActivity(),
										android.R.layout.simple_spinner_dropdown_item, 
										futureHours));
								hourSpinner.setEnabled(true);
							}
						}
					});
					// Registered before the call, so hours that come back after the screen has
					// closed are dropped.
					addCancelableCallback(hoursCallback);
					// The car wash id and the dd/MM/yyyy date are the only inputs to the hours
					// lookup.
					WasherApiClient.getClient().getHours(carWash.getId()+"", date, hoursCallback);
				}
			}
		};
		
		View.OnClickListener dateClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Delivery mode, which starts the picker at tomorrow, applies when the car wash is
				// not an establishment.
				DatePickerFragment newFragment = DatePickerFragment.newInstance(!isEstabelecimento);
				newFragment.setDateSetListener(dateSetListener);
				newFragment.show(getFragmentManager(), "datePicker");
			}
		};
		
		// Both the date text and the button open the same picker.
		dateEditText.setOnClickListener(dateClickListener);

		dateButton.setOnClickListener(dateClickListener);
		
		// The hour spinner starts disabled with a prompt. Only a successful hours response enables
		// it.
		hourSpinner.setAdapter(new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, 
				new String[] { "Selecione a data" }));
		
		hourSpinner.setEnabled(false);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Seconds are appended to the chosen hour, so "14:00" is sent as "14:00:00". If
				// the placeholder is still selected, the hour check below cancels the request.
				String hour = (String) hourSpinner.getSelectedItem();
				hour = hour + ":00";
				String date = dateEditText.getText().toString();
				String name = formNameEditText.getText().toString();
				String email = emailEditText.getText().toString();
				String phone = formPhoneEditText.getText().toString();
				
				// Each failing check sets cancel and overwrites focusView, so the last failing
				// field in this order gets focus. All checks run, so every error shows at once.
				boolean cancel = false;
				View focusView = null;
				
				// Name is required.
				if (TextUtils.isEmpty(name)) {
					formNameEditText.setError("Campo obrigatório");
					focusView = formNameEditText;
					cancel = true;
				}
				
				// Phone is required.
				if (TextUtils.isEmpty(phone)) {
					formPhoneEditText.setError("Campo obrigatório");
					focusView = formPhoneEditText;
					cancel = true;
				}
				
				String serviceId = null;
				String serviceName = (String) serviceTypeSpinner.getSelectedItem();
				String vehicleName = (String) vehicleTypeSpinner.getSelectedItem();
				
				// Position 0 is the placeholder, so only a real selection is looked up. getService
				// must match both the vehicle name and the "price - service type" label.
				if (serviceTypeSpinner.getSelectedItemPosition() <= 0) {
					focusView = vehicleTypeSpinner;
					Toast.makeText(getActivity(), 
							"Você deve selecionar um Tipo de Veículo e um Tipo de Serviço", Toast.LENGTH_LONG).show();
					cancel = true;
				} else {
					serviceId = getService(parsedServices, vehicleName, serviceName).getId()+""; 
				}
				
				// A missing hour also moves focus to the vehicle spinner and shows a toast.
				if (hourSpinner.getSelectedItemPosition() <= 0) {
					focusView = vehicleTypeSpinner;
					Toast.makeText(getActivity(), 
							"Você deve selecionar uma data e horário", Toast.LENGTH_LONG).show();
					cancel = true;
				}
					
				
				// The address fields are always read and sent, even when empty. Complement is
				// never required.
				String street = streetEditText.getText().toString();
				String number = numberEditText.getText().toString();
				String district = districtEditText.getText().toString();
				String complement = complementEditText.getText().toString();

				// The address is required when the service is not at the establishment.
				if (!isEstabelecimento) {
					if (TextUtils.isEmpty(street)) {
						streetEditText.setError("Campo obrigatório");
						focusView = streetEditText;
						cancel = true;
					}
					
					if (TextUtils.isEmpty(number)) {
						numberEditText.setError("Campo obrigatório");
						focusView = numberEditText;
						cancel = true;
					}
					
					if (TextUtils.isEmpty(district)) {
						districtEditText.setError("Campo obrigatório");
						focusView = districtEditText;
						cancel = true;
					}
				}

				String washerName = carWash.getName();

				if (cancel) {
					// There was an error; don't send the scheduling and focus
					// the last field found with an error.
					focusView.requestFocus();
				} else {
					// Both callbacks clear the progress indicator.
					getActivity().setProgressBarIndeterminateVisibility(true);
					CancelableCallback<JsonObject> schedulingCallback = new CancelableCallback<>(new Callback<JsonObject>() {

						@Override
						public void success(JsonObject jsonObject, Response response) {
							getActivity().setProgressBarIndeterminateVisibility(false);
							// The neutral button reloads a blank form through loadScheduling. The
							// positive button switches the drawer to item 1 and sets the title
							// from the same index of the logged-in section titles.
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(
									"Lavagem agendada com sucesso!");
							builder.setNeutralButton("Agendar outro", 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											loadScheduling();
										}
									});
							builder.setPositiveButton("OK", 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											((MainActivity) getActivity()).onNavigationDrawerItemSelected(1);
											getActivity().getActionBar().setTitle(
													getResources().getStringArray(
															R.array.navigation_drawer_section_titles_logged)[1]);
										}
									});
							builder.show();
						}

						@Override
						public void failure(RetrofitError retrofitError) {
							getActivity().setProgressBarIndeterminateVisibility(false);
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage("Falha ao agendar!");
							builder.setNeutralButton("OK", 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
							builder.show();
						}
					});

					// The user token from shared preferences goes in the body, next to the service
					// id resolved above.
					Map<String, String> params = new HashMap<String, String>();
					params.put("hour", hour);
					params.put("date", date);
					params.put("name", name);
					params.put("phone", phone);
					params.put("token", new UserSharedPreferences(getActivity()).getToken());
					params.put("street", street);
					params.put("number", number);
					params.put("complement", complement);
					params.put("district", district);
					params.put("email", email);
					params.put("service_id", serviceId);
					// This fixed value is passed as the first argument of manualScheduling, apart
					// from the user token in params.
					final String TOKEN = "YOUR_API_KEY";
					getActivity().setProgressBarIndeterminateVisibility(true);
					addCancelableCallback(schedulingCallback);
					WasherApiClient.getClient().manualScheduling(TOKEN, params, schedulingCallback);
				}
			}
		});
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Nothing on the form works until this request succeeds. On failure, the views stay empty
		// and unwired.
		CancelableCallback<CarWash> cancelableCallback = 
				new CancelableCallback<CarWash>(new Callback<CarWash>() {
			@Override
			public void success(CarWash carWash, Response response) {
				SchedulingFragment.this.carWash = carWash;
				loadScheduling();
			}
			@Override
			public void failure(RetrofitError error) {
			}
		});
		addCancelableCallback(cancelableCallback);
		WasherApiClient.getClient().getCarwash(
				new UserSharedPreferences(getActivity()).getToken(), cancelableCallback);
		
		
	}
	/**
	 * Keeps free hours whose hour of day is strictly after the current one, ignoring minutes. At
	 * 14:20, "14:30" is dropped and "15:00" is kept. Entries that don't parse as HH:mm are logged
	 * and dropped, and the result keeps the input order.
	 */
	private ArrayList<String> removePassedHours(String[] fHours) {
		ArrayList<String> futureHours = new ArrayList<String>();
		Calendar today = Calendar.getInstance();
		int hour = today.get(Calendar.HOUR_OF_DAY);
		for (int i = 0; i < fHours.length; i++) {
			DateFormat sdf = new SimpleDateFormat("HH:mm");
			try {
				Date dt = sdf.parse(fHours[i]);
				Calendar cal = Calendar.getInstance();
				cal.setTime(dt);
				int futureHour = cal.get(Calendar.HOUR_OF_DAY);
				if (futureHour > hour)
					futureHours.add(fHours[i]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return futureHours;
	}

	/**
	 * Rebuilds each service's vehicle name and "price - service type" label the same way the
	 * spinners do. Returns the first service that matches both, or null when none does.
	 */
	private CarwashParsedService getService(List<CarwashParsedService> parsedServices, String sVeiculo, String sService) {
		CarwashParsedService carwashParsedService;
		for (Iterator<CarwashParsedService> iterator = parsedServices.iterator(); iterator
				.hasNext();) {
			carwashParsedService = iterator.next();
			String veiculo = carwashParsedService.getCarTypeName();
			String service = carwashParsedService.getPrice() 
					+ " - " + carwashParsedService.getServiceTypeName();
			if (sVeiculo.equals(veiculo) && sService.equals(service))
				return carwashParsedService;
		}
		return null;
	}
	
	/**
	 * Shows a date picker whose earliest selectable date is today, or tomorrow in delivery mode.
	 * The listener comes from setDateSetListener and must be set before show.
	 */
	public static class DatePickerFragment extends DialogFragment {
		
		private DatePickerDialog.OnDateSetListener dateSetListener;
		private boolean isDelivery;

		public void setDateSetListener(
				DatePickerDialog.OnDateSetListener dateSetListener) {
			this.dateSetListener = dateSetListener;
		}
		
		public static DatePickerFragment newInstance(boolean isDelivery) {
			DatePickerFragment fragment = new DatePickerFragment();
			fragment.isDelivery = isDelivery;
			return fragment;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// In delivery mode the calendar moves one day ahead before it supplies both the
			// initial date and the minimum date.
			final Calendar c = Calendar.getInstance();
			if (isDelivery)
				c.add(Calendar.DATE, 1);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
			datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
			return datePickerDialog;
		}
	}

}
