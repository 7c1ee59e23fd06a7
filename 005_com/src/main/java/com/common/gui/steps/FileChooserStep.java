package com.common.gui.steps;

import com.common.gui.swing.BaseDialog;
import com.core.gui.steps.AbstractDirectoryListStep;

import java.awt.Component;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * A step with a list of directories that the user adds one by one (the directory list step of
 * com.core under the names the launcher wizard uses): handleNext asks for the next one.
 */
public abstract class FileChooserStep extends AbstractDirectoryListStep {

    protected FileChooserStep(Component owner) {
        super(owner);
    }

    /**
     * Asks the user for the next directory and adds it with applyFile; false if nothing was done.
     */
    protected abstract boolean handleNext();

    protected boolean apply() {
        return handleNext();
    }

    protected void applyFile(File file) {
        addDirectory(file);
    }

    /**
     * The dialog that holds the step; null if it is in none.
     */
    public BaseDialog getParentDialog() {
        return (BaseDialog) SwingUtilities.getAncestorOfClass(BaseDialog.class, this);
    }
}
