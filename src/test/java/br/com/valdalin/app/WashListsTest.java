/*
 * Checks MainActivity's wash lists against the API stub's data: a car wash's confirmed and waiting
 * sections, the empty message when a section has nothing, and the navigation drawer across a
 * recreation. openSection logs in and starts the activity on the section given as the startSection
 * extra. rowTexts reads a row's texts and is also used by SchedulingTest. Section numbers run one
 * ahead of drawer positions: section 2 and position 1 give the confirmed washes, and section 3 and
 * position 2 give the waiting ones.
 */
package br.com.valdalin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.valdalin.app.carwash.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WashListsTest extends ApiStubTest {

	/** The texts of a row of the washes list. */
	static List<String> rowTexts(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// getView with a null convertView builds a fresh row for the position, so a row can be
		// read even if the list has not laid it out.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		List<String> texts = new ArrayList<String>();
		// Every child is cast to TextView, so a row is expected to hold only text views; their
		// order is the order of the returned texts.
		for (int i = 0; i < row.getChildCount(); i++) {
			texts.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private MainActivity openSection(String token, int section) {
		logIn(token);
		return Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("startSection", section)).setup().get();
	}

	@Test
	public void confirmedWashesOfTheCarWashAreListed() throws Exception {
		MainActivity main = openSection("token-lavajato", 2);
		assertEquals("Lavagens confirmadas", main.getActionBar().getTitle().toString());
		// Waits for the adapter, which is set once the washes have arrived, before counting rows.
		await("the washes", () -> ((ListView) main.findViewById(R.id.list)).getAdapter() != null);
		assertEquals(2, ((ListView) main.findViewById(R.id.list)).getCount());
		// A row reads the wash id after "#", the client, the car type with its service types, the
		// date and hour, and the status.
		assertEquals(List.of("#1", "Ana Souza", "Pequeno: Lavagem simples", "20/01/2027 09:00", "Confirmada"),
				rowTexts(main, 0));
		assertEquals(List.of("#2", "Bruno Lima", "Grande: Lavagem completa, Cera, Aspiração", "21/01/2027 14:00",
				"Confirmada"), rowTexts(main, 1));
		// With rows present, the empty message stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void waitingWashesOfTheCarWashAreListed() throws Exception {
		MainActivity main = openSection("token-lavajato", 3);
		assertEquals("Lavagens aguardando", main.getActionBar().getTitle().toString());
		await("the washes", () -> ((ListView) main.findViewById(R.id.list)).getAdapter() != null);
		assertEquals(1, ((ListView) main.findViewById(R.id.list)).getCount());
		assertEquals(List.of("#3", "Carla Dias", "Pequeno: Lavagem completa, Cera", "22/01/2027 10:00", "Aguardando"),
				rowTexts(main, 0));
	}

	@Test
	public void carWashWithNoWaitingWashesShowsTheEmptyMessage() throws Exception {
		// This car wash has no waiting washes in the data.
		MainActivity main = openSection("token-delivery", 3);
		await("the empty message", () -> main.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		// An empty answer leaves the list without an adapter and shows the empty message instead.
		assertEquals(null, ((ListView) main.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void navigationListOpensEachSectionAndARotationKeepsIt() {
		logIn("token-lavajato");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView navigation = (ListView) controller.get().findViewById(R.id.navigation_drawer);
		navigation.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// recreate rebuilds the activity as a rotation would, and the waiting section must come
		// back.
		MainActivity main = controller.recreate().get();
		assertEquals("Lavagens aguardando", main.getActionBar().getTitle().toString());
		// The old drawer belongs to the destroyed activity, so it is looked up again on the new
		// one.
		navigation = (ListView) main.findViewById(R.id.navigation_drawer);
		navigation.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Agendar lavagem", main.getActionBar().getTitle().toString());
	}
}
