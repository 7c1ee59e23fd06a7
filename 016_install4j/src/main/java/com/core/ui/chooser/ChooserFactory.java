package com.core.ui.chooser;

import com.welneria.framework.gui.chooser.DirectoryChooser;
import com.welneria.framework.gui.chooser.FileChooser;

/**
 * Gives the file and directory choosers of a window.
 */
public interface ChooserFactory {

    /**
     * @param closeWithParent whether the chooser closes when its parent window closes
     */
    FileChooser getFileChooser(boolean closeWithParent);

    DirectoryChooser getDirectoryChooser(boolean closeWithParent);
}
