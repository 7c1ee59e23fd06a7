/*
 * Defines the action that opens the demos URL given to its constructor in a browser.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.shared.common.util.SystemUtils;
import com.install4j.Dialogs;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class DemosAction extends BaseAction {
    private static final Icon DEMOS_ICON =
            Dialogs.loadIcon("web.png");

    private URL demosUrl;

    public DemosAction(URL demosUrl) {
        this.demosUrl = demosUrl;
        putValue(NAME, "Demos");
        putValue(SMALL_ICON, DEMOS_ICON);
        putValue(SHORT_DESCRIPTION, "Brings up the demos on the install4j web site");
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // If the browser cannot be opened, the BrowseException is caught and its message is
            // shown in an error dialog, so the failure does not propagate to the Swing event
            // thread.
            SystemUtils.openUrl(demosUrl, null);
        } catch (SystemUtils.BrowseException exc) {
            Dialogs.showMessage(null, exc.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
