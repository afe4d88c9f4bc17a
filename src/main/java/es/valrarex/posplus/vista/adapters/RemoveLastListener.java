/*
 * Click handler that removes the last entry of the owning FileGridAdapter's items list, has the
 * owner call loadDirectory, and sends messages 61441 and 61442 to the owner's handler.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

class RemoveLastListener implements View.OnClickListener
{
    final FileGridAdapter owner;

    RemoveLastListener(FileGridAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // items must not be empty, since remove(size() - 1) on an empty list throws.
        this.owner.items.remove(this.owner.items.size() - 1);
        this.owner.loadDirectory();
        this.owner.handler.sendEmptyMessage(61441);
        this.owner.handler.sendEmptyMessage(61442);
    }
}
