/*
 * Customizer tab for a create-program-group action: a tree of folders, file entries and launcher
 * links, with four buttons and an "add default launcher links" check box. setObject loads the
 * action and refreshes the tree. The tree reads entries and the flag back through
 * getProgramGroupEntries and isAddDefaultLauncherLinks, and writes entries through
 * setProgramGroupEntries. saveValues stores the flag and asks the tree panel to reset. Changes are
 * announced as an "entries" property change.
 */
package com.install4j.gui.views.installer.beaninfos.programgroup;

import com.common.base.swing.ButtonStyles;
import com.framework.core.swing.MessageArea;
import com.welneria.framework.gui.Boxes;
import com.install4j.Install4jGui;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.installer.beaninfos.customizer.ComponentCustomizer;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProgramGroupCustomizer extends ComponentCustomizer implements ActionListener {
    private static final Icon TAB_ICON = Install4jGui.getIcon("tab_additional_entries_24.png");

    private CreateProgramGroupAction action;
    private ProgramGroupPanel treePanel;
    private JButton addFolderButton;
    private JButton addEntryButton;
    private JButton removeButton;
    private JButton renameButton;
    private JCheckBox addDefaultLinksCheckBox;

    public void actionPerformed(ActionEvent e) {
        // Only the check box is registered here. Toggling it saves the flag, rebuilds the tree so
        // default launcher links appear or disappear, and notifies listeners.
        if (e.getSource() == addDefaultLinksCheckBox) {
            saveValues();
            treePanel.refreshTree();
            fireEntriesChanged();
        }
    }

    @Override
    protected void saveValues() {
        action.setAddDefaultLauncherLinks(addDefaultLinksCheckBox.isSelected());
        // Runs on every stopEditing and on each check box toggle.
        treePanel.resetTree();
    }

    public void setObject(Object target) {
        // The action must be set before refreshTree, because the tree reads entries through this
        // customizer.
        action = (CreateProgramGroupAction) target;
        addDefaultLinksCheckBox.setSelected(action.isAddDefaultLauncherLinks());
        treePanel.refreshTree();
    }

    public boolean isAddDefaultLauncherLinks() {
        // Reads the check box, not the action, so the tree follows a toggle even before it is
        // saved.
        return addDefaultLinksCheckBox.isSelected();
    }

    public List<ProgramGroupEntryConfig> getProgramGroupEntries() {
        // Before setObject this is an empty list; otherwise it is a new ArrayList copied from the
        // action's array.
        if (action == null)
            return new ArrayList<ProgramGroupEntryConfig>();
        else
            return new ArrayList<ProgramGroupEntryConfig>(java.util.Arrays.asList(action.getProgramGroupEntryConfigs()));
    }

    public void setProgramGroupEntries(List<ProgramGroupEntryConfig> programGroupEntries) {
        // Ignored while no action is set.
        if (action != null) {
            action.setProgramGroupEntryConfigs(programGroupEntries.toArray(new ProgramGroupEntryConfig[0]));
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        treePanel = new ProgramGroupPanel(this);

        // Buttons take the tree panel's add, copy, edit and delete actions, in the order they are
        // laid out.
        addFolderButton = new JButton(treePanel.getAddAction());
        ButtonStyles.applyStyle(addFolderButton);

        addEntryButton = new JButton(treePanel.getCopyAction());
        ButtonStyles.applyStyle(addEntryButton);

        removeButton = new JButton(treePanel.getEditAction());
        ButtonStyles.applyStyle(removeButton);

        renameButton = new JButton(treePanel.getDeleteAction());
        ButtonStyles.applyStyle(renameButton);

        addDefaultLinksCheckBox = new JCheckBox("Add default launcher links");

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        addDefaultLinksCheckBox.addActionListener(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        addTab("Windows Program Group Entries", TAB_ICON, createTabPanel());
    }

    private JPanel createTabPanel() {
        // Two columns, with the tree growing beside the button column. Three rows: message, tree
        // (growing), check box.
        JPanel contentPanel = new JPanel(new MigLayout("insets 0", "[grow]0[]", "[][grow][]"));
        contentPanel.add(new MessageArea("Use drag and drop to move entries in the tree. Please note that the order of entries in a program group folder is not enforceable by the installer. "),
                "span, growx, wrap");

        contentPanel.add(treePanel, "grow");
        contentPanel.add(Boxes.createButtonColumn(new Component[]{addFolderButton, addEntryButton, removeButton, renameButton}, 2), "growy, wrap");
        contentPanel.add(addDefaultLinksCheckBox, "wrap");
        return contentPanel;
    }

    public void fireEntriesChanged() {
        // With null old and new values the event is always delivered.
        getPropertyChangeSupport().firePropertyChange("entries", null, null);
    }

    public ProjectReportProperty[] getProjectReportProperties() {
        // The flag comes from the check box and the entries from the tree panel's HTML.
        return new ProjectReportProperty[]{
                new ProjectReportProperty("Add default launcher links", HtmlReportExporter.formatBoolean(addDefaultLinksCheckBox.isSelected())),
                new ProjectReportProperty("Program group entries", treePanel.toHtml())
        };
    }

}
