package com.welneria.code.java.model;

/**
 * Java language levels that scripts are compiled at.
 */
public enum JavaVersion {
    JAVA_1_6(6);

    private final int release;

    JavaVersion(int release) {
        this.release = release;
    }

    /**
     * The release number, e.g. 6 for Java 1.6.
     */
    public int getRelease() {
        return release;
    }
}
