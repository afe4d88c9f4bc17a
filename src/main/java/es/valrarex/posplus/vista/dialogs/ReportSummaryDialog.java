/*
 * Shows a list of sales documents (Report2) that the report DAO fills asynchronously, in one of
 * three modes chosen by the launching intent's KSUMMOPT extra: by report type and date range, by
 * barcode, or by customer. Each load gets uiHandler and the shared reports list. Messages 273 and
 * 274 bracket each load, and pendingTasks counts the loads that are still open, so only the last
 * 274 closes the spinner and refreshes the view. The export buttons pass the same list to
 * SalesReport or ReportExporter. The zip export reports its progress to progressHandler. The
 * show...Menu methods build per-document option dialogs; date changes (13104) and finished
 * document jobs (288) come back through uiHandler.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.DrawerItem;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.receipt.SalesReport;
import es.valrarex.posplus.utils.report.ReportExporter;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.ReportSummaryAdapter;
import es.valrarex.posplus.vista.adapters.StringAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Diálogo que muestra un informe resumen de ventas
 */
public class ReportSummaryDialog extends Activity implements View.OnClickListener
{
    private ListView reportList;
    private Button expCsvButton;
    private Button expPdfButton;
    private Button zipPdfButton;
    private ImageButton closeButton;
    private TextView countView;
    private TextView titleView;
    private LinearLayout buttonLayout;
    private Spinner reportTypeSpinner;
    /**
     * Position in the report-type table's item list, not the type id. Callers turn it into an id
     * through getIdValue() before loading or exporting.
     */
    private int reportTypeIndex;
    /**
     * Date range for the type/date load and for the PDF and CSV exports. Mode 1 replaces the
     * defaults with intent extras.
     */
    private String startDate;
    private String endDate;
    private Activity activity;
    Context context;
    /**
     * Receives load bracketing (273/274), reload requests (288) and date changes (13104). The DAO
     * and the PDF/CSV exports are given this handler.
     */
    Handler uiHandler;
    /**
     * Drives the horizontal progress dialog for the zip export only.
     */
    private Handler progressHandler;
    /**
     * The one list shared by the adapter, the DAO loads and the exports. The load methods clear it
     * in place, so the adapter keeps pointing at the list that gets refilled.
     */
    ArrayList<Report2> reports;
    ReportSummaryAdapter reportAdapter;
    StringAdapter typeAdapter;
    /**
     * Stays -1 unless mode 3 supplies an id. A positive value makes case 288 reload by customer,
     * and -1 makes a finished load sort the list.
     */
    long customerId;
    /**
     * Empty unless mode 2 set it. Case 288 reruns the barcode filter when it is non-empty and no
     * customer is set.
     */
    private String barcode;
    /**
     * Row that date changes (13104) and customer changes (onActivityResult) act on. While it is
     * null, both are ignored.
     */
    Report2 selectedItem;
    private ProgressDialog progressDialog = null;
    /**
     * Number of loads opened by a 273 and not yet closed by a 274. Every load method resets it to
     * zero before it starts.
     */
    private int pendingTasks;

    private class ProgressHandler extends Handler
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            // 10011 opens a new dialog and drops any earlier one. 10012 updates the open dialog.
            // 10013 closes it.
            switch (msg.what)
            {
                case 10013:
                {
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                    break;
                }
                case 10011:
                {
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    progressDialog = DialogFactory.createHorizontalProgressDialog(context, getString(R.string.message_wait_for_reports_collection));
                    progressDialog.show();
                    break;
                }
                case 10012:
                {
                    if (progressDialog != null)
                    {
                        // arg1 == 1 resets the bar to 0 of 100. Any other arg1 treats arg2 as the
                        // current progress. With no dialog open, the update is dropped.
                        if (msg.arg1 == 1)
                        {
                            progressDialog.setMax(100);
                            progressDialog.setProgress(0);
                        }
                        else
                        {
                            progressDialog.setProgress(msg.arg2);
                            progressDialog.setMessage(getString(R.string.message_wait_for_reports_collection));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private class ReportDataHandler extends Handler
    {

        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                case 13104:
                {
                    String inputDate = msg.getData().getString("DATE_VALUE");
                    if (selectedItem != null)
                    {
                        // Keeps the time part of the stored date
                        String iReportDate = inputDate + selectedItem.getCurrentDate().substring(10);
                        // Example: a stored "2018-03-05 12:30:00" and an input of "2018-04-01"
                        // give "2018-04-01 12:30:00". The stored date must be at least 10
                        // characters long for substring(10) to work.
                        selectedItem.setCurrentDate(iReportDate);
                        int rows = MainActivity.posApp.getDataManager().getReportDao().updateDate(selectedItem.toArray());
                        if (rows > 0)
                        {
                            reportAdapter.notifyDataSetChanged();
                            CommonUtils.showToast(context, R.string.message_update_success);
                        }
                        else
                        {
                            CommonUtils.showToast(context, R.string.message_update_fail);
                        }
                    }
                    break;
                }
    
                case 274:
                    // The guard ignores a 274 that arrives after a reset has set the count to
                    // zero. Example: two 273s raise the count to 2; the first 274 brings it to 1
                    // and changes nothing on screen; the second brings it to 0 and refreshes the
                    // list.
                    if (pendingTasks > 0)
                    {
                        pendingTasks -= 1;
                        if (0 == pendingTasks)
                        {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            progressDialog = null;
                            
                            reportAdapter.notifyDataSetChanged();
                            countView.setText(String.valueOf(reports.size()));
                            
                            // Only the type/date and barcode modes sort. Customer results stay in
                            // the order the DAO added them.
                            if (customerId == -1)
                            {
                                sortReports();
                                reportAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                    
                case 273:
                    // Only the first of overlapping loads builds a spinner, using the "TEXT"
                    // string from the message. Later 273s only raise the count.
                    if (0 == pendingTasks)
                    {
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        
                        progressDialog = DialogFactory.createProgressSpinner(activity, msg.getData().getString("TEXT"));
                    }
                    pendingTasks += 1;
                    break;

                // A document job (convert, refund, delete) has ended: the list is loaded again
                // the way it was found.
                case 288:
                    // The customer check comes first, so the barcode is ignored in customer mode.
                    // The customer reload uses the id value of the type now selected in the
                    // spinner, not reportTypeIndex.
                    if (customerId > 0)
                        loadByCustomer(String.valueOf(customerId), String.valueOf(((Report) typeAdapter.getItem(reportTypeSpinner.getSelectedItemPosition())).getIdValue()));
                    else if (!barcode.isEmpty())
                        loadByBarcode(barcode);
                    else
                        reloadReports();
                    break;
                    
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Customer picks come back on request 513 with RESULT_CANCELED and a DB_CUST_ID extra. Ids
        // of zero or less and a null selectedItem leave everything as it was.
        if ((requestCode == 513) && (resultCode == RESULT_CANCELED))
        {
            long iCustId = data.getLongExtra("DB_CUST_ID", -1);
            if (iCustId > 0)
            {
                if (selectedItem != null)
                {
                    String sCurrentId = selectedItem.getIdCustomer();
                    selectedItem.setIdCustomer(String.valueOf(iCustId));
                    
                    int rows = MainActivity.posApp.getDataManager().getReportDao().updateRow(selectedItem.toArray());
                    if (rows > 0)
                    {
                        CommonUtils.showToast(context, R.string.message_user_update_successfully);
                    }
                    else
                    {
                        // When no row is updated, the old id is put back, so the row in memory
                        // still matches the database.
                        selectedItem.setIdCustomer(sCurrentId);
                    }
                }
            }
        }
    }
    
    private void sortReports()
    {
        // Sorts the shared list in place, so the adapter sees the new order without being
        // replaced.
        Collections.sort(reports, new ReportSummaryComparator(this));
        reportAdapter.notifyDataSetChanged();
    }
    
    private void reloadReports()
    {
        // The list is emptied and the counter reset before the new load starts, so its 273/274
        // messages count from zero and old rows do not mix with new ones.
        reports.clear();
        pendingTasks = 0;
        Report report = MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(reportTypeIndex);
        int cid = (int) report.getIdValue();
        MainActivity.posApp.getDataManager().getReportDao().loadByTypeAndDateRange(uiHandler, reports, cid, startDate, endDate);
    }
    
    
    private void loadByBarcode(String barcode)
    {
        reports.clear();
        pendingTasks = 0;
        // Only the barcode argument varies; the other arguments are passed exactly as written.
        MainActivity.posApp.getDataManager().getReportDao().loadFiltered(uiHandler, reports, "", barcode, "nothing");
    }
    
    void loadByCustomer(String cid, String endDate)
    {
        reports.clear();
        pendingTasks = 0;
        // Case 288 passes the selected report type's id value as the third DAO argument and the
        // customer id as the fourth.
        MainActivity.posApp.getDataManager().getReportDao().loadByTypeAndCustomer(uiHandler, reports, endDate, cid);
    }
    
    @Override
    public void onClick(View v)
    {
        // PDF and CSV use reportTypeIndex as fixed when the activity was created and report
        // through uiHandler. The zip export reports through progressHandler instead.
        if (v == expPdfButton)
        {
            Report report = MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(reportTypeIndex);
            int cid = (int) report.getIdValue();
            SalesReport.startSummaryPdfTask(context, uiHandler, reports, startDate, endDate, cid);
        }
        else if (v == expCsvButton)
        {
            Report report = MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(reportTypeIndex);
            int cid = (int) report.getIdValue();
            SalesReport.generateSummary(context, uiHandler, reports, startDate, endDate, cid);
        }
        else if (v == closeButton)
        {
            finish();
        }
        else if (v == zipPdfButton)
        {
            int finalIndex;
            // The spinner is made visible only in customer mode. There the user's current choice
            // decides the type; otherwise the index fixed at creation does.
            if (reportTypeSpinner.getVisibility() == View.VISIBLE)
            {
                finalIndex = reportTypeSpinner.getSelectedItemPosition();
            }
            else
            {
                finalIndex = reportTypeIndex;
            }
            
            Report report = MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(finalIndex);
            // Receipt report types export each document. Other types produce a single summary.
            if (report.isReceipt())
            {
                ReportExporter.exportDocumentsAsync(context, progressHandler, reports);
            }
            else
            {
                SalesReport.startSummaryTask(context, progressHandler, reports);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The handlers and adapters below have to exist before any load runs, because the load
        // methods pass uiHandler and the reports list to the DAO.
        setContentView(R.layout.dialog_report_summary);
        
        reportList = (ListView) findViewById(R.id.drs_lv_reports);
        expCsvButton = (Button) findViewById(R.id.drs_btn_expcsv);
        expPdfButton = (Button) findViewById(R.id.drs_btn_exppdf);
        zipPdfButton = (Button) findViewById(R.id.drs_btn_zippdf);
        closeButton = (ImageButton) findViewById(R.id.drs_ibtn_close);
        countView = (TextView) findViewById(R.id.drs_tv_count);
        titleView = (TextView) findViewById(R.id.drs_tv_title);
        buttonLayout = (LinearLayout) findViewById(R.id.drs_ll_btns);
        reportTypeSpinner = (Spinner) findViewById(R.id.drs_sp_reptype);
        
        activity = this;
        context = this;
        uiHandler = new ReportDataHandler();
        progressHandler = new ProgressHandler();
        reportTypeIndex = 0;
        // Defaults that mode 1 replaces. The other modes never load by date, but the PDF and CSV
        // exports still pass these values.
        startDate = "2018-01-01";
        endDate = "2018-05-01";
        selectedItem = null;
        barcode = "";
        customerId = -1;
        
        typeAdapter = new StringAdapter(this, MainActivity.posApp.getDataManager().getReptypeTable().getItems(), null);
        reportTypeSpinner.setAdapter(typeAdapter);
        
        reports = new ArrayList<Report2>();
        reportAdapter = new ReportSummaryAdapter(this, reports);
        reportList.setAdapter(reportAdapter);
        
        // The intent must carry extras. A KSUMMOPT other than 1, 2 or 3 leaves the list empty and
        // the title unset.
        int opt = getIntent().getExtras().getInt("KSUMMOPT");
        if (opt == 1)
        {
            buttonLayout.setVisibility(View.VISIBLE);
            reportTypeIndex = getIntent().getExtras().getInt("KSUMMRTYPE");
            startDate = getIntent().getExtras().getString("KSUMMDTINI");
            endDate = getIntent().getExtras().getString("KSUMMDTFIN");
            
            Report report = MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(reportTypeIndex);
            titleView.setText(report.getName());
            
            reloadReports();
        }
        else if (opt == 2)
        {
            buttonLayout.setVisibility(View.GONE);
            barcode = getIntent().getExtras().getString("KSUMMBCD");
            // The leading number of the barcode is used as a report-type key.
            int idpart = CommonUtils.parseLeadingInt(barcode);
            CommonUtils.parseTrailingInt(barcode);
            
            Report found = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(idpart);
            if (found != null)
            {
                // indexOfKey turns the key into a list position, because reportTypeIndex holds
                // positions. If no type has that key, the index stays 0 and the title stays
                // unchanged.
                reportTypeIndex = MainActivity.posApp.getDataManager().getReptypeTable().indexOfKey(idpart);
                titleView.setText(found.getName());
            }

            loadByBarcode(barcode);
        }
        else if (opt == 3)
        {
            customerId = getIntent().getExtras().getLong("KSUMMCUSTOMER", -1);
            // No load starts here. The list stays empty until something else triggers one, and a
            // customer id of zero or less also leaves the spinner hidden.
            if (customerId > 0)
            {
                String customerName = getIntent().getExtras().getString("TEXT", "");
                titleView.setText(customerName);
                reportTypeSpinner.setVisibility(View.VISIBLE);
                // The type list is reloaded before the spinner is shown so the user can pick a
                // type.
                typeAdapter.reload();
                typeAdapter.notifyDataSetChanged();
            }
        }
        
        reportTypeSpinner.setOnItemSelectedListener(new ReportSpinnerSelectionListener(this));
        
        expCsvButton.setOnClickListener(this);
        expPdfButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        zipPdfButton.setOnClickListener(this);
        reportList.setOnItemLongClickListener(new ReportItemLongClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is closed before the activity goes away, so it is not left attached to a
        // finished window. The shared list is also emptied.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        reports.clear();
        
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The dialog is cleared here; incoming 274 messages still count down the pending loads.
        if (progressDialog != null)
        {
            // A later 274 that brings the count to zero finds progressDialog null, so it only
            // refreshes the list and count.
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onSaveInstanceState(outState);
    }



    /**
     * Builds the eight-option receipt menu. The order of option_items sets the index that the
     * click listener gets from the AlertDialog, so adding or reordering entries changes which
     * action each index stands for.
     */
    final void showReceiptMenu(int pos, final Report2 selected)
    {
        final List<DrawerItem> option_items = new ArrayList<DrawerItem>();
        option_items.add(new DrawerItem(2131165382, 0, getResources().getString(R.string.history_opt_sendmail)));
        option_items.add(new DrawerItem(2131165447, 0, getResources().getString(R.string.history_opt_printreceipt)));
        option_items.add(new DrawerItem(2131165439, 0, getResources().getString(R.string.history_opt_generatepdf)));
        option_items.add(new DrawerItem((R.drawable.ic_date), 0, getResources().getString(R.string.report_change_date)));
        option_items.add(new DrawerItem(2131165436, 0, getResources().getString(R.string.history_opt_selectcustomer)));
        option_items.add(new DrawerItem(2131165453, 0, getResources().getString(R.string.history_opt_invoiceconversion)));
        option_items.add(new DrawerItem(2131165455, 0, getResources().getString(R.string.history_opt_refund)));
        option_items.add(new DrawerItem(2131165380, 0, getResources().getString(R.string.history_opt_delete)));

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (DrawerItem item : option_items) 
        {
            Map<String, String> datum = new HashMap<String, String>(); 
            // The icon id is stored as a string. SimpleAdapter parses a numeric string back into a
            // drawable resource id for the ImageView.
            datum.put("image", ""+item.getIcon());
            datum.put("text", item.getTitle());
            data.add(datum);
        }
        
        SimpleAdapter adapter = new SimpleAdapter(
            context,
            data,
            R.layout.pop_menu_item_black,
            new String[] { "image", "text" },
            new int [] { R.id.pmi_iv, R.id.pmi_tv }
        );
        
        // Makes sure the next 273 opens a new spinner rather than only raising an old count.
        pendingTasks = 0;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new ReportSummaryOptionListener(this, selected, pos));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Six options, read by ReportOptionListener. Its indices follow this list, not the receipt
     * menu's.
     */
    final void showRefundMenu(int pos, final Report2 selected)
    {
        final List<DrawerItem> option_items = new ArrayList<DrawerItem>();
        option_items.add(new DrawerItem(2131165382, 0, getResources().getString(R.string.history_opt_sendmail)));
        option_items.add(new DrawerItem(2131165439, 0, getResources().getString(R.string.history_opt_generatepdf)));
        option_items.add(new DrawerItem((R.drawable.ic_date), 0, getResources().getString(R.string.report_change_date)));
        option_items.add(new DrawerItem(2131165436, 0, getResources().getString(R.string.history_opt_selectcustomer)));
        option_items.add(new DrawerItem(2131165455, 0, getResources().getString(R.string.history_opt_refund)));
        option_items.add(new DrawerItem(2131165380, 0, getResources().getString(R.string.history_opt_delete)));

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (DrawerItem item : option_items) 
        {
            Map<String, String> datum = new HashMap<String, String>(); 
            datum.put("image", ""+item.getIcon());
            datum.put("text", item.getTitle());
            data.add(datum);
        }
        
        SimpleAdapter adapter = new SimpleAdapter(
            context,
            data,
            R.layout.pop_menu_item_black,
            new String[] { "image", "text" },
            new int [] { R.id.pmi_iv, R.id.pmi_tv }
        );
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new ReportOptionListener(this, selected, pos));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Seven options, read by ReportSummaryOptionsListener through their positions in this list.
     */
    final void showDeliveryMenu(int pos, final Report2 selected)
    {
        final List<DrawerItem> option_items = new ArrayList<DrawerItem>();
        option_items.add(new DrawerItem(2131165382, 0, getResources().getString(R.string.history_opt_sendmail)));
        option_items.add(new DrawerItem(2131165439, 0, getResources().getString(R.string.history_opt_generatepdf)));
        option_items.add(new DrawerItem((R.drawable.ic_date), 0, getResources().getString(R.string.report_change_date)));
        option_items.add(new DrawerItem(2131165436, 0, getResources().getString(R.string.history_opt_selectcustomer)));
        option_items.add(new DrawerItem(2131165392, 0, getResources().getString(R.string.history_opt_selectitems)));
        option_items.add(new DrawerItem(2131165453, 0, getResources().getString(R.string.history_opt_deliverynoteconversion)));
        option_items.add(new DrawerItem(2131165380, 0, getResources().getString(R.string.history_opt_delete)));

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (DrawerItem item : option_items) 
        {
            Map<String, String> datum = new HashMap<String, String>(); 
            datum.put("image", ""+item.getIcon());
            datum.put("text", item.getTitle());
            data.add(datum);
        }
        
        SimpleAdapter adapter = new SimpleAdapter(
            context,
            data,
            R.layout.pop_menu_item_black,
            new String[] { "image", "text" },
            new int [] { R.id.pmi_iv, R.id.pmi_tv }
        );
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new ReportSummaryOptionsListener(this, selected, pos));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Nine options, the longest menu, read by ReportSummaryExtendedOptionsListener through their
     * positions in this list.
     */
    final void showFullMenu(int pos, final Report2 selected)
    {
        final List<DrawerItem> option_items = new ArrayList<DrawerItem>();
        option_items.add(new DrawerItem(2131165382, 0, getResources().getString(R.string.history_opt_sendmail)));
        option_items.add(new DrawerItem(2131165439, 0, getResources().getString(R.string.history_opt_generatepdf)));
        option_items.add(new DrawerItem((R.drawable.ic_date), 0, getResources().getString(R.string.report_change_date)));
        option_items.add(new DrawerItem(2131165436, 0, getResources().getString(R.string.history_opt_selectcustomer)));
        option_items.add(new DrawerItem(2131165392, 0, getResources().getString(R.string.history_opt_selectitems)));
        option_items.add(new DrawerItem(2131165453, 0, getResources().getString(R.string.history_opt_invoiceconversion)));
        option_items.add(new DrawerItem(2131165454, 0, getResources().getString(R.string.history_opt_registerincidence)));
        option_items.add(new DrawerItem(2131165428, 0, getResources().getString(R.string.history_opt_manage_splitpayments)));
        option_items.add(new DrawerItem(2131165380, 0, getResources().getString(R.string.history_opt_delete)));

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (DrawerItem item : option_items) 
        {
            Map<String, String> datum = new HashMap<String, String>(); 
            datum.put("image", ""+item.getIcon());
            datum.put("text", item.getTitle());
            data.add(datum);
        }
        
        SimpleAdapter adapter = new SimpleAdapter(
            context,
            data,
            R.layout.pop_menu_item_black,
            new String[] { "image", "text" },
            new int [] { R.id.pmi_iv, R.id.pmi_tv }
        );
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new ReportSummaryExtendedOptionsListener(this, selected, pos));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

}
