package com.install4j.runtime.installer.config.update;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The update descriptor that a build publishes: the media files of the new version and the base
 * URL they are downloaded from. An empty base URL means the directory of the descriptor.
 */
public class UpdateDescriptorImpl {
    private final List<UpdateDescriptorEntryImpl> entries;
    private final String baseUrl;

    public UpdateDescriptorImpl(List<UpdateDescriptorEntryImpl> entries, String baseUrl) {
        this.entries = new ArrayList<>(entries);
        this.baseUrl = baseUrl;
    }

    public List<UpdateDescriptorEntryImpl> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
