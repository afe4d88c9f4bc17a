/*
 * Handles a tap on a coupon row. It looks the tapped coupon up again by its numeric id in the same
 * adapter, then redraws the list.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.ProductDetail;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
    final CouponsFragment owner;

    CouponItemClickListener(CouponsFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDetail coupon = (ProductDetail)owner.couponAdapter.getItem(position);
        // The position this returns is not used here. A non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        owner.couponAdapter.findPositionById(Long.parseLong(coupon.getId()));
        owner.couponAdapter.notifyDataSetChanged();
    }
}
