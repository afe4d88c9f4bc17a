/*
 * Applies a coupon to the current sale from a worker thread. It looks the code up against the
 * sale's rounded total as a string. If a coupon is found, it adds it to the sale and sends message
 * 275 to the activity's handler; if not, it posts a failure toast. In both cases the code field is
 * then cleared on the UI thread.
 */
package es.valrarex.posplus.vista.dialogs;

import android.os.Looper;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;

class CouponApplyRunnable implements Runnable {
    final RegisterSaleActivity activity;
    final String couponCode;
    CouponApplyRunnable(RegisterSaleActivity activty, String code){this.activity = activty;couponCode=code;}

    @Override
    public void run() {
        // A looper is prepared for this thread; the toast is shown on the UI thread.
        Looper.prepare();
        ProductDetail data = MainActivity.posApp.getDataManager().getCouponDao()
                .findByCode(couponCode, String.valueOf(activity.sale.getRoundedTotal()));
        // A null lookup result takes the failure path, and no coupon is added to the sale.
        if(data != null) {
            activity.sale.addCoupon(data);
            activity.handler.sendEmptyMessage(275);
        }
        else {
            activity.couponCodeField.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(activity, R.string.message_cantpply_coupon);
                }
            });
        }
        activity.couponCodeField.post(
                new ClearMessageRunnable(this));
        // Quitting safely before loop() lets the loop deliver the messages already due and then
        // return, so the thread can end.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
