/*
 * Sets RegisterSaleActivity's signature label to the not-signed text, reaching the activity
 * through the clear listener. It must run on the UI thread because it changes a view.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.R;

class SignedOutLabelUpdater implements Runnable {
    final RegisterSaleClearListener holder;

    SignedOutLabelUpdater(RegisterSaleClearListener clearListener) {
        holder = clearListener;
    }

    @Override
    public void run() {
        holder.activity.signatureText.setText(holder.activity.getResources().getString(R.string.label_not_signed));
    }
}
