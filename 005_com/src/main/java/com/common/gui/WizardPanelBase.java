package com.common.gui;

import com.common.wizard.WizardStep;
import com.framework.core.swing.MessageArea;
import com.toolkit.base.wizard.WizardHandler;

import java.awt.GridBagConstraints;

import javax.swing.JButton;

/**
 * A page of an editor wizard that shows its own OK and Cancel buttons (for example the last page).
 */
public abstract class WizardPanelBase extends WizardStep {
    protected JButton okButton;

    protected WizardPanelBase(WizardHandler owner, String name) {
        super(owner, name);
        okButton = finishButton;
    }

    protected String getTitleText() {
        return getTitle();
    }

    /**
     * A message area added at the constraints' row.
     */
    protected MessageArea createMessageArea(String text, GridBagConstraints constraints) {
        MessageArea area = new MessageArea(text);
        add(area, constraints);
        constraints.gridy++;
        return area;
    }
}
