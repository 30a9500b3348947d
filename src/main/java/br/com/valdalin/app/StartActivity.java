/*
 * Start screen: the login button opens AuthActivity for a result and the sign-up button opens
 * ProspectActivity. Only an OK result of the login request replaces this screen with MainActivity.
 */
package br.com.valdalin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.valdalin.app.carwash.R;

/**
 * Start screen: leads to the login screen and to the car wash sign-up.
 */
public class StartActivity extends Activity {

	/**
	 * Tags the login request so onActivityResult can tell its answer apart.
	 */
	private static final int REQUEST_LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_start);
		findViewById(R.id.emailLoginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(StartActivity.this, AuthActivity.class), REQUEST_LOGIN);
			}
		});
		findViewById(R.id.start_washer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartActivity.this, ProspectActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as leaving the login screen with Back, keeps the user on this
		// screen.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			startActivity(new Intent(this, MainActivity.class));
			// Finished so that Back from MainActivity leaves the app instead of returning here.
			finish();
		}
	}
}
