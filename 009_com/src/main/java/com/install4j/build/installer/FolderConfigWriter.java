package com.install4j.build.installer;

import com.install4j.macos.MacFolderInstallerMedia;
import com.install4j.macos2.BundlePlatformSettings;

import org.jdom.Element;

/**
 * Writes the installer configuration of a macOS folder installer: the application files go into
 * the installation directory and GUI launchers are .app bundles beside them.
 */
public class FolderConfigWriter extends BundlePlatformSettings {

    public FolderConfigWriter(MacFolderInstallerMedia context) {
        super(context);
    }

    @Override
    protected String getExecutableSuffix(boolean isGUI) {
        return isGUI ? ".app" : "";
    }

    @Override
    protected boolean isSingleBundle() {
        return false;
    }

    @Override
    protected void addBundleSettings(Element macSpecificElement) {
    }
}
