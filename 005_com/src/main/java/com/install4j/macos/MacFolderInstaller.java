/*
 * Creates the macOS folder-style DMG installer. It reuses the disk image assembly of its base
 * class, describes the installed files with MacMultiAppSettings, which is not single-bundle, and
 * compiles each launcher through MacBundleHelper.
 */
package com.install4j.macos;

import com.common.util.InstallerException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.launcher.Launcher;
import com.install4j.media.MacOSFolderMedia;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.install4j.platformconfig.MacMultiAppSettings;

public class MacFolderInstaller extends AbstractMacDmgInstaller {

    public MacFolderInstaller(MacOSFolderMedia media, MediaFileBuilder builder) {
        super(media, builder);
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new MacMultiAppSettings(this);
    }

    @Override
    protected void doCompileLauncher(Launcher launcher, ProgressRange settings) throws InstallerException, InterruptedException {
        MacBundleHelper.createExecutable(launcher, this);
    }

}
