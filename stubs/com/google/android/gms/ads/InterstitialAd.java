// Stand-in for Google Mobile Ads' interstitial: loads answer later; show opens it and the player
// closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(MobileAds.TAG, "InterstitialAd.loadAd " + mAdUnitId);
        boolean noFill = MobileAds.isNoFill();
        MobileAds.post(() -> {
            if (noFill) {
                mAdListener.onAdFailedToLoad(3);
            } else {
                mLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Opens and closes at once even if nothing loaded, while a real interstitial shows only once
     * loaded and waits for the player.
     */
    public void show() {
        Log.i(MobileAds.TAG, "InterstitialAd.show " + mAdUnitId);
        mLoaded = false;
        MobileAds.post(() -> {
            mAdListener.onAdOpened();
            mAdListener.onAdClosed();
        });
    }
}
