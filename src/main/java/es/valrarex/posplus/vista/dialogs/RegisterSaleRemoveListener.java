/*
 * Removes a coupon row from couponsLayout, taking the row as the clicked button's grandparent
 * view. It then clears every coupon from the sale and recomputes the change.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class RegisterSaleRemoveListener implements View.OnClickListener {
	final RegisterSaleActivity	activity;
	
	RegisterSaleRemoveListener(RegisterSaleActivity theActivity) {
		activity = theActivity;
	}

	@Override
    public void onClick (View view) {
        activity.couponsLayout.removeView((View) view.getParent().getParent());
        activity.sale.clearCoupons();
        activity.updateChange();
    }
}
