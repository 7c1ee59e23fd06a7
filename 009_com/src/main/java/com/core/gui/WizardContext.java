package com.core.gui;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * What the steps of a wizard share: the directory of the last file chooser, how text fields are
 * decorated, and moving between the steps. The wizard window implements it.
 */
public interface WizardContext {

    File getLastDirectory();

    void setLastDirectory(File directory);

    /** The component that shows a text field of a step (the field itself or a decorated panel). */
    JComponent createEditorComponent(JTextField textField);

    /** Shows the step after (offset 1) or before (offset -1) the given one. */
    void showStep(WizardStep from, int offset);
}
