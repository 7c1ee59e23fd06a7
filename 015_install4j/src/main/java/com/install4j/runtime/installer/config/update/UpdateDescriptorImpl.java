package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The update descriptor that a build publishes: the media files of the new version and the base
 * URL they are downloaded from. An empty base URL means the directory of the descriptor.
 */
public class UpdateDescriptorImpl implements UpdateDescriptor {
    private final List<UpdateDescriptorEntryImpl> entries;
    private final String baseUrl;

    public UpdateDescriptorImpl(List<? extends UpdateDescriptorEntryImpl> entries, String baseUrl) {
        this.entries = new ArrayList<>(entries);
        this.baseUrl = baseUrl;
    }

    public List<UpdateDescriptorEntryImpl> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The entry for the running installation, given by the system properties install4j.mediaFileId
     * and install4j.appVersion: same media file id, a newer version, and the installed version in the
     * entry's updatable range. Null if the installation is not known.
     */
    public UpdateDescriptorEntry getPossibleUpdateEntry() {
        String mediaFileId = System.getProperty("install4j.mediaFileId");
        String version = System.getProperty("install4j.appVersion");
        if (mediaFileId == null || version == null) {
            return null;
        }
        for (UpdateDescriptorEntryImpl entry : entries) {
            if (mediaFileId.equals(entry.getTargetMediaFileId()) && compareVersions(entry.getNewVersion(), version) > 0
                    && (entry.getUpdatableVersionMin() == null || compareVersions(version, entry.getUpdatableVersionMin()) >= 0)
                    && (entry.getUpdatableVersionMax() == null || compareVersions(version, entry.getUpdatableVersionMax()) <= 0)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Compares versions like 4.1.5 part by part, numerically where both parts are numbers.
     */
    static int compareVersions(String version1, String version2) {
        String[] parts1 = version1.split("[.\\-_ ]");
        String[] parts2 = version2.split("[.\\-_ ]");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String part1 = i < parts1.length ? parts1[i] : "0";
            String part2 = i < parts2.length ? parts2[i] : "0";
            int result = part1.matches("\\d+") && part2.matches("\\d+") ? Long.compare(Long.parseLong(part1), Long.parseLong(part2)) : part1.compareTo(part2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
