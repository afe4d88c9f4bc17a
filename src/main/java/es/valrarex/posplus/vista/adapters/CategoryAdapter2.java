/*
 * Spinner adapter over categories whose row 0 is a placeholder Category with id "-1" and a
 * localized add-item label. The constructor shows only that placeholder, and the caller's
 * categories list appears only after reload copies it in behind a fresh placeholder. getView and
 * getDropDownView both draw through buildView as black text on white. selectById and
 * selectPosition record the chosen category's id in selectedId.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;

import java.util.ArrayList;

public class CategoryAdapter2 extends ArrayAdapter<Category>
{
	private ArrayList<Category> categories;
	private int itemLayout;
	private LayoutInflater inflater;
	private Handler handler;
	private long selectedId;

	private Context context;

	public CategoryAdapter2(Context context, ArrayList<Category> categories, Handler handler)
	{
		// The backing list is a new empty list, not the caller's categories list, so changes to
		// that list show up only when reload copies them in.
		super(context, android.R.layout.simple_list_item_1, new ArrayList<Category>());
		this.categories = categories;
		this.itemLayout = android.R.layout.simple_list_item_1;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.handler = handler;
		this.selectedId = -1;
		this.add(new Category("-1", "-1", context.getResources().getString(R.string.dialog_addcatitem)));
		this.context = context;
	}

	public int selectById(long id)
	{
		int selectionIndex = -1;
		this.selectedId = -1;
		int i;
		boolean stop = false;
		// Searches from the last row to the first and stops at the first match. A non-positive id
		// skips the loop and returns -1, which also resets selectedId to -1. For example, id 5 on
		// row 2 sets selectedId to 5 and returns 2.
		for(i = this.getCount() - 1; !stop && (i >= 0) && (id > 0); i--)
			if(this.getItem(i).getId().equals(String.valueOf(id)))
			{
				stop = true;
				this.selectedId = id;
				selectionIndex = i;
			}
		return selectionIndex;
	}

	/**
	 * Recycled views are reused, so the colours and text are set on every call to reset whatever
	 * the previous row left.
	 */
	public View buildView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if(v == null)
			v = this.inflater.inflate(this.itemLayout, parent, false);
		v.setBackgroundColor(Color.WHITE);
		Category category = this.getItem(position);
		TextView textView = (TextView) v.findViewById(android.R.id.text1);
		textView.setTextColor(Color.BLACK);
		textView.setText(category.getName());
		return v;
	}

	public Category itemAt(int position)
	{
		return this.getItem(position);
	}

	public void reload()
	{
		// Clearing first and re-adding the placeholder keeps it at index 0, ahead of every real
		// category.
		this.clear();
		this.add(new Category("-1", "-1", context.getResources().getString(R.string.dialog_addcatitem)));
		this.addAll(this.categories);
		this.notifyDataSetChanged();
	}

	public void selectPosition(int position)
	{
		// getItem has no guard here, so position must lie between 0 and getCount() - 1.
		this.selectedId = this.getItem(position).getIdValue();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return this.buildView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return this.buildView(position, convertView, parent);
	}
}
