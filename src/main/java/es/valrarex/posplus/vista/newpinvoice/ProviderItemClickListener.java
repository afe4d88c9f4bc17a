/*
 * Handles a tap in the provider popup of NewPinvoiceStep0Fragment: row 0 opens ProviderAddActivity
 * for a result, and any other row becomes the selected provider. The popup is closed in both
 * cases.
 */
package es.valrarex.posplus.vista.newpinvoice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.vista.dialogs.ProviderAddActivity;

class ProviderItemClickListener implements AdapterView.OnItemClickListener {

    final NewPinvoiceStep0Fragment fragment;

    ProviderItemClickListener(NewPinvoiceStep0Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 opens the add screen; its result is handled by the fragment's onActivityResult
        // under request 515.
        if (position == 0) {
            Intent intent = new Intent(fragment.context, ProviderAddActivity.class);
            fragment.startActivityForResult(intent, 515);
        } else {
            fragment.selectedProvider = fragment.providerAdapter.itemAt(position);
            // Marks the chosen id in the adapter so that its selection state matches
            // selectedProvider.
            fragment.providerAdapter.selectById(fragment.selectedProvider.getIdAsLong());
            fragment.providerLabel.setText(fragment.selectedProvider.toDisplayString());
        }

        // Runs for both branches; providerPopup was set by the fragment's onClick when it opened
        // this popup.
        fragment.providerPopup.dismiss();
        fragment.providerPopup = null;
    }
}
