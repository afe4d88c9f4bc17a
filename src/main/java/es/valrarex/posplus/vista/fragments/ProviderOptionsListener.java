/*
 * Runs the provider option picked in the dialog from ProvidersFragment.showOptions, where `which`
 * is the option's index: 0 update, 1 copy and 2 disable. The position is used directly as an index
 * into the business table, so it relies on the list rows following that table's order.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Customer;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.ProviderUpdateActivity;

class ProviderOptionsListener implements DialogInterface.OnClickListener {
    final ProvidersFragment fragment;
    final int position;

    ProviderOptionsListener(ProvidersFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        Customer customer;
        switch(which) {
            case 0:
                intent = new Intent(this.fragment.getActivity(), ProviderUpdateActivity.class);
                // Request 259 is handled in ProvidersFragment.onActivityResult, which reloads the
                // list and scrolls to the updated row.
                intent.putExtra("POS_BUS", this.position);
                this.fragment.startActivityForResult(intent, 259);
                break;
            case 1:
                customer = new Customer();
                customer.copyFrom(MainActivity.posApp.getDataManager().getBusinessTable().getItems().get(this.position));
                // The id is set to -1 before the insert so the copy is stored as a new row, and
                // the real id comes back from insert.
                customer.setId("-1");
                long newId = MainActivity.posApp.getDataManager().getBusinessDao().insert(customer.toArray());
                // A non-positive id means the insert failed, and in that case the in-memory table
                // is left unchanged. Toast duration 1 is Toast.LENGTH_LONG.
                if (newId <= 0L) {
                    Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.dialog_message_no_copied), 1).show();
                } else {
                    customer.setId(String.valueOf(newId));
                    MainActivity.posApp.getDataManager().getBusinessTable().addItem(customer);
                    Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.dialog_message_copied_succesfully), 1).show();
                    this.fragment.adapter.findPositionById(newId);
                    this.fragment.adapter.reload();
                }
                break;
            case 2:
                customer = MainActivity.posApp.getDataManager().getBusinessTable().getItems().get(this.position);
                // This changes the table's own Customer object, not a copy, before the database
                // update runs.
                customer.setEnabled("0");
                if (MainActivity.posApp.getDataManager().getBusinessDao().update(customer.toArray()) > 0) {
                    this.fragment.adapter.notifyDataSetChanged();
                }
        }

    }
}
