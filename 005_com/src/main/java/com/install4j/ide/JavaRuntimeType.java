/*
 * Two runtime choices, each with a display label returned by toString and a key returned by
 * getKey. getValues lists all constants for the KeyedEnum interface.
 */
package com.install4j.ide;

public enum JavaRuntimeType implements com.framework.core.util.KeyedEnum<JavaRuntimeType> {

    RUNTIME_JRE("Runtime JRE of the install4j IDE", "runtimeJre"),
    JDK("JDK", "jdk");

    private String label, key;

    JavaRuntimeType(String label, String key) {
        this.label = label;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public JavaRuntimeType[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
