/*
 * Shows the location manager screen, with radio buttons for countries, states and cities. It
 * starts three asynchronous loads (cities, states, countries) that report to a shared handler. The
 * handler shows a progress spinner when the first load starts and dismisses it after three finish
 * messages. On destroy the three DAOs are refreshed or reset.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.UserAdapter;

public class LocManActivity extends Activity implements View.OnClickListener {
	private RadioButton countriesRadio;
	private RadioButton citiesRadio;
	private RadioButton stateRadio;
	private RadioGroup locationGroup;

	private UserAdapter adapter; // adaptador para pasar los datos
	FragmentManager fragmentManager;

	private ProgressDialog loadingDialog = null;

	/**
	 * loadCount counts start messages, finishedCount counts finish messages, and expectedCount is
	 * the number of loads started in onCreate.
	 */
	private int loadCount = 0, finishedCount = 0, expectedCount = 3;
	private Handler handler;

	private class LocManHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Start message: only the first one creates the spinner, and any dialog already held
			// is dismissed first. loadCount is never reset, so later starts in this activity show
			// no new spinner.
			case 273: {
				if (loadCount == 0) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}

					loadingDialog = DialogFactory.createProgressSpinner(LocManActivity.this,
							getResources().getString(
									R.string.dialog_message_loading_from_database));
				}
				loadCount++;
			}
				break;
			// Finish message: counted only while a spinner exists. With three loads, the spinner
			// closes on the third finish, and further finishes leave it untouched.
			case 274: {
				if (loadingDialog != null) {
					finishedCount++;
					if (finishedCount == expectedCount) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
			}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_manager);
		citiesRadio = (RadioButton) findViewById(R.id.activity_locmanager_rb_cities);
		countriesRadio = (RadioButton) findViewById(R.id.activity_locmanager_rb_countries);
		stateRadio = (RadioButton) findViewById(R.id.activity_locmanager_rb_state);
		locationGroup = (RadioGroup) findViewById(R.id.activity_locmanager_rg);

		// Built from the user table and refreshed here.
		adapter = new UserAdapter(LocManActivity.this, MainActivity.posApp.getDataManager().getUserTable().getItems(), null);
		adapter.refresh();

		fragmentManager = getFragmentManager();
		// The listener is attached before check, so checking countries triggers it for the initial
		// selection.
		locationGroup.setOnCheckedChangeListener(new LocManRadioListener(this));
		locationGroup.check(R.id.activity_locmanager_rb_countries);
		// The handler must exist before the three load calls below, which receive it.
		handler = new LocManHandler();
		MainActivity.posApp.getDataManager().getCityDao().loadAsync(handler);
		MainActivity.posApp.getDataManager().getStateDao().loadStates(handler);
		MainActivity.posApp.getDataManager().getCountryDao().loadAsync(handler);
	}

	@Override
	public void onDestroy() {
		// Refreshes cities and countries and resets the state model when the screen closes.
		MainActivity.posApp.getDataManager().getCityDao().refresh();
		MainActivity.posApp.getDataManager().getStateDao().resetModel();
		MainActivity.posApp.getDataManager().getCountryDao().refresh();
		super.onDestroy();
	}
}
