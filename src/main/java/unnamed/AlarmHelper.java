package unnamed;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.alarm.AlarmInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * The app's local alarms: each is a row of {@link AlarmInfo} and an alarm of the system's
 * AlarmManager; when one goes off, {@link AlarmReceiver} shows its reminder (for a live class's,
 * type 2, the episode's title) and forgets it.
 */
public class AlarmHelper {
    private static final AlarmHelper INSTANCE = new AlarmHelper();
    private static final String EXTRA_ID = "alarm.id";
    private static final String CHANNEL = "live_remind";

    public static AlarmHelper getInstance() {
        return INSTANCE;
    }

    private static RuntimeExceptionDao<AlarmInfo, Integer> dao() {
        return DatabaseHelper.getDao(AlarmInfo.class);
    }

    private static Context context() {
        return AppDelegate.getInstance();
    }

    public List<AlarmInfo> getAlarmsByType(int type) {
        try {
            return dao().queryBuilder().where().eq("type", type).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores an alarm and sets it to go off at time (milliseconds, wall clock). */
    public void addAlarm(long time, boolean wakeUp, int type, int requestCode, int userId, String extraInfo) {
        AlarmInfo info = new AlarmInfo(time, wakeUp, type, requestCode, userId, extraInfo);
        dao().create(info);
        alarmManager().set(wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pendingIntent(info));
    }

    /** Forgets an alarm and takes it off the system's alarms. */
    public void delete(int id) {
        AlarmInfo info = dao().queryForId(id);
        if (info != null) {
            alarmManager().cancel(pendingIntent(info));
            dao().deleteById(id);
        }
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingIntent(AlarmInfo info) {
        Intent intent = new Intent(context(), AlarmReceiver.class).putExtra(EXTRA_ID, info.getId());
        return PendingIntent.getBroadcast(context(), info.getRequestCode() + info.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the reminder of an alarm that went off, then forgets the alarm. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmInfo info = dao().queryForId(intent.getIntExtra(EXTRA_ID, -1));
            if (info == null) {
                return;
            }
            Episode episode = GsonHolder.fromJson(info.getExtraInfo(), Episode.class);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getString(R.string.live_remind_channel), NotificationManager.IMPORTANCE_HIGH));
            }
            manager.notify(info.getRequestCode() + info.getId(), new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(context.getString(R.string.live_remind_title))
                    .setContentText(context.getString(R.string.live_remind_text, episode.getTitle()))
                    .setAutoCancel(true)
                    .build());
            dao().deleteById(info.getId());
        }
    }
}
