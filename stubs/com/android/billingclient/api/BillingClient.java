// Stand-in for the Play Billing library and the store behind it. The store answers unpaid: its
// catalogue and what the player owns start empty, and only a test's own call (addSku, payNext,
// setAvailable) fills the catalogue, makes the next purchase paid or takes the store away.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final String TAG = "PlayBilling";
    private static final Map<String, String> sCatalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sNextPaid = false;
    private static boolean sAvailable = true;

    private final PurchasesUpdatedListener mListener;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        /**
         * Does nothing in this stub, whereas the library's build() refuses a client without
         * pending purchases enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static void addSku(String sku, String price) {
        sCatalogue.put(sku, price);
    }

    public static void payNext() {
        sNextPaid = true;
    }

    public static void setAvailable(boolean available) {
        sAvailable = available;
    }

    public static void reset() {
        sCatalogue.clear();
        sOwned.clear();
        sNextPaid = false;
        sAvailable = true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        int code = sAvailable ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE;
        post(() -> listener.onBillingSetupFinished(new BillingResult(code)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.i(TAG, "querySkuDetails " + params.getSkusList());
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (sCatalogue.containsKey(sku)) {
                details.add(new SkuDetails(sku, sCatalogue.get(sku)));
            }
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * Unlike the library, no purchase screen is shown and the result is always OK, even when the
     * store is unavailable. The outcome comes only from the static owned list and payNext.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        Log.i(TAG, "launchBillingFlow " + sku + (sNextPaid ? " paid" : " unpaid"));
        if (sOwned.containsKey(sku)) {
            post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null));
        } else if (sNextPaid) {
            sNextPaid = false;
            Purchase purchase = new Purchase(sku, "token-" + sku + "-" + System.nanoTime());
            sOwned.put(sku, purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        } else {
            post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Log.i(TAG, "acknowledgePurchase " + params.getPurchaseToken());
        for (Purchase purchase : sOwned.values()) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledge();
            }
        }
        post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.i(TAG, "consume " + params.getPurchaseToken());
        sOwned.values().removeIf(purchase -> purchase.getPurchaseToken().equals(params.getPurchaseToken()));
        post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    /**
     * Ignores the type and returns a plain list of every owned purchase, whereas the library's
     * queryPurchases filters by type and wraps the list in a PurchasesResult.
     */
    public List<Purchase> queryPurchases(String skuType) {
        return new ArrayList<>(sOwned.values());
    }

    /**
     * Lists only purchases still owned, so consumed ones vanish, unlike the library's history,
     * which keeps the latest purchase of each SKU even after it is consumed.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : sOwned.values()) {
            records.add(new PurchaseHistoryRecord(purchase.getSku(), purchase.getOriginalJson()));
        }
        post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }
}
