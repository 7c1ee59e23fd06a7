/*
 * Notified when a node's selection changes once loading has finished.
 */
package com.install4j.gui.views.common.fileselection;

public interface FileSelectionModificationListener {
    void fileSelectionModified();
}
