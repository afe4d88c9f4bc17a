/*
 * Moves the selection adapter one level up the category tree when the back entry is tapped. The
 * parent becomes the owner's category and the current ticket's header. Message 61441 then goes to
 * the owner's handler, the same code a node tap sends.
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.vista.MainActivity;

class CategoryOpenListener implements View.OnClickListener {

    final SelectionAdapter2 owner;

    CategoryOpenListener(SelectionAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        if (!owner.refreshing) {

            Category current = owner.getCurrentCategory();

            // With no current category, or at a top-level one, the tap does nothing.
            if ((current != null) && (current.getParent() != null)) {

                Category parent = current.getParent();
                owner.setCategory(parent);
                MainActivity.posApp.getStore().getCurrentTicket().setHeader(parent);

                // Send current category id
                Message msg = owner.handler.obtainMessage();

                msg.what = 61441;
                // The value sent is the left category's position value, under the same key a node
                // tap uses.
                msg.getData().putLong("CAT_ID", current.getPositionValue());

                owner.handler.sendMessage(msg);
            }
        }
    }
}
