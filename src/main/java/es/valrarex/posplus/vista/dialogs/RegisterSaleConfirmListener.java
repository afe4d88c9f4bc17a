/*
 * Saves the sale when its button is clicked. It copies the print status, payment and report
 * choices, amount tendered, change text and notes into the sale. It stores the drawer and print
 * preferences and saves under the current store id. On success it may open the drawer, then either
 * prints or closes.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.utils.connection.PrintHelper;
import es.valrarex.posplus.vista.MainActivity;

class RegisterSaleConfirmListener implements View.OnClickListener {
	final RegisterSaleActivity activity;

	RegisterSaleConfirmListener(RegisterSaleActivity registerSaleActivity) {
		activity = registerSaleActivity;
	}

	@Override
	public void onClick(View arg0) {
		// Disabled first so repeated taps cannot save twice; it is re-enabled only if the save
		// fails.
		activity.saveButton.setEnabled(false);
		activity.sale.setStatus(activity.spinnerPrint
				.getSelectedItemPosition());
		activity.sale.setPaymentMethodIndex(activity.paymentAdapter
				.getSelectedPosition());
		activity.sale.setReportTypeIndex(activity.reportAdapter
				.getSelectedPosition());
		// The amount received is the payments plus the coupon discount, stored as text, for
		// example 10.0 + 2.5 gives "12.5" and 10 + 2 gives "12.0".
		double total = activity.sale.totalPayments()
				+ activity.sale.totalDiscount();
		activity.sale.setTendered(String.valueOf(total));
		activity.sale.setDisplayTotal(activity.changeText.getText()
				.toString());
		activity.sale.setObservations(activity.notesField.getText()
				.toString());
		PosPrefs.setOpenCashDrawer(activity,
				activity.openDrawerCheckBox.isChecked());
		PosPrefs.setPrintMode(activity,
				activity.spinnerPrint
						.getSelectedItemPosition());
		// A positive id means the sale was stored.
		long id = activity.sale.save(activity, MainActivity.posApp
				.getStore().getCurrentId(), activity.spinnerPrint
				.getSelectedItemPosition());
		if (id > 0) {
			activity.saleDone = true;
			CommonUtils.showToast(activity,
					R.string.message_sale_registered_succesfully);

			// The drawer opens only when its checkbox is both visible and checked.
			if (activity.openDrawerCheckBox.getVisibility() == View.VISIBLE
					&& activity.openDrawerCheckBox.isChecked())
				PrintHelper.openDrawer(activity);

			// Position 0 means no printing and the activity finishes now. Otherwise dispatchPrint
			// is given the handler and the activity is not finished here.
			if (activity.spinnerPrint.getSelectedItemPosition() != 0)
				activity.sale.dispatchPrint(activity.handler, activity);
			else
				activity.finish();
		} else {
			CommonUtils.showToast(activity,
					R.string.message_sale_not_registered);
			activity.saveButton.setEnabled(true);
		}
	}
}
