/*
 * Finds sales reports by a typed or scanned barcode and acts on a chosen one through option menus.
 * search clears the shared reports list and asks the report DAO to fill it, limited by the first
 * cash box's open date, passing along the ReportHandler. The handler keeps one spinner up while
 * loads are pending and refreshes the list when the count drops to zero. Each show*Menu method
 * builds an icon-and-text dialog whose listener gets the report. Results come back through request
 * codes 0x0201 and 0x020F, and through handler messages that reload the list or change the
 * selected report's date.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.DrawerItem;
import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.BarcodeActivity;
import es.valrarex.posplus.utils.CameraSupport;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.ReportAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialReportManCWD extends Activity implements View.OnClickListener {

    //Componentes
    private ImageButton btn_bcd_search, btn_bcd_send;
    private EditText et_bcd;
    private ListView lv_reports;

    //Variables
    Handler handler;
    /**
     * Number of loads started but not yet finished, as counted by ReportHandler; search and
     * showInvoiceMenu reset it to 0.
     */
    private int pending_count;
    /**
     * The single progress spinner, null whenever none is showing; the end-of-load case relies on
     * that.
     */
    private ProgressDialog progressDialog = null;
    Context context;
    /**
     * Report that the customer result and the date-change message act on; both do nothing while it
     * is null, which is its value after onCreate.
     */
    Report2 selectedReport;
    /**
     * Backing list shared with adapter_reports. search clears it and passes it to loadFiltered to
     * be filled, and the adapter shows new rows only after notifyDataSetChanged.
     */
    private ArrayList<Report2> reports;
    private ReportAdapter adapter_reports;


    @Override
    public void onClick(View pView) {

        if (pView == btn_bcd_search) {

            // Scanning needs a camera. The scanned code comes back through request 0x020F in
            // onActivityResult, which runs the same search as the send button.
            if (CameraSupport.hasCamera(context))
                startActivityForResult(new Intent(context, BarcodeActivity.class), 0x020F);
            else
                CommonUtils.showToast(context, R.string.message_not_camera);
        } else if (pView == btn_bcd_send)
            search(et_bcd.getText().toString());
    }

    @Override
    protected void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        setContentView(R.layout.dialog_report_search);


        context = this;//Obtenemos los contextos
        // The handler must exist before the search call below, because search passes it to the
        // DAO.
        handler = new ReportHandler();
        reports = new ArrayList<>();
        selectedReport = null;
        btn_bcd_search = findViewById(R.id.drs_ibtn_bcdsearch); //Para la camara
        btn_bcd_send = findViewById(R.id.drs_ibtn_bcdsend);   //Para el envio de información
        et_bcd = findViewById(R.id.drs_et_bcd);
        lv_reports = findViewById(R.id.drs_lv_reports);

        adapter_reports = new ReportAdapter(this, reports);
        lv_reports.setAdapter(adapter_reports);


        btn_bcd_send.setOnClickListener(this);
        btn_bcd_search.setOnClickListener(this);
        lv_reports.setOnItemLongClickListener(new ReportItemLongClickListener(this));

        search("");//Cargamos todos los tickets

    }


    /**
     * Starts a fresh load. The list and the pending count are reset first, so ReportHandler's
     * spinner logic starts from zero for this load; onCreate and the reload message pass an empty
     * barcode.
     */
    private void search(String pBarcodeString) {

        reports.clear();
        pending_count = 0;
        // The search is scoped by the first cash box's open date. An empty cash-box list throws
        // here.
        Product p = MainActivity.posApp.getDataManager().getCashboxTable().getItems().get(0);
        MainActivity.posApp.getDataManager().getReportDao().loadFiltered(
                handler,
                reports,
                p.getOpenDate(),
                pBarcodeString,
                "nothing");
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        switch (pRequestCode) {

            case 0x0201://Seleccionar cliente
                switch (pResultCode) {
                    case 0x0000://Ok
                        // -1 is the default when the extra is missing, so only a positive id
                        // counts as a chosen customer.
                        long idNewCustomer = pData.getLongExtra("DB_CUST_ID", -1);

                        if (idNewCustomer > 0) { //si el id no es valido se ha desechado la seleccion

                            if (selectedReport != null) {
                                // The old customer id is kept so it can be restored when updateRow
                                // reports no changed rows, which keeps the in-memory report equal
                                // to the stored one.
                                final String oCust = selectedReport.getIdCustomer();
                                selectedReport.setIdCustomer(String.valueOf(idNewCustomer));
                                if (MainActivity.posApp.getDataManager().getReportDao().updateRow(selectedReport.toArray()) > 0)
                                    CommonUtils.showToast(context, R.string.message_user_update_successfully);
                                else
                                    selectedReport.setIdCustomer(oCust);
                            }
                        }
                        break;
                }
                break;

            case 0x020F://Lector de codigos de barras
                // Result code 0x0000 means a code was read, and its barcode extra becomes the
                // search text; pData is read only on that path.
                if (pResultCode == 0x0000)
                    search(pData.getStringExtra("barcode"));
                break;
        }
    }

    /**
     * Builds the ten-option menu. The dialog's listener receives only the clicked index, so the
     * order of info is what each index means to ReportMenuListener. pTPrint is PRINTERTYPE from
     * the POS_PREFS preferences, or 0x0000 when unset.
     */
    final void showReportMenu(int pPosition, final Report2 pReport) {

        final List<DrawerItem> info;
        final int pTPrint = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getInt("PRINTERTYPE", 0x0000);

        info = new ArrayList<>();

        info.add(new DrawerItem(2131165382, 0x0000, getResources().getString(R.string.history_opt_sendmail)));
        info.add(new DrawerItem(2131165447, 0x0000, getResources().getString(R.string.history_opt_printreceipt)));
        info.add(new DrawerItem(2131165439, 0x0000, getResources().getString(R.string.history_opt_generatepdf)));
        info.add(new DrawerItem(R.drawable.ic_date, 0x0000, getResources().getString(R.string.report_change_date)));
        info.add(new DrawerItem(2131165436, 0x0000, getResources().getString(R.string.history_opt_selectcustomer)));
        info.add(new DrawerItem(2131165392, 0x0000, getResources().getString(R.string.history_opt_selectitems)));
        info.add(new DrawerItem(2131165453, 0x0000, getResources().getString(R.string.history_opt_invoiceconversion)));
        info.add(new DrawerItem(2131165454, 0x0000, getResources().getString(R.string.history_opt_registerincidence)));
        info.add(new DrawerItem(2131165428, 0x0000, getResources().getString(R.string.history_opt_manage_splitpayments)));
        info.add(new DrawerItem(2131165380, 0x0000, getResources().getString(R.string.history_opt_delete)));

        List<HashMap<String, String>> data = new ArrayList<>();
        // SimpleAdapter binds by key, image to pmi_iv and text to pmi_tv. The icon is stored as
        // its decimal string, which SimpleAdapter parses back into a resource id for an ImageView.
        for (DrawerItem item : info) {
            HashMap<String, String> map = new HashMap<>();
            map.put("image", "" + item.getIcon());
            map.put("text", item.getTitle());
            data.add(map);
        }

        final SimpleAdapter adapter = new SimpleAdapter(context,
                data,
                R.layout.pop_menu_item_black,
                new String[]{"image", "text"},
                new int[]{R.id.pmi_iv, R.id.pmi_tv});
        //Generamos el AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, so back dismisses the menu without calling the listener.
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new ReportMenuListener(this, pReport, pTPrint));

        AlertDialog dlg = builder.create();
        dlg.show();
    }


    /**
     * Six-option variant that ends with refund; the same index-to-action rule applies for
     * ReportManActionListener.
     */
    final void showRefundMenu(int pPosition, final Report2 pReport) {

        final int pTPrint = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getInt("PRINTERTYPE", 0x0000);
        final List<DrawerItem> info;

        info = new ArrayList<>();
        info.add(new DrawerItem(2131165382, 0x0000, getResources().getString(R.string.history_opt_sendmail)));
        info.add(new DrawerItem(2131165447, 0x0000, getResources().getString(R.string.history_opt_printreceipt)));
        info.add(new DrawerItem(2131165439, 0x0000, getResources().getString(R.string.history_opt_generatepdf)));
        info.add(new DrawerItem(R.drawable.ic_date, 0x0000, getResources().getString(R.string.report_change_date)));
        info.add(new DrawerItem(2131165436, 0x0000, getResources().getString(R.string.history_opt_selectcustomer)));
        info.add(new DrawerItem(2131165455, 0x0000, getResources().getString(R.string.history_opt_refund)));

        List<HashMap<String, String>> data = new ArrayList<>();
        for (DrawerItem item : info) {
            HashMap<String, String> map = new HashMap<>();
            map.put("image", "" + item.getIcon());
            map.put("text", item.getTitle());
            data.add(map);
        }

        final SimpleAdapter adapter = new SimpleAdapter(context,
                data,
                R.layout.pop_menu_item_black,
                new String[]{"image", "text"},
                new int[]{R.id.pmi_iv, R.id.pmi_tv});
        //Generamos el AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new ReportManActionListener(this, pReport, pTPrint));

        AlertDialog dlg = builder.create();
        dlg.show();
    }


    /**
     * Eight-option variant ending in delivery-note conversion and delete. It is handled by
     * DeliveryNoteConversionMenuListener, and the printer type is read after the list is built.
     */
    final void showDeliveryNoteConversionMenu(int pPosition, final Report2 pReport) {

        final List<DrawerItem> info;

        info = new ArrayList<>();
        info.add(new DrawerItem(2131165382, 0x0000, getResources().getString(R.string.history_opt_sendmail)));
        info.add(new DrawerItem(2131165447, 0x0000, getResources().getString(R.string.history_opt_printreceipt)));
        info.add(new DrawerItem(2131165439, 0x0000, getResources().getString(R.string.history_opt_generatepdf)));
        info.add(new DrawerItem(R.drawable.ic_date, 0x0000, getResources().getString(R.string.report_change_date)));
        info.add(new DrawerItem(2131165436, 0x0000, getResources().getString(R.string.history_opt_selectcustomer)));
        info.add(new DrawerItem(2131165392, 0x0000, getResources().getString(R.string.history_opt_selectitems)));
        info.add(new DrawerItem(2131165453, 0x0000, getResources().getString(R.string.history_opt_deliverynoteconversion)));
        info.add(new DrawerItem(2131165380, 0x0000, getResources().getString(R.string.history_opt_delete)));
        final int pTPrint = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getInt("PRINTERTYPE", 0x0000);

        List<HashMap<String, String>> data = new ArrayList<>();
        for (DrawerItem item : info) {
            HashMap<String, String> map = new HashMap<>();
            map.put("image", "" + item.getIcon());
            map.put("text", item.getTitle());
            data.add(map);
        }

        final SimpleAdapter adapter = new SimpleAdapter(context,
                data,
                R.layout.pop_menu_item_black,
                new String[]{"image", "text"},
                new int[]{R.id.pmi_iv, R.id.pmi_tv});
        //Generamos el AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new DeliveryNoteConversionMenuListener(this, pReport, pTPrint));

        AlertDialog dlg = builder.create();
        dlg.show();
    }


    /**
     * Seven-option variant handled by ReportManOptionsListener, which receives no printer type.
     */
    final void showInvoiceMenu(int pPosition, final Report2 pReport) {
        final List<DrawerItem> info;

        info = new ArrayList<>();
        info.add(new DrawerItem(2131165382, 0x0000, getResources().getString(R.string.history_opt_sendmail)));
        info.add(new DrawerItem(2131165447, 0x0000, getResources().getString(R.string.history_opt_printreceipt)));
        info.add(new DrawerItem(2131165439, 0x0000, getResources().getString(R.string.history_opt_generatepdf)));
        info.add(new DrawerItem(R.drawable.ic_date, 0x0000, getResources().getString(R.string.report_change_date)));
        info.add(new DrawerItem(2131165436, 0x0000, getResources().getString(R.string.history_opt_selectcustomer)));
        info.add(new DrawerItem(2131165453, 0x0000, getResources().getString(R.string.history_opt_invoiceconversion)));
        info.add(new DrawerItem(2131165455, 0x0000, getResources().getString(R.string.history_opt_refund)));

        List<HashMap<String, String>> data = new ArrayList<>();
        for (DrawerItem item : info) {
            HashMap<String, String> map = new HashMap<>();
            map.put("image", "" + item.getIcon());
            map.put("text", item.getTitle());
            data.add(map);
        }

        final SimpleAdapter adapter = new SimpleAdapter(context,
                data,
                R.layout.pop_menu_item_black,
                new String[]{"image", "text"},
                new int[]{R.id.pmi_iv, R.id.pmi_tv});
        //Generamos el AlertDialog
        pending_count = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new ReportManOptionsListener(this, pReport));

        AlertDialog dlg = builder.create();
        dlg.show();
    }


    /**
     * Created in onCreate without a looper argument, so it runs on that thread's looper and can
     * touch views. It overrides dispatchMessage and switches on what; any other code is ignored.
     */
    private class ReportHandler extends Handler {
        @Override
        public void dispatchMessage(Message pMsg) {

            switch (pMsg.what) {

                case 0x0111://Inicio de carga
                    // Only the first start of a batch shows a spinner, replacing any leftover one,
                    // and later starts just raise the count. Example: two starts give one spinner
                    // and a count of 2.
                    if (pending_count == 0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        progressDialog = DialogFactory.createProgressSpinner(context, pMsg.getData().getString("TEXT"));
                    }
                    pending_count++;
                    break;
                case 0x0112://Fin de carga
                    // Ends count only while a spinner exists, so the count cannot drop below zero.
                    // In the example, the second end brings the count to 0, closes the spinner and
                    // redraws the list once.
                    if (progressDialog != null) {
                        pending_count--;
                        if (pending_count == 0) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            adapter_reports.notifyDataSetChanged();
                        }
                    }
                    break;
                case 0x0120://Recargar tickets
                    // Reloads every report with an empty search.
                    search("");
                    break;
                case 0x3330://Cambiar fecha
                    Bundle oBundle = pMsg.getData();
                    String date = oBundle.getString("DATE_VALUE");

                    if (selectedReport != null) {
                        // The new date replaces only the first ten characters, because everything
                        // from index 10 of the current date is appended to it: a 19-character
                        // value keeps its last nine characters. A current date shorter than ten
                        // characters makes substring throw.
                        date = date + selectedReport.getCurrentDate().substring(10);// conserva la hora original
                        selectedReport.setCurrentDate(date);
                        // On success the list is redrawn and a message is shown; on failure only
                        // the failure message is shown.
                        if (MainActivity.posApp.getDataManager().getReportDao().updateDate(selectedReport.toArray()) > 0) {
                            adapter_reports.notifyDataSetChanged();
                            CommonUtils.showToast(context, R.string.message_update_success);
                        } else
                            CommonUtils.showToast(context, R.string.message_update_fail);
                    }
                    break;
            }
        }
    }
}
