package com.welneria.internal.classpath;

/**
 * Selects class entries of a class path.
 */
public interface ClassEntryFilter {
    boolean accept(ClassEntry entry);
}
