package com.install4j.config.launcher;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the bundle and executable builders read of a launcher: its id, executable name, macOS bundle
 * settings, icons and VM options file.
 */
public class LauncherDescriptor extends ProjectNode {
    private String id;
    private String bundleIdentifier = "";
    private boolean startOnFirstThread;
    private String icnsFile = "";
    private String signatureFilePath = "";
    private VmOptionsFileConfig vmOptionsFile;
    private final LaunchScript plistFragment;
    private List<File> iconImages = new ArrayList<>();
    private com.welrovan.config.LauncherConfig launcherConfig;
    private NameSettings nameSettings = new NameSettings();

    protected LauncherDescriptor(ProjectConfig project) {
        super(project);
        plistFragment = new LaunchScript(project);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The executable name of the launcher's settings, from which the executable is built.
     */
    public String getExecutableName(boolean resolve) {
        return resolve(getLauncherConfig().getSettings().getExecutableName(false), resolve);
    }

    public void setExecutableName(String executableName) {
        getLauncherConfig().getSettings().setExecutableName(executableName);
    }

    public String getBundleIdentifier(boolean resolve) {
        return resolve(bundleIdentifier, resolve);
    }

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public boolean isStartOnFirstThread() {
        return startOnFirstThread;
    }

    public void setStartOnFirstThread(boolean startOnFirstThread) {
        this.startOnFirstThread = startOnFirstThread;
    }

    public String getIcnsFile(boolean resolve) {
        return resolve(icnsFile, resolve);
    }

    public void setIcnsFile(String icnsFile) {
        this.icnsFile = icnsFile;
    }

    public String getSignatureFilePath(boolean resolve) {
        return resolve(signatureFilePath, resolve);
    }

    public void setSignatureFilePath(String signatureFilePath) {
        this.signatureFilePath = signatureFilePath;
    }

    /**
     * A blank bundle identifier counts as unset.
     */
    public boolean isBundleIdentifierSet() {
        return bundleIdentifier != null && bundleIdentifier.trim().length() > 0;
    }

    /**
     * The VM options file; the launcher's own VM options settings unless set otherwise.
     */
    public VmOptionsFileConfig getVmOptionsFile() {
        return vmOptionsFile;
    }

    protected void setVmOptionsFile(VmOptionsFileConfig vmOptionsFile) {
        this.vmOptionsFile = vmOptionsFile;
    }

    /**
     * The image files the launcher icon is made of.
     */
    public List<File> getIconImages() {
        return iconImages;
    }

    public void setIconImageFiles(List<File> iconImages) {
        this.iconImages = new ArrayList<>(iconImages);
    }

    /**
     * The fragment added to the Info.plist of the launcher's macOS bundle.
     */
    public LaunchScript getPlistFragment() {
        return plistFragment;
    }

    /**
     * What the launcher executable is built from.
     */
    public com.welrovan.config.LauncherConfig getLauncherConfig() {
        if (launcherConfig == null) {
            launcherConfig = new com.welrovan.config.LauncherConfig(getProject());
        }
        return launcherConfig;
    }

    /**
     * Gives a copy made by clone() its own launcher configuration.
     */
    protected void copyLauncherConfig() {
        if (launcherConfig != null) {
            launcherConfig = launcherConfig.copy();
        }
    }

    public com.welrovan.config.LauncherConfig getLauncher() {
        return getLauncherConfig();
    }

    public com.welrovan.config.LauncherSettings getLauncherSettings() {
        return getLauncherConfig().getSettings();
    }

    /**
     * The project that the launcher belongs to.
     */
    public ProjectConfig getProjectContext() {
        return getProject();
    }

    public NameSettings getNameSettings() {
        if (!nameSettings.belongsTo(this)) {
            NameSettings own = new NameSettings();
            own.name = nameSettings.name;
            nameSettings = own;
        }
        return nameSettings;
    }

    /**
     * The name of the launcher as messages show it; the executable name unless one is set.
     */
    public class NameSettings {
        private String name = "";

        public String getName(boolean resolve) {
            return name.isEmpty() ? getExecutableName(resolve) : resolve(name, resolve);
        }

        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        private boolean belongsTo(LauncherDescriptor owner) {
            return LauncherDescriptor.this == owner;
        }
    }
}
