/*
 * Serves as a base for standard dialogs whose subclass supplies a help ID. createHelpButton and
 * addHelpToWindow both read the ID from getHelpId each time they run, so a subclass must already
 * return the right ID when these are called.
 */
package com.install4j.gui.views.common;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.StandardDialog;
import com.install4j.Install4JGUIHelper;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public abstract class Install4JStandardDialog extends StandardDialog implements ActionListener {
    protected Install4JStandardDialog(CustomDialog parent) {
        super(parent);
    }

    protected Install4JStandardDialog(CustomFrame parent) {
        super(parent);
    }

    protected abstract String getHelpId();

    protected JButton createHelpButton() {
        JButton btnHelp = new JButton("Help", Install4JGUIHelper.ICON_HELP);
        Install4JGUIHelper.makeHelpButton(btnHelp, getHelpId());
        return btnHelp;
    }

    protected void addHelpToWindow() {
        Install4JGUIHelper.addHelpToWindow(getRootPane(), getHelpId());
    }

}
