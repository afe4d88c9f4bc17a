/*
 * Lists users with id, short name, e-mail and role label. It highlights the selected user and
 * flags users who have neither e-mail nor password. The full list lives in items, while the
 * adapter shows a copy filled by refresh or by ItemFilter, which always filters the full list.
 * findPosition sets the selected id that buildView highlights.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.User;

import java.util.ArrayList;

public class UserAdapter extends ArrayAdapter<User> {

    /**
     * Built with this adapter; it reads items and replaces the shown rows.
     */
    private Filter          filter  = new ItemFilter(this);
    ArrayList<User>         items;
    private LayoutInflater  inflater;
    private int             layoutResId;
    private Handler         handler;
    private long            selectedId;
    /**
     * Role labels from resources; only the part before "--" is shown.
     */
    private String[]        roles;
    /**
     * Text colors captured from the first view built and used to undo the white text of flagged
     * rows.
     */
    private ColorStateList[] defaultTextColors;

    public UserAdapter(Context context, ArrayList<User> items, Handler handler) {
        // Starts empty, so nothing shows until refresh or the filter fills it.
        super(context, R.layout.list_item_userman, new ArrayList<User>());
        this.items      = items;
        this.layoutResId= R.layout.list_item_userman;
        this.inflater   = ( LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE );
        this.handler    = handler;
        this.selectedId = -1;
        this.roles      = context.getResources().getStringArray(R.array.roles);
    }

    /**
     * Scans the displayed rows from the last position down, so the index fits the displayed row.
     * An ID of 0 or less returns -1. A miss leaves selectedId at -1.
     */
    public int findPosition(long ID ) {
        selectedId  = -1;
        int     pos = getCount()-1;
        boolean fnd = false;
        int     idx = -1;

        while ( !fnd &&
                pos >= 0 &&
                ID>0 ) {
            // Ids are compared as strings, so ID 3 matches "3" but not "03".
            if ( getItem(pos).getId().equals(String.valueOf(ID)) ) {
                fnd         =  true;
                idx         = pos;
                selectedId  = ID;
            }
            pos--;
        }

        return idx;
    }

    public View buildView(int position, View convertView, ViewGroup parent) {

          View v              = convertView;

          if ( v==null ) {
              v   = inflater.inflate(layoutResId, parent, false);
          }

          final User            t                 = getItem(position);
          TextView              tv_position       = null;
          TextView              tv_shortname      = null;
          TextView              tv_email          = null;
          TextView              tv_priv           = null;

          tv_position   = ( TextView)v.findViewById(R.id.list_item_user_tv_position);
          tv_shortname  = ( TextView)v.findViewById(R.id.list_item_user_tv_sname);
          tv_email      = ( TextView)v.findViewById(R.id.list_item_user_tv_email);
          tv_priv       = ( TextView)v.findViewById(R.id.list_item_user_tv_priv);

          // Captured once, before any color change, so the colors are the layout's own. Later
          // views are assumed to share them.
          if ( defaultTextColors == null ) {
              defaultTextColors = new ColorStateList[] { tv_priv.getTextColors(),
                      tv_position.getTextColors(), tv_shortname.getTextColors(),
                      tv_email.getTextColors() };
          }

          // Reset first, because a reused view may carry another row's highlight. Each user id
          // must parse as long.
          v.setBackgroundColor(0x00000000);
          if( selectedId==Long.parseLong(t.getId()))
              v.setBackgroundResource(R.drawable.item_list_selected);

          tv_position.setText(t.getId());
          tv_shortname.setText(t.getShortName());
          tv_email.setText(t.getEmail());
          // Privileges must parse as int: 239 shows roles[1], 240 shows roles[0], and any other
          // value shows roles[2]. For example, "Admin--full" would show "Admin".
          switch( Integer.parseInt(t.getPrivileges()) ) {
              case 239:
                  tv_priv.setText(roles[1].split("--")[0]);
                  break;

              case 240:
                  tv_priv.setText(roles[0].split("--")[0]);
                  break;

              default:
                  tv_priv.setText(roles[2].split("--")[0]);
                  break;
          }
          // Users without e-mail and password are highlighted
          if (  t.getEmail().isEmpty() &&
                t.getPassword().isEmpty() ) {
              v.setBackgroundColor(0xFFFF0000);
              tv_priv.setTextColor(0xFFFFFFFF);
              tv_position.setTextColor(0xFFFFFFFF);
              tv_shortname.setTextColor(0xFFFFFFFF);
              tv_email.setTextColor(0xFFFFFFFF);
          } else {
              // Restores the captured colors, since a reused view may still have white text.
              tv_priv.setTextColor(defaultTextColors[0]);
              tv_position.setTextColor(defaultTextColors[1]);
              tv_shortname.setTextColor(defaultTextColors[2]);
              tv_email.setTextColor(defaultTextColors[3]);
          }

          return  v;
      }

      /**
       * Restores every user from items, undoing any filter.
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
