// Stand-in for the native game (the C++ side of JNIHelper): logs each call it receives from the
// Java side under the tag NativeGame. Registered in src/test/resources/robolectric.properties.
package games.spearmint.dicecraft;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIHelper.class)
public class ShadowJNIHelper {
    @Implementation
    protected static void handleBannerLoaded(int heightPixels) {
        Log.i("NativeGame", "handleBannerLoaded " + heightPixels);
    }

    @Implementation
    protected static void handlePurchaseComplete(String originalJson, String devPayload) {
        Log.i("NativeGame", "handlePurchaseComplete " + originalJson + " " + devPayload);
    }

    @Implementation
    protected static void handleWatchVideoCompleted() {
        Log.i("NativeGame", "handleWatchVideoCompleted");
    }
}
