package com.ui.swing.widgets.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Text field with undo (Ctrl+Z) and redo (Ctrl+Y). The text given to the constructor sizes the
 * field (a single space keeps it empty).
 */
public class ExtendedTextField extends JTextField {

    private final UndoManager undoManager = new UndoManager();

    public ExtendedTextField() {
        this("");
    }

    public ExtendedTextField(String text) {
        super(text.trim());
        getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                undoManager.addEdit(e.getEdit());
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke("control Z"), "undo");
        getInputMap().put(KeyStroke.getKeyStroke("control Y"), "redo");
        getActionMap().put("undo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    undoManager.undo();
                } catch (CannotUndoException ignored) {
                }
            }
        });
        getActionMap().put("redo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    undoManager.redo();
                } catch (CannotRedoException ignored) {
                }
            }
        });
    }
}
