/*
 * Sets up the shared checklist dialog for the services that are initially selected. It supplies a
 * help id, a header icon, a title, a header, an explanation and the radio texts. The single option
 * means all available services are selected. The other option means only the services that are
 * checked.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class SelectedServicesDialog extends BaseChecklistDialog {
    private static final String HELP_ID = "install4j.steps.installer.dialogs.selectedServices";
    private static final Icon ICON_HEADER = Install4JGUIHelper.loadIcon("services_selected_48.png");

    public SelectedServicesDialog(Install4JFrame parent) {
        super(parent);
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getCommentText() {
        // The explanation warns that media file definitions may exclude some services, so a
        // checked service is not sure to be installed.
        return "Here you can determine which of the services are selected by default for installation. " +
                "Some services might be excluded by media file definitions.\n";
    }

    @Override
    protected String getHeaderText() {
        return "Initially selected services:";
    }

    @Override
    protected String getRadioSingleText() {
        // ServiceScreen maps this option to isAllSelected and setAllSelected on its config.
        return " all available services";
    }

    @Override
    protected String getRadioSelectedText() {
        return " only the following services:";
    }

    @Override
    protected String getTitleText() {
        return "Initially selected services";
    }

    @Override
    protected Icon getHeaderIcon() {
        return ICON_HEADER;
    }
}
