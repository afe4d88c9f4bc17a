/*
 * Posted runnable that writes the chosen option's text into vatTypeView, reaching the update
 * activity through its owning click listener.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.model.Option;

class ProviderUpdatePostSelectRunnable implements Runnable {
    final ProviderUpdateItemClickListener owner;
    final Option item ;

    ProviderUpdatePostSelectRunnable(ProviderUpdateItemClickListener owner, Option item){
        this.owner = owner;
        this.item  = item ;
    }

    @Override
    public void run() {
        owner.activity.vatTypeView.setText(item.toString());
    }
}
