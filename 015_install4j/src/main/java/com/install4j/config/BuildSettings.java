package com.install4j.config;

import com.install4j.config.media.BaseMediaSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the build itself. A reproducible build leaves out everything that changes from
 * build to build, such as the build time.
 */
public class BuildSettings {
    private boolean reproducible;
    private boolean buildAll = true;
    private boolean verbose;
    private boolean noCompression;
    private boolean noSigning;
    private boolean noJre;
    private boolean debugInstaller;
    private List<BaseMediaSettings> selectedConfigs = new ArrayList<>();

    public boolean isReproducible() {
        return reproducible;
    }

    public void setReproducible(boolean reproducible) {
        this.reproducible = reproducible;
    }

    /**
     * Build all media files rather than the selected ones.
     */
    public boolean isBuildAll() {
        return buildAll;
    }

    public void setBuildAll(boolean buildAll) {
        this.buildAll = buildAll;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isNoCompression() {
        return noCompression;
    }

    public void setNoCompression(boolean noCompression) {
        this.noCompression = noCompression;
    }

    public boolean isNoSigning() {
        return noSigning;
    }

    public void setNoSigning(boolean noSigning) {
        this.noSigning = noSigning;
    }

    public boolean isNoJre() {
        return noJre;
    }

    public void setNoJre(boolean noJre) {
        this.noJre = noJre;
    }

    public boolean isDebugInstaller() {
        return debugInstaller;
    }

    public void setDebugInstaller(boolean debugInstaller) {
        this.debugInstaller = debugInstaller;
    }

    /**
     * The media files selected in the IDE's build step.
     */
    public List<BaseMediaSettings> getSelectedConfigs() {
        return selectedConfigs;
    }

    public void setSelectedConfigs(List<BaseMediaSettings> selectedConfigs) {
        this.selectedConfigs = new ArrayList<>(selectedConfigs);
    }
}
