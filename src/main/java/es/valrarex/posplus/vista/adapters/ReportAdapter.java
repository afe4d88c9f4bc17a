/*
 * Lists reports with date and currency total, grouped by report type under a header row.
 * notifyDataSetChanged sorts the shared items list with ReportComparator and rebuilds totalsByKey,
 * which maps each type id to the id of its first report after sorting; getView shows the header
 * only on that report, naming the type from the data manager's report type table. Headers appear
 * only after the first notifyDataSetChanged, since the map starts empty.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ReportAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Report2> items;
    private HashMap<String, String> totalsByKey;

    public ReportAdapter(Context context, ArrayList<Report2> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.totalsByKey = new HashMap<>();
    }

    private void sortAndGroup() {
        Collections.sort(this.items, new ReportComparator(this));

        totalsByKey.clear();
        for (Report2 report : items) {
            // Only the first report of each type is stored; after sorting that is the highest id,
            // e.g. type 1 reports 7 and 5 map "1" to "7".
            if (totalsByKey.get(String.valueOf(report.getIdReportType())) == null) {
                totalsByKey.put(String.valueOf(report.getIdReportType()), String.valueOf(report.getId()));
            }
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no id; every position reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.list_item_report_element, parent, false);
        }

        TextView header = (TextView) view.findViewById(R.id.tvh1);
        TextView dateText = (TextView) view.findViewById(R.id.tv1);
        TextView totalText = (TextView) view.findViewById(R.id.tv2);

        //Ocultamos el header
        header.setVisibility(View.GONE);

        //Rellenamos datos
        Report2 item = (Report2) this.getItem(position);
        dateText.setText(item.getCurrentDate());
        totalText.setText(MoneyFormat.formatWithCurrency(context, item.getTotal()));

        String firstReport = totalsByKey.get(item.getIdReportType());
        if (firstReport != null && firstReport.equals(item.getId())) {
            header.setVisibility(View.VISIBLE);
            // The type name is looked up by finding the index of the type key in the table and
            // reading the item there.
            int idx = MainActivity.posApp.getDataManager().getReptypeTable().indexOfKey(item.getIdReportTypeAsInt());
            header.setText(MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(idx).getName());
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting before the base notification keeps the header map in step with the row order
        // getView reads.
        this.sortAndGroup();
        super.notifyDataSetChanged();
    }
}
