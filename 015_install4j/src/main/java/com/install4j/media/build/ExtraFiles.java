package com.install4j.media.build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files that are placed next to a media file in the ".install4j" directory of the output, e.g.
 * files for the download of the JRE.
 */
public class ExtraFiles {
    private final List<File> files = new ArrayList<>();

    public void add(File file) {
        files.add(file);
    }

    public List<File> getFiles() {
        return files;
    }
}
