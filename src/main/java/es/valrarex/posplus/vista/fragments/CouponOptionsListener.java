/*
 * Carries out the option picked in the dialog built by CouponsFragment.showOptions, whose item
 * order fixes which: 0 update, 1 print, 2 copy, 3 delete. The position is the long-pressed row of
 * the coupon list and is used directly as an index into the coupon table's item list. Update hands
 * off to CouponUpdateActivity, and the result comes back in the fragment's onActivityResult.
 * Print, copy and delete write through the coupon DAO, then adjust the table list and refresh the
 * fragment's adapters.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.connection.PrintDispatcher;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.CouponUpdateActivity;

class CouponOptionsListener implements DialogInterface.OnClickListener {
    final CouponsFragment owner;
    final int position;

    CouponOptionsListener(CouponsFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        Resources resources;
        Context context;
        int messageId;
        switch(which) {
            case 0:
                Intent intent = new Intent(owner.getActivity(), CouponUpdateActivity.class);
                // POS_COUP carries the row index, not the coupon id. Request code 263 is 0x107,
                // the code CouponsFragment.onActivityResult accepts for updates.
                intent.putExtra("POS_COUP", this.position);
                owner.startActivityForResult(intent, 263);
                break;
            case 1:
                context = owner.context;
                ProductDetail coupon = MainActivity.posApp.getDataManager().getCouponTable().getItems().get(this.position);
                // Tax holds the print count and Stock the limit, both parsed as int. With Tax "4"
                // and Stock "5", 5 ≤ 5, so it prints. With Tax "5" the count becomes 6, which is
                // out of stock, unless MinStock "1" marks the coupon unlimited.
                int printed = Integer.parseInt(coupon.getTax());
                int limit = Integer.parseInt(coupon.getStock());
                ++printed;
                // A coupon that passes this count check still prints only when isLicenseValid is
                // true. Otherwise the timeout message shows and the stored count is left
                // unchanged.
                if(printed <= limit || coupon.getMinStock().equals("1"))
                    if(coupon.isLicenseValid()) {
                        PrintDispatcher.printCoupon(owner.context, coupon);
                        // The count is saved only after printCoupon is called, and only while it
                        // stays within the limit or the coupon is unlimited.
                        coupon.setTax(String.valueOf(printed));
                        MainActivity.posApp.getDataManager().getCouponDao().update(coupon.toArray());
                        owner.couponAdapter.notifyDataSetChanged();
                        owner.searchAdapter.notifyDataSetChanged();
                    }
                    else
                        CommonUtils.showToast(context, R.string.message_timeout);
                else
                    CommonUtils.showToast(context, R.string.message_outofstock);
                break;
            case 2:
                ProductDetail copy = new ProductDetail();
                copy.copyFrom(MainActivity.posApp.getDataManager().getCouponTable().getItems().get(this.position));
                // The copy goes to the DAO with id "-1". Only a positive returned id is taken as
                // success; it then replaces the "-1" before the copy joins the in-memory table.
                copy.setId("-1");
                long newId = MainActivity.posApp.getDataManager().getCouponDao().insert(copy.toArray());
                if(newId > 0L) {
                    copy.setId(String.valueOf(newId));
                    MainActivity.posApp.getDataManager().getCouponTable().addItem(copy);
                    Toast toast = Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.dialog_message_copied_succesfully), Toast.LENGTH_LONG);
                    toast.show();
                    this.owner.couponAdapter.findPositionById(newId);
                    this.owner.couponAdapter.refresh();
                } else {
                    // When insert returns 0 or less, nothing is added to the table and only the
                    // failure toast shows.
                    resources = owner.getResources();
                    context = owner.getActivity();
                    Toast.makeText(context, resources.getString(R.string.dialog_message_no_copied), Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                // The id comes from the table entry at the dialog's position, parsed as a long.
                long couponId = Long.parseLong(MainActivity.posApp.getDataManager().getCouponTable().getItems().get(this.position).getId());
                // Ids of 0 or below are skipped with no DAO call and no toast.
                if(couponId > 0L) {
                    if(MainActivity.posApp.getDataManager().getCouponDao().deleteById(couponId) > 0) {
                        // remove(int) drops the entry at this index, and only after deleteById
                        // reports at least one deleted row.
                        MainActivity.posApp.getDataManager().getCouponTable().getItems().remove(this.position);
                        // Passing -1 matches the call onCreateView makes when there is no saved
                        // state.
                        this.owner.couponAdapter.findPositionById(-1L);
                        this.owner.couponAdapter.refresh();
                        context = owner.getActivity();
                        resources = owner.getResources();
                        messageId = R.string.dialog_message_deleted_succesfully;
                    } else {
                        context = owner.getActivity();
                        resources = owner.getResources();
                        messageId = R.string.dialog_message_no_deleted;
                    }

                    // One toast reports either outcome, using the message id chosen in the branch
                    // above.
                    Toast.makeText(context, resources.getString(messageId), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
