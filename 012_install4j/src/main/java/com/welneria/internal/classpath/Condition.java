package com.welneria.internal.classpath;

/**
 * A yes/no test, e.g. whether a search should stop.
 */
public interface Condition {
    boolean test();
}
