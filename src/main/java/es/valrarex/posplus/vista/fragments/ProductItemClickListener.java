/*
 * Handles a tap on a product in the grid: when the sale may go ahead it adds the item to the
 * current ticket, beeps, refreshes the sale, makes the item's category the ticket header and sends
 * message 708 to MainActivity's main handler; otherwise it shows an out-of-stock toast.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.vista.MainActivity;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final PosFragment fragment;

    ProductItemClickListener(final PosFragment itemGridFragment2) {
        fragment = itemGridFragment2;
    }

    @Override
    public void onItemClick(
            final AdapterView<?> parent, final View view, final int position, final long id) {
        final Item2 item = (Item2) parent.getItemAtPosition(position);
        long parentID;

        // Stock is parsed only when selling without stock is off. Less than one unit is refused
        // with a toast, and an empty or non-numeric stock counts as out of stock.
        if (PosPrefs.isSellWithoutStock(fragment.context) || hasStock(item)) {

            fragment.posApp.getStore().getCurrentTicket().addItem(item);
            fragment.playBeep();
            fragment.refreshSale();
            parentID = item.getIdCategoryItemAsLong();
            // Storing the item's category as the ticket header lets a later reload of the product
            // grid reopen that category.
            fragment.posApp.getStore().getCurrentTicket().setHeader(fragment.posApp.getDataManager().getCategoryTable().findByKey(parentID));
            MainActivity.mainHandler.sendEmptyMessage(708);
        } else {
            CommonUtils.showToast(fragment.context, R.string.message_item_out_stock);
        }
    }

    /**
     * Stock is held as a string; a value of 2.5 parses to 2.5 and passes, while 0.99 fails the
     * one-unit test.
     */
    private static boolean hasStock(final Item2 item) {
        final String stock = item.getStock();
        if (stock == null) {
            return false;
        }
        try {
            return Double.parseDouble(stock) >= 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
