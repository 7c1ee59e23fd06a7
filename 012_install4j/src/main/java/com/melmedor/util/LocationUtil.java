package com.melmedor.util;

import com.melmedor.config.BaseConfig;

import java.io.File;

/**
 * Locations in a configuration: absolute or relative to the project's base directory.
 */
public class LocationUtil {
    public static File getFile(String location, BaseConfig config) {
        File file = new File(location);
        if (!file.isAbsolute() && config != null && config.getBaseDirectory() != null) {
            file = new File(config.getBaseDirectory(), location);
        }
        return file;
    }

    public static String resolve(String location, BaseConfig config) {
        return location.isEmpty() ? location : getFile(location, config).getPath();
    }

    /**
     * Whether the location names a file or directory that exists.
     */
    public static boolean isValid(String location, BaseConfig config) {
        return !location.trim().isEmpty() && getFile(location, config).exists();
    }
}
