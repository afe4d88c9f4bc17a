/*
 * Runnable posted to the VAT type view that sets its text to the chosen option's toString,
 * reaching the fragment through the owning listener.
 */
package es.valrarex.posplus.vista.setup;

import es.valrarex.posplus.model.Option;

class ItemTextUpdater implements Runnable {
    final PopupItemClickListener owner;
    final Option item;

    ItemTextUpdater(PopupItemClickListener owner, Option item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.fragment.vatTypeView.setText(item.toString());
    }
}
