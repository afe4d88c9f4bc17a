/*
 * Posted runnable that writes the chosen option's text into vatTypeView, reaching the activity
 * through the click listener that created it.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.model.Option;

class ProviderPostSelectRunnable implements Runnable {
    final ProviderAddItemClickListener owner;
    final Option                             item;

    ProviderPostSelectRunnable(ProviderAddItemClickListener owner, Option item){
        this.owner = owner;
        this.item  = item ;
    }

    @Override
    public void run() {
        owner.activity.vatTypeView.setText(item.toString());
    }
}
