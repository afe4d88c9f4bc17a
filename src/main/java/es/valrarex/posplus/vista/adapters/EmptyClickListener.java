/*
 * Click handler that does nothing; PhotoAdapter sets it on the placeholder cell's hidden delete
 * button.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
    final PhotoAdapter adapter;

    EmptyClickListener(PhotoAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {

    }
}
