/*
 * Grid adapter built on SaleGridAdapter3 that turns each TaggedValue into a cell chosen by its
 * tag: a category cell, a back cell, or, for any other tag, a product cell. Product cells show the
 * brief description and a price, with a tick when the current ticket already has a line for that
 * product. Taps go to listener objects that receive this adapter and, for products, the existing
 * line and the order.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;

/**
 * Adaptador del control cuya finalidad es mostrar una cuadrícula con los artículos y categorías,
 * para seleccionarlos o navegar entre ellos.
 */

public class SelectionAdapter2 extends SaleGridAdapter3 {

    public SelectionAdapter2( Context context, ArrayList<Category> categories,
                              ArrayList<Item2> items, ArrayList<Category2> specialGroups,
                              Handler handler) {
        super( context, categories, items, specialGroups, handler );
    }

    /**
     * Rellena los datos de una fila que representa a un artículo en la cuadrícula.
     * @param rowView Vista de la fila.
     * @param tagged Objeto del artículo.
     */
    private void bindItemView4( View rowView, TaggedValue tagged ) {

        Item2 product = (Item2)tagged.getValue();

        View container = rowView.findViewById( R.id.gis_ll );
        TextView descp = (TextView)rowView.findViewById( R.id.lis_tv_desc );
        TextView price = (TextView)rowView.findViewById( R.id.lis_tv_price );
        View rcticks = rowView.findViewById( R.id.lis_tick );

        Order order = MainActivity.posApp.getStore().getCurrentTicket();

        // Looks up the ticket line for this product by its numeric id; null means the product is
        // not in the order yet.
        ReportItem addline = order.findItem( Long.parseLong(product.getId()) );

        boolean outstock = false;

        // Stock is checked only when selling without stock is off; a stock below 1 marks the cell
        // as out of stock.
        if( !PosPrefs.isSellWithoutStock(context) ) {
            double actstock = Double.parseDouble(product.getStock());
            if( actstock < 1 ) { outstock = true; rowView.setEnabled(true); }
        }

        // Both listeners capture addline here, before the preview line is built below. For a
        // product not yet in the order they therefore receive null, not the preview.
        rowView.setOnClickListener( new AddItemListener(this, addline, order, product) );
        rowView.setOnLongClickListener( new DecrementLongClickListener(this, addline, order) );

        // With a line in the order, the tick shows and the price is that line's net value.
        // Otherwise the cell shows what one unit would cost.
        if( addline != null ) {
            rcticks.setVisibility(View.VISIBLE);
            price.setText(MoneyFormat.formatWithCurrency(context, addline.getNetValue()));
        } else {
            rcticks.setVisibility(View.INVISIBLE);
            // Out-of-stock products get a gray background only when they are not yet in the order.
            if( outstock ) container.setBackgroundResource( R.color.bg_gray );
            // Obtengo un elemento de prueba para mostrar el valor que tendría si se añadiera
            addline = new ReportItem();
            addline.setIdItem(product.getId());
            addline.setDescription(product.getBriefDescription());
            addline.setImpValue(product.getSalePrice());
            // The current customer's discount applies only when the discountable flag is above
            // zero; otherwise the discount is "0".
            boolean discaplica = Integer.parseInt(product.getIsDiscountable())>0;
            addline.setDiscount(discaplica ? order.getCustomer().getDiscount() : "0");
            // The tax falls back to 0: a negative index skips the read, and a failed lookup or
            // parse is caught, leaving valiva at 0.
            long taxid = Long.parseLong(product.getIdTax());
            int posiva = MainActivity.posApp.getDataManager().getTaxTable().indexOfCode(taxid);
            double valiva = 0;
            if( posiva >= 0 ) try {
                valiva = Double.parseDouble(MainActivity.posApp.getDataManager().getTaxTable().getItems().get(posiva).getPercent());
            } catch(Exception ex) { }
            addline.setTax(String.valueOf(valiva));
            // This preview line is never added to the order; it only supplies the one-unit net
            // value shown as the price.
            addline.setQuantity( "1.000" );
            price.setText(MoneyFormat.formatWithCurrency(context, addline.getNetValue()));
        }

        descp.setText( product.getBriefDescription() );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TaggedValue tagged = (TaggedValue) getItem(position);

        int itemtype = tagged.getTag();

        // Each cell is inflated fresh instead of reusing convertView, so its listeners and
        // backgrounds start from the layout's defaults.
        switch( itemtype ) {
            // Tag 30577 cells show the Category's name and pass their TaggedValue to
            // CategoryNodeClickListener.
            case 30577:
                convertView = getInflater().inflate(R.layout.list_item_selection_category_2, parent, false);
                Category category = (Category)tagged.getValue();
                TextView tvdesc = (TextView) convertView.findViewById(R.id.lis_tv_desc);
                tvdesc.setText(category.getName());
                convertView.setOnClickListener( new CategoryNodeClickListener(this, tagged) );
                break;
            // Any tag other than the two listed falls through to the product cell.
            default:
                convertView = getInflater().inflate(R.layout.list_item_selection_2, parent, false);
                bindItemView4(convertView, tagged);
                break;
            // Tag 30576 cells carry no data of their own; CategoryOpenListener receives only this
            // adapter.
            case 30576:
                convertView = getInflater().inflate(R.layout.list_item_selection_back_2, parent, false);
                convertView.setOnClickListener( new CategoryOpenListener(this) );
                break;
        }

        return convertView;
    }
}
