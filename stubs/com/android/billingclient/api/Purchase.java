// Stand-in for the Play Billing library: a paid purchase, acknowledged once the app says so.
package com.android.billingclient.api;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mSku;
    private final String mPurchaseToken;
    private boolean mAcknowledged = false;

    Purchase(String sku, String purchaseToken) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    void acknowledge() {
        mAcknowledged = true;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /**
     * Always PURCHASED here, while a real purchase can also be PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + mSku + "\",\"purchaseToken\":\"" + mPurchaseToken + "\"}";
    }

    /**
     * Always empty here, unlike the real store's signature.
     */
    public String getSignature() {
        return "";
    }
}
