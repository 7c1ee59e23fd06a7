/*
 * Produces a plain tar.gz archive of the media. The shared Unix build supplies the entries, and
 * this class only opens a gzip stream on the target file for a TarGzWriter and names the result.
 * For example, base name "app" gives "app.tar.gz".
 */
package com.install4j.unixscript;

import com.welrovan.errors.InstallException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.MediaWriter;
import com.install4j.archive.tar.TarGzWriter;
import com.install4j.media.MediaBuilder;
import com.install4j.mediatype.UnixArchive;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class TarGzBuilder extends UnixMediaBuilder {
    private static final String platformName3 = "unix";

    public TarGzBuilder(UnixArchive media, MediaBuilder builder) {
        super(media, builder);
    }

    @Override
    protected MediaWriter createArchive(File file, ProgressRange progress) throws IOException {
        // The gzip stream sits on top of a buffered file stream that opens, and so truncates, the
        // target file.
        GZIPOutputStream stream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        return new TarGzWriter(stream, progress, this.getBuilder(), this.getLogger());
    }

    @Override
    protected String getArchiveName() throws InstallException {
        return this.getBaseName() + ".tar.gz";
    }

    @Override
    public String getMediaTypeName() {
        return "unix";
    }
}
