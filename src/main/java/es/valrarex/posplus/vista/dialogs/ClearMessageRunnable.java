/*
 * Clears the coupon code field of the owning CouponApplyRunnable's activity, and is posted to that
 * field so it runs on the UI thread.
 */
package es.valrarex.posplus.vista.dialogs;

class ClearMessageRunnable implements Runnable {

    final CouponApplyRunnable owner;
    ClearMessageRunnable(CouponApplyRunnable aOwner){this.owner = aOwner;}

    @Override
    public void run() {
        owner.activity.couponCodeField.setText("");
    }
}
