/*
 * Runs the inherited custom-code build for a source directory, then has the archive writer record
 * parameters for the source and custom directories, and finally creates the jar. Any archive file
 * name reported as reused is handed to the writer as an extra file.
 */
package com.install4j.archive.files;

import com.common.util.InstallerException;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.platformconfig.InstallerXmlWriter;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ArchiveFileCollector extends CustomCodeBuilder {
    private InstallerXmlWriter archive;

    public ArchiveFileCollector(MediaFileBuilder context, InstallerXmlWriter archive) {
        super(context);
        this.archive = archive;
    }

    @Override
    public void build(File sourceDir, Map<File, String> fileNames) throws IOException, InterruptedException, InstallerException {
        // The inherited build runs first so the custom directory is ready before parameters are
        // written and the jar is created.
        super.build(sourceDir, fileNames);
        archive.writeParameters(sourceDir, getCustomDir());
        createJar(sourceDir);
    }

    @Override
    protected void onArchiveReused(String fileName) {
        archive.addExtraFile(fileName);
    }
}
