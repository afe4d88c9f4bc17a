/*
 * Opens a category when its node is tapped in the selection adapter. The owner switches to the
 * node's category, and the current ticket header takes that category. The owner's handler then
 * gets message 61441 with the category id under "CAT_ID". Taps are ignored while the owner is
 * refreshing.
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.vista.MainActivity;

class CategoryNodeClickListener implements View.OnClickListener {

    private final SelectionAdapter2 owner;
    private final TaggedValue node;

    CategoryNodeClickListener(SelectionAdapter2 owner, TaggedValue node) {
        this.owner = owner;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        if (!owner.refreshing) {

            // The node's value must hold a Category, or this cast throws.
            Category category = (Category) node.getValue();

            owner.setCategory(category);
            MainActivity.posApp.getStore().getCurrentTicket().setHeader(category);

            // Send current category id
            Message msg = owner.handler.obtainMessage();

            msg.what = 61441;
            msg.getData().putLong("CAT_ID", category.getIdValue());

            owner.handler.sendMessage(msg);
        }
    }
}
