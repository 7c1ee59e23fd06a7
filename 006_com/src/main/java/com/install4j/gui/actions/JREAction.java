/*
 * Opens the Install4JFrame's JRE download wizard. The small download icon goes under SMALL_ICON
 * and the toolbar-sized one under "largeIcon".
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class JREAction extends ButtonAction {
    public static final Icon ICON_DOWNLOAD_SMALL = Install4JGUIHelper.loadIcon("download_small.png");
    public static final Icon ICON_DOWNLOAD_LARGE = Install4JGUIHelper.loadIcon("download_tb.png");

    private Install4JFrame frame;

    public JREAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Download JREs");
        putValue(SMALL_ICON, ICON_DOWNLOAD_SMALL);
        putValue("largeIcon", ICON_DOWNLOAD_LARGE);
        putValue(SHORT_DESCRIPTION, "Download JREs for bundling with your application");
    }

    public void actionPerformed(ActionEvent e) {
        // The action only delegates, and it holds no state beyond the frame it was built with.
        frame.showJREDownloadWizard();
    }
}
