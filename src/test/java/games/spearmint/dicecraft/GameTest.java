/*
 * Base for the game tests. It resets the static state of the library stubs before each test and
 * offers helpers to start the activity, advance the paused main looper, and read log messages and
 * started intents. Each start call builds a new activity and replaces the field. Saved preferences
 * and stub state carry over between starts, which is how tests check what survives a relaunch.
 */
package games.spearmint.dicecraft;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.kochava.base.Tracker;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts PlatformActivity from the manifest's launcher intent, with the stand-ins reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected PlatformActivity activity;

    @Before
    public void resetStandIns() {
        MobileAds.setNoFill(false);
        RewardedAd.setWatchedToEnd(true);
        BillingClient.reset();
        Tracker.setConsentRequired(false);
    }

    protected PlatformActivity start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // setup runs create, start, post-create and resume and makes the activity visible; the 5 s
        // idle then lets delayed startup work run.
        activity = Robolectric.buildActivity(PlatformActivity.class, launcher).setup().get();
        idle(5000);
        return activity;
    }

    protected static void idle(long millis) {
        // Advances the virtual clock and runs every task due in that span; 0 runs only tasks that
        // are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
