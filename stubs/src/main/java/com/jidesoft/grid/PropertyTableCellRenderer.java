// Stand-in for the JIDE commercial grid's PropertyTableCellRenderer: draws a PropertyTableModel row's name or value inside a panel that holds the actual renderer.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.converter.ObjectConverterManager;

public class PropertyTableCellRenderer implements TableCellRenderer {

    protected final CellRendererPanel _cellRenderer = new CellRendererPanel();
    private final DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        PropertyTableModel model = table.getModel() instanceof PropertyTableModel ? (PropertyTableModel) table.getModel() : null;
        Property property = model == null ? null : model.getPropertyAt(row);
        if (table instanceof PropertyTable) {
            _cellRenderer.setMarginBackground(((PropertyTable) table).getMarginBackground());
        }
        _cellRenderer._categoryFont = table.getFont().deriveFont(Font.BOLD);
        Component actual;
        if (property == null) {
            actual = textRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        } else if (column == 0 || property.isCategoryRow()) {
            String text = column == 0 ? property.getDisplayName() : "";
            actual = textRenderer.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
            textRenderer.setFont(property.isCategoryRow() ? _cellRenderer._categoryFont : table.getFont());
            textRenderer.setBorder(BorderFactory.createEmptyBorder(0, property.isCategoryRow() ? 2 : 2 + 12 * property.getLevel(), 0, 0));
            textRenderer.setToolTipText(property.getDescription());
        } else {
            TableCellRenderer renderer = CellRendererManager.getRenderer(property.getType(), property.getEditorContext());
            if (renderer != null) {
                actual = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                String text = value == null ? "" : ObjectConverterManager.toString(value, property.getType(), property.getConverterContext());
                actual = textRenderer.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
                textRenderer.setFont(table.getFont());
                textRenderer.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
            }
        }
        _cellRenderer.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        _cellRenderer.setActualRenderer(actual);
        return _cellRenderer;
    }

    /** The component this renderer returns: a panel around the renderer that draws the cell. */
    public static class CellRendererPanel extends JPanel {

        public Font _categoryFont;
        private Color marginBackground = new Color(0xE0, 0xE0, 0xE0);

        public CellRendererPanel() {
            super(new BorderLayout());
        }

        public Color getMarginBackground() {
            return marginBackground;
        }

        public void setMarginBackground(Color marginBackground) {
            this.marginBackground = marginBackground;
        }

        public void setActualRenderer(Component renderer) {
            removeAll();
            if (renderer != null) {
                add(renderer, BorderLayout.CENTER);
            }
        }
    }
}
