package com.install4j.build;

import com.welneria.framework.io.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * A content file that a media file writes next to itself (a ".dat" file in a directory named
 * after the media file). Files with the same id from different media files of one build can be
 * shared when their contents match.
 */
public class ContentFile {
    private final String id;
    private final File file;
    private final Map<String, String> digests;
    private final String directoryName;

    /**
     * @param digests the digest of each archive entry by name, or null to compare the whole file
     */
    public ContentFile(String id, File file, Map<String, String> digests, String directoryName) {
        this.id = id;
        this.file = file;
        this.digests = digests;
        this.directoryName = directoryName;
    }

    public String getId() {
        return id;
    }

    public File getFile() {
        return file;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    /**
     * The same id and the same content: the same entry digests where both have them, else the
     * same length and file digest.
     */
    public boolean matches(ContentFile other) {
        if (!id.equals(other.id)) {
            return false;
        }
        if (digests != null && other.digests != null) {
            return digests.equals(other.digests);
        }
        try {
            return file.length() == other.file.length() && Md5Utils.hash(file).equals(Md5Utils.hash(other.file));
        } catch (IOException e) {
            return false;
        }
    }
}
