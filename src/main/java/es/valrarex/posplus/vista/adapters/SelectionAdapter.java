/*
 * Builds the sale selection list from tagged values: category entries, a back entry and product
 * rows. Each product row is drawn against the current ticket. A product already in the ticket
 * shows its quantity, tick and net value. A product not in it gets a temporary line built only to
 * compute its price with discount and tax. Listeners on the row, both buttons and the quantity
 * text get the ticket line found for the product. Images are matched by id in the images list and
 * loaded from the image directory.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.MainActivity;

import java.io.File;
import java.util.ArrayList;

public class SelectionAdapter extends SaleGridAdapter3 {

    public SelectionAdapter(
            Context context,
            ArrayList<Category> categories,
            ArrayList<Item2> products,
            ArrayList<Category2> images,
            Handler handler ) {
        // All data and the handler go straight to SaleGridAdapter3.
        super(context,categories,products,images,handler);
    }

    /**
     * Fills one product row. The value must hold an Item2 whose id and tax id parse as long and
     * whose stock parses as double.
     */
    private void bindItemView3(View itemView, TaggedValue value ) {
        Item2       e   = ( Item2)value.getValue();
        View        v   = (View)itemView.findViewById(R.id.gis_ll);
        TextView    tv_quantity = ( TextView)itemView.findViewById(R.id.lis_tv_quantity);
        TextView    tv_bcode    = ( TextView)itemView.findViewById(R.id.lis_tv_bcode);
        TextView    tv_desc     = ( TextView)itemView.findViewById(R.id.lis_tv_desc);
        TextView    tv_price    = ( TextView)itemView.findViewById(R.id.lis_tv_price);
        ImageButton ibtn_plus   = ( ImageButton)itemView.findViewById(R.id.lis_ibtn_plus);
        ImageButton ibtn_minus  = ( ImageButton)itemView.findViewById(R.id.lis_ibtn_minus);
        ImageView   iv_image    = ( ImageView)itemView.findViewById(R.id.lis_iv_image);
        View        tick        = (View)itemView.findViewById(R.id.lis_tick);
        boolean     enabled     = true;

        // When selling without stock is off, stock below 1 disables the quantity text and both
        // buttons, but the row itself stays enabled. For example, stock "0.5" counts as out of
        // stock.
        if( !PosPrefs.isSellWithoutStock(context) && Double.parseDouble(e.getStock()) < 1 ) {
            itemView.setEnabled( true );
            tv_quantity.setEnabled(false);
            ibtn_minus.setEnabled( false );
            ibtn_plus.setEnabled(false);
            enabled = false;
        }

        Order       c       = MainActivity.posApp.getStore().getCurrentTicket();
        // item is null when the product has no line in the ticket, and that null is passed to the
        // listeners below.
        ReportItem  item    = c.findItem(Long.parseLong(e.getId()));

        // The listeners are built at each bind with the ticket line found now, so they carry the
        // state seen at this bind.
        itemView.setOnClickListener( new QuantityPlusListener(this,item,c,e) );
        ibtn_plus.setOnClickListener( new ItemAddListener(this,item,c,e));
        ibtn_minus.setOnClickListener( new QuantityMinusListener(this,item,c));
        tv_quantity.setOnClickListener(new LineActionListener(this,e,item));

        String  sprice  = "";


        // The shown price is the ticket line's own net value.
        if( item != null ) {
            tv_quantity.setText(MoneyFormat.formatQuantityWithSeparators(context,item.getQuantity()));
            tick.setVisibility(View.VISIBLE);
            sprice  = MoneyFormat.formatWithCurrency(context,item.getNetValue());
        } else {
            // Set quantity
            tv_quantity.setText(MoneyFormat.formatQuantityWithSeparators(context,"0.0"));

            // Item is not in the order
            tick.setVisibility(View.GONE);

            // Grey out items without stock
            if( !enabled )
                v.setBackgroundResource(R.color.bg_gray);

            // Temporary line, only used to show the price
            item = new ReportItem();
            // This temporary line is not added to the ticket; it only serves to compute sprice.
            item.setIdItem( e.getId() );
            item.setDescription(e.getBriefDescription());
            item.setImpValue(e.getSalePrice());
            // Discountable products take the current customer's discount; the rest get
            // "0". getIsDiscountable() must parse as an int.
            item.setDiscount( Integer.parseInt(e.getIsDiscountable())>0 ? c.getCustomer().getDiscount() : "0" );
            // A negative index skips the lookup and keeps the rate at 0. A percent that fails to
            // parse also falls back to 0.
            int d_pos   = MainActivity.posApp.getDataManager().getTaxTable().indexOfCode(Long.parseLong(e.getIdTax()));
            double  d_p = 0;
            try {
                if ( d_pos>=0 )
                    d_p = Double.parseDouble(
                            (( Discount)MainActivity.posApp.getDataManager().getTaxTable().getItems().get(d_pos)).getPercent() );
            } catch( Exception ex ) {
                d_p     = 0;
            }
            item.setTax(String.valueOf(d_p));
            // Quantity 1 makes the net value the price of a single unit.
            item.setQuantity("1.000");
            sprice  = MoneyFormat.formatWithCurrency(context,item.getNetValue());
        }

        // Set item data
        tv_price.setText(sprice);
        tv_desc.setText(e.getBriefDescription());
        tv_bcode.setText( e.getBarcode() );
        // Several ids may be listed, separated by commas. Slashes and backslashes are stripped
        // and the first id is used. The result must parse as a long.
        if( !e.getIdsFile().isEmpty() ) {
            // Example: "/12/,/15/" becomes "12,15" and then "12".
            String  file_id = e.getIdsFile().replace("/","").replace("\\","");
            if ( file_id.contains(",") ) {
                String[]    tokens = file_id.split(",");
                file_id = tokens[0];
            }
            int     pos     = 0;
            boolean fnd     = false;
            String  file    = "";

            // Scans for the first image whose id number equals file_id. If none matches, file
            // stays empty and no image loads.
            while( !fnd &&
                    pos<images.size() ) {
                if ( !fnd &&
                     images.get(pos).getIdNumber()==Long.parseLong(file_id) ) {
                    file    = images.get(pos).getFileName();
                    fnd     = true;
                }
                pos++;
            }
            if(!file.isEmpty()) {
                // Loads only when the file exists in the image directory; otherwise the image view
                // keeps what the layout gives it.
                if (new File(StoragePaths.getImgDir(context) + "/" + file).exists()) {
                    Glide.with(context).
                            load(new File(StoragePaths.getImgDir(context) + "/" + file)).
                            fitCenter().
                            diskCacheStrategy(DiskCacheStrategy.ALL).
                            into(iv_image);
                }
            }
        }
    }



    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // A new view is inflated on every call and convertView is not reused. Rows therefore never
        // carry listeners or the grey background over from another position.
        View            v       = null;
        TaggedValue     value   = ( TaggedValue)getItem(position);

        // 30577: category entry, 30576: back to the parent category
        switch (value.getTag()) {

            // Any tag other than the two below is drawn as a product row.
            default:
                v = getInflater().inflate(R.layout.list_item_selection,parent,false);
                bindItemView3(v,value);
                break;

            case 30577:
                v                   = getInflater().inflate(R.layout.list_item_selection_category,parent,false);
                Category    cat     = ( Category)value.getValue();
                TextView    txt_des = ( TextView)v.findViewById(R.id.lis_tv_desc);
                txt_des.setText(cat.getName());
                v.setOnClickListener(new GridItemClickListener(this,value));
                break;

            case 30576:
                v   = getInflater().inflate(R.layout.list_item_selection_back,parent,false);
                v.setOnClickListener( new CategoryClickListener2(this) );
                break;
        }

        return v;
    }

}
