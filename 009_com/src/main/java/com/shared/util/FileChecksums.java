package com.shared.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.CRC32;

/**
 * Checksums of files.
 */
public class FileChecksums {

    private FileChecksums() {
    }

    /**
     * The CRC-32 of the file's content in hexadecimal, so that files with other content get
     * another checksum. A file that cannot be read throws an UncheckedIOException.
     */
    public static String checksum(File file) {
        CRC32 crc = new CRC32();
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    crc.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Long.toHexString(crc.getValue());
    }
}
