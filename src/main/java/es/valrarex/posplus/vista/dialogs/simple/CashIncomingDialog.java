/*
 * Non-cancelable dialog that records cash paid into the drawer. onClick turns the typed amount
 * into a positive Adjustment stamped with the current time and user, and inserts it through the
 * incidence DAO. After a stored row it shows a confirmation and opens the drawer through
 * PrintHelper before dismissing; bad text or a failed insert only shows an error toast.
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
import es.valrarex.posplus.model.Adjustment;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.connection.PrintHelper;
import es.valrarex.posplus.vista.MainActivity;

public class CashIncomingDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Handler handler;

    private EditText amountField;

    private Button registerButton;
    private Button cancelButton;

    public CashIncomingDialog(Context context, Handler handler) {
        super(context);
        this.setTitle(R.string.dialog_cash_income);
        this.setCancelable(false);
        // Back presses and outside touches are both ignored, which leaves the buttons' dismiss
        // call as the way out.
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            // An empty field stands for zero. Any other text must parse as a double, or
            // the input is rejected and the dialog stays open.
            String amount = amountField.getText().toString().isEmpty() ? "0.00" : amountField.getText().toString();
            double numberAmount;
            try {
                numberAmount = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                CommonUtils.showToast(context, R.string.message_incidence_not_registered);
                return;
            }

            // An income is always stored as a positive amount
            if ( numberAmount < 0 ) numberAmount = -1*numberAmount;

            Adjustment adjust = new Adjustment();
            // The registration date is taken at click time, not when the dialog opened.
            adjust.setRegDate(DateUtils.getNowDateTime());

            // The description joins the incidence title and the income label with ": ".
            String description = context.getResources().getString(R.string.title_incidence) + ": ";
            description += context.getResources().getString(R.string.dialog_cash_income);
            adjust.setDescription(description);

            // A typed "-20" was flipped to 20.0 above, so String.valueOf gives "20.0", which
            // formatFiveDecimals then receives.
            adjust.setAmount(MoneyFormat.formatFiveDecimals(String.valueOf(numberAmount)));
            adjust.setUserId( String.valueOf(MainActivity.posApp.getStore().getCurrentId()) );

            long result = MainActivity.posApp.getDataManager().getIncidenceDao().insert(adjust.toArray());
            // A zero or negative insert result counts as failure; returning here skips dismiss, so
            // the amount can be corrected and sent again.
            if ( result <= 0 ) {
                CommonUtils.showToast(context, R.string.message_incidence_not_registered);
                return;
            }
            else {
                CommonUtils.showToast(context, R.string.message_incidence_registered);
                PrintHelper.openDrawer(context);
            }
        }
        else if (v != cancelButton) {
            return;
        }

        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_cash_incoming);

        amountField = (EditText) findViewById(R.id.dce_et_amounte);

        registerButton = (Button) findViewById(R.id.dce_btn_registra);
        cancelButton = (Button) findViewById(R.id.dce_btn_cancel);

        registerButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

}
