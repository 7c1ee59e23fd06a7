/*
 * Sets up the shared checklist dialog for the components that are initially selected. It supplies
 * a help id, a header icon, a title, a header, an explanation and the radio texts. Here the single
 * option means all components are selected. The other option means only the components that are
 * checked.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class SelectedComponentsDialog extends BaseChecklistDialog {
    private static final String HELP_ID = "install4j.steps.installer.dialogs.selectedComponents";
    private static final Icon ICON_HEADER = Install4JGUIHelper.loadIcon("component_selected_48.png");

    public SelectedComponentsDialog(Install4JFrame parent) {
        super(parent);
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getCommentText() {
        return "Here you can determine which of the optional installation components are selected by default. " +
                "The user can change this selection except for mandatory components.\n";
    }

    @Override
    protected String getHeaderText() {
        return "Initially selected components:";
    }

    @Override
    protected String getRadioSingleText() {
        // ComponentScreen maps this option to the config's isAllSelected and setAllSelected.
        return " all installation components";
    }

    @Override
    protected String getRadioSelectedText() {
        // The word "only" separates this option from the all-components option above it.
        return " only the following installation components:";
    }

    @Override
    protected String getTitleText() {
        return "Initially selected components";
    }

    @Override
    protected Icon getHeaderIcon() {
        return ICON_HEADER;
    }
}
