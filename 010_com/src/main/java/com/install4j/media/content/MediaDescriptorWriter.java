package com.install4j.media.content;

import com.install4j.media.AbstractMediaBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * Writes the descriptor "&lt;media file&gt;.descriptor" beside a media file: its name and id,
 * the data files kept outside it, the files inside it and the info files.
 */
public class MediaDescriptorWriter {
    public static File write(File targetDirectory, AbstractMediaBuilder builder, String mediaFileName, List<String> externalContent, FileNode mediaFiles, String infoFiles) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("mediaFile", mediaFileName);
        properties.setProperty("mediaFileId", builder.getMediaFileId() == null ? "" : builder.getMediaFileId());
        properties.setProperty("externalFiles", String.join(" ", externalContent));
        StringBuilder files = new StringBuilder();
        appendFiles(mediaFiles, files);
        properties.setProperty("files", files.toString());
        properties.setProperty("infoFiles", infoFiles);
        File descriptor = new File(targetDirectory, mediaFileName + ".descriptor");
        try (OutputStream out = new FileOutputStream(descriptor)) {
            properties.store(out, "media file");
        }
        return descriptor;
    }

    private static void appendFiles(FileNode node, StringBuilder result) {
        for (FileNode child : node.getChildren()) {
            if (child.isDirectory()) {
                appendFiles(child, result);
            } else {
                if (result.length() > 0) {
                    result.append(' ');
                }
                result.append(child.getRelativePath());
            }
        }
    }
}
