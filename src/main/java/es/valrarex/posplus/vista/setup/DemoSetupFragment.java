/*
 * Lets the user download and import one of three demo data archives during setup, or go back with
 * the previous button. onClick starts a download thread that reports to DownloadHandler. On a
 * successful download, that handler stores login preferences and asks SetupActivity.dataController
 * to import the same file, reporting to ImportHandler. When the import finishes, ImportHandler
 * marks setup as done and opens LoginUserActivity. Both handlers share progressDialog, and
 * downloadFileName carries the chosen archive from onClick to the import step.
 */
package es.valrarex.posplus.vista.setup;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.DownloadThreads;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.LoginUserActivity;
import es.valrarex.posplus.vista.SetupActivity;

public class DemoSetupFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by onClick before the download starts and read by DownloadHandler to build the import
     * path, so the downloaded file and the imported file are the same.
     */
    private String downloadFileName;
    private Context context;
    private Handler handler;
    private View demoEnView;
    private View demoEscaView;
    private View demoEsView;
    private Button prevButton;
    /**
     * Shared by both handlers; each replaces or dismisses it, and it is null when no dialog is
     * open.
     */
    private ProgressDialog progressDialog;
    private View rootView;

    public class DownloadHandler extends Handler {
        @Override // android.os.Handler
        public void dispatchMessage(Message message) {
            switch (message.what) {
                // Start of a download: any earlier dialog is dismissed and a new progress dialog
                // is shown.
                case 10011:
                    if (DemoSetupFragment.this.progressDialog != null) {
                        DemoSetupFragment.this.progressDialog.dismiss();
                    }
                    DemoSetupFragment demoSetupFragment = DemoSetupFragment.this;
                    demoSetupFragment.progressDialog = DialogFactory.createProgressDialog(demoSetupFragment.context, DemoSetupFragment.this.getString(R.string.downloading_from_server));
                    DemoSetupFragment.this.progressDialog.show();
                    return;
                case 10012:
                    if (DemoSetupFragment.this.progressDialog != null) {
                        // arg1 1 resets the bar to a 0 to 100 scale; otherwise arg2 is the
                        // progress, so arg2 42 sets the bar to 42 and formats 42 into the message.
                        // Updates that arrive with no dialog are dropped.
                        if (message.arg1 == 1) {
                            DemoSetupFragment.this.progressDialog.setMax(100);
                            DemoSetupFragment.this.progressDialog.setProgress(0);
                            return;
                        } else {
                            DemoSetupFragment.this.progressDialog.setProgress(message.arg2);
                            DemoSetupFragment.this.progressDialog.setMessage(String.format(DemoSetupFragment.this.getString(R.string.downloading_from_server_update), Integer.valueOf(message.arg2)));
                            return;
                        }
                    }
                    return;
                case 10013:
                    if (DemoSetupFragment.this.progressDialog != null) {
                        DemoSetupFragment.this.progressDialog.dismiss();
                    }
                    // The dialog is cleared whatever the outcome, and arg1 then selects the path.
                    DemoSetupFragment.this.progressDialog = null;
                    int i = message.arg1;
                    // Only arg1 0 goes on to import. 100 and 101 each show their own toast and
                    // stop, and any other value stops silently.
                    if (i != 0) {
                        if (i != 100) {
                            if (i == 101) {
                                CommonUtils.showToastMessage(DemoSetupFragment.this.context, DemoSetupFragment.this.getString(R.string.downloading_from_server_content_unavailable));
                                return;
                            }
                            return;
                        }
                        CommonUtils.showToastMessage(DemoSetupFragment.this.context, DemoSetupFragment.this.getString(R.string.downloading_from_server_no_internet));
                        return;
                    }
                    CommonUtils.showToastMessage(DemoSetupFragment.this.context, DemoSetupFragment.this.getString(R.string.downloading_from_server_succesfull));
                    SharedPreferences.Editor edit = DemoSetupFragment.this.getActivity().getSharedPreferences("POS_PREFS", 0).edit();
                    edit.putBoolean("KEYLOGKEEP", true);
                    edit.putString("KEYLOGUSR", "demo.user@shop.example");
                    edit.putString("KEYLOGPSW", "<DEMO_PASSWORD>");
                    // commit writes the three login keys synchronously, before the import starts.
                    edit.commit();
                    // The path is the base directory plus downloadFileName, the same target that
                    // onClick gave the download thread.
                    SetupActivity.dataController.importData(new DemoSetupFragment.ImportHandler(), DemoSetupFragment.this.context, StoragePaths.getBaseDir(DemoSetupFragment.this.context) + "/" + DemoSetupFragment.this.downloadFileName);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Separate from DownloadHandler, so reusing 10011 and 10013 does not mix import events with
     * download events; any other code is ignored.
     */
    public class ImportHandler extends Handler {
        @Override // android.os.Handler
        public void dispatchMessage(Message message) {
            int i = message.what;
            if (i != 10011) {
                if (i != 10013) {
                    return;
                }
                if (DemoSetupFragment.this.progressDialog != null) {
                    DemoSetupFragment.this.progressDialog.dismiss();
                }
                // When the import ends, the dialog is cleared and KEY_FIRSTTIME is stored as true
                // before the login screen is started.
                DemoSetupFragment.this.progressDialog = null;
                SharedPreferences.Editor edit = DemoSetupFragment.this.getActivity().getSharedPreferences("POS_PREFS", 0).edit();
                edit.putBoolean("KEY_FIRSTTIME", true);
                edit.commit();
                Intent intent = new Intent(DemoSetupFragment.this.context, LoginUserActivity.class);
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                // The login activity starts first and the setup activity finishes after it, so the
                // setup screens are left behind.
                DemoSetupFragment.this.startActivity(intent);
                DemoSetupFragment.this.getActivity().finish();
                return;
            }
            // When an import starts, any open dialog is replaced by a loading spinner.
            if (DemoSetupFragment.this.progressDialog != null) {
                DemoSetupFragment.this.progressDialog.dismiss();
            }
            DemoSetupFragment demoSetupFragment = DemoSetupFragment.this;
            demoSetupFragment.progressDialog = DialogFactory.createProgressSpinner(demoSetupFragment.context, DemoSetupFragment.this.getString(R.string.importing_information_to_database));
        }
    }

    @Override // android.app.Fragment
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Handler handler;
        StringBuilder sb;
        String str;
        // Each demo view selects one archive. The name is kept in downloadFileName so that
        // DownloadHandler can import it after the download. For example, demo_posplus_es.zip is
        // saved as the base directory + "/demo_posplus_es.zip".
        if (view == this.demoEsView) {
            str = "demo_posplus_es.zip";
            this.downloadFileName = "demo_posplus_es.zip";
            handler = this.handler;
            sb = new StringBuilder();
        } else if (view == this.demoEnView) {
            str = "demo_posplus_en.zip";
            this.downloadFileName = "demo_posplus_en.zip";
            handler = this.handler;
            sb = new StringBuilder();
        } else if (view != this.demoEscaView) {
            // The previous button only sends 30585 to SetupActivity.handler; a click from any
            // other view does nothing.
            if (view == this.prevButton) {
                SetupActivity.handler.sendEmptyMessage(30585);
                return;
            }
            return;
        } else {
            str = "demo_posplus_esca.zip";
            this.downloadFileName = "demo_posplus_esca.zip";
            handler = this.handler;
            sb = new StringBuilder();
        }
        // The download URL is the fixed base plus the same file name that the local target uses.
        sb.append("https://www.pos-demo.example/downloads/");
        sb.append(str);
        // The download runs on its own thread and reports only through this fragment's
        // DownloadHandler.
        DownloadThreads.newDownloadThread(handler, sb.toString(), StoragePaths.getBaseDir(this.context) + "/" + str).start();
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = null;
        // Each view build makes a new DownloadHandler and clears the dialog and file name, so no
        // earlier download state carries over.
        this.handler = new DownloadHandler();
        this.progressDialog = null;
        this.context = getActivity();
        this.downloadFileName = "";
        View view = this.rootView;
        if (view != null) {
            viewGroup.removeView(view);
        }
        View inflate = layoutInflater.inflate(R.layout.aa_setup_frag_page_demo, viewGroup, false);
        this.rootView = inflate;
        this.demoEsView = inflate.findViewById(R.id.setup_view_demo_es);
        this.demoEnView = this.rootView.findViewById(R.id.setup_view_demo_en);
        this.demoEscaView = this.rootView.findViewById(R.id.setup_view_demo_esca);
        this.prevButton = (Button) this.rootView.findViewById(R.id.frag_admin_btn_prev);
        this.demoEsView.setOnClickListener(this);
        this.demoEnView.setOnClickListener(this);
        this.demoEscaView.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        return this.rootView;
    }
}
