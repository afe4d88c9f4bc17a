/*
 * On a tap in the payment method list, looks up the tapped method's numeric id in the activity's
 * adapter and then has the list redraw.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.PaymentMethod;

class PayMethodsItemClickListener implements AdapterView.OnItemClickListener {

	final PayMethodsManActivity activity;


	PayMethodsItemClickListener(PayMethodsManActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		PaymentMethod method = (PaymentMethod) activity.adapter.getItem(index);
		// Long.parseLong throws NumberFormatException if the method's id string is not a whole
		// number.
		long idMethod = Long.parseLong(method.getId());
		activity.adapter.findPositionById(idMethod);
		activity.adapter.notifyDataSetChanged();
	}
}
