/*
 * Lets the user pick a file set from a combo box whose first entry is a plain string standing for
 * the default set. The selection maps back to a file set id, with the empty string standing for
 * the default.
 */
package com.install4j.gui.views.filechooser;

import com.install4j.files.FileSet;
import com.install4j.gui.views.fileentry.FileTreeCellRenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class FileSetComboBox extends JComboBox {

    public FileSetComboBox() {
        setRenderer(new FileSetCellRenderer());
    }

    public void setFileSets(List<FileSet> fileSets, String selectedFileSetId) {
        DefaultComboBoxModel fileSetModel = new DefaultComboBoxModel();
        fileSetModel.addElement("Default file set");
        // Stays null when no id matches, including when the given id is null. With duplicate ids,
        // the last match wins.
        FileSet selectedFileSet = null;
        for (FileSet fileSet : fileSets) {
            fileSetModel.addElement(fileSet);
            if (fileSet.getId().equals(selectedFileSetId)) {
                selectedFileSet = fileSet;
            }
        }
        setModel(fileSetModel);
        if (selectedFileSet == null) {
            setSelectedIndex(0);
        } else {
            setSelectedItem(selectedFileSet);
        }
    }

    private static class FileSetCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The placeholder string gets the default icon and real file sets get the extra icon.
            if (value instanceof FileSet)
                setIcon(FileTreeCellRenderer.ICON_FILESET_EXTRA);
            else
                setIcon(FileTreeCellRenderer.ICON_FILESET_DEFAULT);
            return this;
        }
    }

    public String getSelectedFileSetId() {
        // Index 0 holds the placeholder string, which cannot be cast to FileSet.
        if (getSelectedIndex() == 0)
            return "";
        return ((FileSet) getSelectedItem()).getId();
    }
}
