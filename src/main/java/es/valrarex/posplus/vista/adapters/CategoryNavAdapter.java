/*
 * Shows a row of navigation cells for a list of FileEntry items, styled like a breadcrumb with
 * only the last cell selected. The list is the caller's own, held by reference. A tap on a cell
 * goes to CategoryNavClickListener. That listener trims the list after the cell, makes the
 * FileGridAdapter reload and posts message 61442 to the handler.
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
import es.valrarex.posplus.model.FileEntry;

import java.util.ArrayList;

public class CategoryNavAdapter extends RecyclerView.Adapter<CategoryNavAdapter.ViewHolder> {
	/**
	 * Shared with the constructor's caller, so removals made by CategoryNavClickListener are seen
	 * there too.
	 */
	ArrayList<FileEntry> departments;
	Handler handler;
	FileGridAdapter listener;
	private Context context;
	private int itemLayout;

	public CategoryNavAdapter(Context context, ArrayList<FileEntry> categories, FileGridAdapter adapter, Handler handler) {
		this.context = context;
		this.itemLayout = R.layout.breadcrumb_category_item;
		this.departments = categories;
		this.handler = handler;
		this.listener = adapter;
	}

	@Override
	public int getItemCount() {
		return departments.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		int categorySize = departments.size();
		FileEntry category = this.departments.get(position);
		holder.title.setText(category.getName());
		holder.container.setOnClickListener(new CategoryNavClickListener(this, position));
		TextView end_arrow = (TextView) holder.container.findViewById(R.id.nav_item_tv_lateral_final);
		int lastArrowBackground;
		// Same styling rule as the breadcrumb. With three entries, position 0 gets the start
		// arrow, 1 the middle arrow, and 2 the selected background with the end arrow.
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
	public CategoryNavAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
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
