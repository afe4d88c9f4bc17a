/*
 * Lists Item entries by description in a simple one-line row, striping alternate rows and
 * highlighting the row whose code matches selectedId. Filtering by description goes through
 * SelectableListFilter. The full list is kept in items while the adapter's own rows start empty,
 * so refresh or a matching filter must run before anything shows.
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
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item;

import java.util.ArrayList;

public class SelectableListAdapter extends ArrayAdapter<Item> {
    private LayoutInflater inflater;
    private Handler handler;
    private int layoutRes;
    private long selectedId;
    ArrayList<Item> items;
    private Filter filter = new SelectableListFilter(this);

    public SelectableListAdapter(Context ctx, ArrayList<Item> l, Handler h) {

        super( ctx, android.R.layout.simple_list_item_1, new ArrayList<Item>() );

        this.items = l;
        this.layoutRes = android.R.layout.simple_list_item_1;
        this.inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.handler = h;
        // Starts at -1, so no row is highlighted unless an item's code parses to -1.
        this.selectedId = -1;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return bindView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return bindView(pos, cnvtView, prnt);
    }

    public View bindView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) convertView = inflater.inflate( layoutRes, parent, false );

        // Example: position 0 is transparent and position 1 gets #CCCCFF. The selected row's
        // drawable then replaces either colour.
        if (position % 2 == 0) convertView.setBackgroundColor( Color.TRANSPARENT );
        else convertView.setBackgroundColor( Color.parseColor( "#CCCCFF" ) );

        Item lineobj = getItem( position );

        // Each item's code must parse as a long, because it is compared numerically with
        // selectedId.
        if( selectedId == Long.parseLong(lineobj.getCode()) )
            convertView.setBackgroundResource(R.drawable.item_list_selected);

        ((TextView) convertView.findViewById( android.R.id.text1 )).setText(lineobj.getDescription());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Copies every item from the source list back into the displayed rows, undoing any filter.
     */
    public void refresh() {
        this.clear();
        this.addAll(items);
        this.notifyDataSetChanged();
    }
}
