package com.install4j.runtime.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream helpers of the runtime.
 */
public class FileUtil {

    public interface CopyProgressListener {
        /**
         * Told how many more bytes were copied; returns false to stop the copy.
         */
        boolean progressPerformed(long bytesTransferred);
    }

    private FileUtil() {
    }

    /**
     * Copies in until its end or until the listener returns false, and returns the number of
     * bytes copied. Neither stream is closed.
     */
    public static long pumpStream(InputStream in, OutputStream out, CopyProgressListener listener) throws IOException {
        byte[] buf = new byte[8192];
        long sum = 0;
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
            sum += read;
            if (listener != null && !listener.progressPerformed(read)) {
                break;
            }
        }
        return sum;
    }
}
