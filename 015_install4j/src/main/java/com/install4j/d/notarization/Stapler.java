package com.install4j.d.notarization;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Attaches the notarization ticket to a notarized file. The ticket comes from Apple's ticket
 * service, which the Xcode stapler tool talks to, so this hands on to that tool.
 */
public class Stapler {
    public static void staple(File file) throws IOException {
        Process process = new ProcessBuilder("/usr/bin/xcrun", "stapler", "staple", file.getAbsolutePath()).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(output);
        }
        try {
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException("stapler returned " + exitCode + ": " + output.toString(StandardCharsets.UTF_8).trim());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
