/*
 * Builds platform identifier strings of the form os-architecture from the CommonArchitectures
 * names; the class only holds these constants and cannot be instantiated.
 */
package com.install4j.jdk.spi;

public class CommonPlatforms {

    /**
     * Joins the two parts with a hyphen, so ("macos", "aarch64") gives "macos-aarch64".
     */
    private static String createPlatform(String os, String architecture) {
        return os + "-" + architecture;
    }

    public static final String WINDOWS_AMD64 = createPlatform("windows", CommonArchitectures.AMD64);
    public static final String WINDOWS_X86 = createPlatform("windows", CommonArchitectures.X86);
    /**
     * JdkProvider.detectDirectoryLayoutPrefix tests for the macos prefix of these ids to choose
     * its Contents/Home/ default.
     */
    public static final String MACOS_AMD64 = createPlatform("macos", CommonArchitectures.AMD64);
    public static final String LINUX_AMD64 = createPlatform("linux", CommonArchitectures.AMD64);
    public static final String LINUX_X86 = createPlatform("linux", CommonArchitectures.X86);
    public static final String WINDOWS_AARCH64 = createPlatform("windows", CommonArchitectures.AARCH64);
    public static final String MACOS_AARCH64 = createPlatform("macos", CommonArchitectures.AARCH64);
    public static final String MACOS_UNIVERSAL = createPlatform("macos", CommonArchitectures.UNIVERSAL);


    private CommonPlatforms() {
    }
}
