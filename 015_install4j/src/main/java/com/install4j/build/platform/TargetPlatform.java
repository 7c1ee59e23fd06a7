package com.install4j.build.platform;

/**
 * The platform that a key store signs for.
 */
public enum TargetPlatform {
    WINDOWS("Windows"),
    MACOS("macOS");

    private final String displayName;

    TargetPlatform(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
