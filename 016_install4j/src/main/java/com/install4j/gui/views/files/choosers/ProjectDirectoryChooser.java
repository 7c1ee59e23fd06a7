package com.install4j.gui.views.files.choosers;

import com.welneria.framework.gui.chooser.DirectoryChooser;

import java.io.File;

/**
 * A directory chooser of the files step that starts in the project's directory. The action
 * description, when given, is its title.
 */
public class ProjectDirectoryChooser extends DirectoryChooser {
    private final boolean closeWithParent;

    public ProjectDirectoryChooser(boolean closeWithParent, String actionDescription, File startDirectory) {
        this.closeWithParent = closeWithParent;
        if (actionDescription != null) {
            title(actionDescription);
        }
        initialFile(startDirectory);
    }

    public boolean isCloseWithParent() {
        return closeWithParent;
    }
}
