package com.install4j.media.build;

import com.install4j.config.media.MediaFileConfig;
import com.install4j.media.MediaFileBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Describes a media file in the ".install4j" directory next to it, so the runtime knows which
 * media file and which version it belongs to.
 */
public class InstallerMetadata {
    public static final String FILE_NAME = "media.properties";

    public static void write(File metaInfDir, MediaFileBuilder mediaFile) throws IOException {
        metaInfDir.mkdirs();
        MediaFileConfig config = mediaFile.getMediaFileConfig();
        Properties properties = new Properties();
        properties.setProperty("mediaFileId", config.getDisplayedId());
        properties.setProperty("mediaName", config.getName(true));
        properties.setProperty("platform", config.getPlatform());
        properties.setProperty("applicationId", mediaFile.getBuilder().getConfig().getGeneralSettings().getApplicationId(true));
        properties.setProperty("version", mediaFile.getBuilder().getConfig().getGeneralSettings().getVersion(true));
        try (OutputStream out = new FileOutputStream(new File(metaInfDir, FILE_NAME))) {
            properties.store(out, null);
        }
    }
}
