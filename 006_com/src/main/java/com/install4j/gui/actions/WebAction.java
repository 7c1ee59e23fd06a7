/*
 * Opens the product web page URL given at construction in the platform browser. A browser launch
 * failure is reported in a parentless message dialog that shows the exception's text.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.Install4JGUIHelper;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;

public class WebAction extends ButtonAction {
    private static final Icon ICON_WEB = Install4JGUIHelper.loadIcon("web.png");

    private URL target;

    public WebAction(URL target) {
        this.target = target;
        putValue(Action.NAME, "install4j on the web");
        putValue(Action.SMALL_ICON, ICON_WEB);
        putValue(Action.SHORT_DESCRIPTION, "Connects you to the install4j web site");
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // The second argument to showURL is passed as null here.
            PlatformHandler.showURL(target, null);
        } catch (PlatformHandler.BrowserException e) {
            // Catching BrowserException keeps a failed launch from propagating out of
            // actionPerformed.
            Install4JGUIHelper.showMessage(null, e.getMessage(), 0);
        }
    }

}
