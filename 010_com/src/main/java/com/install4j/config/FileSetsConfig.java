package com.install4j.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The file sets of the distribution tree by id; the default file set has the empty id.
 */
public class FileSetsConfig {
    public static final String DEFAULT_FILE_SET_NAME = "Default file set";

    private final Map<String, String> names = new LinkedHashMap<String, String>();

    public void addFileSet(String id, String name) {
        names.put(id, name);
    }

    /**
     * The name of the file set, the default file set for an empty id, or the id itself if no
     * file set has it.
     */
    public String getFileSetName(String id) {
        if (id == null || id.isEmpty()) {
            return DEFAULT_FILE_SET_NAME;
        }
        String name = names.get(id);
        return name != null ? name : id;
    }
}
