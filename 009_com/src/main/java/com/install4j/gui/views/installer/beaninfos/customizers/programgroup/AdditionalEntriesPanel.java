/*
 * Customizer tab that edits the extra program group entries of a create-program-group action.
 * setObject stores the action and resets the ProgramGroupEntryTable. The table's model is built
 * over the list returned by getEntries, and the table reports edits back through
 * fireEntriesChanged as an "entries" property change. applyChanges and stopEditing commit or drop
 * a pending cell edit unless the table is currently setting a value. The project report renders
 * the table's model as text.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.programgroup;

import com.ui.widgets.WidgetPanel;
import com.uikit.swing.widgets.MultiLineLabel;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.gui.views.installer.beaninfos.customizers.BeanCustomizerBase;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class AdditionalEntriesPanel extends BeanCustomizerBase {

    /**
     * Created in initComponents. setObject, applyChanges, stopEditing and the report all use it,
     * so they must run after that.
     */
    private ProgramGroupEntryTable entryTable;

    /**
     * Null until setObject is called. Until then, getEntries hands out a new empty list that
     * belongs to no action.
     */
    private CreateProgramGroupAction action;

    @Override
    protected void applyChanges() {
        // A commit is skipped while the table is setting a value, so an edit is not committed in
        // the middle of that update.
        if (!entryTable.isSettingValue())
            entryTable.commitEdit();
    }

    @Override
    public void stopEditing() {
        super.stopEditing();
        if (!entryTable.isSettingValue()) {
            // Clearing the cell editor drops the open edit. onEditorRemoved then removes the
            // selected row if its name is empty or its target unset.
            entryTable.getTable().setCellEditor(null);
            entryTable.onEditorRemoved();
        }
    }

    public void setObject(Object bean) {
        this.action = (CreateProgramGroupAction) bean;
        // reset rebuilds the model from getEntries, so the action must be stored before this call.
        entryTable.reset();
    }

    public List<ProgramGroupEntryConfig> getEntries() {
        if (action == null) {
            return new ArrayList<ProgramGroupEntryConfig>();
        }
        return action.getProgramGroupEntryConfigs();
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        entryTable = new ProgramGroupEntryTable(this);
    }

    @Override
    protected void addTabs() {
        super.addTabs();
        addTab("Additional Entries", createEntriesPanel());
    }

    private JPanel createEntriesPanel() {
        JPanel panel = new WidgetPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        String descriptionText = "On Windows, install4j adds all launchers to the program group in the start menu. Should you wish to place additional files into the Windows program group, you can specify them here.\n" +
                "\n" +
                "The name column can contain a path with directories separated by backslashes. The corresponding subdirectories in the program groups will be created by the installer.";
        panel.add(new MultiLineLabel(descriptionText), gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.insets.top = 5;
        panel.add(entryTable, gbc);

        return panel;
    }
    
    public void fireEntriesChanged() {
        // The old and new values true and false always differ, so PropertyChangeSupport always
        // fires the event. Listeners learn only that the entries changed, not the new list.
        getChangeSupport().firePropertyChange("entries", true, false);
    }

    public ProjectReportProperty[] getProjectReportProperties() {
        // The report holds one property whose text is the table's HTML rendering of its current
        // rows.
        return new ProjectReportProperty[]{
            new ProjectReportProperty("Additional files", entryTable.getReportText())
        };
    }
}
