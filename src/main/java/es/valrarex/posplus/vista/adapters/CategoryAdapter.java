/*
 * Category ArrayAdapter whose only constructor hands ArrayAdapter a null context and a zero layout
 * id.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.ArrayAdapter;

import es.valrarex.posplus.model.Category;

public class CategoryAdapter extends ArrayAdapter<Category> {

    protected CategoryAdapter() {
        super(null, 0);
    }

    public void select( int pos ) {
        throw null;
    }
}
