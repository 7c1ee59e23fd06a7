package com.install4j.gui.views.media.common;

import com.install4j.config.media.MediaSettings;
import com.install4j.gui.views.media.MediaWizard;

/**
 * The bundled JRE step of installer media: a JRE that is bundled is also the JRE the installer
 * itself runs with.
 */
public class InstallerBundledJreStep extends BundledJreStep {

    public InstallerBundledJreStep(MediaWizard owner, String pageName, JreBundleInfo bundleInfo) {
        super(owner, pageName, bundleInfo);
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        MediaSettings config = (MediaSettings) getMediaSettings();
        config.getInstallerSettings().setIncludeJre(config.getJreBundle().isIncluded());
    }
}
