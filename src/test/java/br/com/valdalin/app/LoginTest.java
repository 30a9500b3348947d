/*
 * Tests the login flow against the stub. The start screen leads to sign-up and login, and a good
 * login opens MainActivity. A car wash account closes the login screen with RESULT_OK and keeps
 * its token. A wrong password and a non-car-wash account each get their own message on the
 * password field. An HTML error page only hides the progress bar, blank or malformed fields send
 * nothing, and the terms links open WebActivity.
 */
package br.com.valdalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import br.com.valdalin.api.UserSharedPreferences;
import br.com.valdalin.app.carwash.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends ApiStubTest {

	private ActivityController<AuthActivity> auth;

	/**
	 * Builds a fresh AuthActivity for every call and keeps its controller in auth; the click
	 * starts the request, which completes later on the main looper.
	 */
	private void logInWith(String email, String password) {
		auth = Robolectric.buildActivity(AuthActivity.class).setup();
		((EditText) auth.get().findViewById(R.id.email)).setText(email);
		((EditText) auth.get().findViewById(R.id.password)).setText(password);
		auth.get().findViewById(R.id.emailLoginButton).performClick();
	}

	/**
	 * Both refusals report their message on the password field, so this is what the error tests
	 * read.
	 */
	private CharSequence passwordError() {
		return ((EditText) auth.get().findViewById(R.id.password)).getError();
	}

	@Test
	public void startScreenLeadsToLoginAndSignUpAndLoginOpensMain() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.start_washer).performClick();
		assertEquals(ProspectActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.emailLoginButton).performClick();
		// Peeking leaves the started intent queued; the same intent then serves as both the
		// request and the result data.
		Intent login = shadowOf(start).peekNextStartedActivityForResult().intent;
		assertEquals(AuthActivity.class.getName(), login.getComponent().getClassName());
		// Delivers RESULT_OK for this request, so the REQUEST_LOGIN branch of onActivityResult
		// opens MainActivity.
		shadowOf(start).receiveResult(login, Activity.RESULT_OK, login);
		assertEquals(MainActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void carWashAccountLogsInAndKeepsItsToken() throws Exception {
		// These credentials and the expected "token-lavajato" both come from the stub's sample
		// data.
		logInWith("lavajato@exemplo.com", "lavar123");
		// The activity finishing marks the end of a successful login.
		await("the login", () -> auth.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
		assertEquals("token-lavajato", new UserSharedPreferences(auth.get()).getToken());
	}

	@Test
	public void wrongPasswordIsReportedAsInvalidCredentials() throws Exception {
		logInWith("lavajato@exemplo.com", "errada");
		await("the error", () -> passwordError() != null);
		assertEquals("E-mail ou password inválidos", passwordError().toString());
		// The progress bar is gone again after the answer and the screen stays open.
		assertEquals(View.GONE, auth.get().findViewById(R.id.progressBar).getVisibility());
		assertFalse(auth.get().isFinishing());
	}

	@Test
	public void accountThatIsNotACarWashIsRefused() throws Exception {
		logInWith("cliente@exemplo.com", "cliente123");
		await("the error", () -> passwordError() != null);
		assertEquals("Sua conta não é de um Lava-Jato", passwordError().toString());
		// A null token shows that nothing was stored for the refused account.
		assertNull(new UserSharedPreferences(auth.get()).getToken());
	}

	@Test
	public void errorPageInsteadOfJsonOnlyHidesTheProgress() throws Exception {
		// A plain JDK server on port 0, so the system picks a free port, answering every path with
		// an HTML page and status 500 — a response that both fails and cannot be parsed as JSON.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = "<html><body>Erro interno</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(500, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		// Replaces the stub's URL; getClient sees the change and builds a new client for this
		// server.
		System.setProperty("washer.api.url", "http://localhost:" + server.getAddress().getPort());
		try {
			logInWith("lavajato@exemplo.com", "lavar123");
			await("the failure", () -> auth.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
		} finally {
			// Stopped in finally, so a failed await does not leave the server running.
			server.stop(0);
		}
		// No message is shown; the failure only hides the progress bar.
		assertNull(passwordError());
		assertFalse(auth.get().isFinishing());
	}

	@Test
	public void fieldChecksSendNothing() throws Exception {
		// An email of only spaces counts as empty, and both fields get their error on the same
		// click.
		logInWith("  ", "");
		assertEquals("Campo obrigatório.", ((EditText) auth.get().findViewById(R.id.email)).getError().toString());
		assertEquals("Campo obrigatório.", passwordError().toString());
		((EditText) auth.get().findViewById(R.id.email)).setText("lavajato");
		((EditText) auth.get().findViewById(R.id.password)).setText("lavar123");
		// With both fields filled, an address with no domain part fails the format check instead.
		auth.get().findViewById(R.id.emailLoginButton).performClick();
		assertEquals("Email inválido.", ((EditText) auth.get().findViewById(R.id.email)).getError().toString());
		// Settles because nothing should have been sent: the progress bar stays hidden and the
		// screen stays open.
		settle();
		assertEquals(View.GONE, auth.get().findViewById(R.id.progressBar).getVisibility());
		assertFalse(auth.get().isFinishing());
	}

	@Test
	public void termsAndPrivacyLinksOpenTheirPages() {
		auth = Robolectric.buildActivity(AuthActivity.class).setup();
		TextView terms = (TextView) auth.get().findViewById(R.id.terms);
		// The links are the ClickableSpans in the terms text; each is checked against expected by
		// its index.
		ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
		String[][] expected = { { "Termos de Uso", "http://www.lavagem-app.example/termos-de-uso/" },
				{ "Política de Privacidade", "http://www.lavagem-app.example/politica-de-privacidade/" } };
		for (int i = 0; i < links.length; i++) {
			Spanned text = (Spanned) terms.getText();
			assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
			links[i].onClick(terms);
			// The click starts a WebActivity, which is built from that very intent so its title
			// and loaded URL can be checked.
			Intent page = shadowOf(auth.get()).getNextStartedActivity();
			WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
			assertEquals(expected[i][0], web.getActionBar().getTitle().toString());
			assertEquals(expected[i][1], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		}
		// Checked after the loop, which passes with fewer than two links; a third link would
		// already fail at expected[2].
		assertEquals(2, links.length);
	}
}
