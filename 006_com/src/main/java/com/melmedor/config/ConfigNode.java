/*
 * Base for configuration parts that hang under one root ProjectConfig and resolve values through
 * that root's path resolver.
 */
package com.melmedor.config;

import com.welneria.framework.util.XMLBean;

public abstract class ConfigNode extends XMLBean {
    private ProjectConfig rootConfig;

    protected ConfigNode(ProjectConfig root) {
        this.rootConfig = root;
    }

    public ProjectConfig getRootConfig() {
        return rootConfig;
    }

    protected String resolveValue(String value, boolean resolved) {
        if (resolved) {
            return getRootConfig().getPathResolver().formatMessage(value, false);
        } else {
            return value;
        }
    }

    /**
     * Returns defaultValue unless resolved is true and the resolver's toDisplayName gives a
     * non-null result; value itself is never returned as is.
     */
    protected String resolveValueOrDefault(String value, String defaultValue, boolean resolved) {
        if (resolved) {
            String replacedValue = getRootConfig().getPathResolver().toDisplayName(value);
            if (replacedValue != null) {
                return replacedValue;
            }
            return defaultValue;
        } else {
            return defaultValue;
        }
    }

    /**
     * True only for the exact text /dev/null; value must not be null.
     */
    protected boolean preserveFileAttribute(String value) {
        return value.equals("/dev/null");
    }
}
