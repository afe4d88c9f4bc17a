/*
 * Backs the sales grid with a flat list of tagged cells built from shared category, product and
 * photo lists. showCategory fills the grid with an optional leading cell, the category's
 * subcategories and its products, and showProducts fills it with any product list. getView picks a
 * layout from each cell's tag. Product cells show the description, barcode, stock, a price with
 * tax added and the first linked photo, loaded by Glide from the image directory. The constructor
 * finds the root category but leaves the grid empty until showCategory or showProducts is called.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.MainActivity;

import java.io.File;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter
{
	/**
	 * Cells currently shown, rebuilt from scratch by showCategory and showProducts; getView
	 * switches on each cell's tag.
	 */
	private ArrayList<TaggedValue> gridItems;
	private Context context;
	private LayoutInflater inflater;

	private ArrayList<Category> categories;
	private ArrayList<Item2> products;
	private ArrayList<Category2> photos;

	/**
	 * Last non-null category passed to showCategory, or the root category found at construction;
	 * showProducts does not change it.
	 */
	private Category currentCategory;

	public GridAdapter(Context context, ArrayList<Category> categories, ArrayList<Item2> products, ArrayList<Category2> photos)
	{
		this.context = context;
		this.gridItems = new ArrayList<TaggedValue>();
		this.categories = categories;
		this.products = products;
		this.photos = photos;
		// findRootCategory reads this.categories, so categories must be assigned before this call;
		// the result is null when no category has position 0.
		this.currentCategory = this.findRootCategory();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Fills a freshly inflated sale cell; the cell's value must be an Item2 for the cast to
	 * succeed.
	 */
	private void bindSaleView(View v, TaggedValue gridItem)
	{
		Item2 product = (Item2) gridItem.getValue();
		TextView tvName = (TextView) v.findViewById(R.id.gis_tv_desc);
		TextView tvBarcode = (TextView) v.findViewById(R.id.gis_tv_barcode);
		TextView tvPrice = (TextView) v.findViewById(R.id.gis_tv_pvp);
		TextView tvStock = (TextView) v.findViewById(R.id.gis_tv_stock);
		ImageView iv = (ImageView) v.findViewById(R.id.gis_iv);
		tvName.setText(product.getBriefDescription());
		tvBarcode.setText(product.getBarcode());
		tvStock.setText(product.getStock());			
		// Calculamos el precio con iva del producto.
		String defTaxPercent = MainActivity.posApp.getDataManager().getTaxTable().getPrimaryName();
		double taxPercent = 0.00;
		// idTax must be empty or numeric, because Long.parseLong below runs outside the try. An
		// empty, zero or negative id becomes "-1" and gets the default rate.
		String idTax = product.getIdTax();
        // Si el producto no tiene impuesto o tiene el valor -1  se pone el valor por defecto.
        if (!idTax.isEmpty() && Long.parseLong(idTax) > 0)
            idTax = product.getIdTax();
        else
            idTax = "-1";
        long lIdTax = Long.parseLong(idTax);
		// Obtenemos el porcentaje de impuesto.
        boolean taxFound = false;
        if (lIdTax > 0) {
            // Any exception from the table lookup or the parse is logged and leaves taxFound
            // false, so the default rate below is used.
            try {
                String percent = MainActivity.posApp.getDataManager().getTaxTable().getItems().get(MainActivity.posApp.getDataManager().getTaxTable().indexOfCode(lIdTax)).getPercent();
                taxPercent = Double.parseDouble(percent.replace(",", "."));
                taxFound = true;
            } catch (Exception ex) {
                Log.d("TPVP",ex.toString());
            }
        }
        if (!taxFound)
            taxPercent = Double.parseDouble(defTaxPercent.replace(",", "."));
        // Commas become dots so Double.parseDouble accepts them. For example, sale price "10,00"
        // with percent "21" gives 10.0 * 121 / 100 = 12.1.
        double pvp = Double.parseDouble(product.getSalePrice().replace(",", ".")) * (taxPercent + 100) / 100;
		tvPrice.setText(MoneyFormat.formatWithCurrency(this.context, String.valueOf(pvp)));
		// Ahora cargamos la imagen.
		if(!product.getIdsFile().isEmpty())
		{
			// Slashes and backslashes are stripped, and only the first comma-separated id is used,
			// so "12,15" gives "12". That id must parse as a long.
			String strIds = product.getIdsFile().replace("/", "").replace("\\", "");
			String firstIdFile = "";
			String fileCode = "";
			boolean stop = false;
			if(strIds.contains(","))
				firstIdFile = strIds.split(",")[0];
			else
				firstIdFile = strIds;
			// The first photo whose id number matches wins. If none matches, fileCode stays empty
			// and no image is loaded into the freshly inflated view.
			for(int i = 0; !stop && i < this.photos.size(); i++)
				if
				(
					(!stop)
					&&
					(this.photos.get(i).getIdNumber() == Long.parseLong(firstIdFile))
				)
				{
					fileCode = this.photos.get(i).getFileName();
					stop = true;
				}
			if(!fileCode.isEmpty())
			{
				// Cargamos la imagen con glide.
				Glide.with(this.context)
				.load(new File(StoragePaths.getImgDir(this.context) + "/" + fileCode))
				.fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(iv);
			}
		}
	}

	/**
	 * Linear scan for the first category with position 0; returns null if there is none or the
	 * list is empty.
	 */
	public Category findRootCategory()
	{
		Category result = null;
		boolean stop = false;
		for(int i = 0; !stop && i < this.categories.size(); i++)
			if((!stop) && (this.categories.get(i).getPositionValue() == 0))
			{
				result = this.categories.get(i);
				stop = true;
			}
		return result;
	}

	/**
	 * A null category clears the grid and keeps the previous currentCategory.
	 */
	public void showCategory(Category category)
	{
		this.gridItems.clear();
		if(category != null)
		{
			// Only a subcategory gets an extra leading TaggedValue() cell, placed ahead of its
			// subcategory cells.
			if(category.isSubcategory())
				this.gridItems.add(new TaggedValue());
			for(Category subcategory: category.getSubcategories())
				this.gridItems.add(new TaggedValue(subcategory, 30577));
			// Products match on category id compared as long, so a product appears only under its
			// own category.
			for(Item2 product: this.products)
				if(product.getIdCategoryItemAsLong() == category.getIdValue())
					this.gridItems.add(new TaggedValue(product, 30578));
			this.currentCategory = category;
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the grid with the given products, all tagged 30578 and with no leading cell;
	 * currentCategory is unchanged.
	 */
	public void showProducts(ArrayList<Item2> productList)
	{
		this.gridItems.clear();
		for(Item2 product: productList)
			this.gridItems.add(new TaggedValue(product, 30578));
		notifyDataSetChanged();
	}

	public Category getCurrentCategory()
	{
		return this.currentCategory;
	}

	@Override
	public int getCount()
	{
		return this.gridItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.gridItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every position reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TaggedValue gridItem = (TaggedValue) this.getItem(position);
		// convertView is ignored and a new view is inflated on each call, so nothing from a
		// recycled cell can carry over.
		View v = null;
		// Tipos de celda: 30576 volver, 30577 categoría, cualquier otro producto.
		switch(gridItem.getTag())
		{
			case 30576:
				v = this.inflater.inflate(R.layout.grid_item_back, parent, false);
				break;
			case 30577:
				v = this.inflater.inflate(R.layout.grid_item_category, parent, false);
				Category category = (Category) gridItem.getValue();
				TextView tvName = (TextView) v.findViewById(R.id.gic_sqtv_desc);
				tvName.setText(category.getName());
				break;
			// This cell must hold an Item2, since bindSaleView casts its value.
			default:
				v = this.inflater.inflate(R.layout.grid_item_sale, parent, false);
				this.bindSaleView(v, gridItem);
				break;
		}
		return v;
	}
}
