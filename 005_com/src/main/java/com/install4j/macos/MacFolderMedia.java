/*
 * Produces macOS folder media as a gzip-compressed tar archive. createArchive stacks buffering and
 * gzip over the target file and hands the stream to TarArchiveBuilder, and the archive takes the
 * base name with a .tgz suffix. Besides what the base builder adds, addFiles adds only the splash
 * images. MacBundleHelper compiles the launchers, and MacMultiAppSettings writes the installer
 * file list.
 */
package com.install4j.macos;

import com.common.util.InstallerException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveListener;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.media2.ArchiveMediaFileBuilder;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.install4j.platformconfig.MacMultiAppSettings;
import com.install4j.tar.TarArchiveBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class MacFolderMedia extends ArchiveMediaFileBuilder {

    public MacFolderMedia(MediaFile mediaFile, MediaFileBuilder builder) {
        // Entry paths inside the archive use '/' as the separator.
        super(mediaFile, builder, '/');
    }

    @Override
    protected ArchiveListener createArchive(File file, ProgressRange settings) throws IOException {
        // Bytes pass through gzip first, then the buffer, then the file.
        GZIPOutputStream gos = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        return new TarArchiveBuilder(gos, settings, getContext(), getLogger());
    }

    @Override
    protected String getArchiveFileName() throws InstallerException {
        // For example, base name "app" gives app.tgz.
        return getBaseName() + ".tgz";
    }

    @Override
    protected void addFiles() throws InstallerException, IOException, InterruptedException {
        addSplashImages();
    }

    @Override
    protected void doCompileLauncher(Launcher launcher, ProgressRange settings) throws InstallerException, InterruptedException, IOException {
        MacBundleHelper.createExecutable(launcher, this);
    }

    @Override
    public String getMediaFileName() {
        // Same media file name as the DMG installers, so all macOS media share the "macos" name.
        return "macos";
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new MacMultiAppSettings(this);
    }

}
