/*
 * Draws the sale-selection grid, where each cell is a category tile, a back tile or a product
 * tile, chosen by the TaggedValue tag. A product tile is bound against the current ticket. If the
 * product has a ticket line, that line supplies the shown quantity and net price; if it has none,
 * a one-unit preview line supplies the price. When selling without stock is not allowed, a
 * shortage disables the tile's quantity controls.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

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
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;

public class SaleGridAdapter2 extends SaleGridAdapter3 {

	public SaleGridAdapter2(Context context, ArrayList<Category> categories,
			ArrayList<Item2> items, ArrayList<Category2> images,
			Handler handler) {
		super(context, categories, items, images, handler);
	}

	private void bindProductView(View v, TaggedValue t) {
		Item2 it = (Item2) t.getValue();
		View flIcon = v.findViewById(R.id.gis_ll);
		TextView tvQuantity = (TextView) v.findViewById(R.id.gis_tv_quantity);
		TextView tvDescription = (TextView) v
				.findViewById(R.id.gis_tv_desc);
		TextView tvPrice = (TextView) v.findViewById(R.id.gis_tv_price);
		ImageButton itnPlus = (ImageButton) v.findViewById(R.id.gis_ibtn_plus);
		ImageButton itnMinus = (ImageButton) v
				.findViewById(R.id.gis_ibtn_minus);
		View tvChecked = v.findViewById(R.id.gis_tick);
		Order sale = MainActivity.posApp.getStore()
				.getCurrentTicket();
		// The ticket line is looked up by the product's numeric id; null means the product is not
		// on the ticket yet.
		ReportItem line = sale.findItem(Long.parseLong(it.getId()));
		
		boolean enough = true;
		// control de stock
		if (!PosPrefs.isSellWithoutStock(context)) {
			double amount = Double.parseDouble(it.getStock());
			if (amount < 1.0) {
				v.setEnabled(true);
				enough = false;
				tvQuantity.setEnabled(enough);
				itnMinus.setEnabled(enough);
				itnPlus.setEnabled(enough);
			}
		}

		// The listeners receive line before it may be replaced below, so for a product not on the
		// ticket they hold null, not the preview line.
		v.setOnClickListener(new QuantityAddClickListener(this, line, sale, it));
		itnPlus.setOnClickListener(new QuantityAddCheckedClickListener(this,
				line, sale, it));
		itnMinus.setOnClickListener(new QuantityMinusClickListener(this, line,
				sale));
		tvQuantity.setOnClickListener(new ItemSelectClickListener(this, it,
				line));

		// A product already on the ticket shows its line's quantity, the tick and the line's net
		// value.
		if (line != null) {
			tvQuantity.setText(MoneyFormat.formatQuantityWithSeparators(context, line
					.getQuantity()));
			tvChecked.setVisibility(View.VISIBLE);
			tvPrice.setText(MoneyFormat.formatWithCurrency(context, line.getNetValue()));
		} else {
			tvQuantity.setText(MoneyFormat.formatQuantityWithSeparators(context, "0.0"));
			tvChecked.setVisibility(View.GONE);
			// This preview line is never added to the sale; it only feeds the price shown on the
			// tile.
			line = new ReportItem();
			if (!enough)
				flIcon.setBackgroundResource(R.color.bg_gray);
			line.setIdItem(it.getId());
			line.setDescription(it.getBriefDescription());
			line.setImpValue(it.getSalePrice());
			// Discountable products take the current customer's discount; others
			// get "0".
			boolean discount = Integer.parseInt(it.getIsDiscountable()) > 0;
			line.setDiscount(discount ? sale
					.getCustomer().getDiscount() : "0");
			int posTax = MainActivity.posApp.getDataManager().getTaxTable()
					.indexOfCode(Long.parseLong(it.getIdTax()));
			// The tax stays 0.0 when the product's tax code is not in the tax table (negative
			// index) or when its percent does not parse.
			double tax = 0.0;
			if (posTax >= 0) {
				try {
					tax = Double.parseDouble(((Discount) MainActivity.posApp
							.getDataManager().getTaxTable().getItems()
							.get(posTax)).getPercent());
				} catch (Exception e) {
				}
			}
			line.setTax(String.valueOf(tax));
			line.setQuantity("1.000");
			tvPrice.setText(MoneyFormat.formatWithCurrency(context, line.getNetValue()));
		}

		tvDescription.setText(it.getBriefDescription());

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View v = null;
		TaggedValue t = (TaggedValue) getItem(position);
		switch (t.getTag()) {
		case 30577: // category tile
			v = getInflater().inflate(R.layout.grid_item_square_category, parent,
					false);
			Category cat = (Category) t.getValue();
			TextView tvSqDesc = (TextView) v.findViewById(R.id.gic_sqtv_desc);
			tvSqDesc.setText(cat.getName());
			v.setOnClickListener(new ItemClickListener2(this, t));
			break;
		case 30576: // back tile
			v = getInflater().inflate(R.layout.grid_item_square_back, parent,
					false);
			v.setOnClickListener(new CategoryClickListener(this));
			break;
		default:
			v = getInflater().inflate(R.layout.grid_item_sale_selection_noimage,
					parent, false);
			bindProductView(v,t);
		}
		return v;
	}

}
