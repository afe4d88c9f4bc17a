/*
 * Handles a pick from the popup option list on the customer add screen, then always closes the
 * popup.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import es.valrarex.posplus.model.Option;

class CustomerAddItemClickListener implements AdapterView.OnItemClickListener {
   final CustomerAddActivity activity;
   final PopupWindow               popup;

   CustomerAddItemClickListener(CustomerAddActivity activity, PopupWindow window){
       this.activity = activity;
       this.popup    = window  ;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Option item;

        item = (Option)adapterView.getItemAtPosition(position);

        // Row 0 opens the activity's VAT type dialog instead of selecting an item; every other row
        // is treated as an existing option.
        if(position == 0){
            activity.showVatTypeDialog();
        } else {
            activity.vatTypeAdapter.findPosition(item.getIdValue());
            // The label is set by a posted runnable, so it runs later from the view's message
            // queue.
            activity.vatTypeView.post(new CustomerPostSelectRunnable(this, item));
        }

        popup.dismiss();
    }
}
