/*
 * Wraps the billing service in a set-up-then-use lifecycle: startSetup must succeed before any
 * query, purchase or consume, and dispose ends the helper for good, as checkSetupDone and
 * checkNotDisposed enforce. A purchase runs in two halves that share requestCode,
 * purchasingItemType and purchaseListener: launchPurchaseFlow starts the store's buy screen, and
 * handleActivityResult turns its result into a LicensePurchase. The asyncInProgress flag lets only
 * one purchase flow, async query or async consume run at a time. Owned items and new purchases go
 * through verifyPurchase against the stored key, and outcomes are BillingResults carrying either a
 * service code or a helper code at or below -1000.
 */
package es.valrarex.posplus.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's in-app billing helper: sets up the store's billing service, queries the owned
 * licences, runs the purchase flow and consumes purchases. Every purchase the service reports must
 * carry a signature that verifies against the public key the helper was built with.
 */
public class BillingHelper {

	/**
	 * Codes the service puts in RESPONSE_CODE; getResponseDesc uses a code from 0 to 8 directly as
	 * an index into its text table.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * Helper codes sit at or below -1000, apart from service codes; getResponseDesc reads index
	 * BILLINGHELPER_ERROR_BASE minus code, so -1001 to -1008 must keep this order.
	 */
	public static final int BILLINGHELPER_ERROR_BASE = -1000;
	public static final int BILLINGHELPER_REMOTE_EXCEPTION = -1001;
	public static final int BILLINGHELPER_BAD_RESPONSE = -1002;
	public static final int BILLINGHELPER_VERIFICATION_FAILED = -1003;
	public static final int BILLINGHELPER_SEND_INTENT_FAILED = -1004;
	public static final int BILLINGHELPER_USER_CANCELLED = -1005;
	public static final int BILLINGHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int BILLINGHELPER_MISSING_TOKEN = -1007;
	public static final int BILLINGHELPER_UNKNOWN_ERROR = -1008;

	public static final String ITEM_TYPE_INAPP = "inapp";

	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface ServiceReadyListener {
		void onSetupFinished(BillingResult result);
	}

	public interface InventoryListener {
		void onQueryInventoryFinished(BillingResult result, InventoryResult inventory);
	}

	public interface LicenseCheckListener {
		void onPurchaseFinished(BillingResult result, LicensePurchase purchase);
	}

	public interface ConsumeListener {
		void onConsumeFinished(LicensePurchase purchase, BillingResult result);
	}

	public interface ConsumeBatchListener {
		void onConsumeMultiFinished(List purchases, List results);
	}

	/**
	 * Holds the application context, so the helper keeps no reference to the Activity it was built
	 * from.
	 */
	Context context;
	String signatureBase64;
	InAppBillingService service;
	boolean setupDone = false;
	boolean disposed = false;
	boolean asyncInProgress = false;
	String asyncOperation = "";

	/**
	 * Set by launchPurchaseFlow and read by handleActivityResult; a later flow overwrites all
	 * three.
	 */
	int requestCode;
	String purchasingItemType;
	LicenseCheckListener purchaseListener;

	public BillingHelper(Context ctx, String base64PublicKey) {
		context = ctx.getApplicationContext();
		signatureBase64 = base64PublicKey;
	}

	/**
	 * Connects to the store's billing service and reports to the listener whether in-app billing
	 * is supported.
	 */
	public void startSetup(ServiceReadyListener listener) {
		checkNotDisposed();
		// setupDone is set only after a successful check, so a failed setup can be retried, but a
		// second successful one throws.
		if (setupDone) throw new IllegalStateException("BillingHelper is already set up.");

		// A null binding means no service; the listener gets code 3 and setupDone stays false.
		service = InAppBillingService.bind(context);
		if (service == null) {
			if (listener != null)
				listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
						"Billing service unavailable on device."));
			return;
		}

		// Asks about API version 3 and in-app items; any non-zero answer goes to the listener as
		// the result code.
		int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			if (listener != null)
				listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
			return;
		}

		setupDone = true;
		if (listener != null)
			listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void dispose() {
		// disposed never returns to false, so after this every method that calls checkNotDisposed
		// throws IllegalStateException.
		setupDone = false;
		disposed = true;
		service = null;
		purchaseListener = null;
	}

	/**
	 * Asks the service for a buy intent for sku and starts it; the outcome arrives in
	 * handleActivityResult under requestCode. A refused request reports to the listener at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, LicenseCheckListener listener, String extraData) {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		// Throws if another async operation is flagged; from here the flag is cleared below on a
		// refused or unsent request, and in handleActivityResult otherwise.
		flagStartAsync("launchPurchaseFlow");
		BillingResult result;

		try {
			Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A bundle with no RESPONSE_CODE counts as OK.
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				result = new BillingResult(response, "Unable to buy item");
				if (listener != null) listener.onPurchaseFinished(result, null);
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the buy screen starts, so handleActivityResult can match the request
			// code and find the listener.
			this.requestCode = requestCode;
			purchaseListener = listener;
			purchasingItemType = ITEM_TYPE_INAPP;
			// The result arrives in the Activity's onActivityResult, which has to pass it to
			// handleActivityResult to clear the async flag and notify the listener.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			result = new BillingResult(BILLINGHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			if (listener != null) listener.onPurchaseFinished(result, null);
		}
	}

	/**
	 * Handles the purchase flow's activity result. Returns false when requestCode is not the one
	 * the flow was started with.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		BillingResult result;
		// A foreign request code returns false before any check, so the Activity can offer every
		// result here and handle the rest itself.
		if (requestCode != this.requestCode) return false;

		checkNotDisposed();
		checkSetupDone("handleActivityResult");
		// The flag is cleared before the data is read, so every branch below leaves the helper
		// free for the next async operation.
		flagEndAsync();

		if (data == null) {
			result = new BillingResult(BILLINGHELPER_BAD_RESPONSE, "Null data in purchase result.");
			if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
			return true;
		}

		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		// Both results must be OK; RESULT_OK with a non-zero service code, such as 7 for an item
		// already owned, falls to the next branch with that code.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				result = new BillingResult(BILLINGHELPER_UNKNOWN_ERROR, "Purchase data or signature missing.");
				if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
				return true;
			}

			LicensePurchase purchase;
			try {
				purchase = new LicensePurchase(purchasingItemType, purchaseData, dataSignature);
				// Parsing comes first so the message can name the SKU; an unverified purchase
				// still reaches the listener, with code -1003.
				if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
					result = new BillingResult(BILLINGHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
					if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, purchase);
					return true;
				}
			} catch (JSONException e) {
				result = new BillingResult(BILLINGHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
				return true;
			}

			if (purchaseListener != null)
				purchaseListener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			result = new BillingResult(responseCode, "Problem purchashing item.");
			if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new BillingResult(BILLINGHELPER_USER_CANCELLED, "User canceled.");
			if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
		} else {
			result = new BillingResult(BILLINGHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
			if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
		}
		return true;
	}

	/**
	 * Reads the owned in-app items from the service. Only purchases whose signature verifies are
	 * kept. The store stand-in gives no SKU details, so querySkuDetails and moreSkus ask nothing
	 * more.
	 */
	public InventoryResult queryInventory(boolean querySkuDetails, List moreSkus) throws BillingResultException {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		InventoryResult inv = new InventoryResult();
		// Null asks for the first page; each reply may carry the next page's token in
		// INAPP_CONTINUATION_TOKEN.
		String continueToken = null;
		boolean verificationFailed = false;

		do {
			Bundle ownedItems = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK)
				throw new BillingResultException(response, "Error refreshing inventory (querying owned items).");

			// All three lists must be present, though only the data and signature lists are read;
			// the SKU comes from each purchase's JSON.
			if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST))
				throw new BillingResultException(BILLINGHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");

			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);

			// The data and signature lists are paired by index: purchase i is checked against
			// signature i.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				// A purchase that fails verification is left out and only noted, so the loop still
				// reads every page before failing.
				if (verifyPurchase(signatureBase64, purchaseData, signature)) {
					try {
						inv.addPurchase(new LicensePurchase(ITEM_TYPE_INAPP, purchaseData, signature));
					} catch (JSONException e) {
						// Malformed JSON in a verified purchase aborts the whole query with -1002.
						throw new BillingResultException(BILLINGHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
					}
				} else {
					verificationFailed = true;
				}
			}

			// The loop ends when the token is null or empty.
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));

		// A single bad signature on any page makes the whole query throw -1003, discarding the
		// verified purchases in inv.
		if (verificationFailed)
			throw new BillingResultException(BILLINGHELPER_VERIFICATION_FAILED, "Error refreshing inventory (querying owned items).");

		return inv;
	}

	/**
	 * Queries the inventory on a worker thread; the listener runs on the caller's thread.
	 */
	public void queryInventoryAsync(InventoryListener listener) {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one; the task gets querySkuDetails true and no extra SKUs.
		new Thread(new QueryPurchasesTask(this, true, null, listener, new Handler())).start();
	}

	/**
	 * Consumes a purchase so it can be bought again; throws when the service refuses.
	 */
	public void consume(LicensePurchase purchase) throws BillingResultException {
		checkNotDisposed();
		checkSetupDone("consume");

		String token = purchase.getToken();
		String sku = purchase.getSku();
		// LicensePurchase stores "" for a missing token, so both null and empty are rejected with
		// -1007 before the service is called.
		if (token == null || token.equals(""))
			throw new BillingResultException(BILLINGHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku + " " + purchase);

		// Runs on the calling thread without the async flag; a non-zero reply is thrown with the
		// service's own code.
		int response = service.consumePurchase(3, context.getPackageName(), token);
		if (response != BILLING_RESPONSE_RESULT_OK)
			throw new BillingResultException(response, "Error consuming sku " + sku);
	}

	public void consumeAsync(LicensePurchase purchase, ConsumeListener listener) {
		checkNotDisposed();
		checkSetupDone("consume");
		// Wrapping the purchase in a one-element list lets both overloads share ConsumeTask; only
		// one of the two listeners passed on is non-null.
		List purchases = new ArrayList();
		purchases.add(purchase);
		consumeAsyncInternal(purchases, listener, null);
	}

	public void consumeAsync(List purchases, ConsumeBatchListener listener) {
		checkNotDisposed();
		checkSetupDone("consume");
		consumeAsyncInternal(purchases, null, listener);
	}

	void consumeAsyncInternal(List purchases, ConsumeListener singleListener, ConsumeBatchListener multiListener) {
		flagStartAsync("consume");
		new Thread(new ConsumeTask(this, purchases, singleListener, new Handler(), multiListener)).start();
	}

	public static String getResponseDesc(int code) {
		// Each text starts with its code, e.g. "7:Item Already Owned", at the array index equal to
		// that code.
		String[] billingMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
		String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error").split("/");

		// -1004 gives index 4, "-1004:Send intent failed"; -1009 gives index 9, past the nine
		// entries, so "-1009:Unknown BillingHelper Error"; -1000 gives index 0, "0:OK".
		if (code <= BILLINGHELPER_ERROR_BASE) {
			int index = BILLINGHELPER_ERROR_BASE - code;
			if (index >= 0 && index < helperMsgs.length) return helperMsgs[index];
			return String.valueOf(code) + ":Unknown BillingHelper Error";
		} else if (code < 0 || code >= billingMsgs.length) {
			// Any other negative code, or one above 8 such as 9, becomes "9:Unknown".
			return String.valueOf(code) + ":Unknown";
		}
		return billingMsgs[code];
	}

	int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get(RESPONSE_CODE);
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Integer) return ((Integer) o).intValue();
		// A Long code is narrowed to int; any other type throws a RuntimeException that none of
		// the callers here catch.
		if (o instanceof Long) return (int) ((Long) o).longValue();
		throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}

	int getResponseCodeFromIntent(Intent i) {
		// An intent without extras is treated like one without a code, as success.
		Object o = i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE);
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Integer) return ((Integer) o).intValue();
		if (o instanceof Long) return (int) ((Long) o).longValue();
		throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
	}

	/**
	 * True only when signature is the SHA1withRSA signature of signedData under the base64 public
	 * key.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Any empty input fails without reaching the crypto classes, so an empty signature never
		// passes.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature))
			return false;
		try {
			// The key is base64 of an X.509-encoded RSA public key; the signature is
			// base64-decoded the same way below.
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The JSON is verified as the bytes of the platform default charset.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Bad base64, a bad key or a malformed signature all report as an invalid signature
			// instead of throwing.
			return false;
		}
	}

	void checkSetupDone(String operation) {
		if (!setupDone) throw new IllegalStateException("BillingHelper is not set up. Can't perform operation: " + operation);
	}

	void checkNotDisposed() {
		if (disposed) throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
	}

	void flagStartAsync(String operation) {
		if (asyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation(" + asyncOperation + ") is in progress.");
		asyncOperation = operation;
		asyncInProgress = true;
	}

	void flagEndAsync() {
		asyncOperation = "";
		asyncInProgress = false;
	}
}
