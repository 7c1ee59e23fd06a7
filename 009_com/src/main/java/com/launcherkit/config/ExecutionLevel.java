package com.launcherkit.config;

/**
 * The execution levels a Windows executable may request.
 */
public enum ExecutionLevel {
    HIGHEST_AVAILABLE,
    REQUIRE_ADMINISTRATOR,
    AS_INVOKER;

    /**
     * The value of the level in an application manifest, e.g. "requireAdministrator".
     */
    public String getXMLValue() {
        StringBuilder value = new StringBuilder();
        for (String word : name().toLowerCase().split("_")) {
            value.append(value.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return value.toString();
    }

    /**
     * The same as getXMLValue: the value the level is named by in settings and manifests.
     */
    public String getValue() {
        return getXMLValue();
    }
}
