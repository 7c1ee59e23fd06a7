/*
 * A JRE bundle step for Linux media that shows the Linux and Unix bundling warning as its info
 * text.
 */
package com.install4j.gui.views.platforms;

import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.BundledJreStep;

public class LinuxLauncherPage extends BundledJreStep {

    public LinuxLauncherPage(MediaWizard owner, String pageName) {
        super(owner, pageName, new JreBundleWarning());
    }

}
