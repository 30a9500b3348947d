/*
 * Robolectric base class that starts a new WasherApiStub from the sample data before each test and
 * stops it afterwards. It points washer.api.url at the stub's port, and WasherApiClient.getClient
 * picks that up on its next call. Retrofit posts answers to the main looper, so await and settle
 * must idle that looper for any callback to run.
 */
package br.com.valdalin.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.valdalin.api.UserSharedPreferences;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import washer.stub.WasherApiStub;

/** Runs each test against a fresh Washer API stand-in loaded with the sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiStubTest {

	protected WasherApiStub stub;

	@Before
	public void startStub() throws Exception {
		stub = new WasherApiStub(new File("stubs/api/washer-data.json"), 0);
		// The URL is built from stub.port(), so each test reaches the stub it just started.
		System.setProperty("washer.api.url", "http://localhost:" + stub.port());
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** Runs the main looper until done holds, as responses come back to it. */
	protected static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Gives up after 10 seconds; the final assertion then fails, naming what was awaited.
		long end = System.currentTimeMillis() + 10000;
		// Idles once before the loop so a condition that already holds passes without sleeping.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}

	/** Gives a request that the code might have made the time to arrive and be answered. */
	protected static void settle() throws InterruptedException {
		// A fixed pause, for tests that check that something did not happen and so have no
		// condition to wait for.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void logIn(String token) {
		// Stores a token directly, as a successful login would.
		new UserSharedPreferences(RuntimeEnvironment.getApplication()).setToken(token);
	}
}
