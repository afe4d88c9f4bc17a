/*
 * On a long press of a coupon row, does the same id lookup and redraw as a plain tap, then opens
 * the fragment's option dialog for that row position.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.ProductDetail;

class CouponItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CouponsFragment owner;

    CouponItemLongClickListener(CouponsFragment owner) {
        this.owner = owner;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDetail coupon = (ProductDetail)owner.couponAdapter.getItem(position);
        owner.couponAdapter.findPositionById(Long.parseLong(coupon.getId()));
        owner.couponAdapter.notifyDataSetChanged();
        owner.showOptions(position);
        // Returning true marks the long press as consumed, so the list does not also deliver a
        // click for it.
        return true;
    }
}
