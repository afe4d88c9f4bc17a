/*
 * Handles a pick from the popup option list on the provider add screen, then always closes the
 * popup.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import es.valrarex.posplus.model.Option;

class ProviderAddItemClickListener implements AdapterView.OnItemClickListener {
   final ProviderAddActivity activity;
   final PopupWindow               popup;

   ProviderAddItemClickListener(ProviderAddActivity activity, PopupWindow window){
       this.activity = activity;
       this.popup    = window  ;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Option item;

        item = (Option)adapterView.getItemAtPosition(position);

        // Row 0 calls showVatTypeInputDialog instead of selecting; every other row is taken as an
        // existing option.
        if(position == 0){
            activity.showVatTypeInputDialog();
        } else {
            activity.vatTypeAdapter.findPosition(item.getIdValue());
            // Setting the label through post defers it to the view's message queue.
            activity.vatTypeView.post(new ProviderPostSelectRunnable(this, item));
        }

        popup.dismiss();
    }
}
