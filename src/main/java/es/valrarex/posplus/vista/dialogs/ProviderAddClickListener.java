/*
 * Click handler that asks the provider add activity to show its popup, passing it the clicked
 * view.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class ProviderAddClickListener implements View.OnClickListener {
    final ProviderAddActivity activity;

    ProviderAddClickListener(ProviderAddActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPopup(view);
    }

}
