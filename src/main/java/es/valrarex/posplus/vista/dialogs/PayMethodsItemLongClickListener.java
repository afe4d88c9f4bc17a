/*
 * On a long press in the payment method list, does the same id lookup and redraw as a tap, then
 * opens the activity's options dialog for that row.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.PaymentMethod;

class PayMethodsItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final PayMethodsManActivity activity;

	PayMethodsItemLongClickListener(PayMethodsManActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
		PaymentMethod method = (PaymentMethod) activity.adapter.getItem(index);
		long idMethod = Long.parseLong(method.getId());
		activity.adapter.findPositionById(idMethod);
		activity.adapter.notifyDataSetChanged();
		activity.showOptionsDialog(index);
		// Returning true consumes the long press, so it is not also handled as a tap.
		return true;
	}
}
