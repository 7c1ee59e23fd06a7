// Stand-in for the JIDE commercial code editor's InputHandler: the named editor actions, and the turning of key strokes into them.
package com.jidesoft.editor.action;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jidesoft.editor.CodeEditor;

public abstract class InputHandler {

    private static final Map<String, ActionListener> ACTIONS = new LinkedHashMap<String, ActionListener>();

    static {
        for (String name : new String[] {"Clipboard Copy", "Clipboard Cut", "Clipboard Paste", "Undo", "Redo", "Select All", "Select Word",
                "Find", "Find Next", "Find Previous", "Replace", "Go to Line", "Delete Line", "Duplicate Selection", "Join Lines", "Toggle Case",
                "Indent Selection", "Unindent Selection", "Toggle Rectangular Selection"}) {
            addAction(name, new EditorCommand(name));
        }
    }

    /** The built-in commands: each runs the CodeEditor method of its name. */
    private static class EditorCommand implements ActionListener {

        private final String name;

        EditorCommand(String name) {
            this.name = name;
        }

        public void actionPerformed(ActionEvent event) {
            CodeEditor editor = getCodeEditor(event);
            if (editor == null) {
                return;
            }
            if (name.equals("Clipboard Copy")) {
                editor.clipboardCopy();
            } else if (name.equals("Clipboard Cut")) {
                editor.clipboardCut();
            } else if (name.equals("Clipboard Paste")) {
                editor.clipboardPaste();
            } else if (name.equals("Undo")) {
                editor.undo();
            } else if (name.equals("Redo")) {
                editor.redo();
            } else if (name.equals("Select All")) {
                editor.selectAll();
            } else if (name.equals("Select Word")) {
                editor.selectWord();
            } else if (name.equals("Find")) {
                editor.find();
            } else if (name.equals("Find Next")) {
                editor.findNext();
            } else if (name.equals("Find Previous")) {
                editor.findPrevious();
            } else if (name.equals("Replace")) {
                editor.replace();
            } else if (name.equals("Go to Line")) {
                editor.promptGotoLine();
            } else if (name.equals("Delete Line")) {
                editor.deleteLine();
            } else if (name.equals("Duplicate Selection")) {
                editor.duplicateSelection();
            } else if (name.equals("Join Lines")) {
                editor.joinLines();
            } else if (name.equals("Toggle Case")) {
                editor.toggleCase();
            } else if (name.equals("Indent Selection")) {
                editor.indentSelection();
            } else if (name.equals("Unindent Selection")) {
                editor.unindentSelection();
            } else if (name.equals("Toggle Rectangular Selection")) {
                editor.setSelectionRectangular(!editor.isSelectionRectangular());
            }
        }
    }

    /** Registers the action under the name that shortcut schemas use. */
    public static void addAction(String name, ActionListener action) {
        ACTIONS.put(name, action);
    }

    public static ActionListener getAction(String name) {
        return ACTIONS.get(name);
    }

    public static String[] getActionNames() {
        return ACTIONS.keySet().toArray(new String[0]);
    }

    /** The editor an action event came from: its source or the source's editor ancestor. */
    public static CodeEditor getCodeEditor(ActionEvent event) {
        Object source = event.getSource();
        for (Component c = source instanceof Component ? (Component) source : null; c != null; c = c.getParent()) {
            if (c instanceof CodeEditor) {
                return (CodeEditor) c;
            }
        }
        return null;
    }

    /** Runs the action bound to the key stroke; true where one ran and the event is used up. */
    public abstract boolean keyPressed(CodeEditor editor, KeyEvent event);
}
