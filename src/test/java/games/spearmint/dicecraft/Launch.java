/*
 * Runs the launcher activity through its whole lifecycle once, with five virtual seconds of
 * main-looper time between becoming visible and pausing, so both startup and teardown code run. It
 * asserts nothing and fails only if something throws.
 */
package games.spearmint.dicecraft;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The host's part: starts the manifest's launcher activity as a phone would, and prints the log. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static {
        // Sends every log line to standard output as it is written, for every test that runs after
        // this class loads.
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        System.out.println("Starting " + launcher.getComponent().getClassName());
        ActivityController<PlatformActivity> controller =
                Robolectric.buildActivity(PlatformActivity.class, launcher).create().start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop().destroy();
    }
}
