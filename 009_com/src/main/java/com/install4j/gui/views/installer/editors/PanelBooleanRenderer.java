/*
 * Renders boolean cells as the inherited check box placed at the west edge of a panel, so the box
 * sits at the left while the panel fills the cell. The constructor adds the check box to the
 * panel. Each render lets the super call set up the check box, clears its border, colors the panel
 * for the row's selection state and returns the panel.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

public class PanelBooleanRenderer extends BooleanCheckBoxCellRenderer {
    public PanelBooleanRenderer() {
        // Field initializers run before the constructor body, so panel already exists here even
        // though it is declared further down.
        panel.add(this, BorderLayout.WEST);
    }

    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private JPanel panel = new JPanel(new BorderLayout());

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The check box loses its border; the panel carries a 1-pixel empty border instead.
        setBorder(null);
        // Selected rows use the table's selection colors, and all other rows use its normal
        // colors.
        if (isSelected) {
            panel.setForeground(table.getSelectionForeground());
            panel.setBackground(table.getSelectionBackground());
        } else {
            panel.setForeground(table.getForeground());
            panel.setBackground(table.getBackground());
        }
        panel.setBorder(EMPTY_BORDER);
        return panel;
    }
}
