/*
 * Click handler that ends the sale-registration screen and reports result code 0xf1f1 (61937) to
 * the screen that started it.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final RegisterSaleActivity activity;

    CancelClickListener(RegisterSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(0xf1f1);
        activity.finish();
    }
}
