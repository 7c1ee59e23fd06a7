package com.install4j.config.platform;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * The platform settings of a media file: the JRE bundle mode and source, the VM parameters and the
 * launcher stub.
 */
public class JreBundleSettings extends ProjectNode implements VmParameterSettings, MacStubSettings {
    private int jreBundleMode;
    private String jreBundleVersion;
    private String jreBundlePath;
    private String vmParameters = "";
    private boolean appleLauncher;

    public JreBundleSettings(ProjectConfig project) {
        super(project);
    }

    public int getJreBundleMode() {
        return jreBundleMode;
    }

    public void setJreBundleMode(int jreBundleMode) {
        this.jreBundleMode = jreBundleMode;
    }

    public String getJreBundleVersion(boolean resolve) {
        return resolve(jreBundleVersion, resolve);
    }

    public void setJreBundleVersion(String jreBundleVersion) {
        this.jreBundleVersion = jreBundleVersion;
    }

    public String getJreBundlePath(boolean resolve) {
        return resolve(jreBundlePath, resolve);
    }

    public void setJreBundlePath(String jreBundlePath) {
        this.jreBundlePath = jreBundlePath;
    }

    public String getVmParameters() {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    public boolean isAppleLauncher() {
        return appleLauncher;
    }

    public void setAppleLauncher(boolean appleLauncher) {
        this.appleLauncher = appleLauncher;
    }
}
