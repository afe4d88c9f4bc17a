package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Discount;

/**
 * A long press marks the tax as a tap does, then opens the options dialog for that position.
 */
class TaxItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TaxManActivity activity;
    TaxItemLongClickListener(TaxManActivity act){this.activity=act;}

    @Override
    public boolean onItemLongClick(
            AdapterView<?> parent, View v,
            int position, long id) {
        activity.adapter
                .findPosition(Long.parseLong(((Discount)activity.adapter.getItem(position)).getId()));
        activity.adapter.notifyDataSetChanged();
        activity.showOptionsDialog(position);
        // Returning true consumes the long press, so no regular click follows it.
        return true;
    }
}
