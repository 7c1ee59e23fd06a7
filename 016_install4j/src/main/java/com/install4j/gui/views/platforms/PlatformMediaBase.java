/*
 * Shared base for the Linux and Unix media types that extend it. It gives each one a
 * LinuxLauncherPage as its JRE bundle step, named by the subclass's getPageName.
 */
package com.install4j.gui.views.platforms;

import com.install4j.gui.views.media.MediaType;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.BundledJreStep;

public abstract class PlatformMediaBase extends MediaType {

    protected PlatformMediaBase(String typeName) {
        super(typeName);
    }

    @Override
    protected BundledJreStep createJreBundleStep(MediaWizard parentDialog) {
        return new LinuxLauncherPage(parentDialog, getPageName());
    }

}
