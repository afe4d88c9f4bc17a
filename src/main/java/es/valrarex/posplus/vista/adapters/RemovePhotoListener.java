/*
 * Delete-button handler for one PhotoAdapter cell that removes the photo at its bound position,
 * refreshes the adapter and sends message 270.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Category2;

class RemovePhotoListener implements View.OnClickListener
{
    final PhotoAdapter adapter;
    final int position;

    RemovePhotoListener(PhotoAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Category2 photo = adapter.photos.get(position);
        adapter.photos.remove(photo);
        // A refresh is needed because every later cell shifts down one place, and rebinding gives
        // their delete buttons the new positions.
        adapter.notifyDataSetChanged();
        adapter.handler.sendEmptyMessage(270);
    }
}
