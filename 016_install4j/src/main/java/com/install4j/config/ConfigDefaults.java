package com.install4j.config;

import com.welrovan.config.ExecutableOptions;

/**
 * The default settings that all launchers of a project share.
 */
public class ConfigDefaults {
    private static final ExecutableOptions DEFAULTS = new ExecutableOptions();

    private ConfigDefaults() {
    }

    /**
     * The executable options of every launcher executable.
     */
    public static ExecutableOptions getDefaults() {
        return DEFAULTS;
    }
}
