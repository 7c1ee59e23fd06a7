package com.install4j.archive;

import com.install4j.build.InstallerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Finishes a media file that a test installer build updated in place: it is stamped with the
 * current time and, when the project creates MD5 sums, its ".md5" file is written again.
 */
public class ArchiveFinalizer {
    private ArchiveFinalizer() {
    }

    public static void finish(File mediaFile, InstallerBuilder builder) throws IOException {
        if (mediaFile == null || !mediaFile.isFile()) {
            return;
        }
        mediaFile.setLastModified(System.currentTimeMillis());
        if (builder.getContext().getProject().getApplicationConfig().isCreateMd5Sums()) {
            OutputStream out = new FileOutputStream(new File(mediaFile.getPath() + ".md5"));
            try {
                out.write((md5(mediaFile) + "  " + mediaFile.getName() + "\n").getBytes("US-ASCII"));
            } finally {
                out.close();
            }
        }
        builder.getContext().getProgressMonitor().log("Updated " + LogMessage.highlight(mediaFile.getName()), true);
    }

    private static String md5(File file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    md.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
