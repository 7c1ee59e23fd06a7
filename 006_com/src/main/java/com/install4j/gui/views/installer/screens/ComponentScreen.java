/*
 * Adds a components section to the installer screen form. It has an info text and two buttons,
 * each of which opens a checklist dialog. Each click seeds its dialog from the ComponentsScreen
 * config: a radio flag, all components from the files settings, and the currently chosen subset.
 * If the dialog is not canceled, both values are written back. The two dialogs are built on first
 * use and then kept. The controls must be created in setupControls before setupEventHandlers
 * attaches this screen as their listener.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.export.ComponentsScreen;
import com.install4j.export.ProjectScreen;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class ComponentScreen extends StandardScreen implements ActionListener {
    /**
     * Both icons are loaded once per class and shared by every instance of this screen.
     */
    private static final Icon ICON_SELECTED_COMPONENTS =  Install4JGUIHelper.loadIcon("component_selected_16.png");
    private static final Icon ICON_MANDATORY_COMPONENTS = Install4JGUIHelper.loadIcon("component_mandatory_16.png");

    private static final String INFO_TEXT = "All installation components defined in the \"Files\" step are displayed as checkboxes in the installer.\n";
    private JButton btnSetSelected, btnSetMandatory;
    /**
     * Both dialogs start as null and are created on the first click of their button, so later
     * clicks reuse the same dialog.
     */
    private SelectedComponentsDialog selectedComponentDialog;
    private MandatoryComponentsDialog mandatoryComponentDialog;
    private DisplayTextArea dtxaInfo;

    public ComponentScreen(InstallerFeaturesTab featureTab, ProjectScreen projectScreen) {
        super(featureTab, projectScreen);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both buttons share this one listener, so the event source decides which dialog opens;
        // any other source is ignored.
        Object source = e.getSource();
        if (source == btnSetSelected) {
            doSetSelected();
        } else if (source == btnSetMandatory) {
            doSetMandatory();
        }
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // These buttons must exist before setupEventHandlers runs, because that method registers
        // this screen on them.
        btnSetSelected = new JButton("Set selected components", ICON_SELECTED_COMPONENTS);
        btnSetMandatory = new JButton("Set mandatory components", ICON_MANDATORY_COMPONENTS);
        dtxaInfo = new DisplayTextArea();
        dtxaInfo.setText(INFO_TEXT);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnSetSelected.addActionListener(this);
        btnSetMandatory.addActionListener(this);
    }

    @Override
    protected void addSpecial(GridBagConstraints gc) {
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 0;
        gc.insets.bottom = 5;
        // A weight of 1 with horizontal fill lets the info text take the full row width; the
        // earlier fill and weight settings are overwritten before the add.
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(dtxaInfo, gc);

        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.gridy++;
        // Indents the button box by 10 and adds 10 below it. Both are undone after the add, so
        // rows added later keep the caller's left inset and a bottom inset of 5.
        gc.insets.left += 10;
        gc.insets.bottom += 10;
        add(ButtonUtil.createVerticalButtonBox(new Component [] {btnSetSelected, btnSetMandatory},
                0), gc);
        // Leaves gridy on the next free row for whatever the caller adds after this section.
        gc.gridy++;
        gc.insets.bottom -= 10;
        gc.insets.left -= 10;
    }
    
    @Override
    protected void invalidateDisplayTextAreas() {
        super.invalidateDisplayTextAreas();
        dtxaInfo.invalidate();
    }

    private ComponentsScreen getComponentScreenConfig() {
        return (ComponentsScreen) getScreenConfig();
    }

    private void doSetSelected() {
        if (selectedComponentDialog == null) {
            // The dialog is owned by the frame of the screen options tab's section.
            selectedComponentDialog = new SelectedComponentsDialog(getScreenOptionsTab().getSection().getFrame());
        }
        ComponentsScreen componentsScreen = getComponentScreenConfig();
        // In this dialog the single radio means all components are initially selected, so it
        // mirrors the config's all-selected flag.
        selectedComponentDialog.setSingle(componentsScreen.isAllSelected());
        selectedComponentDialog.setComponents(getFrame().getConfig().getFilesSettings().getComponents(), componentsScreen.getSelectedComponents().getComponents());
        selectedComponentDialog.setVisible(true);
        // On cancel, both the flag and the selected list stay exactly as they were.
        if (!selectedComponentDialog.isCanceled()) {
            componentsScreen.setAllSelected(selectedComponentDialog.isSingle());
            componentsScreen.getSelectedComponents().setComponents(selectedComponentDialog.getSelectedComponents());
        }
    }

    private void doSetMandatory() {
        if (mandatoryComponentDialog == null) {
            mandatoryComponentDialog = new MandatoryComponentsDialog(getScreenOptionsTab().getSection().getFrame());
        }
        ComponentsScreen componentsScreen = getComponentScreenConfig();
        // In this dialog the single radio means only the first component is mandatory, so it
        // mirrors isFirstMandatory rather than a list.
        mandatoryComponentDialog.setSingle(componentsScreen.isFirstMandatory());
        mandatoryComponentDialog.setComponents(getFrame().getConfig().getFilesSettings().getComponents(), componentsScreen.getMandatoryComponents().getComponents());
        mandatoryComponentDialog.setVisible(true);
        if (!mandatoryComponentDialog.isCanceled()) {
            componentsScreen.setFirstMandatory(mandatoryComponentDialog.isSingle());
            componentsScreen.getMandatoryComponents().setComponents(mandatoryComponentDialog.getSelectedComponents());
        }
    }
}
