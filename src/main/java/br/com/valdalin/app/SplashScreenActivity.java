/*
 * Shows a splash while asking the API for the minimum compatible app version, then either opens
 * StartActivity or offers a store update. onCreate records the start time and sends the request.
 * Its success callback fills installedVersion and apiMinCompatibleVersion, and both callbacks call
 * decideUpdate, which compares the two values on a worker thread. Flurry sessions are opened in
 * onStart and closed in onStop.
 */
package br.com.valdalin.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import br.com.valdalin.api.WasherApiClient;
import br.com.valdalin.app.carwash.R;

import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreenActivity extends PushRegisterActivity {

	private int installedVersion;
	private int apiMinCompatibleVersion;
	private long initTime;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(SplashScreenActivity.this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	private void launchUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ui_app_outdated);
		builder.setMessage(R.string.ui_update_app_message);
		builder.setPositiveButton(R.string.ui_sim, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String appPackageName = getPackageName(); // getPackageName()
															// from Context or
															// Activity object
				try {
					// Tries the Play Store market: link first and falls back to the web page when
					// no activity can open it. The activity finishes in both cases.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
				finish();
			}
		});
		builder.setNegativeButton(R.string.ui_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	private void launchApp() {
		Intent i = new Intent(this, StartActivity.class);
		startActivity(i);
		// Finishing removes the splash from the back stack, so Back from StartActivity does not
		// return here.
		finish();

		// set in and out transitions
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	private void decideUpdate() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					long endTime = System.currentTimeMillis();
					long totalTime = endTime - initTime;

					// After a failed request both fields keep their default of 0, so this branch
					// is taken and the app launches.
					if (installedVersion >= apiMinCompatibleVersion) {
						Log.d("SplashScreen", installedVersion
								+ " maior ou igual a "
								+ apiMinCompatibleVersion + ", não atualiza");

						// Pads the splash to at least 1472 ms since onCreate. A reply after 400 ms
						// sleeps 1072 ms; a reply after 2000 ms gives -528, which is clamped to 0.
						long waitingTime = 1472 - totalTime;

						if (waitingTime < 0) {
							waitingTime = 0;
						}

						Thread.sleep(waitingTime);

						launchApp();

					} else {
						Log.d("SplashScreen", installedVersion
								+ " menor do que " + apiMinCompatibleVersion
								+ ", atualiza");

						// The dialog is built on the UI thread because this code runs on the
						// worker thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								launchUpdate();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTime = System.currentTimeMillis();

		WasherApiClient.getClient().getMinVersion(new Callback<JsonObject>() {
			@Override
			public void success(JsonObject result, Response response) {
				// Stays 0 if the package lookup fails, and then any positive minimum version
				// triggers the update prompt.
				installedVersion = 0;
				PackageInfo pInfo;
				try {
					pInfo = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					installedVersion = pInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				apiMinCompatibleVersion = result.get("min_version_require_app")
						.getAsInt();
				decideUpdate();
			}

			@Override
			public void failure(RetrofitError error) {
				Log.d("Tag", "Failure!");
				decideUpdate();
			}
		});
	}
}
