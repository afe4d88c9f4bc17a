package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.LicensePurchase;
import es.valrarex.posplus.utils.WebRequest;

import java.util.HashMap;

/**
 * Runs when a consume finishes. A confirmed purchase is posted to the server, and every other
 * outcome ends in onPurchaseFailed.
 */
class LicBuyPurchaseListener implements BillingHelper.ConsumeListener {
    final LicBuyActivity activity;

    LicBuyPurchaseListener(LicBuyActivity licBuyActivity) {
        this.activity = licBuyActivity;
    }

    @Override
    public void onConsumeFinished(LicensePurchase licensePurchase, BillingResult billingResult) {
        if (activity.billingHelper == null) {
            activity.onPurchaseFailed();
            return;
        }
        if (billingResult.isSuccess()) {
            String value;
            // Each known SKU maps to a fixed index 0 to 4 in skuValues. An unknown SKU yields "",
            // which fails the check below.
            if (licensePurchase.getSku().equals("lic_purchase_month_one")) {
                value = activity.skuValues[0];
            } else if (licensePurchase.getSku().equals("lic_purchase_month_three")) {
                value = activity.skuValues[1];
            } else if (licensePurchase.getSku().equals("lic_purchase_month_six")) {
                value = activity.skuValues[2];
            } else if (licensePurchase.getSku().equals("lic_purchase_year_one")) {
                value = activity.skuValues[3];
            } else if (licensePurchase.getSku().equals("lic_purchase_year_three")) {
                value = activity.skuValues[4];
            } else {
                value = "";
            }
            // The request is sent only when the value is non-empty and the stored payload is
            // non-empty and equals the purchase's payload. The email is lowercased before sending.
            if (!value.isEmpty() && activity.payload != null && !activity.payload.isEmpty()
                    && activity.payload.equals(licensePurchase.getDeveloperPayload())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("APP_PAYLOAD", licensePurchase.getDeveloperPayload());
                map.put("DEV_PAYLOAD", activity.payload);
                map.put("DEV_VALUE", value);
                map.put("USR_EMAIL", activity.et_email.getText().toString().toLowerCase());
                map.put("ORD_ID", licensePurchase.getOrderId());
                map.put("ORD_PM", licensePurchase.getPaymentMethod());
                map.put("ORD_TOKEN", licensePurchase.getToken());
                map.put("MKT_PLACE", "MKT_GPLAY");
                map.put("ORD_PRODID", licensePurchase.getSku());
                WebRequest.send(activity.context, 28676, activity.handler, map);
                // Returning here keeps onPurchaseFailed from running once the request is sent. The
                // reply goes to activity.handler.
                return;
            }
        }
        activity.onPurchaseFailed();
    }
}
