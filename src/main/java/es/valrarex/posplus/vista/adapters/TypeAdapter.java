/*
 * Lists Option entries in a plain one-line layout for a list or drop-down. After construction and
 * after each refresh, the list is headed by a fixed entry with id "-1" whose name comes from a
 * string resource. findPosition records the selected option id, and getSelectedId returns it.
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
import es.valrarex.posplus.model.Option;

import java.util.ArrayList;

public class TypeAdapter extends ArrayAdapter<Option> {

    private ArrayList<Option>   items;
    private LayoutInflater      inflater;
    private Handler             handler;
    private int                 layoutResId;
    private long                selectedId;
    private Context             context;

    public TypeAdapter(Context context, ArrayList<Option> items, Handler handler )
    {
        super(context,android.R.layout.simple_list_item_1,new ArrayList<Option>());
        this.items      = items;
        this.layoutResId= android.R.layout.simple_list_item_1;
        this.inflater   = ( LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE );
        this.handler    = handler;
        this.selectedId = -1;
        // Added before this.context is set, so it uses the constructor parameter.
        this.add( new Option("-1", context.getResources().getString(R.string.dialog_addtypevat)) );
        this.context    = context;
    }

    /**
     * Searches the shown rows from the end. An ID of 0 or less, such as the header's -1, never
     * matches, so it returns -1 and leaves selectedId at -1.
     */
    public int findPosition( long ID ) {
        selectedId  = -1;
        int     pos = getCount()-1;
        boolean fnd = false;
        int     idx = -1;

        while ( !fnd &&
                pos >= 0 &&
                ID>0 ) {
            // Ids are compared as strings, so ID 5 matches "5" only.
            if ( getItem(pos).getId().equals(String.valueOf(ID)) ) {
                fnd         =  true;
                idx         = pos;
                selectedId  = ID;
            }
            pos--;
        }

        return idx;
    }

    public long getSelectedId() { return selectedId; }

    public View buildView(int position, View convertView, ViewGroup parent ) {

        View              v         = convertView;

        if ( v==null ) {
            v   = inflater.inflate(layoutResId, parent, false);
        }

        // Colors are set on every call because views may be reused.
        v.setBackgroundColor(Color.WHITE);
        final Option      t         = getItem(position);
        TextView          tv        = (TextView)v.findViewById(android.R.id.text1);
        tv.setTextColor(Color.BLACK);
        tv.setText(t.getName());

        return  v;
    }

    public Option getItemAt( int position ) { return getItem(position); }

    public void refresh() {
        clear();
        // The header is added first so it stays at position 0.
        add( new Option("-1", context.getResources().getString(R.string.dialog_addtypevat)) );
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(
            int position,
            View convertView,
            ViewGroup parent) {

        return buildView(position,convertView,parent);
    }

    @Override
    public View getView(
            int position,

            View convertView,
            ViewGroup parent) {

        return buildView(position,convertView,parent);
    }
}
