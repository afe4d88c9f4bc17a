/*
 * Lists tax entries, held as Discount objects, for a list or drop-down. Each row shows id, name,
 * percent, surcharge and a default checkbox. The full list lives in items, while the adapter shows
 * a separate copy: refresh reloads all of items, and the filter replaces the shown rows with
 * matches by name or id. findPosition marks one shown row as selected so buildView can highlight
 * it.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.MoneyFormat;

import java.util.ArrayList;

public class TaxAdapter extends ArrayAdapter<Discount> {

    /**
     * Full source list. The adapter's own rows start empty and are filled by refresh or the
     * filter.
     */
    ArrayList<Discount>     items;
    private LayoutInflater  inflater;
    private int             layoutResId;
    private Handler         handler;
    /**
     * Id of the highlighted row, or -1 for none. Only findPosition sets it.
     */
    private long            selectedId;
    private Context         context;

    /**
     * Matches case-insensitively on name or id, always against items, so each search covers the
     * whole list.
     */
    private Filter filter   = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return (( Discount)resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults   flr     = new FilterResults();

            // A null constraint yields a count of 0.
            if ( constraint != null ) {
                String                      contstr = constraint.toString().toUpperCase();
                ArrayList<Discount>         flitems = new ArrayList<>();

                for( Discount d : items ) {
                    if ( d.getName().toUpperCase().contains(contstr) ||
                         d.getId().toUpperCase().contains(contstr) ) {
                        flitems.add(d);
                    }
                }

                flr.values  = flitems;
                flr.count   = flitems.size();
            }

            return flr;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Zero results leave the shown rows as they were instead of clearing them.
            if ( results != null &&
                 results.count > 0 ) {
                clear();
                addAll((ArrayList) results.values);
                notifyDataSetChanged();
            }
        }
    };

    public TaxAdapter(Context context, ArrayList<Discount> items, Handler handler) {
        // Starts with an empty list, so nothing shows until refresh or a filter result fills it.
        super(context, R.layout.list_item_tax, new ArrayList<Discount>());
        this.items      = items;
        this.layoutResId= R.layout.list_item_tax;
        this.inflater   = ( LayoutInflater) context.getSystemService(
                           Context.LAYOUT_INFLATER_SERVICE );
        this.handler    = handler;
        this.selectedId = -1;
        this.context    = context;
    }



    /**
     * Scans the displayed rows from the last position down, so the index fits the displayed row.
     * An ID of 0 or less returns -1 without a search. selectedId is reset first, so a miss also clears the highlight.
     */
    public int findPosition(long ID ) {
        selectedId  = -1;
        int     pos = getCount()-1;
        boolean fnd = false;
        int     idx = -1;

        while ( !fnd &&
                pos >= 0 &&
                ID>0 ) {
            // Ids are compared as strings. For example, ID 7 matches "7" but not "07".
            if ( getItem(pos).getId().equals(String.valueOf(ID)) ) {
                fnd         =  true;
                idx         = pos;
                selectedId  = ID;
            }
            pos--;
        }

        return idx;
    }

    /**
     * Shared by getView and getDropDownView, so list rows and drop-down rows look alike. Each
     * row's id must parse as long.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {

          View v              = convertView;

          if ( v==null ) {
              v   = inflater.inflate(layoutResId, parent, false);
          }

          final Discount        t                 = getItem(position);
          TextView              tv_position       = null;
          TextView              tv_name           = null;
          TextView              tv_value          = null;
          TextView              tv_surcharge      = null;
          ImageView             iv_default        = null;

          tv_position   = ( TextView)v.findViewById(R.id.list_item_tax_tv_position);
          tv_name       = ( TextView)v.findViewById(R.id.list_item_tax_tv_name);
          tv_value      = ( TextView)v.findViewById(R.id.list_item_tax_tv_value);
          tv_surcharge  = ( TextView)v.findViewById(R.id.list_item_tax_tv_surcharge);
          iv_default    = ( ImageView)v.findViewById(R.id.list_item_tax_iv_default);


          // Reset to transparent first, because a reused view may still carry another row's
          // highlight.
          v.setBackgroundColor(0x00000000);
          if( selectedId==Long.parseLong(t.getId()))
              v.setBackgroundResource(R.drawable.item_list_selected);

          tv_position.setText(t.getId());
          tv_name.setText(t.getName());
          tv_value.setText(MoneyFormat.formatAmount(context,t.getPercent()));
          tv_surcharge.setText(MoneyFormat.formatAmount(context,t.getSurcharge()));
          // getIsDefault() must parse as an int; any value above zero shows as checked.
          iv_default.setImageResource(
                  Integer.parseInt(t.getIsDefault())>0 ?
                          android.R.drawable.checkbox_on_background :
                          android.R.drawable.checkbox_off_background );


          return  v;
      }

      /**
       * Restores every entry from items, undoing any filter.
       */
      public void refresh() {

          clear();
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
      public Filter getFilter() {
          return filter;
      }

      @Override
      public View getView(
              int position,
              View convertView,
              ViewGroup parent) {
          return buildView(position,convertView,parent);
      }
}
