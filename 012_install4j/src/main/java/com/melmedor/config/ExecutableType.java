package com.melmedor.config;

/**
 * The kind of an executable, as stored in ExecutableConfig's type.
 */
public enum ExecutableType {
    GUI(ExecutableConfig.TYPE_GUI),
    CONSOLE(ExecutableConfig.TYPE_CONSOLE),
    SERVICE(ExecutableConfig.TYPE_SERVICE);

    private final int type;

    ExecutableType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static ExecutableType forType(int type) {
        for (ExecutableType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return GUI;
    }
}
