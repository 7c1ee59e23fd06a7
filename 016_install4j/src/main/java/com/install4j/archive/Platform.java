package com.install4j.archive;

/**
 * The platforms whose media files are code signed, with the command line option and the Ant task
 * attribute that give the password of the platform's key store.
 */
public enum Platform {
    WINDOWS("Windows", "--win-keystore-password", "winKeystorePassword"),
    MACOS("Mac OS X", "--mac-keystore-password", "macKeystorePassword");

    private final String displayName;
    private final String commandLineOption;
    private final String antAttribute;

    Platform(String displayName, String commandLineOption, String antAttribute) {
        this.displayName = displayName;
        this.commandLineOption = commandLineOption;
        this.antAttribute = antAttribute;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCommandLineOption() {
        return commandLineOption;
    }

    public String getAntAttribute() {
        return antAttribute;
    }
}
