package com.install4j.gui.views.installer.editors;

/**
 * Determines which file chooser is used for a file property.
 */
public enum FileMode {
    INTERNAL,
    EXTERNAL,
    /**
     * The user picks internal or external each time a file is chosen.
     */
    INTERNAL_OR_EXTERNAL
}
