/*
 * Tests the document history on top of the cash box setup of the base class: searching documents
 * by date range, by code and by customer, the per-document background jobs, the statistics charts
 * and the summary screen's exports and menus. Documents are created through the base class's sale
 * helper and then inspected with raw SQL or by rebuilding Report2 objects from the report table.
 * The summary screen is an activity started with extras that choose the search option and its
 * parameters, and the helper here builds it and runs pending work before returning. Jobs started
 * through ReceiptJobs report back through the base class's handler, and the tests wait on it
 * before reading the database.
 */
package es.valrarex.posplus;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.receipt.ReceiptJobs;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.ReportSummaryDialog;

import static es.valrarex.posplus.TestSupport.db;
import static es.valrarex.posplus.TestSupport.one;
import static org.junit.Assert.*;

/** History: finding documents, per-document jobs. Setup in CashBoxBaseTest. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends CashBoxBaseTest {

    /**
     * Runs pending work after setup so the screen's lists and counters are filled before a test
     * reads them.
     */
    ReportSummaryDialog summary(Intent i) throws Exception {
        ReportSummaryDialog d = Robolectric.buildActivity(ReportSummaryDialog.class, i).setup().get();
        settle();
        return d;
    }

    @Test
    public void findByDateRangeAndType_andByNumber() throws Exception {
        // These three sales are two of one document type and one of another; the range search
        // below counts only the first two.
        sale(1, "5", "10.00");
        sale(1, "6", "11.00");
        sale(2, "6", "30.00");
        String today = DateUtils.getToday();
        Intent i = new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 1).putExtra("KSUMMRTYPE", 0)
                .putExtra("KSUMMDTINI", today).putExtra("KSUMMDTFIN", DateUtils.addDays(today, 1));
        ReportSummaryDialog d = summary(i);
        assertEquals("2", ((TextView) d.findViewById(R.id.drs_tv_count)).getText().toString());

        // The code here matches the sale of type 2 number 6: type in the first four digits, number
        // in the last nine, and only that document's total of 30 comes back.
        d = summary(new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 2).putExtra("KSUMMBCD", "0002000000006"));
        ListView list = d.findViewById(R.id.drs_lv_reports);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(30.0, ((Report2) list.getAdapter().getItem(0)).getTotalAsDouble(), 1e-9);

        // the range's last day counts as a whole day; a code shorter than type and number opens the list,
        // which the filter then fills by date
        d = summary(new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 1).putExtra("KSUMMRTYPE", 0)
                .putExtra("KSUMMDTINI", today).putExtra("KSUMMDTFIN", today));
        assertEquals("2", ((TextView) d.findViewById(R.id.drs_tv_count)).getText().toString());
        // A two-character code is shorter than type plus number, so instead of one document the
        // screen lists all three of today's sales.
        d = summary(new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 2).putExtra("KSUMMBCD", "12"));
        assertEquals(3, ((ListView) d.findViewById(R.id.drs_lv_reports)).getAdapter().getCount());
    }

    /**
     * Linear scan over all stored reports comparing ids as text; null means the row no longer
     * exists, which the delete test relies on.
     */
    Report2 stored(long id) {
        for (Report2 r : all()) if (r.getId().equals(String.valueOf(id))) return r;
        return null;
    }

    java.util.ArrayList<Report2> all() {
        java.util.ArrayList<Report2> l = new java.util.ArrayList<>();
        android.database.sqlite.SQLiteDatabase d = db();
        android.database.Cursor c = d.rawQuery("SELECT * FROM report", null);
        while (c.moveToNext()) {
            // Reads exactly the first 14 columns of each row, the array shape the Report2
            // constructor is given here.
            String[] v = new String[14];
            for (int k = 0; k < 14; k++) v[k] = c.getString(k);
            l.add(new Report2(v));
        }
        c.close();
        return l;
    }

    @Test
    public void refundAddsNegativeIncidence_deleteRemovesRowWithIncidence() throws Exception {
        long id = sale(1, "8", "12.50");
        ReceiptJobs.startRefundJob(host, handler(), stored(id));
        waitFor(3);
        // The refund records an incidence with the negated total, so a 12.50 document gives -12.5.
        assertEquals(-12.5, Double.parseDouble(one("SELECT sum FROM incidence WHERE idreport = " + id)), 1e-9);

        ReceiptJobs.startDeleteJob(host, handler(), stored(id));
        waitFor(4);
        assertNull(stored(id));
        // After the delete the report row is gone but its incidences remain, now two: the refund's
        // and the delete's own.
        assertEquals("2", one("SELECT COUNT(*) FROM incidence WHERE idreport = " + id));
    }

    @Test
    public void convertBudgetToOrder_numbersByTargetType() throws Exception {
        long id = sale(3, "1", "40.00");
        ReceiptJobs.startConvertJob(host, handler(), stored(id), 4L);
        waitFor(3);
        // The converted copy is numbered by the target type's own counter, so converting budget 1
        // to type 4 yields number 1, and that type's counter then reads 1.
        assertEquals("1", one("SELECT COUNT(*) FROM report WHERE idtype = 4 AND rnum = '1' AND rtotal = '40.00'"));
        assertEquals("1", one("SELECT rtcount FROM reptype WHERE _id = 4"));
    }

    float[] chart(android.app.Fragment f) throws Exception {
        // commitNow attaches the fragment at once so its view and data loading start before settle
        // runs the queued work.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle();
        // The chart values are read through reflection from the fragment's private entries list,
        // taking the y of each vertex in order.
        java.lang.reflect.Field e = f.getClass().getDeclaredField("entries");
        e.setAccessible(true);
        java.util.List<?> l = (java.util.List<?>) e.get(f);
        float[] v = new float[l.size()];
        for (int k = 0; k < v.length; k++) v[k] = ((es.valrarex.posplus.chart.Vertex2D) l.get(k)).y;
        return v;
    }

    @Test
    public void statistics_dailyAndMonthlyTotalsAreSumsOfCountedDocuments() throws Exception {
        sale(1, "1", "20.00");
        sale(1, "2", "15.50");
        sale(3, "1", "500.00"); // budget: not counted
        String yesterday = DateUtils.addDays(DateUtils.getToday(), -1);
        // A row of the counted type dated yesterday, inserted directly, to land in the day before
        // today's bar.
        MainActivity.posApp.getDataManager().getReportDao().insertRow(new Report2(new String[]{"-1", "1", "1", "1", "3",
                yesterday + " 12:00:00", "10.00", "0.00", "10.00", "", "10.00", "0.00", "1", ""}).toArray());

        float[] day = chart(new es.valrarex.posplus.vista.statistics.Last90DaysFragment());
        assertEquals(90, day.length);
        // The last slot is today: 20.00 + 15.50 = 35.5, with the 500.00 budget left out.
        assertEquals(35.5f, day[89], 0.001);
        assertEquals(10f, day[88], 0.001);
        float[] month = chart(new es.valrarex.posplus.vista.statistics.Last12MonthsFragment());
        assertEquals(12, month.length);
        boolean sameMonth = yesterday.substring(0, 7).equals(DateUtils.getToday().substring(0, 7));
        // If yesterday falls in the current month its 10 joins today's 35.5 for 45.5 and the
        // previous month is 0; otherwise the months are 35.5 and 10.
        assertEquals(sameMonth ? 45.5f : 35.5f, month[11], 0.001);
        assertEquals(sameMonth ? 0f : 10f, month[10], 0.001);
        // the months step back from the last day of a long month too (31 March → February)
        assertTrue(DateUtils.getPreviousMonthDate("2027-03-31").startsWith("2027-02-28"));
    }

    @Test
    public void historyFromDrawer_searchByDatesAndByWorkSession() throws Exception {
        openBox("0");
        sale(1, "5", "10.00");
        sale(2, "7", "30.00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("USERID", "1")).setup().get();
        // Settles up to 100 times until the main screen has put a fragment in its content frame.
        for (int k = 0; k < 100 && main.getFragmentManager().findFragmentById(R.id.content_frame) == null; k++) settle();
        ((ListView) main.findViewById(R.id.activity_first_lv)).performItemClick(null, 6, 6);
        settle();
        android.app.Fragment history = main.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(history instanceof es.valrarex.posplus.vista.fragments.HistoryFragment);
        // position 0 (dates): the search opens the summary of today's receipts
        android.app.Fragment dates = main.getFragmentManager().findFragmentById(R.id.activity_main_fl_container);
        dates.getView().findViewById(R.id.fh_ibtn_search).performClick();
        ListView found = summary(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).findViewById(R.id.drs_lv_reports);
        // Only one of the two sales shows, the one matching the default type the date search
        // starts with.
        assertEquals(1, found.getAdapter().getCount());
        ((android.widget.Spinner) history.getView().findViewById(R.id.activity_main_sp_header)).setSelection(1);
        settle();
        android.app.Fragment ws = main.getFragmentManager().findFragmentById(R.id.activity_main_fl_container);
        assertTrue(ws instanceof es.valrarex.posplus.vista.fragments.WorkSessionHistoryFragment);
        // The single work session listed is the one opened by openBox above, and both sales belong
        // to it.
        assertEquals(1, ((android.widget.Spinner) ws.getView().findViewById(R.id.fh_sp_worksessions)).getAdapter().getCount());
        settle();
        assertEquals(2, ((ListView) ws.getView().findViewById(R.id.fh_lv_list)).getAdapter().getCount());
    }

    java.io.File file(Intent i, String extra) {
        // The shared CSV carries its Uri in an extra, the PDF view intent in its data; either way
        // the file is found by name in the PDF folder.
        android.net.Uri u = extra == null ? i.getData() : (android.net.Uri) i.getParcelableExtra(extra);
        return new java.io.File(es.valrarex.posplus.utils.StoragePaths.getPdfDir(app), u.getLastPathSegment());
    }

    @Test
    public void summaryExports_csvPdfZip_andTypeChoiceReloads() throws Exception {
        sale(1, "5", "10.00");
        sale(1, "6", "11.00");
        sale(2, "7", "30.00");
        installApps();
        String today = DateUtils.getToday();
        ReportSummaryDialog d = summary(new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 1).putExtra("KSUMMRTYPE", 0)
                .putExtra("KSUMMDTINI", today).putExtra("KSUMMDTFIN", DateUtils.addDays(today, 1)));
        d.findViewById(R.id.drs_btn_expcsv).performClick();
        Intent csv = started();
        assertEquals(Intent.ACTION_SEND, csv.getAction());
        String text = new String(java.nio.file.Files.readAllBytes(file(csv, Intent.EXTRA_STREAM).toPath()));
        // Only the type chosen by KSUMMRTYPE 0 is exported: the two type-1 codes appear and the
        // type-2 one does not.
        assertTrue(text, text.contains("0001000000005,") && text.contains("0001000000006,") && !text.contains("0002000000007"));

        d.findViewById(R.id.drs_btn_exppdf).performClick();
        Intent pdf = started();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertTrue(file(pdf, null).length() > 0);

        d.findViewById(R.id.drs_btn_zippdf).performClick();
        Intent zip = started();
        assertEquals("application/zip", zip.getType());
        java.util.zip.ZipFile z = new java.util.zip.ZipFile(es.valrarex.posplus.utils.StoragePaths.getPosDir(app) + "/reports.zip");
        // The zip holds one entry per document in the range, two here.
        assertEquals(2, z.size());
        z.close();

        // a range without documents still gives a zip, for a per-document type and a summary type
        for (int type = 0; type < 2; type++) {
            // Dates two and three days ahead contain no documents, yet each of types 0 and 1 still
            // produces a zip.
            d = summary(new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 1).putExtra("KSUMMRTYPE", type)
                    .putExtra("KSUMMDTINI", DateUtils.addDays(today, 2)).putExtra("KSUMMDTFIN", DateUtils.addDays(today, 3)));
            d.findViewById(R.id.drs_btn_zippdf).performClick();
            assertEquals("application/zip", started().getType());
        }

        // a customer's documents: choosing another type reloads; each type has its menu, each menu mails
        sale(3, "8", "50.00");
        sale(4, "9", "60.00");
        d = summary(new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 3).putExtra("KSUMMCUSTOMER", 1L));
        ListView list = d.findViewById(R.id.drs_lv_reports);
        // Menu sizes the test expects for each spinner position, from the document type shown
        // there.
        int[] entries = {8, 6, 7, 9};
        for (int t = 0; t < 4; t++) {
            ((android.widget.Spinner) d.findViewById(R.id.drs_sp_reptype)).setSelection(t);
            settle();
            // Position 0 lists both of the customer's documents of that kind; each other position
            // has one.
            assertEquals(t == 0 ? 2 : 1, list.getAdapter().getCount());
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(entries[t], menu.getListView().getAdapter().getCount());
            org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
            assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        }
        // The last selection, position 3, leaves the type-4 sale number 9 on top.
        assertEquals("9", ((Report2) list.getAdapter().getItem(0)).getNumber());
    }

    @Test
    public void summaryMenu_printPdfDateCustomer_refundReloads_andStockOnlyForStockTypes() throws Exception {
        installApps();
        // Item 50 starts with stock 5; reloading afterwards puts it into the in-memory tables.
        db().execSQL("INSERT INTO item (_id, idcat, idtax, barcode, buyprice, saleprice, isdicscountable, stock, bdescription, enabled) VALUES (50, 1, 1, '', 1, 2, 0, 5, 'PEN', 1)");
        MainActivity.posApp.startLoading(handler());
        waitFor(3);
        long id = sale(1, "5", "10.00");
        long budget = sale(3, "1", "4.00");   // a budget does not move stock
        for (long doc : new long[]{id, budget})
            db().execSQL("INSERT INTO repitem (idrep, ridesc, riimp, riquant, ridisc, ritax, riiditm) VALUES (?, 'PEN', 2, 2, 0, 21, 50)", new Object[]{doc});
        String today = DateUtils.getToday();
        ReportSummaryDialog d = summary(new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 1).putExtra("KSUMMRTYPE", 0)
                .putExtra("KSUMMDTINI", today).putExtra("KSUMMDTFIN", DateUtils.addDays(today, 1)));
        ListView list = d.findViewById(R.id.drs_lv_reports);
        String[] expected = {"es.valrarex.printerplus", Intent.ACTION_VIEW};
        for (int e = 1; e <= 2; e++) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(e);
            Intent i = started();
            // Menu entry 1 must target the printing package named in expected, entry 2 a view
            // intent.
            assertTrue(i.toString(), expected[e - 1].equals(e == 1 ? i.getPackage() : i.getAction()));
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(d).getNextStartedActivityForResult();
        assertEquals(513, pick.requestCode);
        // Request code 513 is the customer picker; returning customer id 2 reassigns the document.
        org.robolectric.Shadows.shadowOf(d).receiveResult(pick.intent, 0, new Intent().putExtra("DB_CUST_ID", 2L));
        assertEquals("2", one("SELECT idcust FROM report WHERE _id = " + id));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 is January.
        date.updateDate(2020, 0, 2);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(one("SELECT rdate FROM report WHERE _id = " + id).startsWith("2020-01-02"));
        // Changing the date does not reload the list by itself, so the moved document is still
        // shown.
        assertEquals(1, list.getAdapter().getCount());
        // refund: the job's end (288) loads the list again, now without the document dated out of the range
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        for (int k = 0; k < 100 && list.getAdapter().getCount() != 0; k++) settle();
        assertEquals(0, list.getAdapter().getCount());
        // The refund returns the 2 units: 5 + 2 = 7.
        assertEquals(7, (int) Double.parseDouble(one("SELECT stock FROM item WHERE _id = 50")));
        ReceiptJobs.startRefundJob(host, handler(), stored(budget));
        waitFor(4);
        // Refunding the budget leaves stock at 7, since that type does not move stock.
        assertEquals(7, (int) Double.parseDouble(one("SELECT stock FROM item WHERE _id = 50")));
    }
}
