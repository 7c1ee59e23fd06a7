package com.install4j.gui.views.common;

import com.install4j.gui.MainWindow;
import com.jidesoft.grid.EditorContext;
import com.ui.widgets.CellEditorBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor for a file name: a text field with a browse button. The button asks the file
 * chooser for a file and puts its path into the field; an edit is committed when the editor
 * listener accepts the value. The static helpers attach the same browse button to other fields.
 */
public class FileChooserTreeEditor extends CellEditorBase {

    /** The editor context under which file cells register this editor. */
    public static final EditorContext FILE_CONTEXT = new EditorContext("file");

    /** The file name patterns of a file filter that accepts every file. */
    public static final String[] ALL_PATTERNS = {"*"};

    private JPanel editorPanel;
    private EditorListener listener;
    private Object oldValue;

    public FileChooserTreeEditor(JTextField textField, FileChooser chooser, JTable table, MainWindow context, EditorListener listener) {
        super(textField, null, table, context);
        this.listener = listener;
        editorPanel = wrapWithBrowseButton(null, createBrowseButton(chooser, textField, true), textField, true);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        oldValue = value;
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        return editorPanel;
    }

    protected Component getEditorComponent() {
        return editorPanel;
    }

    public boolean stopCellEditing() {
        if (listener != null && !listener.acceptsValue(this, textField.getText(), oldValue)) {
            return false;
        }
        return super.stopCellEditing();
    }

    /**
     * A "..." button that asks the chooser for a file and puts its path into the field. A small
     * button (for table cells) has no margin.
     */
    public static JButton createBrowseButton(final FileChooser chooser, final JTextField textField, boolean small) {
        JButton button = new JButton("...");
        button.setToolTipText("Browse");
        if (small) {
            button.setMargin(new Insets(0, 2, 0, 2));
        }
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File file = chooser.chooseFile(e);
                if (file != null) {
                    textField.setText(file.getPath());
                    textField.requestFocusInWindow();
                }
            }
        });
        return button;
    }

    /**
     * The component (the text field when null) with the button on its right. In a table cell
     * the two touch; elsewhere a gap separates them.
     */
    public static JPanel wrapWithBrowseButton(JComponent component, JButton button, JTextField textField, boolean inCell) {
        JPanel panel = new JPanel(new BorderLayout(inCell ? 0 : 5, 0));
        panel.setOpaque(false);
        panel.add(component != null ? component : textField, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        if (inCell) {
            panel.setBorder(BorderFactory.createEmptyBorder());
        }
        return panel;
    }

    /**
     * A form row: the field component with a browse button that fills the field.
     */
    public static JPanel createBrowsePanel(JComponent fieldComponent, JTextField field, FileChooser chooser) {
        return wrapWithBrowseButton(fieldComponent, createBrowseButton(chooser, field, false), field, false);
    }
}
