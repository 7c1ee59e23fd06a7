package com.welneria.framework.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Opens a fixed URL in the system's web browser.
 */
public class OpenUrlAction extends SimpleAction {

    protected static final Icon urlSmallIcon = new EmptyIcon(16, 16);
    protected static final Icon urlLargeIcon = new EmptyIcon(24, 24);

    private final URL url;

    public OpenUrlAction(URL url) {
        this.url = url;
        putValue(SHORT_DESCRIPTION, url == null ? null : url.toString());
    }

    public URL getUrl() {
        return url;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Could not open a web browser for " + url + ":\n" + ex.getMessage(),
                    "Open URL", JOptionPane.ERROR_MESSAGE);
        }
    }
}
