/*
 * Sets the fragment's customer view to the name of the customer found under itemID in the customer
 * table, as a Runnable that can be posted.
 */
package es.valrarex.posplus.vista.fragments;

class ShowItemNameTask implements Runnable {
    final PosFragment fragment;
    final long itemID;

    ShowItemNameTask(final PosFragment itemGridFragment2, final long l) {
        fragment = itemGridFragment2;
        itemID = l;
    }

    @Override
    public void run() {
        fragment.customerView.setText(fragment.posApp
                .getDataManager().getCustomerTable().findByKey(itemID).getName());
    }
}
