/*
 * Runs off the UI thread to look up the printable form of a coupon code and store it as the sale's
 * first coupon.
 */
package es.valrarex.posplus.vista.dialogs;

import android.os.Looper;

import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.vista.MainActivity;

class CouponLoaderRunnable implements Runnable {
    final RegisterSaleActivity activity;
    final String couponCode;
    CouponLoaderRunnable(RegisterSaleActivity activty, String code){this.activity = activty;couponCode=code;}

    @Override
    public void run() {
        // Prepares a looper for this worker thread; loop() drains pending messages, then returns.
        Looper.prepare();
        ProductDetail data = MainActivity.posApp.getDataManager().getCouponDao().findPrintable(couponCode);
        // The lookup result is stored as returned, with no null check, so a missing coupon is
        // passed on as null.
        activity.sale.setFirstCoupon(data);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
