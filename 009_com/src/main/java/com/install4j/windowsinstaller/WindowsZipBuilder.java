/*
 * Produces the Windows media as a plain zip archive instead of an installer executable. It writes
 * entries with a ZipMediaWriter and names the archive after the file pattern. Launchers are
 * compiled through LauncherSupport just as for the installer media, and the native support files
 * are added into the archive.
 */
package com.install4j.windowsinstaller;

import com.welrovan.errors.InstallException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.MediaWriter;
import com.install4j.archive.zip.ZipMediaWriter;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.Media;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;

import java.io.File;
import java.io.IOException;
import java.util.zip.Deflater;

public class WindowsZipBuilder extends MediaFileBuilder {

    public WindowsZipBuilder(Media media, MediaBuilder builder) {
        super(media, builder, '/');
    }

    @Override
    protected MediaWriter createArchive(File zipFile, ProgressRange progressRange) throws IOException {
        // Entries use the standard deflate method, and the builder, logger and progress range are
        // passed on to the writer.
        return new ZipMediaWriter(zipFile, Deflater.DEFLATED, getJavaVersion(), getBuilder(), getLogger(), progressRange);
    }

    @Override
    protected String getArchiveName() throws InstallException {
        // A file pattern of myapp_1_0 gives myapp_1_0.zip.
        return getFilePattern() + ".zip";
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ProgressRange progressRange) throws InstallException, InterruptedException, IOException {
        launcherConfig.getSettings().getLauncherSettings().setRequires64Bit(getMedia().isRequires64bit());
        LauncherSupport.buildLauncher(launcherConfig, progressRange, getBuilder(), getMedia());
    }

    @Override
    public String getMediaTypeName() {
        return WindowsInstallerBuilder.PLATFORM_NAME;
    }


    @Override
    protected void addPlatformFiles() throws InstallException, IOException, InterruptedException {
        LauncherSupport.LauncherFile[] files = LauncherSupport.listPlatformFiles(getMedia().isRequires64bit());
        for (int i = 0; i < files.length; i++) {
            LauncherSupport.LauncherFile launcherFile = files[i];
            // Support files go under a fixed dot-folder prefix, resolved through resolveInArchive;
            // for 64-bit media that is two entries, for 32-bit media four.
            getArchive().addEntry(new ArchiveEntry(resolveInArchive(".install4j/" + launcherFile.getEntryName()), launcherFile.getFile()));
        }
    }

}
