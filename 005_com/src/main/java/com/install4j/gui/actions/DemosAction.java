/*
 * Opens a URL through Util.showUrl when invoked; the address comes from the constructor, so this
 * class holds no web location of its own.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;

public class DemosAction extends ActionTarget {

    private static final Icon SMALL_ICON = Install4jGui.loadIcon("web.png");
    private URL url;

    public DemosAction(URL url) {
        this.url = url;
        putValue(Action.NAME, "Demos");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Brings up the demos on the install4j web site");
    }

    public void actionPerformed(ActionEvent e) {
        // The same stored URL is opened on every invocation.
        Util.showUrl(url);
    }
}
