package com.welneria.internal.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Computes the MD5 and SHA-256 sums of a file in one pass.
 */
public class ChecksumUtil {

    /**
     * The hex sums of a file. A sum that was not requested is null.
     */
    public static class Checksums {
        private final String md5;
        private final String sha256;

        public Checksums(String md5, String sha256) {
            this.md5 = md5;
            this.sha256 = sha256;
        }

        public String getMd5() {
            return md5;
        }

        public String getSha256() {
            return sha256;
        }
    }

    public static Checksums calculate(File file, boolean md5, boolean sha256) throws IOException {
        try {
            MessageDigest md5Digest = md5 ? MessageDigest.getInstance("MD5") : null;
            MessageDigest sha256Digest = sha256 ? MessageDigest.getInstance("SHA-256") : null;
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (md5Digest != null) {
                        md5Digest.update(buffer, 0, count);
                    }
                    if (sha256Digest != null) {
                        sha256Digest.update(buffer, 0, count);
                    }
                }
            }
            return new Checksums(md5Digest == null ? null : HexFormat.of().formatHex(md5Digest.digest()),
                    sha256Digest == null ? null : HexFormat.of().formatHex(sha256Digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
