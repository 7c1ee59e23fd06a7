package com.install4j.config.media;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.InstallerSettings;
import com.install4j.config.jre.JreConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A media file for one platform.
 */
public class MediaSettings extends BaseMediaSettings {
    private MediaLocation mediaLocation = MediaLocation.INTERNAL;
    private String bundleName;
    private String rootDirectory = "";
    private final List<String> selectedArchiveIds = new ArrayList<>();
    private final Set<String> excludedComponents = new HashSet<>();
    private final InstallerSettings installerSettings = new InstallerSettings(getProject());
    private final Map<String, String> scripts = new HashMap<>();

    public MediaSettings(ProjectConfig project) {
        super(project);
    }

    public MediaLocation getMediaLocation() {
        return mediaLocation;
    }

    public void setMediaLocation(MediaLocation mediaLocation) {
        this.mediaLocation = mediaLocation;
    }

    public String getBundleName(boolean resolve) {
        return resolve(bundleName, resolve);
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * The top directory of an archive media file, e.g. "myapp-1.0".
     */
    public String getRootDirectory(boolean resolve) {
        return resolve(rootDirectory, resolve);
    }

    public void setRootDirectory(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public JreConfig getJreConfig() {
        return getJreBundle();
    }

    /**
     * The ids of the archives that are added to this media file.
     */
    public List<String> getSelectedArchiveIds() {
        return selectedArchiveIds;
    }

    /**
     * The ids of the components that are left out of this media file.
     */
    public Set<String> getExcludedComponents() {
        return excludedComponents;
    }

    public InstallerSettings getInstallerSettings() {
        return installerSettings;
    }

    /**
     * The package script of the given kind (pre-install, post-install, ...); empty if none is set.
     */
    public String getScript(String kind, boolean resolve) {
        String script = scripts.get(kind);
        return resolve(script == null ? "" : script, resolve);
    }

    public void setScript(String kind, String script) {
        scripts.put(kind, script);
    }
}
