/*
 * Runs a two-step sign-up form. The first tap sends the name and email; then, whatever the reply,
 * it reveals the city, business name, CNPJ and type fields and rebinds the button so the next tap
 * sends all the fields. The validate methods copy the field text into the m-prefixed members,
 * which the send methods pass to WasherApiClient, so validation must run before each request. Each
 * request callback is registered with addCancelableCallback and switches the title-bar progress
 * indicator on and off.
 */
package br.com.valdalin.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.valdalin.api.WasherApiClient;
import br.com.valdalin.app.carwash.R;
import br.com.valdalin.util.CancelableCallback;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProspectActivity extends CancelableActivity {

	private EditText nameEditText;
	private EditText emailEditText;
	private EditText cityEditText;
	private EditText carwashNameEditText;
	private EditText cnpjEditText;
	private Spinner typeSpinner;

	private Button sendButton;

	private String mName;
	private String mEmail;
	private String mCity;
	private String mCarWashName;
	private String mCnpj;
	private String mType;

	/**
	 * Values sent as the type, picked by the spinner's selected position. They must keep the same
	 * order and count as the spinner labels set in onCreate, even though the wording differs.
	 */
	private String[] GAMBIS_DO_LEVI = { "Lava Jato", "Delivery",
			"Lava Jato e Delivery" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView. It enables the indeterminate progress indicator
		// that is shown while requests run.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_prospect);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		nameEditText = (EditText) findViewById(R.id.name);
		emailEditText = (EditText) findViewById(R.id.email);
		cityEditText = (EditText) findViewById(R.id.city);
		carwashNameEditText = (EditText) findViewById(R.id.carWashName);
		cnpjEditText = (EditText) findViewById(R.id.cnpj);
		typeSpinner = (Spinner) findViewById(R.id.type);
		typeSpinner.setAdapter(new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.type_simple_spinner_dropdown_item, new String[] {
						"Estabelecimento", "Delivery",
						"Estabelecimento e Delivery" }));

		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFirst();
			}
		});
	}

	private void sendFirst() {
		if (validateFirst()) {
			
			CancelableCallback<JsonObject> callback = new CancelableCallback<JsonObject>(new Callback<JsonObject>() {

				@Override
				public void success(JsonObject profile, Response response) {
					setProgressBarIndeterminateVisibility(false);
					// Success and failure both move on to the second step, so a failed first
					// request does not stop the user.
					prepareSecond();
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					setProgressBarIndeterminateVisibility(false);
					prepareSecond();
				}
			});
			
			addCancelableCallback(callback);
			
			setProgressBarIndeterminateVisibility(true);
			WasherApiClient.getClient().prospectFirst("YOUR_CLIENT_ID",
					mName, mEmail, callback);
		}
	}

	private void prepareSecond() {

		cityEditText.setVisibility(View.VISIBLE);
		carwashNameEditText.setVisibility(View.VISIBLE);
		cnpjEditText.setVisibility(View.VISIBLE);
		typeSpinner.setVisibility(View.VISIBLE);

		sendButton.setText("Concluir");
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSecond();
			}
		});
	}

	private void sendSecond() {
		// validateFirst runs again so that any edits to name or email made since the first step
		// are read back into mName and mEmail before sending.
		if (validateFirst() && validateSecond()) {
			CancelableCallback<JsonObject> callback = new CancelableCallback<JsonObject>(new Callback<JsonObject>() {

				@Override
				public void success(JsonObject profile, Response response) {
					setProgressBarIndeterminateVisibility(false);
					showAlert(true);
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					setProgressBarIndeterminateVisibility(false);
					showAlert(false);
				}
			});
			
			addCancelableCallback(callback);
			
			setProgressBarIndeterminateVisibility(true);
			WasherApiClient.getClient().prospectSecond("YOUR_CLIENT_ID",
					mName, mEmail, mCity, mCarWashName, mCnpj, mType,
					callback);
		}
	}

	private boolean validateFirst() {

		mName = nameEditText.getEditableText().toString();
		mEmail = emailEditText.getEditableText().toString();

		boolean valid = true;

		// The name is rejected when it is blank after trimming, while the email is only checked
		// for being empty. Both checks always run, so every invalid field shows its error at once.
		if (mName.trim().isEmpty()) {
			nameEditText.setError("Campo obrigatório.");
			valid = false;
		}

		if (mEmail.isEmpty()) {
			emailEditText.setError("Campo obrigatório.");
			valid = false;
		}

		return valid;
	}

	private void showAlert(boolean success) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// On success, OK closes the activity. On failure, the dialog only dismisses, and the
		// filled form stays for another try.
		if (success) {
			builder.setMessage("Obrigado pelo seu interesse no Washer! Entraremos em contato o mais rápido possível!");
			builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else {
			builder.setMessage("Falha ao enviar.");
			builder.setNeutralButton("OK", null);
		}
		builder.show();
		
	}

	private boolean validateSecond() {

		mCity = cityEditText.getEditableText().toString();
		mCarWashName = carwashNameEditText.getEditableText().toString();
		mCnpj = cnpjEditText.getEditableText().toString();
		// Maps the spinner position to the stored value; for example, the "Estabelecimento" label
		// at position 0 sends "Lava Jato".
		mType = GAMBIS_DO_LEVI[typeSpinner.getSelectedItemPosition()];

		boolean valid = true;

		if (mCity.trim().isEmpty()) {
			cityEditText.setError("Campo obrigatório.");
			valid = false;
		}

		if (mCarWashName.trim().isEmpty()) {
			carwashNameEditText.setError("Campo obrigatório.");
			valid = false;
		}

		if (mCnpj.isEmpty()) {
			cnpjEditText.setError("Campo obrigatório.");
			valid = false;
		}

		return valid;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar up arrow enabled in onCreate closes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
