/*
 * Action that starts a quick search in its BeanTreeView when fired; unlike the other editor
 * actions it carries a real icon and a tooltip text.
 */
package com.install4j.gui.views.installer.actions;

import com.common.framework.swing.KeyMasks;
import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.editors2.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SearchAction extends ActionTarget {
    public SearchAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Search");
        // SHORT_DESCRIPTION is what Swing shows as the tooltip for buttons built from this action.
        putValue(Action.SHORT_DESCRIPTION, "Search for installer elements");
        putValue(Action.SMALL_ICON, searchIcon);
        putValue(Action.ACCELERATOR_KEY, searchKey);
    }

    private static final KeyStroke searchKey = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyMasks.MENU_SHORTCUT_MASK);
    /**
     * Loaded once when the class initializes and shared by every SearchAction instance.
     */
    private static final Icon searchIcon = Install4jGui.loadIcon("find_16.png");
    private BeanTreeView editor;

    public void actionPerformed(ActionEvent evt) {
        editor.startQuickSearch();
    }
}
