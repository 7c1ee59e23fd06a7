package com.install4j.gui.views.jdkselect;

import com.install4j.config.jre.ModulesConfig;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config.ConfigRoot;
import com.melmedor.gui.components.entrylist.EntryDialog;
import com.melmedor.gui.components.entrylist.EntryEditorPanel;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a set of JDK modules.
 */
public class DefaultModulesPanel extends EntryEditorPanel {
    private final JComboBox<ModulesConfig.ModuleSet> moduleSetComboBox = new JComboBox<>(ModulesConfig.ModuleSet.values());

    public DefaultModulesPanel(ConfigProvider configProvider) {
    }

    public void setupComponents(EntryDialog entryDialog) {
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        add(new JLabel("Module set:"));
        add(moduleSetComboBox);
    }

    public ConfigComponent createEntry(ConfigRoot root) {
        return new ModulesConfig.ModuleFilter(root);
    }

    public void loadEntry(ConfigComponent entry) {
        moduleSetComboBox.setSelectedItem(((ModulesConfig.ModuleFilter)entry).getFilter());
    }

    public void saveEntry(ConfigComponent entry) {
        ((ModulesConfig.ModuleFilter)entry).setFilter((ModulesConfig.ModuleSet)moduleSetComboBox.getSelectedItem());
    }

    public void clearFields() {
        moduleSetComboBox.setSelectedIndex(0);
    }
}
