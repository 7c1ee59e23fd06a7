package com.toolkit.gui.wizard;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.wizard.WizardScreen;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * One page of a wizard frame: a WizardScreen under the names of WizardFrame. activate() brings
 * it to the front; a page linked to a step (WizardFrame.linkPanel) is checked with validateInput
 * before the wizard jumps past it.
 */
public abstract class WizardPanel extends WizardScreen {

    public WizardPanel(WizardFrame wizardFrame, String id) {
        super(wizardFrame, id);
    }

    public String getId() {
        return getName();
    }

    public WizardFrame getWizardFrame() {
        return (WizardFrame) getWizardBase();
    }

    /**
     * Whether the wizard may leave this page for another one.
     */
    public boolean canLeave() {
        return true;
    }

    public boolean deactivate() {
        return canLeave();
    }

    /**
     * Checks the input of this page before the wizard moves on; false keeps the page.
     */
    public boolean validateInput() {
        return true;
    }

    public boolean checkCompleted() {
        return validateInput();
    }

    /**
     * The text under the page's title; empty for none.
     */
    protected String getDescription() {
        return "";
    }

    protected Component getDialogParent() {
        return getParentWindow();
    }

    protected JComponent createDescriptionArea() {
        DisplayTextArea area = new DisplayTextArea();
        area.setText(getDescription());
        revalidationComponents.add(area);
        return area;
    }

    /**
     * The bottom row of the page: the button bar, with a separator line above it if asked.
     */
    protected JComponent createFooter(Box buttonBar, boolean separator) {
        return createNavigationPanel(buttonBar, separator);
    }
}
