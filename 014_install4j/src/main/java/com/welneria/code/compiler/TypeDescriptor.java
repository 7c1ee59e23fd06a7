package com.welneria.code.compiler;

/**
 * A type as it is written in generated source code.
 */
public class TypeDescriptor {
    private final Class<?> type;

    public TypeDescriptor(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }

    public boolean isPrimitive() {
        return type.isPrimitive();
    }

    public boolean isVoid() {
        return type == void.class;
    }

    /**
     * The canonical name, e.g. "boolean", "java.lang.String" or "java.util.Map.Entry".
     */
    public String getSourceName() {
        return type.getCanonicalName();
    }
}
