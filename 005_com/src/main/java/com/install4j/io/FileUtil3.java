/*
 * Reads a file to the end through a ChecksumInputStream and returns that stream's getChecksum()
 * result. The stream is closed in a finally block before the result is read.
 */
package com.install4j.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil3 {

    private FileUtil3() {
    }

    public static String readText(File file) throws IOException {
        ChecksumInputStream fr = new ChecksumInputStream(new BufferedInputStream(new FileInputStream(file)));
        // The bytes read into this 16 KB buffer are discarded; only the stream's checksum is
        // returned.
        byte[] buf = new byte[16384];
        try {

        // consume the whole file so the stream has seen every byte
        while (true) {
            int count = fr.read(buf);
            if (count <= -1) {
                break;
            }
        }
        } finally {
            fr.close();
        }
        return fr.getChecksum();
    }
}
