package com.install4j.config.launcher;

import com.melmedor.project.ExecutableType;

/**
 * A launcher of the project. Services and external launchers (existing executables that are
 * only referenced) are launchers too.
 */
public class LauncherConfig {

    public static class Executable {
        private final ExecutableType type;

        public Executable(ExecutableType type) {
            this.type = type;
        }

        public ExecutableType getType() {
            return type;
        }
    }

    public static class ExecutableSettings {
        private final Executable executable;

        public ExecutableSettings(Executable executable) {
            this.executable = executable;
        }

        public Executable getExecutable() {
            return executable;
        }
    }

    private final String id;
    private final ExecutableSettings executableSettings;
    private boolean service;
    private boolean external;

    public LauncherConfig(String id, ExecutableType type) {
        this.id = id;
        this.executableSettings = new ExecutableSettings(new Executable(type));
    }

    public String getDisplayedId() {
        return id;
    }

    public ExecutableSettings getExecutableSettings() {
        return executableSettings;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }
}
