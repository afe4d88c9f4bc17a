/*
 * When a suggestion from the coupon search field is picked, finds that coupon's row in the main
 * coupon list by id and scrolls the list to it.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.ProductDetail;

class CouponSearchItemClickListener implements AdapterView.OnItemClickListener {
    final CouponsFragment owner;

    CouponSearchItemClickListener(CouponsFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The coupon is read from the suggestion list itself, since its positions need not match
        // the main list.
        ProductDetail coupon = (ProductDetail)parent.getItemAtPosition(position);
        // position is reused to hold the coupon's index in the main list's adapter.
        position = owner.couponAdapter.findPositionById(Long.parseLong(coupon.getId()));
        owner.couponAdapter.notifyDataSetChanged();
        owner.couponList.setSelection(position);
    }
}
