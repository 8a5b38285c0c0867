/*
 * Checks what a launch sets up: focus, consent, products, channels, ads, the store query and the
 * first general alarm. Two rules are also checked: new-install tracking happens once per install,
 * and push messages reach the service the manifest registers.
 */
package games.spearmint.dicecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class StartTest extends GameTest {
    @Test
    public void startSetsUpTheGameAndItsServices() {
        long started = SystemClock.elapsedRealtime();
        start();
        assertTrue(activity.getGLSurfaceView().isFocused());
        assertTrue(activity.isDataCollectable());
        // Two in-app products must be known, and REMOVE_ADS must carry the type Remove Ads.
        assertEquals(2, activity.mIProducts.size());
        assertEquals("Remove Ads", activity.getIProduct("REMOVE_ADS").type);

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(Constants.NOTIF_CHANNEL_GENERAL));
        assertNotNull(notifications.getNotificationChannel(Constants.NOTIF_CHANNEL_REWARD));

        assertTrue(JNIHelper.isAdAvailable(1));
        assertTrue(JNIHelper.isAdAvailable(2));
        assertTrue(log("MobileAds").contains("AdView.loadAd ca-app-pub-3940256099942544/6300978111 250px"));
        assertTrue(log("PlayBilling").contains("querySkuDetails [coins_pack, remove_ads]"));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(GeneralNotifManager.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm is set before start's 5 s idle, so it lands within 100 ms of 24 hours after
        // the time taken before starting. The saved notification type is then 1.
        assertEquals(started + 24 * 3600_000L, alarm.getTriggerAtMs(), 100);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("general_notif_type", 0));
    }

    @Test
    public void newInstallIsTrackedOncePerInstall() {
        start();
        // The second start must not log another new_install, so the flag outlives the activity.
        start();
        assertEquals(1, log("FacebookAppEvents").stream().filter(m -> m.startsWith("new_install ")).count());
    }

    @Test
    public void pushMessagesReachTheRegisteredService() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the messaging action against the manifest to check which service receives it,
        // then delivers an empty message, which must not throw.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(FirMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name);
        FirebaseMessagingService service = Robolectric.setupService(FirMessagingService.class);
        service.onMessageReceived(new RemoteMessage());
    }
}
