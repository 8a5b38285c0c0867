/*
 * Checks the general and daily reward notifications by firing their scheduled alarms by hand. Each
 * check reads the posted notification, the saved type preference and the next alarm.
 */
package games.spearmint.dicecraft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends GameTest {
    /**
     * Finds the alarm whose broadcast targets the receiver. reduce throws on a second match and
     * get throws when none is scheduled, so each lookup also asserts exactly one alarm.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        return alarms.getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                .reduce((a, b) -> { throw new AssertionError("two alarms for " + receiver); }).get();
    }

    /** Fires the receiver's alarm and returns the notification it shows. */
    private Notification fire(Class<?> receiver, int id) throws Exception {
        alarmFor(receiver).operation.send();
        idle(0);
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void generalNotificationsCycleThroughTheThreeTexts() throws Exception {
        start();
        // Each row holds the title, the text, the type saved after firing, and the hours to the
        // next alarm. Start leaves type 1, so firing goes 1 to 2 to 3 and back to 1, waiting 47
        // hours once and 48 after that.
        int[][] cycle = {
                {R.string.push_text1, R.string.push_text1t, 2, 47},
                {R.string.push_text2, R.string.push_text2t, 3, 48},
                {R.string.push_text3, R.string.push_text3t, 1, 48}};
        for (int[] step : cycle) {
            Notification notification = fire(GeneralNotifManager.class, 1);
            assertEquals(Constants.NOTIF_CHANNEL_GENERAL, notification.getChannelId());
            assertEquals(activity.getString(step[0]), shadowOf(notification).getContentTitle());
            assertEquals(activity.getString(step[1]), shadowOf(notification).getContentText());
            assertEquals(step[2], PreferenceManager.getDefaultSharedPreferences(activity).getInt("general_notif_type", 0));
            // The virtual clock does not move between firing and this check, so the trigger time
            // can be compared exactly.
            assertEquals(SystemClock.elapsedRealtime() + step[3] * 3600_000L, alarmFor(GeneralNotifManager.class).getTriggerAtMs());
        }
    }

    @Test
    public void dailyRewardNotificationIsScheduledOnceAndOpensTheGame() throws Exception {
        start();
        JNIHelper.scheduleDailyRewardNotif();
        idle(1000);
        // A second call one second later replaces the first alarm, so one alarm remains, 24 hours
        // after the second call.
        JNIHelper.scheduleDailyRewardNotif();
        assertEquals(SystemClock.elapsedRealtime() + 24 * 3600_000L, alarmFor(RewardNotifManager.class).getTriggerAtMs());

        Notification notification = fire(RewardNotifManager.class, 2);
        assertEquals(Constants.NOTIF_CHANNEL_REWARD, notification.getChannelId());
        assertEquals(activity.getString(R.string.reward_notif_title), shadowOf(notification).getContentTitle());
        assertEquals(PlatformActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
