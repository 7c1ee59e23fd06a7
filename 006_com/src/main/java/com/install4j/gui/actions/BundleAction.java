/*
 * Opens the frame's JRE bundle wizard. It uses the shared empty icon rather than an image of its
 * own.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

public class BundleAction extends ButtonAction {

    private Install4JFrame frame;

    public BundleAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Create a JRE bundle");
        putValue(SMALL_ICON, Install4JGUIHelper.ICON_EMPTY);
        putValue(SHORT_DESCRIPTION, "Create a JRE bundle from an existing JRE");
    }

    public void actionPerformed(ActionEvent e) {
        // All the work is delegated to the frame, and the action keeps no state beyond that frame.
        frame.showBundleWizard();
    }
}
