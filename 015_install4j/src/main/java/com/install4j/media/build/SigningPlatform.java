package com.install4j.media.build;

/**
 * The platforms whose media files can be code signed, with the command line option and the
 * Ant/Gradle task property that supply the key store password.
 */
public enum SigningPlatform {
    WINDOWS("Windows", "--win-keystore-password", "winKeystorePassword"),
    MACOS("macOS", "--mac-keystore-password", "macKeystorePassword");

    private final String displayName;
    private final String commandLineOption;
    private final String taskProperty;

    SigningPlatform(String displayName, String commandLineOption, String taskProperty) {
        this.displayName = displayName;
        this.commandLineOption = commandLineOption;
        this.taskProperty = taskProperty;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCommandLineOption() {
        return commandLineOption;
    }

    public String getTaskProperty() {
        return taskProperty;
    }
}
