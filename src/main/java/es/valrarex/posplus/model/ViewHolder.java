/*
 * Pairs an Android View, which is transient and so null after deserialization, with a PriceRecord
 * that each constructor creates fresh.
 */
package es.valrarex.posplus.model;

import android.view.View;

import java.io.Serializable;

public class ViewHolder implements Serializable {

    private transient View view = null;
    private PriceRecord data = null;

    public ViewHolder() {
        super();
        data = new PriceRecord();
    }

    public ViewHolder(View view, String name) {
        super();

        this.view = view;

        data = new PriceRecord();
        data.setName(name);
    }

    public PriceRecord getData() {
        return data;
    }

    public View getView() {
        return view;
    }
}
