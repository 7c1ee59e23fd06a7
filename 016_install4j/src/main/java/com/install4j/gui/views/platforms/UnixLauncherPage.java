package com.install4j.gui.views.platforms;

import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.InstallerBundledJreStep;

/**
 * The JRE bundle page of the Unix/Linux GUI installer media file.
 */
public class UnixLauncherPage extends InstallerBundledJreStep {

    public UnixLauncherPage(MediaWizard owner, String pageName) {
        // Shows the same JreBundleWarning text as LinuxLauncherPage.
        super(owner, pageName, new JreBundleWarning());
    }

}
