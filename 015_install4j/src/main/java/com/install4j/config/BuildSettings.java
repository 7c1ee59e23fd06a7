package com.install4j.config;

/**
 * Settings of the build itself. A reproducible build leaves out everything that changes from
 * build to build, such as the build time.
 */
public class BuildSettings {
    private boolean reproducible;

    public boolean isReproducible() {
        return reproducible;
    }

    public void setReproducible(boolean reproducible) {
        this.reproducible = reproducible;
    }
}
