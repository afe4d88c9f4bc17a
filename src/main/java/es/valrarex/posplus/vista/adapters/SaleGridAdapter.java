/*
 * Builds the sale grid tiles on top of SaleGridAdapter3: each entry is a TaggedValue whose tag
 * 30576 gives a tile handled by NavigateCategoryListener, 30577 a category tile, and any other
 * value a product tile. Product tiles show the ticket quantity and line total when the current
 * ticket already holds the item, or the price of one unit when it does not, plus a stock state and
 * an image from the image directory. Each tile's click listeners receive the ticket line found at
 * binding time, so the grid must be redrawn after the ticket changes for them to act on fresh
 * state.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SaleGridAdapter extends SaleGridAdapter3 {
    public SaleGridAdapter(Context context, ArrayList<Category> categories, ArrayList<Item2> items, ArrayList<Category2> images, Handler handler) {
        super(context, categories, items, images, handler);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Obtener el registro
        TaggedValue tag = (TaggedValue) getItem(position);
        View rowView;

        // A new view is inflated on every call and convertView is not reused, so no listener or
        // background from an earlier row carries over.
        switch (tag.getTag()) {
            case 30576:
                //Views
                rowView = getInflater().inflate(R.layout.grid_item_rect_back, parent, false);
                //Evento click
                rowView.setOnClickListener(new NavigateCategoryListener(this));
                break;

            case 30577:
                rowView = getInflater().inflate(R.layout.grid_item_rect_category, parent, false);
                Category category = (Category) tag.getValue();
                TextView textName = (TextView) rowView.findViewById(R.id.gic_sqtv_desc);
                //Seteando valores
                textName.setText(category.getName());
                //Evento click
                rowView.setOnClickListener(new ItemClickListener(this, tag));
                break;

            default:
                rowView = getInflater().inflate(R.layout.grid_item_rect_sale_selection, parent, false);
                bindItemView2(rowView, tag);
                break;
        }

        return rowView;
    }

    private void bindItemView2(View rowView, TaggedValue tag) {
        Item2 item = (Item2) tag.getValue();
        LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.gis_ll);
        TextView qty = (TextView) rowView.findViewById(R.id.gis_tv_quantity);
        TextView desc = (TextView) rowView.findViewById(R.id.gis_tv_desc);
        TextView price = (TextView) rowView.findViewById(R.id.gis_tv_price);
        ImageView img = (ImageView) rowView.findViewById(R.id.gis_iv);
        ImageButton plus = (ImageButton) rowView.findViewById(R.id.gis_ibtn_plus);
        ImageButton minus = (ImageButton) rowView.findViewById(R.id.gis_ibtn_minus);
        View tick = rowView.findViewById(R.id.gis_tick);

        boolean hasStock = true;

        // Si no se permite produncto sin stock y stock es menor que 1
        if (!PosPrefs.isSellWithoutStock(context) && Double.parseDouble(item.getStock()) < 1) {
            // se deshabilitan acciones de click
            rowView.setEnabled(true);
            // Only the quantity text and the plus and minus buttons are disabled; the tile itself
            // stays enabled, so its click still reaches AddItemClickListener.
            qty.setEnabled(false);
            minus.setEnabled(false);
            plus.setEnabled(false);
            hasStock = false;
        }

        Order order = MainActivity.posApp.getStore().getCurrentTicket();
        // The line is null when the current ticket does not hold this item yet.
        ReportItem line = order.findItem(Long.parseLong(item.getId()));

        // Asignacion de onClick
        rowView.setOnClickListener(new AddItemClickListener(this, line, order, item));
        plus.setOnClickListener(new IncrementItemClickListener(this, line, order, item));
        minus.setOnClickListener(new DecrementItemClickListener(this, line, order));
        qty.setOnClickListener(new ItemActionListener(this, item, line));

        if (line != null) {
            String quantityFormatted = MoneyFormat.formatQuantityWithSeparators(context, line.getQuantity());
            qty.setText(quantityFormatted);
            tick.setVisibility(View.VISIBLE);

            String priceFormatted = MoneyFormat.formatWithCurrency(context, line.getNetValue());
            price.setText(priceFormatted);
        }
        else {
            String quantityFormatted = MoneyFormat.formatThreeDecimals("0.0");
            qty.setText(quantityFormatted);
            quantityFormatted = MoneyFormat.formatQuantityWithSeparators(context, "0.0");
            qty.setText(quantityFormatted);
            tick.setVisibility(View.GONE);

            if (!hasStock) {
                // The gray background marks an out-of-stock product that is not on the ticket; a
                // product already on the ticket keeps its normal background.
                layout.setBackgroundResource(R.color.bg_gray);
            }

            // A temporary line for one unit, with the item's price, discount and tax, is built
            // only so its net value can be shown as the tile price.
            ReportItem r = new ReportItem();
            r.setIdItem(item.getId());
            r.setDescription(item.getBriefDescription());
            r.setImpValue(item.getSalePrice());

            // Non-discountable items get discount "0"; the others take the discount of
            // the order's current customer.
            boolean isDiscountable = Integer.parseInt(item.getIsDiscountable()) > 0 ? true : false;
            r.setDiscount(isDiscountable ? order.getCustomer().getDiscount() : "0");

            // The tax table is searched by the item's tax id, and the entry's percent becomes the
            // line's tax, e.g. "21" is stored as "21.0".
            int k = MainActivity.posApp.getDataManager().getTaxTable().indexOfCode(Long.parseLong(item.getIdTax()));
            Discount disc = MainActivity.posApp.getDataManager().getTaxTable().getItems().get(k);

            r.setTax(String.valueOf(Double.parseDouble(disc.getPercent())));
            r.setQuantity("1.000");
            String priceFormatted = MoneyFormat.formatWithCurrency(context, r.getNetValue());
            price.setText(priceFormatted);
        }

        desc.setText(item.getBriefDescription());

        //Imagen
        if (!item.getIdsFile().isEmpty()) {
            // Separators are stripped, and only the first id of a comma separated list is used.
            String imgCode = "";
            String sel = "";
            sel = item.getIdsFile().replace("/", "").replace("\\", "");
            // E.g. "/12,15" becomes "12,15" and then "12".
            if (sel.contains(",")) {
                String[] ss = sel.split(",");
                sel = ss[0];
            }

            // Scans images for the first entry whose id number equals the selected id; a
            // non-numeric id throws NumberFormatException.
            boolean found = false;
            int i = 0;
            while (!found && i < images.size()) {
                if (!found && images.get(i).getIdNumber() == Long.parseLong(sel)) {
                    imgCode = images.get(i).getFileName();
                    found = true;
                }
                i++;
            }

            // The image is loaded only when a file name was found and that file exists in the
            // image directory; otherwise the ImageView keeps what the layout gave it.
            if (!imgCode.isEmpty() && new File(StoragePaths.getImgDir(context) + "/" + imgCode).exists()) {
                // Glide fits the image inside the view and caches it on disk.
                Glide.with(context)
                        .load(new File(StoragePaths.getImgDir(context) + "/" + imgCode))
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(img);
            }
        }
    }
}
