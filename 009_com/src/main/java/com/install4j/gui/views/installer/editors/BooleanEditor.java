/*
 * Wraps the check box of a table boolean cell editor in a panel and returns that panel as the
 * editor component. Keys delivered to the panel would otherwise not reach the check box. The
 * panel's processKeyBinding therefore calls JComponent's protected processKeyBinding on the check
 * box through reflection. Each time editing starts, the panel takes the table's selection colors
 * or normal colors, and the table's font.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Shows the check box inside a panel that forwards its key bindings to the check box.
 */
public class BooleanEditor extends BooleanCheckBoxCellEditor {
    /**
     * Looked up once when the class loads; it is null if the reflective lookup or setAccessible
     * failed.
     */
    private static final Method processKeyBindingMethod = findProcessKeyBindingMethod();

    private JPanel panel;

    private static Method findProcessKeyBindingMethod() {
        try {
            Method processKeyBindingMethod = JComponent.class.getDeclaredMethod("processKeyBinding", KeyStroke.class, KeyEvent.class, Integer.TYPE, Boolean.TYPE);
            processKeyBindingMethod.setAccessible(true);
            return processKeyBindingMethod;
        } catch (Exception e) {
            return null;
        }
    }

    protected void configureCheckBox() {
        super.configureCheckBox();
        panel = new JPanel() {
            // Returns what the check box's own binding processing returns, so a key the check box
            // handles counts as consumed. If the method is null or the call throws, the catch
            // reports false.
            protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
                try {
                    return (Boolean) processKeyBindingMethod.invoke(_checkBox, ks, e, condition, pressed);
                } catch (Exception e1) {
                    return false;
                }
            }
        };
        panel.setOpaque(true);
        panel.setLayout(new BorderLayout());
        // Only the check box can hold focus; the panel just relays key bindings to it.
        panel.setFocusable(false);
        // WEST keeps the check box at its preferred width on the left instead of stretching it
        // across the cell.
        panel.add(_checkBox, BorderLayout.WEST);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        // The super call prepares the check box, but the component it returns is not used; the
        // panel is returned instead.
        super.getTableCellEditorComponent(table, value, selected, row, column);
        if (selected) {
            JideSwingUtilities.installColorsAndFont(panel, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
        } else {
            JideSwingUtilities.installColorsAndFont(panel, table.getBackground(), table.getForeground(), table.getFont());
        }
        return panel;
    }
}
