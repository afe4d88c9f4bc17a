/*
 * List and drop-down adapter for locations. locations holds the full list, while the
 * ArrayAdapter's own rows are what is shown; those rows stay empty until reload runs or
 * LocationFilter publishes matches. getView and getDropDownView both go through buildView, which
 * stripes the rows, highlights the one picked by selectById and shows each Item's code and
 * description.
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

public class LocationAdapter extends ArrayAdapter<Item> {

    private Filter locationFilter = new LocationFilter(this);
    /**
     * Full list kept apart from the shown rows; reload and LocationFilter only read it.
     */
    ArrayList<Item> locations;
    private int layout;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * -1 means no selection; set by selectById and read by buildView.
     */
    private long selectedId;

    public LocationAdapter(Context context, ArrayList<Item> locations, Handler handler) {
        super(context, R.layout.list_item_locmanager, new ArrayList<Item>());
        this.locations = locations;
        this.layout = R.layout.list_item_locmanager;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.selectedId = -1;
    }

    /**
     * Searches the shown rows, so the position fits the displayed row. Codes are compared as
     * text, and ids of 0 or below return -1.
     */
    public int selectById(long locationId) {
        boolean found = false;
        selectedId = -1;
        int position = -1;
        // The scan runs from the last shown row backwards and stops at the first match, so with
        // repeated codes the last one wins: codes [3, 7, 7] and id 7 give position 2.
        for (int i = this.getCount() - 1; !found && i >= 0 && locationId > 0; i--) {
            if (this.getItem(i).getCode().equals(String.valueOf(locationId))) {
                selectedId = locationId;
                position = i;
                found = true;
            }
        }
        return position;
    }

    public View buildView(final int position, View convertView, ViewGroup parent) {
        final View view;

        // Recycled views are reused, so both the background and the texts are set again below for
        // the new position.
        if (convertView == null) {
            view = inflater.inflate(this.layout, parent, false);
        } else {
            view = convertView;
        }

        // Even rows are transparent and odd rows light blue; the selection drawable set next
        // overrides either colour.
        if (position % 2 == 0) {
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            view.setBackgroundColor(Color.parseColor("#CCCCFF"));
        }

        final Item location = getItem(position);
        // Long.parseLong requires every shown code to be numeric; a non-numeric code throws
        // NumberFormatException while the row is drawn.
        if (selectedId == Long.parseLong(location.getCode())) {
            view.setBackgroundResource(R.drawable.item_list_selected);
        }

        // Position
        TextView positionLabel = (TextView) view.findViewById(R.id.list_item_locmanager_tv_position);
        // Name
        TextView nameLabel = (TextView) view.findViewById(R.id.list_item_locmanager_tv_name);

        positionLabel.setText(location.getCode());
        nameLabel.setText(location.getDescription());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return this.locationFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, parent);
    }

    /**
     * Copies locations back into the shown rows, replacing any filtered subset.
     */
    public void reload() {
        this.clear();
        this.addAll(locations);
        this.notifyDataSetChanged();
    }
}
