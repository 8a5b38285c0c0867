/*
 * Drives the daily reward reminder. createNotifChannel registers the high-importance reward
 * channel, and scheduleDailyRewardNotif sets a one-shot alarm that broadcasts to this same
 * receiver. When that broadcast arrives, onReceive posts a notification that reopens the game. On
 * Android 8 and later the channel must exist before onReceive runs. Request code and id 2 are
 * shared by the alarm, the tap intent and the notification.
 */
package games.spearmint.dicecraft;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

public class RewardNotifManager extends BroadcastReceiver {
    public static void createNotifChannel(Context context) {
        // Channels exist only from Android 8; older versions skip this and ignore the channel id
        // given to the builder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Reward notifications";
            NotificationChannel channel = new NotificationChannel(Constants.NOTIF_CHANNEL_REWARD, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(name);
            channel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void scheduleDailyRewardNotif(Context context) {
        // The same request code replaces an earlier alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, new Intent(context, RewardNotifManager.class), 0);
        // ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the device,
        // so the alarm goes off at the first wake after 24 hours; 24 * 1000 * 60 * 60 is
        // 86,400,000 ms, well inside int range.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 24 * 1000 * 60 * 60, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent activityIntent = new Intent(context, PlatformActivity.class);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.NOTIF_CHANNEL_REWARD);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(context.getString(R.string.reward_notif_title));
        builder.setContentText(context.getString(R.string.reward_notif_text));
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 2 makes a new reminder replace one still on screen.
        notificationManager.notify(2, builder.build());
    }
}
