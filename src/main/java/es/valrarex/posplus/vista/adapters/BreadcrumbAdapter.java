/*
 * Shows the path from the root category to a chosen category as a row of breadcrumb cells in a
 * RecyclerView. setPath rebuilds the list root-first. Each bound cell gets a
 * BreadcrumbClickListener. On a tap, that listener cuts the path back to its cell and tells the
 * GridAdapter to show the category. Only the last cell is styled as selected.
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

public class BreadcrumbAdapter extends RecyclerView.Adapter<BreadcrumbAdapter.ViewHolder> {
	private Context context;
	private Handler handler;
	/**
	 * BreadcrumbClickListener reads this field and categories directly to call showCategory after
	 * a tap.
	 */
	GridAdapter listener;
	ArrayList<Category> categories;
	private int itemLayout;

	public BreadcrumbAdapter(Context context, GridAdapter adapter) {
		this.context = context;
		this.itemLayout = R.layout.breadcrumb_category_item;
		this.categories = new ArrayList<>();
		this.handler = null;
		this.listener = adapter;
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	/**
	 * Walks up through getParent, inserting each category at the front, so the list ends
	 * root-first. For C whose parent is B whose parent is A, it becomes [A, B, C]. A null entry
	 * leaves the list empty.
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
		// A new listener per bind captures the position, so a tap maps to the category shown
		// there.
		holder.container.setOnClickListener(new BreadcrumbClickListener(this, position));
		TextView end_arrow = (TextView) holder.container.findViewById(R.id.nav_item_tv_lateral_final);
		int lastArrowBackground;
		// Cells before the second-to-last get the start arrow, the second-to-last the middle
		// arrow, and the last the selected background with the end arrow. With four categories,
		// positions 0 and 1 use the start arrow, 2 the middle and 3 the end. A single category
		// falls to the last branch.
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
	public BreadcrumbAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
		return new ViewHolder(view);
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
