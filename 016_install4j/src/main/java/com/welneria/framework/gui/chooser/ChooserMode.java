package com.welneria.framework.gui.chooser;

/**
 * Whether a file chooser opens an existing file or picks the file to save to.
 */
public enum ChooserMode {
    OPEN,
    SAVE
}
