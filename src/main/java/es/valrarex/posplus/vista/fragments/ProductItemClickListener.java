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
        // with a toast, and a non-numeric stock throws NumberFormatException.
        if (PosPrefs.isSellWithoutStock(fragment.context) || Double.parseDouble(item.getStock()) >= 1) {

            fragment.posApp.getStore().getCurrentTicket().addItem(item);
            fragment.playBeep();
            fragment.refreshSale();
            parentID = item.getIdCategoryItemAsLong();
            // The order header becomes the item's category, so reloading the grid reopens that
            // category.
            fragment.posApp.getStore().getCurrentTicket().setHeader(fragment.posApp.getDataManager().getEmployeeTable().findByKey(parentID));
            MainActivity.mainHandler.sendEmptyMessage(708);
        } else {
            CommonUtils.showToast(fragment.context, R.string.message_item_out_stock);
        }
    }
}
