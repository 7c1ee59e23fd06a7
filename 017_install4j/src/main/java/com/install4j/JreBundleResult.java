package com.install4j;

import java.io.File;

/**
 * A JRE bundle archive for one platform, with a digest of the JDK directory it was made from.
 */
public class JreBundleResult {
    private final File file;
    private final String id;
    private final String digest;

    public JreBundleResult(File file, String id, String digest) {
        this.file = file;
        this.id = id;
        this.digest = digest;
    }

    public File getFile() {
        return file;
    }

    /**
     * The platform of the bundle, e.g. "linux-amd64" or "macos-universal".
     */
    public String getId() {
        return id;
    }

    public String getDigest() {
        return digest;
    }
}
