package com.install4j.config.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The extensions installed in the program that projects can load, by id.
 */
public class ExtensionRegistry {
    private final List<ExtensionDescriptor> extensions = new ArrayList<ExtensionDescriptor>();

    public List<ExtensionDescriptor> getExtensions() {
        return extensions;
    }

    public void add(ExtensionDescriptor extension) {
        extensions.add(extension);
    }

    /**
     * The installed extension with the id, or null.
     */
    public ExtensionDescriptor findExtension(String id) {
        for (ExtensionDescriptor extension : extensions) {
            if (id.equals(extension.getId())) {
                return extension;
            }
        }
        return null;
    }
}
