package com.install4j.config.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the extensions that a project uses.
 */
public class ExtensionSettings {
    private final List<String> extensionIds = new ArrayList<String>();

    public List<String> getExtensionIds() {
        return extensionIds;
    }
}
