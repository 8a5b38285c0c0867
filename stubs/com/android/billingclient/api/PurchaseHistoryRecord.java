// Stand-in for the Play Billing library: a past purchase of what the player owns.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String mSku;
    private final String mOriginalJson;

    PurchaseHistoryRecord(String sku, String originalJson) {
        mSku = sku;
        mOriginalJson = originalJson;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /**
     * Always empty here, whatever payload the purchase carried.
     */
    public String getDeveloperPayload() {
        return "";
    }
}
