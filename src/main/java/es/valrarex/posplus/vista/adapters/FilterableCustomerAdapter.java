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
import es.valrarex.posplus.model.ShopInfo;

import java.util.ArrayList;

/**
 * ArrayAdapter para mostrar los clientes en una lista.
 */
public class FilterableCustomerAdapter extends ArrayAdapter<ShopInfo> {

    ArrayList<ShopInfo> customers;         // << Clientes para mostrar en lista.
    ArrayList<ShopInfo> filteredCustomers; // << Clientes filtrados (AUXILIAR).
    private int layoutResId;               // << Layout de cada fila.
    private LayoutInflater inflater;

    private Filter filter;
    private Handler handler; // >> Handler/receptor de mensajes.
    private long selectedId; // >> ID del cliente seleccionado.

    public FilterableCustomerAdapter(Context context, ArrayList<ShopInfo> entryDocs, Handler handler) {
        // Starts with no rows; only the filter fills the displayed list. customers is the full
        // source used by the filter and the id lookups.
        super(context, R.layout.list_item_customer, new ArrayList<ShopInfo>());
        this.customers = entryDocs;
        // A scratch list reused and cleared on every filtering pass.
        this.filteredCustomers = new ArrayList<>();
        this.filter = new CustomerFilter2(this);
        this.layoutResId = R.layout.list_item_customer;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        // -1 means no customer is selected. Lookups with an id of 0 or less never match.
        this.selectedId = -1;
    }

    public long getSelectedId() { return selectedId; }

    @Override
    public Filter getFilter() {
        return filter;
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
        // Add data.
        ShopInfo shopInfo = getItem(position);
        // Selection is matched by numeric id, not position, so the highlight follows the customer
        // when filtering moves rows around.
        if (shopInfo.getIdNumber() == this.selectedId) {
            convertView.setBackgroundResource(R.drawable.item_list_selected);
        }
        TextView tvPosition = (TextView) convertView.findViewById(R.id.list_item_customer_tv_position);
        TextView tvCedula = (TextView) convertView.findViewById(R.id.list_item_customer_tv_idcard);
        TextView tvName = (TextView) convertView.findViewById(R.id.list_item_customer_tv_name );
        tvPosition.setText(shopInfo.getId());
        tvCedula.setText(shopInfo.getVatId());
        tvName.setText(shopInfo.getName());
        return convertView;
    }

    /**
     * Obtener un objeto/'ShopInfo' por su identificador (ID NUM).
     * @param id Identificador para el ShopInfo.
     * @return ShopInfo o nulo.
     */
    public ShopInfo findCustomerById(long id) {
        ShopInfo shopInfo = null;
        boolean end = false;
        // Scans from the end, so with duplicate ids the last one wins. It returns null when
        // nothing matches or id is 0 or less.
        for (int i = customers.size() - 1; !end && 0 <= i && 0 < id; i--) {
            ShopInfo si = customers.get(i);
            if (si.getIdNumber() == id) {
                shopInfo = si;
                end = true;
            }
        }
        return shopInfo;
    }

    /**
     * Obtener la posición del cliente indicado, usando el ID NUM/LONG del cliente.
     * @param id Identificador para el cliente.
     * @return Posición del cliente en la lista, o -1 si no se encontró.
     */
    public int selectCustomerById(long id) {
        // The returned position indexes customers, the full list, which can differ from the
        // displayed row after filtering.
        int position = -1;
        // Cleared before the search, so a failed lookup leaves nothing selected. The grid is not
        // notified here, so the highlight changes on the next redraw.
        selectedId = -1;
        boolean end = false;
        for (int i = customers.size() - 1; !end && 0 <= i && 0 < id; i--) {
            ShopInfo shopInfo = customers.get(i);
            long shopInfoId = shopInfo.getIdNumber();
            if (shopInfoId == id) {
                position = i;
                end = true;
                selectedId = shopInfoId;
            }
        } // >> Fin de la BÚSQUEDA.
        return position;
    }

} // << FilterableCustomerAdapter
