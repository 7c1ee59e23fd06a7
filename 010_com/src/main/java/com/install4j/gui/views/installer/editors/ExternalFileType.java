package com.install4j.gui.views.installer.editors;

/**
 * Where a file chosen in a property editor is taken from: any file of this machine, or a file
 * of the distribution tree.
 */
public enum ExternalFileType {
    EXTERNAL,
    DISTRIBUTION
}
