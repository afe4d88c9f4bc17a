/*
 * Handles taps in the settings menu list by opening the screen for the tapped section, exporting a
 * backup, or asking before clearing the setup. Each action is allowed only when the current
 * invoice's privileges value is 240 or the user table holds exactly one user; in every other case
 * a role message is shown. Positions are matched against the SettingsSection indexes, and a
 * position matching none of them does nothing. The owning SettingsFragment supplies the activity,
 * resources, handler and context used by every branch.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.SettingsMenu.SettingsSection;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.EnterpriseEditActivity;
import es.valrarex.posplus.vista.dialogs.LocManActivity;
import es.valrarex.posplus.vista.dialogs.PayMethodsManActivity;
import es.valrarex.posplus.vista.dialogs.ReportTypeManActivity;
import es.valrarex.posplus.vista.dialogs.SettingsManActivity;
import es.valrarex.posplus.vista.dialogs.TaxManActivity;
import es.valrarex.posplus.vista.dialogs.UserManActivity;
import es.valrarex.posplus.vista.dialogs.simple.LicBuyActivity;

class SettingsMenuListener implements AdapterView.OnItemClickListener {
    final SettingsFragment owner;
    
    SettingsMenuListener(SettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> ad, View v, int position, long id) {
        // Either condition is enough: a store with a single user skips the privilege check.
        if ((MainActivity.posApp.getStore().getCurrentInvoice().getPrivilegesValue() == 240) ||
        		(MainActivity.posApp.getDataManager().getUserTable().getItems().size() == 1)) {
            // Stays null only on the branches that return early, so the startActivity call after
            // the chain always receives an intent.
            Intent intent = null;

            if (position == SettingsSection.ENTERPRISE.index) {
            	// Both the enterprise and backup entries show an interstitial ad first, only if
            	// one has finished loading.
            	if (MainActivity.interstitialAd !=null && MainActivity.interstitialAd.isLoaded()) {
                    MainActivity.interstitialAd.show();
                }

            	intent = new Intent(owner.getActivity(), EnterpriseEditActivity.class);
            } else if (position == SettingsSection.REPORTING.index) {
                intent = new Intent(owner.getActivity(), ReportTypeManActivity.class);
            } else if (position == SettingsSection.PAYMENT_METHODS.index) {
                intent = new Intent(owner.getActivity(), PayMethodsManActivity.class);
            } else if (position == SettingsSection.USERS.index) {
                intent = new Intent(owner.getActivity(), UserManActivity.class);
            } else if (position == SettingsSection.TAXES.index) {
                intent = new Intent(owner.getActivity(), TaxManActivity.class);
            } else if (position == SettingsSection.LOCATION.index) {
                intent = new Intent(owner.getActivity(), LocManActivity.class);
            } else if (position == SettingsSection.CONFIGURATION.index) {
                intent = new Intent(owner.getActivity(), SettingsManActivity.class);
            } else if (position == SettingsSection.BACKUP.index) {
            	if (MainActivity.interstitialAd !=null && MainActivity.interstitialAd.isLoaded()) {
                    MainActivity.interstitialAd.show();
                }

                // The export gets the owner's handler and context and a zip path made of the base
                // directory, "/POS", a compact timestamp and ".zip". It returns without starting
                // any activity.
                MainActivity.posApp.getDataManager().exportBackup(owner.handler, owner.context,
                		StoragePaths.getBaseDir(owner.getActivity()) + "/POS" + DateUtils.getNowCompact() + ".zip");
                return;
            } else if (position == SettingsSection.LICENSES.index) {
            	intent = new Intent(owner.getActivity(), LicBuyActivity.class);
            } else if (position == SettingsSection.CLEAR_SETUP.index) {
                // Preguntar
                AlertDialog alert = DialogFactory.createAlertDialog(
                		owner.getActivity(), owner.getResources().getString(R.string.message_warning),
                        owner.getResources().getString(R.string.message_areyousuretodelete_setup));
                
                // The positive button runs ResetSetupListener, the negative one DismissListener,
                // and both buttons close the same dialog.
                alert.setButton(Dialog.BUTTON_POSITIVE, 
                        owner.getResources().getString(R.string.option_yes), new ResetSetupListener(this, alert));
                alert.setButton(Dialog.BUTTON_NEGATIVE, 
                        owner.getResources().getString(R.string.option_no), new DismissListener(this, alert));
                alert.show();
                // Returns at once; the reset happens only if the user confirms.
                return;
            } else {
                return;
            }

            // Runs for every section that built an intent above.
            owner.startActivity(intent);
        } else {
            // Shown when neither the privilege value nor the single-user condition holds.
            CommonUtils.showToast(owner.getActivity(), R.string.message_role_admin_or_higher);
            return;
        }
    }
}
