/*
 * Shows the custom code entries as a list with a type icon and label, and adds new entries through
 * one dialog that is created on first use and then reused. After each accepted add, the list
 * notifies listeners and refreshView re-shows the owning step and marks the project as modified.
 * Entries are told apart only by their handler class, the same file, directory and archive split
 * used elsewhere in this package.
 */
package com.install4j.gui.views.installer.customcode;

import com.common.config.model.ConfigItem;
import com.framework.ui.components.ItemPanel;
import com.install4j.Install4jGui;
import com.install4j.actions.CustomCodeConfig;
import com.install4j.gui.views.installer.CustomCodeStep;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Editable list of the installer's custom code entries. Adding an entry goes through a shared
 * CustomCodeItemDialog.
 */
public class CustomCodeEntryList extends ItemPanel<ConfigItem> {
    private static final Icon fileIcon = Install4jGui.loadIcon("file.png");
    private static final Icon directoryIcon = Install4jGui.loadIcon("cpe_directory.png");
    private static final Icon archiveIcon = Install4jGui.loadIcon("cpe_archive.png");

    private CustomCodeStep installerPage;
    /**
     * Created lazily on the first add and kept for later adds, so its radio-button state carries
     * over between uses.
     */
    private CustomCodeItemDialog entryDialog;

    public CustomCodeEntryList(CustomCodeStep installerPage) {
        super(installerPage);
        this.installerPage = installerPage;
    }

    @Override
    protected ListCellRenderer createRenderer() {
        return new EntryRenderer();
    }

    @Override
    protected void addEntry() {
        if (entryDialog == null) {
            entryDialog = new CustomCodeItemDialog(installerPage);
        }

        // resetFields clears the dialog's text fields and returns the built entry, or null when
        // nothing was confirmed, in which case the list is left unchanged.
        ConfigItem item = (ConfigItem)entryDialog.resetFields();
        if (item != null) {
            addItem(item);
            notifyChanged();
            refreshView();
        }
    }

    @Override
    public void refreshView() {
        // This runs on every refresh, not only after an add, so any refresh also flags the project
        // as modified.
        installerPage.onShow();
        installerPage.getMainWindow().setProjectModified(true);
    }

    @Override
    protected String getItemName(boolean plural) {
        return plural ? "custom code entries" : "custom code entry";
    }

    public static class EntryRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Only selected cells paint their own background, so unselected rows show the list's
            // background.
            setOpaque(isSelected);
            Icon icon = Install4jGui.defaultIcon;
            String text = "unknown entry";
            if (value instanceof CustomCodeConfig.FileHandler) {
                icon = fileIcon;
                String source = ((CustomCodeConfig.FileHandler) value).getSource(false);
                // The suffix check ignores case, so a source such as "Foo.CLASS" is labelled as a
                // class file and "config.xml" as a resource file.
                if (source.toLowerCase().endsWith(".class")) {
                    text = "Class file " + source;
                } else {
                    text = "Resource file " + source;
                }
            } else if (value instanceof CustomCodeConfig.DirectoryHandler) {
                icon = directoryIcon;
                CustomCodeConfig.DirectoryHandler handler = (CustomCodeConfig.DirectoryHandler)value;
                text = "Directory " + handler.getSource(false);
            } else if (value instanceof CustomCodeConfig.ArchiveHandler) {
                icon = archiveIcon;
                CustomCodeConfig.ArchiveHandler handler = (CustomCodeConfig.ArchiveHandler)value;
                text = "Archive " + handler.getSource(false);
            }
            setIcon(icon);
            setText(text);
            return this;
        }
    }
}
