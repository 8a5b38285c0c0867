/*
 * Checks banner, interstitial, rewarded and medium-rectangle ads against the ads library as each
 * test configures it. Outcomes are read from the layout and from log tags: NativeGame for what the
 * game is told, MobileAds for load and show calls, and the analytics tags for events. Ad views are
 * looked up among the children of the FrameLayout that holds the GL surface view, so attaching or
 * removing one shows there.
 */
package games.spearmint.dicecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class AdTest extends GameTest {
    /**
     * Returns the first AdView child of that frame, or null when none is attached. Banner and
     * medium rectangle are both AdViews, so with both attached only the first would be seen.
     */
    private AdView adView() {
        FrameLayout frame = (FrameLayout) activity.getGLSurfaceView().getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof AdView) {
                return (AdView) child;
            }
        }
        return null;
    }

    private FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * Counts messages under the tag that begin with the prefix, because each message carries
     * arguments after the call name.
     */
    private long count(String tag, String prefix) {
        return log(tag).stream().filter(m -> m.startsWith(prefix)).count();
    }

    @Test
    public void bannerShowsAtTheBottomAndTellsTheGameItsHeight() {
        start();
        JNIHelper.showBannerAd();
        idle(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(adView()).gravity);
        int height = JNIHelper.getBottomNonSafeArea();
        // The height the game is told on load equals getBottomNonSafeArea, so that same number is
        // expected in the log.
        assertTrue(height > 0);
        assertEquals(Arrays.asList("handleBannerLoaded " + height), log("NativeGame"));

        JNIHelper.hideBannerAd();
        idle(0);
        assertNull(adView());
        assertEquals(Arrays.asList("handleBannerLoaded " + height, "handleBannerLoaded 0"), log("NativeGame"));
    }

    @Test
    public void failedBannerTellsTheGameZero() {
        MobileAds.setNoFill(true);
        start();
        JNIHelper.showBannerAd();
        idle(0);
        // With no fill every ad load fails, and the game is still told a banner height of 0.
        assertEquals(Arrays.asList("handleBannerLoaded 0"), log("NativeGame"));
    }

    @Test
    public void interstitialIsTrackedShownAndReloaded() {
        start();
        assertTrue(JNIHelper.isAdAvailable(1));
        JNIHelper.showInterstitialAd();
        // Showing uses up the loaded interstitial. The two loadAd calls are the one at start and
        // the reload after showing, which makes it available again.
        assertFalse(JNIHelper.isAdAvailable(1));
        idle(1000);
        assertTrue(log("FacebookAppEvents").containsAll(Arrays.asList(
                "interstitial_ad_view Bundle[{country=unknown}]", "fb_mobile_content_view")));
        assertTrue(log("Kochava").contains("sendEvent 11 name= price=0.0 receipt="));
        assertEquals(1, count("MobileAds", "InterstitialAd.show"));
        assertEquals(2, count("MobileAds", "InterstitialAd.loadAd"));
        assertTrue(JNIHelper.isAdAvailable(1));
    }

    @Test
    public void gameCanAskForAnInterstitial() {
        MobileAds.setNoFill(true);
        start();
        // Counted before the call so that only the load the game asked for is measured; no fill
        // keeps the ad unavailable.
        long loads = count("MobileAds", "InterstitialAd.loadAd");
        JNIHelper.loadInterstitialAd();
        assertEquals(loads + 1, count("MobileAds", "InterstitialAd.loadAd"));
        assertFalse(JNIHelper.isAdAvailable(1));
    }

    @Test
    public void rewardedVideoWatchedToTheEndRewardsTheGame() {
        start();
        assertTrue(JNIHelper.isAdAvailable(2));
        JNIHelper.showRewardedVideo();
        idle(1000);
        assertTrue(log("FacebookAppEvents").containsAll(Arrays.asList(
                "rewarded_ad_view Bundle[{country=unknown}]", "rewarded_ad_completed")));
        assertTrue(log("Kochava").contains("sendEvent 12 name= price=0.0 receipt="));
        assertEquals(Arrays.asList("handleWatchVideoCompleted"), log("NativeGame"));
        assertTrue(JNIHelper.isAdAvailable(2));
    }

    @Test
    public void rewardedVideoClosedEarlyTellsTheGameNothing() {
        // Closing before the end must give no reward callback and no completed event.
        RewardedAd.setWatchedToEnd(false);
        start();
        JNIHelper.showRewardedVideo();
        idle(1000);
        assertTrue(log("NativeGame").isEmpty());
        assertFalse(log("FacebookAppEvents").contains("rewarded_ad_completed"));
    }

    @Test
    public void mediumRectangleShowsAtTheTopAndReloadsAfterHiding() {
        start();
        JNIHelper.showNativeAd();
        AdView mrec = adView();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params(mrec).gravity);
        assertEquals(dp(16), params(mrec).topMargin);

        // Clearing here keeps the loads made during start out of the counts below.
        ShadowLog.clear();
        JNIHelper.hideNativeAd();
        assertNull(adView());
        // The reload waits 2000 ms after hiding: none at 1999 ms, one at 2000 ms. Showing again
        // after that attaches a different AdView instance.
        idle(1999);
        assertEquals(0, count("MobileAds", "AdView.loadAd"));
        idle(1);
        assertEquals(1, count("MobileAds", "AdView.loadAd"));
        JNIHelper.showNativeAd();
        assertTrue(adView() != null && adView() != mrec);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void mediumRectangleKeepsClearOfTallScreensTop() {
        start();
        JNIHelper.showNativeAd();
        assertEquals(dp(44), params(adView()).topMargin);
    }

    /**
     * Converts dp to pixels with the display density and truncates, since margins are compared in
     * whole pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
