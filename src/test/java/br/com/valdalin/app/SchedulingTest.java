/*
 * Drives MainActivity's booking screen under Robolectric against the API stub that ApiStubTest
 * provides, and checks both what the screen shows and which washes the stub has stored. Each test
 * first calls openScheduling, which logs in and sets main, the activity every view helper reads.
 * fillBooking works through the form in its order (vehicle, service, date, hour): select idles the
 * main looper after each choice, and pickTomorrow waits for the hour list to open. confirm presses
 * the button and waits for the answer dialog. The token picks the account: token-lavajato's form
 * hides the address fields and token-delivery's shows them.
 */
package br.com.valdalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.valdalin.app.carwash.R;
import br.com.valdalin.app.fragments.MyWashesFragmentConfirmed;
import br.com.valdalin.app.fragments.SchedulingSuccessFragment;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SchedulingTest extends ApiStubTest {

	/**
	 * The activity under test, set by openScheduling; spinner, field and the date helpers all read
	 * it, so openScheduling must run before them.
	 */
	private MainActivity main;

	private void openScheduling(String token) throws InterruptedException {
		logIn(token);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The vehicle spinner gets its adapter once the car wash's data is in, so this wait keeps
		// the tests from reading an empty form.
		await("the car wash", () -> spinner(R.id.form_vehicle_type).getAdapter() != null);
	}

	private Spinner spinner(int id) {
		return (Spinner) main.findViewById(id);
	}

	private EditText field(int id) {
		return (EditText) main.findViewById(id);
	}

	/**
	 * Reads every entry the adapter holds, the leading "Selecionar" placeholder included, so
	 * assertions compare the whole list in order.
	 */
	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add((String) spinner.getItemAtPosition(i));
		}
		return items;
	}

	private static void select(Spinner spinner, String item) {
		// The choice is made by the entry's text, so callers need not know its position in a list
		// that changes with the earlier choices.
		spinner.setSelection(items(spinner).indexOf(item));
		// Selection listeners run from posted tasks, so the looper is idled here to let the app
		// react before the caller reads or picks anything else; for example, choosing a car type
		// fills the service list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the date dialog and sets tomorrow in it; gives the dialog. */
	private DatePickerDialog dateDialogOnTomorrow() {
		main.findViewById(R.id.form_date_button).performClick();
		// Idling runs the click's fragment transaction, so the DialogFragment tagged "datePicker"
		// exists and has built its dialog by the next line.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("datePicker")).getDialog();
		Calendar tomorrow = Calendar.getInstance();
		// Calendar.add rolls over the month and the year, so on 31 December this gives 1 January
		// of the next year.
		tomorrow.add(Calendar.DATE, 1);
		// Calendar and DatePicker both count months from zero, so the month passes through
		// unchanged; updateDate only moves the picker, and the app hears of the date only when a
		// button is pressed.
		dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	/** Picks tomorrow in the date dialog and waits for its free hours; gives the date. */
	private String pickTomorrow() throws InterruptedException {
		DatePickerDialog dialog = dateDialogOnTomorrow();
		// The positive button hands the picked date to the app, which then asks the API for that
		// day's free hours.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The hour spinner being enabled is taken as the sign that the hours have arrived; the
		// tests below show that it stays disabled when they are refused or unreachable.
		await("the free hours", () -> spinner(R.id.form_hour).isEnabled());
		DatePicker picker = dialog.getDatePicker();
		// The month is zero-based, hence the +1: a picker on 2027, month 0, day 20 gives
		// "20/01/2027", the dd/MM/yyyy form that the date field shows and the booking stores.
		return String.format("%02d/%02d/%d", picker.getDayOfMonth(), picker.getMonth() + 1, picker.getYear());
	}

	/** Fills the form for a booking tomorrow at this hour; gives the date. */
	private String fillBooking(String vehicle, String service, String hour, String name) throws InterruptedException {
		select(spinner(R.id.form_vehicle_type), vehicle);
		select(spinner(R.id.form_service_type), service);
		String date = pickTomorrow();
		select(spinner(R.id.form_hour), hour);
		field(R.id.form_name).setText(name);
		// Every booking uses the same phone; only the name differs between tests and is checked.
		field(R.id.form_phone).setText("11 98888-7777");
		return date;
	}

	/** Confirms the booking and gives the dialog that answers it. */
	private AlertDialog confirm() throws InterruptedException {
		main.findViewById(R.id.confirm).performClick();
		// DatePickerDialog is itself an AlertDialog, so the latest alert dialog stays the date
		// dialog until the app shows its answer; waiting for that type to change waits for the
		// answer.
		await("the answer", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void schedulesAWashThatTakesItsHourAndIsListedAsConfirmed() throws Exception {
		openScheduling("token-lavajato");
		assertEquals("Agendar lavagem", main.getActionBar().getTitle().toString());
		assertEquals("Lava Jato Brilho", ((TextView) main.findViewById(R.id.name)).getText().toString());
		// This car wash's form hides the address fields; carWashAwayFromItsPlaceRequiresTheAddress
		// covers the opposite case.
		assertEquals(View.GONE, field(R.id.form_street).getVisibility());
		assertEquals(List.of("Selecionar", "Carro Pequeno", "Carro Grande"), items(spinner(R.id.form_vehicle_type)));
		// Choosing the car type fills the service list with that type's prices and service names.
		select(spinner(R.id.form_vehicle_type), "Carro Grande");
		assertEquals(List.of("Selecionar", "R$ 45,00 - Lavagem simples", "R$ 80,00 - Lavagem completa, Cera e Aspiração"),
				items(spinner(R.id.form_service_type)));
		String date = fillBooking("Carro Grande", "R$ 45,00 - Lavagem simples", "15:00", "Eduardo Melo");
		assertEquals(date, field(R.id.form_date).getText().toString());
		// Nothing is booked tomorrow in the data, so all eight opening hours are offered, 15:00
		// among them.
		assertEquals(List.of("Selecionar", "08:00", "09:00", "10:00", "11:00", "14:00", "15:00", "16:00", "17:00"),
				items(spinner(R.id.form_hour)));
		AlertDialog dialog = confirm();
		assertEquals("Lavagem agendada com sucesso!", shadowOf(dialog).getMessage().toString());

		// The data starts with four washes, as the tests below assert, so the new booking is the
		// fifth, at index 4.
		JsonObject wash = stub.data().getAsJsonArray("washes").get(4).getAsJsonObject();
		assertEquals("Eduardo Melo", wash.get("name").getAsString());
		assertEquals(13, wash.get("service_id").getAsInt());
		assertEquals(date, wash.get("date").getAsString());
		assertEquals("15:00", wash.get("hour").getAsString());

		// The neutral button clears the form, as the empty name shows; the idle lets that happen
		// before the check.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", field(R.id.form_name).getText().toString());
		// Asking for tomorrow's hours again now leaves out 15:00, which the stored booking holds.
		pickTomorrow();
		assertFalse(items(spinner(R.id.form_hour)).contains("15:00"));
	}

	@Test
	public void okAfterSchedulingOpensTheConfirmedWashes() throws Exception {
		openScheduling("token-lavajato");
		fillBooking("Carro Pequeno", "R$ 30,00 - Lavagem simples", "08:00", "Fernanda Reis");
		// The positive button of the answer dialog moves to the confirmed washes section.
		confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lavagens confirmadas", main.getActionBar().getTitle().toString());
		// The data holds two confirmed washes, so a third row means the new booking is listed, at
		// position 2.
		await("the confirmed washes", () -> ((ListView) main.findViewById(R.id.list)).getCount() == 3);
		assertTrue(WashListsTest.rowTexts(main, 2).contains("Fernanda Reis"));
	}

	@Test
	public void refusedBookingShowsTheFailureDialog() throws Exception {
		openScheduling("token-lavajato");
		fillBooking("Carro Pequeno", "R$ 30,00 - Lavagem simples", "08:00", "Fernanda Reis");
		// Logs in again as a client after the form is filled, so the booking goes out with a token
		// the API refuses.
		logIn("token-cliente");
		assertEquals("Falha ao agendar!", shadowOf(confirm()).getMessage().toString());
		// The refusal stores nothing: the washes stay at the four from the data.
		assertEquals(4, stub.data().getAsJsonArray("washes").size());
	}

	@Test
	public void missingFieldsSendNothing() throws Exception {
		openScheduling("token-lavajato");
		// Nothing is filled, so the app's own checks stop the booking before any request is made.
		main.findViewById(R.id.confirm).performClick();
		assertEquals("Campo obrigatório", field(R.id.form_name).getError().toString());
		assertEquals("Campo obrigatório", field(R.id.form_phone).getError().toString());
		assertEquals("Você deve selecionar uma data e horário", ShadowToast.getTextOfLatestToast());
		settle();
		// After settle, neither an answer dialog nor a new wash has appeared, so no booking was
		// sent.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, stub.data().getAsJsonArray("washes").size());
	}

	@Test
	public void refusedOrUnreachableHoursLeaveTheHourListClosed() throws Exception {
		openScheduling("token-lavajato");
		// The date field itself, and not only the date button, opens the picker.
		main.findViewById(R.id.form_date).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("datePicker")).getDialog();
		// Clearing the minimum date lets the picker take a day in the past, here 10 January 2020
		// (month 0 is January).
		dialog.getDatePicker().setMinDate(0);
		dialog.updateDate(2020, 0, 10);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The API refuses a past date, and the app shows the refusal's message as a toast.
		await("the refusal", () -> "A data já passou.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(spinner(R.id.form_hour).isEnabled());
		// With the stub stopped, the next request for hours gets no answer; the app then colours
		// the date field alizarin and keeps the hour list closed.
		stub.stop();
		dateDialogOnTomorrow().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("the failure", () -> field(R.id.form_date).getCurrentTextColor() == main.getResources().getColor(R.color.alizarin));
		assertFalse(spinner(R.id.form_hour).isEnabled());
	}

	@Test
	public void hoursThatArriveAfterLeavingTheScreenAreDropped() throws Exception {
		openScheduling("token-lavajato");
		DatePickerDialog dialog = dateDialogOnTomorrow();
		// Calling onClick directly sends the date, and the drawer click below leaves the screen at
		// once, while the hours are still on their way.
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 1, 1);
		// executePendingTransactions swaps the fragment now, before the hours answer can come
		// back.
		main.getSupportFragmentManager().executePendingTransactions();
		// Drawer position 1 opens the confirmed washes, which number two; the test passes only if
		// the late hours leave that screen as it is.
		await("the confirmed washes", () -> ((ListView) main.findViewById(R.id.list)).getCount() == 2);
	}

	@Test
	public void carWashAwayFromItsPlaceRequiresTheAddress() throws Exception {
		openScheduling("token-delivery");
		// This car wash's form shows the address fields.
		assertEquals(View.VISIBLE, field(R.id.form_street).getVisibility());
		assertEquals(View.VISIBLE, field(R.id.form_district).getVisibility());
		field(R.id.form_name).setText("Gustavo Prado");
		field(R.id.form_phone).setText("11 96666-5555");
		// Name and phone are set, so the errors checked below are those of the empty address
		// fields.
		main.findViewById(R.id.confirm).performClick();
		assertEquals("Campo obrigatório", field(R.id.form_street).getError().toString());
		assertEquals("Campo obrigatório", field(R.id.form_number).getError().toString());
		assertEquals("Campo obrigatório", field(R.id.form_district).getError().toString());
	}

	@Test
	public void bookingSummaryShowsItsValuesAndLeadsToConfirmedWashes() {
		logIn("token-lavajato");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The success fragment is put in directly with its values, without going through a
		// booking.
		controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, SchedulingSuccessFragment
				.newInstance("Lava Jato Brilho", "Carro Pequeno", "R$ 30,00 - Lavagem simples", "20/01/2027", "09:00"))
				.commit();
		shadowOf(Looper.getMainLooper()).idle();
		// Recreating the activity checks that the summary survives, rebuilt from what the fragment
		// kept.
		main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The summary gives company, car type, service, date and hour, one per line and in that
		// order.
		assertEquals("Empresa: Lava Jato Brilho\nTipo veículo: Carro Pequeno\nServiço: R$ 30,00 - Lavagem simples"
				+ "\nData: 20/01/2027\nHora: 09:00", ((TextView) main.findViewById(R.id.details)).getText().toString());
		// The my_washes button starts a new MainActivity instead of swapping a fragment; the test
		// builds that activity from the started intent to see where it lands.
		main.findViewById(R.id.my_washes).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		MainActivity confirmed = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("Lavagens confirmadas", confirmed.getActionBar().getTitle().toString());
		assertTrue(confirmed.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyWashesFragmentConfirmed);
	}
}
