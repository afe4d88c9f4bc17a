/*
 * Shows the in-memory country table in a list through a LocationAdapter and ties together the
 * country listeners. A tap selects a row, and a long press selects it and opens an update, copy or
 * delete menu that CountryOptionsListener handles. When the update screen started from that menu
 * returns, the returned id is selected and the list scrolls to it. The adapter and root view are
 * package-visible because the listeners use them directly.
 */
package es.valrarex.posplus.vista.dialogs.locmanager;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.LocationAdapter;

public class CountriesFragment extends Fragment implements View.OnClickListener {
    LocationAdapter adapter;
    View rootView;
    private ListView listView;
    private ViewGroup container;

    /**
     * The entry order here (update, copy, delete) must match the which values 0, 1 and 2 that
     * CountryOptionsListener switches on. The position goes to that listener so it acts on the
     * long-pressed row.
     */
    final void showOptionsDialog(final int position) {
        final String[] options = {getResources().getString(R.string.option_update),
                getResources().getString(R.string.option_copy),
                getResources().getString(R.string.option_delete)};

        final ArrayAdapter<String> options_adapter = new ArrayAdapter<String>(
                rootView.getContext(), R.layout.dialog_item, options);

        final AlertDialog.Builder menu_builder = new AlertDialog.Builder(rootView.getContext());

        menu_builder.setCancelable(true);
        menu_builder.setTitle(getResources().getString(
                R.string.dialog_title_select_an_option));
        menu_builder.setAdapter(options_adapter,
                new CountryOptionsListener(this, position));
        final AlertDialog alert_dialog = menu_builder.create();
        alert_dialog.show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Accepts only request codes 0x020C and 0x010C, the latter being the one
        // CountryOptionsListener uses for update. It also needs a result code of 0 and a
        // DB_LOCMANAGER_ID above 0; anything else returns without touching the list.
        long locationId = -1;
        if (requestCode == 0x020C) {
            if (resultCode != 0)
                return;
            locationId = data.getLongExtra("DB_LOCMANAGER_ID", -1);
            if (locationId <= 0)
                return;
        } else if (requestCode == 0x010C) {
            if (resultCode != 0)
                return;
            locationId = data.getLongExtra("DB_LOCMANAGER_ID", -1);
            if (locationId <= 0)
                return;
        } else {
            return;
        }
        // The position that selectById returns is used after reload to scroll the list to the
        // returned row.
        final int pos = adapter.selectById(locationId);
        adapter.reload();
        listView.setSelection(pos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_locmanager_countries,
                container, false);
        this.container = container;

        listView = rootView
                .findViewById(R.id.frag_locmanager_countries_lv);

        // The adapter is built over the country table's own item list, so removals and additions
        // made by the listeners on that list appear after reload.
        adapter = new LocationAdapter(rootView.getContext(),
                MainActivity.posApp.getDataManager().getCountryTable().getItems(),
                null);
        adapter.reload();

        listView.setAdapter(adapter);

        // If user clicks on item
        listView.setOnItemClickListener( new CountriesItemClickListener(this));

        // If user hold on an item
        listView.setOnItemLongClickListener(new CountriesItemLongClickListener(this));

        return rootView;

    }
}
