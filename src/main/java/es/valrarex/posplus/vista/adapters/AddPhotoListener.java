/*
 * Click handler for PhotoAdapter's placeholder cell that only sends empty message 262 to the
 * adapter's handler.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

class AddPhotoListener implements View.OnClickListener
{
    final PhotoAdapter adapter;

    AddPhotoListener(PhotoAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        adapter.handler.sendEmptyMessage(262);
    }
}
