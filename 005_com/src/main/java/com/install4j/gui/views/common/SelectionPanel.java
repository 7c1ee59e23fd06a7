package com.install4j.gui.views.common;

/**
 * A chooser whose choice can be inserted after the selected entry instead of at the end.
 */
public interface SelectionPanel {
    boolean isInsertAfterSupported();

    boolean isInsertAfterSelected();
}
