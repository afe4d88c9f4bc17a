/*
 * Lets the user pick a provider and a start and end date, and sends code 30578 to
 * PInvActivity.handler when the next button is pressed. onCreateView starts an asynchronous load
 * of the business table with PinvoiceHandler as the callback. That handler also receives the date
 * picker results. Provider rows are chosen through ProviderItemClickListener, which either selects
 * a row directly or opens ProviderAddActivity with request 515, whose result comes back in
 * onActivityResult. The selected provider, the adapter and the popup are package-private so that
 * the listener and ProviderLabelUpdater can reach them, and the business table is cleared in
 * onDestroy.
 */
package es.valrarex.posplus.vista.newpinvoice;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Customer;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.PInvActivity;
import es.valrarex.posplus.vista.adapters.ProviderAdapter;
import es.valrarex.posplus.vista.view.PopupFactory;

public class NewPinvoiceStep0Fragment extends Fragment implements View.OnClickListener {
    Context context;
    private TextView dateEndLabel;
    private TextView dateIniLabel;
    private Handler handler;
    private ProgressDialog dialog;
    /**
     * Written by ProviderItemClickListener and onActivityResult and read by ProviderLabelUpdater;
     * onCreateView does not reset it, so a selection survives the view being rebuilt.
     */
    Customer selectedProvider = null;
    private Button nextButton;
    TextView providerLabel;
    /**
     * The provider list popup that is open now, or null when none is open;
     * ProviderItemClickListener dismisses it and sets it back to null.
     */
    PopupWindow providerPopup;
    ProviderAdapter providerAdapter;
    private View rootView;
    private ProgressDialog progressDialog = null;
    /**
     * Built once per fragment with a back-reference to this fragment, and reused for every popup
     * that onClick opens.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ProviderItemClickListener(this);


    @Override // android.app.Fragment
    public void onActivityResult(int i, int i2, Intent intent) {
        // 515 is the request code ProviderItemClickListener uses to start ProviderAddActivity; any
        // other request goes to the superclass.
        if (i != 515) {
            super.onActivityResult(i, i2, intent);
        } else if (i2 == 0 && intent != null) {
            long longExtra = intent.getLongExtra("DB_BUS_ID", -1L);
            if (longExtra > 0) {
                // The adapter is reloaded first so that a newly added provider is present before
                // selectById looks it up; the value selectById returns is then used as the
                // position for itemAt.
                this.providerAdapter.reload();
                this.selectedProvider = this.providerAdapter.itemAt(this.providerAdapter.selectById(longExtra));
                this.providerLabel.setText(this.selectedProvider.toDisplayString());
            }
        }
    }

    public class PinvoiceHandler extends Handler {
        @Override // android.os.Handler
        public void dispatchMessage(Message message) {
            switch (message.what) {
                // Replaces any open spinner with a new one, so at most one loading dialog is held
                // at a time.
                case 273:
                    if (NewPinvoiceStep0Fragment.this.progressDialog != null) {
                        NewPinvoiceStep0Fragment.this.progressDialog.dismiss();
                        NewPinvoiceStep0Fragment.this.progressDialog = null;
                    }
                    NewPinvoiceStep0Fragment newPinvoiceStep0Fragment = NewPinvoiceStep0Fragment.this;
                    newPinvoiceStep0Fragment.progressDialog = DialogFactory.createProgressSpinner(newPinvoiceStep0Fragment.context, NewPinvoiceStep0Fragment.this.getResources().getString(R.string.dialog_message_loading_from_database));
                    return;
                // Dismisses the spinner and reloads the adapter so that its rows match the
                // business table after the load.
                case 274:
                    if (NewPinvoiceStep0Fragment.this.progressDialog != null) {
                        NewPinvoiceStep0Fragment.this.progressDialog.dismiss();
                        NewPinvoiceStep0Fragment.this.progressDialog = null;
                    }
                    NewPinvoiceStep0Fragment.this.providerAdapter.reload();
                    return;
                default:
                    // onClick gives the date picker code 4368 for the start label and 4361 for the
                    // end label, so each result lands on the label that opened it; the text comes
                    // from DATE_VALUE in the message data.
                    switch (message.what) {
                        case 4361:
                            NewPinvoiceStep0Fragment.this.dateEndLabel.setText(message.getData().getString("DATE_VALUE"));
                            return;
                        case 4368:
                            NewPinvoiceStep0Fragment.this.dateIniLabel.setText(message.getData().getString("DATE_VALUE"));
                            return;
                        default:
                            return;
                    }
            }
        }
    }

    @Override // android.app.Fragment
    public void onDestroy() {
        // Clears the shared business table before calling super; the next onCreateView fills it
        // again through loadAsync.
        MainActivity.posApp.getDataManager().getBusinessTable().clear();
        super.onDestroy();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.nextButton) {
            PInvActivity.handler.sendEmptyMessage(30578);
        } else if (view == this.providerLabel) {
            // Any open popup is dismissed first, so that only one provider list is shown at a
            // time.
            PopupWindow popupWindow = this.providerPopup;
            if (popupWindow != null) {
                popupWindow.dismiss();
                this.providerPopup = null;
            }
            this.providerPopup = PopupFactory.showListPopup(this.context, this.providerLabel, this.providerAdapter, 400, this.itemClickListener);
        } else if (view == this.dateIniLabel) {
            DialogFactory.createDatePicker(this.context, this.handler, 4368).show();
        } else if (view == this.dateEndLabel) {
            DialogFactory.createDatePicker(this.context, this.handler, 4361).show();
        }
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = null;
        this.handler = new PinvoiceHandler();
        this.dialog = null;
        this.context = getActivity();
        // The load starts before the adapter is built, so the adapter may begin with a partial or
        // empty item list and catches up when message 274 triggers reload.
        MainActivity.posApp.getDataManager().getBusinessDao().loadAsync(this.handler);
        View view = this.rootView;
        if (view != null) {
            viewGroup.removeView(view);
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_newpinvoice_step_0, viewGroup, false);
        this.rootView = inflate;
        this.nextButton = (Button) inflate.findViewById(R.id.fnpi_btn_next);
        this.providerLabel = (TextView) this.rootView.findViewById(R.id.fnpi_tv_selectprovider);
        this.dateIniLabel = (TextView) this.rootView.findViewById(R.id.fnpi_tv_dateini);
        this.dateEndLabel = (TextView) this.rootView.findViewById(R.id.fnpi_tv_dateend);
        this.providerAdapter = new ProviderAdapter(this.context, MainActivity.posApp.getDataManager().getBusinessTable().getItems(), null);
        this.nextButton.setOnClickListener(this);
        this.providerLabel.setOnClickListener(this);
        this.dateIniLabel.setOnClickListener(this);
        this.dateEndLabel.setOnClickListener(this);
        // post defers the label update until the label's message queue runs; this applies when a
        // provider chosen earlier survived a rebuild of the view.
        if (this.selectedProvider != null) {
            this.providerLabel.post(new ProviderLabelUpdater(this));
        }
        return this.rootView;
    }
}
