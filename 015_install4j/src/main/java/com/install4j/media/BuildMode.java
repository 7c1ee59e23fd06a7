package com.install4j.media;

/**
 * What a build does: build media files, only check everything (dry run), only update the first
 * media file for testing the installer, or only compile the launchers.
 */
public enum BuildMode {
    NORMAL,
    DRY_RUN,
    TEST_INSTALLER,
    LAUNCHERS_ONLY;

    /**
     * The platform of the machine that builds: "windows", "macos" or "unix".
     */
    public static String getHostPlatform() {
        String osName = System.getProperty("os.name", "").toLowerCase();
        if (osName.startsWith("windows")) {
            return "windows";
        } else if (osName.startsWith("mac")) {
            return "macos";
        } else {
            return "unix";
        }
    }
}
