/*
 * Lists customers with id, VAT id and name in alternating row colours and tracks one selected row
 * by position. The selection index is shared with the listeners bound to each row: a click toggles
 * it, while a long click sets it and posts a message to the handler. Both redraw the list.
 * findPositionById sets the index from a customer id.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ShopInfo;

import java.util.ArrayList;

/**
 * ArrayAdapter para mostrar los clientes en una lista.
 */
public class CustomerAdapter2 extends ArrayAdapter<ShopInfo> {

    private ArrayList<ShopInfo> customers; // << Clientes para mostrar en lista.
    private int layoutResId;               // << Layout de cada fila.
    private LayoutInflater inflater;
    /**
     * Row index, -1 for none; written here and by the click listeners, read in bindView.
     */
    int selectedPosition;  // << Posición del item seleccionado.
    Handler handler;
    public int getSelectedPosition() { return selectedPosition; }

    public CustomerAdapter2(Context context, ArrayList<ShopInfo> shopInfos, Handler handler) {
        // The same list object is given to the base adapter and kept in customers.
        super(context, R.layout.list_item_customer, shopInfos);
        this.customers = shopInfos;
        this.layoutResId = R.layout.list_item_customer;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.selectedPosition = -1;
    }

    /**
     * Scans customers from the end and returns, and selects, the last index whose id string equals
     * the decimal form of id. Each call clears the selection first, so a miss or an id of 0 or
     * less leaves -1.
     */
    public int findPositionById(long id) {
        int position = -1;
        selectedPosition = -1;
        boolean end = false;
        for (int i = customers.size() - 1; !end && 0 <= i && 0 < id; i--) {
            ShopInfo shopInfo = customers.get(i);
            if (shopInfo.getId().equals(String.valueOf(id))) {
                position = i;
                end = true;
                selectedPosition = i;
            }
        } // >> Fin de la BÚSQUEDA.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public View bindView(int position, View convertView, ViewGroup parent) {
        // Recycling views:
        if (convertView == null) {
            convertView = this.inflater.inflate(layoutResId, parent, false);
        }
        // Change color on row:
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#CCCCFF"));
        }
        // Color row if selected:
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.drawable.item_list_selected);
        }
        // Add data:
        TextView tvPosition = (TextView) convertView.findViewById(R.id.list_item_customer_tv_position);
        TextView tvCedula = (TextView) convertView.findViewById(R.id.list_item_customer_tv_idcard);
        TextView tvName = (TextView) convertView.findViewById(R.id.list_item_customer_tv_name);
        ShopInfo shopInfo = getItem(position);
        tvPosition.setText(shopInfo.getId());
        tvCedula.setText(shopInfo.getVatId());
        tvName.setText(shopInfo.getName());
        // Event listeners:
        convertView.setOnClickListener(new CustomerClickListener(this, position));
        convertView.setOnLongClickListener(new CustomerLongClickListener(this, position));
        // Return view:
        return convertView;
    }

} // << CustomerAdapter2
