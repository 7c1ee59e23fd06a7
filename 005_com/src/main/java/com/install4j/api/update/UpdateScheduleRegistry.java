package com.install4j.api.update;

import java.util.prefs.Preferences;

/**
 * Keeps the update schedule of the application and the time of its last update check in the user's
 * preferences.
 */
public class UpdateScheduleRegistry {
    private static final String SCHEDULE_KEY = "updateSchedule";
    private static final String LAST_CHECK_KEY = "lastUpdateCheck";

    private static Preferences getPreferences() {
        return Preferences.userNodeForPackage(UpdateScheduleRegistry.class);
    }

    /**
     * The schedule that was set, or null if none was.
     */
    public static UpdateSchedule getUpdateSchedule() {
        String name = getPreferences().get(SCHEDULE_KEY, null);
        if (name != null) {
            for (int i = 0; i < UpdateSchedule.ALL_VALUES.length; i++) {
                if (UpdateSchedule.ALL_VALUES[i].name().equals(name)) {
                    return UpdateSchedule.ALL_VALUES[i];
                }
            }
        }
        return null;
    }

    public static void setUpdateSchedule(UpdateSchedule updateSchedule) {
        if (updateSchedule == null) {
            getPreferences().remove(SCHEDULE_KEY);
        } else {
            getPreferences().put(SCHEDULE_KEY, updateSchedule.name());
        }
    }

    /**
     * True if the schedule says that an update check is due; the time of this check is then recorded.
     */
    public static boolean checkAndReset() {
        UpdateSchedule schedule = getUpdateSchedule();
        long now = System.currentTimeMillis();
        if (schedule == null || !schedule.isCheckDue(getPreferences().getLong(LAST_CHECK_KEY, 0), now)) {
            return false;
        }
        getPreferences().putLong(LAST_CHECK_KEY, now);
        return true;
    }
}
