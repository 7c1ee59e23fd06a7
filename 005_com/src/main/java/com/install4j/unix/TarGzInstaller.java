/*
 * Builds a gzipped tar archive as the Unix media file, reusing UnixInstaller for launcher scripts,
 * splash images and executable entries. createArchive wraps the target file in buffered gzip
 * output and returns a TarArchiveBuilder that receives the archive entries. The file is named
 * after the base name with a .tar.gz suffix.
 */
package com.install4j.unix;

import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveListener;
import com.install4j.tar.TarArchiveBuilder;
import com.install4j.media.UnixArchiveMedia;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.platformconfig.DefaultSettings2;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.common.util.InstallerException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Adds TAR.GZ creation to the unix file builder.
 */
public class TarGzInstaller extends UnixInstaller {
    private static final String platformName = "unix";

    public TarGzInstaller(UnixArchiveMedia media, MediaFileBuilder builder) {
        super(media, builder);
    }

    @Override
    protected ArchiveListener createArchive(File archiveFile, ProgressRange createArchiveProgress) throws IOException {
        // Compression happens in this stream chain, so the TarArchiveBuilder only has to produce
        // tar data.
        GZIPOutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile)));
        return new TarArchiveBuilder(out, createArchiveProgress, getBuilder(), getLogger());
    }

    @Override
    protected String getArchiveFileName() throws InstallerException {
        return getBaseName() + ".tar.gz";
    }

    @Override
    public String getMediaFileName() {
        return platformName;
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new DefaultSettings2(this);
    }
}
