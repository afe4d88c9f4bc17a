package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.LicensePurchase;
import es.valrarex.posplus.utils.LicenseCodec;

import java.util.HashMap;

/**
 * Runs when a consume finishes. A confirmed purchase is posted to the server, and every other
 * outcome ends in enableButtons.
 */
class LicBuyPurchaseListener implements BillingHelper.ConsumeListener {
    final LicBuyActivity activity;

    LicBuyPurchaseListener(LicBuyActivity licBuyActivity) {
        this.activity = licBuyActivity;
    }

    @Override
    public void onConsumeFinished(LicensePurchase licensePurchase, BillingResult billingResult) {
        if (activity.licenseBilling == null) {
            activity.enableButtons();
            return;
        }
        if (billingResult.isSuccess()) {
            String value;
            // Each known SKU maps to a fixed index 0 to 4 in productCodes. An unknown SKU yields "",
            // which fails the check below.
            if (licensePurchase.getSku().equals("lic_purchase_month_one")) {
                value = activity.productCodes[0];
            } else if (licensePurchase.getSku().equals("lic_purchase_month_three")) {
                value = activity.productCodes[1];
            } else if (licensePurchase.getSku().equals("lic_purchase_month_six")) {
                value = activity.productCodes[2];
            } else if (licensePurchase.getSku().equals("lic_purchase_year_one")) {
                value = activity.productCodes[3];
            } else if (licensePurchase.getSku().equals("lic_purchase_year_three")) {
                value = activity.productCodes[4];
            } else {
                value = "";
            }
            // The request is sent only when the value is non-empty and the stored payload is
            // non-empty and equals the purchase's payload. The email is lowercased before sending.
            if (!value.isEmpty() && activity.accountEmail != null && !activity.accountEmail.isEmpty()
                    && activity.accountEmail.equals(licensePurchase.getDeveloperPayload())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("APP_PAYLOAD", licensePurchase.getDeveloperPayload());
                map.put("DEV_PAYLOAD", activity.accountEmail);
                map.put("DEV_VALUE", value);
                map.put("USR_EMAIL", activity.emailView.getText().toString().toLowerCase());
                map.put("ORD_ID", licensePurchase.getOrderId());
                map.put("ORD_PM", licensePurchase.getPaymentMethod());
                map.put("ORD_TOKEN", licensePurchase.getToken());
                map.put("MKT_PLACE", "MKT_GPLAY");
                map.put("ORD_PRODID", licensePurchase.getSku());
                LicenseCodec.sendActivationRequest(activity.appContext, 28676, activity.messageHandler, map);
                // Returning here keeps enableButtons from running once the request is sent. The
                // reply goes to activity.messageHandler.
                return;
            }
        }
        activity.enableButtons();
    }
}
