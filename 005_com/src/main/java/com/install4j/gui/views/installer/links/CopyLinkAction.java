/*
 * Swing action that passes a "Copy Link" command to the applications tree view given at
 * construction. The constructor sets its name, link icon and accelerator once, and each invocation
 * only calls the view's copyLink.
 */
package com.install4j.gui.views.installer.links;

import com.common.framework.swing.KeyMasks;
import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.tree.ApplicationsTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CopyLinkAction extends ActionTarget {
    /**
     * The shortcut mask combined with Alt and the C key, built once and shared by every instance.
     */
    private static final KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyMasks.SHORTCUT_MASK | InputEvent.ALT_MASK);
    private ApplicationsTreeView target;

    public CopyLinkAction(ApplicationsTreeView target) {
        this.target = target;
        putValue(NAME, "Copy Link");
        putValue(SMALL_ICON, Install4jGui.LINK_ICON);
        putValue(ACCELERATOR_KEY, copyKeyStroke);
    }

    public void actionPerformed(ActionEvent e) {
        target.copyLink();
    }
}
