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
        // Each press starts a new registration attempt for the activity's current sale, reporting
        // through its handler.
        this.activity.sale.register(activity.handler, activity);

    }

}
