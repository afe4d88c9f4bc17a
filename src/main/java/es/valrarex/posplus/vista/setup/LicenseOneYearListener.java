/*
 * Handles the end of consuming a purchased license. It maps the purchase's sku to the product code
 * at the same index and reports the purchase to the server as request 0x7004. The fragment's
 * LicenseHandler takes the reply.
 */
package es.valrarex.posplus.vista.setup;

import java.util.HashMap;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.LicensePurchase;
import es.valrarex.posplus.utils.LicenseCodec;

class LicenseOneYearListener implements BillingHelper.ConsumeListener {
    final LicenseFragment fragment;

    LicenseOneYearListener(LicenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConsumeFinished(LicensePurchase purchase, BillingResult result) {
        // Nothing is done while the fragment has no billing helper.
        if (fragment.licenseManager == null) {
            return;
        }
        
        if (result.isSuccess()) {
            String productCode;
            // An unknown sku gives "", and then no request is sent.
            if (purchase.getSku().equals("lic_purchase_year_one")) {
                productCode = fragment.productCodes[0];
            } else if (purchase.getSku().equals("lic_purchase_year_three")) {
                productCode = fragment.productCodes[1];
            } else if (purchase.getSku().equals("lic_purchase_year_five")) {
                productCode = fragment.productCodes[2];
            } else if (purchase.getSku().equals("lic_purchase_year_ten")) {
                productCode = fragment.productCodes[3];
            } else {
                productCode = "";
            }
            
            if (!productCode.isEmpty()) {
                HashMap<String, String> reqParams = new HashMap<String, String>();
                // Both the payload carried by the purchase and the one stored in the fragment are
                // sent, plus the email stored under KEYEMAIL, or "" if none is stored.
                reqParams.put("APP_PAYLOAD", purchase.getDeveloperPayload());
                reqParams.put("DEV_PAYLOAD", fragment.devPayload);
                reqParams.put("DEV_VALUE", productCode);
                reqParams.put("USR_EMAIL", fragment.prefs.getString("KEYEMAIL", ""));
                LicenseCodec.sendActivationRequest(fragment.context, 0x7004, fragment.handler, reqParams);
            }
        }
    }
}
