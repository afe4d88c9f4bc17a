/*
 * Renames an existing country, state or city. The "CSC_LOCMANAGER" extra picks the table (0
 * country, 1 state, 2 city). "POS_LOCMANAGER" gives an index into that table's in-memory list.
 * onCreate loads that entry into location and shows its description. Register writes a copy
 * holding the same code and the typed name through the matching DAO. Success returns 0 with
 * "DB_LOCMANAGER_ID", and Close or back returns 61937.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;

public class LocManUpdateActivity extends Activity implements View.OnClickListener {
    private Button closeButton; // boton cerrar
    private Button registerButton; // boton registrar
    private EditText nameField;

    /**
     * Entry being edited; it stays null when the extras are missing or the index is negative.
     */
    private Item location; // caso actualizar
    /**
     * Table selector taken from "CSC_LOCMANAGER". It remains 0 when that extra is absent.
     */
    private int mode;

    private void cancelAndClose() {
        // 61937 marks a cancel, distinct from the 0 returned on a successful save.
        setResult(61937);
        finish();
    }

    private void showLocation(Item item) {
        // Shown upper-cased, and saving reads this field, so saving "Lima" unchanged stores
        // "LIMA".
        nameField.setText(item.getDescription().toUpperCase()); // seteamos la descripcion
    }

    private void saveLocation() {
        // A fresh Item carries only the code and the new description, so toArray sends just those
        // values to the DAO.
        Item item = new Item();
        long result = 0;
        item.setCode(location.getCode()); // id
        item.setDescription(nameField.getText().toString());
        // Mode 1 uses the state DAO's update, while modes 0 and 2 use updateRow. Any other mode
        // leaves result at 0 and shows the error toast.
        if (mode == 0) {
            result = MainActivity.posApp.getDataManager().getCountryDao().updateRow(item.toArray());
        } else if (mode == 1) {
            result = MainActivity.posApp.getDataManager().getStateDao().update(item.toArray());
        } else if (mode == 2) {
            result = MainActivity.posApp.getDataManager().getCityDao().updateRow(item.toArray());
        }
        // A result above zero counts as success. Anything else keeps the dialog open so the user
        // can retry.
        if (result > 0) {
            // Copies the saved values into the in-memory entry, so lists backed by that table show
            // the new name.
            location.loadFrom(item.toArray());
            Intent i = new Intent();
            // The code must be a decimal integer string, or parseLong throws
            // NumberFormatException.
            i.putExtra("DB_LOCMANAGER_ID", Long.parseLong(item.getCode()));
            setResult(0, i);

            Toast.makeText(LocManUpdateActivity.this,
                    getResources().getString(R.string.data_registered_right), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(LocManUpdateActivity.this,
                    getResources().getString(R.string.error_saving_data), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(61937);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            cancelAndClose();
        } else if (v == registerButton) {
            saveLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_locmanger_update);
        // Touching outside does not close the dialog; only Close, back or a successful save do.
        setFinishOnTouchOutside(false);

        closeButton = (Button) findViewById(R.id.dialog_locmanger_update_btn_close);
        registerButton = (Button) findViewById(R.id.dialog_locmanger_update_btn_register);
        nameField = (EditText) findViewById(R.id.dialog_locmanager_update_et_nombre);

        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        location = null;
        if (getIntent().hasExtra("CSC_LOCMANAGER")) {
            mode = Integer.valueOf(getIntent().getExtras()
                    .getInt("CSC_LOCMANAGER"));
            if (mode == 0) {
                if (!getIntent().hasExtra("POS_LOCMANAGER"))
                    return;
                // A missing index reads as -1 and is rejected on the next line.
                int index = getIntent().getExtras().getInt("POS_LOCMANAGER", -1);
                if (index < 0)
                    return;
                ArrayList<Item> list = MainActivity.posApp.getDataManager().getCountryTable().getItems();
                location = list.get(index);
                showLocation(location);
            } else if (mode == 1) {
                if (!getIntent().hasExtra("POS_LOCMANAGER"))
                    return;
                int index = getIntent().getExtras().getInt("POS_LOCMANAGER", -1);
                if (index < 0)
                    return;
                // The state list comes from the state table's toArray, while countries and cities
                // use getItems.
                ArrayList<Item> list = MainActivity.posApp.getDataManager().getStateTable().toArray();
                location = list.get(index);
                showLocation(location);
            } else if (mode == 2) {
                if (!getIntent().hasExtra("POS_LOCMANAGER"))
                    return;
                int index = getIntent().getExtras().getInt("POS_LOCMANAGER", -1);
                if (index < 0)
                    return;
                ArrayList<Item> list = MainActivity.posApp.getDataManager().getCityTable().getItems();
                location = list.get(index);
                showLocation(location);
            }
        }
    }

}
