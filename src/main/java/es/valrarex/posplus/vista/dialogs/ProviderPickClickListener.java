/*
 * Handles a choice in ItemAddActivity's provider popup. Row 0 starts ProviderAddActivity with
 * request 515. Any other row becomes the provider, is selected by its id parsed as a long, and has
 * its name shown. The popup is then dismissed and cleared.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ProviderPickClickListener implements AdapterView.OnItemClickListener {
    final ItemAddActivity activity;

    ProviderPickClickListener(ItemAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i != 0) {
            activity.provider = activity.providerAdapter.itemAt(i);
            // The provider id must be numeric text, otherwise Long.parseLong throws
            // NumberFormatException.
            activity.providerAdapter.selectById(Long.parseLong(activity.provider.getId()));
            activity.providerView.setText(activity.provider.getName());
        } else {
            Intent i2 = new Intent(activity, ProviderAddActivity.class);
            activity.startActivityForResult(i2, 515);
        }
        activity.popup.dismiss();
        activity.popup = null;
    }
}
