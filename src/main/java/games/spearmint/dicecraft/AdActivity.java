/*
 * Manages Google Mobile Ads for the game activity: a bottom-anchored adaptive banner, a
 * medium-rectangle view shown near the top, an interstitial and a rewarded ad. The MobileAds
 * initialization callback in onCreate starts the interstitial and rewarded loads, and starts the
 * rectangle load three seconds later. The loaded flags set by SDK callbacks are what isAdAvailable
 * reports, and each show method clears its flag. Closing or failing callbacks schedule a reload
 * after a short delay. Banner heights and finished rewarded views go to the native side through
 * runOnGLThread, and the ad_enabled preference cleared by removeAds stops new banners and
 * interstitials.
 */
package games.spearmint.dicecraft;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public abstract class AdActivity extends GameActivity {
    /**
     * Default shared preferences holding the persisted ad_enabled flag; assigned in onCreate and
     * needed later by removeAds.
     */
    private SharedPreferences mPreferences;
    /**
     * Counts reward callbacks for the current rewarded showing; showRewardVideo resets it to 0,
     * and handleRewardedSuccessEvent completes the reward once it reaches 2.
     */
    int mRewardedSuccessEvent = 0;
    /**
     * Read from preferences in onCreate, defaulting to true, and cleared by removeAds;
     * loadInterstitialAd and showBannerAd both check it.
     */
    private boolean mAdEnabled = false;

    /**************************************************************************
     * AD REFERENCES
     **************************************************************************/
    private AdView mGADBanner = null;
    /**
     * Created and loaded by loadNativeAd but only attached to the layout by showNativeAd; null
     * between hideNativeAd and the delayed reload.
     */
    private AdView mGADMREC = null;

    /**
     * Set by the interstitial listener's onAdLoaded and cleared by showInterstitialAd; while true,
     * loadInterstitialAd does nothing.
     */
    boolean mInterstitialLoaded = false;
    private InterstitialAd mGADInterstitial = null;

    /**
     * Same role for the rewarded ad: set on load, cleared by showRewardVideo, and while true a
     * further loadRewardedVideo returns at once.
     */
    private boolean mRewardedLoaded = false;
    private RewardedAd mGADRewarded = null;


    /**
     * Replaces mGADMREC with a fresh view and starts its load; the view stays detached until
     * showNativeAd adds it.
     */
    private void loadNativeAd() {
        mGADMREC = new AdView(this);
        mGADMREC.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mGADMREC.setAdUnitId(Constants.GAD_MREC);

        AdRequest adRequest = new AdRequest.Builder().build();
        mGADMREC.loadAd(adRequest);
    }

    /**************************************************************************
     * OVERRIDES
     **************************************************************************/
    public AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width to dp for the adaptive size; for example, 1080 px at density
        // 3.0 gives 360 dp.
        float adWidth = widthPixels / density;

        // Adaptive banner size for the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
    }

    @Override
    public int getBannerAdHeight() {
        // The size is rebuilt from the current display on every call, so the height follows the
        // current width and orientation.
        return getAdSize().getHeightInPixels(this);
    }

    @Override
    public void handleInterstitialOpened() {
        run(() -> {
            // Tracking is skipped entirely when no activity instance is available.
            GameActivity activity = GameActivity.getActivity();
            if (activity == null) {
                return;
            }

            trackEvent("interstitial_ad_view", "{\"country\":\"" + getCountry() + "\"}");
            trackContentViewOnFB();
            activity.trackKochavaEvent(11);
        });
    }

    @Override
    public void handleRewardedAdCompleted() {
        run(() -> trackEvent("rewarded_ad_completed", null));
    }

    @Override
    public void handleRewardedAdStarted() {
        run(() -> {
            trackEvent("rewarded_ad_view", "{\"country\":\"" + getCountry() + "\"}");
            trackContentViewOnFB();

            GameActivity.getActivity().trackKochavaEvent(12);
        });
    }

    @Override
    public void handleRewardedSuccessEvent(boolean isClose) {
        run(() -> {
            // Reward is granted once both the close and the earned-reward callbacks arrived.
            boolean sawAd = ++mRewardedSuccessEvent >= 2;
            // Example: after the reset in showRewardVideo, onRewardedAdClosed raises the counter
            // to 1 and returns here, then onUserEarnedReward raises it to 2 and the reward
            // completes. Closing without earning leaves it at 1, so nothing is granted.
            if (!sawAd) {
                return;
            }

            handleRewardedAdCompleted();
            // The native completion handler runs 250 ms later, on the GL thread.
            run(() -> runOnGLThread(JNIHelper::handleWatchVideoCompleted), 250);
        });
    }

    @Override
    public void hideBannerAd() {
        run(() -> {
            if (mGADBanner == null) {
                return;
            }

            // The view is destroyed and detached before the reference is dropped, and the native
            // side is then told the banner height is 0.
            mGADBanner.destroy();
            mFrameLayout.removeView(mGADBanner);
            mGADBanner = null;

            runOnGLThread(() -> JNIHelper.handleBannerLoaded(0));
        });
    }

    @Override
    public void hideNativeAd() {
        run(() -> {
            if (mGADMREC == null) {
                return;
            }

            mGADMREC.destroy();
            mFrameLayout.removeView(mGADMREC);
            mGADMREC = null;

            // A fresh rectangle starts loading 2 s later so a later showNativeAd has a view to
            // attach; the failure path in showNativeAd also ends up here.
            run(this::loadNativeAd, 2000);
        });
    }

    @Override
    public boolean isAdAvailable(int type) {
        // Type 1 is the interstitial and type 2 the rewarded ad; any other type is reported as
        // available, e.g. isAdAvailable(3) returns true.
        if (type == 1) {
            return mInterstitialLoaded;
        }

        return type == 2 ? mRewardedLoaded : true;
    }

    @Override
    public void loadInterstitialAd() {
        run(() -> {
            // Skips when ads were removed, or when an interstitial is already loaded and waiting
            // to be shown.
            if (!mAdEnabled || mInterstitialLoaded) {
               return;
            }

            mGADInterstitial = new InterstitialAd(this);
            mGADInterstitial.setAdUnitId(Constants.GAD_INTERSTITIAL_BIDDING);

            mGADInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    // After a shown interstitial closes, the next one starts loading half a second
                    // later.
                    run(() -> loadInterstitialAd(), 500);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load is retried every 4 s until one succeeds.
                    run(() -> loadInterstitialAd(), 4000);
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                    mInterstitialLoaded = true;
                }

                @Override
                public void onAdOpened() {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            mGADInterstitial.loadAd(adRequest);
        });
    }

    void loadRewardedVideo() {
        // Returns early only when a rewarded ad is already loaded.
        if (mRewardedLoaded) {
            return;
        }

        mGADRewarded = new RewardedAd(this, Constants.GAD_REWARDED_BIDDING);

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Failed loads are retried after 3 s.
                run(() -> loadRewardedVideo(), 3000);
            }

            @Override
            public void onRewardedAdLoaded() {
                mRewardedLoaded = true;
            }
        };

        mGADRewarded.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads count as enabled when the preference has never been written.
        mAdEnabled = mPreferences.getBoolean("ad_enabled", true);

        // Nothing loads until SDK initialization completes; the rectangle view is created 3 s
        // after the interstitial and rewarded loads start.
        MobileAds.initialize(this, initializationStatus -> {
           run(() -> {
               loadInterstitialAd();
               loadRewardedVideo();
           });

           run(() -> loadNativeAd(), 3000);
        });
    }

    /**************************************************************************
     * PUBLIC
     **************************************************************************/
    public void removeAds() {
        run(() -> {
            mAdEnabled = false;

            // Persisting false keeps ads disabled on later launches, because onCreate reads this
            // key.
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("ad_enabled", false);
            editor.apply();

            // hideBannerAd also reports a banner height of 0 to the native side.
            hideBannerAd();
        });
    }

    @Override
    public void showBannerAd() {
        run(() -> {
            if (!mAdEnabled) {
                return;
            }

            // At most one banner exists; a call while one is already present does nothing.
            if (mGADBanner != null) {
                return;
            }

            mGADBanner = new AdView(this);
            mGADBanner.setAdSize(getAdSize());
            mGADBanner.setAdUnitId(Constants.GAD_BANNER);

            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            // Anchored at the bottom centre of the game's frame layout.
            param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mFrameLayout.addView(mGADBanner, param);

            AdRequest adRequest = new AdRequest.Builder().build();
            mGADBanner.loadAd(adRequest);

            mGADBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load reports a height of 0, the same value hideBannerAd sends.
                    runOnGLThread(() -> {
                        JNIHelper.handleBannerLoaded(0);
                    });
                }

                @Override
                public void onAdLoaded() {
                    runOnGLThread(() -> {
                        // On success the native side receives the banner height in pixels,
                        // recomputed from the current display.
                        JNIHelper.handleBannerLoaded(getAdSize().getHeightInPixels(AdActivity.this));
                    });
                }
            });
        });
    }

    @Override
    public void showInterstitialAd() {
        run(() -> {
            if (!mInterstitialLoaded) {
                return;
            }

            // Clearing the flag first means further calls return at the check above until
            // onAdLoaded sets it again.
            mInterstitialLoaded = false;

            if (mGADInterstitial.isLoaded()) {
                handleInterstitialOpened();
                mGADInterstitial.show();
            }
        });
    }

    @Override
    public void showNativeAd() {
        run(() -> {
            if (mGADMREC == null) {
                return;
            }

            try {
                // Screens with a height ratio above 1.95 get a 44 dp top margin and others 16 dp;
                // at density 3.0 that is 132 or 48 px, truncated to int.
                int dp = getScreenHeightRatio() > 1.95f ? 44 : 16;
                int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, GameActivity.getActivity().getResources().getDisplayMetrics());

                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );

                param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                param.topMargin = topMargin;

                mFrameLayout.addView(mGADMREC, param);
            } catch (Exception e) {
                e.printStackTrace();
                hideNativeAd();
            }

        });
    }

    @Override
    public void showRewardVideo() {
        run(() -> {
            if (!mRewardedLoaded) {
                return;
            }

            mRewardedLoaded = false;
            // Resetting the counter makes each showing need its own close and earned-reward
            // callbacks.
            mRewardedSuccessEvent = 0;

            RewardedAdCallback callback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    // Closing counts as one of the two success events, and the next rewarded ad
                    // starts loading after 500 ms.
                    handleRewardedSuccessEvent(true);
                    run(() -> loadRewardedVideo(), 500);
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // A failed show only reloads; no success event is counted.
                    run(() -> loadRewardedVideo(), 500);
                }

                @Override
                public void onRewardedAdOpened() {
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    handleRewardedSuccessEvent(false);
                }
            };

            // Start tracking is queued before show() is called.
            handleRewardedAdStarted();
            mGADRewarded.show(this, callback);
        });
    }
}
