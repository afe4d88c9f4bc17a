/*
 * Shows Report names in upper case as single text rows, in lists and in spinner drop-downs alike.
 * It starts with an empty displayed list and keeps the source list in items; reload copies items
 * in, and RTypeFilter narrows the displayed list using items. setSelectedPosition records a
 * position together with the matching id.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report;

import java.util.ArrayList;

public class StringAdapter extends ArrayAdapter<Report> {

	ArrayList<Report> items;

	private int layoutRes;

	private LayoutInflater inflater;

	private Filter filter = new RTypeFilter(this);
	
	private long selectedId;

	private Handler handler;
	
	private int selectedPosition;
	  
	public int getSelectedPosition(){
		return this.selectedPosition;
	}
	
	public StringAdapter(
			Context context,
			ArrayList<Report> items,Handler handler) {
		super(context, R.layout.list_item_rtypemanager,new ArrayList<Report>());
		this.items = items;
		this.layoutRes = R.layout.list_item_string;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		// Starts at position 0 with id 1, before any selection is made.
		this.selectedId = 1;
		this.selectedPosition = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	public View bindView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(layoutRes, parent, false);
		}

		final Report report = getItem(position);

		TextView tvName = (TextView) v.findViewById(android.R.id.text1);
		
		// Only the shown text is upper-cased; the Report keeps its name as it was.
		tvName.setText(report.getName().toUpperCase());
		
		return v;
	}

	
	@Override
	public Filter getFilter() {
		return filter;
	}

	/**
	 * The position indexes the source list items, not the displayed or filtered list, and a
	 * position outside items throws.
	 */
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
		this.selectedId = items.get(position).getIdValue();
	}
	
	public void reload()
	{
		this.clear();
		this.addAll(this.items);
		this.notifyDataSetChanged();
	}

}
