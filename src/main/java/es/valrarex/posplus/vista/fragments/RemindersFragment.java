/*
 * Shows the reminder table in a grid and lets the user add or edit reminders through
 * ReminderCreateActivity. The add button and the update option both start that activity with
 * request 271, and result code 0 on that request redraws the grid. A long press on an item reaches
 * showItemOptions through ReminderItemLongClickListener, and ReminderOptionsListener runs the
 * picked option. The drawer button sends message 1 to MainActivity's handler.
 */
package es.valrarex.posplus.vista.fragments;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import es.valrarex.posplus.R;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.ReminderManAdapter;
import es.valrarex.posplus.vista.dialogs.ReminderCreateActivity;

public class RemindersFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewGroup container;
    private Button remindersButton;
    private ImageButton addButton;
    private GridView itemGrid;
    private ImageButton drawerButton;
    /**
     * This is package-private so that ReminderOptionsListener can read the item id at a position.
     */
    ReminderManAdapter adapter;
    private Handler handler;
    private ProgressDialog progressDialog;
    private Context context;

    public RemindersFragment() {
    }

    private void reloadItems() {
    }

    final void showItemOptions(final int position) {
        // The option order sets the `which` index used by ReminderOptionsListener, with 0 for
        // update and 1 for delete.
        String[] options = new String[]{this.getActivity().getResources().getString(R.string.option_update), this.getActivity().getResources().getString(R.string.option_delete)};
        ArrayAdapter optionsAdapter = new ArrayAdapter<>(this.getActivity(), R.layout.dialog_item, options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setCancelable(true);
        builder.setTitle(this.getActivity().getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(optionsAdapter, new ReminderOptionsListener(this, position));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 271:
                // Only request 271 with result code 0 redraws the grid, and adds and updates share
                // this path.
                if(resultCode != 0) {
                    return;
                }

                this.adapter.notifyDataSetChanged();
            default:
        }
    }

    @Override
    public void onClick(View view) {
        if(view == this.remindersButton) {
            ;
        } else if(view == this.addButton) {
            // A new reminder; request 271 is handled in onActivityResult.
            this.startActivityForResult(new Intent(this.getActivity(), ReminderCreateActivity.class), 271);
        } else if(view == this.drawerButton) {
            MainActivity.mainHandler.sendEmptyMessage(1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_manreminder, container, false);
        this.container = container;
        this.handler = new RemindersFragment.RemindersHandler();
        this.progressDialog = null;
        this.context = this.getActivity();
        this.itemGrid = (GridView)this.rootView.findViewById(R.id.fmr_gv_items);
        this.remindersButton = (Button)this.rootView.findViewById(R.id.fmr_btn_view_reminders);
        this.addButton = (ImageButton)this.rootView.findViewById(R.id.fmr_ibtn_additem);
        this.drawerButton = (ImageButton)this.rootView.findViewById(R.id.fmr_ibtn_drawer);
        // The adapter wraps the reminder table's items held by the app's data manager, so a redraw
        // shows whatever that list holds at the time.
        this.adapter = new ReminderManAdapter(this.getActivity(), MainActivity.posApp.getDataManager().getReminderTable().getItems());
        this.itemGrid.setAdapter(this.adapter);
        this.itemGrid.setOnItemClickListener(new ReminderItemClickListener(this));
        this.itemGrid.setOnItemLongClickListener(new ReminderItemLongClickListener(this));
        if(savedInstanceState != null) {
            this.reloadItems();
        }

        this.remindersButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.drawerButton.setOnClickListener(this);
        this.reloadItems();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class RemindersHandler extends Handler {
        private RemindersHandler() {
        }

        @Override
        public void dispatchMessage(Message message) {
        }
    }
}
