/*
 * Spinner adapter for providers held as Customer objects. The constructor adds only the
 * placeholder row. reload clears the rows, adds a fresh placeholder, copies in the caller's
 * providers list and notifies the views. getView and getDropDownView both draw through buildView,
 * and selectById finds a row by its id and records it in selectedId.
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
import es.valrarex.posplus.model.Customer;

import java.util.ArrayList;

/**
 * Provider spinner. Index 0 is an "add provider" entry whose only field set is the name,
 * followed by a copy of the providers list.
 */
public class ProviderAdapter extends ArrayAdapter<Customer>
{
	private ArrayList<Customer> providers;
	private int itemLayout;
	private LayoutInflater inflater;
	private Handler handler;
	private long selectedId;

    private Context context;

	public ProviderAdapter(Context context, ArrayList<Customer> providers, Handler handler)
	{
		// The backing list is a new empty list, so providers shows up only after reload copies it
		// in.
		super(context, android.R.layout.simple_list_item_1, new ArrayList<Customer>());
		this.providers = providers;
		this.itemLayout = android.R.layout.simple_list_item_1;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.handler = handler;
		this.selectedId = -1;
		Customer c = new Customer();
		c.setName(context.getResources().getString(R.string.dialog_addprovitem));
		this.add(c);
        this.context = context;
	}

	public int selectById(long id)
	{
		int selectionIndex = -1;
		this.selectedId = -1;
		int i;
		boolean stop = false;
		// Searches from the last row to the first. A non-positive id skips the search, leaving
		// selectedId at -1 and returning -1. For example, id 7 on row 3 returns 3.
		for(i = this.getCount() - 1; !stop && (i >= 0) && (id > 0); i--)
			if(this.getItem(i).getId().equals(String.valueOf(id)))
			{
				stop = true;
				this.selectedId = id;
				selectionIndex = i;
			}
		return selectionIndex;
	}

	public View buildView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if(v == null)
			v = this.inflater.inflate(this.itemLayout, parent, false);
		// The colours are set on every call so recycled views are reset.
		v.setBackgroundColor(Color.WHITE);
		Customer provider = this.getItem(position);
		TextView textView = (TextView) v.findViewById(android.R.id.text1);
		textView.setTextColor(Color.BLACK);
		// For real providers, the VAT id is right-aligned to 10 characters: "AB" becomes eight
		// spaces, then "AB -> ". Row 0 shows only the placeholder text.
		textView.setText(((position > 0) ? String.format("%10s -> ", provider.getVatId()) : "") + provider.getName());
		return v;
	}

	public Customer itemAt(int position)
	{
		// Index 0 is the placeholder, so a real provider needs a position above 0.
		return this.getItem(position);
	}

	public void reload()
	{
		// Clearing first and building a new placeholder keeps it at index 0, ahead of the copied
		// providers.
		this.clear();
		Customer c = new Customer();
		c.setName(context.getResources().getString(R.string.dialog_addprovitem));
		this.add(c);
		this.addAll(this.providers);
		this.notifyDataSetChanged();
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
