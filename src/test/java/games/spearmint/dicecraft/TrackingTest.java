/*
 * Checks consent handling and event forwarding to Kochava, Facebook App Events and Firebase
 * Analytics. Results are read back from their log tags after clearing what start logged.
 */
package games.spearmint.dicecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kochava.base.Tracker;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TrackingTest extends GameTest {
    @Test
    public void revokedConsentStopsTracking() {
        start();
        ShadowLog.clear();
        // -1 revokes consent. Only consent_revoked and setConsentGranted false are logged, and
        // every tracker drops the event sent after it.
        JNIHelper.handleConsentChanged(-1);
        JNIHelper.trackEvent("level_completed", "");
        idle(1000);
        assertFalse(activity.isDataCollectable());
        assertEquals(Arrays.asList("consent_revoked"), log("FacebookAppEvents"));
        assertEquals(Arrays.asList("setConsentGranted false"), log("Kochava"));

        JNIHelper.handleConsentChanged(1);
        assertTrue(activity.isDataCollectable());
        assertTrue(log("Kochava").contains("setConsentGranted true"));
    }

    @Test
    public void revokedConsentHoldsAtTheNextLaunch() {
        Tracker.setConsentRequired(true);
        start();
        JNIHelper.handleConsentChanged(1);
        // Granting and then revoking consent, while the tracker asks for consent, must still read
        // as revoked after a relaunch.
        JNIHelper.handleConsentChanged(-1);
        start();
        assertFalse(activity.isDataCollectable());
    }

    @Test
    public void otherConsentValuesChangeNothing() {
        start();
        ShadowLog.clear();
        // A value of 2 neither changes consent nor logs anything.
        JNIHelper.handleConsentChanged(2);
        idle(1000);
        assertTrue(activity.isDataCollectable());
        assertTrue(log("Kochava").isEmpty());
        assertTrue(log("FacebookAppEvents").isEmpty());
    }

    @Test
    public void consentUserIsOneTheTrackerAskedToPrompt() {
        start();
        assertFalse(JNIHelper.isConsentUser());
        // The tracker's consent-required flag takes effect only from the next start, so a relaunch
        // is needed before isConsentUser turns true.
        Tracker.setConsentRequired(true);
        start();
        assertTrue(JNIHelper.isConsentUser());
    }

    @Test
    public void eventsReachTheTrackersWithTheirSimpleParams() {
        start();
        ShadowLog.clear();
        JNIHelper.trackEvent("LEVEL_COMPLETED", "{\"level\":3,\"time\":1.5,\"mode\":\"daily\",\"won\":true,\"tags\":[1],\"extra\":{}}");
        // Kochava gets the event at once, as type 5. Facebook and Firebase get it exactly 1000 ms
        // later, keeping only numbers, strings and booleans and dropping the array and object
        // fields.
        assertEquals(Arrays.asList("sendEvent 5 name= price=0.0 receipt="), log("Kochava"));
        idle(999);
        assertTrue(log("FacebookAppEvents").isEmpty());
        idle(1);
        String event = log("FacebookAppEvents").get(0);
        for (String param : new String[] {"level=3", "time=1.5", "mode=daily", "won=true"}) {
            assertTrue(event, event.contains(param));
        }
        assertFalse(event, event.contains("tags") || event.contains("extra"));
        assertEquals(log("FacebookAppEvents"), log("FirebaseAnalytics"));
    }

    @Test
    public void argsThatAreNotAJsonObjectDropTheEvent() {
        start();
        ShadowLog.clear();
        JNIHelper.trackEvent("hint_used", "[1,2]");
        idle(1000);
        // Args that are not a JSON object still reach Kochava, as type 1, but the delayed Facebook
        // and Firebase event is dropped.
        assertEquals(Arrays.asList("sendEvent 1 name= price=0.0 receipt="), log("Kochava"));
        assertTrue(log("FacebookAppEvents").isEmpty());
        assertTrue(log("FirebaseAnalytics").isEmpty());
    }
}
