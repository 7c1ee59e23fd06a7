package com.install4j.gui.views.installer.editor.code.completion;

import com.install4j.gui.views.installer.code.editor.model.CompletionItem;
import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The list of completion proposals below the caret. It never takes the focus: the editor's key
 * handler passes it navigation keys and calls accept or cancel.
 */
public class CompletionPopup {
    private static final int VISIBLE_ROWS = 10;

    private final JavaCodeEditor editor;
    private final JList list = new JList();
    private JWindow window;

    public CompletionPopup(JavaCodeEditor editor) {
        this.editor = editor;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(VISIBLE_ROWS);
        list.setFocusable(false);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    accept();
                }
            }
        });
    }

    public void setCompletionProposals(List<CompletionItem> proposals) {
        list.setListData(proposals.toArray());
        if (proposals.size() > 0) {
            list.setSelectedIndex(0);
            list.ensureIndexIsVisible(0);
        }
        if (window != null) {
            window.pack();
        }
    }

    public boolean isPopupVisible() {
        return window != null && window.isVisible();
    }

    /**
     * Shows the list with its top left corner at the given screen location.
     */
    public void showPopup(int x, int y) {
        if (window == null) {
            window = new JWindow((Window)SwingUtilities.getAncestorOfClass(Window.class, editor));
            window.setFocusableWindowState(false);
            window.getContentPane().add(new JScrollPane(list));
        }
        window.pack();
        window.setLocation(x, y);
        window.setVisible(true);
    }

    public void cancel() {
        if (window != null) {
            window.setVisible(false);
        }
    }

    /**
     * Replaces the typed prefix with the selected proposal and closes the list.
     */
    public void accept() {
        CompletionItem item = (CompletionItem)list.getSelectedValue();
        cancel();
        if (item != null) {
            int caret = editor.getCaretPosition();
            editor.select(Math.max(0, caret - item.getPrefixLength()), caret);
            editor.setSelectedText(item.getCompletion());
        }
    }

    /**
     * Runs a navigation key (up, down, page up/down, home, end) on the list.
     */
    public void executeKeystroke(KeyStroke keyStroke) {
        Object actionKey = list.getInputMap().get(keyStroke);
        Action action = actionKey != null ? list.getActionMap().get(actionKey) : null;
        if (action != null) {
            action.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, String.valueOf(actionKey)));
            list.ensureIndexIsVisible(list.getSelectedIndex());
        }
    }
}
