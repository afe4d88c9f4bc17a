/*
 * Shows customers as list or drop-down rows with id, VAT id and name. The full list lives in items
 * while the displayed list starts empty: reload copies items in, and CustomerFilter replaces the
 * displayed rows with matches. findPositionById searches the displayed rows and records the found
 * id, so the next getItemView draws that row with the selected background over its colour.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Customer;

import java.util.ArrayList;

public class CustomerAdapter extends ArrayAdapter<Customer> {
    //Controles complementarios
    private int layoutResId;
    private LayoutInflater inflater;

    //Filtro
    private Filter filter;

    //Datos generales
    private Handler handler;
    /**
     * Id of the row to draw as selected, or -1 for none; findPositionById sets it and getItemView
     * compares it with each row's id.
     */
    private long selectedId;
    /**
     * Full customer list, kept apart from the adapter's own displayed list, which the constructor
     * starts empty; reload and CustomerFilter both refill the displayed list from it.
     */
    ArrayList<Customer> items;

    public CustomerAdapter(Context context, ArrayList<Customer> items, Handler handler) {
        super(context, R.layout.list_item_customer, new ArrayList<Customer>());

        this.filter = new CustomerFilter(this);
        this.items = items;
        this.layoutResId = R.layout.list_item_customer;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.selectedId = -1;
    }

    //Business
    public int findPositionById(long id) {
        int i = 0;
        int position = -1;
        selectedId = -1;

        // Searches the displayed rows from the last one back; an id of 0 or less skips the search,
        // so the result is -1 and the selection is cleared.
        i = this.getCount() - 1;
        boolean found = false;

        while (!found && i >= 0 && id > 0) {
            // Ids are compared as strings, so id 42 matches "42" but not "042".
            if (this.getItem(i).getId().equals(String.valueOf(id))) {
                position = i;
                selectedId = id;
                found = true;
            }
            i--;
        }

        return position;
    }

    //Adapter
    public void reload() {
        this.clear();
        this.addAll(this.items);
        this.notifyDataSetChanged();
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(this.layoutResId, parent, false);
        }

        Customer item = this.getItem(position);

        // Enabled rows alternate: even positions get colour 0 (transparent), odd ones light blue;
        // disabled rows are red at any position.
        if (Integer.parseInt(item.getEnabled()) > 0) {
            if (position % 2 == 0) {
                view.setBackgroundColor(0);
            }
            else {
                view.setBackgroundColor(Color.parseColor("#CCCCFF"));
            }
        } else {
            view.setBackgroundColor(Color.parseColor("#FFAAAA"));
        }

        //Forzar marcar el elemento seleccionado
        if (selectedId == Long.parseLong(item.getId())) {
            view.setBackgroundResource(R.drawable.item_list_selected);
        }

        TextView position2 = (TextView) view.findViewById(R.id.list_item_customer_tv_position);
        TextView id = (TextView) view.findViewById(R.id.list_item_customer_tv_idcard);
        TextView name = (TextView) view.findViewById(R.id.list_item_customer_tv_name);

        position2.setText(item.getId());
        id.setText(item.getVatId());
        name.setText(item.getName());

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
