/*
 * Supplies a boolean table cell editor whose check box sits at the left of an opaque panel
 * coloured like the edited row. configureCheckBox builds that panel once around the inherited
 * check box. getTableCellEditorComponent recolours the panel and returns it on each edit. Key
 * bindings that reach the panel are handed by reflection to the check box's own key binding
 * processing.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Check box editor that places the check box in a panel and forwards the panel's key bindings to the check box.
 */
public class BooleanCellEditor extends BooleanCheckBoxCellEditor {
    /**
     * Looked up once when the class loads, and left null if the lookup or setAccessible fails.
     */
    private static final java.lang.reflect.Method processKeyBindingMethod = findProcessKeyBindingMethod();

    private static java.lang.reflect.Method findProcessKeyBindingMethod() {
        try {
            // processKeyBinding is protected in JComponent, so calling it on another component
            // needs reflection with access switched on.
            java.lang.reflect.Method processKeyBindingMethod = JComponent.class.getDeclaredMethod("processKeyBinding", KeyStroke.class, KeyEvent.class, int.class, boolean.class);
            processKeyBindingMethod.setAccessible(true);
            return processKeyBindingMethod;
        } catch (Exception e) {
            return null;
        }
    }

    private JPanel panel;

    @Override
    protected void configureCheckBox() {
        super.configureCheckBox();
        panel = new JPanel() {
            @Override
            protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
                try {
                    // Any failure, including a null method left by a failed lookup, is caught and
                    // reported as an unhandled binding.
                    return (Boolean) processKeyBindingMethod.invoke(_checkBox, ks, e, condition, pressed);
                }catch (Exception e1) {
                    return false;
                }
            }
        };
        panel.setOpaque(true);
        panel.setLayout(new BorderLayout());
        // Not focusable, so focus goes to the check box and not to its wrapper.
        panel.setFocusable(false);
        panel.add(_checkBox, BorderLayout.WEST);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The superclass call prepares the check box for this value. Its returned component is
        // dropped, and the panel is returned instead.
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (isSelected) {
            JideSwingUtilities.installColorsAndFont(panel, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
        }
        else {
            JideSwingUtilities.installColorsAndFont(panel, table.getBackground(), table.getForeground(), table.getFont());
        }
        return panel;
    }
}
