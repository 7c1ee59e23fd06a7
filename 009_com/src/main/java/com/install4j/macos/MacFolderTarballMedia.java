/*
 * Packages the macOS folder layout as a gzip-compressed tar archive named after the file pattern
 * with a ".tgz" suffix. Only the install items go into the archive. Launchers come from
 * MacInstallerHelper.createExecutable, which writes GUI bundles or scripts into the distribution
 * directory and registers scripts as install items with mode 755.
 */
package com.install4j.macos;

import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.MediaWriter;
import com.install4j.archive.tar.TarGzWriter;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.Media;
import com.welrovan.generator.BuildException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class MacFolderTarballMedia extends MediaFileBuilder {
    public MacFolderTarballMedia(Media media, MediaBuilder buildContext) {
        super(media, buildContext, '/');
    }

    @Override
    protected MediaWriter createArchive(File archiveFile, ProgressRange archiveGenerationProgressRange) throws IOException {
        // The gzip stream wraps the buffered file stream, so the tar records TarGzWriter produces
        // are compressed as they are written.
        GZIPOutputStream tarOutputStream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile)));
        return new TarGzWriter(tarOutputStream, archiveGenerationProgressRange, getBuilder(), getLogger());
    }

    @Override
    protected String getArchiveName() throws BuildException {
        return getFilePattern() + ".tgz";
    }

    @Override
    protected void addArchiveContents() throws BuildException, IOException, InterruptedException {
        addInstallItems();
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfiguration, ProgressRange compilerProgressRange) throws BuildException, InterruptedException, IOException {
        MacInstallerHelper.createExecutable(launcherConfiguration, this);
    }

    @Override
    public String getMediaTypeName() {
        return "macos";
    }

}
