/*
 * Handles taps on the rows of a drawer list for PosMainFragment by turning the tapped row position
 * into an action: starting the DialReportManCWD activity, showing a cash incoming or cash egress
 * dialog, showing a coming-soon toast, or calling PrintHelper.openDrawer. It reads the owner's
 * context, handler and popupWindow fields directly, so the owner must have set them before any row
 * can be tapped.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.connection.PrintHelper;
import es.valrarex.posplus.vista.dialogs.simple.CashEgressDialog;
import es.valrarex.posplus.vista.dialogs.simple.CashIncomingDialog;
import es.valrarex.posplus.vista.dialogs.simple.DialReportManCWD;

class DrawerMenuItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The fragment whose fields supply the context, handler and popup that each action uses.
     */
    private final PosMainFragment owner;

    DrawerMenuItemClickListener(PosMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only positions 0 to 4 do anything; any other position falls to the default branch and is
        // ignored.
        switch (position) {
            default:
                break;

            // Row 0 starts an activity and, like row 2, leaves the popup window open.
            case 0:
                owner.startActivity(new Intent(owner.getActivity(), DialReportManCWD.class));
                break;

            case 1:

                new CashIncomingDialog(owner.context, owner.handler).show();

                // The popup is dismissed only after the dialog has been shown, and only if the
                // owner currently holds one.
                if (owner.popupWindow != null) {
                    owner.popupWindow.dismiss();
                }
                break;

            case 2:
                CommonUtils.showToast(owner.context, R.string.message_coming_soon);
                break;

            case 3:

                new CashEgressDialog(owner.context, owner.handler).show();

                if (owner.popupWindow != null) {
                    owner.popupWindow.dismiss();
                }
                break;

            // Row 4 calls the printer helper with the owner's context and then closes the popup
            // the same way the dialog rows do.
            case 4:
                PrintHelper.openDrawer(owner.context);

                if (owner.popupWindow != null) {
                    owner.popupWindow.dismiss();
                }
                break;
        }
    }
}
