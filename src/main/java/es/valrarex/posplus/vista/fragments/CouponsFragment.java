/*
 * Builds the coupon management screen: a list and an autocomplete search field, each backed by its
 * own CouponAdapter over the coupon table's item list, plus add and drawer buttons. Taps, long
 * presses and search picks go to the listener classes in this package, which call back into
 * couponAdapter, searchAdapter, couponList and showOptions. onCreateView must create the
 * CouponHandler before the adapters and loadAsync, since all of them receive it. That handler
 * turns load messages into a loading spinner and adapter refreshes. Results from the add and
 * update screens return through onActivityResult, which scrolls to the saved coupon.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.CouponAdapter;
import es.valrarex.posplus.vista.dialogs.CouponAddActivity;

import java.util.ArrayList;

public class CouponsFragment extends Fragment implements android.view.View.OnClickListener {
    private ImageButton addButton;
    private ImageButton drawerButton;
    ListView couponList;
    private AutoCompleteTextView searchField;
    /**
     * Holds the list returned by the coupon table; onDestroy clears it.
     */
    private ArrayList<ProductDetail> coupons;
    private Handler handler;
    private ProgressDialog loadingDialog;
    Context context;
    private View rootView;
    private ViewGroup container;
    /**
     * couponAdapter drives the visible list and its row lookups by id; searchAdapter feeds the
     * search field's suggestions.
     */
    CouponAdapter couponAdapter;
    CouponAdapter searchAdapter;
    /**
     * Load progress read by CouponHandler: the loads expected, the start messages seen, and the
     * finish messages seen while a spinner was showing.
     */
    private int expectedLoads = 0, loadCount = 0, finishedCount = 0;

    private void startAddCoupon() {
        // isReady returning true is treated as the free version here.
        boolean freeVersion = MainActivity.posApp.isReady(context);
        // The free version allows a single coupon only
        if (!(freeVersion && couponAdapter.getCount() >= 1)) {
            // Request code 0x205 is the one onActivityResult accepts for a newly added coupon.
            startActivityForResult(new Intent(getActivity(), CouponAddActivity.class), 0x00000205);
        } else {
            CommonUtils.showToast(context, R.string.message_premium_required);
        }
    }

    /**
     * The item order here fixes the which values CouponOptionsListener switches on: 0 update, 1
     * print, 2 copy, 3 delete.
     */
    final void showOptions(int position) {
        String[] items = {getActivity().getResources().getString(R.string.option_update), getActivity().getResources().
                getString(R.string.option_print), getActivity().getResources().getString(R.string.option_copy),
                getActivity().getResources().getString(R.string.option_delete)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getActivity().getResources().getString(R.string.dialog_title_select_an_option));
        builder.setAdapter(adapter, new CouponOptionsListener(this, position));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void refreshAdapter() {
        couponAdapter.notifyDataSetChanged();
    }

    /**
     * Accepts two request codes: 0x205 from CouponAddActivity, and 0x107 (263) from the update
     * screen started by CouponOptionsListener. Either way, only resultCode 0 and a positive
     * DB_COUP_ID (default -1) lead on to finding, refreshing and scrolling to that coupon.
     * Anything else returns with no change.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        long couponId = 0;
        if (requestCode == 0x205) {
            if (resultCode != 0) {
                return;
            }
            couponId = data.getLongExtra("DB_COUP_ID", -1);
            if (couponId <= 0) {
                return;
            }
        } else {
            if (requestCode != 0x107 || resultCode != 0) {
                return;
            }
            couponId = data.getLongExtra("DB_COUP_ID", -1);
            if (couponId <= 0) {
                return;
            }
        }
        // The position is looked up before the refresh, then used to scroll the list once the
        // adapter has reloaded.
        int position = couponAdapter.findPositionById(couponId);
        couponAdapter.refresh();
        couponList.setSelection(position);
    }

    public void onClick(View view) {
        android.os.Message message;
        if (view == addButton) {
            startAddCoupon();
        } else if (view == drawerButton) {
            // Sends message what 1 to the activity's main handler, the same message
            // PosMainFragment's drawer button sends.
            message = MainActivity.mainHandler.obtainMessage();
            message.what = 1;
            MainActivity.mainHandler.sendMessage(message);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mancoupons, container, false);
        this.container = container;
        context = getActivity();
        // Created first because both adapters and loadAsync receive it.
        handler = new CouponHandler();
        addButton = (ImageButton) rootView.findViewById(R.id.frag_mancoupon_ibtn_addcoupon);
        drawerButton = (ImageButton) rootView.findViewById(R.id.frag_manccupon_ibtn_drawer);
        couponList = (ListView) rootView.findViewById(R.id.frag_mancoupons_lv);
        searchField = (AutoCompleteTextView) rootView.findViewById(R.id.frag_mancoupons_ac);
        // Change this number according to the expected loads
        expectedLoads = 1;
        // The counters are reset on every view creation, so each new view can show a spinner for
        // its first load.
        loadCount = 0;
        finishedCount = 0;
        coupons = MainActivity.posApp.getDataManager().getCouponTable().getItems();
        couponAdapter = new CouponAdapter(getActivity().getBaseContext(), coupons, handler);
        couponAdapter.refresh();
        searchAdapter = new CouponAdapter(getActivity().getBaseContext(), coupons, handler);
        searchAdapter.refresh();
        couponList.setAdapter(couponAdapter);
        // Suggestions appear after a single typed character.
        searchField.setThreshold(1);
        searchField.setAdapter(searchAdapter);
        // With saved state the list is only redrawn; a fresh start calls findPositionById with -1
        // instead.
        if (savedInstanceState != null) {
            refreshAdapter();
        } else {
            couponAdapter.findPositionById(-1);
        }
        addButton.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        searchField.setOnItemClickListener(new CouponSearchItemClickListener(this));
        couponList.setOnItemClickListener(new CouponItemClickListener(this));
        couponList.setOnItemLongClickListener(new CouponItemLongClickListener(this));
        // Loads the coupons; the coupon table posts its load messages to this fragment's handler.
        MainActivity.posApp.getDataManager().getCouponDao().loadAsync(handler);
        return rootView;
    }

    public void onDestroy() {
        // Clears the list obtained from the coupon table when this fragment is destroyed.
        if (coupons != null) {
            coupons.clear();
        }
        super.onDestroy();
    }

    private class CouponHandler extends Handler {

        /**
         * Messages reach this switch by their what code alone; codes other than 273 and 274 are
         * ignored.
         */
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Handles a finished load. With expectedLoads 1, a 273 shows the spinner, then the
                // first 274 raises finishedCount to 1, equal to expectedLoads, and dismisses it. A
                // 274 with no spinner showing leaves finishedCount unchanged. Both adapters are
                // refreshed in every case.
                case 274:
                    if (loadingDialog != null) {
                        finishedCount++;
                        /* Dismiss loading dialog as soon as all expected loads end */
                        if (finishedCount == expectedLoads) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    couponAdapter.refresh();
                    searchAdapter.refresh();
                    break;
                // Handles a starting load. Only the first one since onCreateView, while loadCount
                // is 0, replaces any spinner with a new one; later 273 messages only raise
                // loadCount.
                case 273:
                    if (loadCount == 0) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        loadingDialog = DialogFactory.createProgressSpinner(context, context.getResources()
                                .getString(R.string.dialog_message_loading_from_database));
                    }
                    loadCount++;
                    break;
            }
        }

    }

}
