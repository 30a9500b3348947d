/*
 * Tests the two-step ProspectActivity sign-up against the stub. The first step sends the name and
 * email and reveals the second-step fields, and the second sends city, car wash name, CNPJ and
 * type. A thank-you dialog follows, whose neutral button closes the screen. A refused second step
 * keeps the form. An empty name sends nothing. An answer that arrives after the screen is
 * destroyed changes nothing, and the up button closes the screen.
 */
package br.com.valdalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.valdalin.app.carwash.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProspectTest extends ApiStubTest {

	/**
	 * Built when JUnit creates the test instance, before startStub sets washer.api.url; requests
	 * still reach the stub because getClient reads the property on every call.
	 */
	private final ActivityController<ProspectActivity> controller =
			Robolectric.buildActivity(ProspectActivity.class).setup();
	private final ProspectActivity prospect = controller.get();

	private EditText field(int id) {
		return (EditText) prospect.findViewById(id);
	}

	/**
	 * Counts what the stub has stored; each step that reaches it adds one entry, so the first step
	 * is entry 0 and the second is entry 1.
	 */
	private int prospectsSent() {
		return stub.data().getAsJsonArray("prospects").size();
	}

	private void sendFirstStep() throws InterruptedException {
		field(R.id.name).setText("Maria Lima");
		field(R.id.email).setText("maria@exemplo.com");
		prospect.findViewById(R.id.send).performClick();
		// The city field becoming visible marks a successful first step.
		await("the second step", () -> field(R.id.city).getVisibility() == View.VISIBLE);
	}

	private AlertDialog sendSecondStep(String cnpj) throws InterruptedException {
		field(R.id.city).setText("Campinas");
		field(R.id.carWashName).setText("Lava Rápido Maria");
		field(R.id.cnpj).setText(cnpj);
		((Spinner) prospect.findViewById(R.id.type)).setSelection(2);
		prospect.findViewById(R.id.send).performClick();
		// A dialog appears for both success and refusal, so waiting for it covers both outcomes.
		await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void bothStepsSendWhatWasTypedAndOkCloses() throws Exception {
		sendFirstStep();
		JsonObject first = stub.data().getAsJsonArray("prospects").get(0).getAsJsonObject();
		assertEquals("Maria Lima", first.get("name").getAsString());
		assertEquals("maria@exemplo.com", first.get("email").getAsString());
		AlertDialog dialog = sendSecondStep("12345678000199");
		assertEquals("Obrigado pelo seu interesse no Washer! Entraremos em contato o mais rápido possível!",
				shadowOf(dialog).getMessage().toString());
		JsonObject second = stub.data().getAsJsonArray("prospects").get(1).getAsJsonObject();
		assertEquals("Campinas", second.get("city").getAsString());
		assertEquals("Lava Rápido Maria", second.get("carwash_name").getAsString());
		assertEquals("12345678000199", second.get("cnpj").getAsString());
		assertEquals("Lava Jato e Delivery", second.get("type").getAsString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prospect.isFinishing());
	}

	@Test
	public void refusedSecondStepKeepsTheForm() throws Exception {
		sendFirstStep();
		// A CNPJ of a single space makes the second step fail with "Falha ao enviar.".
		AlertDialog dialog = sendSecondStep(" ");
		assertEquals("Falha ao enviar.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prospect.isFinishing());
		// The typed city is still there, so the user can correct the form and send it again.
		assertEquals("Campinas", field(R.id.city).getText().toString());
	}

	@Test
	public void emptyNameSendsNothing() throws Exception {
		field(R.id.email).setText("maria@exemplo.com");
		prospect.findViewById(R.id.send).performClick();
		assertEquals("Campo obrigatório.", field(R.id.name).getError().toString());
		// Settles before counting, so a stray request would have had time to arrive and make the
		// count nonzero.
		settle();
		assertEquals(0, prospectsSent());
		assertEquals(View.GONE, field(R.id.city).getVisibility());
	}

	@Test
	public void answerAfterTheScreenClosedReachesNoCallback() throws Exception {
		field(R.id.name).setText("Maria Lima");
		field(R.id.email).setText("maria@exemplo.com");
		prospect.findViewById(R.id.send).performClick();
		// Destroyed while the first step is in flight: the stub still receives it, but its answer
		// must not reveal the second step.
		controller.pause().stop().destroy();
		await("the request", () -> prospectsSent() == 1);
		settle();
		assertEquals(View.GONE, field(R.id.city).getVisibility());
	}

	@Test
	public void upButtonCloses() {
		// Clicking the home item, the up button, finishes the screen.
		shadowOf(prospect).clickMenuItem(android.R.id.home);
		assertTrue(prospect.isFinishing());
	}
}
