/*
 * Swing action that passes a "Paste Link" command to the applications tree view given at
 * construction. The constructor sets its name, link icon and accelerator once, and each invocation
 * only calls the view's pasteLink.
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

public class PasteLinkAction extends ActionTarget {
    /**
     * The shortcut mask combined with Alt and the V key, built once and shared by every instance.
     */
    private static final KeyStroke pasteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyMasks.SHORTCUT_MASK | InputEvent.ALT_MASK);
    private ApplicationsTreeView target;

    public PasteLinkAction(ApplicationsTreeView target) {
        this.target = target;
        putValue(NAME, "Paste Link");
        putValue(SMALL_ICON, Install4jGui.LINK_ICON);
        putValue(ACCELERATOR_KEY, pasteKeyStroke);
    }

    public void actionPerformed(ActionEvent e) {
        target.pasteLink();
    }
}
