/*
 * Hosts the history screen, where a header spinner picks which history fragment fills the shared
 * container and a drawer button sends message 1 to MainActivity's handler.
 * ReportTypeSelectedListener does the swap on each spinner selection. HistoryHandler counts the
 * database loads reported by messages 273 and 274 and keeps a single progress dialog open while
 * any load is pending. The dialog is dismissed on destroy and before state is saved, so it does
 * not outlive the view.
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
import android.widget.ImageButton;
import android.widget.Spinner;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;

public class HistoryFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageButton drawerButton;
    private Spinner reportSpinner;
    private Handler handler;
    private Activity activity;
    /**
     * This is the number of loads started but not yet finished, and the progress dialog exists
     * while it is above zero.
     */
    private int pendingCount;
    private ProgressDialog progressDialog = null;
    /**
     * This is package-private so that ReportTypeSelectedListener can store the fragment it puts in
     * the container.
     */
    Fragment currentFragment;

    public HistoryFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
        if(view == this.drawerButton) {
            // Message 1 goes to MainActivity's handler, the same code that the providers and
            // reminders screens send for their drawer button.
            MainActivity.mainHandler.sendEmptyMessage(1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_history, container, false);
        this.activity = this.getActivity();
        this.handler = new HistoryFragment.HistoryHandler();
        this.reportSpinner = (Spinner)this.rootView.findViewById(R.id.activity_main_sp_header);
        this.drawerButton = (ImageButton)this.rootView.findViewById(R.id.activity_main_ibtn_drawer);
        // Selecting an item swaps the history fragment shown in the container; see
        // ReportTypeSelectedListener.
        this.reportSpinner.setOnItemSelectedListener(new ReportTypeSelectedListener(this));
        // The search kinds (dates, work session) are chosen here, so the spinner stays visible.
        this.reportSpinner.setVisibility(View.VISIBLE);
        this.drawerButton.setOnClickListener(this);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed here so that it is not left showing after the fragment is gone.
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same dismissal runs before state is saved, while the pending count is kept.
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The handler builds its dialog from this activity reference, so the reference is
        // refreshed after a restore.
        this.activity = this.getActivity();
    }

    private class HistoryHandler extends Handler {
        private HistoryHandler() {
        }

        @Override
        public void dispatchMessage(Message message) {
            switch(message.what) {
                case 273:
                    // a load started: show the progress dialog for the first one
                    if(HistoryFragment.this.pendingCount == 0) {
                        if(HistoryFragment.this.progressDialog != null) {
                            HistoryFragment.this.progressDialog.dismiss();
                            HistoryFragment.this.progressDialog = null;
                        }

                        HistoryFragment.this.progressDialog = DialogFactory.createProgressSpinner(HistoryFragment.this.activity, HistoryFragment.this.activity.getResources().getString(R.string.dialog_message_loading_from_database));
                    }

                    ++HistoryFragment.this.pendingCount;
                    break;
                case 274:
                    // a load finished: dismiss when none is pending
                    if(HistoryFragment.this.pendingCount > 0) {
                        --HistoryFragment.this.pendingCount;
                        if(HistoryFragment.this.pendingCount == 0) {
                            if(HistoryFragment.this.progressDialog != null)
                                HistoryFragment.this.progressDialog.dismiss();
                            HistoryFragment.this.progressDialog = null;
                        }
                    }
                    break;
                case 13104:
                    message.getData().getString("DATE_VALUE");
                    break;
            }

        }
    }
}
