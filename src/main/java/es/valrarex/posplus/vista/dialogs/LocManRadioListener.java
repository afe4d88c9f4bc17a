/*
 * Swaps the fragment shown in the location manager's frame when a radio button is checked. Cities,
 * countries and states each get a fresh fragment, which replaces whatever the frame held before.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import es.valrarex.posplus.R;
import es.valrarex.posplus.vista.dialogs.locmanager.CitiesFragment;
import es.valrarex.posplus.vista.dialogs.locmanager.CountriesFragment;
import es.valrarex.posplus.vista.dialogs.locmanager.LocManagerStatesFragment;

class LocManRadioListener implements RadioGroup.OnCheckedChangeListener {

	final LocManActivity activity;

	LocManRadioListener(LocManActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction;
		Fragment fragment;

		// This reads the group's current checked id rather than the checkedId argument. Any id
		// other than the three buttons returns before a transaction is begun, so nothing is
		// committed.
		switch (group.getCheckedRadioButtonId()) {
			case R.id.activity_locmanager_rb_cities:
				transaction = activity.fragmentManager.beginTransaction();
				fragment = new CitiesFragment();
				break;
			case R.id.activity_locmanager_rb_countries:
				transaction = activity.fragmentManager.beginTransaction();
				fragment = new CountriesFragment();
				break;
			case R.id.activity_locmanager_rb_state:
				transaction = activity.fragmentManager.beginTransaction();
				fragment = new LocManagerStatesFragment();
				break;
			default:
				return;
		}

		// replace drops the previous fragment from the frame, so only one list is shown at a time.
		transaction
			.replace(R.id.activity_locmanager_frame, fragment)
			.commit();
	}
}
