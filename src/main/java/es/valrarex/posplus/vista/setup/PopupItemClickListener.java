/*
 * Handles a tap in the VAT type popup: row 0 opens the fragment's dialog for adding a type. Any
 * other row selects the item's id in recordAdapter and posts an ItemTextUpdater to show its label.
 */
package es.valrarex.posplus.vista.setup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import es.valrarex.posplus.model.Option;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final BusinessInfoFragment fragment;
    final PopupWindow popupWindow;

    PopupItemClickListener(BusinessInfoFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int index, long rowId) {
        Option item = (Option) list.getItemAtPosition(index);
        if (index == 0) fragment.showVatTypeDialog();
        else {
            fragment.recordAdapter.findPosition(item.getIdValue());
            // Posting queues the label change on the view's message queue instead of setting it
            // inside the click callback.
            fragment.vatTypeView.post(new ItemTextUpdater(this, item));
        }
        // The popup closes for every row, row 0 included.
        popupWindow.dismiss();
    }
}
