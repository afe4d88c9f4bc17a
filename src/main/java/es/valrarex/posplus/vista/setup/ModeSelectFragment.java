/*
 * First setup wizard page, offering a new setup, an import from a zip backup, or a demo. Each
 * choice first checks storage read and write permission and asks for it when missing. Otherwise
 * new setup sends 30578 and demo sends 30584 to SetupActivity.handler, while import opens
 * FileSearchActivity and passes the chosen zip to SetupActivity.dataController.importData with an
 * ImportHandler. The two inner handlers share context and progressDialog and react to what codes
 * 10011 (start), 10012 (progress) and 10013 (finish). DownloadHandler's successful finish stores
 * demo login preferences and imports market_test.zip; ImportHandler's finish moves to
 * LoginUserActivity.
 */
package es.valrarex.posplus.vista.setup;

import android.Manifest;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.FileSearchActivity;
import es.valrarex.posplus.vista.LoginUserActivity;
import es.valrarex.posplus.vista.SetupActivity;

public class ModeSelectFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the activity in onCreateView; both handlers use it for dialogs, strings and toasts.
     */
    private Context context = null;
    private View rootView;
    private View importModeView;
    private View newModeView;
    private View demoModeView;

    /**
     * Holds the DownloadHandler created in onCreateView.
     */
    private Handler handler;
    /**
     * Shared by both handlers: each start message dismisses any existing dialog before showing a
     * new one, and each finish message dismisses it and sets it to null, so progress messages
     * outside a start/finish pair are ignored.
     */
    private ProgressDialog progressDialog;

    /**
     * Requested through the activity with request code 1, so the grant result goes to the
     * activity's callback rather than to this fragment.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0x20E is the request code used for the backup pick; other codes go to super.
        if (requestCode == 0x20E) {
            if (resultCode == 0) {
                String[] res = data.getStringArrayExtra("FILES");
                // Substring test on the upper-cased path: "backup.zip" passes as "BACKUP.ZIP".
                if (res[0].toUpperCase().contains(".ZIP")) {
                    SetupActivity.dataController.importData(new ImportHandler(), context, res[0]);
                } else {
                    CommonUtils.showToast(getActivity(), R.string.message_not_valid_file);
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        if (v == newModeView) {
            int per_store1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int per_store2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // A non-zero check result means not granted, since 0 is
            // PackageManager.PERMISSION_GRANTED. After granting, the user must tap the option
            // again, because nothing here resumes it.
            if (per_store1 != 0 || per_store2 != 0) {//IF WE HAVEN'T PERMISSION
                //NOTIFY WHY WE NEED IT AND OPEN THE PERMISSION WINDOW
                CommonUtils.showToast(getActivity(), R.string.message_grant_storage);
                ActivityCompat.requestPermissions(getActivity(), storagePermissions, 1);
            } else {
                // advance the setup wizard
                SetupActivity.handler.sendEmptyMessage(30578);
            }
        } else if (v == importModeView) {
            int per_store1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int per_store2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // Unlike the new-setup branch, this one asks only on LOLLIPOP or later; on older
            // versions it goes straight to the file picker.
            if ((per_store1 != 0 || per_store2 != 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//IF WE HAVEN'T PERMISSION
                //NOTIFY WHY WE NEED IT AND OPEN THE PERMISSION WINDOW
                CommonUtils.showToast(getActivity(), R.string.message_grant_storage);
                ActivityCompat.requestPermissions(getActivity(), storagePermissions, 1);
            } else {
                boolean wantsMultiple = false;
                Intent newIntent = new Intent(getActivity(), FileSearchActivity.class);
                newIntent.putExtra("MULTIPLE", wantsMultiple);
                newIntent.putExtra("SEARCHFOR", getResources().getString(R.string.pick_rescue_data));
                startActivityForResult(newIntent, 0x20E);
            }
        } else if (v == demoModeView) {
            int per_store1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int per_store2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // Same rule as the import branch: below LOLLIPOP the demo starts without asking.
            if ((per_store1 != 0 || per_store2 != 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//IF WE HAVEN'T PERMISSION
                //NOTIFY WHY WE NEED IT AND OPEN THE PERMISSION WINDOW
                CommonUtils.showToast(getActivity(), R.string.message_grant_storage);
                ActivityCompat.requestPermissions(getActivity(), storagePermissions, 1);
            } else {
                // start the demo setup
                SetupActivity.handler.sendEmptyMessage(30584);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every call makes a new DownloadHandler, drops any dialog reference and inflates a fresh
        // layout.
        rootView = null;
        handler = new DownloadHandler();
        progressDialog = null;
        context = this.getActivity();
        if (rootView != null)
            container.removeView(rootView);
        rootView = inflater.inflate(R.layout.aa_setup_frag_page_one, container, false);

        importModeView = rootView.findViewById(R.id.setup_view_importmode);
        newModeView = rootView.findViewById(R.id.setup_view_newmode);
        demoModeView = rootView.findViewById(R.id.setup_view_demomode);

        newModeView.setOnClickListener(this);
        importModeView.setOnClickListener(this);
        demoModeView.setOnClickListener(this);

        return rootView;
    }

    /**
     * Drives progressDialog from download status messages; arg1 and arg2 carry the details for
     * progress and finish.
     */
    public class DownloadHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 10011: // download started
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = DialogFactory.createProgressDialog(context, getString(R.string.downloading_from_server));
                    progressDialog.show();
                    break;
                case 10012: // download progress
                    if (progressDialog != null) {
                        // arg1 == 1 resets the bar to 0 of 100. Any other progress message takes
                        // arg2 as the percentage: arg2 = 45 sets the bar to 45 and fills 45 into
                        // the update text.
                        if (msg.arg1 == 1) {
                            progressDialog.setMax(100);
                            progressDialog.setProgress(0);
                        } else {
                            progressDialog.setProgress(msg.arg2);
                            progressDialog.setMessage(String.format( getString(R.string.downloading_from_server_update), msg.arg2));
                        }
                    }
                    break;

                case 10013: // download finished
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    progressDialog = null;
                    // On finish, arg1 is a status: 100 and 101 only show an error toast, 0 goes on
                    // to the import, and any other value ends without a message.
                    switch (msg.arg1) {
                        case 100:
                            CommonUtils.showToastMessage(context, getString(R.string.downloading_from_server_no_internet));
                            break;
                        case 101:
                            CommonUtils.showToastMessage(context, getString(R.string.downloading_from_server_content_unavailable));
                            break;
                        case 0:
                            CommonUtils.showToastMessage(context, getString(R.string.downloading_from_server_succesfull));

                            // Committed before the import starts, so the keep-logged-in flag and
                            // the demo credentials are in place when ImportHandler opens
                            // LoginUserActivity.
                            SharedPreferences sp = getActivity().getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("KEYLOGKEEP", true);
                            editor.putString("KEYLOGUSR", "demo.account@shop.example");
                            editor.putString("KEYLOGPSW", "root");
                            editor.commit();
                            // Goes through the same ImportHandler path as a manual backup import.
                            SetupActivity.dataController.importData(new ImportHandler(), context, StoragePaths.getBaseDir(context) + "/market_test.zip");
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }

    }

    ;

    /**
     * Drives progressDialog from import status messages and, on finish, leaves setup for the login
     * screen.
     */
    public class ImportHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 10011: // import started
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = DialogFactory.createProgressDialog(context, context.getString(R.string.importing_information_to_database));
                    progressDialog.show();
                    break;
                case 10012: // import progress
                    if (progressDialog != null) {
                        if (msg.arg1 == 1) {
                            progressDialog.setMax(100);
                            progressDialog.setProgress(0);
                        } else {
                            progressDialog.setProgress(msg.arg2);
                            // With arg2 = 60 this shows the importing text, a line break and
                            // "60%".
                            String text = context.getString(R.string.importing_information_to_database) + "\n" + String.valueOf(msg.arg2) + "%";
                            progressDialog.setMessage(text);
                        }
                    }
                    break;
                // Any finish message, with no status check, marks KEY_FIRSTTIME and leaves setup.
                case 10013: // import finished
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;

                    SharedPreferences sp = getActivity().getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("KEY_FIRSTTIME", true);
                    editor.commit();

                    Intent myIntent = new Intent(context, LoginUserActivity.class);
                    // CLEAR_TOP with NEW_TASK, plus the finish below, remove the setup screen so
                    // Back does not return to it.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }

    }

    ;

}
