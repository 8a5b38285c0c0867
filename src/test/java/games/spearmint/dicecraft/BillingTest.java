/*
 * Checks in-app purchases against the BillingClient stub, whose catalogue, owned purchases and
 * next-payment flag are static and reset by GameTest before each test. Outcomes are read from the
 * PlayBilling, NativeGame and Kochava logs, from saved preferences and from the latest alert
 * dialog.
 */
package games.spearmint.dicecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class BillingTest extends GameTest {
    private void startWithCatalogue() {
        BillingClient.addSku("coins_pack", "$0.99");
        BillingClient.addSku("remove_ads", "$2.99");
        start();
    }

    /**
     * payNext makes only the next flow paid. The idle lets the store's posted purchase callback
     * and the consume or acknowledge reply run.
     */
    private void buy(String sku) {
        BillingClient.payNext();
        JNIHelper.startPurchase(sku);
        idle(1000);
    }

    /**
     * Null when no alert has been shown in this test.
     */
    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void localPricesComeFromTheStore() {
        startWithCatalogue();
        // Prices come back as sku:price pairs joined by commas, in the order of the requested SKU
        // list.
        assertEquals("coins_pack:$0.99,remove_ads:$2.99", JNIHelper.getLocalPrice());
    }

    @Test
    public void paidConsumableIsConsumedAndGranted() {
        startWithCatalogue();
        buy("coins_pack");
        assertTrue(log("PlayBilling").stream().anyMatch(m -> m.startsWith("consume token-coins_pack")));
        String json = log("NativeGame").get(0);
        // The game gets the purchase JSON followed by a trailing dicecraft_iap field. The Kochava
        // event carries the name Coins Pack and the price parsed from the store string, 0.99 from
        // $0.99.
        assertTrue(json, json.matches("handlePurchaseComplete \\{\"productId\":\"coins_pack\".* dicecraft_iap"));
        assertTrue(log("Kochava").stream().anyMatch(m -> m.startsWith("sendEvent 6 name=Coins Pack price=0.99 receipt={\"productId\":\"coins_pack\"")));
    }

    @Test
    public void removeAdsIsAcknowledgedAndKeepsAdsOff() {
        startWithCatalogue();
        JNIHelper.showBannerAd();
        idle(0);
        ShadowLog.clear();
        buy("remove_ads");
        assertTrue(log("PlayBilling").stream().anyMatch(m -> m.startsWith("acknowledgePurchase token-remove_ads")));
        // Two messages are expected: the purchase result, and the banner reporting 0 once ads are
        // switched off.
        assertEquals(2, log("NativeGame").size());
        assertTrue(log("NativeGame").contains("handleBannerLoaded 0"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ad_enabled", true));

        // A new activity reads ad_enabled back from preferences, so after it neither the banner
        // nor the interstitial requests anything.
        start();
        ShadowLog.clear();
        JNIHelper.showBannerAd();
        JNIHelper.loadInterstitialAd();
        idle(1000);
        assertTrue(log("MobileAds").isEmpty());
    }

    @Test
    public void purchaseErrorsAreShownToThePlayer() {
        BillingClient.setAvailable(false);
        start();
        JNIHelper.startPurchase("coins_pack");
        // Err1 comes when the store could not connect at start; Err2 comes below for a SKU missing
        // from the catalogue.
        assertEquals("Unable to complete your purchase! Err1", alertMessage());

        BillingClient.setAvailable(true);
        startWithCatalogue();
        JNIHelper.startPurchase("unknown");
        assertEquals("Unable to complete your purchase! Err2", alertMessage());

        // Any other failing code is shown as BillingResponseCode:N, here 6.
        activity.onPurchasesUpdated(new BillingResult(6), null);
        assertEquals("Unable to complete your purchase! BillingResponseCode:6", alertMessage());

        buy("remove_ads");
        // The acknowledged purchase stays owned in the stub, so the second flow answers
        // ITEM_ALREADY_OWNED.
        buy("remove_ads");
        assertEquals("Already purchased! Please try restore purchase!", alertMessage());
    }

    @Test
    public void cancelledPurchaseDoesNothing() {
        startWithCatalogue();
        // Without payNext the store answers USER_CANCELED, which must show nothing and tell the
        // game nothing.
        JNIHelper.startPurchase("coins_pack");
        idle(1000);
        assertNull(alertMessage());
        assertTrue(log("NativeGame").isEmpty());
    }

    @Test
    public void restoreGrantsOwnedNonConsumablesAgain() {
        startWithCatalogue();
        buy("remove_ads");
        // coins_pack is consumed and drops out of the owned list, so the restore grants only
        // remove_ads and sends no new tracking event.
        buy("coins_pack");
        start();
        ShadowLog.clear();
        JNIHelper.restorePurchase();
        idle(1000);
        assertEquals(1, log("NativeGame").size());
        assertTrue(log("NativeGame").get(0).startsWith("handlePurchaseComplete {\"productId\":\"remove_ads\""));
        assertTrue(log("Kochava").isEmpty());
    }

    @Test
    public void restoreWithoutTheStoreSaysSo() {
        BillingClient.setAvailable(false);
        start();
        JNIHelper.restorePurchase();
        assertEquals("Unable to restore your purchase!", alertMessage());
    }
}
