package com.install4j.api.update;

/**
 * How often an application checks for updates; the number of days between two checks, or 0 for every
 * start and -1 for never.
 */
public enum UpdateSchedule {
    DAILY("Daily", 1),
    WEEKLY("Weekly", 7),
    MONTHLY("Monthly", 30),
    ON_EVERY_START("On every start", 0),
    NEVER("Never", -1);

    public static final UpdateSchedule[] ALL_VALUES = values();

    private final String description;
    private final int days;

    UpdateSchedule(String description, int days) {
        this.description = description;
        this.days = days;
    }

    /**
     * True if a check is due, given the time of the last check (0 for none) and now, in milliseconds.
     */
    public boolean isCheckDue(long lastCheck, long now) {
        if (days < 0) {
            return false;
        }
        return lastCheck <= 0 || now - lastCheck >= days * 24L * 60 * 60 * 1000;
    }

    public String toString() {
        return description;
    }
}
