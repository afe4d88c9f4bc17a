/*
 * Adapter for choosing a tax rate. Its shown rows always begin with a placeholder at position 0,
 * labelled from dialog_addtaxitem with id -1, and reload adds the entries of taxItems after it.
 * buildView draws black text on white, showing the placeholder's name and each other row's
 * percent, trimmed to the preferred decimals and followed by a percent sign. selectById finds a
 * shown row by id, while getSelectedItem looks up the default entry in taxItems.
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
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.MoneyFormat;

import java.util.ArrayList;

public class TaxItemAdapter extends ArrayAdapter<Discount> {

    private Context context;
    private LayoutInflater inflater;
    private int layout;
    private Handler handler;
    /**
     * Full list of tax entries, shown only after reload places them behind the placeholder.
     */
    private ArrayList<Discount> taxItems;
    /**
     * -1 when the last selectById found no row.
     */
    private long selectedId;

    public TaxItemAdapter(Context context, ArrayList<Discount> taxItems, Handler handler) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<Discount>());
        this.taxItems = taxItems;
        this.layout = android.R.layout.simple_list_item_1;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.selectedId = -1;
        // Added here so position 0 is valid even before reload runs.
        this.add(new Discount("-1", context.getResources().getString(R.string.dialog_addtaxitem), "0", "0", "0.0"));
        this.context = context;
    }

    public int selectById(long taxItemId) {
        int position = -1;
        selectedId = -1;
        boolean found = false;
        // Scans from the end and stops at the first hit; ids of 0 or below skip the loop and
        // return -1, so the placeholder's id is never matched. Ids are compared as text, so 5
        // matches "5" but not "05".
        for (int i = this.getCount() - 1; !found && i >= 0 && taxItemId > 0; i--) {
            if (this.getItem(i).getId().equals(String.valueOf(taxItemId))) {
                selectedId = taxItemId;
                position = i;
                found = true;
            }
        }
        return position;
    }

    public View buildView(final int position, View convertView, ViewGroup parent) {
        final View view;

        if (convertView == null) {
            view = inflater.inflate(this.layout, parent, false);
        } else {
            view = convertView;
        }

        // Colours are reset on every call, so a recycled view keeps nothing from its previous row.
        view.setBackgroundColor(Color.WHITE);
        Discount taxItem = getItem(position);

        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        text1.setTextColor(Color.BLACK);
        // Position 0 is the placeholder and shows its name; every later row shows its percent
        // passed through MoneyFormat with " %" appended.
        if (position > 0) {
            text1.setText(MoneyFormat.truncateToPrefDecimals(context, taxItem.getPercent()) + " %");
        } else {
            text1.setText(taxItem.getName());
        }

        return view;
    }

    /**
     * Reads taxItems, not the shown rows, and returns the first entry whose isDefault value is 1,
     * or null if there is none. A non-numeric isDefault value throws.
     */
    public Discount getSelectedItem() {
        Discount selItem = null;
        boolean found = false;
        for (int i=0;!found && i<taxItems.size();i++) {
            if (!found && Integer.parseInt(taxItems.get(i).getIsDefault()) == 1){
                selItem = taxItems.get(i);
                found=true;
            }
        }
        return selItem;
    }

    /**
     * Same as getItem, so position 0 returns the placeholder.
     */
    public Discount getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, parent);
    }

    /**
     * The placeholder is added again after clear so it stays at position 0, ahead of every entry.
     */
    public void reload() {
        this.clear();
        this.add(new Discount("-1", context.getResources().getString(R.string.dialog_addtaxitem), "0", "0", "0.0"));
        this.addAll(taxItems);
        this.notifyDataSetChanged();
    }
}
