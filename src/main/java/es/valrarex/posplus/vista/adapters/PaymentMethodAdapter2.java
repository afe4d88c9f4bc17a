/*
 * Shows payment methods as upper-cased names in a list or drop-down. The full list lives in items
 * while the displayed list starts empty until reload copies items in; getFilter returns a
 * PaymentMethodListFilter built on this adapter. The selection is a position into items plus that
 * method's id, which setSelectedPosition keeps together.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodAdapter2 extends ArrayAdapter<PaymentMethod> {
    //Controles complementarios
    private int layoutResId;
    private LayoutInflater inflater;

    //Filtro
    private Filter filter;

    //Datos generales
    private Handler handler;
    private int selectedPosition;
    private long selectedId;
    ArrayList<PaymentMethod> items;

    public PaymentMethodAdapter2(Context context, ArrayList<PaymentMethod> items, Handler handler) {
        super(context, R.layout.list_item_pmethods, new ArrayList<PaymentMethod>());

        this.filter = new PaymentMethodListFilter(this);
        this.items = items;
        // Rows are inflated from this layout and its android.R.id.text1 view gets the name; the
        // layout given to the superclass is not used by getItemView.
        this.layoutResId = R.layout.list_item_string;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        // The starting selection is position 0 with id 1, set without reading items.
        this.selectedId = 1;
        this.selectedPosition = 0;
    }

    //Business
    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The position indexes items, the full list, rather than the displayed rows; one outside
        // items throws IndexOutOfBoundsException.
        this.selectedId = this.items.get(this.selectedPosition).getIdAsLong();
    }

    //Adapter
    public void reload() {
        // Restores every method from items after filtering and redraws.
        this.clear();
        this.addAll(this.items);
        this.notifyDataSetChanged();
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(this.layoutResId, parent, false);
        }

        PaymentMethod item = this.getItem(position);
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        name.setText(item.getName().toUpperCase());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.getItemView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.getItemView(position, convertView, parent);
    }
}
