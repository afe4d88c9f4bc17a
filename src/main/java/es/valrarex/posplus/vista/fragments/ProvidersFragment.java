/*
 * Starts three asynchronous loads in onCreateView, for the business, city and state tables, each
 * given the ProvidersHandler to report to. The handler shows one progress dialog from the first
 * start message until the third counted finish message, and it reloads the list after each finish.
 * The list and the search box use two CustomerAdapter instances over the same business table list.
 * Adding and updating a provider run as separate activities whose results, requests 515 and 259,
 * reload the list and scroll to the row with the returned id.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.CustomerAdapter;
import es.valrarex.posplus.vista.dialogs.ProviderAddActivity;

/**
 * Lists providers with search, add and per-row options. A progress spinner is shown while the
 * provider, city and state tables report loading.
 */
public class ProvidersFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewGroup container;
    private ImageButton addButton;
    private ImageButton drawerButton;
    /**
     * These are package-private so that the item and option listeners can reach the list and its
     * adapter.
     */
    ListView listView;
    CustomerAdapter adapter;
    private AutoCompleteTextView searchView;
    private CustomerAdapter searchAdapter;
    private Handler handler;
    private Activity activity;
    private Context context;
    /**
     * This is the number of loads expected to report a finish, and the dialog closes when
     * finishedCount reaches it.
     */
    private int expectedCount = 0;
    /**
     * This counts the start messages seen, and only the first one creates the dialog.
     */
    private int startedCount = 0;
    /**
     * This counts finish messages, and only those that arrive while the dialog exists are counted.
     */
    private int finishedCount = 0;
    private ProgressDialog progressDialog = null;

    public ProvidersFragment() {
    }

    private void startAddProvider() {
        Intent intent = new Intent(this.getActivity(), ProviderAddActivity.class);
        // Request 515 is matched in onActivityResult so the list can scroll to the added row.
        this.startActivityForResult(intent, 515);
    }

    /**
     * The option order here defines the `which` index that ProviderOptionsListener switches on, so
     * reordering the options shifts every action.
     */
    final void showOptions(final int position) {
        String[] options = new String[]{this.getActivity().getResources().getString(R.string.option_update), this.getActivity().getResources().getString(R.string.option_copy), this.getActivity().getResources().getString(R.string.option_disable), this.getActivity().getResources().getString(R.string.option_view_supplier), this.getActivity().getResources().getString(R.string.option_view_items_bought)};
        ArrayAdapter optionsAdapter = new ArrayAdapter<>(this.getActivity(), R.layout.dialog_item, options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setCancelable(true);
        builder.setTitle(this.getActivity().getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(optionsAdapter, new ProviderOptionsListener(this, position));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void refreshList() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both requests read DB_BUS_ID, where a missing extra yields -1 and any id at or below 0
        // stops without a reload. For example, id 42 is passed to findPositionById, then the
        // adapter reloads and the list is set to the position found.
        switch(requestCode) {
            case 259:
                if(resultCode == 0) {
                    long updatedId = data.getLongExtra("DB_BUS_ID", -1L);
                    if(updatedId <= 0L) {
                        return;
                    }

                    int updatedPosition = this.adapter.findPositionById(updatedId);
                    this.adapter.reload();
                    this.listView.setSelection(updatedPosition);
                }
            // Case 259 has no break of its own and ends here, so inserting a case between the two
            // would change its flow.
            default:
                break;
            case 515:
                if(resultCode == 0) {
                    long addedId = data.getLongExtra("DB_BUS_ID", -1L);
                    if(addedId <= 0L) {
                        return;
                    }

                    int addedPosition = this.adapter.findPositionById(addedId);
                    this.adapter.reload();
                    this.listView.setSelection(addedPosition);
                }
        }

    }

    @Override
    public void onClick(View view) {
        if(view == this.addButton) {
            this.startAddProvider();
        } else if(view == this.drawerButton) {
            // Message 1 is the same drawer code that the history and reminders screens send to
            // MainActivity's handler.
            Message message = MainActivity.mainHandler.obtainMessage();
            message.what = 1;
            MainActivity.mainHandler.sendMessage(message);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_manproviders, container, false);
        this.container = container;
        this.activity = this.getActivity();
        this.context = this.getActivity();
        // The handler is created before the loads below, which are given it to report their start
        // and finish.
        this.handler = new ProvidersFragment.ProvidersHandler();
        this.addButton = (ImageButton)this.rootView.findViewById(R.id.frag_manprov_ibtn_addprovider);
        this.drawerButton = (ImageButton)this.rootView.findViewById(R.id.frag_manprov_ibtn_drawer);
        this.listView = (ListView)this.rootView.findViewById(R.id.frag_manprov_lv);
        this.searchView = (AutoCompleteTextView)this.rootView.findViewById(R.id.frag_manprov_ac);
        // The providers and the cities and states the provider forms suggest are loaded, each
        // posting its load start and finish messages to this fragment's handler. onDestroy empties them.
        MainActivity.posApp.getDataManager().getBusinessDao().loadAsync(this.handler);
        MainActivity.posApp.getDataManager().getCityDao().loadAsync(this.handler);
        MainActivity.posApp.getDataManager().getStateDao().loadStates(this.handler);
        // three tables report their loading to the handler
        this.expectedCount = 3;
        this.startedCount = 0;
        this.finishedCount = 0;
        // Both adapters wrap the same business table list, and both receive the handler.
        this.adapter = new CustomerAdapter(this.getActivity().getBaseContext(), MainActivity.posApp.getDataManager().getBusinessTable().getItems(), this.handler);
        this.adapter.reload();
        this.searchAdapter = new CustomerAdapter(this.getActivity().getBaseContext(), MainActivity.posApp.getDataManager().getBusinessTable().getItems(), this.handler);
        this.listView.setAdapter(this.adapter);
        // Suggestions start after one typed character.
        this.searchView.setThreshold(1);
        this.searchView.setAdapter(this.searchAdapter);
        // A restored fragment only redraws the list, while a new one passes id -1 to
        // findPositionById instead.
        if(savedInstanceState != null) {
            this.refreshList();
        } else {
            this.adapter.findPositionById(-1L);
        }

        this.addButton.setOnClickListener(this);
        this.drawerButton.setOnClickListener(this);
        // Search picks, row taps and long presses each get a listener that holds this fragment.
        this.searchView.setOnItemClickListener(new SearchItemClickListener(this));
        this.listView.setOnItemClickListener(new ProviderItemClickListener(this));
        this.listView.setOnItemLongClickListener(new ProviderItemLongClickListener(this));
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        AppCore app = MainActivity.posApp;
        // posApp may already be null at destroy time. The loaded lists are emptied; the next
        // screen that needs them loads them again.
        if(app != null) {
            app.getDataManager().getBusinessDao().resetCache();
            MainActivity.posApp.getDataManager().getCityDao().refresh();
            MainActivity.posApp.getDataManager().getStateDao().resetModel();
        }

        super.onDestroy();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The handler builds its progress dialog from this activity reference, so the reference is
        // refreshed after a restore.
        this.activity = this.getActivity();
    }

    private class ProvidersHandler extends Handler {
        private ProvidersHandler() {
        }

        @Override
        public void dispatchMessage(Message message) {
            switch(message.what) {
                case 273:
                    // a load started: show the progress dialog for the first one
                    if(ProvidersFragment.this.startedCount == 0) {
                        if(ProvidersFragment.this.progressDialog != null) {
                            ProvidersFragment.this.progressDialog.dismiss();
                            ProvidersFragment.this.progressDialog = null;
                        }

                        ProvidersFragment.this.progressDialog = DialogFactory.createProgressSpinner(ProvidersFragment.this.activity, ProvidersFragment.this.activity.getResources().getString(R.string.dialog_message_loading_from_database));
                    }

                    ++ProvidersFragment.this.startedCount;
                    break;
                case 274:
                    // a load finished: dismiss once all expected loads are done
                    if(ProvidersFragment.this.progressDialog != null) {
                        ++ProvidersFragment.this.finishedCount;
                        if(ProvidersFragment.this.finishedCount == ProvidersFragment.this.expectedCount) {
                            ProvidersFragment.this.progressDialog.dismiss();
                            ProvidersFragment.this.progressDialog = null;
                        }
                    }

                    // This runs on every finish message, whether or not the dialog is showing, so
                    // each loaded table triggers an adapter reload.
                    ProvidersFragment.this.adapter.reload();
            }

        }
    }
}
