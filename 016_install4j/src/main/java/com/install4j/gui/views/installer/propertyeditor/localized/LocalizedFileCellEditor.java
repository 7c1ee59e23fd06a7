package com.install4j.gui.views.installer.propertyeditor.localized;

import com.install4j.gui.views.installer.propertyeditor.FileCellEditor;
import com.install4j.gui.views.installer.propertyeditor.FileListModel;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;

/**
 * Edits the default file of a localized file property; the files of the other languages are kept.
 */
public class LocalizedFileCellEditor extends FileCellEditor {
    private LocalizedExternalFile original;

    public LocalizedFileCellEditor(InstallerContext2 installerContext) {
        super(installerContext, new FileListModel(installerContext.getParentWindow(), installerContext.getBaseDirectory()));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        original = value instanceof LocalizedExternalFile ? (LocalizedExternalFile) value : null;
        Object defaultFile = original == null ? value : original.getDefaultFile();
        return super.getTableCellEditorComponent(table, defaultFile, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        File file = (File) super.getCellEditorValue();
        LocalizedExternalFile result = new LocalizedExternalFile(file == null ? null : new ExternalFile(file.getPath()));
        if (original != null) {
            result.getLanguageFiles().putAll(original.getLanguageFiles());
        }
        return result;
    }
}
