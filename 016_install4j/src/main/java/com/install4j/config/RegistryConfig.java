package com.install4j.config;

/**
 * How the installations of the project are registered: mode 2 registers them under a shared
 * application id, so that several projects find the same installations.
 */
public class RegistryConfig extends ProjectNode {
    private int mode;
    private String sharedApplicationId = "";

    public RegistryConfig(ProjectConfig project) {
        super(project);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSharedApplicationId(boolean resolve) {
        return resolve(sharedApplicationId, resolve);
    }

    public void setSharedApplicationId(String sharedApplicationId) {
        this.sharedApplicationId = sharedApplicationId == null ? "" : sharedApplicationId;
    }
}
