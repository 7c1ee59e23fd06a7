/*
 * Packs a Unix media set into a gzip-compressed tar file named with a ".tar.gz" suffix. It
 * supplies only the archive writer and file name; launcher scripts and executables are handled by
 * the Unix base class.
 */
package com.install4j.compiler.unix;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.compiler.CompileException;
import com.install4j.mediaset.UnixArchiveMediaSet;
import com.install4j.tar.TarWriter;
import com.install4j.compiler.Install4JCompiler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class UnixTarArchiveMediaSetCompiler extends BaseUnixArchiveMediaSetCompiler {
    private final static String PLATFORM_NAME = "unix";

    public UnixTarArchiveMediaSetCompiler(UnixArchiveMediaSet mediaSetConfig, Install4JCompiler install4JCompiler) {
        super(mediaSetConfig, install4JCompiler);
    }

    protected void createArchive(File archiveFile, PercentScaler archivePercentScaler) throws IOException {
        // The gzip stream wraps a buffered file stream and is passed to the TarWriter; nothing
        // here closes it.
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile)));
        archive = new TarWriter(gzipOutputStream, archivePercentScaler, install4JCompiler, getMessageSink());
    }

    protected String getMediaFileName() throws CompileException {
        return getOutputBaseFilename() + ".tar.gz";
    }

    public String getPlatformName() {
        return PLATFORM_NAME;
    }
}
