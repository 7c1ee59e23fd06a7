package com.ui.common.platform;

/**
 * Properties of the program build that is running.
 */
public class Build {

    private Build() {
    }

    /**
     * True for a restricted build, which leaves out the export of projects. Set by the system
     * property "ui.build.restricted".
     */
    public static boolean isRestricted() {
        return Boolean.getBoolean("ui.build.restricted");
    }
}
