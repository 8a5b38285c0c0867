// Stand-in for Google Mobile Ads: no ad network is reached here. Loads answer later on the main
// looper; a test's own call to setNoFill(true) makes them fail, as with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static final String TAG = "MobileAds";
    private static boolean sNoFill = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize");
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    public static boolean isNoFill() {
        return sNoFill;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
