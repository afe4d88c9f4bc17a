/*
 * Click handler that adds its FileEntry to the end of the owning FileGridAdapter's items list. It
 * then has the owner call loadDirectory and notifyDataSetChanged, and sends two empty messages to
 * the owner's handler, 61441 and then 61442.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.FileEntry;

import java.io.File;

class AddFileListener implements View.OnClickListener
{
    final FileGridAdapter owner;
    final FileEntry entry;

    AddFileListener(FileGridAdapter owner, FileEntry entry)
    {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        File file = new File(this.entry.getPath());
        this.owner.items.add(this.entry);
        this.owner.loadDirectory();
        this.owner.notifyDataSetChanged();
        this.owner.handler.sendEmptyMessage(61441);
        this.owner.handler.sendEmptyMessage(61442);
    }
}
