/*
 * Base activity for the platform-specific activities, holding the state that native code reaches
 * through JNIHelper. onCreate publishes the instance in a static field, creates both notification
 * channels and loads the product catalogue from the raw products resource into mIProducts. Billing
 * code later searches that list with getIProduct. onResume restarts the general notification cycle
 * and gives input focus back to the Cocos2d-x surface view. The abstract methods are the ad,
 * billing, leaderboard and store actions that subclasses implement and JNIHelper forwards to.
 */
package games.spearmint.dicecraft;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GameActivity extends BaseGameActivity {
    /**
     * Static handle read by JNIHelper. It holds the live activity from onCreate until onDestroy
     * and is null otherwise.
     */
    private static GameActivity mGameActivity = null;
    protected ArrayList<IProduct> mIProducts = new ArrayList<>();

    public static GameActivity getActivity() {
        return mGameActivity;
    }

    private void loadBillingProducts() {
        // Each array element needs sku, title, consumable, type, price and amount. Any read or
        // parse error is printed and stops loading, keeping the products already added.
        try {
            Resources resources = getResources();
            InputStream inputStream = resources.openRawResource(R.raw.products);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String jsonString = new String(buffer, "UTF-8");
            JSONArray jsonArray = new JSONArray(jsonString);
            // Product indices are 1-based
            for(int i = 0, count = jsonArray.length(); i < count; ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mIProducts.add(new IProduct(i + 1,
                        jsonObject.getString("sku"),
                        jsonObject.getString("title"),
                        jsonObject.getBoolean("consumable"),
                        jsonObject.getString("type"),
                        jsonObject.getDouble("price"),
                        jsonObject.getInt("amount")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleNotif() {
        // Cancelling and then scheduling type 1 in 24 hours restarts the cycle at its first
        // message on every resume. A player who opens the game daily keeps pushing the next
        // notification back.
        GeneralNotifManager.cancelNotif(this);
        GeneralNotifManager.scheduleNotif(this, 1, 24);
    }

    public abstract int getBannerAdHeight();

    /**
     * Matches ignoring case and returns the first hit, or null for an unknown sku.
     */
    protected IProduct getIProduct(String sku) {
        for(IProduct iProduct : mIProducts)
            if(iProduct.sku.equalsIgnoreCase(sku))
                return iProduct;
        return null;
    }

    public abstract String getLocalizedPrice();

    @SuppressWarnings("deprecation")
    float getScreenHeightRatio() {
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            display.getRealSize(size);
        else display.getSize(size);
        int width, height;
        if (size.y > size.x) {
            height = size.y;
            width = size.x;
        } else {
            width = size.y;
            height = size.x;
        }
        return (float) height / width;
    }

    public abstract void handleInterstitialOpened();

    public abstract void handleRewardedAdCompleted();
    public abstract void handleRewardedAdStarted();
    public abstract void handleRewardedSuccessEvent(boolean isClose);

    public abstract void hideBannerAd();

    public abstract void hideNativeAd();

    public abstract boolean isAdAvailable(int adIndex);

    public abstract void loadInterstitialAd();

    public abstract void moreApps();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so JNIHelper calls made while the base class starts already
        // find this activity.
        mGameActivity = this;
        super.onCreate(savedInstanceState);
        GeneralNotifManager.createNotifChannel(this);
        RewardNotifManager.createNotifChannel(this);
        loadBillingProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGameActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleNotif();
        if(getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance())
            Cocos2dxGLSurfaceView.getInstance().requestFocus();
    }

    public abstract void rateApp();

    public abstract void restorePurchase();

    public abstract void showBannerAd();

    public abstract void showInterstitialAd();

    public abstract void showLeaderboard();

    public abstract void showNativeAd();

    public abstract void showRewardVideo();


    public abstract void startPurchase(String sku);

    public abstract void updateHighScore(int score);
}
