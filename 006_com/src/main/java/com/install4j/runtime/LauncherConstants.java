package com.install4j.runtime;

/**
 * Constants shared by the launcher compilers and the native launchers.
 */
public interface LauncherConstants {
    /**
     * Ids of the messages that the native launcher shows, in the order of its string table: the
     * message at index i has the resource id 1000 + i.
     */
    String[] MESSAGE_IDS = {
        "startupError",
        "jvmNotFound",
        "jvmVersionError",
        "mainClassNotFound",
        "alreadyRunning",
    };
}
