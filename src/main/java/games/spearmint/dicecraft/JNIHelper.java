/*
 * Static entry points between the native Cocos2d-x game and Java. The Java methods forward to the
 * current GameActivity from getActivity, so they need an activity between its onCreate and
 * onDestroy. The native methods go the other way; for example, BillingActivity calls
 * handlePurchaseComplete on the GL thread.
 */
package games.spearmint.dicecraft;

import android.view.HapticFeedbackConstants;

public class JNIHelper {
    public static int getBottomNonSafeArea() {
        return GameActivity.getActivity().getBannerAdHeight();
    }

    public static String getLocalPrice() {
        // Returns the "sku:price" list built by BillingActivity, which is empty until product
        // details load.
        return GameActivity.getActivity().getLocalizedPrice();
    }

    public static void handleConsentChanged(int consentStatus) {
        GameActivity.getActivity().handleConsentChanged(consentStatus);
    }

    public static void handleGameExit() {
    }

    public static native void handleBannerLoaded(int heightPixels);

    public static native void handlePurchaseComplete(String originalJson, String devPayload);

    public static native void handleWatchVideoCompleted();

    public static void hideBannerAd() {
        GameActivity.getActivity().hideBannerAd();
    }

    public static void hideNativeAd() {
        GameActivity.getActivity().hideNativeAd();
    }

    public static boolean isAdAvailable(int adIndex) {
        return GameActivity.getActivity().isAdAvailable(adIndex);
    }

    public static boolean isConsentUser() {
        return GameActivity.getActivity().isConsentUser();
    }

    public static void loadInterstitialAd() {
        GameActivity.getActivity().loadInterstitialAd();
    }

    public static void moreApps() {
        GameActivity.getActivity().moreApps();
    }

    public static void performHapticFeedback(int feedbackStyle) {
        // Style 1 maps to VIRTUAL_KEY; every other value, including 0, falls back to KEYBOARD_TAP.
        int hapticStyle = HapticFeedbackConstants.KEYBOARD_TAP;
        switch (feedbackStyle) {
            case 1:
                hapticStyle = HapticFeedbackConstants.VIRTUAL_KEY;
                break;
        }
        GameActivity.getActivity().getGLSurfaceView().performHapticFeedback(hapticStyle);
    }

    public static void rateApp() {
        GameActivity.getActivity().rateApp();
    }

    public static void requestMyData() {
        GameActivity.getActivity().requestMyData();
    }

    public static void restorePurchase() {
        GameActivity.getActivity().restorePurchase();
    }

    public static void scheduleDailyRewardNotif() {
        // Unlike the neighbouring methods, this one is wrapped in the activity's run helper, and
        // it looks the activity up again inside that task.
        GameActivity.getActivity().run(() -> RewardNotifManager.scheduleDailyRewardNotif(GameActivity.getActivity()));
    }

    public static void showBannerAd() {
        GameActivity.getActivity().showBannerAd();
    }

    public static void showInterstitialAd() {
        GameActivity.getActivity().showInterstitialAd();
    }

    public static void showLeaderboard() {
        GameActivity.getActivity().showLeaderboard();
    }

    public static void showNativeAd() {
        GameActivity.getActivity().showNativeAd();
    }

    public static void showRewardedVideo() {
        GameActivity.getActivity().showRewardVideo();
    }

    public static void startPurchase(String sku) {
        GameActivity.getActivity().startPurchase(sku);
    }

    public static void support() {
        GameActivity.getActivity().support();
    }

    public static void trackEvent(String event, String params) {
        GameActivity.getActivity().trackEvent(event, params);
    }

    public static void updateHighScore(int highScore) {
        GameActivity.getActivity().updateHighScore(highScore);
    }

    public static void updateUserProperty(String key, String value) {
    }
}
