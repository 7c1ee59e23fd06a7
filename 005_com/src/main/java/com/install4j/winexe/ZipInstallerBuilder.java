package com.install4j.winexe;

import com.common.util.InstallerException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.archive.zip.ZipArchiveWriter;
import com.install4j.launcher.Launcher;
import com.install4j.media.WindowsArchiveMedia;
import com.install4j.media2.ArchiveMediaFileBuilder;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.install4j.platformconfig.WindowsSettings;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;

/**
 * Builds the Windows archive: a zip of the distribution below the install directory, with the
 * launcher executables and splash images.
 */
public class ZipInstallerBuilder extends ArchiveMediaFileBuilder {

    public ZipInstallerBuilder(WindowsArchiveMedia media, MediaFileBuilder builder) {
        super(media, builder, '/');
    }

    @Override
    protected ArchiveListener createArchive(File archiveFile, ProgressRange progress) throws IOException {
        return new ZipArchiveWriter(archiveFile, ZipEntry.DEFLATED, getCompressionLevel(), null, getContext().getBuildLogger(), progress);
    }

    @Override
    protected String getArchiveFileName() throws InstallerException {
        return getBaseName() + ".zip";
    }

    @Override
    protected void doCompileLauncher(Launcher launcher, ProgressRange progress) throws InstallerException, InterruptedException, IOException {
        WindowsExeBuilder.compileWindowsLauncher(this, launcher);
    }

    @Override
    protected void addFiles() throws InstallerException, IOException, InterruptedException {
        addSplashImages();
        for (Launcher launcher : getLaunchers()) {
            String path = CustomCodeUtils.archivePath(launcher, getContext()) + ".exe";
            getArchive().onEntry(new FileEntry(resolvePath(path), 0755, new File(getCurrentDir(), path)));
        }
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new WindowsSettings(this);
    }

    @Override
    public String getMediaFileName() {
        return WindowsExeBuilder.PLATFORM_NAME;
    }
}
