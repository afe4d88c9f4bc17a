/*
 * Handles a tap in the provider popup list. Position 0 starts ProviderAddActivity for result with
 * request code 515. Other positions make that adapter item the activity's provider, select it by
 * its id parsed to long and show its display string.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ProviderPickListener implements AdapterView.OnItemClickListener {
	final ItemUpdateActivity activity;

	ProviderPickListener(ItemUpdateActivity itemUpdateListener) {
		activity = itemUpdateListener;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg2 == 0) {
			Intent intent = new Intent(activity,
					ProviderAddActivity.class);
			activity.startActivityForResult(intent,
					 515);
		} else {
			activity.provider = activity.providerAdapter
					.itemAt(arg2);
			// The provider id must be a decimal integer string, or parseLong throws.
			activity.providerAdapter.selectById(Long.parseLong(activity.provider.getId()));
			activity.providerView.setText(activity.provider.toDisplayString());
		}
		// Runs for both branches, so popupWindow must be set while this list is showing.
		activity.popupWindow.dismiss();
		activity.popupWindow = null;
	}
}
