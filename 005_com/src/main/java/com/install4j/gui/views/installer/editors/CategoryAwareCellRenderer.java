/*
 * Renders property-table cells. Rows whose property is a ValueProperty are drawn through a lazily
 * created DefaultTableCellRenderer, using the category font, the disabled foreground and the
 * margin background. All other rows use the inherited rendering.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.PropertyTableCellRenderer;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.TreeTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CategoryAwareCellRenderer extends PropertyTableCellRenderer {
    private DefaultTableCellRenderer defaultRenderer;
    private Color defaultBackground;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        final PropertyTableModel model = (PropertyTableModel) table.getModel();
        Object object = model.getPropertyAt(row);
        boolean isCategory = object instanceof ValueProperty;
        // For ValueProperty rows the inherited renderer never shows selection, and focus is always
        // passed as false, so no focus border is painted.
        Component ret = super.getTableCellRendererComponent(table, value, isSelected && !isCategory, false, row, column);
        if (isCategory) {
            if (defaultRenderer == null) {
                defaultRenderer = new DefaultTableCellRenderer();
                defaultBackground = _cellRenderer.getBackground();
            }
            defaultRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            defaultRenderer.setFont(_cellRenderer._categoryFont);
            defaultRenderer.setForeground(((TreeTable) table).getDisabledForeground());
            defaultRenderer.setBackground(_cellRenderer.getMarginBackground());

            _cellRenderer.setBackground(_cellRenderer.getMarginBackground());

            // The shared _cellRenderer is told to delegate to defaultRenderer and is returned in
            // its place.
            _cellRenderer.setActualRenderer(defaultRenderer);
            return _cellRenderer;
        }
        // _cellRenderer is shared by every row, so the margin background set for a ValueProperty
        // row would carry over to later ordinary rows without this reset.
        _cellRenderer.setBackground(defaultBackground);
        return ret;
    }
}
