package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;

class RegisterSaleRetryListener implements android.content.DialogInterface.OnClickListener {

    final RegisterSaleActivity activity;

    RegisterSaleRetryListener(final RegisterSaleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Each press prints the activity's saved sale again, reporting
        // through its handler.
        this.activity.sale.dispatchPrint(activity.handler, activity);

    }

}
