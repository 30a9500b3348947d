package washer.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.valdalin.app.SplashScreenActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its user does: the Washer API stand-in with its sample data, and the
 * launcher, SplashScreenActivity, under Robolectric, the Android host here. It prints the screen
 * the launch reaches. Run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		WasherApiStub stub = new WasherApiStub(new File("stubs/api/washer-data.json"), 0);
		System.setProperty("washer.api.url", "http://localhost:" + stub.port());
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 10000; next == null
				&& ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next != null) {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			System.out.println("Reached " + screen.getSimpleName() + ":");
			print(Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView());
		} else if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("Reached the dialog: " + shadowOf(dialog).getTitle() + " - "
					+ shadowOf(dialog).getMessage());
		} else {
			System.out.println("Reached nothing past the splash.");
		}
		stub.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
