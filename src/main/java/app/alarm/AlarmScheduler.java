/*
 * Keeps one exact AlarmManager alarm per WorkManager work id. WorkManager's SystemIdInfo table
 * maps the work id to the integer used as the PendingIntent request code. Scheduling reuses a
 * stored id, or allocates and stores a new one, cancelling any earlier alarm under that id first;
 * removal cancels the alarm and deletes the mapping. Every alarm targets SystemAlarmService with a
 * delay-met intent carrying the work id, and cancel and schedule must build the same intent and
 * request code for the system to match them.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemalarm.SystemAlarmService;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.utils.IdGenerator;

public abstract class AlarmScheduler {
    public static final String TAG = Logger.tagWithPrefix("Alarms");

    /**
     * Remove any pending alarms associated with the WorkSpec id
     */
    public static void removeAlarm(Context context, WorkManagerImpl workManager, String workSpecId) {
        // Without a stored mapping there is no known request code, so nothing is cancelled.
        SystemIdInfoDao dao = workManager.getWorkDatabase().systemIdInfoDao();
        SystemIdInfo systemIdInfo = dao.getSystemIdInfo(workSpecId);
        if (systemIdInfo != null) {
            cancelAlarm(context, workSpecId, systemIdInfo.systemId);
            Logger.get().debug(TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", workSpecId));
            dao.removeSystemIdInfo(workSpecId);

        }
    }

    /**
     * Cancels an existing alarm with same {@code workSpecId}
     */
    public static void cancelAlarm(Context context, String workSpecId,
                                   int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE returns null when no matching pending intent exists, so cancelling never
        // creates one; matching compares the request code, action and component, but not extras.
        PendingIntent pendingIntent =
                PendingIntent.getService(
                        context,
                        alarmId,
                        delayMetIntent(context, workSpecId),
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null && alarmManager != null) {
            Logger
                    .get()
                    .debug(
                            TAG,
                            String.format(
                                    "Cancelling existing alarm with (workSpecId, systemId) " + "(%s, %s)",
                                    workSpecId,
                                    alarmId));
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Creates the alarm as an exact alarm in the AlarmManager.
     */
    public static void scheduleAlarm(Context context, WorkManagerImpl workManager, String workSpecId, long alarmTime) {
        WorkDatabase workDatabase = workManager.getWorkDatabase();
        SystemIdInfoDao dao = workDatabase.systemIdInfoDao();
        SystemIdInfo systemIdInfo = dao.getSystemIdInfo(workSpecId);
        // Reusing the stored id keeps a single alarm per work id: the old alarm is cancelled and a
        // new one set under the same request code.
        if (systemIdInfo != null) {
            cancelAlarm(context, workSpecId, systemIdInfo.systemId);
            setExactAlarm(context, workSpecId, systemIdInfo.systemId, alarmTime);
        } else {
            IdGenerator idGenerator = new IdGenerator(workDatabase);
            int alarmId = idGenerator.nextAlarmManagerId();
            // The mapping is stored before the alarm is set, so a later removeAlarm or
            // scheduleAlarm finds this id.
            dao.insertSystemIdInfo(new SystemIdInfo(workSpecId, alarmId));
            setExactAlarm(context, workSpecId, alarmId, alarmTime);
        }
    }

    public static void setExactAlarm(Context context, String workSpecId, int alarmId, long alarmTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras;
        // FLAG_IMMUTABLE supplies the mutability flag required from API 31.
        PendingIntent pendingIntent =
                PendingIntent.getService(
                        context,
                        alarmId,
                        delayMetIntent(context, workSpecId),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            // alarmTime is wall-clock milliseconds since the epoch; RTC_WAKEUP wakes the device
            // when it is due.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    /**
     * The intent that tells WorkManager's alarm service that the work's delay is over.
     */
    public static Intent delayMetIntent(Context context, String workSpecId) {
        return new Intent(context, SystemAlarmService.class).setAction("ACTION_DELAY_MET").putExtra("KEY_WORKSPEC_ID", workSpecId);
    }
}
