/*
 * Click handler that passes its FileEntry's path to the owning FileGridAdapter's toggleSelection
 * method, which handles the selection state.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.FileEntry;

class SelectFileListener implements View.OnClickListener
{
    final FileGridAdapter owner;
    final FileEntry entry;

    SelectFileListener(FileGridAdapter owner, FileEntry entry)
    {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.toggleSelection(this.entry.getPath());
    }
}
