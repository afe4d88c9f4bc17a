/*
 * Builds the report-history search screen and sends the chosen criteria to ReportSummaryDialog.
 * onCreateView wires the views, puts today in the start date and the next day in the end date, and
 * binds the report-type spinner to the report type table. Tapping a date opens a date picker that
 * is given the DateRangeHandler, which writes a picked date into the start or end field according
 * to the message code. The barcode button scans a report number into the text field through
 * onActivityResult. The two search buttons then pack either that report number, or the dates and
 * the report type, into intent extras.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.BarcodeActivity;
import es.valrarex.posplus.utils.CameraSupport;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.StringAdapter;
import es.valrarex.posplus.vista.dialogs.ReportSummaryDialog;
import es.valrarex.posplus.utils.DialogFactory;

public class DateRangeHistoryFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewGroup container;
    private TextView startDateView;
    private TextView endDateView;
    private Button searchButton;
    private ImageButton reportSearchButton;
    private ImageButton barcodeButton;
    private EditText reportNumberField;
    private Spinner reportTypeSpinner;
    private RadioGroup searchTypeGroup;
    /**
     * These are package-private so that SearchTypeCheckedListener can switch their visibility when
     * the search type changes.
     */
    LinearLayout datesOptions;
    LinearLayout barcodeOptions;
    /**
     * This is package-private so that ReportSpinnerSelectedListener can store the chosen position,
     * which the date search reads back later.
     */
    StringAdapter reportTypeAdapter;
    /**
     * This receives the date-picker results, and it is created in onCreateView before any date
     * view gets its click listener.
     */
    private Handler handler;
    private Activity activity;
    private Context context;

    public DateRangeHistoryFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 527, the barcode scan started from onClick, is handled here, and every
        // other request code goes to the superclass.
        switch(requestCode) {
            case 527:
                // Only result code 0 is accepted, and the text under the "barcode" extra then
                // replaces the report number field.
                if(resultCode == 0) {
                    String barcode = data.getStringExtra("barcode");
                    this.reportNumberField.setText(barcode);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int code;
        Activity currentActivity;
        // Each picker gets the handler and a code, and DateRangeHandler maps 13104 to the start
        // date view and 13105 to the end date view.
        if(view == this.startDateView) {
            currentActivity = this.getActivity();
            code = 13104;
            DialogFactory.createDatePicker(currentActivity, this.handler, code).show();
        } else if(view == this.endDateView) {
            currentActivity = this.getActivity();
            code = 13105;
            DialogFactory.createDatePicker(currentActivity, this.handler, code).show();
        } else {
            String barcode;
            if(view == this.reportSearchButton) {
                // An empty report number stops here with a prompt, before any intent is built.
                if(this.reportNumberField.getText().toString().isEmpty()) {
                    CommonUtils.showToast(this.activity, R.string.message_barcode_request);
                    return;
                }

                // 1 searches by dates, 2 by report number
                code = this.searchTypeGroup.getCheckedRadioButtonId() != R.id.fh_rbtn_dates?2:1;
                // This search sends only the option and, further down, the report number, so no
                // dates or report type are added.
                intent = new Intent(this.getActivity(), ReportSummaryDialog.class);
                intent.putExtra("KSUMMOPT", code);
                barcode = this.reportNumberField.getText().toString();
            } else if(view == this.barcodeButton) {
                // Without a camera only a message is shown, and with one the scan result comes
                // back through onActivityResult under request 527.
                if(CameraSupport.hasCamera(this.activity)) {
                    Intent scanIntent = new Intent(this.activity, BarcodeActivity.class);
                    this.startActivityForResult(scanIntent, 527);
                } else {
                    CommonUtils.showToast(this.activity, R.string.message_not_camera);
                }

                // This returns early because a scan builds no summary intent.
                return;
            } else {
                // Taps on any other view are ignored.
                if(view != this.searchButton) {
                    return;
                }

                // The option follows the same rule as the report search: 1 when the dates radio
                // button is checked and 2 for any other choice, so a checked barcode button gives
                // 2.
                code = this.searchTypeGroup.getCheckedRadioButtonId() != R.id.fh_rbtn_dates?2:1;
                intent = new Intent(this.getActivity(), ReportSummaryDialog.class);
                intent.putExtra("KSUMMOPT", code);
                // The report type is the spinner position stored by ReportSpinnerSelectedListener,
                // and the dates are sent as the text shown in the two date views.
                intent.putExtra("KSUMMRTYPE", this.reportTypeAdapter.getSelectedPosition());
                intent.putExtra("KSUMMDTINI", this.startDateView.getText().toString());
                intent.putExtra("KSUMMDTFIN", this.endDateView.getText().toString());
                // An empty report number is sent so that both searches carry KSUMMBCD.
                barcode = "";
            }

            // This is the shared tail of the two search branches, and the early returns above
            // never reach it.
            intent.putExtra("KSUMMBCD", barcode);
            this.startActivity(intent);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_history_by_range_dates, container, false);
        this.container = container;
        this.activity = this.getActivity();
        this.context = this.getActivity();
        // The handler must exist before any date view is tapped, because onClick hands it to
        // DialogFactory.createDatePicker.
        this.handler = new DateRangeHistoryFragment.DateRangeHandler();
        this.startDateView = (TextView)this.rootView.findViewById(R.id.fh_tv_inidate);
        this.endDateView = (TextView)this.rootView.findViewById(R.id.fh_tv_enddate);
        this.searchButton = (Button)this.rootView.findViewById(R.id.fh_ibtn_search);
        this.reportSearchButton = (ImageButton)this.rootView.findViewById(R.id.fh_ibtn_searchreport);
        this.barcodeButton = (ImageButton)this.rootView.findViewById(R.id.fh_ibtn_barcode);
        this.reportNumberField = (EditText)this.rootView.findViewById(R.id.fh_et_reportnumber);
        this.reportTypeSpinner = (Spinner)this.rootView.findViewById(R.id.fh_sp_reporttype);
        this.searchTypeGroup = (RadioGroup)this.rootView.findViewById(R.id.fh_rgroup_searchtype);
        this.datesOptions = (LinearLayout)this.rootView.findViewById(R.id.fh_ll_opt_dates);
        this.barcodeOptions = (LinearLayout)this.rootView.findViewById(R.id.fh_ll_opt_barcode);
        this.startDateView.setOnClickListener(this);
        this.endDateView.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.barcodeButton.setOnClickListener(this);
        this.reportSearchButton.setOnClickListener(this);
        // The report types come from the report type table already held by the app's data manager.
        this.reportTypeAdapter = new StringAdapter(this.context, MainActivity.posApp.getDataManager().getReptypeTable().getItems(), null);
        this.searchTypeGroup.setOnCheckedChangeListener(new SearchTypeCheckedListener(this));
        // The default range is one day: for today T the start shows T and the end shows
        // DateUtils.addDays(T, 1).
        String today = DateUtils.getToday();
        this.startDateView.setText(today);
        this.endDateView.setText(DateUtils.addDays(today, 1));
        this.reportTypeSpinner.setAdapter(this.reportTypeAdapter);
        this.reportTypeAdapter.reload();
        this.reportTypeSpinner.setOnItemSelectedListener(new ReportSpinnerSelectedListener(this));
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This refreshes the cached activity used for the toasts and the camera check after a
        // restore.
        this.activity = this.getActivity();
    }

    /**
     * This turns date-picker messages into field updates, and because it overrides dispatchMessage
     * each message is handled here directly.
     */
    private class DateRangeHandler extends Handler {
        private DateRangeHandler() {
        }

        @Override
        public void dispatchMessage(Message message) {
            String date;
            switch(message.what) {
                case 13104:
                    // The picked date is read as text under DATE_VALUE, and any other message code
                    // returns without a change.
                    date = message.getData().getString("DATE_VALUE");
                    DateRangeHistoryFragment.this.startDateView.setText(date);
                    break;
                case 13105:
                    date = message.getData().getString("DATE_VALUE");
                    DateRangeHistoryFragment.this.endDateView.setText(date);
                    break;
                default:
                    return;
            }
        }
    }
}
