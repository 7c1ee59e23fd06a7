/*
 * Adds a services section to the installer screen form: an info text and one button. The button
 * opens a SelectedServicesDialog, which is created on first use and then kept. The dialog is
 * seeded with the all-selected flag, the selectable launchers and the selected launchers from the
 * ServiceLaunchersScreen config. Both values are written back only when the dialog is not
 * canceled. The layout matches the component section, with a single button instead of a button
 * box.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.export.ProjectScreen;
import com.install4j.export.ServiceLaunchersScreen;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class ServiceScreen extends StandardScreen implements ActionListener {
    /**
     * The icon is loaded once per class and shared by every instance.
     */
    private static final Icon ICON_SELECTED_SERVICES =  Install4JGUIHelper.loadIcon("services_selected_16.png");

    private static final String INFO_TEXT = "All services defined in the \"Launchers\" step are displayed as checkboxes in the installer where applicable. " +
            "If no services are defined, this screen will not be shown.\n";
    private JButton btnSetSelected;
    /**
     * Stays null until the first click and is then reused on later clicks.
     */
    private SelectedServicesDialog selectedServicesDialog;
    private DisplayTextArea dtxaInfo;

    public ServiceScreen(InstallerFeaturesTab featureTab, ProjectScreen projectScreen) {
        super(featureTab, projectScreen);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnSetSelected) {
            doSetSelected();
        }
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // The button must exist before setupEventHandlers registers this screen on it.
        btnSetSelected = new JButton("Set selected services", ICON_SELECTED_SERVICES);
        dtxaInfo = new DisplayTextArea();
        dtxaInfo.setText(INFO_TEXT);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnSetSelected.addActionListener(this);
    }

    @Override
    protected void addSpecial(GridBagConstraints gc) {
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 0;
        gc.insets.bottom = 5;
        // Weight 1 with horizontal fill makes the info text fill the row; the fill and weight set
        // just above are replaced before the add.
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(dtxaInfo, gc);

        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.gridy++;
        // Indents the button by 10 with 10 extra below it. Both are removed after the add, so
        // later rows get the caller's left inset and a bottom inset of 5.
        gc.insets.left += 10;
        gc.insets.bottom += 10;
        add(btnSetSelected, gc);
        // Leaves gridy on the next free row for the caller.
        gc.gridy++;
        gc.insets.bottom -= 10;
        gc.insets.left -= 10;
    }
    
    @Override
    protected void invalidateDisplayTextAreas() {
        super.invalidateDisplayTextAreas();
        dtxaInfo.invalidate();
    }

    private ServiceLaunchersScreen getServicesScreenConfig() {
        return (ServiceLaunchersScreen) getScreenConfig();
    }

    private void doSetSelected() {
        if (selectedServicesDialog == null) {
            selectedServicesDialog = new SelectedServicesDialog(getScreenOptionsTab().getSection().getFrame());
        }
        ServiceLaunchersScreen servicesScreen = getServicesScreenConfig();
        // The single radio means all services, so it is seeded from isAllSelected.
        selectedServicesDialog.setSingle(servicesScreen.isAllSelected());
        // The choices come from getSelectableLaunchers on the same config, not from a project-wide
        // list as in the component dialogs.
        selectedServicesDialog.setComponents(servicesScreen.getSelectableLaunchers(), servicesScreen.getSelectedLaunchers());
        selectedServicesDialog.setVisible(true);
        // On cancel, the flag and the launcher list keep their previous values.
        if (!selectedServicesDialog.isCanceled()) {
            servicesScreen.setAllSelected(selectedServicesDialog.isSingle());
            servicesScreen.setSelectedLaunchers(selectedServicesDialog.getSelectedComponents());
        }
    }

}
