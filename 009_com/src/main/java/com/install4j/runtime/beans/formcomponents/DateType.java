package com.install4j.runtime.beans.formcomponents;

/**
 * What a date text field edits: a date, a time or both.
 */
public enum DateType {
    DATE("Date"),
    TIME("Time"),
    DATE_TIME("Date and time");

    private final String description;

    DateType(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
