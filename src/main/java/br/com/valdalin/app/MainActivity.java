/*
 * Fills the navigation list from the logged-in section titles and swaps one section fragment into
 * the container per choice. Each section reports its number back through onSectionAttached, which
 * looks up its title in sectionTitles. For that reason the array is loaded before super.onCreate.
 */
package br.com.valdalin.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.valdalin.app.carwash.R;
import br.com.valdalin.app.fragments.MyWashesFragmentConfirmed;
import br.com.valdalin.app.fragments.MyWashesFragmentWaiting;
import br.com.valdalin.app.fragments.SchedulingFragment;

/**
 * The car wash's screens: 1 scheduling, 2 confirmed washes, 3 waiting washes, listed beside the
 * container that shows the chosen one. The "startSection" extra picks the section it opens on;
 * a restored activity keeps the screen that its container had.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Holds the titles of sections 1 to 3 in order, indexed by section number minus one.
	 */
	private String[] sectionTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, where the sections of a restored activity attach and set
		// their title.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Must stay above super.onCreate; otherwise a restored section calling onSectionAttached
		// would index a null array.
		sectionTitles = getResources().getStringArray(R.array.navigation_drawer_section_titles_logged);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ListView navigation = (ListView) findViewById(R.id.navigation_drawer);
		navigation.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, sectionTitles));
		navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onNavigationDrawerItemSelected(position);
			}
		});
		// Runs only on a fresh start; a restored activity keeps the fragment the manager restores.
		if (savedInstanceState == null) {
			// The extra is 1-based and the position 0-based: with no extra, 1 gives position 0,
			// the scheduling section; "startSection" 3 gives position 2, the waiting list.
			onNavigationDrawerItemSelected(getIntent().getIntExtra("startSection", 1) - 1);
		}
	}

	/**
	 * Shows the section at this position of the list, which is its section number less one.
	 */
	public void onNavigationDrawerItemSelected(int position) {
		Fragment fragment;
		// Position 1 opens the confirmed list, numbered 2, so its title is sectionTitles[1].
		if (position == 1) {
			fragment = MyWashesFragmentConfirmed.newInstance(position + 1);
		} else if (position == 2) {
			fragment = MyWashesFragmentWaiting.newInstance(position + 1);
		} else {
			// Every other position falls back to scheduling numbered 1, including 0, negatives
			// such as a "startSection" of 0, and positions past 2.
			fragment = SchedulingFragment.newInstance(1);
		}
		// replace leaves only one section in the container; it is not added to the back stack, so
		// Back leaves the activity rather than the previous section.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	public void onSectionAttached(int number) {
		// number is 1-based: 0, or any number above the array's length, throws
		// ArrayIndexOutOfBoundsException.
		getActionBar().setTitle(sectionTitles[number - 1]);
	}
}
