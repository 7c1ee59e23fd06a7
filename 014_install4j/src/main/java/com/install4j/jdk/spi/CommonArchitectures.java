/*
 * Holds the architecture name strings that CommonPlatforms joins with an operating system name; it
 * cannot be instantiated.
 */
package com.install4j.jdk.spi;

public class CommonArchitectures {

    public static final String X86 = "x86";
    public static final String AMD64 = "amd64";
    public static final String AARCH64 = "aarch64";
    public static final String UNIVERSAL = "universal";

    private CommonArchitectures() {
    }
}
