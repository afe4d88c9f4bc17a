/*
 * On click, passes the current text of the coupon code field to RegisterSaleActivity.lookupCoupon.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final RegisterSaleActivity activity;

    SearchClickListener(RegisterSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.lookupCoupon(activity.couponCodeField.getText().toString());
    }
}
