/*
 * Lets the user pick a past work session from a spinner and lists that session's reports below it.
 * The session list and the report list are plain ArrayLists shared with the data layer: the
 * cashbox and report loaders fill them asynchronously and post start and end messages to
 * LoadHandler, which shows a progress spinner while any load runs and refreshes both adapters once
 * all have finished. SpinnerSelectionListener starts each report load, reading historyItems and
 * loadHandler directly from this fragment.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;

public class WorkSessionHistoryFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private View rootView;

    private ArrayList<Product> sessions;
    /**
     * Package-visible so SpinnerSelectionListener can hand it to the report loader as the list to
     * fill.
     */
    ArrayList<Report2> historyItems;
    private ArrayAdapter sessionAdapter;
    private ArrayAdapter historyAdapter;
    private ListView historyList;
    private Spinner sessionSpinner;
    Handler loadHandler;
    private ProgressDialog progressDialog = null;
    /**
     * Number of loads started but not yet ended; the dialog is shown while it is above zero.
     */
    private int loadingCount;


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_history_by_work_session, container, false);

        activity = getActivity();
        loadHandler = new LoadHandler();

        sessions = new ArrayList<>();
        historyItems = new ArrayList<>();

        //Creo los adaptadores vacíos
        sessionAdapter = new ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, sessions);
        // Both adapters wrap the lists themselves, so rows the loaders add appear once
        // notifyDataSetChanged is called.
        historyAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, historyItems);

        //Obtengo el control spinner donde se escogen las sesiones de trabajo
        sessionSpinner = (Spinner) rootView.findViewById(R.id.fh_sp_worksessions);
        //Obtengo la lista del histórico
        historyList = (ListView) rootView.findViewById(R.id.fh_lv_list);

        //Se enlazan los adapters
        sessionSpinner.setAdapter(sessionAdapter);
        historyList.setAdapter(historyAdapter);

        // Reset before the first load is started so that its start message opens the dialog.
        loadingCount=0;
        //Se cargan las sesiones de trabajo
        MainActivity.posApp.getDataManager().getCashboxDao().loadAllAsync(loadHandler, sessions);

        sessionSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onDestroy() {
        // The dialog is dismissed here so none is left showing once the fragment is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Método que apaga el progressDialog en caso de que exista
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Cuando se restaura el estado de la aplicación (al volver a ella) actualizo el valor del activity
     **/
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        activity = getActivity();

    }

    /**
     * Counts overlapping loads so one dialog covers them all: with two loads, 273 takes the count
     * from 0 to 1 and opens the dialog, then to 2; the first 274 drops it to 1 and changes
     * nothing, and the second drops it to 0, closes the dialog and refreshes both lists.
     */
    private class LoadHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            Bundle bundle;
            switch (msg.what) {
                // Inicio de carga desde la base de datos
                case 273:
                    // Any dialog still held is dismissed before a new one is created, so only one
                    // is held at a time.
                    if (loadingCount == 0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        progressDialog = DialogFactory.createProgressSpinner(activity, activity.getResources()
                                .getString(R.string.dialog_message_loading_from_database));

                    }

                    loadingCount++;
                    break;

                // Fin de carga desde la base de datos
                case 274:
                    // An end message that arrives with no load counted leaves the count
                    // unchanged.
                    if (loadingCount > 0) {
                        loadingCount--;
                        if (loadingCount == 0) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // The lists are refreshed only when the last pending load ends, so the
                            // spinner and the history update once, with complete data.
                            sessionAdapter.notifyDataSetChanged();
                            historyAdapter.notifyDataSetChanged();
                        }
                    }

                    break;

                // Actualización del histórico por fecha
                case 13104:
                    bundle = msg.getData();
                    bundle.getString("DATE_VALUE");
                    break;

                default:
                    break;
            }

        }
    }
}
