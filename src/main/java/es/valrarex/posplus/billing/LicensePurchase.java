/*
 * Parses a purchase's JSON into its fields once, at construction, and keeps the raw JSON and its
 * signature unchanged for verification and display.
 */
package es.valrarex.posplus.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON purchase data and signature.
 */
public class LicensePurchase {
	String itemType;
	String orderId;
	String packageName;
	String sku;
	long purchaseTime;
	int purchaseState;
	String developerPayload;
	String token;
	String originalJson;
	String signature;

	public LicensePurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		// Malformed JSON throws JSONException, which BillingHelper reports as a bad response;
		// missing keys do not throw, as optString gives "" and optLong and optInt give 0.
		JSONObject o = new JSONObject(originalJson);
		this.orderId = o.optString("orderId");
		this.packageName = o.optString("packageName");
		this.sku = o.optString("productId");
		this.purchaseTime = o.optLong("purchaseTime");
		this.purchaseState = o.optInt("purchaseState");
		this.developerPayload = o.optString("developerPayload");
		// Takes "token", then "purchaseToken", else "", which consume rejects as a missing token.
		this.token = o.optString("token", o.optString("purchaseToken"));
		this.signature = signature;
	}

	/**
	 * The way the item was paid for in the store: its item type ("inapp").
	 */
	public String getPaymentMethod() {
		// Returns the item type given to the constructor, which is "inapp" for each purchase
		// BillingHelper builds.
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
