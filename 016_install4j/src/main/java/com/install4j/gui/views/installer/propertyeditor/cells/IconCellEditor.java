package com.install4j.gui.views.installer.propertyeditor.cells;

import com.install4j.gui.views.installer.applications.InstallerView;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The cell of the executable icon of an installer application. The icon is changed with the
 * customizer of the application, so the cell only shows it and keeps the view's icon.
 */
public class IconCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final InstallerView installerView;
    private final JLabel label = new JLabel();

    public IconCellEditor(InstallerView installerView) {
        this.installerView = installerView;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        label.setText(value == null ? "" : value.toString());
        return label;
    }

    @Override
    public Object getCellEditorValue() {
        return installerView.getInstallerIcon();
    }
}
