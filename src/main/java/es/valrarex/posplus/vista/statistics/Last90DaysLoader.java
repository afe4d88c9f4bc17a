/*
 * Gathers daily totals for the last dayCount days off the main thread, stepping back from today
 * with addDays(-1) and filling the arrays from the end, so today sits at index dayCount - 1. Each
 * label is that day's date string, taken from addDays with an offset of 0. Values and labels are
 * handed to the fragment before the redraw message is sent.
 */
package es.valrarex.posplus.vista.statistics;

import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.vista.MainActivity;

class Last90DaysLoader implements Runnable {
    final Last90DaysFragment fragment;

    Last90DaysLoader(Last90DaysFragment last90DaysFragment) {
        fragment = last90DaysFragment;
    }

    @Override
    public void run () {
        String zone = MainActivity.posApp.getDataManager().getReptypeTable().buildQuotedList();
        double[] r = new double[fragment.dayCount];
        String[] labels = new String[fragment.dayCount];
        String earlierDay = DateUtils.getToday();
        for (int idx = 0; idx < fragment.dayCount; idx++) {
            r[fragment.dayCount - 1 - idx] = MainActivity.posApp.getDataManager().getReportDao().getDailyTotal(earlierDay, zone);
            labels[fragment.dayCount - 1 - idx] = DateUtils.addDays(earlierDay, 0);
            earlierDay = DateUtils.addDays(earlierDay, -1);
        }
        fragment.setValues(r);
        fragment.setMonthLabels(labels);
        // Pide al hilo principal que dibuje el gráfico.
        fragment.handler.sendEmptyMessage(52416);
    }
}
