package com.install4j.config.media.macos;

import com.install4j.config.ProjectConfig;
import com.install4j.config.bundle.BundleConfig;
import com.install4j.config.media.Bitness;
import com.install4j.config.media.InstallerMediaConfig;
import com.install4j.macos.MacArchiveMediaBuilder;
import com.install4j.macos.MacInstallerBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;

/**
 * A macOS installer media file: the installer as an application bundle in a disk image (DMG,
 * ISO or gzipped TAR, by the build's "macos.installerMediaType" option). It has the settings of
 * the archive media file for the content of the image.
 */
public class MacInstallerMediaConfig extends MacArchiveMediaConfig implements InstallerMediaConfig {
    private BundleConfig bundleConfig = new BundleConfig();
    private Bitness bitness = Bitness.ONLY_64;
    private String bundleName = "";
    private String displayName = "";
    private boolean compressDmg = true;

    public MacInstallerMediaConfig(ProjectConfig project, String id, String name) {
        super(project, id, name);
    }

    @Override
    public boolean isArchive() {
        return false;
    }

    @Override
    public MediaFileBuilder createBuilder(MediaBuilder mediaBuilder) {
        return new MacArchiveMediaBuilder(this, mediaBuilder, context -> new MacInstallerBuilder(this, context));
    }

    @Override
    public BundleConfig getBundleConfig() {
        return bundleConfig;
    }

    public void setBundleConfig(BundleConfig bundleConfig) {
        this.bundleConfig = bundleConfig;
    }

    @Override
    public Bitness getBitness() {
        return bitness;
    }

    public void setBitness(Bitness bitness) {
        this.bitness = bitness;
    }

    /**
     * The name of the installer bundle, e.g. "My App Installer" (".app" is added); the name of the
     * media file when it is empty.
     */
    public String getBundleName(boolean resolve) {
        return bundleName.isEmpty() ? getName(resolve) : resolve(bundleName, resolve);
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * The name that the Finder shows; the bundle name when it is empty. With localized, it is the
     * key of a localized name.
     */
    public String getDisplayName(boolean resolve, boolean localized) {
        return displayName.isEmpty() ? getBundleName(resolve) : resolve(displayName, resolve);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isCompressDmg() {
        return compressDmg;
    }

    public void setCompressDmg(boolean compressDmg) {
        this.compressDmg = compressDmg;
    }
}
