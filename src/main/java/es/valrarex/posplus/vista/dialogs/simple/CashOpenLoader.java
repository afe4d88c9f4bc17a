package es.valrarex.posplus.vista.dialogs.simple;

import android.os.Handler;
import android.os.Looper;

import es.valrarex.posplus.R;
import es.valrarex.posplus.data2.AmountList;
import es.valrarex.posplus.model.Address;
import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

/**
 * Background loader for the cash-close report. It gathers tickets, incidences and the opening
 * amount of the first open box, then posts the result to the UI thread. It expects at least one
 * open box.
 */
class CashOpenLoader implements Runnable {
    final DialCashClose cashClose;

    CashOpenLoader(DialCashClose cashClose) {
        this.cashClose = cashClose;
    }

    @Override
    public void run() {
        // prepare() is allowed once per thread, so this runnable must get a fresh thread each
        // time.
        Looper.prepare();

        // A new list is built here, so the rows on screen stay as they are until ReportRefreshTask
        // copies them.
        this.cashClose.closeInfo = new AmountList();

        // Get last pos date record
        final String posDateRecord = MainActivity.posApp.getDataManager().getReptypeTable().buildQuotedList();

        // The first opened cash box holds the cash start
        final Product cashBoxProduct = MainActivity.posApp.getDataManager().getCashboxTable().getItems().get(0);

        // Add the tickets of the cash box
        MainActivity.posApp.getDataManager().getReportDao().printReports( this.cashClose.closeInfo, cashBoxProduct.getOpenDate(), posDateRecord );

        // Add incidences
        MainActivity.posApp.getDataManager().getIncidenceDao().loadSince(this.cashClose.closeInfo, cashBoxProduct.getOpenDate());

        // Add cash start reference like a payment method that counts
        Address cashStartLine = new Address();
        cashStartLine.setStreet(cashBoxProduct.getOpenDate());
        // street holds the box open date, postalCode its opening amount at five decimals, and city
        // the label. The opening amount then counts in getTotal like a payment.
        cashStartLine.setPostalCode(MoneyFormat.formatFiveDecimals(String.valueOf(cashBoxProduct.getOpenAmountValue())));
        cashStartLine.setCity( this.cashClose.getResources().getString(R.string.dialog_cash_start) );
        this.cashClose.closeInfo.addItem(cashStartLine);

        // Compute the total
        final double total = this.cashClose.closeInfo.getTotal();

        // Sort items
        this.cashClose.closeInfo.sortItems();

        // Update UI updating fields and notify adapter for change
        cashClose.runOnUiThread(new ReportRefreshTask(this, total));

        // loop() returns once the queued quit runs, so this thread ends after posting the
        // refresh.
        final Looper looper = Looper.myLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                looper.quit();
            }
        });
        Looper.loop();
    }

}
