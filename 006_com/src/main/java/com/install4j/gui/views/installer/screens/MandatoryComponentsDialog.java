/*
 * Sets up the shared checklist dialog for choosing mandatory components. It supplies a help id, a
 * header icon, a title, a header, an explanation and the texts of the two radio options. The
 * single option means only the first component is mandatory. The other option means the components
 * that are checked.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class MandatoryComponentsDialog extends BaseChecklistDialog {
    private static final String HELP_ID = "install4j.steps.installer.dialogs.mandatoryComponents";
    private static final Icon ICON_HEADER = Install4JGUIHelper.loadIcon("component_mandatory_48.png");

    public MandatoryComponentsDialog(Install4JFrame parent) {
        super(parent);
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getCommentText() {
        // The explanation tells the user that mandatory components cannot be deselected in the
        // installer.
        return "Here you can determine which of the optional installation components are mandatory. The user cannot deselect mandatory components.\n";
    }

    @Override
    protected String getHeaderText() {
        return "Mandatory components:";
    }

    @Override
    protected String getRadioSingleText() {
        // ComponentScreen maps this option to isFirstMandatory and setFirstMandatory.
        return " the first installation component";
    }

    @Override
    protected String getRadioSelectedText() {
        return " the following installation components:";
    }

    @Override
    protected String getTitleText() {
        return "Mandatory components";
    }

    @Override
    protected Icon getHeaderIcon() {
        return ICON_HEADER;
    }
}
