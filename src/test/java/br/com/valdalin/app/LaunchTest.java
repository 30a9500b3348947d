/*
 * Launches SplashScreenActivity against the stub. When the stub answers normally the splash opens
 * StartActivity, closes, and registers a push id. When the stub's minimum version is raised, an
 * update dialog offers the store listing instead. A stopped stub still leads to StartActivity.
 */
package br.com.valdalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends ApiStubTest {

	private Intent launchedFrom(SplashScreenActivity splash) throws InterruptedException {
		// A one-element array keeps the first intent found, since getNextStartedActivity removes
		// it from the queue and a second poll would return null.
		Intent[] next = new Intent[1];
		await("the next screen", () -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void upToDateAppOpensStartScreenAndRegistersForPush() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals(StartActivity.class.getName(), launchedFrom(splash).getComponent().getClassName());
		await("the splash to close", splash::isFinishing);
		// Awaited because registration runs on its own thread; push_ids in the stub's data grows
		// by one for each registration it receives.
		await("a registration id", () -> stub.data().getAsJsonArray("push_ids").size() == 1);
		assertTrue(stub.data().getAsJsonArray("push_ids").get(0).getAsJsonObject()
				.get("registration_id").getAsString().startsWith("device-"));
	}

	@Test
	public void outdatedAppAsksToUpdateAndOpensTheStore() throws Exception {
		// Raised to 2 so the app's version counts as too old.
		stub.data().addProperty("min_version_require_app", 2);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Aplicativo desatualizado", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so that the work posted by the click runs before the started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=br.com.valdalin.app.carwash", store.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void failedVersionRequestStillOpensStartScreen() throws Exception {
		// Stopped before launch, so the version request fails.
		stub.stop();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals(StartActivity.class.getName(), launchedFrom(splash).getComponent().getClassName());
	}
}
