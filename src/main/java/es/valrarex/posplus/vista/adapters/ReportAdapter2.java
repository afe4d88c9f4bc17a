/*
 * Shows the ReportItem lines of an order as editable rows with position, description, quantity and
 * net value. Each row's edit, delete, plus, minus and quantity-entry controls are wired to
 * listener objects that receive this adapter. The mode given at construction picks the row layout.
 */
package es.valrarex.posplus.vista.adapters;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.MoneyFormat;

import java.util.ArrayList;

public class ReportAdapter2 extends ArrayAdapter<ReportItem> {
    private ArrayList<ReportItem> lines;
    private LayoutInflater inflater;
    private Handler handler;
    Activity activity;
    Fragment fragment;
    private int layoutRes;
    private int mode = 0;

    public ReportAdapter2(Fragment fragment, Activity act, ArrayList<ReportItem> l,  Handler h, int mode) {
        // The list is shared with ArrayAdapter and also kept as lines, so the rows bindView reads
        // and the count the adapter reports come from the same list.
        super(act, R.layout.pop_menu_main, l);
        this.lines = l;
        // Mode 1 uses list_item_report; any other value uses list_item_report2.
        this.layoutRes = mode == 1 ? R.layout.list_item_report : R.layout.list_item_report2;
        this.inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = h;
        this.activity = act;
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return bindView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return bindView(pos, cnvtView, prnt);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public View bindView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) convertView = inflater.inflate(layoutRes, parent, false);

        ReportItem lineobj = lines.get(position);

        // Even positions get a white background and odd ones light gray. Setting the background on
        // every bind stops recycled rows from keeping the wrong stripe.
        if (position % 2 == 0)
            convertView.setBackgroundResource(R.drawable.item_list_bg_white);
        else
            convertView.setBackgroundResource(R.drawable.item_list_bg_light_gray);

        TextView tvPos = (TextView) convertView.findViewById(R.id.list_item_report_tv_pos);
        TextView tvDes = (TextView) convertView.findViewById(R.id.list_item_report_tv_descripcion);
        EditText etCan = (EditText) convertView.findViewById(R.id.list_item_report_et_cantidad);
        TextView tvUni = (TextView) convertView.findViewById(R.id.list_item_report_tv_impunit);
        View btnDel = convertView.findViewById(R.id.list_item_report_ibtn_delitem);
        View btnEdi = convertView.findViewById(R.id.list_item_report_ibtn_edititem);
        View btnMod = convertView.findViewById(R.id.list_item_report_ibtn_additem);
        View btnMin = convertView.findViewById(R.id.list_item_report_ibtn_minusitem);

        // Escribimos valores en la fila
        tvPos.setText(String.valueOf(position + 1));
        tvDes.setText(lineobj.getDescription());
        etCan.setText(MoneyFormat.formatThreeDecimals(lineobj.getQuantity()));

        tvUni.setText(MoneyFormat.formatWithCurrency(getContext(), lineobj.getNetValue()));

        // New listeners are set on each bind with this row's position or line, replacing earlier
        // click listeners, so a recycled view's buttons act on the row it now shows.
        btnEdi.setOnClickListener(new ArtRepOpenListener(this, position));

        btnDel.setOnClickListener(new RemoveItemListener(this, lineobj));

        btnMod.setOnClickListener(new IncrementListener(this, lineobj, etCan));

        btnMin.setOnClickListener(new DecrementListener(this, lineobj, etCan));

        etCan.setOnKeyListener(new QuantityKeyListener(this, etCan, lineobj));

        etCan.addTextChangedListener(new QuantityTextWatcher(this));

        return convertView;
    }

    /**
     * Empties the adapter through ArrayAdapter.clear, which notifies attached views by default.
     */
    public void clearItems() {
        this.clear();
    }
}
