// Stand-in for Google Mobile Ads' banner view: an empty frame of the ad's size whose load answers
// later, as the network would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * There is no check here, while the real view throws if the size is set twice.
     */
    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        setMinimumWidth(adSize.getWidthInPixels(getContext()));
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(MobileAds.TAG, "AdView.loadAd " + mAdUnitId + " " + mAdSize.getHeightInPixels(getContext()) + "px");
        boolean noFill = MobileAds.isNoFill();
        MobileAds.post(() -> {
            if (mAdListener == null) {
                return;
            }
            if (noFill) {
                mAdListener.onAdFailedToLoad(3);
            } else {
                mAdListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        Log.i(MobileAds.TAG, "AdView.destroy " + mAdUnitId);
        mAdListener = null;
    }
}
