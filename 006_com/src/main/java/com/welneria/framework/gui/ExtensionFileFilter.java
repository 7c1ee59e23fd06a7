package com.welneria.framework.gui;

/**
 * A file filter for one extension, given with its leading dot (e.g. ".install4j").
 */
public class ExtensionFileFilter extends MultiFileFilter {

    public ExtensionFileFilter(String extension, String description) {
        super(new String[] {extension.startsWith(".") ? extension.substring(1) : extension}, description);
    }
}
