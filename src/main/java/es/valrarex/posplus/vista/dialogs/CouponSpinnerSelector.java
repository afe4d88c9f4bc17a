/*
 * Runnable that sets the coupon activity's lifeSpinner to the position given at construction when
 * it runs.
 */
package es.valrarex.posplus.vista.dialogs;

class CouponSpinnerSelector implements Runnable {
    final CouponUpdateActivity activity;
    final int                  position;

    CouponSpinnerSelector(CouponUpdateActivity activity, int position){
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.lifeSpinner.setSelection(position);
    }
}
