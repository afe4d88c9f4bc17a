package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.NumericInputFilter;

/**
 * Asks for a new tax from the item forms (the first row of their tax lists). The tax is not saved
 * here but sent to the handler as message 519: TAX_DESC the name, TAX_VALUE the rate and
 * TAX_VALUE2 the surcharge, in the order new Discount(name, percent, surcharge) takes them.
 */
public class ItemOptionsDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Handler handler;

    EditText nameField;
    EditText rateField;
    EditText surchargeField;

    private Button registerButton;
    private Button closeButton;

    public ItemOptionsDialog(Context context, Handler handler) {
        super(context);
        this.setTitle(R.string.dialog_item_tax_title);
        this.setCancelable(false);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            // A blank rate is refused and the dialog stays open.
            if ( rateField.getText().toString().isEmpty() ) {
                CommonUtils.showToast(context, R.string.message_fields_no_filled);
                return;
            }
            String surcharge = surchargeField.getText().toString();

            Message message = handler.obtainMessage();
            message.what = 519;

            Bundle data = message.getData();
            data.putString("TAX_DESC", nameField.getText().toString());
            data.putString("TAX_VALUE", rateField.getText().toString());
            data.putString("TAX_VALUE2", surcharge.isEmpty() ? "0.0" : surcharge);
            handler.sendMessage(message);
        }
        else if (v != closeButton) {
            return;
        }

        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_item_tax);

        nameField = (EditText) findViewById(R.id.dialog_item_tax_et_name);
        rateField = (EditText) findViewById(R.id.dialog_item_tax_et_rate);
        surchargeField = (EditText) findViewById(R.id.dialog_item_tax_et_surcharge);
        registerButton = (Button) findViewById(R.id.dialog_item_tax_btn_register);
        closeButton = (Button) findViewById(R.id.dialog_item_tax_btn_close);

        // Two integer and two decimal digits, as in the tax screens.
        rateField.setFilters(new InputFilter[] { new NumericInputFilter(2, 2) });
        surchargeField.setFilters(new InputFilter[] { new NumericInputFilter(2, 2) });

        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }
}
