/*
 * Click handler that asks the provider update activity to show its popup, passing it the clicked
 * view.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class ProviderUpdateClickListener implements View.OnClickListener {
    final ProviderUpdateActivity activity;

    ProviderUpdateClickListener(ProviderUpdateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
         activity.showPopup(view);
    }

}
