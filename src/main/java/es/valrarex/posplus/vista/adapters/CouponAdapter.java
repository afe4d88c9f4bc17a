/*
 * Lists coupon product details with their id, price with currency and name, and highlights one
 * selected coupon. The adapter's own rows start empty and stay apart from the source list, so
 * nothing shows until refresh copies the source in. findPositionById sets the selected id, and
 * bindView, which builds both list and drop-down rows, compares it with each row's id.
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
import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.utils.MoneyFormat;

import java.util.ArrayList;

/**
 * ArrayAdapter para mostrar los cupones/vales en una lista.
 */
public class CouponAdapter extends ArrayAdapter<ProductDetail> {

    ArrayList<ProductDetail> coupons; // >> Vales/cupones para mostrar en lista.
    private int layoutResId;          // >> Layout de cada fila.
    private LayoutInflater inflater;
    private Context context;

    private Filter filter;
    private Handler handler; // >> Handler/receptor de mensajes.
    /**
     * -1 means no selection; only findPositionById sets it.
     */
    private long selectedId; // >> ID del vale/cupón seleccionado.

    public CouponAdapter(Context context, ArrayList<ProductDetail> vales, Handler handler) {
        // The base adapter gets its own empty list, so its rows are separate from coupons.
        super(context, R.layout.list_item_coupons, new ArrayList<ProductDetail>());
        this.coupons = vales;
        this.filter = new ItemFilter2(this);
        this.layoutResId = R.layout.list_item_coupons;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.selectedId = -1;
        this.context = context;
    }

    /**
     * Returns the index of the row whose id string equals the decimal form of id, else -1; for
     * example id 7 matches a row with id "7". Each call clears the selection first, so a miss or
     * an id of 0 or less leaves nothing highlighted.
     */
    public int findPositionById(long id) {
        int position = -1;
        selectedId = -1;
        boolean end = false;
        // Scans from the last row back, so with duplicate ids the last one wins. The loop count
        // comes from the displayed rows, and entries are read from them too.
        for (int i = getCount() - 1; !end && 0 <= i && 0 < id; i--) {
            ProductDetail pd = getItem(i);
            if (pd.getId().equals(String.valueOf(id))) {
                position = i;
                end = true;
                selectedId = id;
            }
        }
        return position;
    }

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
        // Add data.
        ProductDetail productDetail = getItem(position);
        // Reset before the selection check, because a recycled row may still carry the highlight
        // of the row it showed before.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        // The row id must parse as a long, otherwise parseLong throws NumberFormatException.
        if (this.selectedId == Long.parseLong(productDetail.getId())) {
            convertView.setBackgroundResource(R.drawable.item_list_selected);
        }
        TextView tvPosition = (TextView) convertView.findViewById(R.id.list_item_coupons_tv_position);
        TextView tvPvp      = (TextView) convertView.findViewById(R.id.list_item_coupons_tv_value);
        TextView tvName     = (TextView) convertView.findViewById(R.id.list_item_coupons_tv_name);

        tvPosition.setText(productDetail.getId());
        tvPvp.setText(MoneyFormat.formatWithCurrency(context, productDetail.getPrice()));
        tvName.setText(productDetail.getName());
        return convertView;
    }

    /**
     * Refrescar las vistas.
     */
    public void refresh() {
        // Replaces all rows with the current contents of coupons, so later changes to that list
        // show only after another refresh.
        clear();
        addAll(this.coupons);
        notifyDataSetChanged();
    }

} // << CouponAdapter
