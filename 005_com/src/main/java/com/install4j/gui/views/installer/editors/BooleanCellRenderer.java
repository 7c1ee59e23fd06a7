/*
 * Renders boolean cells by placing this renderer at the left of a panel, which takes the row's
 * selection or normal colours and a one-pixel empty border.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

public class BooleanCellRenderer extends BooleanCheckBoxCellRenderer {
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private JPanel panel;

    public BooleanCellRenderer() {
        panel = new JPanel(new BorderLayout());
        // The renderer adds itself to its own panel once, and every call then reuses that same
        // panel.
        panel.add(this, BorderLayout.WEST);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Clears any border the superclass call set on the check box; the one-pixel empty border
        // goes on the panel instead.
        setBorder(null);

        if (isSelected) {
            panel.setForeground(table.getSelectionForeground());
            panel.setBackground(table.getSelectionBackground());
        } else {
            panel.setForeground(table.getForeground());
            panel.setBackground(table.getBackground());
        }
        panel.setBorder(emptyBorder);

        return panel;
    }
}
