/*
 * Carries out the option picked in a customer option dialog, for the customer at the stored
 * position in CustomerListFragment's customers list. Choices 0 to 2 start other components and
 * return at once: a summary report screen, a mailed report handed to an external print service,
 * and the update screen with request code 258. Choices 3 and 4, copy and delete, write through the
 * customer DAO, change the in-memory list and end by sending a what 515 message with TXT_MSG text
 * to the fragment's handler. Any other value does nothing.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder2;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.CustomerUpdateActivity;
import es.valrarex.posplus.vista.dialogs.ReportSummaryDialog;
import es.valrarex.printerplus.printcom.models.StructReport;

class CustomerOptionsListener implements DialogInterface.OnClickListener {
    final CustomerListFragment owner;
    final int position;

    CustomerOptionsListener(CustomerListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        Message message;
        Bundle data;
        Intent intent;
        int messageId;
        switch(which) {
            // Opens summary option 3, with the customer's name as TEXT and its id number as
            // KSUMMCUSTOMER.
            case 0:
                intent = new Intent(owner.getActivity(), ReportSummaryDialog.class);
                intent.putExtra("KSUMMOPT", 3);
                intent.putExtra("TEXT", ((ShopInfo)this.owner.customers.get(this.position)).getName());
                intent.putExtra("KSUMMCUSTOMER", ((ShopInfo)this.owner.customers.get(this.position)).getIdNumber());
                this.owner.getActivity().startActivity(intent);
                return;
            case 1:
                // Uses the first item of the enterprise table; get(0) throws
                // IndexOutOfBoundsException if that list is empty.
                StructReport report = ReceiptBuilder2.mailReport(this.owner.getActivity(), (ShopInfo)this.owner.customers.get(this.position), MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0));
                intent = new Intent();
                // The explicit component names a print service class in another package. S2PRINT
                // and STRUCTREPORT carry the request, and the report must be Parcelable for the
                // cast to pass.
                intent.setComponent(new ComponentName("es.valrarex.printerservice", "es.valrarex.printerservice.PrintService"));
                intent.putExtra("S2PRINT", true);
                intent.putExtra("STRUCTREPORT", (Parcelable) report);
                this.owner.getActivity().startService(intent);
                return;
            case 2:
                intent = new Intent(owner.getActivity(), CustomerUpdateActivity.class);
                intent.putExtra("POS_CUST", this.position);
                this.owner.startActivityForResult(intent, 258);
                return;
            case 3:
                ShopInfo copy = new ShopInfo();
                copy.copyFrom((ShopInfo)this.owner.customers.get(this.position));
                // The name is prefixed with the localized copy label and " - ", so a customer
                // named X becomes "<copy label> - X".
                copy.setName(this.owner.getResources().getString(R.string.option_copy) + " - " + copy.getName());
                copy.setId("-1");
                // The copy is inserted with id "-1", and only a positive returned id counts as
                // success.
                long newId = MainActivity.posApp.getDataManager().getCustomerDao().insert(copy.toArray());
                if(newId > 0L) {
                    copy.setId(String.valueOf(newId));
                    this.owner.customers.add(copy);
                    // On success the 515 text is sent at once. A 514 message carrying the new
                    // DB_CUST_ID is built here and sent by the shared send after the switch.
                    message = this.owner.handler.obtainMessage();
                    message.what = 515;
                    message.getData().putString("TXT_MSG", this.owner.getResources().getString(R.string.dialog_message_copied_succesfully));
                    this.owner.handler.sendMessage(message);
                    message = this.owner.handler.obtainMessage();
                    message.what = 514;
                    message.getData().putLong("DB_CUST_ID", newId);
                } else {
                    // On failure only the 515 failure text is built; it is sent after the switch.
                    message = this.owner.handler.obtainMessage();
                    message.what = 515;
                    data = message.getData();
                    Resources resources = this.owner.getResources();
                    messageId = R.string.dialog_message_no_copied;
                    data.putString("TXT_MSG", resources.getString(messageId));
                }
                break;
            case 4:
                long customerId = Long.parseLong(((ShopInfo)this.owner.customers.get(this.position)).getId());
                // Ids of 0 or below end here, with no DAO call and no message.
                if(customerId <= 0L) {
                    return;
                }

                if(MainActivity.posApp.getDataManager().getCustomerDao().deleteById(customerId) > 0) {
                    // remove(int) drops the entry at this index, and only after deleteById reports
                    // a deleted row; the adapter is then redrawn.
                    this.owner.customers.remove(this.position);
                    this.owner.adapter.findPositionById(-1L);
                    this.owner.adapter.notifyDataSetChanged();
                    message = this.owner.handler.obtainMessage();
                    message.what = 515;
                    data = message.getData();
                    Resources deletedResources = this.owner.getResources();
                    messageId = R.string.dialog_message_deleted_succesfully;
                    data.putString("TXT_MSG", deletedResources.getString(messageId));
                } else {
                    message = this.owner.handler.obtainMessage();
                    message.what = 515;
                    data = message.getData();
                    Resources failedResources = this.owner.getResources();
                    messageId = R.string.dialog_message_no_deleted;
                    data.putString("TXT_MSG", failedResources.getString(messageId));
                }
                break;
            default:
                return;
        }

        // The single send for cases 3 and 4: the 514 message after a good copy, otherwise the 515
        // result text.
        this.owner.handler.sendMessage(message);
    }
}
