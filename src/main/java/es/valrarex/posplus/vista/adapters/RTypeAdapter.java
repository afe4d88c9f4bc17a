/*
 * Lists Report entries with their id, name and a default check mark, and highlights the one last
 * found by findPositionById. The constructor gives the base adapter an empty list and keeps the
 * source list in items, so nothing is shown until refresh copies items in. findPositionById and
 * the row binding both work on that displayed copy.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report;

import java.util.ArrayList;

public class RTypeAdapter extends ArrayAdapter<Report> {

	/**
	 * Source list passed in by the caller; refresh copies it into the base adapter's displayed
	 * list.
	 */
	ArrayList<Report> items;

	private int layoutRes;

	private LayoutInflater inflater;

	private Filter filter = new ReportFilter(this);
	
	/**
	 * Id of the highlighted report; -1 means no row is highlighted.
	 */
	private long selectedId;

	private Handler handler;
	
	/**
	 * Checks the displayed rows from the last position downwards for the report whose string id
	 * equals id, and returns its position or -1. The highlight is reset to -1 first, so a failed
	 * lookup, or an id of zero or below, clears it.
	 */
	public int findPositionById(long id)
	{
		selectedId = -1;
		int result = -1;
		boolean find = false;
		int i = this.getCount()-1;
		while (!find && i>=0 && id>0)
		{
			if (this.getItem(i).getId().equals(String.valueOf(id)))
			{
				find = true;
				result = i;
				selectedId = id;
			}
			i--;
		}
		return result;
	}
	
	public RTypeAdapter(
			Context context,
			ArrayList<Report> items,Handler handler) {
		super(context, R.layout.list_item_rtypemanager,new ArrayList<Report>());
		this.items = items;
		this.layoutRes = R.layout.list_item_rtypemanager;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		this.selectedId = -1;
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

		// A recycled row may still show the highlight of another report, so the background is
		// reset before the check. The id is parsed as a long, so an id that is not a number
		// throws.
		v.setBackgroundColor(Color.TRANSPARENT);
		if (this.selectedId==Long.parseLong(report.getId())) v.setBackgroundResource(R.drawable.item_list_selected);
		
		TextView tvPosition = (TextView) v
				.findViewById(R.id.list_item_rmanager_tv_position);
		TextView tvName = (TextView) v.findViewById(R.id.list_item_rmanager_tv_name);
		ImageView ivDefault = (ImageView) v.findViewById(R.id.list_item_rmanager_iv_default);

		tvPosition.setText(report.getId());
		tvName.setText(report.getName());
		// An isDefault value above zero shows a checked box. A non-integer value throws.
		ivDefault.setImageResource((Integer.parseInt(report.getIsDefault())>0)?android.R.drawable.checkbox_on_background:android.R.drawable.checkbox_off_background);
		
		return v;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Rebuilds the displayed list from items, so changes to the source list appear only after this
	 * call.
	 */
	public void refresh()
	{
		this.clear();
		this.addAll(this.items);
		this.notifyDataSetChanged();
	}

}
