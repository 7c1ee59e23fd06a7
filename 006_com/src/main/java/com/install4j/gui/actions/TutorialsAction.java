/*
 * Opens the tutorials URL given at construction in the platform browser. If the browser cannot be
 * started, it shows the exception's message in a dialog with no parent window.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.Install4JGUIHelper;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;

public class TutorialsAction extends ButtonAction {
    private static final Icon ICON_WEB = Install4JGUIHelper.loadIcon("web.png");

    private URL target;

    public TutorialsAction(URL target) {
        this.target = target;
        putValue(Action.NAME, "Tutorials");
        putValue(Action.SMALL_ICON, ICON_WEB);
        putValue(Action.SHORT_DESCRIPTION, "Brings up the tutorials on the install4j web site");
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // A BrowserException from showURL is caught here, so a failed launch ends in a message
            // rather than an error escaping the click handler.
            PlatformHandler.showURL(target, null);
        } catch (PlatformHandler.BrowserException e) {
            // The dialog uses the exception's own text, with a null parent, so it is not tied to
            // any window.
            Install4JGUIHelper.showMessage(null, e.getMessage(), 0);
        }
    }

}
