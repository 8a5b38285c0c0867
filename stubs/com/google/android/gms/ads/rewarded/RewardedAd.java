// Stand-in for Google Mobile Ads' rewarded video: loads answer later; a shown video is watched to
// the end and earns its reward, unless a test's own call to setWatchedToEnd(false) closes it early.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private static boolean sWatchedToEnd = true;
    private final String mAdUnitId;

    public RewardedAd(Context context, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void setWatchedToEnd(boolean watchedToEnd) {
        sWatchedToEnd = watchedToEnd;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        Log.i(MobileAds.TAG, "RewardedAd.loadAd " + mAdUnitId);
        boolean noFill = MobileAds.isNoFill();
        MobileAds.post(() -> {
            if (noFill) {
                callback.onRewardedAdFailedToLoad(3);
            } else {
                callback.onRewardedAdLoaded();
            }
        });
    }

    /**
     * Shows even without a successful load and answers at once, while a real ad needs a load first
     * and waits for the player.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        Log.i(MobileAds.TAG, "RewardedAd.show " + mAdUnitId);
        boolean watchedToEnd = sWatchedToEnd;
        MobileAds.post(() -> {
            callback.onRewardedAdOpened();
            if (watchedToEnd) {
                callback.onUserEarnedReward(new RewardItem());
            }
            callback.onRewardedAdClosed();
        });
    }
}
