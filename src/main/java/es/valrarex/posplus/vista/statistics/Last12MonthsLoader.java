/*
 * Collects twelve monthly totals on a background thread, stepping back from today one month at a
 * time. It fills the arrays from the end, so the current month lands at index 11 and the oldest at
 * 0. The zone filter is a quoted list built from the report type table.
 */
package es.valrarex.posplus.vista.statistics;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.vista.MainActivity;

class Last12MonthsLoader implements Runnable {
    final Last12MonthsFragment fragment;

    Last12MonthsLoader(Last12MonthsFragment last12MonthsFragment) {
        fragment = last12MonthsFragment;
    }

    @Override
    public void run () {
        String[] months = fragment.getResources().getStringArray(R.array.months);
        String zone = MainActivity.posApp.getDataManager().getReptypeTable().buildQuotedList();
        double[] r = new double[12];
        String[] labels = new String[12];
        String earlierDay = DateUtils.getToday();
        for (int idx = 0; idx < 12; idx++) {
            r[11 - idx] = MainActivity.posApp.getDataManager().getReportDao().getMonthlyTotal(earlierDay, zone);
            // The month number from DateUtils.getMonth is used directly as an index into the
            // months resource array.
            labels[11 - idx] = months[DateUtils.getMonth(earlierDay)];
            earlierDay = DateUtils.getPreviousMonthDate(earlierDay);
        }
        fragment.setValues(r);
        fragment.setMonthLabels(labels);
        // Pide al hilo principal que dibuje el gráfico.
        fragment.handler.sendEmptyMessage(52416);
    }
}
