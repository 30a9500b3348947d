/*
 * Login screen that puts a LoginAuthFragment into its container.
 */
package br.com.valdalin.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.valdalin.app.carwash.R;
import br.com.valdalin.app.fragments.LoginAuthFragment;

/**
 * Login screen: hosts LoginAuthFragment, which closes it with RESULT_OK once logged in.
 */
public class AuthActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		// On recreation the fragment manager restores the fragment itself, so adding another one
		// here would stack a second login form on top of it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new LoginAuthFragment()).commit();
		}
	}
}
