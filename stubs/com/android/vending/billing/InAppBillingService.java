/*
 * Stand-in for the Play store's in-app billing service, the host the app's own billing helper
 * (es.valrarex.posplus.billing.BillingHelper) talks to. The store is not present here and no
 * registry serves it. It answers as the store does for an app nobody has paid for: billing is
 * supported, no item is owned, and no purchase completes (a buy request answers
 * BILLING_UNAVAILABLE). Only a test's own call to addOwnedPurchase makes it report an owned item;
 * consumePurchase removes such an item again.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService {

	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private static final InAppBillingService service = new InAppBillingService();

	/** Owned purchases as {purchase data JSON, signature}. */
	private final ArrayList<String[]> owned = new ArrayList<String[]>();

	/** The store's billing service, as binding to it gives it. */
	public static InAppBillingService bind(Context context) {
		return service;
	}

	/** For tests only: makes the store report the purchase as owned. */
	public static void addOwnedPurchase(String purchaseData, String signature) {
		synchronized (service) {
			service.owned.add(new String[] { purchaseData, signature });
		}
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return (apiVersion >= 3 && "inapp".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
		return b;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] p : owned) {
			skus.add(field(p[0], "productId"));
			data.add(p[0]);
			signatures.add(p[1]);
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (int i = 0; i < owned.size(); i++) {
			if (field(owned.get(i)[0], "purchaseToken").equals(purchaseToken)) {
				owned.remove(i);
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	private static String field(String json, String name) {
		try {
			return new JSONObject(json).optString(name);
		} catch (Exception e) {
			return "";
		}
	}
}
