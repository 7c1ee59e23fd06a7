package com.install4j.config.jre;

import com.install4j.config.ProjectConfig;

/**
 * The JRE bundle of a media file: whether a JRE is bundled, statically or for download, and which
 * one.
 */
public class JreConfig extends JreSettings {
    private boolean included;
    private boolean bundled;
    private String bundleId;
    private String bundleName;
    private String jrePath;
    private boolean staticBundle;
    private String jreVersions = "";

    public JreConfig(ProjectConfig project) {
        super(project);
    }

    public boolean isIncluded() {
        return included;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }

    public boolean isBundled() {
        return bundled;
    }

    public void setBundled(boolean bundled) {
        this.bundled = bundled;
    }

    public String getBundleId(boolean resolve) {
        return resolve(bundleId, resolve);
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleName(boolean resolve) {
        return resolve(bundleName, resolve);
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getJrePath(boolean resolve) {
        return resolve(jrePath, resolve);
    }

    public void setJrePath(String jrePath) {
        this.jrePath = jrePath;
    }

    /**
     * True if the bundled JRE is included in the media file rather than downloaded on demand.
     */
    public boolean isStatic() {
        return staticBundle;
    }

    public void setStatic(boolean staticBundle) {
        this.staticBundle = staticBundle;
    }

    /**
     * The comma-separated JRE versions a downloadable media file offers, written into the update
     * descriptor.
     */
    public String getJreVersions(boolean resolve) {
        return resolve(jreVersions, resolve);
    }

    public void setJreVersions(String jreVersions) {
        this.jreVersions = jreVersions;
    }
}
