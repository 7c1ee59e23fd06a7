package com.ui.swing.widgets.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * Undo (primary) and redo (secondary) actions of a text component; they are enabled while there
 * is something to undo or redo.
 */
public class TextAreaActions {

    private final UndoManager undoManager = new UndoManager();
    private final TextAction undoAction;
    private final TextAction redoAction;
    private CompoundEdit editGroup;

    public TextAreaActions(JTextComponent textComponent) {
        undoAction = new TextAction("Undo") {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
                update();
            }
        };
        redoAction = new TextAction("Redo") {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
                update();
            }
        };
        textComponent.getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                if (editGroup != null) {
                    editGroup.addEdit(e.getEdit());
                    return;
                }
                undoManager.addEdit(e.getEdit());
                update();
            }
        });
        textComponent.getInputMap().put(javax.swing.KeyStroke.getKeyStroke("control Z"), "undo");
        textComponent.getInputMap().put(javax.swing.KeyStroke.getKeyStroke("control Y"), "redo");
        textComponent.getActionMap().put("undo", undoAction);
        textComponent.getActionMap().put("redo", redoAction);
        update();
    }

    /** Forgets the edits so far, e.g. after new text was set. */
    public void reset() {
        undoManager.discardAllEdits();
        update();
    }

    /** The edits until endEditGroup are undone and redone as one. */
    public void startEditGroup() {
        editGroup = new CompoundEdit();
    }

    public void endEditGroup() {
        if (editGroup != null) {
            CompoundEdit group = editGroup;
            editGroup = null;
            group.end();
            undoManager.addEdit(group);
            update();
        }
    }

    private void update() {
        undoAction.setEnabled(undoManager.canUndo());
        redoAction.setEnabled(undoManager.canRedo());
    }

    public TextAction getPrimaryAction() {
        return undoAction;
    }

    public TextAction getSecondaryAction() {
        return redoAction;
    }

    public abstract static class TextAction extends AbstractAction {

        protected TextAction(String name) {
            super(name);
        }

        /** A button for the action; without text it shows the name as tool tip. */
        public JButton createButton(boolean showText) {
            JButton button = new JButton(this);
            if (!showText) {
                button.setToolTipText((String) getValue(Action.NAME));
            }
            return button;
        }
    }
}
