/*
 * Click handler that moves a SaleGridAdapter3 up one category level. It switches the adapter and
 * the current ticket's header to the active category's parent, then posts message 61441 to the
 * adapter's handler.
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.vista.MainActivity;

class CategoryClickListener3 implements View.OnClickListener {
    final SaleGridAdapter3 owner;

    CategoryClickListener3(SaleGridAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.refreshing) return;
        Category cat_active;
        cat_active = owner.getCurrentCategory();
        // Clicks during a refresh, with no active category, or on a category without a parent are
        // ignored, and no message is sent.
        if( cat_active == null || cat_active.getParent()==null ) return;
        owner.setCategory(cat_active.getParent());
        MainActivity.posApp.getStore().getCurrentTicket().setHeader(cat_active.getParent());
        Message msg = owner.handler.obtainMessage();
        msg.what = 61441;
        // CAT_ID carries the position value of the category being left, not of its parent.
        msg.getData().putLong("CAT_ID", cat_active.getPositionValue());
        owner.handler.sendMessage(msg);
    }
}
