package com.install4j;

/**
 * The kinds of Java runtimes that a launcher or installer is built for.
 */
public enum TargetType {
    JAVA8(false),
    JAVA9_PLUS(true);

    private final boolean java9Plus;

    TargetType(boolean java9Plus) {
        this.java9Plus = java9Plus;
    }

    public boolean isJava9Plus() {
        return java9Plus;
    }
}
