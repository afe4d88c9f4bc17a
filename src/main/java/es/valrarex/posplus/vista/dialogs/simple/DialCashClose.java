/*
 * Collects the counted amount for each payment method when the cash box is closed, and stores the
 * close. onCreate builds one input row and one PriceTag per payment method, starts a background
 * thread and posts a totals refresh; getTotal sums the PriceTags. The register button writes the
 * close date, report id and total onto the first cash-box record, stores the positive rows and
 * sets result 0x0000, while close and back set 0xF1F1.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.data2.AmountList;
import es.valrarex.posplus.model.PaymentMethod;
import es.valrarex.posplus.model.PriceTag;
import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.CashCloseAdapter;

import java.util.ArrayList;

public class DialCashClose extends Activity implements View.OnClickListener {

    //Componentes
    private Button btn_register, btn_close;
    private CheckBox chk_print;
    private ListView lv_rows;
    private LinearLayout ll_pmeths;
    TextView tv_totalcount, tv_total;

    //Variables
    Context context;
    AmountList cashCloseData;
    CashCloseAdapter rowsAdapter;
    /**
     * One PriceTag per payment method, in table order, created in onCreate; getTotal and the
     * register path read these same objects.
     */
    private ArrayList<PriceTag> rows;
    AmountList closeInfo;

    /**
     * Plain sum of every row's amount, zero and negative ones included; with no rows it returns 0.
     */
    final double getTotal() {
        double result = 0;
        for (int i = 0; i < rows.size(); i++)
            result += rows.get(i).getAmountValue();
        return (result);
    }

    /**
     * CashOpenLoader runs on a new plain thread, off the UI thread.
     */
    private void startBackgroundLoad() {
        new Thread(new CashOpenLoader(this)).start();
    }


    final void updateTotals() {
        // View.post queues the updater on the UI thread, so this may be called from any thread.
        tv_total.post(new CashCloseTotalUpdater(this));
    }

    @Override
    public void onBackPressed() {
        // setResult has to come before super.onBackPressed, which finishes the activity and
        // delivers the result.
        setResult(0xF1F1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View pView) {

        // Only the close button and a successful register reach finish at the end; a failed update
        // returns early and leaves the dialog open.
        if (pView == btn_close)
            setResult(0xF1F1);
        else if (pView == btn_register) {

            Product cboxClose = MainActivity.posApp.getDataManager().getCashboxTable().getItems().get(0);
            cboxClose.setCloseDate(DateUtils.getNowDateTime());
            // The close report id is the id of the first report, or 1 when there are no reports.
            cboxClose.setCloseReportId(String.valueOf((MainActivity.posApp.getDataManager().getReportTable().getItems().size() > 0)
                    ? MainActivity.posApp.getDataManager().getReportTable().getItems().get(0).getIdAsLong() : 1));
            // The close amount sums all rows, but the loop below stores only positive ones:
            // amounts 20, 0 and -5 give a close amount computed from 15, yet only the 20 row is
            // stored.
            cboxClose.setCloseAmount(MoneyFormat.formatFiveDecimals(String.valueOf(getTotal())));
            // Rows are stored only after the close record inserts. Each positive row carries
            // cboxClose's id as its cashboxId, and rows of 0 or below are skipped.
            if (MainActivity.posApp.getDataManager().getCashboxDao().update(cboxClose.toArray()) > 0) {
                for (PriceTag price : rows) {
                    if (price.getAmountValue() > 0) {
                        price.setCashboxId(cboxClose.getId());
                        MainActivity.posApp.getDataManager().getCboxMoneyDao().insert(price.toArray());
                    }
                }
                CommonUtils.showToast(context, R.string.msg_cbox_succesfuly_closed);
                // Stored sales info is deleted only after the close and its rows have been
                // written.
                StoragePaths.deleteSalesInfo(context);
                setResult(0x0000);

            } else {
                CommonUtils.showToast(context, R.string.msg_cbox_unsuccesfuly_closed);
                return;
            }
        } else
            return;
        finish();
    }


    @Override
    protected void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        setContentView(R.layout.dialog_cash_close);


        this.setFinishOnTouchOutside(false);//Bloquear dialog para cerrarse a no ser que le des la aprobacion

        context = this;//Obtenemos referencias
        cashCloseData = new AmountList();
        rows = new ArrayList<>();
        btn_register = findViewById(R.id.dialog_cash_close_btn_register);
        btn_close = findViewById(R.id.dialog_cash_close_btn_close);
        chk_print = findViewById(R.id.dialog_cash_close_chk_print);
        lv_rows = findViewById(R.id.dialog_cash_close_lv_rows);
        ll_pmeths = findViewById(R.id.dialog_cash_close_ll_pmeths);
        tv_totalcount = findViewById(R.id.dialog_cash_close_tv_totalcount);
        tv_total = findViewById(R.id.dialog_cash_close_tv_total);

        // One row per payment method, in the same order as the inflated views.
        for (PaymentMethod pm : MainActivity.posApp.getDataManager().getPaymentMethodTable().getItems()) {
            View v = View.inflate(context, R.layout.vg_item_rxcash, null);
            ll_pmeths.addView(v);

            // Each row starts with only its payment method id; the watcher receives this activity
            // and the same PriceTag that is kept in rows.
            PriceTag newItem = new PriceTag();
            newItem.setPaymentMethodId(pm.getId());
            rows.add(newItem);

            EditText amount = v.findViewById(R.id.vgitrx_et_amount);
            TextView desc = v.findViewById(R.id.vgitrx_tv_description);

            desc.setText(pm.getName().toUpperCase());
            amount.addTextChangedListener(new CashAmountWatcher(this, newItem));
        }

        // cashCloseData is a new, empty AmountList at this point, and the adapter shows its item
        // list.
        rowsAdapter = new CashCloseAdapter(context, cashCloseData.getItems(), null);
        lv_rows.setAdapter(rowsAdapter);

        btn_register.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        // The load thread starts first and the totals refresh is posted second, so that refresh
        // runs after onCreate returns, with whatever amounts the rows hold by then.
        startBackgroundLoad();
        updateTotals();
    }
}
