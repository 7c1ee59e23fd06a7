/*
 * Defines the action that opens the product web site URL given at construction in a browser.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.shared.common.util.SystemUtils;
import com.install4j.Dialogs;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class WebsiteAction extends BaseAction {
    private static final Icon WEB_ICON =
            Dialogs.loadIcon("web.png");

    private URL websiteUrl;

    /**
     * The URL is injected rather than fixed, so the caller decides which address is opened.
     */
    public WebsiteAction(URL websiteUrl) {
        this.websiteUrl = websiteUrl;
        putValue(NAME, "install4j on the Web");
        putValue(SMALL_ICON, WEB_ICON);
        putValue(SHORT_DESCRIPTION, "Connects you to the install4j web site");
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The BrowseException is caught here and its message is shown as an error dialog, so a
            // missing browser does not end the event handler.
            SystemUtils.openUrl(websiteUrl, null);
        } catch (SystemUtils.BrowseException exc) {
            Dialogs.showMessage(null, exc.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
