package com.melmedor.config;

/**
 * Whether entries go on the class path or on the module path.
 */
public enum PathType {
    CLASS,
    MODULE
}
