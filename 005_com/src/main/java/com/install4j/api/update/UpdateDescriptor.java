package com.install4j.api.update;

import java.util.List;

/**
 * The update descriptor (updates.xml) that a build writes beside its media files: the new media
 * files and which installations each of them updates.
 */
public interface UpdateDescriptor {
    String getBaseUrl();

    List<? extends UpdateDescriptorEntry> getEntries();

    /**
     * The entry that updates the running installation, or null if there is none or the installation
     * is not known.
     */
    UpdateDescriptorEntry getPossibleUpdateEntry();
}
