/*
 * Opens license key entry by building a LicenseHelpPanel and attaching it to the frame given at
 * construction.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.welneria.framework.gui.CustomFrame;
import com.install4j.Install4JGUIHelper;
import com.install4j.licensing.LicenseHelpPanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class LicenseAction extends ButtonAction {

    private static final Icon ICON_LICENSE_SMALL = Install4JGUIHelper.loadIcon("license_small.png");
    private static final Icon ICON_LICENSE_LARGE = Install4JGUIHelper.loadIcon("license_large.png");

    /**
     * Typed as CustomFrame rather than Install4JFrame, so any CustomFrame can host the panel.
     */
    private CustomFrame frame;

    public LicenseAction(CustomFrame frame) {
        this.frame = frame;
        putValue(NAME, "Enter license key");
        putValue(SMALL_ICON, ICON_LICENSE_SMALL);
        putValue("largeIcon", ICON_LICENSE_LARGE);
        putValue(SHORT_DESCRIPTION, "Enter your license key for install4j");
    }

    public void actionPerformed(ActionEvent e) {
        // A new panel is built on every invocation rather than reused.
        new LicenseHelpPanel().attachToFrame(frame);
    }
}
