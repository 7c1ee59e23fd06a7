package com.melmedor.config;

/**
 * The launcher settings of an executable config.
 */
public class ExecutableSettings {
    private final ExecutableConfig config;

    public ExecutableSettings(ExecutableConfig config) {
        this.config = config;
    }

    public ExecutableType getExecutableType() {
        return ExecutableType.forType(config.getType());
    }

    public void setExecutableType(ExecutableType type) {
        config.setType(type.getType());
    }
}
