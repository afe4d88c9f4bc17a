/*
 * Lists Item2 products with barcode, description, stock, days to expiry and a one-unit price, and
 * filters them by text through ProductFilter. The adapter's own rows start empty while the full
 * list stays in allItems. Rows appear only once the filter publishes matches into the adapter.
 * Each row's price is worked out from the DataManager tax table.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<Item2> {
    private Context context;
    ArrayList<Item2> items = new ArrayList<Item2>();
    /**
     * Source list searched by ProductFilter. It is kept apart from the displayed rows so each
     * search starts from every product.
     */
    ArrayList<Item2> allItems;
    private LayoutInflater inflater;
    private Handler handler;
    private int layoutRes;
    private ArrayList<Category2> categories;

    private Filter filter = new ProductFilter(this);

    public ProductAdapter(Context context, ArrayList<Item2> l, Handler h) {

        // An empty list is given to ArrayAdapter, so getCount is 0 until the filter adds rows. The
        // pop_menu_main layout passed here is not the one bindView inflates; bindView uses
        // layoutRes.
        super( context, R.layout.pop_menu_main, new ArrayList<Item2>() );

        this.allItems = l;
        this.layoutRes = R.layout.list_item_selection_view;
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.handler = h;
        this.context = context;

        this.categories = MainActivity.posApp.getDataManager().getImgFileTable().getItems();

    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return bindView(position, cnvtView, prnt);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        return bindView(position, cnvtView, prnt);
    }

    public View bindView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) convertView = inflater.inflate(layoutRes, parent, false);

        ImageView imItem = (ImageView) convertView.findViewById(R.id.lis_iv_image);

        TextView tvBcode = (TextView) convertView.findViewById( R.id.lis_tv_bcode );
        TextView tvDesc = (TextView) convertView.findViewById( R.id.lis_tv_desc );
        TextView tvStoc = (TextView) convertView.findViewById( R.id.lis_tv_stock );
        TextView tvRemd = (TextView) convertView.findViewById( R.id.lis_tv_remdays );
        TextView tvPric = (TextView) convertView.findViewById( R.id.lis_tv_price );

        // Obtenemos objeto de la posición
        Item2 lineobj = getItem( position );

        tvBcode.setText( lineobj.getBarcode() );
        tvDesc.setText( lineobj.getBriefDescription() );
        tvStoc.setText( lineobj.getStock() );
        // Example: isExpirable "1" with a non-empty date shows the DateUtils.daysUntil result
        // followed by "d". isExpirable "0" shows " never ". An empty date shows
        // msg_expiration_never whatever the flag.
        boolean inexp = Integer.parseInt(lineobj.getIsExpirable())>0;
        String dtexp = lineobj.getDateExpires();
        tvRemd.setText( dtexp.isEmpty() ? context.getResources().getString(R.string.msg_expiration_never) : (inexp ? DateUtils.daysUntil(dtexp) + "d" : " never ") );

        // A throwaway ReportItem is built with quantity 1.000, discount "0" and the product's tax
        // percent, only to get the net value of a single unit. It is not added to any order.
        ReportItem addline = new ReportItem();
        addline.setIdItem(lineobj.getId());
        addline.setDescription(lineobj.getBriefDescription());
        addline.setImpValue(lineobj.getSalePrice());
        addline.setDiscount("0");
        // The tax percent is found by looking up the product's tax id in the tax table and reading
        // that entry's percent.
        int posiva = MainActivity.posApp.getDataManager().getTaxTable().indexOfCode(Long.parseLong(lineobj.getIdTax()));
        double valiva = Double.parseDouble(MainActivity.posApp.getDataManager().getTaxTable().getItems().get(posiva).getPercent());
        addline.setTax(String.valueOf(valiva));
        addline.setQuantity( "1.000" );
        tvPric.setText(MoneyFormat.formatWithCurrency(context, addline.getNetValue()));

        imItem.setVisibility(View.GONE);

        return convertView;
    }

}
