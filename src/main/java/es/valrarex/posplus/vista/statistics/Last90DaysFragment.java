/*
 * Shows a bar chart of daily totals for the last ninety days, with the same loader, handler and
 * redraw flow as the twelve-month chart. onCreateView sets dayCount to 90 and replaces the twelve
 * default labels with a 90-slot array before Last90DaysLoader starts. This order matters because
 * the loader sizes its arrays from dayCount and setMonthLabels copies dayCount entries. Here
 * monthLabels holds one date string per day.
 */
package es.valrarex.posplus.vista.statistics;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import es.valrarex.posplus.R;
import es.valrarex.posplus.chart.ChartRenderer;
import es.valrarex.posplus.chart.LayoutSegment;
import es.valrarex.posplus.chart.Vertex2D;

import java.util.ArrayList;

public class Last90DaysFragment extends Fragment  implements View.OnClickListener {
    View rootView;
    SurfaceView surfaceView;
    /**
     * The same renderer object as chart; only stopDrawing uses it.
     */
    ChartRenderer chartController;
    ChartRenderer chart;
    Handler handler;
    private int chartId;
    private String title;
    private String yAxisTitle;
    private String xAxisTitle;
    ArrayList<Vertex2D> entries;
    int[] barColors = { 150, 10, 150, 200 };
    private String[] monthLabels =  { "ENE", "FEB", "MAR", "ABR", "MAY", "JUN",
                                      "JUL", "AGO", "SEP", "OCT", "NOV", "DIC" };
    /**
     * Zero until onCreateView runs; the loader, setMonthLabels and drawChart all read it.
     */
    int dayCount = 0;

    private class UpdateHandler extends Handler {
        @Override
        public void dispatchMessage (Message msg) {
            if (msg.what == 52416) {
                drawChart();
            }
        }
    }

    /**
     * One vertex per day, using the index as x, so the oldest day is drawn first.
     */
    void setValues (double[] newValues) {
        entries.clear();
        for(int idx = 0; idx < newValues.length; idx++) {
            entries.add(new Vertex2D(idx, (float) newValues[idx]));
        }
    }

    void setMonthLabels (String[] months) {
        for (int idx = 0; idx < dayCount; idx++) {
            monthLabels[idx] = months[idx];
        }
    }

    private void drawChart () {

        chart.clearZones();
        LayoutSegment layer = new LayoutSegment(entries, barColors);

        // The zone's slot count is dayCount rather than a fixed twelve.
        chartId = chart.addZone(0.0f, 0.0f, 100.0f, 100.0f, 0, dayCount,
                          10, 1, monthLabels, 2, title, xAxisTitle, yAxisTitle);
        chart.addSegmentToZone(chartId, layer);
        chart.requestRender(chartId, 1);
    }

    public void stopDrawing() {
        // Loops until the renderer stops running, repeating the stop call and an empty render
        // request.
        while (chartController.isRunning()) {
            chartController.stopRendering();
            chartController.requestRender(0, 0);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_statistics_year_by_month, container, false);

        surfaceView = (SurfaceView) rootView.findViewById(R.id.frag_statistics_sv);
        chart = new ChartRenderer(surfaceView);
        chartController = chart;

        handler = new UpdateHandler();
        entries = new ArrayList<Vertex2D>();
        // Must be set before monthLabels is sized and before the loader thread starts.
        dayCount = 90;
        monthLabels = new String[dayCount];
        title = getResources().getString(R.string.label_last_90_days).toUpperCase();
        yAxisTitle = getResources().getString(R.string.label_axis_amount);
        xAxisTitle = getResources().getString(R.string.label_axis_days);

        Thread theThread = new Thread(new Last90DaysLoader(this));
        theThread.start();

        return rootView;
    }

    @Override
    public void onDestroy () {
        stopDrawing();
        super.onDestroy();
    }
}
