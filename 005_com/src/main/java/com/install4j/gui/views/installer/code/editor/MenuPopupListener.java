package com.install4j.gui.views.installer.code.editor;

import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Brings the enabled state and check marks of editor actions up to date when a menu opens.
 */
public class MenuPopupListener implements PopupMenuListener {

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        JPopupMenu popupMenu = (JPopupMenu)e.getSource();
        for (Component component : popupMenu.getComponents()) {
            if (component instanceof JMenuItem) {
                Action action = ((JMenuItem)component).getAction();
                if (action instanceof EditorAction) {
                    EditorAction editorAction = (EditorAction)action;
                    editorAction.updateEnabled();
                    if (component instanceof JCheckBoxMenuItem) {
                        editorAction.updateMenuItem((JCheckBoxMenuItem)component);
                    }
                }
            }
        }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
