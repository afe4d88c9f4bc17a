/*
 * Moves the sale grid up one category level on click: when the adapter is not refreshing and its
 * current category has a parent, the adapter and the current ticket's header switch to that
 * parent, and the adapter's handler gets a message with what 61441 carrying the child category's
 * position value under "CAT_ID".
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.vista.MainActivity;

class CategoryClickListener implements View.OnClickListener {
    final SaleGridAdapter2 adapter;

    CategoryClickListener(SaleGridAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.refreshing == false) {
            Category currentCategory = adapter.getCurrentCategory();

            // With no current category or a top-level one, the click does nothing and no message
            // is sent.
            if (currentCategory != null && currentCategory.getParent() != null) {
                // Volver a la categoria padre
                adapter.setCategory(currentCategory.getParent());
                // Establecer header con la categoria padre
                MainActivity.posApp.getStore().getCurrentTicket().setHeader(currentCategory.getParent());

                Message msg = adapter.handler.obtainMessage();
                msg.what = 61441;
                msg.getData().putLong("CAT_ID", currentCategory.getPositionValue());
                adapter.handler.sendMessage(msg);
            }
        }
    }
}
