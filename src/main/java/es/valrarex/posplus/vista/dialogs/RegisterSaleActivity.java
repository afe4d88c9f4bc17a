/*
 * Runs the payment step for the store's current ticket. onCreate takes that ticket as `sale`,
 * clears its payments and coupons, fills the payment-method and report-type spinners, and attaches
 * a listener object to each button. Coupon loading and lookup run on new threads. The nested
 * MessageHandler turns numeric message codes into UI work: showing or hiding a progress spinner,
 * toasts, redrawing coupons, opening the report PDF, asking about a reprint, or finishing. The
 * `saleDone` flag is saved with the instance state and decides whether hiding progress, or being
 * restored, ends the activity.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.ReportPaths;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.PaymentMethodAdapter2;
import es.valrarex.posplus.vista.adapters.StringAdapter;

/**
 * Payment dialog for the order currently held by the order manager. Touches outside and the back
 * key are both ignored, so it closes only through its own buttons, message 278, or the end (274)
 * of the printing of a saved sale.
 */
public class RegisterSaleActivity extends Activity {

    /**
     * These fields are package-private, so classes in the same package can read and change them.
     * That includes the listener and runnable classes that receive this activity.
     */
    Spinner spinnerPayment;
    Spinner spinnerReport;
    private TextView totalText;
    TextView changeText;
    EditText notesField;
    Spinner spinnerPrint;
    Button saveButton;
    private Button closeButton;
    private ImageButton signButton;
    private ImageButton signPreviewButton;
    private ImageButton deleteButton;
    TextView signatureText;
    LinearLayout receivedLayout;
    LinearLayout couponsLayout;
    EditText couponCodeField;
    private ImageButton couponScanButton;
    /**
     * Null means no spinner is showing. Message 273 creates one only when this is null, and 274
     * dismisses it and sets it back to null, so at most one spinner exists at a time.
     */
    private ProgressDialog progressDialog;
    Handler handler;
    Order sale;
    private ImageButton couponSendButton;
    PaymentMethodAdapter2 paymentAdapter;
    StringAdapter reportAdapter;
    /**
     * Set to false in onCreate and saved under the "done" key. While it is true, a hide-progress
     * message or a restore of state ends the activity.
     */
    boolean saleDone;
    /**
     * Holds this activity so the inner handler can call finish on it.
     */
    Activity activity;
    CheckBox openDrawerCheckBox;

    public RegisterSaleActivity()
    {
        progressDialog = null;
    }

    /**
     * Shows only the first coupon, as one read-only row that replaces whatever couponsLayout held,
     * then recomputes the change. With zero coupons nothing is redrawn and the existing rows stay.
     */
    private void refreshCoupons()
    {
        if (sale.couponCount()>0)
        {
            ProductDetail coupon = sale.getFirstCoupon();

            couponsLayout.removeAllViews();
            View view = View.inflate(this, R.layout.vg_item_receivedcash, null);
            couponsLayout.addView(view);
            ImageButton deleteButton = (ImageButton) view.findViewById(R.id.vgitrx_ibtn_delete);
            EditText amountField = (EditText) view.findViewById(R.id.vgitrx_et_amount);
            TextView paymentMethodText = (TextView) view.findViewById(R.id.vgitrx_tv_description);
            paymentMethodText.setText(getResources().getString(R.string.label_coupon_name).toUpperCase());
            amountField.setEnabled(false);
            amountField.clearFocus();
            // The price is parsed to a double and back to a string first, so "5" becomes "5.0"
            // before MoneyFormat formats it. Any comma in the result becomes a dot. A non-numeric
            // price throws NumberFormatException.
            amountField.setText(MoneyFormat.formatAmount(this,String.valueOf(Double.parseDouble(coupon.getPrice()))).replace(",", "."));
            deleteButton.setOnClickListener(new RegisterSaleRemoveListener(this));

            updateChange();
        }
    }

    /**
     * The loader runs on a new thread, so this returns at once. Any view change that work makes
     * has to reach the UI thread, for example through the handler.
     */
    private void submitAmount(String amount)
    {
        String submitAmount = amount;


        new Thread(new CouponLoaderRunnable(this,submitAmount)).start();
    }

    /**
     * Change is payments plus discount minus the rounded total, truncated by MoneyFormat. For
     * example, payments 20, discount 2 and rounded total 18.5 give 3.5; with no payments the
     * result is zero or negative.
     */
    final String formatChange()
    {
        double total = sale.totalPayments()+ sale.totalDiscount();
        double change = total - sale.getRoundedTotal();

        return MoneyFormat.truncateAmount(this,String.valueOf(change));
    }


    /**
     * The lock covers only the start of the thread. The coupon lookup itself runs on the new
     * thread after this method has returned and released the lock.
     */
    final synchronized void lookupCoupon(String code)
    {
        new Thread(new CouponApplyRunnable(this,code)).start();
    }

    /**
     * The default indexes are read now, but each selection, visibility change and signature label
     * is posted to its view's queue rather than applied inline.
     */
    private void refreshViews()
    {
        spinnerPrint.post(new RegisterSaleSpinnerRunnable(this));
        openDrawerCheckBox.post(new RegisterSaleCheckRunnable(this));
        int defPMId = MainActivity.posApp.getDataManager().getPaymentMethodTable().indexOfDefault();
        spinnerPayment.post(new RegisterSaleSelectionRunnable(this, defPMId));
        int position = MainActivity.posApp.getDataManager().getReptypeTable().indexOfDefault();
        spinnerReport.post(new RegisterSaleSpinnerSelectionRunnable(this, position));
        openDrawerCheckBox.post(new RegisterSaleVisibilityRunnable(this));
        // An empty signature counts as not signed.
        if (sale.getSignature().isEmpty())
            signatureText.post(new RegisterSaleNotSignedRunnable(this));
        else
            signatureText.post(new RegisterSaleSignedRunnable(this));
    }

    /**
     * The prompt cannot be cancelled, so one of the two buttons must be chosen before it closes.
     */
    private void showReprintDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.msg_reprint));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.option_yes), new RegisterSaleRetryListener(this));
        builder.setNegativeButton(getResources().getString(R.string.option_no), new RegisterSaleCancelListener(this));
        builder.show();
    }

    final void updateChange()
    {
        changeText.setText(formatChange());
    }

    /**
     * For both requests only a result of RESULT_CANCELED is acted on, and then `data` must be
     * non-null. Any other result is ignored.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // 527: barcode scan, 272: signature capture
        if (requestCode == 527)
        {
            if (resultCode == Activity.RESULT_CANCELED)
            {
                couponCodeField.setText(data.getStringExtra("barcode"));
                // A scanned code is written into the coupon field and looked up at once, the same
                // as a typed code.
                lookupCoupon(data.getStringExtra("barcode"));
            }
        }
        else
            if (requestCode == 272)
            {
                if (resultCode == Activity.RESULT_CANCELED)
                {
                    String image = data.getStringExtra("signature");
                    // An empty signature keeps whatever signature the sale already had.
                    if (!image.isEmpty())
                    {
                        sale.setSignature(image);
                        signatureText.post(new RegisterSaleLabelUpdater(this));
                    }
                }
            }
    }

    @Override
    public void onBackPressed()
    {
    }


    /**
     * Order matters here: `sale` must be loaded and cleared before the first change is formatted,
     * the handler must exist before submitAmount starts a thread, and the views must be found
     * before refreshViews posts to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_sale);
        setFinishOnTouchOutside(false);

        sale = MainActivity.posApp.getStore().getCurrentTicket();
        // Clearing payments and coupons each time the dialog opens means the first change shown
        // counts no payments.
        sale.clearPayments();
        sale.clearCoupons();

        // Created on the UI thread, so its messages are handled there, even when they are sent
        // from the coupon threads.
        handler = new MessageHandler();
        progressDialog = null;

        activity = this;
        saleDone = false;

        spinnerPayment =  (Spinner) findViewById(R.id.dventa_sp_fpago);
        spinnerReport =  (Spinner) findViewById(R.id.dventa_sp_reporte);
        totalText =  (TextView) findViewById(R.id.dventa_tv_total);
        changeText =  (TextView) findViewById(R.id.dventa_tv_cambio);
        notesField =  (EditText) findViewById(R.id.dventa_et_observaciones);
        spinnerPrint =  (Spinner) findViewById(R.id.dventa_sp_imprime);
        closeButton = (Button) findViewById(R.id.dventa_btn_close);
        saveButton = (Button) findViewById(R.id.dventa_btn_save);
        receivedLayout = (LinearLayout) findViewById(R.id.dventa_ll_received);
        couponsLayout = (LinearLayout) findViewById(R.id.dventa_ll_coupons);
        couponScanButton = (ImageButton) findViewById(R.id.drs_ibtn_couponbcd_scan);
        couponSendButton = (ImageButton) findViewById(R.id.drs_ibtn_couponbcd_send);
        couponCodeField = (EditText) findViewById(R.id.drs_et_couponbcd);
        openDrawerCheckBox = (CheckBox) findViewById(R.id.dventa_chk_opendrawer);

        signButton = (ImageButton) findViewById(R.id.dventa_ibtn_sign);
        signatureText = (TextView) findViewById(R.id.dventa_tv_rsign);
        signPreviewButton = (ImageButton) findViewById(R.id.dventa_ibtn_signpreview);


        deleteButton = (ImageButton) findViewById(R.id.dventa_ibtn_del);


        paymentAdapter = new PaymentMethodAdapter2(this, MainActivity.posApp.getDataManager().getPaymentMethodTable().getItems(), null);
        reportAdapter = new StringAdapter(this, MainActivity.posApp.getDataManager().getReptypeTable().getItems(), null);


        spinnerPayment.setAdapter(paymentAdapter);
        spinnerReport.setAdapter(reportAdapter);
        // The total is shown truncated by MoneyFormat, the same way as the change.
        totalText.setText(MoneyFormat.truncateAmount(this, String.valueOf(sale.getRoundedTotal())));
        changeText.setText(formatChange());

        spinnerPayment.setOnItemSelectedListener(new RegisterSaleItemSelectedListener(this));
        spinnerReport.setOnItemSelectedListener(new RegisterSaleSelectionListener(this));
        paymentAdapter.reload();
        reportAdapter.reload();
        couponScanButton.setOnClickListener(new RegisterSaleBarcodeListener(this));
        couponSendButton.setOnClickListener(new SearchClickListener(this));
        closeButton.setOnClickListener(new CancelClickListener(this));
        deleteButton.setOnClickListener(new RegisterSaleClearListener(this));
        signPreviewButton.setOnClickListener(new SignatureViewClickListener(this));
        saveButton.setOnClickListener(new RegisterSaleConfirmListener(this));
        signButton.setOnClickListener(new SignatureDialogClickListener(this));

        // The whole rounded total is submitted as the starting amount.
        submitAmount(String.valueOf(sale.getRoundedTotal()));
        refreshViews();
    }

    /**
     * A state saved after the sale was done ends the recreated dialog straight away with
     * RESULT_CANCELED instead of showing the payment form again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        saleDone = savedInstanceState.getBoolean("done", false);

        if (saleDone == true) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("done", saleDone);
        super.onSaveInstanceState(outState);
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so each message is handled here
     * directly. Any message code not listed below is ignored.
     */
    public class MessageHandler extends Handler
    {
        @Override
        public  void dispatchMessage(Message msg)
        {
            String text;

            switch(msg.what)
            {
                case 273: // show progress
                    if (progressDialog==null)
                    {
                        // A repeated show request while a spinner is up is ignored, so the first
                        // request's text stays.
                        text = msg.getData().getString("TEXT");
                        progressDialog = DialogFactory.createProgressSpinner(RegisterSaleActivity.this, text);
                    }
                    break;

                case 274: // hide progress
                    if (progressDialog!=null)
                        progressDialog.dismiss();

                    progressDialog = null;
                    // Once the sale is saved, the end of its PDF, e-mail or network printing closes
                    // the dialog with result 0, so the sale screen clears the ticket.
                    if (saleDone)
                        activity.finish();
                    break;

                case 258: // toast message
                    // The toast text comes from the message bundle under the key "TEXT".
                    text = msg.getData().getString("TEXT");
                    Toast.makeText(RegisterSaleActivity.this, text, Toast.LENGTH_LONG).show();
                    break;

                case 275: // coupons updated
                    refreshCoupons();
                    break;

                case 278: // sale done
                    activity.finish();
                    break;

                case 257: // view report
                    // Opens the temporary report file from ReportPaths with the PDF MIME type.
                    CommonUtils.openFile(RegisterSaleActivity.this, ReportPaths.getTmpReportPath(getBaseContext()), "application/pdf");
                    break;

                case 279: // ask for reprint
                    showReprintDialog();
                    break;

            }
        }
    }
}
