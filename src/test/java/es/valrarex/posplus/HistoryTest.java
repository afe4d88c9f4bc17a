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

import static org.junit.Assert.*;

/** History: finding documents, per-document jobs (issue 11). Setup in CashBoxBaseTest. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends CashBoxBaseTest {

    ReportSummaryDialog summary(Intent i) throws Exception {
        ReportSummaryDialog d = Robolectric.buildActivity(ReportSummaryDialog.class, i).setup().get();
        settle();
        return d;
    }

    @Test
    public void findByDateRangeAndType_andByNumber() throws Exception {
        sale(1, "5", "10.00");
        sale(1, "6", "11.00");
        sale(2, "6", "30.00");
        String today = DateUtils.getToday();
        Intent i = new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 1).putExtra("KSUMMRTYPE", 0)
                .putExtra("KSUMMDTINI", today).putExtra("KSUMMDTFIN", DateUtils.addDays(today, 1));
        ReportSummaryDialog d = summary(i);
        assertEquals("2", ((TextView) d.findViewById(R.id.drs_tv_count)).getText().toString());

        d = summary(new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 2).putExtra("KSUMMBCD", "0002000000006"));
        ListView list = d.findViewById(R.id.drs_lv_reports);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(30.0, ((Report2) list.getAdapter().getItem(0)).getTotalAsDouble(), 1e-9);
    }

    Report2 stored(long id) {
        for (Report2 r : all()) if (r.getId().equals(String.valueOf(id))) return r;
        return null;
    }

    java.util.ArrayList<Report2> all() {
        java.util.ArrayList<Report2> l = new java.util.ArrayList<>();
        android.database.sqlite.SQLiteDatabase d = db();
        android.database.Cursor c = d.rawQuery("SELECT * FROM report", null);
        while (c.moveToNext()) {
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
        assertEquals(-12.5, Double.parseDouble(one("SELECT sum FROM incidence WHERE idreport = " + id)), 1e-9);

        ReceiptJobs.startDeleteJob(host, handler(), stored(id));
        waitFor(4);
        assertNull(stored(id));
        assertEquals("2", one("SELECT COUNT(*) FROM incidence WHERE idreport = " + id));
    }

    @Test
    public void convertBudgetToOrder_numbersByTargetType() throws Exception {
        long id = sale(3, "1", "40.00");
        ReceiptJobs.startConvertJob(host, handler(), stored(id), 4L);
        waitFor(3);
        assertEquals("1", one("SELECT COUNT(*) FROM report WHERE idtype = 4 AND rnum = '1' AND rtotal = '40.00'"));
        assertEquals("1", one("SELECT rtcount FROM reptype WHERE _id = 4"));
    }

    float[] chart(android.app.Fragment f) throws Exception {
        host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle();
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
        sale(1, "2", "15.00");
        sale(3, "1", "500.00"); // budget: not counted
        String yesterday = DateUtils.addDays(DateUtils.getToday(), -1);
        MainActivity.posApp.getDataManager().getCurrencyDao().insertRow(new Report2(new String[]{"-1", "1", "1", "1", "3",
                yesterday + " 12:00:00", "10.00", "0.00", "10.00", "", "10.00", "0.00", "1", ""}).toArray());

        float[] day = chart(new es.valrarex.posplus.vista.statistics.Last90DaysFragment());
        assertEquals(90, day.length);
        assertEquals(35f, day[89], 0.001);
        assertEquals(10f, day[88], 0.001);
        float[] month = chart(new es.valrarex.posplus.vista.statistics.Last12MonthsFragment());
        assertEquals(12, month.length);
        boolean sameMonth = yesterday.substring(0, 7).equals(DateUtils.getToday().substring(0, 7));
        assertEquals(sameMonth ? 45f : 35f, month[11], 0.001);
        assertEquals(sameMonth ? 0f : 10f, month[10], 0.001);
    }
}
