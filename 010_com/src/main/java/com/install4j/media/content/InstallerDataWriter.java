package com.install4j.media.content;

import com.install4j.config.launcher.LauncherDefinition;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.support.FileTreeNode;
import com.install4j.media.support.RuntimeConfigWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Writes the data an installer reads at start into the media file: the runtime configuration and
 * "installer.properties" with the installer options, the target platform and the content files.
 */
public class InstallerDataWriter {
    private final boolean archive;
    private final boolean packed;
    private final Properties installerOptions;
    private final AbstractMediaBuilder builder;
    private final String targetPlatform;

    public InstallerDataWriter(boolean archive, boolean packed, Properties installerOptions, AbstractMediaBuilder builder, String targetPlatform) {
        this.archive = archive;
        this.packed = packed;
        this.installerOptions = installerOptions;
        this.builder = builder;
        this.targetPlatform = targetPlatform;
    }

    public void write(FileNode mediaFiles, FileTreeNode contentRoot, List<LauncherDefinition> launchers, List<LauncherDefinition> extraLaunchers) throws IOException {
        List<LauncherDefinition> allLaunchers = new ArrayList<LauncherDefinition>(launchers);
        allLaunchers.addAll(extraLaunchers);
        RuntimeConfigWriter configWriter = new RuntimeConfigWriter(archive, false, builder.getContextVariables(), builder, builder.getMediaFileId());
        mediaFiles.addFile(".install4j/" + RuntimeConfigWriter.FILE_NAME, configWriter.writeFile(allLaunchers, builder.getResources(), builder.getRuntimeProperties()));

        Properties properties = new Properties();
        properties.putAll(installerOptions);
        properties.setProperty("targetPlatform", targetPlatform == null ? "" : targetPlatform);
        properties.setProperty("packed", String.valueOf(packed));
        properties.setProperty("fileCount", String.valueOf(countFiles(contentRoot)));
        File file = new File(builder.getTempDir(), "installer.properties");
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "installer data");
        }
        mediaFiles.addFile("installer.properties", file);
    }

    private static int countFiles(FileTreeNode node) {
        int count = 0;
        for (FileTreeNode child : node.getChildren()) {
            count += child.isDirectory() ? countFiles(child) : 1;
        }
        return count;
    }
}
