package com.settings.core.types;

/**
 * A text value of the settings that views read and change in place.
 */
public class StringSetting {
    private String value;

    public StringSetting(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
