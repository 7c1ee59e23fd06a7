/*
 * Folder-style macOS installer media built as a disk image through the inherited createMediaFile.
 * FolderConfigWriter writes its configuration. Each launcher is produced by
 * MacInstallerHelper.createExecutable, which makes an .app bundle for GUI launchers and a shell
 * script otherwise.
 */
package com.install4j.macos;

import com.welneria.framework.util.ProgressRange;
import com.install4j.media.MediaBuilder;
import com.install4j.build.installer.FolderConfigWriter;
import com.install4j.macos2.ConfigXmlWriter;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.MacOSFolder;
import com.welrovan.generator.BuildException;

public class MacFolderInstallerMedia extends MacDiskImageMedia {

    public MacFolderInstallerMedia(MacOSFolder media, MediaBuilder buildContext) {
        super(media, buildContext);
    }

    @Override
    protected ConfigXmlWriter createConfigWriter() throws BuildException {
        return new FolderConfigWriter(this);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfiguration, ProgressRange compilerProgressRange) throws BuildException, InterruptedException {
        MacInstallerHelper.createExecutable(launcherConfiguration, this);
    }
}
