/*
 * Lists reports with date, a barcode text and currency total, one row per report in the order of
 * the items list it holds. The list is the caller's, used by reference, so changes to it show
 * after notifyDataSetChanged, which here only calls the base implementation and does no sorting.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.MoneyFormat;

import java.util.ArrayList;

public class ReportSummaryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Report2> items;

    public ReportSummaryAdapter(Context context, ArrayList<Report2> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Rows have no ids; every position returns 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, since every field is set again below.
        View view = convertView;
        // Asignar vista a elemento
        if(view == null) {
            //Obtenemos el apuntador a vista
            view = this.inflater.inflate(R.layout.list_item_report_element_summary, parent, false);
        }

        TextView tvDate = (TextView) view.findViewById(R.id.lirsum_tv_date);
        TextView tvBarcode = (TextView) view.findViewById(R.id.lirsum_tv_barcode);
        TextView tvTotal = (TextView) view.findViewById(R.id.lirsum_tv_total);

        //Rellenamos datos
        Report2 item = (Report2) this.getItem(position);
        // The barcode joins the report type padded to 4 places and the report number padded to 9,
        // with MoneyFormat.padLeftWithZeros, type first.
        String barcode = MoneyFormat.padLeftWithZeros(4, item.getIdReportType()) + MoneyFormat.padLeftWithZeros(9, item.getNumber());

        tvDate.setText(item.getCurrentDate());
        tvBarcode.setText(barcode);
        tvTotal.setText(MoneyFormat.formatWithCurrency(context, item.getTotal()));

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
