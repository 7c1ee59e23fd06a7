package com.install4j.config.media.macos;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.media.MediaBuilder;

/**
 * A macOS media file. Media for the App Store are signed with the distribution identities and
 * are not notarized; all others must be notarized before they are distributed.
 */
public abstract class MacMediaFileConfig extends MediaFileConfig {
    private boolean appStore;
    private com.install4j.config.media.mac.MacSingleBundleSettings mediaSettings;

    protected MacMediaFileConfig(ProjectConfig project, String id, String name) {
        super(project, id, name);
    }

    @Override
    public String getPlatform() {
        return "macos";
    }

    public boolean isAppStore() {
        return appStore;
    }

    public void setAppStore(boolean appStore) {
        this.appStore = appStore;
    }

    /**
     * Notarization is required for signed media outside the App Store, unless the extension
     * variable "macNotarization" is false.
     */
    public boolean isNotarizationRequired(MediaBuilder mediaBuilder) {
        return !appStore && mediaBuilder.isSigningEnabled(com.install4j.media.build.SigningPlatform.MACOS)
                && mediaBuilder.getBooleanProperty("macNotarization", true);
    }

    /**
     * The settings of this media file as the builders of com.install4j.build read them.
     */
    public com.install4j.config.media.mac.MacSingleBundleSettings getMediaSettings() {
        if (mediaSettings == null) {
            mediaSettings = bindSettings(new com.install4j.config.media.mac.MacSingleBundleSettings(getProject()));
        }
        return mediaSettings;
    }

    /**
     * An installer is built as a DMG with the installer bundle (the single bundle builder).
     */
    @Override
    public com.install4j.build.InstallerBuilder createBuilder(com.install4j.build.MediaBuilder2 context) throws com.melmedor.exceptions.BuildException {
        if (!isArchive()) {
            return new com.install4j.macos.MacSingleBundleBuilder(getMediaSettings(), context);
        }
        return super.createBuilder(context);
    }
}
