/*
 * Dialog button listener that adds a VAT type. It takes the typed text as the name of a new Option
 * and inserts it through the type-VAT DAO. When that succeeds, it shows a toast and updates the
 * fragment's vatTypes list, vatTypeView label and recordAdapter.
 */
package es.valrarex.posplus.vista.setup;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.vista.SetupActivity;

class InsertItemListener implements DialogInterface.OnClickListener {
    final BusinessInfoFragment fragment;
    final EditText input;

    InsertItemListener(BusinessInfoFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Option option = new Option();
        option.setName(input.getText().toString());
        long id = SetupActivity.dataController.getTypeVatDao().insert(option.toArray());
        // An id of 0 or below counts as a failed insert and changes nothing.
        if (id > 0) {
            java.lang.String msg = fragment.getResources().getString(R.string.dialog_message_inserted_succesfully);
            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
            // The id is set only after the insert, because toArray was built without one;
            // findPosition below looks it up.
            option.setId(String.valueOf(id));
            fragment.vatTypes.add(option);
            fragment.vatTypeView.setText(option.toString());
            fragment.recordAdapter.refresh();
            fragment.recordAdapter.findPosition(option.getIdValue());
        }
    }
}
