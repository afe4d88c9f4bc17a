/*
 * Click handler for a category cell in a SaleGridAdapter3. It takes the Category held in the
 * cell's TaggedValue, makes it both the adapter's category and the current ticket's header, and
 * posts message 61441 carrying its id.
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.vista.MainActivity;

class CategoryItemClickListener implements View.OnClickListener {
    final SaleGridAdapter3 owner;
    final TaggedValue line;

    CategoryItemClickListener(SaleGridAdapter3 owner, TaggedValue line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onClick(View arg0) {
        // Clicks are ignored while the adapter is refreshing, so no category change or message
        // happens mid-refresh.
        if( owner.refreshing ) return;
        Category category = (Category)line.getValue();
        owner.setCategory(category);
        MainActivity.posApp.getStore().getCurrentTicket().setHeader(category);
        Message msg = owner.handler.obtainMessage();
        msg.what = 61441;
        msg.getData().putLong("CAT_ID", category.getIdValue());
        owner.handler.sendMessage(msg);
    }
}
