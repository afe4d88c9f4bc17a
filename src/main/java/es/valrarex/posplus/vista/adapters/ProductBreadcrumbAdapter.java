/*
 * Shows the category path of the product grid as breadcrumb cells. setPath rebuilds the list
 * root-first by following parents. Each bound cell gets a BreadcrumbItemClickListener. On a tap,
 * that listener uses this adapter's categories, handler and SaleGridAdapter3 to cut the path back,
 * set the category, message the handler and set the ticket header. Only the last cell is styled as
 * selected.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;

import java.util.ArrayList;

public class ProductBreadcrumbAdapter extends RecyclerView.Adapter<ProductBreadcrumbAdapter.ViewHolder> {
	private Context context;
	/**
	 * Package-visible, like listener and categories, because BreadcrumbItemClickListener reads
	 * them directly.
	 */
	Handler handler;
	SaleGridAdapter3 listener;
	ArrayList<Category> categories;
	private int itemLayout;

	public ProductBreadcrumbAdapter(Context context, SaleGridAdapter3 adapter, Handler handler) {
		this.context = context;
		this.itemLayout = R.layout.breadcrumb_category_item;
		this.categories = new ArrayList<>();
		this.handler = handler;
		this.listener = adapter;
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	/**
	 * Inserts each ancestor at the front, so for C under B under A the list becomes [A, B, C]. A
	 * null entry leaves it empty.
	 */
	public void setPath(Category entry) {
		categories.clear();
		while (entry != null) {
			categories.add(0, entry);
			entry = entry.getParent();
		}
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		int categorySize = categories.size();
		Category category = this.categories.get(position);
		holder.title.setText(category.getName());
		holder.container.setOnClickListener(new BreadcrumbItemClickListener(this, position));
		TextView end_arrow = (TextView) holder.container.findViewById(R.id.nav_item_tv_lateral_final);
		int lastArrowBackground;
		// With four categories, positions 0 and 1 get the start arrow, 2 the middle arrow, and 3
		// the selected background with the end arrow. A single category takes the last branch.
		if (position < (categorySize - 2)) {
			holder.title.setBackgroundResource(R.color.nav_bg_unselected);
			lastArrowBackground = R.drawable.nav_bg_flecha_ini;
		} else if (position == (categorySize - 2)) {
			holder.title.setBackgroundResource(R.color.nav_bg_unselected);
			lastArrowBackground = R.drawable.nav_bg_flecha_intermedia;
		} else {
			holder.title.setBackgroundResource(R.color.nav_bg_selected);
			lastArrowBackground = R.drawable.nav_bg_flecha_final;
		}
		end_arrow.setBackgroundResource(lastArrowBackground);
	}

	@Override
	public ProductBreadcrumbAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
		return new ProductBreadcrumbAdapter.ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public View container;

		public ViewHolder(View holder) {
			super(holder);
			this.title = (TextView) holder.findViewById(R.id.nav_item_tv_centro);
			this.container = holder;
		}
	}
}
