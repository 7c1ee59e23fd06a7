package com.install4j.config;

/**
 * The update settings of the project's media files: whether the installers are regular or
 * add-on installers, the application they update and where the update descriptor is published.
 */
public class ProjectMedia extends ProjectNode {
    /** A regular installer. */
    public static final int UPDATE_TYPE_REGULAR = 1;
    /** An add-on installer for the application with the target application id. */
    public static final int UPDATE_TYPE_ADD_ON = 2;

    private int updateType = UPDATE_TYPE_REGULAR;
    private boolean detectPreviousInstallationDir = true;
    private String targetApplicationId = "";

    public ProjectMedia(ProjectConfig project) {
        super(project);
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public boolean isDetectPreviousInstallationDir() {
        return detectPreviousInstallationDir;
    }

    public void setDetectPreviousInstallationDir(boolean detectPreviousInstallationDir) {
        this.detectPreviousInstallationDir = detectPreviousInstallationDir;
    }

    public String getTargetApplicationId(boolean resolve) {
        return resolve(targetApplicationId, resolve);
    }

    public void setTargetApplicationId(String targetApplicationId) {
        this.targetApplicationId = targetApplicationId;
    }

    /**
     * The project's update settings.
     */
    public UpdateSettings getUpdateOptions() {
        return getProject().getUpdateSettings();
    }

    public boolean hasBaseUrl() {
        return getUpdateOptions().isBaseUrlEnabled();
    }

    public String getBaseUrl(boolean resolve) {
        return getUpdateOptions().getBaseUrl(resolve);
    }

    public String getUpdatesUrl(boolean resolve) {
        return getUpdateOptions().getUpdatesUrl(resolve);
    }

    private final State state = new State();

    /**
     * The values that a build keeps while it builds the media files; reset at its start.
     */
    public State getState() {
        return state;
    }

    /**
     * Build-time values by name.
     */
    public static class State {
        private final java.util.Map<String, Object> values = new java.util.HashMap<String, Object>();

        public Object get(String name) {
            return values.get(name);
        }

        public void put(String name, Object value) {
            values.put(name, value);
        }

        public void reset() {
            values.clear();
        }
    }
}
