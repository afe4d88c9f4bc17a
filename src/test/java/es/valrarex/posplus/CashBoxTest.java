/*
 * Robolectric tests that drive the cash box dialogs and screens the way a user would, typing into
 * their fields and clicking their buttons, then read the database back through one(...). The base
 * class supplies a fresh database, a loaded app core and a host activity. settle() is called after
 * each action so background jobs and posted messages finish before anything is asserted. Sales are
 * inserted straight through the report DAO instead of through the sale screen, so each test
 * controls the document type, number and total exactly.
 */
package es.valrarex.posplus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.simple.CashEgressDialog;
import es.valrarex.posplus.vista.dialogs.simple.CashIncomingDialog;
import es.valrarex.posplus.vista.dialogs.simple.CashStartDialog;
import es.valrarex.posplus.vista.dialogs.simple.DialCashClose;
import es.valrarex.posplus.vista.dialogs.simple.DialReportManCWD;

import static es.valrarex.posplus.TestSupport.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Cash box: open, money in/out, close with counted money, work-session report. */
@RunWith(RobolectricTestRunner.class)
public class CashBoxTest extends CashBoxBaseTest {

    @Test
    public void openBox_writesRowAndStopsAsking_emptyAmountIsZero() throws Exception {
        // Before any box exists the flag is false. Opening one turns it true, and the close test
        // shows that closing turns it false again.
        assertFalse(MainActivity.posApp.isFirstDocumentEmpty());
        // A lone '.' is refused and writes no row, while an empty amount is accepted and stored as
        // 0.0.
        openBox(".");
        assertEquals("0", one("SELECT COUNT(*) FROM cashbox"));
        openBox("");
        assertEquals("1", one("SELECT COUNT(*) FROM cashbox"));
        assertEquals(0.0, Double.parseDouble(one("SELECT cboxamini FROM cashbox")), 1e-9);
        // cboxuserini holds the id of the user who opened the box, 1 here.
        assertEquals("1", one("SELECT cboxuserini FROM cashbox"));
        assertTrue(MainActivity.posApp.isFirstDocumentEmpty());
    }

    @Test
    public void moneyInIsPositive_moneyOutIsNegative() throws Exception {
        openBox("10");
        // The sign comes from the dialog, not from the text: -12.5 typed as money in is stored as
        // 12.5, and 7 typed as money out is stored as -7. Both '.' entries are refused, so only
        // two incidence rows exist.
        cash(new CashIncomingDialog(host, handler()), "-12.5");
        cash(new CashEgressDialog(host, handler()), "7");
        cash(new CashIncomingDialog(host, handler()), ".");
        cash(new CashEgressDialog(host, handler()), ".");
        assertEquals("2", one("SELECT COUNT(*) FROM incidence"));
        assertEquals(12.5, Double.parseDouble(one("SELECT sum FROM incidence ORDER BY _id LIMIT 1")), 1e-9);
        assertEquals(-7.0, Double.parseDouble(one("SELECT sum FROM incidence ORDER BY _id DESC LIMIT 1")), 1e-9);
    }

    @Test
    public void closeBox_expectedTotal_countedRows_andAsksToOpenAgain() throws Exception {
        openBox("100");
        Thread.sleep(1000); // the close counts incidences registered after the opening second (dtregister > start)
        sale(1, "1", "20.00");   // receipt: counts
        sale(3, "1", "500.00");  // budget: does not count
        cash(new CashEgressDialog(host, handler()), "7");

        ActivityController<DialCashClose> ctl = Robolectric.buildActivity(DialCashClose.class).setup();
        DialCashClose close = ctl.get();
        settle();
        // opening 100 + receipt 20 - 7 out
        String expected = ((TextView) close.findViewById(R.id.dialog_cash_close_tv_totalcount)).getText().toString();
        // Commas are turned into points and only '113' is searched for, so the check holds
        // whatever decimal separator or currency format the locale uses.
        assertTrue(expected, expected.replace(',', '.').contains("113"));
        assertEquals(3, ((ListView) close.findViewById(R.id.dialog_cash_close_lv_rows)).getAdapter().getCount());

        LinearLayout methods = close.findViewById(R.id.dialog_cash_close_ll_pmeths);
        // There is one amount row per payment method, three here.
        assertEquals(3, methods.getChildCount());
        ((EditText) methods.getChildAt(0).findViewById(R.id.vgitrx_et_amount)).setText(".");
        // A lone '.' is settled first, so the screen has to handle a non-numeric amount before the
        // real amounts replace it.
        settle();
        ((EditText) methods.getChildAt(0).findViewById(R.id.vgitrx_et_amount)).setText("90");
        ((EditText) methods.getChildAt(1).findViewById(R.id.vgitrx_et_amount)).setText("3.5");
        close.findViewById(R.id.dialog_cash_close_btn_register).performClick();

        assertTrue(close.isFinishing());
        assertEquals(0, shadowOf(close).getResultCode());
        assertFalse(one("SELECT cboxdtfin FROM cashbox").isEmpty());
        // The closing amount is the counted money, 90 + 3.5 = 93.5, not the expected 113. Only the
        // two methods given an amount get a cboxmoney row.
        assertEquals(93.5, Double.parseDouble(one("SELECT cboxamfin FROM cashbox")), 1e-9);
        assertEquals("2", one("SELECT COUNT(*) FROM cboxmoney"));
        assertEquals(90.0, Double.parseDouble(one("SELECT cbmamount FROM cboxmoney WHERE cbmidpaym = 1")), 1e-9);
        // a closed box: the sale screen asks to open a new one
        assertFalse(MainActivity.posApp.isFirstDocumentEmpty());
    }

    @Test
    public void sessionReport_listsSessionDocuments_andFindsByNumber() throws Exception {
        openBox("0");
        sale(1, "5", "10.00");
        sale(2, "7", "30.00");
        DialReportManCWD report = Robolectric.buildActivity(DialReportManCWD.class).setup().get();
        settle();
        ListView list = report.findViewById(R.id.drs_lv_reports);
        // Both sales fall in the open session, so both are listed.
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) report.findViewById(R.id.drs_et_bcd)).setText("0002000000007");
        // Searching by this code leaves one row, the document numbered 7.
        report.findViewById(R.id.drs_ibtn_bcdsend).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("7", ((Report2) list.getAdapter().getItem(0)).getNumber());
    }

    /** Long-press on the document with this number; returns the menu it opened. */
    android.app.AlertDialog menu(DialReportManCWD r, String number) throws Exception {
        // Rows are matched by document number rather than position, so list order does not matter.
        // The long-click listener is called directly, and the menu it built is taken as the latest
        // AlertDialog.
        settle();
        ListView list = r.findViewById(R.id.drs_lv_reports);
        for (int k = 0; k < list.getAdapter().getCount(); k++)
            if (((Report2) list.getAdapter().getItem(k)).getNumber().equals(number)) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, k, k);
                return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            }
        // Fails loudly when no listed document has that number.
        throw new AssertionError("no document " + number);
    }

    void pick(DialReportManCWD r, String number, int entry) throws Exception {
        // Clicks the entry by index, then settles so the job it starts can run.
        shadowOf(menu(r, number)).clickOnItem(entry);
        settle();
    }

    @Test
    public void sessionReportMenus_byType_mailPrintPdfDateCustomer_andRefreshAfterJobs() throws Exception {
        // The print and PDF entries checked below start intents aimed at these apps.
        installApps();
        openBox("0");
        sale(1, "5", "10.00");   // receipt
        long invoice = sale(2, "6", "20.00");
        sale(3, "7", "30.00");   // budget: delivery-note menu
        sale(4, "8", "40.00");   // order: full menu
        // the sale screen's header menu, entry 0
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new android.content.Intent(app, MainActivity.class).putExtra("USERID", "1")).setup().get();
        android.app.Fragment pos = null;
        // Polls up to 100 settle rounds for the sale fragment to fill the content frame; pos is
        // left holding the last fragment found.
        for (int k = 0; k < 100 && !((pos = main.getFragmentManager().findFragmentById(R.id.content_frame)) instanceof es.valrarex.posplus.vista.fragments.PosMainFragment); k++) settle();
        pos.getView().findViewById(R.id.fragment_ibtn_popup).performClick();
        // The header popup is a private field of the fragment, so it is read by reflection.
        java.lang.reflect.Field f = pos.getClass().getDeclaredField("popupWindow");
        f.setAccessible(true);
        ListView header = ((android.widget.PopupWindow) f.get(pos)).getContentView().findViewById(R.id.pop_memu_lv);
        header.performItemClick(null, 0, 0);
        // Header entry 0 starts the report screen, which is built here from that same intent.
        DialReportManCWD r = Robolectric.buildActivity(DialReportManCWD.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Expected menu sizes for documents 5 to 8: receipt 7, invoice 6, budget 8 and order 10
        // entries.
        int[] entries = {7, 6, 8, 10};
        for (int k = 0; k < 4; k++)
            assertEquals(entries[k], menu(r, String.valueOf(5 + k)).getListView().getAdapter().getCount());

        for (String n : new String[]{"5", "6", "7", "8"}) {
            pick(r, n, 0);
            android.content.Intent mail = started();
            assertEquals(android.content.Intent.ACTION_CHOOSER, mail.getAction());
            assertEquals(android.content.Intent.ACTION_SEND, ((android.content.Intent) mail.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getAction());
            pick(r, n, 1);
            android.content.Intent print = started();
            // Entry 1 may print through the printer app or open a viewer, depending on the printer
            // type, so either target passes.
            assertTrue(n + print.getAction() + print.getPackage() + print.getComponent(), "es.valrarex.printerplus".equals(print.getPackage()) || android.content.Intent.ACTION_VIEW.equals(print.getAction()));
            pick(r, n, 2);
            assertEquals("application/pdf", started().getType());
        }

        pick(r, "6", 3);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so this is 2 January 2020; only the date part of rdate is checked.
        date.updateDate(2020, 0, 2);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(one("SELECT rdate FROM report WHERE _id = " + invoice).startsWith("2020-01-02"));

        pick(r, "6", 4);
        org.robolectric.shadows.ShadowActivity.IntentForResult pickCustomer = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(513, pickCustomer.requestCode);
        // The pick is returned with result code 0 and customer id 2, which the invoice then
        // stores.
        shadowOf(r).receiveResult(pickCustomer.intent, 0, new android.content.Intent().putExtra("DB_CUST_ID", 2L));
        assertEquals("2", one("SELECT idcust FROM report WHERE _id = " + invoice));

        // delete from the full menu: the list is loaded again (288), without it and the invoice now dated before the box
        pick(r, "8", 9);
        ListView list = r.findViewById(R.id.drs_lv_reports);
        // The count is polled because the list reloads only after the delete job's end message.
        for (int k = 0; k < 100 && list.getAdapter().getCount() != 2; k++) settle();
        assertEquals(2, list.getAdapter().getCount());
    }
}
