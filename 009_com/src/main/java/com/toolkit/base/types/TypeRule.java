package com.toolkit.base.types;

import java.lang.reflect.Modifier;

/**
 * A type that the classes offered in a class chooser must have: they implement the interface or
 * extend the superclass.
 */
public class TypeRule {

    public enum Kind {
        INTERFACE, SUPERCLASS
    }

    private final Class type;
    private final Kind kind;

    public TypeRule(Class type, Kind kind) {
        this.type = type;
        this.kind = kind;
    }

    public Class getType() {
        return type;
    }

    public Kind getKind() {
        return kind;
    }

    /** True when the class is a concrete class of the type (and not the type itself). */
    public boolean accepts(Class candidate) {
        if (candidate == type || candidate.isInterface() || Modifier.isAbstract(candidate.getModifiers())) {
            return false;
        }
        return type.isAssignableFrom(candidate);
    }

    public String toString() {
        return type.getName();
    }
}
