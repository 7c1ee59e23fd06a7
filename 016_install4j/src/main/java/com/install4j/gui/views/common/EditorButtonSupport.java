package com.install4j.gui.views.common;

import com.install4j.gui.views.installer.propertyeditor.FileListModel;
import com.textkit.model.RootNode;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Puts a chooser button beside the text field of a file cell editor. The button chooses a file
 * through the file model and ends the edit with it.
 */
public class EditorButtonSupport {
    /**
     * Prepares the panel before it is shown, e.g. to add a preview button.
     */
    public interface PanelInitializer {
        void initPanel(JPanel panel);
    }

    private final JTextField textField;
    private final CellEditor cellEditor;
    private final FileListModel editor;
    private final RootNode root;
    private final PropertyAware owner;
    private final PanelInitializer panelInitializer;

    public EditorButtonSupport(JTextField textField, CellEditor cellEditor, FileListModel editor, RootNode root, PropertyAware owner,
                               PanelInitializer panelInitializer) {
        this.textField = textField;
        this.cellEditor = cellEditor;
        this.editor = editor;
        this.root = root;
        this.owner = owner;
        this.panelInitializer = panelInitializer;
    }

    public FileListModel getEditor() {
        return editor;
    }

    public RootNode getRoot() {
        return root;
    }

    public PropertyAware getOwner() {
        return owner;
    }

    /**
     * A panel with the component in its center and the chooser button at its end.
     *
     * @param directories whether directories are chosen instead of files
     * @param both        whether both files and directories can be chosen
     */
    public JPanel createButtonPanel(JPanel component, boolean directories, boolean both) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        JButton button = new JButton("...");
        final int mode = both ? JFileChooser.FILES_AND_DIRECTORIES : directories ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY;
        button.addActionListener(e -> {
            String text = textField.getText().trim();
            File chosen = editor.chooseFile(text.length() == 0 ? null : new File(text), mode);
            if (chosen != null) {
                textField.setText(chosen.getPath());
                cellEditor.stopCellEditing();
            }
        });
        panel.add(button, BorderLayout.EAST);
        if (panelInitializer != null) {
            panelInitializer.initPanel(panel);
        }
        return panel;
    }
}
