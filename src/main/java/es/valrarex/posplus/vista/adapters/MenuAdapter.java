/*
 * Drawer menu adapter over DrawerItem rows in which the row at selectedPosition, 0 at start, is
 * highlighted. The highlighted row gets the header background, white text and the item's selected
 * icon; the other rows get a white background, black text and the normal icon. getView and
 * getDropDownView share buildView. setSelectedPosition only changes the field, so the new
 * highlight appears after the list redraws, for example after notifyDataSetChanged.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.DrawerItem;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<DrawerItem>
{
	private ArrayList<DrawerItem> items;
	private int selectedPosition;
	private int itemLayout;
	private LayoutInflater inflater;
	private Handler handler;

	public MenuAdapter(Context context, ArrayList<DrawerItem> items, Handler handler)
	{
		// The same list is passed to ArrayAdapter and kept in this.items, so items.get(position)
		// in buildView reads the row that getItem(position) would return.
		super(context, R.layout.list_item_menu, items);
		this.items = items;
		this.itemLayout = R.layout.list_item_menu;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.handler = handler;
		this.selectedPosition = 0;
	}

	public int getSelectedPosition()
	{
		return this.selectedPosition;	
	}

	public View buildView(int position, View convertView, ViewGroup parent)
	{
		// Both branches below set the background, text colour and icon, so a recycled view that
		// was highlighted is fully reset.
		View v = convertView;
		if(v == null)
			v = this.inflater.inflate(this.itemLayout, parent, false);
		ImageView imageView = (ImageView) v.findViewById(R.id.list_item_menu_iv);
		TextView textView = (TextView) v.findViewById(R.id.list_item_menu_tv);
		// Primero cargamos datos que sean comunes a todos los items.
		int iconId = 0;
		DrawerItem item = this.items.get(position);
		// Ahora cargamos los datos diferentes dependiendo de si el item está seleccionado.
		if(position == this.selectedPosition)
		{
			v.setBackgroundResource(R.color.bg_header);
			textView.setTextColor(Color.WHITE);
			iconId = item.getSelectedIcon();
		}
		else
		{
			v.setBackgroundResource(R.color.white);
			textView.setTextColor(Color.BLACK);
			iconId = item.getIcon();
		}
		imageView.setImageResource(iconId);
		textView.setText(item.getTitle());
		return v;
	}

	/**
	 * No bounds check is made; a position outside the list highlights no row.
	 */
	public void setSelectedPosition(int position)
	{
		this.selectedPosition = position;	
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
