/*
 * Dialog for opening a cash box. On save it formats the typed amount to five decimals and builds a
 * Product with an open report id, the current date-time, that amount and the current user id, then
 * inserts it through the cashbox DAO. A positive row id is stored on the Product, which is then
 * passed to the cashbox table's addFirst; CashOpenLoader later reads the open box from index 0 of
 * that table.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

public class CashStartDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Handler handler;

    private EditText amountField;

    private Button saveButton;

    public CashStartDialog(Context context, Handler handler) {
        super(context);
        this.setTitle(R.string.dialog_cash_start);
        // Back cannot cancel it, so the save click is the only path to dismiss in this class.
        this.setCancelable(false);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // An empty field stands for zero. Text that is not a number opens nothing.
            String amount = amountField.getText().toString().isEmpty() ? "0.00" : amountField.getText().toString();
            try {
                amount = MoneyFormat.formatFiveDecimals(amount);
            } catch (NumberFormatException e) {
                CommonUtils.showToast(context, R.string.message_error_opening_cbox);
                return;
            }

            // The open report id is one past the id of the first report returned, or 1 when there
            // are none. For example, a first report id of 41 gives "42".
            long lastId = MainActivity.posApp.getDataManager().getReportTable().getItems().size() > 0 ? MainActivity.posApp.getDataManager().getReportTable().getItems().get(0).getIdAsLong() : 0;

            Product product = new Product();
            product.setOpenReportId(String.valueOf(1+lastId));
            product.setOpenDate(DateUtils.getNowDateTime());
            product.setOpenAmount(amount);
            product.setOpenUserId(String.valueOf(MainActivity.posApp.getStore().getCurrentId()));

            long result = MainActivity.posApp.getDataManager().getCashboxDao().insert(product.toArray());
            // A positive result is the new row id, and it becomes the Product id before the table
            // receives it.
            if ( result > 0 ) {
                product.setId(String.valueOf(result));
                // Add to opened boxes object
                MainActivity.posApp.getDataManager().getCashboxTable().addFirst(product);
                CommonUtils.showToast(context, R.string.message_successfuly_opened_cbox);
            }
            else {
                CommonUtils.showToast(context, R.string.message_error_opening_cbox);
            }

            // Reached after both a stored box and a failed insert, so a failure also closes the
            // dialog.
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_cash_start);

        amountField = (EditText) findViewById(R.id.dialog_cash_start_et_amount);
        saveButton = (Button) findViewById(R.id.dialog_cash_start_btn_save);

        saveButton.setOnClickListener(this);
    }

}
