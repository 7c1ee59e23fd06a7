package com.install4j.build.archive;

import com.common.ProgressMonitor;
import com.welneria.framework.util.ProgressRange;
import com.install4j.build.MediaBuilder2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Solid compression: compresses a whole stored content file as one deflate stream.
 */
public class ContentCompressor {
    private ContentCompressor() {
    }

    /**
     * Compresses source into target with the given deflate level (-1 for the default). Progress is
     * reported through the range as the bytes are read; a cancelled build stops with an
     * InterruptedException.
     */
    public static void compress(File source, File target, ProgressRange progressRange, ProgressMonitor monitor, MediaBuilder2 context,
                                int compressionLevel) throws IOException, InterruptedException {
        long total = Math.max(1, source.length());
        long done = 0;
        Deflater deflater = new Deflater(compressionLevel < 0 || compressionLevel > 9 ? Deflater.DEFAULT_COMPRESSION : compressionLevel);
        InputStream in = new BufferedInputStream(new FileInputStream(source));
        try {
            OutputStream out = new DeflaterOutputStream(new BufferedOutputStream(new FileOutputStream(target)), deflater);
            try {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    if (context != null && context.isCancelled()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    if (monitor != null && progressRange != null) {
                        monitor.setStatus(null, progressRange.scale((float) done / total));
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
            deflater.end();
        }
    }
}
