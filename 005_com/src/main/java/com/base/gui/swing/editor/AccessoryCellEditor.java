package com.base.gui.swing.editor;

import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * A text cell editor with buttons (accessories) before and after the text field, for example a
 * button that opens a file chooser. A button's key stroke invokes it from the text field.
 */
public abstract class AccessoryCellEditor extends TextFieldCellEditor {

    /** The key stroke that invokes an accessory button from the text field: shift+enter. */
    public static final KeyStroke KEYSTROKE_INVOKE = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);

    private JPanel editorPanel;
    private JTable table;

    public AccessoryCellEditor() {
        super(String.class);
    }

    /** Adds the components left of the text field. */
    protected abstract void addAccessoriesBefore(List<JComponent> accessories);

    /** Adds the components right of the text field. */
    protected abstract void addAccessoriesAfter(List<JComponent> accessories);

    /** Called once with the table, before the editor is first shown. */
    protected void initTable(JTable table) {
        this.table = table;
    }

    protected JTable getTable() {
        return table;
    }

    /**
     * A small button with the tool tip that runs the listener when it is pressed or when the key
     * stroke is typed in the text field.
     */
    protected JButton createChooserButton(final ActionListener listener, String toolTip, KeyStroke keyStroke) {
        final JButton button = new JButton("...");
        button.setToolTipText(toolTip);
        button.setFocusable(false);
        button.setMargin(new java.awt.Insets(0, 2, 0, 2));
        button.setPreferredSize(new Dimension(22, 16));
        button.addActionListener(listener);
        if (keyStroke != null) {
            String key = "accessory." + toolTip;
            _textField.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, key);
            _textField.getActionMap().put(key, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    button.doClick();
                }
            });
        }
        return button;
    }

    /** Selects the whole text of the text field and gives it the focus. */
    protected void selectAll() {
        _textField.selectAll();
        _textField.requestFocusInWindow();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (editorPanel == null) {
            initTable(table);
            editorPanel = createEditorPanel();
        }
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        return editorPanel;
    }

    private JPanel createEditorPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        List<JComponent> before = new ArrayList<JComponent>();
        addAccessoriesBefore(before);
        if (!before.isEmpty()) {
            panel.add(row(before), BorderLayout.WEST);
        }
        panel.add(_textField, BorderLayout.CENTER);
        List<JComponent> after = new ArrayList<JComponent>();
        addAccessoriesAfter(after);
        if (!after.isEmpty()) {
            panel.add(row(after), BorderLayout.EAST);
        }
        return panel;
    }

    private static JPanel row(List<JComponent> components) {
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.setOpaque(false);
        for (JComponent component : components) {
            row.add(component);
        }
        return row;
    }
}
