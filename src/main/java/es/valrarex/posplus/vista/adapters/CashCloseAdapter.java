/*
 * Binds each Address in the given list to a cash-close row, putting its street, city and postal
 * code into the date, description and amount text views. The postal code is first passed through
 * MoneyFormat.truncateAmount. getView and getDropDownView both delegate to bindView, so spinner
 * drop-down rows look the same as the closed view.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Address;
import es.valrarex.posplus.utils.MoneyFormat;

import java.util.ArrayList;

public class CashCloseAdapter extends ArrayAdapter<Address> {
    private Context context;
    private ArrayList<Address> items;
    private LayoutInflater inflater;
    private Handler handler;
    private int layoutRes;


    public CashCloseAdapter(Context ctx, ArrayList<Address> l, Handler h) {

        // The same list is given to ArrayAdapter and kept in items, so the count the adapter
        // reports and the rows bindView reads come from one list.
        super( ctx, R.layout.list_item_cash_close, l );

        this.items = l;
        this.layoutRes = R.layout.list_item_cash_close;
        this.inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.handler = h;
        this.context = ctx;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return bindView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return bindView(pos, cnvtView, prnt);
    }

    public View bindView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when no recycled row is handed over. A recycled row is
        // refilled in place, so all three text views must be set on every call.
        if (convertView == null) convertView = inflater.inflate( layoutRes, parent, false );

        TextView tvDate = (TextView) convertView.findViewById( R.id.licc_tv_date );
        TextView tvDescription = (TextView) convertView.findViewById( R.id.licc_tv_description );
        TextView tvAmount = (TextView) convertView.findViewById( R.id.licc_tv_amount );

        Address address = items.get( position );

        tvDate.setText( address.getStreet() );
        tvDescription.setText( address.getCity() );
        tvAmount.setText( MoneyFormat.truncateAmount(context, address.getPostalCode()) );

        return convertView;
    }
}
