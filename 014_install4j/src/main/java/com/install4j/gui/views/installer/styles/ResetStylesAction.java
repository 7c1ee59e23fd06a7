/*
 * Swing action that asks its StylePanel to restore the project's styles to their defaults, with
 * the label, tooltip and icon set once in the constructor.
 */
package com.install4j.gui.views.installer.styles;

import com.welneria.internal.gui.BaseAction;
import com.install4j.IconLoader;
import com.install4j.gui.views.installer.styles.StylePanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ResetStylesAction extends BaseAction {

    private static final Icon resetIcon = IconLoader.loadIcon("reset_16.png");
    private StylePanel view;

    public ResetStylesAction(StylePanel view) {
        this.view = view;

        putValue(NAME, "Reset Styles To Default");
        putValue(SHORT_DESCRIPTION, "Reset the styles in this project to their default");
        putValue(SMALL_ICON, resetIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All reset work is delegated to the panel; the action keeps no state of its own beyond
        // the panel reference.
        view.resetStylesToDefault();
    }
}
