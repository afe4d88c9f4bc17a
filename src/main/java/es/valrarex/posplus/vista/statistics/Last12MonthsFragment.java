/*
 * Shows a bar chart of monthly totals for the last twelve months. onCreateView builds the renderer
 * on the layout's SurfaceView, creates a Handler and starts Last12MonthsLoader on a new thread.
 * The loader fills values and labels, then sends message 52416, and the handler redraws on the
 * main thread. onDestroy stops the renderer.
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

public class Last12MonthsFragment extends Fragment  implements View.OnClickListener {
    private View rootView;
    private SurfaceView surfaceView;
    /**
     * chartController and chart refer to the same renderer; stopDrawing uses this one and
     * drawChart the other.
     */
    private ChartRenderer chartController;
    private ChartRenderer chart;
    Handler handler;
    private int chartId;
    private String title;
    private String yAxisTitle;
    private String xAxisTitle;
    private ArrayList<Vertex2D> entries;
    int[] barColors = { 150, 200, 150, 30 };
    final String[] monthLabels =  { "ENE", "FEB", "MAR", "ABR", "MAY", "JUN",
            "JUL", "AGO", "SEP", "OCT", "NOV", "DIC" };

    private class UpdateHandler extends Handler {
        @Override
        public void dispatchMessage (Message msg) {
            if (msg.what == 52416) {
                drawChart();
            }
        }
    }

    /**
     * Replaces the chart data with one vertex per value, using the index as x, so index 0 is the
     * leftmost bar. Called from the loader thread before the redraw message is sent.
     */
    void setValues (double[] newValues) {
        entries.clear();
        for (int idx = 0; idx < newValues.length; idx++) {
            entries.add(new Vertex2D(idx, (float) newValues[idx]));
        }
    }

    void setMonthLabels (String[] months) {
        // Copies exactly twelve labels into the final array, so months must hold at least twelve
        // entries or this throws.
        for (int idx = 0; idx < 12; idx++) {
            monthLabels[idx] = months[idx];
        }
    }

    /**
     * Rebuilds the chart from scratch on each call: clears every zone, adds a single zone with
     * twelve slots and the month labels and titles, attaches the data layer and requests a render.
     */
    private void drawChart () {
        chart.clearZones();
        LayoutSegment layer = new LayoutSegment(entries, barColors);
        chartId = chart.addZone(0.0f, 0.0f, 100.0f, 100.0f, 0, 12,
                          10, 1, monthLabels, 1, title, xAxisTitle, yAxisTitle);
        chart.addSegmentToZone(chartId, layer);
        chart.requestRender(chartId, 1);
    }

    public void stopDrawing() {
        // Repeats the stop call and an empty render request until the renderer reports that it is
        // no longer running.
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
        // Created on the main thread, so its messages, and therefore drawChart, run there.
        handler = new UpdateHandler();
        entries = new ArrayList<Vertex2D>();
        title = getResources().getString(R.string.label_last_12_months).toUpperCase();
        yAxisTitle = getResources().getString(R.string.label_axis_amount);
        xAxisTitle = getResources().getString(R.string.label_axis_months);
        // The loader reads the database off the main thread; entries must already exist because
        // the loader calls setValues.
        Thread theThread = new Thread(new Last12MonthsLoader(this));
        theThread.start();

        return rootView;
    }

    @Override
    public void onDestroy () {
        stopDrawing();
        super.onDestroy();
    }
}
