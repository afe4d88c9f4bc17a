/*
 * Form for creating a report type: it reads a name, four yes/no flags and a count, inserts the row
 * through the report-type DAO, and adds it to the in-memory type table. If the new type is marked
 * as the default, every other type loses that mark. Saving returns the new row id in DB_RTYPE_ID
 * with result code 0. Closing or going back returns 0xF1F1 with no data.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.vista.MainActivity;

public class ReportTypeAddActivity extends Activity implements View.OnClickListener
{
    private Button closeButton;
    private Button registerButton;
    private EditText nameField;
    private CheckBox ticketCheck;
    private CheckBox cmoneyCheck;
    private CheckBox stockCheck;
    private CheckBox defaultCheck;
    private EditText repCountField;

    private void cancelAndClose()
    {
        // The same code as onBackPressed, so both ways of leaving look alike to the caller and
        // differ from a save.
        setResult(0xF1F1);
        finish();
    }

    private void saveReportType()
    {
        Report type = new Report();
        // toUpperCase() without a Locale uses the device's default locale.
        type.setName(nameField.getText().toString().toUpperCase());
        // Each flag is stored as the string "1" or "0", not as a boolean.
        if (ticketCheck.isChecked()) type.setReceipt("1");
        else type.setReceipt("0");
        if (cmoneyCheck.isChecked()) type.setChargeMoney("1");
        else type.setChargeMoney("0");
        if (stockCheck.isChecked()) type.setStockEdit("1");
        else type.setStockEdit("0");
        if (defaultCheck.isChecked())
        {
            type.setIsDefault("1");
        }
        else
        {
            type.setIsDefault("0");
        }

        String counts = repCountField.getText().toString();
        // Example: "" and "-3" both become "0", and "5" stays as it is.
        if (counts.isEmpty() || Integer.parseInt(counts) < 0)
            counts = "0";
        type.setCount(counts);

        long result = MainActivity.posApp.getDataManager().getReptypeDao().insert(type.toArray());
        // Only a positive row id counts as success. The id is set on the object before it joins
        // the table, so the in-memory copy matches the stored row.
        if (result > 0)
        {
            type.setId(String.valueOf(result));
            MainActivity.posApp.getDataManager().getReptypeTable().addItem(type);

            // Only one report type can be the default one
            if (defaultCheck.isChecked())
            {
                // The new type is already in the table, so this loop clears its flag too. The two
                // lines after the loop mark it again and save it.
                for (Report r : MainActivity.posApp.getDataManager().getReptypeTable().getItems())
                {
                    r.setIsDefault("0");
                    MainActivity.posApp.getDataManager().getReptypeDao().update(r.toArray());
                }
                type.setIsDefault("1");
                MainActivity.posApp.getDataManager().getReptypeDao().update(type.toArray());
            }

            Intent receivedIntent = new Intent();
            receivedIntent.putExtra("DB_RTYPE_ID", result);
            setResult(0, receivedIntent);

            Toast.makeText(this, getResources().getString(R.string.data_registered_right), Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            Toast.makeText(this, getResources().getString(R.string.error_saving_data), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed()
    {
        setResult(0xF1F1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        if (v == closeButton)
        {
            cancelAndClose();
        }
        else if (v == registerButton)
        {
            saveReportType();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_report);
        // A touch outside the window does not close the form, so it can only end through the
        // buttons or back, each of which sets a result.
        setFinishOnTouchOutside(false);

        closeButton = (Button) findViewById(R.id.dialog_addreport_btn_close);
        registerButton = (Button) findViewById(R.id.dialog_addreport_btn_register);

        nameField = (EditText) findViewById(R.id.dialog_addreport_et_nombre);
        ticketCheck = (CheckBox) findViewById(R.id.dialog_addreport_cb_isticket);
        cmoneyCheck = (CheckBox) findViewById(R.id.dialog_addreport_cb_cmoney);
        stockCheck = (CheckBox) findViewById(R.id.dialog_addreport_cb_stock);
        defaultCheck = (CheckBox) findViewById(R.id.dialog_addreport_cb_default);
        repCountField = (EditText) findViewById(R.id.dialog_addreport_et_repcount);

        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }

}
