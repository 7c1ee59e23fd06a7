package com.install4j.api.beans;

import java.io.File;

/**
 * A file on the machine that builds the installer (an icon, an image, a text file), relative to the
 * project directory; the compiler bundles it and the installer reads it from its data directory.
 */
public class ExternalFile extends File {

    public ExternalFile(String path) {
        super(path);
    }

    public ExternalFile(File parent, String child) {
        super(parent, child);
    }
}
