/*
 * Runs in-app purchases through the Play Billing client and reports the results to the native
 * engine. onCreate connects the client, and a successful connection queries details for every
 * product in mIProducts; this fills mSKUDetails and the "sku:price" string that getLocalizedPrice
 * returns. startPurchase launches the billing flow from those details. onPurchasesUpdated then
 * consumes consumable products and acknowledges the rest, and both paths end in
 * handlePurchaseSuccess, as does restorePurchase for non-consumable history records. A null
 * mSKUDetails means billing is not connected or not yet queried, and purchase and restore refuse
 * to start in that state.
 */
package games.spearmint.dicecraft;

import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.kochava.base.Tracker;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingActivity extends AdActivity implements PurchasesUpdatedListener {
    private BillingClient mBillingClient = null;
    private List<SkuDetails> mSKUDetails = null;
    private String mLocalizedPrice = "";

    /**
     * Non-consumables end here. An already acknowledged purchase is reported with a null Purchase,
     * so it unlocks the item again but is not sent to the tracker, while a newly acknowledged one
     * is tracked.
     */
    private void acknowledgePurchase(Purchase purchase) {
        run(() -> {
            if(purchase.isAcknowledged()) {
                handlePurchaseSuccess(purchase.getSku(), purchase.getOriginalJson(),
                        getString(R.string.iap_dev_payload), null);
            }
            else {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken());
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        handlePurchaseSuccess(purchase.getSku(), purchase.getOriginalJson(),
                                getString(R.string.iap_dev_payload), purchase);
                });
            }
        });
    }

    /**
     * Consumables are consumed rather than acknowledged so they can be bought again; native code
     * is told only when the consume call returns OK.
     */
    private void consumePurchase(Purchase purchase) {
        run(() -> {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    handlePurchaseSuccess(purchase.getSku(), purchase.getOriginalJson(),
                            getString(R.string.iap_dev_payload), purchase);
            });
        });
    }

    /**
     * Final step shared by purchase, consume and restore. It tells native code about the purchase
     * on the GL thread, removes ads when the product type is "Remove Ads" in any letter case, and
     * sends the tracker event only when a Purchase object is given. The sku must be in mIProducts,
     * because the product's type, price and title are read from it.
     */
    private void handlePurchaseSuccess(String sku, String originalJson, String devPayload, Purchase purchase) {
        IProduct iProduct = getIProduct(sku);
        runOnGLThread(() -> JNIHelper.handlePurchaseComplete(originalJson, devPayload));
        if(iProduct.type.equalsIgnoreCase("Remove Ads"))
            removeAds();
        // Only fresh purchases are reported to the tracker, not restored ones
        if(purchase != null)
            Tracker.sendEvent(new Tracker.Event(6)
                    .setPrice(iProduct.price)
                    .setName(iProduct.title)
                    .setGooglePlayReceipt(purchase.getOriginalJson(), purchase.getSignature()));

    }

    /**
     * Asks Play for the details of every sku in mIProducts in a single INAPP query.
     */
    private void queryItems() {
        List<String> skuList = new ArrayList<>();
        for(IProduct iProduct : mIProducts)
            skuList.add(iProduct.sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Storing the list is what lets startPurchase, restorePurchase and onResume
                // proceed; a result other than OK leaves the previous value.
                mSKUDetails = skuDetailsList;
                // Builds a "sku:price," list for the native side
                mLocalizedPrice = "";
                for(SkuDetails skuDetails : skuDetailsList)
                    mLocalizedPrice += skuDetails.getSku() + ":" + skuDetails.getPrice() + ",";
                if (mLocalizedPrice.length() > 10)
                    mLocalizedPrice = mLocalizedPrice.substring(0, mLocalizedPrice.length() - 1);
            }
        });
    }

    @Override
    public String getLocalizedPrice() {
        return mLocalizedPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // queryItems reads mIProducts, which GameActivity.onCreate fills, so the client is created
        // and connected only after super.onCreate. Pending purchases are enabled, and purchase
        // updates arrive in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                    queryItems();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the details makes startPurchase, restorePurchase and onResume treat
                // billing as unavailable.
                mSKUDetails = null;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel is silent and an already owned item points the user to restore. OK with a list
        // schedules handling. Every other case, including OK with a null list, shows an alert with
        // the response code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            return;
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            alert("Already purchased! Please try restore purchase!");
            return;
        } else if (purchases != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Counts only PURCHASED entries, so with a pending purchase between two completed
            // ones, the completed ones still run at 500 and 1000 ms; pending entries are skipped.
            int invokeId = 0;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Each purchase is handled 500 ms after the previous one
                    ++invokeId;
                    run(() -> {
                        if(getIProduct(purchase.getSku()).consumable)
                            consumePurchase(purchase);
                        else acknowledgePurchase(purchase);
                    }, invokeId * 500);
                }
            }
            return;
        }
        alert("Unable to complete your purchase! BillingResponseCode:"
                + billingResult.getResponseCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are queried only once product details have loaded.
        if (mSKUDetails != null) {
            mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        }
    }

    @Override
    public void restorePurchase() {
        run(() -> {
            // Restore needs loaded details as its sign of a connected client; otherwise the user
            // sees an alert and nothing is queried.
            if(mSKUDetails == null) {
                alert("Unable to restore your purchase!");
                return;
            }
            PurchaseHistoryResponseListener listener = (billingResult, list) -> run(() -> {
                if (list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only non-consumable records are restored, each with its own stored payload
                    // and a null Purchase, so restores never reach the tracker. Every record's sku
                    // must be in mIProducts.
                    for (PurchaseHistoryRecord record : list)
                        if(!getIProduct(record.getSku()).consumable)
                            handlePurchaseSuccess(record.getSku(), record.getOriginalJson(),
                                    record.getDeveloperPayload(), null);
                }
            });
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, listener);
        });
    }

    @Override
    public void startPurchase(String sku) {
        run(() -> {
            // Err1 means the details never loaded or were cleared by a disconnect. Err2 means the
            // sku, compared ignoring case, was not among the queried details.
            List<SkuDetails> skuDetailsList = mSKUDetails;
            if(skuDetailsList == null) {
                alert("Unable to complete your purchase! Err1");
                return;
            }
            SkuDetails skuDetails = null;
            for(SkuDetails sd : skuDetailsList)
                if(sd.getSku().equalsIgnoreCase(sku)) {
                    skuDetails = sd;
                    break;
                }
            if(skuDetails == null) {
                alert("Unable to complete your purchase! Err2");
                return;
            }
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            mBillingClient.launchBillingFlow(this, billingFlowParams);
        });
    }
}
