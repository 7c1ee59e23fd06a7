package com.welrovan.config;

import com.common.context.LocationContext;

import java.io.File;

/**
 * A part of a launcher configuration whose relative paths are resolved against the location of
 * the project it belongs to.
 */
public abstract class PathBase implements LocationContext {
    private final LocationContext parentConfig;

    protected PathBase(LocationContext parentConfig) {
        this.parentConfig = parentConfig;
    }

    public LocationContext getParentConfig() {
        return parentConfig;
    }

    /**
     * The value with its variables replaced when resolve is set and the project can replace them.
     */
    protected String resolve(String value, boolean resolve) {
        if (resolve && value != null && parentConfig instanceof ResolutionContext) {
            return ((ResolutionContext)parentConfig).getVariableResolver().replaceVariables(value);
        }
        return value;
    }

    public File getBaseDirectory() {
        return parentConfig == null ? null : parentConfig.getBaseDirectory();
    }
}
