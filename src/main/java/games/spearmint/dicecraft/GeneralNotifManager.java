/*
 * Schedules and shows the game's recurring reminder notifications, using AlarmManager alarms that
 * broadcast back to this receiver. scheduleNotif stores the next message type in the default
 * shared preferences and sets a one-shot alarm. When the alarm fires, onReceive reads the type,
 * posts that message and schedules the next type, so the reminders chain on until cancelNotif
 * removes the pending alarm. GameActivity cancels and reschedules type 1 on each resume.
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
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

public class GeneralNotifManager extends BroadcastReceiver {
    public static void cancelNotif(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilds the same broadcast PendingIntent as scheduleNotif, with request code 1 and this
        // receiver, so the system matches it and drops the pending alarm.
        alarmManager.cancel(PendingIntent.getBroadcast(context, 1, new Intent(context, GeneralNotifManager.class), 0));
    }

    private static void createNotif(Context context, String text, String title) {
        final Intent intent = new Intent(context, PlatformActivity.class);
        // Tapping the notification opens PlatformActivity; FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent for it.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.NOTIF_CHANNEL_GENERAL);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each new reminder replaces the previous one instead of stacking.
        notificationManager.notify(1, builder.build());
    }

    public static void createNotifChannel(Context context) {
        // Channels exist only from Android O; on earlier versions the notification is posted
        // without one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "General notifications";
            NotificationChannel channel = new NotificationChannel(Constants.NOTIF_CHANNEL_GENERAL, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(name);
            channel.enableLights(true);
            channel.setLightColor(Color.MAGENTA);
            channel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void scheduleNotif(Context context, int type, int hours) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, GeneralNotifManager.class), 0);
        // The type is persisted because the alarm's intent carries no extras; onReceive reads it
        // back when the alarm fires.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("general_notif_type", type);
        editor.apply();
        // The delay is computed in int milliseconds, so 24 hours gives 86,400,000 and hours above
        // 596 would overflow. ELAPSED_REALTIME counts time since boot and does not wake a sleeping
        // device.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + hours * 1000 * 60 * 60, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Shows the scheduled text and schedules the next one in the 1 -> 2 -> 3 -> 1 cycle
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The next message comes 47 hours after type 1 and 48 hours after types 2 and 3. The
        // default 0 from an unset preference posts nothing and ends the chain.
        int type = preferences.getInt("general_notif_type", 0);
        if(type == 1) {
            createNotif(context, context.getString(R.string.push_text1t), context.getString(R.string.push_text1));
            scheduleNotif(context, 2, 47);
        }
        else if(type == 2) {
            createNotif(context, context.getString(R.string.push_text2t), context.getString(R.string.push_text2));
            scheduleNotif(context, 3, 48);
        }
        else if(type == 3) {
            createNotif(context, context.getString(R.string.push_text3t), context.getString(R.string.push_text3));
            scheduleNotif(context, 1, 48);
        }
    }
}
