/*
 * Lists payment methods with filtering and a highlighted selection. The full list lives in
 * methods, while the ArrayAdapter's own list holds the rows shown. reload copies all methods in,
 * and PaymentMethodFilter replaces the shown rows with its matches. findPositionById finds a row
 * and also records the selection that getRowView highlights.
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
import es.valrarex.posplus.model.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodAdapter extends ArrayAdapter<PaymentMethod> {
	ArrayList<PaymentMethod> methods;
	private Filter filter = new PaymentMethodFilter(this);
	private int itemLayout;
	private LayoutInflater inflater;
	private Handler handler;
	private long selectedId;

	public PaymentMethodAdapter(Context context, ArrayList<PaymentMethod> items, Handler handler) {
		// The displayed list starts empty, so nothing shows until reload or a filter result fills
		// it.
		super(context, R.layout.list_item_pmethods, new ArrayList<PaymentMethod>());
		this.methods = items;
		this.itemLayout = R.layout.list_item_pmethods;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		this.selectedId = -1;
	}

	/**
	 * Scans the shown rows from the end and stops at the first match, returning its position and
	 * making its id the selection; ids are compared as strings. A miss, or an itemId of zero or
	 * less, returns -1 and clears the selection. Example: id 3 at position 1 of four rows returns
	 * 1.
	 */
	public int findPositionById(long itemId) {
		int result = -1;
		int pos;
		boolean found = false;
		this.selectedId = -1;
		for (pos = this.getCount() - 1; found == false && pos >= 0 && itemId > 0; --pos) {
			PaymentMethod method = this.getItem(pos);
			if (method.getId().equals(String.valueOf(itemId))) {
				found = true;
				result = pos;
				this.selectedId = itemId;
			}
		}
		return result;
	}

	public View getRowView(final int position, View view, ViewGroup parent) {
		View result;
		if (view == null) {
			view = inflater.inflate(itemLayout, parent, false);
		}
		result = view;
		final PaymentMethod item = this.getItem(position);
		// Reset first, since a recycled view may still carry another row's highlight.
		result.setBackgroundColor(Color.TRANSPARENT);
		// Each id must parse as a long. getIsDefault must parse as an int, and a positive value shows
		// a checked box.
		if (selectedId == Long.parseLong(item.getId())) {
			result.setBackgroundResource(R.drawable.item_list_selected);
		}
		TextView tx_title = (TextView) result.findViewById(R.id.list_item_pmethods_tv_position);
		TextView tx_desc = (TextView) result.findViewById(R.id.list_item_pmethods_tv_name);
		ImageView iv_default = (ImageView) result.findViewById(R.id.list_item_pmethods_iv_default);
		tx_title.setText(item.getId());
		tx_desc.setText(item.getName());
		iv_default.setImageResource(Integer.parseInt(item.getIsDefault()) > 0
				? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		return result;
	}

	/**
	 * Restores every method after a filter narrowed the shown rows.
	 */
	public void reload() {
		this.clear();
		this.addAll(this.methods);
		this.notifyDataSetChanged();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent);
	}

	@Override
	public Filter getFilter() {
		return this.filter;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		return getRowView(position, view, parent);
	}
}
